/*
 * Writes the totalling record, prefixed 20, to Persistencia.txt. Only state 2 is accepted, with
 * erro -133 on failure.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class Totalizacao extends Persistencia {

    @Override
    public String gerarPersistencia(String dados) {
        // The trailing CRLF keeps this record on its own line within the file.
        textoPersistencia = "20" + D_ASTERISCO + dados + "\r\n";
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        persistenciaMemoria_flag = true;
        erro = 1;


        return textoPersistencia;
    }

    //Venda
    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("2", 1);
        } catch (TelleviaException e) {
            erro = -133;
            throw new TelleviaException("CF-e nao em estado de venda, impossivel totalizar. " + e.getMessage());
        }
    }

}
