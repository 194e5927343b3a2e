/*
 * Lets the user pick a video from the device media store. queryVideos fills videos and ids as
 * parallel lists, newest first, and skips rows whose path is empty or whose file no longer exists.
 * The grid shows the list at once, while loadThumbnails builds bitmaps on a background thread and
 * posts each one to the UI thread to refresh the adapter. The destroyed flag, set in onDestroy,
 * ends that loop and discards results that arrive late.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.album.VideoAdapter;
import com.elvatix.luck.paradisegolf.entity.Video;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机中选择一个视频（最新的在前）：点选后 RESULT_OK 返回，extra "videoPath" 为视频文件路径。
 * 缩略图在后台逐个生成。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_video_list)
public class VideoListActivity extends BaseActivity {

    @InjectView
    GridView mGridView;
    @InjectView
    TextView tv_nondata;

    /**
     * Kept index-aligned with ids, so ids.get(i) is the media id for videos.get(i).
     */
    private List<Video> videos = new ArrayList<Video>();
    /**
     * Holds -1 when the id column is missing, which tells the thumbnail loop to skip the media
     * store lookup.
     */
    private List<Long> ids = new ArrayList<Long>();
    private VideoAdapter adapter;
    /**
     * volatile because the UI thread writes it and the worker thread reads it.
     */
    private volatile boolean destroyed = false;

    @Override
    public void initView() {
        setTitle("选择视频");
        queryVideos();
        tv_nondata.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new VideoAdapter(mContext, videos);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("videoPath", videos.get(position).getVideoPath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The worker thread starts only when at least one video was found.
        if (!videos.isEmpty()) {
            loadThumbnails();
        }
    }

    private void queryVideos() {
        Cursor cursor = null;
        try {
            // Sorting by date added in descending order puts the newest videos first in the grid.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                // getColumnIndex returns -1 for a missing column, which both reads below handle.
                int idCol = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int dataCol = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = dataCol < 0 ? null : cursor.getString(dataCol);
                    // Rows whose path is empty or whose file has been deleted are skipped, so
                    // every entry points to an existing file.
                    if (Tools.isNull(path) || !new File(path).exists()) {
                        continue;
                    }
                    Video video = new Video();
                    video.setVideoPath(path);
                    videos.add(video);
                    ids.add(idCol < 0 ? -1L : cursor.getLong(idCol));
                }
            }
        } catch (SecurityException e) {
            // Without storage permission the query throws, the list stays empty and the no-data
            // text is shown.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after the exception.
                cursor.close();
            }
        }
    }

    private void loadThumbnails() {
        // The worker reads copies of both lists, so changes made on the UI thread cannot shift
        // indexes under it.
        final List<Video> list = new ArrayList<Video>(videos);
        final List<Long> idList = new ArrayList<Long>(ids);
        final ContentResolver resolver = getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size() && !destroyed; i++) {
                    final Video video = list.get(i);
                    Bitmap bitmap = null;
                    try {
                        long id = idList.get(i);
                        // Tries the media store's mini thumbnail first and falls back to decoding
                        // a frame from the file.
                        if (id >= 0) {
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                                    MediaStore.Video.Thumbnails.MINI_KIND, null);
                        }
                        if (bitmap == null) {
                            bitmap = ThumbnailUtils.createVideoThumbnail(video.getVideoPath(),
                                    MediaStore.Video.Thumbnails.MINI_KIND);
                        }
                    } catch (Exception e) {
                        // A failure on one video is logged, and the loop continues with the next.
                        e.printStackTrace();
                    }
                    // Videos with no thumbnail keep whatever the adapter shows by default.
                    if (bitmap == null) {
                        continue;
                    }
                    final Bitmap thumb = bitmap;
                    // The bitmap is set and the adapter refreshed on the UI thread, where the
                    // adapter reads them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again here because the posted runnable may run after the
                            // screen was destroyed.
                            if (!destroyed) {
                                video.setBitmap(thumb);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so the worker stops after its current video and ignores any results
        // still pending.
        destroyed = true;
        super.onDestroy();
    }
}
