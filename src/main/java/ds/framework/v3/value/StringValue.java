/*
 * Wraps a String; null and the empty string both count as null, and null prints as an empty
 * string.
 */
package ds.framework.v3.value;

import java.io.Serializable;

public final class StringValue extends ValueBase {
	public StringValue() {
		type = 1;
	}

	@Override
	public final void setValue(Serializable value) {
		this.value = (String) value;
	}

	@Override
	public final boolean isNull() {
		// Checks null first, so the cast runs only on a present value.
		return super.isNull()
				|| ((value == null ? 0 : ((String) value).length()) == 0);
	}

	@Override
	public final String toString() {
		return value == null ? "" : (String) value;
	}
}
