/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE (ksoap2-android, which no registry serves):
 * POSTs the envelope's SOAP 1.1 request to the URL with the SOAPAction header through
 * HttpURLConnection, within the given connect/read timeout, and hands the reply body back to the
 * envelope. A status of 400 or more is an HttpResponseException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE
{
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout)
	{
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException
	{
		byte[] requisicao = envelope.escreverRequisicao();
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conexao.setConnectTimeout(timeout);
			conexao.setReadTimeout(timeout);
			conexao.setRequestMethod("POST");
			conexao.setDoOutput(true);
			conexao.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// A null soapAction goes out as the quoted text null, where ksoap2 sends an empty
			// quoted action instead.
			conexao.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conexao.setFixedLengthStreamingMode(requisicao.length);
			OutputStream saida = conexao.getOutputStream();
			saida.write(requisicao);
			saida.close();

			int status = conexao.getResponseCode();
			if (status >= 400)
			{
				throw new HttpResponseException(status);
			}
			InputStream entrada = conexao.getInputStream();
			try
			{
				envelope.lerResposta(entrada);
			}
			finally
			{
				entrada.close();
			}
		}
		finally
		{
			conexao.disconnect();
		}
	}
}
