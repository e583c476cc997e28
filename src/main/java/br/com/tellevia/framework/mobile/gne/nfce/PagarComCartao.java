/*
 * Writes a card-payment record, numbered by the same payment counter, to Persistencia.txt. It is
 * accepted only in states 3 and 4 and sets erro -134 otherwise.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class PagarComCartao extends Persistencia {

    @Override
    public String gerarPersistencia(String dados) {
        // Incrementing first gives each record a fresh number. For example, a counter that becomes
        // 3 yields the prefix 33.
        fnIncrementarContadorPagamentos();
        textoPersistencia = "3" + getContadorPagamento() + D_ASTERISCO + dados + "\r\n";
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        persistenciaMemoria_flag = true;
        erro = 1;
        return textoPersistencia;
    }

    //Totalizacao/Pagamento
    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("3,4", 1);
        } catch (TelleviaException e) {
            erro = -134;
            throw new TelleviaException("CF-e nao totalizado ou nao em estado de pagamento. " + e.getMessage());
        }
    }
}
