/*
 * Lists the remote API operations, each constant carrying the exact string sent for it; every wire
 * name here is spelled the same as its constant.
 */
package syvino.api.methods;

public enum ApiMethod
{
	GetAppsForAppSet("GetAppsForAppSet"),
	GetAppsForUserSet("GetAppsForUserSet"),
	GetAppDetail("GetAppDetail"),
	GetUserAppWithDetail("GetUserAppWithDetail"),
	GetAppUsage("GetAppUsage"),
	GetApps("GetApps"),
	
	RateApp("RateApp"),
	RateAppByPackageName("RateAppByPackageName"),
	
	TrackSendToMarket("TrackSendToMarket"),
	TrackReferredInstall("TrackReferredInstall"),
	
	SetAppActionStatus("SetAppActionStatus"),
	SetInstalledApps("SetInstalledApps"),
	GetInstalledApps("GetInstalledApps"),
	GetSavedApps("GetSavedApps");
	
	private String wireName;
	
	private ApiMethod(String wireName) {
		this.wireName = wireName;
	}
	
	/**
	 * Returns the name used on the wire, so callers don't depend on the Java constant name.
	 */
	public final String getWireName() {
		return this.wireName;
	}
}
