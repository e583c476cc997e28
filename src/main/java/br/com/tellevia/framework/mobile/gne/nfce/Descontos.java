/*
 * Edits the discount or surcharge fields of one sold item in Persistencia.txt: substituirTag
 * writes a new type and value, and substituirTagCancela resets the value to 0.00. Each method
 * reads the whole file, finds the record by regex and keeps the last match. It then rewrites that
 * text, deletes the file and regenerates it from the edited content. Failures set an error code
 * and throw TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Processos;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Descontos extends Processos {

    @Override
    public void substituirTag(String indice, String valorDescAcresc) {
        String leitura = fnLerArquivoTexto("Persistencia.txt");
        // The pattern matches a record that starts with indice, then the asterisk separator, then
        // the pszTipoDescAcresc and pszValorDescAcresc tags in that order. Because . does not
        // match line breaks, each match stays on one record line.
        Pattern p = Pattern.compile(indice + "\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE + "pszTipoDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "(.*?)");
        Matcher m = p.matcher(leitura);

        String conteudoTagOriginal = "";


        while (m.find()) {
            conteudoTagOriginal = m.group();
        }

        // With no match, a second search ignores the index. If no record carries these tags at
        // all, the list is empty (-30); otherwise the index was wrong (-11).
        if (conteudoTagOriginal.equals("")) {
            p = Pattern.compile("\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE + "pszTipoDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "(.*?)");
            m = p.matcher(leitura);

            conteudoTagOriginal = "";

            while (m.find()) {
                conteudoTagOriginal = m.group();
            }

            if (conteudoTagOriginal.equals("")) {
                erro = -30;
                throw new TelleviaException("Lista nao possui itens.");
            } else {
                erro = -11;
                throw new TelleviaException("Index passado e inexistente.");
            }
        }

        String pszTipoDescAcres = Utils.pszTipoDescAcres;

        // Utils.pszTipoDescAcres must hold at least two characters, or charAt throws. The
        // backslashes in the replacement make the following characters literal.
        String conteudoTagNovo = conteudoTagOriginal.replaceAll("pszTipoDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE, "pszTipoDescAcresc\\" + D_CERQUILHA + pszTipoDescAcres.charAt(0) + "\\" + pszTipoDescAcres.charAt(1) + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA + valorDescAcresc + D_PIPE);

        // Equal text means the record already carried exactly this type and value.
        if (conteudoTagOriginal.equals(conteudoTagNovo)) {
            erro = -20;
            throw new TelleviaException("Item ja possui desconto/acrescimo.");
        }

        String valorUnitario = separarValorTag("pszPrecoUnitario", conteudoTagOriginal);
        String quantidade = separarValorTag("pszQuantidade", conteudoTagOriginal);

        // The item total is unit price times quantity. For example, 2.50 × 4 = 10.0, so a value of
        // 12 is rejected while exactly 10 passes.
        Double valorTotalNota = ((Double.valueOf(valorUnitario)) * (Double.valueOf(quantidade)));

        if (valorTotalNota < (Double.valueOf(valorDescAcresc))) {
            erro = -31;
            throw new TelleviaException("Valor acrescimo maior que o valor do item");
        }

        String conteudoNovoArquivo = leitura.replace(conteudoTagOriginal, conteudoTagNovo);

        // Cleared so the next call cannot reuse this type without it being set again.
        Utils.pszTipoDescAcres = "";
        apagarArquivo("Persistencia.txt");
        gerarArquivo(conteudoNovoArquivo, "Persistencia.txt");
    }

    //Venda
    @Override
    public void verificaMaquina() {
        try {
            verificarMaquinStatus("2", 1);
        } catch (TelleviaException e) {
            erro = -100;
            throw new TelleviaException("CFe nao em estado de venda." + e.getMessage());
        }
    }

    @Override
    public void substituirTagCancela(String query) {
        String inicioPadrao = "1";
        String leitura = fnLerArquivoTexto("Persistencia.txt");

        // query goes through Integer.valueOf, so 03 becomes 3 and the prefix is 13, and
        // non-numeric input throws. The lookbehind keeps the pattern from matching inside a longer
        // number such as 213.
        Pattern p = Pattern.compile("(?<!\\d)" + inicioPadrao + Integer.valueOf(query) + "\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE + "pszTipoDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "(.*?)");
        Matcher m = p.matcher(leitura);

        String conteudoTagOriginal = "";

        while (m.find()) {
            conteudoTagOriginal = m.group();
        }

        if (conteudoTagOriginal.equals("")) {
            // This fallback only checks whether the character 1 occurs anywhere in the file. If it
            // does not, there are no sold items (-30); otherwise the index is reported missing
            // (-11).
            p = Pattern.compile(inicioPadrao + "(.*?)");
            m = p.matcher(leitura);

            while (m.find()) {
                conteudoTagOriginal = m.group();
            }

            if (conteudoTagOriginal.equals("")) {
                erro = -30;
                throw new TelleviaException("Lista nao tem itens vendidos.");
            }

            erro = -11;
            throw new TelleviaException("Index inexistente passado como parametro.");
        }

        String valorDescontoAcrescimo = separarValorTag("pszValorDescAcresc", conteudoTagOriginal);

        // These four spellings count as zero. This path sets Utils.erro rather than the inherited
        // erro.
        if (valorDescontoAcrescimo.equals("0") || (valorDescontoAcrescimo.equals("0.0") || valorDescontoAcrescimo.equals("0.00") || valorDescontoAcrescimo.equals("00.00"))) {
            Utils.erro = -21;
            throw new TelleviaException("Item nao possui desconto");
        }

        String conteudoTagNovo = conteudoTagOriginal.replaceAll("pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE, "pszValorDescAcresc" + D_CERQUILHA + "0.00" + D_PIPE);


        String conteudoNovoArquivo = leitura.replace(conteudoTagOriginal, conteudoTagNovo);

        apagarArquivo("Persistencia.txt");
        gerarArquivo(conteudoNovoArquivo, "Persistencia.txt");
    }
}
