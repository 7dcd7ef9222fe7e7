/*
 * Thin wrapper over String.format, which formats in the default locale.
 */
package syvino.common.util;

public final class Strings
{
	public static String format(String format, Object... values) {
		return String.format(format, values);
	}
}
