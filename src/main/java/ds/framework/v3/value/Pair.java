/*
 * Holds two untyped objects; the varargs constructor stores its extra arguments as an Object array
 * in second.
 */
package ds.framework.v3.value;

public final class Pair {
	public Object first;
	public Object second;

	public Pair(Object first) {
		this.first = first;
		this.second = null;
	}

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public Pair(Object first, Object... second) {
		this.first = first;
		this.second = second;
	}
}
