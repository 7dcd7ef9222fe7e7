/*
 * Holds a single constant, UNKNOWN, with value 0. isMatch converts the input to Short first, so 0,
 * "0" and 65536 all match.
 */
package syvino.entities.platform;

import syvino.core.ValueMatcher;
import syvino.core.util.ValueConverter;

/**
 * Values are read from JSON as Short.
 */
public enum PlatformType
	implements ValueMatcher<Short>
{
	UNKNOWN((short) 0);
	
	private final short value;
	PlatformType(short value) {
		this.value = value;
	}
	
	@Override
	public final boolean isMatch(Object input)
	{
		Short inputShort = ValueConverter.toShort(input);
		return (this.value == inputShort);
	}
}
