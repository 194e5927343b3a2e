/*
 * Binds a list of feed entries, each a HashMap of parsed JSON fields, to ListView rows showing
 * avatar, name, relative time, text with clickable segments, an image grid, a comment count and a
 * like toggle. getView reads each row's map, picks image hosts and which views are visible by
 * data_type, and wires click listeners that open HomeWebViewActivity, UserInfoActivity,
 * PhotoActivitySelect or the login screen. Liking goes through hitDynamic, which posts to the
 * server and, on a matching reply message, updates both the row's map and its views.
 * initTextViewLink builds the spannable body text from MyClickSpan segments, and MyGridView adapts
 * image paths for the nested grid.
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

public class PayattentionAdapter extends BaseAdapter {

    /**
     * Backing rows, one map per feed item keyed by JSON field name; must be non-null because
     * getCount and getView index it directly.
     */
    private List<HashMap<String, Object>> list;
    private FlushListView flush;
    /**
     * Private "userInfo" preferences; the stored token and uid are read at click time, so a login
     * made after the list was drawn takes effect without rebinding.
     */
    private SharedPreferences sp;
    private Context context;
    private Activity activity;
    private String userId = "";

    public interface FlushListView {
        public void showDiscussDialog(View view, int position);
    }

    /**
     * context inflates rows, resolves resources and starts activities; activity is used here only
     * to turn off the transition animation when the photo viewer opens.
     */
    public PayattentionAdapter(Context context, List<HashMap<String, Object>> list,
                               FlushListView flush, Activity activity) {
        this.context = context;
        this.sp = context.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        this.list = list;
        this.flush = flush;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
     * for the ListView to redraw.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the row map; callers that need the data
        // must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // View-holder pattern: child views are looked up once per inflated row and cached in the
        // tag. Recycled rows reuse them, so each branch below must set every view's text, image
        // and visibility, or values from an earlier item would show through.
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_item2, null);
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
            holder.ll_zang = (LinearLayout) convertView.findViewById(R.id.ll_zang);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.iv_zang = (ImageView) convertView.findViewById(R.id.iv_zang);
            holder.tv_zang = (TextView) convertView.findViewById(R.id.tv_zang);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final HashMap<String, Object> map = list.get(position);
        // Each field is read through the Tools helpers to turn raw JSON values into Strings, ints
        // or booleans before use.
        final String type = Tools.formatString(map.get("type"));
        String name = Tools.formatString(map.get("name"));
        String time = Tools.formatString(map.get("time"));//时间
        final String content = Tools.formatString(map.get("title"));
        String avatar = Tools.formatString(map.get("avatar"));//头像
        String comments = Tools.formatString(map.get("comments"));//评论
        final String data_id = Tools.formatString(map.get("data_id"));
        final int data_type = Tools.formatNumInt(map.get("data_type"));
        int hits = Tools.formatNumInt(map.get("hits"));
        // The count is appended only when positive: hits 3 gives the label followed by 3, while 0
        // or a negative value gives the bare label.
        if (hits > 0) {
            holder.tv_zang.setText("赞" + hits);
        } else {
            holder.tv_zang.setText("赞");
        }
        boolean is_hit = Tools.formatBoolean(map.get("is_hit"));

        // Items with data_type 302 hide ll_pl and take images from the nested log_data.imgs, a
        // list of maps that each hold a "path". Every other type reads a top-level "imgs" that is
        // already a list of strings.
        if (data_type == 302) {
            holder.ll_pl.setVisibility(View.GONE);
            // Unchecked casts: if the JSON has a different shape, these lines throw
            // ClassCastException while the row is being bound.
            HashMap<String, Object> item = (HashMap<String, Object>) map.get("log_data");
            List<HashMap<String, Object>> images = item != null ? (List<HashMap<String, Object>>) item.get("imgs") : null;
            if (images != null) {
                holder.mGridView.setVisibility(View.VISIBLE);
                holder.logo_data.setVisibility(View.GONE);
                List<String> imgs = new ArrayList<String>();
                for (int i = 0; i < images.size(); i++) {
                    HashMap<String, Object> im = images.get(i);
                    String path = Tools.formatString(im.get("path"));
                    imgs.add(path);
                }
                // A new grid adapter is built on every bind because the row may have been recycled
                // from another item with different images.
                holder.mGridView.setAdapter(new MyGridView(imgs, holder.mGridView, data_type));
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.GONE);
            }
        } else {
            holder.ll_pl.setVisibility(View.VISIBLE);
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.logo_data.setVisibility(View.GONE);
            // The raw value is first converted to a string and tested for emptiness, and only then
            // cast to a list of paths.
            if (!Tools.isNull(Tools.formatString(map.get("imgs")))) {
                List<String> images = (List<String>) map.get("imgs");
                if (images != null) {
                    holder.mGridView.setAdapter(new MyGridView(images, holder.mGridView, data_type));
                }
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.logo_data.setVisibility(View.GONE);
            }
        }
        // Filled or outline icon mirrors is_hit, which hitDynamic rewrites in the map so the state
        // survives scrolling.
        if (is_hit) {
            holder.iv_zang.setImageResource(R.mipmap.liked_1x);
        } else {
            holder.iv_zang.setImageResource(R.mipmap.like_1x);
        }
        if (!Tools.isNull(name)) {
            holder.tv_name.setText(name);
        } else {
            holder.tv_name.setText("不详");
        }
        if (!Tools.isNull(content)) {
            // The body is trimmed before span building, so every span offset computed in
            // initTextViewLink refers to the trimmed text.
            String cont = content.trim();
            holder.ll_content.setVisibility(View.VISIBLE);
            initTextViewLink(cont, holder.tv_content, data_id, data_type);
        } else {
            holder.ll_content.setVisibility(View.GONE);
        }
        // Avatar values starting with "http" (including https) are used as-is. Relative paths get
        // a base prefix chosen by data_type: 302 uses the match storage path and all other types
        // use the main site root. The same placeholder shows while loading and when the avatar is
        // empty.
        if (data_type == 302) {
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://match.golf-app.example/storage/web/source/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                }
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
        } else {
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://www.golf-app.example/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                }
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
        }
        holder.tv_time.setText(Tools.format(Tools.SubTime3(time)));
        // Cleared explicitly when empty so a recycled row does not keep the previous item's
        // comment count.
        if (!Tools.isNull(comments)) {
            holder.tv_exa_num.setText(comments);
        } else {
            holder.tv_exa_num.setText("");
        }
        // Listeners are recreated on every bind so they capture this row's map and ids instead of
        // those of the item the view was recycled from.
        final String log_id = Tools.formatString(map.get("log_id"));
        holder.ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a token, opens the web page in mode 9 for this log_id; without one, the
                // user is sent to login instead.
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, HomeWebViewActivity.class);
                    bundle.putString("log_id", log_id);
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
        // tv_zang and ll_zang run the same like toggle, so either area works as the like button.
        holder.tv_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    // The row map itself is passed so hitDynamic can change hits and is_hit in
                    // place.
                    hitDynamic(map, holder.iv_zang, holder.tv_zang);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginOptionsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.ll_zang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    hitDynamic(map, holder.iv_zang, holder.tv_zang);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginOptionsActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Routing by type, with blid as the id in every case: "1" opens the user profile,
                // "2" opens web mode 2 with t_id, and any other value opens web mode 7 with
                // data_id.
                if (type.equals("1")) {
                    intent.setClass(context, UserInfoActivity.class);
                    bundle.putString("userId", Tools.formatString(map.get("blid")));
                } else if (type.equals("2")) {
                    bundle.putInt("type", 2);
                    bundle.putString("t_id", Tools.formatString(map.get("blid")));
                    intent.setClass(context, HomeWebViewActivity.class);
                } else {
                    bundle.putString("title", "乐土赛事");
                    bundle.putInt("type", 7);
                    bundle.putString("data_id", Tools.formatString(map.get("blid")));
                    intent.setClass(context, HomeWebViewActivity.class);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.tv_content.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // data_type is read again as a string: "301" opens web mode 8 with data_id and
                // blid, and every other value opens mode 9 with log_id.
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
                return;
            }
        });

        return convertView;
    }

    /**
     * The server toggles the like, and the client works out which way it went from the reply's
     * message text, not from the local is_hit. Example: hits 4 plus the like message gives 5 and
     * is_hit true; hits 4 plus the cancel message gives 3 and is_hit false. Any other or empty
     * message is shown as a toast.
     */
    private void hitDynamic(final HashMap<String, Object> data, final ImageView imageView, final TextView tv_zang) {
        BaseGetDataController controller = new BaseGetDataController(context, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity resEntity) {
                String jsonStr = resEntity.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Replies whose status is not SUCCEED are dropped without any visible feedback.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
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
                            // Clamped at zero: cancelling when hits is 0 leaves it at 0 and shows
                            // the bare label, so the count never goes negative.
                            if (hits==0){
                                tv_zang.setText("赞");
                            }else {
                                hits--;
                                tv_zang.setText("赞" + hits);
                            }
                            data.put("hits", hits);
                            data.put("is_hit", false);
                            imageView.setImageResource(R.mipmap.like_1x);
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
            public void onGetDataFailed(ResponseEntity resEntity) {
                // On a network failure only a toast appears; the map and views keep their previous
                // state.
                T.showToast(context, "网络错误~");
            }
        });
        // LinkedHashMap keeps parameter order uid, authToken, id, where id is the row's log_id.
        // Missing preference values are sent as empty strings.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("id", Tools.formatString(data.get("log_id")));
        controller.getData("https://www.golf-app.example/mobile/index/hitDynamic", params);
    }
    private void initTextViewLink(String s, TextView tv, String data_id, int data_type) {
        String regex = "@(.+?)：";// 用户名
        String regex1 = "(?=#).+?(?<=#)";
        String regex2 = "(?==).+(?<==)";
        String replAll = Tools.isReplAll(s);
        Pattern pat = Pattern.compile(regex);
        Matcher m = pat.matcher(replAll);

        Pattern pat1 = Pattern.compile(regex1);
        Matcher m1 = pat1.matcher(s);

        SpannableString spStr = new SpannableString(replAll);
        Pattern pat2 = Pattern.compile(regex2);
        Matcher m2 = pat2.matcher(s);
        String mentionId = "";
        // The greedy pattern runs from the first '=' to the last '=', and only the last match is
        // kept with every '=' removed. For example, "x=12=y" gives mentionId "12".
        while (m2.find()) {
            String substring = s.substring(m2.start(), m2.end());
            mentionId = substring.replaceAll("=", "");
        }
        
        // Each mention span covers "@name" plus the colon, and every mention in the text gets the
        // same mentionId.
        while (m.find()) {
            MyClickSpan clickSpan_temp = new MyClickSpan(replAll.substring(m.start(), m.end()), mentionId, data_type + "");
            spStr.setSpan(clickSpan_temp, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            String linkStr = spStr.toString();
            MyClickSpan c = new MyClickSpan(linkStr, userId, data_type + "");
        }
        int temp = -1;
        boolean is_set = false;
        // The tag pattern matches each single '#'. temp holds the previous '#', and is_set
        // alternates so that pairs 1–2, 3–4 and so on are linked. For "#A# hi #B#" the spans cover
        // "#A#" and "#B#".
        while (m1.find()) {
            if (temp != -1) {
                if (!is_set) {
                    // The span's text runs from the opening '#' up to, but not including, the
                    // closing '#', e.g. "#A". The span range itself includes the closing '#'.
                    MyClickSpan clickSpan_temp = new MyClickSpan(s.substring(temp, m1.start()), data_id, data_type + "");
                    spStr.setSpan(clickSpan_temp, temp, m1.start() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    String linkStr = spStr.toString();
                    MyClickSpan c = new MyClickSpan(linkStr, data_id, data_type + "");
                }
                if (!is_set) {
                    is_set = true;
                } else {
                    is_set = false;
                }
            }
            temp = m1.start();
        }
        // Text longer than 160 characters is cut to its first 160; subSequence keeps any spans
        // inside that range. A suffix is appended, and its last four characters are colored blue
        // but are not clickable.
        if (spStr.length() > 160) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.blue));
            SpannableStringBuilder builder = new SpannableStringBuilder(spStr.subSequence(0, 160)).append("...查看全部");
            builder.setSpan(redSpan, builder.length() - 4, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        } else {
            tv.setText(spStr);
        }
        // 使用这句很重要
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable segment drawn in blue with no underline. A tap routes by its text: an '@' prefix
     * opens a user profile, and anything else opens a web page chosen by data_type.
     */
    private class MyClickSpan extends ClickableSpan {
        String text;
        String data_id;
        String data_type;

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
            // '#' marks are removed before use, so "#A" becomes the title "A". A mention keeps its
            // '@' and trailing colon in userName.
            String title = text.replaceAll("#", "").trim();
            if (title.startsWith("@")) {
                bundle.putString("userId", data_id);
                bundle.putString("userName", title);
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtras(bundle);
            } else {
                // Mapping: 101 gives mode 3 with invite_id; 102 and 203 give mode 4 with
                // activity_id; 103, 104 and 105 give mode 2 with t_id. Any other data_type leaves
                // mode 0 with no id.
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
     * Adapter for the image grid inside a row; a null or empty list gives zero cells. The host is
     * chosen by type the same way as for the avatar.
     */
    private class MyGridView extends BaseAdapter {
        private List<String> images;
        private GridView gridView;
        private int type;

        public MyGridView(List<String> images, GridView gridView, int type) {
            this.images = images;
            this.gridView = gridView;
            this.type = type;
        }

        @Override
        public int getCount() {
            return images != null && images.size() > 0 ? images.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pay_iv_item, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each cell is a square one third of the screen wide; with screenWidth 1080, each cell
            // is 360 by 360 px.
            holder.iv_icon.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.screenWidth / 3, MyApplication.screenWidth / 3));
            String s = images.get(position);
            if (!Tools.isNull(s)) {
                if (type == 302) {
                    ImageLoader.getInstance().displayImage("http://match.golf-app.example/storage/web/source/" + s, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://www.golf-app.example/" + s, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                }
            } else {
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, PhotoActivitySelect.class);
                    bundle.putInt("Id", position);
                    bundle.putInt("type", type);
                    // The cast needs the runtime list to be Serializable. The ArrayList built for
                    // 302 items is; for other types it depends on the list the JSON parser
                    // produced.
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // Called right after startActivity so the photo viewer opens with no
                    // transition animation.
                    activity.overridePendingTransition(0, 0);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
        }
    }

    /**
     * Child views cached per inflated row and stored in its tag.
     */
    class Holder {
        ImageView iv_icon, logo_data, iv_zang;
        TextView tv_name, tv_time, tv_state, tv_content, tv_exa_num, tv_zang;
        LinearLayout ll_pinglun, ll_pl, ll_zang, ll_content;
        GridView mGridView;
    }
}
