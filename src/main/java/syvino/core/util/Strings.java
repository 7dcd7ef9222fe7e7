/*
 * Delegates to the common Strings.format, so both packages format the same way.
 */
package syvino.core.util;

public final class Strings
{
	public static String format(String format, Object... values) {
		return syvino.common.util.Strings.format(format, values);
	}
}
