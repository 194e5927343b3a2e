/*
 * Binds a feed of social posts, each a HashMap from server data, into list rows. Each row shows
 * the author's avatar and name, the post time, rich text, the like state, and a media layout
 * chosen by the post's type: an image grid, a reposted original, or a video. It also shows the
 * first comments and the avatars of users who liked the post. The host screen supplies rows
 * through setList and gets tab, comment and more-button taps through the onClickItem callback
 * passed to the constructor; profile, detail, likers, course and video screens are opened here
 * directly. Rows are recycled through a Holder tag, and the fields sns_data, imgs, comments, hits
 * and commentAdapter are scratch slots overwritten on every bind.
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
import com.elvatix.luck.paradisegolf.activity.CourtDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity2;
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
 * Row views come from getView, which does all the work. The nested MemberAdapter fills each row's
 * grid of liker avatars.
 */
public class NewsAdapter extends android.widget.BaseAdapter {
    private Context context;
    /**
     * Backing rows, one map per post. getView reads keys such as content, type, data_type, user,
     * sns_data, comments and hits from each map. Replaced wholesale by setList.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Holds the comment adapter created on the most recent bind; each row gets its own new
     * instance, so this field refers only to the last one.
     */
    private HomeCommentAdapter commentAdapter;
    /**
     * Scratch holder for the current post's, or reposted original's, sns_data map. It is
     * reassigned inside getView before each read, so no value carries over between rows.
     */
    private HashMap<String, Object> sns_data = new HashMap<String, Object>();
    /**
     * Scratch reference to the likers list of the row being bound; it is handed to a new
     * MemberAdapter and then overwritten on the next bind.
     */
    private List<HashMap<String, Object>> hits = new ArrayList<HashMap<String, Object>>();
    /**
     * Scratch reference to the comments list of the row being bound; its entries are copied into
     * CommentItem objects before the next bind reassigns it.
     */
    private List<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
    /**
     * Scratch reference to the image list of the post or reposted original; it is read in full by
     * the loop that builds ImageInfo entries.
     */
    private List<HashMap<String, Object>> imgs = new ArrayList<HashMap<String, Object>>();
    /**
     * Host callback for taps the adapter does not handle itself. Every listener that uses it
     * dereferences it, so it must not be null when a row is tapped.
     */
    public onClickItem onClickItem;

    /**
     * The "userInfo" preferences. The tab listeners read the "token" value here to decide between
     * forwarding a tap and opening the login screen.
     */
    private SharedPreferences sp;

