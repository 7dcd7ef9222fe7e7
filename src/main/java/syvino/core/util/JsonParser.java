/*
 * Builds a fresh Gson on every call and registers each adapter from
 * EnumAdapterFactory.createAdapters under its type key. It then reads json as the given type;
 * malformed JSON surfaces as Gson's exception.
 */
package syvino.core.util;

import com.google.gson.GsonBuilder;

import syvino.entities.adapters.EnumAdapterFactory;
import syvino.entities.parsing.ParseContext;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads JSON into typed objects, with the numeric enum adapters registered.
 */
public final class JsonParser
{
	public static <T> T parse(String json, Type type, ParseContext context)
	{
		GsonBuilder gson = new GsonBuilder();
		for (Map.Entry<Type, Object> adapter : EnumAdapterFactory.createAdapters().entrySet()) {
			gson.registerTypeAdapter(adapter.getKey(), adapter.getValue());
		}
		return gson.create().fromJson(json, type);
	}
}
