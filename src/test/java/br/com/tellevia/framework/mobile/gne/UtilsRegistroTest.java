/*
 * Checks that Utils keeps configuration values in three XML registers, picked by the type
 * argument. It also checks that a value written with RegAlterarValor is still there after the
 * static state is reset. Each test generates a file with defaults through the matching
 * Op_XmlAuxiliar, writes, resets with ReinicioRegistros, then reads back with pesquisarValor or
 * retornarValorTag. The last test pins the code and message of the exception thrown for unknown
 * keys in each register.
 */
package br.com.tellevia.framework.mobile.gne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static br.com.tellevia.framework.mobile.ApoioTestes.arquivo;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registro de configuracao por Utils: tipo 1 GNE_Framework.xml (NFC-e), 2 SAT_Framework.xml,
 * 0 NFSe_Framework.xml. ReinicioRegistros.reiniciar() troca os estaticos por novos, como num novo processo, de modo
 * que a leitura seguinte vem do arquivo (o armazenamento externo e novo a cada teste).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRegistroTest
{
	@Before
	public void setUp() throws Exception
	{
		ReinicioRegistros.reiniciar();
	}

	/**
	 * Reads through the char-array API. The value is copied into a 64-char buffer and trim drops
	 * the NUL padding left after it, so values up to 64 characters come back whole. A return of 1
	 * means success.
	 */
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
		// The reset drops the in-memory tree, so the reads below must parse the file, which shows
		// the write reached disk.
		ReinicioRegistros.reiniciar();
		assertEquals("42", Utils.pesquisarValor("IDE\\nNF", 1));
		assertEquals("42", retornar("IDE\\nNF", 1));
		// A key that was never written still has its default after the reload, so writing nNF did
		// not disturb the rest of the file.
		assertEquals("Venda", Utils.pesquisarValor("IDE\\natOP", 1));
	}

	@Test
	public void gneAusenteLidoPeloEnvioNfseCriaArquivoUtilizavel() throws Exception
	{
		/* o envio da NFS-e le CONFIGURACAO\HabilitarSAT (tipo 1) sem criar GNE_Framework.xml antes */
		String info = new Utils().gerarXmlInfo(RuntimeEnvironment.getApplication(), 5, 7, 1, 0);
		// The info XML gets the default printer from a GNE file created on demand, and it has no
		// CNPJEmissor element.
		assertTrue(info.contains("<Impressora>TELLEVIA</Impressora>"));
		assertFalse(info.contains("CNPJEmissor"));
		assertTrue(arquivo("GNE_Framework.xml").exists());

		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\HabilitarSAT", "1", 1));
		ReinicioRegistros.reiniciar();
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
		// The reset between the PIS writes and the EstadoCFe write makes the later write start
		// from a reloaded tree. The asserts below show that both PIS groups survive that rewrite.
		ReinicioRegistros.reiniciar();

		Utils.RegAlterarValor("CONFIGURACAO\\EstadoCFe", "1", 1);
		ReinicioRegistros.reiniciar();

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
		ReinicioRegistros.reiniciar();
		assertEquals(1, Utils.RegAlterarValor("CONFIGURACAO\\numeroSessao", "123456", 2));
		ReinicioRegistros.reiniciar();
		assertEquals("URANO", Utils.pesquisarValor("CONFIGURACAO\\marcaSAT", 2));
		assertEquals("123456", retornar("CONFIGURACAO\\numeroSessao", 2));
		// indRegra was never written, so T comes from the defaults the generator put in the SAT
		// file.
		assertEquals("T", Utils.pesquisarValor("PROD\\indRegra", 2));
	}

	@Test
	public void nfseCriadoComPadroesGuardaValorAposReinicio() throws Exception
	{
		((br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos.getInstance(5)).GerarXmlAuxiliar();
		assertTrue(arquivo("NFSe_Framework.xml").exists());
		assertEquals("001", Utils.pesquisarValor("NFSe\\EmpCO", 0));
		assertEquals("10", Utils.pesquisarValor("NFSe\\TimeoutRet", 0));

		// Two writes, one nested under Prestador, go in before a single reset, and both must be
		// read back from file.
		assertEquals(1, Utils.RegAlterarValor("NFSe\\rpsNumero", "7", 0));
		assertEquals(1, Utils.RegAlterarValor("NFSe\\Prestador\\Cnpj", "12345678000199", 0));
		ReinicioRegistros.reiniciar();
		assertEquals("7", retornar("NFSe\\rpsNumero", 0));
		assertEquals("12345678000199", Utils.pesquisarValor("NFSe\\Prestador\\Cnpj", 0));
		// rpsSerie keeps its default of 1 alongside the two written keys.
		assertEquals("1", Utils.pesquisarValor("NFSe\\rpsSerie", 0));
	}

	@Test
	public void chaveDesconhecidaRecusadaComErroDoCodigo() throws Exception
	{
		((br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar) br.com.tellevia.framework.mobile.gne.nfce.xml.Objetos.getInstance(74)).GerarXmlAuxiliar();

		// Each API fails in its own way. Writing an unknown child throws code -99 with a message
		// naming the parent element. pesquisarValor with an unknown group throws code 0, and
		// retornarValorTag with an unknown child throws code -1.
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

		// For the NFS-e register the message names NfseAuxiliar, not the NFSe prefix used in the
		// key path.
		e = assertThrows(TelleviaException.class,
				() -> Utils.RegAlterarValor("NFSe\\Inexistente", "1", 0));
		assertEquals(-99, e.getCode());
		assertEquals("Tag nao encontrada em <NfseAuxiliar>", e.getMessage());
	}
}
