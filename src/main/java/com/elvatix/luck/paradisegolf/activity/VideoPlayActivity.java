/*
 * Plays one video on a SurfaceView. onCreate resolves the path from the intent and registers a
 * surface callback, which does all the player work. When the surface is created, the callback
 * binds a MediaPlayer to it, sets the source, prepares the player asynchronously and starts
 * playback once it is ready. When playback completes, a play button appears; tapping it starts the
 * player again and hides the button. The player is released both when the surface is destroyed and
 * in onDestroy, and each path nulls the field so the player is released at most once.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.Tools;

public class VideoPlayActivity extends Activity {
    private MediaPlayer mediaPlayer; // 媒体播放器
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceview;

    private String videoPath = "";
    private ImageView iv_play;
    /**
     * A flag of 1 means videoPath is used exactly as passed; 0, the default when the extra is
     * missing, allows the storage prefix to be added.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_video_play);
        videoPath = getIntent().getStringExtra("videoPath");
        flag = getIntent().getIntExtra("flag", 0);
        // With flag 0, a non-empty path such as "clips/a.mp4" that does not start with "http" gets
        // the storage base URL put in front of it; full URLs pass through unchanged.
        if (flag != 1) {
            if (!Tools.isNull(videoPath)) {
                if (!videoPath.startsWith("http")) {
                    videoPath = "http://match.app.golfapp.example/storage/web/source/" + videoPath;
                }
            }
        }
        surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceHolder = surfaceview.getHolder(); // SurfaceHolder是SurfaceView的控制接口
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    iv_play.setVisibility(View.INVISIBLE);
                    // Any exception from start() is printed and otherwise ignored, so a tap can
                    // leave the button hidden without starting playback.
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        play();
    }

    private void play() {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() { // 为SurfaceView的句柄添加一个回调函数
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The existing player is reused if there is one; after surfaceDestroyed has nulled
                // the field, a recreated surface gets a fresh player.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer(); // 创建MediaPlayer
                }
                mediaPlayer.setOnCompletionListener(new  MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlay) {
                        iv_play.setVisibility(View.VISIBLE);
                    }
                });
                surfaceview.setZOrderOnTop(false);
                holder.setFormat(getResources().getColor(R.color.white));
                mediaPlayer.setDisplay(holder);
                try {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置STREAM_MUSIC
                    // The data source must be set before prepareAsync; prepareAsync returns at
                    // once, and playback begins only in onPrepared. Any exception in this block is
                    // printed, and no playback starts.
                    mediaPlayer.setDataSource(videoPath);// 设置视频路径
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start(); // 开始播放
                        }
                    });
                    mediaPlayer.prepareAsync();// 预加载
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player's display surface is going away, so the player is released here and
                // the field is nulled; this lets a later surfaceCreated build a new player and
                // lets onDestroy skip a second release.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the activity is destroyed while the player still exists, that is,
        // when surfaceDestroyed has not already released it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
