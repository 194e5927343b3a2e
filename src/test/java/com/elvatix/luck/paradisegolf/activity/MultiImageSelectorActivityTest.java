/*
 * Checks the album pickers against a test content provider. Album is registered as the provider
 * for MediaStore.AUTHORITY and answers every query with one row per path in its static list, with
 * ids counting from 1. withAlbum fills that list with JPEG files written into a TemporaryFolder,
 * adds a path that does not exist, and then opens the screen. The tests cover picking several
 * pictures up to a limit, picking one, and cropping with ClippingActivity.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking pictures from the phone's album (several or one) and cropping one. */
public class MultiImageSelectorActivityTest extends ApiTestBase {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String picture(String name, int w, int h) throws Exception {
        File f = tmp.newFile(name);
        // Writes a blank w by h bitmap as a quality-90 JPEG, so each path points to a real image
        // file.
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** The phone's album as the media store answers it: rows (_id, _data). */
    public static class Album extends android.content.ContentProvider {
        /**
         * Static so that withAlbum can fill it before Robolectric creates the provider. It is
         * shared by every test, so withAlbum clears it first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String order) {
            // The uri, projection, selection and sort order are ignored: every query gets the same
            // two columns, with rows in list order.
            android.database.MatrixCursor c = new android.database.MatrixCursor(
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) c.addRow(new Object[]{String.valueOf(i + 1), paths.get(i)});
            return c;
        }

        /**
         * The remaining provider methods do nothing and return null or 0.
         */
        @Override
        public String getType(android.net.Uri uri) { return null; }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens a screen whose album holds the given files, plus one that is gone. */
    private static <T extends Activity> T withAlbum(Class<T> cls, Intent intent, String... paths) {
        Album.paths.clear();
        Album.paths.addAll(Arrays.asList(paths));
        // The missing file goes last. The grid later shows 3 items for 3 real files, so the
        // missing path is not listed.
        Album.paths.add("/gone/deleted.jpg");
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        return open(cls, intent);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void picksUpToTheLimitAndReturnsPathsWithUploadFiles() throws Exception {
        String a = picture("a.jpg", 40, 30), b = picture("b.jpg", 40, 30), c = picture("c.jpg", 40, 30);
        // Allows at most 2 pictures in mode 1, with b already chosen through default_list.
        MultiImageSelectorActivity s = withAlbum(MultiImageSelectorActivity.class, new Intent()
                .putExtra("max_select_count", 2).putExtra("select_count_mode", 1)
                .putExtra("default_list", new ArrayList<>(Arrays.asList(b))), a, b, c);
        GridView grid = (GridView) s.findViewById(R.id.mGridView);
        assertEquals(3, grid.getAdapter().getCount());
        // The counter starts at 1 of 2 because b is preselected.
        assertEquals("完成(1/2)", ((TextView) s.findViewById(R.id.tv_right)).getText().toString());
        // Trace: ticking a gives 2/2, then clicking c is refused with the limit toast, unticking b
        // drops back to 1/2, and ticking c reaches 2/2.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals("最多只能选择2张图片~", lastToast());
        grid.performItemClick(null, 1, 1); // unticks b
        grid.performItemClick(null, 2, 2);
        assertEquals("完成(2/2)", ((TextView) s.findViewById(R.id.tv_right)).getText().toString());
        s.findViewById(R.id.fl_right).performClick();
        // Finishing happens after the done button is clicked, possibly asynchronously, so the test
        // polls for it.
        waitFor(() -> s.isFinishing());
        Intent result = Shadows.shadowOf(s).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(s).getResultCode());
        // Returns the chosen paths as strings, plus a matching list of non-empty files for upload
        // under a second extra.
        assertEquals(Arrays.asList(a, c), result.getStringArrayListExtra("select_result"));
        List<File> files = (List<File>) result.getSerializableExtra("select_file_result");
        assertEquals(2, files.size());
        assertTrue(files.get(1).length() > 0);
    }

    @Test
    public void pickingOnePictureThenCroppingIt() throws Exception {
        String a = picture("wide.jpg", 300, 150);
        SelectImagesFromLocalActivity one = withAlbum(SelectImagesFromLocalActivity.class, new Intent(), a);
        ((GridView) one.findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
        // One click is enough for the single picker to return the picked file under "path".
        assertEquals(a, Shadows.shadowOf(one).getResultIntent().getStringExtra("path"));

        // Tells Robolectric's bitmap decoder to report 300 by 150 for this path, the size the crop
        // screen reads.
        org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(a, 300, 150);
        ClippingActivity clip = open(ClippingActivity.class, new Intent().putExtra("type", "selectPicture").putExtra("path", a));
        clip.findViewById(R.id.fl_right).performClick();
        byte[] jpeg = Shadows.shadowOf(clip).getResultIntent().getByteArrayExtra("result");
        Bitmap out = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(out);
        // The crop comes back as a 120 by 120 JPEG even though the source is 2:1.
        assertEquals(120, out.getWidth());
        assertEquals(120, out.getHeight());

        // With no path extra, the screen shows a read-failure toast and finishes.
        ClippingActivity bad = open(ClippingActivity.class, new Intent().putExtra("type", "selectPicture"));
        assertEquals("图片读取失败~", lastToast());
        assertTrue(bad.isFinishing());
    }
}
