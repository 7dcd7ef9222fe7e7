package syvino.net;

import android.content.Context;

import syvino.common.http.ApiRequest;
import syvino.log.Logger;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Overrides the basic ResponseHandler to parse JSON into ApiResult
 * objects and unwrap that to return the specific typed data payload.
 * 
 * @param <T>
 *           The expected type of data to be returned from the API
 *           method.
 */
public final class TimedResponseHandler<T> extends ServiceCallback<T>
{
	/**
	 * Package-visible so ResponseParseTask can read the request, responseType and context.
	 */
	ApiRequest request;
	Type responseType;
	
	/**
	 * The constructor sets this to null, and with a null context executeTask runs the parse task
	 * without tracking it.
	 */
	Context context;
	
	private ServiceCallback<T> delegate;
	private Date startTime;
	
	// the byte parameter is ignored
	public TimedResponseHandler(ApiRequest request, Type responseType, ServiceCallback<T> delegate, byte marker)
	{
		this(request, responseType, delegate);
	}
	
	private TimedResponseHandler(ApiRequest request, Type responseType, ServiceCallback<T> delegate)
	{
		this.request = request;
		this.responseType = responseType;
		this.context = null;
		this.delegate = delegate;
	}
	
	/**
	 * The delegate is not called here; ResponseParseTask later calls onResponse or onFailure with
	 * the parsed result.
	 */
	@Override
	public final void onSuccess(String response)
	{
		// startTime stays null unless markStart ran, so timing is logged only for requests that
		// were sent.
		if (startTime != null)
		{
			Date stopTime = new Date();
			Logger.verbose("Elapsed time for method: %s - %d ms", getMethodName(), stopTime.getTime() - startTime.getTime());
		}
		
		// parse the response in a background task
		ServiceCallback.executeTask(context, new ResponseParseTask(this), response);
	}
	
	@Override
	public final void onResponse(T response)
	{
		// With no delegate, the parsed response is dropped.
		if (this.delegate != null)
		{
			this.delegate.onResponse(response);
		}
	}
	
	@Override
	public final void onFailure(Throwable error)
	{
		if (this.delegate != null)
		{
			this.delegate.onFailure(error);
		}
	}
	
	final void markStart()
	{
		this.startTime = new Date();
	}
	
	final String getMethodName()
	{
		return this.request == null ? null : this.request.getMethod();
	}
}
