/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive (ksoap2-android, which no registry serves):
 * a leaf element read from a reply; toString() is its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive
{
	private final String value;

	SoapPrimitive(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
