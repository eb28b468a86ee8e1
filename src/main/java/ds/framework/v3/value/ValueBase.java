/*
 * Base of the typed value wrappers. IntValue and StringValue set type and override setValue,
 * isNull and toString, while getValue and equals work on the raw held object.
 */
package ds.framework.v3.value;

import java.io.Serializable;

public abstract class ValueBase implements Serializable {
	protected Object value;
	protected int type;

	public final Object getValue() {
		return value;
	}

	// implementat de tipurile derivate
	public void setValue(Serializable val) {
	}

	public boolean isNull() {
		return value == null;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the held value with obj itself, not with another wrapper's value.
		return value == null ? obj == null : value.equals(obj);
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
