/*
 * Plays raw 16-bit mono PCM at 16 kHz from a file through a stream-mode AudioTrack, each playback
 * on its own worker thread. playFile and playFileWithCallback share one flow: if a playback is
 * running they request a stop and re-post themselves on the main looper after 500 ms; otherwise
 * they start a worker that skips a 44-byte header, fills a buffer of the track's minimum size,
 * writes it and loops until a short read or a stop request, then reports stopped or complete and
 * releases the track. The callback variant also hands every fifth buffer to a DataCallback. The
 * playing and stopRequested flags, shared with the worker without synchronization, coordinate
 * these restarts.
 */
package com.velvabex.aiwyc.login;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class PcmPlayer {

    private static final String TAG = "PcmPlayer";

    private AudioTrack audioTrack;

    /**
     * 播放的音频类型
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    /**
     * 播放的音频采样频率
     */
    private int sampleRate = 16000;

    /**
     * 播放通道数
     */
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

    /**
     * 播放的音频格式
     */
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 播放的模式
     */
    private int bufferMode = AudioTrack.MODE_STREAM;

    /**
     * 是否请求停止播放
     */
    private boolean stopRequested = false;

    /**
     * Receives the worker's own buffer array, which is refilled for the next chunk, so its
     * contents change after the call returns.
     */
    public interface DataCallback {
        void onData(byte[] data);
    }

    private DataCallback dataCallback;

    private PlayerListener listener;

    /**
     * The listener must be non-null while a worker runs: only onStart is guarded, while onError,
     * onStopped and onComplete are called directly.
     */
    public PcmPlayer(PlayerListener listener) {
        this.listener = listener;
    }


    /**
     * Retry messages: MSG_PLAY re-runs playFile and MSG_SEEK re-runs playFileWithCallback, each
     * with the latest filePath.
     */
    private static final int MSG_PLAY = 1;

    private static final int MSG_SEEK = 2;

    /**
     * Set by the caller and the worker thread and read from other threads without synchronization.
     */
    private boolean playing = false;

    /**
     * Holds the newest requested path; a request made during playback overwrites it, so the
     * delayed retry plays only the latest one.
     */
    private String filePath;

    /**
     * Bound to the main looper, so retries run on the main thread whatever thread made the first
     * call.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    playFile(filePath);
                    break;
                case MSG_SEEK:
                    playFileWithCallback(filePath, dataCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 播放pcm音频
     *
     * @param filePath pcm文件路径
     */
    public void playFile(String filePath) {
        this.filePath = filePath;
        // A running worker is asked to stop and the call is re-posted after 500 ms; if the worker
        // still hasn't cleared playing by then, the retry posts again.
        if (playing) {
            stopRequested = true;
            // 延期执行
            handler.sendEmptyMessageDelayed(MSG_PLAY, 500);
            return;
        }
        // Drops other pending MSG_PLAY retries, so a burst of calls during playback starts just
        // one new worker.
        handler.removeMessages(MSG_PLAY);
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                playing = true;
                DataInputStream dis = null;
                try {
                    dis = new DataInputStream(new BufferedInputStream(new
                            FileInputStream(PcmPlayer.this.filePath)));
                    // The first 44 bytes are skipped and never played.
                    dis.skip(44);
                } catch (Exception e) {
                    playing = false;
                    listener.onError(e.getMessage());
                    return;
                }
                // 根据定义好的几个配置，来获取合适的缓冲大小
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                        audioFormat);
                // Track and buffer both use the minimum buffer size, so each write hands over one
                // minimum-sized chunk.
                audioTrack = new AudioTrack(streamType, sampleRate, channelConfig,
                        audioFormat, bufferSize, bufferMode);
                // 实例化AudioTrack
                byte[] buffer = new byte[bufferSize];
                // 新建一个字节数据，大小为缓冲区的大小
                try {
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    // If play throws, the track is torn down and rebuilt once; a failure of that
                    // second play is not caught here.
                    if(audioTrack != null) {
                        try {
                            audioTrack.stop();
                            audioTrack.release();
                        } catch (IllegalStateException ex) {
                        }
                    }
                    audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat,
                            bufferSize, bufferMode);
                    audioTrack.play();
                }
                if (listener != null) {
                    listener.onStart();
                }
                // Cleared here, so a stop requested before this point, including the one that led
                // to a delayed retry, no longer applies.
                stopRequested = false;
                int len;
                // 从数据输入流中读取pcm数据
                do {
                    len = 0;
                    try {
                        // Fills the buffer byte by byte while bytes remain; with a 1280-byte
                        // buffer and 3000 bytes left, reads give 1280, 1280 and 440, and the short
                        // read ends the loop.
                        while (dis.available() > 0 && len < bufferSize) {
                            buffer[len] = dis.readByte();
                            len++;
                        }
                    } catch (IOException e) {
                        listener.onError(e.getMessage());
                    }
                    // 往播放器写数据
                    audioTrack.write(buffer, 0, bufferSize);
                    // 循环，直到读取出错，或者读取的数据小于bufferSize
                } while (len == bufferSize && !stopRequested);

                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A pending stop request wins over completion, even if the whole file was read.
                if (stopRequested) {
                    listener.onStopped();
                } else {
                    listener.onComplete();
                }

                // The track is released after the listener is told; playing is cleared last, so a
                // waiting retry only starts once this worker is done.
                audioTrack.stop();
                audioTrack.release();
                playing = false;
            }
        }).start();
    }

    /**
     * Same flow as playFile, but retries through MSG_SEEK and passes every fifth buffer to the
     * callback.
     */
    public void playFileWithCallback(String filePath, DataCallback _dataCallback) {
        this.dataCallback = _dataCallback;
        this.filePath = filePath;
        if (playing) {
            stopRequested = true;
            handler.sendEmptyMessageDelayed(MSG_SEEK, 500);
            return;
        }
        handler.removeMessages(MSG_SEEK);
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                playing = true;
                DataInputStream dis = null;
                try {
                    dis = new DataInputStream(new BufferedInputStream(new
                            FileInputStream(PcmPlayer.this.filePath)));
                    // 跳过 wav 的头
                    dis.skip(44);
                } catch (Exception e) {
                    playing = false;
                    listener.onError(e.getMessage());
                    return;
                }

                // 根据定义好的几个配置，来获取合适的缓冲大小
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                        audioFormat);
                audioTrack = new AudioTrack(streamType, sampleRate, channelConfig,
                        audioFormat, bufferSize, bufferMode);
                // 实例化AudioTrack
                byte[] buffer = new byte[bufferSize];
                // 新建一个字节数据，大小为缓冲区的大小

                try {
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    if(audioTrack != null) {
                        try {
                            audioTrack.stop();
                            audioTrack.release();
                        } catch (IllegalStateException ex) {
                        }
                    }
                    audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat,
                            bufferSize, bufferMode);
                    audioTrack.play();
                }

                if (listener != null) {
                    listener.onStart();
                }
                stopRequested = false;
                int len;
                // 从数据输入流中读取pcm数据
                int j = 0;
                do {
                    len = 0;
                    try {
                        while (dis.available() > 0 && len < bufferSize) {
                            buffer[len] = dis.readByte();
                            len++;
                        }
                    } catch (IOException e) {
                        listener.onError(e.getMessage());
                    }
                    // The counter rises before the check, so buffers 5, 10, 15 and so on reach the
                    // callback: a 12-buffer file gives two calls.
                    j++;
                    if (j % 5 == 0) {
                        // Uses this call's callback rather than the field, so a later request's
                        // callback doesn't reach this running worker; it must be non-null.
                        _dataCallback.onData(buffer);
                    }
                    // 往播放器写数据
                    audioTrack.write(buffer, 0, bufferSize);

                    // 循环，直到读取出错，或者读取的数据小于bufferSize
                } while (len == bufferSize && !stopRequested);

                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (stopRequested) {
                    listener.onStopped();
                } else {
                    listener.onComplete();
                }

                audioTrack.stop();
                audioTrack.release();
                playing = false;
            }
        }).start();
    }

    public void release() {
        // A running worker is asked to stop and releases its own track, keeping the listener it
        // reports to; otherwise the track is released and the listener dropped.
        if (playing) {
            stopRequested = true;
            return;
        }
        if(audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            listener = null;
        }
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 请求停止播放
     */
    public void stop() {
        // Only sets the flag; the worker checks it after each write, so playback ends within about
        // one buffer and onStopped is reported.
        stopRequested = true;
    }

    /**
     * 播放器的事件监听器类
     */
    public interface PlayerListener {

        /**
         * 播放错误
         *
         * @param errorInfo
         */
        void onError(String errorInfo);

        /**
         * 停止
         */
        void onStopped();

        /**
         * 开始
         */
        void onStart();

        /**
         * 播放完毕
         */
        void onComplete();

    }

}
