// Stand-in for the request library's @Domain annotation (obfuscated in the app as CyW22wy22w.CWYWW2CCc.cwC6W66y2.WcWYYC22WYC).
package app.http.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a static field holding a host URL, under the given name.
 */
@Target(ElementType.FIELD)
public @interface Domain {

    String name();
}
