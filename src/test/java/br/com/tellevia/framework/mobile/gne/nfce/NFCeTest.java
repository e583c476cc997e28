/*
 * Runs complete NFC-e flows through TelleviaMobile against a local printer socket
 * (ImpressoraStandIn) and an HTTP service (InvoicyStandIn) started fresh for every test. setUp
 * resets the registry to point at that service, sets the company keys and environment 2, and
 * fetches the NT version, which must come back as 4.00. The helpers venderEPagar and emitir drive
 * the fixed call order open, tax setup, sell, totalize, pay, close. The tests then check the XML
 * recorded in invoicy.recebidos, the printed text, registry values read with
 * regRetornarValor_NFCe, and each call's return code.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static br.com.tellevia.framework.mobile.ApoioTestes.arquivo;
import static br.com.tellevia.framework.mobile.ApoioTestes.impresso;
import static br.com.tellevia.framework.mobile.ApoioTestes.ler;

import br.com.tellevia.framework.mobile.ApoioTestes;
import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.gne.ReinicioRegistros;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.awt.image.BufferedImage;

import java.net.InetAddress;
import java.net.ServerSocket;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImpressoraStandIn;
import standin.InvoicyStandIn;

/**
 * NFC-e pelo TelleviaMobile como um chamador o usa: impressora stand-in por @SOCKET, servico
 * InvoiCy stand-in em CONFIGURACAO\EnderecoServidor, homologacao (TipoAmbiente 2). Os argumentos
 * seguem a ordem posicional que o NFCe valida.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCeTest
{
	private ImpressoraStandIn impressora;
	private InvoicyStandIn invoicy;
	private TelleviaMobile tm;

	@Before
	public void setUp() throws Exception
	{
		impressora = ImpressoraStandIn.iniciar();
		// The same PK123 and CK456 pair is written to the registry below, so the service accepts
		// the company keys the library sends.
		invoicy = InvoicyStandIn.iniciar("PK123", "CK456");
		/* registro novo, com o servico stand-in antes da chave da empresa */
		ReinicioRegistros.reiniciar(invoicy.endereco());
		tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(), ApoioTestes.socket(impressora));
		// iniciarComunicacao reports success as 0, while the NFC-e calls that follow report
		// success as 1.
		assertEquals(0, tm.iniciarComunicacao());
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpPK", "PK123"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpCK", "CK456"));
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\TipoAmbiente", "2"));
		/* a NT em vigor vem do servico e liga o QR Code da NT */
		assertEquals(1, tm.eCompararDataHora_NFCe(new char[500]));
		assertEquals("4.00", registro("CONFIGURACAO\\NT\\VersaoNT"));
	}

	@After
	public void tearDown() throws Exception
	{
		// Communication is closed before the servers it talks to are shut down.
		tm.fecharComunicacao();
		invoicy.close();
		impressora.close();
	}

	private String registro(String chave)
	{
		// String.trim removes any character up to U+0020, which includes the '\0' padding left in
		// the unused part of the buffer.
		char[] valor = new char[1000];
		assertEquals(1, tm.regRetornarValor_NFCe(chave, valor));
		return new String(valor).trim();
	}

	private void configurarImpostos()
	{
		assertEquals(1, tm.aCFConfICMS00_NFCe("0", "00", "3", "18.00"));
		assertEquals(1, tm.aCFConfPisAliq_NFCe("01", "1.65"));
		assertEquals(1, tm.aCFConfCofinsAliq_NFCe("01", "7.60"));
	}

	/** Dois itens com ICMS/PIS/COFINS, desconto de 1.00 no primeiro, pago 30.00 em dinheiro. */
	private void venderEPagar()
	{
		// Every call here must return 1. With 2 x 10.00 less a 1.00 discount plus 5.50, the
		// products total 25.50, the note 24.50, and 30.00 paid leaves 5.50 change.
		assertEquals(1, tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
		configurarImpostos();
		assertEquals(1, tm.aCFVender_NFCe("T18.00", "2", "10.00", "D$", "1.00", "001", "UN", "Cafe"));
		configurarImpostos();
		assertEquals(1, tm.aCFVender_NFCe("T18.00", "1", "5.50", "D$", "0.00", "002", "UN", "P\u00e3o"));
		assertEquals(1, tm.aCFTotalizar_NFCe("D$", "0.00"));
		assertEquals(1, tm.aCFEfetuarPagamento_NFCe("Dinheiro", "30.00"));
	}

	/** Vende, encerra e devolve a chave da nota autorizada. */
	private String emitir()
	{
		// Because setUp starts a new registry, the first note emitted in a test is number 1.
		venderEPagar();
		assertEquals(1, tm.tCFEncerrar_NFCe(""));
		return registro("NFCE\\ChaveAcesso");
	}

	private static String tag(String xml, String nome)
	{
		// Only a bare opening tag matches, so an element carrying attributes, such as <det
		// nItem=...>, is never found. A missing element yields "", but a missing closing tag makes
		// substring throw StringIndexOutOfBoundsException.
		int ini = xml.indexOf("<" + nome + ">");
		return ini < 0 ? "" : xml.substring(ini + nome.length() + 2, xml.indexOf("</" + nome + ">", ini));
	}

	private String ultimoEnviado(String raiz)
	{
		// Scans from the newest request so that the latest matching document wins. The prefix test
		// also accepts any root whose name merely starts with raiz.
		for (int i = invoicy.recebidos.size() - 1; i >= 0; i--)
		{
			if (invoicy.recebidos.get(i).startsWith("<" + raiz))
			{
				return invoicy.recebidos.get(i);
			}
		}
		return "";
	}

	/** Situacao da nota no servico, pela consulta por chave. */
	private String situacao(String chave)
	{
		char[] retorno = new char[200];
		// The result holds the service's situation tags; tests look for code 100 for authorized
		// and 101 for cancelled.
		assertEquals(1, tm.rRetornarInformacao_NFCe("CHAVE", "", "", "", chave, "2", retorno));
		return new String(retorno).trim();
	}

	@Test
	public void vendaAutorizadaLevaXmlChaveDanfeEQrCode() throws Exception
	{
		String chave = emitir();

		String nfe = ultimoEnviado("NFe");
		assertTrue(nfe.contains("Id=\"NFe" + chave + "\""));
		// Splitting on the item marker leaves one more piece than there are items, so two items
		// give three pieces.
		assertEquals(2, nfe.split("<det nItem=").length - 1);
		assertTrue(nfe.contains("<cProd>002</cProd><cEAN> </cEAN><xProd>Pao</xProd>"));
		// The first item's ICMS base is 2 x 10.00 less the 1.00 discount, or 19.00, and 18% of it
		// is 3.42. Adding the second item's 0.99 gives the 4.41 total asserted below.
		assertTrue(nfe.contains("<ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>19.00</vBC><pICMS>18.00</pICMS><vICMS>3.42</vICMS>"));
		assertTrue(nfe.contains("<PISAliq><CST>01</CST><vBC>5.50</vBC><pPIS>1.65</pPIS><vPIS>0.11</vPIS>"));
		assertTrue(nfe.contains("<COFINSAliq><CST>01</CST><vBC>19.00</vBC><pCOFINS>7.60</pCOFINS><vCOFINS>1.52</vCOFINS>"));
		String total = tag(nfe, "total");
		assertEquals("25.50", tag(total, "vProd"));
		assertEquals("1.00", tag(total, "vDesc"));
		assertEquals("4.41", tag(total, "vICMS"));
		assertEquals("0.49", tag(total, "vPIS"));
		assertEquals("1.96", tag(total, "vCOFINS"));
		assertEquals("24.50", tag(total, "vNF"));
		assertEquals("<detPag><tPag>01</tPag><vPag>30.00</vPag></detPag><vTroco>5.50</vTroco>", tag(nfe, "pag"));
		assertEquals("5", registro("CONFIGURACAO\\EstadoCFe"));
		// After note 1 is authorized the number to use next is 2.
		assertEquals("2", registro("IDE\\nNF"));

		String url = registro("NFCE\\urlQRCode");
		assertTrue(url.startsWith(registro("URLS\\SP\\Homologacao") + "?chNFe=" + chave + "&"));
		String impresso = impresso(impressora, "cHashQRCode=");
		assertTrue(impresso.contains("DANFE NFC-e"));
		assertTrue(impresso.contains("Valor a Pagar R$                          24.50"));
		assertTrue(impresso.contains("Protocolo de autorizacao: " + registro("NFCE\\ProtocoloAutorizacao")));
		assertTrue(impresso.contains("\u001b\u0081"));
		assertTrue(impresso.contains("M" + url));

		/* a imagem do QR Code le exatamente a URL */
		assertEquals(1, tm.eGerarQrCode_NFCe(url, "qrcode.jpg"));
		BufferedImage imagem = ImageIO.read(arquivo("qrcode.jpg"));
		// Reads the whole 400 x 400 image as ARGB pixels, which RGBLuminanceSource needs for the
		// QR decode.
		int[] pontos = imagem.getRGB(0, 0, 400, 400, null, 0, 400);
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pontos)))).getText());
	}

	@Test
	public void semQrCodeDaNtOQrCodeDoDanfeApontaOPortalDaUf() throws Exception
	{
		// Setting VersaoNT to 0 switches the DANFE from the NT QR Code to the plain portal address
		// with the chNFe parameter.
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\NT\\VersaoNT", "0"));
		String chave = emitir();
		assertTrue(impresso(impressora, "?chNFe=").contains("M" + registro("URLS\\SP\\Homologacao") + "?chNFe=" + chave));
	}

	@Test
	public void vendaEmSimulacaoUsaOMetodoEOQrCodeDoSimulador() throws Exception
	{
		// TipoAmbiente 3 sends notes to the simulator; its address must prefix the stored QR Code
		// URL.
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\TipoAmbiente", "3"));
		String chave = emitir();
		assertTrue(situacao(chave).contains("<DocSitCodigo>100</DocSitCodigo>"));
		assertTrue(registro("NFCE\\urlQRCode").startsWith("https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl?chNFe=" + chave));
	}

	@Test
	public void notaConsultadaInfoEstendidaEReimpressa() throws Exception
	{
		String chave = emitir();
		char[] info = new char[100];
		// Codes 1, 3 and 4 return the note total, the access key and the authorization protocol of
		// the last note.
		assertEquals(1, tm.rInfoEstendida_NFCe("1", info));
		assertEquals("24.50", new String(info).trim());
		info = new char[100];
		assertEquals(1, tm.rInfoEstendida_NFCe("3", info));
		assertEquals(chave, new String(info).trim());
		info = new char[100];
		assertEquals(1, tm.rInfoEstendida_NFCe("4", info));
		assertEquals(registro("NFCE\\ProtocoloAutorizacao"), new String(info).trim());

		char[] retorno = new char[500];
		assertEquals(1, tm.rRetornarInformacao_NFCe("NUM", "1", "1", "1", "", "2+11", retorno));
		assertEquals("<DocSitCodigo>100</DocSitCodigo><DocChaAcesso>" + chave + "</DocChaAcesso>;", new String(retorno).trim());

		impressora.limpar();
		assertEquals(1, tm.iCFReImprimir_NFCe("", "", chave));
		assertTrue(impresso(impressora, "cHashQRCode=").contains("DANFE NFC-e"));
		impressora.limpar();
		// An empty key reprints the last stored print, which here is the DANFE just emitted.
		assertEquals(1, tm.iCFReImprimir_NFCe("", "", ""));
		assertTrue(impresso(impressora, "cHashQRCode=").contains("DANFE NFC-e"));
	}

	@Test
	public void cancelamentoDaNotaAutorizada() throws Exception
	{
		String chave = emitir();
		impresso(impressora, "cHashQRCode=");
		impressora.limpar();
		assertEquals(1, tm.tCFCancelar_NFCe("1", "1", chave, registro("NFCE\\ProtocoloAutorizacao"), "Cancelamento de teste da nota"));
		assertEquals("6", registro("CONFIGURACAO\\EstadoCFe"));
		assertTrue(ultimoEnviado("EnvioEvento").contains("<ChaAcesso>" + chave + "</ChaAcesso>"));
		assertTrue(situacao(chave).contains("<DocSitCodigo>101</DocSitCodigo>"));
		assertTrue(impresso(impressora, "Protocolo: ").contains("CANCELAMENTO DE NFC-e"));

		/* a ultima impressao guardada e o cancelamento, uma vez */
		impressora.limpar();
		assertEquals(1, tm.iCFReImprimir_NFCe("", "", ""));
		// Exactly one occurrence proves the reprint was not appended to the earlier cancellation
		// print.
		assertEquals(1, impresso(impressora, "Protocolo: ").split("CANCELAMENTO DE NFC-e").length - 1);
	}

	@Test
	public void cancelamentoOfflineContadoEReenviado() throws Exception
	{
		String chave = emitir();
		impresso(impressora, "cHashQRCode=");
		impressora.limpar();
		assertEquals(1, tm.tCFCancelarOffLine_NFCe("1", "1", chave, "Cancelamento de teste offline"));
		assertTrue(impresso(impressora, "Pendente de envio").contains("CANCELAMENTO EM CONTINGENCIA"));
		assertEquals(1, tm.rNumDocsContingenciaCanc_NFCe());
		// Until tEnviarContingenciaCancOffline_NFCe sends it, the offline cancellation is only
		// counted locally, so the service still reports the note as authorized (100).
		assertTrue(situacao(chave).contains("<DocSitCodigo>100</DocSitCodigo>"));

		assertEquals(1, tm.tEnviarContingenciaCancOffline_NFCe(1));
		assertEquals(0, tm.rNumDocsContingenciaCanc_NFCe());
		assertTrue(situacao(chave).contains("<DocSitCodigo>101</DocSitCodigo>"));
	}

	@Test
	public void inutilizacaoEDescarteDeNumeros()
	{
		assertEquals(1, tm.tCFInutilizar_NFCe("5", "7", "1", "Inutilizacao de teste da faixa"));
		String inut = ultimoEnviado("Inutilizacao");
		assertEquals("5", tag(inut, "NumeroInicial"));
		assertEquals("7", tag(inut, "NumeroFinal"));
		assertEquals("1", tag(inut, "Serie"));

		assertEquals(1, tm.tDescartarNota_NFCe("9", "1", ""));
		// The discarded number 9 is then refused for inutilization, so the second inutilization
		// returns -1.
		assertEquals("9", tag(ultimoEnviado("DescartarDocumento"), "Numero"));
		/* o numero inutilizado nao volta a ser usado */
		assertEquals(-1, tm.tCFInutilizar_NFCe("9", "9", "1", "Inutilizacao de teste repetida"));
	}

	@Test
	public void contingenciaOfflineQuandoOServicoNaoRespondeContadaEReenviada() throws Exception
	{
		// A 300 ms client timeout against a service delayed by 1000 ms forces the close into
		// offline contingency, yet tCFEncerrar_NFCe still returns 1.
		tm.setTimeout(300);
		invoicy.atrasoMs = 1000;
		venderEPagar();
		assertEquals(1, tm.tCFEncerrar_NFCe(""));
		/* duas vias em contingencia: consumidor e estabelecimento */
		assertEquals(2, impresso(impressora, "Via Estabelecimento").split("EMITIDA EM CONTINGENCIA").length - 1);
		assertEquals(1, tm.rNumDocsContingencia_NFCe());
		assertEquals("1", registro("IDE\\tpEmis"));

		// Restoring a long timeout and zero delay lets the pending contingency note reach the
		// service.
		tm.setTimeout(10000);
		invoicy.atrasoMs = 0;
		assertEquals(1, tm.tEnviarContingenciaOffline_NFCe(1));
		assertEquals(0, tm.rNumDocsContingencia_NFCe());
		String nfe = ultimoEnviado("NFe");
		assertEquals("9", tag(nfe, "tpEmis"));
		// 'Id="NFe' is seven characters, so the substring from +7 to +51 is the 44-character
		// access key.
		assertTrue(situacao(nfe.substring(nfe.indexOf("Id=\"NFe") + 7, nfe.indexOf("Id=\"NFe") + 51)).contains("<DocSitCodigo>100</DocSitCodigo>"));
	}

	@Test
	public void statusDoServicoEValidadeDoCertificado() throws Exception
	{
		assertEquals(1, tm.rStatusWS_NFCe());
		char[] data = new char[10];
		char[] dias = new char[10];
		assertEquals(1, tm.rValidadeCertificado_NFCe(data, dias));
		// The dd-MM-yyyy date is exactly ten characters and fills the buffer, so no trim is
		// needed. The day count is the certificate's epoch day minus today's.
		assertEquals(invoicy.vencimentoCertificado.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), new String(data));
		assertEquals(String.valueOf(invoicy.vencimentoCertificado.toEpochDay() - LocalDate.now().toEpochDay()), new String(dias).trim());

		/* servico fora do ar, com TRATAEXCECAO=TRUE: o status devolve o erro, nao OK */
		int porta;
		// The socket is closed again at once, leaving a free port with nothing listening, so the
		// status call gets a refused connection (-14).
		try (ServerSocket livre = new ServerSocket(0))
		{
			porta = livre.getLocalPort();
		}
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EnderecoServidor", "http://127.0.0.1:" + porta + "/arecepcao.aspx"));
		assertEquals(0, tm.confParametros("@FRAMEWORK(TRATAEXCECAO=TRUE)"));
		assertEquals(-14, tm.rStatusWS_NFCe());
		/* servico que aceita e nao responde: o tempo esgota (-16) e a numeracao nao muda */
		try (ServerSocket mudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			tm.setTimeout(300);
			assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EnderecoServidor", "http://127.0.0.1:" + mudo.getLocalPort() + "/arecepcao.aspx"));
			assertEquals(-16, tm.rStatusWS_NFCe());
		}
		// Neither failed status call issued a note, so the number is still the initial 1.
		assertEquals("1", registro("IDE\\nNF"));
	}

	@Test
	public void emailDaNotaChegaAoServidorSmtp() throws Exception
	{
		// A dynamic port avoids clashes, and the account set here must match the Conta and Senha
		// written to the registry below.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.setUser("loja@exemplo.com.br", "senha");
		smtp.start();
		try
		{
			String chave = emitir();
			assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EMAIL\\ServidorSMTP", "127.0.0.1"));
			assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EMAIL\\Porta", String.valueOf(smtp.getSmtp().getPort())));
			assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EMAIL\\Conta", "loja@exemplo.com.br"));
			assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\EMAIL\\Senha", "senha"));
			assertEquals(1, tm.tEnviarEmail_NFCe("cliente@exemplo.com.br"));
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			assertEquals("cliente@exemplo.com.br", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
			String corpo = smtp.getReceivedMessages()[0].getContent().toString();
			assertTrue(corpo.contains("Numero da nota: 1\r\n"));
			assertTrue(corpo.contains("Valor: 24.50"));
			assertTrue(corpo.contains("?chNFe=" + chave));
		}
		finally
		{
			smtp.stop();
		}
	}

	@Test
	public void cofinsSnNaoSobrescrevePis() throws Exception
	{
		assertEquals(1, tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
		assertEquals(1, tm.aCFConfICMS00_NFCe("0", "00", "3", "18.00"));
		assertEquals(1, tm.aCFConfPisAliq_NFCe("01", "1.65"));
		assertEquals(1, tm.aCFConfCofinsSn_SAT("49"));
		assertEquals(1, tm.aCFVender_NFCe("T18.00", "1", "10.00", "D$", "0.00", "001", "UN", "Cafe"));
		// The pending item is read from Persistencia.txt, where the PIS group must still be
		// present next to COFINSSN.
		String item = ler("Persistencia.txt");
		assertTrue(item.contains("<PISAliq>"));
		assertTrue(item.contains("<COFINSSN>"));
	}

	@Test
	public void transportadoraDentroDeTranspECreditoSn201NoLayout310() throws Exception
	{
		// NT 3.10 and indPres 4 select the older layout, in which the SN 201 credit fields and the
		// carrier inside transp are checked.
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\NT\\VersaoNT", "3.10"));
		assertEquals(1, tm.RegAlterarValor_NFCe("IDE\\indPres", "4"));
		assertEquals(1, tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
		assertEquals(1, tm.aCFConfICMSSN201_NFCe("0", "201", "4", "", "", "18.00", "2.00", "0.20"));
		assertEquals(1, tm.aCFConfPisAliq_NFCe("01", "1.65"));
		assertEquals(1, tm.aCFConfCofinsAliq_NFCe("01", "7.60"));
		assertEquals(1, tm.aCFVender_NFCe("T18.00", "1", "10.00", "D$", "0.00", "001", "UN", "Cafe"));
		assertEquals(1, tm.aCFIdentificarTransportadora_NFCe("12345678000195", "Transportes Ltda", "123456789", "Rua A 1", "Sao Paulo", "SP"));
		String persistencia = ler("Persistencia.txt");
		assertTrue(persistencia.contains("<pCredSN>2.00</pCredSN><vCredICMSSN>0.20</vCredICMSSN></ICMSSN201>"));
		assertTrue(persistencia.contains("<transp><modFrete>9</modFrete><transporta><CNPJ>12345678000195</CNPJ>"));
		assertTrue(persistencia.contains("<UF>SP</UF></transporta></transp>"));
	}

	@Test
	public void descricaoComMenorEMaiorEscapadaUmaVez() throws Exception
	{
		assertEquals(1, tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
		configurarImpostos();
		assertEquals(1, tm.aCFVender_NFCe("T18.00", "1", "10.00", "D$", "0.00", "001", "UN", "Cafe <Leite>"));
		// "<" and ">" must be escaped exactly once, never double-escaped as &amp;lt;.
		assertTrue(ler("Persistencia.txt").contains("<xProd>Cafe &lt;Leite&gt;</xProd>"));
	}

	@Test
	public void foraDeOrdemDaOErroDoProprioCodigo()
	{
		// Each call out of order returns its own code: -132 sell before open, -130 a second open,
		// -134 pay before totalize, -135 close before paying.
		assertEquals(-132, tm.aCFVender_NFCe("T18.00", "1", "10.00", "D$", "0.00", "001", "UN", "Cafe"));
		assertEquals(1, tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
		assertEquals(-130, tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
		configurarImpostos();
		assertEquals(1, tm.aCFVender_NFCe("T18.00", "1", "10.00", "D$", "0.00", "001", "UN", "Cafe"));
		assertEquals(-134, tm.aCFEfetuarPagamento_NFCe("Dinheiro", "10.00"));
		assertEquals(-135, tm.tCFEncerrar_NFCe(""));
	}
}
