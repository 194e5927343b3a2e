package com.elvatix.luck.paradisegolf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.entity.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板第一页：常用表情。每格一个表情，最后一格是删除键。
 * 宿主 Activity 实现 {@link OnEmojiClickListener}：点表情时收到 {@link Emoji}（把 getContent()
 * 的 "[xx]" 插入输入框），点删除键时收到 onEmojiDelete()。
 * 三页表情（A/B/D）的文字和图片都登记在这里，{@link #getEmojiResource(String)} 按文字查图片。
 */
public class EmojiTabAFragment extends Fragment {

    /** 本页表情的文字 */
    static final String[] CONTENTS = {"[微笑]", "[大笑]", "[害羞]", "[调皮]", "[惊讶]", "[难过]",
            "[大哭]", "[生气]", "[酷]", "[疑问]", "[再见]", "[晕]"};
    /** 本页表情的图片，与 CONTENTS 一一对应 */
    static final int[] IMAGES = {R.mipmap.emoji_a01, R.mipmap.emoji_a02, R.mipmap.emoji_a03,
            R.mipmap.emoji_a04, R.mipmap.emoji_a05, R.mipmap.emoji_a06, R.mipmap.emoji_a07,
            R.mipmap.emoji_a08, R.mipmap.emoji_a09, R.mipmap.emoji_a10, R.mipmap.emoji_a11,
            R.mipmap.emoji_a12};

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
        final List<Emoji> emojis = buildEmojis(CONTENTS, IMAGES);
        return createGrid(inflater, container, emojis, new OnGridClick() {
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

    /**
     * 按表情文字（如 "[微笑]"）查三页中对应的图片资源，没有这个表情时为 0
     */
    public static int getEmojiResource(String content) {
        int res = find(CONTENTS, IMAGES, content);
        if (res == 0) {
            res = find(EmojiTabBFragment.CONTENTS, EmojiTabBFragment.IMAGES, content);
        }
        if (res == 0) {
            res = find(EmojiTabDFragment.CONTENTS, EmojiTabDFragment.IMAGES, content);
        }
        return res;
    }

    private static int find(String[] contents, int[] images, String content) {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i].equals(content)) {
                return images[i];
            }
        }
        return 0;
    }

    static List<Emoji> buildEmojis(String[] contents, int[] images) {
        List<Emoji> emojis = new ArrayList<Emoji>(contents.length);
        for (int i = 0; i < contents.length; i++) {
            emojis.add(new Emoji(images[i], contents[i]));
        }
        return emojis;
    }

    /** 表情格子的点击：表情或删除键 */
    interface OnGridClick {
        void onEmoji(Emoji emoji);

        void onDelete();
    }

    /**
     * 建一页表情格子：前面是表情，最后一格是删除键
     */
    static View createGrid(LayoutInflater inflater, ViewGroup container, final List<Emoji> emojis,
                           final OnGridClick click) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        GridView gv_emoji = (GridView) view.findViewById(R.id.gv_emoji);
        gv_emoji.setAdapter(new EmojiGridAdapter(inflater, emojis));
        gv_emoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position < emojis.size()) {
                    click.onEmoji(emojis.get(position));
                } else {
                    click.onDelete();
                }
            }
        });
        return view;
    }

    /**
     * 表情格子的适配器，比表情数多一格删除键
     */
    static class EmojiGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Emoji> emojis;

        EmojiGridAdapter(LayoutInflater inflater, List<Emoji> emojis) {
            this.inflater = inflater;
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < emojis.size() ? emojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_emoji, parent, false);
            }
            ImageView iv_emoji = (ImageView) convertView.findViewById(R.id.iv_emoji);
            if (position < emojis.size()) {
                Emoji emoji = emojis.get(position);
                iv_emoji.setImageResource(emoji.getImageUri());
                iv_emoji.setContentDescription(emoji.getContent());
            } else {
                iv_emoji.setImageResource(android.R.drawable.ic_input_delete);
                iv_emoji.setContentDescription("删除");
            }
            return convertView;
        }
    }
}
