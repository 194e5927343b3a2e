/*
 * Provides the base for screens that sit inside the shared activity_base title-bar layout. The
 * injection framework runs init, which sets mContext, opens the "userInfo" preferences and creates
 * two progress dialogs. It then calls the subclass's initView and creates gson afterwards, so gson
 * is still null inside initView. Clicks on left_back and fl_right go through onclick to the
 * backClick and rightClick hooks. ac_mHandler and uc_mHandler show and hide the dialogs on
 * SHOW_DIALOG and CLOSE_DIALOG messages. The photo helpers start capture, pick and crop activities
 * tagged with the REQUEST_ codes.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;

import java.io.File;

@InjectPLayer(R.layout.activity_base)
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Set to this in init; it stays null until then, so helpers such as showToast and
     * startAct(Class) need init to have run.
     */
    public Context mContext;
    public SharedPreferences sp;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onclick"))
    ImageButton left_back;
    @InjectView
    TextView tv_right;
    @InjectView
    TextView tv_title;
    /**
     * fl_title is bound to onclick as well, but onclick has no case for its id, so clicks on it
     * are ignored.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onclick")})
    FrameLayout fl_right;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onclick")})
    FrameLayout fl_title;
    public Gson gson;
    public int page = 1;
    // 显示进度条
    public static final int SHOW_DIALOG = 0;
    // 关闭进度条
    public static final int CLOSE_DIALOG = 1;
    /**
     * dialog is driven by ac_mHandler for ordinary requests, and upload_dialog by uc_mHandler for
     * uploads.
     */
    private ShowProgressDialog dialog;
    private ShowProgressDialog upload_dialog;

    /**
     * 手机相册拍摄的图片ID请求
     */
    protected static final int REQUEST_CAPTURE = 0;
    /**
     * 手机相册选取图片请求
     */
    protected static final int REQUEST_SELECT = REQUEST_CAPTURE + 1;
    /**
     * 图片裁剪请求
     */
    protected static final int REQUEST_CROP = 3;
    /**
     * 存放图片的URI对象
     */
    protected Uri mImageCaptureUri;

    @InjectInit
    private void init() {
        mContext = this;
        // Private preferences file shared by all screens under the name "userInfo".
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // 给dialog 赋值 不管请求的页面
        dialog = getProDialog();
        // 给upload_dialog 赋值 不管的上传的页面
        upload_dialog = getUploadProDialog();
        // 执行子view
        initView();
        // 定义gson
        gson = new Gson();
    }

    /**
     * 进度条
     */
    private ShowProgressDialog getProDialog() {
        final ShowProgressDialog dialog = new ShowProgressDialog(this,
                getString(R.string.progress_msg));
        return dialog;
    }

    /**
     * 上传进度条
     */
    private ShowProgressDialog getUploadProDialog() {
        final ShowProgressDialog dialog = new ShowProgressDialog(this,
                "正在上传，请稍候...");
        return dialog;
    }

    /**
     * Called from init after both dialogs exist, so a subclass can post SHOW_DIALOG from here.
     */
    public abstract void initView();

    /**
     * No-op hook reached from onclick when fl_right is tapped; leftClick is never called from
     * onclick.
     */
    public void rightClick() {

    }

    public void leftClick() {

    }

    /**
     * Called for left_back; subclasses override it to do something other than finish.
     */
    public void backClick() {
        this.finish();
    }

    @Override
    public void setTitle(CharSequence text) {
        tv_title.setText(text);
    }

    /**
     * Both overloads make fl_right visible first; this one sets an image background, the String
     * one sets text.
     */
    public void setRightButtonResources(int resources) {
        setRightVisible();
        tv_right.setBackgroundResource(resources);
    }

    public void setTitleGone() {
        fl_title.setVisibility(View.GONE);
    }

    public void setTitleVisible() {
        fl_title.setVisibility(View.VISIBLE);
    }

    public void setRightButtonResources(String text) {
        setRightVisible();
        tv_right.setText(text);
    }

    public void setRightVisible() {
        fl_right.setVisibility(View.VISIBLE);
    }

    /**
     * Created during construction on the main thread, so its messages are handled there. The
     * isFinishing check avoids showing or dismissing a dialog on a closing activity, and the
     * isShowing checks make repeated SHOW or CLOSE messages harmless.
     */
    public Handler ac_mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 当调用显示dialog的时 执行此方法
                case SHOW_DIALOG:
                    if (!((Activity) mContext).isFinishing() && null != mContext) {
                        // 判断是否有dialog的窗口
                        if (dialog != null) {
                            // 如果当前的dialog没有展示的在展示
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }
                    break;
                // 当调用关闭dialog的时 执行此方法
                case CLOSE_DIALOG:
                    if (!((Activity) mContext).isFinishing() && null != mContext) {
                        // 判断是否有dialog的窗口
                        if (null != dialog) {
                            // 如果当前的dialog展示按那么关闭
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Same show and hide logic for the upload dialog, guarded only by the null checks.
     */
    public Handler uc_mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    if (null != mContext) {
                        if (upload_dialog != null) {
                            if (!upload_dialog.isShowing()) {
                                upload_dialog.show();
                            }
                        }
                    }
                    break;
                case CLOSE_DIALOG:
                    if (null != mContext) {
                        if (null != upload_dialog) {
                            if (upload_dialog.isShowing()) {
                                upload_dialog.dismiss();
                            }
                        }
                    }
                    break;
            }
        }
    };

    // 拍摄照片
    protected void takePhoto() {
        // The photo goes to a file in external storage named with the current time in
        // milliseconds, so each capture gets a new name. Its Uri is kept in mImageCaptureUri for
        // use when the result comes back.
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        mImageCaptureUri = Uri.fromFile(new File(
                Environment.getExternalStorageDirectory(),
                "tmp_contact_" + String.valueOf(System.currentTimeMillis())
                        + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            showToast("未找到可用的相机应用");
        }
    }

    // 图片选择
    protected void selectPhoto() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery
                .setAction("android.intent.action.PICK");
        startActivityForResult(intentFromGallery, REQUEST_SELECT);
    }

    /**
     * 裁剪图片
     *
     * @param imageUri 要裁剪的图片所在的uri
     */
    protected void cropImage(Uri imageUri) {
        // Requests a square (1:1) crop scaled to 200 by 200 pixels, with the bitmap returned in
        // the result data under REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Routes title-bar clicks by view id to the overridable hooks.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                // 左边点击事件
                backClick();
                break;
            case R.id.fl_right:
                rightClick();
                break;
        }
    }

    public void startAct(Class clz) {
        Intent intent = new Intent(mContext, clz);
        startActivity(intent);
    }

    public void startAct(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * finish runs after startActivity, so the current screen leaves the back stack once the new
     * one opens.
     */
    public void startFinishAct(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

}
