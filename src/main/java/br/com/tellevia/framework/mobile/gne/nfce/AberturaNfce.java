/*
 * Builds the NFCe opening record ("00", D_ASTERISCO, the caller's data, CRLF), hands it to
 * gerarArquivo for Persistencia.txt and sets persistenciaMemoria_flag.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

/***
 * Executa o comando de persistencia de abertura da NFCe
 */
class AberturaNfce extends Persistencia {

	@Override
	public String gerarPersistencia(String dados) {

		textoPersistencia = "00" + D_ASTERISCO + dados + "\r\n";
		gerarArquivo(textoPersistencia, "Persistencia.txt");
		persistenciaMemoria_flag = true;

		return textoPersistencia;
	}

	@Override
	public void verificaMaquina() {
		try {
			// Statuses 0, 5 and 6 pass; any TelleviaException is rethrown with the opening-state
			// text prepended.
			verificarMaquinStatus("0,5,6", 1);
		} catch (TelleviaException e) {
			throw new TelleviaException("CF-e nao em estado de abertura." + e.getMessage());
		}
	}
}
