/*
 * Holds an integer range whose start is kept no greater than end, so length is never negative.
 */
package ds.framework.v3.value;

import java.io.Serializable;

public final class IntSpan implements Serializable {
	public int start, end;

	public IntSpan() {
	}

	public IntSpan(int start, int end) {
		if (start > end) {
			// Swaps without a temporary: start 5, end 2 gives aux 7, end 5, start 2.
			int aux = start + end;
			end = aux - end;
			start = aux - end;
		}
		this.start = start;
		this.end = end;
	}

	public final int length() {
		return this.end - this.start;
	}
}
