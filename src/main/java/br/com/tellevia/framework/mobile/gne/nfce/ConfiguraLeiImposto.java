/*
 * Builds the CONF LEI configuration line and keeps it in pszLeiImposto, flagged by bLeiImposto,
 * rather than writing it to Persistencia.txt.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class ConfiguraLeiImposto extends Persistencia {

    @Override
    public String gerarPersistencia(String dados) {
        textoPersistencia = "CONF" + D_CERQUILHA + "LEI" + D_PIPE + dados;
        pszLeiImposto = textoPersistencia;
        bLeiImposto = true;
        erro = 0;
        persistenciaMemoria_flag = true;

        return textoPersistencia;
    }

    //Abertura/Venda
    @Override
    public void verificaMaquina() {
        try {
            // Only states 1 and 2 pass here, not 3. A failure sets erro to -100, and the check's
            // own message is appended to the new exception.
            verificarMaquinStatus("1,2", 1);
        } catch (TelleviaException e) {
            erro = -100;
            throw new TelleviaException("CF-e nao em estado de abertura/venda." + e.getMessage());
        }
    }

}
