package syvino.entities.api;

import com.google.gson.GsonBuilder;

import syvino.log.Logger;
import syvino.core.util.JsonParser;
import syvino.entities.parsing.ParseContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiResult<T>
{
	private List<ApiResultSummary> summaries;
	private Map<String, ApiResultUpdate> updates;
	private T data;
	private String methodName;
	
	/**
	 * Parsing failures never escape. They are logged, data stays null, and summaries and updates
	 * are still non-null afterwards.
	 */
	@SuppressWarnings("unchecked")
	public ApiResult(String methodName, JSONObject jResult, Type dataType)
	{
		this.methodName = methodName;
		ParseContext parseContext = new ParseContext();
		
		try
		{
			//get the json object named after the method with "Result" appended; e.g. GetAppsResult
			JSONObject jResultData = jResult.optJSONObject(this.methodName + "Result");
			if (jResultData == null) {
				Logger.warn("Failed to parse result for method: %s", methodName);
				// The finally block still runs on this early return, so the empty defaults are
				// set.
				return;
			}
			
			JSONArray jSummaries;
			
			//type used to deserialize the "result summary" json; this is an array of objects (ApiResultSummary)
			Type summariesDataType = new ApiResultSummaryListType(this).getType();
			
			//get the json array for the "result summary" 
			jSummaries = jResultData.optJSONArray("resultSummary");
			// Without resultSummary, summaries ends up empty and isSuccess returns false.
			if (jSummaries != null) { //we found an array
				//parse the array to a list of ApiResultSummary
				this.summaries = (List<ApiResultSummary>) JsonParser.parse(jSummaries.toString(), summariesDataType, parseContext);
			}
			
			//try to get the object portion of "result data"
			JSONObject jData = jResultData.optJSONObject("resultData");
			// The object form is tried first because optJSONObject returns null for an array
			// value, which lets the array branch try next.
			if (jData != null) { //we found an object
				//parse the object to type T
				this.data = JsonParser.parse(jData.toString(), dataType, parseContext);
			}
			else { //try to get the array portion of "result data"
				JSONArray jDataArray = jResultData.optJSONArray("resultData");
				if (jDataArray != null) { //we found an array
					//parse the array to type T
					this.data = JsonParser.parse(jDataArray.toString(), dataType, parseContext);
				}
				else { //assume it's a string value
					// getString throws when resultData is absent. The catch below logs it and data
					// stays null.
					String resultDataVal = jResultData.getString("resultData");
					
					//parse the string to type T
					GsonBuilder gson = new GsonBuilder();
					this.data = gson.create().fromJson(resultDataVal, dataType);
				}
			}
		}
		catch (Exception ex) {
			Logger.error(ex, "Could not parse ApiResult");
		}
		finally
		{
			if (this.summaries == null) {
				this.summaries = new ArrayList<ApiResultSummary>();
			}
			if (this.updates == null) {
				this.updates = new HashMap<String, ApiResultUpdate>();
			}
		}
	}
	
	
	/**
	 * Builds a failed result: one Unknown summary with an empty message, so isSuccess is false and
	 * getMessageSummary returns "".
	 */
	public ApiResult(String message)
	{
		this.summaries = new ArrayList<ApiResultSummary>();
		this.summaries.add(new ApiResultSummary());
	}
	
	public final List<ApiResultSummary> getSummaries() {
		return this.summaries;
	}
	
	/**
	 * Only the first summary decides success. Later summaries are ignored here.
	 */
	public final boolean isSuccess()
	{
		boolean success = false;
		if (this.summaries != null && this.summaries.size() > 0) {
			ApiResultSummary summary = this.summaries.get(0);
			success = (summary != null && ApiResultCode.Success == summary.getCode());
		}
		return success;
	}
	
	/**
	 * Messages are joined with no separator. For example, "A" and "B" give "AB". Null messages add
	 * nothing.
	 */
	public final String getMessageSummary()
	{
		String message = "";
		if (this.summaries != null && this.summaries.size() > 0)
		{
			StringBuilder msgBuilder = new StringBuilder();
			for (ApiResultSummary summary : this.summaries) {
				msgBuilder.append(summary.getMessage());
			}
			
			message = msgBuilder.toString();
		}
		
		return message;
	}
	
	/**
	 * True if any summary carries the code, not just the first.
	 */
	public final boolean hasResultCode(ApiResultCode codeToMatch)
	{
		boolean matching = false;
		if (this.summaries != null && this.summaries.size() > 0)
		{
			for (ApiResultSummary s : this.summaries)
			{
				if (codeToMatch == s.getCode())
				{
					matching = true;
					break;
				}
			}
		}
		return matching;
	}
	
	public final Map<String, ApiResultUpdate> getUpdates() {
		return this.updates;
	}
	
	/**
	 * Null when the result could not be parsed.
	 */
	public final T getData() {
		return this.data;
	}
}
