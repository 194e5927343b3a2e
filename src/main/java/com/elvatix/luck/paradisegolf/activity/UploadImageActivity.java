/*
 * Lets the user pick up to nine images and upload them to a team album. The grid shows the chosen
 * paths in mDataList plus an add tile past the end that opens the multi-image picker, and a long
 * press removes a path. The right title button starts the upload: each path is compressed into a
 * small JPEG copy, the copies are collected in mFleList and sent as file parts with the album and
 * team ids, and after success the copies are deleted and the activity finishes with RESULT_OK.
 * Touches outside a focused EditText hide the soft keyboard.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.album.ImageAlbumAdapter;
import com.elvatix.luck.paradisegolf.album.PictureUtil;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.dialog.CustomAlertDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_upload_image)
public class UploadImageActivity extends BaseActivity {

    @InjectView
    GridView mGridView;

    /**
     * Paths of the picked images; they are the sources for compression and are not deleted here.
     */
    public List<String> mDataList = new ArrayList<String>();
    /**
     * Compressed copies made during an upload, at the same indices as mDataList; emptied at the
     * start of each upload and after success.
     */
    public List<File> mFleList = new ArrayList<File>();
    private ImageAlbumAdapter mAdapter;

    private File f;
    private static final int REQUEST_IMAGE = 2;
    private boolean isUpload = false;
    /**
     * Nine slots, matching the picker's limit of nine; the upload loop writes slot i for each
     * path, so more than nine paths would throw ArrayIndexOutOfBoundsException.
     */
    private File[] file = new File[9];
    /**
     * Both ids come from the launching intent and are sent unchanged with the upload.
     */
    private String team_id, album_id;
    private String images = "";

    @Override
    public void initView() {

        setRightButtonResources("上传");
        team_id = getIntent().getStringExtra("team_id");
        album_id = getIntent().getStringExtra("album_id");
        String album_name = getIntent().getStringExtra("album_name");
        // Falls back to a fixed title when no album name was passed or Tools.isNull rejects it.
        if (!Tools.isNull(album_name)) {
            setTitle(album_name);
        } else {
            setTitle("相册");
        }
        mAdapter = new ImageAlbumAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the add tile reacts to a tap; with two images it is position 2, and tapping
                // an image does nothing.
                if (position == getDataSize()) {
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", "9");
                    intent.putExtra("select_count_mode", 1);
                    // Only the current paths go back to the picker, since the upload makes its own
                    // files from the paths.
                    if (mDataList != null && mDataList.size() > 0) {
                        intent.putExtra("default_list", (Serializable) mDataList);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {

                // the cell after the last image is the "add" tile
                if (mDataList != null && mDataList.size() > 0 && position < mDataList.size()) {
                    showDeleteDialog(position);
                }
                return true;
            }
        });
    }

    /**
     * Confirming removes only the path at i; no file exists for it yet, as copies are made during
     * upload.
     */
    private void showDeleteDialog(final int i) {

        new CustomAlertDialog(mContext).builder().setTitle("提示").setMsg("确定要删除此图片吗？").setCancelable(true)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDataList.remove(i);
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    public void backClick() {

        super.backClick();
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        finish();
    }

    public void rightClick() {

        // An empty selection still sends the request, just with no file parts.
        super.rightClick();
        uploadAlbumImgAndroid();
    }

    private int getDataSize() {

        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * RESULT_OK takes the new selection from select_result and a cancel takes it from resultList;
     * the adapter is then given the current list object, since the field may now point to a
     * different list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mDataList = (List<String>) data.getSerializableExtra("select_result");
                    isUpload = true;
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    mDataList = (List<String>) data.getSerializableExtra("resultList");
                }
            }
        }
        mAdapter.setmDataList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window
     * rectangle, edges counting as outside; with no EditText focused it returns false and the
     * keyboard is left alone.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Shows the progress dialog, compresses every selected path, and posts the parameters plus one
     * file part per copy; the listener closes the dialog on both outcomes.
     */
    private void uploadAlbumImgAndroid() {

        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {

                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showTips(R.mipmap.gou, "发布成功！", mContext);
                    ApplicationManager.finshImgActivity();
                    // After success the compressed copies are deleted and both lists are emptied
                    // before finishing.
                    for (int i = 0; i < mFleList.size(); i++) {
                        mFleList.get(i).delete();
                    }
                    mDataList.clear();
                    mFleList.clear();
                    mAdapter.notifyDataSetChanged();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {

                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        params.put("authToken", sp.getString("token", ""));
        params.put("album_id", album_id);
        params.put("team_id", team_id);
        // Clearing first makes index i of mFleList match index i of mDataList, which files.put
        // relies on; stale entries from an earlier attempt would make get(i) return the wrong
        // file.
        mFleList.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            String path = mDataList.get(i);
            f = compress(path);
            // A single failed compression closes the dialog, shows a toast and returns before the
            // request is sent.
            if (f == null) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "图片处理失败");
                return;
            }
            mFleList.add(f);
            file[i] = f;
            // Keys run imgs0, imgs1 and so on in selection order, and the LinkedHashMap keeps that
            // order.
            files.put("imgs" + i, mFleList.get(i));
        }

        controller.getData("https://www.golfteam.example/mobile/team/uploadAlbumImgAndroid", params, files);
    }

    /**
     * Decodes a reduced bitmap with PictureUtil.getSmallBitmap, writes it as JPEG into the album
     * directory under "small_" plus the source file name, and returns that file, or null after an
     * IOException. Example: a path ending in a.jpg yields small_a.jpg in the album directory; two
     * sources with the same name write to the same copy.
     */
    private File compress(String path) {

        File f = new File(path);
        File copyFile = null;
        try {
            Bitmap bm = PictureUtil.getSmallBitmap(path);
            FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_" + f.getName()));
            try {
                // Quality 60 on the 0 to 100 JPEG scale; the finally block closes the stream even
                // when writing fails.
                bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // Rebuilds the same path written above, so the returned File names the copy and not
            // the original.
            String tempPath = PictureUtil.getAlbumDir() + "/small_" + f.getName();
            copyFile = new File(tempPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyFile;
    }

    /**
     * Back clears the grid and finishes directly; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                finish();
                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

}
