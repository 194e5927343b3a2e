/*
 * Adapts a list of social-feed posts, each a HashMap parsed from server data, into rows for an
 * Android list. MyNewsAdapter.getView fills a recycled Holder with the poster's avatar, name,
 * time, text and like count, then one media block chosen by the post's "type" (images, retweet or
 * video), then up to ten comment rows and the like-avatar strip. Taps on the poster, video, likers
 * and row start other activities directly, while like, share, comment, reply and "more" taps are
 * handed to the onClickItem callback given to the constructor. The like, share and comment tabs
 * first check for a stored login token in the "userInfo" preferences.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.ListOfPointsActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.UserInfoActivity;
import com.elvatix.luck.paradisegolf.activity.VideoHttpPlayActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.customview.CommentListView;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.model.CommentItem;
import com.elvatix.luck.paradisegolf.model.User;
import com.elvatix.luck.paradisegolf.preview.ClickNineGridViewAdapter;
import com.elvatix.luck.paradisegolf.preview.ImageInfo;
import com.elvatix.luck.paradisegolf.preview.NineGridView;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.UiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each element of list is one post map; getView expects it to hold "user", "comments" and "hits"
 * entries and, for types 1 to 3, the matching "sns_data" or "retweeted" maps.
 */
public class MyNewsAdapter extends android.widget.BaseAdapter {

    /**
     * Used to inflate rows, build image options and start every activity launched from a row, so
     * it must be able to start activities.
     */
    private Context context;
    /**
     * Starts empty so getCount returns 0 until setList is called.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * sns_data, hits, comments and imgs are scratch fields shared by all rows: each getView call
     * overwrites them, so they only describe the row being bound at that moment.
     */
    private HashMap<String, Object> sns_data = new HashMap<String, Object>();
    private List<HashMap<String, Object>> hits = new ArrayList<HashMap<String, Object>>();
    private List<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
    private List<HashMap<String, Object>> imgs = new ArrayList<HashMap<String, Object>>();
    /**
     * Replaced by a new HomeCommentAdapter on every getView call, so it only refers to the most
     * recently bound row.
     */
    private HomeCommentAdapter commentAdapter;
    /**
     * Receives like, share, comment, reply and "more" taps; it is not checked for null before use.
     */
    public onClickItem onClickItem;
    /**
     * Read at click time rather than cached, so a login or logout after the row was drawn is seen
     * by the next tap.
     */
    private SharedPreferences sp;

    /**
     * Opens the "userInfo" preferences in mode 0 (private), the same store the tab listeners read
     * the "token" key from.
     */
    public MyNewsAdapter(Context context, MyNewsAdapter.onClickItem onClickItem) {
        super();
        this.context = context;
        this.onClickItem = onClickItem;
        //getting the user login information
        this.sp = context.getSharedPreferences("userInfo", 0);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must notify
     * afterwards for the list view to redraw.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the post map; callers wanting the data must use the
        // list they passed to setList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one post: it reuses or builds a Holder, reads the post fields, sets each view's
     * content and visibility, then installs fresh click listeners that capture this row's map and
     * position. Because views are recycled, every branch sets both the content and the visibility
     * of the views it owns so that state from an earlier post does not show through.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder finalHolder;
        final int i = position;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child view looked up once and cached in the tag.
        if (convertView == null) {
            finalHolder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_top_item, null);
            finalHolder.mGridView = (GridView) convertView.findViewById(R.id.mGridView);
            finalHolder.nineGrid = (NineGridView) convertView
                    .findViewById(R.id.nineGrid);
            finalHolder.comment_lv = (CommentListView) convertView.findViewById(R.id.comment_lv);
            finalHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            finalHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            finalHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            finalHolder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
            finalHolder.ll_tab1 = (LinearLayout) convertView.findViewById(R.id.ll_tab1);
            finalHolder.ll_tab2 = (LinearLayout) convertView.findViewById(R.id.ll_tab2);
            finalHolder.ll_tab3 = (LinearLayout) convertView.findViewById(R.id.ll_tab3);
            finalHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            finalHolder.iv_video_bg = (ImageView) convertView
                    .findViewById(R.id.iv_video_bg);
            finalHolder.iv_icon = (RoundedImageView) convertView
                    .findViewById(R.id.iv_icon);
            finalHolder.iv_zang = (ImageView) convertView.findViewById(R.id.iv_zang);
            finalHolder.hit_num = (TextView) convertView.findViewById(R.id.hit_num);
            finalHolder.ll_zang = (LinearLayout) convertView.findViewById(R.id.ll_zang);
            finalHolder.rl_video = (RelativeLayout) convertView
                    .findViewById(R.id.rl_video);
            finalHolder.line_zang = (TextView) convertView.findViewById(R.id.line_zang);
            finalHolder.ll_re_layout = (LinearLayout) convertView.findViewById(R.id.ll_re_layout);
            finalHolder.tv_re_content = (TextView) convertView.findViewById(R.id.tv_re_content);
            finalHolder.rl_re_video = (RelativeLayout) convertView.findViewById(R.id.rl_re_video);
            finalHolder.iv_re_video_bg = (ImageView) convertView.findViewById(R.id.iv_re_video_bg);
            finalHolder.iv_re_video = (ImageView) convertView.findViewById(R.id.iv_re_video);
            finalHolder.re_nineGrid = (NineGridView) convertView.findViewById(R.id.re_nineGrid);
            finalHolder.re_iv_image = (RoundedImageView) convertView.findViewById(R.id.re_iv_image);
            finalHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);

