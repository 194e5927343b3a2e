/*
 * ListView adapter that shows one round avatar per hit user from a list of Model.HitsBean. Tapping
 * a row opens UserInfoActivity with that user's uid in the "userId" extra. getItem and getItemId
 * both return the position, not the bean.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.UserInfoActivity;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.model.Model;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.List;

public class HitMemberAdapter extends BaseAdapter {
    private List<Model.HitsBean> list;
    private Context context;

    public HitMemberAdapter(Context context, List<Model.HitsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only the reference is replaced. The list shown changes after the caller calls
     * notifyDataSetChanged.
     */
    public void setList(List<Model.HitsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // member_item is inflated only when no view is recycled. The avatar view is found once and
        // kept in the tag for later binds.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.member_item, null);
            holder.riv_avatar = (RoundedImageView) view.findViewById(R.id.riv_avatar);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final Model.HitsBean hitsBean = list.get(i);
        final Model.HitsBean.UserBean userBean = hitsBean.getUser();

        String avatar = Tools.formatString(userBean.getAvatar());
        // An avatar starting with "http" (https as well) is loaded as a full URL, and any other
        // non-empty value is appended to the source storage path. An empty avatar sets back_1b1
        // directly, which also replaces an image left on a recycled view.
        if (!Tools.isNull(avatar)) {
            if (avatar.startsWith("http")) {
                ImageLoader.getInstance().displayImage(avatar, holder.riv_avatar);
            } else {
                ImageLoader.getInstance().displayImage("http://match.golfapp.example/storage/web/source/" + avatar, holder.riv_avatar);
            }
        } else {
            holder.riv_avatar.setImageResource(R.mipmap.back_1b1);
        }
        // A new listener is attached on each bind and captures this row's userBean, so a recycled
        // view opens the user it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, UserInfoActivity.class);
                bundle.putString("userId", Tools.formatString(userBean.getUid()));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }


    class Holder {
        RoundedImageView riv_avatar;
    }
}