    /**
     * The context inflates rows and starts every activity launched from this adapter, so it must
     * be able to start activities.
     */
    public NewsAdapter(Context context, onClickItem onClickItem) {
        this.context = context;
        this.onClickItem = onClickItem;
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Row count follows the current list reference, so a list swapped in through setList shows
     * only after the host triggers a refresh.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Stores the caller's list reference as is and does not notify. The caller has to call
     * notifyDataSetChanged afterward, and later changes to that list become visible on the next
     * refresh.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    /**
     * Returns the position itself, not the row map; callers needing the data must index the list
     * they supplied.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds row i in several stages: header (avatar, name, time, text, like state), then a media
     * section picked by type, then click listeners, comments, the likers grid, and a whole-row
     * click. Listeners are replaced on each bind, so a recycled view's listeners capture the new
     * row's map and position.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final NewsAdapter.Holder holder;
        // A fresh view is inflated and its children cached in a Holder stored as the tag. A
        // recycled view reuses the tag, so the lookups run once per view.
        if (view == null) {
            holder = new NewsAdapter.Holder();
            // Inflating with a null parent makes the row ignore layout params that depend on the
            // parent. The ListView still attaches it.
            view = LayoutInflater.from(context).inflate(R.layout.home_item, null);
            holder.mGridView = (GridView) view.findViewById(R.id.mGridView);
            holder.nineGrid = (NineGridView) view.findViewById(R.id.nineGrid);
            holder.comment_lv = (CommentListView) view.findViewById(R.id.comment_lv);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            holder.ll_tab1 = (LinearLayout) view.findViewById(R.id.ll_tab1);
            holder.ll_tab2 = (LinearLayout) view.findViewById(R.id.ll_tab2);
            holder.ll_tab3 = (LinearLayout) view.findViewById(R.id.ll_tab3);
            holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
            holder.iv_video_bg = (ImageView) view.findViewById(R.id.iv_video_bg);
            holder.iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            holder.iv_zang = (ImageView) view.findViewById(R.id.iv_zang);
            holder.hit_num = (TextView) view.findViewById(R.id.hit_num);
            holder.ll_zang = (LinearLayout) view.findViewById(R.id.ll_zang);
            holder.rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
            holder.line_zang = (TextView) view.findViewById(R.id.line_zang);
            holder.ll_re_layout = (LinearLayout) view.findViewById(R.id.ll_re_layout);
            holder.tv_re_content = (TextView) view.findViewById(R.id.tv_re_content);
            holder.rl_re_video = (RelativeLayout) view.findViewById(R.id.rl_re_video);
            holder.iv_re_video_bg = (ImageView) view.findViewById(R.id.iv_re_video_bg);
            holder.iv_re_video = (ImageView) view.findViewById(R.id.iv_re_video);
            holder.re_nineGrid = (NineGridView) view.findViewById(R.id.re_nineGrid);
            holder.re_iv_image = (RoundedImageView) view.findViewById(R.id.re_iv_image);
            holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            holder.ll_golf_desc = (LinearLayout) view.findViewById(R.id.ll_golf_desc);
            holder.tv_golf_desc = (TextView) view.findViewById(R.id.tv_golf_desc);
            holder.tv_golf_name = (TextView) view.findViewById(R.id.tv_golf_name);
            view.setTag(holder);
        } else {
            holder = (NewsAdapter.Holder) view.getTag();
        }
        // The map is final because the listeners created below capture it and read fields such as
        // uid, sns_id, location and data_id at tap time.
        final HashMap<String, Object> map = list.get(i);
        String content = Tools.formatString(map.get("content"));
        final String sns_id = Tools.formatString(map.get("sns_id"));
        int type = Tools.formatNumInt(map.get("type"));
        final int data_type = Tools.formatNumInt(map.get("data_type"));
        int is_hit = Tools.formatNumInt(map.get("is_hit"));
        int hit_num = Tools.formatNumInt(map.get("hit_num"));
        // The author map is read directly, so every row is expected to carry a "user" entry.
        HashMap<String, Object> userMap = (HashMap<String, Object>) map.get("user");
        String avatar = Tools.formatString(userMap.get("avatar"));
        String real_name = Tools.formatString(userMap.get("real_name"));
        String username = Tools.formatString(userMap.get("username"));
        String created_at = Tools.formatString(map.get("created_at"));
        // Avatar paths starting with "http" are used as is. Any other non-empty path is treated as
        // relative and prefixed with the media server's source directory. An empty path shows the
        // local placeholder.
        if (!Tools.isNull(avatar)) {
            if (avatar.startsWith("http")) {
                ImageLoader.getInstance().displayImage(avatar, holder.iv_icon, MyApplication.getInstance().getOptions());
            } else {
                ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions());
            }
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }
        // Shows the real name when one is set, otherwise falls back to the username.
        if (!Tools.isNull(real_name)) {
            holder.tv_name.setText(real_name);
        } else {
            holder.tv_name.setText(username);
        }
        // The server timestamp goes through SubTime3 and then format2. If SubTime3 yields nothing,
        // the time text is left as it was.
        if (!Tools.isNull(created_at)) {
            String createdTime = Tools.SubTime3(created_at);
            if (!Tools.isNull(createdTime)) {
                holder.tv_time.setText(Tools.format2(createdTime));
            }
        } else {
            // Placeholder label used when the post has no creation time.
            holder.tv_time.setText("n年前");
        }
        // Non-empty text is turned into styled content by WeiBoContentTextUtil. The touch listener
        // lets spans inside that text respond to taps.
        if (!Tools.isNull(content)) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(content, context, holder.tv_content));
            holder.tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
        } else {
            // The text is cleared before hiding so a recycled row does not keep the previous
            // post's content.
            holder.tv_content.setText("");
            holder.tv_content.setVisibility(View.GONE);
        }
        // is_hit is 1 when the current user has liked the post and 0 otherwise. The two cases pick
        // the filled or outlined like icon.
        switch (is_hit) {
            case 0:
                holder.iv_zang.setImageResource(R.mipmap.zans_1x);
                break;
            case 1:
                holder.iv_zang.setImageResource(R.mipmap.zand_1x);
                break;
        }
        // The like label embeds the count; for example, a hit_num of 7 gives "点赞 (7)".
        holder.hit_num.setText("点赞 (" + hit_num + ")");
        // Type picks the media layout. Types 0 and 1 are an original post with optional images, 2
        // is a repost showing the original inside, and 3 is a video. Each case sets the visibility
        // of the sections it owns.
        switch (type) {
            case 0:
            case 1:
                holder.ll_re_layout.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                // For types 0 and 1 the sns_data map is read without a null check, so these posts
                // must carry it.
                sns_data = (HashMap<String, Object>) map.get("sns_data");
                // data_type 102 marks a post linked to a played round. It shows the course name
                // from location and a line built from play_time and score.
                if (data_type == 102) {
                    holder.ll_golf_desc.setVisibility(View.VISIBLE);
                    holder.tv_golf_name.setText(Tools.formatString(map.get("location")));
                    String play_time = Tools.formatString(sns_data.get("play_time"));
                    if (!Tools.isNull(play_time)) {
                        // Example: a formatted play time T and score 85 give "来自足迹 • T • 85杆".
                        // Without a play time, the middle part is dropped.
                        holder.tv_golf_desc.setText("来自足迹 • " + Tools.SubTime(play_time) + " • " + Tools.formatString(sns_data.get("score")) + "杆");
                    } else {
                        holder.tv_golf_desc.setText("来自足迹 • " + Tools.formatString(sns_data.get("score")) + "杆");
                    }
                } else {
                    holder.ll_golf_desc.setVisibility(View.GONE);
                }
                // A missing or empty image list hides the grid.
                imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
                if (null != imgs && imgs.size() > 0) {
                    holder.nineGrid.setVisibility(View.VISIBLE);
                    List<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
                    for (int a = 0; a < imgs.size(); a++) {
                        HashMap<String, Object> mapImage = imgs.get(a);
                        String path = Tools.formatString(mapImage.get("path"));
                        ImageInfo info = new ImageInfo();
                        // Thumbnail size depends on image count. A lone image uses the larger
                        // thumb360 rendition unless data_type is 201, which uses thumb180. With
                        // two or more images every cell uses thumb180. For example, three images
                        // give three thumb180 URLs.
                        if (imgs.size() == 1) {
                            if (data_type == 201) {
                                info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                            } else {
                                info.setThumbnailUrl("http://media.example/storage/web/thumb360/" + path);
                            }
                        } else {
                            info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                        }
                        // The full-size URL always comes from the source directory, whatever
                        // thumbnail size was chosen.
                        info.setBigImageUrl("http://media.example/storage/web/source/" + path);
                        imageInfo.add(info);
                    }
                    // A new grid adapter is built on each bind, because the recycled grid may hold
                    // another post's images.
                    holder.nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
                } else {
                    holder.nineGrid.setVisibility(View.GONE);
                }
                break;
            // Repost: the author's own images, video and golf line are hidden, and the embedded
            // original ("retweeted") is rendered in the ll_re_layout block.
            case 2:    // 转发     显示原来数据
                holder.ll_golf_desc.setVisibility(View.GONE);
                holder.ll_re_layout.setVisibility(View.VISIBLE);
                holder.nineGrid.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                // Both the original post and its author map are dereferenced without checks, so a
                // type 2 row must include them.
                HashMap<String, Object> retweeted = (HashMap<String, Object>) map.get("retweeted");
                HashMap<String, Object> user = (HashMap<String, Object>) retweeted.get("user");
                String avatarPath = Tools.formatString(user.get("avatar"));
                String re_content = Tools.formatString(retweeted.get("content"));
                final String realName = Tools.formatString(user.get("real_name"));
                String uid = Tools.formatString(user.get("uid"));
                if (!Tools.isNull(re_content)) {
                    holder.tv_re_content.setVisibility(View.VISIBLE);
                    // The original author's name and uid are prefixed to the text in the
                    // "@name=uid=:" form that WeiBoContentTextUtil receives. For example, name
                    // "A", uid "42" and text "hi" produce "@A=42=:hi".
                    holder.tv_re_content.setText(WeiBoContentTextUtil.getWeiBoContent("@" + realName + "=" + uid + "=:" + re_content, context, holder.tv_re_content));
                    holder.tv_re_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
                } else {
                    holder.tv_re_content.setText("");
                    holder.tv_re_content.setVisibility(View.GONE);
                }
                // The original's own type chooses its preview. Only 0/1 (images) and 3 (video) are
                // handled, and other values leave the nested views unchanged.
                int re_type = Tools.formatNumInt(retweeted.get("type"));
                final int re_data_type = Tools.formatNumInt(retweeted.get("data_type"));
                switch (re_type) {
                    case 0:
                    case 1:
                        // Image originals hide the nested video block before choosing between the
                        // image grid and the avatar.
                        holder.rl_re_video.setVisibility(View.GONE);
                        sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
                        imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
                        if (null != imgs && imgs.size() > 0) {
                            holder.re_nineGrid.setVisibility(View.VISIBLE);
                            // The nested grid and re_iv_image are mutually exclusive for image
                            // originals.
                            holder.re_iv_image.setVisibility(View.GONE);
                            List<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
                            for (int a = 0; a < imgs.size(); a++) {
                                HashMap<String, Object> mapImage = imgs.get(a);
                                String path = Tools.formatString(mapImage.get("path"));
                                ImageInfo info = new ImageInfo();
                                // Same thumbnail rule as the outer grid, but keyed on the
                                // original's data_type: a lone image uses thumb180 for 201 and
                                // thumb360 otherwise.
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
                            holder.re_nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
                        } else {
                            // An original without images shows the original author's avatar in
                            // re_iv_image instead, with the same http/relative rule and a local
                            // fallback icon.
                            holder.re_nineGrid.setVisibility(View.GONE);
                            holder.re_iv_image.setVisibility(View.VISIBLE);
                            if (!Tools.isNull(avatarPath)) {
                                if (avatarPath.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                } else {
                                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                }
                            } else {
                                holder.re_iv_image.setImageResource(R.mipmap.letu_icon);
                            }
                        }
                        break;
                    // Video original: the nested video block is shown and the nested image grid
                    // hidden; what fills re_iv_image depends on whether the video map and text
                    // exist.
                    case 3:  // 视频
                        holder.rl_re_video.setVisibility(View.VISIBLE);
                        holder.re_nineGrid.setVisibility(View.GONE);
                        sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
                        HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
                        // A non-empty video map enables the player thumbnail and play button.
                        if (null != video && video.size() > 0) {
                            holder.re_iv_image.setVisibility(View.GONE);
                            holder.rl_re_video.setVisibility(View.VISIBLE);
                            final String video_url = Tools.formatString(video.get("video_url"));
                            final String video_thumb = Tools.formatString(video.get("video_thumb"));
                            if (!Tools.isNull(video_thumb)) {
                                // Only relative thumbnail paths are expected here. The source
                                // directory is always prefixed, and with no thumbnail the
                                // background keeps whatever it showed before.
                                ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + video_thumb, holder.iv_re_video_bg, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                            }
                            // The play button is wired up on every bind, with or without a
                            // thumbnail.
                            holder.iv_re_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the player with the original's video URL under the
                                    // "videoPath" extra.
                                    Intent intent = new Intent(context, VideoHttpPlayActivity.class);
                                    intent.putExtra("videoPath", video_url);
                                    context.startActivity(intent);
                                }
                            });
                            // With accompanying text, the original author's avatar is shown beside
                            // the video; without text, re_iv_image is hidden.
                            if (!Tools.isNull(re_content)) {
                                holder.re_iv_image.setVisibility(View.VISIBLE);
                                if (!Tools.isNull(avatarPath)) {
                                    if (avatarPath.startsWith("http")) {
                                        ImageLoader.getInstance().displayImage(avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    } else {
                                        ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    }
                                } else {
                                    holder.re_iv_image.setImageResource(R.mipmap.letu_icon);
                                }
                            } else {
                                holder.re_iv_image.setVisibility(View.GONE);
                            }
                        } else {
                            // No usable video map: the video block is hidden and only the author
                            // avatar (or fallback icon) represents the original.
                            holder.rl_re_video.setVisibility(View.GONE);
                            holder.re_iv_image.setVisibility(View.VISIBLE);
                            if (!Tools.isNull(avatarPath)) {
                                if (avatarPath.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                } else {
                                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                }
                            } else {
                                holder.re_iv_image.setImageResource(R.mipmap.letu_icon);
                            }
                        }
                        break;
                }
                break;
            // Own video post: the golf line, repost block and image grid are hidden, and the video
            // block appears only if sns_data holds a non-empty video map.
            case 3:      // 视频
                holder.ll_golf_desc.setVisibility(View.GONE);
                holder.ll_re_layout.setVisibility(View.GONE);
                holder.nineGrid.setVisibility(View.GONE);
                sns_data = (HashMap<String, Object>) map.get("sns_data");
                HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
                if (null != video && video.size() > 0) {
                    holder.rl_video.setVisibility(View.VISIBLE);
                    final String video_url = Tools.formatString(video.get("video_url"));
                    final String video_thumb = Tools.formatString(video.get("video_thumb"));
                    if (!Tools.isNull(video_thumb)) {
                        // Unlike the repost branch, a missing thumbnail here resets the background
                        // to the placeholder.
                        ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + video_thumb, holder.iv_video_bg, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                    } else {
                        holder.iv_video_bg.setImageResource(R.mipmap.back_1b1);
                    }
                    // The play button opens VideoHttpPlayActivity with the captured video_url,
                    // read when the row was bound.
                    holder.iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VideoHttpPlayActivity.class);
                            intent.putExtra("videoPath", video_url);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.rl_video.setVisibility(View.GONE);
                }
                break;
        }
        // The profile opened from the avatar uses the row's top-level "uid", not the uid inside
        // the user map.
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, UserInfoActivity.class);
                bundle.putString("userId", Tools.formatString(map.get("uid")));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Comments are read without a null check, so each row must carry a "comments" list, even
        // an empty one.
        comments = (List<HashMap<String, Object>>) map.get("comments");
        final String comment_num = Tools.formatString(map.get("comment_num"));
        // Final because the comment listeners index into this list by the position CommentListView
        // reports, and that list includes the added "view all" entry.
        final List<CommentItem> commentsDatas = new ArrayList<CommentItem>();
        for (int a = 0; a < comments.size(); a++) {
            HashMap<String, Object> hashMap = comments.get(a);
            HashMap<String, Object> user = (HashMap<String, Object>) hashMap.get("user");
            HashMap<String, Object> buser = (HashMap<String, Object>) hashMap.get("buser");
            String comment_id = Tools.formatString(hashMap.get("comment_id"));
            String realName = Tools.formatString(user.get("real_name"));
            Tools.formatString(user.get("username"));
            String uid = Tools.formatString(user.get("uid"));
            String text = Tools.formatString(hashMap.get("content"));
            // A non-empty name gets a leading tab; an absent name stays "". The "buser" entry, the
            // user being replied to, is handled the same way, and it must be present for each
            // comment.
            String name1 = "";
            if (!Tools.isNull(realName)) {
                name1 = "\t" + realName;
            }
            String brealName = Tools.formatString(buser.get("real_name"));
            Tools.formatString(buser.get("username"));
            String buid = Tools.formatString(buser.get("uid"));
            String name2 = "";
            if (!Tools.isNull(brealName)) {
                name2 = "\t" + brealName;
            }
            CommentItem item = new CommentItem();
            // Both User objects get an empty third argument, with only the uid and the formatted
            // name filled.
            User user1 = new User(uid, name1, "");
            User user2 = new User(buid, name2, "");
            // The item id is the commenter's uid. The appended "view all" entry uses "-1" instead.
            item.setId(uid);
            item.setComment_id(comment_id);
            item.setContent(text);
            item.setUser(user1);
            item.setToReplyUser(user2);
            commentsDatas.add(item);
        }
        // The comment list is hidden when the row has no comments and shown otherwise. The adapter
        // below is set either way.
        if (commentsDatas.size() == 0) {
            holder.comment_lv.setVisibility(View.GONE);
        } else {
            holder.comment_lv.setVisibility(View.VISIBLE);
        }
        // Each bind gets a new HomeCommentAdapter so recycled rows do not share comment data.
        commentAdapter = new HomeCommentAdapter(context);
        holder.comment_lv.setAdapter(commentAdapter);
        // Exactly 10 comments is taken to mean more exist, and a trailing "view all" entry is
        // added. For example, with comment_num "25" and 10 comments, an 11th item with id "-1"
        // reads "\t查看全部25条评论". With 9 or 11 comments nothing is added.
        if (commentsDatas.size() == 10) {
            CommentItem item = new CommentItem();
            item.setId("-1");
            item.setContent("\t查看全部" + comment_num + "条评论");
            // Adding at index size() appends, so the entry always comes after the real comments.
            commentsDatas.add(commentsDatas.size(), item);
        }
        commentAdapter.setDatas(commentsDatas);
        commentAdapter.notifyDataSetChanged();
        holder.comment_lv.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int commentPosition) {
                CommentItem item = commentsDatas.get(commentPosition);
            }
        });
        // A tapped comment, including the "view all" entry, is passed to the host with action code
        // 4, the row position and the row map.
        holder.comment_lv.setOnItemClick(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int commentPosition) {
                CommentItem commentItem = commentsDatas.get(commentPosition);
                onClickItem.onSendContent(i, 4, commentItem, map);
            }
        });
        // This click opens the post detail screen with isStickNav set, unlike the plain row click
        // below.
        holder.comment_lv.setmOnClickListener(new CommentListView.OnClickListener() {
            @Override
            public void onCommentClick() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, DataDetailsActivity2.class);
                bundle.putBoolean("isStickNav", true);
                bundle.putInt("type", 1);
                bundle.putString("sns_id", Tools.formatString(map.get("sns_id")));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The three tabs pass codes 1, 2 and 3 to the host. The token is read at tap time, so a
        // login completed after binding takes effect without rebinding. An empty token opens the
        // login options screen instead.
        holder.ll_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    onClickItem.onClickPosition(i, 1, map);
                } else {
                    UiActivity.startActivity(context, LoginOptionsActivity.class);
                }
            }
        });
        holder.ll_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    onClickItem.onClickPosition(i, 2, map);
                } else {
                    UiActivity.startActivity(context, LoginOptionsActivity.class);
                }
            }
        });
        holder.ll_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    onClickItem.onClickPosition(i, 3, map);
                } else {
                    UiActivity.startActivity(context, LoginOptionsActivity.class);
                }
            }
        });
        // The holder is copied so the more-button listener can pass iv_more, the anchor view of
        // this row, to the host.
        final Holder finalHolder = holder;
        holder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onClickMore(finalHolder.iv_more, map);
            }
        });
        // Hits are read without a null check. An empty list hides the likers grid and its divider,
        // and any other list fills the grid through a new MemberAdapter.
        hits = (List<HashMap<String, Object>>) map.get("hits");
        if (hits.size() == 0) {
            holder.line_zang.setVisibility(View.GONE);
            holder.ll_zang.setVisibility(View.GONE);
        } else {
            holder.ll_zang.setVisibility(View.VISIBLE);
            holder.line_zang.setVisibility(View.VISIBLE);
            MemberAdapter adapter = new MemberAdapter(hits);
            holder.mGridView.setAdapter(adapter);
            // Tapping the likers strip opens the full likers list for this post, keyed by sns_id
            // under the "sid" extra.
            holder.ll_zang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", sns_id);
                    Intent intent = new Intent(context, ListOfPointsActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        // The course-name listener is set on every row, even when the golf line is hidden. It
        // opens the course page using the row's data_id as "golf_id" and location as the title.
        holder.tv_golf_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String location = Tools.formatString(map.get("location"));
                String data_id = Tools.formatString(map.get("data_id"));
                bundle.putString("golf_id", data_id);
                bundle.putString("title", location);
                startAct(CourtDetailsActivity.class, bundle);
            }
        });
        // A tap anywhere else on the row opens the post detail screen for this sns_id, without the
        // isStickNav flag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.setClass(context, DataDetailsActivity2.class);
                bundle.putString("sns_id", Tools.formatString(map.get("sns_id")));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Starts clz from the adapter's context with the given extras. Used by the course-name tap.
     */
    public void startAct(Class clz, Bundle bundle) {
        Intent intent = new Intent(context, clz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Cached child views of one feed row, created once per inflated view and kept in its tag.
     */
    class Holder {
        GridView mGridView;
        NineGridView nineGrid;
        CommentListView comment_lv;
        TextView tv_name, tv_time, tv_content, hit_num;
        LinearLayout ll_more, ll_tab1, ll_tab2, ll_tab3, ll_zang, ll_re_layout, ll_golf_desc;
        RoundedImageView iv_icon;
        ImageView iv_video, iv_video_bg, iv_zang, iv_more, iv_re_video, iv_re_video_bg;
        RelativeLayout rl_video, rl_re_video;
        TextView line_zang, tv_re_content, tv_golf_desc, tv_golf_name;
        NineGridView re_nineGrid;
        RoundedImageView re_iv_image;
    }

    /**
     * Host-side receiver for row actions. It gets the row's position and map, plus an action code
     * or the tapped comment or anchor view.
     */
    public interface onClickItem {
        /**
         * type is 1, 2 or 3 depending on which of the three tabs was tapped.
         */
        void onClickPosition(int position, int type, HashMap<String, Object> hashMap);

        /**
         * Called with type 4 and the CommentItem that was tapped, which may be the "view all"
         * entry with id "-1".
         */
        void onSendContent(int position, int type, CommentItem object, HashMap<String, Object> hashMap);

        /**
         * view is the row's iv_more, usable as a popup anchor.
         */
        void onClickMore(View view, HashMap<String, Object> hashMap);
    }

    /**
     * Fills a row's grid with the avatars of users who liked the post. Each cell opens that user's
     * profile.
     */
    private class MemberAdapter extends android.widget.BaseAdapter {
        /**
         * The hit maps for one post, set by the constructor from the parent row's list.
         */
        private List<HashMap<String, Object>> hits = new ArrayList<>();

        /**
         * Keeps the caller's list reference; the parent rebinding a row creates a new
         * MemberAdapter rather than updating this one.
         */
        public MemberAdapter(List<HashMap<String, Object>> hits) {
            this.hits = hits;
        }


        @Override
        public int getCount() {
            return hits.size();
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
         * Binds one liker cell, reusing the view's Holder tag the same way as the outer adapter.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.member_item, null);
                holder.riv_avatar = (RoundedImageView) view.findViewById(R.id.riv_avatar);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final HashMap<String, Object> map = hits.get(i);
            HashMap<String, Object> user_m = (HashMap<String, Object>) map.get("user");
            String avatar = Tools.formatString(user_m.get("avatar"));
            // Same http/relative avatar rule as the feed header, but without the app's display
            // options, so no loading or error placeholder is configured here.
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(avatar, holder.riv_avatar);
                } else {
                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatar, holder.riv_avatar);
                }
            } else {
                holder.riv_avatar.setImageResource(R.mipmap.back_1b1);
            }
            // The profile opened uses the hit map's top-level "uid", not the uid inside its user
            // map.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, UserInfoActivity.class);
                    bundle.putString("userId", Tools.formatString(map.get("uid")));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Cached avatar view for one liker cell.
         */
        class Holder {
            RoundedImageView riv_avatar;
        }
    }
}
