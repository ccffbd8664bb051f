/*
 * Fits and evaluates a wing-shaped volatility smile over time-weighted log moneyness, and also
 * backs an interest rate out of call/put price pairs. wingVolFit splits quoted vols into a put
 * wing (x ≤ 0) and a call wing (x > 0). constrainedFit then solves least-squares normal equations
 * for a shared level vr and slope sr, with a separate curvature pc and cc for each wing. Both
 * wingVol overloads take those six numbers plus days and evaluate a piecewise curve: parabolas
 * inside [dc, uc], quadratic transitions out to dc*(1+DSM) and uc*(1+USM), and straight lines
 * beyond. All methods are static and share only the default constants, which replace any
 * staticParam slot that is NaN or an array of the wrong length.
 */
package com.dalvadex.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.util.MathArrays;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WingVolatility {
	private final static Logger LOGGER = LoggerFactory.getLogger(WingVolatility.class);

	/**
	 * VCR and SCR scale how far the level and slope move with the distance from REF; at the
	 * default 0, vc equals vr and sc equals sr.
	 */
	public static final double VCR = 0d;
	public static final double SCR = 0d;
	/**
	 * SSR is a percentage mixing atm and REF in F = atm^(SSR/100) * REF^(1 − SSR/100); at 100 F
	 * equals atm, at 0 F equals REF, and with atm 4, REF 1, SSR 50, F is 2.
	 */
	public static final double SSR = 100d;
	public static final double REF = 1d;
	// Down Slope Max
	public static final double DSM = 0.5d;
	// Up Slope Max
	public static final double USM = 0.5d;
	/**
	 * UP_SLOPE and DOWN_SLOPE are the slopes of the straight outer wings; at 0 the curve is flat
	 * beyond the transition zones.
	 */
	public static final double UP_SLOPE = 0d;
	public static final double DOWN_SLOPE = 0d;
	/**
	 * ALPHA is the exponent in (days/365)^ALPHA, which divides the log moneyness; at 0 the weight
	 * is 1 and x is plain ln(K/F).
	 */
	public static final double ALPHA = 0d;

	/**
	 * Strike keys in interestRateFit are the strike times this factor, e.g. 2.6 stored as
	 * 2,600,000, and are divided back before use.
	 */
	public static final int PRICE_MULTIPLE = 1000000;

	/**
	 * Interest rate Fitting
	 * 
	 * r = ln( K / (put - call + atm * exp(-q*t)) ) / t
	 * 
	 * @param atm   price
	 * @param price strike (scaled by PRICE_MULTIPLE) to [call,put]
	 * @param t     days
	 * @param q     for common q=0
	 * @param pick  number of strikes nearest to atm to use
	 * @return r
	 */
	public static double interestRateFit(double atm, Map<Long, double[]> price, double t, double q, int pick) {

		// Converts days to years, e.g. 73 days becomes 0.2; with zero days each rate below divides
		// by zero.
		t = t / 365d;

		// The caller's map is only read; filtering and trimming build new maps.
		Map<Long, double[]> data = new HashMap<>();
		// Eliminate invalid data
		for (Map.Entry<Long, double[]> strikeEntry : price.entrySet()) {

			double[] priceAry = strikeEntry.getValue();
			// Each value is read as [call, put]; if either price is NaN or exactly zero, that
			// strike is dropped.
			if (Double.isNaN(priceAry[0]) || Double.isNaN(priceAry[1])
					|| priceAry[0] == 0d || priceAry[1] == 0d) {
				continue;
			}

			data.put(strikeEntry.getKey(), priceAry);
		}

		// Select data near atm
		long atmInt = (long) (atm * PRICE_MULTIPLE);

		// Trims only when more than pick strikes survive; otherwise every valid strike is used.
		if (data.size() > pick) {
			Set<Long> filteredStrikes = new HashSet<>();

			// The strike farther from atmInt sorts first, so the head is the farthest; the
			// comparator never returns 0, so which of two equally distant strikes survives is not
			// fixed.
			PriorityQueue<Long> maxHeap = new PriorityQueue<>(
					(first, second) -> Math.abs(first - atmInt) - Math.abs(second - atmInt) > 0 ? -1 : 1);

			for (Long strike : data.keySet()) {
				maxHeap.offer(strike);
			}
			// Polling the farthest until pick remain keeps the pick nearest strikes; with atm 2.5,
			// strikes 2.4, 2.5, 2.7 and pick 2, the distances are 100000, 0 and 200000, so 2.7 is
			// removed.
			while (maxHeap.size() > pick) {
				maxHeap.poll();
			}
			filteredStrikes.addAll(maxHeap);

			data = data.entrySet().stream().filter(entry -> filteredStrikes.contains(entry.getKey()))
					.collect(Collectors.toMap(p -> p.getKey(), p -> p.getValue()));
		}

		LOGGER.debug("atm:" + atm);
		LOGGER.debug("strike:" + Arrays.toString(data.keySet().toArray()));
		for (double[] value : data.values()) {
			LOGGER.debug("orderPrice [call,put]:" + Arrays.toString(value));
		}
		LOGGER.debug("t:" + t);

		List<Double> rates = new ArrayList<>();

		// Put-call parity solved for r per strike; with atm 2.5, q 0, strike 2.6, call 0.05 and
		// put 0.15, the denominator is 0.15 − 0.05 + 2.5 = 2.6 and ln(1) gives r = 0. A negative
		// denominator gives NaN, which makes the average NaN.
		for (Map.Entry<Long, double[]> strikeEntry : data.entrySet()) {
			double[] priceAry = strikeEntry.getValue();
			// ln( K / (put - call + atm * exp(-q*t)) ) / t
			rates.add(Math.log(
					(strikeEntry.getKey() / (double) PRICE_MULTIPLE) / (priceAry[1] - priceAry[0] + atm * Math.exp(-q * t)))
					/ t);
		}

		// Plain mean of the per-strike rates; with no valid strikes the result is 0.
		double r = rates.stream().mapToDouble(Double::doubleValue).average().orElse(0D);

		LOGGER.debug("result:" + r);
		return r;
	}

	/**
	 * Wing Volatility fitting
	 * 
	 * strike[double[]] vol[double[]] atm[double]
	 * param[putMoneynessFilter,callMoneynessFilter,days]
	 * staticParam[VCR,SCR,SSR,REF,ALPHA]
	 * 
	 * @return out[vr,sr,pc,cc,dc,uc]
	 */

	public static double[] wingVolFit(double[] strikes, double[] vols, double atm, double[] staticParam,
			double[] param) {

		LOGGER.info("wingVolFit strat -----------------------");
		LOGGER.info("strikes:" + Arrays.toString(strikes));
		LOGGER.info("vols:" + Arrays.toString(vols));
		LOGGER.info("atm:" + atm);
		LOGGER.info("param[putMoneynessFilter,callMoneynessFilter,days]:" + Arrays.toString(param));
		LOGGER.info("param[VCR,SCR,SSR,REF,ALPHA]:" + Arrays.toString(staticParam));

		// Get static param
		double NOW_VCR = WingVolatility.VCR, NOW_SCR = WingVolatility.SCR, NOW_SSR = WingVolatility.SSR,
				NOW_REF = WingVolatility.REF, NOW_ALPHA = WingVolatility.ALPHA;
		// Overrides need exactly five entries [VCR,SCR,SSR,REF,ALPHA]; a null or other-length
		// array keeps all defaults, and a NaN entry keeps just that default.
		if (staticParam != null && staticParam.length == 5) {
			NOW_VCR = Double.isNaN(staticParam[0]) ? WingVolatility.VCR : staticParam[0];
			NOW_SCR = Double.isNaN(staticParam[1]) ? WingVolatility.SCR : staticParam[1];
			NOW_SSR = Double.isNaN(staticParam[2]) ? WingVolatility.SSR : staticParam[2];
			NOW_REF = Double.isNaN(staticParam[3]) ? WingVolatility.REF : staticParam[3];
			NOW_ALPHA = Double.isNaN(staticParam[4]) ? WingVolatility.ALPHA : staticParam[4];
		}
		// Get param
		double putMoneynessFilter = param[0];
		double callMoneynessFilter = param[1];
		double days = param[2];

		// E.g. days 91.25 with ALPHA 0.5 gives 0.25^0.5 = 0.5, so x = 2·ln(K/F).
		double timeWeightingEffect = Math.pow(days / 365d, NOW_ALPHA);

		int length = strikes.length;

		double F = Math.pow(atm, (NOW_SSR / 100d)) * Math.pow(NOW_REF, (1 - NOW_SSR / 100d));

		double xPreConst = 1 / timeWeightingEffect;

		List<Double> vs = new ArrayList<>();
		List<Double> x = new ArrayList<>();

		// dc and uc start at the infinities so the first point sets both; the bounds returned are
		// taken again from the wings after the fit.
		double xTmp, strike, dc = Double.POSITIVE_INFINITY, uc = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < length; i++) {
			// A strike whose vol is NaN or zero is skipped together with that vol, which keeps vs
			// and x index-aligned; vols must be at least as long as strikes.
			if (Double.isNaN(vols[i]) || vols[i] == 0d) {
				continue;
			}
			strike = strikes[i];

			vs.add(vols[i]);

			xTmp = xPreConst * Math.log(strike / F);
			x.add(xTmp);

			if (xTmp < dc) {
				dc = xTmp;
			}
			if (xTmp > uc) {
				uc = xTmp;
			}
		}

		int nbr = vs.size();

		List<Double> put_wing_vol = new ArrayList<>();
		List<Double> put_wing_x = new ArrayList<>();

		List<Double> call_wing_vol = new ArrayList<>();
		List<Double> call_wing_x = new ArrayList<>();

		for (int i = 0; i < nbr; i++) {
			// A point at exactly x = 0 goes to the put wing; points outside [putMoneynessFilter,
			// callMoneynessFilter] take no part in the fit.
			if (putMoneynessFilter <= x.get(i) && x.get(i) <= 0d) {
				put_wing_x.add(x.get(i));
				put_wing_vol.add(vs.get(i));
			} else if (0d < x.get(i) && x.get(i) <= callMoneynessFilter) {
				call_wing_x.add(x.get(i));
				call_wing_vol.add(vs.get(i));
			}
		}

		double[] put_wing_x_Ary = ArrayUtils.toPrimitive(put_wing_x.toArray(new Double[0]));
		double[] put_wing_vol_Ary = ArrayUtils.toPrimitive(put_wing_vol.toArray(new Double[0]));

		double[] call_wing_x_Ary = ArrayUtils.toPrimitive(call_wing_x.toArray(new Double[0]));
		double[] call_wing_vol_Ary = ArrayUtils.toPrimitive(call_wing_vol.toArray(new Double[0]));

		double[] coefficients = constrainedFit(put_wing_x_Ary, put_wing_vol_Ary, call_wing_x_Ary, call_wing_vol_Ary);

		double pc = coefficients[0];
		double cc = coefficients[1];
		double sr = coefficients[2];
		double vr = coefficients[3];

		// Bounds come from the filtered wings rather than from all quotes; for an empty wing
		// StatUtils returns NaN.
		dc = StatUtils.min(put_wing_x_Ary);
		uc = StatUtils.max(call_wing_x_Ary);

		// Reorders the fit output [pc,cc,sr,vr] into [vr,sr,pc,cc,dc,uc], each passed through
		// NumberUtil.floor with 4; this is the layout wingVol reads as param[0..5], with days
		// appended as param[6].
		double[] result = { NumberUtil.floor(vr, 4), NumberUtil.floor(sr, 4), NumberUtil.floor(pc, 4),
				NumberUtil.floor(cc, 4), NumberUtil.floor(dc, 4), NumberUtil.floor(uc, 4) };

		LOGGER.info("wingVolFit[vr,sr,pc,cc,dc,uc]:" + Arrays.toString(result));
		LOGGER.info("wingVolFit end -----------------------");
		return result;
	}

	/**
	 * Strike Price to log moneyness:ln(K/F)
	 * 
	 * @param strike
	 * @param atm
	 * @return
	 */
	public static double strikePriceToLogMoneyness(double strike, double atm) {
		// NaN, zero or infinite atm yields NaN; otherwise strike 2.75 with atm 2.5 gives ln(1.1) ≈
		// 0.0953.
		if (Double.isNaN(atm) || atm == 0d || Double.isInfinite(atm)) {
			return Double.NaN;
		}
		return Math.log(strike / atm);
	}

	/**
	 * log moneyness to strike price:F * exp(x)
	 * 
	 * @param logMoneyness
	 * @param atm
	 * @return
	 */
	public static double logMoneynessToStrikePrice(double logMoneyness, double atm) {
		// Inverse of strikePriceToLogMoneyness, since Math.pow(Math.E, x) is e^x; x = 0 returns
		// atm, and NaN or zero atm yields NaN.
		if (Double.isNaN(atm) || atm == 0d) {
			return Double.NaN;
		}
		return atm * Math.pow(Math.E, logMoneyness);
	}

	/**
	 * param slide by Delta F
	 * 
	 * param[vr,sr,pc,cc,dc,uc] return[F_sync,vc,sc]
	 */
	public static double[] param(double atm, double[] param, double[] staticParam) {
		// param[0] vr; param[1] sr
		double NOW_VCR = WingVolatility.VCR, NOW_SCR = WingVolatility.SCR, NOW_SSR = WingVolatility.SSR,
				NOW_REF = WingVolatility.REF;

		// Only a nine-entry staticParam, the layout the wingVol overloads use, overrides defaults,
		// and only its first four slots are read.
		if (staticParam != null && staticParam.length == 9) {
			NOW_VCR = Double.isNaN(staticParam[0]) ? WingVolatility.VCR : staticParam[0];
			NOW_SCR = Double.isNaN(staticParam[1]) ? WingVolatility.SCR : staticParam[1];
			NOW_SSR = Double.isNaN(staticParam[2]) ? WingVolatility.SSR : staticParam[2];
			NOW_REF = Double.isNaN(staticParam[3]) ? WingVolatility.REF : staticParam[3];
		}

		double F = Math.pow(atm, (NOW_SSR / 100d)) * Math.pow(NOW_REF, (1 - NOW_SSR / 100d));

		double vr = param[0];
		double sr = param[1];

		// These shifts use (atm − REF), while the wingVol overloads use (F − REF); with VCR 0.01,
		// SSR 100, REF 2 and atm 2.2, vc = vr − 0.01·100·0.2/2 = vr − 0.1.
		double vc = vr - (NOW_VCR * NOW_SSR * (atm - NOW_REF) / NOW_REF);
		double sc = sr - (NOW_SCR * NOW_SSR * (atm - NOW_REF) / NOW_REF);

		// Only param[0] and param[1] are read; the returned F fits the fSync argument of the
		// sticky-delta wingVol.
		return new double[] { F, vc, sc };
	}

	/**
	 * wingVol when sticky-strike
	 * 
	 * param[vr,sr,pc,cc,dc,uc,days]
	 * 
	 */
	public static double wingVol(double strike, double atm, double[] param, double[] staticParam) {

		LOGGER.info("-------------wingVol start-------------------------");
		LOGGER.info("strikes:" + strike);
		LOGGER.info("atm:" + atm);
		LOGGER.info("param[vr,sr,pc,cc,dc,uc,days]:" + Arrays.toString(param));
		LOGGER.info("param[VCR,SCR,SSR,REF,DSM,USM,UP_SLOPE,DOWN_SLOPE,ALPHA]:" + Arrays.toString(staticParam));

		// Get static param
		double NOW_VCR = WingVolatility.VCR, NOW_SCR = WingVolatility.SCR, NOW_SSR = WingVolatility.SSR,
				NOW_REF = WingVolatility.REF, NOW_DSM = WingVolatility.DSM, NOW_USM = WingVolatility.USM,
				NOW_UP_SLOPE = WingVolatility.UP_SLOPE, NOW_DOWN_SLOPE = WingVolatility.DOWN_SLOPE,
				NOW_ALPHA = WingVolatility.ALPHA;
		// Nine-entry layout [VCR,SCR,SSR,REF,DSM,USM,UP_SLOPE,DOWN_SLOPE,ALPHA]; any other length
		// keeps every default.
		if (staticParam != null && staticParam.length == 9) {
			NOW_VCR = Double.isNaN(staticParam[0]) ? WingVolatility.VCR : staticParam[0];
			NOW_SCR = Double.isNaN(staticParam[1]) ? WingVolatility.SCR : staticParam[1];
			NOW_SSR = Double.isNaN(staticParam[2]) ? WingVolatility.SSR : staticParam[2];
			NOW_REF = Double.isNaN(staticParam[3]) ? WingVolatility.REF : staticParam[3];
			NOW_DSM = Double.isNaN(staticParam[4]) ? WingVolatility.DSM : staticParam[4];
			NOW_USM = Double.isNaN(staticParam[5]) ? WingVolatility.USM : staticParam[5];
			NOW_UP_SLOPE = Double.isNaN(staticParam[6]) ? WingVolatility.UP_SLOPE : staticParam[6];
			NOW_DOWN_SLOPE = Double.isNaN(staticParam[7]) ? WingVolatility.DOWN_SLOPE : staticParam[7];
			NOW_ALPHA = Double.isNaN(staticParam[8]) ? WingVolatility.ALPHA : staticParam[8];
		}

		// Get param
		double F = Math.pow(atm, (NOW_SSR / 100d)) * Math.pow(NOW_REF, (1 - NOW_SSR / 100d));

		// param needs seven entries: the six wingVolFit outputs followed by days.
		double vr = param[0];
		double sr = param[1];
		double pc = param[2];
		double cc = param[3];
		double dc = param[4];
		double uc = param[5];
		double days = param[6];

		// Current level
		double vc = vr - (NOW_VCR * NOW_SSR * (F - NOW_REF) / NOW_REF);
		double sc = sr - (NOW_SCR * NOW_SSR * (F - NOW_REF) / NOW_REF);

		double timeWeightingEffect = Math.pow(days / 365d, NOW_ALPHA);

		// Time-weighted log moneyness
		double x = (1 / timeWeightingEffect) * Math.log(strike / F);

		// When dc < 0 < uc and DSM, USM > 0, every finite x falls in exactly one branch below; a
		// NaN x matches none and the result stays 0.
		double result = 0d;

		// Put transition between dc*(1+DSM) and dc; by algebra it equals vc + sc·dc + pc·dc² with
		// slope 2·pc·dc + sc at dc, and has slope DOWN_SLOPE at dc*(1+DSM), so value and slope
		// join smoothly. With vc 0.2, sc 0, pc 0.5, dc −0.2, DSM 0.5 and DOWN_SLOPE 0, it reduces
		// to 0.14 − 0.6x − x², giving 0.22 at −0.2 and 0.23 at −0.3.
		if (dc >= x && x > dc * (1 + NOW_DSM)) {
			result = vc - (1 + 1 / NOW_DSM) * pc * dc * dc - (sc - NOW_DOWN_SLOPE) * dc / (2 * NOW_DSM)
					+ ((1 + 1 / NOW_DSM) * (2 * pc * dc + sc) - NOW_DOWN_SLOPE / NOW_DSM) * x
							- (pc / NOW_DSM + (sc - NOW_DOWN_SLOPE) / (2 * dc * NOW_DSM)) * x * x;
		} else if (x <= dc * (1 + NOW_DSM)) {
			// A line of slope DOWN_SLOPE whose intercept makes it meet the transition quadratic at
			// dc*(1+DSM); in the example above every x ≤ −0.3 gives 0.23.
			result = NOW_DOWN_SLOPE * x
					+ (vc - (1 + 1 / NOW_DSM) * pc * dc * dc - (sc - NOW_DOWN_SLOPE) * dc / (2 * NOW_DSM)
							+ ((1 + 1 / NOW_DSM) * (2 * pc * dc + sc) - NOW_DOWN_SLOPE / NOW_DSM) * dc * (1 + NOW_DSM)
							- (pc / NOW_DSM + (sc - NOW_DOWN_SLOPE) / (2 * dc * NOW_DSM)) * (dc * (1 + NOW_DSM)) * (dc * (1 + NOW_DSM)))
					- NOW_DOWN_SLOPE * dc * (1 + NOW_DSM);
		} else if (uc < x && x <= uc * (1 + NOW_USM)) {
			// Mirror of the put transition using cc, uc, USM and UP_SLOPE; it meets the call
			// parabola at uc and reaches slope UP_SLOPE at uc*(1+USM).
			result = vc - (1 + 1 / NOW_USM) * cc * uc * uc - (sc - NOW_UP_SLOPE) * uc / (2 * NOW_USM)
					+ ((1 + 1 / NOW_USM) * (2 * cc * uc + sc) - NOW_UP_SLOPE / NOW_USM) * x
							- (cc / NOW_USM + (sc - NOW_UP_SLOPE) / (2 * uc * NOW_USM)) * x * x;
		} else if (x > uc * (1 + NOW_USM)) {
			result = NOW_UP_SLOPE * x
					+ (vc - (1 + 1 / NOW_USM) * cc * uc * uc - (sc - NOW_UP_SLOPE) * uc / (2 * NOW_USM)
							+ ((1 + 1 / NOW_USM) * (2 * cc * uc + sc) - NOW_UP_SLOPE / NOW_USM) * uc * (1 + NOW_USM)
							- (cc / NOW_USM + (sc - NOW_UP_SLOPE) / (2 * uc * NOW_USM)) * (uc * (1 + NOW_USM)) * (uc * (1 + NOW_USM)))
					- NOW_UP_SLOPE * uc * (1 + NOW_USM);
		} else if (0d >= x && x > dc) {
			// The put and call parabolas share vc and sc, so both give vc at x = 0.
			result = vc + sc * x + pc * x * x;
		} else if (0d < x && x <= uc) {
			result = vc + sc * x + cc * x * x;
		}

		LOGGER.info("wingVol:" + result);
		LOGGER.info("-------------wingVol end--------------------------");
		return result;

	}

	/**
	 * wingVol when sticky-delta
	 * 
	 * param[vr,sr,pc,cc,dc,uc,days]
	 * 
	 */
	public static double wingVol(double priceChange, double volChange, double strike, double fSync, double[] param,
			double[] staticParam) {

		LOGGER.info("-------------wingVol start-------------------------");
		LOGGER.info("strikes:" + strike);
		LOGGER.info("fSync:" + fSync);
		LOGGER.info("param[vr,sr,pc,cc,dc,uc,days]:" + Arrays.toString(param));
		LOGGER.info("param[VCR,SCR,SSR,REF,DSM,USM,UP_SLOPE,DOWN_SLOPE,ALPHA]:" + Arrays.toString(staticParam));

		// Get static param
		double NOW_VCR = WingVolatility.VCR, NOW_SCR = WingVolatility.SCR, NOW_SSR = WingVolatility.SSR,
				NOW_REF = WingVolatility.REF, NOW_DSM = WingVolatility.DSM, NOW_USM = WingVolatility.USM,
				NOW_UP_SLOPE = WingVolatility.UP_SLOPE, NOW_DOWN_SLOPE = WingVolatility.DOWN_SLOPE,
				NOW_ALPHA = WingVolatility.ALPHA;
		if (staticParam != null && staticParam.length == 9) {
			NOW_VCR = Double.isNaN(staticParam[0]) ? WingVolatility.VCR : staticParam[0];
			NOW_SCR = Double.isNaN(staticParam[1]) ? WingVolatility.SCR : staticParam[1];
			NOW_SSR = Double.isNaN(staticParam[2]) ? WingVolatility.SSR : staticParam[2];
			NOW_REF = Double.isNaN(staticParam[3]) ? WingVolatility.REF : staticParam[3];
			NOW_DSM = Double.isNaN(staticParam[4]) ? WingVolatility.DSM : staticParam[4];
			NOW_USM = Double.isNaN(staticParam[5]) ? WingVolatility.USM : staticParam[5];
			NOW_UP_SLOPE = Double.isNaN(staticParam[6]) ? WingVolatility.UP_SLOPE : staticParam[6];
			NOW_DOWN_SLOPE = Double.isNaN(staticParam[7]) ? WingVolatility.DOWN_SLOPE : staticParam[7];
			NOW_ALPHA = Double.isNaN(staticParam[8]) ? WingVolatility.ALPHA : staticParam[8];
		}

		// Get param
		double F = fSync * (1d + priceChange);

		double vr = param[0];
		double sr = param[1];
		double pc = param[2];
		double cc = param[3];
		double dc = param[4];
		double uc = param[5];
		double days = param[6];

		// Current level
		double vc = vr - (NOW_VCR * NOW_SSR * (F - NOW_REF) / NOW_REF) + volChange;
		double sc = sr - (NOW_SCR * NOW_SSR * (F - NOW_REF) / NOW_REF);

		double timeWeightingEffect = Math.pow(days / 365d, NOW_ALPHA);
		// Time-weighted log moneyness
		double x = (1 / timeWeightingEffect) * Math.log(strike / F);

		double result = 0d;

		// These six branches are identical to those in the sticky-strike overload, so a change to
		// the curve has to be made in both.
		if (dc >= x && x > dc * (1 + NOW_DSM)) {
			result = vc - (1 + 1 / NOW_DSM) * pc * dc * dc - (sc - NOW_DOWN_SLOPE) * dc / (2 * NOW_DSM)
					+ ((1 + 1 / NOW_DSM) * (2 * pc * dc + sc) - NOW_DOWN_SLOPE / NOW_DSM) * x
							- (pc / NOW_DSM + (sc - NOW_DOWN_SLOPE) / (2 * dc * NOW_DSM)) * x * x;
		} else if (x <= dc * (1 + NOW_DSM)) {
			result = NOW_DOWN_SLOPE * x
					+ (vc - (1 + 1 / NOW_DSM) * pc * dc * dc - (sc - NOW_DOWN_SLOPE) * dc / (2 * NOW_DSM)
							+ ((1 + 1 / NOW_DSM) * (2 * pc * dc + sc) - NOW_DOWN_SLOPE / NOW_DSM) * dc * (1 + NOW_DSM)
							- (pc / NOW_DSM + (sc - NOW_DOWN_SLOPE) / (2 * dc * NOW_DSM)) * (dc * (1 + NOW_DSM)) * (dc * (1 + NOW_DSM)))
					- NOW_DOWN_SLOPE * dc * (1 + NOW_DSM);
		} else if (uc < x && x <= uc * (1 + NOW_USM)) {
			result = vc - (1 + 1 / NOW_USM) * cc * uc * uc - (sc - NOW_UP_SLOPE) * uc / (2 * NOW_USM)
					+ ((1 + 1 / NOW_USM) * (2 * cc * uc + sc) - NOW_UP_SLOPE / NOW_USM) * x
							- (cc / NOW_USM + (sc - NOW_UP_SLOPE) / (2 * uc * NOW_USM)) * x * x;
		} else if (x > uc * (1 + NOW_USM)) {
			result = NOW_UP_SLOPE * x
					+ (vc - (1 + 1 / NOW_USM) * cc * uc * uc - (sc - NOW_UP_SLOPE) * uc / (2 * NOW_USM)
							+ ((1 + 1 / NOW_USM) * (2 * cc * uc + sc) - NOW_UP_SLOPE / NOW_USM) * uc * (1 + NOW_USM)
							- (cc / NOW_USM + (sc - NOW_UP_SLOPE) / (2 * uc * NOW_USM)) * (uc * (1 + NOW_USM)) * (uc * (1 + NOW_USM)))
					- NOW_UP_SLOPE * uc * (1 + NOW_USM);
		} else if (0d >= x && x > dc) {
			result = vc + sc * x + pc * x * x;
		} else if (0d < x && x <= uc) {
			result = vc + sc * x + cc * x * x;
		}

		LOGGER.info("wingVol:" + result);
		LOGGER.info("-------------wingVol end--------------------------");
		return result;

	}

	/**
	 * Least Square Method
	 * 
	 * Constrained fit of the put and call wing parabolas, solved by LU
	 * decomposition
	 * 
	 * @param put_wing_x
	 *            left
	 * @param put_wing_vol
	 *            left
	 * @param call_wing_x
	 *            right
	 * @param call_wing_vol
	 *            right
	 */
	private static double[] constrainedFit(double[] put_wing_x, double[] put_wing_vol, double[] call_wing_x,
			double[] call_wing_vol) {

		// x^2
		double[] putWing2 = MathArrays.ebeMultiply(put_wing_x, put_wing_x);
		// x^3
		double[] putWing3 = MathArrays.ebeMultiply(putWing2, put_wing_x);

		// x^2
		double[] callWing2 = MathArrays.ebeMultiply(call_wing_x, call_wing_x);
		// x^3
		double[] callWing3 = MathArrays.ebeMultiply(callWing2, call_wing_x);

		// Power sums of the put x values (m) and call x values (n); m0 and n0 are the point
		// counts.
		int m0 = put_wing_x.length;
		double m1 = StatUtils.sum(put_wing_x);
		double m2 = StatUtils.sum(MathArrays.ebeMultiply(put_wing_x, put_wing_x));
		double m3 = StatUtils.sum(MathArrays.ebeMultiply(putWing2, put_wing_x));
		double m4 = StatUtils.sum(MathArrays.ebeMultiply(putWing3, put_wing_x));

		int n0 = call_wing_x.length;
		double n1 = StatUtils.sum(call_wing_x);
		double n2 = StatUtils.sum(MathArrays.ebeMultiply(call_wing_x, call_wing_x));
		double n3 = StatUtils.sum(MathArrays.ebeMultiply(callWing2, call_wing_x));
		double n4 = StatUtils.sum(MathArrays.ebeMultiply(callWing3, call_wing_x));

		double s1;
		double s2;
		double s3;
		double s4;
		double pc = 0d;
		double cc = 0d;
		double sr = 0d;
		double vr = 0d;

		// Model: put points v = vr + sr·x + pc·x², call points v = vr + sr·x + cc·x². Setting the
		// squared-error derivatives for pc, cc, sr and vr to zero gives the four rows below, so
		// both wings must be non-empty and hold at least four points together.
		if (m0 >= 1 && n0 >= 1 && m0 + n0 > 3) {

			s1 = StatUtils.sum(MathArrays.ebeMultiply(putWing2, put_wing_vol));
			s2 = StatUtils.sum(MathArrays.ebeMultiply(callWing2, call_wing_vol));
			s3 = StatUtils.sum(MathArrays.ebeMultiply(put_wing_x, put_wing_vol))
					+ StatUtils.sum(MathArrays.ebeMultiply(call_wing_x, call_wing_vol));
			s4 = StatUtils.sum(put_wing_vol) + StatUtils.sum(call_wing_vol);

			// The LU solver throws when the matrix is singular.
			double[] arr = new LUDecomposition(
					new Array2DRowRealMatrix(
							new double[][] { { m4, 0, m3, m2 }, { 0, n4, n3, n2 }, { m3, n3, m2 + n2, m1 + n1 },
									{ m2, n2, m1 + n1, m0 + n0 } }))
					.getSolver().solve(new ArrayRealVector(new double[] { s1, s2, s3, s4 })).toArray();

			pc = arr[0];
			cc = arr[1];
			sr = arr[2];
			vr = arr[3];
		} else if (m0 == 0 && n0 > 3) {

			s1 = StatUtils.sum(MathArrays.ebeMultiply(callWing2, call_wing_vol));
			s2 = StatUtils.sum(MathArrays.ebeMultiply(call_wing_x, call_wing_vol));
			s3 = StatUtils.sum(call_wing_vol);

			double[] arr = new LUDecomposition(new Array2DRowRealMatrix(
					new double[][] { { n4, n3, n2 }, { n3, n2, n1 }, { n2, n1, n0 } }))
					.getSolver().solve(new ArrayRealVector(new double[] { s1, s2, s3 })).toArray();
			cc = arr[0];
			sr = arr[1];
			vr = arr[2];
			pc = cc;
		} else if (n0 == 0 && m0 > 3) {

			s1 = StatUtils.sum(MathArrays.ebeMultiply(putWing2, put_wing_vol));
			s2 = StatUtils.sum(MathArrays.ebeMultiply(put_wing_x, put_wing_vol));
			s3 = StatUtils.sum(put_wing_vol);

			double[] arr = new LUDecomposition(new Array2DRowRealMatrix(
					new double[][] { { m4, m3, m2 }, { m3, m2, m1 }, { m2, m1, m0 } }))
					.getSolver().solve(new ArrayRealVector(new double[] { s1, s2, s3 })).toArray();
			pc = arr[0];
			sr = arr[1];
			vr = arr[2];
			cc = pc;
		} else {

			// Reached when both wings together hold three or fewer points, or one wing is empty
			// and the other has three or fewer, e.g. one put point and two call points.
			throw new RuntimeException("constrainedFit fail with insufficient point");
		}

		// Order [pc, cc, sr, vr], which wingVolFit reorders for its output.
		return new double[] { pc, cc, sr, vr };
	}

}
