/*
 * Binds sign records into RecyclerView rows through GolfViewHolder. Each bind fills the course
 * name, the formatted content, the time, the score and a nine-image grid from one ModelsBean. Taps
 * on the delete text and on the title both go to the single onSignBack callback given to the
 * constructor, with type 0 or 1 telling them apart. Image entries are turned into ImageInfo
 * objects that carry a thumbnail URL and a full-size URL, and these are handed to
 * ClickNineGridViewAdapter.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.model.SignModel;
import com.elvatix.luck.paradisegolf.preview.ClickNineGridViewAdapter;
import com.elvatix.luck.paradisegolf.preview.ImageInfo;
import com.elvatix.luck.paradisegolf.preview.NineGridView;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class GolfSignAdapter extends RecyclerArrayAdapter<SignModel.DataBean.ModelsBean> {
    private Context context;
    /**
     * Receiver for both row click listeners. It is called without a null check, so it must be
     * non-null before any row is tapped.
     */
    public onSignBack onSignBack;

    public GolfSignAdapter(Context context, GolfSignAdapter.onSignBack onSignBack) {
        super(context);
        this.context = context;
        this.onSignBack = onSignBack;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        GolfViewHolder viewHolder = new GolfViewHolder(parent);
        return viewHolder;
    }

    public class GolfViewHolder extends BaseViewHolder<SignModel.DataBean.ModelsBean> {
        /**
         * Field initializers run only after super(parent, R.layout.sign_item) has returned, so
         * these $ lookups see whatever that constructor set up.
         */
        TextView tv_time = $(R.id.tv_time);
        TextView tv_numbers = $(R.id.tv_numbers);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_content = $(R.id.tv_content);
        NineGridView nineGrid = $(R.id.nineGrid);
        TextView tv_delete = $(R.id.tv_delete);

        public GolfViewHolder(ViewGroup parent) {
            super(parent, R.layout.sign_item);
        }

        @Override
        public void setData(final SignModel.DataBean.ModelsBean bean, int position) {
            final SignModel.DataBean.ModelsBean.GolfBean golf = bean.getGolf();
            tv_title.setText(golf.getCname());

            // The else branch blanks the text so that a recycled holder never shows the previous
            // item's content.
            if (!Tools.isNull(bean.getContent())) {
                tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(bean.getContent(), context, tv_content));
                tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
            } else {
                tv_content.setText("");
            }
            tv_time.setText(Tools.SubTime("" + bean.getCreated_at()));
            // The score is shown with a fixed unit suffix, and no number formatting is applied.
            tv_numbers.setText(bean.getScore() + "杆");
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 0 marks a tap on the delete text. The title listener below sends 1 with
                    // the same bean, so the callback can tell the two apart only by this number.
                    onSignBack.onSignDelete(0, bean);
                }
            });
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSignBack.onSignDelete(1, bean);
                }
            });
            SignModel.DataBean.ModelsBean.SnsDataBean sns_data = bean.getSns_data();
            List<SignModel.DataBean.ModelsBean.ImageBean> imgs = sns_data.getImgs();
            List<ImageInfo> imageInfo = new ArrayList<>();
            // One ImageInfo is built per image, in list order. An empty list gives an empty grid.
            for (int i = 0; i < imgs.size(); i++) {
                ImageInfo info = new ImageInfo();
                SignModel.DataBean.ModelsBean.ImageBean imageBean = imgs.get(i);

                // Width goes through Tools.formatNumInt. Exactly 180 picks the 180 thumbnail path,
                // and any other value, for example 240 or 360, picks the 360 one. The big image
                // always uses the source path.
                if (Tools.formatNumInt(imageBean.getWidth()) == 180) {
                    info.setThumbnailUrl("http://match.golfapp.example/storage/web/thumb180/" + imageBean.getPath());
                } else {
                    info.setThumbnailUrl("http://match.golfapp.example/storage/web/thumb360/" + imageBean.getPath());
                }

                info.setBigImageUrl("http://match.golfapp.example/storage/web/source/" + imageBean.getPath());
                imageInfo.add(info);
            }
            // A new grid adapter is set on every bind, which replaces whatever the grid showed for
            // the previous item.
            nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
        }
    }

    public interface onSignBack {
        void onSignDelete(int type, SignModel.DataBean.ModelsBean bean);
    }
}
