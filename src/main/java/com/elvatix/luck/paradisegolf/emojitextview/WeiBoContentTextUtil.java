package com.elvatix.luck.paradisegolf.emojitextview;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.fragment.EmojiTabAFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text of a post or comment into styled text:
 * <ul>
 * <li>{@code @name=uid=:} (a mention as the app writes it, see FansMemberActivity) shows as
 * {@code @name:} in the link colour; a tap opens that user's page;</li>
 * <li>{@code #topic#} shows in the link colour;</li>
 * <li>{@code http://...} / {@code https://...} show in the link colour; a tap opens the page;</li>
 * <li>{@code [name]}, an emoji of the emoji panel, shows as its picture (the pictures are those
 * of the EmojiTab fragments, looked up with {@link EmojiTabAFragment#getEmojiResource(String)});
 * an unknown name stays text.</li>
 * </ul>
 * Taps on the clickable parts are delivered by
 * {@link com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener}.
 * <p>
 * {@link #getWeiBoContentTemp} is for text being edited: the characters stay exactly as they are
 * (the text is sent as typed, mentions with their user ids) and only colours and emoji pictures
 * are laid over them.
 */
public class WeiBoContentTextUtil {

    /** Colour of mentions, topics and links. */
    public static final int LINK_COLOR = 0xFF507DAF;

    /**
     * The token pattern the input screens use as well: group 1 a tab-led word, 2 a mention,
     * 3 a topic, 4 / 5 a link, 6 an emoji (7 its name).
     */
    private static final Pattern TOKENS = Pattern.compile(
            "(\t[\\w\\p{InCJKUnifiedIdeographs}-]{1,26})"
                    + "|(@[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^:]]+:)"
                    + "|(#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)"
                    + "|(http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])"
                    + "|(https://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|])"
                    + "|(\\[(\\S+?)\\])");

    /** A mention with its user id: "@" name "=" uid "=" ":" */
    private static final Pattern MENTION_WITH_ID = Pattern.compile("@([^=]*)=([^=]*)=:");

    /** The user page; named by class name so that this text helper does not pull the screen in. */
    private static final String USER_INFO_ACTIVITY = "com.elvatix.luck.paradisegolf.activity.UserInfoActivity";

    /** Emoji pictures are this much taller than the text. */
    private static final float EMOJI_SCALE = 1.3f;

    private WeiBoContentTextUtil() {
    }

    /**
     * Styled text for showing source in tv (mentions without their ids, clickable mentions and
     * links, emoji pictures). For an EditText showing exactly source, the styling is laid over
     * its own text instead (the characters stay), and that text is returned.
     */
    public static CharSequence getWeiBoContent(String source, Context context, TextView tv) {
        if (source == null) {
            source = "";
        }
        if (tv instanceof EditText) {
            Editable editable = ((EditText) tv).getText();
            if (editable != null && source.equals(editable.toString())) {
                decorate(editable, context, tv);
                return editable;
            }
            return getWeiBoContentTemp(source, context, (EditText) tv);
        }
        SpannableStringBuilder out = new SpannableStringBuilder();
        int emojiSize = emojiSize(tv);
        Matcher m = TOKENS.matcher(source);
        int last = 0;
        while (m.find()) {
            out.append(source, last, m.start());
            last = m.end();
            String token = m.group();
            int start = out.length();
            if (m.group(2) != null) {
                Matcher mention = MENTION_WITH_ID.matcher(token);
                if (mention.matches()) {
                    out.append('@').append(mention.group(1)).append(':');
                    setSpan(out, new UserSpan(mention.group(2)), start, out.length());
                } else {
                    out.append(token);
                    setSpan(out, new TagColorSpan(LINK_COLOR), start, out.length());
                }
            } else if (m.group(3) != null) {
                out.append(token);
                setSpan(out, new TagColorSpan(LINK_COLOR), start, out.length());
            } else if (m.group(4) != null || m.group(5) != null) {
                out.append(token);
                setSpan(out, new UrlSpan(token), start, out.length());
            } else if (m.group(6) != null) {
                out.append(token);
                Drawable d = emojiDrawable(context, token, emojiSize);
                if (d != null) {
                    setSpan(out, new EmojiSpan(d), start, out.length());
                }
            } else {
                out.append(token);
            }
        }
        out.append(source, last, source.length());
        return new SpannableString(out);
    }

    /**
     * Styled text for an input field: the same characters as source, with mentions, topics and
     * links coloured and emoji names shown as their pictures.
     */
    public static CharSequence getWeiBoContentTemp(String source, Context context, EditText et) {
        SpannableString out = new SpannableString(source == null ? "" : source);
        decorate(out, context, et);
        return out;
    }

    /** Lays colours and emoji pictures over text (after removing those laid before). */
    private static void decorate(Spannable text, Context context, TextView tv) {
        for (TagColorSpan old : text.getSpans(0, text.length(), TagColorSpan.class)) {
            text.removeSpan(old);
        }
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        int emojiSize = emojiSize(tv);
        Matcher m = TOKENS.matcher(text);
        while (m.find()) {
            if (m.group(2) != null || m.group(3) != null || m.group(4) != null || m.group(5) != null) {
                setSpan(text, new TagColorSpan(LINK_COLOR), m.start(), m.end());
            } else if (m.group(6) != null) {
                Drawable d = emojiDrawable(context, m.group(6), emojiSize);
                if (d != null) {
                    setSpan(text, new EmojiSpan(d), m.start(), m.end());
                }
            }
        }
    }

    private static void setSpan(Spannable text, Object span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int emojiSize(TextView tv) {
        float textSize = tv != null ? tv.getTextSize() : 0f;
        if (textSize <= 0) {
            textSize = 16f * (tv != null ? tv.getResources().getDisplayMetrics().scaledDensity : 1f);
        }
        return Math.round(textSize * EMOJI_SCALE);
    }

    /** The picture of the emoji "[name]", sized for the text, or null for an unknown name. */
    private static Drawable emojiDrawable(Context context, String content, int size) {
        int res = EmojiTabAFragment.getEmojiResource(content);
        if (res == 0 || context == null) {
            return null;
        }
        Drawable d;
        try {
            d = context.getResources().getDrawable(res);
        } catch (RuntimeException e) {
            return null;
        }
        if (d == null) {
            return null;
        }
        d = d.mutate();
        d.setBounds(0, 0, size, size);
        return d;
    }

    private static void open(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on this device can open it
        }
    }

    /** Colour laid by this class (so it can find and replace its own spans). */
    private static class TagColorSpan extends ForegroundColorSpan {
        TagColorSpan(int color) {
            super(color);
        }
    }

    /** An emoji picture laid by this class. */
    private static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable d) {
            super(d, ImageSpan.ALIGN_BOTTOM);
        }
    }

    /** Link-coloured text without underline. */
    private abstract static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }

    /** A mention: opens the user's page ("userId" extra, as the other screens start it). */
    private static class UserSpan extends LinkSpan {
        private final String userId;

        UserSpan(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), USER_INFO_ACTIVITY));
            intent.putExtra("userId", userId);
            open(context, intent);
        }
    }

    /** A link: opens the page in a browser. */
    private static class UrlSpan extends LinkSpan {
        private final String url;

        UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            open(widget.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
