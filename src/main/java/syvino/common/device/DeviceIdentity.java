/*
 * Keeps one random UUID per install. The constructor reads it from the "syvino" preferences, or
 * creates one and saves it with a synchronous commit. It then caches the id in a static field that
 * getDeviceId returns.
 */
package syvino.common.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on the first start and kept in the context's preferences.
 */
public final class DeviceIdentity
{
	private static UUID deviceId;
	
	public DeviceIdentity(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("syvino", Context.MODE_PRIVATE);
		String id = prefs.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("deviceId", id).commit();
		}
		deviceId = UUID.fromString(id);
	}
	
	/**
	 * Returns null until a constructor has run.
	 */
	public static UUID getDeviceId() {
		return deviceId;
	}
}
