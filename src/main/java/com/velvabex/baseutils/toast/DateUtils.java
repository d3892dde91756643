/*
 * Static helpers that format the current time or a given timestamp as text, convert between
 * seconds-based Unix timestamps and date strings, and turn durations in seconds or milliseconds
 * into clock-style strings. Each method that formats or parses dates creates its own
 * SimpleDateFormat, so no formatter instance is shared between calls. The three pattern fields are
 * the only shared state, and todayDate, nowDateTime and nowCompactMillis pass them to
 * formatCurrentTime. The clock formatters pad their numbers either with twoDigit or with string
 * prefixes.
 */
package com.velvabex.baseutils.toast;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间相关的公共工具函数。
 * <p>
 * 这个类集中管理所有与日期、时间相关的格式化和转换操作。
 */
public class DateUtils {

    /**
     * These fields are static and not final, so reassigning one changes the output of every later
     * call to the matching shortcut method.
     */
    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String datePattern = "yyyy/MM/dd";
    private static String compactMillisPattern = "yyyyMMddHHmmssSSS";

    // 通用时间／日期格式化

    /**
     * 根据给定的格式模式格式化当前时间戳
     *
     * @param pattern 日期格式模式（如 "yyyy-MM-dd"）
     * @return 格式化后的时间字符串
     */
    public static String formatCurrentTime(String pattern) {
        // Using Locale.getDefault() means any month or weekday names in the pattern follow the
        // device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(currentTimeMillisSafe());
    }

    /**
     * 按指定格式格式化当前日期时间。
     *
     * @param pattern 日期格式模式
     * @return 格式化后的时间字符串
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 返回当前日期的默认格式（datePattern）。
     */
    public static String todayDate() {
        return formatCurrentTime(datePattern);
    }

    /**
     * 返回现在时间默认格式（dateTimePattern）。
     */
    public static String nowDateTime() {
        return formatCurrentTime(dateTimePattern);
    }

    /**
     * 返回毫秒级的时间戳字符串（compactMillisPattern），格式为 yyyyMMddHHmmssSSS。
     */
    public static String nowCompactMillis() {
        return formatCurrentTime(compactMillisPattern);
    }

    /**
     * 以默认时区将当前系统时间格式化为 yyyy-MM-dd HH:mm:ss。
     */
    public static String currentDateTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 将指定日期字符串按照指定格式解析为 Unix 时间戳（秒）。
     *
     * @param date    日期字符串
     * @param pattern 对应 new SimpleDateFormat(pattern)
     * @return 秒级时间戳字符串，失败时返回 null。
     */
    public static String parseToUnixSeconds(String date, String pattern) {
        // No locale or time zone is given, so parsing uses the defaults; getTime() returns
        // milliseconds, and integer division by 1000 drops the sub-second part.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return String.valueOf(sdf.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            // A ParseException is only printed, and the method then returns null, so callers must
            // handle a null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将 Unix 秒级时间戳格式化为指定格式。
     *
     * @param timestamp 秒级 Unix 时间戳字符串。
     * @param format    期望输出格式，例如 "yyyy-MM-dd"。
     * @return 格式化日期字符串。
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatUnixSeconds(String timestamp, String format) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        // A null or empty format falls back to the full date-time pattern.
        format = TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss" : format;
        // Long.valueOf throws NumberFormatException for non-numeric text, and seconds are
        // multiplied by 1000 to get milliseconds, so "90" becomes 90000 ms.
        return new SimpleDateFormat(format).format(new Date(Long.valueOf(timestamp) * 1000));
    }

    // 时区转换／上海时间

    /**
     * 格式化当前上海时间（Asia/Shanghai）并带上午/下午前缀。
     *
     * @param pattern 日期格式模式
     * @return 以"上午"或"下午"开头的时间字符串。
     */
    public static String formatShanghaiWithPeriod(String pattern) {
        TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");

        long unixTime = currentTimeMillis();
        Date date = new Date(unixTime);

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(shanghaiZone);
        // The calendar takes its own reading of the current time, separate from unixTime, and
        // AM_PM is read only after its zone is set to Shanghai.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(shanghaiZone);
        String prefix = calendar.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
        return prefix + sdf.format(date);
    }

    /**
     * 格式化当前上海时间（Asia/Shanghai）
     *
     * @param pattern 日期格式模式
     * @return 格式化后的时间字符串
     */
    public static String formatShanghaiTime(String pattern) {
        // 创建Shanghai时区
        TimeZone shanghaiTimeZone = TimeZone.getTimeZone("Asia/Shanghai");

        // 当前时间戳（毫秒）
        long unixTime = currentTimeMillis();
        Date date = new Date(unixTime);

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(shanghaiTimeZone);

        return sdf.format(date);
    }

    // 精确时间／格式化秒

