// Stand-in for one of the request library's builder types (RxHttp-like library, not served by any registry).
package app.http;

import app.http.core.param.ParamValues;

/**
 * Builder for a request without body (GET or HEAD); its parameters go into the query; see the ParamValues factory that made it.
 */
public class ParamBody extends RequestBuilder2<ParamValues, ParamBody> {

    public ParamBody(ParamValues param) {
        super(param);
    }
}
