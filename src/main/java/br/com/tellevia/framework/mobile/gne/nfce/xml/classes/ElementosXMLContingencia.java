/*
 * Holds three unlinked JDOM elements as public fields; vinculaXml makes nNF and then serie
 * children of SubstituirDocumento, so nNF comes first when the tree is written.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import org.jdom2.Element;

/**
 * The JDOM tree SubstituirDocumento/{nNF, serie} naming the note a contingency issue replaces.
 * Op_XmlContingencia fills the texts and vinculaXml links the elements.
 */
public class ElementosXMLContingencia {

    //BRANCH ELEMENT
    public Element SubstituirDocumento                     = new Element("SubstituirDocumento");

    /**
     * Public and non-final: reassigning this field after vinculaXml leaves the old element in the
     * tree.
     */
    public Element nNF                                     = new Element("nNF");
    public Element serie                                   = new Element("serie");

    /**
     * Call at most once per instance: JDOM throws IllegalAddException when an element that
     * already has a parent is added again.
     */
    public void vinculaXml() {
        SubstituirDocumento.addContent(nNF);
        SubstituirDocumento.addContent(serie);
    }
}
