/*
 * Client for the app-level mobile service that sends tracking calls, each naming a source and a
 * target package. Each call builds a request for the method's wire name under the versioned JSON
 * path and adds the package names. It then hands the request to execute with a Boolean-typed
 * handler that wraps the caller's callback.
 */
package syvino.net.apps;

import syvino.common.http.ApiRequest;
import syvino.common.util.Strings;
import syvino.entities.apps.AppSource;
import syvino.net.ServiceBase;
import syvino.net.ServiceCallback;
import syvino.net.ServiceConfig;
import syvino.net.TimedResponseHandler;
import syvino.api.methods.ApiMethod;

/**
 * Proxy for application level services.
 */
public final class AppService extends ServiceBase
{
	public AppService(ServiceConfig serviceConfig, String basePath)
	{
		super(serviceConfig);
		// The service path is appended after a slash, so a base path ending in '/' produces a
		// double slash.
		this.basePath = Strings.format("%s/Mobile/Apps/AppService.svc/json/v1.0/", basePath);
	}
	
	public final void trackSendToMarket(String appOriginatingPackageName, String appTargetPackageName, ServiceCallback<Boolean> handler)
	{
		AppSource relationSrc = AppSource.UNKNOWN;
		ApiMethod method = ApiMethod.TrackSendToMarket;

		ApiRequest req = this.newRequest(method.getWireName());
		req.addParam("sourcePackageName", appOriginatingPackageName);
		req.addParam("targetPackageName", appTargetPackageName);
		// relationSrc is always sent as the UNKNOWN source value here.
		req.addParam("relationSrc", relationSrc.getValue());
		
		this.execute(req, new TimedResponseHandler<Boolean>(
			req,
			Boolean.class,
			handler,
			(byte) 0));
	}

    public final void trackReferredInstall(String appOriginatingPackageName, String appTargetPackageName, ServiceCallback<Boolean> handler)
    {
        ApiMethod method = ApiMethod.TrackReferredInstall;

        // Unlike trackSendToMarket, this request carries no relationSrc parameter.
        ApiRequest req = this.newRequest(method.getWireName());
        req.addParam("sourcePackageName", appOriginatingPackageName);
        req.addParam("targetPackageName", appTargetPackageName);

        this.execute(req, new TimedResponseHandler<Boolean>(
                req,
                Boolean.class,
                handler,
                (byte) 0));
    }
}
