/*
 * Lists app maturity levels by short code from 0 to 5; EnumAdapterFactory registers it to be read
 * from JSON shorts.
 */
package syvino.entities.apps;

import syvino.core.ValueMatcher;
import syvino.core.util.ValueConverter;

public enum MaturityRating 
	implements ValueMatcher<Short>
{
	UNKNOWN((short) 0),
	NOT_RATED((short) 1),
	EVERYONE((short) 2),
	LOW_MATURITY((short) 3),
	MEDIUM_MATURITY((short) 4),
	HIGH_MATURITY((short) 5);
	
	
	private final short value;
	MaturityRating(short value) {
		this.value = value;
	}
	
	/**
	 * Compares this constant's code with the input after ValueConverter.toShort.
	 */
	@Override
	public final boolean isMatch(Object input)
	{
		Short inputShort = ValueConverter.toShort(input);
		return (this.value == inputShort);
	}
}
