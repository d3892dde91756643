// Stand-in for com.qiyukf.unicorn.api.event.EventProcessFactory of the Qiyu customer-service SDK,
// which no registry serves here.
package com.qiyukf.unicorn.api.event;

/**
 * Supplies the handler for an SDK event type, or null to let the SDK handle it.
 */
public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
