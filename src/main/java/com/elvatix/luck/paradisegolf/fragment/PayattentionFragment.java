/*
 * Shows a paged, pull-to-refresh list of entries fetched from the server's attention endpoint,
 * with a bottom pop-up text box for replies. onCreateView wires the views, starts the page-1
 * request and builds the pop-up. Pulling down reloads page 1, and scrolling to the end asks for
 * the next page until the server's total_page is passed. Every response lands in dynamicMatch's
 * callbacks, which append to the shared list the adapter displays, step the page counter back on
 * failure and end the pull animations. The pop-up and the keyboard close each other: hiding the
 * keyboard dismisses the pop-up, and dismissing the pop-up hides the keyboard.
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
import com.elvatix.luck.paradisegolf.adapter.PayattentionAdapter;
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

public class PayattentionFragment extends BaseFragment {

    private View rootView;
    private KeyboardListenRelativeLayout relativeLayout;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private PayattentionAdapter adapter;
    /**
     * Backing rows for the adapter; the same instance is handed to the adapter and grown in place,
     * so pages accumulate rather than replace each other.
     */
    private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
    private boolean isLoading = false;
    /**
     * Month-day hour:minute pattern used only for the pull list's last-updated label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Page count as text from the last successful response; it stays empty until one arrives,
     * which the pull-up handler treats as nothing known yet.
     */
    private String total_page = "";
    /**
     * Page last requested, starting at 1; it is advanced before a scroll-load request and stepped
     * back by the failure paths.
     */
    private int page = 1;
    /**
     * Set by pull-down so that the next successful response clears the old rows before appending
     * page 1; it is reset once that happens.
     */
    private boolean isRefres = false;
    private ImageView iv_nodata;
    private PopupWindow editWindow;
    private EditText replyEdit;
    private Button sendBtn;
    private InputMethodManager manager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before initViews, which installs the adapter on the lv that findViews
        // looks up; the pop-up is built last because only later callbacks use it.
        rootView = inflater.inflate(R.layout.fc_pay,container,false);
        findViews();
        initViews();
        initPopWindow();
        return rootView;

    }
    /**
     * Builds the reply pop-up once per view: full width, wrap-content height, focusable so the
     * EditText can take keys, and dismissible by touches outside it.
     */
    private void initPopWindow() {
        View editView = LayoutInflater.from(mContext).inflate(R.layout.discuss_input_layout, null);
        editWindow = new PopupWindow(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        editWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        editWindow.setOutsideTouchable(true);
        replyEdit = (EditText) editView.findViewById(R.id.reply);
        sendBtn = (Button) editView.findViewById(R.id.send_msg);
    }
    @Override
    public void initViews() {
        relativeLayout = (KeyboardListenRelativeLayout) rootView.findViewById(R.id.keyboardRelativeLayout);
        relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state){
                    // keyboard hidden
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
                        // editWindow is null until initPopWindow runs, so this check covers a
                        // keyboard event that arrives first; dismissing here keeps the pop-up from
                        // staying open after the keyboard goes away.
                        if(editWindow != null && editWindow.isShowing()){
                            editWindow.dismiss();
                        }
                        break;
                }
            }
        });
        // Shows the loading dialog through the base handler; each response path posts CLOSE_DIALOG
        // to take it down.
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        dynamicMatch(page);
        adapter = new PayattentionAdapter(mContext,list,new Myflush(),getActivity());
        lv.setAdapter(adapter);
    }

    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
        mPullListView.setPullLoadEnabled(false);
        // More rows load when the list is scrolled to its end, not by pulling up past it.
        mPullListView.setScrollLoadEnabled(true);
        lv = mPullListView.getRefreshableView();
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getActivity().getResources().getDrawable(R.color.line_color));
        // The divider height is given in pixels.
        lv.setDividerHeight(15);
        iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1 and marks the next success to replace the
                // rows rather than append to them.
                page = 1;
                isRefres = true;
                dynamicMatch(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is advanced first, so the bound test below compares the page about
                // to be loaded.
                page++;
                isRefres = false;
                // No successful response has set total_page yet, so the step is undone and the
                // footer spinner is ended without a request.
                if (total_page.length() == 0) {
                    page--;
                    mPullListView.onPullUpRefreshComplete();
                } else if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    dynamicMatch(page);
                }
            }
        });
        setLastUpdateTime();
    }
    /**
     * Adapter callback for a row's discuss action; the clicked view and row index are ignored, and
     * every row opens the same pop-up.
     */
    private class Myflush implements PayattentionAdapter.FlushListView{

        @Override
        public void showDiscussDialog(View v,int index) {


            showDiscuss();
        }
    }
    /**
     * Focuses the reply box, shows the pop-up at the bottom and toggles the soft keyboard open;
     * the dismiss listener then hides the keyboard through the box's window token, so the keyboard
     * does not outlive the pop-up.
     */
    private void showDiscuss() {
        replyEdit.setFocusable(true);
        replyEdit.requestFocus();
        editWindow.setFocusable(true);
        editWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editWindow.showAtLocation(sendBtn, Gravity.BOTTOM, 0, 0);
        editWindow.setAnimationStyle(R.style.PopupAnimation2);
        manager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        editWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                manager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
                editWindow.dismiss();
            }
        });
    }
    //请求网络数据
    private void dynamicMatch(final int page){
        // The parameter page shadows the field; the callbacks read it as the page this request
        // asked for and write the field through PayattentionFragment.this.
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String,Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Only a status equal to HttpUtil.SUCCEED is treated as data; any other status
                // takes the message branch below.
                if(Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)){
                    HashMap<String,Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    total_page = Tools.formatString(item.get("total_page"));
                    // A pull-down reply replaces the rows: clearing them before page 1 is appended
                    // keeps the earlier pages from staying above the new ones.
                    if(isRefres){
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                    }
                    list.addAll((List<HashMap<String,Object>>)item.get("dynamics"));
                    // The empty image depends on the total number of rows held, so an empty later
                    // page does not hide rows already shown.
                    if(list.size() ==0){
                        iv_nodata.setVisibility(View.VISIBLE);
                    }else{
                        iv_nodata.setVisibility(View.INVISIBLE);
                    }

                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    isLoading = true;
                    // Ends whichever pull state started this request and refreshes the update
                    // label.
                    closePull();
                }else{
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    // Example: a scroll-load raised page to 3 and the server rejected it, so the
                    // field goes back to 2 and the next scroll-load asks for 3 again; page 1 is
                    // never lowered.
                    if (page > 1) PayattentionFragment.this.page = page - 1;
                    isLoading = false;
                    closePull();
                    iv_nodata.setVisibility(View.VISIBLE);
                    T.showToast(mContext,Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                // Same step-back for a transport failure, so the failed page is requested again on
                // the next scroll-load.
                if (page > 1) PayattentionFragment.this.page = page - 1;
                isLoading = false;
                closePull();
                iv_nodata.setVisibility(View.VISIBLE);
                T.showToast(mContext,"网络错误~");
            }

        });
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // The page number is sent as a decimal string.
        params.put("page", ""+page);
        params.put("is_app", "1");
        controller.getData("https://www.golfapp.example/mobile/index/dynamicAttention", params);
    }

    /**
     * Both completions are called because this method finishes pull-down and scroll-load requests
     * alike and is not told which one started the request.
     */
    private void closePull() {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Formats milliseconds with mDateFormat; a time of zero yields an empty label.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }
}
