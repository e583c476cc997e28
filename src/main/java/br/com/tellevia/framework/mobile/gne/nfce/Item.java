/*
 * Cancels sold items in Persistencia.txt: substituirTagCancela drops a whole line by its position,
 * and substituirTag lowers the quantity of one item record. Both regenerate the file from the
 * edited text and run only in state 2.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Processos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Item extends Processos {

    @Override
    public void substituirTagCancela(String query) {
        // query is a zero-based position in the line list. A value out of range makes remove
        // throw, and a non-numeric one makes Integer.valueOf throw.
        int indice = Integer.valueOf(query);

        String tag;
        ArrayList<String> listaTag = new ArrayList<String>();

        lerPersistenciaPorLinha(listaTag);

        if (!listaTag.isEmpty()) {
            tag = listaTag.remove(indice);

            // If the removed line is blank, nothing is written and the file keeps that line.
            // Otherwise the remaining lines are joined, each followed by a newline.
            if (!tag.trim().isEmpty()) {
                StringBuilder conteudoPersistencia = new StringBuilder();

                for (int i = 0; i < listaTag.size(); i++) {
                    tag = listaTag.get(i);

                    conteudoPersistencia.append(tag +"\n");
                }

                apagarArquivo("Persistencia.txt");
                gerarArquivo(conteudoPersistencia.toString(), "Persistencia.txt");
            }
        }

        listaTag.clear();
    }

    //Venda
    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("2", 1);
        } catch (TelleviaException e) {
            throw new TelleviaException("CFe nao em estado de venda." + e.getMessage());
        }
    }

    @Override
    public void substituirTag(String inicioPadrao, String query) {
        String item = "";
        String itemNovo = "";

        // Finds the last record prefixed by 1 and inicioPadrao that carries a pszDescricaoItem
        // tag, for example 15 when inicioPadrao is 5. The lookbehind skips longer numbers such as
        // 215.
        Pattern ultimaTag = Pattern.compile("(?<![0-9])1" + inicioPadrao + "\\" + D_ASTERISCO + "(.*?)pszDescricaoItem\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE);
        String leitura = fnLerArquivoTexto("Persistencia.txt");

        Matcher ultima = ultimaTag.matcher(leitura);

        while (ultima.find()) {
            item = ultima.group();
        }

        Double qtde = Double.valueOf(separarValorTag("pszQuantidade", item));
        Double queryDouble = Double.valueOf(query);


        // Only a partial cancellation is allowed: a query equal to or above the sold quantity
        // throws.
        if (queryDouble >= qtde) {
            throw new TelleviaException("Quantidade a ser cancelada deve ser menor que a quantia vendida.");
        } else {
            // BigDecimal avoids binary rounding, so 1.1 minus 0.3 gives 0.8 instead of
            // 0.8000000000000002.
            Double novaQtde = BigDecimal.valueOf(qtde).subtract(BigDecimal.valueOf(queryDouble)).doubleValue();
            // The replace only finds the tag when the stored quantity is spelled the way
            // Double.toString prints it, for example 2.0 rather than 2.
            itemNovo = item.replace("pszQuantidade" + D_CERQUILHA + qtde, "pszQuantidade" + D_CERQUILHA + novaQtde);
        }

        String conteudoNovoArquivo = leitura.replace(item, itemNovo);
        apagarArquivo("Persistencia.txt");
        gerarArquivo(conteudoNovoArquivo, "Persistencia.txt");
    }
}
