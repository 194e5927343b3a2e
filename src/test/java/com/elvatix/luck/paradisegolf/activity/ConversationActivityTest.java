/*
 * Tests creating a topic with pictures. picture writes small temporary .jpg files that the
 * activity is expected to delete, and pick answers the image picker with them. pick taps the
 * grid's trailing "+" cell, checks the picker request, and returns the activity's current paths
 * and files plus the new ones as the full selection. The first test previews a picture, deletes
 * one, publishes, and checks the stored topic and its upload. The other tests check blank text, a
 * not-signed-in refusal, and that a long press on the "+" cell deletes nothing.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Create a topic with pictures. */
public class ConversationActivityTest extends ApiTestBase {

    /**
     * Makes a small temporary .jpg; later tests check whether the activity removed the file.
     */
    private static File picture(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        out.close();
        return f;
    }

    /** Taps the grid's "+" cell and answers the picker with the given pictures. */
    private static void pick(ConversationActivity a, File... files) {
        GridView grid = (GridView) a.findViewById(R.id.mGridView);
        // The "+" cell sits at position mDataList.size(), just after the last picture, so with no
        // pictures it is position 0.
        grid.performItemClick(null, a.mDataList.size(), 0);
        Intent picker = nextStarted(a);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is capped at 9 selections, passed as a string extra.
        assertEquals("9", picker.getStringExtra("max_select_count"));
        // Starting from the activity's own lists makes the answer the whole selection, not just
        // the new pictures.
        ArrayList<String> paths = new ArrayList<>(a.mDataList);
        ArrayList<File> chosen = new ArrayList<>(a.mFleList);
        for (File f : files) {
            paths.add(f.getAbsolutePath());
            chosen.add(f);
        }
        // Paths and files are built in step, so index i in one list matches index i in the other.
        Intent result = new Intent().putExtra("select_result", paths).putExtra("select_file_result", chosen);
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
    }

    @Test
    public void publishesTextWithPictures() throws Exception {
        login();
        final ConversationActivity a = open(ConversationActivity.class, new Intent());
        final File one = picture("one"), two = picture("two");
        pick(a, one, two);
        GridView grid = (GridView) a.findViewById(R.id.mGridView);
        // Two pictures plus the "+" cell make three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // a tap on a picture previews it; a long press deletes it after the confirmation
        grid.performItemClick(null, 1, 0);
        Intent preview = nextStarted(a);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the tapped position as "Id".
        assertEquals(1, preview.getIntExtra("Id", -1));
        // A long press at position 1 targets the second picture, two; confirming the dialog
        // deletes its file and leaves two cells.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_pos).performClick();
        assertFalse(two.exists());
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.et_content)).setText("周六一起打球");
        a.findViewById(R.id.fl_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("发布成功！", lastToast());
        // A successful publish also removes the remaining picture file.
        assertFalse(one.exists());
        List<Map<String, Object>> dynamics = server.getStore().table("dynamics");
        Map<String, Object> added = dynamics.get(dynamics.size() - 1);
        assertEquals("周六一起打球", added.get("title"));
        List<?> imgs = (List<?>) added.get("imgs");
        // Only one picture remains after the deletion, so the stored topic lists exactly one
        // upload id.
        assertEquals(1, imgs.size());
        assertTrue(server.getStore().hasUpload(String.valueOf(imgs.get(0))));
    }

    @Test
    public void refusesBlankTextAndShowsTheServerRefusal() throws Exception {
        // No login here, so the second submit reaches the server unsigned.
        final ConversationActivity a = open(ConversationActivity.class, new Intent());
        int before = server.getStore().table("dynamics").size();
        ((EditText) a.findViewById(R.id.et_content)).setText("   ");
        a.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入话题内容~", lastToast());

        // not signed in: the server refuses and the screen stays with its text
        ((EditText) a.findViewById(R.id.et_content)).setText("话题");
        a.findViewById(R.id.fl_right).performClick();
        waitForToast("请先登录");
        assertFalse(a.isFinishing());
        // The table size is unchanged, so the refused submit stored no topic.
        assertEquals(before, server.getStore().table("dynamics").size());
    }

    @Test
    public void aLongPressOnThePlusCellDeletesNoPicture() throws Exception {
        final ConversationActivity a = open(ConversationActivity.class, new Intent());
        File one = picture("one");
        pick(a, one);
        GridView grid = (GridView) a.findViewById(R.id.mGridView);
        // With one picture the "+" cell is at position 1; a long press there opens no dialog and
        // keeps the file.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(one.exists());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
