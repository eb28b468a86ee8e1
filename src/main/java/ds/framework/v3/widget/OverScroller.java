/*
 * Computes scroll positions over time for two kinds of motion. One is a fixed 250 ms scroll by a
 * given distance, eased by a viscous-fluid curve. The other is a fling that slows at constant
 * deceleration along its velocity's direction and is clamped to 0..max on each axis. Callers start
 * a motion with startScroll or fling, call computeScrollOffset each frame, and read getCurrX and
 * getCurrY until it returns false. abortAnimation jumps straight to the end point.
 */
package ds.framework.v3.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class OverScroller {
    /**
     * Unit direction of a fling's velocity, set by fling.
     */
    private float coeffX = 0.0f;
    private float coeffY = 1.0f;
    private boolean finished = true;
    private Interpolator interpolator = null;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float durationReciprocal;
    private float deltaX;
    private float deltaY;
    /**
     * 0 for startScroll and 1 for fling. It picks the branch in computeScrollOffset.
     */
    private int mode;

    private float velocity;

    private static float stiffness = 8.0f;
    private static float normalization = 1.0f;

    static {
        // Scales the curve so that viscousFluid(1) equals 1 and a scroll ends at its full
        // distance.
        normalization = 1.0f / viscousFluid(1.0f);
    }

    private final float deceleration;

    public OverScroller(Context context) {
        // Pixels per second squared, scaled by display density and by ViewConfiguration's scroll
        // friction.
        deceleration = 160.0f * context.getResources().getDisplayMetrics().density * 386.0878f
                * ViewConfiguration.getScrollFriction();
    }

    /**
     * Eased progress for x in 0..1: a slow start while x * stiffness is below 1, then an
     * exponential approach to 1. Example: x = 0.5 gives about 0.969.
     */
    private static float viscousFluid(float x) {
        float f = x * stiffness;
        if (f < 1.0f) {
            f -= 1.0f - (float) Math.exp(-f);
        } else {
            f = (float) Math.exp(1.0f - f);
            f = 1.0f - f;
            f *= 0.63212055f;
            f += 0.36787945f;
        }
        return f * normalization;
    }

    public final void startScroll(int startX, int startY, int dx, int dy) {
        mode = 0;
        finished = false;
        // 250 ms regardless of distance.
        duration = 250;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        // Stored so each frame multiplies by it instead of dividing by duration.
        durationReciprocal = 1.0f / duration;
    }

    public final void fling(int startX, int startY, int velocityX, int velocityY, int maxX, int maxY) {
        mode = 1;
        finished = false;
        float hypot = (float) Math.hypot(velocityX, velocityY);
        velocity = hypot;
        // Time to come to rest at constant deceleration, in milliseconds. Example: 2000 px/s at a
        // deceleration of 5000 px/s² gives 400 ms.
        duration = (int) (hypot * 1000.0f / deceleration);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // With zero velocity both coefficients are 1, but the distance is 0, so the end point is
        // the start clamped to the bounds.
        coeffX = hypot == 0.0f ? 1.0f : velocityX / hypot;
        coeffY = hypot == 0.0f ? 1.0f : velocityY / hypot;

        // v² / (2 * deceleration), the distance covered before stopping. Example: 2000 px/s at
        // 5000 px/s² gives 400 px.
        int totalDistance = (int) (hypot * hypot / (2.0f * deceleration));

        // Lower bounds are fixed at 0. Upper bounds come from the caller.
        minX = 0;
        this.maxX = maxX;
        minY = 0;
        this.maxY = maxY;

        // Example: 400 px along velocity (1200, 1600) uses coefficients 0.6 and 0.8, so a start at
        // (0, 0) ends at (240, 320) before clamping.
        finalX = Math.round(totalDistance * coeffX) + startX;

        finalX = Math.min(finalX, this.maxX);

        finalX = Math.max(finalX, this.minX);

        finalY = Math.round(totalDistance * coeffY) + startY;
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    public final boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        // Elapsed time since the motion started.
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (timePassed < duration) {
            switch (mode) {
                case 0: {
                    // Fraction of the duration elapsed, eased by the interpolator, or by
                    // viscousFluid when none is set.
                    float x = timePassed * durationReciprocal;

                    if (null == interpolator) {
                        x = viscousFluid(x);
                    } else {
                        x = interpolator.getInterpolation(x);
                    }
                    currX = startX + Math.round(x * deltaX);
                    currY = startY + Math.round(x * deltaY);

                    break;
                }
                case 1: {

                    float t = timePassed / 1000.0f;

                    // Distance under constant deceleration. Example: v = 2000, deceleration 5000
                    // and t = 0.2 s give 400 - 100 = 300 px.
                    float distance = velocity * t - (deceleration * t * t) / 2.0f;

                    currX = startX + Math.round(distance * coeffX);

                    // Clamped on each axis. Reaching the end point on both axes ends the fling
                    // early.
                    currX = Math.min(currX, maxX);

                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(distance * coeffY);

                    currY = Math.min(currY, maxY);

                    currY = Math.max(currY, minY);

                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }

                    break;
                }
                default:
                    break;
            }

        } else {
            // Past the duration, the end point is reported and the motion is marked finished. This
            // last frame still returns true.
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    public final void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }
}// end
