/*
 * Shows one golf course's detail screen. A list header holds a photo carousel, ranking rows, a
 * booking button, an embedded web page and a rating-plus-comment box, and below it comes a paged
 * list of user comments. onCreate wires the views; creating the list header starts
 * course_golf_info, and course_comments loads comments page by page into the shared list. Every
 * request shows the progress dialog through ac_mHandler, sends signed parameters and closes the
 * dialog in either callback. The flagType field picks whether keyboard, emoji, mention and
 * text-formatting actions target the header comment box or the reply box, and share results come
 * back from ShareSDK as messages.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.CourtDetailsAdapter;
import com.elvatix.luck.paradisegolf.adapter.GolfDetailsAdapter;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.entity.Emoji;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabAFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabBFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabDFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.CommentsModel;
import com.elvatix.luck.paradisegolf.model.GolfDetails;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.SoftKeyBoardListener;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 球场详情
 */
public class CourtDetailsActivity extends FragmentActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener,
        EmojiTabBFragment.OnEmojiClickListener, EmojiTabAFragment.OnEmojiClickListener, EmojiTabDFragment.OnEmojiClickListener, PlatformActionListener, Handler.Callback {
    private EasyRecyclerView recyclerView;
    /**
     * Message codes for ac_mHandler. Each request sends SHOW_DIALOG before it starts and
     * CLOSE_DIALOG in both its success and failure callbacks.
     */
    public final int SHOW_DIALOG = 0;
    public final int CLOSE_DIALOG = 1;
    private String title = "";
    private SharedPreferences sp;
    /**
     * golf_id comes from the launching intent. It is sent with the course requests and also used
     * to build the embedded web page's query.
     */
    private String golf_id = "", flag_country = "", flag_state = "";
    /**
     * Booking type taken from the course info. 0 hides and disables the booking button; 1 shows
     * and enables it.
     */
    private int type = 0;
    private TextView tv_title, tv_left, tv_right, tv_zhou, tv_guo, tv_quanqiu, tv_quyu, tv_yuding_type, tv_tab1, tv_tab2, tv_tab3, tv_tab4, tv_comment_num, tv_search, tv_location, tv_golf_name;
    private ImageButton left_back, left_visible_back, ib_right_share, ib_mright_share;
    private RelativeLayout rl_Mask;
    private Context mContext;
    private LinearLayout ll_input, ll_face_container, ll_quyu, ll_guo, ll_zhou, ll_quanqiu,
            ll_dian;
    private EditText et_comment, et_content;
    private WebView wb;
    private RatingBar rb_bar1, rb_bar2;
    private RoundedImageView iv_quyu, iv_guo, iv_zhou, iv_quanqiu;
    private GolfDetailsAdapter adapter;
    private CourtDetailsAdapter imageAdapter;
    private ViewPager vp;
    private List<String> paths = new ArrayList<String>();
    /**
     * One indicator dot per carousel image, created by initImagePage. It stays null when the
     * course has no images, so setSelectVp and the carousel runnable depend on initImagePage
     * having filled it first.
     */
    private ImageView[] iv_vp = null;
    private ShowProgressDialog dialog;//进度条
    private Gson gson;

    /**
     * Comment paging state. page is the page the next request asks for, and totalPage is updated
     * from each successful comment response; onLoadMore stops loading once page passes totalPage.
     */
    private int totalPage = 1, page = 1;
    /**
     * Set before a reload from page 1 so that the next successful comment response clears list
     * before appending. The response handler resets it to false after clearing.
     */
    private boolean isRefresh = false;
    /**
     * All loaded comments in display order. The adapter is cleared and refilled from this list
     * after each page arrives, and the long-click handler reads it by adapter position, so the two
     * must stay in step.
     */
    private List<CommentsModel.DataBean.ModelsBean> list = new ArrayList<CommentsModel.DataBean.ModelsBean>();
    private LayoutInflater from;
    private PopupWindowsShare popupWindows;

    /**
     * Filled by course_golf_info. tel, cname and ename are passed to the booking screen;
     * share_title, desc, imgUrl and link build the share card.
     */
    private String tel = "", cname = "", ename = "", imgUrl = "", share_title = "", desc = "", link = "";
    private ViewPager vPager;
    private RadioGroup rabs;
    private RadioButton rab1, rab2, rab3, rab4;
    private ImageView menu_keymap_emoticon, emoticonbutton;
    private int index = 0;
    /**
     * The value decides which field the shared input handlers (keyboard, emoji panel, emoji
     * delete, mention picker, text formatting) act on: 0 is et_content in the list header, 1 is
     * the reply box et_comment opened from a comment.
     */
    private int flagType = 0;//输入类型0:用户跟进1：评论跟进
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_court_details);

        dialog = getProDialog();
        gson = new Gson();
        mContext = this;
        // ShareSDK is initialised here, before wechat and wechatmoments ask it for a platform.
        ShareSDK.initSDK(mContext);
        from = LayoutInflater.from(this);
        // The userInfo preferences supply uid and token. uid gates commenting, replying, liking
        // and booking; token is sent as authToken and is checked before a comment can be deleted.
        sp = getSharedPreferences("userInfo", 0);
        // golf_id is sent with the course requests. The title extra sets the header title and
        // falls back to an empty string.
        golf_id = getIntent().getStringExtra("golf_id");
        String title = getIntent().getStringExtra("title");
        flag_country = getIntent().getStringExtra("flag_country");
        flag_state = getIntent().getStringExtra("flag_state");

        ll_input = (LinearLayout) this.findViewById(R.id.ll_input);
        ll_face_container = (LinearLayout) this.findViewById(R.id.ll_face_container);

        recyclerView = (EasyRecyclerView) this.findViewById(R.id.listview);
        et_comment = (EditText) this.findViewById(R.id.et_comment);

        vPager = (ViewPager) this.findViewById(R.id.vPager);
        rabs = (RadioGroup) this.findViewById(R.id.rabs);
        rab1 = (RadioButton) this.findViewById(R.id.rab1);
        rab2 = (RadioButton) this.findViewById(R.id.rab2);
        rab3 = (RadioButton) this.findViewById(R.id.rab3);
        rab4 = (RadioButton) this.findViewById(R.id.rab4);

        menu_keymap_emoticon = ((ImageView) findViewById(R.id.menu_keymap_emoticon));
        emoticonbutton = ((ImageView) findViewById(R.id.emoticonbutton));

        left_visible_back = (ImageButton) findViewById(R.id.left_visible_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_back = (ImageButton) findViewById(R.id.left_back);
        ib_mright_share = (ImageButton) findViewById(R.id.ib_mright_share);
        ib_right_share = (ImageButton) findViewById(R.id.ib_right_share);
        rl_Mask = (RelativeLayout) findViewById(R.id.rl_Mask);
        // Must run after vPager and the radio buttons are found above, because it installs the
        // emoji pages and their page-change listener.
        initViewPage();

        left_visible_back.setOnClickListener(this);
        ib_right_share.setOnClickListener(this);
        ib_mright_share.setOnClickListener(this);
        left_back.setOnClickListener(this);
        if (!Tools.isNull(title))
            tv_title.setText(title);
        else
            tv_title.setText("");
        // The send action on the reply box posts a first-level reply to the comment whose id was
        // stored in comment_id when the box was opened. Any send action is consumed, even when
        // only the empty-text toast is shown.
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!Tools.isNull(et_comment)) {
                        course_reply(et_comment.getText().toString().trim(), "" + comment_id);
                    } else
                        T.showToast(CourtDetailsActivity.this, "请输入回复内容~");

                    flag = true;
                }
                return flag;
            }
        });

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                //删除时的判断
                Pattern pattern = Pattern.compile("(\t[\\w\\p{InCJKUnifiedIdeographs}-]{1,26})|(@[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^:]]+:)|(#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|(http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(https://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(\\[(\\S+?)\\])");
                Matcher matcher = pattern.matcher(charSequence);
                while (matcher.find()) {
                    String tempText = matcher.group(2);
                    if (tempText != null) {
                        int start2 = matcher.start(2);
                        int end = start2 + tempText.length();
                        if (end == start) {
                            setEditFocus(et_comment);
                            Selection.setSelection(et_comment.getText(), start2, end);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //发送消息
                android.os.Message message = handler.obtainMessage();
                message.obj = editable.toString();
                message.what = 200;
                handler.sendMessage(message);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Draws one-dp dividers in the line colour between rows but not after the last row.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.line_color), Tools.dip2px(this, 1f), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new GolfDetailsAdapter(this, clickComment);
        recyclerView.setAdapter(adapter);
        // The load-more footer calls onLoadMore on this activity. The no-more footer appears once
        // stopMore is called.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        // The adapter creates the header, so the header fields (tv_search, et_content, vp, wb, the
        // rating bars and the rank views) stay null until onCreateView runs. The course info
        // request starts inside it, so those views exist when the response fills them.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View pageView = from.inflate(R.layout.golf_details_head, null);
                tv_search = (TextView) pageView.findViewById(R.id.tv_search);
                et_content = (EditText) pageView.findViewById(R.id.et_content);

                vp = (ViewPager) pageView.findViewById(R.id.vp);
                ll_dian = (LinearLayout) pageView.findViewById(R.id.ll_dian);

                wb = (WebView) pageView.findViewById(R.id.wb);
                rb_bar1 = (RatingBar) pageView.findViewById(R.id.rb_bar1);
                rb_bar2 = (RatingBar) pageView.findViewById(R.id.rb_bar2);

                tv_location = (TextView) pageView.findViewById(R.id.tv_location);
                tv_golf_name = (TextView) pageView.findViewById(R.id.tv_golf_name);
                tv_yuding_type = (TextView) pageView.findViewById(R.id.tv_yuding_type);
                tv_comment_num = (TextView) pageView.findViewById(R.id.tv_comment_num);
                tv_left = (TextView) pageView.findViewById(R.id.tv_left);
                tv_right = (TextView) pageView.findViewById(R.id.tv_right);
                tv_zhou = (TextView) pageView.findViewById(R.id.tv_zhou);
                tv_guo = (TextView) pageView.findViewById(R.id.tv_guo);
                tv_quanqiu = (TextView) pageView.findViewById(R.id.tv_quanqiu);
                ll_zhou = (LinearLayout) pageView.findViewById(R.id.ll_zhou);
                tv_quyu = (TextView) pageView.findViewById(R.id.tv_quyu);
                ll_guo = (LinearLayout) pageView.findViewById(R.id.ll_guo);
                ll_quyu = (LinearLayout) pageView.findViewById(R.id.ll_quyu);
                iv_quyu = (RoundedImageView) pageView.findViewById(R.id.iv_quyu);


                tv_tab1 = (TextView) pageView.findViewById(R.id.tv_tab1);
                tv_tab2 = (TextView) pageView.findViewById(R.id.tv_tab2);
                tv_tab3 = (TextView) pageView.findViewById(R.id.tv_tab3);
                tv_tab4 = (TextView) pageView.findViewById(R.id.tv_tab4);
                ll_quanqiu = (LinearLayout) pageView.findViewById(R.id.ll_quanqiu);

                iv_zhou = (RoundedImageView) pageView.findViewById(R.id.iv_zhou);
                iv_guo = (RoundedImageView) pageView.findViewById(R.id.iv_guo);
                iv_quanqiu = (RoundedImageView) pageView.findViewById(R.id.iv_quanqiu);

                // paths is still empty at this point. initImagePage later gives the adapter the
                // course images.
                imageAdapter = new CourtDetailsAdapter(CourtDetailsActivity.this, paths);

                vp.setAdapter(imageAdapter);
                initWebView(wb);
                course_golf_info();
                tv_search.setOnClickListener(CourtDetailsActivity.this);
                FrameLayout fr_top = (FrameLayout) pageView.findViewById(R.id.fr_top);
                // Keeps the photo area at 16:9 of the screen width. For example, a width of 1080
                // px gives 1080 * 9 / 16 = 607 px, because integer division drops the fraction.
                int height = MyApplication.screenWidth * 9 / 16;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        MyApplication.screenWidth, height);
                fr_top.setLayoutParams(lp);

                // Posting a course comment needs a stored uid, non-empty text and at least one
                // star on rb_bar2. Without a uid the login screen opens instead. The rating is
                // truncated to int, so 3.5 is sent as "3" and any rating below 1 triggers the
                // rating prompt.
                et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        boolean flag = false;
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            if (!Tools.isNull(sp.getString("uid", ""))) {
                                if (!Tools.isNull(et_content)) {
                                    int stars = (int) rb_bar2.getRating();
                                    if (stars == 0)
                                        T.showToast(CourtDetailsActivity.this, "请对球场评级哟~");
                                    else
                                        course_comment(et_content.getText().toString().trim(), "" + stars);
                                } else
                                    T.showToast(CourtDetailsActivity.this, "请输入评论内容~");
                            } else
                                startActivity(new Intent(CourtDetailsActivity.this, LoginOptionsActivity.class));
                            flag = true;
                        }
                        return flag;
                    }
                });
                // Tapping the header box switches input to flagType 0. It also closes the emoji
                // panel and swaps the toggle icons before asking for the keyboard.
                et_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagType = 0;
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
                    public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                        //删除时的判断
                        Pattern pattern = Pattern.compile("(\t[\\w\\p{InCJKUnifiedIdeographs}-]{1,26})|(@[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^:]]+:)|(#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|(http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(https://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])|(\\[(\\S+?)\\])");
                        Matcher matcher = pattern.matcher(charSequence);
                        while (matcher.find()) {
                            String tempText = matcher.group(2);
                            if (tempText != null) {
                                int start2 = matcher.start(2);
                                int end = start2 + tempText.length();
                                if (end == start) {
                                    setEditFocus(et_content);
                                    Selection.setSelection(et_content.getText(), start2, end);
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        //发送消息
                        android.os.Message message = handler.obtainMessage();
                        // Posts the header box's text to the same message-200 formatting path as
                        // the reply box.
                        message.obj = editable.toString();
                        message.what = 200;
                        handler.sendMessage(message);
                    }
                });
                return pageView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fades the top mask in as the list scrolls. The alpha is the scroll offset
                // divided by the mask's measured height; for example, 100 px scrolled under a 200
                // px mask gives 0.5.
                int y = getScrollY(recyclerView);
                float mask = (float) y / rl_Mask.getMeasuredHeight();
                rl_Mask.setAlpha(mask);
            }
        });

        // A long press can delete only the user's own comment. With no stored token it opens
        // login; with a token it compares the comment's uid to the stored uid and offers deletion
        // only on a match. Returning true consumes the press in every case.
        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemClick(int position, View bv) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    final CommentsModel.DataBean.ModelsBean bean = list.get(position);
                    String loginUid = sp.getString("uid", "");
                    if (Tools.formatString(bean.getUid()).equals(loginUid)) {
                        removeCommentDialog(bean);
                    }
                } else {
                    startAct(LoginOptionsActivity.class);
                }
                return true;
            }
        });

        recyclerView.setRefreshListener(this);
        // list is still empty here. The adapter is filled once course_comments returns.
        adapter.addAll(list);

        // The first comments request uses page 1, set when the field was declared.
        course_comments();
        // When the keyboard opens for the header box, the reply field is hidden; the input bar is
        // shown in both modes. When the keyboard closes, the bar stays only while the emoji panel
        // is visible, so switching to the emoji panel does not collapse it.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                switch (flagType) {
                    case 0:
                        et_comment.setVisibility(View.GONE);
                        break;
                }
                ll_input.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                if (ll_face_container.getVisibility() == View.GONE)
                    ll_input.setVisibility(View.GONE);
                else
                    ll_input.setVisibility(View.VISIBLE);
            }
        });
        // Maps each emoji tab to a pager page and highlights the chosen tab: rab1 selects page 0,
        // rab2 page 1 and rab4 page 2. This matches the three fragments added in initViewPage.
        rabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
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
                    case R.id.rab4:
                        index = 2;
                        rab4.setTextColor(getResources().getColor(R.color.color_53));
                        rab1.setTextColor(getResources().getColor(R.color.white));
                        rab2.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                vPager.setCurrentItem(index);
            }
        });
    }

    /**
     * Confirmation dialog sized at three quarters of the screen width and a quarter of its height.
     * Confirming calls del_comment and closes the dialog at once, without waiting for the
     * response.
     */
    private void removeCommentDialog(final CommentsModel.DataBean.ModelsBean bean) {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, MyApplication.screenHeight / 4,
                R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("确定删除此评论吗？");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del_comment("" + bean.getComment_id(), bean);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On success the same bean is removed from both list and adapter, keeping them in step for the
     * long-click lookup by position. On a non-success status the server message is shown and
     * nothing is removed.
     */
    private void del_comment(String comment_id, final CommentsModel.DataBean.ModelsBean bean) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            list.remove(bean);
                            adapter.remove(bean);
                            adapter.notifyDataSetChanged();
                        } else {
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(mContext, "网络不给力，请检查网络连接~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Request time in whole seconds: the first ten characters of the millisecond count, which
        // drops its last three digits while the count has thirteen digits. The token field is the
        // MD5 of this string followed by Constant.KEY, so time and token are always sent as a
        // pair.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("golf_id", golf_id);
        params.put("comment_id", comment_id);
        controller.getData("https://golfapp.example/api/web/v2/course/del-comment", params);
    }

    /**
     * 微信好友
     */
    private void wechat() {
        // Builds the share card from the fields course_golf_info filled. The result comes back
        // through onComplete, onError or onCancel, because this activity is set as the platform's
        // listener.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        sp.setImageUrl(imgUrl);
        sp.setShareType(1);
        sp.setShareType(4);
        sp.setUrl(link);
        Platform qq = ShareSDK.getPlatform(Wechat.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * 微信朋友圈
     */
    private void wechatmoments() {
        // Shares the same card as wechat, sent to the moments platform instead of the friends
        // platform.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        sp.setUrl(link);
        sp.setImageUrl(imgUrl);
        sp.setShareType(1);
        sp.setShareType(4);
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * Runs the share outcome relayed by the three platform callbacks, keyed by arg1. 1 (completed)
     * closes the share popup if it is showing and toasts success; 2 (error) and 3 (cancelled) only
     * toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                if (popupWindows != null && popupWindows.isShowing())
                    popupWindows.dismiss();
                T.showToast(mContext, "分享成功");
            }
            break;
            case 2: {
                T.showToast(mContext, "分享失败");
            }
            break;
            case 3: {
                T.showToast(mContext, "分享取消");
            }
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each platform callback packs its outcome into arg1, the action into arg2 and the
        // platform or the error into obj. It then hands the message to UIHandler with this
        // activity as the callback, so that handleMessage receives it.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    // 构建Android端页面交互接口实例
    public class WebAppInterface {
        Context mContext;

        /**
         * 实例化
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void wxShare(String json) {
        }

        /**
         * 预览图片集合
         */
        @JavascriptInterface
        public void showImg(String json) {
            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
            List<String> images = (List<String>) map.get("imgs");
            int id = Tools.formatNumInt(map.get("index"));
            Bundle bundle = new Bundle();
            bundle.putInt("Id", id);
            bundle.putSerializable("imgs", (Serializable) images);
            startAct(PhotoActivitySelect.class, bundle);
        }
    }

    /**
     * 加载球场详情页面
     */
    private void initWebView(WebView wb) {
        wb.getSettings().setDefaultTextEncodingName("utf-8");
        wb.getSettings().setJavaScriptEnabled(true);
        wb.addJavascriptInterface(new WebAppInterface(this), "ttouch");
        wb.setWebChromeClient(new WebChromeClient());
        wb.getSettings().setDomStorageEnabled(true);
        wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb.loadUrl("http://golfapp.example/frontend/web/site/golf?id=" + golf_id);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截页面内的链接跳转
                return true;
            }
        });
    }

    /**
     * Starts an activity of the given class and copies every extra in bundle into its intent. The
     * overload at the end of the class does the same without extras.
     */
    public void startAct(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Makes the field focusable in both touch and non-touch modes first, because requestFocus
     * fails on a view that cannot take focus.
     */
    private void setEditFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * 滑动距离
     *
     * @param mListView
     * @return
     */
    public int getScrollY(RecyclerView mListView) {
        int result = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            result = mListView.computeVerticalScrollOffset();
        }
        return result;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        course_comments();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        page++;
        if (page > totalPage)
            adapter.stopMore();
        else
            course_comments();
    }

    /**
     * 动态滚动图片
     *
     * @param imgs
     */
    private void initImagePage(List<String> imgs) {
        if (imgs.isEmpty())
            return;
        iv_vp = new ImageView[imgs.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Leaves an 8 px gap on each side of every dot.
        lp.setMargins(8, 0, 8, 0);
        ImageView view;
        for (int i = 0; i < imgs.size(); i++) {
            view = new ImageView(this);
            view.setImageResource(R.mipmap.banner_off);
            view.setLayoutParams(lp);
            iv_vp[i] = view;
            ll_dian.addView(iv_vp[i]);
        }
        iv_vp[0].setImageResource(R.mipmap.banner_on);
        // paths was assigned from the same list just before this method was called, so the adapter
        // receives the new images.
        imageAdapter.setList(paths);
        imageAdapter.notifyDataSetChanged();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps the pager position back to a dot. With three images, item 31 lights dot 31
                // % 3 = 1.
                int index = vp.getCurrentItem() % iv_vp.length;
                setSelectVp(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Starts the pager at item imgs.size() * 10. With three images that is item 30, and 30 % 3
        // = 0 lines up with the first dot, which is already lit.
        vp.setCurrentItem(imgs.size() * 10);

        // The first automatic slide happens after times milliseconds.
        mHandler.postDelayed(r, times);
    }

    /**
     * Lights the dot at index and turns all the others off. index must be below iv_vp.length.
     */
    public void setSelectVp(int index) {
        for (int i = 0; i < iv_vp.length; i++) {
            if (i == index)
                iv_vp[i].setImageResource(R.mipmap.banner_on);
            else
                iv_vp[i].setImageResource(R.mipmap.banner_off);
        }
    }

    /**
     * Handler that carries only the carousel runnable. onDestroy removes r from it.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between automatic slides.
     */
    private int times = 3000;

    //图片轮播
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            int t = vp.getCurrentItem();
            if (t >= (paths.size() * 100) - (paths.size() * 10)) {
                t = paths.size() * 10 - 1;
            }
            t++;
            int index = t % iv_vp.length;
            setSelectVp(index);
            vp.setCurrentItem(t);
            mHandler.postDelayed(r, times);
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending carousel post, so the runnable stops rescheduling itself after the
        // activity is gone.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_search:
                String loginUid = sp.getString("uid", "");
                if (!Tools.isNull(loginUid)) {
                    bundle.putString("tel", tel);
                    bundle.putString("cname", cname);
                    bundle.putString("ename", ename);
                    intent.setClass(this, TravelOrderActivity.class);
                    intent.putExtras(bundle);
                } else
                    intent.setClass(this, LoginOptionsActivity.class);
                startActivity(intent);
                break;
            case R.id.left_visible_back:
                finish();
                break;
            case R.id.ib_right_share:
                popupWindows = new PopupWindowsShare(mContext, tv_right);
                break;
            case R.id.ib_mright_share:
                popupWindows = new PopupWindowsShare(mContext, tv_right);
                break;
        }
    }

    /**
     * 球场详情
     */
    private void course_golf_info() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(this,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        GolfDetails model = gson.fromJson(jsonStr, GolfDetails.class);
                        if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                            GolfDetails.DataBean golf = model.getData();
                            String baseUrl = golf.getImg_path_url();
                            type = golf.getType();
                            cname = golf.getCname();
                            ename = golf.getEname();

                            // Share card: the title is the Chinese name and the description is the
                            // position. The image is the cover file under the image base path
                            // returned with the record.
                            share_title = cname;
                            link = "http://golfapp.example/frontend/web/site/golf-info?id=" + golf.getGolf_id();
                            desc = golf.getPosition();
                            imgUrl = baseUrl + "/" + golf.getCover();
                            tel = golf.getTel();

                            int star = golf.getStar();// 球场星级
                            int area_rank = golf.getArea_rank();// 区域排名
                            int national_rank = golf.getNational_rank();// 全国排名
                            int state_rank = golf.getState_rank();//州的排名
                            int world_rank = golf.getWorld_rank();//世界排名

                            String flag_area = golf.getFlag_area();// 区域国旗
                            String flag_country = golf.getFlag_country();// 全国国旗
                            String flag_state = golf.getFlag_state();// 州国旗

                            // A rank of -1 hides its row. Each remaining rank shows its number, an
                            // ordinal suffix and a flag image loaded from the base path; the world
                            // row uses a bundled globe image instead. The first check hides the
                            // state row early, and the state_rank check below sets it again.
                            if (area_rank == -1 && national_rank == -1 && state_rank == -1 && world_rank == -1)
                                ll_zhou.setVisibility(View.GONE);
                            if (area_rank != -1) {
                                ll_quyu.setVisibility(View.VISIBLE);
                                tv_quyu.setText(area_rank + "");
                                initUnit(tv_tab1, area_rank + "");
                                ImageLoader.getInstance().displayImage(baseUrl + "/" + flag_area, iv_quyu,
                                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                            } else {
                                ll_quyu.setVisibility(View.GONE);
                            }
                            if (national_rank != -1) {
                                ll_guo.setVisibility(View.VISIBLE);
                                tv_guo.setText(national_rank + "");
                                initUnit(tv_tab2, national_rank + "");
                                ImageLoader.getInstance().displayImage(baseUrl + "/" + flag_country, iv_guo,
                                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                ll_guo.setVisibility(View.VISIBLE);
                            } else
                                ll_guo.setVisibility(View.GONE);

                            if (state_rank != -1) {
                                ll_zhou.setVisibility(View.VISIBLE);
                                tv_zhou.setText(state_rank + "");
                                initUnit(tv_tab3, state_rank + "");
                                ImageLoader.getInstance().displayImage(baseUrl + "/" + flag_state, iv_zhou,
                                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                ll_zhou.setVisibility(View.VISIBLE);
                            } else
                                ll_zhou.setVisibility(View.GONE);

                            if (world_rank != -1) {
                                ll_quanqiu.setVisibility(View.VISIBLE);
                                tv_quanqiu.setText(world_rank + "");
                                initUnit(tv_tab4, world_rank + "");
                                iv_quanqiu.setImageResource(R.mipmap.g_qiu_1x);
                                ll_quanqiu.setVisibility(View.VISIBLE);
                            } else
                                ll_quanqiu.setVisibility(View.GONE);

                            // Type 0 hides and disables the booking button; type 1 shows and
                            // enables it. Any other value leaves the button as laid out.
                            switch (type) {
                                case 0://未开放
                                    tv_yuding_type.setText("仅对会员和会员嘉宾开放");
                                    tv_search.setBackgroundResource(R.drawable.btn_golf_go_false);
                                    tv_search.setEnabled(false);
                                    tv_search.setVisibility(View.GONE);
                                    break;
                                case 1://已开放
                                    tv_yuding_type.setText("需要提交进行预约");
                                    tv_search.setBackgroundResource(R.drawable.btn_golf_go_true);
                                    tv_search.setVisibility(View.VISIBLE);
                                    tv_search.setEnabled(true);
                                    break;
                            }
                            tv_right.setText(golf.getCname());
                            tv_left.setText(golf.getEname());
                            tv_location.setText(golf.getPosition());
                            tv_golf_name.setText(golf.getDesigner());
                            rb_bar1.setRating(star);
                            tv_comment_num.setText(golf.getComment_num() + "人评论");
                            // Replaces paths with the server's attachment list before
                            // initImagePage, which does nothing further if that list is empty.
                            paths = golf.getAttachments();
                            initImagePage(paths);
                        } else
                            T.showToast(CourtDetailsActivity.this, model.getMsg());
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(CourtDetailsActivity.this, "网络不给力，请检查网络连接~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(this));
        params.put("golf_id", golf_id);
        controller.getData("https://golfapp.example/api/web/v2/course/golf-info", params);
    }

    /**
     * Picks an English ordinal suffix from the last character of the rank text. For example, 21
     * gives st, 42 gives nd, 23 gives rd and 40 gives th.
     */
    private void initUnit(TextView tv_tab1, String score) {
        if (score.endsWith("1"))//st
            tv_tab1.setText("st");
        else if (score.endsWith("2"))//nd
            tv_tab1.setText("nd");
        else if (score.endsWith("3"))//rd
            tv_tab1.setText("rd");
        else//th
            tv_tab1.setText("th");
    }

    /**
     * 评论列表
     */
    private void course_comments() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(this,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        CommentsModel model = gson.fromJson(jsonStr, CommentsModel.class);
                        if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                            totalPage = model.getData().getTotalPage();
                            if (isRefresh) {
                                list.clear();
                                isRefresh = false;
                            }
                            list.addAll(model.getData().getModels());
                            adapter.clear();
                            adapter.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else
                            T.showToast(CourtDetailsActivity.this, model.getMsg());
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(CourtDetailsActivity.this, "网络不给力，请检查网络连接~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(this));
        params.put("golf_id", golf_id);
        params.put("page", page + "");
        controller.getData("https://golfapp.example/api/web/v2/course/comments", params);
    }

    /**
     * 评论点赞
     *
     * @param comment_id
     */
    private void comment_hit(String comment_id, final CommentsModel.DataBean.ModelsBean data) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(this,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            int hit_num = data.getHit_num();
                            if (!Tools.isNull(msg) && msg.equals("点赞成功")) {
                                data.setIs_hit(1);
                                ++hit_num;
                            } else {
                                data.setIs_hit(0);
                                --hit_num;
                            }
                            data.setHit_num(hit_num);
                            adapter.notifyDataSetChanged();
                        } else {
                            T.showToast(CourtDetailsActivity.this, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(CourtDetailsActivity.this, "网络不给力，请检查网络连接~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(this));
        params.put("comment_id", comment_id);
        controller.getData("https://golfapp.example/api/web/v2/comment/hit", params);
    }

    /**
     * 发表球场评论
     *
     * @param content
     * @param star
     */
    private void course_comment(String content, String star) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(this,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            isRefresh = true;
                            page = 1;
                            et_content.setText("");
                            course_comments();
                        } else {
                            T.showToast(CourtDetailsActivity.this, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(CourtDetailsActivity.this, "网络不给力，请检查网络连接~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(this));
        params.put("golf_id", golf_id);
        params.put("content", content);
        params.put("star", star);
        controller.getData("https://golfapp.example/api/web/v2/course/comment", params);
    }

    /**
     * 回复别人评论，1级回复
     *
     * @param content
     * @param comment_id
     */
    private void course_reply(String content, String comment_id) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(this,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            isRefresh = true;
                            page = 1;
                            ll_input.setVisibility(View.GONE);
                            et_comment.setVisibility(View.GONE);
                            et_comment.setText("");
                            flagType = 0;

                            course_comments();
                        } else {
                            T.showToast(CourtDetailsActivity.this, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(CourtDetailsActivity.this, "网络不给力，请检查网络连接~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(this));
        params.put("golf_id", golf_id);
        params.put("content", content);
        params.put("comment_id", comment_id);
        controller.getData("https://golfapp.example/api/web/v2/course/reply", params);
    }

    /**
     * 弹出进度条
     */
    public Handler ac_mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG: {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
                break;
                case CLOSE_DIALOG: {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            }
        }
    };

    private ShowProgressDialog getProDialog() {
        ShowProgressDialog dialog = new ShowProgressDialog(this, getString(R.string.progress_msg));
        return dialog;
    }

    /**
     * Id of the comment being replied to. It is set when the reply box opens, read by the reply
     * box's send action, and starts at 0.
     */
    private int comment_id = 0;
    //评论跟踪跟进
    private GolfDetailsAdapter.onClickComment clickComment = new GolfDetailsAdapter.onClickComment() {
        @Override
        public void onComment(CommentsModel.DataBean.ModelsBean data, int index) {
            String loginUid = sp.getString("uid", "");
            if (!Tools.isNull(loginUid)) {
                switch (index) {
                    case 0:
                        comment_hit(data.getComment_id() + "", data);
                        break;
                    case 1: {
                        //说明自己不能回复自己
                        if (!Tools.formatString(data.getUser().getUid()).equals(loginUid)) {
                            flagType = 1;
                            ll_input.setVisibility(View.VISIBLE);
                            et_comment.setVisibility(View.VISIBLE);
                            et_comment.setFocusable(true);
                            et_comment.requestFocus();
                            et_comment.setHint("回复 " + data.getUser().getReal_name());
                            comment_id = data.getComment_id();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                                if (CourtDetailsActivity.this.getCurrentFocus() != null)
                                    imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
                        }
                    }
                    break;
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(CourtDetailsActivity.this, LoginOptionsActivity.class);
                startActivity(intent);
            }

        }
    };

    /**
     * Full-screen share sheet that shows itself at the bottom of parent when constructed and
     * animates its panel in. The two icons start the friends or moments share. Tapping cancel or
     * the area around the panel plays the hide animation, and the sheet is dismissed only when
     * that animation ends.
     */
    public class PopupWindowsShare extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopupWindowsShare(final Context mContext, View parent) {
            super(mContext);

            View view = View.inflate(mContext, R.layout.item_shap_popupwindows, null);
            final RelativeLayout rl_popup = (RelativeLayout) view
                    .findViewById(R.id.rl_popup);
            final LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);

            ImageView iv_wechats = (ImageView) view.findViewById(R.id.iv_wechats);
            ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);

            iv_wechats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    T.showToast(mContext, "正在启动微信朋友圈,请稍候...");
                    wechatmoments();
                }
            });
            iv_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    T.showToast(mContext, "正在启动微信,请稍候...");
                    wechat();
                }
            });

            TextView tv_canel = (TextView) view.findViewById(R.id.tv_canel);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // The constructor displays the popup, so creating the object is enough to show it.
            // onClick keeps the latest instance, so handleMessage can close it after a successful
            // share.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            tv_canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation localAnimation = AnimationUtils.loadAnimation(
                            mContext, R.anim.pophidden_anim);
                    localAnimation
                            .setAnimationListener(new Animation.AnimationListener() {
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
                    ll_popup.startAnimation(localAnimation);
                }
            });
            rl_popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation localAnimation = AnimationUtils.loadAnimation(
                            mContext, R.anim.pophidden_anim);
                    localAnimation
                            .setAnimationListener(new Animation.AnimationListener() {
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
                    ll_popup.startAnimation(localAnimation);
                }
            });
            Animation localAnimation = AnimationUtils.loadAnimation(mContext,
                    R.anim.popshow_anim);
            ll_popup.startAnimation(localAnimation);
        }
    }

    /**
     * Stored as what on each share message; handleMessage tells the outcomes apart by arg1, not by
     * this value.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard using the window of the field that flagType selects.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (flagType) {
            case 0:
                inputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                break;
            case 1:
                inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                break;
        }
    }

    /**
     * 打开软键盘
     */
    private void showKeyboard() {
        // Forces the keyboard for the flagType field, but only when the window's soft input mode
        // is not STATE_HIDDEN and some view currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 显示或者隐藏输入法
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            switch (flagType) {
                case 0:
                    if (CourtDetailsActivity.this.getCurrentFocus() != null)
                        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
                    break;
                case 1:
                    if (CourtDetailsActivity.this.getCurrentFocus() != null)
                        imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
                    break;
            }
    }

    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200: {
                    if (!isInput) {
                        String temp = (String) msg.obj;
                        if (!Tools.isNull(temp) && temp.endsWith(":")) {
                            temp = temp + ' ';
                        }
                        switch (flagType) {
                            case 0:
                                et_content.setText(WeiBoContentTextUtil.getWeiBoContentTemp(temp, CourtDetailsActivity.this, et_content));
                                et_content.setSelection(et_content.getText().length());
                                break;
                            case 1:
                                et_comment.setText(WeiBoContentTextUtil.getWeiBoContentTemp(temp, CourtDetailsActivity.this, et_comment));
                                et_comment.setSelection(et_comment.getText().length());
                                break;
                        }
                    }
                    isInput = !isInput;
                }
                break;
            }
        }
    };


    /**
     * 此处回调接口为EmojiTabBFragment和EmojiTabAFragment中定义的接口
     */
    @Override
    public void onEmojiDelete() {
        String text = "";
        switch (flagType) {
            case 0:
                text = et_content.getText().toString();
                break;
            case 1:
                text = et_comment.getText().toString();
                break;
        }
        if (!text.isEmpty()) {
            if ("]".equals(text.substring(text.length() - 1, text.length()))) {
                int index = text.lastIndexOf("[");
                if (index == -1) {
                    int action = KeyEvent.ACTION_DOWN;
                    int code = KeyEvent.KEYCODE_DEL;
                    KeyEvent event = new KeyEvent(action, code);
                    switch (flagType) {
                        case 0:
                            et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                            break;
                        case 1:
                            et_comment.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                            break;
                    }
                    displayTextView();
                    return;
                }
                switch (flagType) {
                    case 0:
                        et_content.getText().delete(index, text.length());
                        break;
                    case 1:
                        et_comment.getText().delete(index, text.length());
                        break;
                }
                displayTextView();
            } else {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                switch (flagType) {
                    case 0:
                        et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                        break;
                    case 1:
                        et_comment.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                        break;
                }
            }
        }
    }

    /**
     * Flipped by every message 200, so the formatting handler skips the echo caused by its own
     * setText.
     */
    private boolean isInput = false;

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            int index = 0;
            Editable editable = null;
            switch (flagType) {
                case 0:
                    index = et_content.getSelectionStart();
                    editable = et_content.getEditableText();
                    break;
                case 1:
                    index = et_comment.getSelectionStart();
                    editable = et_comment.getEditableText();
                    break;
            }
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        displayTextView();
    }

    /**
     * 表情选中后，将相应的CharSequence显示到UI
     */
    private void displayTextView() {
        // Re-renders the flagType field through WeiBoContentTextUtil and puts the cursor at the
        // end. Any exception is printed, and the field keeps whatever state it had reached.
        try {
            switch (flagType) {
                case 0:
                    et_content.setText(WeiBoContentTextUtil.getWeiBoContentTemp(et_content.getText().toString(), this, et_content));
                    et_content.setSelection(et_content.getText().length());
                    break;
                case 1:
                    et_comment.setText(WeiBoContentTextUtil.getWeiBoContentTemp(et_comment.getText().toString(), this, et_comment));
                    et_comment.setSelection(et_comment.getText().length());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three emoji pages in tab order A, B, D. Page indexes 0 to 2 match the radio mapping in
     * onCreate.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * An offscreen limit of 3 keeps all three emoji fragments alive while swiping. Swiping to a
     * page checks its radio button, and that in turn runs the radio listener, which moves the
     * pager to the same page.
     */
    private void initViewPage() {
        // 在ViewPage中添加3个fragment
        fragments.add(new EmojiTabAFragment());
        fragments.add(new EmojiTabBFragment());
        fragments.add(new EmojiTabDFragment());
        // 设置ViewPager缓冲区的数量,也就是滑动切换Fragemnt的数量
        vPager.setOffscreenPageLimit(3);
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                StringBuffer buffer = new StringBuffer();
                String real_name = data.getStringExtra("real_name");
                data.getStringExtra("uid");
                // Current text of the field that flagType selects, before the name is appended.
                // For example, "hi @" plus "bob" gives "hi @bob".
                String content = flagType == 1 ? et_comment.getText().toString() : et_content.getText().toString();
                buffer.append(content).append(real_name);
                if (!Tools.isNull(real_name)) {
                    this.content = buffer.toString();
                    switch (flagType) {
                        case 0:
                            et_content.setText(WeiBoContentTextUtil.getWeiBoContentTemp(buffer.toString(), this, et_content));
                            et_content.setSelection(et_content.getText().length());
                            break;
                        case 1:
                            et_comment.setText(WeiBoContentTextUtil.getWeiBoContentTemp(this.content, this, et_comment));
                            et_comment.setSelection(et_comment.getText().length());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Text built from the last mention pick; only onActivityResult writes and reads it.
     */
    private String content = "";

    /**
     * Handles the input bar's buttons by view id. The mention button hides the keyboard and opens
     * the member picker for result 200. The emoji button shows the panel and hides the keyboard,
     * and the keyboard button does the reverse, so only one of the two toggle icons is visible at
     * a time.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.mentionbutton:
                hideKeyboard();
                Intent intent = new Intent();
                intent.setClass(this, FansMemberActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.trendbutton:
                hideKeyboard();
                T.showToast(this, "前方正在施工，请耐心等待。");
                break;
            case R.id.emoticonbutton:
                ll_face_container.setVisibility(View.VISIBLE);
                menu_keymap_emoticon.setVisibility(View.VISIBLE);
                emoticonbutton.setVisibility(View.GONE);
                // 隐藏软件盘
                hideKeyboard();
                break;
            case R.id.menu_keymap_emoticon:
                ll_face_container.setVisibility(View.GONE);
                menu_keymap_emoticon.setVisibility(View.GONE);
                emoticonbutton.setVisibility(View.VISIBLE);
                // 显示软件盘
                showKeyboard();
                break;
        }
    }

    /**
     * Starts an activity of the given class with no extras; the long-click handler uses it to open
     * login when no token is stored.
     */
    public void startAct(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }
}
