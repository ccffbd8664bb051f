package com.dalvadex.common.pricing;

import com.dalvadex.common.util.Utils;

public class DateUtil {

    /**
     * Year fraction between two yyyyMMdd dates on a day-count basis, for example 365 calendar days.
     */
    public static double calDay(int basis, int fromYmd, int toYmd) {
        // The cast avoids integer division: 73 days on basis 365 gives 0.2, not 0.
        return Utils.daysDiff(fromYmd, toYmd) / (double) basis;
    }
}
