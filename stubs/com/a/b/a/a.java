// Stands in for Guava's Strings (renamed by ProGuard): a(String) is isNullOrEmpty.
package com.a.b.a;

import com.google.common.base.Strings;

public final class a {
    public static boolean a(String s) {
        return Strings.isNullOrEmpty(s);
    }
}
