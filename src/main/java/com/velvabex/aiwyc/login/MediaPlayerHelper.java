/*
 * Wraps one shared, lazily created MediaPlayer in static methods that play audio from a path and
 * pause, resume, seek or query it. play creates or resets the player and prepares it
 * asynchronously; start, playAt and getPosition then use it without a null check, so they need a
 * prior play and no release since, while seekTo, isPlaying, pause and resume do nothing without a
 * player. getDuration reads the length of the last played path from file metadata, not from the
 * player.
 */
package com.velvabex.aiwyc.login;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

public class MediaPlayerHelper {

    static String currentPath;
    private static MediaPlayer player;

    private static boolean paused;

    public static boolean isPaused(){
        return paused;
    }


    /**获取时长**/
    public static Long getDurationOf(String uri) {
        // Null or empty paths, and any failure to read or parse the duration, give 0.
        if (uri == null || uri.isEmpty()) {
            return 0L;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0L;
        try {
            retriever.setDataSource(uri);
            String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(timeString);
        } catch (Exception ignore) {
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignore) { }
        }
        return duration;
    }

    public static void seekTo(int residue) {
        if(player == null)return;
        player.seekTo(residue);
        player.start();
    }

    public static int getDuration(){
        // Works from the file at currentPath, so it needs no prepared player; a null path gives 0.
        return (int) getDurationOf(currentPath).longValue() ;
    }

    public static void release(){
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void play(String path, MediaPlayer.OnPreparedListener listener,MediaPlayer.OnCompletionListener completionListener) {
        currentPath = path;
        if (player == null) {
            player = new MediaPlayer();
            // 明确 OnErrorListener 返回 false 会调用 OnCompleteListener
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset returns the player to idle so the next play can set a new data source.
                    player.reset();
                    return false;
                }
            });
        } else {
            // A reused player must be reset to idle before setDataSource is allowed again.
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            player.setDataSource(path);
            // Playback is not started here: the prepared listener or a later start call must do
            // it.
            player.prepareAsync();
            player.setVolume(1,1);
            player.setOnPreparedListener(listener);
        } catch (Exception ignore) {
        }
    }

    public static int getPosition() {
       return player.getCurrentPosition();
    }

    public static void playAt(int position) {
        // Only positive positions seek; 0 starts from where the player already is.
        if (position > 0){
            player.seekTo(position);
        }
        player.start();
    }

    public static boolean isIdle() {
       return player == null;
    }

    public static boolean isPlaying() {
        if (player != null){
            return player.isPlaying();
        }
        return false;
    }

    public static void resume() {
        if (player != null && paused){
            player.start();
            paused = false;
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()){
            player.pause();
            paused = true;
        }
    }

    public static void start() {
        player.start();
    }
}
