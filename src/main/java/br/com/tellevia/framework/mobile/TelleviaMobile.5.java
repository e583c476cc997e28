package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.util.Map;

import org.kobjects.base64.Base64;

/**
 * Entry points that log the call at level 1 and the result at level 16.
 */
public class TelleviaMobile
{
	private NFCe nf;

	private StringBuilder nomeImpressora_Nfce;

	private boolean iniciadoNFCe;

	private boolean contingenciaOnline;

	private boolean contingenciaOffline;

	private Map<String, String> mpConstFramework;

	public int aCFTotalizar_NFCe(final String nome, final String valor) throws TelleviaException
	{
		log(1, "aCFTotalizar_NFCe(" + nome + ", " + valor + ")");

		final int retorno;
		try
		{
			// Builds the NFC-e state on first use, so any method can be the first one called.
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			// Refreshes the auxiliary XML before each persisted step.
			nf.GerarXmlAuxiliar();

			final String[] param = new String[2];
			param[0] = nome;
			param[1] = valor;

			retorno = nf.fnTotalizarNFCePersistencia(param);
			log(16, "aCFTotalizar_NFCe(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			// Any TRATAEXCECAO value other than exactly "FALSE" rethrows the exception. Only
			// "FALSE" turns it into its numeric code as the return value. The other methods use
			// the same rule.
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFTotalizar_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFTotalizar_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	public int aCFIdentificarTransportadora_NFCe(final String cnpjTransp, final String razao, final String end,
																							 final String insmenTransp, final String munTransp, final String ufTransp) throws TelleviaException
	{
		log(1, "aCFIdentificarTransportadora_NFCe(" + cnpjTransp + ", " + razao + ", " + end
				+ ", " + insmenTransp + ", " + munTransp + ", " + ufTransp + ")");

		final int retorno;
		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			final String[] param = new String[6];
			param[0] = cnpjTransp;
			param[1] = razao;
			param[2] = end;
			param[3] = insmenTransp;
			param[4] = munTransp;
			param[5] = ufTransp;

			retorno = nf.fnIdentificarTranspNFCePersistencia(param);

			log(16,
					"aCFIdentificarTransportadora_NFCe(" + retorno + ", " + "Transportadora identificada: " + razao + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFIdentificarTransportadora_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFIdentificarTransportadora_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	public int aCFEfetuarPagamento_NFCe(final String tipo, final String valor) throws TelleviaException
	{
		log(1, "aCFEfetuarPagamento_NFCe(" + tipo + ", " + valor + ")");

		final int retorno;

		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			final String[] param = new String[2];
			param[0] = tipo;
			param[1] = valor;

			retorno = nf.fnPagarNFCePersistencia(param);

			log(16, "aCFEfetuarPagamento_NFCe(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFEfetuarPagamento_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFEfetuarPagamento_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	public int aCFEfetuarPagamentoCartao_NFCe(final String tipo, final String valor, final String bandeira,
																						final String autorizacao, final String parcelas, final String nsu,	final String cardBrand)
			throws TelleviaException
	{
		log(1, "aCFEfetuarPagamentoCartao_NFCe(" + tipo + ", " + valor + ", " + bandeira + ", "
				+ autorizacao + ", " + parcelas + ", " + nsu + ", " + cardBrand + ")");

		final int retorno;

		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			final String[] param = new String[6];
			param[0] = tipo;
			param[1] = valor;
			param[2] = bandeira;
			param[3] = autorizacao;
			param[4] = parcelas;
			param[5] = nsu;

			retorno = nf.fnPagarCartaoNFCePersistencia(param);

			log(16, "aCFEfetuarPagamentoCartao_NFCe(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFEfetuarPagamentoCartao_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFEfetuarPagamentoCartao_NFCe(" + e.getCode() + ")");

			return e.getCode();
		}

		return retorno;
	}

	public int aCFEstornarPagamento_NFCe(final String cWS, final String tWS, final String pWS) throws TelleviaException
	{
		log(1, "aCFEstornarPagamento_NFCe(" + cWS + ", " + tWS + ", " + pWS + ")");

		final int retorno;
		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			nf.GerarXmlAuxiliar();

			retorno = nf.fnEstornarPagamentoNFCePersistencia(cWS, tWS, pWS);

			log(16,
					"aCFEstornarPagamento_NFCe(" + retorno + ", " + "Estorno do pagamento: " + cWS + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "aCFEstornarPagamento_NFCe(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "aCFEstornarPagamento_NFCe(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}

	/**
	 * Builds the NFC-e XML and sends it. With SAT enabled it returns the SAT result straight away,
	 * skipping the XML history, automatic numbering and DANFE printing below.
	 */
	private int fnGerarXML(final int metodoDanfe) throws TelleviaException
	{
		log(1, "fnGerarXML(" + metodoDanfe + ")");

		final int retorno;
		try
		{
			if (!iniciadoNFCe)
			{
				construtorNFCe();
			}

			final StringBuffer xmlDanfeRetorno = new StringBuffer();
			int intRetorno;

			// This is cleared before sending, so an online-contingency flag left over from an
			// earlier call cannot skip printing.
			contingenciaOnline = false;
			final String[] respostaWS = new String[1];
			String[] resposta;
			final String strXMLEnvio = nf.fnGerarXMLEnvio(metodoDanfe);

			if (Utils.pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1"))
			{
				log(16, "HabilitarSAT [ 1 ]");

				int retornoEnvioSAT = envioSATDadosXMLAuxiliar(strXMLEnvio, 1);

				// An out-of-paper SAT result becomes an exception, so it follows the TRATAEXCECAO
				// rule and is not returned as a plain code.
				if (retornoEnvioSAT == -51)
				{
					throw new TelleviaException(retornoEnvioSAT,	"Erro encontrado: Erro na impressao do CFe. Impressora sem papel");
				}

				return retornoEnvioSAT;
			}

			resposta = envioWSDadosXMLAuxiliar(strXMLEnvio, "", respostaWS, true, true);

			if (Utils.pesquisarValor("CONFIGURACAO\\HistoricoXML", 1).trim().equals("1"))
			{
				log(16, "HistoricoXML [ 1 ]");

				if (resposta != null)
				{
					final String strXMLBase64 = Utils.fnRetornarValorTagXML(resposta[0].trim(),
																																	"DocXMLBase64");
					// The history file is written only when the response carries a DocXMLBase64
					// value. It is named after the DocChaAcesso access key, for example
					// "<chave>.xml".
					if (!strXMLBase64.trim().isEmpty())
					{
						final byte[] base64DecodedBytes = Base64.decode(strXMLBase64);
						final String strXML = new String(base64DecodedBytes);
						final String chaveAcesso = Utils.fnRetornarValorTagXML(respostaWS[0].trim(),
																																	 "DocChaAcesso");

						log(16, "Resposta do webservice OK, gravando arquivo [ "
								+ chaveAcesso + ".xml ]");

						Utils.fnGravarLocalArquivo(strXML, chaveAcesso, ".xml", "",
								1);
					}
				}
			}

			if (Utils.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).equals("1"))
			{
				log(16, "Numeracao automatica [ 1 ]");

				final String nNF = Utils.pesquisarValor("IDE\\nNF", 1);

				// Advances the stored note number after sending, for example "41" becomes "42". A
				// non-numeric IDE\nNF throws NumberFormatException, which the catch below does not
				// handle.
				final int nNota = Integer.valueOf(nNF) + 1;

				nf.RegAlterarValor("IDE\\nNF", String.valueOf(nNota), 1);

				log(16, "Numero da nota [ " + nNota + " ]");
			}

			// The DANFE and QR code are printed only when neither contingency mode is active.
			// Otherwise -1 is passed on to the return handling.
			if (!contingenciaOffline && !contingenciaOnline)
			{
				intRetorno = GerarArquivoFormatadoNF_NFCe("EnvioWS.xml", resposta[0], 48,
						1, xmlDanfeRetorno, nomeImpressora_Nfce.toString(), "");
				nf.gerarQRCodeNFCe("EnvioWS.xml", strXMLEnvio, resposta[0],
						nomeImpressora_Nfce.toString());
			}
			else
			{
				intRetorno = -1;
			}

			// Both a printed note (1) and a contingency (-1) end up in fnTrataRetornoNFCe, so the
			// web service result in retWS[9] decides the final code.
			if (intRetorno == 1 || intRetorno == -1)
			{
				intRetorno = nf.fnTrataRetornoNFCe(Utils.retWS[9]);
			}
			retorno = intRetorno;
			log(16, "fnGerarXML(" + retorno + ")");
		}
		catch (final TelleviaException e)
		{
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "fnGerarXML(" + e.getMessage() + ")");
				throw e;
			}
			log(16, "fnGerarXML(" + e.getCode() + ")");
			return e.getCode();
		}

		return retorno;
	}
}
