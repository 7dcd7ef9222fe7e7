/*
 * Lists app action kinds, each paired with a fixed string value.
 */
package syvino.action;

public enum Action
{
	UNKNOWN("unknown"), SEND_TO_MARKET("sendToMarket"), INSTALL("install"), NOT_COMPATIBLE("notCompatible"), LAUNCH("launch");

	private final String value;

	Action(String value)
	{
		this.value = value;
	}
}
