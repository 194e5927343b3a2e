/*
 * Tests two video players without the fake API server. One plays a local file through a
 * MediaPlayer on a SurfaceView; the other hands a server-relative path to a VideoView. Robolectric
 * shadows stand in for media playback: ShadowMediaPlayer is told the clip's length, and the
 * surface and VideoView callbacks are fired by hand because there is no real surface or decoder.
 * The first test covers start, completion and replay, the second covers prepare, error and a
 * missing path.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.elvatix.luck.paradisegolf.R;

import java.time.Duration;

/** The full-screen player of a local file and the player of a video URL. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsALocalFileAndReplaysItFromTheButton() {
        String path = "/sdcard/DCIM/clip.mp4";
        // Registers a 3000 ms clip with no preparation delay, so preparing this path succeeds and
        // the clip ends within the four seconds idled later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A one-element array lets the anonymous listener hand back the player the screen creates.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer p, ShadowMediaPlayer s) { player[0] = p; }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("videoPath", path).putExtra("flag", 1);
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) a.findViewById(R.id.surfaceview);
        // The fake surface holder never creates a surface on its own, so each registered callback
        // is given surfaceCreated; playback is expected to begin from there.
        for (SurfaceHolder.Callback c : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();   // prepared off the main thread, then started
        ShadowMediaPlayer shadow = Shadows.shadowOf(player[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertEquals(DataSource.toDataSource(path), shadow.getDataSource());

        // Idling four seconds runs past the three-second clip, so completion has shown the replay
        // button. Clicking it hides the button and starts the player again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());
        a.findViewById(R.id.iv_play).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_play).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    }

    @Test
    public void urlPlayerStartsWhenPreparedAndReportsErrorsAndBadAddresses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoHttpPlayActivity.class)
                .putExtra("videoPath", "video/1.mp4");
        VideoHttpPlayActivity a = Robolectric.buildActivity(VideoHttpPlayActivity.class, intent).setup().get();
        ShadowVideoView video = Shadows.shadowOf((VideoView) a.findViewById(R.id.videoView));
        // The relative path is appended to a server address; only the
        // "/storage/web/source/video/1.mp4" ending is checked.
        assertTrue(video.getVideoURIString().endsWith("/storage/web/source/video/1.mp4"));
        // The listeners are called directly with null players. The prepared handler hides the
        // spinner and starts the video, and the error handler shows "video playback failed".
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("视频播放失败~", ShadowToast.getTextOfLatestToast());

        // Without a videoPath extra, setup itself shows "invalid video address".
        Intent none = new Intent(RuntimeEnvironment.getApplication(), VideoHttpPlayActivity.class);
        Robolectric.buildActivity(VideoHttpPlayActivity.class, none).setup();
        assertEquals("视频地址无效~", ShadowToast.getTextOfLatestToast());
    }
}
