/*
 * Renders comment items as single styled lines under a post. setDatas replaces the list and turns
 * null into an empty list, so getCount and getView never see null. getView builds one string per
 * item and passes it to WeiBoContentTextUtil, which turns it into the displayed text for that
 * TextView. Rows are recycled through a Holder kept in the view tag.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.model.CommentItem;
import com.elvatix.luck.paradisegolf.model.User;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态下面的评论列表（CommentListView）：每行 "评论人: 内容"，回复别人时为 "评论人 回复 被回复人: 内容"。
 * 名字由调用方加了前导 "\t"，由 WeiBoContentTextUtil 显示成名字的样式，"[xx]" 显示成表情。
 * id 为 "-1" 的行是 "查看全部N条评论"，只显示它的内容。点击由 CommentListView 处理。
 */
public class HomeCommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null. It starts empty, and setDatas replaces a null argument with a new empty list.
     */
    private List<CommentItem> datas = new ArrayList<CommentItem>();

    public HomeCommentAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<CommentItem> datas) {
        this.datas = datas == null ? new ArrayList<CommentItem>() : datas;
    }

    /**
     * Returns the live list, so changes made through it appear after the next redraw.
     */
    public List<CommentItem> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_comment, null);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CommentItem item = datas.get(position);
        String content = Tools.formatString(item.getContent());
        String text;
        // An id of "-1" marks a summary row. Comparing from the literal side avoids an exception
        // when getId returns null.
        if ("-1".equals(item.getId())) {
            // "查看全部N条评论" 行
            text = content;
        } else {
            User user = item.getUser();
            User toReplyUser = item.getToReplyUser();
            String name = user == null ? "" : Tools.formatString(user.getName());
            String replyName = toReplyUser == null ? "" : Tools.formatString(toReplyUser.getName());
            StringBuilder sb = new StringBuilder(name);
            // The reply part is added only when the trimmed name is non-blank, so a name made of
            // spaces does not produce a dangling reply label. For example, user A replying to B
            // with "ok" becomes "A 回复 B: ok".
            if (!Tools.isNull(replyName.trim())) {
                sb.append(" 回复 ").append(replyName);
            }
            sb.append(": ").append(content);
            text = sb.toString();
        }
        holder.tv_comment.setText(WeiBoContentTextUtil.getWeiBoContent(text, context, holder.tv_comment));
        return convertView;
    }

    class Holder {
        TextView tv_comment;
    }
}
