package com.dalvadex.common.pricing;

import com.dalvadex.common.messages.PutOrCall;

/**
 * Implements the analytical model for pricing European options and for
 * calculating their sensitivities (greeks).
 */
public class BlackScholesCalculator {

	/**
	 * Black-Scholes pricing formula.
	 * 
	 * @param spot     spot price of underlying asset
	 * @param s        strike price of option
	 * @param t        time to maturity (year fraction)
	 * @param r        interest rate (%)
	 * @param v        volatility (%)
	 * @param q        dividend yield (%)
	 * @param putOrCall {@link PutOrCall} value; <code>CALL</code> for call, anything else for put
	 * @return option theoretical value
	 */
	public static double theoPrice(final double spot, final double s, final double t, final double r, final double v, final double q, final short putOrCall) {
		// Rates and volatility enter the formula as decimals; the .01 factors in vega and rho
		// rescale the results to one percentage point. For example, spot=100, s=100, t=1, r=0.05,
		// q=0 and v=0.2 give d1 = (0 + 0.07) / 0.2 = 0.35. A value of t or v equal to zero divides
		// by zero.
		double d1 = (Math.log(spot / s) + (r - q + v * v / 2) * t) / (v * Math.sqrt(t));
		// Continuing the example, d2 = 0.35 - 0.2 = 0.15.
		double d2 = d1 - v * Math.sqrt(t);

		if (putOrCall == PutOrCall.CALL.value()) {
			// Math.pow(Math.E, x) gives the same result as Math.exp(x) here.
			return spot * Math.exp(-q * t) * cdn(d1) - s * Math.pow(Math.E, -r * t) * cdn(d2);
		} else {
			return -spot * Math.exp(-q * t) * cdn(-d1) + s * Math.pow(Math.E, -r * t) * cdn(-d2);
		}
	}

	/**
	 * Calculates the delta, first derivative of the pricing formula with respect
	 * to the underlying asset price.
	 * 
	 * @param spot     spot price of underlying asset
	 * @param s        strike price of option
	 * @param t        time to maturity (year fraction)
	 * @param r        interest rate (%)
	 * @param v        volatility (%)
	 * @param q        dividend yield (%)
	 * @param putOrCall {@link PutOrCall} value; <code>CALL</code> for call, anything else for put
	 * @return option delta
	 */
	public static double delta(final double spot, final double s, final double t, final double r, final double v, final double q, final short putOrCall) {
		double d1 = (Math.log(spot / s) + (r - q + v * v / 2) * t) / (v * Math.sqrt(t));
		if (putOrCall == PutOrCall.CALL.value()) {
			return Math.exp(-q * t) * cdn(d1);
		} else {
			return Math.exp(-q * t) * (cdn(d1) - 1);
		}
	}

