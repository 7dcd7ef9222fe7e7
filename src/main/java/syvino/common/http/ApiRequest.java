/*
 * Builds a GET URL from a base path, a method name and ordered query parameters. The call order is
 * create, then prepare, then addParam and setMethod, then getUrl.
 */
package syvino.common.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request: base path, method name and query params.
 */
public final class ApiRequest
{
	private String basePath;
	private String method;
	private LinkedHashMap<String, String> params;
	
	public static ApiRequest create(String basePath)
	{
		ApiRequest r = new ApiRequest();
		r.basePath = basePath;
		return r;
	}
	
	/**
	 * Must run before addParam or getUrl, since both use params; calling it again drops the params
	 * added so far.
	 */
	public final void prepare() {
		this.params = new LinkedHashMap<String, String>();
	}
	
	/**
	 * The value is stored as its String.valueOf text, so null becomes "null". A repeated name
	 * replaces the value but keeps its first position.
	 */
	public final void addParam(String name, Object value) {
		this.params.put(name, String.valueOf(value));
	}
	
	public final void setMethod(String method) {
		this.method = method;
	}
	
	public final String getMethod() {
		return this.method;
	}
	
	public final String getUrl()
	{
		StringBuilder url = new StringBuilder(this.basePath).append(this.method);
		String separator = "?";
		for (Map.Entry<String, String> p : this.params.entrySet()) {
			// Example: basePath "/api/", method "Init" and params a=1, b="x y" give
			// "/api/Init?a=1&b=x%20y". The base path and method are joined with no separator
			// added.
			url.append(separator).append(Uri.encode(p.getKey())).append('=').append(Uri.encode(p.getValue()));
			separator = "&";
		}
		return url.toString();
	}
}
