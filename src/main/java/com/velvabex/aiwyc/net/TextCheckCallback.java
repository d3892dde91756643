/*
 * One-method callback for a text check; words holds the matched words when result is 1.
 */
package com.velvabex.aiwyc.net;

import java.util.List;

/**
 * Result of a sensitive-word check: result 0 = the text is fine, 1 = it contains the listed
 * words, 2 = the check failed; message is the server's text.
 */
public interface TextCheckCallback {

    void checkText(int result, List<String> words, String message);
}
