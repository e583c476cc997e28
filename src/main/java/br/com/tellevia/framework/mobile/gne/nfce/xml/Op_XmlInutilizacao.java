/*
 * Builds the inutilização request XML. preencherXml loads certificate and configuration data
 * through the inherited lerXmlAuxiliar and fills the gs_inut elements. gerarXmlInutilizacao then
 * links them and writes XML_Inutilizacao.xml, returning its path.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ElementosXMlInutilizacao;

import org.jdom2.Element;

public class Op_XmlInutilizacao extends Op_XmlAuxiliar{
    ElementosXMlInutilizacao gs_inut = new ElementosXMlInutilizacao();
    /*
        Preenche os elementos do xml de inutilização.
        Classes: ElementosXMlInutilizacao / Op_XmlAuxiliar
     */
    public void preencherXml(String numInicial, String numFinal, String Serie, String justificativa){
        // Pega certificado e configuração.xml como base para definição de algumas tags.
        lerXmlAuxiliar();

        // Model and version are fixed. CNPJ and environment come from what lerXmlAuxiliar just
        // loaded, with the environment copied as read.
        gs_inut.modeloDocumento.setText("NFCe");
        gs_inut.versao.setText("3.10");
        gs_inut.cnpjEmissor.setText(o_em.getCNPJ());
        gs_inut.ambiente.setText(o_c.getTipoAmbiente());
        gs_inut.numeroInicial.setText(numInicial);
        gs_inut.numeroFinal.setText(numFinal);
        gs_inut.serie.setText(Serie);
        gs_inut.justificativa.setText(justificativa);
    }

    /**
     * If linking or writing throws, a detached clone of the inutilizacao element as it stands is
     * written instead. Any other failure, including one from preencherXml, becomes a
     * TelleviaException.
     */
    public String gerarXmlInutilizacao(String numInicial, String numFinal, String Serie, String justificativa){
        String path = "";

        try{
            preencherXml(numInicial, numFinal, Serie, justificativa);

            try{
                gs_inut.vinculaXml();
                path = Utils.gravarArquivoXml(gs_inut.inutilizacao, "XML_Inutilizacao.xml");
            } catch (Exception excp2) {
                Element xmlVenda = gs_inut.inutilizacao;
                Element element = (Element) xmlVenda.clone();
                element.detach();

                path = Utils.gravarArquivoXml(element, "XML_Inutilizacao.xml");
            }
        } catch (Exception excp) {
            throw new TelleviaException("Erro ao criar xml de cancelamento: " + excp.getMessage());
        }
        return path;
    }
}
