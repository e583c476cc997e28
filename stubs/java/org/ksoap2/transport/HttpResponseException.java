/*
 * Stand-in for org.ksoap2.transport.HttpResponseException (ksoap2-android, which no registry
 * serves): the HTTP reply status was 400 or more.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException
{
	public HttpResponseException(int statusCode)
	{
		super("HTTP request failed, HTTP status: " + statusCode);
	}
}
