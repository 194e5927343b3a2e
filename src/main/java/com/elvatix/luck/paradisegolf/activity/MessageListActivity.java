/*
 * Shows one category of locally stored messages for the current user. initView builds the adapter
 * and calls loadMessages. loadMessages copies the MessageDB rows for getMessageType() into the
 * shared list, refreshes the ListView and the empty-state text, and then marks that category read.
 * Subclasses supply only the category code and the title text. MessageAdapter reads the same list
 * field on every bind, so the list may only be changed on the UI thread, followed by
 * notifyDataSetChanged.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.db.MessageDB;
import com.elvatix.luck.paradisegolf.entity.Message;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类消息的列表（系统 1、球队 2、个人 3、活动 4、约战 5）：从本地 MessageDB 读出当前用户这一类的消息，
 * 新的在前，打开即标为已读。消息由 MessageActivity 从 /mobile/member/syncMessage 同步到本地。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_message_list)
public abstract class MessageListActivity extends BaseActivity {
    @InjectView
    ListView lv;
    @InjectView
    TextView tv_nodata;

    private MessageDB messageDB;
    /**
     * Backing data for MessageAdapter; loadMessages clears and refills this same instance.
     */
    private List<Message> list = new ArrayList<Message>();
    private MessageAdapter adapter;

    /** 消息大类，MessageDB 里的 type："1".."5" */
    protected abstract String getMessageType();

    /** 标题栏文字 */
    protected abstract String getTitleText();

    @Override
    public void initView() {
        setTitle(getTitleText());
        // MessageDB must exist before loadMessages, which both reads and updates through it.
        messageDB = new MessageDB(mContext);
        adapter = new MessageAdapter();
        lv.setAdapter(adapter);
        // Runs after the adapter is attached, so the notifyDataSetChanged inside it reaches the
        // ListView.
        loadMessages();
    }

    private void loadMessages() {
        // The rows are read before updateMessageRead runs, so the objects kept in list carry the
        // read state from before this visit.
        List<Message> messages = messageDB.getMessages(getMessageType());
        list.clear();
        // A null result from the database is treated like an empty category, which then shows
        // tv_nodata.
        if (messages != null) {
            list.addAll(messages);
        }
        adapter.notifyDataSetChanged();
        tv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // 看过即已读，消息中心和首页的未读数随之清零
        messageDB.updateMessageRead(getMessageType());
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, parent, false);
                holder = new Holder();
                holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            Message message = list.get(position);
            String title = Tools.formatString(message.getTitle());
            // The sender name stands in when the message has no title of its own.
            if (Tools.isNull(title)) {
                title = Tools.formatString(message.getUname());
            }
            holder.tv_title.setText(title);
            holder.tv_content.setText(Tools.formatString(message.getContent()));
            // created_at 是秒级时间戳，本地表里缺省时读出 "0"
            String created = Tools.formatString(message.getCreated_at());
            holder.tv_time.setText("0".equals(created) ? "" : Tools.format(created));

            String avatar = Tools.formatString(message.getUavatar());
            // An empty avatar uses the bundled placeholder directly; the same placeholder is given
            // to ImageLoader as the loading and error image for the network case.
            if (Tools.isNull(avatar)) {
                holder.iv_avatar.setImageResource(R.mipmap.quna1a);
            } else {
                // Values that already start with "http", including "https", are used unchanged;
                // anything else gets the server prefix.
                if (!avatar.startsWith("http")) {
                    // 相对路径按服务器地址补全
                    avatar = "http://www.golf-app.example/" + avatar;
                }
                ImageLoader.getInstance().displayImage(avatar, holder.iv_avatar,
                        MyApplication.getInstance().getOptions(R.mipmap.quna1a));
            }
            return view;
        }
    }

    private static class Holder {
        ImageView iv_avatar;
        TextView tv_title, tv_time, tv_content;
    }
}
