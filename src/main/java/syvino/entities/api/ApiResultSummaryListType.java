package syvino.entities.api;

import java.util.ArrayList;

//captures the generic type ArrayList<ApiResultSummary> for deserialization
final class ApiResultSummaryListType extends com.a.a.a.d.a<ArrayList<ApiResultSummary>>
{
	private ApiResult apiResult;
	
	/**
	 * Built once per JSON-parsed ApiResult, before the summary array is read.
	 */
	ApiResultSummaryListType(ApiResult apiResult) {
		this.apiResult = apiResult;
	}
}
