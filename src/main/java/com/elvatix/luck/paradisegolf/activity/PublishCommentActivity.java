/*
 * Drives a screen for writing either a new comment on a post or a reply to an existing comment,
 * with an emoji panel and a picker for mentioning another user. Intent extras set the mode, the
 * post id and which screen opened it. The right title button checks the text and sends a signed
 * form request to the comment or reply endpoint. On a success status, the returned item goes to a
 * static callback on the screen chosen by flag, and the activity finishes with RESULT_OK. The
 * emoji panel and the soft keyboard take turns: showing one hides the other. Emoji are inserted as
 * bracketed text codes and the field is re-rendered after each change.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.entity.Emoji;
import com.elvatix.luck.paradisegolf.fragment.CircleFriendsFragment;
import com.elvatix.luck.paradisegolf.fragment.CommentFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabAFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabBFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabDFragment;
import com.elvatix.luck.paradisegolf.fragment.MatchFragment;
import com.elvatix.luck.paradisegolf.fragment.NewestFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inflated into the base activity's body container, with views bound by field name through the
 * injection annotations. It implements the click listeners of the three emoji tab fragments, and
 * onEmojiClick and onEmojiDelete handle those events.
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_publish_comment)
public class PublishCommentActivity extends BaseActivity implements
        EmojiTabBFragment.OnEmojiClickListener, EmojiTabAFragment.OnEmojiClickListener, EmojiTabDFragment.OnEmojiClickListener {

    @InjectView
    LinearLayout ll_face_container;
    @InjectView
    RadioGroup rabs;
    @InjectView
    ViewPager vPager;
    @InjectView
    EditText et_content;
    @InjectView
    RadioButton rab1, rab2, rab3, rab4;
    @InjectView
    ImageView emoticonbutton, menu_keymap_emoticon;

    /**
     * Page of the emoji ViewPager picked by the radio row. It is shared by the radio listener and
     * the pager.
     */
    private int index = 0;
    /**
     * Holds the three emoji tab fragments in pager order, filled once by initViewPage.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Id of the post being commented on, read from the "sid" extra and sent as the "sid"
     * parameter.
     */
    private String sns_id = "";
    private InputMethodManager manager;
    private int type = 0;//0评论 1回复
    /**
     * Set only when type is 1. In comment mode it stays empty and is never sent.
     */
    private String comment_id = "";//被回复的评论id
    /**
     * List position taken from the "index" extra and handed back unchanged through sendComment, so
     * the caller knows which row to update.
     */
    private int position = 0;
    /**
     * Callback the opening screens expose through static getters. publishDynamic and sns_reply
     * call sendComment with the server's returned item after a successful post.
     */
    public interface onCommentBack {
        void sendComment(int type, HashMap<String, Object> map, int position);
    }

    private int flag = 0;//1最新页面 2赛事页面 3朋友圈 4评论页面 5个人主页
    @Override
    public void initView() {
        // Mode defaults to 0 (new comment) when the extra is absent. Only 1 switches the title,
        // the hint and the target endpoint to reply mode.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setTitle("回复评论");
            String name = getIntent().getStringExtra("name");
            comment_id = getIntent().getStringExtra("comment_id");
            et_content.setHint("回复：" + name);
        } else {
            setTitle("发评论");
            et_content.setHint("请输入内容...");
        }
        setRightButtonResources("发送");
        flag = getIntent().getIntExtra("flag", 0);
        position = getIntent().getIntExtra("index", 0);
        sns_id = getIntent().getStringExtra("sid");
        // The pager must be set up before the radio and pager listeners can keep each other in
        // sync.
        initViewPage();
        // manager must be assigned before showKeyboard, which dereferences it.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        showKeyboard();
        // Tapping the text field closes the emoji panel and swaps the toggle icons back, the same
        // as the keyboard button in onTabClicked.
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_face_container.setVisibility(View.GONE);
                menu_keymap_emoticon.setVisibility(View.GONE);
                emoticonbutton.setVisibility(View.VISIBLE);
                showKeyboard();
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 光标位于@提及末尾时选中整个提及
                Pattern pattern = Pattern
                        .compile("(\t[\\w\\p{InCJKUnifiedIdeographs}-]{1,26})|(@[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^:]]+:)|(#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|(http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(https://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(\\[(\\S+?)\\])");
                Matcher matcher = pattern.matcher(s);
                while (matcher.find()) {
                    // Group 2 is the @name: mention. If an edit begins exactly at a mention's end,
                    // the whole mention is selected. For example, in "@Tom:hi", typing at offset 5
                    // matches the mention at 0..5, so selection becomes 0..5 and the next delete
                    // removes it whole.
                    String group = matcher.group(2);
                    if (group != null) {
                        int mentionStart = matcher.start(2);
                        int mentionEnd = mentionStart + group.length();
                        if (mentionEnd == start) {
                            setEditFocus(et_content);
                            Selection.setSelection(
                                    et_content.getText(),
                                    mentionStart,
                                    mentionEnd);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                } else {
                }
            }
        });
        // Maps each radio button to a pager page: rab1 to 0, rab2 to 1, rab4 to 2. It highlights
        // the checked one and resets the others to white. Any other id leaves index unchanged, so
        // the pager just re-selects the current page.
        rabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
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
                    case R.id.rab4:
                        index = 2;
                        rab4.setTextColor(getResources().getColor(R.color.color_53));
                        rab1.setTextColor(getResources().getColor(R.color.white));
                        rab2.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                // This runs after every check change, including ones triggered by onPageSelected.
                // Because the page is already current, the two listeners do not loop.
                vPager.setCurrentItem(index);
            }
        });
    }

    @Override
    public void rightClick() {
        // Empty means empty after trimming, so whitespace-only text is rejected with a toast that
        // depends on the mode and sends nothing.
        super.rightClick();
        String content = et_content.getText().toString().trim();
        if (Tools.isNull(content)) {
            if (type == 1) {
                T.showToast(mContext, "请输入回复内容");
            } else {
                T.showToast(mContext, "请输入评论内容");
            }
            return;
        }
        // Reply mode posts to the reply endpoint with comment_id. Any other type posts a new
        // comment on sns_id.
        if (type == 1) {
            sns_reply(content, sns_id, comment_id);
        } else {
            publishDynamic(content, sns_id);
        }
    }

    /**
     * Click handler for the toolbar buttons. The Intent is created up front but is only used by
     * the mention case.
     */
    public void onTabClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.trendbutton:
                T.showToast(mContext, "前方正在施工");
                break;
            case R.id.menu_keymap_emoticon:
                ll_face_container.setVisibility(View.GONE);
                menu_keymap_emoticon.setVisibility(View.GONE);
                emoticonbutton.setVisibility(View.VISIBLE);
                showKeyboard();
                break;
            case R.id.emoticonbutton:
                // Opening the emoji panel hides the keyboard so the panel takes its place. The
                // keymap icon is shown so the user can switch back.
                ll_face_container.setVisibility(View.VISIBLE);
                menu_keymap_emoticon.setVisibility(View.VISIBLE);
                emoticonbutton.setVisibility(View.GONE);
                hideKeyboard();
                break;
            case R.id.mentionbutton:// @别人
                // The picked name comes back in onActivityResult under request code 200.
                hideKeyboard();
                intent.setClass(mContext, FansMemberActivity.class);
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the field focusable in touch mode and asks for focus, so the later Selection call
     * lands in a focused field.
     */
    private void setEditFocus(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
    }

    /**
     * 初始化表情面板内容
     */
    private void initViewPage() {
        // The order here sets the page indices that the radio listener and onPageSelected map to.
        fragments.add(new EmojiTabAFragment());
        fragments.add(new EmojiTabBFragment());
        fragments.add(new EmojiTabDFragment());
        // A limit of 3 keeps all three emoji pages alive, so switching tabs does not rebuild their
        // fragments.
        vPager.setOffscreenPageLimit(3);
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragments));
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Checks the radio button for the swiped-to page. That fires the radio listener,
                // which updates colors and index.
                switch (i) {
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
                vPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Asks the input method to hide the keyboard bound to the text field's window, whatever view
     * currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); // 隐藏键盘
    }

    private void showKeyboard() {
        // The keyboard is forced open only when the window's soft input mode is not the hidden
        // state and some view has focus. Otherwise the call is skipped.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            manager.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onEmojiDelete() {
        // Deletion always works from the end of the text, not from the cursor position. Empty text
        // returns at once.
        String text = et_content.getText().toString();
        if (text.isEmpty()) {
            return;
        }

        // A trailing "]" is treated as the end of an emoji code. For "hi[abc]" (length 7),
        // lastIndexOf("[") is 2, and delete(2, 7) leaves "hi".
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            // With no "[" at all, the "]" is an ordinary character, so a single DEL key event
            // removes one character.
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
                return;
            }
            et_content.getText().delete(index, text.length());
            displayTextView();
            return;
        }
        // Any other last character is removed by simulating one DEL key press on the field. The
        // rendered spans are then rebuilt.
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        displayTextView();
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // The emoji code goes in at the cursor. A negative selection start means the field has
            // no cursor, so the code is appended instead.
            int index = et_content.getSelectionStart();
            Editable editable = et_content.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        // The re-render runs even when emoji is null, so the field is refreshed either way.
        displayTextView();
    }

    /**
     * Re-renders the field's text through WeiBoContentTextUtil after each emoji edit. Any
     * exception is printed and swallowed, so the text stays as typed.
     */
    private void displayTextView() {
        try {
            WeiBoContentTextUtil.getWeiBoContent(et_content.getText().toString(),
                    mContext, et_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布评论
     */
    private void publishDynamic(String content, String sns_id) {
        // The progress dialog is shown through the base activity's handler and closed in every
        // callback branch.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        hideKeyboard();
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil
                                .parseJsonFinal(jsonStr);
                        // Success is decided only by the STATUS field of the parsed JSON, compared
                        // as a string with HttpUtil.SUCCEED.
                        if (Tools.formatString(map.get(HttpUtil.STATUS))
                                .equals(HttpUtil.SUCCEED)) {
                            // DATA is cast to a map without a check and passed on as the new
                            // comment item.
                            HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                            // Sends the item to the screen named by flag. Each static getter may
                            // return null, in which case that screen is skipped. A flag outside
                            // 1–5, including the default 0, notifies no one, but the activity
                            // still finishes.
                            switch (flag) {
                                case 1:
                                    if (null != NewestFragment.getOnCommentBack()) {
                                        NewestFragment.getOnCommentBack().sendComment(1, item, position);
                                    }
                                    break;
                                case 2:
                                    if (null != MatchFragment.getOnCommentBack()) {
                                        MatchFragment.getOnCommentBack().sendComment(1, item, position);
                                    }
                                    break;
                                case 3:
                                    if (null != CircleFriendsFragment.getOnCommentBack()) {
                                        CircleFriendsFragment.getOnCommentBack().sendComment(1, item, position);
                                    }
                                    break;
                                case 4:
                                    if (null != CommentFragment.getOnCommentBack()) {
                                        CommentFragment.getOnCommentBack().sendComment(1, item, position);
                                    }
                                    break;
                                case 5:
                                    if (null != UserInfoActivity.getOnCommentBack()) {
                                        UserInfoActivity.getOnCommentBack().sendComment(1, item, position);
                                    }
                                    break;
                            }
                            // RESULT_OK lets a caller that used startActivityForResult refresh as
                            // well.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On a server-reported failure, the message from MSG is shown and the
                            // screen stays open for another try.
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
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The first 10 digits of the millisecond clock give whole seconds for a 13-digit value, so
        // 1234567890123 becomes "1234567890".
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        // The request signature is the MD5 of that seconds string followed by Constant.KEY, and
        // "time" carries the same string.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVerCode(mContext) + "");
        params.put("sid", sns_id);
        params.put("content", content);
        // The controller reports back through the listener above. Nothing here blocks waiting for
        // the response.
        controller.getData("https://service.example/api/web/v2/sns/comment", params);
    }

    /**
     * 回复评论
     */
    private void sns_reply(String content, String sns_id, String comment_id) {
        // Mirrors publishDynamic but posts to the reply endpoint and adds comment_id.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                hideKeyboard();
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    // Like the comment path, this passes 1 as sendComment's type, and it uses the
                    // same flag mapping and null checks.
                    switch (flag) {
                        case 1:
                            if (null != NewestFragment.getOnCommentBack()) {
                                NewestFragment.getOnCommentBack().sendComment(1, item, position);
                            }
                            break;
                        case 2:
                            if (null != MatchFragment.getOnCommentBack()) {
                                MatchFragment.getOnCommentBack().sendComment(1, item, position);
                            }
                            break;
                        case 3:
                            if (null != CircleFriendsFragment.getOnCommentBack()) {
                                CircleFriendsFragment.getOnCommentBack().sendComment(1, item, position);
                            }
                            break;
                        case 4:
                            if (null != CommentFragment.getOnCommentBack()) {
                                CommentFragment.getOnCommentBack().sendComment(1, item, position);
                            }
                            break;
                        case 5:
                            if (null != UserInfoActivity.getOnCommentBack()) {
                                UserInfoActivity.getOnCommentBack().sendComment(1, item, position);
                            }
                            break;
                    }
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
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVerCode(mContext) + "");
        params.put("sid", sns_id);
        params.put("content", content);
        // The only parameter beyond those publishDynamic sends, naming the comment being answered.
        params.put("comment_id", comment_id);
        controller.getData("https://service.example/api/web/v2/sns/reply", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the mention picker (request 200) that carry data are handled. The
        // resultCode is not checked.
        if (requestCode == 200 && data != null) {
            StringBuffer buffer = new StringBuffer();
            String real_name = data.getStringExtra("real_name");
            String content = et_content.getText().toString().trim();
            // The picked name is appended after the trimmed current text, so trailing spaces typed
            // before the pick are dropped.
            buffer = buffer.append(content).append(real_name);
            // If Tools.isNull rejects the name, the field is left untouched and the built string
            // is discarded.
            if (!Tools.isNull(real_name)) {
                et_content.setText(WeiBoContentTextUtil.getWeiBoContentTemp(buffer.toString(),
                        mContext, et_content));
                // Moves the cursor to the end so typing continues after the inserted mention.
                et_content.setSelection(et_content.getText().length());
            }
        }
    }
}
