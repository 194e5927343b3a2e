/*
 * Shows a paged feed of posts fetched from the server in a pull-to-refresh ListView, and handles
 * likes, deletion, copying and links to the edit, detail and comment screens. Every network
 * callback edits the shared list of post maps, which the NewsAdapter also displays, and then
 * refreshes the adapter. The fields page, totalPage and isRefresh decide whether a response
 * replaces the list or is appended to it. onCreateView must run first, because the callbacks use
 * the views, helper and adapter built there. It also stores this instance in static fields so the
 * comment and release activities can call back into it.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.PublishCommentActivity;
import com.elvatix.luck.paradisegolf.activity.ReleaseActivity;
import com.elvatix.luck.paradisegolf.adapter.NewsAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.CommentItem;
import com.elvatix.luck.paradisegolf.swiperefresh.OnLoadMoreListener;
import com.elvatix.luck.paradisegolf.swiperefresh.SwipeRefreshHelper;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Other screens reach this fragment through three callback interfaces: comment results, release
 * results and the home screen's request to show it.
 */
public class MatchFragment extends BaseFragment implements
        ReleaseActivity.onReleaseRefresh,
        PublishCommentActivity.onCommentBack,
        HomeFragment.OnClickShowFragment {

    private ImageView iv_nodata;
    private ListView listview;
    private SwipeRefreshLayout sryt_swipe_listview;
    private NewsAdapter adapter;
    private String[] tags;
    private View rootView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Set to the instance whose view was created most recently, and cleared in onDestroy only
     * while it still refers to that instance.
     */
    public static PublishCommentActivity.onCommentBack onCommentBack; //评论发送返回接口
    public static ReleaseActivity.onReleaseRefresh onReleaseRefresh; //发布主题
    /**
     * Stays null until onCreateView first inflates the layout, then refers to this fragment.
     */
    public HomeFragment.OnClickShowFragment listener;
    public HomeFragment.OnClickShowFragment getListener() {
        return listener;
    }
    /**
     * Sent unchanged as the "type" parameter of every list request.
     */
    private String type = "2";
    /**
     * Starts at 1 so a load-more before any response stops at page 2; after that every successful
     * list response overwrites it.
     */
    private int totalPage = 1;
    /**
     * One-based page number; load-more raises it before the request and a failed request lowers it
     * again.
     */
    private int page = 1;
    /**
     * When true, the next successful list response clears the list before appending; it is reset
     * only on success, so a failed refresh still clears on the next success.
     */
    private boolean isRefresh = false;
    /**
     * The adapter shows this same list object, and the positions passed to the click and comment
     * callbacks index into it.
     */
    private List<HashMap<String,Object>> list = new ArrayList<>();
    private ArrayList<Integer> integerArrayList = new ArrayList<>();
    public ArrayList<Integer> getIntegerArrayList() {
        return integerArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated and wired only once per instance, so scroll position and loaded
        // data survive when the fragment's view is recreated.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.news_main, container, false);
            findViews();
            initViews();
            onCommentBack = this;
            onReleaseRefresh = this;
            listener = this;
        }
        // The cached view may still be attached to the previous container; a view can have only
        // one parent, so adding it again without this removal would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // Both listeners below send their request through sns_list, which ends the spinner with
        // refreshComplete on success and on failure.
        mSwipeRefreshHelper = new SwipeRefreshHelper(sryt_swipe_listview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                sns_list(type);
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: with totalPage 3 and page 3, page becomes 4, which is over 3, so no
                // request is sent and the helper shows no more data; page stays 4 until a refresh
                // resets it.
                page++;
                if(page> totalPage){
                    mSwipeRefreshHelper.setNoMoreData();
                }else {
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    sns_list(type);
                }
            }
        });
        // Field initializers run at construction, so onClickItem is already set when initViews
        // passes it here.
        adapter = new NewsAdapter(mContext,onClickItem);
        listview.setAdapter(adapter);
    }

    @Override
    public void findViews() {
        iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
        listview = (ListView) rootView.findViewById(R.id.listview);
        sryt_swipe_listview = (SwipeRefreshLayout) rootView.findViewById(R.id.sryt_swipe_listview);
        sryt_swipe_listview.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Written by onClickMore just before a PopupWindows is built; the popup constructor reads it
     * to decide whether to show the delete button, so it must be set first.
     */
    private int moreType = 0;
    private NewsAdapter.onClickItem onClickItem = new NewsAdapter.onClickItem() {
        // The click type picks the action: 1 opens ReleaseActivity in edit mode with request code
        // 200, 2 opens the detail screen, and 3 toggles a like through sns_hit.
        @Override
        public void onClickPosition(final int position, int type, final HashMap<String,Object> map) {
            String sns_id = Tools.formatString(map.get("sns_id"));
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            switch (type){
                case 1:
                    intent.setClass(mContext, ReleaseActivity.class);
                    bundle.putBoolean("isStickNav",false);
                    bundle.putSerializable("map",map);
                    bundle.putInt("type",1);
                    intent.putExtras(bundle);
                    // Request code 200 is the one onActivityResult handles, reloading the first
                    // page when the edit screen returns RESULT_OK.
                    startActivityForResult(intent,200);
                    break;
                case 2:
                    bundle.putBoolean("isStickNav",true);
                    bundle.putSerializable("map",map);
                    bundle.putInt("flag",2);
                    startAct(DataDetailsActivity.class,bundle);
                    break;
                case 3:
                    sns_hit(position,sns_id,map);
                    break;
                default:
                    break;
            }
        }

        // The delete option is offered only when the post's uid equals the logged-in uid saved in
        // preferences; a missing login uid counts as someone else's post.
        @Override
        public void onClickMore(View v,HashMap<String, Object> map) {
            String userId = Tools.formatString(map.get("uid"));
            String loginUid = sp.getString("uid","");
            if (!Tools.isNull(loginUid) && loginUid.equals(userId)){
                moreType = 1;
            } else {
                moreType = 0;
            }
            // The popup shows itself from its constructor, so the new object needs no further
            // call.
            new PopupWindows(mContext, v, map);
        }

        // Only type 4 (reply to a comment) is handled; "index" carries the post's position, which
        // comes back to sendComment so the reply is put on the right post.
        @Override
        public void onSendContent(final int position, int type,
                                  final CommentItem commentItem,
                                  HashMap<String,Object> map) {
            Bundle bundle = new Bundle();
            switch (type){
                case 4:
                    bundle.putInt("type",1);
                    bundle.putString("sid", Tools.formatString(map.get("sns_id")));
                    bundle.putString("name",commentItem.getUser().getName());
                    bundle.putString("comment_id",commentItem.getComment_id());
                    bundle.putInt("index",position);
                    bundle.putInt("flag",2);
                    startAct(PublishCommentActivity.class,bundle);
                    break;
                default:
                    break;
            }
        }
    };

    //点赞sns_hit
    private void sns_hit(final int position, String sid, final HashMap<String,Object> item){
        // Updates the post locally from the text of the server's message rather than re-fetching:
        // "点赞成功" counts as a like, "取消点赞" as an unlike, and any other text is shown as a toast;
        // position must still index the same post in list.
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        String statusResults = Tools.formatString(map.get(HttpUtil.STATUS));
                        if (statusResults.equals(HttpUtil.SUCCEED)) {
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            // The base count comes from item, while the new values are written to
                            // list.get(position), so both must be the same post.
                            int hit_num = Tools.formatNumInt(item.get("hit_num"));
                            if (!Tools.isNull(msg) && msg.equals("点赞成功")){
                                // The server's data object for the new like goes at the head of
                                // the post's hits list. Example: hit_num 5 becomes 6 and is_hit
                                // becomes 1.
                                HashMap<String, Object> hitsMap = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                                hit_num = hit_num + 1;
                                HashMap<String, Object> hashMap = list.get(position);
                                hashMap.put("is_hit",1);
                                hashMap.put("hit_num",hit_num);
                                List<HashMap<String,Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                                hits.add(0,hitsMap);
                            } else if (!Tools.isNull(msg) && msg.equals("取消点赞")){
                                HashMap<String, Object> hashMap = list.get(position);
                                // Clamps at zero, so a post showing 0 likes stays at 0 when
                                // unliked instead of going to -1.
                                if (hit_num > 0){
                                    hit_num = hit_num - 1;
                                } else {
                                    hit_num = 0;
                                }
                                hashMap.put("is_hit",0);
                                hashMap.put("hit_num",hit_num);
                                List<HashMap<String,Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                                // Removes the logged-in user's entries from the hits list by
                                // comparing each uid with the uid saved in preferences.
                                for (int i = 0;i < hits.size();i++) {
                                    HashMap<String, Object> hi = hits.get(i);
                                    String uid = Tools.formatString(hi.get("uid"));
                                    if (uid.equals(sp.getString("uid",""))){
                                        hits.remove(hi);
                                    }
                                }
                            } else {
                                T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                            }
                            // Runs for all three message cases, so the row redraws even when only
                            // a toast was shown.
                            adapter.notifyDataSetChanged();
                        } else {
                            fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(mContext, "网络不给力，请检查网络连接~");
                    }

                });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Current time in milliseconds has 13 digits, so its first 10 digits are whole seconds;
        // the same string is sent as "time" and hashed into "token".
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The token is the MD5 of the seconds string followed by Constant.KEY, so time and token
        // must be built from the same value.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        // The login token saved in preferences, or an empty string when none is stored.
        params.put("authToken", sp.getString("token",""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sid);
        controller.getData("https://server.example/api/web/v2/sns/hit", params);
    }

    /**
     * Loads the current page of posts; whether the result replaces or extends the list depends on
     * isRefresh, so callers set isRefresh and page before calling.
     */
    private void sns_list(String type) {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        // Ends the swipe spinner before the status check, so it stops even when
                        // the server reports an error.
                        mSwipeRefreshHelper.refreshComplete();
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        String statusResults = Tools.formatString(map.get(HttpUtil.STATUS));
                        if (statusResults.equals(HttpUtil.SUCCEED)) {
                            HashMap<String, Object> item = (HashMap<String, Object>) map.get("data");
                            // Re-read on every page, so load-more always compares against the
                            // latest page count.
                            totalPage = Tools.formatNumInt(item.get("totalPage"));
                            if (isRefresh){
                                list.clear();
                                isRefresh = false;
                            }
                            // Load-more pages are appended after existing items; after a refresh
                            // the list was just cleared, so the first page replaces the old
                            // contents.
                            list.addAll((List<HashMap<String, Object>>) item.get("models"));
                            // The placeholder image shows only when the whole list, not just this
                            // page, is empty.
                            if (list.size() == 0){
                                iv_nodata.setVisibility(View.VISIBLE);
                            } else {
                                iv_nodata.setVisibility(View.INVISIBLE);
                            }
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        mSwipeRefreshHelper.refreshComplete();
                        // Rolls back the increment from load-more so the same page is asked for
                        // again. Example: loading page 3 fails, page returns to 2, and the next
                        // load-more retries 3. A refresh left page at 1, which is not changed.
                        if (!isRefresh && page > 1) {
                            page--;
                        }
                        T.showToast(mContext, "网络不给力，请检查网络连接~");
                    }

                });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token",""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("type", type);
        params.put("page", page + "");
        controller.getData("https://server.example/api/web/v2/sns/list", params);
    }

    @Override
    public void show() {
        if (list.size() == 0){
            isRefresh = true;
            page = 1;
            sns_list(type);
        }
    }

    /**
     * Inner class so its buttons can read moreType and call sns_del on the fragment that opened
     * it.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(final Context mContext, View parent, final HashMap<String, Object> map) {
            super(mContext);

            View view = View.inflate(mContext, R.layout.item_more_popupwindows, null);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            // Fills the screen so the content layout can sit its panel at the bottom and catch
            // taps around it.
            this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // The background drawable, focusable and outside-touchable settings let taps outside
            // the content or the back key dismiss the window.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            TextView tv_delete_line = (TextView) view.findViewById(R.id.tv_delete_line);
            Button bt1 = (Button) view
                    .findViewById(R.id.item_delete);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_copy);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);

            // The delete button and its divider line appear only for the user's own post, as
            // decided by onClickMore.
            if (moreType == 1){
                bt1.setVisibility(View.VISIBLE);
                tv_delete_line.setVisibility(View.VISIBLE);
            } else {
                bt1.setVisibility(View.GONE);
                tv_delete_line.setVisibility(View.GONE);
            }

            // The window closes at once; the result of the delete request appears later as a
            // toast.
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sns_del(map);
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String content = Tools.formatString(map.get("content"));
                    // Copies the post text through Tools.copy, or shows a toast when the post has
                    // no text.
                    if (!Tools.isNull(content)){
                        Tools.copy(content,mContext);
                    } else {
                        T.showToast(mContext,"没有内容可复制~");
                    }
                    dismiss();
                }
            });
            // Dismissal waits for the hide animation to end; dismissing first would remove the
            // panel before the animation could be seen.
            bt3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 加载动画
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.pophidden_anim);
                    // 动画监听,监听动画的各各状态
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }
                                public void onAnimationEnd(Animation animation) {
                                    dismiss();
                                }
                            });
                    // 动画开始
                    ll_popup.startAnimation(animation);
                }
            });
            // 加载动画
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim);
            //开启动画
            ll_popup.startAnimation(animation);
        }
    }

    //删除
    private void sns_del(final HashMap<String, Object> item){
        // Sends the delete request for one post and removes it from the shared list only after the
        // server reports success.
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        String statusResults = Tools.formatString(map.get(HttpUtil.STATUS));
                        if (statusResults.equals(HttpUtil.SUCCEED)) {
                            // HashMap equality compares entries, so this removes the first list
                            // entry whose contents equal item.
                            list.remove(item);
                            if (list.size() == 0){
                                iv_nodata.setVisibility(View.VISIBLE);
                            } else {
                                iv_nodata.setVisibility(View.INVISIBLE);
                            }
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            T.showToast(mContext, "删除成功");
                        } else {
                            fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(mContext, "网络不给力，请检查网络连接~");
                    }

                });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The delete request sends the logged-in uid in addition to the fields every request
        // sends.
        params.put("uid", sp.getString("uid",""));
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token",""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", Tools.formatString(item.get("sns_id")));
        controller.getData("https://server.example/api/web/v2/sns/del",params);
    }

    /**
     * Only request code 200 with RESULT_OK, from the edit screen, reloads the feed from page 1;
     * other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // 先判断resultCode
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 200:
                        isRefresh = true;
                        page = 1;
                        sns_list(type);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives the comment screen the fragment registered to receive posted comments, or null once
     * that fragment is destroyed.
     */
    public static PublishCommentActivity.onCommentBack getOnCommentBack() {
        return onCommentBack;
    }

    /**
     * Puts the new comment at the head of the post's comments list, with types 1 and 2 handled
     * alike; position is the index sent out by onSendContent and must still point to that post.
     */
    @Override
    public void sendComment(int type, HashMap<String,Object> map, int position) {
        List<HashMap<String, Object>> comments = (List<HashMap<String, Object>>) list.get(position).get("comments");
        switch (type){
            case 1:
                comments.add(0,map);
                break;
            case 2:
                comments.add(0,map);
                break;
            default:
                break;
        }
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }


    /**
     * Gives the release screen the fragment registered for reload requests, or null once it is
     * destroyed.
     */
    public static ReleaseActivity.onReleaseRefresh getOnReleaseRefresh() {
        return onReleaseRefresh;
    }

    @Override
    public void onRefreshData() {
        isRefresh = true;
        page = 1;
        sns_list(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking identity first keeps a newer instance's registration in place when an older one
        // is destroyed after it.
        if (onCommentBack == this) {
            onCommentBack = null;
        }
        if (onReleaseRefresh == this) {
            onReleaseRefresh = null;
        }
    }
}
