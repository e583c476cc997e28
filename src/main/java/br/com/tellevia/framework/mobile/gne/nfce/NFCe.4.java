package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

/**
 * Builds the NFC-e tax and fuel entries as tag/value strings joined by D_CERQUILHA.
 */
public class NFCe extends Utils {

	/**
	 * 
	 * Metodo responsavel por configurar os combustiveis
	 * 
	 * @param Dados
	 *            -> dados do combustivel.
	 * @return 1 em caso de sucesso.
	 * @throws TelleviaException
	 *             caso a nota esteja fora do estado necessario ou os
	 *             parametros sejam invalidos.
	 * 
	 * */

	public int fnConfCombustivel(String[] Dados) throws TelleviaException {
		String camposAvaliados[];
		String dadosAvaliados[];
		int DSize[], DpSize[], minimo, i = 0;
		String sAux;
		try {
			if (fnVerificarEstadoNota(21) == 1) {
				// Dados must have at least 14 entries; the loop below reads Dados[0] to Dados[13].
				// Positions 0 (pszcProdANP) and 4 (pszUFCons) are mandatory.
				if (!fnTaVazio(Dados[0]) && !fnTaVazio(Dados[4])) {

					if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1)
							.equals("4.00")) {
						// Only under NT 4.00 must the last field carry a descANP metaparameter;
						// otherwise it is optional.
						if (fnTaVazio(fnRetornarMetaparametro(Dados[13],
								"descANP")))
							throw new TelleviaException(-122,
									"Parametro obrigatorio nao preenchido");
					}

					camposAvaliados = new String[] { "pszcProdANP",
							"pszpMixGN", "pszCODIF", "pszqTemp", "pszUFCons",
							"pszqBCProd", "pszvAliqProd", "pszvCIDE",
							"psznBico", "psznBomba", "psznTanque",
							"pszvEncInicial", "pszvEncFinal", "pszUsoFuturo" };

					// DSize and DpSize are read position by position against camposAvaliados, so
					// all three arrays must keep the same length (14) and the same order.
					DSize = new int[] { 9, 6, 21, 17, 2, 17, 16, 16, 3, 3, 3,
							15, 15, 500 };
					DpSize = new int[] { 9, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1,
							0 };
					if (fnValidarParametro(camposAvaliados, Dados, DpSize,
							DSize) == 1) {
						// One more slot than the field list, because slot 0 holds the group header
						// and slot i pairs camposAvaliados[i-1] with Dados[i-1]. With 14 fields
						// this gives 15 entries.
						minimo = camposAvaliados.length + 1;
						dadosAvaliados = new String[minimo];
						for (i = 0; i < minimo; i++) {
							if (i == 0) {
								sAux = "pszImpostoCombustivel";

								dadosAvaliados[i] = sAux + D_CERQUILHA
										+ "ConfCombustivel";
							} else {
								dadosAvaliados[i] = camposAvaliados[i - 1]
										+ D_CERQUILHA + Dados[i - 1];
							}
						}

						setCombistuvel(dadosAvaliados);
						return 1;
					} else
						throw new TelleviaException(fnValidarParametro(
								camposAvaliados, Dados, DpSize, DSize),
								"Erro ao validar parametros de configuracao de Combustivel");
				} else
					throw new TelleviaException(-123,
							"Parametro obrigatorio nao preenchido");
			} else
				throw new TelleviaException(fnVerificarEstadoNota(21),
						"NFCe fora do estado necessario para configurar Combustivel");
		} catch (TelleviaException e) {
			throw e;
		}
	}

	/**
	 * Chooses the builder from the pszImpostoICMS tag. An unlisted or missing group gives null, so
	 * callers must handle null.
	 */
	private String[] fnTratarImpostoICMS(String[] Dados, String[] IT) {
		String sCST;
		sCST = procurarTagPersistencia("pszImpostoICMS", Dados);
		if (sCST.equals("ICMS00")) {
			return fnTratarICMS00(Dados, IT);
		} else if (sCST.equals("ICMS10")) {
			return fnTratarICMS10(Dados, IT);
		} else if (sCST.equals("ICMS20")) {
			return fnTratarICMS20(Dados, IT);
		} else if (sCST.equals("ICMS30")) {
			return fnTratarICMS30(Dados, IT);
		} else if (sCST.equals("ICMS40")) {
			return fnTratarICMS40(Dados, IT);
		} else if (sCST.equals("ICMS51")) {
			return fnTratarICMS51(Dados, IT);
		} else if (sCST.equals("ICMS60")) {
			return fnTratarICMS60(Dados, IT);
		} else if (sCST.equals("ICMS70")) {
			return fnTratarICMS70(Dados, IT);
		} else if (sCST.equals("ICMS90")) {
			return fnTratarICMS90(Dados, IT);
		} else if (sCST.equals("ICMSPart")) {
			return fnTratarICMSPart(Dados, IT);
		} else if (sCST.equals("ICMSST")) {
			return fnTratarICMSST(Dados, IT);
		} else if (sCST.equals("ICMSSN101")) {
			return fnTratarICMSSN101(Dados, IT);
		} else if (sCST.equals("ICMSSN102")) {
			return fnTratarICMSSN102(Dados, IT);
		} else if (sCST.equals("ICMSSN201")) {
			return fnTratarICMSSN201(Dados, IT);
		} else if (sCST.equals("ICMSSN202")) {
			return fnTratarICMSSN202(Dados, IT);
		} else if (sCST.equals("ICMSSN500")) {
			return fnTratarICMSSN500(Dados, IT);
		} else if (sCST.equals("ICMSSN900")) {
			return fnTratarICMSSN900(Dados, IT);
		}
		return null;
	}

	/**
	 * Returns "tag" + D_CERQUILHA + value strings in fixed positions; slot 0 is Dados[0]
	 * unchanged. Slots 7 and 8 are filled only under NT 4.00 and stay null otherwise.
	 */
	private String[] fnTratarICMS00(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dBCFCP, dAliquotaFCP, dValorFCP;
		String[] sProduto = new String[9];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		// Base is price * quantity + vOutr - vDesc. Every operand must hold numeric text, because
		// Double.valueOf throws on anything else.
		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		dAliquota = Double.valueOf(sAux);

		dBC = dValorTotalProduto - dDesconto;

		dBC = arredondarTruncar(dBC, 2);

		// The rate fraction itself goes through arredondarTruncar to two places before it is
		// multiplied. Example: price 10.00, quantity 3, vOutr 2.00, vDesc 1.00 give BC 31.00;
		// pICMS 18 gives 0.18 * 31.00 = 5.58.
		dValorIcms = (dAliquota / 100);

		dValorIcms = arredondarTruncar(dValorIcms, 2);

		dValorIcms *= dBC;
		dValorIcms = arredondarTruncar(dValorIcms, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sProduto[4] = "ICMSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dBC);

		sProduto[5] = "ICMSpICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquota);

		sProduto[6] = "ICMSvICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorIcms);

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
			sAux = procurarTagPersistencia("pszpFCP", Dados);

			if (!fnTaVazio(sAux)) {

				dAliquotaFCP = Double.valueOf(sAux);

				dBCFCP = dBC;

				dBCFCP *= (dAliquotaFCP / 100);

				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[7] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[8] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				// An empty pFCP still emits the bare tags, so the positions the reader expects
				// stay fixed.
				sProduto[7] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[8] = "ICMSvFCP" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * Slots 13 to 18 (FCP and FCP ST) are filled only under NT 4.00 and stay null otherwise.
	 */
	private String[] fnTratarICMS10(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dBCST, dAliquotaST, dValorST, dBCFCP, dAliquotaFCP, dValorFCP, dBCFCPST, dAliquotaFCPST, dValorFCPST;
		String[] sProduto = new String[19];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		dAliquota = Double.valueOf(sAux);

		dBC = dValorTotalProduto - dDesconto;

		dBC = arredondarTruncar(dBC, 2);

		dValorIcms = (dAliquota / 100);

		dValorIcms *= dBC;

		dValorIcms = arredondarTruncar(dValorIcms, 2);

		sAux = procurarTagPersistencia("pszpMVAST", Dados);
		// An empty MVA counts as 0, which makes BCST equal to BC.
		dAliquotaST = (!fnTaVazio(sAux) ? Double.parseDouble(sAux) : 0d);

		dBCST = dBC + (dAliquotaST / 100) * dBC;

		dBCST = arredondarTruncar(dBCST, 2);

		// dAliquotaST is reused: up to here it held the MVA percentage, from here on it holds the
		// ICMS ST rate, which is what index 11 prints. The MVA in index 8 is re-read as raw text
		// for that reason.
		sAux = procurarTagPersistencia("pszpICMSST", Dados);
		dAliquotaST = Double.valueOf(sAux);

		// Under a positive MVA this subtracts the plain base from a value taken from the raised
		// base, so the result depends on both numbers. Example: BC 100.00, MVA 40 gives BCST
		// 140.00; pICMSST 18 gives 0.18 * 140.00 - 100.00 = -74.80.
		dValorST = (dAliquotaST / 100) * dBCST - dBC;

		dValorST = arredondarTruncar(dValorST, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sProduto[4] = "ICMSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dBC);

		sProduto[5] = "ICMSpICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquota);

		sProduto[6] = "ICMSvICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorIcms);

		sAux = procurarTagPersistencia("pszModBCST", Dados);
		sProduto[7] = "ICMSModBCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpMVAST", Dados);
		sProduto[8] = "ICMSpMVAST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpRedBCST", Dados);
		sProduto[9] = "ICMSpRedBCST" + D_CERQUILHA + sAux;

		sProduto[10] = "ICMSvBCST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dBCST);

		sProduto[11] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquotaST);

		sProduto[12] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorST);

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {

			// FCP Normal
			sAux = procurarTagPersistencia("pszpFCP", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCP = Double.valueOf(sAux);
				dBCFCP = dBC;
				dBCFCP *= (dAliquotaFCP / 100);
				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[13] = "ICMSvBCFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBC);

				sProduto[14] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[15] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				sProduto[13] = "ICMSvBCFCP" + D_CERQUILHA;
				sProduto[14] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[15] = "ICMSvFCP" + D_CERQUILHA;
			}

			// FCPST
			sAux = procurarTagPersistencia("pszpFCPST", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCPST = Double.valueOf(sAux);
				// FCP ST is taken on the ST base, not the plain base.
				dBCFCPST = dBCST;
				dBCFCPST *= dAliquotaFCPST / 100;
				dValorFCPST = arredondarTruncar(dBCFCPST, 2);

				sProduto[16] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBCST);

				sProduto[17] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCPST);

				sProduto[18] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCPST);
			} else {
				sProduto[16] = "ICMSvBCFCPST" + D_CERQUILHA;
				sProduto[17] = "ICMSpFCPST" + D_CERQUILHA;
				sProduto[18] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * Slots 10 to 12 are filled only under NT 4.00.
	 */
	private String[] fnTratarICMS20(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dAliquotaRedBC, dBCFCP, dAliquotaFCP, dValorFCP;
		String[] sProduto = new String[13];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);
		// Unlike ICMS00, the discount is applied and the total truncated before the reduction.
		// Here pRedBC must be numeric.
		dValorTotalProduto = arredondarTruncar(dValorTotalProduto - dDesconto, 2);

		sAux = procurarTagPersistencia("pszpRedBC", Dados);
		dAliquotaRedBC = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		dAliquota = Double.valueOf(sAux);

		dBC = dValorTotalProduto;
		// Example: 20% of 100.00 removes 20.00, leaving a base of 80.00.
		dBC -= arredondarTruncar((dAliquotaRedBC / 100) * dBC, 2);

		// The rate is divided by the kept share of the base, cut to two places, then applied to
		// the reduced base. Example: total 100.00, pRedBC 20 gives BC 80.00; pICMS 18 gives 18 /
		// 0.8 = 22.50, so 0.225 * 80.00 = 18.00.
		dValorIcms = (dAliquota / (1 - (dAliquotaRedBC / 100)));
		dValorIcms = (arredondarTruncar(dValorIcms, 2) / 100);
		dValorIcms *= dBC;
		dValorIcms = arredondarTruncar(dValorIcms, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sProduto[4] = "ICMSpRedBC" + D_CERQUILHA
				+ procurarTagPersistencia("pszpRedBC", Dados);

		sProduto[5] = "ICMSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dBC);

		sProduto[6] = "ICMSpICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquota);

		sProduto[7] = "ICMSvICMS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorIcms);

		sAux = procurarTagPersistencia("pszvICMSDeson", Dados);
		procurarTagPersistencia("pszmotDesICMS", Dados);
		if ((!fnTaVazio(sAux) && !fnTaVazio(sAux))) {

			sProduto[8] = "ICMSvICMSDeson" + D_CERQUILHA + sAux;

			sProduto[9] = "ICMSmotDesICMS" + D_CERQUILHA
					+ procurarTagPersistencia("pszmotDesICMS", Dados);
		} else {
			sProduto[8] = "ICMSvICMSDeson" + D_CERQUILHA;
			sProduto[9] = "ICMSmotDesICMS" + D_CERQUILHA;
		}

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {

			sAux = procurarTagPersistencia("pszpFCP", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCP = Double.valueOf(sAux);
				dBCFCP = dBC;
				dBCFCP *= (dAliquotaFCP / 100);
				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[10] = "ICMSvBCFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBC);

				sProduto[11] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[12] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				sProduto[10] = "ICMSvBCFCP" + D_CERQUILHA;
				sProduto[11] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[12] = "ICMSvFCP" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * This group computes no ICMS of its own: BCST is the item total with no MVA applied. Slots 11
	 * to 13 are filled only under NT 4.00.
	 */
	private String[] fnTratarICMS30(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dBCST, dAliquotaST, dValorST, dBCFCPST, dAliquotaFCPST, dValorFCPST;
		String[] sProduto = new String[14];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		dValorTotalProduto = arredondarTruncar(dValorTotalProduto - dDesconto, 2);

		sAux = procurarTagPersistencia("pszpICMSST", Dados);
		dAliquotaST = Double.valueOf(sAux);

		dBC = dValorTotalProduto;

		dBCST = dValorTotalProduto;

		dValorST = (dAliquotaST / 100) * dBCST;

		dValorST = arredondarTruncar(dValorST, 2);

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBCST", Dados);
		sProduto[3] = "ICMSModBCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpMVAST", Dados);
		sProduto[4] = "ICMSpMVAST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpRedBCST", Dados);
		sProduto[5] = "ICMSpRedBCST" + D_CERQUILHA + sAux;

		// dBC equals dBCST here, since both were set from the item total.
		sProduto[6] = "ICMSvBCST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dBC);

		sProduto[7] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dAliquotaST);

		sProduto[8] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dValorST);

		sAux = procurarTagPersistencia("pszvICMSDeson", Dados);
		// The reason is written only when vICMSDeson is present; otherwise both tags go out empty.
		if (!fnTaVazio(sAux)) {
			sProduto[9] = "ICMSvICMSDeson" + D_CERQUILHA + sAux;

			sAux = procurarTagPersistencia("pszmotDesICMS", Dados);
			sProduto[10] = "ICMSmotDesICMS" + D_CERQUILHA + sAux;
		} else {
			sProduto[9] = "ICMSvICMSDeson" + D_CERQUILHA;
			sProduto[10] = "ICMSmotDesICMS" + D_CERQUILHA;
		}

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
			sAux = procurarTagPersistencia("pszpFCPST", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCPST = Double.valueOf(sAux);

				dBCFCPST = dValorTotalProduto;

				dValorFCPST = (dAliquotaFCPST / 100) * dBCFCPST;

				dValorFCPST = arredondarTruncar(dValorFCPST, 2);

				sProduto[11] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dBCFCPST);

				sProduto[12] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCPST);

				sProduto[13] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCPST);
			} else {
				sProduto[11] = "ICMSvBCFCPST" + D_CERQUILHA;
				sProduto[12] = "ICMSpFCPST" + D_CERQUILHA;
				sProduto[13] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

	/**
	 * Needs no item values. The 5 slots are always filled, whatever the NT version.
	 */
	private String[] fnTratarICMS40(String[] Dados, String[] IT) {
		String sAux;
		double dICMSDeson;
		String[] sProduto = new String[5];

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszvICMSDeson", Dados);

		if (!fnTaVazio(sAux)) {
			dICMSDeson = Double.valueOf(sAux);
			sProduto[3] = "ICMSvICMSDeson" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dICMSDeson);
		} else
			sProduto[3] = "ICMSvICMSDeson" + D_CERQUILHA;

		// The reason tag is always written, even when vICMSDeson is empty.
		sProduto[4] = "ICMSmotDesICMS"
				+ D_CERQUILHA
				+ procurarTagPersistencia("pszmotDesICMS", Dados);

		return sProduto;
	}

	/**
	 * Slots are filled out of order. Slots 5, 6 and 10 depend on pICMS, slots 7 to 9 carry Dados
	 * text as is, and slots 11 to 13 are filled only under NT 4.00.
	 */
	private String[] fnTratarICMS51(String[] Dados, String[] IT) {
		String sAux;
		double dValorTotalProduto, dQuantidade, dDesconto, dBC, dAliquota, dValorIcms, dBCFCP, dAliquotaFCP, dValorFCP;
		String[] sProduto = new String[14];

		sAux = procurarTagPersistencia("pszPrecoUnitario", IT);
		dValorTotalProduto = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszQuantidade", IT);
		dQuantidade = Double.valueOf(sAux);

		sAux = procurarTagPersistencia("pszvDesc", IT);
		dDesconto = Double.valueOf(sAux);

		dValorTotalProduto *= dQuantidade;

		sAux = procurarTagPersistencia("pszvOutr", IT);
		dValorTotalProduto += Double.valueOf(sAux);

		dValorTotalProduto = arredondarTruncar(dValorTotalProduto - dDesconto, 2);

		sAux = procurarTagPersistencia("pszpICMS", Dados);
		// pICMS is optional here. When it is empty, vBC, pICMS and vICMS go out as bare tags.
		if (!fnTaVazio(sAux)) {
			dAliquota = Double.valueOf(sAux);

			dBC = dValorTotalProduto;

			dValorIcms = (dAliquota / 100) * dBC;

			dValorIcms = arredondarTruncar(dValorIcms, 2);

			sProduto[5] = "ICMSvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dBC);

			sProduto[6] = "ICMSpICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dAliquota);

			sProduto[10] = "ICMSvICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dValorIcms);
		} else {
			sProduto[5] = "ICMSvBC" + D_CERQUILHA;
			sProduto[6] = "ICMSpICMS" + D_CERQUILHA;
			sProduto[10] = "ICMSvICMS" + D_CERQUILHA;
		}

		sProduto[0] = Dados[0];

		sAux = procurarTagPersistencia("pszOrig", Dados);
		sProduto[1] = "ICMSorig" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszCST", Dados);
		sProduto[2] = "ICMSCST" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszModBC", Dados);
		sProduto[3] = "ICMSModBC" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpRedBC", Dados);
		sProduto[4] = "ICMSpRedBC" + D_CERQUILHA + sAux;


		sAux = procurarTagPersistencia("pszvICMSOp", Dados);
		sProduto[7] = "ICMSvICMSOp" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszpDif", Dados);
		sProduto[8] = "ICMSpDif" + D_CERQUILHA + sAux;

		sAux = procurarTagPersistencia("pszvICMSDif", Dados);
		sProduto[9] = "ICMSvICMSDif" + D_CERQUILHA + sAux;

		if (pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {

			sAux = procurarTagPersistencia("pszpFCP", Dados);
			if (!fnTaVazio(sAux)) {
				dAliquotaFCP = Double.valueOf(sAux);
				// The FCP base is the item total even when pICMS was empty.
				dBCFCP = dValorTotalProduto;
				dBCFCP *= (dAliquotaFCP / 100);
				dValorFCP = arredondarTruncar(dBCFCP, 2);

				sProduto[11] = "ICMSvBCFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorTotalProduto);

				sProduto[12] = "ICMSpFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dAliquotaFCP);

				sProduto[13] = "ICMSvFCP" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dValorFCP);
			} else {
				sProduto[11] = "ICMSvBCFCP" + D_CERQUILHA;
				sProduto[12] = "ICMSpFCP" + D_CERQUILHA;
				sProduto[13] = "ICMSvFCP" + D_CERQUILHA;
			}
		}
		return sProduto;
	}

}
