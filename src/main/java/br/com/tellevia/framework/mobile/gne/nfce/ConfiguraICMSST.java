/*
 * Builds the ICMSST tax line for the current item and keeps it in memory, not in Persistencia.txt.
 * verificaMaquina allows only states 1, 2 and 3, and any failure sets erro -100.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class ConfiguraICMSST extends Persistencia {

    @Override
    public String gerarPersistencia(String dados) {
        textoPersistencia = "I@M@P" + D_CERQUILHA + "ICMSST" + D_PIPE + dados;
        // The line lands in pszImpostoICMS with bImpostoICMS set, and each later call on this
        // object replaces it.
        pszImpostoICMS = textoPersistencia;
        bImpostoICMS = true;
        erro = 0;
        persistenciaMemoria_flag = true;
        return textoPersistencia;
    }

    //Abertura/Venda/Totalizacao
    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("1,2,3", 1);
        } catch (TelleviaException e) {
            erro = -100;
            throw new TelleviaException("CF-e nao em estado de abertura/venda/totalizacao." + e.getMessage());
        }
    }
}
