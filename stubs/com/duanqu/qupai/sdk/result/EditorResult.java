// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.sdk.result;

import android.content.Intent;

/** The recorder's result as it comes back to onActivityResult. */
public class EditorResult {
    /** Extra of the result intent holding the recorded movie's path. */
    public static final String EXTRA_PATH = "qupai.result.path";

    private final Intent data;

    public EditorResult(Intent data) {
        this.data = data;
    }

    /** The recorded movie's path, or null when nothing was recorded. */
    public String getPath() {
        return data.getStringExtra(EXTRA_PATH);
    }
}
