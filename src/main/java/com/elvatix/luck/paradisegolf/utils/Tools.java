/*
 * Helpers for loose values taken from JSON maps and text fields. The isNull overloads treat blank
 * text, "null", empty collections and 0 as empty, and the format methods turn an Object into a
 * display string, an int or a boolean, falling back to a default instead of throwing. Every time
 * helper goes through parseTime, which accepts second or millisecond timestamps or several date
 * formats and returns -1 when nothing matches; the display methods then return the input
 * unchanged. Other helpers check phone and email text, clean HTML and marker text, copy to the
 * clipboard, open the dialer, read version data and convert dp to pixels.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用工具：空值判断、类型转换、时间格式、版本号、尺寸换算等。
 */
public class Tools {

    /**
     * Eleven digits: 1, then 3 to 9, then nine more; 13812345678 matches and 12812345678 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Digits only; parseTime uses it to tell timestamps apart from date text.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    /** 可识别的日期时间文本格式，按顺序尝试 */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日",
            "yyyy.MM.dd HH:mm", "yyyy.MM.dd"
    };

    // ---------------------------------------------------------------- 空值判断

    /** 字符串为 null、空白或 "null" 时为空 */
    public static boolean isNull(String str) {
        // The text is trimmed first, so " NULL " is empty too, and so is the literal word null
        // typed as a real value.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /** 输入框 / 文本框的内容为空 */
    public static boolean isNull(TextView view) {
        return view == null || view.getText() == null || isNull(view.getText().toString());
    }

    /** 数值为 0 时为空 */
    public static boolean isNull(int value) {
        // Zero counts as empty, so a numeric id of 0 reads as missing.
        return value == 0;
    }

    /** 任意对象：null、空集合、空 map 或文本为空 */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof TextView) {
            return isNull((TextView) obj);
        }
        // Boxed numbers are checked as text, so an Integer 0 gives "0" and is not empty, although
        // the int overload treats 0 as empty; which overload runs depends on the static type at
        // the call.
        return isNull(formatString(obj));
    }

    /** 两个字符串内容相同（两者都为 null 也算相同） */
    public static boolean judgeStringEquals(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    // ---------------------------------------------------------------- 类型转换

    /**
     * 转成显示用的字符串：null 为 ""，整数值的小数（如 3.0）去掉小数部分，其余用 toString。
     */
    public static String formatString(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Double || obj instanceof Float) {
            double d = ((Number) obj).doubleValue();
            // Whole values below 1e15 lose their fraction: 3.0 gives "3", while 3.5 stays "3.5"
            // and 1e16 stays "1.0E16" through toString.
            if (!Double.isInfinite(d) && !Double.isNaN(d) && d == Math.rint(d)
                    && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return obj.toString();
    }

    /** 转成 int：数字取整数部分，数字文本解析，其余为 0 */
    public static int formatNumInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof Number) {
            // Fractions are cut toward zero, so 3.9 gives 3 and -3.9 gives -3.
            return ((Number) obj).intValue();
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj) ? 1 : 0;
        }
        String s = obj.toString().trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // Fallback for text such as "12.7" or "1e3", which Integer.parseInt rejects: it is
                // parsed as a double and cut to 12 or 1000.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** 转成 boolean：Boolean 本身；数字非 0；文本 "true" 或非 0 的数字为 true */
    public static boolean formatBoolean(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue() != 0;
        }
        String s = obj.toString().trim();
        // Case is ignored, so "TRUE" is true, and any non-zero number text such as "1" or "0.5" is
        // true; "false", "0", "yes" and empty text are false.
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- 校验

    /** 大陆手机号：1 开头的 11 位数字，第二位 3~9 */
    public static boolean isMobileNO(String mobiles) {
        // The input is trimmed before matching, so surrounding spaces are accepted.
        return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    // ---------------------------------------------------------------- 时间

    /**
     * 把时间解析成毫秒：10 位数字为秒，13 位数字为毫秒，其余按常见日期格式解析；无法解析为 -1。
     */
    public static long parseTime(String time) {
        if (isNull(time)) {
            return -1;
        }
        String s = time.trim();
        // Length decides the unit: up to 10 digits are seconds, so 1500000000 gives 1500000000000
        // ms, while anything longer, including 11 or 12 digits, is taken as milliseconds.
        if (DIGITS.matcher(s).matches()) {
            try {
                long v = Long.parseLong(s);
                return s.length() <= 10 ? v * 1000L : v;
            } catch (NumberFormatException e) {
                // Digit strings too long for a long, such as 20 digits, give -1.
                return -1;
            }
        }
        for (String p : DATE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            f.setLenient(false);
            try {
                // parse only needs a matching prefix, so the order of patterns matters:
                // "2020-01-02 10:30" fails the seconds pattern and matches the minutes one, while
                // the date-only pattern, tried later, would have dropped the time.
                Date d = f.parse(s);
                return d.getTime();
            } catch (ParseException e) {
                // 换下一个格式
            }
        }
        return -1;
    }

    private static String formatDate(long millis, String pattern) {
        // Formats in the device's default time zone, the same zone parseTime used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时间精确到分钟："yyyy-MM-dd HH:mm"。输入可为秒/毫秒时间戳或日期文本；无法识别时原样返回。
     */
    public static String SubTime3(String time) {
        if (isNull(time)) {
            return "";
        }
        long t = parseTime(time);
        if (t < 0) {
            // Text that cannot be recognized is shown exactly as it came in.
            return time;
        }
        return formatDate(t, "yyyy-MM-dd HH:mm");
    }

    /**
     * 只取日期："yyyy-MM-dd"。输入同 {@link #SubTime3(String)}。
     */
    public static String SubTime(String time) {
        if (isNull(time)) {
            return "";
        }
        long t = parseTime(time);
        if (t < 0) {
            return time;
        }
        return formatDate(t, "yyyy-MM-dd");
    }

    /**
     * 相对时间：刚刚、N分钟前、N小时前、N天前、N个月前、N年前。无法识别时原样返回。
     */
    public static String format2(String time) {
        if (isNull(time)) {
            return "";
        }
        long t = parseTime(time);
        if (t < 0) {
            return time;
        }
        long diff = System.currentTimeMillis() - t;
        // A time in the future shows as an absolute date instead of a negative count.
        if (diff < 0) {
            return formatDate(t, "yyyy-MM-dd HH:mm");
        }
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        // Months are counted as 30 days and years as 365: 90 minutes gives "1小时前", 45 days gives
        // "1个月前" and 400 days gives "1年前".
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        } else if (diff < 365 * day) {
            return diff / (30 * day) + "个月前";
        }
        return diff / (365 * day) + "年前";
    }

    /**
     * 按日历日显示：今天 HH:mm、昨天 HH:mm、今年内 MM-dd HH:mm、更早 yyyy-MM-dd HH:mm。无法识别时原样返回。
     */
    public static String format(String time) {
        if (isNull(time)) {
            return "";
        }
        long t = parseTime(time);
        if (t < 0) {
            return time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(t);
        // Cloned so that now keeps the current time for the year comparison below.
        Calendar startOfToday = (Calendar) now.clone();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        long today = startOfToday.getTimeInMillis();
        // Both windows are 24 hours counted from local midnight: at 09:00, a time of 23:10 the day
        // before falls in the second window and shows "昨天 23:10".
        if (t >= today && t < today + 24 * 3600 * 1000L) {
            return "今天 " + formatDate(t, "HH:mm");
        } else if (t >= today - 24 * 3600 * 1000L && t < today) {
            return "昨天 " + formatDate(t, "HH:mm");
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return formatDate(t, "MM-dd HH:mm");
        }
        return formatDate(t, "yyyy-MM-dd HH:mm");
    }

    /**
     * 日期文本转成秒级时间戳文本（10 位）；无法解析时返回 ""。
     */
    public static String getStringToGetLongTime(String time) {
        // Null or blank input also gives -1 here and so returns "".
        long t = parseTime(time);
        if (t < 0) {
            return "";
        }
        // Integer division drops the milliseconds: 1500000000123 gives "1500000000".
        return String.valueOf(t / 1000L);
    }

    // ---------------------------------------------------------------- 文本

    /** 去掉内容里 "=用户id=" 形式的标记，留下显示的文字 */
    public static String isReplAll(String str) {
        if (str == null) {
            return "";
        }
        // Removes each pair of equals signs with the text between them: "hi =42=there" gives "hi
        // there", and a single unmatched "=" is kept.
        return str.replaceAll("=[^=]*=", "");
    }

    /** HTML 转纯文本 */
    @SuppressWarnings("deprecation")
    public static String getTextFromHtml(String html) {
        if (isNull(html)) {
            return "";
        }
        String text = Html.fromHtml(html).toString();
        // 图片占位符（U+FFFC）和多余空白去掉
        text = text.replace("\uFFFC", "").replaceAll("[\\s\u00A0]+", " ");
        // Tabs, newlines and non-breaking spaces were folded into single spaces above, so only the
        // ends still need trimming.
        return text.trim();
    }

    /** 复制到剪贴板并提示 */
    public static void copy(String content, Context context) {
        // context must not be null; when there is no clipboard service, both the copy and the
        // toast are skipped.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("content", content));
            T.showToast(context, "已复制到剪贴板");
        }
    }

    /** 打开拨号界面并填好号码 */
    public static void callPhone(String phone, Context context) {
        if (isNull(phone)) {
            return;
        }
        // ACTION_DIAL only fills in the number; the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- 版本

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 版本名（manifest 的 versionName），取不到时为 "" */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package or a missing versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 版本号（manifest 的 versionCode），取不到时为 0 */
    @SuppressWarnings("deprecation")
    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    // ---------------------------------------------------------------- 尺寸

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives 15,
        // and 3 dp at density 1.75 is 5.25, which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(int dp, Context context) {
        // Same conversion as dip2px with the arguments in the other order.
        return dip2px(context, dp);
    }
}
