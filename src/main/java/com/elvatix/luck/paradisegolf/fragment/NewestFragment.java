/*
 * Shows a paged, pull-to-refresh feed of posts fetched from the server and lets the user like,
 * delete, copy, comment on and reply to them. Each request carries a token signed from the current
 * time, and each response is parsed into maps held in list, which the adapter renders. The fields
 * page, totalPage and isRefresh decide whether a response replaces list or extends it. The
 * fragment stores itself in static fields so other screens can ask it to reload or to insert a new
 * comment, and it clears those fields in onDestroy. Adapter callbacks route a row tap to
 * navigation, to the like toggle or to the popup menu.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity2;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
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

public class NewestFragment extends BaseFragment implements ReleaseActivity.onReleaseRefresh,PublishCommentActivity.onCommentBack,DataDetailsActivity2.onRefresh,HomeFragment.OnClickShowFragment {

    /**
     * Sent as the "type" parameter on every list request; nothing in this class changes it.
     */
    private String type = "1";
    /**
     * page is the page number most recently requested. totalPage comes from the last successful
     * list response and is where load-more stops.
     */
    private int totalPage = 1, page = 1;
    /**
     * Set just before a first-page request so that the next successful response clears list before
     * appending. Success, error status and failure all reset it.
     */
    private boolean isRefresh = false;
    private ListView listview;
    /**
     * Rows as parsed maps, handed to the adapter through setList. Likes, deletes and new comments
     * change these maps in place, and then the adapter is notified.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Written by onClickMore just before a PopupWindows is built. The value 1 makes the delete
     * button visible.
     */
    private int moreType = 0;
    private ImageView iv_nodata;
    private View rootView;
    /**
     * These three static fields point at the live fragment so activities can call back into it
     * without holding a reference. onCreateView sets them and onDestroy clears them.
     */
    public static DataDetailsActivity2.onRefresh onRefresh;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SwipeRefreshLayout mSryt;
    public static ReleaseActivity.onReleaseRefresh onReleaseRefresh;
    public static PublishCommentActivity.onCommentBack onCommentBack;
    public HomeFragment.OnClickShowFragment listener;
    /**
     * Only its size is read here. A non-empty list makes onCreateView schedule an immediate first
     * load.
     */
    private ArrayList<Integer> integerArrayList = new ArrayList<>();

    public HomeFragment.OnClickShowFragment getListener() {
        return listener;
    }

    public ArrayList<Integer> getIntegerArrayList() {
        return integerArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated and wired once. Later calls reuse the cached view and skip
        // re-registration and the initial load. findViews must run before initViews, because
        // initViews uses mSryt and listview.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_main, container, false);
            findViews();
            initViews();
            onRefresh = this;
            onCommentBack = this;
            onReleaseRefresh = this;
            listener=this;

            if(integerArrayList.size()>0){
                // The reload is posted 100 ms later on handler rather than run inline, so it
                // happens after onCreateView returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        page = 1;
                        sns_list(type);
                    }
                }, 100);
            }


        }
        // 得到整个布局，并且缓存
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent. Re-adding the cached view while it is still attached
        // would throw IllegalStateException.
        if (parent != null) {
            // 当前的View已加载，从当前View中移除
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // The helper wraps the SwipeRefreshLayout found in findViews and drives both the pull-down
        // refresh and the bottom load-more.
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                // Re-enables load-more, which a previous setNoMoreData may have turned off, before
                // page 1 is fetched again.
                mSwipeRefreshHelper.loadMoreComplete(true);
                sns_list(type);
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Worked example: with page 2 and totalPage 3, this becomes 3 and a request is
                // sent. With page 3, it becomes 4, which exceeds 3, so no request is sent and the
                // helper is told there is no more data.
                page++;
                if (page > totalPage) {
                    // 没有数据，标记为没有更多数据了
                    mSwipeRefreshHelper.setNoMoreData();
                } else {
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    sns_list(type);
                }
            }
        });
        // onClickItem is a field initializer, so it already exists when initViews runs and the
        // adapter gets a non-null callback.
        adapter = new NewsAdapter(mContext, onClickItem);
        listview.setAdapter(adapter);


    }

    @Override
    public void show() {
        // Loads only when nothing has been shown yet. Returning to the feed keeps the rows already
        // fetched.
        if (list.size() == 0) {
            isRefresh=true;
            page=1;
            sns_list(type);
        }
    }

    @Override
    public void findViews() {
        iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
        listview = (ListView) rootView.findViewById(R.id.listview);
        mSryt = (SwipeRefreshLayout) rootView.findViewById(R.id.sryt_swipe_listview);
        mSryt.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Requests page `page` of the feed. On success it either replaces list (when isRefresh is set)
     * or appends to it, and it updates totalPage and the empty-state image.
     */
    private void sns_list(String type) {
        // SHOW_DIALOG is sent before each request and CLOSE_DIALOG from each result path, so the two
        // stay paired for every call.
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        // Stops the pull-down spinner on success. onGetDataFailed does the same,
                        // so the spinner never stays stuck.
                        mSwipeRefreshHelper.refreshComplete();
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil
                                .parseJsonFinal3(jsonStr);

                        // A response counts as successful only when its status field equals
                        // HttpUtil.SUCCEED. Otherwise the server message is toasted and list is
                        // left untouched.
                        if (Tools.formatString(map.get(HttpUtil.STATUS))
                                .equals(HttpUtil.SUCCEED)) {
                            HashMap<String, Object> item = (HashMap<String, Object>) map
                                    .get("data");
                            // Refreshed on every successful response so the load-more limit
                            // follows the server's current count.
                            totalPage = Tools
                                    .formatNumInt(item.get("totalPage"));
                            if (isRefresh) {
                                list.clear();
                                isRefresh = false;
                            }
                            // The "models" entry is cast to a list of maps and appended after any
                            // clear above. An empty page leaves list unchanged in append mode.
                            list.addAll((List<HashMap<String, Object>>) item.get("models"));
                            // The no-data image shows only when the combined list is empty, not
                            // when just the latest page was empty.
                            if (list.size() == 0) {
                                iv_nodata.setVisibility(View.VISIBLE);
                            } else {
                                iv_nodata.setVisibility(View.INVISIBLE);
                            }
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            isRefresh = false;
                            fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                            T.showToast(mContext, Tools
                                    .formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        // A failed first-page load just drops the flag. A failed load-more steps
                        // page back, so the next load-more asks for the same page again. Example:
                        // page 2 becomes 3, the request fails, and page returns to 2.
                        if (isRefresh) {
                            isRefresh = false;
                        } else {
                            page--;
                        }
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        mSwipeRefreshHelper.refreshComplete();
                        T.showToast(mContext, "网络不给力，请检查网络连接~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The first ten digits of the millisecond clock give whole seconds; for example,
        // 1234567890123 becomes "1234567890".
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The token and the "time" parameter are built from the same time string, so they always
        // describe the same moment.
        params.put("token", MD5.Md5(time+Constant.KEY));
        params.put("time", time);
        // The stored login token is sent as authToken. It is empty when no "token" preference
        // exists.
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("type", type);
        params.put("page", page + "");
        controller.getData("https://match.app.example/api/web/v2/sns/list", params);

    }

    /**
     * Toggles the like on post sid. The response message decides whether a like was added or
     * removed, and the row at position is updated locally instead of reloading the feed.
     */
    private void sns_hit(final int position, String sid, final HashMap<String, Object> item) {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();

                        HashMap<String, Object> map = JsonUtil
                                .parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS))
                                .equals(HttpUtil.SUCCEED)) {

                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            // The count is read from item before the change, so the new value is
                            // computed from the count currently on screen.
                            int hit_num = Tools.formatNumInt(item.get("hit_num"));
                            if (!Tools.isNull(msg) && msg.equals("点赞成功")) {
                                // On a like, the response's data map is put at the front of the
                                // post's hits list, so the newest liker is shown first.
                                HashMap<String, Object> hitsMap = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                                hit_num = hit_num + 1;
                                HashMap<String, Object> hashMap = list.get(position);
                                hashMap.put("is_hit", 1);
                                hashMap.put("hit_num", hit_num);
                                List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                                hits.add(0, hitsMap);
                            } else if (!Tools.isNull(msg) && msg.equals("取消点赞")) {
                                HashMap<String, Object> hashMap = list.get(position);
                                // The count never goes below zero. For example, 3 becomes 2, while
                                // 0 stays 0.
                                if (hit_num > 0) {
                                    hit_num = hit_num - 1;
                                } else {
                                    hit_num = 0;
                                }
                                hashMap.put("is_hit", 0);
                                hashMap.put("hit_num", hit_num);

                                List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                                // Removes the hits entries whose uid equals the stored login uid,
                                // which takes the current user out of the likers shown.
                                for (int i = 0; i < hits.size(); i++) {
                                    HashMap<String, Object> hi = hits.get(i);
                                    String uid = Tools.formatString(hi.get("uid"));
                                    if (uid.equals(sp.getString("uid", ""))) {
                                        hits.remove(hi);
                                    }
                                }
                            } else {
                                // Any other message text changes nothing locally and is only shown
                                // to the user.
                                T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                            }
                            // Runs after both branches so the adapter redraws the updated row.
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
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time+Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sid);
        controller.getData("https://match.app.example/api/web/v2/sns/hit", params);

    }

    /**
     * Asks the server to delete the post identified by the row's sns_id. Only a success status
     * removes the row locally and updates the empty-state image.
     */
    private void sns_del(final HashMap<String, Object> item) {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            // List.remove(Object) drops the first element equal to item. HashMap
                            // equality compares entries, so a row with the same contents matches.
                            list.remove(item);
                            if (list.size() == 0) {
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
        params.put("token", MD5.Md5(time+Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", Tools.formatString(item.get("sns_id")));
        controller.getData("https://match.app.example/api/web/v2/sns/del", params);
    }

    /**
     * A full-screen menu for one post with delete, copy and cancel actions. The constructor shows
     * it at once, so creating an instance is what opens it.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(final Context mContext, View parent,
                            final HashMap<String, Object> map) {
            super(mContext);
            View view = View.inflate(mContext,
                    R.layout.item_more_popupwindows, null);
            final LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // It is anchored to the tapped view's window at the bottom edge. Showing happens
            // before the buttons are wired, which is harmless because wiring finishes within this
            // same constructor call.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            TextView tv_delete_line = (TextView) view
                    .findViewById(R.id.tv_delete_line);
            Button bt1 = (Button) view.findViewById(R.id.item_delete);
            Button bt2 = (Button) view.findViewById(R.id.item_copy);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // moreType is read here, at construction, so onClickMore must set it before calling
            // new PopupWindows.
            if (moreType == 1) {
                bt1.setVisibility(View.VISIBLE);
                tv_delete_line.setVisibility(View.VISIBLE);
            } else {
                bt1.setVisibility(View.GONE);
                tv_delete_line.setVisibility(View.GONE);
            }
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sns_del(map);
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String content = Tools.formatString(map.get("content"));
                    // Only a non-empty "content" value is copied. An empty post gives a toast
                    // instead, and both paths close the menu.
                    if (!Tools.isNull(content)) {
                        Tools.copy(content, mContext);
                    } else {
                        T.showToast(mContext, "没有内容可复制~");
                    }
                    dismiss();
                }
            });
            // Dismissal waits for the hide animation to end. Dismissing right away would remove
            // the panel before the animation could be seen.
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.pophidden_anim);
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(
                                        Animation animation) {

                                }

                                public void onAnimationRepeat(
                                        Animation animation) {

                                }

                                public void onAnimationEnd(
                                        Animation animation) {
                                    dismiss();
                                }
                            });
                    ll_popup.startAnimation(animation);
                }
            });
            // The show animation starts on the inner panel, not on the window, so the panel slides
            // while the full-screen backdrop appears at once.
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.popshow_anim);
            ll_popup.startAnimation(animation);
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs this fragment, so posted
     * Runnables run on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Receives row events from NewsAdapter. The type argument picks the action: 1 edits in
     * ReleaseActivity, 2 opens the comment screen, 3 toggles the like.
     */
    private NewsAdapter.onClickItem onClickItem = new NewsAdapter.onClickItem() {

        @Override
        public void onClickPosition(final int position, int type,
                                    final HashMap<String, Object> map) {
            String sns_id = Tools.formatString(map.get("sns_id"));
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            switch (type) {
                case 1:
                    intent.setClass(mContext, ReleaseActivity.class);
                    bundle.putBoolean("isStickNav", false);
                    bundle.putSerializable("map", (HashMap<String, Object>) map);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    // Request code 200 is the only one onActivityResult acts on. A RESULT_OK
                    // return reloads page 1.
                    startActivityForResult(intent, 200);
                    break;
                case 2:
                    bundle.putSerializable("map", (HashMap<String, Object>) map);
                    bundle.putString("sid", sns_id);
                    // The row index travels to PublishCommentActivity, so sendComment can later
                    // find the row that should receive the new comment.
                    bundle.putInt("index", position);
                    bundle.putInt("flag", 1);
                    startAct(PublishCommentActivity.class, bundle);
                    break;
                case 3:
                    sns_hit(position, sns_id, map);
                    break;
            }

        }

        @Override
        public void onClickMore(View v, HashMap<String, Object> map) {
            String userId = Tools.formatString(map.get("uid"));
            String loginUid = sp.getString("uid", "");
            if (!Tools.isNull(loginUid) && loginUid.equals(userId)) {
                moreType = 1;
            } else {
                moreType = 0;
            }
            new PopupWindows(mContext, v, map);
        }

        @Override
        public void onSendContent(int position, int type, CommentItem commentItem,HashMap<String, Object> map) {
            Bundle bundle = new Bundle();
            switch (type) {
                case 4:
                    String uid = sp.getString("uid", "");
                    if(Tools.isNull(uid)){
                        startAct(LoginOptionsActivity.class);
                    }else {
                        // toUid comes from the post's nested "user" map. The reply screen opens
                        // only when the logged-in user is not that post's author; otherwise the
                        // tap does nothing.
                        String toUid=Tools.formatString(((HashMap<String, Object>) map.get("user")).get("uid"));
                        if(!uid.equals(toUid)){
                            bundle.putInt("type",1);
                            bundle.putString("sid", Tools.formatString(map.get("sns_id")));
                            bundle.putString("name",commentItem.getUser().getName());
                            bundle.putString("comment_id",commentItem.getComment_id());
                            bundle.putInt("index", position);
                            bundle.putInt("flag", 1);
                            startAct(PublishCommentActivity.class, bundle);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Any exception thrown while handling the result is printed and swallowed, so a bad result
     * cannot crash the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Activity activity = getActivity();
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

    public static DataDetailsActivity2.onRefresh getOnRefresh() {
        return onRefresh;
    }
    /**
     * The refresh callback for DataDetailsActivity2. Like onRefreshData, it reloads from page 1
     * and replaces the list.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        sns_list(type);
    }

    public static PublishCommentActivity.onCommentBack getOnCommentBack() {
        return onCommentBack;
    }

    @Override
    public void sendComment(int type, HashMap<String, Object> map, int position) {
        List<HashMap<String, Object>> comments= (List<HashMap<String, Object>>) list.get(position).get("comments");
        comments.add(0,map);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    public static ReleaseActivity.onReleaseRefresh getOnReleaseRefresh() {
        return onReleaseRefresh;
    }

    @Override
    public void onRefreshData() {
        isRefresh=true;
        page=1;
        sns_list(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each static field is cleared only if it still points at this instance, so a newer
        // fragment's registration is not wiped out.
        if (onRefresh == this) {
            onRefresh = null;
        }
        if (onCommentBack == this) {
            onCommentBack = null;
        }
        if (onReleaseRefresh == this) {
            onReleaseRefresh = null;
        }
    }
}
