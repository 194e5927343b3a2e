package com.elvatix.luck.paradisegolf.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.ScoreWheelAdapter;
import com.elvatix.luck.paradisegolf.widget.OnWheelChangedListener;
import com.elvatix.luck.paradisegolf.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A date picker that slides up from the bottom of the screen: year, month and day wheels, with
 * Cancel and OK. OK hands the date to the {@link OnClickOkListener} as "yyyy-MM-dd".
 * <p>
 * The wheels start on today and keep the last choice between two shows. Years go back
 * {@link #YEARS_BACK} years and end with the current one.
 */
public class PopBirthHelper implements View.OnClickListener {

    public interface OnClickOkListener {
        void onClickOk(String str);
    }

    private static final int YEARS_BACK = 100;

    private final Context context;
    private final PopupWindow popupWindow;
    private final WheelView wheelYear, wheelMonth, wheelDay;
    private final List<String> years = new ArrayList<String>();
    private final List<String> months = new ArrayList<String>();
    private final List<String> days = new ArrayList<String>();
    private final int firstYear;

    private OnClickOkListener onClickOkListener;

    public PopBirthHelper(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_pop_birth, null);
        wheelYear = (WheelView) view.findViewById(R.id.wheel_birth_year);
        wheelMonth = (WheelView) view.findViewById(R.id.wheel_birth_month);
        wheelDay = (WheelView) view.findViewById(R.id.wheel_birth_day);
        view.findViewById(R.id.wheel_birth_cancel).setOnClickListener(this);
        view.findViewById(R.id.wheel_birth_ok).setOnClickListener(this);
        // a tap on the dimmed area above the panel closes the picker
        view.findViewById(R.id.wheel_birth_outside).setOnClickListener(this);

        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        firstYear = thisYear - YEARS_BACK;
        for (int y = firstYear; y <= thisYear; y++) {
            years.add(y + "年");
        }
        for (int m = 1; m <= 12; m++) {
            months.add(String.format(Locale.US, "%02d月", m));
        }
        wheelYear.setViewAdapter(new ScoreWheelAdapter(context, years));
        wheelMonth.setViewAdapter(new ScoreWheelAdapter(context, months));
        wheelMonth.setCyclic(true);
        wheelDay.setCyclic(true);
        wheelYear.setCurrentItem(thisYear - firstYear);
        wheelMonth.setCurrentItem(today.get(Calendar.MONTH));
        updateDays();
        wheelDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wheelYear.addChangingListener(monthChanged);
        wheelMonth.addChangingListener(monthChanged);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // a background lets Back and outside touches close the popup
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnClickOkListener(OnClickOkListener listener) {
        this.onClickOkListener = listener;
    }

    /** Shows the picker at the bottom of the window that parent is in. */
    public void show(View parent) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** The wheels' date as "yyyy-MM-dd". */
    public String getSelectedDate() {
        return String.format(Locale.US, "%04d-%02d-%02d",
                firstYear + wheelYear.getCurrentItem(),
                wheelMonth.getCurrentItem() + 1,
                wheelDay.getCurrentItem() + 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wheel_birth_ok) {
            String date = getSelectedDate();
            popupWindow.dismiss();
            if (onClickOkListener != null) {
                onClickOkListener.onClickOk(date);
            }
        } else {
            popupWindow.dismiss();
        }
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, firstYear + wheelYear.getCurrentItem());
        c.set(Calendar.MONTH, wheelMonth.getCurrentItem());
        c.set(Calendar.DAY_OF_MONTH, 1);
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (count == days.size()) {
            return;
        }
        days.clear();
        for (int d = 1; d <= count; d++) {
            days.add(String.format(Locale.US, "%02d日", d));
        }
        // a day past the new month's end falls back to its last day
        wheelDay.setViewAdapter(new ScoreWheelAdapter(context, days));
    }
}
