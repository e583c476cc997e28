/*
 * Loads and saves the NFSe configuration held in the shared o_nfse, o_p and o_ender objects as the
 * XML file NFSe_Framework.xml. On reading, preencherObjetos walks the expected element tree, and
 * lerTags copies each tag listed in the tables into its object, falling back to the table default.
 * On writing, montarXmlAuxiliar rebuilds the same tree from the tables, and gravarTags takes each
 * value from the object. The tables decide which tags exist and in what order they are written.
 * escolherObj maps a section name to the object that holds its tags, and maquinaStatus checks
 * EstadoCFe against a list of accepted states.
 */
package br.com.tellevia.framework.mobile.gne.nfse.xml;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Configuracao da NFSe em NFSe_Framework.xml (lido de /storage/extSdCard e depois da raiz do
 * armazenamento externo, gravado na raiz). Arvore: FRAMEWORKNFSE com CONFIGURACAO, NFSe (com
 * Prestador e Prestador/enderPrest) e NFCE. Cada tag tem o valor padrao das tabelas abaixo, usado
 * ao criar o arquivo e quando a tag falta na leitura.
 */
public class Op_XmlAuxiliar {

    /**
     * Every static method here reads and writes these same three objects, so values loaded by
     * lerXmlAuxiliar are the ones montarXmlAuxiliar later writes back.
     */
    static NfseAuxiliar o_nfse = (NfseAuxiliar) Objetos.getInstance(1);
    static Prestador o_p = (Prestador) Objetos.getInstance(3);
    static EnderPrest o_ender = (EnderPrest) Objetos.getInstance(4);

    /* TAG E VALOR PADRAO */
    private static final String[][] TAGS_CONFIGURACAO = {
        {"SalvarXMLPDF", "0"},
        {"EnderecoServidor", ""}
    };

    /**
     * The three tables feeding o_nfse (CONFIGURACAO, NFSe, NFCE) have no tag name in common, so
     * filling them in sequence never overwrites one section's value with another's.
     */
    private static final String[][] TAGS_NFSE = {
        {"EstadoCFe", "0"},
        {"LocalArquivos", ""},
        {"TimeoutRet", "10"},
        {"tpAmb", "2"},
        {"rpsNumero", "1"},
        {"rpsSerie", "1"},
        {"rpsTipo", "1"},
        {"natOp", "1"},
        {"Operacao", ""},
        {"OptSN", "2"},
        {"IncCult", "2"},
        {"Status", "1"},
        {"Tributavel", ""},
        {"AliqIss", ""},
        {"IteListServico", ""},
        {"Cnae", ""},
        {"TributMunicipio", ""},
        {"EmpPK", ""},
        {"EmpCK", ""},
        {"EmpCO", "001"},
        {"HistoricoXML", "0"},
        {"ImpressaoCompleta", "1"},
        {"xml", ""}
    };

    private static final String[][] TAGS_PRESTADOR = {
        {"Cnpj", ""},
        {"Cpf", ""},
        {"xNome", ""},
        {"xFant", ""},
        {"IM", ""},
        {"IE", ""}
    };

    private static final String[][] TAGS_ENDERPREST = {
        {"TPEnd", ""},
        {"xLgr", ""},
        {"nro", ""},
        {"xBairro", ""},
        {"cMun", ""},
        {"UF", ""},
        {"CEP", ""},
        {"Email", ""}
    };

    private static final String[][] TAGS_NFCE = {
        {"ChaveAcesso", ""}
    };

    /**
     * The comparison is case-sensitive and exact, so "nfse" is rejected with code -99, and a null
     * argument fails with NullPointerException on the first equals. The three sections
     * CONFIGURACAO, NFSe and NFCE all share o_nfse.
     */
    public static Tags escolherObj(String stringTag) throws TelleviaException {

        Tags objTag;

        if (stringTag.equals("NFSe") || stringTag.equals("NFCE") || stringTag.equals("CONFIGURACAO")) {
            objTag = o_nfse;
        } else if (stringTag.equals("Prestador")) {
            objTag = o_p;
        } else if (stringTag.equals("enderPrest")) {
            objTag = o_ender;
        } else {
            throw new TelleviaException(-99, "Tag nao encontrada: <" + stringTag + ">");
        }

        return objTag;
    }

    /**
     * Only checks whether a readable file exists at either location and creates it with defaults
     * when neither parses. It does not copy values from an existing file into the objects;
     * lerXmlAuxiliar does that.
     */
    public void GerarXmlAuxiliar() {
        SAXBuilder builder = new SAXBuilder();

        /* FAZENDO LEITURA DE ARQUIVO XML */
        try {
            builder.build(new File("/storage/extSdCard", "NFSe_Framework.xml"));
        } catch (Exception e) {
            try {
                builder.build(new File(Environment.getExternalStorageDirectory(), "NFSe_Framework.xml"));
            } catch (Exception erro) {
                /* ARQUIVO NAO ENCONTRADO: CRIA COM VALORES PADRAO */
                preencherObjetos(null);
                Utils.gravarArquivoXml(montarXmlAuxiliar(), "NFSe_Framework.xml");
            }
        }
    }

