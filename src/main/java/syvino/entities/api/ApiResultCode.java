/*
 * Enumerates the status codes a response summary can carry, each bound to a short value;
 * EnumAdapterFactory registers it to be read from JSON shorts.
 */
package syvino.entities.api;

import syvino.core.ValueMatcher;
import syvino.core.util.ValueConverter;

public enum ApiResultCode
	implements ValueMatcher<Short>
{
	Unknown((short) -1),
	Success((short) 0),
	InvalidRequest((short) 1),
	ServerError((short) 2),
	/**
	 * No constant has code 3, so an input of 3 matches none of these.
	 */
	InvalidCredentials((short) 4),
	ValidationError((short) 5),
	UserNameInvalidLength((short) 6),
	UserNameInvalidCharacters((short) 7),
	UserNameInvalidWords((short) 8),
	UserNameIsTaken((short) 9),
	UserNamePasswordAreSame((short) 10),
	EmailAddressIsTaken((short) 11),
	EmailInvalidCharacters((short) 12),
	EmailInvalidWords((short) 13),
	PasswordInvalidLength((short) 14),
	PasswordInvalidCharacters((short) 15),
	Unvalidated((short) 16),
	AuthenticationFailure((short) 17),
	SuspiciousActivity((short) 18),
	AlreadyPlayedCompetition((short) 19);
	
	private final short value;
	ApiResultCode(short value) {
		this.value = value;
	}
	
	public final short getValue() {
		return this.value;
	}
	
	/**
	 * Converts the input with ValueConverter.toShort and compares numerically; the Short is
	 * unboxed for the comparison, so a null from the converter would throw NullPointerException.
	 */
	@Override
	public final boolean isMatch(Object input)
	{
		Short inputShort = ValueConverter.toShort(input);
		return (this.value == inputShort);
	}
}
