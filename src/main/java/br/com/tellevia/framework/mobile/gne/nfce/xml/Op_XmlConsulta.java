package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import org.jdom2.Element;

/**
 * The query elements are fields, and each link call attaches them to Consulta. A second build on
 * the same instance hits elements that already have a parent.
 */
public class Op_XmlConsulta {

    /*
     * Variáveis com elementos para o XML de consulta
     */
    Element Consulta = new Element("Consulta");
    Element ModeloDocumento = new Element("ModeloDocumento");
    Element Versao = new Element("Versao");
    Element tpAmb = new Element("tpAmb");
    Element CnpjEmissor = new Element("CnpjEmissor");
    Element NumeroInicial = new Element("NumeroInicial");
    Element NumeroFinal = new Element("NumeroFinal");
    Element Serie = new Element("Serie");
    Element ChaveAcesso = new Element("ChaveAcesso");
    Element DataEmissaoInicial = new Element("DataEmissaoInicial");
    Element DataEmissaoFinal = new Element("DataEmissaoFinal");
    Element dhUF = new Element("dhUF");


    /*
     * Serve para inserir o conteúdo das variaveis no elemento de acordo com o modelo do xml...
     */
    protected void vinculaXML_RetornaInfo() {
        Consulta.addContent(ModeloDocumento);
        Consulta.addContent(Versao);
        Consulta.addContent(tpAmb);
        Consulta.addContent(CnpjEmissor);
        Consulta.addContent(NumeroInicial);
        Consulta.addContent(NumeroFinal);
        Consulta.addContent(Serie);
        Consulta.addContent(ChaveAcesso);
        Consulta.addContent(DataEmissaoInicial);
        Consulta.addContent(DataEmissaoFinal);
    }

    /**
     * With the 64-bit flag the access key is sent instead of the number range.
     */
    protected void vinculaXML_ReImprimir(boolean pPlataforma64Bits){
        Consulta.addContent(ModeloDocumento);
        Consulta.addContent(Versao);
        Consulta.addContent(tpAmb);
        Consulta.addContent(CnpjEmissor);
        if (!pPlataforma64Bits){
            Consulta.addContent(NumeroInicial);
            Consulta.addContent(NumeroFinal);
        }
        //Serie
        Consulta.addContent(Serie);
        if (pPlataforma64Bits){
            Consulta.addContent(ChaveAcesso);
        }
    }
        /*
         * ###################################################################################
         * Função: preencherXmlConsultaNFCe
         * Parâmetros: String modelo, String numeroInicio, String numeroFim, String serie...
         * Retorno: String retorno - resultado da função gerarXmlConsulta
         * Descrição: Serve para manipular o conteúdo das variaveis passando o valor dos parâmetros
         * do método e fazer a chamada para o método <gerarXmlConsulta>...
         */

    public String preencherXmlConsultaNFCe(String modelo, String numeroInicio, String numeroFim, String serie,
                                         String chaveAcesso, String dataEmissaoInicial, String dataEmissaoFinal, String Cnpj, String Ambiente) {

        String retorno, UFConsulta;

        // The UF is always looked up, even though it is only written for an unfiltered query.
        UFConsulta = Utils.pesquisarValor("IDE\\cUF", 1);

        Consulta.removeContent();
        ModeloDocumento.setText(modelo);
        Versao.setText("3.10");
        tpAmb.setText(Ambiente);
        CnpjEmissor.setText(Cnpj);
        // Empty numbers become "0" so the all-empty test below can match.
        if(numeroInicio.equals("")){
            numeroInicio = "0";
        }
        if (numeroFim.equals("")){
            numeroFim = "0";
        }
        NumeroInicial.setText(numeroInicio);
        NumeroFinal.setText(numeroFim);
        Serie.setText(serie);
        ChaveAcesso.setText(chaveAcesso);
        DataEmissaoInicial.setText(dataEmissaoInicial);
        DataEmissaoFinal.setText(dataEmissaoFinal);

        // dhUF is added only when every filter is zero or empty. The series must be exactly "0"
        // here, and an empty series does not qualify.
        if (numeroInicio.trim().equals("0") && numeroFim.trim().equals("0") && serie.trim().equals("0") && chaveAcesso.trim().equals("") && dataEmissaoInicial.trim().equals("") && dataEmissaoFinal.trim().equals(""))
        {
            // This is added before vinculaXML_RetornaInfo runs, so dhUF ends up as the first child
            // of Consulta.
            Consulta.addContent(dhUF);
            dhUF.setText(UFConsulta);
        }

        retorno = gerarXmlConsulta();
        return retorno;
    }

        /*
         * ###################################################################################
         * Função: gerarXmlConsulta
         * Parâmetros: -
         * Retorno: String path - Caminho/Path onde o Xml foi gerado
         * Descrição: Método tem a função de gerar o xml de acordo com o modelo passado em
         * vinculaXml...
         */

    public String gerarXmlConsulta() {
        String path = "";
        try {
            vinculaXML_RetornaInfo();

            path = Utils.gravarArquivoXml(Consulta, "XML_Consulta.xml");
        } catch (Exception e) {
            // The fallback writes a detached clone, which has no parent.
            try{
                Element xmlVenda = Consulta;
                Element element = (Element) xmlVenda.clone();
                element.detach();

                path = Utils.gravarArquivoXml(element, "XML_Consulta.xml");

            }catch (Exception excp){
                throw new TelleviaException("Erro ao criar xml de consulta: " + excp.getMessage());
            }

        }
        return path;
    }
}
