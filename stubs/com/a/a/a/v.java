// Stands in for Gson's JsonDeserializationContext (renamed by ProGuard); the project calls nothing on it.
package com.a.a.a;

public final class v {
}
