/*
 * Has no methods; SlideHolder keeps one in callback, which the slide listeners only test for null.
 */
package belveza.OR2013.app.widget;

public interface SlideCallback {
}
