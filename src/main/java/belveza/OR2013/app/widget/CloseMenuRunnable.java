/*
 * Holds the SlideHolder so that closeMenu can be run later from a queue.
 */
package belveza.OR2013.app.widget;

/**
 * Queued by closeMenu before layout, so onLayout retries it once sizes exist.
 */
final class CloseMenuRunnable implements Runnable {

	final SlideHolder holder;

	CloseMenuRunnable(SlideHolder slideHolder) {
		this.holder = slideHolder;
	}

	@Override
	public final void run() {
		this.holder.closeMenu();
	}
}
