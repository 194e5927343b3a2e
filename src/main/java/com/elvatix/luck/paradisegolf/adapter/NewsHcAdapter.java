/*
 * Binds feed entries of type Model into a recycler list, one home_item card per entry.
 * OnCreateViewHolder makes a PersonViewHolder, and its setData fills the author, the time, the
 * text and the like count. It then shows a media block chosen by the entry type (images, a repost
 * with its own nested media, or a video), followed by the comment list and the likers grid. Some
 * taps open another activity directly. Others go back through the onClickItem callback given to
 * the constructor, and the forward, comment and like taps first check for a token in the
 * "userInfo" preferences.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.model.CommentItem;
import com.elvatix.luck.paradisegolf.model.Model;
import com.elvatix.luck.paradisegolf.model.User;
import com.elvatix.luck.paradisegolf.preview.ClickNineGridViewAdapter;
import com.elvatix.luck.paradisegolf.preview.ImageInfo;
import com.elvatix.luck.paradisegolf.preview.NineGridView;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.UiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Items come from the RecyclerArrayAdapter base list, and this subclass only supplies the holder.
 * Every holder it creates shares the context, callback and preferences set up in the constructor.
 */
public class NewsHcAdapter extends RecyclerArrayAdapter<Model> {
    /**
     * Receives the forward, comment, like, comment-tap and more-menu events. It is assigned in the
     * constructor and called only from the click listeners made in setData, never during binding
     * itself.
     */
    public onClickItem onClickItem;
    private Context context;
    /**
     * All holders share this field. Each setData call replaces it with a fresh HomeCommentAdapter,
     * so it refers only to the adapter of the card bound last.
     */
    private HomeCommentAdapter commentAdapter;
    /**
     * Opened once in the constructor. The three action tabs read the "token" key from it at click
     * time, so a login that happens after a card is bound takes effect without rebinding.
     */
    private SharedPreferences sp;

    public NewsHcAdapter(Context context, onClickItem onClickItem) {
        super(context);
        this.context = context;
        this.onClickItem = onClickItem;
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder. One layout serves all entries, and setData
        // switches its sections on and off instead of using separate view types.
        return new PersonViewHolder(parent);
    }

    /**
     * Field initialisers run after the super call in the constructor, so each $ lookup happens
     * once per holder. After that, setData only updates these cached views.
     */
    public class PersonViewHolder extends BaseViewHolder<Model> {
        GridView mGridView = $(R.id.mGridView);
        NineGridView nineGrid = $(R.id.nineGrid);//公共图片
        CommentListView comment_lv = $(R.id.comment_lv);

        TextView tv_name = $(R.id.tv_name);//姓名
        TextView tv_time = $(R.id.tv_time);//时间

        TextView tv_content = $(R.id.tv_content);//内容

        LinearLayout ll_more = $(R.id.ll_more);//更多
        LinearLayout ll_tab1 = $(R.id.ll_tab1);//转发
        LinearLayout ll_tab2 = $(R.id.ll_tab2);//评论
        LinearLayout ll_tab3 = $(R.id.ll_tab3);//赞
        ImageView iv_video = $(R.id.iv_video);
        ImageView iv_video_bg = $(R.id.iv_video_bg);
        RoundedImageView iv_icon = $(R.id.iv_icon);
        ImageView iv_zang = $(R.id.iv_zang);
        TextView hit_num = $(R.id.hit_num);
        LinearLayout ll_zang = $(R.id.ll_zang);
        RelativeLayout rl_video = $(R.id.rl_video);

        TextView line_zang = $(R.id.line_zang);
        //转发布局
        LinearLayout ll_re_layout = $(R.id.ll_re_layout);
        TextView tv_re_content = $(R.id.tv_re_content);//转发内容

        RelativeLayout rl_re_video = $(R.id.rl_re_video);

        ImageView iv_re_video_bg = $(R.id.iv_re_video_bg);
        ImageView iv_re_video = $(R.id.iv_re_video);

        NineGridView re_nineGrid = $(R.id.re_nineGrid);//转发图片
        RoundedImageView re_iv_image = $(R.id.re_iv_image);

        ImageView iv_more = $(R.id.iv_more);

        public PersonViewHolder(ViewGroup parent) {
            super(parent, R.layout.home_item);
        }

