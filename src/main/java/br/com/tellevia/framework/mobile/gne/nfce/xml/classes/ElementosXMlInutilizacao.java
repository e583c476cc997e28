/*
 * Holds nine JDOM elements as public fields; vinculaXml appends the eight leaves to inutilizacao
 * in call order, which fixes the order their texts take when the tree is written.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import org.jdom2.Element;

/**
 * The JDOM tree of the number-range voiding request (XML_Inutilizacao.xml):
 * Inutilizacao/{ModeloDocumento, Versao, CnpjEmissor, tpAmb, NumeroInicial, NumeroFinal, Serie,
 * Justificativa}. Op_XmlInutilizacao fills the texts and vinculaXml links the elements.
 */
public class ElementosXMlInutilizacao {

    //BRANCH ELEMENT
    public Element inutilizacao                            = new Element("Inutilizacao");

    public Element modeloDocumento                         = new Element("ModeloDocumento");
    public Element versao                                  = new Element("Versao");
    public Element cnpjEmissor                             = new Element("CnpjEmissor");
    /**
     * Field and element names differ: this field writes the tag tpAmb, so a search by name must
     * use tpAmb, not ambiente.
     */
    public Element ambiente                                = new Element("tpAmb");
    public Element numeroInicial                           = new Element("NumeroInicial");
    public Element numeroFinal                             = new Element("NumeroFinal");
    public Element serie                                   = new Element("Serie");
    public Element justificativa                           = new Element("Justificativa");

    /**
     * Call at most once per instance: JDOM throws IllegalAddException when an element that
     * already has a parent is added again.
     */
    public void vinculaXml() {
        // Each addContent appends at the end, so the call order below is the child order in the
        // output; moving a call moves its element.
        inutilizacao.addContent(modeloDocumento);
        inutilizacao.addContent(versao);
        inutilizacao.addContent(cnpjEmissor);
        inutilizacao.addContent(ambiente);
        inutilizacao.addContent(numeroInicial);
        inutilizacao.addContent(numeroFinal);
        inutilizacao.addContent(serie);
        inutilizacao.addContent(justificativa);
    }
}
