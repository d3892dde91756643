/*
 * Has a single method, so a lambda fits, as in ExtractWordActivity's login prompt.
 */
package com.velvabex.aiwyc.net;

/**
 * Tells which choice was picked in a dialog or list; for two-button prompts 1 is the right
 * (confirm) button.
 */
public interface ItemClickListener {

    void onItemsClick(int position);
}
