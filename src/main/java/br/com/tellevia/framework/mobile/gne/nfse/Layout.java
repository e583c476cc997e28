/*
 * Builds the printed NFS-e extract for a chosen printer model. inicializaProcesso picks the
 * Formatacao implementation for the model name and hands the path to lerXMlVendaTellevia, then
 * xmlVenda writes into the caller's StringBuffer the prestador header, the item list, totals and
 * taxes, issue data, the optional tomador block and a QR code, sending every layout command
 * through format. inicializaProcesso must run first, since format stays null until it does.
 */
package br.com.tellevia.framework.mobile.gne.nfse;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_250;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_350;
import br.com.tellevia.framework.mobile.gne.imp.Dascom;
import br.com.tellevia.framework.mobile.gne.imp.Datec_350;
import br.com.tellevia.framework.mobile.gne.imp.Formatacao;
import br.com.tellevia.framework.mobile.gne.imp.Nonus;
import br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlRetorno;

public class Layout extends Op_XmlRetorno {

    public Formatacao format = null;
    /**
     * Numeric code of the selected model; DATEC250 shares the Datec_350 formatter with DATEC350
     * and differs only in this code (2 instead of 1).
     */
    int impressora;
    String qrCodeGeral = "";

    /*
     *
     * método para gerar o layout de impressão da NFSe, dependendo do modelo de impressora que é enviado como parâmetro ele instancia a classe correspondente
     */
    public void inicializaProcesso(String modImp, String caminho, String nomeXml) {
        // Model names are matched exactly and case-sensitively; any other name throws before the
        // XML is read.
        if (modImp.equals("TELLEVIA")) {
            format = new Tellevia();
            impressora = 0;
        } else if (modImp.equals("DATEC350")) {
            format = new Datec_350();
            impressora = 1;
        } else if (modImp.equals("DATEC250")) {
            format = new Datec_350();
            impressora = 2;
        } else if (modImp.equals("NONUS")) {
            format = new Nonus();
            impressora = 3;
        } else if (modImp.equals("TELLEVIA250")) {
            format = new Tellevia_250();
            impressora = 4;
        } else if (modImp.equals("DASCOM")) {
            format = new Dascom();
            impressora = 5;
        } else if (modImp.equals("TELLEVIA350")) {
            format = new Tellevia_350();
            impressora = 6;
        } else {
            throw new TelleviaException(0, "Impressora nao reconhecida, impossivel gerar layout de impressao");
        }
        lerXMlVendaTellevia(caminho, nomeXml);
    }

