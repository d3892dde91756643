// Stand-in for com.qiyukf.unicorn.api.ConsultSource of the Qiyu customer-service SDK, which no
// registry serves here.
package com.qiyukf.unicorn.api;

/**
 * Where a customer-service conversation was started from (page address, title, custom info). The
 * stand-in SDK opens no conversation, so it is not kept.
 */
public class ConsultSource {

    public ConsultSource(String uri, String title, String custom) {
    }
}
