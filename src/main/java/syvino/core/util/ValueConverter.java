/*
 * Converts a JSON value to Short or Byte. Numbers are narrowed, so 70000 becomes 4464 and 300
 * becomes 44. Strings are parsed and throw NumberFormatException if out of range. Anything else
 * gives null.
 */
package syvino.core.util;

public final class ValueConverter
{
	public static Short toShort(Object value)
	{
		if (value instanceof Number) return ((Number) value).shortValue();
		if (value instanceof String) return Short.valueOf((String) value);
		return null;
	}
	
	public static Byte toByte(Object value)
	{
		if (value instanceof Number) return ((Number) value).byteValue();
		if (value instanceof String) return Byte.valueOf((String) value);
		return null;
	}
}
