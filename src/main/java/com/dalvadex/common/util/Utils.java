package com.dalvadex.common.util;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.pool.WrappedByteBuffer;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Utils {
    /**
     * Joda formatters are immutable and thread-safe, so one static instance serves all callers.
     */
    private static final DateTimeFormatter YYYYMMDD = DateTimeFormat.forPattern("yyyyMMdd");

    /**
     * The trading day as yyyyMMdd, kept in SystemConfig.GLOBAL so both read one value; today's
     * date until something sets it.
     */
    public static int getTradingDay() {
        return SystemConfig.GLOBAL.getTradingDay();
    }

    public static void setTradingDay(int tradingDay) {
        SystemConfig.GLOBAL.setTradingDay(tradingDay);
    }

    /**
     * Calendar days from one yyyyMMdd date to another, negative when the second comes first.
     */
    public static int daysDiff(int from, int to) {
        // For example, daysDiff(20240603, 20240703) is 30.
        return Days.daysBetween(getLocalDate(from), getLocalDate(to)).getDays();
    }

    /**
     * Decimal places of a tick size, for example 0.2 gives 1, 0.05 gives 2 and 5 gives 0.
     */
    public static int calcPriceScale(double tick) {
        // BigDecimal.valueOf goes through Double.toString, so 0.2 has scale 1 and not its binary
        // expansion. Stripping zeros turns 10 into 1E+1 with scale -1, which max raises to 0.
        return Math.max(0, BigDecimal.valueOf(tick).stripTrailingZeros().scale());
    }

    public static LocalDate getLocalDate(int yyyyMMdd) {
        // A value that is not a valid yyyyMMdd date makes parse throw IllegalArgumentException.
        return LocalDate.parse(String.valueOf(yyyyMMdd), YYYYMMDD);
    }

    /**
     * Whether a TCP connection to host:port can be opened within a second.
     */
    public static boolean available(String host, int port) {
        return SocketUtil.testSocket(host, port, 1000);
    }

    /**
     * This host's IPv4 address as an int, first octet in the high byte; 0 when it cannot be told.
     */
    public static int getHostIP() {
        try {
            return ByteBuffer.wrap(InetAddress.getLocalHost().getAddress()).getInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Copies the bytes between the buffer's position and limit, leaving the buffer as it was.
     */
    public static byte[] getByteMessage(WrappedByteBuffer wrappedByteBuffer) {
        // The duplicate shares the bytes but has its own position, so get advances only the copy.
        ByteBuffer buffer = wrappedByteBuffer.getByteBuffer().duplicate();
        byte[] message = new byte[buffer.remaining()];
        buffer.get(message);
        return message;
    }
}
