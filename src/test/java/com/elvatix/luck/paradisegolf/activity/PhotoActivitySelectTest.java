/*
 * Opens the image viewers and the web page screen directly with Robolectric, each with a hand-made
 * intent, and checks what they show. The viewer test passes a path list with one empty entry and a
 * start index, then follows the page counter as pages change. The web test checks which title
 * wins: the intent extra or the title the page reports.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/** The image viewers (PhotoActivitySelect, PreviewActivity) and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivitySelectTest {

    private static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // Setting the class on the caller's intent makes it explicit for that screen, and setup
        // then runs the lifecycle through resume.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerStartsAtTheTappedImageCountsPagesAndClosesOnTap() {
        // There are four entries, one of them empty, but the counters below show three pages, so
        // the empty path gets no page.
        ArrayList<String> imgs = new ArrayList<>(Arrays.asList("news/1_1.jpg", "", "news/1_2.jpg", "http://x.example/3.jpg"));
        PhotoActivitySelect a = open(PhotoActivitySelect.class, new Intent().putExtra("imgs", imgs).putExtra("Id", 1));
        // Start index 1 shows as page 2 of 3, because the counter is one-based.
        assertEquals("2/3", text(a, R.id.tv_num));
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        vp.setCurrentItem(2);
        assertEquals("3/3", text(a, R.id.tv_num));
        vp.getChildAt(0).performClick();
        assertTrue(a.isFinishing());

        // Index 9 lies past the three pages, and the preview screen opens on the first page.
        PreviewActivity p = open(PreviewActivity.class, new Intent().putExtra("imgs", imgs).putExtra("Id", 9));
        assertEquals("1/3", text(p, R.id.tv_num));
        PhotoActivitySelect none = open(PhotoActivitySelect.class, new Intent());
        // With no imgs extra the viewer has no pages and shows 0/0.
        assertEquals("0/0", text(none, R.id.tv_num));
    }

    @Test
    public void webPageUsesTheGivenTitleOrThePagesOwn() {
        WebViewActivity a = open(WebViewActivity.class, new Intent().putExtra("url", "http://video.example/v").putExtra("title", "视频"));
        WebView wb = (WebView) a.findViewById(R.id.wb);
        assertEquals("http://video.example/v", Shadows.shadowOf(wb).getLastLoadedUrl());
        // The page reports its own title, but a title given in the intent takes priority.
        Shadows.shadowOf(wb).getWebChromeClient().onReceivedTitle(wb, "页面标题");
        assertEquals("视频", text(a, R.id.tv_title));

        a = open(WebViewActivity.class, new Intent().putExtra("url", "http://video.example/w"));
        wb = (WebView) a.findViewById(R.id.wb);
        Shadows.shadowOf(wb).getWebChromeClient().onReceivedTitle(wb, "页面标题");
        // Without a title extra, the title the page reports is shown.
        assertEquals("页面标题", text(a, R.id.tv_title));
        a.findViewById(R.id.left_back).performClick();
        assertTrue(a.isFinishing());
    }
}
