package syvino.entities.api;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//captures the generic type ArrayList<ApiResultSummary> for deserialization
final class ApiResultSummaryListType extends TypeToken<ArrayList<ApiResultSummary>>
{
	private ApiResult apiResult;
	
	/**
	 * Built once per JSON-parsed ApiResult, before the summary array is read.
	 */
	ApiResultSummaryListType(ApiResult apiResult) {
		this.apiResult = apiResult;
	}
}
