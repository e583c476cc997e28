/*
 * Caches one object per index for the SAT XML classes in a static array, creating it on first
 * request so that all callers share the same instance and its state.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

/**
 * Instancias compartilhadas do pacote, por indice: 0 CONFIGURACAO, 1 IDENTIFICACAO_CFE, 2 EMIT,
 * 3 PROD, 4 ISSQN, 5 Xml_ElementosAux, 6 Op_XmlAuxiliar. Cada uma e criada no primeiro pedido e
 * devolvida igual nos seguintes. A criacao da 6 inicia Op_XmlAuxiliar, que pede 0 a 5 aqui
 * dentro; por isso nada e criado antes do pedido.
 */
public class Objetos {

    /**
     * Seven slots, one per index; nothing in this class ever clears a slot, so an instance lives
     * as long as the class.
     */
    private static Object[] instancias = new Object[7];

    public static Object getInstance(int iIndice) {

        // Indices outside 0 to 6 throw ArrayIndexOutOfBoundsException here, before the switch, so
        // the default branch only ever builds the index 6 object.
        if (instancias[iIndice] == null) {
            Object objeto;

            switch (iIndice) {
                case 0:
                    objeto = new CONFIGURACAO();
                    break;
                case 1:
                    objeto = new IDENTIFICACAO_CFE();
                    break;
                case 2:
                    objeto = new EMIT();
                    break;
                case 3:
                    objeto = new PROD();
                    break;
                case 4:
                    objeto = new ISSQN();
                    break;
                case 5:
                    objeto = new Xml_ElementosAux();
                    break;
                default:
                    /* 6 */
                    objeto = new Op_XmlAuxiliar();
                    break;
            }

            instancias[iIndice] = objeto;
        }

        return instancias[iIndice];
    }
}
