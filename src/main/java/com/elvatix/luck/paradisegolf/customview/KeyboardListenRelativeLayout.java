package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout (used as a screen's root) that tells when the soft keyboard shows or hides,
 * judged from its own height: with adjustResize the root shrinks while the keyboard is up.
 * States: {@link #KEYBOARD_STATE_INIT} -1, {@link #KEYBOARD_STATE_HIDE} -2,
 * {@link #KEYBOARD_STATE_SHOW} -3.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener listener;
    private int maxHeight;
    private int state = KEYBOARD_STATE_INIT;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && oldw != 0) {
            // 旋转屏幕等宽度变化：重新记录高度
            maxHeight = h;
            return;
        }
        if (h > maxHeight) {
            maxHeight = h;
        }
        // 高度比最大高度小出 100dp 以上，认为键盘弹出
        int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        int newState = state;
        if (maxHeight - h > threshold) {
            newState = KEYBOARD_STATE_SHOW;
        } else if (state == KEYBOARD_STATE_SHOW) {
            newState = KEYBOARD_STATE_HIDE;
        }
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onKeyboardStateChanged(state);
            }
        }
    }
}
