/*
 * Builds rows of users who liked a post and makes each row open that user's profile. getView
 * recycles rows through a Holder. It reads the person from the nested user map, or from the row
 * map itself when user is missing or not a map. It prefers real_name over username and takes uid
 * from the row before the nested user. sexText maps the sex code to a label. The click listener
 * captures the chosen uid and is replaced on every bind.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.UserInfoActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.List;

/**
 * 点赞列表（ListOfPointsActivity，/api/web/v2/sns/hits 的 data.models）：头像、名字、性别和点赞时间，
 * 点一行打开此人的主页。行的 map 键：uid, created_at, user{uid, real_name, username, avatar, sex}。
 */
public class MemberAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public MemberAdapter(Context context, List<HashMap<String, Object>> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member, null);
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final HashMap<String, Object> map = list.get(position);
        Object u = map.get("user");
        // Falling back to the row map lets flat rows that carry avatar and name at the top level
        // still display.
        HashMap<String, Object> user = u instanceof HashMap ? (HashMap<String, Object>) u : map;
        String avatar = Tools.formatString(user.get("avatar"));
        String name = Tools.formatString(user.get("real_name"));
        if (Tools.isNull(name)) {
            name = Tools.formatString(user.get("username"));
        }
        String sex = Tools.formatString(user.get("sex"));
        String uid = Tools.formatString(map.get("uid"));
        // The top-level uid wins. The nested one is used only when the row has none.
        if (Tools.isNull(uid)) {
            uid = Tools.formatString(user.get("uid"));
        }
        // The value is copied to a final local so the anonymous listener can capture the uid
        // chosen above.
        final String userId = uid;

        if (!Tools.isNull(avatar)) {
            // Relative avatars are joined to a storage directory prefix, not to the site root that
            // several other lists use.
            String url = avatar.startsWith("http") ? avatar
                    : "http://match.sports.example/storage/web/source/" + avatar;
            ImageLoader.getInstance().displayImage(url, holder.riv_avatar,
                    MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
        } else {
            holder.riv_avatar.setImageResource(R.mipmap.back_1b1);
        }
        holder.tv_name.setText(!Tools.isNull(name) ? name : "暂无");
        holder.tv_sex.setText(sexText(sex));
        holder.tv_time.setText(Tools.format2(Tools.formatString(map.get("created_at"))));

        // 跳转到个人主页
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id there is no profile to open, so the tap does nothing.
                if (Tools.isNull(userId)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, UserInfoActivity.class);
                bundle.putString("userId", userId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * "1" 男，"2" 女，其余（含空）保密
     */
    private String sexText(String sex) {
        // Comparing from the literal side means a null code also lands on the default label.
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        return "保密";
    }

    class Holder {
        RoundedImageView riv_avatar;
        TextView tv_name, tv_sex, tv_time;
    }
}
