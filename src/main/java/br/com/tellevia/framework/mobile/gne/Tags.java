/*
 * Abstract tag store: subclasses look up a tag's value as characters and insert tag values.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

public abstract class Tags
{
	public abstract char[] pesquisarTag(String nomeTag) throws TelleviaException;

	public abstract void inserirTag(String nomeTag, String valor) throws TelleviaException;
}
