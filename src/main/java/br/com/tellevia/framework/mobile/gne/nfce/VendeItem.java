package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.gne.Persistencia;

class VendeItem extends Persistencia {


    public String gerarPersistencia(String Mensagem) {
        // The counter goes up first so this line carries the new item number.
        this.fnIncrementarContadorItens();

        textoPersistencia = "1" + this.getContadorItens2String() + D_ASTERISCO + Mensagem;

        // Fragments are appended in a fixed order (COFINS, ICMS, PIS, law, fuel), and only those
        // flagged since the last item.
        if (bImpostoCOFINS) {
            textoPersistencia += pszImpostoCOFINS;
        }

        if (bImpostoICMS) {
            textoPersistencia += pszImpostoICMS;
        }

        if (bImpostoPIS) {
            textoPersistencia += pszImpostoPIS;
        }

        if (bLeiImposto) {
            textoPersistencia += pszLeiImposto;
        }

        if (bConfiguracaoCombistivel) {
            textoPersistencia += pszConfiguracaoCombustivel;
        }

        textoPersistencia += "\r\n";

        // Written before the flags and strings below are cleared, so the next item does not
        // inherit this item's taxes or fuel data.
        this.gerarArquivo(this.textoPersistencia, "Persistencia.txt");

        // Apago as flags
        bConfiguracaoCombistivel = false;
        bImpostoCOFINS = false;
        bImpostoICMS = false;
        bImpostoPIS = false;
        bLeiImposto = false;

        // Apago as strings dos impostos e do combustivel
        pszConfiguracaoCombustivel = "";
        pszImpostoCOFINS = "";
        pszImpostoICMS = "";
        pszImpostoPIS = "";
        pszLeiImposto = "";

        persistenciaMemoria_flag = true;

        // 1 signals that the item line was generated.
        erro = 1;

        return this.textoPersistencia;
    }

    public void verificaMaquina() {
        try {
            /* Esse comando quer dizer que a funcao tenha que estar aberta ou nesse estado de venda. Caso contrario nao
            eh uma funcao valida. */
            this.verificarMaquinStatus("1,2", 1);

        } catch (br.com.tellevia.framework.mobile.exception.TelleviaException Err) {
            // Codigo de erro padrao
            erro = 132;

            throw new br.com.tellevia.framework.mobile.exception.TelleviaException("CF-e nao em estado de venda ou CF-e nao aberto."
                    + Err.getMessage());
        }
    }
}
