/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android, which no
 * registry serves): writes the request SoapObject into a SOAP 1.1 envelope and reads the reply
 * body back into SoapObjects (elements with child elements) and SoapPrimitives (leaves).
 * With dotNet the children are qualified with their object's namespace (default xmlns), as .NET
 * services expect; without it only the request element is qualified.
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
	public boolean dotNet;

	private Object bodyOut;
	private Object bodyIn;
	private SoapFault fault;

	public SoapSerializationEnvelope(int version)
	{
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
		if (dotNet)
		{
			xml.append('<').append(pedido.name).append(" xmlns=\"").append(escapar(pedido.namespace)).append("\">");
			escreverFilhos(xml, pedido, pedido.namespace);
			xml.append("</").append(pedido.name).append('>');
		}
		else
		{
			xml.append("<n0:").append(pedido.name).append(" xmlns:n0=\"").append(escapar(pedido.namespace)).append("\">");
			escreverFilhos(xml, pedido, null);
			xml.append("</n0:").append(pedido.name).append('>');
		}
		xml.append("</v:Body></v:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	// nsAtual: default namespace in force (dotNet) or null (unqualified children).
	private void escreverFilhos(StringBuilder xml, SoapObject objeto, String nsAtual)
	{
		for (int i = 0; i < objeto.getPropertyCount(); i++)
		{
			String nome = objeto.nomes.get(i);
			Object valor = objeto.valores.get(i);
			xml.append('<').append(nome);
			if (valor instanceof SoapObject)
			{
				SoapObject filho = (SoapObject) valor;
				String nsFilho = nsAtual;
				if (nsAtual != null && filho.namespace != null && !filho.namespace.equals(nsAtual))
				{
					nsFilho = filho.namespace;
					xml.append(" xmlns=\"").append(escapar(nsFilho)).append('"');
				}
				xml.append('>');
				escreverFilhos(xml, filho, nsFilho);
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
			pular(parser);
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

	private static void pular(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		int nivel = 1;
		while (nivel > 0)
		{
			int evento = parser.next();
			if (evento == XmlPullParser.START_TAG)
			{
				nivel++;
			}
			else if (evento == XmlPullParser.END_TAG)
			{
				nivel--;
			}
			else if (evento == XmlPullParser.END_DOCUMENT)
			{
				throw new XmlPullParserException("fim inesperado do documento", parser, null);
			}
		}
	}
}
