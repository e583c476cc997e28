package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NFCe extends Utils {



	/**
	 * One persistence helper per instance, shared by every read and write in this method.
	 */
	PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();





	/**
	 * Função usada para totalizar a NFC-e.
	 * <p>
	 * 
	 * @param pszValoresTotalizacao
	 *            Tipo (pszTipoDescAcresc) e valor (pszValorDescAcresc) do
	 *            desconto/acréscimo sobre o total
	 * @return Retorno da geração da persistência do totalizador
	 * @throws TelleviaException
	 *             Caso a nota esteja fora do estado, não haja itens ou os
	 *             parâmetros sejam inválidos
	 */
	public int fnTotalizarNFCePersistencia(String[] pszValoresTotalizacao) throws TelleviaException {

		// The note must be in state 3. On failure the check runs again so that its code becomes
		// the exception code.
		if (fnVerificarEstadoNota(3) != 1)
			throw new TelleviaException(fnVerificarEstadoNota(3), "NFCe fora do estado necessario para totalizar");

		// An empty note cannot be totalized.
		if (getTotalItens() < 1)
			throw new TelleviaException(-133, "Nao ha itens a serem totalizados");

		int iRetorno;

		try {

			//CHECA PARÂMETROS INFORMADOS
			for (String parametro : pszValoresTotalizacao) {

				// Any empty entry aborts with -99. Index 0 is read as the type and index 1 as the
				// value, so at least two entries are expected.
				if (fnTaVazio(parametro))
					throw new TelleviaException(-99, "Erro na quantidade de parametros informados");

			}

			//CHECA SE O DESCONTO / ACRESCIMO É MENOR QUE 0
			if (Double.valueOf(pszValoresTotalizacao[1]) < 0)
				throw new TelleviaException(-99, "Parametro com valor negativo");

			//VALIDA PARÂMETROS INFORMADOS
			String[] pszNomesParametros = { "pszTipoDescAcresc", "pszValorDescAcresc" };
			int[] TamMinMax = { 2, 15 };
			int[] Tipagem = { 2, 1 };

			// Any result other than 1 becomes the exception code.
			if (fnValidarParametro(pszNomesParametros, pszValoresTotalizacao, Tipagem, TamMinMax) != 1)
				throw new TelleviaException(fnValidarParametro(pszNomesParametros, pszValoresTotalizacao, Tipagem, TamMinMax), "Erro ao validar parametros da totalizacao");

			//SE SAT HABILITADO ENTAO TOTALIZA PELA FUNÇÃO DO SAT
			if (pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1).equals("1")) {

				// SAT configurations return here, so the rest of this method, including the state
				// update at the end, is skipped.
				return fnTotalizarSATPersistencia(pszValoresTotalizacao);

			}

			//SOMA O VALOR LIQUIDO DOS ITENS (VPROD + VOUTRO - VDESC)

			int iTotalItens = getContadorItens();

			double dTotalDeProdutos = 0;
			double dTmp = 0;
			double dTmp2 = 0;
			double dRetorno2 = 0;
			double dRetorno3 = 0;

			// Items are numbered from 1. Each net value is vProd + vOutro − vDesc, with empty
			// fields counted as 0.
			for (int i = 1; i <= iTotalItens; i++) {

				String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
				dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

				sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
				dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

				sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
				dTmp += (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

				dTotalDeProdutos += dTmp - dTmp2; //VPROD + VOUTRO - VDESC

			}

			double dDescontoAcrescimoBase = Double.valueOf(pszValoresTotalizacao[1]);

			//VEFICA SE HA DESC / ACRESC
			if (dDescontoAcrescimoBase > 0) {

				double dPercentual;

				// A "%" anywhere in the type means the value is already a percentage.
				if (pszValoresTotalizacao[0].trim().contains("%")) {

					dPercentual = Double.valueOf(pszValoresTotalizacao[1]);

				} else {

					// An absolute amount becomes a percentage of the net total, rounded to 2
					// decimals. For example, 5.00 on a net 200.00 gives 2.5. A zero net total with
					// a positive amount gives Infinity, which fails the check below.
					dPercentual = arredondarTruncar((Double.valueOf(pszValoresTotalizacao[1]) * 100) / dTotalDeProdutos, 2);

				}

				// Only values above 100 are rejected, so exactly 100 percent passes.
				if (dPercentual > 100)
					throw new TelleviaException(-35, "Desconto/Acrescimo nao pode ser igual ou maior que o valor total");

				dPercentual = dPercentual / 100;

				double dRetorno;

				int iItem = 0;
				double dPrecoUnitarioTmp = 0;
				// Total amount to distribute in reais, rounded to cents. For example, 200.00 ×
				// 0.025 = 5.00.
				double dTmpProduto = dTotalDeProdutos * dPercentual; //VALOR DO DESCONTO / ACRESCIMO EM REAL
				dTmpProduto = arredondarTruncar(dTmpProduto, 2);

				for (int i = 1; i <= iTotalItens; i++) {

					String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VPROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					dRetorno3 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTR

					// Each item's share is its own net value times the rate. For example, a 50.00
					// net item at 0.025 gets 1.25.
					dRetorno = ((dTmp + dRetorno3) - dTmp2) * dPercentual;//(VPROD + VOUTRO - VDESC) * PERCENTUAL
					dRetorno = arredondarTruncar(dRetorno, 2);

					// Once less than one cent remains, the loop stops and later items get no
					// share.
					if (dTmpProduto < 0.01) //rateio só pode ir até 1 centavo
						break;

					// A share is capped at what is still left, so the shares never sum past the
					// rounded amount.
					if (dRetorno > dTmpProduto) //rateio não pode passar do valor restante
						dRetorno = arredondarTruncar(dTmpProduto, 2);

					// The type text picks the direction: "A" adds the share to vOutro, "D" adds it
					// to vDesc. "A" is tested first. A type with neither letter changes nothing
					// and leaves the remaining amount untouched.
					if (pszValoresTotalizacao[0].trim().contains("A")) { //ACRESCIMO

						dTmpProduto -= dRetorno;
						dRetorno2 = dRetorno3 + dRetorno; //VOUTRO + PARCELA DO ACRESCIMO
						String sValorASerPersistido = fnFormatarValor("%.2f", dRetorno2);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + i, "vOutro", sValorASerPersistido);

					} else if (pszValoresTotalizacao[0].trim().contains("D")) {

						dTmpProduto -= dRetorno;
						dTmp2 += dRetorno; //VALOR DO DESCONTO + VALOR DO NOVO DESCONTO
						String sValorASerPersistido = fnFormatarValor("%.2f", dTmp2);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + i, "vDesc", sValorASerPersistido);

					}

					// Remembers the item with the largest share so the leftover cents can go there
					// after the loop.
					if (dRetorno > dPrecoUnitarioTmp) {

						dPrecoUnitarioTmp = dRetorno;
						iItem = i;

					}

				}

				// Share truncation can leave cents undistributed. That leftover goes in full to
				// the item that got the largest share, added to its existing vDesc or vOutro.
				if (dTmpProduto > 0) { //RETIRAR DIZIMA DO RATEIO

					String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + iItem, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VPROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + iItem, "vDesc");
					if (!fnTaVazio(sRetorno))
						dTmp2 = Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + iItem, "vOutro");
					dRetorno3 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

					if (pszValoresTotalizacao[0].trim().contains("D")) {

						dTmpProduto += dTmp2; //VALOR DA DIZIMA + VDESC
						String sValorASerPersistido = fnFormatarValor("%.2f", dTmpProduto);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + iItem, "vDesc", sValorASerPersistido);

					} else if (pszValoresTotalizacao[0].trim().contains("A")) {

						dTmpProduto += dRetorno3; //VALOR DA DIZIMA + VOUTRO
						String sValorASerPersistido = fnFormatarValor("%.2f", dTmpProduto);

						objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", "" + iItem, "vOutro", sValorASerPersistido);

					}

				}

			}
			// Zero discount and other-charge fields are removed from every item, whether or not a
			// discount or surcharge was applied.
			for (int i = 1; i <= iTotalItens; i++) {

				String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
				dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

				sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
				dRetorno2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

				if (dTmp2 == 0)
					objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", "" + i, "vDesc"); //CASO NÃO HAJA VALOR REMOVE PARAMETRO

				if (dRetorno2 == 0)
					objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", "" + i, "vOutro"); //CASO NÃO HAJA VALOR REMOVE PARAMETRO

			}

			//SE HOUVER DESCONTO POR TOTAL DO CUPOM ENTAO CALCULAS SOBRE O VALOR LIQUIDO DE CADA ITEM E ATUALIZA OS IMPOSTOS CORRESPONDENTES
			if (dDescontoAcrescimoBase > 0) { //SE HOUVER

				// Net values are reread after the distribution, so taxes are recomputed on the
				// adjusted amounts. Any item returning other than 1 aborts with -133.
				for (int i = 1; i <= iTotalItens; i++) {

					String sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					dRetorno2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO

					dRetorno3 = (dTmp + dRetorno2) - dTmp2; //VPROD + VOUTRO - VDESC

					iRetorno = fnAtualizarImpostos("" + i, dRetorno3);

					if (iRetorno != 1)
						throw new TelleviaException(-133, "Erro ao atualizar impostos do item " + i);

				}

			}

			// Runs after every item edit and before the totals pass reads the item lines.
			objPersistenciaAuxiliar.fnAtualizarPersistencia();


			//GERA OS DADOS CORRESPONDENTES AO TOTALIZADOR
			String sParametros[] = new String[32];

			// Only version "4.00" fills the FCP and IPI-return totals, slots 28 to 31. With any
			// other version those slots stay null.
			String sVersao = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

			String sCompetencia = "";
			double dRetornoTotalAliquotaICMS = 0.0;
			double dRetornoTotalOutro = 0.0;
			double dRetornoTotalICMSDeson = 0.0;
			double dRetornoTotalSt = 0.0;
			double dRetornoTotalICMSSt = 0.0;
			double dRetornoTotalBarca = 0.0;
			double dRetornoValorDescISSQN = 0.0;
			double dRetornoOutroISSQN = 0.0;
			double dRetornoTotalISSQN = 0.0;
			double dRetornoTotalGeralDesconto = 0.0;
			double dRetornoTotalProduto = 0.0;
			double dRetornoTotalBACISSQN = 0.0;
			double dRetornoTotalISS = 0.0;
			double dRetornoPisISSQN = 0.0;
			double dRetornoCofinsISSQN = 0.0;
			double dRetornoPis = 0.0;
			double dRetornoCofins = 0.0;
			double dRetornoISSQNDeducao = 0.0;
			double dRetornoTotalTrib = 0.0;
			double dRetornoTotalDescIncond = 0.0;
			double dRetornoTotalFCP = 0.0;
			double dRetornoTotalDescCond = 0.0;
			double dRetornoTotalFCPST = 0.0;
			double dRetornoTotalISSRet = 0.0;
			double dRetornoTotalFCPSTRet = 0.0;
			double dRetornoTotalIPIDevol = 0.0;


			for (int i = 1; i <= iTotalItens; i++) {

				String sRetornoItemLinha = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", "" + i);
				String sRetorno;

				// An item is counted as a product when its line contains "ICMS", otherwise as a
				// service when it contains "ISSQN". Items with neither tag are left out of all
				// totals.
				if (sRetornoItemLinha.contains("ICMS")) {

					sRetornoItemLinha = fnRetornarValorTagXML(sRetornoItemLinha, "ICMS");

					// These ICMS groups add nothing to the ICMS base. For all others the base is
					// the vBC tag, or the item's net value when that tag is empty.
					if (!sRetornoItemLinha.contains("ICMS30") && !sRetornoItemLinha.contains("ICMS40") && !sRetornoItemLinha.contains("ICMS60") && !sRetornoItemLinha.contains("ICMSSN102") && !sRetornoItemLinha.contains("ICMSSN500")) { //DEMAIS CSTs SOMAM A BASE DE CALCULO

						sRetorno = fnRetornarValorTagXML(sRetornoItemLinha, "vBC");

						if (!fnTaVazio(sRetorno)) {

							dRetornoTotalBarca += Double.valueOf(sRetorno);

						} else {

							sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
							dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

							sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
							dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

							sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
							dRetornoTotalBarca += (dTmp + ((fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno))) - dTmp2; //(VPROD + VOUTRO) - VDESC

						}

					}

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vICMS");

					if (!fnTaVazio(sRetorno))
						dRetornoTotalAliquotaICMS += Double.valueOf(sRetorno);//VALOR

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vICMSDeson");

					if (!fnTaVazio(sRetorno))
						dRetornoTotalICMSDeson += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vBCST");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalSt += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vICMSST");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalICMSSt += Double.valueOf(sRetorno);//VALOR ST

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalProduto += Double.valueOf(sRetorno);//TOTAL PRODUTO

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalGeralDesconto += Double.valueOf(sRetorno); //TOTAL DESCONTO

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vPIS");
					if (!fnTaVazio(sRetorno))
						dRetornoPis += Double.valueOf(sRetorno); //TOTAL DO PIS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vCOFINS");
					if (!fnTaVazio(sRetorno))
						dRetornoCofins += Double.valueOf(sRetorno); // TOTAL DO COFINS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalOutro += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vTotTrib");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalTrib += Double.valueOf(sRetorno);


					if (sVersao.equals("4.00")) {

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vFCP");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalFCP += Double.valueOf(sRetorno);

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vFCPST");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalFCPST += Double.valueOf(sRetorno);

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vFCPSTRet");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalFCPSTRet += Double.valueOf(sRetorno);

						sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vIPIDevol");
						if (!fnTaVazio(sRetorno))
							dRetornoTotalIPIDevol += Double.valueOf(sRetorno);

					}

				} else if (sRetornoItemLinha.contains("ISSQN")) {

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalISSQN += Double.valueOf(sRetorno); // TOTAL DE SERVIÇOS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vProd");
					dTmp = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //V_PROD

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDesc");
					dTmp2 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VDESC

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					dRetorno3 = (fnTaVazio(sRetorno)) ? 0 : Double.valueOf(sRetorno); //VOUTRO
					dRetornoTotalBACISSQN += (dTmp + dRetorno3) - dTmp2; //(VPROD + VOUTRO) - VDESC DE BASE DE CALCULO DE COFINS E ISS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vISSQN");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalISS += Double.valueOf(sRetorno);//VALOR DO ISS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vPIS");
					if (!fnTaVazio(sRetorno))
						dRetornoPisISSQN += Double.valueOf(sRetorno);//VALOR DE PIS PARTICIPANTE DE SERVIÇOS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vCOFINS");
					if (!fnTaVazio(sRetorno))
						dRetornoCofinsISSQN += Double.valueOf(sRetorno);//VALOR DE COFINS PARTICIPANTE DE SERVIÇOS

					// The competence date is today's date in yyyy-MM-dd, set only when a service
					// item exists. Otherwise it stays empty.
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
					sCompetencia = timeStampFormat.format(new Date(System.currentTimeMillis()));

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDeducao");
					if (!fnTaVazio(sRetorno))
						dRetornoISSQNDeducao += Double.valueOf(sRetorno);//VALOR DE DEDUÇÃO DO ISS

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vOutro");
					if (!fnTaVazio(sRetorno))
						Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDescIncond");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalDescIncond += Double.valueOf(sRetorno);//DESCONTO INDECONDICIONADO

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vDescCond");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalDescCond += Double.valueOf(sRetorno);

					sRetorno = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", "" + i, "vISSRet");
					if (!fnTaVazio(sRetorno))
						dRetornoTotalISSRet += Double.valueOf(sRetorno);


					dRetornoValorDescISSQN += dTmp2;//TOTAL DE DESCONTO DOS SERVIÇOS
					dRetornoOutroISSQN += dRetorno3;//TOTAL DE OUTROS DOS SERVIÇOS

				}

			}

			// Invoice total: products minus (item discounts plus relieved ICMS), plus ICMS-ST,
			// plus product vOutro, plus services minus service discounts plus service vOutro. For
			// example, 100.00 − (5.00 + 0) + 0 + 2.00 + 50.00 − 1.00 + 0 gives 146.00. The literal
			// zeros hold places that are always zero here.
			double dRetornoTotalNota = dRetornoTotalProduto - (dRetornoTotalGeralDesconto + dRetornoTotalICMSDeson) + dRetornoTotalICMSSt + 0 + 0 + dRetornoTotalOutro + 0 + 0 + dRetornoTotalISSQN - dRetornoValorDescISSQN + dRetornoOutroISSQN;

			sParametros[0] = "ICMSTotvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalBarca); //BASE DE CALCULO DO ICMS
			sParametros[1] = "ICMSTotvICMS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalAliquotaICMS);
			sParametros[2] = "ICMSTotvICMSDeson" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalICMSDeson);
			sParametros[3] = "ICMSTotvBCST" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalSt);//TOTAL ST(BASE DE CALCULO)
			sParametros[4] = "ICMSTotvST" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalICMSSt);//VALOR ST
			sParametros[5] = "ICMSTotvProd" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalProduto);//TOTAL PRODUTOS
			sParametros[6] = "ICMSTotvFrete" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);
			sParametros[7] = "ICMSTotvSeg" + D_CERQUILHA + fnFormatarValor("%.2f", (double) 0);
			// The exported discount total joins product and service discounts, while vOutro below
			// joins product and service other charges.
			sParametros[8] = "ICMSTotvDesc" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalGeralDesconto + dRetornoValorDescISSQN);//TOTAL DESCONTO
			sParametros[9] = "ICMSTotvII" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);//FIXO DEFAULT
			sParametros[10] = "ICMSTotvIPI" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);
			sParametros[11] = "ICMSTotvPIS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoPis);//PIS DE PRODUTOS
			sParametros[12] = "ICMSTotvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoCofins);//COFINS DE PRODUTOS
			sParametros[13] = "ICMSTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalOutro + dRetornoOutroISSQN); //OUTROS DE PRODUTOS/SERVIÇOS
			sParametros[14] = "ICMSTotvNF" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalNota);//TOTAL CUPOM
			sParametros[15] = "ICMSTotvTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalTrib);//TOTAL DE TRIBUTOS
			sParametros[16] = "ISSQNTotvServ" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalISSQN);//TOTAL SERVIÇO
			sParametros[17] = "ISSQNTotvBC" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalBACISSQN);//TOTAL BASE ISSQN
			sParametros[18] = "ISSQNTotvISS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalISS);//TOTAL ISS
			sParametros[19] = "ISSQNTotvPIS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoPisISSQN);//TOTAL PIS
			sParametros[20] = "ISSQNTotvCOFINS" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoCofinsISSQN);//TOTAL COFINS
			sParametros[21] = "ISSQNTotdCompet" + D_CERQUILHA + sCompetencia;//DATA COMPETANCIA
			sParametros[22] = "ISSQNTotvDeducao" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoISSQNDeducao);
			sParametros[23] = "ISSQNTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);
			sParametros[24] = "ISSQNTotvDescIncond" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalDescIncond);//TOTAL DESCONTO INCONDICIONADO
			sParametros[25] = "ISSQNTotvDescCond" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalDescCond);//TOTAL DESCONTO CONDICIONADO
			sParametros[26] = "ISSQNTotvISSRet" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalISSRet);
			sParametros[27] = "ISSQNTotcRegTrib" + D_CERQUILHA + fnFormatarValor("%.2f", 0.00);


			if (sVersao.equals("4.00")) {

				sParametros[28] = "ICMSTotvFCP" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalFCP);
				sParametros[29] = "ICMSTotvFCPST" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalFCPST);
				sParametros[30] = "ICMSTotvFCPSTRet" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalFCPSTRet);
				sParametros[31] = "ICMSTotvIPIDevol" + D_CERQUILHA + fnFormatarValor("%.2f", dRetornoTotalIPIDevol);

			}

			iRetorno = objPersistenciaAuxiliar.fnGerarPersistencia(sParametros, 3);

			// Extended info slot 8 gets the ICMS base, ICMS, PIS and COFINS joined with ";". Slot
			// 1 gets the invoice total and slot 9 the total tributes.
			setInfoEstendida(8,
					fnFormatarValor("%.2f", dRetornoTotalBarca) + ";" +
							fnFormatarValor("%.2f", dRetornoTotalAliquotaICMS) + ";" +
							fnFormatarValor("%.2f", dRetornoPis) + ";" +
							fnFormatarValor("%.2f", dRetornoCofins));
			setInfoEstendida(1, fnFormatarValor("%.2f", dRetornoTotalNota));
			setInfoEstendida(9, fnFormatarValor("%.2f", dRetornoTotalTrib));


		} catch (TelleviaException Erro) {

			// Only TelleviaException is caught here. A NumberFormatException from a non-numeric
			// stored value passes through unchanged.
			throw Erro;

		}

		// The state moves to "3" only after a successful non-SAT totalization.
		RegAlterarValor("CONFIGURACAO\\EstadoCFe", "3", 1);

		return iRetorno;

	}



}
