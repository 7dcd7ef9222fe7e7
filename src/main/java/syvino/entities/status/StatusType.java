/*
 * Holds a single constant, UNKNOWN, with value 0. isMatch converts the input to Byte first, so 0,
 * "0" and 256 all match, since 256 narrows to 0.
 */
package syvino.entities.status;

import syvino.core.ValueMatcher;
import syvino.core.util.ValueConverter;

/**
 * Values are read from JSON as Byte.
 */
public enum StatusType
	implements ValueMatcher<Byte>
{
	UNKNOWN((byte) 0);
	
	private final byte value;
	StatusType(byte value) {
		this.value = value;
	}
	
	@Override
	public final boolean isMatch(Object input)
	{
		Byte inputByte = ValueConverter.toByte(input);
		return (this.value == inputByte);
	}
}
