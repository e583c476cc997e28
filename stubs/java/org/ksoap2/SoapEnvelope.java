/*
 * Stand-in for org.ksoap2.SoapEnvelope (ksoap2-android, which no registry serves): only the SOAP
 * version constant the callers pass; SOAP 1.1 is the one version the stand-in speaks.
 */
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;
}
