/*
 * Plays one video from the "videoPath" extra. onCreate prefixes relative paths with the media
 * directory, attaches a MediaController and starts playback once the video is prepared. The
 * spinner is hidden on prepare and on error alike. onPause saves the position if the video is
 * playing, and onResume seeks back to it, restarts and clears it.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

/**
 * 在线播放一个视频（extra "videoPath" 网址），带播放控制条。
 * 不以 http 开头的路径放在视频资源目录下，与 VideoPlayActivity 相同。
 */
public class VideoHttpPlayActivity extends Activity {

    private VideoView videoView;
    private ProgressBar pb_loading;
    private String videoPath = "";
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_video_http_play);
        videoView = (VideoView) findViewById(R.id.videoView);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        videoPath = getIntent().getStringExtra("videoPath");
        // With no path, the spinner is hidden and onCreate returns early, leaving the screen open
        // with no video set.
        if (Tools.isNull(videoPath)) {
            pb_loading.setVisibility(View.GONE);
            T.showToast(this, "视频地址无效~");
            return;
        }
        // Anything starting with "http", including "https", is kept as is. Any other value is
        // treated as a path under the media directory.
        if (!videoPath.startsWith("http")) {
            videoPath = "http://match.golf-app.example/storage/web/source/" + videoPath;
        }

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pb_loading.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pb_loading.setVisibility(View.GONE);
                T.showToast(VideoHttpPlayActivity.this, "视频播放失败~");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            // The position is saved only while the video is playing, so a video the user paused is
            // not restarted on resume.
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 0 means there is nothing to restore. It is cleared after use so a later
        // resume does not seek again.
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
            position = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player when the screen is destroyed.
        videoView.stopPlayback();
    }
}
