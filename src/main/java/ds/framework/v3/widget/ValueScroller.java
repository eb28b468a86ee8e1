/*
 * Animates one integer from a start to a target over a duration, polled by the caller. startScroll
 * begins a run; then on each frame computeScrollOffset updates the value that getCurr reads, until
 * it returns false. The curve is ExpCurve unless an interpolator is present.
 */
package ds.framework.v3.widget;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import ds.framework.v3.util.ExpCurve;

public final class ValueScroller {
	
    private long startTime;
    private int finalValue;
    private int duration;
    private boolean finished = true;
    private int start;
    private int curr;
    private float delta;
    /**
     * Precomputed per run, so each poll needs one multiply rather than a divide.
     */
    private float invDuration;
    /**
     * Milliseconds since the run began as of the last poll, capped at duration once the run ends.
     */
    private int elapsed;
    private Interpolator interpolator = null;

    public ValueScroller() {
    }

    /**
     * Starts from the previous target, and reuses the last run's elapsed time as the duration.
     */
    public final void startScroll(int endValue) {
        finished = false;
        duration = elapsed;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        elapsed = 0;
        start = finalValue;
        finalValue = endValue;
        delta = endValue - start;
        // On a first-ever call, elapsed is 0, so duration is 0 and invDuration is infinite; the
        // first poll then jumps to the target, because elapsed is never below 0.
        invDuration = 1.0F / duration;
    }

    public final void startScroll(int startValue, int endValue, int scrollDuration) {
        finished = false;
        duration = scrollDuration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        elapsed = 0;
        start = startValue;
        finalValue = endValue;
        delta = endValue - startValue;
        invDuration = 1.0F / duration;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns false only once finished. Otherwise it updates curr and returns true, including on
     * the step that reaches the final value.
     */
    public final boolean computeScrollOffset() {
        if(finished){
            return false;
        }
        elapsed = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
        // A zero or elapsed duration jumps straight to the final value.
        if(elapsed < duration) {
            // Progress runs from 0 to 1. For example, 150 ms into 300 ms gives 0.5, eased by the
            // interpolator or by ExpCurve when none is set.
            float progress = elapsed * invDuration;
            float eased = interpolator != null ? interpolator.getInterpolation(progress) : ExpCurve.evaluate(progress);
            // For example, start 100, target 200 and eased 0.5 give 150.
            curr = start + Math.round(eased * delta);
        } else {
            curr = finalValue;
            // The cap makes a following startScroll(int) reuse exactly this run's duration.
            elapsed = duration;
        }
        // This can turn true before the duration ends if rounding already lands on the final
        // value.
        finished = curr == finalValue;
        return true;
    }

    public final int getCurr() {
        return curr;
    }

    /**
     * Stops further updates but leaves curr where it was.
     */
    public final void abortAnimation() {
        finished = true;
    }

}
