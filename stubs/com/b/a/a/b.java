// Stands in for loopj's AsyncHttpClient (renamed by ProGuard): a(url, handler) is get.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;

public final class b extends AsyncHttpClient {
    public void a(String url, e handler) {
        get(url, handler);
    }
}
