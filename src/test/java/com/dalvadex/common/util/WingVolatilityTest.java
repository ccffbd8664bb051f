/*
 * Checks WingVolatility against a known smile in log-moneyness ln(K / 100). wingVolFit must
 * recover that smile's parameters, and both wingVol overloads must give its volatilities back. The
 * down wing must stay flat past its cutoff, and the curve must have no jump at either cutoff when
 * static wing parameters are set.
 */
package com.dalvadex.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WingVolatilityTest {

    /**
     * Vol 0.2 at the money, slope -0.1, and curvature 0.5 on the low-strike side and 0.3 on the
     * high-strike side. These are the vr, sr, pc and cc the fit is expected to return.
     */
    private static double smile(double x) {
        return 0.2 - 0.1 * x + (x <= 0 ? 0.5 : 0.3) * x * x;
    }

    @Test
    void aFittedSmileGivesBackItsVolatilities() {
        double[] strikes = {80, 90, 95, 100, 105, 110, 120};
        double[] vols = new double[strikes.length];
        for (int i = 0; i < strikes.length; i++) {
            vols[i] = smile(Math.log(strikes[i] / 100));
        }
        // No static parameters are given (null).
        double[] fit = WingVolatility.wingVolFit(strikes, vols, 100, null, new double[]{-0.5, 0.5, 30});
        // vr, sr, pc, cc, and the wings' ends dc = ln(0.8), uc = ln(1.2)
        assertArrayEquals(new double[]{0.2, -0.1, 0.5, 0.3, -0.2231, 0.1823}, fit, 2e-4);

        double[] param = {fit[0], fit[1], fit[2], fit[3], fit[4], fit[5], 30};
        // At strike 97, x = ln(0.97) ≈ -0.0305, which lies inside both fitted cutoffs, so the
        // smile itself must come back.
        assertEquals(smile(Math.log(0.97)), WingVolatility.wingVol(97, 100, param, null), 2e-4);
        // The overload with two leading zero arguments must agree at x = ln(1.03) ≈ 0.0296.
        assertEquals(smile(Math.log(1.03)), WingVolatility.wingVol(0, 0, 103, 100, param, null), 2e-4);
    }

    @Test
    void theDownWingIsFlatFromItsCutoffOn() {
        // DSM 1 puts the cutoff at 2 dc; strike 50 lies exactly there, strike 40 beyond it.
        double dc = Math.log(0.5) / 2;
        double[] param = {0.2, -0.1, 0.5, 0.3, dc, 0.2, 30};
        double[] staticParam = {0, 0, 100, 1, 1, 0.5, 0, 0, 0};
        // With dc ≈ -0.3466 this gives 0.2 + 0.0520 + 0.1201 ≈ 0.3721, the value the wing holds
        // from the cutoff on.
        double wing = 0.2 + 1.5 * -0.1 * dc + 2 * 0.5 * dc * dc;
        // ln(0.4) ≈ -0.916 lies beyond the cutoff 2 dc ≈ -0.693, yet the result equals the cutoff
        // value.
        assertEquals(wing, WingVolatility.wingVol(40, 100, param, staticParam), 1e-12);
        assertEquals(wing, WingVolatility.wingVol(50, 100, param, staticParam), 1e-12);
        assertEquals(wing, WingVolatility.wingVol(0, 0, 50, 100, param, staticParam), 1e-12);
    }

    @Test
    void aSmileWithWingSlopesIsContinuousAtBothCutoffs() {
        double dc = -0.2;
        double uc = 0.2;
        double[] param = {0.2, -0.1, 0.5, 0.3, dc, uc, 30};
        double[] staticParam = {0, 0, 100, 1, 0.5, 0.5, 0.2, 0.1, 0};
        for (double cutoff : new double[]{dc, uc}) {
            // Scaling the cutoff by 1 ∓ 1e-9 puts the two strikes a hair inside and outside it.
            // Without a jump, their vols differ by far less than the 1e-6 tolerance.
            double inside = 100 * Math.exp(cutoff * (1 - 1e-9));
            double outside = 100 * Math.exp(cutoff * (1 + 1e-9));
            assertEquals(WingVolatility.wingVol(inside, 100, param, staticParam),
                    WingVolatility.wingVol(outside, 100, param, staticParam), 1e-6);
            assertEquals(WingVolatility.wingVol(0, 0, inside, 100, param, staticParam),
                    WingVolatility.wingVol(0, 0, outside, 100, param, staticParam), 1e-6);
        }
    }
}
