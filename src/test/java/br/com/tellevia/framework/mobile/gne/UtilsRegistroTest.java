package br.com.tellevia.framework.mobile.gne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.LeiImposto;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisAliqAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisQtdeAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar.Aux_XmlNfce;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registro de configuracao por Utils: tipo 1 GNE_Framework.xml (NFC-e), 2 SAT_Framework.xml,
 * 0 NFSe_Framework.xml. reiniciar() troca os estaticos por novos, como num novo processo, de modo
 * que a leitura seguinte vem do arquivo.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRegistroTest
{
	private static final String[] ARQUIVOS = {"GNE_Framework.xml", "SAT_Framework.xml", "NFSe_Framework.xml"};

	@Before
	public void setUp() throws Exception
	{
		for (String nome : ARQUIVOS)
		{
			new File(Environment.getExternalStorageDirectory(), nome).delete();
		}
		reiniciar();
	}

	private static void reiniciar() throws Exception
	{
		Utils.bLerGNE = false;
		Utils.escolha_icms = "";
		Utils.escolha_iss = "";
		Utils.escolha_cofins = "";
		Utils.escolha_pis = "";

		/* NFC-e: um objeto novo por campo; os que vem de Objetos sao pedidos de novo a ele */
		zerar(br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.class, "instancias", new Object[75]);
		for (Field campo : br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.class.getDeclaredFields())
		{
			if (Modifier.isStatic(campo.getModifiers()) && !Modifier.isFinal(campo.getModifiers()))
			{
				Constructor<?> construtor = campo.getType().getDeclaredConstructor();
				construtor.setAccessible(true);
				zerar(br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.class, campo.getName(), construtor.newInstance());
			}
		}
		br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.o_imp = (LeiImposto) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(73);
		br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.o_n = (Aux_XmlNfce) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(2);
		br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.o_qtde = (PisQtdeAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(19);
		br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.o_aliq = (PisAliqAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(20);

		/* SAT */
		zerar(br.com.tellevia.framework.mobile.gne.sat.xml.Objetos.class, "instancias", new Object[7]);
		String[] camposSat = {"o_conf", "o_iden", "o_emit", "o_prod", "o_issqn", "o_aux"};
		for (int i = 0; i < camposSat.length; i++)
		{
			zerar(br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.class, camposSat[i],
					br.com.tellevia.framework.mobile.gne.sat.xml.Objetos.getInstance(i));
		}

		/* NFS-e */
		zerar(br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.class, "instancias", new Object[7]);
		zerar(br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.class, "o_nfse", br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(1));
		zerar(br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.class, "o_p", br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(3));
		zerar(br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.class, "o_ender", br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(4));
	}

	private static void zerar(Class<?> classe, String nome, Object valor) throws Exception
	{
		Field campo = classe.getDeclaredField(nome);
		campo.setAccessible(true);
		campo.set(null, valor);
	}

	private static File arquivo(String nome)
	{
		return new File(Environment.getExternalStorageDirectory(), nome);
	}

	private static String retornar(String caminho, int iTipo)
	{
		char[] valor = new char[64];
		assertEquals(1, Utils.retornarValorTag(caminho, valor, iTipo));
		return new String(valor).trim();
	}

	@Test
	public void gneCriadoComPadroesGuardaValorAposReinicio() throws Exception
	{
		((br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(74)).GerarXmlAuxiliar();
		assertTrue(arquivo("GNE_Framework.xml").exists());
		assertEquals("3", Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1));
		assertEquals("TELLEVIA", Utils.pesquisarValor("CONFIGURACAO\\Impressora", 1));
		assertEquals("43", Utils.pesquisarValor("IDE\\cUF", 1));

		assertEquals(1, Utils.RegAlterarValor("IDE\\nNF", "42", 1));
		reiniciar();
		assertEquals("42", Utils.pesquisarValor("IDE\\nNF", 1));
		assertEquals("42", retornar("IDE\\nNF", 1));
		assertEquals("Venda", Utils.pesquisarValor("IDE\\natOP", 1));
	}

	@Test
	public void gneAusenteLidoPeloEnvioNfseCriaArquivoUtilizavel() throws Exception
	{
		/* o envio da NFS-e le CONFIGURACAO\HabilitarSAT (tipo 1) sem criar GNE_Framework.xml antes */
		String info = new Utils().gerarXmlInfo(RuntimeEnvironment.getApplication(), 5, 7, 1, 0);
		assertTrue(info.contains("<Impressora>TELLEVIA</Impressora>"));
		assertFalse(info.contains("CNPJEmissor"));
		assertTrue(arquivo("GNE_Framework.xml").exists());

		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\HabilitarSAT", "1", 1));
		reiniciar();
		assertEquals("1", Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1));
	}

	@Test
	public void pisAliqEQtdeSobrevivemAGravacaoDeOutraChave() throws Exception
	{
		((br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(74)).GerarXmlAuxiliar();
		Utils.RegAlterarValor("IMPOSTO\\PIS\\PISALIQ\\CST", "01", 1);
		Utils.RegAlterarValor("IMPOSTO\\PIS\\PISALIQ\\pPIS", "1.65", 1);
		Utils.RegAlterarValor("IMPOSTO\\PIS\\PISQTDE\\CST", "03", 1);
		Utils.RegAlterarValor("IMPOSTO\\PIS\\PISQTDE\\vAliqProd", "0.1000", 1);
		reiniciar();

		Utils.RegAlterarValor("CONFIGURACAO\\EstadoCFe", "1", 1);
		reiniciar();

		assertEquals("1", Utils.pesquisarValor("CONFIGURACAO\\EstadoCFe", 1));
		assertEquals("01", Utils.pesquisarValor("IMPOSTO\\PIS\\PISALIQ\\CST", 1));
		assertEquals("1.65", Utils.pesquisarValor("IMPOSTO\\PIS\\PISALIQ\\pPIS", 1));
		assertEquals("03", Utils.pesquisarValor("IMPOSTO\\PIS\\PISQTDE\\CST", 1));
		assertEquals("0.1000", Utils.pesquisarValor("IMPOSTO\\PIS\\PISQTDE\\vAliqProd", 1));
	}

	@Test
	public void satCriadoComPadroesGuardaValoresAposReinicio() throws Exception
	{
		((br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.sat.xml.Objetos.getInstance(6)).GerarXmlAuxiliar();
		assertTrue(arquivo("SAT_Framework.xml").exists());
		assertEquals("TELLEVIA", Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2));
		assertEquals("001", Utils.pesquisarValor("IDENTIFICACAO_CFE\\numeroCaixa", 2));

		/* na primeira gravacao a arvore ja esta montada; depois do reinicio ainda nao */
		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\marcaSAT", "URANO", 2));
		reiniciar();
		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\numeroSessao", "123456", 2));
		reiniciar();
		assertEquals("URANO", Utils.pesquisarValor("CONFIGURACAO\\marcaSAT", 2));
		assertEquals("123456", retornar("CONFIGURACAO\\numeroSessao", 2));
		assertEquals("T", Utils.pesquisarValor("PROD\\indRegra", 2));
	}

	@Test
	public void nfseCriadoComPadroesGuardaValorAposReinicio() throws Exception
	{
		((br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(5)).GerarXmlAuxiliar();
		assertTrue(arquivo("NFSe_Framework.xml").exists());
		assertEquals("001", Utils.pesquisarValor("NFSe\\EmpCO", 0));
		assertEquals("10", Utils.pesquisarValor("NFSe\\TimeoutRet", 0));

		assertEquals(1, Utils.RegAlterarValor("NFSe\\rpsNumero", "7", 0));
		assertEquals(1, Utils.RegAlterarValor("NFSe\\Prestador\\Cnpj", "12345678000199", 0));
		reiniciar();
		assertEquals("7", retornar("NFSe\\rpsNumero", 0));
		assertEquals("12345678000199", Utils.pesquisarValor("NFSe\\Prestador\\Cnpj", 0));
		assertEquals("1", Utils.pesquisarValor("NFSe\\rpsSerie", 0));
	}

	@Test
	public void chaveDesconhecidaRecusadaComErroDoCodigo() throws Exception
	{
		((br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(74)).GerarXmlAuxiliar();

		TelleviaException e = assertThrows(TelleviaException.class,
				() -> Utils.RegAlterarValor("CONFIGURACAO\\Inexistente", "1", 1));
		assertEquals(-99, e.getCode());
		assertEquals("Tag nao encontrada em <CONFIGURACAO>", e.getMessage());

		e = assertThrows(TelleviaException.class, () -> Utils.pesquisarValor("XYZ\\cUF", 1));
		assertEquals(0, e.getCode());
		assertEquals("Tag nao encontrada: XYZ", e.getMessage());

		e = assertThrows(TelleviaException.class, () -> Utils.retornarValorTag("IDE\\Inexistente", new char[8], 1));
		assertEquals(-1, e.getCode());
		assertEquals("Tag nao encontrada em <IDE>", e.getMessage());

		e = assertThrows(TelleviaException.class,
				() -> Utils.RegAlterarValor("CONFIGURACAO\\Inexistente", "1", 2));
		assertEquals(-99, e.getCode());
		assertEquals("Tag nao encontrada em <CONFIGURACAO>", e.getMessage());

		e = assertThrows(TelleviaException.class,
				() -> Utils.RegAlterarValor("NFSe\\Inexistente", "1", 0));
		assertEquals(-99, e.getCode());
		assertEquals("Tag nao encontrada em <NfseAuxiliar>", e.getMessage());
	}
}
