/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that loads page by page from a
 * remote endpoint, and supports liking, deleting, copying, editing and commenting on them.
 * initView sets up the list and requests the first page through myDynamics. The shared page field
 * picks which page is requested, and isRefres decides whether the response replaces or extends the
 * shared list. Adapter callbacks route each action to sns_hit, to a bottom PopupWindows menu, or
 * to other activities started for a result; an OK result sends the list back to page 1. Every
 * request shows a dialog through ac_mHandler and sends the same signed parameters: a seconds
 * timestamp, an MD5 of that timestamp plus Constant.KEY, the stored auth token, a device flag and
 * the app version.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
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

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyNewsAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.CommentItem;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshBase;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_my_topic)
public class MyTopicActivity extends BaseActivity {
    @InjectView
    PullToRefreshListView mPullListView;
    private ListView lv;
    private MyNewsAdapter adapter;
    /**
     * The single backing list for the adapter, holding one map per post; the load, like and delete
     * callbacks all change it in place.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * page is 1-based. total_page is overwritten from "totalPage" on every successful load, and
     * its initial value of 1 means a pull-up before any response stops at once.
     */
    private int total_page = 1, page = 1;
    /**
     * When true, the next successful load clears the list before appending; it is reset to false
     * right after the clear.
     */
    private boolean isRefres = false;
    @InjectView
    ImageView iv_nondata;
    /**
     * Only the latest popup is kept here; each "more" click replaces it with a new one.
     */
    private PopupWindows popupWindows;

