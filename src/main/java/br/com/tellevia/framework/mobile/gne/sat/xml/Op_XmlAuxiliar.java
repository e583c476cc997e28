/*
 * Keeps the configuration XML file and the shared tag holders taken from Objetos.getInstance slots
 * 0 to 5 in step with each other. The file is looked for first under "/storage/extSdCard" and then
 * under the external storage directory. GerarXmlAuxiliar creates the file with default values when
 * neither copy can be parsed. lerXmlAuxiliar copies values from the file into the holders, and
 * escolherObj hands one holder out by section name. fnGravarValorXML goes the other way: it copies
 * the holders into the o_aux elements and writes the file back.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class Op_XmlAuxiliar {

    /**
     * The holders are fetched once, when the class loads, so every method here reads and writes
     * the same shared instances.
     */
    private static CONFIGURACAO o_conf = (CONFIGURACAO) Objetos.getInstance(0);
    private static IDENTIFICACAO_CFE o_iden = (IDENTIFICACAO_CFE) Objetos.getInstance(1);
    private static EMIT o_emit = (EMIT) Objetos.getInstance(2);
    private static PROD o_prod = (PROD) Objetos.getInstance(3);
    private static ISSQN o_issqn = (ISSQN) Objetos.getInstance(4);
    private static Xml_ElementosAux o_aux = (Xml_ElementosAux) Objetos.getInstance(5);
    /**
     * Set only while fnGravarValorXML runs its single retry, so a second failure does not recurse
     * again.
     */
    private static boolean emNovaTentativa = false;

    /**
     * Matches the section name exactly and is case-sensitive. Any other name, including "IMPOSTO",
     * returns null, and a null argument throws at equals.
     */
    public static Tags escolherObj(String stringTag) {

        Tags objTag = null;

        if (stringTag.equals("CONFIGURACAO")) {
            objTag = o_conf;
        } else if (stringTag.equals("IDENTIFICACAO_CFE")) {
            objTag = o_iden;
        } else if (stringTag.equals("EMIT")) {
            objTag = o_emit;
        } else if (stringTag.equals("PROD")) {
            objTag = o_prod;
        } else if (stringTag.equals("ISSQN")) {
            objTag = o_issqn;
        }

        return objTag;
    }

    /**
     * A successful parse only confirms that the file exists; the parsed document is discarded.
     * Defaults are written only when both locations fail.
     */
    public void GerarXmlAuxiliar() {
        SAXBuilder builder = new SAXBuilder();

        /* FAZENDO LEITURA DE ARQUIVO XML */
        try {
            builder.build(new File("/storage/extSdCard", "SAT_Framework.xml"));
        } catch (Exception e) {
            // Any failure on the card path, whether the file is absent or malformed, falls through
            // to the external storage directory.
            try {
                builder.build(new File(Environment.getExternalStorageDirectory(), "SAT_Framework.xml"));
            } catch (Exception erro) {
                /* ARQUIVO NAO ENCONTRADO: CRIA COM VALORES PADRAO */
                o_aux.fnAdicionarTagsXML();

                // These defaults match the fallbacks that lerXmlAuxiliar applies when a tag is
                // missing, e.g. numeroCaixa "001" and indRegra "T".
                o_aux.numeroCaixa.setText("001");
                o_aux.CPFDest.setText("");
                o_aux.cRegTribISSQN.setText("1");
                o_aux.indRatISSQN.setText("N");
                o_aux.indRegra.setText("T");
                o_aux.EnviarXML.setText("0");
                o_aux.CopiaSeguranca.setText("0");
                o_aux.LocalArquivos.setText("");
                o_aux.Concentrador.setText("0");
                o_aux.VersaoDadosEnt.setText("xx.xx");
                o_aux.Impressora.setText("TELLEVIA");
                o_aux.urlQRCode.setText("");

                //Criação de texto no arquivo XML
                Utils.gravarArquivoXml(o_aux.DARUMAMOBILESAT, "SAT_Framework.xml");
            }
        }
    }

    /**
     * Reads fields in a fixed order: CONFIGURACAO, IDENTIFICACAO_CFE, EMIT, PROD, then
     * IMPOSTO/ISSQN. A missing section throws inside the second try and stops the read there. For
     * a file without EMIT, CONFIGURACAO and IDENTIFICACAO_CFE get new values, while EMIT, PROD and
     * ISSQN keep what they held before.
     */
    public static void lerXmlAuxiliar() {
        SAXBuilder builder = new SAXBuilder();
        Document doc;

        /* FAZENDO LEITURA DE ARQUIVO XML */
        try {
            doc = builder.build(new File("/storage/extSdCard", "SAT_Framework.xml"));
        } catch (Exception e1) {
            try {
                doc = builder.build(new File(Environment.getExternalStorageDirectory(), "SAT_Framework.xml"));
            } catch (Exception e) {
                // If neither file can be parsed, the method returns silently and every holder
                // stays unchanged.
                return;
            }
        }

        try {
            Element xml = doc.getRootElement();

            // Each missing tag is replaced by a fixed fallback, "" for most tags and "0", "1",
            // "N", "T" or "001" for flags and codes, so the holders never receive null from here.
            o_conf.setNumeroSessao((xml.getChild("CONFIGURACAO").getChildText("numeroSessao") == null ? "" : xml.getChild("CONFIGURACAO").getChildText("numeroSessao")));
            o_conf.setCodigoDeAtivacao((xml.getChild("CONFIGURACAO").getChildText("codigoDeAtivacao") == null ? "" : xml.getChild("CONFIGURACAO").getChildText("codigoDeAtivacao")));
            o_conf.setMarcaSAT(xml.getChild("CONFIGURACAO").getChildText("marcaSAT") == null ? "" : xml.getChild("CONFIGURACAO").getChildText("marcaSAT"));
            o_conf.setChaveConsulta(xml.getChild("CONFIGURACAO").getChildText("chaveConsulta") == null ? "" : xml.getChild("CONFIGURACAO").getChildText("chaveConsulta"));
            o_conf.setCPF((xml.getChild("CONFIGURACAO").getChildText("CPF") == null ? "" : xml.getChild("CONFIGURACAO").getChildText("CPF")));
            o_conf.setEnviarXML((xml.getChild("CONFIGURACAO").getChildText("EnviarXML") == null ? "0" : xml.getChild("CONFIGURACAO").getChildText("EnviarXML")));
            o_conf.setCopiaSeguranca((xml.getChild("CONFIGURACAO").getChildText("CopiaSeguranca") == null ? "0" : xml.getChild("CONFIGURACAO").getChildText("CopiaSeguranca")));
            o_conf.setLocalArquivos((xml.getChild("CONFIGURACAO").getChildText("LocalArquivos") == null ? "" : xml.getChild("CONFIGURACAO").getChildText("LocalArquivos")));
            o_conf.setConcentrador((xml.getChild("CONFIGURACAO").getChildText("Concentrador") == null ? "0" : xml.getChild("CONFIGURACAO").getChildText("Concentrador")));
            // There is no fallback here, so a missing VersaoDadosEnt leaves null in the holder.
            o_conf.setVersaoDadosEnt((xml.getChild("CONFIGURACAO").getChildText("VersaoDadosEnt")));
            o_conf.setImpressora((xml.getChild("CONFIGURACAO").getChildText("Impressora") == null ? "TELLEVIA" : xml.getChild("CONFIGURACAO").getChildText("Impressora")));


            //Leitura de Tags do IDENT
            o_iden.setCNPJ((xml.getChild("IDENTIFICACAO_CFE").getChildText("CNPJ") == null ? "" : xml.getChild("IDENTIFICACAO_CFE").getChildText("CNPJ")));
            o_iden.setSignAC((xml.getChild("IDENTIFICACAO_CFE").getChildText("signAC") == null ? "" : xml.getChild("IDENTIFICACAO_CFE").getChildText("signAC")));
            o_iden.setNumeroCaixa((xml.getChild("IDENTIFICACAO_CFE").getChildText("numeroCaixa") == null ? "001" : xml.getChild("IDENTIFICACAO_CFE").getChildText("numeroCaixa")));

            //Leitura de Tags do EMIT
            o_emit.setCNPJ((xml.getChild("EMIT").getChildText("CNPJ") == null ? "" : xml.getChild("EMIT").getChildText("CNPJ")));
            o_emit.setIE((xml.getChild("EMIT").getChildText("IE") == null ? "" : xml.getChild("EMIT").getChildText("IE")));
            o_emit.setIM((xml.getChild("EMIT").getChildText("IM") == null ? "" : xml.getChild("EMIT").getChildText("IM")));
            o_emit.setcRegTribISSQN((xml.getChild("EMIT").getChildText("cRegTribISSQN") == null ? "1" : xml.getChild("EMIT").getChildText("cRegTribISSQN")));
            o_emit.setIndRatISSQN((xml.getChild("EMIT").getChildText("indRatISSQN") == null ? "N" : xml.getChild("EMIT").getChildText("indRatISSQN")));

            //Leitura de Tags do PROD
            o_prod.setIndRegra((xml.getChild("PROD").getChildText("indRegra") == null ? "T" : xml.getChild("PROD").getChildText("indRegra")));
            o_prod.setUrlQRCode((xml.getChild("PROD").getChildText("urlQRCode") == null ? "" : xml.getChild("PROD").getChildText("urlQRCode")));

            //Leitura de Tags do ISSQN
            Element imposto = xml.getChild("IMPOSTO");
            Element ISSQN = imposto.getChild("ISSQN");
            o_issqn.setcNatOp((ISSQN.getChildText("cNatOp") == null ? "" : ISSQN.getChildText("cNatOp")));

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Copies all holders into the o_aux elements and then writes the file, so each holder should
     * already be set, normally by lerXmlAuxiliar or inserirTag.
     */
    public static void fnGravarValorXML() throws TelleviaException {

        try {
            /* CONFIGURACAO */
            o_aux.marcaSAT.setText(o_conf.getMarcaSAT());
            o_aux.numeroSessao.setText(o_conf.getNumeroSessao());
            o_aux.codigoDeAtivacao.setText(o_conf.getCodigoDeAtivacao());
            o_aux.chaveConsulta.setText(o_conf.getChaveConsulta());
            o_aux.CPFDest.setText(o_conf.getCPF());
            o_aux.EnviarXML.setText(o_conf.getEnviarXML());
            o_aux.CopiaSeguranca.setText(o_conf.getCopiaSeguranca());
            o_aux.LocalArquivos.setText(o_conf.getLocalArquivos());
            o_aux.Concentrador.setText(o_conf.getConcentrador());
            o_aux.VersaoDadosEnt.setText(o_conf.getVersaoDadosEnt());
            o_aux.Impressora.setText(o_conf.getImpressora());

            /* IDENTIFICACAO */
            o_aux.CNPJIden.setText(o_iden.getCNPJ());
            o_aux.signAC.setText(o_iden.getSignAC());
            o_aux.numeroCaixa.setText(o_iden.getNumeroCaixa());

            /* EMITENTE */
            o_aux.CNPJEmit.setText(o_emit.getCNPJ());
            o_aux.IEEmit.setText(o_emit.getIE());
            o_aux.IMEmit.setText(o_emit.getIM());
            o_aux.cRegTribISSQN.setText(o_emit.getcRegTribISSQN());
            o_aux.indRatISSQN.setText(o_emit.getIndRatISSQN());

            /* PROD */
            o_aux.indRegra.setText(o_prod.getIndRegra());
            o_aux.urlQRCode.setText(o_prod.getUrlQRCode());

            /* ISSQN */
            o_aux.cNatOp.setText(o_issqn.getcNatOp());

            // When building the tags or writing the root fails, a clone of the root is detached
            // from any parent and written instead.
            try {
                o_aux.fnAdicionarTagsXML();
                Utils.gravarArquivoXml(o_aux.DARUMAMOBILESAT, "SAT_Framework.xml");
            } catch (Exception e) {
                /* GRAVA UMA COPIA DESVINCULADA DO ELEMENTO RAIZ */
                Element root = (Element) o_aux.DARUMAMOBILESAT.clone();
                root.detach();
                Utils.gravarArquivoXml(root, "SAT_Framework.xml");
            }

        } catch (Exception e) {
            // verificaArqErro is run on the file before the single retry. A failure during the
            // retry is caught by the nested call, which sees the flag set and does not retry
            // again.
            Utils.verificaArqErro("SAT_Framework.xml");
            if (!emNovaTentativa) {
                emNovaTentativa = true;
                try {
                    fnGravarValorXML();
                } finally {
                    // The flag is reset even when the retry throws, so a later call gets its own
                    // retry.
                    emNovaTentativa = false;
                }
            }
        }
    }
}
