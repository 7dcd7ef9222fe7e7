/*
 * Shared base for REST proxies: it builds ApiRequests for a subclass-set basePath, pre-filled with
 * process-wide stock parameters, and sends them through one shared AsyncHttpClient. setStockParams
 * needs to run before newRequest. Until then the static map is null, and the resulting exception
 * is only logged as a warning, so the request goes out without stock params. execute wraps the
 * handler in a ProxyCallback when the filter provider supplies a filter, checks connectivity,
 * stamps the start time and issues a GET. Failures are reported through the handler's onFailure
 * rather than thrown.
 */
package syvino.net;

import static com.google.common.base.Strings.isNullOrEmpty;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import syvino.common.device.DeviceIdentity;
import syvino.common.http.ApiRequest;
import syvino.log.Logger;
import syvino.common.util.Connectivity;
import syvino.common.util.Strings;

import java.net.SocketException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Base for REST service proxy implementations.
 *
 */
public abstract class ServiceBase
{
	/**
	 * Built on the first setStockParams call; later calls only merge in more entries, overwriting
	 * equal keys.
	 */
	private static HashMap<String, String> stockParams;
	private static AsyncHttpClient client = new AsyncHttpClient();
	private boolean initialized = false;
	
	protected String basePath;
	
	private ServiceConfig config;
	private FilterProvider filterProvider;
	
	public ServiceBase(ServiceConfig serviceConfig)
	{
		this.config = serviceConfig;
		this.filterProvider = null;
	}
	
	/**
	 * Stock params are added before the method is set. A null or empty methodName sets no method.
	 */
	public final ApiRequest newRequest(String methodName) {
		ApiRequest r = ApiRequest.create(this.basePath);
		r.prepare();
		try{
			// Set default values for stock params.
			for (String key : stockParams.keySet()) {
				r.addParam(key, stockParams.get(key));
			}
		}
		catch (Exception e) {
			Logger.warn(e, "Exception while adding stock parameters to net request");
		}
		
		if (!isNullOrEmpty(methodName))
			r.setMethod(methodName);
		return r;
	}
	
	public static void setStockParams(HashMap<String, String> additionalStockParams, ServiceConfig serviceConfig)
	{
		try
		{
			// if not initialized, do so.
			if (stockParams == null)
			{
				stockParams = new HashMap<String, String>();
				
				// Product id and device id are read from the first serviceConfig only; later calls
				// skip this block.
				stockParams.put("_currentproductid", Integer.toString(serviceConfig.getProduct().getId()));

				new DeviceIdentity(serviceConfig.getContext());
				UUID deviceId = DeviceIdentity.getDeviceId();
				stockParams.put("_deviceId", deviceId.toString());
			}
			
			stockParams.putAll(additionalStockParams);
		}
		catch (Exception ex)
		{
			Logger.error(ex, "Exception while adding stock params to ServiceBase");
		}
	}
	
	protected final <T> void execute(ApiRequest request, TimedResponseHandler<T> r)
	{
		// create processing chain
		AsyncHttpResponseHandler rh = r;
		if (this.filterProvider != null)
		{
			RequestFilter filter = this.filterProvider.getFilter();
			if (filter != null)
			{
				rh = new ProxyCallback<T>(r, filter);
			}
		}
		
		// setup sync flag
		boolean isSync = true;
		
		// tracing
		Logger.verbose("Calling %s: %s", request.getMethod(), request.getUrl());
		
		// test connectivity
		if (!Connectivity.isConnected(this.config.getContext())) {
			// set not syncronized status and log
			isSync = false;
			Logger.verbose("No connectivity for call to %s", request.getUrl());
			// The failure is delivered at once on the calling thread, with an empty string as the
			// response-text argument.
			rh.onFailure(new SocketException("Cannot connect, no connectivity"), "");
		}
		
		// connected, do request
		if (isSync)
		{
			try
			{
				
				// mark start
				if (r != null) r.markStart();
				
				// send request
				client.get(request.getUrl(), rh);
			}
			catch (Exception ex)
			{
				// Adds the method name to the message and keeps the original exception as the
				// cause.
				Throwable ex2 = new Throwable(Strings.format("Error at %s: %s", request.getMethod(), ex));
				ex2.initCause(ex);
				rh.onFailure(ex2, "");
			}
		}
	}
}
