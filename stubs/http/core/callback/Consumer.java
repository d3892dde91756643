// Stand-in for the request library's callback type (RxHttp-like library, not served by any registry).
package http.core.callback;

/**
 * Receives one value.
 */
public interface Consumer<T> {

    void accept(T t);
}
