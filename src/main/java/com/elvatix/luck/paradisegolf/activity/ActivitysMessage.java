package com.elvatix.luck.paradisegolf.activity;

/**
 * 活动消息：MessageDB 中 type=4 的消息（MessageActivity、MainActivity 的 flag=4 打开）。
 */
public class ActivitysMessage extends MessageListActivity {

    @Override
    protected String getMessageType() {
        return "4";
    }

    @Override
    protected String getTitleText() {
        return "活动消息";
    }
}