        @Override
        public void setData(final Model model, final int position) {
            String content = model.getContent();
            // Appending an empty string turns the id into text whatever its type, e.g. 57 becomes
            // "57". The likers-row listener later sends this value to the likers list.
            final String sns_id = model.getSns_id() + "";

            int type = model.getType();//可以用来判断是哪种类型
            int data_type = model.getData_type();//可以用来得到缩略图大小
            int is_hit = model.getIs_hit();//是否赞过
            int hit_nums = model.getHit_num();
            Model.UserBean userBean = model.getUser();
            String avatar = userBean.getAvatar();
            String real_name = userBean.getReal_name();

            String username = userBean.getUsername();
            String created_at = model.getCreated_at();
            // Avatar values come in two forms. A value starting with "http" (which includes
            // "https") is loaded as is. Anything else is treated as a path and prefixed with the
            // storage source base. With no avatar, the default image is set directly, which also
            // replaces any picture left from an earlier bind.
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(avatar, iv_icon, MyApplication.getInstance().getOptions());
                } else {
                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatar, iv_icon, MyApplication.getInstance().getOptions());
                }
            } else {
                iv_icon.setImageResource(R.mipmap.back_1b1);
            }
            // Falls back to the username when the real name is missing.
            if (!Tools.isNull(real_name)) {
                tv_name.setText(real_name);
            } else {
                tv_name.setText(username);
            }
            // Null or empty created_at shows the "n years ago" placeholder. If SubTime3 returns
            // empty, tv_time is cleared.
            if (!Tools.isNull(created_at)) {
                String s = Tools.SubTime3(created_at);
                if (!Tools.isNull(s)) {
                    tv_time.setText(Tools.format2(s));
                } else {
                    tv_time.setText("");
                }
            } else {
                tv_time.setText("n年前");
            }
            if (!Tools.isNull(content)) {
                tv_content.setVisibility(View.VISIBLE);
                // The content is rendered by WeiBoContentTextUtil against this TextView, and a new
                // touch listener is attached on each bind. The empty branch clears the text before
                // hiding the view, so a reused view shows nothing stale.
                tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(content, context, tv_content));
                tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }
            // Values other than 0 and 1 leave the icon as the previous bind set it.
            switch (is_hit) {
                case 0:
                    iv_zang.setImageResource(R.mipmap.zans_1x);
                    break;
                case 1:
                    iv_zang.setImageResource(R.mipmap.zand_1x);
                    break;
            }
            // The label shows the raw count with no dependence on is_hit, e.g. a hit_num of 12
            // puts "(12)" in the label.
            hit_num.setText("点赞 (" + hit_nums + ")");
            // Types as used here: 1 images, 2 retweet, 3 video. Type 0 hides all media blocks.
            switch (type) {
                // Each case hides the top-level sections that do not belong to it. A type outside
                // 0 to 3 changes none of them.
                case 0:
                    ll_re_layout.setVisibility(View.GONE);
                    nineGrid.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    break;
                case 1:
                    //图片类型
                    ll_re_layout.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    //显示图片
                    List<Model.ImageBean> imgs = model.getSns_data().getImgs();


                    // A null or empty image list hides the grid instead of showing an empty one.
                    if (imgs != null && imgs.size() > 0) {
                        nineGrid.setVisibility(View.VISIBLE);
                        List<ImageInfo> imageInfo = new ArrayList<>();
                        for (int i = 0; i < imgs.size(); i++) {
                            String path = Tools.formatString(imgs.get(i).getPath());
                            ImageInfo info = new ImageInfo();
                            // Thumbnail size depends on the image count. A lone image gets the 360
                            // thumbnail unless data_type is 201, in which case it gets the 180
                            // one. Two or more images all use 180. For example, three images give
                            // three 180 thumbnails, and one image with data_type 200 gets the 360
                            // one. Every image also gets its full-size URL from the source path.
                            if (imgs.size() == 1) {
                                if (data_type == 201) {
                                    ///组织缩略图地址
                                    info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                                } else {
                                    info.setThumbnailUrl("http://media.example/storage/web/thumb360/" + path);
                                }
                            } else {
                                info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                            }
                            info.setBigImageUrl("http://media.example/storage/web/source/" + path);//原图
                            imageInfo.add(info);
                        }
                        // A new ClickNineGridViewAdapter is built on each bind from the freshly
                        // made ImageInfo list, so the grid shows only this entry's images.
                        nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
                    } else {
                        nineGrid.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //转发类型
                    ll_re_layout.setVisibility(View.VISIBLE);
                    nineGrid.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    // Both retweeted and its user are dereferenced without checks, so a type 2
                    // entry must carry them. The outer grid and video were hidden above because
                    // the repost block shows the nested media.
                    Model.RetweetedBean retweeted = model.getRetweeted();
                    Model.RetweetedBean.UserBean user = retweeted.getUser();
                    // The avatar path is used twice: as the fallback picture in the nested image
                    // case and in the nested video case.
                    String avatarPath = Tools.formatString(user.getAvatar());
                    String re_content = Tools.formatString(retweeted.getContent());
                    String realName = Tools.formatString(user.getReal_name());
                    String uid = Tools.formatString(user.getUid());
                    if (!Tools.isNull(re_content)) {
                        tv_re_content.setVisibility(View.VISIBLE);
                        // The repost text is prefixed with the original author's name and uid
                        // before formatting. For example, real name "golfer", uid "42" and content
                        // "nice shot" become "@golfer=42=:nice shot".
                        tv_re_content.setText(WeiBoContentTextUtil.getWeiBoContent("@" + realName + "=" + uid + "=:" + re_content, context, tv_re_content));
                        tv_re_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
                    } else {
                        tv_re_content.setText("");
                        tv_re_content.setVisibility(View.GONE);
                    }
                    int reType = retweeted.getType();
                    int re_data_type = retweeted.getData_type();
                    // The nested type follows the outer numbering. Here each case must also decide
                    // re_iv_image, which shows the original author's avatar when the nested post
                    // has no media of its own.
                    switch (reType) {
                        case 0:
                            rl_re_video.setVisibility(View.GONE);
                            re_nineGrid.setVisibility(View.GONE);
                            re_iv_image.setVisibility(View.GONE);
                            break;
                        case 1:
                            //转发图片类型
                            rl_re_video.setVisibility(View.GONE);
                            List<Model.RetweetedBean.SnsDataBean.ImgsBean> imgs1 = retweeted.getSns_data().getImgs();
                            if (imgs1 != null && imgs1.size() > 0) {
                                //显示图片
                                re_nineGrid.setVisibility(View.VISIBLE);
                                re_iv_image.setVisibility(View.GONE);
                                List<ImageInfo> imageInfo = new ArrayList<>();
                                for (int i = 0; i < imgs1.size(); i++) {
                                    String path = Tools.formatString(imgs1.get(i).getPath());
                                    ImageInfo info = new ImageInfo();
                                    // Same thumbnail rule as the outer image case, but it reads
                                    // re_data_type from the retweeted entry.
                                    if (imgs1.size() == 1) {
                                        if (re_data_type == 201) {
                                            //组织缩略图地址
                                            info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                                        } else {
                                            info.setThumbnailUrl("http://media.example/storage/web/thumb360/" + path);
                                        }
                                    } else {
                                        info.setThumbnailUrl("http://media.example/storage/web/thumb180/" + path);
                                    }
                                    info.setBigImageUrl("http://media.example/storage/web/source/" + path);//原图
                                    imageInfo.add(info);
                                }
                                re_nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
                            } else {
                                re_nineGrid.setVisibility(View.GONE);
                                re_iv_image.setVisibility(View.VISIBLE);
                                if (!Tools.isNull(avatarPath)) {
                                    if (avatarPath.startsWith("http")) {
                                        ImageLoader.getInstance().displayImage(avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    } else {
                                        ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    }
                                } else {
                                    re_iv_image.setImageResource(R.mipmap.letu_icon);
                                }
                            }
                            break;
                        case 2:
                            // A repost of a repost shows only its text, and every nested media
                            // view is hidden.
                            rl_re_video.setVisibility(View.GONE);
                            re_nineGrid.setVisibility(View.GONE);
                            re_iv_image.setVisibility(View.GONE);
                            break;
                        case 3:
                            //转发视频类型
                            rl_re_video.setVisibility(View.VISIBLE);
                            re_nineGrid.setVisibility(View.GONE);
                            Model.Video video = retweeted.getSns_data().getVideo();
                            if (video != null) {

                                re_iv_image.setVisibility(View.GONE);
                                rl_re_video.setVisibility(View.VISIBLE);
                                // video_url is final so the click listener can capture it. The
                                // player receives it under the "videoPath" extra exactly as
                                // formatString returned it.
                                final String video_url = Tools.formatString(video.getVideo_url());

                                final String video_thumb = Tools.formatString(video.getVideo_thumb());
                                // The play button is wired only when there is a thumbnail. Without
                                // one, the button has no listener.
                                if (!Tools.isNull(video_thumb)) {
                                    ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + video_thumb, iv_re_video_bg, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    iv_re_video.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, VideoHttpPlayActivity.class);
                                            intent.putExtra("videoPath", video_url);
                                            context.startActivity(intent);
                                        }
                                    });
                                } else {
                                    iv_re_video.setOnClickListener(null);
                                }
                                // When there is both a video and repost text, the avatar is shown
                                // alongside the video. With a video and no text, only the video
                                // shows.
                                if (!Tools.isNull(re_content)) {
                                    re_iv_image.setVisibility(View.VISIBLE);

                                    if (!Tools.isNull(avatarPath)) {
                                        if (avatarPath.startsWith("http")) {
                                            ImageLoader.getInstance().displayImage(avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                        } else {
                                            ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                        }
                                    } else {
                                        re_iv_image.setImageResource(R.mipmap.letu_icon);
                                    }
                                } else {
                                    re_iv_image.setVisibility(View.GONE);
                                }
                            } else {
                                // A nested video entry without a video object falls back to the
                                // same avatar display as an image repost with no images.
                                rl_re_video.setVisibility(View.GONE);
                                re_iv_image.setVisibility(View.VISIBLE);
                                if (!Tools.isNull(avatarPath)) {
                                    if (avatarPath.startsWith("http")) {
                                        ImageLoader.getInstance().displayImage(avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    } else {
                                        ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
                                    }
                                } else {
                                    re_iv_image.setImageResource(R.mipmap.letu_icon);
                                }
                            }
                            break;
                    }
                    break;
                case 3:
                    //视频类型
                    ll_re_layout.setVisibility(View.GONE);
                    nineGrid.setVisibility(View.GONE);
                    Model.Video video = model.getSns_data().getVideos();
                    if (video != null) {
                        // rl_video is set in both the null and non-null branches, so a reused card
                        // never keeps a video frame from another entry.
                        rl_video.setVisibility(View.VISIBLE);
                        final String video_url = Tools.formatString(video.getVideo_url());

                        final String video_thumb = Tools.formatString(video.getVideo_thumb());
                        if (!Tools.isNull(video_thumb)) {
                            ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/" + video_thumb, iv_video_bg, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                            iv_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, VideoHttpPlayActivity.class);
                                    intent.putExtra("videoPath", video_url);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            // Clearing matters because the button may still hold a listener from
                            // an earlier bind, and that listener would play the other entry's
                            // video.
                            iv_video.setOnClickListener(null);
                        }
                    } else {
                        rl_video.setVisibility(View.GONE);
                    }
                    break;

            }

            // Recreated on every bind so it captures this entry's model. It opens UserInfoActivity
            // with model.getUid() under "userId", not the uid from the user bean.
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, UserInfoActivity.class);
                    bundle.putString("userId", Tools.formatString(model.getUid()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            //评论列表
            List<Model.CommentsBean> comments = model.getComments();

            final String comment_num = Tools.formatString(model.getComment_num());
            // The click listeners below capture this final list, so a click's commentPosition
            // indexes the same items the adapter shows.
            final List<CommentItem> commentsDatas = new ArrayList<>();
            for (int i = 0; i < comments.size(); i++) {
                Model.CommentsBean commentsBean = comments.get(i);
                Model.CommentsBean.UserBean user1 = commentsBean.getUser();
                Model.CommentsBean.BuserBean buser = commentsBean.getBuser();

                String comment_id = Tools.formatString(commentsBean.getComment_id());
                String s = Tools.formatString(user1.getReal_name());
                Tools.formatString(user1.getUsername());
                String u_uid = Tools.formatString(user1.getUid());
                String s3 = Tools.formatString(commentsBean.getContent());
                String s2 = "";
                // A name gains a leading tab only when it is present, e.g. "golfer" becomes
                // "\tgolfer". A missing name stays an empty string with no tab.
                if (!Tools.isNull(s)) {
                    s2 = "\t"+ s ;
                }
                String s4 = Tools.formatString(buser.getReal_name());
                Tools.formatString(buser.getUsername());
                String b_uid = Tools.formatString(buser.getUid());
                String s6 = "";
                if (!Tools.isNull(s4)) {
                    s6 = "\t"+ s4 ;
                }
                // The item id is the commenter's uid, and the replied-to user is built from buser
                // in the same way. The third User argument is always an empty string here.
                CommentItem commentItem = new CommentItem();
                User u = new User(u_uid, s2, "");
                User b = new User(b_uid, s6, "");
                commentItem.setId(u_uid);
                commentItem.setComment_id(comment_id);
                commentItem.setContent(s3);
                commentItem.setUser(u);
                commentItem.setToReplyUser(b);
                commentsDatas.add(commentItem);
            }


            // Visibility follows the real comment count before any extra entry is added, so an
            // entry with no comments hides the list.
            if (commentsDatas.size() == 0) {
                comment_lv.setVisibility(View.GONE);
            } else {
                comment_lv.setVisibility(View.VISIBLE);
            }
            // A new HomeCommentAdapter is created per bind and replaces the shared field, so each
            // card's list gets its own adapter instance.
            commentAdapter = new HomeCommentAdapter(context);
            comment_lv.setAdapter(commentAdapter);
            // Exactly ten comments is the only count that triggers an extra entry with id "-1" at
            // the end. For example, ten comments and a comment_num of "25" give eleven rows, the
            // last offering all 25. Counts of nine or eleven get no extra row.
            if (commentsDatas.size() == 10) {
                CommentItem commentItem = new CommentItem();
                commentItem.setId("-1");//“查看全部评论”入口项
                commentItem.setContent("\t查看全部" + comment_num + "条评论");
                commentsDatas.add(commentsDatas.size(), commentItem);
            }
            // The data is set first and notifyDataSetChanged is called after, so the list redraws
            // with this entry's comments.
            commentAdapter.setDatas(commentsDatas);
            commentAdapter.notifyDataSetChanged();
            comment_lv.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int commentPosition) {
                    CommentItem commentItem = commentsDatas.get(commentPosition);
                }
            });
            comment_lv.setOnItemClick(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int commentPosition) {
                    // Type 4 marks a comment click. A tap on the "view all" entry (id "-1") goes
                    // to the comment area's listener instead.
                    CommentItem commentItem = commentsDatas.get(commentPosition);
                    onClickItem.onSendContent(position, 4, commentItem, model);
                }
            });
            // Opens DataDetailsActivity for this entry with isStickNav true and type 1. The whole
            // model is put in the bundle as a Serializable under "map", so Model must stay
            // Serializable.
            comment_lv.setmOnClickListener(new CommentListView.OnClickListener() {
                @Override
                public void onCommentClick() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, DataDetailsActivity.class);
                    bundle.putBoolean("isStickNav", true);
                    bundle.putInt("type", 1);
                    bundle.putSerializable("map", model);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // The three action tabs share one pattern. The token is read at click time, and when
            // Tools.isNull rejects it, the login options screen opens instead of the callback. The
            // type argument (1, 2 or 3) tells the receiver which tab was tapped.
            ll_tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = sp.getString("token", "");
                    if (!Tools.isNull(token)) {
                        onClickItem.onClickPosition(position, 1, model);
                    } else {
                        UiActivity.startActivity(context, LoginOptionsActivity.class);
                    }
                }
            });
            ll_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = sp.getString("token", "");
                    if (!Tools.isNull(token)) {
                        onClickItem.onClickPosition(position, 2, model);
                    } else {
                        UiActivity.startActivity(context, LoginOptionsActivity.class);
                    }
                }
            });
            ll_tab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like taps report type 3 only. This handler does not change the like icon or
                    // count itself.
                    String token = sp.getString("token", "");
                    if (!Tools.isNull(token)) {
                        onClickItem.onClickPosition(position, 3, model);
                    } else {
                        UiActivity.startActivity(context, LoginOptionsActivity.class);
                    }
                }
            });
            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs no token, unlike the tabs. It passes the iv_more icon view rather than
                    // the tapped row layout.
                    onClickItem.onClickMore(iv_more, model);
                }
            });
            List<Model.HitsBean> hits = model.getHits();
            // hits is dereferenced without a check, so it must be non-null. An empty list hides
            // both the likers row and its separator line.
            if (hits.size() == 0) {
                line_zang.setVisibility(View.GONE);
                ll_zang.setVisibility(View.GONE);
            } else {
                ll_zang.setVisibility(View.VISIBLE);
                line_zang.setVisibility(View.VISIBLE);
                // A new HitMemberAdapter is built over the hit list on each bind. Tapping the row
                // opens ListOfPointsActivity with the entry id under "sid".
                HitMemberAdapter hitMemberAdapter = new HitMemberAdapter(context, hits);
                mGridView.setAdapter(hitMemberAdapter);
                ll_zang.setOnClickListener(new View.OnClickListener() {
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

        }

    }

    /**
     * Implemented by the adapter's owner. onClickPosition and onSendContent receive the position
     * captured when the card was bound. onClickMore gets only the icon view and the model.
     */
    public interface onClickItem {
        /**
         * @param postion 条目位置
         * @param type    1->转发，2->评论，3->赞
         * @param data    条目数据
         */
        void onClickPosition(int postion, int type, Model data);

        /**
         * @param position 条目位置
         * @param type     点击评论时为4
         * @param content  被点击的评论
         * @param model    条目数据
         */
        void onSendContent(int position, int type, CommentItem content, Model model);

        /**
         * @param iv   “更多”图标
         * @param data 条目数据
         */
        void onClickMore(View iv, Model data);
    }


}
