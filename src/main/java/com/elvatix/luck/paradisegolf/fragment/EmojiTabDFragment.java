package com.elvatix.luck.paradisegolf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.entity.Emoji;

/**
 * 表情面板第三页：运动。格子和点击与 {@link EmojiTabAFragment} 相同：宿主 Activity 实现
 * {@link OnEmojiClickListener}，点表情收到 {@link Emoji}，点最后一格删除键收到 onEmojiDelete()。
 */
public class EmojiTabDFragment extends Fragment {

    /** 本页表情的文字 */
    static final String[] CONTENTS = {"[足球]", "[篮球]", "[网球]", "[乒乓球]", "[羽毛球]", "[高尔夫]", "[台球]", "[奖杯]"};
    /** 本页表情的图片，与 CONTENTS 一一对应 */
    static final int[] IMAGES = {R.mipmap.emoji_d01, R.mipmap.emoji_d02, R.mipmap.emoji_d03,
            R.mipmap.emoji_d04, R.mipmap.emoji_d05, R.mipmap.emoji_d06, R.mipmap.emoji_d07,
            R.mipmap.emoji_d08};

    private OnEmojiClickListener listener;

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEmojiClickListener) {
            listener = (OnEmojiClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return EmojiTabAFragment.createGrid(inflater, container,
                EmojiTabAFragment.buildEmojis(CONTENTS, IMAGES), new EmojiTabAFragment.OnGridClick() {
                    @Override
                    public void onEmoji(Emoji emoji) {
                        if (listener != null) {
                            listener.onEmojiClick(emoji);
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (listener != null) {
                            listener.onEmojiDelete();
                        }
                    }
                });
    }
}
