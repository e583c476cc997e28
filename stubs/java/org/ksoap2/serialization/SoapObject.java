/*
 * Stand-in for org.ksoap2.serialization.SoapObject (ksoap2-android, which no registry serves): a
 * named element of a namespace holding ordered, named properties (String values, nested
 * SoapObjects, or SoapPrimitives read from a reply). Names may repeat.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject
{
	final String namespace;
	final String name;
	final List<String> nomes = new ArrayList<String>();
	final List<Object> valores = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String nome, Object valor)
	{
		nomes.add(nome);
		valores.add(valor);
	}

	/** First property of that name; a missing name is an error. */
	public Object getProperty(String nome)
	{
		int indice = nomes.indexOf(nome);
		if (indice < 0)
		{
			throw new RuntimeException("illegal property: " + nome);
		}
		return valores.get(indice);
	}

	public Object getProperty(int indice)
	{
		return valores.get(indice);
	}

	public int getPropertyCount()
	{
		return valores.size();
	}

	/** name{prop=value; prop=value; }, nested objects written the same way. */
	@Override
	public String toString()
	{
		StringBuilder texto = new StringBuilder(name).append('{');
		for (int i = 0; i < valores.size(); i++)
		{
			texto.append(nomes.get(i)).append('=').append(valores.get(i)).append("; ");
		}
		return texto.append('}').toString();
	}
}
