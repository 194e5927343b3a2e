/*
 * Checks that the post-details screen loads the web page for the post id given in the intent. It
 * also checks two calls on the page's bridge: one starts the login options screen and the other
 * finishes the activity.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Shadows;

public class DynamicDetailsActivityTest extends ApiTestBase {

    @Test
    public void showsThePostPageAndAnswersTheBridge() throws Exception {
        DynamicDetailsActivity a = open(DynamicDetailsActivity.class, new Intent().putExtra("id", "4"));
        assertEquals("http://m.teamhub.example/#/home/dynamic/4",
                Shadows.shadowOf((WebView) a.findViewById(R.id.wb)).getLastLoadedUrl());
        // The bridge helper from HomeWebViewActivityTest is reused, so this screen's web view is
        // expected to expose the same "ttouch" interface.
        HomeWebViewActivityTest.bridge(a, "appShowLogin", "{}");
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        HomeWebViewActivityTest.bridge(a, "appGoHistory", "{}");
        assertTrue(a.isFinishing());
    }
}
