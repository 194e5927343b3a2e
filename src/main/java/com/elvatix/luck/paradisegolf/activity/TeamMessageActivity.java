package com.elvatix.luck.paradisegolf.activity;

/**
 * 球队消息：MessageDB 中 type=2 的消息（MessageActivity、MainActivity 的 flag=2 打开）。
 */
public class TeamMessageActivity extends MessageListActivity {

    @Override
    protected String getMessageType() {
        return "2";
    }

    @Override
    protected String getTitleText() {
        return "球队消息";
    }
}
