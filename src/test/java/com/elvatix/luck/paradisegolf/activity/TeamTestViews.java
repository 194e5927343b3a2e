package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** View lookups shared by the team, activity and challenge screen tests. */
public final class TeamTestViews {
    private TeamTestViews() {
    }

    /** The first shown view under root whose text is exactly text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until no progress dialog shows (every request sent has been answered). */
    public static void waitIdle() throws Exception {
        com.elvatix.luck.paradisegolf.TestUtil.idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d instanceof com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog && d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the screen's last startActivityForResult as the started screen would. */
    public static Intent answer(Activity a, Intent data) {
        Intent req = Shadows.shadowOf(a).getNextStartedActivity();
        Shadows.shadowOf(a).receiveResult(req, Activity.RESULT_OK, data);
        return req;
    }

    /** A small JPEG on disk, as the album would hand back. */
    public static String photo(File dir) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366AA);
        File f = new File(dir, "album.jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getAbsolutePath();
    }
}
