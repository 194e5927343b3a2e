/*
 * Lets the user pick gallery images, or take a photo, and returns each chosen path together with a
 * compressed copy for upload. initView reads the launch extras, stores a cancel result that holds
 * the original selection, queries MediaStore and fills the grid. Taps go to takePicture or toggle,
 * which edit the selected list and the ImageItem flags the adapter draws from. done copies the
 * selection, builds the file list on a background thread and finishes with RESULT_OK; it is
 * reached from the right button, from a single-mode tap or from a photo taken in single mode.
 * defaultList and defaultFiles are read as parallel lists matched by index, so a previous
 * compressed file can be reused.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.album.CustomConstants;
import com.elvatix.luck.paradisegolf.album.ImageItem;
import com.elvatix.luck.paradisegolf.album.PictureUtil;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选图（多选或单选），可拍照。
 * 传入：show_camera（是否显示拍照格），max_select_count（最多几张，字符串或整数），
 * select_count_mode（1 多选，0 单选），default_list（已选的图片路径），
 * select_file_result（与已选路径一一对应的压缩文件）。
 * 完成时 RESULT_OK：select_result（所选图片路径）和 select_file_result（对应的上传用压缩文件，
 * 顺序一致）；返回键 RESULT_CANCELED：resultList 与 select_file_result 为传入时的选择，不变。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_multi_image_selector)
public class MultiImageSelectorActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    private static final int REQUEST_CAMERA = 100;

    @InjectView
    GridView mGridView;
    @InjectView
    TextView tv_nondata;

    /**
     * Gallery entries in display order; the adapter holds this same list, so onActivityResult can
     * insert a photo and then notify.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    /** 已选图片路径，按选择顺序 */
    private ArrayList<String> selected = new ArrayList<String>();
    /**
     * Selection passed in by the caller; it is never edited, so the cancel result and the reuse
     * lookup in done both see the original order.
     */
    private ArrayList<String> defaultList = new ArrayList<String>();
    /**
     * Compressed files parallel to defaultList: entry k belongs to path k.
     */
    private ArrayList<File> defaultFiles = new ArrayList<File>();

    private ImageGridAdapter adapter;
    private boolean showCamera;
    private boolean multi;
    /**
     * Upper bound on selected.size() in multi mode; after initView it is never below 1.
     */
    private int max;
    /**
     * Output file of the camera request in flight; null when no request is pending.
     */
    private File cameraFile;
    /**
     * Set once done starts, so further taps cannot launch a second compression thread.
     */
    private boolean working = false;

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        ApplicationManager.addImgActivity(this);
        setTitle("选择图片");
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra("show_camera", false);
        multi = intent.getIntExtra("select_count_mode", 1) == 1;
        // Read as a raw object because callers may send the limit as a string or an int;
        // Tools.formatNumInt turns either into a number.
        Object count = intent.getExtras() == null ? null : intent.getExtras().get("max_select_count");
        max = Tools.formatNumInt(count);
        // A parsed limit of zero or below falls back to CustomConstants.MAX_IMAGE_SIZE.
        if (max <= 0) {
            max = CustomConstants.MAX_IMAGE_SIZE;
        }
        List<String> dl = (List<String>) intent.getSerializableExtra("default_list");
        if (dl != null) {
            defaultList.addAll(dl);
        }
        List<File> df = (List<File>) intent.getSerializableExtra("select_file_result");
        if (df != null) {
            defaultFiles.addAll(df);
        }
        // Earlier picks start out selected and count toward max, including any that the gallery
        // query does not return.
        selected.addAll(defaultList);

        // 任何方式离开（返回键、标题栏返回）都把原来的选择原样带回
        Intent cancel = new Intent();
        cancel.putExtra("resultList", new ArrayList<String>(defaultList));
        cancel.putExtra("select_file_result", new ArrayList<File>(defaultFiles));
        // RESULT_CANCELED is stored up front so any exit returns the original selection; done
        // later replaces it with RESULT_OK. The path list here uses the key "resultList", while
        // done uses "select_result".
        setResult(RESULT_CANCELED, cancel);

        items = queryImages(mContext);
        for (ImageItem item : items) {
            // Gallery cells are marked by exact path match against the selection.
            item.isSelected = selected.contains(item.sourcePath);
        }
        // The empty text appears only when there are no images and no camera cell to show.
        tv_nondata.setVisibility(items.isEmpty() && !showCamera ? View.VISIBLE : View.GONE);
        adapter = new ImageGridAdapter(mContext, items, showCamera, multi);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell, grid position 0 is the camera and gallery entries are
                // shifted by one; adapter.getItem undoes that shift.
                if (showCamera && position == 0) {
                    takePicture();
                } else {
                    ImageItem item = (ImageItem) adapter.getItem(position);
                    toggle(item);
                }
            }
        });
        // Single mode has no counter, because a tap finishes at once.
        if (multi) {
            showCount();
        }
    }

    private void showCount() {
        // Example: 2 picked with max 9 shows "完成(2/9)".
        setRightButtonResources("完成(" + selected.size() + "/" + max + ")");
    }

    private void toggle(ImageItem item) {
        // Single mode replaces any previous pick, including ones passed in, and finishes
        // immediately.
        if (!multi) {
            selected.clear();
            selected.add(item.sourcePath);
            done();
            return;
        }
        if (item.isSelected) {
            item.isSelected = false;
            selected.remove(item.sourcePath);
        } else {
            // At the limit, selecting is refused with a toast, but deselecting always works.
            // Example: with max 3 and 3 picked, tapping a fourth image changes nothing.
            if (selected.size() >= max) {
                T.showToast(mContext, "最多只能选择" + max + "张图片~");
                return;
            }
            item.isSelected = true;
            selected.add(item.sourcePath);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void takePicture() {
        // Checked before launching, so a photo taken in multi mode always fits when toggle adds
        // it.
        if (multi && selected.size() >= max) {
            T.showToast(mContext, "最多只能选择" + max + "张图片~");
            return;
        }
        // Timestamped name in the album directory; EXTRA_OUTPUT makes the camera write the full
        // image to this file.
        cameraFile = new File(PictureUtil.getAlbumDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            T.showToast(mContext, "没有可用的相机~");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // The photo counts only when the camera reported OK and the file exists with data; any
            // other outcome deletes the reserved file.
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                ImageItem item = new ImageItem();
                item.sourcePath = cameraFile.getAbsolutePath();
                // Inserted at the front to match the newest-first order of the query, which places
                // it right after the camera cell.
                items.add(0, item);
                tv_nondata.setVisibility(View.GONE);
                // Selects the new photo; in single mode this calls done and the activity finishes.
                toggle(item);
                adapter.notifyDataSetChanged();
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
            // Cleared so a later result cannot pick up this file again.
            cameraFile = null;
        }
    }

    @Override
    public void rightClick() {
        super.rightClick();
        done();
    }

    /**
     * 为所选图片准备上传用的压缩文件（已有的沿用），在后台进行，完成后带结果返回。
     */
    private void done() {
        if (working) {
            return;
        }
        working = true;
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        // Snapshot of the selection, so the worker thread never reads the list that the UI thread
        // edits.
        final ArrayList<String> paths = new ArrayList<String>(selected);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> resultPaths = new ArrayList<String>();
                final ArrayList<File> resultFiles = new ArrayList<File>();
                List<File> kept = new ArrayList<File>();
                for (String path : paths) {
                    File f = null;
                    // A path found in the original selection reuses the compressed file at the
                    // same index, provided that file still exists on disk.
                    int k = defaultList.indexOf(path);
                    if (k >= 0 && k < defaultFiles.size()) {
                        File old = defaultFiles.get(k);
                        if (old != null && old.exists()) {
                            f = old;
                            kept.add(old);
                        }
                    }
                    if (f == null) {
                        // New picks, or picks whose old file is gone, are compressed now. A null
                        // result drops the path from both result lists, which keeps them aligned.
                        f = compress(path);
                    }
                    if (f != null) {
                        resultPaths.add(path);
                        resultFiles.add(f);
                    }
                }
                // 不再选用的旧压缩文件删掉
                for (File old : defaultFiles) {
                    // File.equals compares paths. Example: original [a,b] with [fa,fb] and
                    // selection [b,c] gives b reusing fb and c a new file; fa is deleted and the
                    // result is [b,c] with [fb,new].
                    if (old != null && !kept.contains(old)) {
                        old.delete();
                    }
                }
                // The dialog, toast, setResult and finish calls must run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        // Fewer results than selected paths means some images could not be decoded
                        // or written.
                        if (resultPaths.size() < paths.size()) {
                            T.showToast(mContext, "有图片无法读取，已跳过~");
                        }
                        Intent data = new Intent();
                        // ArrayList is Serializable, so both lists travel as extras.
                        data.putExtra("select_result", (Serializable) resultPaths);
                        data.putExtra("select_file_result", (Serializable) resultFiles);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * 压缩一张图片到相册目录，返回压缩后的文件；读不出图片时返回 null。
     */
    static File compress(String path) {
        // Returns null, without creating any file, when the image cannot be decoded.
        Bitmap bm = PictureUtil.getSmallBitmap(path);
        if (bm == null) {
            return null;
        }
        // The prefix plus nanoTime keeps names unique even when the same source is compressed
        // twice.
        File out = new File(PictureUtil.getAlbumDir(), "small_" + System.nanoTime() + "_" + new File(path).getName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // Written as JPEG at quality 60.
            bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed, so only complete outputs are ever returned.
            out.delete();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on both paths after the return value is chosen; the bitmap is not used
            // afterwards.
            bm.recycle();
        }
    }

    /**
     * 手机相册里的图片，最新的在前（文件已不存在的跳过）。
     */
    static List<ImageItem> queryImages(Context context) {
        List<ImageItem> list = new ArrayList<ImageItem>();
        Cursor cursor = null;
        try {
            // Asks only for the id and path columns, newest first by DATE_ADDED.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    // A missing column gives index -1; such rows get a null path and are skipped.
                    String path = dataCol < 0 ? null : cursor.getString(dataCol);
                    // Rows whose file no longer exists are skipped.
                    if (Tools.isNull(path) || !new File(path).exists()) {
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = idCol < 0 ? "" : cursor.getString(idCol);
                    item.sourcePath = path;
                    list.add(item);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed on every path, including after an exception.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 相册格子：可选的拍照格在最前，图片格右上角为勾选标记（showCheck 时）。
     */
    static class ImageGridAdapter extends BaseAdapter {
        private final Context context;
        private final List<ImageItem> list;
        private final boolean showCamera;
        private final boolean showCheck;
        private final int size;

        ImageGridAdapter(Context context, List<ImageItem> list, boolean showCamera, boolean showCheck) {
            this.context = context;
            this.list = list;
            this.showCamera = showCamera;
            this.showCheck = showCheck;
            // Cell height is one third of the screen width; WRAP_CONTENT is used when the width is
            // not known.
            this.size = MyApplication.screenWidth > 0 ? MyApplication.screenWidth / 3
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getCount() {
            // One extra cell is counted for the camera.
            return list.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            if (showCamera) {
                // Null marks the camera cell, and getView relies on that.
                return position == 0 ? null : list.get(position - 1);
            }
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_selector, parent, false);
                // The fixed height is set only on newly inflated views; recycled views keep it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                holder = new Holder();
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.tv_camera = (TextView) convertView.findViewById(R.id.tv_camera);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImageItem item = (ImageItem) getItem(position);
            if (item == null) {
                holder.tv_camera.setVisibility(View.VISIBLE);
                holder.iv_check.setVisibility(View.GONE);
                // Cancels any pending load on a recycled view, so a late image cannot land in the
                // camera cell.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
                holder.iv_image.setImageDrawable(null);
            } else {
                holder.tv_camera.setVisibility(View.GONE);
                // showCheck is the activity's multi flag, so single mode shows no check marks.
                holder.iv_check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
                holder.iv_check.setImageResource(item.isSelected ? R.mipmap.selsel_1x : R.mipmap.defsel_1x);
                ImageLoader.getInstance().displayImage("file://" + item.sourcePath, holder.iv_image,
                        MyApplication.getInstance().getOptions(R.mipmap.default_error));
            }
            return convertView;
        }

        class Holder {
            ImageView iv_image;
            ImageView iv_check;
            TextView tv_camera;
        }
    }
}
