/*
 * Parses an HTTP response body off the main thread into either the typed payload or a Throwable,
 * then delivers that result on the main thread to the TimedResponseHandler it was built with.
 * doInBackground unwraps the JSON into an ApiResult envelope. onPostExecute calls onFailure when
 * the result is a Throwable and onResponse otherwise, swallowing anything either callback throws.
 * Afterwards the task always removes itself from the handler's context through
 * ServiceCallback.removeTask.
 */
package syvino.net;

import static com.google.common.base.Strings.isNullOrEmpty;

import android.os.AsyncTask;

import syvino.log.Logger;
import syvino.common.util.JsonParser;
import syvino.common.util.Strings;
import syvino.entities.api.ApiResult;
import syvino.entities.api.ApiResultCode;

import org.apache.http.auth.AuthenticationException;

/**
 * Asynchronous helper class that handles the processing required for basic service response parsing
 * and callbacks from this API.
 */
final class ResponseParseTask extends AsyncTask<String, Void, Object>
{
	private TimedResponseHandler callback;
	
	ResponseParseTask(TimedResponseHandler callback)
	{
		super();
		this.callback = callback;
	}
	
	@Override
	protected final Object doInBackground(String... params)
	{
		return this.parseResponse(params);
	}
	
	@Override
	protected final void onPostExecute(Object parsedResponse)
	{
		super.onPostExecute(parsedResponse);
		
		try {
			// Any Throwable result is treated as a failure, so a payload that was itself a
			// Throwable would also go to onFailure.
			if (parsedResponse instanceof Throwable)
			{
				try {
					this.callback.onFailure((Throwable)parsedResponse);
				} catch (Throwable e) { }
			}
			else
			{
				try {
					this.callback.onResponse(parsedResponse);
				} catch (Throwable e) { }
			}
		} finally {
			// Placed in finally so the task leaves the per-context registry even if dispatch
			// throws.
			ServiceCallback.removeTask(this.callback.context, this);
		}
	}
	
	@SuppressWarnings("unchecked")
	private Object parseResponse(String... params)
	{
		// With no body parameter the result is null, and onPostExecute passes that null to
		// onResponse.
		if (params.length <= 0) return null;
		
		String response = params[0];
		try
		{
			if (this.callback.request == null) Logger.error("ApiResultResponseHandler was not configured for request");
			
			ApiResult<Object> result = null;
			try {
				result = new ApiResult<Object>(
					this.callback.getMethodName(),
					JsonParser.parse(response),
					this.callback.responseType);
			} catch (Throwable e) {
				if (isNullOrEmpty(response)) {
					Logger.error(e, "Exception parsing empty response.");
				} else {
					String responseTrimmed = response.trim();
					// Bodies starting with '<', such as an HTML page, are logged only at verbose
					// level, which keeps them out of Logger's error reporting.
					if (responseTrimmed.startsWith("<")) {
						Logger.verbose(e, "Exception parsing response: %s", responseTrimmed);
					} else {
						Logger.error(e, "Exception parsing response: %s", responseTrimmed);
					}
				}
			}
			
			if (result != null && result.isSuccess())
			{
				return result.getData();
			}
			else
			{
				boolean isAuthError = false;
				String errorText = null;
				if (result != null)
				{
					isAuthError = result.hasResultCode(ApiResultCode.AuthenticationFailure);
					errorText = result.getMessageSummary();
				}
				
				// Authentication failures become AuthenticationException so callers can tell them
				// apart. A fixed text is used when the summary is empty.
				if (isAuthError)
				{
					// An authentication failure is returned as an AuthenticationException rather
					// than thrown, so onPostExecute routes it to onFailure like any other error.
					return isNullOrEmpty(errorText) ? 
					    new AuthenticationException("Invalid auth") : new AuthenticationException(errorText);
				}
				else
				{
					// Falls back to the raw body, so the exception text still carries the server
					// response when the result has no summary or failed to parse.
					if (isNullOrEmpty(errorText))
						errorText = response;
					
					return new Exception(Strings.format(
						"Received error response, or parsing failure occurred, calling method: %s, response: %s",
						this.callback.getMethodName(), errorText));
				}
			}
		}
		catch(Throwable ex)
		{
			// something went really wrong
			return ex;
		}
	}
}
