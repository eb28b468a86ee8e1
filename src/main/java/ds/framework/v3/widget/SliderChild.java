/*
 * Per-child record for a Slider: position, type, index, layout params and the view. type starts at
 * -1.
 */
package ds.framework.v3.widget;

import android.view.View;
import android.view.ViewGroup;

final class SliderChild {
    final Slider owner;

    int position;
    int type;
    int index;
    ViewGroup.LayoutParams layoutParams;

    View childView;

    SliderChild(Slider slider) {
        owner = slider;
        type = -1;
    }
}
