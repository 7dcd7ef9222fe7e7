// Stands in for Gson's JsonDeserializer (renamed by ProGuard).
package com.a.a.a;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface ap extends JsonDeserializer<Object> {
    Object a(an element, Type type, v context);

    @Override
    default Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        return a(new an(element), type, new v());
    }
}
