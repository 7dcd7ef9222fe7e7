// Stands in for Gson's GsonBuilder (renamed by ProGuard); hands on to Gson, reading field names from @c.
package com.a.a.a;

import com.a.a.a.c.c;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public final class l {
    private final GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            c name = f.getAnnotation(c.class);
            return name != null ? name.a() : f.getName();
        }
    });
    private Gson gson;

    // registerTypeAdapter
    public l a(Type type, Object adapter) {
        builder.registerTypeAdapter(type, adapter);
        return this;
    }

    // create
    public l a() {
        gson = builder.create();
        return this;
    }

    // fromJson
    public Object a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
