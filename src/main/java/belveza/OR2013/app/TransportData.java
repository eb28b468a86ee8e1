/*
 * Serializable set of values built in one of two shapes, told apart by kind.
 */
package belveza.OR2013.app;

import java.io.Serializable;

public final class TransportData implements Serializable {
	public int code;
	public int variant;
	public String subtitle;
	public int kind;

	public String title;
	public String extra;

	/**
	 * kind is always 1 for this form, and title is null.
	 */
	public TransportData(int code, int variant, String subtitle) {
		this.code = code;
		this.variant = variant;
		this.kind = 1;
		this.title = null;
		this.subtitle = subtitle;
	}

	/**
	 * The four-argument form sets kind 2 and variant 3 and clears both range bounds, which the
	 * other constructor leaves at their null default.
	 */
	public TransportData(int code, String title, String subtitle, String extra) {
		this.code = code;
		this.title = title;
		this.variant = 3;
		this.kind = 2;
		this.subtitle = subtitle;
		this.extra = extra;
		this.minValue = null;
		this.maxValue = null;
	}

	public Double minValue;
	public Double maxValue;
}
