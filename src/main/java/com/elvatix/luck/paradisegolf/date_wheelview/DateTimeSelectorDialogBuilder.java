package com.elvatix.luck.paradisegolf.date_wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.date_animation.BaseEffects;
import com.elvatix.luck.paradisegolf.date_animation.Fall;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog for picking a date and time (year, month, day, hour, minute wheels). Save hands the
 * choice to the {@link OnSaveListener} as "yyyy-MM-dd HH:mm" and closes the dialog.
 * <p>
 * One builder is kept per screen ({@link #getInstance(Context)}); the wheels keep the last
 * choice between two shows, so an end time starts where the start time was left.
 */
public class DateTimeSelectorDialogBuilder {

    public interface OnSaveListener {
        void onSaveSelectedDate(String selectedDate);
    }

    /** Years offered: from one year back to this many years ahead. */
    private static final int YEARS_AHEAD = 5;

    private static WeakReference<DateTimeSelectorDialogBuilder> sInstance;

    private final Context context;
    private final Dialog dialog;
    private final View panel;
    private final TextView tvTitle;
    private final WheelView wheelYear, wheelMonth, wheelDay, wheelHour, wheelMinute;
    private final int firstYear;
    private final BaseEffects effect = new Fall().setDuration(300);

    private OnSaveListener onSaveListener;
    private int textType = 0;

    /** The builder of this screen (a new one when the screen changed). */
    public static DateTimeSelectorDialogBuilder getInstance(Context context) {
        DateTimeSelectorDialogBuilder builder = sInstance == null ? null : sInstance.get();
        if (builder == null || builder.context != context) {
            builder = new DateTimeSelectorDialogBuilder(context);
            sInstance = new WeakReference<DateTimeSelectorDialogBuilder>(builder);
        }
        return builder;
    }

    private DateTimeSelectorDialogBuilder(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wheel_date_time_dialog);
        dialog.setCanceledOnTouchOutside(true);

        panel = dialog.findViewById(R.id.wheel_dt_panel);
        tvTitle = (TextView) dialog.findViewById(R.id.wheel_dt_title);
        wheelYear = (WheelView) dialog.findViewById(R.id.wheel_dt_year);
        wheelMonth = (WheelView) dialog.findViewById(R.id.wheel_dt_month);
        wheelDay = (WheelView) dialog.findViewById(R.id.wheel_dt_day);
        wheelHour = (WheelView) dialog.findViewById(R.id.wheel_dt_hour);
        wheelMinute = (WheelView) dialog.findViewById(R.id.wheel_dt_minute);

        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR) - 1;
        wheelYear.setAdapter(new NumericAdapter(firstYear, firstYear + 1 + YEARS_AHEAD, "%d", "年"));
        wheelMonth.setAdapter(new NumericAdapter(1, 12, "%02d", "月"));
        wheelMonth.setCyclic(true);
        wheelHour.setAdapter(new NumericAdapter(0, 23, "%02d", "时"));
        wheelHour.setCyclic(true);
        wheelMinute.setAdapter(new NumericAdapter(0, 59, "%02d", "分"));
        wheelMinute.setCyclic(true);
        wheelDay.setCyclic(true);

        wheelYear.setCurrentItem(now.get(Calendar.YEAR) - firstYear);
        wheelMonth.setCurrentItem(now.get(Calendar.MONTH));
        updateDays();
        wheelDay.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        wheelHour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        wheelMinute.setCurrentItem(now.get(Calendar.MINUTE));

        // the number of days follows the month (and February the year)
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wheelYear.addChangingListener(monthChanged);
        wheelMonth.addChangingListener(monthChanged);

        dialog.findViewById(R.id.wheel_dt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.wheel_dt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = getSelectedDate();
                dialog.dismiss();
                if (onSaveListener != null) {
                    onSaveListener.onSaveSelectedDate(selected);
                }
            }
        });
        setTextType(textType);
    }

    public DateTimeSelectorDialogBuilder setOnSaveListener(OnSaveListener listener) {
        this.onSaveListener = listener;
        return this;
    }

    /**
     * What the time is for, shown as the title: 0 the playing time of a challenge, 1 the start
     * of registration, 2 the registration deadline.
     */
    public DateTimeSelectorDialogBuilder setTextType(int type) {
        this.textType = type;
        switch (type) {
            case 0:
                tvTitle.setText("选择打球时间");
                break;
            case 1:
                tvTitle.setText("选择报名开始时间");
                break;
            case 2:
                tvTitle.setText("选择报名截止时间");
                break;
            default:
                tvTitle.setText("选择时间");
                break;
        }
        return this;
    }

    public int getTextType() {
        return textType;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // the five wheels need the screen's width
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        effect.start(panel);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** The wheels' choice as "yyyy-MM-dd HH:mm". */
    public String getSelectedDate() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                firstYear + wheelYear.getCurrentItem(),
                wheelMonth.getCurrentItem() + 1,
                wheelDay.getCurrentItem() + 1,
                wheelHour.getCurrentItem(),
                wheelMinute.getCurrentItem());
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, firstYear + wheelYear.getCurrentItem());
        c.set(Calendar.MONTH, wheelMonth.getCurrentItem());
        c.set(Calendar.DAY_OF_MONTH, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        WheelAdapter current = wheelDay.getAdapter();
        if (current == null || current.getItemsCount() != days) {
            // a day past the new month's end falls back to its last day
            wheelDay.setAdapter(new NumericAdapter(1, days, "%02d", "日"));
        }
    }

    /** The numbers min..max as wheel texts (format plus a unit); the id is the bare number. */
    private static class NumericAdapter implements WheelAdapter {

        private final int min;
        private final int max;
        private final String format;
        private final String unit;

        NumericAdapter(int min, int max, String format, String unit) {
            this.min = min;
            this.max = max;
            this.format = format;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            return String.format(Locale.US, format, min + index) + unit;
        }

        @Override
        public int getMaximumLength() {
            return Math.max(String.format(Locale.US, format, min).length(),
                    String.format(Locale.US, format, max).length()) + unit.length();
        }

        @Override
        public String getCurrentId(int index) {
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            return String.valueOf(min + index);
        }
    }
}
