// Stands in for Gson's TypeToken (renamed by ProGuard): b() is the type argument of the generic superclass.
package com.a.a.a.d;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a<T> {
    public final Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
