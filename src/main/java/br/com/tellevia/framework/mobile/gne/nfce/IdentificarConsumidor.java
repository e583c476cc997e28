/*
 * Replaces the consumer-identification part of a record in Persistencia.txt with text supplied by
 * the caller. This is allowed in states 1 to 4, and cancellation does nothing.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Processos;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IdentificarConsumidor extends Processos {

    @Override
    public void substituirTag(String query, String valorDescAcresc) {
        String item, itemNovo;

        String leitura = fnLerArquivoTexto("Persistencia.txt");

        item = "";
        // Both patterns take query as the record prefix and run up to the first pszCEP or pszEmail
        // tag value on the same line.
        String cep = query + "\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE + "pszCEP\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE;
        String email = query + "\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE + "pszEmail\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE;

        Pattern ultimaTag = Pattern.compile(email);
        Matcher ultima = ultimaTag.matcher(leitura);

        while (ultima.find()) {
            item = ultima.group();
        }

        // Email is preferred, and the CEP pattern is tried only when no email match exists. In
        // both cases the last match wins.
        if (item.equals("")) {
            ultimaTag = Pattern.compile(cep);
            ultima = ultimaTag.matcher(leitura);

            while (ultima.find()) {
                item = ultima.group();
            }
            // item is exactly one match, so replaceAll swaps all of it for valorDescAcresc. Any $
            // or backslash in that text is read as replacement syntax.
            itemNovo = item.replaceAll(cep, valorDescAcresc);
        } else itemNovo = item.replaceAll(email, valorDescAcresc);

        // If neither tag matched, item is empty and the file is regenerated with unchanged
        // content.
        String conteudoNovoArquivo = leitura.replace(item, itemNovo);
        apagarArquivo("Persistencia.txt");
        gerarArquivo(conteudoNovoArquivo, "Persistencia.txt");
    }

    @Override
    public void substituirTagCancela(String query) {
    }

    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("1,2,3,4", 1);
        } catch (TelleviaException e) {
            erro = -100;
            throw new TelleviaException("CFe nao em estado de abertura, venda, totalizacao ou pagamento." + e.getMessage());
        }
    }
}
