// Stand-in for the request library's @DefaultDomain annotation (obfuscated in the app as CyW22wy22w.CWYWW2CCc.cwC6W66y2.YcycC).
package app.http.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks the static field holding the host URL that relative request URLs are joined onto.
 */
@Target(ElementType.FIELD)
public @interface DefaultDomain {
}
