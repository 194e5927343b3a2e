/*
 * Drives the daily check-in screen: it chooses a course, the date, a score, a photo and text, then
 * signs in and checks the stored record. It also checks each validation toast and a refusal from
 * the server when no one is logged in. openAt places the user by writing MyApplication's static
 * coordinates before opening the screen, then waits for the nearest-course label. Results from the
 * course list and the photo picker are handed back by hand with receiveResult. The photo is
 * uploaded as soon as it is picked, so the test waits for the upload dialog to close before
 * signing.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class DailyAttendanceActivityTest extends ApiTestBase {

    /**
     * The coordinates are set before open so the screen's nearby-course lookup sees them. (0, 0)
     * finds no course, and the label then reads 附近没有球场.
     */
    private static DailyAttendanceActivity openAt(double lat, double lng, final String courseText) throws Exception {
        MyApplication.lat = lat;
        MyApplication.lng = lng;
        final DailyAttendanceActivity a = open(DailyAttendanceActivity.class, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.tv_golf_name).equals(courseText);
            }
        });
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses OK on the popup the last click opened (date wheels or score wheel). */
    private static void okOnPopup(int okId) {
        // The popup that opened last is the one the preceding click showed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(okId).performClick();
    }

    /**
     * Returns the toast shown right after the sign click. This holds only for checks that fail
     * before any request is sent.
     */
    private static String sign(DailyAttendanceActivity a) {
        a.findViewById(R.id.btn_sign).performClick();
        return lastToast();
    }

    @Test
    public void checksInWithCourseTimeScorePhotoAndText() throws Exception {
        login();
        final DailyAttendanceActivity a = openAt(22.67, 114.07, "观澜湖高尔夫球会");

        // choose another course on the course list
        a.findViewById(R.id.rl_more_golf).performClick();
        Intent pick = nextStarted(a);
        // The course list is told which course is current (id "1").
        assertEquals("1", pick.getStringExtra("golf_id"));
        final NearbyGolfListActivity courses = open(NearbyGolfListActivity.class, pick);
        final EasyRecyclerView list = (EasyRecyclerView) courses.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list holds 6 courses once loaded.
                return items(list).size() == 6;
            }
        });
        // Row 1 is 深圳沙河高尔夫球会. The list finishes with its result, which is then delivered to the
        // check-in screen by hand.
        row(list, 1).performClick();
        assertTrue(courses.isFinishing());
        Shadows.shadowOf(a).receiveResult(pick, Shadows.shadowOf(courses).getResultCode(),
                Shadows.shadowOf(courses).getResultIntent());
        assertEquals("深圳沙河高尔夫球会", text(a, R.id.tv_golf_name));

        a.findViewById(R.id.ll_sign_time).performClick();
        okOnPopup(R.id.wheel_birth_ok);
        // Pressing OK without scrolling keeps today's date, formatted the way the label shows it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(a, R.id.tv_sign_time));
        a.findViewById(R.id.ll_score).performClick();
        okOnPopup(R.id.ll_ok);
        // The score wheel's default value is 90.
        assertEquals("90", text(a, R.id.tv_golf_score));

        // a photo from the picker is uploaded at once
        GridView grid = (GridView) a.findViewById(R.id.mGridView);
        // Position 0 of the empty photo grid opens the multi-image picker.
        grid.performItemClick(null, 0, 0);
        Intent picker = nextStarted(a);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        // The file's bytes do not matter; the upload only needs a readable file.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath())))
                .putExtra("select_file_result", new ArrayList<>(Arrays.asList(photo))));
        // Runs the queued main-thread work so the upload dialog is already showing when it is
        // captured.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !uploading.isShowing();
            }
        });

        ((EditText) a.findViewById(R.id.et_desc)).setText("沙河打了一场");
        a.findViewById(R.id.btn_sign).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("签到成功", lastToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        // sign_id "4" is the new record; the store starts with 3, as the second test confirms.
        Map<String, Object> s = server.getStore().find("signs", "sign_id", "4");
        assertEquals("2", s.get("golf_id"));
        assertEquals("90", s.get("score"));
        assertEquals("沙河打了一场", s.get("content"));
        List<?> imgs = (List<?>) s.get("imgs");
        assertEquals(1, imgs.size());
        // The stored image path names a file the server received as an upload.
        assertTrue(server.getStore().hasUpload((String) ((Map<?, ?>) imgs.get(0)).get("path")));
    }

    @Test
    public void refusesMissingFieldsAndAnswersWhenRefused() throws Exception {
        // No login here, so the final sign attempt is refused by the server.
        DailyAttendanceActivity a = openAt(0, 0, "附近没有球场");
        assertEquals("请选择签到球场", sign(a));

        a.findViewById(R.id.rl_more_golf).performClick();
        // A course result is delivered directly, without opening the list screen.
        Shadows.shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK,
                new Intent().putExtra("cname", "观澜湖高尔夫球会").putExtra("golf_id", "1"));
        a.findViewById(R.id.ll_sign_time).performClick();
        okOnPopup(R.id.wheel_birth_ok);
        // The checks run in this order: course, then score, then text.
        assertEquals("请填写成绩哟", sign(a));
        a.findViewById(R.id.ll_score).performClick();
        okOnPopup(R.id.ll_ok);
        assertEquals("说点什么吧~", sign(a));

        // logged out: the server refuses and the screen stays
        ((EditText) a.findViewById(R.id.et_desc)).setText("打卡");
        a.findViewById(R.id.btn_sign).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先登录".equals(lastToast());
            }
        });
        assertFalse(a.isFinishing());
        // The refused sign-in added no row, and the table still has its 3 records.
        assertEquals(3, server.getStore().table("signs").size());
    }
}
