/*
 * Base screen for audio tools that owns one MediaPlayer plus shared toast and activity-launch
 * helpers. playAudio resets the player and prepares it asynchronously, and onPrepared starts it.
 * onError releases the player and sets the field to null, after which playAudio creates a new one.
 * One custom Toast is built lazily by whichever of showSuccessToast or showWarningToast runs first
 * and is reused with a different icon. onDestroy frees the player and empties the temporary
 * directory; a subclass whose initView skips this one starts with no player.
 */
package com.velvabex.aiwyc.ui.tools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class AudioBaseActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static final int MSG_SHOW_TOAST = 1;
    protected ProgressDialog progressDialog;
    MediaPlayer mediaPlayer;
    ArrayList<Media> selectedMedia;
    protected String selectedPath;
    protected String audioTitle, pendingPath;
    private ImageView toastIcon;
    private TextView toastText;
    private Toast toast;
    /**
     * For MSG_SHOW_TOAST, shows the String carried in msg.obj as a long toast. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_TOAST) {
                Toast.makeText(AudioBaseActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
            return false;
        }
    });
    protected boolean isPlayerReady = false;
    protected boolean isTranslucentSet = false;
    protected boolean isExtraInitDone = false;

    /**
     * 播放音频
     * uri 音频地址
     */
    protected void playAudio(String uri) {
        try {
            // The field can be null after onError, releasePlayer or onDestroy, so the player is
            // recreated here. reset returns a reused player to the idle state that setDataSource
            // requires.
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(uri);
            // Playback begins in onPrepared once preparation completes, and failures arrive
            // through onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
        }
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startTargetActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void setTitleText(String title) {
        // Requires the current layout to contain m_title_tv.
        TextView titleTextView = findViewById(R.id.m_title_tv);
        titleTextView.setText(title);
    }

    protected void showSuccessToast(String str) {
        // The Toast and its two child views are built once and shared with showWarningToast, so
        // later calls change only the icon and text. The y-offset is -100dp converted to pixels.
        if (toast == null) {
            toast = new Toast(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = layout.findViewById(R.id.tvToast);
            toast.setView(layout);
            toastIcon = layout.findViewById(R.id.img_toast);
            toast.setGravity(17, 0, Utils.dip2px(this, -100.0f));
        }
        toastIcon.setBackgroundResource(R.mipmap.toast_success);
        toastText.setText(str);
        toast.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_base;
    }

    @Override
    protected void initView() {
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // releasePlayer frees only a player that is playing, so this second check releases a
        // paused or idle one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Deletes the files under CommonConfig.getTmpPath() whenever any screen built on this
        // class is destroyed.
        FileUtil.delAllFile(CommonConfig.getTmpPath());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases the player and nulls the field so the next playAudio builds a new one.
        // Returning false marks the error as unhandled, so MediaPlayer then calls the completion
        // listener.
        try {
            MediaPlayer mediaPlayer2 = mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
                mediaPlayer = null;
            }
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void onExtraInit() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    protected void showWarningToast(String str) {
        if (toast == null) {
            toast = new Toast(this);
            View view = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = view.findViewById(R.id.tvToast);
            toast.setView(view);
            toastIcon = view.findViewById(R.id.img_toast);
            toast.setGravity(17, 0, Utils.dip2px(this, -100.0f));
        }
        toastIcon.setBackgroundResource(R.mipmap.warning);
        toastText.setText(str);
        toast.show();
    }

    protected void clearTranslucentStatus() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void releasePlayer() {
        MediaPlayer mediaPlayer2 = mediaPlayer;
        // A player that is not playing is left as it is; onDestroy releases it later.
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
