/*
 * Holds one status entry from a server response, a result code and a message, which Gson fills
 * from the JSON keys resultCode and resultMessage.
 */
package syvino.entities.api;

import com.google.gson.annotations.SerializedName;

import syvino.core.util.EnumValues;

public final class ApiResultSummary
{
	//#region Members
	@SerializedName("resultCode")
	private ApiResultCode code;
	
	@SerializedName("resultMessage")
	private String message;
	//#endregion
	
	//#region Constructors
	public ApiResultSummary() {
		// The default is code Unknown, value -1, with an empty message.
		this(ApiResultCode.Unknown, "");
	}
	
	public ApiResultSummary(short codeValue, String message) {
		this(EnumValues.find(ApiResultCode.class, codeValue), message);
	}
	
	public ApiResultSummary(ApiResultCode code, String message)
	{
		this.code = code;
		this.message = message;
	}
	//#endregion
	
	//#region Methods
	public final ApiResultCode getCode() {
		return this.code;
	}
	
	public final String getMessage() {
		// Never returns null, so concatenating messages yields "" for an entry without one.
		return this.message == null ? "" : this.message;
	}
	//#endregion
}
