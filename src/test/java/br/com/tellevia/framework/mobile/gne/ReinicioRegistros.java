/*
 * Resets, by reflection, the static state that the NFC-e, SAT and NFS-e code keeps between calls,
 * so a test starts as a new process would and the next read comes from the XML files. reiniciar()
 * clears the Utils flags and replaces each Objetos instance array with an empty one. It then
 * points the Op_XmlAuxiliar, Sat and NFSe static fields at what getInstance returns from those
 * emptied arrays. reiniciar(String) also writes the default GNE file and sets the server address,
 * so callers run it before creating any facade.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar.Aux_XmlNfce;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.LeiImposto;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisAliqAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisQtdeAuxiliar;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Para os testes: troca os registros estaticos de NFC-e, SAT e NFS-e (Objetos e Op_XmlAuxiliar)
 * por novos, como num novo processo, de modo que a leitura seguinte vem dos arquivos.
 */
public final class ReinicioRegistros
{
	private ReinicioRegistros()
	{
	}

	public static void reiniciar() throws Exception
	{
		// The flag and the escolha_* tax choices are cleared first, so selections made in an
		// earlier test cannot carry into the next item.
		Utils.bLerGNE = false;
		Utils.escolha_icms = "";
		Utils.escolha_iss = "";
		Utils.escolha_cofins = "";
		Utils.escolha_pis = "";
		Utils.contadorItens = 0;

		Class<?> nfce = br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.class;
		zerar(br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.class, "instancias", new Object[75]);
		for (Field campo : nfce.getDeclaredFields())
		{
			// Only static, non-final, object-typed fields are replaced, because finals cannot be
			// set this way and primitives have no no-arg constructor. Each field gets a new
			// instance from its no-arg constructor, which may be private.
			if (Modifier.isStatic(campo.getModifiers()) && !Modifier.isFinal(campo.getModifiers()) && !campo.getType().isPrimitive())
			{
				Constructor<?> construtor = campo.getType().getDeclaredConstructor();
				construtor.setAccessible(true);
				zerar(nfce, campo.getName(), construtor.newInstance());
			}
		}
		// These four fields are then set again from the emptied Objetos array, so each holds what
		// getInstance gives for that index after the reset rather than the plain instance built in
		// the loop above.
		zerar(nfce, "o_imp", (LeiImposto) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(73));
		zerar(nfce, "o_n", (Aux_XmlNfce) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(2));
		zerar(nfce, "o_qtde", (PisQtdeAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(19));
		zerar(nfce, "o_aliq", (PisAliqAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(20));

		zerar(br.com.tellevia.framework.mobile.gne.sat.xml.Objetos.class, "instancias", new Object[7]);
		String[] sat = {"o_conf", "o_iden", "o_emit", "o_prod", "o_issqn", "o_aux"};
		for (int i = 0; i < sat.length; i++)
		{
			zerar(br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.class, sat[i],
					br.com.tellevia.framework.mobile.gne.sat.xml.Objetos.getInstance(i));
		}
		zerar(br.com.tellevia.framework.mobile.gne.sat.Sat.class, "xmlAuxi", br.com.tellevia.framework.mobile.gne.sat.xml.Objetos.getInstance(6));

		zerar(br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.class, "instancias", new Object[7]);
		String[] nfse = {"o_nfse", "o_p", "o_ender"};
		// The NFS-e fields take instances 1, 3 and 4, not consecutive indices as the SAT loop
		// does.
		int[] indices = {1, 3, 4};
		for (int i = 0; i < nfse.length; i++)
		{
			zerar(br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.class, nfse[i],
					br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(indices[i]));
		}
		zerar(br.com.tellevia.framework.mobile.gne.nfse.NFSe.class, "xmlAuxi", br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(5));
	}

	/**
	 * Reinicia os registros, grava o GNE_Framework.xml padrao e aponta nele
	 * CONFIGURACAO\EnderecoServidor (NFC-e e SAT) ao servico local dado, antes de qualquer fachada:
	 * a consulta de versao que a fachada faz na primeira chamada de NFC-e, e toda outra, fica em
	 * 127.0.0.1 (vazio, iria aos servidores reais do InvoiCy).
	 */
	public static void reiniciar(String enderecoServidor) throws Exception
	{
		reiniciar();
		((br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(74)).GerarXmlAuxiliar();
		Utils.RegAlterarValor("CONFIGURACAO\\EnderecoServidor", enderecoServidor, 1);
	}

	/**
	 * Sets a static field by name, even a private one. getDeclaredField throws when the class has
	 * no such field, so a renamed field makes the reset fail instead of being skipped silently.
	 */
	private static void zerar(Class<?> classe, String nome, Object valor) throws Exception
	{
		Field campo = classe.getDeclaredField(nome);
		campo.setAccessible(true);
		campo.set(null, valor);
	}
}
