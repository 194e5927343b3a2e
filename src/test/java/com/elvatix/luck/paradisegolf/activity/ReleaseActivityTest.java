/*
 * Covers the post composer: text, an emoji, an @mention, a photo, a video and a repost. Each is
 * checked against the row the fake server adds to its sns table. Screens the composer starts for
 * result are driven by answer(), which opens the started screen, acts on it and hands its result
 * back. The gallery and video pickers read the media store, so mediaFile writes a real image file
 * and serves it through the Media provider before the composer opens. Uploads finish later, so the
 * tests wait on the composer's private fields before publishing.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.fragment.FeedTestBase;
import com.elvatix.luck.paradisegolf.entity.Emoji;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabAFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseActivityTest extends FeedTestBase {

    /** A file of the phone's gallery (or video folder), as the media store lists it. */
    private static String mediaFile(Uri table, String name) throws Exception {
        // The file goes to the app's external files directory, so the absolute path returned
        // points at data that exists.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(f);
        // A 40 x 40 PNG written at full quality gives the file content that decodes as an image.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The cursor has one row with _ID and DATA columns, and DATA holds the file's path.
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        c.addRow(new Object[]{1L, f.getAbsolutePath()});
        // The cursor is stored under the table URI passed in, images or video, so only queries on
        // that table see the file.
        Media.rows.put(table, c);
        // Registering the provider under MediaStore.AUTHORITY sends the app's media queries to
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return f.getAbsolutePath();
    }

    /** The phone's media store, holding the rows a test puts in it. */
    public static class Media extends ContentProvider {
        /**
         * The map is static, so cursors prepared in mediaFile reach the provider instance
         * Robolectric creates, and entries stay until queried.
         */
        static final Map<Uri, Cursor> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // remove hands each prepared cursor out once. A second query on the same URI, or a
            // query on a table nobody filled, gets null.
            return rows.remove(uri);
        }

        @Override
        public String getType(Uri uri) {
            // The media store is only read here, so getType, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the screen a button started for result and hands its answer back. */
    private static void answer(Activity from, Class<? extends Activity> cls, Intent started,
                               Pick pick) throws Exception {
        // Checks that the click started the expected screen before driving it.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The started intent is reused, so the screen gets the extras the composer put in it.
        final Activity next = open(cls, started);
        pick.on(next);
        // The result exists only once the screen finishes, so waiting here keeps the result read
        // below from being empty.
        waitFor(next::isFinishing);
        // receiveResult delivers the started screen's result code and data to the composer's
        // onActivityResult, as the system would.
        shadowOf(from).receiveResult(started, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    interface Pick {
        /**
         * Declared to throw so the lambdas given to answer() can call waitFor and other methods
         * that throw checked exceptions.
         */
        void on(Activity screen) throws Exception;
    }

    private static Map<String, Object> newest(List<Map<String, Object>> sns) {
        // The table's last row is the post added most recently.
        return sns.get(sns.size() - 1);
    }

    @Test
    public void publishesTextEmojiMentionAndPhotos() throws Exception {
        login();
        // The gallery row must exist before the composer opens, since its picker queries the
        // store.
        String photo = mediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p1.png");
        final ReleaseActivity a = open(ReleaseActivity.class, new Intent());
        EditText et = (EditText) a.findViewById(R.id.et_content);
        et.setText("好天气");
        waitFor(() -> true);

        a.findViewById(R.id.emoticonbutton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_face_container).getVisibility());
        View pager = a.findViewById(R.id.vPager);   // the panel is laid out once shown
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        GridView emojis = null;
        // Looks through the composer's fragments for the emoji tab; if none is found, emojis stays
        // null and the next line fails.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof EmojiTabAFragment) emojis = (GridView) f.getView().findViewById(R.id.gv_emoji);
        }
        // The content of emoji 0 is what clicking it inserts, so it is part of the expected text.
        String emoji = ((Emoji) emojis.getAdapter().getItem(0)).getContent();
        emojis.performItemClick(null, 0, 0);

        a.findViewById(R.id.mentionbutton).performClick();
        answer(a, FansMemberActivity.class, shadowOf(a).getNextStartedActivityForResult().intent, fans -> {
            ListView lv = (ListView) fans.findViewById(R.id.listview);
            waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);   // 李娜, 王强 and the footer
            lv.performItemClick(null, 0, 0);
        });
        // The mention for the picked user follows the emoji, in the form the composer writes it.
        assertTrue(et.getText().toString().startsWith("好天气" + emoji + "@李娜=2=:"));

        a.findViewById(R.id.picture).performClick();
        answer(a, MultiImageSelectorActivity.class, shadowOf(a).getNextStartedActivityForResult().intent, pick -> {
            GridView grid = (GridView) pick.findViewById(R.id.mGridView);
            grid.performItemClick(null, 1, 1);   // 0 is the camera
            pick.findViewById(R.id.fl_right).performClick();
        });
        // imgs is a private list in the composer, and it holds the photo only after the upload has
        // returned.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(a, "imgs")).size() == 1);   // uploaded

        a.findViewById(R.id.fl_right).performClick();
        waitFor(a::isFinishing);
        assertEquals("发布成功！", lastToast());
        Map<String, Object> post = newest(server.getStore().table("sns"));
        assertTrue(String.valueOf(post.get("content")).startsWith("好天气" + emoji + "@李娜=2=:"));
        // Photos are stored in the post's sns_data under imgs, each entry a map whose path the
        // store must hold.
        List<?> imgs = (List<?>) ((Map<?, ?>) post.get("sns_data")).get("imgs");
        assertTrue(server.getStore().hasUpload(String.valueOf(((Map<?, ?>) imgs.get(0)).get("path"))));
    }

    @Test
    public void videoRecorderRepostAndRefusals() throws Exception {
        login();
        String video = mediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v1.mp4");
        Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The frame is registered for the video's path so the composer can build a thumbnail from
        // it.
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame);   // the frame the decoder reads first
        final ReleaseActivity a = open(ReleaseActivity.class, new Intent());
        a.findViewById(R.id.fl_right).performClick();
        // Publishing with nothing typed or picked is refused with a toast.
        assertEquals("请输入发布内容~", lastToast());

        // the recorder records nothing: no video is added
        a.findViewById(R.id.more_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        waitFor(() -> true);
        // The recorder returned nothing, so the video grid stays empty.
        assertEquals(0, ((GridView) a.findViewById(R.id.mGridView_video)).getAdapter().getCount());

        a.findViewById(R.id.more_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        // Here the popup's Photo item starts the video list, and picking its first cell returns
        // the video.
        answer(a, VideoListActivity.class, shadowOf(a).getNextStartedActivityForResult().intent,
                list -> ((GridView) list.findViewById(R.id.mGridView)).performItemClick(null, 0, 0));
        assertEquals(1, ((GridView) a.findViewById(R.id.mGridView_video)).getAdapter().getCount());
        a.findViewById(R.id.picture).performClick();
        // With a video chosen the photo button is refused, so one post never mixes photos and
        // video.
        assertEquals("不能同时选择照片和视频喔~", lastToast());
        waitFor(() -> !"".equals(ReflectionHelpers.getField(a, "video_thumb")));   // video and first frame uploaded
        a.findViewById(R.id.fl_right).performClick();
        waitFor(a::isFinishing);
        Map<String, Object> post = newest(server.getStore().table("sns"));
        // A video post gets type 3, with the video and its thumbnail under sns_data.video, both
        // uploaded.
        assertEquals("3", post.get("type"));
        Map<?, ?> v = (Map<?, ?>) ((Map<?, ?>) post.get("sns_data")).get("video");
        assertTrue(server.getStore().hasUpload(String.valueOf(v.get("video_url"))));
        assertTrue(server.getStore().hasUpload(String.valueOf(v.get("video_thumb"))));

        // a repost with no text of its own
        HashMap<String, Object> row = new HashMap<>();
        row.put("sns_id", "1");
        row.put("type", "1");
        row.put("content", "周末和朋友去观澜湖打球，天气太好了！");
        row.put("user", new HashMap<String, Object>());
        row.put("sns_data", new HashMap<String, Object>());
        Intent intent = new Intent();
        // These extras open the composer as a repost of the given row: map carries the post, and
        // type is 1.
        intent.putExtra("isStickNav", false);
        intent.putExtra("map", row);
        intent.putExtra("type", 1);
        final ReleaseActivity r = open(ReleaseActivity.class, intent);
        // A repost cannot carry photos, so the photo button is hidden.
        assertEquals(View.GONE, r.findViewById(R.id.picture).getVisibility());
        r.findViewById(R.id.fl_right).performClick();
        waitFor(r::isFinishing);
        post = newest(server.getStore().table("sns"));
        // With no text of its own, the post content falls back to a fixed repost text, and
        // retweet_id holds the reposted sns_id.
        assertEquals("转发乐土", post.get("content"));
        assertEquals("1", post.get("retweet_id"));
    }

    @Test
    public void textAfterACancelledRecordingIsATextPost() throws Exception {
        login();
        final ReleaseActivity a = open(ReleaseActivity.class, new Intent());
        a.findViewById(R.id.more_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        waitFor(() -> true);
        ((EditText) a.findViewById(R.id.et_content)).setText("好天气");
        a.findViewById(R.id.fl_right).performClick();
        waitFor(a::isFinishing);
        Map<String, Object> post = newest(server.getStore().table("sns"));
        assertEquals("好天气", post.get("content"));
        // The cancelled recording added no video, so the typed text alone is published as type 1.
        assertEquals("1", post.get("type"));
    }
}
