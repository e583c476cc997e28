package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.gne.Persistencia;

class VendeItemCompleto extends Persistencia {
    //## operation gerarPersistencia(String) 

    public String gerarPersistencia(String Mensagem) {
        // The counter is incremented before the line is built, so the line carries the new item
        // number.
        this.fnIncrementarContadorItens();

        textoPersistencia = "1" + this.getContadorItens2String() + D_ASTERISCO + Mensagem;

        // Only fragments flagged since the last item are added, always in the order COFINS, ICMS,
        // PIS, law, fuel.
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

        // The file gets the full line first. Clearing afterwards keeps these taxes and fuel data
        // from leaking into the next item.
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

    //## operation verificaMaquina() 
    public void verificaMaquina() {
        try {
            /* Esse comando quer dizer que a funcao tenha que estar aberta ou nesse estado de venda. Caso contrario nao
            eh uma funcao valida. */
            this.verificarMaquinStatus("1,2", 1);

        } catch (br.com.tellevia.framework.mobile.exception.TelleviaException Err) {
            // Codigo de erro padrao
            erro = 132;

            throw new br.com.tellevia.framework.mobile.exception.TelleviaException("CF-e nao em estado de venda ou CF-e nao aberto." + Err.getMessage());
        }
    }



}
