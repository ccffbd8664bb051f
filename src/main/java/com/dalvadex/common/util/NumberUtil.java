/*
 * Null-safe numeric helpers: string parsing with 0 as the fallback, digit rounding done by
 * formatting a double and parsing it back, tolerant comparisons, and a reflective pass that zeroes
 * bad double fields. round, floor and ceil share one per-thread NumberFormat, and each call sets
 * digits, grouping and rounding mode before use, so their calls may interleave in any order.
 * Locale.ROOT keeps '.' as the separator that Double.parseDouble reads.
 */
package com.dalvadex.common.util;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class NumberUtil extends NumberUtils {

    private static final ThreadLocal<NumberFormat> ceilNfThreadLocal = new ThreadLocal<>();
    private static final ThreadLocal<NumberFormat> formatThreadLocal = new ThreadLocal<>();

    /**
     * Maps null, NaN and both infinities to 0; round, floor and ceil reach this overload by boxing
     * their primitive argument.
     */
    public static double getDouble(Double val) {
        if (val == null || Double.isNaN(val) || Double.isInfinite(val)) {
            return 0;
        }
        return val;
    }


    /**
     * E.g. 3.14159 with "0.00" formats to "3.14" and parses back to 3.14.
     */
    public static double format(double num, final String pattern) {
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        String numStr = df.format(num);
        return Double.parseDouble(numStr);
    }

    /**
     * BigDecimal.valueOf compares the shortest decimal forms of both values and yields -1, 0 or 1;
     * NaN or an infinity makes it throw NumberFormatException.
     */
    public static int compare(double x, double y) {
        final BigDecimal val1 = BigDecimal.valueOf(x);
        final BigDecimal val2 = BigDecimal.valueOf(y);
        return val1.compareTo(val2);
    }

    /**
     * HALF_DOWN sends an exact tie toward zero: round(2.5, 0) gives 2.0.
     */
    public static double round(double num, int point) {
        NumberFormat nf = ceilNfThreadLocal.get();
        if (nf == null) {
            nf = NumberFormat.getNumberInstance(Locale.ROOT);
            ceilNfThreadLocal.set(nf);
        }
        nf.setMaximumFractionDigits(point);
        nf.setGroupingUsed(false);
        nf.setRoundingMode(RoundingMode.HALF_DOWN);
        // Grouping is off so the text has no separators and parses back.
        return Double.parseDouble(nf.format(getDouble(num)));
    }

    /**
     * DOWN truncates toward zero: floor(-2.789, 2) gives -2.78.
     */
    public static double floor(double num, int point) {
        NumberFormat nf = ceilNfThreadLocal.get();
        if (nf == null) {
            nf = NumberFormat.getNumberInstance(Locale.ROOT);
            ceilNfThreadLocal.set(nf);
        }
        nf.setMaximumFractionDigits(point);
        nf.setGroupingUsed(false);
        nf.setRoundingMode(RoundingMode.DOWN);
        return Double.parseDouble(nf.format(getDouble(num)));
    }

    /**
     * UP moves away from zero: ceil(-2.781, 2) gives -2.79.
     */
    public static double ceil(double num, int point) {
        NumberFormat nf = ceilNfThreadLocal.get();
        if (nf == null) {
            nf = NumberFormat.getNumberInstance(Locale.ROOT);
            ceilNfThreadLocal.set(nf);
        }
        nf.setMaximumFractionDigits(point);
        nf.setGroupingUsed(false);
        nf.setRoundingMode(RoundingMode.UP);
        return Double.parseDouble(nf.format(getDouble(num)));
    }


    /**
     * Below 1e7, Double.toString still gives plain digits, such as "1234.5". At 1e7 and above it
     * would switch to "1.0E7", so those values go through NumberFormat without grouping, which
     * keeps at most 3 fraction digits by default. Negative numbers go by their magnitude.
     */
    public static String format(double num) {
        if (Math.abs(num) < 1e7) {
            // Double.toString keeps a trailing ".0", so 5 gives "5.0" while 1e7 on the path below
            // gives "10000000".
            return num + "";
        }
        NumberFormat nf = formatThreadLocal.get();
        if (nf == null) {
            nf = NumberFormat.getInstance(Locale.ROOT);
            formatThreadLocal.set(nf);
        }
        nf.setGroupingUsed(false);
        return nf.format(num);
    }

    /**
     * Blank, decimal, untrimmed or out-of-range text gives 0: "12.5" and " 7" both yield 0.
     */
    public static long getLong(String str) {
        if (StringUtils.isBlank(str)) {
            return 0;
        }
        long ret;
        try {
            ret = Long.parseLong(str);
        } catch(NumberFormatException e) {
            ret = 0;
        }
        return ret;
    }

    public static int getInt(String str) {
        if (StringUtils.isBlank(str)) {
            return 0;
        }
        int ret;
        try {
            ret = Integer.parseInt(str);
        } catch(NumberFormatException e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Double.parseDouble trims whitespace, so " 7 " gives 7.0; "NaN" or "Infinity" parse and come
     * back as is, not zeroed.
     */
    public static double getDouble(String str) {
        if (StringUtils.isBlank(str)) {
            return 0;
        }
        double ret;
        try {
            ret = Double.parseDouble(str);
        } catch(Exception e) {
            ret = 0;
        }
        return ret;
    }
    /**
     * 计算最大公约数
     */
    public static int commonDivisor(int m, int n) {
        // commonDivisor(12, 18) goes to (18, 12), then (12, 6), and returns 6; an n of 0 throws
        // ArithmeticException from the remainder.
        if (m % n ==0) {
            return n;
        } else {
            return commonDivisor(n, m % n);
        }
    }

    /**
     * Walks the declared fields, statics included, of the object's class and each superclass below
     * Object; primitive double fields that are NaN or infinite, and Double fields that are null,
     * NaN or infinite, are set to 0. A field that cannot be written is printed and skipped.
     */
    public static <T> void amendDouble(T obj) {
        List<Field> fields = new ArrayList<>();
        Class currentClass = obj.getClass();
        while(!"class java.lang.Object".equals(currentClass.toString())) {
            fields.addAll(Arrays.asList(currentClass.getDeclaredFields()));
            currentClass = currentClass.getSuperclass();
        }
        for (Field field : fields) {
            final String typeStr = field.getGenericType().toString();
            if ("double".equals(typeStr)) {
                field.setAccessible(true);
                try {
                    final double val = field.getDouble(obj);
                    if (Double.isNaN(val) || Double.isInfinite(val)) {
                        field.set(obj, 0D);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if ("class java.lang.Double".equals(typeStr)) {
                field.setAccessible(true);
                try {
                    final Double val = (Double) field.get(obj);
                    if (val == null || Double.isNaN(val) || Double.isInfinite(val)) {
                        field.set(obj, 0D);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Values under 1E-8 apart count as equal, so isGE(1.0, 1.000000001) is true; a NaN argument
     * makes all three methods return false.
     */
    public static boolean isGE(final  double a, final  double b) {
        return a > b || Math.abs(a - b) < 1E-8;
    }

    public static boolean isLE(final double a, final double b) {
        return a < b || Math.abs(a - b) < 1E-8;
    }

    public static boolean isEq(final double a, final double b) {
        return Math.abs(a - b) < 1E-8;
    }

    public static double floorDouble(double value) {

        return value > 0 ? value + 1E-9 : value - 1E-9;
    }

    /**
     * The 1E-9 nudge from floorDouble turns 2.9999999999 into 3.0000000009, so this gives 3.0 at 2
     * digits where floor alone gives 2.99.
     */
    public static double getDouble(double num, int point) {

        return floor(floorDouble(num), point);
    }
}
