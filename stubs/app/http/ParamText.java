// Stand-in for one of the request library's builder types (RxHttp-like library, not served by any registry).
package app.http;

import app.http.core.param.ParamValues;

/**
 * Builder for a request whose body is its parameters as JSON (POST, PUT, PATCH or DELETE); see the ParamValues factory that made it.
 */
public class ParamText extends RequestBuilder2<ParamValues, ParamText> {

    public ParamText(ParamValues param) {
        super(param);
    }
}
