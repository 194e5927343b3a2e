/*
 * Splash screen: after 2 seconds it fades in an image view, using a cached picture if one is
 * found, and 1 second later it opens the next screen and closes itself. The picture's file name
 * comes from ACache under "path" and is looked up in the "paradise" folder of external storage.
 * The "isFirstRun" flag in the "isPosition" preferences picks MainActivity or WecomeActivity as
 * the next screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.ACache;

import java.io.File;
import java.io.FileInputStream;

/**
 * 加载页面
 */
public class LoadingActivity extends Activity {
    private ImageView iv_image;
    private ACache aCache;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_loading, null);
        setContentView(view);
        sp = getSharedPreferences("isPosition", Activity.MODE_PRIVATE);
        iv_image = (ImageView) findViewById(R.id.iv_image);

        aCache = ACache.get(this);
        final String path = aCache.getAsString("path");
        // Whether the file exists is checked once, before the 2-second delay, and the result is
        // captured for the delayed runnable.
        final boolean isExists = fileIsExists(path);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isExists) {
                    File sdcardDir = Environment.getExternalStorageDirectory();
                    String sdcard_path = sdcardDir.getPath() + "/paradise";
                    Bitmap loacalBitmap = null;
                    // The path is built the same way fileIsExists builds it, so the file just
                    // checked is the one decoded.
                    loacalBitmap = getLoacalBitmap(sdcard_path + "/" + path); //从本地取图片
                    startAnimActivity(loacalBitmap);
                } else {
                    startAnimActivity(null);
                }
            }
        }, 2000);

    }

    /**
     * 加载本地图片
     */
    public Bitmap getLoacalBitmap(String url) {
        // Returns null when the file can't be opened or its bytes can't be decoded. The stream is
        // closed in finally whether or not decoding worked.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bitmap;
    }

    private void startAnimActivity(Bitmap bitmap) {
        // Fades the image view from fully transparent to opaque over 500 ms.
        AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
        iv_image.startAnimation(mShowAction);
        mShowAction.setDuration(500);
        // With no cached picture, the image from the layout stays in place.
        if (bitmap != null) {
            iv_image.setImageBitmap(bitmap);
        }
        iv_image.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing flag reads as false, so a device without the flag goes to
                // WecomeActivity.
                boolean isFirstRun = sp.getBoolean("isFirstRun", false);
                if (isFirstRun) {
                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                } else {
                    Intent intent = new Intent(LoadingActivity.this, WecomeActivity.class);
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // Finishing after the transition means Back from the next screen doesn't return to
                // the splash.
                finish();
            }
        }, 1000);
    }


    /**
     * Returns true only when "paradise/<strFile>" exists under external storage; any exception
     * while checking counts as missing.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/paradise";
            File f = new File(path + "/" + strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
