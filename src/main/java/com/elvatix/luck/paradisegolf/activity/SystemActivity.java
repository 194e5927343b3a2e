package com.elvatix.luck.paradisegolf.activity;

/**
 * 系统消息：MessageDB 中 type=1 的消息（MessageActivity、MainActivity 的 flag=1 打开）。
 */
public class SystemActivity extends MessageListActivity {

    @Override
    protected String getMessageType() {
        return "1";
    }

    @Override
    protected String getTitleText() {
        return "系统消息";
    }
}
