/*
 * Shows the comments on one post in a list, fetched from a remote comments endpoint by the sns_id
 * taken from the host activity's "map" intent extra. onCreateView locates the views, sets up the
 * adapter and listeners, starts the first request, and then publishes the instance through two
 * static fields so other screens can reach it through getOnRefresh and getOnCommentBack. onRefresh
 * reloads page 1 and sets a flag so the next successful response replaces the list instead of
 * appending to it. sendComment puts a new comment at the top without a request. Tapping a row
 * opens the reply screen, and a long-press by the comment's author opens a delete confirmation.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.PublishCommentActivity;
import com.elvatix.luck.paradisegolf.adapter.CommentAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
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

public class CommentFragment extends BaseFragment implements DataDetailsActivity.onRefresh , PublishCommentActivity.onCommentBack{

    private View rootView;
    private ListView mListView;
    private TextView tv_nodata;
    /**
     * Replaced in initViews by the intent's "map" extra, which must hold "sns_id". Row click
     * handlers declare their own local map, which hides this field inside them.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private String sns_id = "";
    /**
     * Updated from data.totalPage on each successful response.
     */
    private int totalPage = 1;
    /**
     * Sent as the "page" parameter of every request, and set back to 1 by onRefresh.
     */
    private int page = 1;
    /**
     * Set by onRefresh and cleared only by the next successful response, so a failed reload still
     * clears the list on the following success.
     */
    private boolean isRefresh = false;
    /**
     * The same instance is given to the adapter. Every change is followed by setList and
     * notifyDataSetChanged so the rows stay in step with the data.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private CommentAdapter adapter;
    private ProgressBar pull_to_load_progressbar;
    /**
     * Hold the most recently created view of this fragment, or null once that view is destroyed.
     * Callers must check for null before using them.
     */
    public static PublishCommentActivity.onCommentBack onCommentBack;
    public static DataDetailsActivity.onRefresh onRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comment_main, container, false);
        findViews();
        initViews();
        // Registration happens after initViews, so a callback never reaches a fragment whose views
        // and adapter are not yet set.
        onCommentBack = this;
        onRefresh = this;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check clears the field only if it still points to this instance, so a newer
        // fragment that registered since then keeps its registration.
        if (onCommentBack == this) {
            onCommentBack = null;
        }
        if (onRefresh == this) {
            onRefresh = null;
        }
    }

    @Override
    public void initViews() {
        // Requires the host activity's intent to carry a Serializable HashMap under "map". The
        // unchecked cast assumes exactly that type.
        map = (HashMap<String, Object>) getActivity().getIntent().getSerializableExtra("map");
        sns_id = Tools.formatString(map.get("sns_id"));

        adapter = new CommentAdapter(mContext, list);
        mListView.setAdapter(adapter);
        sns_comments(sns_id);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HashMap<String, Object > map = list.get(position);
                // Each row is expected to nest the author's details as a map under "user", and
                // real_name is read from it for the reply screen.
                String real_name = Tools.formatString(((HashMap<String, Object>)map.get("user")).get("real_name"));
                String comment_id = Tools.formatString(map.get("comment_id"));
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                bundle.putString("sid",Tools.formatString(map.get("sns_id")));
                bundle.putString("name",real_name);
                bundle.putString("comment_id",comment_id);
                bundle.putInt("index",position);
                bundle.putInt("flag",4);
                startAct(PublishCommentActivity.class,bundle);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                HashMap<String,Object> map = list.get(position);
                // A uid of "" (the default) means no stored login, so the user is sent to the
                // login options instead.
                String loginId = sp.getString("uid", "");
                if (Tools.isNull(loginId)) {
                    startAct(LoginOptionsActivity.class);
                }else{
                    String uid = Tools.formatString(map.get("uid"));
                    // Only the author of a comment gets the dialog. Long-presses on other people's
                    // comments are consumed with no effect.
                    if(loginId.equals(uid)){
                        showDeleteDialog(map);
                    }
                }
                // Returning true consumes the long-press, so onItemClick does not also fire for
                // the same gesture.
                return true;
            }
        });
    }

    /*删除对话框*/
    private void showDeleteDialog(HashMap<String, Object> map) {
        // The dialog is sized from the stored screen size, for example 1080×1920 gives 810 wide
        // and 480 high.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth*3/4,
                MyApplication.screenHeight/4,R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("确定删除该评论吗？");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void findViews() {
        mListView = (ListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        pull_to_load_progressbar = (ProgressBar) rootView.findViewById(R.id.pull_to_load_progressbar);
    }

    /*查询评论信息*/
    private void sns_comments(String sid) {
        pull_to_load_progressbar.setVisibility(View.VISIBLE);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                // The progress bar is hidden on both callbacks, so it never stays visible after a
                // response.
                pull_to_load_progressbar.setVisibility(View.INVISIBLE);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get("data");
                    totalPage = Tools.formatNumInt(item.get("totalPage"));
                    // The list is cleared here instead of in onRefresh, so the old comments stay
                    // on screen until the new page arrives.
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                    }
                    // Each success appends the server's "models" rows. The empty-state text
                    // depends on the combined list, not on this page alone.
                    list.addAll((List<HashMap<String, Object>>) item.get("models"));
                    if (list.size() == 0) {
                        tv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(mContext, "网络不给力，请检查网络连接~");
                pull_to_load_progressbar.setVisibility(View.INVISIBLE);
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The first 10 digits of the current millisecond count, which is the Unix time in seconds.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        // The request signature is the MD5 of the seconds string concatenated with Constant.KEY,
        // so it changes with every second.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sid);
        params.put("page", "" + page);
        controller.getData("https://match.app.service.example/api/web/v2/sns/comments", params);
    }

    public static DataDetailsActivity.onRefresh getOnRefresh() {
        return onRefresh;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        sns_comments(sns_id);
    }

    public  static PublishCommentActivity.onCommentBack getOnCommentBack() {
        return onCommentBack;
    }

    @Override
    public void sendComment(int type, HashMap<String, Object> map, int position) {
        // Scrolls to the top, where the new comment is inserted.
        mListView.setSelection(0);
        list.add(0,map);
        // The list now has at least one row, so the empty-state text is hidden without checking
        // the size.
        tv_nodata.setVisibility(View.INVISIBLE);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }
}
