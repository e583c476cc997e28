package br.com.tellevia.framework.mobile.gne.sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static br.com.tellevia.framework.mobile.ApoioTestes.arquivo;
import static br.com.tellevia.framework.mobile.ApoioTestes.impresso;
import static br.com.tellevia.framework.mobile.ApoioTestes.ler;

import br.com.tellevia.framework.mobile.ApoioTestes;
import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.gne.ReinicioRegistros;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImpressoraStandIn;
import standin.InvoicyStandIn;

/**
 * SAT CF-e pela fachada: equipamento (stubs/java, standin.sat.EquipamentoSAT), impressora e
 * servico InvoiCy (stubs/host). O equipamento vive por todo o processo, por isso numeros e chaves
 * sao lidos do que a venda devolveu.
 */
@RunWith(RobolectricTestRunner.class)
public class SatTest
{
	/**
	 * Fixed sale data: 2 × 10.00 gives 20.00, which is also the PIS and COFINS base, and a 30.00
	 * cash payment leaves the 10.00 change the extract test expects. The ide and emit CNPJ values
	 * match the registry set in setUp; the refusal test alters only the emit CNPJ.
	 */
	private static final String VENDA = "<CFe><infCFe versaoDadosEnt=\"0.07\"><ide><CNPJ>16716114000172</CNPJ>"
			+ "<signAC>SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT</signAC><numeroCaixa>001</numeroCaixa></ide>"
			+ "<emit><CNPJ>61099008000141</CNPJ><IE>111111111111</IE><cRegTribISSQN>1</cRegTribISSQN>"
			+ "<indRatISSQN>N</indRatISSQN></emit><dest></dest>"
			+ "<det nItem=\"1\"><prod><cProd>001</cProd><xProd>Cafe</xProd><CFOP>5102</CFOP><uCom>UN</uCom>"
			+ "<qCom>2.0000</qCom><vUnCom>10.00</vUnCom><indRegra>A</indRegra></prod><imposto><ICMS><ICMS00><Orig>0</Orig>"
			+ "<CST>00</CST><pICMS>18.00</pICMS></ICMS00></ICMS><PIS><PISAliq><CST>01</CST><vBC>20.00</vBC>"
			+ "<pPIS>0.0165</pPIS></PISAliq></PIS><COFINS><COFINSAliq><CST>01</CST><vBC>20.00</vBC>"
			+ "<pCOFINS>0.0760</pCOFINS></COFINSAliq></COFINS></imposto></det><total></total>"
			+ "<pgto><MP><cMP>01</cMP><vMP>30.00</vMP></MP></pgto><infAdic></infAdic></infCFe></CFe>";

	private ImpressoraStandIn impressora;
	private InvoicyStandIn invoicy;
	private TelleviaMobile tm;

