/*
 * Keeps four SMTP setting strings and exposes them by tag name: pesquisarTag and inserirTag map
 * ServidorSMTP, Conta, Senha and Porta onto the matching getter or setter.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

/**
 * Registry group CONFIGURACAO\EMAIL (SMTP settings). Every value starts as "".
 */
public class Email extends Tags
{
	private String servidor;
	private String conta;
	private String senha;
	private String porta;

	public Email()
	{
		servidor = "";
		conta = "";
		senha = "";
		porta = "";
	}

	/**
	 * Names match case-sensitively; any other name throws TelleviaException naming <EMAIL>.
	 */
	@Override
	public char[] pesquisarTag(String nomeTag) throws TelleviaException {

		String valor;

		// Example: after inserirTag("Porta", "587"), pesquisarTag("Porta") returns {'5','8','7'},
		// while "porta" falls through to the else branch and throws.
		if (nomeTag.equals("ServidorSMTP"))
		{
			valor = getServidor();
		}
		else if (nomeTag.equals("Conta"))
		{
			valor = getConta();
		}
		else if (nomeTag.equals("Senha"))
		{
			valor = getSenha();
		}
		else if (nomeTag.equals("Porta"))
		{
			valor = getPorta();
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <EMAIL>");

			throw e;
		}

		// toCharArray gives a new array on each call, so changing the array leaves the stored
		// string as it is; a null passed to a setter makes this line throw NullPointerException.
		return valor.toCharArray();
	}

	/**
	 * Same names as pesquisarTag; an unknown name throws and changes no field.
	 */
	@Override
	public void inserirTag(String nomeTag, String valor) throws TelleviaException {

		// A null nomeTag throws NullPointerException on this first equals, before any branch runs.
		if (nomeTag.equals("ServidorSMTP"))
		{
			setServidor(valor);
		}
		else if (nomeTag.equals("Conta"))
		{
			setConta(valor);
		}
		else if (nomeTag.equals("Senha"))
		{
			setSenha(valor);
		}
		else if (nomeTag.equals("Porta"))
		{
			setPorta(valor);
		}
		else
		{
			TelleviaException e = new TelleviaException("Tag nao encontrada em <EMAIL>");

			throw e;
		}
	}

	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getConta() {
		return conta;
	}

	public void setConta(String conta) {
		this.conta = conta;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getPorta() {
		return porta;
	}

	public void setPorta(String porta) {
		this.porta = porta;
	}

}
