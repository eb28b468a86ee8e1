/*
 * Converts imported row values: non-zero integer timestamps in five known columns are shifted by
 * the offset difference for Config.TIME_ZONE, and row ids pass through unchanged.
 */
package belveza.OR2013.sync;

import ds.framework.v3.database.ValueConverter;
import ds.framework.v3.util.DateHelper;

import belveza.OR2013.Config;

final class PayloadResolver implements ValueConverter {
	
	private final DateHelper clock;
	
	PayloadResolver(DateHelper clock) {
		this.clock = clock;
	}
	
	@Override
	public final Object convertValue(String name, Object value) {
		if (value instanceof Integer && (Integer)value != 0) {
			if (name.equals("start_timestamp") || name.equals("end_timestamp")
					|| name.equals("show_date") || name.equals("show_end_date")
					|| name.equals("published")) {
				// The offset works in milliseconds, so the value is scaled up and back; a 3600000
				// ms difference turns 1000 into 4600.
				value = (Integer)value + (clock.getOffsetDifference(Config.TIME_ZONE, (Integer)value * 1000L) / 1000);
			}
		}
		
		return value;
	}
	
	@Override
	public final int[] convertIds(int[] id) {
		return id;
	}

}
