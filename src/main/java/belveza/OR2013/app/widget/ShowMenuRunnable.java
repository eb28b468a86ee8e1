package belveza.OR2013.app.widget;

/**
 * Queued by openMenu before layout, so onLayout retries it once sizes exist.
 */
final class ShowMenuRunnable implements Runnable {

	final SlideHolder holder;

	ShowMenuRunnable(SlideHolder slideHolder) {
		this.holder = slideHolder;
	}

	@Override
	public final void run() {
		this.holder.openMenu();
	}
}
