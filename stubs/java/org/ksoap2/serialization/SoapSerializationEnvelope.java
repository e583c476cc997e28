/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android, which no
 * registry serves): writes the request SoapObject into a SOAP 1.1 envelope and reads the reply
 * body back into SoapObjects (elements with child elements) and SoapPrimitives (leaves).
 * The request is written in the form every caller asks for with dotNet = true: the request's
 * namespace is the default xmlns, so its children are qualified with it, as .NET services expect.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	/** Namespace of the SOAP 1.1 envelope. */
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Every caller sets it; the request is always written in the .NET form (see above). */
	public boolean dotNet;

	private Object bodyOut;
	private Object bodyIn;
	private SoapFault fault;

	public SoapSerializationEnvelope(int version)
	{
		// ksoap2 also accepts its SOAP 1.0 and 1.2 versions, while this stub rejects every version
		// but VER11 with an IllegalArgumentException.
		if (version != VER11)
		{
			throw new IllegalArgumentException("versao SOAP nao suportada: " + version);
		}
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/** First child of the reply's body element; a Fault in the reply is thrown. */
	public Object getResponse() throws SoapFault
	{
		if (fault != null)
		{
			throw fault;
		}
		if (bodyIn instanceof SoapObject)
		{
			SoapObject corpo = (SoapObject) bodyIn;
			return corpo.getPropertyCount() == 0 ? null : corpo.getProperty(0);
		}
		return bodyIn;
	}

	/** The request as UTF-8 bytes (used by HttpTransportSE). */
	public byte[] escreverRequisicao()
	{
		SoapObject pedido = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		xml.append('<').append(pedido.name).append(" xmlns=\"").append(escapar(pedido.namespace)).append("\">");
		escreverFilhos(xml, pedido);
		xml.append("</").append(pedido.name).append('>');
		xml.append("</v:Body></v:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void escreverFilhos(StringBuilder xml, SoapObject objeto)
	{
		for (int i = 0; i < objeto.getPropertyCount(); i++)
		{
			String nome = objeto.nomes.get(i);
			Object valor = objeto.valores.get(i);
			xml.append('<').append(nome);
			if (valor instanceof SoapObject)
			{
				xml.append('>');
				escreverFilhos(xml, (SoapObject) valor);
			}
			else if (valor == null)
			{
				xml.append(" xsi:nil=\"true\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" />");
				continue;
			}
			else
			{
				xml.append('>').append(escapar(valor.toString()));
			}
			xml.append("</").append(nome).append('>');
		}
	}

	private static String escapar(String texto)
	{
		StringBuilder saida = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++)
		{
			char c = texto.charAt(i);
			switch (c)
			{
				case '&': saida.append("&amp;"); break;
				case '<': saida.append("&lt;"); break;
				case '>': saida.append("&gt;"); break;
				case '"': saida.append("&quot;"); break;
				case '\r': saida.append("&#13;"); break;
				default: saida.append(c);
			}
		}
		return saida.toString();
	}

	/** Reads a SOAP 1.1 reply (used by HttpTransportSE). */
	public void lerResposta(InputStream entrada) throws IOException, XmlPullParserException
	{
		XmlPullParserFactory fabrica = XmlPullParserFactory.newInstance();
		fabrica.setNamespaceAware(true);
		XmlPullParser parser = fabrica.newPullParser();
		parser.setInput(entrada, null);

		bodyIn = null;
		fault = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName()))
		{
			lerElemento(parser); // the Header, which no caller reads
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() != XmlPullParser.START_TAG)
		{
			return;
		}
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName()))
		{
			Object conteudo = lerElemento(parser);
			String codigo = "", texto = "";
			if (conteudo instanceof SoapObject)
			{
				SoapObject f = (SoapObject) conteudo;
				int i = f.nomes.indexOf("faultcode");
				int j = f.nomes.indexOf("faultstring");
				codigo = i < 0 ? "" : f.valores.get(i).toString();
				texto = j < 0 ? "" : f.valores.get(j).toString();
			}
			fault = new SoapFault(codigo, texto);
			return;
		}
		bodyIn = lerElemento(parser);
	}

	// At START_TAG; returns at its END_TAG.
	private static Object lerElemento(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// Reply attributes are dropped here, while ksoap2 keeps them on the SoapObject or
		// SoapPrimitive. An element marked xsi:nil therefore reads here as an empty SoapPrimitive,
		// where ksoap2 gives null.
		SoapObject objeto = null;
		String namespace = parser.getNamespace();
		String nome = parser.getName();
		StringBuilder texto = new StringBuilder();
		int evento;
		while ((evento = parser.next()) != XmlPullParser.END_TAG)
		{
			if (evento == XmlPullParser.START_TAG)
			{
				if (objeto == null)
				{
					objeto = new SoapObject(namespace, nome);
				}
				String filho = parser.getName();
				objeto.addProperty(filho, lerElemento(parser));
			}
			else if (evento == XmlPullParser.TEXT)
			{
				texto.append(parser.getText());
			}
			else if (evento == XmlPullParser.END_DOCUMENT)
			{
				throw new XmlPullParserException("fim inesperado do documento", parser, null);
			}
		}
		return objeto != null ? objeto : new SoapPrimitive(texto.toString());
	}
}
