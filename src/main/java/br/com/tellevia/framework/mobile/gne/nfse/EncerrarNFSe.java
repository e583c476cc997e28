/*
 * Closes an NFS-e: verificaMaquina requires state 2, the state VendeServNFSe sets, and
 * gerarPersistencia writes the "NS20" closing line and sets NFSe\EstadoCFe to 5, a state from
 * which opening may start again.
 */
package br.com.tellevia.framework.mobile.gne.nfse;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class EncerrarNFSe extends Persistencia {

    @Override
    public String gerarPersistencia(String parametros) {
        textoPersistencia = "NS20"+D_ASTERISCO + parametros + "\r\n";
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        RegAlterarValor("NFSe\\EstadoCFe", String.valueOf(5), 0);
        return textoPersistencia;

    }

    @Override
    public void verificaMaquina() {
        try {
            // Any status failure becomes error -135.
            this.verificarMaquinStatus(String.valueOf(2), 0);
        } catch (TelleviaException e) {
            throw new TelleviaException(-135,
                    "NFSe nao em estado de encerramento");
        }
    }
}
