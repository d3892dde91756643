// Stand-in for com.qiyukf.unicorn.api.UnicornImageLoader of the Qiyu customer-service SDK, which no
// registry serves here. Inert.
package com.qiyukf.unicorn.api;

/**
 * Loads the images shown in the customer-service chat. The stand-in SDK shows no chat, so it never
 * asks for an image.
 */
public interface UnicornImageLoader {
}
