/*
 * Builds the COFINSOUTR tax record ("I@M@P", D_CERQUILHA, tag, D_PIPE, the caller's data) and
 * keeps it only in memory, overwriting pszImpostoCOFINS, setting bImpostoCOFINS and resetting erro
 * to 0.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

/***
 * Executa o comando de persistencia do COFINSOUTR da NFCe
 */
class ConfiguraCofinsOutr extends Persistencia {

	@Override
	public String gerarPersistencia(String dados) {

		textoPersistencia = "I@M@P" + D_CERQUILHA + "COFINSOUTR" + D_PIPE + dados;

		pszImpostoCOFINS = textoPersistencia;
		bImpostoCOFINS = true;
		erro = 0;
		persistenciaMemoria_flag = true;

		return textoPersistencia;
	}

	@Override
	public void verificaMaquina() {
		try {
			// Statuses 1, 2 and 3 pass; otherwise erro becomes -100.
			verificarMaquinStatus("1,2,3", 1);
		} catch (TelleviaException e) {
			erro = -100;
			throw new TelleviaException("CF-e nao em estado de abertura/venda/totalizacao." + e.getMessage());
		}
	}
}
