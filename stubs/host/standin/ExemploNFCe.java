/*
 * The framework example: a caller of TelleviaMobile, run under Robolectric. It opens the printer
 * stand-in over @SOCKET, points the NFC-e registry at the InvoiCy service stand-in, sells one
 * NFC-e (homologation) and prints the result codes and the DANFE text the printer got.
 * Run: mvn -B -q test -Dtest=ExemploNFCe -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import br.com.tellevia.framework.mobile.TelleviaMobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExemploNFCe
{
	@Test
	public void venderUmaNFCe() throws Exception
	{
		try (ImpressoraStandIn impressora = ImpressoraStandIn.iniciar();
				InvoicyStandIn invoicy = InvoicyStandIn.iniciar("PK-EXEMPLO", "CK-EXEMPLO"))
		{
			TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(),
					"@FRAMEWORK(TRATAEXCECAO=FALSE);@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000000)");
			mostrar("iniciarComunicacao", tm.iniciarComunicacao());

			/* registro GNE_Framework.xml: o endereco do servico (antes da empresa), empresa e homologacao */
			mostrar("EnderecoServidor", tm.RegAlterarValor_NFCe("CONFIGURACAO\\EnderecoServidor", invoicy.endereco()));
			mostrar("EmpPK", tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpPK", "PK-EXEMPLO"));
			mostrar("EmpCK", tm.RegAlterarValor_NFCe("CONFIGURACAO\\EmpCK", "CK-EXEMPLO"));
			mostrar("TipoAmbiente", tm.RegAlterarValor_NFCe("CONFIGURACAO\\TipoAmbiente", "2"));
			mostrar("eCompararDataHora_NFCe", tm.eCompararDataHora_NFCe(new char[500]));

			/* a venda: abre, impostos do item, vende, totaliza, paga e encerra */
			mostrar("aCFAbrir_NFCe", tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", ""));
			mostrar("aCFConfICMS00_NFCe", tm.aCFConfICMS00_NFCe("0", "00", "3", "18.00"));
			mostrar("aCFConfPisAliq_NFCe", tm.aCFConfPisAliq_NFCe("01", "1.65"));
			mostrar("aCFConfCofinsAliq_NFCe", tm.aCFConfCofinsAliq_NFCe("01", "7.60"));
			mostrar("aCFVender_NFCe", tm.aCFVender_NFCe("T18.00", "2", "10.00", "D$", "1.00", "001", "UN", "Cafe"));
			mostrar("aCFTotalizar_NFCe", tm.aCFTotalizar_NFCe("D$", "0.00"));
			mostrar("aCFEfetuarPagamento_NFCe", tm.aCFEfetuarPagamento_NFCe("Dinheiro", "20.00"));
			mostrar("tCFEncerrar_NFCe", tm.tCFEncerrar_NFCe(""));

			char[] chave = new char[100];
			tm.regRetornarValor_NFCe("NFCE\\ChaveAcesso", chave);
			System.out.println("NFCE\\ChaveAcesso = " + new String(chave).trim());
			tm.fecharComunicacao();

			/* o DANFE chega por TCP: espera o fim do QR Code, que fecha o texto */
			for (int i = 0; i < 300 && !impressora.texto().contains("cHashQRCode="); i++)
			{
				Thread.sleep(10);
			}
			System.out.println("== Impressora recebeu: " + impressora.impresso().length + " bytes (controles como {hex})");
			StringBuilder texto = new StringBuilder();
			for (char c : impressora.texto().toCharArray())
			{
				texto.append(c != '\n' && (c < 0x20 || (c >= 0x7F && c < 0xA0)) ? String.format("{%02X}", (int) c) : String.valueOf(c));
			}
			System.out.println(texto);
		}
	}

	private static void mostrar(String chamada, int retorno)
	{
		System.out.println(chamada + " -> " + retorno);
	}
}
