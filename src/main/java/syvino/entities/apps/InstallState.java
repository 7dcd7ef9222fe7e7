/*
 * Lists install states by byte code, with each code from 0 to 5 used twice, once by an upper-case
 * constant and once by a mixed-case one.
 */
package syvino.entities.apps;

import syvino.core.ValueMatcher;
import syvino.core.util.ValueConverter;

public enum InstallState
	implements ValueMatcher<Byte>
{
	UNKNOWN((byte) 0),
	INSTALLED((byte) 1),
	UNINSTALLED((byte) 2),
	SAVED((byte) 3),
	SKIPPED((byte) 4),
	DELETED((byte) 5),
	
	Unknown((byte) 0),
	Installed((byte) 1),
	Uninstalled((byte) 2),
	Saved((byte) 3),
	Skipped((byte) 4),
	Deleted((byte) 5);
	
	private final byte value;
	InstallState(byte value) {
		this.value = value;
	}
	
	/**
	 * Both constants sharing a code match the same input, e.g. 1 matches INSTALLED and Installed.
	 */
	@Override
	public final boolean isMatch(Object input)
	{
		Byte inputByte = ValueConverter.toByte(input);
		return (this.value == inputByte);
	}
}
