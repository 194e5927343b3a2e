/*
 * Shows the "dynamics" entries returned by the server in a pull-to-refresh list, fetched page by
 * page into one list that backs an EventAdapter. onCreateView runs findViews before initViews,
 * because initViews binds the adapter to the ListView that findViews obtains; the first visit also
 * starts the page-1 request. Pulling down resets to page 1 and makes the next success replace the
 * list, while loading at the bottom requests further pages until total_page is passed. The adapter
 * opens a bottom comment popup through Myflush, and a keyboard listener closes that popup when the
 * soft keyboard hides.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.EventAdapter;
import com.elvatix.luck.paradisegolf.customview.KeyboardListenRelativeLayout;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshBase;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 文件描述： 赛事页面
 */
public class EventFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView mPullListView;
    private ListView lv;//滚动空间
    /**
     * Holds every loaded page: successful responses append to it, and a pull-down refresh clears
     * it first.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private EventAdapter adapter;
    private ImageView iv_nodata;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private KeyboardListenRelativeLayout relativeLayout;
    private PopupWindow editWindow;                                     //编辑评论框
    private EditText replyEdit;
    private Button sendBtn;
    /**
     * Assigned only in showDiscuss; POnDismissListener uses it and is attached after the
     * assignment.
     */
    private InputMethodManager manager;

    /**
     * True after a successful load, so a recreated view skips the first request and shows the
     * entries this fragment already holds; any failure resets it.
     */
    private boolean isLoading = false;//首次进入
    /**
     * Page count from the last successful response; while it is empty, pull-up never stops at a
     * page limit.
     */
    private String total_page = "";
    private int page = 1;
    /**
     * Set by pull-down so that the next successful response replaces the list instead of appending
     * to it; a failed refresh leaves it set, so the following success still clears the list.
     */
    private boolean isRefres = false;//判断是否刷新


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initPopWindow must also run here, since the keyboard listener and showDiscuss both use
        // editWindow.
        rootView = inflater.inflate(R.layout.fc_event, container, false);
        findViews();
        initViews();
        initPopWindow();
        return rootView;
    }


    @Override
    public void initViews() {
        //发布评论监听键盘
        relativeLayout = (KeyboardListenRelativeLayout) rootView.findViewById(R.id.keyboardRelativeLayout);
        relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:                      //键盘隐藏，隐藏编辑框

                        if (editWindow != null && editWindow.isShowing()) {
                            // The dismiss listener is removed first, because its toggleSoftInput
                            // would switch the keyboard that just hid back on.
                            editWindow.setOnDismissListener(null);
                            editWindow.dismiss();
                        }
                        break;
                }

            }
        });

        // SHOW_DIALOG here is matched by CLOSE_DIALOG, which every response path sends.
        if (!isLoading) {//初次加载，显示加载框
            fc_Handler.sendEmptyMessage(SHOW_DIALOG);
            dynamicMatch(page);
        }
        //显示适配器
        adapter = new EventAdapter(mContext, list, new Myflush(),getActivity());
        // Each view creation builds a new adapter over the same list, so entries loaded earlier
        // reappear without a request.
        lv.setAdapter(adapter);
    }

    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);

        mPullListView.setPullLoadEnabled(false);//隐藏“拉动加载更多”视图
        mPullListView.setScrollLoadEnabled(true);// 是否开启滚动到底自动加载可用


        lv = mPullListView.getRefreshableView();
        lv.setVerticalScrollBarEnabled(false);//隐藏滚动条

        lv.setDivider(getActivity().getResources().getDrawable(R.color.xml_bg));
        // The divider height is given in pixels.
        lv.setDividerHeight(15);                 //分隔线的高度
        iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);

        //下拉刷新
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts from page 1; isRefres makes the success handler clear the old entries
                // before it adds page 1.
                page = 1;
                isRefres = true;
                dynamicMatch(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with total_page "3" and page at 3, page becomes 4, which is above 3, so
                // no request is sent and the list reports no more data; page stays 4 until a
                // pull-down resets it.
                page++;
                isRefres = false;
                // total_page must parse as an integer here whenever it is non-empty.
                if (!total_page.isEmpty() && page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    dynamicMatch(page);
                }
            }
        });
        setLastUpdateTime();//更新 list刷新时间显示


    }


    /**
     * 初始化弹出编辑框
     */
    private void initPopWindow() {
        View editView = LayoutInflater.from(mContext).inflate(R.layout.discuss_input_layout, null);
        // The focusable flag lets the popup's EditText take typing, and the background set below
        // lets outside touches dismiss it.
        editWindow = new PopupWindow(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        editWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        editWindow.setOutsideTouchable(true);
        replyEdit = (EditText) editView.findViewById(R.id.reply);
        sendBtn = (Button) editView.findViewById(R.id.send_msg);
    }


    /**
     * 显示编辑框
     */
    private void showDiscuss() {
        //显示输入框
        replyEdit.setFocusable(true);
        replyEdit.requestFocus();
        editWindow.setFocusable(true);
        editWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示
        editWindow.showAtLocation(sendBtn, Gravity.BOTTOM, 0, 0);
        editWindow.setAnimationStyle(R.style.PopupAnimation2);

        //显示键盘
        manager = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
        // toggleSoftInput flips the keyboard, so it opens here only if it was hidden; the dismiss
        // listener toggles it back.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        //设置关闭监听
        editWindow.setOnDismissListener(new POnDismissListener());
    }


    /**
     * 关闭键盘
     */
    class POnDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Turns off the keyboard that showDiscuss opened; when the keyboard hid first, the
            // keyboard listener has removed this listener, so no toggle reopens it.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editWindow.dismiss();
        }
    }


    /**
     * Given to the adapter so that its items can open the comment popup.
     */
    private class Myflush implements EventAdapter.FlushListView {

        @Override
        public void showDiscussDialog(View v) {
            showDiscuss();
        }
    }




    /*
    *获取数据
    */
    private void dynamicMatch(int page) {
        // Every branch sends CLOSE_DIALOG and calls closePull, so neither the loading state nor a
        // pull header stays open.
        BaseGetDataController con = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                // The loading state closes before parsing, whatever status the body carries.
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // A success response must contain total_page and a dynamics list in data.
                    HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    total_page = Tools.formatString(data.get("total_page"));
                    // The old entries are dropped before the new page is appended, so a refresh
                    // ends up showing page 1 only.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                    }
                   //封装数据
                    List<HashMap<String, Object>> lt = (List<HashMap<String, Object>>) data.get("dynamics");
                    // Pages accumulate: after two pages of 10 entries each, list holds 20.
                    list.addAll(lt);
                    // The placeholder appears only when nothing has been loaded in total, not when
                    // a single later page is empty.
                    if (list.size() == 0) {
                        iv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nodata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    // Marks that data exists, so a recreated view will not repeat the first
                    // request.
                    isLoading = true;
                    closePull();
                } else {
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    isLoading = false;
                    closePull();
                    iv_nodata.setVisibility(View.VISIBLE);
                    // The server's own message is shown; entries already loaded stay in the list.
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                // Undoes the page++ of a failed pull-up: a failed request for page 3 sets page
                // back to 2, so the next pull-up asks for 3 again. EventFragment.this is needed
                // because the parameter page hides the field.
                if (!isRefres && EventFragment.this.page > 1) {
                    EventFragment.this.page--;
                }
                isLoading = false;
                closePull();
                iv_nodata.setVisibility(View.VISIBLE);
                T.showToast(mContext, "网络错误~");

            }
        });
        // The LinkedHashMap keeps the parameters in insertion order; uid and token come from the
        // preferences in sp and default to empty strings.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("uid", sp.getString("uid", ""));
        map.put("authToken", sp.getString("token", ""));
        map.put("page", page + "");
        map.put("is_app", "1");
        con.getData("https://www.sports-host.example/mobile/index/dynamicMatch", map);
    }


    //关闭刷新
    private void closePull() {
        // Completes both directions whichever one started the request, then refreshes the time
        // label.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label; setLastUpdateTime always passes the current time, so
        // that call never takes this branch.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }


}
