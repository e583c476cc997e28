/*
 * Stand-in for org.ksoap2.SoapFault (ksoap2-android, which no registry serves): a SOAP Fault found
 * in the reply body; the message is "faultcode: faultstring".
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException
{
	public SoapFault(String faultcode, String faultstring)
	{
		super(faultcode + ": " + faultstring);
	}
}
