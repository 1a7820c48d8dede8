package com.belnerix.morneau.mymigo.services.http;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Holds a single shared HttpContext with its own cookie store for the
 * whole application.
 */
public class StandardHttpContext {
	private static HttpContext context = null;

	protected StandardHttpContext() {}

	/**
	 * Returns the shared HttpContext, creating it with a new cookie store
	 * on first use.
	 */
	public static synchronized HttpContext getHttpContext() {
		if (context == null) {
			CookieStore cookieStore = new BasicCookieStore();
			context = new BasicHttpContext();
			// Apache HttpClient looks up the cookie store under the "http.cookie-store" attribute,
			// so requests using this context share these cookies.
			context.setAttribute("http.cookie-store", cookieStore);
		}
		return context;
	}
	
	/**
	 * Unlike getHttpContext, this always replaces the context, so stored cookies are dropped.
	 * Callers still holding the old context keep its old store.
	 */
	public static synchronized void resetContext() {
			CookieStore cookieStore = new BasicCookieStore();
			context = new BasicHttpContext();
			context.setAttribute("http.cookie-store", cookieStore);		
	}
}
