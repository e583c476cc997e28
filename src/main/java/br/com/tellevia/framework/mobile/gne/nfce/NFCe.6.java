package br.com.tellevia.framework.mobile.gne.nfce;
import br.com.tellevia.framework.mobile.gne.Utils;

/**
 * Builds the tax groups of an NFC-e item as arrays of "field" + D_CERQUILHA + "value" entries.
 * Each group is read from its own tag list and from the item's tag list.
 */
public class NFCe extends Utils {

	/**
	 * CSOSN 201 group: computes ICMS ST from the item base raised by the MVA. The item tags
	 * pszPrecoUnitario, pszQuantidade, pszvDesc and pszvOutr must hold parseable numbers, or
	 * Double.valueOf throws NumberFormatException.
	 */
	private String[] fnTratarICMSSN201(String tags[], String tagsItem[]) {
		double dVlrICMSST = 0, dVlrBCST = 0;

		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));
		String mva = procurarTagPersistencia("pszpMVAST", tags);

		// Example base: unit price 10.00 × quantity 3 + other charges 2.00 − discount 1.00 =
		// 31.00.
		double dBaseICMS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		dBaseICMS = arredondarTruncar(dBaseICMS, 2); // truncar o valor original
		// sem os arredondamentos pra cima.

		dVlrBCST = dBaseICMS
				+ ((fnTaVazio(mva)) ? 0 : Double.valueOf(mva)) / 100 * dBaseICMS;
		// The BCST is the base raised by the MVA percent, and an empty MVA tag counts as zero.
		// Example: base 100.00 with MVA 40 gives 140.00.
		dVlrBCST = arredondarTruncar(dVlrBCST, 2);
		double dpICMSST = Double
				.valueOf(procurarTagPersistencia("pszpICMSST", tags));
		// Example: BCST 140.00 at pICMSST 18 gives 25.20.
		dVlrICMSST = arredondarTruncar(dpICMSST / 100 * dVlrBCST, 2);

		// Slots are written by fixed index. Slots 9 to 13 are filled only under VersaoNT "4.00"
		// and stay null for any other version.
		String[] retorno = new String[14];

		// Slot 0 passes the first input tag through unchanged.
		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);
		retorno[3] = "ICMSModBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszModBCST", tags);
		retorno[4] = "ICMSpMVAST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpMVAST", tags);
		retorno[5] = "ICMSpRedBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpRedBCST", tags);
		retorno[6] = "ICMSvBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszvBCST", tags);
		retorno[7] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dpICMSST);
		retorno[8] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrICMSST);

		// The FCP ST fields exist only when the configured version is exactly "4.00".
		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPST", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			// With no pFCPST, every field in slots 9 to 13 is still emitted with an empty value,
			// so the slot count stays fixed.
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				// The FCP ST uses the computed BCST as its base. Example: BCST 140.00 at 2 percent
				// gives 2.80.
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dVlrBCST, 2);
				retorno[9] = "ICMSpCredSN" + D_CERQUILHA
						+ procurarTagPersistencia("pszpCredSN", tags);
				retorno[10] = "ICMSvCredICMSSN" + D_CERQUILHA
						+ procurarTagPersistencia("pszvCredICMSSN", tags);
				retorno[11] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dVlrBCST);
				retorno[12] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[13] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);

			} else {
				retorno[9] = "ICMSpCredSN" + D_CERQUILHA;
				retorno[10] = "ICMSvCredICMSSN" + D_CERQUILHA;
				retorno[11] = "ICMSvBCFCPST" + D_CERQUILHA;
				retorno[12] = "ICMSpFCPST" + D_CERQUILHA;
				retorno[13] = "ICMSvFCPST" + D_CERQUILHA;
			}

		}
		return retorno;
	}

	/**
	 * CSOSN 202 group: same as 201, except the ICMS ST is reduced by the item's pszCargaTributaria
	 * share of the base. This group has no credit fields.
	 */
	private String[] fnTratarICMSSN202(String tags[], String tagsItem[]) {
		double dVlrICMSST = 0, dVlrBCST = 0;

		double dCargaTributaria = Double.valueOf(procurarTagPersistencia(
				"pszCargaTributaria", tagsItem));
		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));
		String mva = procurarTagPersistencia("pszpMVAST", tags);

		double dBaseICMS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		dBaseICMS = arredondarTruncar(dBaseICMS, 2); // truncar o valor original
		// sem os arredondamentos pra cima.
		double dVlrCargaTrib = arredondarTruncar((dCargaTributaria / 100)
				* dBaseICMS, 2);

		dVlrBCST = dBaseICMS
				+ ((fnTaVazio(mva)) ? 0 : Double.valueOf(mva)) / 100 * dBaseICMS;
		dVlrBCST = arredondarTruncar(dVlrBCST, 2);
		double dpICMSST = Double
				.valueOf(procurarTagPersistencia("pszpICMSST", tags));

		// Example: base 100.00 and carga 5 give 5.00. With BCST 140.00 at 18 percent, 25.20 − 5.00
		// = 20.20.
		dVlrICMSST = arredondarTruncar(dpICMSST / 100 * dVlrBCST
				- dVlrCargaTrib, 2);
		String[] retorno = new String[12];

		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);
		retorno[3] = "ICMSModBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszModBCST", tags);
		retorno[4] = "ICMSpMVAST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpMVAST", tags);
		retorno[5] = "ICMSpRedBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszpRedBCST", tags);
		retorno[6] = "ICMSvBCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszvBCST", tags);
		retorno[7] = "ICMSpICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dpICMSST);
		retorno[8] = "ICMSvICMSST" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrICMSST);

		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPST", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dVlrBCST, 2);

				retorno[9] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dVlrBCST);
				retorno[10] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[11] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);
			} else {
				retorno[9] = "ICMSvBCFCPST" + D_CERQUILHA;
				retorno[10] = "ICMSpFCPST" + D_CERQUILHA;
				retorno[11] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}
		return retorno;
	}

	/**
	 * CSOSN 500 group: copies the retained ST values as given and computes only the retained FCP
	 * ST. No item values are read.
	 */
	private String[] fnTratarICMSSN500(String tags[], String tagsItem[]) {

		String[] retorno = new String[9];
		double dvBCSTRet = 0;
		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);

		String VBCSTRet = procurarTagPersistencia("pszvBCSTRet", tags);

		// When pszvBCSTRet is empty, dvBCSTRet stays 0. A retained FCP percent is then applied to
		// a zero base.
		if (!fnTaVazio(VBCSTRet)) {
			dvBCSTRet = Double.valueOf(VBCSTRet);

			retorno[3] = "ICMSvBCSTRet" + D_CERQUILHA
					+ procurarTagPersistencia("pszvBCSTRet", tags);
			retorno[4] = "ICMSpST" + D_CERQUILHA
					+ procurarTagPersistencia("pszpST", tags);
			retorno[5] = "ICMSvICMSSTRet" + D_CERQUILHA
					+ procurarTagPersistencia("pszvICMSSTRet", tags);

		} else {
			retorno[3] = "ICMSvBCSTRet" + D_CERQUILHA;
			retorno[4] = "ICMSpST" + D_CERQUILHA;
			retorno[5] = "ICMSvICMSSTRet" + D_CERQUILHA;
		}

		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPSTRet", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dvBCSTRet, 2);

				retorno[6] = "ICMSvBCFCPSTRet" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvBCSTRet);
				retorno[7] = "ICMSpFCPSTRet" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[8] = "ICMSvFCPSTRet" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);

			} else {
				retorno[6] = "ICMSvBCFCPSTRet" + D_CERQUILHA;
				retorno[7] = "ICMSpFCPSTRet" + D_CERQUILHA;
				retorno[8] = "ICMSvFCPSTRet" + D_CERQUILHA;

			}
		}
		return retorno;
	}

	/**
	 * CSOSN 900 group: the ICMS part, the ST part and the credit part are each emitted only when
	 * their driving tag is present. Otherwise the same slots carry empty values.
	 */
	private String[] fnTratarICMSSN900(String tags[], String tagsItem[]) {
		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));

		// calcula base...
		double dBaseICMS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		dBaseICMS = arredondarTruncar(dBaseICMS, 2); // truncar, pois não pode
		// arredondar...

		String[] retorno = new String[19];
		double dVlrBCST = 0, dVlrICMS = 0, dVlrICMSST = 0;

		double dPercentual = 00;

		String modBC = procurarTagPersistencia("pszModBC", tags);
		boolean bModBCIcms = !fnTaVazio(modBC);
		// A non-empty pszModBC switches on ICMS. pszpICMS must then parse as a number.
		if (bModBCIcms) {
			dPercentual = Double.valueOf(procurarTagPersistencia("pszpICMS", tags));

			dVlrICMS = arredondarTruncar(dBaseICMS * (dPercentual / 100), 2);

			retorno[3] = "ICMSModBC" + D_CERQUILHA + modBC;
			retorno[5] = "ICMSpRedBC" + D_CERQUILHA
					+ procurarTagPersistencia("pszpRedBC", tags);
			retorno[4] = "ICMSvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dBaseICMS);
			retorno[6] = "ICMSpICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[7] = "ICMSvICMS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrICMS);
		} else {
			retorno[3] = "ICMSModBC" + D_CERQUILHA;
			retorno[5] = "ICMSpRedBC" + D_CERQUILHA;
			retorno[4] = "ICMSvBC" + D_CERQUILHA;
			retorno[6] = "ICMSpICMS" + D_CERQUILHA;
			retorno[7] = "ICMSvICMS" + D_CERQUILHA;
		}

		String modBCST = procurarTagPersistencia("pszModBCST", tags);
		boolean bModBCIcmsST = !fnTaVazio(modBCST);
		// Here the BCST is taken from the pszvBCST tag, not derived from an MVA. When pszModBCST
		// is empty, dVlrBCST stays 0, and any FCP ST computed below is then 0.
		if (bModBCIcmsST) {
			dVlrBCST = Double.valueOf(procurarTagPersistencia("pszvBCST", tags));

			// dPercentual is reused, so from here on it holds the ST rate and no longer the ICMS
			// rate.
			dPercentual = Double
					.valueOf(procurarTagPersistencia("pszpICMSST", tags));

			dVlrICMSST = arredondarTruncar(dVlrBCST * (dPercentual / 100), 2);

			retorno[8] = "ICMSModBCST" + D_CERQUILHA + modBCST;
			retorno[9] = "ICMSpMVAST" + D_CERQUILHA
					+ procurarTagPersistencia("pszpMVAST", tags);
			retorno[10] = "ICMSpRedBCST" + D_CERQUILHA
					+ procurarTagPersistencia("pszpRedBCST", tags);
			retorno[11] = "ICMSvBCST" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrBCST);
			retorno[12] = "ICMSpICMSST" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[13] = "ICMSvICMSST" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrICMSST);
		} else {
			retorno[8] = "ICMSModBCST" + D_CERQUILHA;
			retorno[9] = "ICMSpMVAST" + D_CERQUILHA;
			retorno[10] = "ICMSpRedBCST" + D_CERQUILHA;
			retorno[11] = "ICMSvBCST" + D_CERQUILHA;
			retorno[12] = "ICMSpICMSST" + D_CERQUILHA;
			retorno[13] = "ICMSvICMSST" + D_CERQUILHA;
		}

		retorno[0] = tags[0];
		retorno[1] = "ICMSorig" + D_CERQUILHA
				+ procurarTagPersistencia("pszOrig", tags);
		retorno[2] = "ICMSCSOSN" + D_CERQUILHA
				+ procurarTagPersistencia("pszCSOSN", tags);

		String pCredSN = procurarTagPersistencia("pszpCredSN", tags);
		String vCredICMSSN = procurarTagPersistencia("pszvCredICMSSN", tags);

		boolean pCredSNTemValor = !fnTaVazio(pCredSN);
		boolean vCredICMSSNTemValor = !fnTaVazio(vCredICMSSN);

		// Both credit tags must be non-empty for either value to be emitted. If only one is set,
		// both go out empty.
		if (pCredSNTemValor && vCredICMSSNTemValor) {
			retorno[14] = "ICMSpCredSN" + D_CERQUILHA + pCredSN;
			retorno[15] = "ICMSvCredICMSSN" + D_CERQUILHA + vCredICMSSN;
		} else {
			retorno[14] = "ICMSpCredSN" + D_CERQUILHA;
			retorno[15] = "ICMSvCredICMSSN" + D_CERQUILHA;
		}

		String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
		if (versaoNT.equals("4.00")) {
			String pFCPST = procurarTagPersistencia("pszpFCPST", tags);
			boolean pTemFCPST = !fnTaVazio(pFCPST);
			if (pTemFCPST) {
				double dpFCPST = Double.valueOf(pFCPST);
				double dvFCPST = arredondarTruncar(dpFCPST / 100 * dVlrBCST, 2);

				retorno[16] = "ICMSvBCFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dVlrBCST);
				retorno[17] = "ICMSpFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dpFCPST);
				retorno[18] = "ICMSvFCPST" + D_CERQUILHA
						+ fnFormatarValor("%.2f", dvFCPST);
			} else {
				retorno[16] = "ICMSvBCFCPST" + D_CERQUILHA;
				retorno[17] = "ICMSpFCPST" + D_CERQUILHA;
				retorno[18] = "ICMSvFCPST" + D_CERQUILHA;
			}
		}

		return retorno;
	}

	/**
	 * Chooses the PIS group from pszImpostoPIS by exact, case-sensitive match. Any other value
	 * returns null.
	 */
	private String[] fnTratarImpostoPIS(String tags[], String tagsItem[]) {
		String valorAux = procurarTagPersistencia("pszImpostoPIS", tags);
		return (valorAux.equals("PISAliq")) ? fnTratarPISAliq(tags, tagsItem)
				: (valorAux.equals("PISQtde")) ? fnTratarPISQtde(tags, tagsItem)
				: (valorAux.equals("PISNT")) ? fnTratarPISNT(tags, tagsItem)
				: (valorAux.equals("PISOutr")) ? fnTratarPISOutr(tags, tagsItem)
				: (valorAux.equals("PISSN")) ? fnTratarPISSN(tags, tagsItem)
				: null;
	}

	/**
	 * PISAliq group: PIS as a percentage of the item base.
	 */
	private String[] fnTratarPISAliq(String tags[], String tagsItem[]) {
		double dVlrUnitario = Double
				.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dVlrDesconto = Double.valueOf(procurarTagPersistencia(
				"pszvDesc", tagsItem));
		double dDespAcessorias = Double.valueOf(procurarTagPersistencia(
				"pszvOutr", tagsItem));

		String[] retorno = new String[5];
		double dPercentual = 0;

		// Calcula base PIS
		double dVlrBCPIS = dVlrUnitario * dQuantidade + dDespAcessorias
				- dVlrDesconto;
		double dVlrPIS = 0;

		dVlrBCPIS = arredondarTruncar(dVlrBCPIS, 2);

		dPercentual = Double.valueOf(procurarTagPersistencia("pszpPIS", tags));
		// At or above 1, the rate is divided by 100 and passed through arredondarTruncar with 2
		// places before it multiplies the base. Below 1, the raw tag value multiplies the base
		// directly.
		if (dPercentual >= 1) {
			dVlrPIS = arredondarTruncar(dPercentual / 100, 2); // arredondamento
			// da aliquota
			dVlrPIS = dVlrBCPIS * dVlrPIS;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);
		} else {
			dVlrPIS = dVlrBCPIS * dPercentual;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);
		}

		retorno[0] = tags[0];
		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);
		retorno[2] = "PISvBC" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrBCPIS);
		retorno[3] = "PISpPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dPercentual);
		retorno[4] = "PISvPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}

	/**
	 * PISQtde group: PIS per unit sold, with no monetary base.
	 */
	private String[] fnTratarPISQtde(String tags[], String tagsItem[]) {
		String[] retorno = new String[5];

		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));
		double dvAliqProd = Double.valueOf(procurarTagPersistencia(
				"pszvAliqProd", tags));
		// Example: quantity 3 at 0.5000 per unit gives 1.50. The quantity and the per-unit rate
		// are written with 4 decimals, and the value with 2.
		double dVlrPIS = dQuantidade * dvAliqProd;
		dVlrPIS = arredondarTruncar(dVlrPIS, 2);

		retorno[0] = tags[0]; // ID
		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);
		retorno[2] = "PISqBCProd" + D_CERQUILHA
				+ fnFormatarValor("%.4f", dQuantidade);
		retorno[3] = "PISvAliqProd" + D_CERQUILHA
				+ fnFormatarValor("%.4f", dvAliqProd);
		retorno[4] = "PISvPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}

	/**
	 * PISNT group: emits only the CST, and no values are read.
	 */
	private String[] fnTratarPISNT(String tags[], String tagsItem[]) {
		String[] retorno = new String[2];

		retorno[0] = tags[0]; // ID

		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);

		return retorno;
	}

	/**
	 * PISOutr group: a non-empty pszpPIS selects the percentage form. Otherwise the per-unit form
	 * uses pszvAliqProd. The fields of the unused form are emitted empty.
	 */
	private String[] fnTratarPISOutr(String tags[], String tagsItem[]) {
		String[] retorno = new String[7];
		double dVlrPIS = 0;

		
		// The quantity is read before the branch because both forms use it.
		double dQuantidade = Double.valueOf(procurarTagPersistencia(
				"pszQuantidade", tagsItem));

		retorno[0] = tags[0]; // ID

		retorno[1] = "PISCST" + D_CERQUILHA
				+ procurarTagPersistencia("pszCST", tags);

		String pPis = procurarTagPersistencia("pszpPIS", tags);
		if (!fnTaVazio(pPis)) {
			// calcula base...
			double dVlrUnitario = Double
					.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
			double dVlrDesconto = Double.valueOf(procurarTagPersistencia("pszvDesc", tagsItem));
			double dDespAcessorias = Double.valueOf(procurarTagPersistencia("pszvOutr", tagsItem));
			double dPercentual = Double.valueOf(procurarTagPersistencia("pszpPIS", tags));

			double dVlrBCPIS = dVlrUnitario * dQuantidade + dDespAcessorias - dVlrDesconto;
			dVlrBCPIS = arredondarTruncar(dVlrBCPIS, 2);
			// Same rate rule as in fnTratarPISAliq: 1 or more is treated as a percentage, and
			// below 1 it is used as the multiplier.
			if (dPercentual >= 1) { // se for mais de 1%
				dVlrPIS = arredondarTruncar(dPercentual / 100, 2);
				dVlrPIS = dVlrBCPIS * dVlrPIS;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			} else {
				dVlrPIS = dVlrBCPIS * dPercentual;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			}

			retorno[2] = "PISvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrBCPIS);
			retorno[3] = "PISpPIS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[4] = "PISqBCProd" + D_CERQUILHA;
			retorno[5] = "PISvAliqProd" + D_CERQUILHA;

		} else {
			// pis por valor...
			double dVlrAliqProd = Double.valueOf(procurarTagPersistencia(
					"pszvAliqProd", tags));

			dVlrPIS = dQuantidade * dVlrAliqProd;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);

			retorno[2] = "PISvBC" + D_CERQUILHA;
			retorno[3] = "PISpPIS" + D_CERQUILHA;
			retorno[4] = "PISqBCProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dQuantidade);
			retorno[5] = "PISvAliqProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dVlrAliqProd);
		}

		retorno[6] = "PISvPIS" + D_CERQUILHA + fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}

	/**
	 * PIS ST group: same two forms as PISOutr with the PISST field names. It has no CST field, and
	 * pszvAliqProd must parse when pszpPIS is empty.
	 */
	private String[] fnTratarPISST(String tags[], String tagsItem[]) {
		String[] retorno = new String[6];

		double dQuantidade = Double.valueOf(procurarTagPersistencia("pszQuantidade",
				tagsItem));

		double dVlrPIS = 0;

		retorno[0] = tags[0];

		String pPis = procurarTagPersistencia("pszpPIS", tags);
		if (!fnTaVazio(pPis)) {
			// calcula base...
			double dVlrUnitario = Double
					.valueOf(procurarTagPersistencia("pszPrecoUnitario", tagsItem));
			double dVlrDesconto = Double.valueOf(procurarTagPersistencia("pszvDesc", tagsItem));
			double dDespAcessorias = Double.valueOf(procurarTagPersistencia("pszvOutr", tagsItem));
			double dPercentual = Double.valueOf(procurarTagPersistencia("pszpPIS", tags));

			double dVlrBCPIS = dVlrUnitario * dQuantidade + dDespAcessorias - dVlrDesconto;
			dVlrBCPIS = arredondarTruncar(dVlrBCPIS, 2);

			if (dPercentual >= 1) {// se for mais de 1%
				dVlrPIS = arredondarTruncar(dPercentual / 100, 2);
				dVlrPIS = dVlrBCPIS * dVlrPIS;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			} else {
				dVlrPIS = dVlrBCPIS * dPercentual;
				dVlrPIS = arredondarTruncar(dVlrPIS, 2);
			}

			retorno[1] = "PISSTvBC" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dVlrBCPIS);
			retorno[2] = "PISSTpPIS" + D_CERQUILHA
					+ fnFormatarValor("%.2f", dPercentual);
			retorno[3] = "PISSTqBCProd" + D_CERQUILHA;
			retorno[4] = "PISSTvAliqProd" + D_CERQUILHA;

		} else {
			// pis por valor...
			double dVlrAliqProd = Double.valueOf(procurarTagPersistencia(
					"pszvAliqProd", tags));

			dVlrPIS = dQuantidade * dVlrAliqProd;
			dVlrPIS = arredondarTruncar(dVlrPIS, 2);

			retorno[1] = "PISSTvBC" + D_CERQUILHA;
			retorno[2] = "PISSTpPIS" + D_CERQUILHA;
			retorno[3] = "PISSTqBCProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dQuantidade);
			retorno[4] = "PISSTvAliqProd" + D_CERQUILHA
					+ fnFormatarValor("%.4f", dVlrAliqProd);
		}

		retorno[5] = "PISSTvPIS" + D_CERQUILHA
				+ fnFormatarValor("%.2f", dVlrPIS);

		return retorno;
	}
}
