/*
 * Writes the closing record, prefixed 40, to Persistencia.txt. It is allowed only in state 4, with
 * erro -135 on failure.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class Encerramento extends Persistencia {

    @Override
    public String gerarPersistencia(String dados) {
        // The trailing CRLF keeps this record on its own line, which the single-line regex
        // searches over the file depend on.
        textoPersistencia = "40" + D_ASTERISCO + dados + "\r\n";
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        persistenciaMemoria_flag = true;
        erro = 1;
        return textoPersistencia;
    }

    //Pagamento
    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("4", 1);
        } catch (TelleviaException e) {
            erro = -135;
            throw new TelleviaException("CF-e nao em estado de pagamento, impossivel encerrar." + e.getMessage());
        }
    }
}
