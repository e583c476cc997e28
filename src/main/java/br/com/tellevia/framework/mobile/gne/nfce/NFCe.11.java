package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;

public class NFCe extends Utils {

    PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();

	/*
	 * Applies a discount or surcharge to an item kept in persistence and then refreshes the taxes.
	 */
	public int fnLancarDescAcresItemNFCePersistencia(String strIdentificadorItem, String strTipoLançamento, String strValorLançamento){

		double dblValorLanca = 0;
		double vProd = 0;
		double vDesc = 0;
		double vOutro = 0;

		String strCampoDadosItem = "";

		int iRetorno = -1;

		// The note must be in state 1 for model 65; otherwise that state code is thrown as the
		// error.
		if(fnVerificarEstadoNota(65) != 1){
			throw new TelleviaException(fnVerificarEstadoNota(65), "NFCe fora do estado necessario para lancar desconto/acrescimo nos itens");
		}

		try{

            strCampoDadosItem = "vProd";
            String valorProd = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem);
            // An empty field counts as 0, so an item with no discount or surcharge passes the
            // checks below.
            if(!fnTaVazio(valorProd))
                vProd = Double.valueOf(valorProd);

            strCampoDadosItem = "vDesc";
            String valorDesc = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem);
            if(!fnTaVazio(valorDesc))
                vDesc = Double.valueOf(valorDesc);

            strCampoDadosItem = "vOutro";
            String valorOutro = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem);
            if(!fnTaVazio(valorOutro))
                vOutro = Double.valueOf(valorOutro);

			// "$" takes the value as money; "%" takes it as a share of vProd, e.g. 10 with vProd
			// 50.00 gives 5.00. With neither, the value stays 0.
			if (strTipoLançamento.contains("$")) {
				dblValorLanca = Double.valueOf(strValorLançamento);
			}	else if (strTipoLançamento.contains("%")) {
				dblValorLanca = Double.valueOf(strValorLançamento) / 100 * vProd;
			}

			// A value equal to the item is rejected too, for surcharges as well as discounts.
			if (dblValorLanca >= vProd) {
				throw new TelleviaException(-35, "Desconto/Acrescimo nao pode ser maior que o valor do item");
			}

			// "D" is tested before "A"; with neither, nothing is written and -1 is returned.
			if (strTipoLançamento.contains("D")) {
				if (vDesc > 0) {
					throw new TelleviaException(-20, "Item ja possui desconto");
				}
				vDesc = arredondarTruncar(dblValorLanca, 2);
                strCampoDadosItem = "vDesc";
                String valor = fnFormatarValor("%.2f", vDesc);
				iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem, valor);
			} else if (strTipoLançamento.contains("A")) {
				if (vOutro > 0) {
					throw new TelleviaException(-20, "Item ja possui acrescimo");
				}
				vOutro = arredondarTruncar(dblValorLanca, 2);
                strCampoDadosItem = "vOutro";
                String valor = fnFormatarValor("%.2f", vOutro);
				iRetorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", strIdentificadorItem, strCampoDadosItem, valor);
			}

			if (iRetorno == 1) {
				// Taxes use the net value, e.g. 50.00 + 0 - 5.00 = 45.00; persistence is saved
				// only after both steps return 1.
				iRetorno = fnAtualizarImpostos(strIdentificadorItem, vProd + vOutro - vDesc);
				if (iRetorno == 1){
					iRetorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();
				}
			}

		}catch (TelleviaException e){
			throw e;
		}

		return iRetorno;
	}

}
