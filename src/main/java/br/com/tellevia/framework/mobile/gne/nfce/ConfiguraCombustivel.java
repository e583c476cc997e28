/*
 * Builds the fuel configuration record ("CONF", D_CERQUILHA, "COMB", D_PIPE, the caller's data)
 * and keeps it only in memory, overwriting pszConfiguracaoCombustivel, setting
 * bConfiguracaoCombistivel and resetting erro to 0.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

/**
 * Executa o comando de configuracao de combustivel da NFCe
 */
class ConfiguraCombustivel extends Persistencia {

	@Override
	public String gerarPersistencia(String dados) {

		textoPersistencia = "CONF" + D_CERQUILHA + "COMB" + D_PIPE + dados;

		pszConfiguracaoCombustivel = textoPersistencia;
		bConfiguracaoCombistivel = true;
		erro = 0;
		persistenciaMemoria_flag = true;
		
		return textoPersistencia;
	}

	@Override
	public void verificaMaquina() {
		try {
			// Only statuses 1 and 2 pass here; otherwise erro becomes -100.
			verificarMaquinStatus("1,2", 1);
		} catch (TelleviaException e) {
			erro = -100;
			throw new TelleviaException("CF-e nao em estado de abertura/venda." + e.getMessage());
		}
	}
}
