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
    private float invDuration;
    private int elapsed;
    private Interpolator interpolator = null;

    public ValueScroller() {
    }

    /**
     * Starts from the previous target, and reuses the last run's elapsed time as the duration.
     */
    public final void startScroll(int p_Final) {
        int l_Dura = elapsed;
        finished = false;
        duration = l_Dura;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        elapsed = 0;
        start = finalValue;
        finalValue = p_Final;
        delta = p_Final - start;
        invDuration = 1.0F / (float)duration;
    }

    public final void startScroll(int p_Start, int p_Final, int p_Duration) {
        finished = false;
        duration = p_Duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        elapsed = 0;
        start = p_Start;
        finalValue = p_Final;
        delta = p_Final - p_Start;
        invDuration = 1.0F / (float)duration;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns false only once finished. Otherwise it updates curr and returns true, including on
     * the step that reaches the final value.
     */
    public final boolean computeScrollOffset() {
    	boolean l_True=false;
        if(finished){
            return l_True;
        }
        elapsed = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
        // A zero or elapsed duration jumps straight to the final value.
        if(elapsed < duration) {
            // Progress runs from 0 to 1. For example, 150 ms into 300 ms gives 0.5, eased by the
            // interpolator or by ExpCurve when none is set.
            float l_Tmp2 = (float)elapsed * invDuration;
            float l_Tmp1 = interpolator != null ? interpolator.getInterpolation(l_Tmp2) : ExpCurve.evaluate(l_Tmp2);
            int l_Tmp3 = start;
            curr = l_Tmp3 + Math.round(l_Tmp1 * delta);
        } else {
            curr = finalValue;
            elapsed = duration;
        }
        // This can turn true before the duration ends if rounding already lands on the final
        // value.
        finished = curr == finalValue;
        l_True=true;
        return l_True;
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