    @Override
    public void initView() {
        setTitle("我的动态");
        // Starts with page 1 and isRefres false, so the first result is appended to the empty
        // list.
        myDynamics();
        lv = mPullListView.getRefreshableView();
        // Pull-up loading is off and scroll loading is on, so the list asks for more pages by
        // scrolling rather than by an explicit pull up.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getResources().getDrawable(R.color.line_color));
        lv.setDividerHeight(2);
        adapter = new MyNewsAdapter(mContext, onClickItem);
        lv.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1, and isRefres makes the success callback drop
                // the old rows.
                page = 1;
                isRefres = true;
                myDynamics();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is incremented before the check. With total_page 3 and page 3, page becomes
                // 4, no request is sent and "no more data" is shown; page stays past the end until
                // a pull-down resets it.
                page++;
                isRefres = false;
                if (page > total_page) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    myDynamics();
                }
            }
        });
        setLastUpdateTime();
    }

    /**
     * Toggles the like on one post. The server's message text, not a flag, tells whether the
     * result was a like or an unlike. position indexes list, and item is expected to be the map at
     * that position, because the count is read from item but written into list.get(position).
     */
    private void sns_hit(final int position, String sid, final HashMap<String, Object> item) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                // Completes any pending pull state and refreshes the label, even though a like
                // does not start a refresh.
                closePull();
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    String msg = Tools.formatString(map.get(HttpUtil.MSG));
                    int hit_num = Tools.formatNumInt(item.get("hit_num"));
                    if (!Tools.isNull(msg) && msg.equals("点赞成功")) {
                        // The response data describes the new like, and it is put at the front of
                        // the post's "hits" list so the newest liker is shown first.
                        HashMap<String, Object> m = (HashMap) map.get(HttpUtil.DATA);
                        ++hit_num;
                        HashMap<String, Object> hashMap = list.get(position);
                        hashMap.put("is_hit", 1);
                        hashMap.put("hit_num", hit_num);
                        List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                        hits.add(0, m);
                    } else if (!Tools.isNull(msg) && msg.equals("取消点赞")) {
                        HashMap<String, Object> hashMap = list.get(position);
                        // Keeps the count from going negative: a count of 0 stays 0 after an
                        // unlike.
                        if (hit_num > 0) {
                            --hit_num;
                        } else {
                            hit_num = 0;
                        }
                        hashMap.put("is_hit", 0);
                        hashMap.put("hit_num", hit_num);
                        List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                        // Removes every like entry whose uid matches the stored uid, taking the
                        // current user out of the likers.
                        for (int i = 0; i < hits.size(); i++) {
                            HashMap<String, Object> hi = hits.get(i);
                            String uid = Tools.formatString(hi.get("uid"));
                            if (uid.equals(sp.getString("uid", ""))) {
                                hits.remove(hi);
                            }
                        }
                    } else {
                        // Any other success message is only shown as a toast, but the adapter is
                        // still refreshed below.
                        T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                closePull();
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The millisecond clock has 13 digits, so keeping the first 10 gives whole seconds. The
        // same string is sent as "time" and hashed into "token", so both come from one value.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The token is the MD5 of the seconds string followed by Constant.KEY; it changes with
        // every request.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sid);
        // Sends the post's id as "sid"; the outcome is handled by the listener above.
        controller.getData("https://api.example/api/web/v2/sns/hit", params);
    }

    /**
     * Deletes one post on the server. Only after success is the matching map removed locally;
     * List.remove uses HashMap equality, so the first entry with equal contents is removed.
     */
    private void sns_del(final HashMap<String, Object> item) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    list.remove(item);
                    // The empty-state image appears as soon as the last post is deleted.
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    T.showToast(mContext, "删除成功");
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", Tools.formatString(item.get("sns_id")));
        controller.getData("https://api.example/api/web/v2/sns/del", params);
    }

    /**
     * Requests the current page of the user's posts. The list is changed only in the success path,
     * so a failed refresh keeps the rows already shown.
     */
    private void myDynamics() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                closePull();
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get("data");
                    // Taken from every response, so the page limit follows the server's current
                    // count.
                    total_page = Tools.formatNumInt(item.get("totalPage"));
                    // Clearing happens here, after success, rather than when the pull starts, so
                    // the old rows stay visible while the request is in flight.
                    if (isRefres) {
                        list.clear();
                        isRefres = false;
                        mPullListView.setHasMoreData(true);
                    }
                    // Appends the page's "models" entries as maps; on a refresh this is the whole
                    // list, otherwise it extends it.
                    list.addAll((List) item.get("models"));
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                closePull();
                // Rolls back the increment made by a pull-up, so the next pull-up retries the same
                // page. For example, page 2 fails, page returns to 1, and the next pull-up asks
                // for 2 again. Page 1 is never rolled back.
                if (page > 1) {
                    page--;
                }
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The stored uid chooses whose posts are listed.
        params.put("uid", sp.getString("uid", ""));
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("page", "" + page);
        controller.getData("https://api.example/api/web/v2/user/sns-list", params);
    }

    private void delDynamicDialog(final HashMap<String, Object> map) {
        // A confirmation dialog three quarters of the screen wide and a quarter of it tall, using
        // the shared delete layout.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, MyApplication.screenHeight / 4, R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText("确定删除该动态吗？");
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent first and the dialog closed next; the progress and
                // result come from sns_del's own dialog and toasts.
                sns_del(map);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 comes back from the edit screen and 300 from the comment screen. Either one, when
        // OK, reloads from page 1 with a clear so the edited post or new comment appears.
        if ((requestCode == 300 || requestCode == 200) && resultCode == RESULT_OK) {
            page = 1;
            isRefres = true;
            myDynamics();
        }
    }

    /**
     * Ends both the pull-down and pull-up states, because the caller does not track which one
     * started the load, and stamps the update time.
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
     * Month-day hour:minute, used only by formatDateTime for the refresh label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private String formatDateTime(long time) {
        // A zero time gives an empty label. In this class the method is only called with the
        // current time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Routes adapter actions by type: 1 opens ReleaseActivity to edit the post (request 200), 2
     * opens PublishCommentActivity to comment (request 300), and 3 toggles the like. Other types
     * are ignored.
     */
    private MyNewsAdapter.onClickItem onClickItem = new MyNewsAdapter.onClickItem() {
        @Override
        public void onClickPosition(int position, int type, HashMap<String, Object> map) {
            String sns_id = Tools.formatString(map.get("sns_id"));
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            switch (type) {
                case 1:
                    intent.setClass(mContext, ReleaseActivity.class);
                    // type 1 with the whole post map passes the existing post to ReleaseActivity
                    // rather than starting an empty one.
                    bundle.putBoolean("isStickNav", false);
                    bundle.putSerializable("map", map);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                    break;
                case 2:
                    bundle.putSerializable("map", map);
                    bundle.putString("sid", sns_id);
                    // The row index goes along with the post so the comment screen can name which
                    // entry it belongs to.
                    bundle.putInt("index", position);
                    startActivityForResult(new Intent(mContext, PublishCommentActivity.class).putExtras(bundle), 300);
                    break;
                case 3:
                    sns_hit(position, sns_id, map);
                    break;
            }
        }

        @Override
        public void onClickMore(View v, HashMap<String, Object> map) {
            // The PopupWindows constructor shows itself, so creating it is enough to open the menu
            // at the bottom of the screen.
            popupWindows = new PopupWindows(mContext, v, map);
        }

        @Override
        public void onSendContent(int position, int type, CommentItem commentItem, HashMap<String, Object> map) {
            Bundle bundle = new Bundle();
            switch (type) {
                case 4:
                    bundle.putInt("type", 1);
                    bundle.putString("sid", Tools.formatString(map.get("sns_id")));
                    bundle.putString("name", commentItem.getUser().getName());
                    bundle.putString("comment_id", commentItem.getComment_id());
                    bundle.putInt("index", position);
                    startActivityForResult(new Intent(mContext, PublishCommentActivity.class).putExtras(bundle), 300);
                    break;
            }
        }
    };

    /**
     * A full-screen popup menu for one post, with delete, copy and cancel buttons. It is shown
     * from its constructor, and the listeners are attached right after, while it is already
     * visible.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(final Context mContext, View parent, final HashMap<String, Object> map) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.item_more_popupwindows, null);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown at the bottom of the parent's window before the buttons are wired; the show
            // animation is started at the end of the constructor.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_delete);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_copy);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDynamicDialog(map);
                    // The popup closes immediately while the confirmation dialog stays open, so
                    // deleting takes a second tap.
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = Tools.formatString(map.get("content"));
                    // Copies the post text to the clipboard only when it is non-empty; otherwise a
                    // toast reports that there is nothing to copy.
                    if (!Tools.isNull(content)) {
                        Tools.copy(content, mContext);
                    } else {
                        T.showToast(mContext, "没有内容可复制~");
                    }
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel plays the hide animation first and dismisses only in onAnimationEnd,
                    // so the panel slides out instead of vanishing. Delete and copy dismiss at
                    // once.
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.pophidden_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });
            // The entry animation runs on the inner panel, not on the popup itself, matching the
            // hide animation used by cancel.
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.popshow_anim));

        }
    }
}
