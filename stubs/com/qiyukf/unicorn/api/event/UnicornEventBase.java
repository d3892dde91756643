// Stand-in for com.qiyukf.unicorn.api.event.UnicornEventBase of the Qiyu customer-service SDK, which
// no registry serves here. Inert.
package com.qiyukf.unicorn.api.event;

/**
 * Handles one kind of SDK event (for example a permission request). The stand-in SDK raises no
 * events, so it never calls a handler.
 */
public interface UnicornEventBase {
}
