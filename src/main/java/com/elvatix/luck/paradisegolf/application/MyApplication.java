/*
 * Holds process-wide setup and shared state. onCreate stores the instance, reads the screen size
 * and configures the Universal Image Loader that the adapters use through getOptions. getInstance
 * returns null until onCreate has run. The location fields are public statics that any class can
 * read or write, with no locking.
 */
package com.elvatix.luck.paradisegolf.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.android.pc.ioc.app.Ioc;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用入口：屏幕尺寸、定位结果、图片加载器的全局配置。
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** 屏幕宽高（像素），onCreate 时读取 */
    public static int screenWidth;
    public static int screenHeight;

    /** 最近一次定位的纬度、经度和地址（MainActivity / NearbyActivity 的定位回调写入） */
    public static double lat;
    /**
     * Latitude and longitude stay 0.0 until first written.
     */
    public static double lng;
    public static String address = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read once at start-up, so these values don't follow later rotation.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        initImageLoader();
        Ioc.init(this);
    }

    private void initImageLoader() {
        // Prevents the shared ImageLoader from being configured a second time in the same process.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The memory cache is an eighth of the heap limit, capped at 16 MB: a 64 MB heap gives 8
        // MB, and a 256 MB heap gives 16 MB.
        int memoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024);
        // Uses three low-priority download threads. LIFO order loads the most recently requested
        // images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                // 图片与接口走同一个服务器设置（paradise.server）
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Every network image URL passes through BaseGetDataController.resolveUrl
                        // before the download starts.
                        return super.getStreamFromNetwork(BaseGetDataController.resolveUrl(imageUri), extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 图片显示选项：加载中、地址为空、加载失败时都显示给定的图片。
     *
     * @param imageRes 占位图资源 id
     */
    public DisplayImageOptions getOptions(int imageRes) {
        // Builds a new options object on each call. RGB_565 halves bitmap memory compared with
        // ARGB_8888 by dropping alpha, and considerExifParams turns photos upright.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(imageRes)
                .showImageForEmptyUri(imageRes)
                .showImageOnFail(imageRes)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** 默认占位图的显示选项（头像等） */
    public DisplayImageOptions getOptions() {
        return getOptions(R.mipmap.back_1b1);
    }
}