    /**
     * Sem arquivo legivel os objetos recebem os valores padrao.
     */
    public static void lerXmlAuxiliar() {
        SAXBuilder builder = new SAXBuilder();
        Document doc;

        /* FAZENDO LEITURA DE ARQUIVO XML */
        try {
            doc = builder.build(new File("/storage/extSdCard", "NFSe_Framework.xml"));
        } catch (Exception e1) {
            try {
                // The SD card path is tried first, so a file there wins over one in the external
                // storage root.
                doc = builder.build(new File(Environment.getExternalStorageDirectory(), "NFSe_Framework.xml"));
            } catch (Exception e) {
                preencherObjetos(null);
                return;
            }
        }

        preencherObjetos(doc.getRootElement());
    }

    /**
     * Grava os valores atuais dos objetos em NFSe_Framework.xml.
     */
    public static void registrarInfoXmlAuxiliar() throws TelleviaException {
        Utils.gravarArquivoXml(montarXmlAuxiliar(), "NFSe_Framework.xml");
    }

    /* Raiz nula: todos os valores padrao */
    private static void preencherObjetos(Element xml) {
        // Each lookup goes one level deeper, so a missing NFSe makes Prestador and enderPrest null
        // as well, and all their tags then take defaults.
        Element configuracao = (xml == null ? null : xml.getChild("CONFIGURACAO"));
        Element nfse = (xml == null ? null : xml.getChild("NFSe"));
        Element prestador = (nfse == null ? null : nfse.getChild("Prestador"));
        Element enderPrest = (prestador == null ? null : prestador.getChild("enderPrest"));
        Element nfce = (xml == null ? null : xml.getChild("NFCE"));

        lerTags(configuracao, TAGS_CONFIGURACAO, o_nfse);
        lerTags(nfse, TAGS_NFSE, o_nfse);
        lerTags(prestador, TAGS_PRESTADOR, o_p);
        lerTags(enderPrest, TAGS_ENDERPREST, o_ender);
        lerTags(nfce, TAGS_NFCE, o_nfse);
    }

    private static void lerTags(Element pai, String[][] tags, Tags objTag) {
        for (String[] tag : tags) {
            // getChildText returns null only when the child element is absent. An empty element
            // such as <TimeoutRet/> yields "", which is kept instead of the default "10".
            String pszValor = (pai == null ? null : pai.getChildText(tag[0]));
            objTag.inserirTag(tag[0], (pszValor == null ? tag[1] : pszValor));
        }
    }

    /**
     * Each section's own tags are added before its nested child section, so Prestador comes after
     * the last NFSe tag (xml), and enderPrest after IE. The resulting tree matches the paths
     * preencherObjetos reads.
     */
    private static Element montarXmlAuxiliar() {
        Element raiz = new Element("FRAMEWORKNFSE");
        Element configuracao = new Element("CONFIGURACAO");
        Element nfse = new Element("NFSe");
        Element prestador = new Element("Prestador");
        Element enderPrest = new Element("enderPrest");
        Element nfce = new Element("NFCE");

        raiz.addContent(configuracao);
        gravarTags(configuracao, TAGS_CONFIGURACAO, o_nfse);

        raiz.addContent(nfse);
        gravarTags(nfse, TAGS_NFSE, o_nfse);

        nfse.addContent(prestador);
        gravarTags(prestador, TAGS_PRESTADOR, o_p);

        prestador.addContent(enderPrest);
        gravarTags(enderPrest, TAGS_ENDERPREST, o_ender);

        raiz.addContent(nfce);
        gravarTags(nfce, TAGS_NFCE, o_nfse);

        return raiz;
    }

    private static void gravarTags(Element pai, String[][] tags, Tags objTag) {
        for (String[] tag : tags) {
            // The tag names come from the same table used for reading, so a tag added to a table
            // is both written and read back with no other change.
            pai.addContent(new Element(tag[0]).setText(new String(objTag.pesquisarTag(tag[0]))));
        }
    }

    /**
     * Example: with EstadoCFe "2" and status "1,2" the loop matches and returns; with status "5"
     * it throws "Status atual - CF-e em estado de venda". Entries are compared as whole strings,
     * so "1, 2" never matches state 2 because of the space. A non-numeric EstadoCFe makes
     * Integer.valueOf throw NumberFormatException, and a number outside 0 to 6 leaves the message
     * text empty.
     */
    public void maquinaStatus(String status) {
        // X,Y,Z estados possiveis da NFSe
        // Logica para ver se esta em um dos estados possiveis para realizar a
        // operacao
        String estadoCFe = o_nfse.getEstadoCFe();
        int estado = Integer.valueOf(estadoCFe);
        String maquinaStatus = "";
        switch (estado) {
        case 0:
            maquinaStatus = "CF-e em estado inativo";
            break;
        case 1:
            maquinaStatus = "CF-e aberto";
            break;
        case 2:
            maquinaStatus = "CF-e em estado de venda";
            break;
        case 3:
            maquinaStatus = "CF-e em estado de totalizacao";
            break;
        case 4:
            maquinaStatus = "CF-e em estado de pagamento";
            break;
        case 5:
            maquinaStatus = "CF-e encerrado";
            break;
        case 6:
            maquinaStatus = "CF-e em estado de cancelamento";
            break;
        }

        // Estados aceitos separados por virgula
        for (String aceito : status.split(",")) {
            if (aceito.equals(estadoCFe)) {
                return; // Ok
            }
        }
        throw new TelleviaException("Status atual - " + maquinaStatus);
    }
}
