/*
 * Composes and publishes a post: text with emoji and @mentions, plus either up to nine images or
 * one video, or a repost of an existing post. initView reads the "type" extra to choose repost or
 * normal mode and fills the repost preview from the passed map. Picked images or videos come back
 * through onActivityResult, which uploads the files at once with uploadVideoImage and stores the
 * returned server paths in imgs, video_url and video_thumb. rightClick later joins those paths and
 * passes them with the text to publishDynamic. The input_type field carries the post kind ("1"
 * text/images, "2" repost, "3" video) from selection to the create request.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.sdk.result.EditorResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;
import com.elvatix.luck.paradisegolf.album.ImageAlbumAdapter2;
import com.elvatix.luck.paradisegolf.album.VideoAdapter;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.dialog.CustomAlertDialog;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.entity.Emoji;
import com.elvatix.luck.paradisegolf.entity.Video;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabAFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabBFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabDFragment;
import com.elvatix.luck.paradisegolf.fragment.NewestFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.Contant;
import com.elvatix.luck.paradisegolf.utils.FileUtils;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布动态
 *
 */
@InjectLayer(value = R.layout.activity_release, parent = R.id.rl_body_main)
public class ReleaseActivity extends BaseActivity implements EmojiTabBFragment.OnEmojiClickListener, EmojiTabAFragment.OnEmojiClickListener, EmojiTabDFragment.OnEmojiClickListener {
    /**
     * Request code for the multi-image picker, matched in onActivityResult; the other codes
     * handled there are 200 for the mention picker, 222 for the video list and
     * QUPAI_RECORD_REQUEST for the recorder.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Request code for the recorder page; passed to showRecordPage and compared in
     * onActivityResult.
     */
    private static int QUPAI_RECORD_REQUEST = 10001;
    @InjectView
    ImageView emoticonbutton;//表情按钮
    @InjectView
    LinearLayout ll_face_container;//表情内容
    @InjectView
    ImageView picture;//图片
    @InjectView
    ImageView iv_play, iv_image;
    @InjectView
    ImageView more_button;//更多
    @InjectView
    ImageView menu_keymap_emoticon;//键盘
    @InjectView
    RadioButton rab1, rab2, rab3, rab4;
    @InjectView
    RadioGroup rabs;
    @InjectView
    EditText et_content;
    @InjectView
    TextView tv_content;
    @InjectView
    ViewPager vPager;
    /**
     * Emoji page chosen by the radio group: rab1 maps to 0, rab2 to 1 and rab4 to 2; checking rab3
     * leaves it unchanged, so the pager stays on the previous page.
     */
    private int index = 0;
    /**
     * Set in initView before showKeyboard first uses it, so that order must be kept.
     */
    private InputMethodManager manager;
    @InjectView
    GridView mGridView, mGridView_video;
    @InjectView
    RelativeLayout rl_image;
    @InjectView
    LinearLayout ll_zf;
    /**
     * Grid adapter over mDataList; its list is swapped with setmDataList whenever the picker
     * returns a new list.
     */
    private ImageAlbumAdapter2 mAdapter;
    /**
     * Local paths of the picked images, shown in mGridView; index-aligned with mFleList, so a
     * deletion must remove the same index from both.
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * Picked video entries; both video result branches clear it before adding, so it holds at most
     * one entry.
     */
    private List<Video> mDataVideo = new ArrayList<>();

    /**
     * 选择好的图片文件集合
     */
    public List<File> mFleList = new ArrayList<File>();
    private boolean isUpload = false;
    /**
     * Nine slots, matching the max_select_count given to the picker; rebuilt by each image upload.
     */
    private File[] file = new File[9];
    /**
     * Local video file sent by the second upload step.
     */
    private File f;// 上传的视频文件
    /**
     * First frame of the chosen video saved as a file; sent by the third upload step after the
     * video itself succeeds.
     */
    private File thumbnailFile;// 视频首图
    private String videoPath = "";// 视频本地地址
    private String video_thumbnail = "";// 视频首图
    private VideoAdapter videoAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Post kind sent as the "type" parameter; set to "2" in repost mode, reset to "1" when the
     * image picker opens and set to "3" when a video comes back.
     */
    private String input_type = "1";// 1、图片和文字 2、转发文字 3、视频
    /**
     * Server path of the uploaded video, filled by upload step 2; rightClick counts a non-empty
     * value as post content.
     */
    private String video_url = "";// 视频链接
    /**
     * Server path of the uploaded video thumbnail, filled by upload step 3.
     */
    private String video_thumb = "";// 视频截图
    /**
     * Server paths returned by the image upload, in upload order; tempImages joins them for the
     * create request.
     */
    private List<String> imgs = new ArrayList<>();//图片地址
    /**
     * Value of the "type" extra; 1 switches the screen into repost mode.
     */
    private int type = 0;// type为1表示转发
    /**
     * The post being reposted, read from the "map" extra; it must contain "user", whose avatar is
     * the fallback preview image.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private List<HashMap<String, Object>> imgsMap = new ArrayList<>();
    /**
     * 转发 信息
     */
    private HashMap<String, Object> sns_data = new HashMap<>();
    /**
     * Id sent as sns_id; for a repost of a repost, initView replaces it with the inner post's id
     * so the new post points at that post.
     */
    private String sns_id = "";// 被转发的id
    /**
     * Written by the mention result branch with the current text plus the picked name.
     */
    private String content = "";// 被转发内容

