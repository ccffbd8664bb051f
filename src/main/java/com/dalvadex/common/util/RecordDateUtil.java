/*
 * Helpers for the integer clock form HHmmss, and HHmmssSSS with milliseconds. The compare and max
 * methods split the day at 200000: times after it rank before times at or below it. The file also
 * converts between "HH:mm:ss" text and the integer form, formats yyyyMMdd integers as
 * "yyyy-MM-dd", and checks whether the current time falls inside the settlement window set in
 * SystemConfig.GLOBAL.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.constants.SystemConfig;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 时间处理类
 *
 */
public class RecordDateUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecordDateUtil.class);

    private static String HOLIDAY = null;

    /**
     * The leading zeros make an octal literal, but its value is still 0, as with MIN_TIME_MILLIS.
     */
    public static final int MIN_TIME = 000000;
    public static final int MAX_TIME = 235959;

    public static final int MIN_TIME_MILLIS = 000000000;
    public static final int MAX_TIME_MILLIS = 235959999;

    /**
     * Times strictly above this value rank as earlier; 200000 itself falls in the later group.
     */
    public static final int SEPARATE_TIME = 200000;
    public static final int SEPARATE_TIME_MILLIS = 200000000;

    public static DateTimeFormatter formatter_date_1 = DateTimeFormat.forPattern("yyyyMMdd");
    public static DateTimeFormatter formatter_time_1 = DateTimeFormat.forPattern("HH:mm:ss");


    /**
     * Reads the current local time as an HHmm integer (15:30 becomes 1530) and tests it against
     * the configured start and end, both ends inclusive, so those settings must use the same HHmm
     * form.
     */
    public static boolean isClearanceTime() {
        int hower = Integer.parseInt(new LocalDateTime().toString("HHmm"));
        return hower >= SystemConfig.GLOBAL.getSettlementStartTime()
                && hower <= SystemConfig.GLOBAL.getSettlementEndTime();
    }

    /**
     * 时间格式:200001 （200001-235959：时间在前）
     * 时间格式:010000 （000000-200000：时间在后）
     *
     * @return 按上述顺序比较 time1 与 time2 的结果
     */

    public static int timeCompare(int time1, int time2) {
        // Two times on the same side of SEPARATE_TIME compare numerically. Otherwise the one above
        // it is earlier, e.g. timeCompare(210000, 90000) returns -1.
        if (time1 > SEPARATE_TIME && time2 > SEPARATE_TIME
                || (time1 <= SEPARATE_TIME && time2 <= SEPARATE_TIME)) {
            return Integer.compare(time1, time2);
        } else if (time1 > SEPARATE_TIME) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * 带毫秒的时间比较:
     * 200000001-235959999:夜盘，时间在前
     * 000000000-200000000:时间在后
     */

    public static int timeWithMillisCompare(int time1, int time2) {
        // Same ordering as timeCompare on HHmmssSSS values, split at 200000000.
        if (time1 > SEPARATE_TIME_MILLIS && time2 > SEPARATE_TIME_MILLIS
                || (time1 <= SEPARATE_TIME_MILLIS && time2 <= SEPARATE_TIME_MILLIS)) {
            if (time1 < time2) {
                return -1;
            } else if (time1 > time2) {
                return 1;
            } else {
                return 0;
            }
        } else if (time1 > SEPARATE_TIME_MILLIS && time2 <= SEPARATE_TIME_MILLIS) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * 取较大时间,特殊时间在前处理（200001-235959：时间在前  000000-200000：时间在后)，规则如下：
     * 确定两个时间数值为两个阶段（200001-235959、000000-200000），
     * 同一阶段比较两者大小取较大者，不同阶段取000000-200000阶段里的时间
     */
    public static int timeMax(int time1, int time2) {
        // If both times are on the same side, the larger wins. If they are on different sides, the
        // one at or below SEPARATE_TIME wins, e.g. timeMax(230000, 10000) returns 10000.
        if (time1 > SEPARATE_TIME && time2 > SEPARATE_TIME ||
                (time1 <= SEPARATE_TIME && time2 <= SEPARATE_TIME)) {
            if (time1 < time2) {
                return time2;
            } else {
                return time1;
            }
        } else if (time1 > SEPARATE_TIME && time2 <= SEPARATE_TIME) {
            return time2;
        } else {
            return time1;
        }
    }

    /**
     * get Integer time as 135942
     */
    public static int verseTime(String str) {
        // Null input, and trimmed text not exactly eight characters long, both yield 0.
        // Eight-character text that is not a valid HH:mm:ss time makes the Joda parser throw
        // IllegalArgumentException.
        if (str == null)
            return 000000;

        str = str.trim();
        if (str.length() != 8)
            return 000000;

        LocalTime lt = formatter_time_1.parseLocalTime(str);
        // "13:59:42" becomes 13*10000 + 59*100 + 42 = 135942.
        return lt.getHourOfDay() * 10000 + lt.getMinuteOfHour() * 100 + lt.getSecondOfMinute();
    }

    /**
     * get String time as 12:30:59
     */
    public static String verseTime(int time) {
        // Splits HHmmss by integer division, e.g. 93005 gives hour 9, minute 30, second 5, and
        // pads each part to two digits: "09:30:05".
        int hour = time / 10000;
        int minute = (time / 100) % 100;
        int second = time % 100;
        return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * Year is date / 10000 with no padding; month and day are zero-padded to two digits and joined
     * with hyphens.
     */
    public static String verseDate(int date) {
        int year = date / 10000;
        int month = (date / 100) % 100;
        int day = date % 100;
        return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
    }

}
