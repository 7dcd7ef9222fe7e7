package syvino.net;

/**
 * Base class for filters used along with ProxyCallback instances.
 */
public abstract class RequestFilter
{
}
