package com.elvatix.luck.paradisegolf.activity;

/**
 * 约战消息：MessageDB 中 type=5 的消息（MessageActivity、MainActivity 的 flag=5 打开）。
 */
public class YueZhanMessageActivity extends MessageListActivity {

    @Override
    protected String getMessageType() {
        return "5";
    }

    @Override
    protected String getTitleText() {
        return "约战消息";
    }
}
