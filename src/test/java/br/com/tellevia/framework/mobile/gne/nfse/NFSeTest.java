package br.com.tellevia.framework.mobile.gne.nfse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static br.com.tellevia.framework.mobile.ApoioTestes.impresso;
import static br.com.tellevia.framework.mobile.ApoioTestes.ler;

import br.com.tellevia.framework.mobile.ApoioTestes;
import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.gne.ReinicioRegistros;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImpressoraStandIn;
import standin.InvoicyStandIn;

/**
 * NFS-e pela fachada: abertura, servicos e encerramento mandam o RPS ao servico InvoiCy
 * (stubs/host), consultam ate a autorizacao e imprimem o extrato.
 */
@RunWith(RobolectricTestRunner.class)
public class NFSeTest
{
	private ImpressoraStandIn impressora;
	private InvoicyStandIn invoicy;
	private TelleviaMobile tm;

	@Before
	public void setUp() throws Exception
	{
		impressora = ImpressoraStandIn.iniciar();
		invoicy = InvoicyStandIn.iniciar("PK123", "CK456");
		ReinicioRegistros.reiniciar(invoicy.endereco());
		tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(), ApoioTestes.socket(impressora));
		assertEquals(0, tm.iniciarComunicacao());
		/* o servico stand-in antes das chaves, tambem no registro da NFS-e */
		assertEquals(1, tm.RegAlterarValor_NFSe("CONFIGURACAO\\EnderecoServidor", invoicy.endereco()));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\EmpPK", "PK123"));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\EmpCK", "CK456"));
		// This is the starting number for the assertions: a successful close moves it to 42, while
		// a rejected close leaves it at 41.
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\rpsNumero", "41"));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\Prestador\\Cnpj", "61099008000141"));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\Prestador\\xNome", "Salao Exemplo Ltda"));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\Prestador\\IM", "1234567"));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\Prestador\\enderPrest\\xLgr", "Rua das Flores"));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\Prestador\\enderPrest\\cMun", "3550308"));
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\Prestador\\enderPrest\\UF", "SP"));
	}

	@After
	public void tearDown() throws Exception
	{
		tm.fecharComunicacao();
		invoicy.close();
		impressora.close();
	}

	/**
	 * Reads a registry value into a fixed 200-char buffer; trim removes the unused NUL padding,
	 * because String.trim strips every char up to U+0020.
	 */
	private String registro(String tag)
	{
		char[] valor = new char[200];
		assertEquals(1, tm.RegRetornarValor_NFSe(tag, valor));
		return new String(valor).trim();
	}

	private void abrir()
	{
		assertEquals(1, tm.aCFAbrir_NFSe("Maria Silva", "12345678909", "", "CPF", "Rua Monroe", "100", "Centro",
				"Sao Paulo", "3550308", "SP", "maria@exemplo.com", "11999990000"));
	}

	private void vender()
	{
		// Worked totals: this item's 50.00 plus Escova at 2 × 15.00 gives ValServicos 80.00, and
		// the 5.00 rate gives ValISS 4.00. PIS 0.65 and COFINS 3.00 are set only on this item, so
		// 50.00 × 0.65% = 0.325, rounded to 0.33, and 50.00 × 3% = 1.50.
		assertEquals(1, tm.acfVender_NFSe("Corte de cabelo", "9602501", "1", "1", "1", "50.00", "060101",
				"0.00", "0.00", "", "5.00", "0.65", "3.00"));
		/* servico sem descricao: recusado e fora do RPS */
		assertEquals(-123, tm.acfVender_NFSe("", "7500100", "1", "1", "1", "10.00", "050801", "0.00", "0.00", "", "2.00", "", ""));
		assertEquals(1, tm.acfVender_NFSe("Escova", "9602501", "1", "2", "1", "15.00", "060101",
				"", "", "", "5.00", "", ""));
	}

	@Test
	public void notaComDoisServicosAutorizadaEImpressa() throws Exception
	{
		/* fora de ordem: servico antes da abertura, encerramento sem servico */
		assertEquals(-132, tm.acfVender_NFSe("Escova", "9602501", "1", "2", "1", "15.00", "060101", "", "", "", "5.00", "", ""));
		abrir();
		// A close with no service yet is refused with -135, and the note stays open, so vender can
		// still add services to it.
		assertEquals(-135, tm.tcfEncerrar_NFSe("1"));
		vender();
		assertEquals(1, tm.tcfEncerrar_NFSe("1"));

		String envio = invoicy.recebidos.get(0);
		assertTrue(envio, envio.contains("<RPSNumero>41</RPSNumero>"));
		assertTrue(envio.contains("<ValServicos>80.00</ValServicos><ValDeducoes>0.00</ValDeducoes>"
				+ "<ValPIS>0.33</ValPIS><ValCOFINS>1.50</ValCOFINS>"));
		assertTrue(envio.contains("<ISSRetido>2</ISSRetido><RespRetencao>1</RespRetencao>"));
		assertTrue(envio.contains("<ValISS>4.00</ValISS>"));
		assertTrue(envio.contains("<Discriminacao>Corte de cabelo-50.0!CHR13!Escova-30.0</Discriminacao>"));
		assertTrue(envio.contains("<TomaCPF>12345678909</TomaCPF><TomaRazaoSocial>Maria Silva</TomaRazaoSocial>"));
		assertTrue(envio.contains("<TomaEndereco>Rua Monroe</TomaEndereco><TomaNumero>100</TomaNumero>"));
		assertTrue(envio.contains("<TomacMun>3550308</TomacMun><TomaxMun>Sao Paulo</TomaxMun><TomaUF>SP</TomaUF>"));
		assertTrue(ler("EnvioWSNS.xml").contains("<RPSNumero>41</RPSNumero>"));

		// After authorization the RPS number is both advanced in the registry and written to
		// NFSe_Framework.xml.
		assertEquals("42", registro("NFSe\\rpsNumero"));
		assertTrue(ler("NFSe_Framework.xml").contains("<rpsNumero>42</rpsNumero>"));
		String link = registro("NFSe\\xml");
		assertTrue(link, link.startsWith(invoicy.endereco()));
		String extrato = impresso(impressora, link);
		assertTrue(extrato.contains("Extrato da NFS-e"));
		assertTrue(extrato.contains("Escova                                    30.00"));
		assertTrue(extrato.contains("Valor Servicos                            80.00"));
		assertTrue(extrato.contains("Rua Monroe,100,Centro-SP"));

		/* a nota seguinte passa pelo mesmo ciclo */
		impressora.limpar();
		abrir();
		vender();
		assertEquals(1, tm.tcfEncerrar_NFSe("1"));
		// anyMatch is used because the list also still holds the first note's request.
		assertTrue(invoicy.recebidos.stream().anyMatch(d -> d.contains("<RPSNumero>42</RPSNumero>")));
		assertEquals("43", registro("NFSe\\rpsNumero"));
		assertTrue(impresso(impressora, registro("NFSe\\xml")).contains("Valor Servicos                            80.00"));
	}

	@Test
	public void rejeicaoDoServicoDevolveErroSemImprimir() throws Exception
	{
		/* sem o CNPJ do prestador o servico recusa o RPS (215) */
		assertEquals(1, tm.RegAlterarValor_NFSe("NFSe\\Prestador\\Cnpj", ""));
		abrir();
		vender();
		// The rejection surfaces as -1, and the assertions after it show that nothing moves
		// forward: one request recorded, the RPS number still 41 and an empty printer.
		assertEquals(-1, tm.tcfEncerrar_NFSe(""));
		assertEquals(1, invoicy.recebidos.size());
		assertEquals("41", registro("NFSe\\rpsNumero"));
		assertEquals("", impressora.texto());
	}
}
