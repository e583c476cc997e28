/*
 * Holds the elements of a query document as JDOM2 fields, and vinculaXml hangs the nine child
 * elements under the Consulta root in a fixed order. Text set on a child survives a later call to
 * vinculaXml, because only the parent links are reset.
 */
package br.com.tellevia.framework.mobile.gne.nfse.xml;

import org.jdom2.Element;

/**
 * Elementos do XML de consulta de NFSe, preenchidos por Op_XmlConsulta.
 */
class ElementosXmlConsulta {

    Element consulta = new Element("Consulta");
    Element versao = new Element("Versao");
    Element tpAmb = new Element("tpAmb");
    Element cnpjEmissor = new Element("CnpjEmissor");
    Element numIni = new Element("NumeroInicial");
    Element numFinal = new Element("NumeroFinal");
    Element serie = new Element("Serie");
    Element chaAcesso = new Element("ChaveAcesso");
    Element dataEmiIni = new Element("DataEmissaoInicial");
    Element dataEmiFinal = new Element("DataEmissaoFinal");

    /**
     * Vincula os elementos a Consulta nesta ordem. Desvincula antes o que ja estiver em Consulta,
     * entao pode ser chamado a cada consulta.
     */
    void vinculaXml() {
        // Clearing first is what lets repeat calls work: JDOM2 rejects adding an element that
        // still has a parent, so without this a second call would throw.
        consulta.removeContent();

        consulta.addContent(versao);
        consulta.addContent(tpAmb);
        consulta.addContent(cnpjEmissor);
        consulta.addContent(numIni);
        consulta.addContent(numFinal);
        consulta.addContent(serie);
        consulta.addContent(chaAcesso);
        consulta.addContent(dataEmiIni);
        consulta.addContent(dataEmiFinal);
    }
}
