package br.com.tellevia.framework.mobile.gne.nfce;
import br.com.tellevia.framework.mobile.gne.Utils;
import java.util.HashMap;

public class NFCe extends Utils
{

	/**
	 * Simples Nacional PIS carries only the header entry and the CST. The product fields are not
	 * read.
	 */
	private String[] fnTratarPISSN(String[] PisFinalizadora, String[] ImpProd)
	{

		String[] PISsaida = new String[2];
		PISsaida[0] = PisFinalizadora[0];
		PISsaida[1] = "PISCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", PisFinalizadora);
		return PISsaida;
	}

	// Chooses the COFINS group from the pszImpostoCOFINS tag
	private String[] fnTratarImpostoCOFINS(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String tipo = procurarTagPersistencia("pszImpostoCOFINS", CofinsFinalizadora);
		if (tipo.equals("COFINSAliq"))
			return fnTratarCOFINSAliq(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSQtde"))
			return fnTratarCOFINSQtde(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSNT"))
			return fnTratarCOFINSNT(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSOutr"))
			return fnTratarCOFINSOutr(CofinsFinalizadora, ImpostoProduto);
		if (tipo.equals("COFINSSN"))
			return fnTratarCOFINSSN(CofinsFinalizadora, ImpostoProduto);
		// A type not listed here gives null, so callers must handle a missing COFINS group.
		return null;
	}

	private String[] fnTratarCOFINSQtde(String[] COFINSFinalizadora, String[] ImpProd)
	{

		String[] COFINSQTDE = new String[5];
		int indice = 0;
		COFINSQTDE[indice] = COFINSFinalizadora[indice];
		indice++;
		COFINSQTDE[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", COFINSFinalizadora);
		indice++;
		String valor = procurarTagPersistencia("pszQuantidade", ImpProd);
		double qBCProd = Double.valueOf(valor);
		COFINSQTDE[indice] = "COFINSqBCProd" + D_CERQUILHA + fnFormatarValor("%.4f", qBCProd);
		indice++;
		valor = procurarTagPersistencia("pszvAliqProd", COFINSFinalizadora);
		double vAliqProd = Double.valueOf(valor);
		COFINSQTDE[indice] = "COFINSvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vAliqProd);
		indice++;
		// Tax is quantity times the per-unit amount, e.g. 2.5 * 0.1234 = 0.3085, reduced to two
		// decimals for vCOFINS.
		double resultado = arredondarTruncar(qBCProd * vAliqProd, 2);
		COFINSQTDE[indice] = "COFINSvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", resultado);
		return (COFINSQTDE);
	}

	private String[] fnTratarCOFINSSN(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] COFINSsaida = new String[2];
		int indice = 0;
		COFINSsaida[indice] = CofinsFinalizadora[indice];
		indice++;
		COFINSsaida[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		return COFINSsaida;
	}

	private String[] fnTratarCOFINSOutr(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] CofinasOutr = new String[7];
		String Valor = "";
		int indice = 0;
		double vCOFINS = 0;
		CofinasOutr[indice] = CofinsFinalizadora[indice];
		indice++;
		CofinasOutr[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		indice++;
		// The percentage form, with vBC and pCOFINS, is chosen whenever pszpCOFINS has a value.
		// Otherwise the per-unit form, with qBCProd and vAliqProd, is used, and each form blanks
		// the other's fields.
		if (!fnTaVazio(procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora)))
		{
			Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
			double Vprod = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			Vprod = Vprod * Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
			double VDesc = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
			double vOutr = Double.valueOf(Valor);
			// Base is unit price times quantity plus other charges minus discount, e.g. 10.00 * 3
			// + 1.50 - 2.00 = 29.50. Double.valueOf throws NumberFormatException on an empty
			// pszvDesc or pszvOutr, so both must hold a number here.
			double vBC = arredondarTruncar(Vprod + vOutr - VDesc, 2);
			Valor = procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora);
			double pCOFINS = Double.valueOf(Valor);
			// A rate of 1 or more is read as a percentage and a smaller one as a fraction. The
			// percentage is reduced to two decimals before it meets the base, so 7.6 goes through
			// 0.076 cut to two places, and its third decimal never reaches vCOFINS.
			if (pCOFINS >= 1)
			{
				vCOFINS = arredondarTruncar(arredondarTruncar(pCOFINS / 100, 2) * vBC, 2);
			}
			else
			{
				vCOFINS = arredondarTruncar(vBC * pCOFINS, 2);
			}
			CofinasOutr[indice] = "COFINSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", vBC);
			indice++;
			CofinasOutr[indice] = "COFINSpCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", pCOFINS);
			indice++;
			CofinasOutr[indice] = "COFINSqBCProd" + D_CERQUILHA + "";
			indice++;
			CofinasOutr[indice] = "COFINSvAliqProd" + D_CERQUILHA + "";
		}
		else
		{
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			double Quantidade = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvAliqProd", CofinsFinalizadora);
			double vAliqProd = Double.valueOf(Valor);
			vCOFINS = arredondarTruncar(Quantidade * vAliqProd, 2);
			CofinasOutr[indice] = "COFINSvBC" + D_CERQUILHA + "";
			indice++;
			CofinasOutr[indice] = "COFINSpCOFINS" + D_CERQUILHA + "";
			indice++;
			CofinasOutr[indice] = "COFINSqBCProd" + D_CERQUILHA + fnFormatarValor("%.4f", Quantidade);
			indice++;
			CofinasOutr[indice] = "COFINSvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vAliqProd);
		}
		// Shared by both branches: each has just filled the vAliqProd slot, and vCOFINS goes last
		// at index 6.
		indice++;
		CofinasOutr[indice] = "COFINSvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCOFINS);
		return (CofinasOutr);
	}

	private String[] fnTratarCOFINSAliq(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] CofinsAliq = new String[5];
		String Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
		double Vprod = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
		Vprod = Vprod * Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
		double Voutr = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
		double VDesc = Double.valueOf(Valor);
		// Same base as the Outr and ST groups: price * quantity + vOutr - vDesc, reduced to two
		// decimals before the rate is applied.
		double VBC = arredondarTruncar(Vprod + Voutr - VDesc, 2);
		Valor = procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora);
		double pCofins = Double.valueOf(Valor);
		double vCofins = 0;
		// A pCOFINS of 1 or more is a percentage, and a smaller one a fraction; see the matching
		// branch in fnTratarCOFINSOutr.
		if (pCofins >= 1)
		{
			double auxCofins = pCofins / 100;
			auxCofins = arredondarTruncar(auxCofins, 2);
			double vAuxCofins = auxCofins * VBC;
			vCofins = arredondarTruncar(vAuxCofins, 2);
		}
		else
			vCofins = arredondarTruncar(VBC * pCofins, 2);
		int indice = 0;
		CofinsAliq[indice] = CofinsFinalizadora[indice];
		indice++;
		CofinsAliq[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		indice++;
		CofinsAliq[indice] = "COFINSvBC" + D_CERQUILHA + fnFormatarValor("%.2f", VBC);
		indice++;
		CofinsAliq[indice] = "COFINSpCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", pCofins);
		indice++;
		CofinsAliq[indice] = "COFINSvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCofins);
		return CofinsAliq;
	}

	private String[] fnTratarCOFINSNT(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] COFINSNT = new String[2];
		int indice = 0;
		COFINSNT[indice] = CofinsFinalizadora[indice];
		indice++;
		COFINSNT[indice] = "COFINSCST" + D_CERQUILHA + procurarTagPersistencia("pszCST", CofinsFinalizadora);
		return (COFINSNT);
	}

	private String[] fnTratarCOFINSST(String[] CofinsFinalizadora, String[] ImpostoProduto)
	{

		String[] CofinsST = new String[6];
		String Valor = "";
		int indice = 0;
		CofinsST[indice] = CofinsFinalizadora[indice];
		indice++;
		// A non-empty pszpCOFINS selects the percentage form; otherwise the per-unit form is used.
		// Each form leaves the other form's two fields empty, so both write six entries.
		if (!fnTaVazio(procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora)))
		{

			Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
			double VBC = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			VBC = VBC * Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
			double VDesc = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
			double vOutr = Double.valueOf(Valor);
			VBC = arredondarTruncar(VBC + vOutr - VDesc, 2);
			Valor = procurarTagPersistencia("pszpCOFINS", CofinsFinalizadora);
			double pCOFINSST = Double.valueOf(Valor);
			double vCOFINSST = 0;
			if (pCOFINSST >= 1)
			{
				vCOFINSST = arredondarTruncar(arredondarTruncar(pCOFINSST / 100, 2) * VBC, 2);
			}
			else
			{
				vCOFINSST = arredondarTruncar(VBC * pCOFINSST, 2);
			}
			CofinsST[indice] = "COFINSSTvBC" + D_CERQUILHA + fnFormatarValor("%.2f", VBC);
			indice++;
			CofinsST[indice] = "COFINSSTpCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", pCOFINSST);
			indice++;
			CofinsST[indice] = "COFINSSTqBCProd" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTvAliqProd" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCOFINSST);
		}
		else
		{
			Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
			double Quantidade = Double.valueOf(Valor);
			Valor = procurarTagPersistencia("pszvAliqProd", CofinsFinalizadora);
			double vAliqProd = Double.valueOf(Valor);
			double vCOFINS = arredondarTruncar(Quantidade * vAliqProd, 2);
			CofinsST[indice] = "COFINSSTvBC" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTpCOFINS" + D_CERQUILHA + "";
			indice++;
			CofinsST[indice] = "COFINSSTqBCProd" + D_CERQUILHA + fnFormatarValor("%.4f", Quantidade);
			indice++;
			CofinsST[indice] = "COFINSSTvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vAliqProd);
			indice++;
			CofinsST[indice] = "COFINSSTvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", vCOFINS);
		}
		return (CofinsST);
	}

	// Only the ISSQN group is handled
	private String[] fnTratarImpostoISS(String[] finalIssqn, String[] imposto)
	{

		// Any pszImpostoISS value other than "ISSQN" yields null.
		if (procurarTagPersistencia("pszImpostoISS", finalIssqn).equals("ISSQN"))
			return fnTratarISSQN(finalIssqn, imposto);
		return null;
	}

	private String[] fnTratarISSQN(String[] finalIssqn, String[] imposto)
	{

		// Seventeen slots, one per entry written below (indexes 0 to 16). Adding an ISSQN entry
		// needs a larger array.
		String[] tagsSaida = new String[17];
		String valor = procurarTagPersistencia("pszPrecoUnitario", imposto);
		double vBC = Double.valueOf(valor);
		valor = procurarTagPersistencia("pszQuantidade", imposto);
		vBC = vBC * Double.valueOf(valor);
		valor = procurarTagPersistencia("pszvOutr", imposto);
		double vOutr = Double.valueOf(valor);
		valor = procurarTagPersistencia("pszvDesc", imposto);
		double vDesc = Double.valueOf(valor);
		vBC = arredondarTruncar(vBC + vOutr - vDesc, 2);
		valor = procurarTagPersistencia("pszvAliq", finalIssqn);
		double vAliq = Double.valueOf(valor);
		// The rate is always taken as a percentage here, with no fraction branch. vAliq / 100 is
		// cut to two decimals first, so an aliquot like 2.5 loses precision before the multiply,
		// while ISSQNvAliq still prints all four decimals.
		double vISSQN = arredondarTruncar(vAliq / 100, 2) * vBC;
		vISSQN = arredondarTruncar(vISSQN, 2);
		int indice = 0;
		tagsSaida[indice] = finalIssqn[indice];
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNvBC" + D_CERQUILHA + fnFormatarValor("%.2f", vBC);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNvAliq" + D_CERQUILHA + fnFormatarValor("%.4f", vAliq);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNvISSQN" + D_CERQUILHA + fnFormatarValor("%.2f", vISSQN);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcMunFG" + D_CERQUILHA + procurarTagPersistencia("pszcMunFG", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcListServ" + D_CERQUILHA + procurarTagPersistencia("pszcListServ", finalIssqn);
		indice = indice + 1;
		// Optional values are emitted as the key and separator with no value when empty, so the
		// entry count stays fixed at seventeen.
		if (!fnTaVazio(procurarTagPersistencia("pszvDeducao", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvDeducao", finalIssqn));
			tagsSaida[indice] = "ISSQNvDeducao" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvDeducao" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvOutro", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvOutro", finalIssqn));
			tagsSaida[indice] = "ISSQNvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvOutro" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvDescIncond", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvDescIncond", finalIssqn));
			tagsSaida[indice] = "ISSQNvDescIncond" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvDescIncond" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvDescCond", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvDescCond", finalIssqn));
			tagsSaida[indice] = "ISSQNvDescCond" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvDescCond" + D_CERQUILHA;
		}
		indice = indice + 1;
		if (!fnTaVazio(procurarTagPersistencia("pszvISSRet", finalIssqn)))
		{
			double val = Double.valueOf(procurarTagPersistencia("pszvISSRet", finalIssqn));
			tagsSaida[indice] = "ISSQNvISSRet" + D_CERQUILHA + fnFormatarValor("%.2f", val);
		}
		else
		{
			tagsSaida[indice] = "ISSQNvISSRet" + D_CERQUILHA;
		}
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNindISS" + D_CERQUILHA + procurarTagPersistencia("pszindISS", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcServico" + D_CERQUILHA + procurarTagPersistencia("pszcServico", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcMun" + D_CERQUILHA + procurarTagPersistencia("pszcMun", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNcPais" + D_CERQUILHA + procurarTagPersistencia("pszcPais", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNnProcesso" + D_CERQUILHA + procurarTagPersistencia("psznProcesso", finalIssqn);
		indice = indice + 1;
		tagsSaida[indice] = "ISSQNindIncentivo" + D_CERQUILHA + procurarTagPersistencia("pszindIncentivo", finalIssqn);
		return tagsSaida;
	}

	private String[] fnTratarImpostoCombustivel(String[] Finalizadora, String[] ImpostoProduto)
	{

		// Nineteen slots: the header, thirteen fixed COMB entries and five version-dependent ones.
		String[] saida = new String[19];
		String valor = "";
		int indice = 0;

		valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
		double Vprod = Double.valueOf(valor);

		saida[indice] = Finalizadora[indice];
		indice++;
		saida[indice] = "COMBcProdANP" + D_CERQUILHA + procurarTagPersistencia("pszcProdANP", Finalizadora);
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszpMixGN", Finalizadora)))
		{
			double pMixGN = Double.valueOf(procurarTagPersistencia("pszpMixGN", Finalizadora));
			saida[indice] = "COMBpMixGN" + D_CERQUILHA + fnFormatarValor("%.4f", pMixGN);
		}
		else
			saida[indice] = "COMBpMixGN" + D_CERQUILHA;
		indice++;
		saida[indice] = "COMBCODIF" + D_CERQUILHA + procurarTagPersistencia("pszCODIF", Finalizadora);
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszqTemp", Finalizadora)))
		{
			double pqTemp = Double.valueOf(procurarTagPersistencia("pszqTemp", Finalizadora));
			saida[indice] = "COMBqTemp" + D_CERQUILHA + fnFormatarValor("%.4f", pqTemp);
		}
		else
			saida[indice] = "COMBqTemp" + D_CERQUILHA;
		indice++;
		saida[indice] = "COMBUFCons" + D_CERQUILHA + procurarTagPersistencia("pszUFCons", Finalizadora);
		indice++;
		// COMBqBCProd is the item quantity printed with two decimals, not a monetary product
		// value.
		saida[indice] = "COMBqBCProd" + D_CERQUILHA + fnFormatarValor("%.2f", (Vprod));
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszvAliqProd", Finalizadora)))
		{
			double vavlProd = Double.valueOf(procurarTagPersistencia("pszvAliqProd", Finalizadora));
			saida[indice] = "COMBvAliqProd" + D_CERQUILHA + fnFormatarValor("%.4f", vavlProd);
		}
		else
			saida[indice] = "COMBvAliqProd" + D_CERQUILHA;
		indice++;
		if (!fnTaVazio(procurarTagPersistencia("pszvCIDE", Finalizadora)))
		{
			double vCIDE = Double.valueOf(procurarTagPersistencia("pszvCIDE", Finalizadora));
			saida[indice] = "COMBvCIDE" + D_CERQUILHA + fnFormatarValor("%.4f", vCIDE);
		}
		else
			saida[indice] = "COMBvCIDE" + D_CERQUILHA;
		indice++;

		saida[indice] = "COMBnBico" + D_CERQUILHA + procurarTagPersistencia("psznBico", Finalizadora);
		indice++;
		saida[indice] = "COMBnBomba" + D_CERQUILHA + procurarTagPersistencia("psznBomba", Finalizadora);
		indice++;
		saida[indice] = "COMBnTanque" + D_CERQUILHA + procurarTagPersistencia("psznTanque", Finalizadora);
		indice++;
		saida[indice] = "COMBvEncInicial" + D_CERQUILHA + procurarTagPersistencia("pszvEncInicial", Finalizadora);
		indice++;
		saida[indice] = "COMBvEncFinal" + D_CERQUILHA + procurarTagPersistencia("pszvEncFinal", Finalizadora);
		indice++;
		String VersaoNFCE = "CONFIGURACAO\\NT\\VersaoNT";

		// The five extra fuel entries are filled only when the configured NT version is exactly
		// "4.00". For any other version they are written with empty values, keeping the array
		// full.
		if (pesquisarValor(VersaoNFCE, 1).equals("4.00"))
		{
			valor = procurarTagPersistencia("pszUsoFuturo", Finalizadora);
			// Metaparameters packed in pszUsoFuturo take precedence; the PROD\COMB configuration
			// keys are read only when that tag is empty.
			if (!fnTaVazio(valor))
			{
				saida[indice] = "COMBdescANP" + D_CERQUILHA + fnRetornarMetaparametro(valor, "descANP");
				indice++;
				saida[indice] = "COMBpGLP" + D_CERQUILHA + fnRetornarMetaparametro(valor, "pGLP");
				indice++;
				saida[indice] = "COMBpGNn" + D_CERQUILHA + fnRetornarMetaparametro(valor, "pGNn");
				indice++;
				saida[indice] = "COMBpGNi" + D_CERQUILHA + fnRetornarMetaparametro(valor, "pGNi");
				indice++;
				saida[indice] = "COMBvPart" + D_CERQUILHA + fnRetornarMetaparametro(valor, "vPart");
			}
			else
			{
				saida[indice] = "COMBdescANP" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\descANP", 1);
				indice++;
				saida[indice] = "COMBpGLP" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\pGLP", 1);
				indice++;
				saida[indice] = "COMBpGNn" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\pGNn", 1);
				indice++;
				saida[indice] = "COMBpGNi" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\pGNi", 1);
				indice++;
				saida[indice] = "COMBvPart" + D_CERQUILHA + pesquisarValor("PROD\\COMB\\vPart", 1);
			}
		}

		else
		{
			saida[indice] = "COMBdescANP" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBpGLP" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBpGNn" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBpGNi" + D_CERQUILHA;
			indice++;
			saida[indice] = "COMBvPart" + D_CERQUILHA;
		}
		return saida;
	}

	private String[] fnTratarTagLeiImposto(String NCM)
	{

		String[] leimposto = new String[7];
		int indice = 0;
		String TabelaNCM = "NFCE\\LEIDOIMPOSTO\\ColunasArquivo";
		// Column layout of the IBPT table comes from configuration as a ';'-separated list and is
		// passed to retInfoNcm to locate the rate columns.
		String[] linha = pesquisarValor(TabelaNCM, 1).split(";");

		String[][] NCMIBPT = fnTratarTabelaNCM();
		HashMap<String, String> retorno = retInfoNcm(NCM, NCMIBPT, linha);
		String aliqnac = retorno.get("ALIQNAC");
		// A rate that fnTaVazio reports as empty is written as an empty value rather than whatever
		// the lookup returned.
		if (fnTaVazio(aliqnac))
		{
			aliqnac = "";
		}
		String aliqimp = retorno.get("ALIQIMP");
		if (fnTaVazio(aliqimp))
		{
			aliqimp = "";
		}
		String aliqest = retorno.get("ALIQEST");
		if (fnTaVazio(aliqest))
		{
			aliqest = "";
		}
		String aliqmun = retorno.get("ALIQMUN");
		if (fnTaVazio(aliqmun))
		{
			aliqmun = "";
		}
		leimposto[indice] = "pszNCM" + D_CERQUILHA + NCM;
		indice++;
		leimposto[indice] = "pszEx" + D_CERQUILHA;
		indice++;
		// pszEx is always empty and pszTipo always "0"; only the NCM and the four rates vary per
		// item.
		leimposto[indice] = "pszTipo" + D_CERQUILHA + "0";
		indice++;
		leimposto[indice] = "pszNacionalFed" + D_CERQUILHA + aliqnac;
		indice++;
		leimposto[indice] = "pszImportadoFed" + D_CERQUILHA + aliqimp;
		indice++;
		leimposto[indice] = "pszEstadual" + D_CERQUILHA + aliqest;
		indice++;
		leimposto[indice] = "pszMun" + D_CERQUILHA + aliqmun;
		return leimposto;
	}

	private String[] fnTratarImpostoLei(String[] LeiImposto, String[] ImpostoProduto)
	{

		String[] LeiImpostoPE = new String[4];

		// With no ICMS group the origin is unknown, so the result is four null entries and no tax
		// text.
		if (getImpostoICMS() == null)
			return LeiImpostoPE;

		String ICMScstO = procurarTagPersistencia("pszOrig", getImpostoICMS());

		String aliqNac = procurarTagPersistencia("pszNacionalFed", LeiImposto);
		String aliqImp = procurarTagPersistencia("pszImportadoFed", LeiImposto);
		String aliqEst = procurarTagPersistencia("pszEstadual", LeiImposto);
		String aliqMun = procurarTagPersistencia("pszMun", LeiImposto);
		// Both federal rates empty means the NCM was not found in the table; the result is again
		// four null entries.
		if (fnTaVazio(aliqNac) && fnTaVazio(aliqImp))
		{
			return LeiImpostoPE;
		}
		String Valor = procurarTagPersistencia("pszPrecoUnitario", ImpostoProduto);
		double VBC = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszQuantidade", ImpostoProduto);
		VBC = VBC * Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvDesc", ImpostoProduto);
		double VDesc = Double.valueOf(Valor);
		Valor = procurarTagPersistencia("pszvOutr", ImpostoProduto);
		double vOutr = Double.valueOf(Valor);
		VBC = arredondarTruncar(VBC + vOutr - VDesc, 2);
		double vNac = 0;

		// Origins 0, 3, 4 and 5 use the national federal rate, and every other origin uses the
		// imported rate. With a base of 100.00 and a rate of 13.45, vNac is 13.45.
		if (ICMScstO.trim().equals("0") || ICMScstO.trim().equals("3") || ICMScstO.trim().equals("4") || ICMScstO.trim().equals("5"))
		{
			vNac = Double.valueOf(aliqNac);
		}
		else
		{
			vNac = Double.valueOf(aliqImp);
		}
		vNac = vNac / 100 * VBC;
		vNac = arredondarTruncar(vNac, 2);
		double vEstadual = Double.valueOf(aliqEst) / 100 * VBC;
		vEstadual = arredondarTruncar(vEstadual, 2);

		double vMun = 0;
		// The total starts as federal plus state. Municipal tax joins it only when the issuer has
		// a municipal registration (EMIT\IM).
		double vTotTrib = Double.valueOf(vNac) + vEstadual;

		String IM = pesquisarValor("EMIT\\IM", 1);
		if (!fnTaVazio(IM))
		{
			vMun = Double.valueOf(aliqMun) / 100;
			vMun = VBC * vMun;
			vMun = arredondarTruncar(vMun, 2);
			vTotTrib = vTotTrib + vMun;
		}
		String UF = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
		// Built as "Trib aprox R$: <federal> Federal, <state> Estadual", with " e <municipal>
		// Municipal" only when IM is set, then " Fonte: IBPT/" and the issuer UF.
		String infAdProd = "Trib aprox R$: " + fnFormatarValor("%.2f", vNac) + " Federal, " + fnFormatarValor("%.2f", vEstadual) + " Estadual";
		if (!fnTaVazio(IM))
			infAdProd = infAdProd + " e " + fnFormatarValor("%.2f", vMun) + " Municipal" + " Fonte: IBPT/" + UF;
		else
			infAdProd = infAdProd + " Fonte: IBPT/" + UF;

		int indice = 0;
		LeiImpostoPE[indice] = LeiImposto[indice];
		indice++;
		LeiImpostoPE[indice] = "LeiImpostovTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", vTotTrib);
		indice++;
		String Habilitar = pesquisarValor("NFCE\\LEIDOIMPOSTO\\Habilitar", 1);
		// Only Habilitar values 2, 3 and 4 put the text into infAdProd. Any other value still
		// sends vTotTrib, but with an empty infAdProd.
		if (Habilitar.equals("2") || Habilitar.equals("3") || Habilitar.equals("4"))
		{
			LeiImpostoPE[indice] = "LeiImpostoinfAdProd" + D_CERQUILHA + infAdProd;
		}
		else
		{
			LeiImpostoPE[indice] = "LeiImpostoinfAdProd" + D_CERQUILHA;
		}
		return LeiImpostoPE;

	}

}
