/*
 * Lists where a user reached an app from, each with a short code; codes start at 1 for UNKNOWN
 * rather than 0.
 */
package syvino.entities.apps;

public enum AppSource
{
	UNKNOWN((short) 1),
	APP_INITIALIZE((short) 2),
	RECOMMENDATION((short) 3),
	SEARCH((short) 4),
	USER_PROFILE((short) 5),
	MOST_LIKED((short) 6),
	MOST_PLAYED((short) 7),
	RATED((short) 8),
	APP_DETAILS((short) 9),
	IN_APP_NOTIFICATION((short) 10),
	DEVICE_NOTIFICATION((short) 11),
	SIMILAR_APPS((short) 12),
	RECENTLY_PLAYED((short) 13),
	GAMES_RATEIT((short) 14),
	DISCOVER_PLAYED((short) 15),
	DISCOVER_RECOMMENDED((short) 16),
	DISCOVER_RATEDUP((short) 17),
	DISCOVER_FRIENDSPLAYED((short) 18);
	
	private final short value;
	AppSource(short value) {
		this.value = value;
	}
	
	/**
	 * Returns the code; this enum has no isMatch, though EnumAdapterFactory still registers it
	 * with Short.
	 */
	public final short getValue() {
		return this.value;
	}
}