    /**
     * Becomes true after the first message 200 is handled; from then on the handler no longer
     * rewrites the edit text.
     */
    private boolean isInput = false;

    /**
     * Receives message 200 posted from afterTextChanged. The rewrite runs from the message queue,
     * not inside the watcher; the setText it calls fires the watcher again, but the next message
     * finds isInput already true and does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if (!isInput) {//是不是第一次输入字符
                        //显示对应的emoji
                        String content = (String) msg.obj;
                        if (!Tools.isNull(content)) {
                            // A trailing colon gets a space appended before rendering, so "@Tom:"
                            // becomes "@Tom: ".
                            if (content.endsWith(":")) {
                                content = content + " ";
                            }
                        }
                        et_content.setText(WeiBoContentTextUtil.getWeiBoContentTemp(content, mContext, et_content));
                        // setText resets the selection, so the caret is moved back to the end of
                        // the new text.
                        et_content.setSelection(et_content.getText().length());
                    }
                    isInput = true;
                    break;
            }
        }
    };


    /**
     * Sets up repost or normal mode from the intent, wires the image and video grids, the text
     * watcher and the emoji tabs, then raises the keyboard.
     */
    @Override
    public void initView() {
        setRightButtonResources("发布");

        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            // 转发
            setTitle("转发");
            more_button.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            // Unchecked cast of the serialized post; a missing or empty map leaves the preview
            // area hidden but still sets repost mode below.
            map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
            if (map != null && map.size() > 0) {
                ll_zf.setVisibility(View.VISIBLE);
                // 取出被转发id、内容
                sns_id = Tools.formatString(map.get("sns_id"));// 转发父级id
                // Local type of the reposted post, shadowing the field: 0 and 1 show its first
                // image, 2 shows the post it reposted, 3 shows its video thumbnail.
                int type = Tools.formatNumInt(map.get("type"));
                String content = Tools.formatString(map.get("content"));// 说说内容
                HashMap<String, Object> user = (HashMap<String, Object>) map.get("user");
                // Avatar is the fallback preview whenever there is no image or video to show.
                String avatar = Tools.formatString(user.get("avatar"));// 头像
                sns_data = (HashMap<String, Object>) map.get("sns_data");
                if (!Tools.isNull(content)) {
                    tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(content, mContext, tv_content));
                } else {
                    tv_content.setText("");
                }
                rl_image.setVisibility(View.VISIBLE);
                switch (type) {
                    case 0:
                    case 1:// 图片
                        iv_play.setVisibility(View.GONE);
                        // The "imgs" entry is a list of maps, each with "path" and "width"; only
                        // the first one is shown.
                        imgsMap = (List<HashMap<String, Object>>) sns_data.get("imgs");
                        if (imgsMap != null && imgsMap.size() > 0) {
                            HashMap<String, Object> img = imgsMap.get(0);
                            String path = Tools.formatString(img.get("path"));
                            int width = Tools.formatNumInt(img.get("width"));// 宽
                            // A width of exactly 180 loads from the 180 thumbnail folder; any
                            // other width, including 0 when absent, loads from the 360 folder.
                            if (width == 180) {
                                ImageLoader.getInstance().displayImage("http://app.example/storage/web/thumb180/" + path, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                            } else {
                                ImageLoader.getInstance().displayImage("http://app.example/storage/web/thumb360/" + path, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                            }
                        } else {
                            // An avatar starting with "http" is used as a full address; otherwise
                            // it is prefixed with the server's source folder. With no avatar, the
                            // placeholder resource is shown.
                            if (!Tools.isNull(avatar)) {
                                if (avatar.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                } else {
                                    ImageLoader.getInstance().displayImage("http://app.example/storage/web/source/" + avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                }
                            } else {
                                iv_image.setImageResource(R.mipmap.back_1b1);
                            }
                        }
                        break;
                    case 2:// 转发
                        // For a repost of a repost, the preview and the target switch to the inner
                        // post: its id, its data and its own type replace the outer values.
                        HashMap<String, Object> retweeted = (HashMap<String, Object>) map.get("retweeted");
                        sns_id = Tools.formatString(retweeted.get("sns_id"));// 转发父级id
                        sns_data = (HashMap<String, Object>) retweeted.get("sns_data");// 父级动态数据
                        // Inner post type: 1 images, 3 video; any other value leaves iv_image as
                        // it was.
                        int reType = Tools.formatNumInt(retweeted.get("type"));// 1、普通 2、转发 3、视频
                        String re_content = Tools.formatString(retweeted.get("content"));// 说说内容
                        if (!Tools.isNull(re_content)) {
                            tv_content.setVisibility(View.VISIBLE);
                            tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(re_content, mContext, tv_content));
                            // Lets mention and link spans in the inner content react to touches.
                            tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
                        } else {
                            tv_content.setText("");
                            tv_content.setVisibility(View.GONE);
                        }
                        switch (reType) {
                            case 1:// 图片
                                iv_play.setVisibility(View.GONE);
                                imgsMap = (List<HashMap<String, Object>>) sns_data.get("imgs");
                                if (imgsMap != null && imgsMap.size() > 0) {
                                    HashMap<String, Object> img = imgsMap.get(0);
                                    String path = Tools.formatString(img.get("path"));
                                    // Unlike the outer case, the inner first image always loads
                                    // from the 180 thumbnail folder, whatever its width.
                                    ImageLoader.getInstance().displayImage("http://app.example/storage/web/thumb180/" + path, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                } else {
                                    if (!Tools.isNull(avatar)) {
                                        if (avatar.startsWith("http")) {
                                            ImageLoader.getInstance().displayImage(avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                        } else {
                                            ImageLoader.getInstance().displayImage("http://app.example/storage/web/source/" + avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                        }
                                    } else {
                                        iv_image.setImageResource(R.mipmap.back_1b1);
                                    }
                                }
                                break;
                            case 3:// 视频
                                // A non-empty "video" map shows the play icon over its thumbnail;
                                // otherwise the avatar fallback is used and the icon hidden.
                                HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
                                if (video != null && video.size() > 0) {
                                    iv_play.setVisibility(View.VISIBLE);
                                    String video_thumb = Tools.formatString(video.get("video_thumb"));
                                    if (!Tools.isNull(video_thumb)) {
                                        ImageLoader.getInstance().displayImage("http://app.example/storage/web/source/" + video_thumb, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                    }
                                } else {
                                    iv_play.setVisibility(View.GONE);
                                    if (!Tools.isNull(avatar)) {
                                        if (avatar.startsWith("http")) {
                                            ImageLoader.getInstance().displayImage(avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                        } else {
                                            ImageLoader.getInstance().displayImage("http://app.example/storage/web/source/" + avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                        }
                                    } else {
                                        iv_image.setImageResource(R.mipmap.back_1b1);
                                    }
                                }
                                break;
                        }
                        break;
                    case 3:// 视频
                        // Same video preview rule as for an inner video post: play icon plus
                        // thumbnail, or avatar fallback.
                        HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
                        if (video != null && video.size() > 0) {
                            iv_play.setVisibility(View.VISIBLE);
                            String video_thumb = Tools.formatString(video.get("video_thumb"));
                            if (!Tools.isNull(video_thumb)) {
                                ImageLoader.getInstance().displayImage("http://app.example/storage/web/source/" + video_thumb, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                            }
                        } else {
                            iv_play.setVisibility(View.GONE);
                            if (!Tools.isNull(avatar)) {
                                if (avatar.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                } else {
                                    ImageLoader.getInstance().displayImage("http://app.example/storage/web/source/" + avatar, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                }
                            } else {
                                iv_image.setImageResource(R.mipmap.back_1b1);
                            }
                        }
                        break;
                }
            }
            // Set even when the map was missing, so rightClick still treats the post as a repost.
            input_type = "2";// 转发
        } else {
            setTitle("发布");
            sns_id = "";
            // Normal mode hides the repost preview and shows the image and video buttons that
            // repost mode hides.
            ll_zf.setVisibility(View.GONE);
            more_button.setVisibility(View.VISIBLE);
            picture.setVisibility(View.VISIBLE);
            input_type = "1";// 文字和图片
        }


        // Kept for showKeyboard, which is called at the end of this method.
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        mAdapter = new ImageAlbumAdapter2(this, mDataList);
        mGridView.setAdapter(mAdapter);

        // Builds the emoji pager before the radio listener below starts moving it.
        initViewPage();

        videoAdapter = new VideoAdapter(mContext, mDataVideo);
        mGridView_video.setAdapter(videoAdapter);

        // The cell whose position equals the list size is skipped; any other cell opens
        // PreviewActivity with the full path list and the tapped index.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击已选图片时预览
                if (position != getDataSize()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Id", position);
                    bundle.putSerializable("imgs", (Serializable) mDataList);
                    startAct(PreviewActivity.class, bundle);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press asks before deleting; nothing happens when no image is selected.
                if (mDataList != null && mDataList.size() > 0) {
                    showDeleteDialog(position);
                }
                return true;
            }
        });
        mGridView_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataVideo != null && mDataVideo.size() > 0) {
                    showDeleteVideoDialog(position);
                }
                return true;
            }
        });
        mGridView_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays the tapped local video; flag 1 is passed to VideoPlayActivity as given.
                Video mFileInfo = mDataVideo.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", mFileInfo.getVideoPath());
                bundle.putInt("flag", 1);
                startAct(VideoPlayActivity.class, bundle);
                hideKeyboard();
            }
        });
        et_content.setOnClickListener(new View.OnClickListener() {
            //点击编辑框
            @Override
            public void onClick(View v) {
                // Tapping the text box swaps the emoji panel back to the keyboard, the reverse of
                // the emoticon button.
                ll_face_container.setVisibility(View.GONE);
                menu_keymap_emoticon.setVisibility(View.GONE);
                emoticonbutton.setVisibility(View.VISIBLE);
                showKeyboard();
            }
        });
        //添加文字监听，用于删除自定义@时的一段
        et_content.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    // Selects a whole @mention when an edit starts exactly at its end, so the next
                    // delete removes the mention as a unit.
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Alternatives: a tab-led word of 1 to 26 characters, an @mention up to
                        // the first colon (group 2), a #topic#, http and https links, and a
                        // [bracket] emoji. Only group 2 is used below.
                        Pattern pattern = Pattern.compile("(\t[\\w\\p{InCJKUnifiedIdeographs}-]{1,26})|(@[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^:]]+:)|(#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|(http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(https://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(\\[(\\S+?)\\])");
                        Matcher matcher = pattern.matcher(charSequence);
                        while (matcher.find()) {
                            // Group 2 is null for matches of the other alternatives, which are
                            // skipped.
                            final String group = matcher.group(2);
                            if (group != null) {
                                int _begin = matcher.start(2);
                                int _end = _begin + group.length();
                                // i is the start of the changed range. Example: deleting the space
                                // at index 5 of "@Tom: " leaves "@Tom:", whose mention spans 0 to
                                // 5; 5 equals i, so characters 0 to 5 are selected.
                                if (_end == i) {
                                    setEditFocus(et_content);
                                    Selection.setSelection(et_content.getText(), _begin, _end);
                                }
                            }

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Hands the new text to the handler as message 200 instead of rewriting
                        // the box inside the watcher.
                        Message msg = handler.obtainMessage();
                        msg.obj = editable.toString();
                        msg.what = 200;
                        handler.sendMessage(msg);
                    }
                }
        );
        //弹出来键盘
        showKeyboard();

        //表情分类标签
        rabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // Highlights the checked tab and turns the other three white; rab3 has no page and
                // no color change.
                switch (checkId) {
                    case R.id.rab1:
                        index = 0;
                        rab1.setTextColor(getResources().getColor(R.color.color_53));
                        rab2.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        rab4.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.rab2:
                        index = 1;
                        rab2.setTextColor(getResources().getColor(R.color.color_53));
                        rab1.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        rab4.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.rab3:
                        break;
                    case R.id.rab4:
                        index = 2;
                        rab4.setTextColor(getResources().getColor(R.color.color_53));
                        rab1.setTextColor(getResources().getColor(R.color.white));
                        rab2.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                // Runs for every checked change, including rab3, which keeps the current index.
                vPager.setCurrentItem(index);
            }
        });
    }

    /**
     * 动态添加多个Fragment
     */
    private void initViewPage() {
        // Page order A, B, D must match the radio mapping: 0 to rab1, 1 to rab2, 2 to rab4.
        fragments.add(new EmojiTabAFragment());
        fragments.add(new EmojiTabBFragment());
        fragments.add(new EmojiTabDFragment());

        //设置VIewPage预加载3个，防止切换的时候重新创建
        vPager.setOffscreenPageLimit(3);
        // Three fragments with an off-screen limit of 3 keep every emoji page alive while swiping.
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe to the tabs; setChecked fires the radio listener, which sets the
                // same page again.
                switch (position) {
                    case 0:
                        rab1.setChecked(true);
                        break;
                    case 1:
                        rab2.setChecked(true);
                        break;

                    case 2:
                        rab4.setChecked(true);
                        break;

                }
                vPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Dispatches the toolbar buttons by view id; images and videos exclude each other, so each
     * button refuses when the other kind is already selected.
     */
    public void onTabClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.mentionbutton://@选人
                //隐藏键盘
                hideKeyboard();
                intent.setClass(mContext, FansMemberActivity.class);
                // The picked member's name comes back under request code 200 and is appended to
                // the text.
                startActivityForResult(intent, 200);
                break;
            case R.id.trendbutton://动态按钮，先不做这块
                hideKeyboard();
                T.showToast(mContext, "前方正在施工，请耐心等待。");
                break;

            case R.id.emoticonbutton://表情
                ll_face_container.setVisibility(View.VISIBLE);
                menu_keymap_emoticon.setVisibility(View.VISIBLE);//键盘
                emoticonbutton.setVisibility(View.GONE);//表情按钮
                hideKeyboard();
                break;
            case R.id.menu_keymap_emoticon://键盘
                ll_face_container.setVisibility(View.GONE);
                menu_keymap_emoticon.setVisibility(View.GONE);//键盘
                emoticonbutton.setVisibility(View.VISIBLE);//表情按钮

                showKeyboard();
                break;

            // Opens the record-or-choose popup only when no image is selected.
            case R.id.more_button:// 视频
                //弹出录视频、选择视频的菜单
                if (mDataList.size() > 0) {
                    T.showToast(mContext, "不能同时选择照片和视频喔~");
                } else {
                    hideKeyboard();
                    new PopupWindows(mContext, view);
                }
                break;

            case R.id.picture:// 图片
                hideKeyboard();
                if (mDataVideo.size() > 0) {
                    T.showToast(mContext, "不能同时选择照片和视频喔~");
                } else {
                    // Choosing images makes the post kind text/images again before the picker
                    // opens.
                    input_type = "1";
                    startPhoto();
                }
                break;
        }
    }

    // 打开视频录制界面
    private void startRecordActivity() {
        // Configures and opens the video recorder; its result comes back under
        // QUPAI_RECORD_REQUEST and is handled in onActivityResult. Without an initialized service
        // it shows a toast and returns.
        QupaiService mQupaiService = QupaiManager.getQupaiService(this);
        if (mQupaiService == null) {
            Toast.makeText(this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
            return;
        }
        UISettings _UISettings = new UISettings() {

            // Each flag returns false, so the recorder runs without editor, importer, guide or
            // skin beautifier screens.
            public boolean hasEditor() {
                return false;
            }

            public boolean hasImporter() {
                return false;
            }

            public boolean hasGuide() {
                return false;
            }

            public boolean hasSkinBeautifer() {
                return false;
            }
        };

        // The "+faststart" muxer flag moves the MP4 index to the front of the file so playback can
        // begin before the whole file is read.
        MovieExportOptions movie_options = new MovieExportOptions.Builder()
                .setVideoBitrate(Contant.DEFAULT_BITRATE).configureMuxer("movflags", "+faststart")
                .build();// mp4 fast start

        // Square 480 by 480 video at 30 frames per second, with length bounds taken from Contant.
        ProjectOptions projectOptions = new ProjectOptions.Builder()
                .setVideoSize(480, 480)
                .setVideoFrameRate(30)
                .setDurationRange(Contant.DEFAULT_DURATION_LIMIT_MIN, Contant.DEFAULT_DURATION_MAX_LIMIT)
                .get();

        // Exactly one thumbnail is exported per recording.
        ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
                .setCount(1)
                .get();

        // Watermark, camera, beauty level and the export options above go into the session info;
        // initRecord then receives it with the project options and UI settings, and showRecordPage
        // opens in single-segment mode.
        VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                .setWaterMarkPath(Contant.WATER_MARK_PATH)
                .setWaterMarkPosition(1)
                .setCameraFacing(0)
                .setBeautyProgress(80)
                .setBeautySkinOn(true)
                .setMovieExportOptions(movie_options)
                .setThumbnailExportOptions(thumbnailExportOptions)
                .build();
		/*
         * 初始化录制的设置信息，参数
		 * 1.VideoSessionCreateInfo 设置录制的分辨率，帧率等信息
		 * 2.ProjectOptions 设置视频的宽高，以及录制时的最大、最小时长
		 * 3.UISettings 设置是否开启编辑等详细信息
		 */
        mQupaiService.initRecord(info, projectOptions, _UISettings);
        /*
         * 录制页面至少两个参数
		 * 1.activity实例
		 * 2.请求码 用来区别多个请求 onActivityResult用到
		 * 3.是否支持多段
		 */mQupaiService.showRecordPage(this, QUPAI_RECORD_REQUEST, false);
	}

    /**
     * 打开图片选择界面
     */
    private void startPhoto() {
        // Hides the keyboard and opens the picker with camera, multi-select and at most nine
        // images.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);// 是否显示拍摄图片
        // The maximum is passed as a string, not an int.
        intent.putExtra("max_select_count", "9");// 最大可选择图片数量
        intent.putExtra("select_count_mode", 1);// 选择模式：多选

        // An existing selection is sent back so the picker opens with those images already chosen.
        if (mDataList != null && mDataList.size() > 0) {
            intent.putExtra("default_list", (Serializable) mDataList);// 默认选择
            intent.putExtra("select_file_result", (Serializable) mFleList);// 默认选择

        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit box's window token, so it works whichever view holds focus.
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * 打开软键盘
     */
    private void showKeyboard() {
        // Shows the keyboard only when the window's soft input mode is not the hidden state and
        // some view has focus; SHOW_FORCED keeps it up until explicitly hidden.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * 删除图片对话框
     *
     * @param i
     */
    private void showDeleteDialog(final int i) {
        // Confirms and deletes image i from the grid; i indexes mDataList, mFleList and imgs
        // alike.
        new CustomAlertDialog(mContext).builder().setTitle("提示")
                .setMsg("确定要删除此图片吗？").setCancelable(true).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local file is deleted from disk before the list entries are removed.
                mFleList.get(i).delete();
                mDataList.remove(i);
                mFleList.remove(i);
                // imgs may be shorter than the grid list while an upload is still pending, so it
                // is trimmed only when the index exists.
                if (i < imgs.size()) {
                    imgs.remove(i);
                }
                mAdapter.notifyDataSetChanged();
            }
        }).show();

    }

    /**
     * Confirms and removes video i from the video grid; video_url and video_thumb are left as they
     * are.
     */
    private void showDeleteVideoDialog(final int i) {
        new CustomAlertDialog(mContext).builder().setTitle("提示")
                .setMsg("确定要删除此视频吗？").setCancelable(true).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the entry lets the image button work again, since onTabClicked checks
                // mDataVideo's size.
                mDataVideo.remove(i);
                videoAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Back in the title bar clears the picked images, hides the keyboard and closes the screen.
     */
    @Override
    public void backClick() {
        super.backClick();
        // Only the list is cleared; the local image files are not deleted on this path.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        hideKeyboard();
        finish();
    }

    /**
     * Publishes when there is something to send; uploads must have finished, since it uses the
     * server paths already stored in imgs, video_url and video_thumb.
     */
    @Override
    public void rightClick() {
        super.rightClick();
        hideKeyboard();
        String content = et_content.getText().toString().trim();
        String ids = tempImages();
        // A repost with no text gets a default text, so it always passes the empty check below.
        if (input_type.equals("2") && Tools.isNull(content)) {
            content = "转发乐土";
        }
        // Needs at least one of text, uploaded image paths or an uploaded video address; otherwise
        // it asks for content and sends nothing.
        if (Tools.isNull(content) && Tools.isNull(ids) && Tools.isNull(video_url)) {
            T.showToast(mContext, "请输入发布内容~");
        } else {
            if (Tools.isNull(content)) {
                content = "";
            }
            publishDynamic(input_type, content, ids, sns_id, video_url, video_thumb);
        }
    }

    // 拼接图片，中间用#隔开
    private String tempImages() {
        // Joins the uploaded image paths with "#".
        String ids = "";
        // Example: ["a.jpg", "b.jpg"] builds "a.jpg#b.jpg#".
        for (int i = 0; i < imgs.size(); i++) {
            ids += imgs.get(i) + "#";
        }
        // Drops the last separator, giving "a.jpg#b.jpg"; an empty list stays "".
        if (!Tools.isNull(ids) && ids.endsWith("#")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Treats a null list as size 0; the image grid click compares positions against this.
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Handles the four request codes: image picker, recorder, video list and mention picker. Image
     * and video results start their uploads right away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) { // 返回界面为图片界面
                if (data != null) {
                    // On OK both lists are replaced by the picker's result and the whole selection
                    // is uploaded again; the returned paths then replace imgs.
                    mDataList = (List<String>) data.getSerializableExtra("select_result");
                    mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                    isUpload = true;
                }
                mAdapter.setmDataList(mDataList);
                mAdapter.notifyDataSetChanged();
                mGridView.setVisibility(View.VISIBLE);
                mGridView_video.setVisibility(View.GONE);
                // Type 1 uploads every file in mFleList.
                uploadVideoImage(1);
            } else if (resultCode == 0) {
                // A canceled picker may still return edited lists, under "resultList"; these are
                // shown but not uploaded.
                mGridView.setVisibility(View.VISIBLE);
                mGridView_video.setVisibility(View.GONE);
                if (data != null) {
                    mDataList = (List<String>) data.getSerializableExtra("resultList");
                    mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                }

                if (mFleList.size() == 0) {
                    for (int i = 0; i < mFleList.size(); i++) {
                        mFleList.get(i).delete();
                    }
                }
                mAdapter.setmDataList(mDataList);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == QUPAI_RECORD_REQUEST) {
            // The recorder result is used whenever data is present, without checking resultCode;
            // it switches the post to video and shows the video grid.
            if (data != null) {
                mGridView.setVisibility(View.GONE);
                mGridView_video.setVisibility(View.VISIBLE);
                input_type = "3";
                EditorResult result = new EditorResult(data);
                // The frame from getFrameAtTime becomes both the grid bitmap and the uploaded
                // thumbnail.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(result.getPath());
                Bitmap videoBitmap = mmr.getFrameAtTime();
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The first 10 digits of the millisecond clock, the whole seconds, name the
                // thumbnail; 1234567890123 gives "1234567890".
                String ThumbPath = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                thumbnailFile = FileUtils.saveBitmap(videoBitmap, ThumbPath);
                Video videoInfo = new Video();
                videoInfo.setBitmap(videoBitmap);
                videoInfo.setVideoPath(result.getPath());
                // Clearing before adding keeps a single video in the list.
                mDataVideo.clear();
                mDataVideo.add(videoInfo);
                videoAdapter.setmDataList(mDataVideo);
                videoAdapter.notifyDataSetChanged();
                // Type 2 uploads the video; on success it chains to type 3 for the thumbnail.
                uploadVideoImage(2);
            }
        } else if (requestCode == 222) {
            // A video chosen from VideoListActivity follows the same steps as a recording: frame,
            // thumbnail file, single list entry, then the upload chain.
            if (data != null) {
                input_type = "3";
                String videoPath = data.getStringExtra("videoPath");
                mGridView.setVisibility(View.GONE);
                mGridView_video.setVisibility(View.VISIBLE);
                String ThumbPath = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoPath);
                Bitmap bitmap = mmr.getFrameAtTime();
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                thumbnailFile = FileUtils.saveBitmap(bitmap, ThumbPath);
                Video videoInfo = new Video();
                videoInfo.setBitmap(bitmap);
                videoInfo.setVideoPath(videoPath);
                mDataVideo.clear();
                mDataVideo.add(videoInfo);
                videoAdapter.setmDataList(mDataVideo);
                videoAdapter.notifyDataSetChanged();
                uploadVideoImage(2);
            }
        } else if (requestCode == 200) {
            // Appends the returned name directly after the current text, with no separator added
            // here, then renders it.
            if (data != null) {
                StringBuffer sb = new StringBuffer();
                String real_name = data.getStringExtra("real_name");//姓名
                String uid = data.getStringExtra("uid");
                String strText = et_content.getText().toString();
                sb.append(strText).append(real_name);

                // An empty name leaves the text unchanged.
                if (!Tools.isNull(real_name)) {
                    content = sb.toString();
                    et_content.setText(WeiBoContentTextUtil.getWeiBoContentTemp(sb.toString(), mContext, et_content));
                    et_content.setSelection(et_content.getText().length());
                }

            }
        }
    }

    // 设置焦点
    private void setEditFocus(EditText et) {
        // Makes the box focusable again before requesting focus, so the mention selection applies
        // even if focus had been lost.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * 发布说说。
     *
     * @param input_type  类型（1、文字和图片 2、转发文字 3、视频）
     * @param content     内容
     * @param ids         图片列表 ，多个图片用#号隔开
     * @param sns_id      转发id（转发的父id，即可以为原创动态id）
     * @param video_url   视频地址（视频类时，不能为空）
     * @param video_thumb 视频缩略图（视频类时，不能为空）
     */
    private void publishDynamic(String input_type, String content, String ids, String sns_id, String video_url, String video_thumb) {
        // Shows the progress dialog through the base handler; every outcome below sends
        // CLOSE_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController mDataController = new BaseGetDataController(
                mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                hideKeyboard();
                String result = status.getContentAsString();
                // 解析数据
                HashMap<String, Object> maps = JsonUtil.parseJsonFinal(result);
                // On success the local image files are deleted, the lists cleared, the newest feed
                // refreshed when it has a listener, and the screen closes with RESULT_OK. Any
                // other status shows the server message.
                if (Tools.formatString(maps.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "发布成功！");
                    hideKeyboard();
                    ApplicationManager.finshImgActivity();
                    // Local files are deleted only after the server accepts the post.
                    for (int i = 0; i < mFleList.size(); i++) {
                        mFleList.get(i).delete();
                    }
                    imgs.clear();
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    if (NewestFragment.getOnReleaseRefresh() != null) {
                        NewestFragment.getOnReleaseRefresh().onRefreshData();
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(maps.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Seconds timestamp, as in the thumbnail name; the same value is sent as "time" and hashed
        // with Constant.KEY into "token", so both must come from this one value.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        // Sends the version code here, while the upload request sends the version name.
        params.put("appVersion", Tools.getVerCode(mContext) + "");
        params.put("type", input_type);// 类型（1、文字和图片 2、转发文字 3、视频）
        params.put("content", content);// 说说内容
        // Location fields come from static values on MyApplication.
        params.put("lat", MyApplication.lat + "");// 纬度
        params.put("lng", MyApplication.lng + "");// 经度
        params.put("location", MyApplication.address);// 地址
        params.put("imgs", ids);// 图片列表 ，多个图片用#号隔开
        params.put("sns_id", sns_id);// 转发id
        params.put("video_url", video_url);// 视频地址（视频类时，不能为空）
        params.put("video_thumb", video_thumb);//视频缩略图（视频类时，不能为空）
        mDataController.getData("https://app.example/api/web/v2/sns/create", params);
    }

    /**
     * 上传图片和视频
     */
    private void uploadVideoImage(final int type) {
        // Uploads one kind of file per call: 1 every picked image, 2 the video, 3 the thumbnail.
        // uc_mHandler gets 0 before the request and 1 on every outcome, and the results are
        // written to fields rather than returned.
        uc_mHandler.sendEmptyMessage(0);
        BaseGetDataController mDataController = new BaseGetDataController(
                mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                uc_mHandler.sendEmptyMessage(1);
                String result = status.getContentAsString();
                // 解析数据
                HashMap<String, Object> maps = JsonUtil.parseJsonFinal3(result);
                if (Tools.formatString(maps.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    switch (type) {
                        case 1:
                            // The server's path list replaces imgs entirely, in upload order.
                            imgs = (List<String>) maps.get(HttpUtil.DATA);
                            break;
                        case 2:
                            // 视频
                            List<String> urls = (List<String>) maps.get(HttpUtil.DATA);
                            if (urls != null && urls.size() > 0) {
                                video_url = urls.get(0);
                            }
                            // The thumbnail is sent only after the video upload succeeds; a failed
                            // video upload stops the chain.
                            uploadVideoImage(3);
                            break;
                        case 3:
                            // 视频图片
                            List<String> thumbs = (List<String>) maps.get(HttpUtil.DATA);
                            if (thumbs != null && thumbs.size() > 0) {
                                video_thumb = thumbs.get(0);
                            }
                            break;
                    }
                } else {
                    uc_mHandler.sendEmptyMessage(1);
                    T.showToast(mContext, Tools.formatString(maps.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                uc_mHandler.sendEmptyMessage(1);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        // Same seconds timestamp and hashed token scheme as publishDynamic.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        switch (type) {
            case 1:
                // A fresh nine-slot array each time, so no file from an earlier selection stays in
                // it.
                file = new File[9];
                for (int i = 0; i < mFleList.size(); i++) {
                    File f = mFleList.get(i);
                    file[i] = f;
                    // Images go under keys imgs0, imgs1 and so on, in list order.
                    files.put("imgs" + i, file[i]);
                }
                break;
            case 2:
                if (mDataVideo != null && mDataVideo.size() > 0) {
                    Video v = mDataVideo.get(0);
                    f = new File(v.getVideoPath());
                    // The video goes under the plain "imgs" key.
                    files.put("imgs", f);
                }
                break;
            case 3:
                // The thumbnail goes under "imgs0", like a single image.
                files.put("imgs" + 0, thumbnailFile);
                break;
        }

        mDataController.getData("https://app.example/api/web/v2/index/uploads", params, files);
    }

    /**
     * Back key clears the picked images, hides the keyboard and closes the screen; other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 按下的如果是BACK，关闭页面
                hideKeyboard();
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                finish();
                // Returns false after finish, so the default back handling is skipped.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*----------------------------------------------------下面为表情键盘的点击事件------------------------------------------------------*/


    /**
     * 点击键盘上的删除按钮，需要监听这个
     */
    @Override
    public void onEmojiDelete() {
        // Deletes from the end of the text, not at the caret; an empty box is left alone.
        String text = et_content.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        // A trailing "]" is treated as the end of an emoji token.
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            // Everything from the last "[" to the end is removed as one token; "hi[smile]" becomes
            // "hi".
            int index = text.lastIndexOf("[");
            // With a "]" but no "[", a single delete key press is simulated instead.
            if (index == -1) {// 字符串中有 ]但没有 [
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
                return;
            }
            // After removal the text is re-rendered so emoji spans match the shorter text.
            et_content.getText().delete(index, text.length());
            displayTextView();
        } else {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }


    /**
     * 点击键盘上的表情图标,需要监听这个
     *
     * @param emoji
     */
    @Override
    public void onEmojiClick(Emoji emoji) {
        // Inserts the emoji text at the caret, or appends it when there is no selection, then
        // re-renders the whole box.
        if (emoji != null) {
            int index = et_content.getSelectionStart();
            Editable editable = et_content.getEditableText();
            // getSelectionStart is negative when the box has no caret.
            if (index < 0) {
                //没有光标位置时，这里会小于0
                editable.append(emoji.getContent());
            } else {
                //在光标位置插入表情
                editable.insert(index, emoji.getContent());
            }
        }
        // Runs even for a null emoji, re-rendering the current text.
        displayTextView();
    }

    /**
     * 转换表情，刷新显示在界面上，
     */
    private void displayTextView() {
        // Rebuilds the spans from the plain text and moves the caret to the end, so inserting at
        // the caret still leaves it at the end afterwards; exceptions are printed, not rethrown.
        try {
            et_content.setText(WeiBoContentTextUtil.getWeiBoContentTemp(et_content.getText().toString(), mContext, et_content));
            et_content.setSelection(et_content.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*-------------------------------------------------popupwindow下面的状态-------------------------------------------------------------*/

    /**
     * 显示popupwindow
     *
     */
    public class PopupWindows extends PopupWindow {
        /**
         * Full-screen popup shown at the bottom as soon as it is constructed, with the photo-menu
         * layout relabeled for video: record, choose from list or cancel.
         */
        public PopupWindows(Context mContext, View parent) {

            super(mContext);

            // ll_popup is the part that is animated in on show and out on cancel.
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);


            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so the popup can be dismissed by touching outside it,
            // together with the two flags below.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown from the constructor, so creating the object is all onTabClicked needs to do.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            // The first two buttons are relabeled for recording and choosing a video.
            bt1.setText("录视频");
            bt2.setText("选择视频");

            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startRecordActivity();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoListActivity.class);
                    startActivityForResult(intent, 222);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel plays the hide animation and dismisses only when it ends; record and
                    // choose dismiss at once.
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_popup.startAnimation(anim);
                }
            });

            // Plays the show animation right after the popup appears.
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim);
            ll_popup.startAnimation(anim);
        }
    }

    /**
     * Callback type with a single refresh method.
     */
    public interface onReleaseRefresh {
        void onRefreshData();
    }
}
