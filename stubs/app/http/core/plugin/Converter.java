// Stand-in for the request library's response converter type (RxHttp-like library, not served by any registry).
package app.http.core.plugin;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns a response body into the string a request emits.
 */
public interface Converter {

    String convert(ResponseBody body) throws IOException;
}
