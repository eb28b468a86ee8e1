/*
 * Maps an input f to a curve value by scaling it by 8 and picking one of two formulas, with all
 * results scaled so evaluate(1) returns 1.
 */
package ds.framework.v3.util;

/**
 * A curve evaluator normalized so that evaluate(1) returns 1.
 */
public final class ExpCurve {

	private static float scale = 8f;
	private static float normalizer = 1f;

	static {
		// Runs after normalizer is set to 1, so evaluate(1) here returns the raw value, and its
		// reciprocal becomes the scale for all later calls.
		normalizer = 1f / evaluate(1f);
	}

	public static float evaluate(float f) {
		float x = scale * f;
		float y;
		if (x < 1f) {
			y = x - (1f - (float) Math.exp(-x));
		} else {
			y = (1f - (float) Math.exp(1f - x)) * 0.63212055f + 0.36787945f;
		}
		return normalizer * y;
	}
}
