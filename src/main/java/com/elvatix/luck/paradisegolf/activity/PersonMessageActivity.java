package com.elvatix.luck.paradisegolf.activity;

/**
 * 个人消息：MessageDB 中 type=3 的消息（MessageActivity、MainActivity 的 flag=3 打开）。
 */
public class PersonMessageActivity extends MessageListActivity {

    @Override
    protected String getMessageType() {
        return "3";
    }

    @Override
    protected String getTitleText() {
        return "个人消息";
    }
}
