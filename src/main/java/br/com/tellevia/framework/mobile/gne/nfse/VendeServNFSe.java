/*
 * Records one service item: verificaMaquina accepts state 1 (just opened) or 2 (after an earlier
 * item), and gerarPersistencia writes an "NS1" line numbered by the shared counter, sets state 2
 * and advances the counter.
 */
package br.com.tellevia.framework.mobile.gne.nfse;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;
import br.com.tellevia.framework.mobile.gne.Utils;

class VendeServNFSe extends Persistencia{

    @Override
    public String gerarPersistencia(String parametros) {
        // Utils.contadorItens is static, so numbering carries across instances; at 3 the line
        // starts "NS13", which separarListasPersistencia reads as type "1", item "3".
        textoPersistencia = "NS1"+Utils.contadorItens+D_ASTERISCO+parametros+"\r\n";
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        RegAlterarValor("NFSe\\EstadoCFe", "2", 0);
        Utils.contadorItens++;
        persistenciaMemoria_flag = true;
        return textoPersistencia;
    }

    @Override
    public void verificaMaquina() {
        try {
            this.verificarMaquinStatus(String.valueOf(2) + "," + String.valueOf(1), 0);
        } catch (TelleviaException defe) {
            // The sale facade returns the registered erro, not the exception's code.
            erro = -132;
            throw new TelleviaException(-132,
                    "NFSe nao em estado de venda");
        }
    }
}
