/*
 * Hands out one shared object per index for the NFS-e XML classes, keeping each in a static array
 * after its first request so that every caller sees the same state until renovarGsDanfe replaces
 * index 2.
 */
package br.com.tellevia.framework.mobile.gne.nfse.xml;

/**
 * Instancias compartilhadas do pacote, por indice: 1 NfseAuxiliar, 2 Xml_ElementosEnvioNFSe,
 * 3 Prestador, 4 EnderPrest, 5 Op_XmlAuxiliar, 6 ElementosXmlConsulta (0 sem uso). Cada uma e
 * criada no primeiro pedido e devolvida igual nos seguintes, de modo que lerXmlAuxiliar preenche
 * os mesmos objetos que Xml_ElementosEnvioNFSe le. A criacao da 5 inicia Op_XmlAuxiliar, que
 * pede 1, 3 e 4 aqui dentro; por isso nada e criado antes do pedido.
 */
public class Objetos {

    private static Object[] instancias = new Object[7];

    public static Object getInstance(int iIndice) {

        // Index 0 has no case, so its slot stays null and every call for it returns null; an index
        // below 0 or above 6 throws ArrayIndexOutOfBoundsException here.
        if (instancias[iIndice] == null) {
            Object objeto = null;

            switch (iIndice) {
                case 1:
                    objeto = new NfseAuxiliar();
                    break;
                case 2:
                    objeto = new Xml_ElementosEnvioNFSe();
                    break;
                case 3:
                    objeto = new Prestador();
                    break;
                case 4:
                    objeto = new EnderPrest();
                    break;
                case 5:
                    objeto = new Op_XmlAuxiliar();
                    break;
                case 6:
                    objeto = new ElementosXmlConsulta();
                    break;
            }

            instancias[iIndice] = objeto;
        }

        return instancias[iIndice];
    }

    /**
     * Troca a arvore de envio (indice 2) por uma nova, sem elementos vinculados e com os totais
     * zerados, para a proxima nota.
     */
    public static void renovarGsDanfe() {
        // Only the slot changes: a caller still holding the old tree keeps using it, and the other
        // indices are untouched.
        instancias[2] = new Xml_ElementosEnvioNFSe();
    }
}
