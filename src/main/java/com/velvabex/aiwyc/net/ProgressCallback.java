/*
 * Four callbacks a chat list raises for row actions. The side argument lets one handler serve both
 * question and answer rows. The last callback gets the whole selection map rather than one row.
 */
package com.velvabex.aiwyc.net;

import java.util.HashMap;

/**
 * Actions on a chat row. The second argument tells the side: 1 = question, 2 = answer.
 * onProgressUpdate = the row was tapped, onBufferUpdate = copy, onSeek = delete,
 * onSegmentsChanged = the set of selected rows changed (position -> selected).
 */
public interface ProgressCallback {

    void onProgressUpdate(int position, int side);

    void onBufferUpdate(int position, int side);

    void onSeek(int position, int side);

    void onSegmentsChanged(HashMap<Integer, Boolean> selected);
}