	@Before
	public void setUp() throws Exception
	{
		// Pipe-separated emitter fields for the SAT stub; the extract test looks for the first
		// one. The property is cleared in tearDown so it does not carry into other test classes.
		System.setProperty("stubs.sat.emitente", "Padaria Exemplo|Rua das Flores|100|Centro|Sao Paulo|01001000");
		impressora = ImpressoraStandIn.iniciar();
		invoicy = InvoicyStandIn.iniciar("PK123", "CK456");
		/* o servico stand-in antes das chaves: nenhuma chamada ao servico sai para outro endereco */
		ReinicioRegistros.reiniciar(invoicy.endereco());
		tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(), ApoioTestes.socket(impressora));
		assertEquals(0, tm.iniciarComunicacao());
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\marcaSAT", "TELLEVIA"));
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\codigoDeAtivacao", "123456789"));
		assertEquals(1, tm.RegAlterarValor_SAT("IDENTIFICACAO_CFE\\CNPJ", "16716114000172"));
		assertEquals(1, tm.RegAlterarValor_SAT("IDENTIFICACAO_CFE\\signAC", "SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT"));
		assertEquals(1, tm.RegAlterarValor_SAT("EMIT\\CNPJ", "61099008000141"));
		assertEquals(1, tm.RegAlterarValor_SAT("EMIT\\IE", "111111111111"));
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\EnviarXML", "1"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpPK", "PK123"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpCK", "CK456"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\TipoAmbiente", "2"));
		assertEquals(1, tm.RegAlterarValor_NFCe("EMIT\\CNPJ", "61099008000141"));
	}

	@After
	public void tearDown() throws Exception
	{
		tm.fecharComunicacao();
		invoicy.close();
		impressora.close();
		System.clearProperty("stubs.sat.emitente");
	}

	private String registro(String tag)
	{
		// Uses a 1000-char buffer because values such as the "CFe" prefix plus 44 digits are long;
		// trim removes the NUL padding.
		char[] valor = new char[1000];
		assertEquals(1, tm.RegRetornarValor_SAT(tag, valor));
		return new String(valor).trim();
	}

	private String info(String indice)
	{
		char[] valor = new char[1000];
		assertEquals(1, tm.rInfoEstendida_NFCe(indice, valor));
		return new String(valor).trim();
	}

	/** Venda pelo tCFeEnviar_SAT; devolve a chave de 44 digitos que o SAT deu. */
	private String vender(int esperado)
	{
		// esperado lets the contingency test accept a return of 2, while normal sales expect 1.
		// The key is read from the registry afterwards, not taken from the return value.
		assertEquals(esperado, tm.tCFeEnviar_SAT(VENDA));
		String chave = registro("CONFIGURACAO\\chaveConsulta");
		// substring(3) removes the "CFe" prefix, so callers can add "CFe" or "AD" to build file
		// names from the 44 digits.
		assertTrue(chave, chave.matches("CFe\\d{44}"));
		return chave.substring(3);
	}

	@Test
	public void vendaGravaOCFeImprimeOExtratoEEnviaAoServico() throws Exception
	{
		String chave = vender(1);

		assertTrue(ler("CFe" + chave + ".xml").contains("<infCFe Id=\"CFe" + chave + "\""));
		assertTrue(ler("SAT_Framework.xml").contains("<chaveConsulta>CFe" + chave + "</chaveConsulta>"));
		assertTrue(arquivo("AD" + chave + ".xml").exists());
		String extrato = impresso(impressora, "CFe" + chave + "|");
		assertTrue(extrato.contains("Padaria Exemplo"));
		assertTrue(extrato.contains("Cafe"));
		// The change is the 30.00 paid minus the 20.00 total, which gives 10.00.
		assertTrue(extrato.contains("Troco R$                                  10.00"));
		assertTrue(invoicy.recebidos.get(invoicy.recebidos.size() - 1).contains("Id=\"CFe" + chave + "\""));
	}

	@Test
	public void vendaPelaNfceComSatHabilitado() throws Exception
	{
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\marcaSAT", "URANO"));
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\Concentrador", "1"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\HabilitarSAT", "1"));
		assertEquals(1, tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
		assertEquals(1, tm.aCFConfICMS00_NFCe("0", "00", "3", "18.00"));
		assertEquals(1, tm.aCFConfPisAliq_NFCe("01", "1.65"));
		assertEquals(1, tm.aCFConfCofinsAliq_NFCe("01", "7.60"));
		// 2 × 10.00 with the 1.00 "D$" discount gives the vCFe of 19.00 asserted below.
		assertEquals(1, tm.aCFVender_NFCe("T18.00", "2", "10.00", "D$", "1.00", "001", "UN", "Cafe"));
		assertEquals(1, tm.aCFTotalizar_NFCe("D$", "0.00"));
		assertEquals(1, tm.aCFEfetuarPagamento_NFCe("Dinheiro", "30.00"));
		assertEquals(1, tm.tCFEncerrar_NFCe(""));

		/* a NFC-e vira os dados de venda do SAT (EnvioSAT.xml), com os dados do SAT_Framework.xml */
		String entrada = ler("EnvioSAT.xml");
		// The converted entry takes its ide CNPJ from IDENTIFICACAO_CFE\CNPJ, set in setUp, since
		// the NFC-e opening passed only blanks.
		assertTrue(entrada, entrada.startsWith("<CFe><infCFe versaoDadosEnt='0.07'><ide><CNPJ>16716114000172</CNPJ>"));
		assertTrue(entrada.contains("<qCom>2.0000</qCom><vUnCom>10.000</vUnCom><indRegra>T</indRegra><vDesc>1.00</vDesc>"));
		String chave = registro("CONFIGURACAO\\chaveConsulta").substring(3);
		assertTrue(ler("CFe" + chave + ".xml").contains("<vCFe>19.00</vCFe>"));
		impresso(impressora, "SAT No. 900.000.001");
		impresso(impressora, "CFe" + chave + "|");
		assertTrue(invoicy.recebidos.get(invoicy.recebidos.size() - 1).contains("Id=\"CFe" + chave + "\""));
	}

	@Test
	public void recusaDoSatDevolveOCodigoDoSat() throws Exception
	{
		/* CNPJ do emitente com 13 digitos: o SAT recusa (6010) e nada e gravado, impresso ou enviado */
		assertEquals(6010, tm.tCFeEnviar_SAT(VENDA.replace("<CNPJ>61099008000141</CNPJ>", "<CNPJ>6109900800014</CNPJ>")));
		assertEquals("", impressora.texto());
		assertTrue(invoicy.recebidos.isEmpty());
		// chaveConsulta stays empty, so a refused sale leaves no key for later calls to use.
		assertEquals("", registro("CONFIGURACAO\\chaveConsulta"));
	}

	@Test
	public void copiaSegurancaEscolheOsArquivosDeVendaECancelamento() throws Exception
	{
		// Option 1 writes only CFe<key>.xml, without the AD copy.
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\CopiaSeguranca", "1"));
		String chave = vender(1);
		assertTrue(arquivo("CFe" + chave + ".xml").exists());
		assertFalse(arquivo("AD" + chave + ".xml").exists());

		/* 2: so a copia AD (venda) e ADC (cancelamento); informacao, reimpressao e cancelamento a encontram */
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\CopiaSeguranca", "2"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\HabilitarSAT", "1"));
		chave = vender(1);
		assertFalse(arquivo("CFe" + chave + ".xml").exists());
		assertTrue(ler("AD" + chave + ".xml").contains("CFe" + chave));
		// Info index 4 returns the last sale's key even when only the AD copy exists; indices 2
		// and 1 supply the arguments for reprint and cancel.
		assertEquals(chave, info("4"));
		impressora.limpar();
		assertEquals(1, tm.iCFReImprimir_NFCe("", info("2"), info("1")));
		impresso(impressora, "CFe" + chave + "|");

		assertEquals(1, tm.tCFCancelar_NFCe(chave, "", info("2"), info("1"), "Desistencia"));
		// After the cancel, chaveConsulta holds the cancellation's own key. With option 2 the
		// cancellation is stored as ADC<key>.xml and points back to the sale through chCanc.
		String cancelamento = registro("CONFIGURACAO\\chaveConsulta").substring(3);
		assertTrue(ler("ADC" + cancelamento + ".xml").contains("chCanc=\"CFe" + chave + "\""));
		impresso(impressora, "CANCELAMENTO");
	}

	@Test
	public void uranoVendeCancelaReimprimeEInforma() throws Exception
	{
		assertEquals(1, tm.RegAlterarValor_SAT("CONFIGURACAO\\marcaSAT", "URANO"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\HabilitarSAT", "1"));
		assertEquals(1, tm.rStatusWS_NFCe());
		String chave = vender(1);
		// Under URANO, info index 2 gives the SAT serial and index 6 the sale total, 20.00 (2 ×
		// 10.00).
		assertEquals("900000001", info("2"));
		assertEquals("20.00", info("6"));
		assertTrue(info("5").startsWith("CFe" + chave + "|"));

		impressora.limpar();
		assertEquals(1, tm.tCFCancelar_NFCe(chave, "", "900000001", info("1"), "Desistencia"));
		String cancelamento = registro("CONFIGURACAO\\chaveConsulta").substring(3);
		assertTrue(ler("CFe" + cancelamento + ".xml").contains("chCanc=\"CFe" + chave + "\""));
		impresso(impressora, "CANCELAMENTO");
		assertTrue(invoicy.recebidos.get(invoicy.recebidos.size() - 1).startsWith("<CFeCanc>"));
		/* o mesmo cupom nao e mais a ultima venda: o SAT recusa com 7010 */
		assertEquals(7010, tm.tCFCancelar_NFCe(chave, "", "900000001", "", "Desistencia"));

		impressora.limpar();
		// Reprint works from the sale key alone, with both the serial and the other argument left
		// blank.
		assertEquals(1, tm.iCFReImprimir_NFCe(chave, "", ""));
		impresso(impressora, "CFe" + chave + "|");
		impressora.limpar();
		// Prints the cancellation XML directly; afterwards no temp.xml may remain.
		assertEquals(1, tm.iImprimirCFe_SAT(ler("CFe" + cancelamento + ".xml"), "2"));
		impresso(impressora, "CANCELAMENTO");
		assertFalse(arquivo("temp.xml").exists());
	}

	@Test
	public void semServicoGuardaContingenciaEReenviaDepois() throws Exception
	{
		String chave;
		/* um servidor que aceita a conexao e nunca responde: o envio esgota o tempo (-14) */
		try (ServerSocket mudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			tm.setTimeout(300);
			assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EnderecoServidor",
					"http://127.0.0.1:" + mudo.getLocalPort() + "/arecepcao.aspx"));
			// The sale still completes but returns 2, and its XML is kept as CFe<key>.ctgSAT with
			// a pending count of 1.
			chave = vender(2);
		}
		assertTrue(ler("CFe" + chave + ".ctgSAT").contains("Id=\"CFe" + chave + "\""));
		assertEquals(1, tm.rNumDocsContingencia_SAT());

		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EnderecoServidor", invoicy.endereco()));
		assertEquals(1, tm.tEnviarContingencia_SAT(0));
		assertTrue(invoicy.recebidos.get(0).contains("Id=\"CFe" + chave + "\""));
		assertFalse(arquivo("CFe" + chave + ".ctgSAT").exists());
		assertEquals(0, tm.rNumDocsContingencia_SAT());
	}
}
