/*
 * Wraps an Integer; both null and 0 count as null, and a null value prints as "0".
 */
package ds.framework.v3.value;

import java.io.Serializable;

public final class IntValue extends ValueBase {
	public IntValue() {
		type = 0;
	}

	@Override
	public final void setValue(Serializable value) {
		// A non-Integer argument throws ClassCastException.
		this.value = (Integer) value;
	}

	@Override
	public final boolean isNull() {
		return value == null || ((Integer) value).intValue() == 0;
	}

	@Override
	public final String toString() {
		return value == null ? "0" : String.valueOf(value);
	}
}
