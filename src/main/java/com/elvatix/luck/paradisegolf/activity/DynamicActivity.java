/*
 * Lets the user write a text post for a team, attach up to nine images and send both in one
 * multipart request. The grid shows the image paths in mDataList plus one extra cell past the end
 * that opens the multi-image picker. The picker's result replaces mDataList and the matching File
 * list mFleList, and the delete dialog removes the same index from both, so the two lists are kept
 * aligned. The right title button checks the text and calls publishDynamic, whose success callback
 * deletes the attached files, clears the grid and finishes with RESULT_OK. Touches outside a
 * focused EditText hide the soft keyboard.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.dialog.CustomAlertDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_conversation)
public class DynamicActivity extends BaseActivity {

    @InjectView
    EditText et_content;
    @InjectView
    GridView mGridView;

    /**
     * Image paths shown by the grid; the field is reassigned from picker results, so the adapter
     * must be handed the new list each time.
     */
    public List<String> mDataList = new ArrayList<String>();
    /**
     * Files for the selected images, at the same indices as mDataList; each is sent as a file
     * part, and it is deleted from storage after a successful post or when its image is removed.
     */
    public List<File> mFleList = new ArrayList<File>();
    private ImageAlbumAdapter mAdapter;

    private File f;
    private static final int REQUEST_IMAGE = 2;
    private boolean isUpload = false;
    private File[] file = new File[9];
    /**
     * Read from the launching intent and sent unchanged as the team_id parameter; getStringExtra
     * gives null when the extra is absent.
     */
    private String team_id = "";

    @Override
    public void initView() {

        setTitle("发布动态");
        setRightButtonResources("发布");
        team_id = getIntent().getStringExtra("team_id");
        mAdapter = new ImageAlbumAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position equal to the image count is the add tile: with three images,
                // positions 0 to 2 preview an image and position 3 opens the picker.
                if (position == getDataSize()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", "9");
                    intent.putExtra("select_count_mode", 1);
                    // The current paths and files go to the picker only when there is at least one
                    // image; the casts rely on the list objects being Serializable.
                    if (mDataList != null && mDataList.size() > 0) {
                        intent.putExtra("default_list", (Serializable) mDataList);
                        intent.putExtra("select_file_result", (Serializable) mFleList);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                } else {
                    // The preview screen receives the tapped index as "Id" and every path as
                    // "imgs".
                    Bundle bundle = new Bundle();
                    bundle.putInt("Id", position);
                    bundle.putSerializable("imgs", (Serializable) mDataList);
                    startAct(PreviewActivity.class, bundle);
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
                // Returning true consumes the long press, so onItemClick does not also fire for
                // it.
                return true;
            }
        });
    }

    /**
     * Cancelling the dialog does nothing; confirming removes image i from storage and from both
     * lists.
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

                // The file is fetched and deleted before the list entries are removed, since it is
                // found by the same index i.
                mFleList.get(i).delete();
                mDataList.remove(i);
                mFleList.remove(i);
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void backClick() {

        super.backClick();
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            finish();
    }

    @Override
    public void rightClick() {

        super.rightClick();
        // The text is trimmed first, so input of only spaces reaches Tools.isNull as an empty
        // string.
        String content = et_content.getText().toString().trim();
        if (!Tools.isNull(content)) {
            publishDynamic(content);
        } else {
            T.showToast(mContext, "请输入动态内容~");
        }
    }

    /**
     * Null-safe because mDataList can be set to null from a result intent that lacks the expected
     * extra.
     */
    private int getDataSize() {

        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * RESULT_OK takes the new selection from select_result, a cancel takes it from resultList, and
     * both read the files from select_file_result; the grid is refreshed for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mDataList = (List<String>) data.getSerializableExtra("select_result");
                    mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                    isUpload = true;
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    mDataList = (List<String>) data.getSerializableExtra("resultList");
                    mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                }
                if (mFleList.size() == 0) {
                    for (int i = 0; i < mFleList.size(); i++) {
                        mFleList.get(i).delete();
                    }
                }
            }
        }
        // The fields were reassigned to new list objects, so the adapter must be given the current
        // list; notifying alone would redraw the list it was built with.
        mAdapter.setmDataList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * On ACTION_DOWN the keyboard is hidden when the tap falls outside the focused EditText, and
     * the event then takes the normal dispatch path; other actions go to the window first and fall
     * back to onTouchEvent when nothing there handles them.
     */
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
     * True only when v is an EditText and the touch lies outside its rectangle in window
     * coordinates, with the edges counting as outside. Example: an EditText at top 200 with height
     * 150 spans 200 to 350, so a tap at y 500 gives true and a tap at y 250 gives false.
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
     * Shows the progress dialog, builds the parameters and file parts, and sends them; the
     * listener closes the dialog on success and on failure.
     */
    private void publishDynamic(final String content) {

        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {

                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // The reply is parsed as JSON and its status field, formatted as a string, decides
                // success; any other status shows the server's message as a toast.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showTips(R.mipmap.gou, "发布成功！", mContext);
                    ApplicationManager.finshImgActivity();
                    // Once the post is accepted the attached files are removed from storage.
                    for (int i = 0; i < mFleList.size(); i++) {
                        mFleList.get(i).delete();
                    }
                    mDataList.clear();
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
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("team_id", team_id);
        params.put("description", content);

        // Each file gets the key imgs0, imgs1 and so on in list order, and the LinkedHashMap keeps
        // that order.
        for (int i = 0; i < mFleList.size(); i++) {
            files.put("imgs" + i, mFleList.get(i));
        }
        controller.getData("https://www.golfteam.example/mobile/team/publishNewsAndroid ", params, files);
    }

    /**
     * Back clears the grid and finishes the activity directly; every other key goes to the default
     * handling.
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
