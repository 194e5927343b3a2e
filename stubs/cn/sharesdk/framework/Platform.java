// Stand-in for the ShareSDK sharing/sign-in SDK, written from this app's callers.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * A share/sign-in platform. This device has no WeChat client, so every share ends in
 * {@link PlatformActionListener#onError}, posted to the main thread, and no account is ever
 * authorized.
 */
public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    /** The action code reported for a share. */
    static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    protected Platform() {
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shares the params. The WeChat client is not installed, so the listener (if any) gets onError
     * with a Throwable saying so, later on the main thread.
     */
    public void share(ShareParams params) {
        fail(ACTION_SHARE, "cannot share " + params.describe());
    }

    /** Asks for the user's profile (WeChat sign-in): fails as {@link #share} does. */
    public void showUser(String account) {
        fail(ACTION_USER_INFOR, "cannot sign in");
    }

    private void fail(final int action, String what) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final Throwable error = new IllegalStateException(
                "WeChat is not installed: " + what + " with " + getName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, error);
            }
        });
    }

    /**
     * Forgets the stored authorization. Without a WeChat client no authorization is ever stored,
     * so there is nothing to clear.
     */
    public void removeAccount() {
    }

    /** What to share. The last setShareType wins. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private Bitmap imageData;
        private String url;
        private int shareType = SHARE_TEXT;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        String describe() {
            StringBuilder sb = new StringBuilder(shareType == SHARE_WEBPAGE ? "webpage" : "text");
            sb.append(" \"").append(title).append("\"");
            if (url != null) {
                sb.append(" <").append(url).append('>');
            }
            if (text != null) {
                sb.append(" (").append(text.length()).append(" chars of text)");
            }
            if (imageData != null) {
                sb.append(" with an image");
            } else if (imageUrl != null) {
                sb.append(" with image ").append(imageUrl);
            }
            return sb.toString();
        }
    }
}