	/**
	 * Calculates the gamma, second derivative of the pricing formula with respect
	 * to the underlying asset price.
	 * 
	 * @param spot     spot price of underlying asset
	 * @param s        strike price of option
	 * @param t        time to maturity (year fraction)
	 * @param r        interest rate (%)
	 * @param v        volatility (%)
	 * @param q        dividend yield (%)
	 * @return option gamma
	 */
	public static double gamma(final double spot, final double s, final double t, final double r, final double v, final double q) {
		double d1 = (Math.log(spot / s) + (r - q + v * v / 2) * t) / (v * Math.sqrt(t));
		double nd1 = Math.pow(Math.E, -d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
		return Math.exp(-q * t) * nd1 / (spot * v * Math.sqrt(t));
	}

	/**
	 * Calculates the vega, first derivative of the pricing formula with respect to
	 * the volatility.
	 * 
	 * @param spot     spot price of underlying asset
	 * @param s        strike price of option
	 * @param t        time to maturity (year fraction)
	 * @param r        interest rate (%)
	 * @param v        volatility (%)
	 * @param q        dividend yield (%)
	 * @return option vega
	 */
	public static double vega(final double spot, final double s, final double t, final double r, final double v, final double q) {
		double d1 = (Math.log(spot / s) + (r - q + v * v / 2) * t) / (v * Math.sqrt(t));
		double nd1 = Math.pow(Math.E, -d1 * d1 / 2) / Math.sqrt(2 * Math.PI);

		// Vega is the price change for a one-point (0.01) move in volatility.
		return spot * Math.exp(-q * t) * Math.sqrt(t) * nd1 * .01;

	}

	/**
	 * Calculates the theta, first derivative of the pricing formula with respect to
	 * the time.
	 * 
	 * @param spot     spot price of underlying asset
	 * @param s        strike price of option
	 * @param t        time to maturity (year fraction)
	 * @param r        interest rate (%)
	 * @param v        volatility (%)
	 * @param q        dividend yield (%)
	 * @param putOrCall {@link PutOrCall} value; <code>CALL</code> for call, anything else for put
	 * @return option theta
	 */
	public static double theta(final double spot, final double s, final double t, final double r, final double v, final double q, final short putOrCall) {
		double d1 = (Math.log(spot / s) + (r - q + v * v / 2) * t) / (v * Math.sqrt(t));
		double d2 = d1 - v * Math.sqrt(t);
		double nd1 = Math.pow(Math.E, -d1 * d1 / 2) / Math.sqrt(2 * Math.PI);

		if (putOrCall == PutOrCall.CALL.value()) {
			// Theta is divided by 365, so it is the price change per calendar day.
			return (-(spot * Math.exp(-q * t) * v * nd1) / (2 * Math.sqrt(t)) - r * s * Math.exp(-r * t) * cdn(d2) + q * spot * Math.exp(-q * t) * cdn(d1)) / 365;
		} else {
			return (-(spot * Math.exp(-q * t) * v * nd1) / (2 * Math.sqrt(t)) + r * s * Math.exp(-r * t) * cdn(-d2) - q * spot * Math.exp(-q * t) * cdn(-d1)) / 365;
		}
	}

	/**
	 * Calculates the rho, first derivative of the pricing formula with respect to
	 * the interest rate.
	 * 
	 * @param spot     spot price of underlying asset
	 * @param s        strike price of option
	 * @param t        time to maturity (year fraction)
	 * @param r        interest rate (%)
	 * @param v        volatility (%)
	 * @param q        dividend yield (%)
	 * @param putOrCall {@link PutOrCall} value; <code>CALL</code> for call, anything else for put
	 * @return option rho
	 */
	public static double rho(final double spot, final double s, final double t, final double r, final double v, final double q, final short putOrCall) {
		double d1 = (Math.log(spot / s) + (r - q + v * v / 2) * t) / (v * Math.sqrt(t));
		double d2 = d1 - v * Math.sqrt(t);

		if (putOrCall == PutOrCall.CALL.value()) {
			return s * t * Math.exp(-r * t) * cdn(d2) * .01;
		} else {
			// For a put, 1 - cdn(d2) equals cdn(-d2), and the sign is negative because a higher
			// rate lowers the put value.
			return s * t * Math.exp(-r * t) * (1 - cdn(d2)) * -.01;
		}
	}

	/**
	 * Normal cumulative distribution function, computed with a polynomial
	 * approximation.
	 * 
	 * @param x point at which the distribution is evaluated
	 * @return approximate probability that a standard normal variable is below x
	 */
	private static double cdn(final double x) {
		// Protection against very large values
		if (x > 6.0)
			return 1;
		// Beyond |x| = 6 the returned probability is clamped to exactly 0 or 1.
		if (x < -6.0)
			return 0;

		double b1 = 0.31938153;
		double b2 = -0.356563782;
		double b3 = 1.781477937;
		double b4 = -1.821255978;
		double b5 = 1.330274429;
		double p = 0.2316419;
		double c2 = 0.3989423;

		double a = Math.abs(x);
		// The polynomial in t = 1 / (1 + p|x|) gives the upper-tail value for |x|. Symmetry then
		// turns it into the result for negative x.
		double t = 1.0 / (1.0 + a * p);
		double b = c2 * Math.exp((-x) * (x / 2.0));
		double n = ((((b5 * t + b4) * t + b3) * t + b2) * t + b1) * t;
		n = 1.0 - b * n;
		// For x <= 0, 1 - n mirrors the value computed for |x|.
		if (x <= 0.0)
			n = 1.0 - n;
		return n;
	}

	/**
	 * Calculates implied volatility of an option. Note that the Black-Scholes
	 * formula provides a relation between the volatility and the option price. In
	 * this routine, we provide option price by <code>p</code> and implied
	 * volatility is calculated from the option pricing formula. This routine is
	 * obtained by modifying Brent's method:
	 * Root finding, bracketing and bisection, given the desired precision
	 * 
	 * @param s        spot price of underlying asset
	 * @param k        strike price of option
	 * @param t        time to maturity (year fraction)
	 * @param r        interest rate (%)
	 * @param q        dividend yield (%)
	 * @param p        option value
	 * @param putOrCall {@link PutOrCall} value; <code>CALL</code> for call, anything else for put
	 * 
	 * @return option implied volatility, NaN if iterations do not converge to a
	 *         value with given precision
	 */
	public static double impliedVol(double s, double k, double t, double r, double q, double p, final short putOrCall) {

		// convert a put price to the equivalent call price via put-call parity
		if (putOrCall != PutOrCall.CALL.value()) {
			// Put-call parity turns a put price into the equivalent call price: C = P + S*e^(-qt)
			// - K*e^(-rt). After this, the whole search prices calls only.
			p = p + s * Math.exp(-q * t) - Math.exp(-r * t) * k;
		}

		// Machine epsilon
		final double eps = Math.pow(2.0, -52.0);
		// Maximum number of iterations
		final double maxIter = 1000;
		// Precision in y
		final double y_eps = 0.0000001;
		// Precision in x
		final double x_eps = 0.00000001;

		// Set a lower-bound guess
		double x0 = 0.00001;
		// Set an upper-bound guess
		double x1 = 10;

		// pricing errors at both bounds

		double y0 = theoPrice(s, k, t, r, x0, q, PutOrCall.CALL.value()) - p;
		// The search starts from volatility bounds 0.00001 and 10. When both pricing errors have
		// the same sign, no volatility in that range reaches the target price.
		double y1 = theoPrice(s, k, t, r, x1, q, PutOrCall.CALL.value()) - p;

		if (((y0 > 0.0) && (y1 > 0.0)) || ((y0 < 0.0) && (y1 < 0.0)))
			// root must be bracketed for Brent's method
			return Double.NaN;

		// Keep x1 as the better estimate: |f(x1)| <= |f(x0)|
		if (Math.abs(y0) < Math.abs(y1)) {
			double temp = x0;
			x0 = x1;
			x1 = temp;

			temp = y0;
			y0 = y1;
			y1 = temp;

		}

		// x2 holds the previous best estimate and x3 the one before it. The bisection safeguards
		// compare step sizes against these.
		double x2 = x0;
		double y2 = y0;
		double x3 = x2;
		boolean bisection = true;

		for (int i = 0; i < maxIter; i++) {

			// Stop once the bracket is narrower than the precision in x
			if (Math.abs(x1 - x0) < x_eps) {
				return x1;
			}

			// Depending on if nice points are available either uses a quadratic
			// interpolation or a linear interpolation
			double x;
			// Quadratic interpolation needs three distinct error values. When two are closer than
			// y_eps, a secant step is used instead.
			if (Math.abs(y0 - y2) > y_eps && Math.abs(y1 - y2) > y_eps) {

				// Quadratic interpolation
				x = (x0 * y1 * y2) / ((y0 - y1) * (y0 - y2)) + (x1 * y0 * y2) / ((y1 - y0) * (y1 - y2)) + (x2 * y0 * y1) / ((y2 - y0) * (y2 - y1));

			} else {

				// Linear interpolation
				x = x1 - (y1 * (x1 - x0)) / (y1 - y0);

			}

			// Check if x satisfies the interpolation condition
			double delta = Math.abs(2.0 * eps * Math.abs(x1));
			boolean cond1 = x < (3 * x0 + x1) / 4 && x > x1;
			boolean cond2 = bisection && Math.abs(x - x1) >= Math.abs(x1 - x2) / 2;
			boolean cond3 = !bisection && Math.abs(x - x1) >= Math.abs(x2 - x3) / 2;
			boolean cond4 = bisection && (Math.abs(x1 - x2)) < delta;
			boolean cond5 = (!bisection && Math.abs(x2 - x3) < delta);
			// If any safeguard fires, the step falls back to a midpoint, which halves the bracket
			// and guarantees progress.
			if (cond1 || cond2 || cond3 || cond4 || cond5) {
				// The criterion for using the bisection method is triggered
				// so this needs to be redone
				x = (x0 + x1) / 2;
				bisection = true;
			} else {
				// The new x is good and the criteria are met so continue with
				// the new x to find y
				bisection = false;
			}

			// Update y
			double y = theoPrice(s, k, t, r, x, q, PutOrCall.CALL.value()) - p;

			if (Math.abs(y) < y_eps) {
				// The result is within the desired tolerance
				return x;
			}

			x3 = x2;
			x2 = x1;

			// The new point replaces whichever bound has the same error sign as x0, so the root
			// stays between x0 and x1.
			if ((y0 > 0.0 && y > 0.0) || (y0 < 0.0 && y < 0.0) || (y0 == 0.0 && y == 0.0)) {
				// new lower bound
				x0 = x;
				y0 = y;
			} else {
				// new upper bound
				x1 = x;
				y1 = y;
			}

			// The bounds are swapped again so that x1 stays the point with the smaller error and
			// is what gets returned on convergence.
			if (Math.abs(y0) < Math.abs(y1)) {
				double temp = x0;
				x0 = x1;
				x1 = temp;

				temp = y0;
				y0 = y1;
				y1 = temp;
			}
		}

		// If it reaches here it means it has not converged with the desired
		// tolerance
		// within the maximum number of iterations
		return Double.NaN;
	}
}
