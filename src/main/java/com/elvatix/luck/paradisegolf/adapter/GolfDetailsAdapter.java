/*
 * Binds comment models into golf_comment_item rows on top of RecyclerArrayAdapter. Each row shows
 * the avatar, name, time, star rating, content, like icon and like count. Content addressed to
 * another user gets a mention prefix and zero stars. Taps on the reply text and on the like area
 * both go to the onClickComment callback given to the constructor, told apart by a second argument
 * of 1 or 0.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.model.CommentsModel;
import com.elvatix.luck.paradisegolf.utils.Tools;

public class GolfDetailsAdapter extends RecyclerArrayAdapter<CommentsModel.DataBean.ModelsBean> {
    private Context mContext;
    public onClickComment onClickComment;

    public GolfDetailsAdapter(Context context, GolfDetailsAdapter.onClickComment onClickComment) {
        super(context);
        mContext = context;
        this.onClickComment = onClickComment;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    public class ViewHolder extends BaseViewHolder<CommentsModel.DataBean.ModelsBean> {
        /**
         * These lookups run as field initializers, which Java executes after the super(...) call
         * in the constructor has set up the row from golf_comment_item.
         */
        RoundedImageView iv_icon = $(R.id.iv_icon);
        TextView tv_name = $(R.id.tv_name);
        ImageView iv_zang = $(R.id.iv_zang);
        TextView tv_time = $(R.id.tv_time);
        TextView tv_content = $(R.id.tv_content);
        TextView tv_zang = $(R.id.tv_zang);
        TextView tv_huifu = $(R.id.tv_huifu);
        RatingBar rb_bar1 = $(R.id.rb_bar1);
        LinearLayout ll_zang = $(R.id.ll_zang);
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.golf_comment_item);
        }

        @Override
        public void setData(final CommentsModel.DataBean.ModelsBean data, int position) {
            super.setData(data, position);
            CommentsModel.DataBean.ModelsBean.UserBean user = data.getUser();
            CommentsModel.DataBean.ModelsBean.BuserBean buser = data.getBuser();
            if (!Tools.isNull(user.getAvatar())) {
                ImageLoader.getInstance().displayImage(user.getAvatar(), iv_icon);
            } else {
                iv_icon.setImageResource(R.mipmap.back_1b1);
            }


            tv_name.setText(user.getReal_name());

            // When created_at is missing, the time TextView keeps whatever a recycled row last
            // showed.
            if (!Tools.isNull(data.getCreated_at())) {
                tv_time.setText(Tools.SubTime3(data.getCreated_at()));
            }
            if (!Tools.isNull(data.getContent())) {
                // A non-empty buser name marks a reply: stars are zeroed and the content is
                // prefixed, e.g. name "A", uid 7 and content "hi" become "回复@A=7=:hi" before
                // WeiBoContentTextUtil builds the text.
                if (!Tools.isNull(buser.getReal_name())){
                    rb_bar1.setRating(0);
                    tv_content.setText(WeiBoContentTextUtil.getWeiBoContent("回复@"+buser.getReal_name()+"="+buser.getUid()+"=:" + data.getContent(), mContext, tv_content));

                }else {
                    rb_bar1.setRating(data.getStar());
                    tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(data.getContent(), mContext, tv_content));
                }
                // Set only for non-empty content; the empty branch leaves any touch listener from
                // a previous bind in place.
                tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
            } else {
                rb_bar1.setRating(data.getStar());
                tv_content.setText("");
            }
            int is_hit = data.getIs_hit();
            int hit_num = data.getHit_num();

            // Only 0 and 1 change the icon; any other is_hit value leaves the previous image.
            switch (is_hit) {
                case 0:
                    iv_zang.setImageResource(R.mipmap.like_1x);
                    break;
                case 1:
                    iv_zang.setImageResource(R.mipmap.liked_1x);
                    break;
            }

            // A zero count shows just "赞", otherwise the count is put in front, e.g. 3 shows "3赞".
            if (hit_num == 0) {
                tv_zang.setText("赞");
            } else {
                tv_zang.setText(hit_num + "赞");
            }
            // Both listeners are replaced on every bind, so they capture this row's data rather
            // than the data a recycled holder showed before.
            tv_huifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickComment.onComment(data, 1);
                }
            });
            ll_zang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickComment.onComment(data, 0);
                }
            });

        }
    }

    public interface onClickComment {
        /**
         * Receives the tapped comment, plus 1 when the reply text was tapped or 0 when the like
         * area was tapped.
         */
        void onComment(CommentsModel.DataBean.ModelsBean comment, int i);
    }
}
