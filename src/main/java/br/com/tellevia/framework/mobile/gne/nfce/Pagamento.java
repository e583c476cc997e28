/*
 * Changes the payment form of an existing payment record in Persistencia.txt. The inherited
 * substituirTag hooks do nothing here, and the state check accepts only state 4.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Processos;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Pagamento extends Processos {

    //Pagamento
    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("4", 1);
        } catch (TelleviaException e) {
            throw new TelleviaException("CFe nao em estado de pagamento." + e.getMessage());
        }
    }

    @Override
    public void substituirTag(String query, String query2) {

    }

    @Override
    public void substituirTagCancela(String query) {

    }

    public void estornarPagamento(String query, String novaFormaPagto, String valorPagto){
        String item = "";
        String itemNovo = "";

        String leitura = fnLerArquivoTexto("Persistencia.txt");

        // A record matches only when the pszValor tag comes right after the pszFormaPgto tag.
        String formaPagto = "(.*?)pszFormaPgto\\" + D_CERQUILHA + query + "\\" + D_PIPE;
        String valor = "pszValor\\" + D_CERQUILHA + valorPagto +"\\" + D_PIPE;

        Matcher m = Pattern.compile(formaPagto + valor).matcher(leitura);

        // The last match wins, so when form and value repeat, the record furthest down the file is
        // the one changed.
        while (m.find())
            item = m.group();

        if (item.equals("")){
            erro = -99;
            throw new TelleviaException("Forma de pagamento e/ou valor invalido(s).");
        }

        // Example: query 01 and novaFormaPagto 03 turn the form value 01 into 03 within the
        // matched text. Every identical copy of that text in the file is replaced as well.
        itemNovo = item.replaceAll("pszFormaPgto\\" + D_CERQUILHA + query, "pszFormaPgto" + D_CERQUILHA + novaFormaPagto);
        String conteudoNovoArquivo = leitura.replace(item, itemNovo);

        apagarArquivo("Persistencia.txt");
        gerarArquivo(conteudoNovoArquivo, "Persistencia.txt");
    }
}
