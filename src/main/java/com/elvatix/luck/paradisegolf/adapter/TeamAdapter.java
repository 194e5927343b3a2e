/*
 * Binds a feed of posts, each a map of server fields, to list rows showing name, avatar, relative
 * time, comment count, like count and state, text, and either one log image (type "3") or a grid
 * of photos. The post text is turned into clickable spans by initTextViewLink, and those spans
 * open a user page or a web page depending on the post's data_type. Like taps go through
 * hitDynamic, which calls the server and writes the new count and state back into the row's map as
 * well as its views, so a later rebind shows the same result. Commenting and liking need a token
 * in the "userInfo" preferences; without one, LoginOptionsActivity opens instead. The userId field
 * is shared between the text parser and the span class.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DynamicDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.PhotoActivitySelect;
import com.elvatix.luck.paradisegolf.activity.UserInfoActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeamAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the login data ("token", "uid") read on every tap, so a login made after binding takes
     * effect without rebinding.
     */
    private SharedPreferences sp;
    private List<HashMap<String, Object>> list;
    private FlushListView flush;
    /**
     * Written by initTextViewLink from the text between '=' signs and copied by each MyClickSpan
     * when it is built, so a span keeps the value current at its creation.
     */
    private String userId = "";
    private Activity activity;

    /**
     * The activity is kept separately from the context because it supplies
     * overridePendingTransition when the photo viewer opens.
     */
    public TeamAdapter(Context context, List<HashMap<String, Object>> list, FlushListView flush, Activity activity) {
        this.context = context;
        sp = context.getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);
        this.list = list;
        this.flush = flush;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Replaces the backing list only; the ListView shows the new data after notifyDataSetChanged
     * is called on this adapter.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Same recycling pattern as any holder adapter: inflate and look up views once, then reuse
        // the Holder stored in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.pay_item2, null);

            holder.mGridView = (GridView) convertView.findViewById(R.id.mGridView);
            holder.ll_pinglun = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);
            holder.ll_pl = (LinearLayout) convertView.findViewById(R.id.ll_pl);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_exa_num = (TextView) convertView.findViewById(R.id.tv_exa_num);
            holder.logo_data = (ImageView) convertView.findViewById(R.id.logo_data);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);

            holder.tv_zang = (TextView) convertView.findViewById(R.id.tv_zang);
            holder.iv_zang = (ImageView) convertView.findViewById(R.id.iv_zang);
            holder.ll_zang = (LinearLayout) convertView.findViewById(R.id.ll_zang);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The row's map is captured so listeners and hitDynamic update this post's own data, which
        // later rebinds read back.
        final HashMap<String, Object> map = list.get(position);
        final Holder finalHolder = holder;
        String type = Tools.formatString(map.get("type"));
        String name = Tools.formatString(map.get("name"));
        String time = Tools.formatString(map.get("time"));
        final String content = Tools.formatString(map.get("title"));
        String avatar = Tools.formatString(map.get("avatar"));
        String comments = Tools.formatString(map.get("comments"));
        final String data_id = Tools.formatString(map.get("data_id"));
        final String blid = Tools.formatString(map.get("blid"));
        final String data_type = Tools.formatString(map.get("data_type"));

        int hits = Tools.formatNumInt(map.get("hits"));

        // The count goes after the label when positive: 5 shows "赞5", and 0 shows the bare label.
        if (hits > 0) {
            holder.tv_zang.setText("赞" + hits);
        } else {
            holder.tv_zang.setText("赞");
        }

        // Type "3" posts hide the comment bar and the grid and show the single image path from
        // log_data.imgs, falling back to a placeholder when that path is empty.
        if (type.equals("3")) {
            holder.ll_pl.setVisibility(View.GONE);
            HashMap<String, Object> log_data = (HashMap<String, Object>) map.get("log_data");
            if (log_data != null) {
                final String path = Tools.formatString(log_data.get("imgs"));
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.VISIBLE);
                if (!Tools.isNull(path)) {
                    ImageLoader.getInstance().displayImage(path, holder.logo_data, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
                } else {
                    holder.logo_data.setImageResource(R.mipmap.back_b1x);
                }
                holder.logo_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The viewer opens only for a non-empty path, with a one-element list and
                        // start index 0.
                        if (!Tools.isNull(path)) {
                            List<String> list2 = new ArrayList<String>();
                            list2.add(path);
                            intent.setClass(context,
                                    PhotoActivitySelect.class);
                            bundle.putInt("Id", 0);
                            bundle.putSerializable("imgs", (Serializable) list2);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                });
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.GONE);
            }
        } else {
            // Other types show the comment bar and a grid; a new grid adapter is built on each
            // bind, and a missing imgs list hides the grid.
            holder.ll_pl.setVisibility(View.VISIBLE);
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.logo_data.setVisibility(View.GONE);
            List<String> imgs = (List<String>) map.get("imgs");
            if (imgs != null) {
                holder.mGridView.setAdapter(new MyGridView(imgs));
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }
        }

        if (!Tools.isNull(name)) {
            holder.tv_name.setText(name);
        } else {
            holder.tv_name.setText("不详");
        }
        if (!Tools.isNull(content)) {
            holder.ll_content.setVisibility(View.VISIBLE);
            initTextViewLink(content, holder.tv_content, data_id, data_type, blid);
        } else {
            holder.ll_content.setVisibility(View.GONE);
        }
        if (!Tools.isNull(avatar)) {
            // Avatar values without an http or https scheme are treated as site-relative and
            // prefixed with the site root.
            if (avatar.startsWith("http:") || avatar.startsWith("https:")) {
                ImageLoader.getInstance().displayImage(avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            }
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }
        holder.tv_time.setText(Tools.format(Tools.SubTime3(time)));
        if (!Tools.isNull(comments)) {
            holder.tv_exa_num.setText(comments);
        } else {
            holder.tv_exa_num.setText("");
        }
        final String log_id = Tools.formatString(map.get("log_id"));
        // The comment area opens the post's details by log_id when a token is stored, otherwise
        // the login screen.
        holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    Intent intent2 = new Intent();
                    Bundle bundle = new Bundle();
                    intent2.setClass(context, DynamicDetailsActivity.class);
                    bundle.putString("id", log_id);
                    intent2.putExtras(bundle);
                    context.startActivity(intent2);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginOptionsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // The icon reflects is_hit from the map, which hitDynamic updates, so recycled rows show
        // the latest like state.
        boolean is_hit = Tools.formatBoolean(map.get("is_hit"));


        if (is_hit) {
            holder.iv_zang.setImageResource(R.mipmap.liked_1x);
        } else {
            holder.iv_zang.setImageResource(R.mipmap.like_1x);
        }
        // Both the count text and its surrounding layout run the same login check and like toggle.
        holder.tv_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    hitDynamic(map, finalHolder.iv_zang, finalHolder.tv_zang);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginOptionsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.ll_zang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    hitDynamic(map, finalHolder.iv_zang, finalHolder.tv_zang);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginOptionsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Tapping the avatar opens the web page in mode 2 with the post's blid passed as t_id.
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("t_id", Tools.formatString(map.get("blid")));
                intent.setClass(context,
                        HomeWebViewActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends a like toggle for the post's log_id, and the server message decides the direction.
     * "点赞成功" raises hits, for example 3 to 4, and sets is_hit; "取消点赞" lowers hits without going
     * below zero, for example 4 to 3 while 0 stays 0, and clears is_hit. Both update the map and
     * the views together.
     */
    private void hitDynamic(final HashMap<String, Object> data, final ImageView imageView, final TextView tv_zang) {
        BaseGetDataController controller = new BaseGetDataController(context, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil
                        .parseJsonFinal(jsonStr);
                // Only a status equal to HttpUtil.SUCCEED is handled; any other status leaves the
                // row unchanged and shows nothing.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
                        HttpUtil.SUCCEED)) {
                    String msg = Tools.formatString(map.get(HttpUtil.MSG));
                    if (!Tools.isNull(msg)) {
                        if (msg.equals("点赞成功")) {
                            int hits = Tools.formatNumInt(data.get("hits"));
                            hits++;
                            data.put("hits", hits);
                            data.put("is_hit", true);
                            tv_zang.setText("赞" + hits);

                            imageView.setImageResource(R.mipmap.liked_1x);
                            T.showTips(R.mipmap.gou, "点赞成功！", context);

                        } else if ("取消点赞".equals(msg)) {
                            int hits = Tools.formatNumInt(data.get("hits"));
                            if (hits == 0) {
                                tv_zang.setText("赞");
                            } else {
                                hits--;
                                tv_zang.setText("赞" + hits);
                            }
                            data.put("hits", hits);
                            data.put("is_hit", false);

                            imageView.setImageResource(R.mipmap.like_1x);
                            T.showTips(R.mipmap.gou, "取消点赞！", context);
                        } else {
                            T.showToast(context, Tools.formatString(map
                                    .get(HttpUtil.MSG)));
                        }
                    } else {
                        T.showToast(context,
                                Tools.formatString(map.get(HttpUtil.MSG)));
                    }
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(context, "网络错误~");
            }
        });
        // LinkedHashMap keeps the parameters in insertion order: uid, authToken, id.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("id", Tools.formatString(data.get("log_id")));
        controller.getData("https://www.golfapp.example/mobile/index/hitDynamic",
                params);

    }

    private void initTextViewLink(String s, final TextView tv, final String data_id, final String data_type, final String blid) {
        // The patterns match, in order: a mention up to a full-width colon; a single '#'
        // character, since the lookahead and lookbehind both sit on the one '#' consumed; and a
        // greedy run from the first to the last '=' on a line.
        String pattern = "@(.+?)：";
        String pattern2 = "(?=#).+?(?<=#)";
        String pattern3 = "(?==).+(?<==)";
        String s2 = Tools.isReplAll(s);
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(s2);
        Pattern p2 = Pattern.compile(pattern2);
        Matcher m2 = p2.matcher(s);
        SpannableString ss = new SpannableString(s2);

        Pattern p3 = Pattern.compile(pattern3);
        Matcher m3 = p3.matcher(s);
        int key = 0;
        // Each match overwrites userId and key, so only the last '=' run counts; without a match,
        // key stays 0 and userId keeps its earlier value.
        while (m3.find()) {
            String temp = s.substring(m3.start(), m3.end());
            key = temp.length();

            userId = temp.replaceAll("=", "");

        }
        // Each mention becomes a span whose text starts with "@", so its click opens the user page
        // with the userId copied at construction.
        while (m.find()) {
            MyClickSpan clickSpan_temp = new MyClickSpan(s2.substring(m.start(), m.end()), data_id, data_type, blid);

            ss.setSpan(clickSpan_temp, m.start(),
                    m.end(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            String xing = ss.toString();

            MyClickSpan clickSpan_temp2 = new MyClickSpan(xing, userId, data_type, blid);
        }


        // Each '#' found is paired with the one before it, and bool skips every other gap so only
        // "#...#" pairs are linked. For "a #golf# b" the '#' signs sit at 2 and 7: the first sets
        // k_temp to 2, and the second spans 2 to 8 (minus key), which covers "#golf#" including
        // the closing sign.
        int k_temp = 0;
        boolean bool = false;
        while (m2.find()) {
            if (k_temp != 0) {

                if (!bool) {
                    int k = m2.start();
                    MyClickSpan clickSpan_temp = new MyClickSpan(s2.substring(k_temp - key, k - key), data_id, data_type, blid);

                    ss.setSpan(clickSpan_temp, k_temp - key,
                            m2.start() + 1 - key,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    String xing = ss.toString();
                    MyClickSpan clickSpan_temp2 = new MyClickSpan(xing, data_id, data_type, blid);
                }

                if (bool == false) {
                    bool = true;
                } else {
                    bool = false;
                }
            }
            k_temp = m2.start();

        }
        // Text longer than 160 characters keeps its first 160 (subSequence carries the spans
        // along) plus "...查看全部", and the last four characters, "查看全部", are colored blue.
        if (ss.length() > 160) {
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.blue));
            SpannableStringBuilder ss11 = new SpannableStringBuilder(ss.subSequence(0, 160)).append("...查看全部");
            ss11.setSpan(blueSpan, ss11.length() - 4, ss11.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            tv.setText(ss11);
        } else {
            tv.setText(ss);
        }
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links are
        // drawn but do not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A link span that remembers its text and the post's ids, and on click opens either a user
     * page or a web page.
     */
    private class MyClickSpan extends ClickableSpan {
        String text;

        private String data_id;

        private String data_type;

        private String blid;

        /**
         * Copied from the adapter field when the span is built, so later parsing of other rows
         * does not change an existing span's target.
         */
        private String userId = TeamAdapter.this.userId;

        public MyClickSpan(String text, String data_id, String data_type, String blid) {

            this.text = text;
            this.data_id = data_id;
            this.data_type = data_type;
            this.blid = blid;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.blue));
            // 去掉下划线
            ds.setUnderlineText(false);
        }


        @Override
        public void onClick(View widget) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // '#' signs are stripped and the text is trimmed, so "#golf#" becomes "golf"; mentions
            // keep their leading "@", which selects the user route.
            text = text.replaceAll("#", "").trim();
            int type = 0;
            if (text.startsWith("@")) {
                bundle.putString("userId", userId);
                bundle.putString("userName", text);
                intent.setClass(context, UserInfoActivity.class);

                intent.putExtras(bundle);
            } else {
                // Maps data_type to a web page mode: 101 gives mode 3 with invite_id; 102 and 203
                // give mode 4 with activity_id; 103, 104 and 105 give mode 2 with t_id; 202 gives
                // mode 10 with blid and data_id. Any other value leaves mode 0 and adds no id.
                if (data_type.equals("101")) {
                    type = 3;
                    bundle.putString("invite_id", data_id);
                } else if (data_type.equals("102")) {
                    type = 4;
                    bundle.putString("activity_id", data_id);
                } else if (data_type.equals("103")) {
                    type = 2;
                    bundle.putString("t_id", data_id);
                } else if (data_type.equals("104")) {
                    type = 2;
                    bundle.putString("t_id", data_id);
                } else if (data_type.equals("105")) {
                    type = 2;
                    bundle.putString("t_id", data_id);
                } else if (data_type.equals("203")) {
                    type = 4;
                    bundle.putString("activity_id", data_id);
                } else if (data_type.equals("202")) {
                    type = 10;
                    bundle.putString("blid", blid);
                    bundle.putString("data_id", data_id);
                }
                bundle.putString("title", text);
                bundle.putInt("type", type);
                intent.setClass(context, HomeWebViewActivity.class);
                intent.putExtras(bundle);
            }

            context.startActivity(intent);
        }
    }

    class Holder {
        GridView mGridView;
        LinearLayout ll_pl;
        LinearLayout ll_pinglun;
        TextView tv_name/*用户名*/, tv_time/*多久之前*/, tv_state/*打球状态*/, tv_content/*打球内容*/, tv_exa_num/*评论*/, tv_zang/*点赞*/;
        ImageView iv_icon, logo_data, iv_zang;
        LinearLayout ll_zang, ll_content;
    }

    /**
     * Callback the host supplies for showing a discussion dialog anchored to a view; the adapter
     * keeps it in flush.
     */
    public interface FlushListView {
        void showDiscussDialog(View v);
    }

    /**
     * Grid adapter for a post's photos, showing thumbnails and opening the full list in the photo
     * viewer.
     */
    private class MyGridView extends BaseAdapter {

        private List<String> images;

        public MyGridView(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {

            // A null or empty list yields zero cells.
            return images != null && images.size() > 0 ? images.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pay_iv_item, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each cell is a square one third of the screen width on each side.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(MyApplication.screenWidth / 3, MyApplication.screenWidth / 3);
            holder.iv_icon.setLayoutParams(linearParams);
            String s = images.get(position);

            if (!Tools.isNull(s)) {
                // thumbnail variant: name-120-120-6.ext
                int k = s.lastIndexOf(".");
                // For example, "pics/a.jpg" becomes "pics/a-120-120-6.jpg", which is then loaded
                // from the site root.
                String k_temp = s.substring(0, k) + "-120-120-6." + s.substring(k + 1, s.length());
                ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + k_temp, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }

            // The viewer receives the original paths, not the thumbnail names, and starts at the
            // tapped position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context,
                            PhotoActivitySelect.class);
                    bundle.putInt("Id", position);
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
        }
    }
}
