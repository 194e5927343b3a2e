/*
 * Binds a list of post records, each a HashMap of server fields, into list rows showing author,
 * avatar, time, text with tappable links, images, comment count and like count. getView uses a
 * single-image layout for type "3" records and a grid of images for the others. It then wires taps
 * that open detail, profile, photo or login screens. Likes go through hitDynamic, which posts to
 * the server and, on the reply, writes the new count back into the same map, so a later rebind
 * shows it. Text links come from initTextViewLink, which must set the shared userId field before
 * it creates MyClickSpan objects, because each span copies that value when it is built.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.elvatix.luck.paradisegolf.activity.LoginActivity;
import com.elvatix.luck.paradisegolf.activity.PhotoActivitySelect;
import com.elvatix.luck.paradisegolf.activity.UserInfoActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTopicAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, Object>> list;
    /**
     * Replaced with a new list in getView rather than cleared, because each MyGridView and its
     * photo-click intent keep a reference to the list they were given.
     */
    private List<String> images;
    /**
     * Scratch value set by initTextViewLink from the text between '=' marks; MyClickSpan copies it
     * when constructed, so it only matters during that call.
     */
    private String userId = "";
    /**
     * The userInfo preferences; token and uid are read when a tap happens, so a login after rows
     * were bound takes effect without rebinding.
     */
    private SharedPreferences sp;

    /**
     * Callback for the delete control; it receives the row's own map and is left to remove it from
     * the list and refresh.
     */
    public interface onDeleteTop {
        void onDeleteTopData(HashMap<String, Object> hashMap);
    }

    /**
     * Called directly on each delete tap, so it must be set before rows can be tapped.
     */
    public MyTopicAdapter.onDeleteTop onDeleteTop;

    public MyTopicAdapter(Context context, List<HashMap<String, Object>> list,
                          MyTopicAdapter.onDeleteTop onDeleteTop) {
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        this.context = context;
        this.list = list;
        images = new ArrayList<>();
        this.onDeleteTop = onDeleteTop;
    }

    /**
     * Only swaps the reference; notifyDataSetChanged must still be called for the list view to
     * redraw with the new data.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count comes straight from list, so the constructor and setList need a non-null list.
        return list.size();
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
        Holder holder;
        // A recycled row keeps its Holder in the view tag, so every view below must be set or
        // reset for each position, or the previous item's state shows through.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_pay_item, null);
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
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // The map is captured by the click listeners below, so each listener acts on the item
        // bound at this moment, not on whatever the row shows later.
        final HashMap<String, Object> map = list.get(position);
        // Type "3" rows show one image from log_data and hide the comment bar; any other type
        // shows the comment bar and an image grid.
        final String type = Tools.formatString(map.get("type"));
        String name = Tools.formatString(map.get("name"));
        String time = Tools.formatString(map.get("time"));
        String content = Tools.formatString(map.get("title"));
        String avatar = Tools.formatString(map.get("avatar"));
        String comments = Tools.formatString(map.get("comments"));
        //data_id和 data_type这里主要是处理带有链接的评论
        final String data_id = Tools.formatString(map.get("data_id"));//文字对应的id
        // data_type decides which screen a tapped text link opens, and data_id is the key sent
        // with it.
        final String data_type = Tools.formatString(map.get("data_type"));//文字类型
        //设置动态
        if (type.equals("3")) {
            holder.ll_pl.setVisibility(View.GONE);
            final HashMap<String, Object> mapp;
            // On this path log_data must be a map, since the cast would fail for any other object
            // type.
            mapp = (HashMap<String, Object>) map.get("log_data");
            if (mapp != null) {
                final String path = Tools.formatString(mapp.get("imgs"));
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.VISIBLE);
                // An empty path falls back to the placeholder image so a recycled view never keeps
                // the previous row's picture.
                if (!Tools.isNull(path)) {
                    ImageLoader.getInstance().displayImage(path, holder.logo_data,
                            MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
                } else {
                    holder.logo_data.setImageResource(R.mipmap.back_b1x);
                }
                holder.logo_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看大图
                        if (!Tools.isNull(path)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            List<String> images = new ArrayList<>();
                            images.add(path);
                            intent.setClass(context, PhotoActivitySelect.class);
                            bundle.putInt("Id", 0);
                            bundle.putSerializable("imgs", (Serializable) images);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });

            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.GONE);
                // Clearing the listener keeps a reused row from opening an earlier row's image.
                holder.logo_data.setOnClickListener(null);
            }
        } else {
            holder.ll_pl.setVisibility(View.VISIBLE);
            holder.logo_data.setVisibility(View.GONE);
            // log_data is first checked in string form; an empty value or an empty JSON array "[]"
            // means there are no images.
            String log_data = Tools.formatString(map.get("log_data"));
            if (!Tools.isNull(log_data) && !log_data.equals("[]")) {
                HashMap<String, Object> mapp;
                mapp = (HashMap<String, Object>) map.get("log_data");
                String paths = Tools.formatString(mapp.get("imgs"));

                if (!Tools.isNull(paths)) {
                    // each row's grid gets its own list
                    images = new ArrayList<>();
                    // Paths are joined by '#', e.g. "a.jpg#b.jpg" gives two grid cells; the grid
                    // adapter adds the host prefix to each path.
                    String[] split = paths.split("#");
                    for (int i = 0; i < split.length; i++) {
                        images.add(split[i]);
                    }
                    holder.mGridView.setVisibility(View.VISIBLE);
                    // A new adapter is made on every bind, because the grid view itself may be
                    // recycled from another row.
                    holder.mGridView.setAdapter(new MyGridView(images));
                } else {
                    holder.mGridView.setVisibility(View.GONE);
                }
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }
        }
        //用户名字
        if (!Tools.isNull(name)) {
            holder.tv_name.setText(name);
        } else {
            holder.tv_name.setText("不详");
        }
        //内容
        if (!Tools.isNull(content)) {
            holder.ll_content.setVisibility(View.VISIBLE);
            // Content goes through initTextViewLink, which adds the clickable spans and may cut
            // the text at 160 characters.
            initTextViewLink(content, holder.tv_content, data_id, data_type);
        } else {
            holder.ll_content.setVisibility(View.GONE);
        }
        //用户头像
        if (!Tools.isNull(avatar)) {
            // Avatars that do not start with "http" are treated as paths relative to the site
            // host.
            if (avatar.startsWith("http")) {
                ImageLoader.getInstance().displayImage(avatar, holder.iv_icon,
                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                ImageLoader.getInstance().displayImage(
                        "http://www.sportsite.example/" + avatar, holder.iv_icon,
                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            }
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }
        //时间
        holder.tv_time.setText(Tools.format(Tools.SubTime3(time)));
        //评论数
        if (!Tools.isNull(comments)) {
            holder.tv_exa_num.setText(comments);
        } else {
            holder.tv_exa_num.setText("");
        }
        final String log_id = Tools.formatString(map.get("log_id"));
        //点击评论
        holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, HomeWebViewActivity.class);
                // type 9 with log_id is the same pair of values that a tap on non-301 content
                // sends.
                bundle.putString("log_id", log_id);
                bundle.putInt("type", 9);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //个人资料
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // blid is the value passed as the user id for the profile screen.
                bundle.putString("userId", Tools.formatString(map.get("blid")));
                bundle.putString("userName", Tools.formatString(map.get("name")));
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //点赞
        int hits = Tools.formatNumInt(map.get("hits"));
        // A zero or missing count shows only the label without a number.
        if (hits > 0) {
            holder.tv_zang.setText("赞" + hits);
        } else {
            holder.tv_zang.setText("赞");
        }
        // The icon follows the server's is_hit flag, and hitDynamic switches it locally after a
        // like or unlike.
        boolean is_hit = Tools.formatBoolean(map.get("is_hit"));
        if (is_hit) {
            holder.iv_zang.setImageResource(R.mipmap.liked_1x);
        } else {
            holder.iv_zang.setImageResource(R.mipmap.like_1x);
        }
        // Tagging the label with this row's map lets hitDynamic's delayed reply check whether the
        // row still shows the same item.
        holder.tv_zang.setTag(map);
        final Holder finalHolder = holder;
        holder.tv_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a saved token the tap goes to the login screen instead of sending a
                // like.
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    hitDynamic(map, finalHolder.iv_zang, finalHolder.tv_zang);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // The whole like area reacts the same as the label, so a tap on either one reaches
        // hitDynamic.
        holder.ll_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    hitDynamic(map, finalHolder.iv_zang, finalHolder.tv_zang);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data_type "301" opens type 8 with data_id and blid; every other value opens type
                // 9 with the post's log_id.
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
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the map itself, so the callback can find the item in its list by
                // reference.
                onDeleteTop.onDeleteTopData(map);
            }
        });
        return convertView;
    }

    /**
     * Toggles the like on the server; the reply message tells whether a like was added or removed,
     * and the map's hits value is changed to match.
     */
    private void hitDynamic(final HashMap<String, Object> map,
                            final ImageView iv_zang,
                            final TextView tv_zang) {
        BaseGetDataController dateController = new BaseGetDataController(context,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        String jsonStr = status.getContentAsString();
                        // Checked when the reply arrives: if the row was rebound, its tag is now
                        // another map, so only the map is updated and not the views.
                        boolean shown = tv_zang.getTag() == map;
                        HashMap<String, Object> jsonMap = JsonUtil.parseJsonFinal(jsonStr);
                        // Replies whose status is not SUCCEED change nothing and show no message.
                        if (Tools.formatString(jsonMap.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            String msg = Tools.formatString(jsonMap.get(HttpUtil.MSG));
                            if (!Tools.isNull(msg)) {
                                // E.g. hits 4 becomes 5; storing it in the map keeps the count
                                // right when getView rebinds this row.
                                if (msg.equals("点赞成功")) {
                                    int hits = Tools.formatNumInt(map.get("hits"));
                                    hits++;
                                    map.put("hits", hits);
                                    if (shown) {
                                        tv_zang.setText("赞" + hits);
                                        iv_zang.setImageResource(R.mipmap.liked_1x);
                                    }
                                    T.showToast(context, "点赞成功!");
                                } else if ("取消点赞".equals(msg)) {
                                    int hits = Tools.formatNumInt(map.get("hits"));

                                    // A count already at 0 is not decremented, so the stored value
                                    // never goes below zero; e.g. 1 becomes 0 and the label loses
                                    // its number.
                                    if (hits == 0) {
                                        if (shown) {
                                            tv_zang.setText("赞");
                                        }
                                    } else {
                                        hits--;
                                        if (!shown) {
                                            // row view now shows another item
                                        } else if (hits == 0) {
                                            tv_zang.setText("赞");
                                        } else {
                                            tv_zang.setText("赞" + hits);
                                        }
                                    }
                                    map.put("hits", hits);
                                    if (shown) {
                                        iv_zang.setImageResource(R.mipmap.like_1x);
                                    }
                                    T.showToast(context, "取消点赞!");
                                } else {
                                    // Any other success message is passed to T.showToast as the
                                    // server sent it.
                                    T.showToast(context, Tools
                                            .formatString(jsonMap.get(HttpUtil.MSG)));
                                }

                            } else {
                                T.showToast(context, Tools
                                        .formatString(jsonMap.get(HttpUtil.MSG)));
                            }
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        T.showToast(context, "网络错误~");
                    }
                });
        // The LinkedHashMap keeps uid, authToken and id in insertion order for the request; id is
        // the post's log_id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("id", Tools.formatString(map.get("log_id")));
        dateController.getData("https://www.sportsite.example/mobile/index/hitDynamic", params);
    }


    /**
     * Grid adapter for one row's images. It keeps the list it was given, so later reassignments of
     * the outer images field do not affect it.
     */
    private class MyGridView extends BaseAdapter {
        private List<String> images;

        public MyGridView(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (images != null && images.size() > 0) {
                return images.size();
            }
            return 0;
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
            // Each cell is a square one third of the screen width, e.g. 1080 px gives 360 by 360.
            holder.iv_icon.setLayoutParams(new LinearLayout.LayoutParams(
                    MyApplication.screenWidth / 3,
                    MyApplication.screenWidth / 3));
            String s = images.get(i);
            if (!Tools.isNull(s)) {
                s.lastIndexOf(".");
                // Grid paths always get the site host prefix, unlike avatars, so they must be
                // relative.
                ImageLoader.getInstance().displayImage("http://www.sportsite.example/" + s, holder.iv_icon,
                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
            // Opens the viewer at the tapped index with the row's whole image list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, PhotoActivitySelect.class);
                    bundle.putInt("Id", i);
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_icon;
        }
    }

    /**
     * Styles s in three passes: the last '=...=' run becomes userId for the mention spans, each
     * '@...：' run becomes a link, then '#' marks are paired into topic links. Text that is too
     * long is cut last.
     */
    private void initTextViewLink(String s, TextView tv, String data_id, String data_type) {
        // This pattern matches each single '#', because the lookahead and lookbehind both see that
        // one character, so the loop below pairs the marks by position.
        String mention = "(?=#).+?(?<=#)";
        // Runs from '@' to the first full-width colon, e.g. "@abc：hi" links "@abc：".
        String mention2 = "@(.+?)：";
        // Greedy from the first to the last '=' on a line, e.g. "hi =42= there" leaves userId
        // "42"; with several lines the last match wins, and with no '=' userId stays empty.
        String mention3 = "(?==).+(?<==)";
        Pattern pat2 = Pattern.compile(mention3);
        Matcher m = pat2.matcher(s);
        // Reset before matching so the previous row's value never leaks into this row's spans.
        userId = "";
        while (m.find()) {
            String substring1 = s.substring(m.start(), m.end());
            userId = substring1.replaceAll("=", "");
        }


        Pattern pat = Pattern.compile(mention2);
        Matcher matcher = pat.matcher(s);
        Pattern pat1 = Pattern.compile(mention);
        Matcher matcher1 = pat1.matcher(s);

        // Position of the previous '#', or -1 before the first one; is_set records whether that
        // '#' already closed a pair.
        int start_temp = -1;
        boolean is_set = false;
        SpannableString spStr = new SpannableString(s);
        MyClickSpan clickSpan_temp;
        // The span covers the whole mention including the colon, so a tap on it opens the profile
        // through MyClickSpan.
        while (matcher.find()) {
            clickSpan_temp = new MyClickSpan(s.substring(matcher.start(), matcher.end()),
                    data_id, data_type);
            spStr.setSpan(clickSpan_temp, matcher.start(), matcher.end(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            clickSpan_temp = new MyClickSpan(spStr.toString(), data_id, data_type);
        }
        // For "x #a# y #b#" the first '#' only records its start, the second links "#a#" and sets
        // is_set, the third only clears is_set, and the fourth links "#b#".
        while (matcher1.find()) {
            if (start_temp != -1) {
                if (!is_set) {
                    clickSpan_temp = new MyClickSpan(s.substring(start_temp, matcher1.start()),
                            data_id, data_type);
                    // The end is one past the closing '#' so the link includes it; the span text
                    // stops before it, but onClick strips '#' anyway.
                    spStr.setSpan(clickSpan_temp, start_temp, matcher1.start() + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    clickSpan_temp = new MyClickSpan(spStr.toString(), data_id, data_type);
                }
                if (!is_set) {
                    is_set = true;
                } else {
                    is_set = false;
                }
            }
            start_temp = matcher1.start();
        }
        // Text over 160 characters is cut to 160 plus the 7-character "...查看全部" tail; e.g. 200
        // characters gives 167, and the last 4 characters, 163 to 167, turn blue. Spans in the
        // kept part survive subSequence.
        if (spStr.length() > 160) {
            SpannableStringBuilder builder = new SpannableStringBuilder(spStr.subSequence(0, 160)).append("...查看全部");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue));
            builder.setSpan(redSpan, builder.length() - 4, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        } else {
            tv.setText(spStr);
        }
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Link span for one matched run; a run starting with '@' opens a profile, and any other run
     * opens HomeWebViewActivity with a page chosen by data_type.
     */
    private class MyClickSpan extends ClickableSpan {

        String text, data_id, data_type;
        /**
         * Copied from the outer userId when the span is built, so initTextViewLink must set userId
         * before it creates spans.
         */
        String mentionUserId = userId;

        public MyClickSpan(String text, String data_id, String data_type) {
            this.text = text;
            this.data_id = data_id;
            this.data_type = data_type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // '#' marks are removed and the rest is trimmed and used as the title, e.g. "#Open"
            // becomes "Open".
            String title = text.replaceAll("#", "").trim();

            if (title.startsWith("@")) {
                bundle.putString("userId", mentionUserId);
                bundle.putString("userName", title);
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtras(bundle);
            } else {
                // type stays 0 when data_type matches none of the listed codes; 103, 104 and 105
                // all give type 2 with t_id.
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
     * Caches the child views of a my_pay_item row so findViewById runs only when a row is first
     * inflated.
     */
    class Holder {
        ImageView iv_zang;
        LinearLayout ll_zang;
        TextView tv_zang;
        LinearLayout ll_pinglun;
        ImageView iv_icon;
        TextView tv_name, tv_delete;
        TextView tv_time;
        TextView tv_state;
        TextView tv_content;
        GridView mGridView;
        LinearLayout ll_pl;
        TextView tv_exa_num;
        ImageView logo_data;
        LinearLayout ll_content;
    }
}
