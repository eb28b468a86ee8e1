package ds.framework.v3.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the X or Y axis between two specified
 * angles. This animation also adds a translation on the Z axis (depth) to
 * improve the effect.
 */
public final class Flip3DAnimation extends Animation {
    private boolean  rotateAroundX =true;
    private PointF   center;
    private float    depth;
    private Camera   camera;
    private float    fromDegrees;
    private float    toDegrees;

    /**
     * Ignored while running. It reconfigures only before start or after end, resetting first. If
     * aroundX is true, the view rotates around X.
     */
    public final void configure(PointF pivot,final float startDegrees, final float endDegrees, final boolean aroundX){
        if (!hasStarted() || hasEnded()) {
            reset();
            center = pivot;
            fromDegrees    = startDegrees;
            toDegrees      = endDegrees;
            rotateAroundX  = aroundX;
        }
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix     = t.getMatrix();
        // This is the current angle. For example, 0 to 90 at interpolation 0.5 gives 45.
        final float  degrees    = (interpolatedTime * (toDegrees - fromDegrees) + fromDegrees);

        camera.save();
        // Pushes the view back in proportion to the angle. For example, a 100x100 view has depth
        // 100, so 90 degrees moves it 45.
        camera.translate(0f, 0f, (Math.abs(degrees)*depth)/200);
        if (rotateAroundX) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting by the center makes the rotation pivot there instead of at the top-left corner.
        matrix.preTranslate(center.x*-1, center.y*-1);
        matrix.postTranslate(center.x, center.y);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Depth is the square root of the view's area. The camera is created here, so initialize
        // must run before any transformation.
        depth  = (float)Math.sqrt(width*height);
        camera = new Camera();
    }

}
