/*
 * Handles clicks on ClickableSpans in a TextView without allowing arbitrary selection. A touch
 * down over a span selects the span's text. A touch up over a span runs its onClick. A touch on
 * plain text clears the selection. Key, trackball and generic motion events all return false, so
 * the view's default handling applies. getInstance hands out one shared instance.
 */
package ds.framework.v3.widget;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public final class ClickMovementMethod implements MovementMethod {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static ClickMovementMethod instance = null;

    /**
     * Span that initialize removes. As a NoCopySpan, it is not carried along when the text is
     * copied.
     */
    private static Object spanMarker = new NoCopySpan.Concrete();

    public static ClickMovementMethod getInstance() {
        if (null == instance) {
            instance = new ClickMovementMethod();
        }
        return instance;
    }

    @Override
    public final boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public final void initialize(TextView textView, Spannable spannable) {
        // Clears any selection and marker span left on the text when the method is attached.
        Selection.removeSelection(spannable);
        spannable.removeSpan(spanMarker);
    }

    @Override
    public final boolean onKeyDown(TextView textView, Spannable spannable,
                                   int keyCode, KeyEvent keyEvent) {
        // false is returned for every key, so the TextView still handles it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (keyEvent.getRepeatCount() == 0) {
                    Layout layout = textView.getLayout();
                    int padding = textView.getTotalPaddingTop()
                            + textView.getTotalPaddingBottom();
                    int top = textView.getScrollY();
                    int bottom = textView.getHeight() + top - padding;
                    int startline = layout.getLineForVertical(top);
                    int endline = layout.getLineForVertical(bottom);
                    int start = layout.getLineStart(startline);
                    int end = layout.getLineEnd(endline);
                    int selStart = Selection.getSelectionStart(spannable);
                    int selEnd = Selection.getSelectionEnd(spannable);
                    int selMin = Math.min(selStart, selEnd);
                    selEnd = Math.max(selStart, selEnd);
                    if (selMin < 0 && spannable.getSpanStart(spanMarker) >= 0) {
                        end = spannable.length();
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onKeyOther(TextView textview, Spannable spannable,
                                    KeyEvent keyevent) {
        return false;
    }

    @Override
    public final boolean onKeyUp(TextView textView, Spannable spannable,
                                 int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final void onTakeFocus(TextView view, Spannable text, int dir) {
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer,
                                      MotionEvent event) {
        int action = event.getAction();
        // Only down and up are examined. Other actions return false.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts the touch into layout coordinates by removing padding and adding the scroll
            // offset. Example: touch x 120, left padding 20 and scrollX 40 give 140.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            // Character offset under the touch, found from the line and then the horizontal
            // position.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length query returns the spans that cover this offset. Only the first is
            // used.
            ClickableSpan[] clickableSpans = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (clickableSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // An onClick that throws is caught and reported as unhandled, so the error
                    // does not propagate out of touch handling.
                    try {
                        clickableSpans[0].onClick(widget);
                    } catch (Throwable th) {
                        return false;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // On down, the span's range is selected, which highlights the link text.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(clickableSpans[0]),
                            buffer.getSpanEnd(clickableSpans[0]));
                }
                return true;
            } else {
                // A touch on plain text clears any highlight left by an earlier down.
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }

    @Override
    public final boolean onGenericMotionEvent(TextView widget, Spannable buffer,
                                              MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onTrackballEvent(TextView widget, Spannable buffer,
                                          MotionEvent event) {
        return false;
    }
}// end
