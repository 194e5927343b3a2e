/*
 * Runs the screen for composing a topic: text plus pictures chosen in a multi-image selector and
 * shown in a grid. Two index-aligned lists hold the chosen pictures: mDataList holds the paths the
 * grid shows, and mFleList holds the matching files that get uploaded and later deleted. The
 * selector result replaces both lists and repoints the adapter. The right button checks the text,
 * then posts uid, token, title and each file through BaseGetDataController. On success it deletes
 * the local files and closes the screen. A touch outside the focused text field hides the soft
 * keyboard.
 */
package com.elvatix.luck.paradisegolf.activity;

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
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 创建话题页
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_conversation)
public class ConversationActivity extends BaseActivity {

    /*选择的图片*/
    public List<String> mDataList = new ArrayList<>();
    /**
     * Entry i here is the same picture as entry i in mDataList, so every removal must hit both
     * lists at the same index.
     */
    public List<File> mFleList = new ArrayList<>();
    /**
     * Request code for the selector; onActivityResult only reads extras when this code comes back.
     */
    private static final int REQUEST_IMAGE = 2;
    private ImageAlbumAdapter mAdapter;
    @InjectView
    GridView mGridView;

    @InjectView
    EditText et_content;
    private boolean isUpload = false;
    private File tempFile;
    private File[] file = new File[9];

    @Override
    public void initView() {
        setTitle("创建话题");
        setRightButtonResources("发布");
        // The adapter is built on the current mDataList object, so onActivityResult must hand it
        // the new list after replacing that object.
        mAdapter = new ImageAlbumAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last picture opens the selector. With 3 pictures,
                // positions 0 to 2 open the preview and position 3 opens the picker.
                if (position == getDataSize()) {
                    //创建一个InputMethodManager实例
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //强制隐藏键盘
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);

                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", "9");
                    intent.putExtra("select_count_mode", 1);
                    // Earlier picks are sent along so the selector starts with them marked; on an
                    // empty list no defaults are sent.
                    if (mDataList != null && mDataList.size() > 0) {
                        intent.putExtra("default_list", (Serializable) mDataList);
                        intent.putExtra("select_file_result", (Serializable) mFleList);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                } else {
                    // The preview gets the tapped index as "Id" and the whole path list, so it can
                    // page through every picture.
                    Bundle bundle = new Bundle();
                    bundle.putInt("Id", position);
                    bundle.putSerializable("imgs", (Serializable) mDataList);
                    startAct(PreviewActivity.class, bundle);
                }
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The bound check keeps a long press on the add cell from opening the dialog.
                // Returning true consumes the press, so the click listener does not also fire.
                if (mDataList != null && i < mDataList.size()) {
                    showDeleteDialog(i);
                }
                return true;
            }
        });
    }

    private void showDeleteDialog(final int i) {
        new CustomAlertDialog(mContext).builder().setTitle("提示").setMsg("确定要删除此图片吗？").setCancelable(true)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is deleted before either list drops entry i, because get(i) needs the
                // entry to still be there. Both lists then lose the same index and stay aligned.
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
        // The list is cleared and the grid refreshed before finish, so the adapter shows no stale
        // pictures.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void rightClick() {
        super.rightClick();
        String content = et_content.getText().toString().trim();
        // The text is trimmed first, so leading and trailing spaces do not count as content.
        if (!Tools.isNull(content)) {
            publishDynamic(content);
        } else {
            T.showToast(mContext, "请输入话题内容~");
        }
    }

    private int getDataSize() {
        // Null-safe count used to find the add cell's position.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // On RESULT_OK both lists are replaced outright by the selector's result, not
                    // merged with the old picks.
                    mDataList = (List<String>) data.getSerializableExtra("select_result");
                    mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                    isUpload = true;
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    // On cancel the selector still returns its current path list, under the key
                    // "resultList" instead of "select_result".
                    mDataList = (List<String>) data.getSerializableExtra("resultList");
                    mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                    if (mFleList.size() == 0) {
                        for (int i = 0; i < mFleList.size(); i++) {
                            mFleList.get(i).delete();
                        }
                    }
                }
            }
        }
        // Runs for any request code and result, pointing the adapter at whatever list mDataList
        // now refers to.
        mAdapter.setmDataList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked: the keyboard hides when the press lands outside the focused
        // field, then the event goes on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle;
     * null or other views give false. Comparisons are strict, so the edges count as outside. For a
     * field at left 40 and width 600, x = 700 gives true.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void publishDynamic(String content) {
        // SHOW_DIALOG goes out before the request, and CLOSE_DIALOG is sent on every reply, success or
        // failure.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController dataController = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Only a status equal to HttpUtil.SUCCEED counts as published; any other status
                // shows the server's MSG text.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "发布成功！");
                    ApplicationManager.finshImgActivity();
                    // After a successful upload the local picture files are no longer needed, so
                    // each one is deleted before the list is cleared and the screen closes.
                    for (int i = 0; i < mFleList.size(); i++) {
                        mFleList.get(i).delete();
                    }
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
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
        // LinkedHashMap keeps insertion order, so fields and files go out in the order they are
        // put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        LinkedHashMap<String, File> files = new LinkedHashMap<>();
        // uid and token come from the shared preferences, and each falls back to an empty string
        // when missing.
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("title", content);
        for (int i = 0; i < mFleList.size(); i++) {
            // Each file gets an indexed key. Three pictures give the keys imgs0, imgs1 and imgs2.
            files.put("imgs" + i, mFleList.get(i));
        }

        dataController.getData("https://www.golfapp.example/mobile/user/publishDynamicForApp", params, files);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back clears the pictures and closes the screen itself, returning false; every other
            // key gets the default handling.
            case KeyEvent.KEYCODE_BACK:
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