    /*
     *
     * método que monta o extrato de impressão a partir dos dados lidos do xml: prestador, serviços, valores, tomador e QR-Code
     */
    void xmlVenda(StringBuffer sb) {

        format.reiniciarParam(sb);
        // Three header lines: name, then CNPJ and IM, then street, number, bairro and UF joined by
        // commas.
        String nomeEmpresa = retPrestador.get("xNome") + "\n"
                + "CNPJ-" + retPrestador.get("CNPJ_prest") + ", IM-"
                + retPrestador.get("IM") + "\n"
                + retPrestador.get("xLgr") + "," + retPrestador.get("nro") + ","
                + retPrestador.get("xBairro") + "," + retPrestador.get("UF") + "\n";

        format.escreverPadrao(nomeEmpresa, sb);
        format.linhaDivisoria(sb);
        String titulo = D_ASTERISCO + "Extrato da NFS-e" + D_ASTERISCO;
        // Bold is switched on for the title and then off with an empty string, so later lines
        // print normally.
        format.negrito(sb, titulo, true);
        format.negrito(sb, "", false);

        format.linhaDivisoria(sb);
        String cab = "Discriminacao do Servico" + D_ASTERISCO + "Valor" + "";
        format.escreverPadrao(cab, sb);
        format.linhaDivisoria(sb);
        // Discriminacao holds the items separated by the literal token !CHR13!; each must end in a
        // hyphen and a number, split at the last hyphen. For "Consultoria-150.00" lastIndexOf
        // gives 11, "-150.00" becomes 150.0 and the description keeps "Consultoria" with any other
        // hyphens removed. An entry with no hyphen makes substring(-1) throw.
        String[] discriminacao = retServicos.get("Discriminacao").split("!CHR13!");
        for (int i = 0; i < discriminacao.length; i++) {
            int lastIndexTrace = discriminacao[i].lastIndexOf("-");

            Double valIt = Double.valueOf(discriminacao[i].substring(lastIndexTrace).replace("-", ""));
            String item = discriminacao[i].substring(0, lastIndexTrace).replace("-", "") + D_ASTERISCO + formatarValor(valIt) + "\n";

            format.escreverPadrao(item, sb);
        }
        format.linhaDivisoria(sb);

        String servico = "Valor Servicos";
        // A single entry, including the one element split returns for empty text, gets the
        // singular label.
        if (discriminacao.length <= 1) {
            servico = "Valor Servico";
        }
        servico = servico + D_ASTERISCO + retServicos.get("ValServicos") + "\n";
        format.escreverPadrao(servico, sb);

        // The printed discount sums the conditional and unconditional discounts, for example 5.00
        // + 2.50 = 7.5, and the replace turns any comma from formatarValor into a dot, the decimal
        // mark of the other printed values.
        Double valDesconto = Double.valueOf(retServicos.get("ValDescCond"));
        valDesconto = valDesconto + Double.valueOf(retServicos.get("ValDescIncond"));
        String descontoStr = "Desconto" + D_ASTERISCO + formatarValor(valDesconto).replace(",", ".") + "\n";
        format.escreverPadrao(descontoStr, sb);

        String liquido = "Valor liquido" + D_ASTERISCO + retServicos.get("ValLiquido") + "\n";
        format.escreverPadrao(liquido, sb);

        // Optional lines are skipped only when the text is exactly "0.00" or empty; "0" or "0.0"
        // would still print.
        if (!retServicos.get("ValISS").equals("0.00") && !retServicos.get("ValISS").equals("")) {
            String iss = "Valor ISS" + D_ASTERISCO + retServicos.get("ValISS") + "\n";
            format.escreverPadrao(iss, sb);
        }

        if (!retServicos.get("ValDeducoes").equals("0.00") && !retServicos.get("ValDeducoes").equals("")) {
            String deducoes = "Valor deducoes" + D_ASTERISCO + retServicos.get("ValDeducoes") + "\n";
            format.escreverPadrao(deducoes, sb);
        }
        if (!retServicos.get("ValorIssRetido").equals("0.00") && !retServicos.get("ValorIssRetido").equals("")) {
            String iss = "Valor Iss Retido" + D_ASTERISCO + retServicos.get("ValorIssRetido") + "\n";
            format.escreverPadrao(iss, sb);
        }
        if (!retServicos.get("ValorPis").equals("0.00") && !retServicos.get("ValorPis").equals("")) {
            String pis = "Valor Pis" + D_ASTERISCO + retServicos.get("ValorPis") + "\n";
            format.escreverPadrao(pis, sb);
        }
        if (!retServicos.get("ValorCofins").equals("0.00") && !retServicos.get("ValorCofins").equals("")) {
            String cofins = "Valor Cofins" + D_ASTERISCO + retServicos.get("ValorCofins") + "\n";
            format.escreverPadrao(cofins, sb);
        }
        if (!retServicos.get("ValorInss").equals("0.00") && !retServicos.get("ValorInss").equals("")) {
            String inss = "Valor Inss" + D_ASTERISCO + retServicos.get("ValorInss") + "\n";
            format.escreverPadrao(inss, sb);
        }

        format.linhaDivisoria(sb);

        // dEmis in the form YYYY-MM-DDThh:mm:ss-03:00 has that offset replaced by a space (-02:00
        // is dropped), then its hyphens and the T removed, giving YYYYMMDDhh:mm:ss; the next line
        // reorders it to DD/MM/YYYY hh:mm:ss. Other offsets lose only their hyphen.
        String data = retNFse.get("dEmis").replace("-03:00", " ").replace("-02:00", "").
                replace("-", "").replace("T", "");
        data = data.substring(6, 8) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4) + " " + data.substring(8, data.length());
        String dia = "Numero: " + retNFse.get("RPSNumero") + D_ASTERISCO + " Serie: " + retNFse.get("RPSSerie") + "\n" + "Data emissao: " + data + "\n";
        format.escreverPadrao(dia, sb);

        format.linhaDivisoria(sb);
        // The tomador block prints only when TomaRazaoSocial is present; the number shown is
        // TomaCPF, falling back to TomaCNPJ when CPF is null, and the address line needs a
        // non-empty Endereco.
        if (retTomador.get("TomaRazaoSocial") != null) {
            String cpf_cpnj = D_ASTERISCO + "Tomador" + D_ASTERISCO + "";
            format.negrito(sb, cpf_cpnj, true);
            format.negrito(sb, "", false);

            cpf_cpnj = "CPF/CPNJ: " + (retTomador.get("TomaCPF") == null ? retTomador.get("TomaCNPJ") : retTomador.get("TomaCPF")) + "\n"
                    + "Razao Social: " + retTomador.get("TomaRazaoSocial") + "\n";
            format.escreverPadrao(cpf_cpnj, sb);

            if (retTomador.get("Endereco") != null && !retTomador.get("Endereco").isEmpty()) {
                cpf_cpnj = retTomador.get("Endereco") + "," + retTomador.get("Numero") + ","
                        + retTomador.get("Bairro") + "-" + retTomador.get("Uf") + "\n";
                format.escreverPadrao(cpf_cpnj, sb);
            }

            format.linhaDivisoria(sb);
        }

        format.centralizar(sb, true);
        sb.append("Consulte xml pelo QR-Code:\n");
        // The QR content is the stored value under NFSe\xml, not a field of the parsed XML.
        String sChave = pesquisarValor("NFSe\\xml", 0);
        format.gerarQrCode(sChave, sb);
        format.centralizar(sb, false);
        // Condensed mode is switched on and six line feeds close the buffer.
        format.condensado(sb, true, true);
        sb.append("\n");
        sb.append("\n");
        sb.append("\n");
        sb.append("\n");
        sb.append("\n");
        sb.append("\n");
    }

}