            // Storing the Holder in the tag lets later calls skip the findViewById lookups.
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (Holder) convertView.getTag();
        }

        // The position comes from the list view and is always below getCount, so list.get cannot
        // go out of range for a list not changed since the last notify.
        final HashMap<String, Object> map = list.get(i);

        String content = Tools.formatString(map.get("content"));
        final String sns_id = Tools.formatString(map.get("sns_id"));
        int type = Tools.formatNumInt(map.get("type"));
        int data_type = Tools.formatNumInt(map.get("data_type"));
        int is_hit = Tools.formatNumInt(map.get("is_hit"));
        int hit_num = Tools.formatNumInt(map.get("hit_num"));
        //发布人
        HashMap<String, Object> userMap = (HashMap<String, Object>) map.get("user");
        // The post must carry a "user" map; it is read without a null check and supplies avatar
        // and both name fields.
        String avatar = Tools.formatString(userMap.get("avatar"));
        String real_name = Tools.formatString(userMap.get("real_name"));
        String username = Tools.formatString(userMap.get("username"));
        String created_at = Tools.formatString(map.get("created_at"));// 创建时间

        //头像
        if (!Tools.isNull(avatar)) {
            // Absolute avatar values are loaded as they are; any other value is treated as a path
            // and prefixed with the media source base.
            if (avatar.startsWith("http")) {
                ImageLoader.getInstance().displayImage(avatar, finalHolder.iv_icon, MyApplication.getInstance().getOptions());
            } else {
                ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatar, finalHolder.iv_icon, MyApplication.getInstance().getOptions());
            }
        } else {
            // An empty avatar sets the default image explicitly, which also overwrites an avatar
            // left behind by a recycled row.
            finalHolder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }
        //姓名
        if (!Tools.isNull(real_name)) {
            // The real name wins; the username is the fallback only when the real name is empty.
            finalHolder.tv_name.setText(real_name);
        } else {
            finalHolder.tv_name.setText(username);
        }
        //发表时间
        if (!Tools.isNull(created_at)) {
            // When SubTime3 gives an empty result, tv_time is cleared.
            String createdTime = Tools.SubTime3(created_at);
            if (!Tools.isNull(createdTime)) {
                finalHolder.tv_time.setText(Tools.format2(createdTime));
            } else {
                finalHolder.tv_time.setText("");
            }
        } else {
            // A post with no created_at shows a fixed placeholder text instead of a time.
            finalHolder.tv_time.setText("n年前");
        }
        //内容
        if (!Tools.isNull(content)) {
            finalHolder.tv_content.setVisibility(View.VISIBLE);
            // The formatted text is built against tv_content itself, and the touch listener is
            // attached only in this branch, when there is text to show.
            finalHolder.tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(
                    content, context, finalHolder.tv_content));
            finalHolder.tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
        } else {
            finalHolder.tv_content.setText("");
            // Empty content collapses the view with GONE, so it takes no space in the row.
            finalHolder.tv_content.setVisibility(View.GONE);
        }
        //是否点过赞
        switch (is_hit) {
            // Only 0 and 1 are handled; any other is_hit value leaves the icon as it was.
            case 0:
                finalHolder.iv_zang.setImageResource(R.mipmap.zans_1x);
                break;
            case 1:
                finalHolder.iv_zang.setImageResource(R.mipmap.zand_1x);
                break;
        }

        // 点赞数量
        finalHolder.hit_num.setText("点赞 (" + hit_num + ")");

        // 动态类型
        switch (type) {
            // Type 1 (images): the retweet block and video block are hidden and only the nine-grid
            // is used.
            case 1:
                //图片
                finalHolder.ll_re_layout.setVisibility(View.GONE);
                finalHolder.rl_video.setVisibility(View.GONE);

                // A type 1 post must carry "sns_data"; a missing or empty "imgs" list hides the
                // grid.
                sns_data = (HashMap<String, Object>) map.get("sns_data");
                imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
                // 有图片显示图片列表
                if (imgs != null && imgs.size() > 0) {
                    finalHolder.nineGrid.setVisibility(View.VISIBLE);

                    List<ImageInfo> imageInfo = new ArrayList<>();
                    for (int m = 0; m < imgs.size(); m++) {
                        HashMap<String, Object> mapImage = imgs.get(m);
                        String path = Tools.formatString(mapImage.get("path"));

                        ImageInfo info = new ImageInfo();
                        // Thumbnail size depends on the count: a single image uses thumb360 unless
                        // data_type is 201, which keeps thumb180; with two or more images, say
                        // three, all use thumb180.
                        if (imgs.size() == 1) {
                            if (data_type == 201) {
                                info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                            } else {
                                info.setThumbnailUrl("http://media.example/storage/web/thumb360/" + path);
                            }
                        } else {
                            info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                        }
                        // The full image always comes from the source folder whatever thumbnail
                        // size was chosen.
                        info.setBigImageUrl("http://media.example/storage/web/source/" + path);
                        imageInfo.add(info);
                    }
                    // A new ClickNineGridViewAdapter is created per bind, so the grid always shows
                    // this post's images.
                    finalHolder.nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
                } else {
                    finalHolder.nineGrid.setVisibility(View.GONE);
                }

                break;
            // Type 2 (retweet): the post's own grid and video are hidden and the retweet block is
            // filled from the "retweeted" map.
            case 2:
                //转发
                finalHolder.ll_re_layout.setVisibility(View.VISIBLE);
                finalHolder.nineGrid.setVisibility(View.GONE);
                finalHolder.rl_video.setVisibility(View.GONE);

                // A retweet post must carry "retweeted" with a nested "user" map; both are read
                // without null checks.
                HashMap<String, Object> retweeted = (HashMap<String, Object>) map.get("retweeted");
                HashMap<String, Object> user = (HashMap<String, Object>) retweeted.get("user");
                String avatarPath = Tools.formatString(user.get("avatar"));

                String re_content = Tools.formatString(retweeted.get("content"));
                String realName = Tools.formatString(user.get("real_name"));
                String uid = Tools.formatString(user.get("uid"));

                if (!Tools.isNull(re_content)) {
                    finalHolder.tv_re_content.setVisibility(View.VISIBLE);
                    // The text passed on puts the original author first, e.g. realName "Ann", uid
                    // "7", content "hi" gives "@Ann=7=:hi".
                    finalHolder.tv_re_content.setText(WeiBoContentTextUtil.getWeiBoContent(
                            "@" + realName + "=" + uid + "=:" + re_content, context, finalHolder.tv_re_content));
                    finalHolder.tv_re_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
                } else {
                    finalHolder.tv_re_content.setText("");
                    finalHolder.tv_re_content.setVisibility(View.GONE);
                }
                // reType selects the media shown inside the retweet block; re_data_type plays the
                // same thumbnail role data_type plays for plain image posts.
                int reType = Tools.formatNumInt(retweeted.get("type"));
                int re_data_type = Tools.formatNumInt(retweeted.get("data_type"));
                // Retweets of type 1 (images) and 3 (video) show media. Any other type hides the
                // retweet media views.
                switch (reType) {
                    case 1:
                        finalHolder.rl_re_video.setVisibility(View.GONE);

                        // This reassigns the shared sns_data and imgs fields to the retweeted
                        // post's values.
                        sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
                        imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
                        // 无图片显示转发人头像
                        if (imgs != null && imgs.size() > 0) {
                            // With images the grid is shown and the retweeted author's avatar is
                            // hidden; without images the avatar takes the grid's place.
                            finalHolder.re_nineGrid.setVisibility(View.VISIBLE);
                            finalHolder.re_iv_image.setVisibility(View.GONE);

                            List<ImageInfo> imageInfo = new ArrayList<>();
                            for (int m = 0; m < imgs.size(); m++) {
                                HashMap<String, Object> mapImage = imgs.get(m);
                                String path = Tools.formatString(mapImage.get("path"));

                                ImageInfo info = new ImageInfo();
                                if (imgs.size() == 1) {
                                    if (re_data_type == 201) {
                                        info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                                    } else {
                                        info.setThumbnailUrl("http://media.example/storage/web/thumb360/" + path);
                                    }
                                } else {
                                    info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                                }
                                info.setBigImageUrl("http://media.example/storage/web/source/" + path);
                                imageInfo.add(info);
                            }
                            // Thumbnail rules match the plain image case, keyed on re_data_type
                            // instead of data_type.
                            finalHolder.re_nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
                        } else {
                            // Empty retweet image list: the avatar is shown, using the same
                            // absolute-or-relative rule as the poster avatar and the app icon as
                            // fallback.
                            finalHolder.re_nineGrid.setVisibility(View.GONE);
                            finalHolder.re_iv_image.setVisibility(View.VISIBLE);

                            if (!Tools.isNull(avatarPath)) {
                                if (avatarPath.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatarPath, finalHolder.re_iv_image,
                                            MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                } else {
                                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, finalHolder.re_iv_image,
                                            MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                }
                            } else {
                                finalHolder.re_iv_image.setImageResource(R.mipmap.letu_icon);
                            }

                        }

                        break;
                    // Retweeted video: the video frame is shown first and then hidden again below
                    // if the video map turns out to be missing or empty.
                    case 3:
                        //视频
                        finalHolder.rl_re_video.setVisibility(View.VISIBLE);
                        finalHolder.re_nineGrid.setVisibility(View.GONE);

                        sns_data = (HashMap<String, Object>) retweeted
                                .get("sns_data");
                        // The retweeted post must carry "sns_data"; "video" may be null or empty,
                        // which falls through to the avatar branch.
                        final HashMap<String, Object> video = (HashMap<String, Object>) sns_data
                                .get("video");// 动态视频
                        // With a video, the avatar is hidden first and only shown again when the
                        // retweet also has text.
                        if (video != null && video.size() > 0) {
                            finalHolder.re_iv_image.setVisibility(View.GONE);

                            finalHolder.rl_re_video.setVisibility(View.VISIBLE);
                            final String video_url = Tools.formatString(video
                                    .get("video_url"));
                            String video_thumb = Tools.formatString(video
                                    .get("video_thumb"));
                            // The play listener is installed only when there is a thumbnail; the
                            // video URL is captured in the closure and sent as the "videoPath"
                            // extra.
                            if (!Tools.isNull(video_thumb)) {
                                ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + video_thumb,
                                        finalHolder.iv_re_video_bg, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));

                                finalHolder.iv_re_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,
                                                VideoHttpPlayActivity.class);
                                        intent.putExtra("videoPath", video_url);
                                        context.startActivity(intent);
                                    }
                                });
                            } else {
                                // Clearing the listener keeps a recycled row from playing the
                                // video of the post it showed before.
                                finalHolder.iv_re_video.setOnClickListener(null);
                            }

                            // A retweeted video with text shows both the video frame and the
                            // author avatar; without text only the video frame is visible.
                            if (!Tools.isNull(re_content)) {
                                finalHolder.re_iv_image.setVisibility(View.VISIBLE);
                                if (!Tools.isNull(avatarPath)) {
                                    if (avatarPath.startsWith("http")) {
                                        ImageLoader.getInstance().displayImage(avatarPath, finalHolder.re_iv_image,
                                                MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    } else {
                                        ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, finalHolder.re_iv_image,
                                                MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    }
                                } else {
                                    finalHolder.re_iv_image.setImageResource(R.mipmap.letu_icon);
                                }
                            } else {
                                finalHolder.re_iv_image.setVisibility(View.GONE);
                            }

                        } else {
                            // No usable video: the frame is hidden and the author avatar shown in
                            // its place.
                            finalHolder.rl_re_video.setVisibility(View.GONE);
                            finalHolder.re_iv_image.setVisibility(View.VISIBLE);

                            if (!Tools.isNull(avatarPath)) {
                                if (avatarPath.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatarPath, finalHolder.re_iv_image,
                                            MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                } else {
                                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, finalHolder.re_iv_image,
                                            MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                }
                            } else {
                                finalHolder.re_iv_image.setImageResource(R.mipmap.letu_icon);
                            }
                        }
                        break;
                    default:
                        finalHolder.rl_re_video.setVisibility(View.GONE);
                        finalHolder.re_nineGrid.setVisibility(View.GONE);
                        finalHolder.re_iv_image.setVisibility(View.GONE);
                        break;
                }

                break;
            // Type 3 (video): the retweet block and grid are hidden; rl_video is shown only when
            // "sns_data" holds a non-empty "video" map.
            case 3:
                //视频
                finalHolder.ll_re_layout.setVisibility(View.GONE);
                finalHolder.nineGrid.setVisibility(View.GONE);

                sns_data = (HashMap<String, Object>) map.get("sns_data");
                final HashMap<String, Object> video = (HashMap<String, Object>) sns_data
                        .get("video");// 动态视频
                if (video != null && video.size() > 0) {
                    finalHolder.rl_video.setVisibility(View.VISIBLE);
                    final String video_url = Tools.formatString(video
                            .get("video_url"));
                    String video_thumb = Tools.formatString(video
                            .get("video_thumb"));
                    // The background loads from the source folder with the default image as
                    // placeholder, and the play button starts the player with the captured URL.
                    if (!Tools.isNull(video_thumb)) {
                        ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + video_thumb,
                                finalHolder.iv_video_bg, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                        finalHolder.iv_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,
                                        VideoHttpPlayActivity.class);
                                intent.putExtra("videoPath", video_url);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        // No thumbnail means no play listener, which also drops a listener left
                        // from a recycled row.
                        finalHolder.iv_video.setOnClickListener(null);
                    }
                } else {
                    // A missing or empty video map hides the whole video frame.
                    finalHolder.rl_video.setVisibility(View.GONE);
                }
                break;
        }

        //查看动态别人信息
        finalHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context,
                        UserInfoActivity.class);
                // The user id is read from the post map's top-level "uid", not from the nested
                // "user" map used to draw the avatar.
                bundle.putString("userId", Tools.formatString(map
                        .get("uid")));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //是否有最新评论
        comments = (List<HashMap<String, Object>>) map.get("comments");
        // comment_num is only used to build the text of the trailing entry when exactly ten
        // comments arrive.
        String comment_num = Tools.formatString(map.get("comment_num"));

        // Built fresh for each bind and captured by the comment listeners below, so taps always
        // index this row's comments.
        List<CommentItem> commentsDatas = new ArrayList<>();
        CommentItem item;
        // The "comments" list must be present; each entry needs "user" and "buser" maps, both read
        // without null checks.
        for (int j = 0; j < comments.size(); j++) {
            //节点名
            HashMap<String, Object> hashMap = comments.get(j); //节点名
            HashMap<String, Object> user = (HashMap<String, Object>) hashMap.get("user"); //主用户名
            HashMap<String, Object> buser = (HashMap<String, Object>) hashMap.get("buser"); //子用户名

            String comment_id = Tools.formatString(hashMap.get("comment_id"));
            String name = Tools.formatString(user.get("real_name"));
            String username_b = Tools.formatString(user.get("username"));

            String uid = Tools.formatString(user.get("uid"));

            String text = Tools.formatString(hashMap.get("content"));
            // An empty real name leaves name_b as "", otherwise a tab is put before it, e.g. "Ann"
            // becomes "\tAnn"; reply_name below follows the same rule.
            String name_b = "";
            if (!Tools.isNull(name)) {
                name_b = "\t" + name;
            }


            String breal_name = Tools.formatString(buser.get("real_name"));
            String busername = Tools.formatString(buser.get("username"));
            String buid = Tools.formatString(buser.get("uid"));

            String reply_name = "";
            if (!Tools.isNull(breal_name)) {
                reply_name = "\t" + breal_name;
            }
            item = new CommentItem();
            // The avatar argument is left empty for both users; the item id is the commenter's
            // uid.
            User user1 = new User(uid, name_b, "");
            User user2 = new User(buid, reply_name, "");
            item.setId(uid);
            item.setComment_id(comment_id);
            item.setContent(text);
            item.setUser(user1);
            item.setToReplyUser(user2);
            commentsDatas.add(item);
        }

        // With no comments the comment list is hidden; otherwise it is shown.
        if (commentsDatas.size() == 0) {
            finalHolder.comment_lv.setVisibility(View.GONE);
        } else {
            finalHolder.comment_lv.setVisibility(View.VISIBLE);
        }
        // The adapter is attached before its data is set, and notifyDataSetChanged below makes the
        // list draw the new items.
        commentAdapter = new HomeCommentAdapter(context);
        finalHolder.comment_lv.setAdapter(commentAdapter);

        // Exactly ten comments gets an extra entry with id "-1" whose text includes comment_num,
        // e.g. ten entries plus comment_num "25" gives eleven items with the last naming 25.
        if (commentsDatas.size() == 10) {
            item = new CommentItem();
            item.setId("-1");
            item.setContent("\t查看全部" + comment_num + "条评论");
            commentsDatas.add(commentsDatas.size(), item);
        }

        commentAdapter.setDatas(commentsDatas);
        commentAdapter.notifyDataSetChanged();


        finalHolder.comment_lv.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int pos) {
                CommentItem item = commentsDatas.get(pos);
            }
        });
        // The appended "-1" entry is the last element of commentsDatas. CommentListView sends a
        // tap on it to the comment area's listener below, so onSendContent gets real comments only.
        finalHolder.comment_lv.setOnItemClick(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                CommentItem commentItem = commentsDatas.get(pos);
                // The position selects from commentsDatas, and the reply is passed to the callback
                // with sign 4 together with the row position and post map.
                onClickItem.onSendContent(i, 4, commentItem, map);
            }
        });

        finalHolder.comment_lv.setmOnClickListener(new CommentListView.OnClickListener() {
            @Override
            public void onCommentClick() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context,
                        DataDetailsActivity.class);
                // Same details screen as a tap on the row, but with "isStickNav" set to true; the
                // map must be fully serializable to go into the Bundle.
                bundle.putBoolean("isStickNav", true);
                bundle.putSerializable("map", map);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //赞
        finalHolder.ll_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录先去登录
                String isMember;
                // An empty stored token means no logged-in user, so the login options screen opens
                // instead of the callback.
                isMember = sp.getString("token", "");
                if (!Tools.isNull(isMember)) {
                    // Sign 1 is passed for the like tab, 2 for share and 3 for comment, all with
                    // the row position and post map.
                    onClickItem.onClickPosition(i, 1, map);
                } else {
                    UiActivity.startActivity(context, LoginOptionsActivity.class);
                }


            }
        });
        //分享
        finalHolder.ll_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录先去登录
                String isMember;
                isMember = sp.getString("token", "");
                if (!Tools.isNull(isMember)) {
                    onClickItem.onClickPosition(i, 2, map);
                } else {
                    UiActivity.startActivity(context, LoginOptionsActivity.class);
                }
            }
        });

        //评论
        finalHolder.ll_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录先去登录
                String isMember;
                isMember = sp.getString("token", "");
                if (!Tools.isNull(isMember)) {
                    onClickItem.onClickPosition(i, 3, map);
                } else {
                    UiActivity.startActivity(context, LoginOptionsActivity.class);
                }
            }
        });

        finalHolder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the arrow image, not the tapped layout, so the caller can anchor to it.
                onClickItem.onClickMore(finalHolder.iv_more, map);
            }
        });

        // The "hits" list must be present; an empty list hides both the like strip and its divider
        // line.
        hits = (List<HashMap<String, Object>>) map.get("hits");
        if (hits.size() == 0) {
            finalHolder.line_zang.setVisibility(View.GONE);
            finalHolder.ll_zang.setVisibility(View.GONE);
        } else {
            finalHolder.ll_zang.setVisibility(View.VISIBLE);
            finalHolder.line_zang.setVisibility(View.VISIBLE);
            // A new MemberAdapter over this post's likers is created per bind; the strip's click
            // listener is set only in this branch.
            MemberAdapter adapter = new MemberAdapter(hits);
            finalHolder.mGridView.setAdapter(adapter);
            finalHolder.ll_zang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The post's sns_id is sent under the "sid" key to the likers list screen.
                    bundle.putString("sid", sns_id);
                    Intent intent = new Intent(context, ListOfPointsActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }


        // item
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context,
                        DataDetailsActivity.class);
                // A tap anywhere else on the row opens the details screen with the whole post map;
                // unlike the comment area, no "isStickNav" extra is set.
                bundle.putSerializable("map", map);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Implemented by the screen that owns the list; sign values are 1 for like, 2 for share, 3 for
     * comment (onClickPosition) and 4 for replying to a comment (onSendContent).
     */
    public interface onClickItem {
        void onClickPosition(int position, int sign, HashMap<String, Object> map);

        void onSendContent(int position, int sign, CommentItem item, HashMap<String, Object> map);

        void onClickMore(View v, HashMap<String, Object> map);
    }

    /****
     * 点赞的用户列表
     *****/
    private class MemberAdapter extends android.widget.BaseAdapter {
        /**
         * Holds this post's "hits" list; each entry must carry a "user" map for the avatar and a
         * top-level "uid" for the click.
         */
        private List<HashMap<String, Object>> hits;

        public MemberAdapter(List<HashMap<String, Object>> hits) {
            this.hits = hits;
        }

        @Override
        public int getCount() {
            // One avatar cell per liker, in the order the server list gives.
            return hits.size();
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
            Holder holder;

            if (convertView == null) {
                holder = new Holder();
                // Uses the outer adapter's context, which is why this is an inner class and not a
                // static one.
                convertView = LayoutInflater.from(context).inflate(R.layout.member_item, null);
                holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);

                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            final HashMap<String, Object> map = hits.get(position);
            HashMap<String, Object> user = (HashMap<String, Object>) map.get("user");
            final String avatar = Tools.formatString(user.get("avatar"));
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    // Loaded without display options, unlike the poster avatar, and with the same
                    // absolute-or-relative path rule.
                    ImageLoader.getInstance().displayImage(avatar, holder.riv_avatar);
                } else {
                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatar, holder.riv_avatar);
                }

            } else {
                holder.riv_avatar.setImageResource(R.mipmap.back_1b1);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context,
                            UserInfoActivity.class);
                    // Opens the liker's profile using the hit entry's top-level "uid".
                    bundle.putString("userId", Tools.formatString(map
                            .get("uid")));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        class Holder {
            RoundedImageView riv_avatar;
        }
    }

    /**
     * Caches the row's child views so getView looks them up only when a row is first inflated;
     * every field is set in that branch.
     */
    class Holder {
        //点赞数量
        TextView hit_num;
        GridView mGridView;
        //姓名
        TextView tv_name;
        //发布时间
        TextView tv_time;
        //内容
        TextView tv_content;
        //动态图片
        NineGridView nineGrid;
        //是否有最新评论
        CommentListView comment_lv;
        //点赞图标
        ImageView iv_zang;
        //更多
        LinearLayout ll_more;
        //点赞
        LinearLayout ll_tab1;
        //分享
        LinearLayout ll_tab2;
        //评论
        LinearLayout ll_tab3;

        //视频
        ImageView iv_video;

        //视频背景图
        ImageView iv_video_bg;

        //头像
        RoundedImageView iv_icon;

        //点赞用户layout
        LinearLayout ll_zang;

        //视频layout
        RelativeLayout rl_video;

        /**
         * Divider shown and hidden together with the like strip.
         */
        TextView line_zang;

        //转发
        LinearLayout ll_re_layout;
        /**
         * Views of the retweet block; only the ones matching the retweeted type are made visible.
         */
        TextView tv_re_content;
        RelativeLayout rl_re_video;
        ImageView iv_re_video_bg;
        ImageView iv_re_video;
        NineGridView re_nineGrid;
        RoundedImageView re_iv_image;
        ImageView iv_more;
    }

}
