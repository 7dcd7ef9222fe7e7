package syvino.net;

/**
 * Handler proxy that decorates an underlying TimedResponseHandler together with a RequestFilter.
 * 
 * @param <T>
 *               The expected response type.
 */
public final class ProxyCallback<T> extends ServiceCallback<T>
{
	/**
	 * Success and failure are forwarded to target unchanged, so target must not be null.
	 */
	private TimedResponseHandler<T> target;
	private RequestFilter filter;
	
	public ProxyCallback(TimedResponseHandler<T> target, RequestFilter filter)
	{
		this.target = target;
		this.filter = filter;
	}
	
	@Override
	public final void onSuccess(String response)
	{
		this.target.onSuccess(response); // pass through
	}
	
	@Override
	public final void onFailure(Throwable e)
	{
		this.target.onFailure(e); // pass through
	}
}
