/*
 * Builds the ICMSSN202 tax line for the current item and keeps it in memory rather than in
 * Persistencia.txt. verificaMaquina accepts only machine states 1, 2 and 3 and sets erro to -100
 * otherwise.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class ConfiguraICMSSN202 extends Persistencia {

    @Override
    public String gerarPersistencia(String dados) {
        textoPersistencia = "I@M@P" + D_CERQUILHA + "ICMSSN202" + D_PIPE + dados;
        // The line is kept in pszImpostoICMS and flagged by bImpostoICMS, and another call on this
        // object overwrites it.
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
