// Stands in for loopj's AsyncHttpResponseHandler (renamed by ProGuard).
package com.b.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class e extends AsyncHttpResponseHandler {
}
