/*
 * Builds the element tree of a cancellation event from one JDOM Element per node, all created when
 * the object is constructed. Callers set each leaf's text through the public fields and call
 * vincularXml once to join the elements into a single tree rooted at EnvioEvento. The optional
 * EvenProt node is included or left out at that point. retirarElemento lets a caller cut one node
 * out of the tree after it has been linked.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import org.jdom2.Element;

/**
 * The JDOM tree of the cancellation event (XMl_Cancelamento.xml):
 * EnvioEvento/{ModeloDocumento, Versao, Evento/{NtfCnpjEmissor, NtfNumero, NtfSerie, tpAmb,
 * ChaAcesso, EveInf/{EveDh, EveFusoHorario, EveTp, EvenSeq, Evedet/{EveDesc, EvexJust,
 * EvenProt}}}}. Op_XmlCanc fills the texts and vincularXml links the elements.
 */
public class ElementosXmlCancelamento {

    //BRANCH ELEMENT
    public Element EnvioEvento                             = new Element("EnvioEvento");

    /**
     * Linked as the first two children of the root, ahead of Evento.
     */
    public Element ModeloDocumento                         = new Element("ModeloDocumento");
    public Element Versao                                  = new Element("Versao");

    // Evento
    Element Evento                                         = new Element("Evento");
    /**
     * These are the leaves of Evento; vincularXml adds them in declaration order, so ChaAcesso
     * comes just before the nested EveInf.
     */
    public Element NtfCnpjEmissor                          = new Element("NtfCnpjEmissor");
    public Element NtfNumero                               = new Element("NtfNumero");
    public Element NtfSerie                                = new Element("NtfSerie");
    public Element tpAmb                                   = new Element("tpAmb");
    public Element ChaAcesso                               = new Element("ChaAcesso");

    // Evento\EveInf
    Element EveInf                                         = new Element("EveInf");
    public Element EveDh                                   = new Element("EveDh");
    public Element EveFusoHorario                          = new Element("EveFusoHorario");
    public Element EveTp                                   = new Element("EveTp");
    public Element EvenSeq                                 = new Element("EvenSeq");

    // Evento\EveInf\Evedet
    Element Evedet                                         = new Element("Evedet");
    /**
     * EvenProt is the only element whose presence depends on the vincularXml argument; every other
     * element here is always linked.
     */
    public Element EveDesc                                 = new Element("EveDesc");
    public Element EvexJust                                = new Element("EvexJust");
    public Element EvenProt                                = new Element("EvenProt");

    /**
     * Links the elements in file order; EvenProt only when comProt is true. Call at most once per
     * instance: JDOM throws IllegalAddException when an element that already has a parent is
     * added again.
     */
    public void vincularXml(boolean comProt) {
        EnvioEvento.addContent(ModeloDocumento);
        EnvioEvento.addContent(Versao);
        EnvioEvento.addContent(Evento);

        Evento.addContent(NtfCnpjEmissor);
        Evento.addContent(NtfNumero);
        Evento.addContent(NtfSerie);
        Evento.addContent(tpAmb);
        Evento.addContent(ChaAcesso);
        // EveInf goes in only after the five leaves, so in the tree it is the last child of
        // Evento.
        Evento.addContent(EveInf);

        EveInf.addContent(EveDh);
        EveInf.addContent(EveFusoHorario);
        EveInf.addContent(EveTp);
        EveInf.addContent(EvenSeq);
        EveInf.addContent(Evedet);

        Evedet.addContent(EveDesc);
        Evedet.addContent(EvexJust);
        // With comProt false, EvenProt keeps no parent, so any text set on it is absent from the
        // tree.
        if (comProt) {
            Evedet.addContent(EvenProt);
        }
    }

    /**
     * Takes the element out of its parent; an element that is not linked stays as it is.
     */
    public void retirarElemento(Element elemento) {
        elemento.detach();
    }
}
