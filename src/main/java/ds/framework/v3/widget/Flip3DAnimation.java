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
     * p_X_Or_Y is true, the view rotates around X.
     */
    public final void configure(PointF p_Center,final float p_FromDegrees, final float p_ToDegrees, final boolean p_X_Or_Y){
        if (!hasStarted() || hasEnded()) {
            reset();
            center = p_Center;
            fromDegrees    = p_FromDegrees;
            toDegrees      = p_ToDegrees;
            rotateAroundX  = p_X_Or_Y;
        }
    }

    @Override
    protected final void applyTransformation(float p_Interpolate, Transformation p_Transformation) {
        final Matrix matrix     = p_Transformation.getMatrix();
        final float  l_Tmp4     = fromDegrees;
        final float  l_Tmp2     = toDegrees - l_Tmp4;
        // This is the current angle. For example, 0 to 90 at interpolation 0.5 gives 45.
        final float  l_DegreeP  = (p_Interpolate * l_Tmp2 + l_Tmp4);
        final Camera l_Camera   = camera;

        l_Camera.save();
        // Pushes the view back in proportion to the angle. For example, a 100x100 view has depth
        // 100, so 90 degrees moves it 45.
        l_Camera.translate(0f, 0f, (Math.abs(l_DegreeP)*depth)/200);
        if (rotateAroundX) {
            l_Camera.rotateX(l_DegreeP);
        } else {
            l_Camera.rotateY(l_DegreeP);
        }
        l_Camera.getMatrix(matrix);
        l_Camera.restore();

        // Shifting by the center makes the rotation pivot there instead of at the top-left corner.
        matrix.preTranslate(center.x*-1, center.y*-1);
        matrix.postTranslate(center.x, center.y);
    }

    @Override
    public final void initialize(int p_Width, int p_Height, int p_ParentW, int p_ParentH) {
        super.initialize(p_Width, p_Height, p_ParentW, p_ParentH);
        // Depth is the square root of the view's area. The camera is created here, so initialize
        // must run before any transformation.
        depth  = (float)Math.sqrt(p_Width*p_Height);
        camera = new Camera();
    }

}
