/*
 * Opens an NFS-e: after verificaMaquina accepts the state, gerarPersistencia writes an "NS00" line
 * to Persistencia.txt and sets NFSe\EstadoCFe to 1, which sale records require.
 */
package br.com.tellevia.framework.mobile.gne.nfse;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;

class AberturaNfse extends Persistencia {

    @Override
    public String gerarPersistencia(String parametros) {
        textoPersistencia = "NS00" + D_ASTERISCO + parametros + "\r\n";
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        RegAlterarValor("NFSe\\EstadoCFe", "1", 0);
        persistenciaMemoria_flag = true;
        return textoPersistencia;
    }

    @Override
    public void verificaMaquina() {
        try {
            // Accepts states 0, 5 or 6; any status failure becomes error -131.
            this.verificarMaquinStatus("0,5,6", 0);
        } catch (TelleviaException beErro){
            throw new TelleviaException(-131,
                    "NFSe nao em estado de abertura");
        }
    }
}
