/*
 * Handler chosen by name that turns one dispatch request into a response body.
 */
package com.lanrilin.servlet;

public interface DispatchServletSnapin
{
	String getName();
	Object process(DispatchServlet servlet, DispatchMessage dispatch_req);
}
