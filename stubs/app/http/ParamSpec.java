// Stand-in for one of the request library's builder types (RxHttp-like library, not served by any registry).
package app.http;

import app.http.core.param.ParamValues;

/**
 * Builder for a request whose body is its parameters as a form (url-encoded or multipart); see the ParamValues factory that made it.
 */
public class ParamSpec extends RequestBuilder2<ParamValues, ParamSpec> {

    public ParamSpec(ParamValues param) {
        super(param);
    }
}
