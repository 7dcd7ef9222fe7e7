/*
 * Enumerates the filters for choosing which app list to fetch, each with a short code from 0 to
 * 14.
 */
package syvino.entities.apps;

import syvino.core.ValueMatcher;
import syvino.core.util.ValueConverter;

public enum AppFilter
	implements ValueMatcher<Short>
{
	UNKNOWN((short) 0),
	USAGE((short) 1),
	TOPRATED((short) 2),
	RECOMMENDED((short) 3),
	POPULAR((short) 4),
	SAVED((short) 5),
	USERSET((short) 6),
	APPSET((short) 7),
	INSTALLED((short) 8),
	NEWEST((short) 9),
	RELEVANT((short)10),
	SIMILAR((short)11),
	UNINSTALLED((short) 12),
	PENDINGRATING((short) 13),
	HASRATED((short) 14);
	
	private final short value;
	AppFilter(short value) {
		this.value = value;
	}
	
	/**
	 * Matches by numeric value after ValueConverter.toShort, e.g. a converted 8 matches INSTALLED.
	 */
	@Override
	public final boolean isMatch(Object input)
	{
		Short inputShort = ValueConverter.toShort(input);
		return (this.value == inputShort);
	}
}
