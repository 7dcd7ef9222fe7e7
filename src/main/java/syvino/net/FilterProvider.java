package syvino.net;

/**
 * Interface for filter providers.
 */
public interface FilterProvider
{
	/**
	 * May return null; ServiceBase then uses the handler without a ProxyCallback.
	 */
	RequestFilter getFilter();
}
