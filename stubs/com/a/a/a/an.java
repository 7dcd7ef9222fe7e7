// Stands in for Gson's JsonElement / JsonPrimitive (renamed by ProGuard).
package com.a.a.a;

import com.google.gson.JsonElement;

public final class an {
    private final JsonElement element;

    an(JsonElement element) {
        this.element = element;
    }

    // getAsJsonPrimitive
    public an n() {
        return new an(element.getAsJsonPrimitive());
    }

    public short i() {
        return element.getAsShort();
    }

    public int j() {
        return element.getAsInt();
    }

    public byte k() {
        return element.getAsByte();
    }
}
