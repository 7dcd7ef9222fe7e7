/*
 * Finds an enum constant by scanning the constants in declaration order and asking each
 * ValueMatcher. enumClass must be an enum, because getEnumConstants returns null otherwise.
 */
package syvino.core.util;

import syvino.core.ValueMatcher;

public final class EnumValues
{
	/**
	 * The first constant whose isMatch takes the value, or null. Constants that are not
	 * ValueMatchers (AppSource) never match.
	 */
	public static <T> T find(Class<T> enumClass, Object value)
	{
		for (T constant : enumClass.getEnumConstants()) {
			if (constant instanceof ValueMatcher && ((ValueMatcher<?>) constant).isMatch(value)) return constant;
		}
		return null;
	}
}
