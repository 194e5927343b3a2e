/*
 * Tests team posting: a text post with one picked photo, and photos uploaded into a named team
 * album. Photos are real files in a temporary folder. Picker results are fed back with answer.
 * Each test waits for the screen to finish and then reads the newest row of the relevant table.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Team posts: a post with a photo, a photo into the team album. */
public class DynamicActivityTest extends ApiTestBase {
    /**
     * Holds the photo files made for each test; JUnit removes the folder afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The last row of a table is the one the test just caused; an empty table throws.
     */
    private Map<String, Object> newest(String table) {
        List<Map<String, Object>> rows = server.getStore().table(table);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void publishesATeamPostWithAPhoto() throws Exception {
        login();
        final DynamicActivity a = open(DynamicActivity.class, new Intent().putExtra("team_id", "1"));
        // Posting with no text is refused.
        a.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入动态内容~", lastToast());

        ((GridView) a.findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
        // Writes a photo file in the temporary folder and returns its path, passed both as a path
        // and as a File.
        String photo = TeamTestViews.photo(tmp.getRoot());
        Intent pick = answer(a, new Intent()
                .putExtra("select_result", new ArrayList<>(Collections.singletonList(photo)))
                .putExtra("select_file_result", new ArrayList<>(Collections.singletonList(new File(photo)))));
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // After one photo is chosen the grid holds 2 cells.
        assertEquals(2, ((GridView) a.findViewById(R.id.mGridView)).getAdapter().getCount());

        ((EditText) a.findViewById(R.id.et_content)).setText("今天练球");
        a.findViewById(R.id.fl_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        Map<String, Object> post = newest("dynamics");
        assertTrue(post.toString().contains("今天练球"));
        // The post holds its text and a path under upload/team/, which shows the photo was
        // uploaded before posting. Both are matched in the row's string form.
        assertTrue(post.toString().contains("upload/team/"));
    }

    @Test
    public void uploadsPhotosIntoTheTeamAlbum() throws Exception {
        login();
        // The album id and name come in as extras, and the name becomes the screen title.
        final UploadImageActivity a = open(UploadImageActivity.class, new Intent()
                .putExtra("team_id", "1").putExtra("album_id", "7").putExtra("album_name", "比赛照"));
        assertEquals("比赛照", TeamTestViews.text(a.getWindow().getDecorView(), R.id.tv_title));
        ((GridView) a.findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
        // Only the path list is returned here, without the file list the post test also sends.
        answer(a, new Intent().putExtra("select_result",
                new ArrayList<>(Collections.singletonList(TeamTestViews.photo(tmp.getRoot())))));
        a.findViewById(R.id.fl_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        Map<String, Object> img = newest("album_imgs");
        assertEquals("7", img.get("album_id"));
        // The new album image belongs to album "7" and names a file the server received.
        assertTrue(server.getStore().hasUpload(String.valueOf(img.get("path"))));
    }
}