    /**
     * 获取当前时间的秒级时间戳
     *
     * @return 秒级时间戳
     */
    public static int currentTimeSeconds() {
        // The value in seconds is cast to int, so it keeps only the low 32 bits of the long.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 获取毫秒级精度的Unix时间戳
     *
     * @return 当前的Unix时间戳（毫秒）
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 安全地获取当前毫秒时间戳（带异常处理）
     *
     * @return 当前时间戳（毫秒）
     */
    public static long currentTimeMillisSafe() {
        try {
            return System.currentTimeMillis();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 带异常日志的时间戳获取
     *
     * @return 当前时间戳（毫秒）
     */
    public static long currentTimeMillisLogged() {
        try {
            return System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据给定日期（年、月、日）返回固定格式的日期字符串。
     */
    public static String formatDate(int year, int month, int day) {
        // GregorianCalendar months are zero-based, so month 0 is printed as "01" in the yyyy-MM-dd
        // output.
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    /**
     * 根据总秒数返回格式化的时钟字符串。
     *
     * @param totalSeconds 输入的总秒数
     * @return 格式化后的时钟字符串
     */
    public static String formatClock(int totalSeconds) {
        // Zero and negative inputs both produce "00:00".
        if (totalSeconds <= 0) {
            return "00:00";
        }

        int totalMinutes = totalSeconds / 60;

        // Durations under an hour omit the hour part; for example, 125 seconds gives totalMinutes
        // 2 and seconds 5, so the result is "02:05".
        if (totalMinutes < 60) {
            // 省略小时
            int seconds = totalSeconds % 60;
            return twoDigit(totalMinutes) + ":" + twoDigit(seconds);
        } else {
            int hours = totalMinutes / 60;

            // The output is capped at 99 hours; 360000 seconds gives 100 hours, so the method
            // returns "99:59:59".
            if (hours > 99) {
                return "99:59:59";
            }

            int minutes = totalMinutes % 60;
            // For 3725 seconds, totalMinutes is 62, hours is 1 and minutes is 2, so seconds is
            // 3725 - 3600 - 120 = 5 and the result is "01:02:05".
            int seconds = totalSeconds - hours * 3600 - minutes * 60;

            return twoDigit(hours) + ":" + twoDigit(minutes) + ":" + twoDigit(seconds);
        }
    }

    /**
     * 格式化毫秒级duration为分钟：秒（mm:ss）的字符串形式。
     * 输入的是毫秒，最终返回可读性好的时长格式。
     *
     * @param duration 毫秒数
     * @return 格式化后的分钟和秒数
     */
    public static String formatDuration(int duration) {
        // Integer division drops the milliseconds, and minutes are never folded into hours; 65500
        // ms becomes 65 s and gives "01:05", while 3600000 ms gives "60:00".
        duration = (duration / 1000);
        int minute = duration / 60;
        int second = duration % 60;

        String time = "";
        if (minute >= 10) {
            time += "" + minute + ":";
        } else {
            time += "" + 0 + minute + ":";
        }

        if (second >= 10) {
            time += second;
        } else {
            time += 0 + "" + second;
        }

        return time;
    }

    /**
     * 将给定的毫秒时间转换为“分钟：秒”格式。
     */
    public static String formatMillisMinutes(long millSeconds) {
        // min holds the total whole minutes, and sec holds the leftover milliseconds within the
        // current minute.
        String min = (millSeconds / 1000 / 60) + "";
        String sec = (millSeconds % (1000 * 60)) + "";

        if (min.length() < 2) {
            min = "0" + (millSeconds / 1000 / 60) + "";
        } else {
            min = (millSeconds / 1000 / 60) + "";
        }
        // The leftover milliseconds are left-padded to five digits, so the first two characters
        // are whole seconds; for 65500, the remainder 5500 becomes "05500", then "05", giving
        // "01:05".
        if (sec.length() == 4) {
            sec = "0" + (millSeconds % (1000 * 60)) + "";
        } else if (sec.length() == 3) {
            sec = "00" + (millSeconds % (1000 * 60)) + "";
        } else if (sec.length() == 2) {
            sec = "000" + (millSeconds % (1000 * 60)) + "";
        } else if (sec.length() == 1) {
            sec = "0000" + (millSeconds % (1000 * 60)) + "";
        }
        return min + ":" + sec.trim().substring(0, 2);
    }

    /**
     * 将给定的秒数转换为中文格式的时间描述。
     */
    public static String formatChineseSeconds(int totalSeconds) {
        // For example, 45 gives "45秒" and 125 gives "2分5秒"; minutes are never grouped into hours.
        if (totalSeconds < 60) {
            return totalSeconds + "秒";
        } else {
            int mins = totalSeconds / 60;
            int secs = totalSeconds % 60;
            return mins + "分" + secs + "秒";
        }
    }

    /**
     * 将一个 1-2 位的数字转换为两位的字符串（自动补0）。
     */
    public static String twoDigit(int num) {
        // Only the values 0 through 9 get a leading zero; 7 becomes "07", while 123 and negative
        // numbers are returned unchanged.
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }
}
