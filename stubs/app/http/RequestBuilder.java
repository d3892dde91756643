// Stand-in for the request library's JSON request builder (RxHttp-like library, not served by any registry).
package app.http;

import app.http.core.param.ParamValues;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Builder for a request whose parameters are sent as one JSON object, with the response read as a
 * string.
 */
public class RequestBuilder extends RequestBuilder2<ParamValues, RequestBuilder> {

    public RequestBuilder(ParamValues param) {
        super(param);
    }

    public RequestBuilder add(String key, Object value) {
        delegate.add(key, value);
        return this;
    }

    /**
     * Builds the request, with the common parameters, on the caller's thread; sends it on an io
     * thread when subscribed and emits the response body once. An HTTP status outside 200-299 is an
     * IOException; disposing cancels the call. With retry enabled a failed request is sent once more.
     */
    public Observable<String> asString() {
        getRequest();
        Observable<String> observable = Observable.create(emitter -> {
            try {
                Call call = newCall();
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    emitter.onNext(converter.convert(response.body()));
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                emitter.tryOnError(t);
            }
        });
        return observable.retry(delegate.isRetryEnabled() ? 1 : 0).subscribeOn(Schedulers.io());
    }
}
