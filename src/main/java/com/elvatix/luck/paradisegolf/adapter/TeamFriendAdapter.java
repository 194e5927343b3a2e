/*
 * Binds a feed of team-friend posts, each held as a string-keyed map, to list rows and handles
 * taps on them. getView reads each row's map, picks a single-image or grid layout from the "type"
 * key, styles the text through initTextViewLink, and wires clicks that open user, detail, photo,
 * web or login screens. Likes go through hitDynamic, which posts to the server and then updates
 * the row's map and like widgets in place. The login token and uid come from the "userInfo"
 * preferences opened in the constructor. An empty token counts as a guest, who is sent to login
 * before commenting or liking. The nested MyGridView adapter fills the image grid, and MyClickSpan
 * turns marked text into links.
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

public class TeamFriendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each entry is one post. getView reads keys such as type, name, time, title, avatar,
     * comments, hits, is_hit, log_id, data_id, data_type, blid, imgs and log_data. hitDynamic
     * writes the new "hits" back into this same map, so a later rebind keeps the updated count.
     */
    private List<HashMap<String, Object>> list;

    private FlushListView flush;
    /**
     * Opened once from the private "userInfo" file. Click handlers reread "token" at click time,
     * so a login made after binding takes effect without a rebind.
     */
    private SharedPreferences sp;
    private List<String> imgs;
    /**
     * Needed to suppress the transition animation when the photo viewer opens, which the plain
     * Context cannot do.
     */
    private Activity activity;
    /**
     * Scratch value written by initTextViewLink and copied by each MyClickSpan as it is
     * constructed. It is reset to empty on every call, so a row with no "=...=" marker does not
     * inherit the previous row's id.
     */
    private String userId="";

    public interface FlushListView {
        public void showDiscussDialog(View view);
    }

    public TeamFriendAdapter(Context context, List<HashMap<String, Object>> list, FlushListView flush,Activity activity) {
        super();
        this.context = context;
        sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        this.list = list;
        this.flush = flush;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Only swaps the reference; the list view shows the new data once notifyDataSetChanged is
     * called on this adapter.
     */
    public void setList(List<HashMap<String, Object>> list){
        this.list=list;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's child views in the view tag so a recycled row skips findViewById. Because
     * rows are reused, getView must reset every visibility, text, image and listener it touches.
     */
    class Holder {
        GridView mGridView;
        LinearLayout ll_pinglun,ll_zang,ll_pl;
        TextView tv_name, tv_time, tv_state,tv_exa_num,tv_zang, tv_content;
        LinearLayout ll_content;
        ImageView iv_icon,iv_zang;
        ImageView logo_data;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.pay_item2, null);
            holder.mGridView = (GridView) view.findViewById(R.id.mGridView);
            holder.ll_pinglun = (LinearLayout) view.findViewById(R.id.ll_pinglun);
            holder.ll_pl = (LinearLayout) view.findViewById(R.id.ll_pl);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_exa_num = (TextView) view.findViewById(R.id.tv_exa_num);
            holder.logo_data = (ImageView) view.findViewById(R.id.logo_data);
            holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            holder.tv_zang = (TextView) view.findViewById(R.id.tv_zang);
            holder.iv_zang = (ImageView) view.findViewById(R.id.iv_zang);
            holder.ll_zang = (LinearLayout) view.findViewById(R.id.ll_zang);
            holder.tv_zang = (TextView) view.findViewById(R.id.tv_zang);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final HashMap<String, Object> map = list.get(i);
        String type = Tools.formatString(map.get("type"));
        String name = Tools.formatString(map.get("name"));
        String time = Tools.formatString(map.get("time"));
        String content = Tools.formatString(map.get("title"));
        String path = Tools.formatString(map.get("avatar"));
        String zning = Tools.formatString(map.get("comments"));
        final String data_id = Tools.formatString(map.get("data_id"));

        final String data_type = Tools.formatString(map.get("data_type"));
        // A missing or zero count shows the bare like label, while a positive count is appended,
        // so 3 gives "赞3".
        final int hit = Tools.formatNumInt(map.get("hits"));
        if(hit>0){
            holder.tv_zang.setText("赞"+hit);
        }else {
            holder.tv_zang.setText("赞");
        }

        // Type "3" posts show one image from the nested log_data map in logo_data and hide the
        // comment block and grid. Every other type shows the comment block and a grid built from
        // the "imgs" list.
        if (type.equals("3")) {
            holder.ll_pl.setVisibility(View.GONE);
            HashMap<String,Object> log_data= (HashMap<String, Object>) map.get("log_data");
            if(log_data!=null) {
                final String imgs = Tools.formatString(log_data.get("imgs"));
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.VISIBLE);
                if (!Tools.isNull(imgs)) {
                    String s = imgs;
                    ImageLoader.getInstance().displayImage(s, holder.logo_data, MyApplication.getInstance().getOptions( R.mipmap.back_b1x));
                } else {
                    holder.logo_data.setImageResource( R.mipmap.back_b1x);
                }
                // Opens the photo viewer on a one-element list holding this image at index 0. With
                // no image the tap does nothing.
                holder.logo_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Tools.isNull(imgs)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            List<String> imgss = new ArrayList<String>();
                            imgss.add(imgs);
                            intent.setClass(context, PhotoActivitySelect.class);
                            bundle.putInt("Id",0);
                            bundle.putSerializable("imgs", (Serializable) imgss);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            activity.overridePendingTransition(0,0);
                        }
                    }
                });
            }
        } else {
            holder.ll_pl.setVisibility(View.VISIBLE);
            holder.logo_data.setVisibility(View.GONE);
            List<String> imgss = (List<String>) map.get("imgs");
            if(imgss!=null){
                holder.mGridView.setVisibility(View.VISIBLE);
                // A fresh grid adapter on each bind keeps a recycled row from showing the previous
                // post's pictures.
                holder.mGridView.setAdapter(new MyGridView(imgss));
            }else {
                holder.mGridView.setVisibility(View.GONE);
            }

        }


        // An empty name falls back to the fixed "不详" label, so a recycled row never keeps an old
        // name.
        if (!Tools.isNull(name)) {
            holder.tv_name.setText(name);
        } else {
            holder.tv_name.setText("不详");
        }

        // An empty title hides the whole content block rather than showing an empty or stale text.
        if (!Tools.isNull(content)) {
            holder.ll_content.setVisibility(View.VISIBLE);
            initTextViewLink(content, holder.tv_content, data_id, data_type);
        } else {
            holder.ll_content.setVisibility(View.GONE);
        }

        // Avatars starting with "http" load as they are; other values are treated as paths
        // relative to the server root and get that prefix. An empty value shows the placeholder
        // without a network load.
        if (!Tools.isNull(path)) {
            if(path.startsWith("http")){
                String s = path;
                ImageLoader.getInstance().displayImage(s, holder.iv_icon, MyApplication.getInstance().getOptions( R.mipmap.back_1b1));
            }else {
                String s = "http://www.appserver.example/" + path;
                ImageLoader.getInstance().displayImage(s, holder.iv_icon, MyApplication.getInstance().getOptions( R.mipmap.back_1b1));
            }
        } else {
            holder.iv_icon.setImageResource( R.mipmap.back_1b1);
        }
        holder.tv_time.setText(Tools.format(Tools.SubTime3(time)));
        if (!Tools.isNull(zning)) {
            holder.tv_exa_num.setText(zning);
        } else {
            holder.tv_exa_num.setText("");
        }

        final String log_id=Tools.formatString(map.get("log_id"));
        // Listeners are set on every bind so that a recycled row's handlers capture this row's map
        // and log_id rather than the earlier row's.
        holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the token at click time means a guest who logs in later can comment
                // without the list rebinding.
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, DynamicDetailsActivity.class);
                    bundle.putString("id", log_id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginOptionsActivity.class);
                    context.startActivity(intent);
                }
            }
        });


        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("userId", Tools.formatString(map.get("blid")));
                bundle.putString("userName", Tools.formatString(map.get("name")));
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

         // The heart icon follows the is_hit flag only at bind time; after that, hitDynamic
         // switches the icon from the server response.
         boolean is_hit = Tools.formatBoolean(map.get("is_hit"));
       if(is_hit){
            holder.iv_zang.setImageResource(R.mipmap.liked_1x);
       }else {
           holder.iv_zang.setImageResource(R.mipmap.like_1x);
       }

        final Holder finalHolder =holder;
        // The like text and its container run the same handler, so tapping either toggles the
        // like; guests go to login first.
        holder.tv_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 游客状态先登录
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    hitDynamic(map,finalHolder.iv_zang,finalHolder.tv_zang);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context,LoginOptionsActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        holder.ll_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 游客状态先登录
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


        // Taps on the body open the web view. Data_type "301" uses page type 8 with data_id and
        // blid; any other value uses type 9 with log_id.
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data_type = Tools.formatString(map.get("data_type"));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                if (data_type.equals("301")) {
                    bundle.putString("title", "示例赛事");
                    bundle.putInt("type", 8);
                    bundle.putString("data_id", Tools.formatString(map.get("data_id")));
                    bundle.putString("blid", Tools.formatString(map.get("blid")));
                } else {
                    bundle.putString("title", "示例赛事");
                    bundle.putInt("type", 9);
                    bundle.putString("log_id", Tools.formatString(map.get("log_id")));
                }
                intent.setClass(context, HomeWebViewActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Sends uid, authToken and the post's log_id to the like endpoint. The server toggles the like
     * and its message says which way it went. The displayed count changes only after the server
     * answers, and it follows that message, not the icon's current state.
     */
    private void hitDynamic(final HashMap<String, Object> data,final ImageView iv_zang,final TextView tv_zang) {
        BaseGetDataController controller = new BaseGetDataController(context, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // A response without the success status is dropped without any message; only
                // success responses reach the checks below.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    String tips = Tools.formatString(map.get(HttpUtil.MSG));
                    if (!Tools.isNull(tips)) {
                        // A like adds one: hits 3 becomes 4, the label reads "赞4" and the filled
                        // heart is shown.
                        if (tips.equals("点赞成功")) {
                            int hits =Tools.formatNumInt(data.get("hits"));
                            hits++;
                            data.put("hits",hits);
                            tv_zang.setText("赞"+hits);
                            iv_zang.setImageResource(R.mipmap.liked_1x);
                            T.showTips(R.mipmap.gou, "点赞成功！", context);
                        } else if ("取消点赞".equals(tips)) {
                            // An unlike subtracts one but never goes below zero. Hits 1 becomes 0
                            // and the label shows "赞0"; a count already at 0 stays 0 and the label
                            // falls back to the bare "赞".
                            int hits=Tools.formatNumInt(data.get("hits"));
                            if(hits==0){
                                tv_zang.setText("赞");
                            }else {
                                hits--;
                                tv_zang.setText("赞"+hits);
                            }
                            data.put("hits",hits);
                            iv_zang.setImageResource(R.mipmap.like_1x);
                            T.showTips(R.mipmap.gou, "取消点赞！", context);
                        } else {
                            T.showToast(context, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    } else {
                        T.showToast(context, Tools.formatString(map.get(HttpUtil.MSG)));
                    }
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // Network or HTTP failures only show a toast; the row keeps its previous count and
                // icon.
                T.showToast(context, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("id", Tools.formatString(data.get("log_id")));
        controller.getData("https://www.appserver.example/mobile/index/hitDynamic", params);
    }


    /**
     * Fills a post's image grid. Each cell opens the photo viewer positioned at its own image.
     */
    private class MyGridView extends BaseAdapter {

        private List<String> images;

        public MyGridView(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero cells, so getView is never asked for a missing
            // image.
            if (images != null && images.size() > 0) {
                return images.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            ImageView iv_icon;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pay_iv_item, null);
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each cell is a square one third of the screen width, so three images span a row.
            holder.iv_icon.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.screenWidth / 3, MyApplication.screenWidth / 3));
            String s = images.get(i);
            if (!Tools.isNull(s)) {
                int posi = s.lastIndexOf(".");
                // Grid image paths always get the server root prefix, unlike avatars, which may
                // already be full URLs.
                String s1 = "http://www.appserver.example/" + s;
                ImageLoader.getInstance().displayImage(s1, holder.iv_icon, MyApplication.getInstance().getOptions( R.mipmap.back_1b1));
            } else {
                holder.iv_icon.setImageResource( R.mipmap.back_1b1);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, PhotoActivitySelect.class);
                    bundle.putInt("Id", i);
                    // The whole list goes to the viewer with the tapped index, so it can page
                    // through every image starting from this one.
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    activity.overridePendingTransition(0,0);
                }
            });
            return view;
        }
    }


    /**
     * 特定标记用户名变换特殊颜色
     *
     * @param s
     * @param textView
     */
    private void initTextViewLink(String s, final TextView textView, String data_id, String data_type) {
        // The lazy body stops after one character, and that character is the '#' itself, so each
        // match is a single '#'. The loop further down pairs these into "#title#" ranges.
        String regex1 = "(?=#).+?(?<=#)";  //#我是标题#    //我是标题
        // Matches an @-mention up to and including the full-width colon, so in "@Tom：hi" the
        // linked part is "@Tom：".
        String regex = "@(.+?)：";
        // Greedy, so on one line it spans from the first '=' to the last '='. For "x=42=y" the
        // match is "=42=", which becomes userId "42" once every '=' is removed. With several
        // matches the last one wins.
        String regex2 = "(?==).+(?<==)";
        Pattern pat = Pattern.compile(regex);
        Matcher matcher = pat.matcher(s);
        Pattern pat1 = Pattern.compile(regex1);
        Matcher matcher1 = pat1.matcher(s);
        SpannableString spStr = new SpannableString(s);
        Pattern pat2 = Pattern.compile(regex2);
        Matcher m = pat2.matcher(s);
        // This step must finish before any MyClickSpan is built, since each span copies userId in
        // its field initializer.
        userId = "";
        while (m.find()) {
            String substring = s.substring(m.start(), m.end());
            String replaceAll = substring.replaceAll("=", "");
            userId=replaceAll;
        }
        while (matcher.find()) {
            MyClickSpan clickSpan_temp = new MyClickSpan(s.substring(matcher.start(), matcher.end()), data_id, data_type);
            spStr.setSpan(clickSpan_temp, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            MyClickSpan clickSpan_temp1 = new MyClickSpan(spStr.toString(), data_id, data_type);
        }

        // temp holds the previous '#' position and is_set alternates, so '#' characters pair up
        // first with second, third with fourth, and so on. For "#Open# go", the '#' at 0 and 5
        // give a span over 0..6 with text "#Open", which MyClickSpan turns into the title "Open".
        // An odd trailing '#' stays unlinked.
        int temp = -1;
        boolean is_set = false;
        while (matcher1.find()) {
            if (temp != -1) {
                if (!is_set) {
                    MyClickSpan clickSpan_temp = new MyClickSpan(s.substring(temp, matcher1.start()), data_id, data_type);
                    spStr.setSpan(clickSpan_temp, temp, matcher1.start() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    MyClickSpan clickSpan_temp1 = new MyClickSpan(spStr.toString(), data_id, data_type);
                }
                if (is_set == false) {
                    is_set = true;
                } else {
                    is_set = false;
                }
            }
            temp = matcher1.start();
        }

        // Text longer than 160 characters is cut to 160 and followed by an ellipsis and a
        // four-character suffix; only that suffix is coloured blue. A 200-character post becomes
        // 167 characters, with the colour on 163..167.
        if (spStr.length() > 160) {
            String s1 = spStr.subSequence(0, 160) + "...查看全部";
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
            SpannableStringBuilder builder = new SpannableStringBuilder(s1);
            builder.setSpan(redSpan, s1.length() - 4, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

        } else {
            textView.setText(spStr);
        }
        // ClickableSpan receives taps only when the TextView uses a link movement method; without
        // this the spans would only be coloured.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Draws a blue link without underline. The click target depends on whether the text, with '#'
     * stripped, starts with '@'.
     */
    private class MyClickSpan extends ClickableSpan {
        /**
         * userId is copied from the adapter field when the span is built, so later rows
         * overwriting that field do not change this span's target.
         */
        String text, data_id, data_type, userId = TeamFriendAdapter.this.userId;

        public MyClickSpan(String sdf, String data_id, String data_type) {
            this.text = sdf;
            this.data_id = data_id;
            this.data_type = data_type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.blue));    //设置文字颜色
            ds.setUnderlineText(false);     //不加下划线
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Stripping '#' and trimming turns "#Open" into "Open". Mention text keeps its '@' and
            // colon, and the '@' is what selects the user branch.
            String title = text.replaceAll("#", "").trim();
            if (title.startsWith("@")) {
                bundle.putString("userId",userId);
                bundle.putString("userName", title);
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtras(bundle);
            } else {
                // data_type picks the web page type and the id key. "101" gives 3 with invite_id,
                // "102" and "203" give 4 with activity_id, and "103" to "105" give 2 with t_id.
                // Any other code leaves type 0 and adds no id.
                int type = 0;
                if (data_type.equals("101")) {
                    type = 3;
                    bundle.putString("invite_id", data_id);
                } else if (data_type.equals("102")) {
                    type = 4;
                    bundle.putString("activity_id", data_id);
                } else if (data_type.equals("103")) { //赛事
                    type = 2;
                    bundle.putString("t_id", data_id);
                } else if (data_type.equals("104")) { //赛事
                    type = 2;
                    bundle.putString("t_id", data_id);
                } else if (data_type.equals("105")) { //赛事
                    type = 2;
                    bundle.putString("t_id", data_id);
                } else if (data_type.equals("203")) {
                    type = 4;
                    bundle.putString("activity_id", data_id);
                }
                bundle.putString("title", title);
                bundle.putInt("type", type);
                intent.setClass(context, HomeWebViewActivity.class);
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        }
    }


}
