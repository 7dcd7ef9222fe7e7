/*
 * Builds a lookup from each numeric-coded enum class to a Gson deserializer that turns a JSON
 * number into that enum's constant. Each registration pairs the enum with the boxed width its JSON
 * values are read at: Byte for InstallState, NotificationType and StatusType, and Short for the
 * rest.
 */
package syvino.entities.adapters;

import syvino.entities.api.ApiResultCode;
import syvino.entities.apps.AppFilter;
import syvino.entities.apps.AppSource;
import syvino.entities.apps.InstallState;
import syvino.entities.apps.MaturityRating;
import syvino.entities.notifications.NotificationType;
import syvino.entities.platform.PlatformType;
import syvino.entities.profile.ProfileType;
import syvino.entities.status.StatusType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class EnumAdapterFactory
{
	/**
	 * Returns a new HashMap on every call, so one caller's changes don't affect another's.
	 */
	public static Map<Type, Object> createAdapters()
	{
		HashMap<Type, Object> adapters = new HashMap<Type, Object>();
		register(adapters, ApiResultCode.class, Short.class);
		register(adapters, MaturityRating.class, Short.class);
		register(adapters, AppFilter.class, Short.class);
		register(adapters, InstallState.class, Byte.class);
		register(adapters, ProfileType.class, Short.class);
		register(adapters, NotificationType.class, Byte.class);
		register(adapters, PlatformType.class, Short.class);
		register(adapters, StatusType.class, Byte.class);
		register(adapters, AppSource.class, Short.class);
		
		return adapters;
	}
	
	@SuppressWarnings("rawtypes")
	private static <T, V> void register(HashMap<Type, Object> adapters, Class<T> enumType, Class<V> numberType)
	{
		// The enum class is the key, so registering the same enum twice would keep only the later
		// adapter, because HashMap.put overwrites.
		adapters.put(enumType, new NumberEnumAdapter(numberType, enumType));
	}
}
