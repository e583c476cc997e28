/*
 * Builds each handled object the first time its index is asked for and keeps it in one static
 * array. Every later caller in the package then gets that same instance back as a plain Object.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar.Aux_XmlNfce;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.LeiImposto;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisAliqAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisQtdeAuxiliar;

/**
 * Instancias compartilhadas do pacote, por indice: 2 Aux_XmlNfce, 19 PisQtdeAuxiliar,
 * 20 PisAliqAuxiliar, 42 Xml_ElementosEnvioNFCe, 73 LeiImposto, 74 Op_XmlAuxiliar. Cada uma e
 * criada no primeiro pedido e devolvida igual nos seguintes; outro indice devolve null. A criacao
 * da 74 inicia Op_XmlAuxiliar, que pede 2, 19, 20 e 73 aqui dentro; por isso nada e criado antes
 * do pedido.
 */
public class Objetos {

    /**
     * Sized 75 so that the highest handled index, 74, fits. An index below 0 or above 74 throws
     * ArrayIndexOutOfBoundsException at the null check, before the switch runs.
     */
    private static Object[] instancias = new Object[75];

    public static Object getInstance(int iIndice) {

        if (instancias[iIndice] == null) {
            Object objeto;

            switch (iIndice) {
                case 2:
                    objeto = new Aux_XmlNfce();
                    break;
                case 19:
                    objeto = new PisQtdeAuxiliar();
                    break;
                case 20:
                    objeto = new PisAliqAuxiliar();
                    break;
                case 42:
                    objeto = new Xml_ElementosEnvioNFCe();
                    break;
                case 73:
                    objeto = new LeiImposto();
                    break;
                case 74:
                    objeto = new Op_XmlAuxiliar();
                    break;
                default:
                    // Returns before the store, so an unhandled index leaves its slot null and
                    // runs the switch again on every request.
                    return null;
            }

            // The store runs only after the constructor returns. If a constructor throws, the slot
            // stays null and the next request tries again. For 74, the nested requests for 2, 19,
            // 20 and 73 are stored before 74 itself.
            instancias[iIndice] = objeto;
        }

        return instancias[iIndice];
    }
}
