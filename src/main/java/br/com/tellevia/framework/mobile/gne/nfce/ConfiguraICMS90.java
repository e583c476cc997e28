/*
 * Builds the ICMS90 tax record ("I@M@P", D_CERQUILHA, tag, D_PIPE, then the data) and stores it in
 * pszImpostoICMS, replacing any earlier value, with bImpostoICMS set and erro reset to 0.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

/**
 * Executa o comando de persistencia do ICMS90 da NFCe
 */
class ConfiguraICMS90 extends Persistencia {

	@Override
	public String gerarPersistencia(String dados) {

		textoPersistencia = "I@M@P" + D_CERQUILHA + "ICMS90" + D_PIPE + dados;

		pszImpostoICMS = textoPersistencia;
		bImpostoICMS = true;
		erro = 0;
		persistenciaMemoria_flag = true;

		return textoPersistencia;
	}

	@Override
	public void verificaMaquina() {
		try {
			// Statuses 1, 2 and 3 pass; otherwise erro is -100.
			verificarMaquinStatus("1,2,3", 1);
		} catch (TelleviaException e) {
			erro = -100;
			throw new TelleviaException("CF-e nao em estado de abertura/venda/totalizacao." + e.getMessage());
		}
	}
}
