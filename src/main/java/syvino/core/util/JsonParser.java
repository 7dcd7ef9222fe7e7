package syvino.core.util;

import com.a.a.a.l;

import syvino.entities.adapters.EnumAdapterFactory;
import syvino.entities.parsing.ParseContext;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads JSON into typed objects, with the numeric enum adapters registered.
 */
public final class JsonParser
{
	@SuppressWarnings("unchecked")
	public static <T> T parse(String json, Type type, ParseContext context)
	{
		l gson = new l();
		for (Map.Entry<Type, Object> adapter : EnumAdapterFactory.createAdapters().entrySet()) {
			gson.a(adapter.getKey(), adapter.getValue());
		}
		return (T) gson.a().a(json, type);
	}
}
