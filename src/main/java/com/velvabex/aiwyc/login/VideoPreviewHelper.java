/*
 * Shows a video's first frame as the VideoView background while it loads, then plays it.
 * setVideoPath sets that cover through a retriever kept for the helper's lifetime before passing
 * the path to the view; the constructor's listeners start playback once prepared and clear the
 * cover when rendering begins.
 */
package com.velvabex.aiwyc.login;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.io.File;

/**
 * 视频预览，播放前先以首帧作为封面
 */
public class VideoPreviewHelper {

    private VideoView videoView;
    private MediaMetadataRetriever retriever;

    @SuppressLint("CheckResult")
    public VideoPreviewHelper(VideoView videoView) {
        retriever = new MediaMetadataRetriever();
        this.videoView = videoView;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    VideoPreviewHelper.this.videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Every info event is reported as handled; only the first-render event clears the
                // cover.
                return true;
            }
        });
    }

    private void loadThumbnail(String videoPath){
        // A missing file or a source the retriever rejects leaves the background unchanged.
        if (!new File(videoPath).exists()) return;
        try {
            retriever.setDataSource(videoPath);
        } catch (RuntimeException e) {
            return;
        }
        // Time is in microseconds, so 1 picks a frame at the very start.
        Bitmap coverBmp = retriever.getFrameAtTime(1);
        videoView.setBackground(new BitmapDrawable(null, coverBmp));
    }

    public void setVideoPath(String localPath) {
        loadThumbnail(localPath);
        videoView.setVideoPath(localPath);
    }
}
