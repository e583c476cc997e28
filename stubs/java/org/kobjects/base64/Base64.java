/*
 * Stand-in for org.kobjects.base64.Base64 (kobjects, shipped with ksoap2-android, which no registry
 * serves): standard Base64 through java.util.Base64; decoding skips line breaks and other
 * characters outside the alphabet (MIME decoder).
 */
package org.kobjects.base64;

public class Base64
{
	public static byte[] decode(String texto)
	{
		return java.util.Base64.getMimeDecoder().decode(texto);
	}

	public static String encode(byte[] dados)
	{
		return java.util.Base64.getEncoder().encodeToString(dados);
	}
}
