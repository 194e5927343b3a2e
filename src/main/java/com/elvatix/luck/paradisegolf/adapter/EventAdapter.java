/*
 * Binds a list of feed entries, each a string-keyed map, into list rows showing author name,
 * avatar, time, a title with clickable mentions and tags, an image grid, a comment count and a
 * like button. The entry's data_type value picks the image source shape, the URL base for relative
 * paths, and which screen each tap opens. A non-empty "token" in the "userInfo" preferences is
 * required before liking or commenting; otherwise the login screen opens. Like taps go through
 * hitDynamic, which writes the new hits and is_hit values back into the row map so a recycled row
 * redraws them. The userId field is shared state: initTextViewLink fills it and each MyClickSpan
 * copies it when built.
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

public class EventAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each row is one map; getView reads name, time, title, avatar, comments, hits, is_hit,
     * data_type, log_data, imgs, data_id, log_id and blid from it, and hitDynamic writes hits and
     * is_hit back into the same map.
     */
    private List<HashMap<String, Object>> list;
    /**
     * Private "userInfo" preferences: "token" gates the like and comment taps, and "uid" plus
     * "token" are sent with the like request.
     */
    private SharedPreferences sp;
    private EventAdapter adapter;
    private List<String> imgs;
    private FlushListView flush;
    /**
     * Filled by initTextViewLink before it creates any span, and copied by each MyClickSpan in its
     * field initializer, so the order of those two steps decides which id a mention carries; the
     * next bound row overwrites it.
     */
    private String userId = "";
    /**
     * Kept for overridePendingTransition after opening the photo viewer, which is an Activity
     * method and not on Context.
     */
    private Activity activity;

    public EventAdapter(Context context, List<HashMap<String, Object>> list, FlushListView flush, Activity activity) {
        this.context = context;
        this.list = list;
        this.flush = flush;
        this.activity = activity;
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Only swaps the reference; notifyDataSetChanged must be called afterwards for the list to
     * redraw with the new rows.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the row map; callers needing the data must read
        // the list directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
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
            holder.iv_zang = (ImageView) view.findViewById(R.id.iv_zang);
            holder.ll_zang = (LinearLayout) view.findViewById(R.id.ll_zang);
            holder.tv_zang = (TextView) view.findViewById(R.id.tv_zang);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final HashMap<String, Object> map = list.get(i);
        Tools.formatString(map.get("type"));
        final String name = Tools.formatString(map.get("name"));
        final String time = Tools.formatString(map.get("time"));
        final String content = Tools.formatString(map.get("title"));
        final String avatar = Tools.formatString(map.get("avatar"));
        final String comments = Tools.formatString(map.get("comments"));
        final String data_id = Tools.formatString(map.get("data_id"));
        // A count above zero is shown after the like label, e.g. hits 3 gives the label followed
        // by 3; zero or a value Tools cannot parse shows the bare label.
        int hits = Tools.formatNumInt(map.get("hits"));
        if (hits > 0) {
            holder.tv_zang.setText("赞" + hits);
        } else {
            holder.tv_zang.setText("赞");
        }
        adapter = this;
        String data_type = Tools.formatString(map.get("data_type"));
        // For data_type "302" the images sit under log_data.imgs as a list of maps, each with a
        // relative "path", and the grid is built in mode 302.
        if (data_type.equals("302")) {
            HashMap<String, Object> item = (HashMap<String, Object>) map.get("log_data");
            if (item != null) {
                List<HashMap<String, Object>> images = (List<HashMap<String, Object>>) item.get("imgs");
                holder.mGridView.setVisibility(View.VISIBLE);
                holder.logo_data.setVisibility(View.GONE);
                // Collects only the "path" strings so MyGridView can treat both sources as a plain
                // string list.
                List<String> imgs = new ArrayList<String>();
                for (int index = 0; index < images.size(); index++) {
                    HashMap<String, Object> im = images.get(index);
                    String path = Tools.formatString(im.get("path"));
                    imgs.add(path);
                }
                holder.mGridView.setAdapter(new MyGridView(imgs, 302));

            }
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.logo_data.setVisibility(View.GONE);
            // The string form is checked for emptiness first; the value is then cast to a list of
            // strings and shown in grid mode 301, where each entry may be an absolute URL or a
            // relative path.
            if (!Tools.isNull(Tools.formatString(map.get("imgs")))) {
                List<String> images = (List<String>) map.get("imgs");
                if (images != null) {
                    holder.mGridView.setAdapter(new MyGridView(images, 301));
                }
            } else {
                // No images for a non-302 row hides the grid so a recycled grid from another row
                // does not appear.
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.GONE);
            }
        }
        if (!Tools.isNull(name)) {
            holder.tv_name.setText(name);
        } else {
            // A missing author name falls back to a fixed placeholder label.
            holder.tv_name.setText("不详");
        }
        // An empty title hides the whole content block; otherwise the text goes through
        // initTextViewLink to get its clickable parts.
        if (!Tools.isNull(content)) {
            holder.ll_content.setVisibility(View.VISIBLE);
            initTextViewLink(content, holder.tv_content, data_id, data_type);
        } else {
            holder.ll_content.setVisibility(View.GONE);
        }

        // Avatars that already start with "http" load as given; relative ones are prefixed with a
        // base chosen by data_type, and an empty avatar shows the default drawable.
        if (data_type.equals("302")) {
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://match.app.eventhub.example/storage/web/source/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                }
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
        } else {
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://www.eventhub.example/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                }
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
        }

        holder.tv_time.setText(Tools.format(Tools.SubTime3(time)));
        // Clearing the count text when empty keeps a recycled row from showing the previous row's
        // comment count.
        if (!Tools.isNull(comments)) {
            holder.tv_exa_num.setText(comments);
        } else {
            holder.tv_exa_num.setText("");
        }
        // The like icon follows is_hit, which hitDynamic updates after a successful toggle.
        if (Tools.formatBoolean(map.get("is_hit"))) {
            holder.iv_zang.setImageResource(R.mipmap.liked_1x);
        } else {
            holder.iv_zang.setImageResource(R.mipmap.like_1x);
        }
        // Captured so the click listener updates the icon and label of this row's views.
        final Holder finalHolder = holder;
        holder.ll_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is read at tap time, not bind time, so logging in after the list is
                // drawn takes effect without rebinding.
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
        holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, HomeWebViewActivity.class);
                    // Opens the web view in mode 9 keyed by the entry's log_id.
                    bundle.putString("log_id", Tools.formatString(map.get("log_id")));
                    bundle.putInt("type", 9);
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
                // Avatar taps open the web view in mode 7, passing the entry's blid as data_id.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "乐土赛事");
                bundle.putInt("type", 7);
                bundle.putString("data_id", Tools.formatString(map.get("blid")));
                intent.setClass(context, HomeWebViewActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries of type "301" open mode 8 with data_id and blid; every other type opens
                // mode 9 with log_id.
                String data_type = Tools.formatString(map.get("data_type"));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (data_type.equals("301")) {
                    bundle.putString("title", "乐土赛事");
                    bundle.putInt("type", 8);
                    bundle.putString("data_id", Tools.formatString(map.get("data_id")));
                    bundle.putString("blid", Tools.formatString(map.get("blid")));
                } else {
                    bundle.putString("title", "乐土赛事");
                    bundle.putInt("type", 9);
                    bundle.putString("log_id", Tools.formatString(map.get("log_id")));
                }
                intent.setClass(context, HomeWebViewActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The text view gets the same routing as its container, since taps on the text view would
        // not reach the container's listener.
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data_type = Tools.formatString(map.get("data_type"));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (data_type.equals("301")) {
                    bundle.putString("title", "乐土赛事");
                    bundle.putInt("type", 8);
                    bundle.putString("data_id", Tools.formatString(map.get("data_id")));
                    bundle.putString("blid", Tools.formatString(map.get("blid")));
                } else {
                    bundle.putString("title", "乐土赛事");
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
     * Caches the row's child views after the first inflate so recycled rows skip findViewById.
     */
    class Holder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_time;
        TextView tv_state;
        TextView tv_content;
        GridView mGridView;
        LinearLayout ll_pinglun;
        LinearLayout ll_pl;
        TextView tv_exa_num;
        ImageView logo_data;
        LinearLayout ll_content;
        ImageView iv_zang;
        LinearLayout ll_zang;
        TextView tv_zang;
    }

    /**
     * Adapter for the image grid inside a row; type 302 treats every entry as a relative path
     * under the event-storage base, any other type loads absolute URLs as given and prefixes
     * relative ones with the main site base.
     */
    private class MyGridView extends BaseAdapter {
        private List<String> images;
        private int type;

        public MyGridView(List<String> images, int type) {
            this.type = type;
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero cells rather than failing on images.size().
            return images != null && images.size() > 0 ? images.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pay_iv_item, null);
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each cell is a square one third of the screen width, so three images fill a row.
            holder.iv_icon.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.screenWidth / 3, MyApplication.screenWidth / 3));
            String s = images.get(i);
            if (!Tools.isNull(s)) {
                if (type == 302) {
                    ImageLoader.getInstance().displayImage("http://match.app.eventhub.example/storage/web/source/" + s, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {
                    if (s.startsWith("http")) {
                        ImageLoader.getInstance().displayImage(s, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                    } else {
                        ImageLoader.getInstance().displayImage("http://www.eventhub.example/" + s, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                    }
                }
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
            // Opens the photo viewer at the tapped index with the whole list and its type, so the
            // viewer can build the same URLs; the list is passed as Serializable by cast.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, PhotoActivitySelect.class);
                    bundle.putInt("Id", i);
                    bundle.putSerializable("imgs", (Serializable) images);
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // Zero resources turn off the activity transition animation.
                    activity.overridePendingTransition(0, 0);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_icon;
        }
    }

    /**
     * Host callback stored by the constructor.
     */
    public interface FlushListView {
        public void showDiscussDialog(View v);
    }

    // Makes "@name：" mentions and "#topic#" tags clickable; the user id comes from the "=...=" part
    private void initTextViewLink(String str_content, TextView content, String data_id, String data_type) {
        // Each match is a single '#': the lookahead and lookbehind both sit on the one character
        // that .+? consumes, so pairing into topics happens in the loop further down.
        String regex = "(?=#).+?(?<=#)";
        // Matches "@name" up to and including the full-width colon, the shortest run that reaches
        // one.
        String regex1 = "@(.+?)：";
        // Greedy, so within one line it spans from the first '=' to the last; e.g. "x=12=y" yields
        // "=12=" and userId "12", while a single '=' matches only itself and leaves userId empty.
        String regex_id = "(?==).+(?<==)";

        Pattern pat_Id = Pattern.compile(regex_id);
        Matcher m = pat_Id.matcher(str_content);
        // Reset so a title without an id does not inherit the previous row's value.
        userId = "";
        while (m.find()) {
            String substring = str_content.substring(m.start(), m.end());
            userId = substring.replaceAll("=", "");
        }

        Pattern pat_name = Pattern.compile(regex1);
        Matcher matcher_name = pat_name.matcher(str_content);

        Pattern pat = Pattern.compile(regex);
        Matcher matcher = pat.matcher(str_content);
        SpannableString spStr = new SpannableString(str_content);
        MyClickSpan clickSpan_temp;
        // Each mention span covers "@name：" itself, and its text keeps the '@' so onClick routes
        // it to the user screen.
        while (matcher_name.find()) {
            clickSpan_temp = new MyClickSpan(str_content.substring(
                    matcher_name.start(), matcher_name.end()), data_id, data_type);
            spStr.setSpan(clickSpan_temp, matcher_name.start(),
                    matcher_name.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            new MyClickSpan(spStr.toString(), data_id, data_type);
        }
        // temp holds the previous '#' position and is_set alternates, so hashes pair as
        // first-second, third-fourth and so on; e.g. in "a#b#c#d#" the hashes at 1,3,5,7 give
        // spans 1..4 "#b#" and 5..8 "#d#", each span's text lacking the closing '#'.
        int temp = -1;
        boolean is_set = false;
        while (matcher.find()) {
            if (temp != -1) {
                if (!is_set) {
                    clickSpan_temp = new MyClickSpan(str_content.substring(
                            temp, matcher.start()), data_id, data_type);
                    spStr.setSpan(clickSpan_temp, temp, matcher.start() + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    new MyClickSpan(spStr.toString(), data_id, data_type);
                }
                is_set = is_set ? false : true;
            }
            temp = matcher.start();
        }

        // Titles over 160 characters are cut to the first 160, whose spans the subsequence keeps,
        // then a "see all" suffix is appended and its last four characters are coloured blue.
        if (spStr.length() > 160) {
            SpannableStringBuilder builder = new SpannableStringBuilder(spStr.subSequence(0, 160));
            builder.append("...查看全部");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
            builder.setSpan(redSpan, builder.length() - 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置颜色
            content.setText(builder);
        } else {
            content.setText(spStr);
        }
        // Without a link movement method the ClickableSpan objects would draw but never receive
        // taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 具体点击实现
    private class MyClickSpan extends ClickableSpan {
        String text;
        String data_id;
        String data_type;
        /**
         * Copied when the span is constructed, so it keeps the id parsed for this title even after
         * the adapter field changes.
         */
        String userId = EventAdapter.this.userId;

        public MyClickSpan(String text, String data_id, String data_type) {
            this.text = text;
            this.data_id = data_id;
            this.data_type = data_type;
        }

        /**
         * Draws spans in the app's blue with no underline.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Stripping '#' and trimming turns a tag span "#golf" into "golf", while a mention
            // such as "@Tom：" keeps its '@' and is routed to the user profile.
            String title = text.replaceAll("#", "").trim();
            if (title.startsWith("@")) {
                bundle.putString("userId", userId);
                bundle.putString("userName", title);
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtras(bundle);
            } else {
                // Maps data_type to a web view mode and id key: 101 gives mode 3 with invite_id,
                // 102 and 203 give mode 4 with activity_id, 103 to 105 give mode 2 with t_id, and
                // any other type gives mode 0 with no id.
                int type = 0;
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
                }

                bundle.putString("title", title);
                bundle.putInt("type", type);
                intent.setClass(context, HomeWebViewActivity.class);
                intent.putExtras(bundle);
            }
            context.startActivity(intent);

        }
    }

    /**
     * Sends a like toggle for the entry's log_id and, on a recognised reply, updates the row map,
     * the count label and the icon in place without rebinding the list.
     */
    private void hitDynamic(final HashMap<String, Object> data, final ImageView imageView, final TextView tv_zang) {
        BaseGetDataController controller = new BaseGetDataController(context, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Replies whose status is not the success value change nothing and show no
                // message.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    String msg = Tools.formatString(map.get(HttpUtil.MSG));
                    if (!Tools.isNull(msg)) {
                        // On the "like added" message the count rises by one, e.g. 3 becomes 4,
                        // and is_hit becomes true.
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
                            // On the "like removed" message a count already at 0 stays 0,
                            // otherwise it drops by one, e.g. 4 becomes 3; is_hit becomes false
                            // either way.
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
                            // Any other success message, or an empty one, is shown to the user as
                            // a toast.
                            T.showToast(context, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    } else {
                        T.showToast(context, Tools.formatString(map.get(HttpUtil.MSG)));
                    }
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(context, "网络错误~");
            }
        });
        // LinkedHashMap keeps the parameters in insertion order: uid, authToken, then the entry's
        // log_id as id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("id", Tools.formatString(data.get("log_id")));
        controller.getData("https://www.eventhub.example/mobile/index/hitDynamic", params);
    }
}
