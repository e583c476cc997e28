/*
 * Parses a sale or cancellation CFe XML file into per-section string maps and lists that callers
 * read after the call. A name containing "/" is used as a path. Otherwise the file is looked for
 * in the LocalArquivos directory taken from configuration, with the external storage directory as
 * fallback. Both readers walk infCFe and copy child texts by tag name. Any parse error, or a
 * missing required element, ends in TelleviaException -52.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class Op_XmlRetorno extends Utils {

    /* DADOS IDE */
    protected HashMap<String, String> retIde = new HashMap<String, String>();
    /* DADOS EMIT */
    protected HashMap<String, String> retEmit = new HashMap<String, String>();
    /* DADOS DEST */
    protected HashMap<String, String> retDest = new HashMap<String, String>();
    /* DADOS ENTREGA */
    protected HashMap<String, String> retEntrega = new HashMap<String, String>();
    /* DADOS TOTAL */
    protected HashMap<String, String> retTotal = new HashMap<String, String>();
    /* DADOS INFADIC */
    protected HashMap<String, String> retMsg = new HashMap<String, String>();
    /* DADOS SIGNATURE */
    protected HashMap<String, String> retSignature = new HashMap<String, String>();
    /* LISTA PRODUTOS */
    public ArrayList<HashMap<String, String>> listaDetArray = new ArrayList<HashMap<String, String>>();
    /* LISTA PAGAMENTOS */
    public ArrayList<HashMap<String, String>> listaPagArray = new ArrayList<HashMap<String, String>>();
    /* VALOR TROCO */
    public String vTroco = "";
    /* INFORMACOES ESTENDIDAS */
    public String[] infoEstendida = null;
    
    /* FUNCAO PARA LER XML DE VENDA
     * 
     * NOME SEM "/" E PROCURADO EM LocalArquivos OU NO ARMAZENAMENTO EXTERNO
     */
    protected void lerXMLVendaTellevia(String pszNomeArquivo) {

        try {
            /* FAZENDO LEITURA DE ARQUIVO XML */
            SAXBuilder builder = new SAXBuilder();
            Document doc;

            // Example: "venda.xml" with LocalArquivos "./" resolves to <external
            // storage>/venda.xml. If LocalArquivos is "/x" and /x/venda.xml fails to parse, the
            // external storage copy is tried.
            if (pszNomeArquivo.contains("/")) {
                doc = builder.build(new File(pszNomeArquivo));
            } else {
                // pesquisarValor comes from Utils. The backslash separates the section from the
                // tag.
                String path = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);

                if (!(Utils.fnTaVazio(path))) {
                    if (path.equals("./")) {
                        path = Environment.getExternalStorageDirectory().toString();
                    }

                    try {
                        doc = builder.build(new File(path, pszNomeArquivo));
                    } catch (Exception ex) {
                        doc = builder.build(new File(Environment.getExternalStorageDirectory(), pszNomeArquivo));
                    }
                } else {
                    doc = builder.build(new File(Environment.getExternalStorageDirectory(), pszNomeArquivo));
                }
            }

            // Required elements are infCFe, ide, emit, enderEmit, dest, total, ICMSTot and pgto;
            // when one is missing, the resulting NullPointerException becomes the -52 error below.
            Element xml = doc.getRootElement();
            Element xmlFile = xml.getChild("infCFe");

            /* IDE */
            Element xmlIde = xmlFile.getChild("ide");
            retIde.put("nserieSAT", xmlIde.getChildText("nserieSAT"));
            retIde.put("dEmi", xmlIde.getChildText("dEmi"));
            retIde.put("hEmi", xmlIde.getChildText("hEmi"));
            retIde.put("tpAmb", xmlIde.getChildText("tpAmb"));
            retIde.put("nCFe", xmlIde.getChildText("nCFe"));
            retIde.put("assinaturaQRCODE", xmlIde.getChildText("assinaturaQRCODE"));
            // The chave value is the infCFe Id attribute with every "CFe" removed, e.g. "CFe123"
            // gives "123".
            retIde.put("chave", xmlFile.getAttributeValue("Id").replace("CFe", ""));

            /* EMIT */
            Element xmlEmit = xmlFile.getChild("emit");
            retEmit.put("CNPJ", xmlEmit.getChildText("CNPJ"));
            // Free-text fields go through fnTratarCaracteresEspeciais only when present, so an
            // absent one leaves its key out of the map. Fields such as nro or CEP are stored even
            // when their value is null.
            if(xmlEmit.getChildText("xNome") != null){
                retEmit.put("xNome", fnTratarCaracteresEspeciais(xmlEmit.getChildText("xNome"), 0));
            }

            if(xmlEmit.getChildText("xFant") != null){
                retEmit.put("xFant", fnTratarCaracteresEspeciais(xmlEmit.getChildText("xFant"), 0));
            } 

            // ENDERECO DO EMITENTE 
            Element xmlEndereco = xmlEmit.getChild("enderEmit");
            if(xmlEndereco.getChildText("xLgr") != null){
                retEmit.put("xLgr", fnTratarCaracteresEspeciais(xmlEndereco.getChildText("xLgr"), 0));
            }
            retEmit.put("nro", xmlEndereco.getChildText("nro"));

            if(xmlEndereco.getChildText("xBairro") != null){
                retEmit.put("xBairro", fnTratarCaracteresEspeciais(xmlEndereco.getChildText("xBairro"), 0));  
            }                
            if(xmlEndereco.getChildText("xMun") != null){
                retEmit.put("xMun", fnTratarCaracteresEspeciais(xmlEndereco.getChildText("xMun"), 0));   
            }

            retEmit.put("CEP", xmlEndereco.getChildText("CEP"));

            retEmit.put("IE", xmlEmit.getChildText("IE"));

            retEmit.put("IM", (xmlEmit.getChildText("IM") == null ? "" : xmlEmit.getChildText("IM")));

            /* DEST */

            Element xmlDest = xmlFile.getChild("dest");

            // CPF and CNPJ are both stored when both are present. dest itself must exist.
            if (xmlDest.getChild("CPF") != null) {
                retDest.put("CPF", xmlDest.getChildText("CPF"));
            }

            if (xmlDest.getChild("CNPJ") != null) {
                retDest.put("CNPJ", xmlDest.getChildText("CNPJ"));
            }


            if(xmlDest.getChildText("xNome") != null){
                retDest.put("xNome", fnTratarCaracteresEspeciais(xmlDest.getChildText("xNome"), 0));
            }                


            /* ENTREGA */

            Element xmlEntrega = xmlFile.getChild("entrega");
            // entrega is optional; without it retEntrega stays as it was.
            if (xmlEntrega != null) {

                if(xmlEntrega.getChildText("xLgr") != null){
                    retEntrega.put("xLgr", fnTratarCaracteresEspeciais(xmlEntrega.getChildText("xLgr"), 0));
                }

                retEntrega.put("nro", xmlEntrega.getChildText("nro"));

                if(xmlEntrega.getChildText("xBairro") != null){
                    retEntrega.put("xBairro", fnTratarCaracteresEspeciais(xmlEntrega.getChildText("xBairro"), 0));
                }                

                if(xmlEntrega.getChildText("xMun") != null){
                    retEntrega.put("xMun", fnTratarCaracteresEspeciais(xmlEntrega.getChildText("xMun"), 0));
                }  

                retEntrega.put("UF", xmlEntrega.getChildText("UF"));

            }           


            /* PRODUTOS */
            List<Element> listDet = xmlFile.getChildren("det");

            Element cProd;
            for (Element detEx : listDet) {
                if (detEx.getName().equals("det")) {
                    cProd = detEx.getChild("prod");

                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("cProd", cProd.getChildText("cProd"));

                    if(cProd.getChildText("xProd") != null){
                        map.put("xProd", fnTratarCaracteresEspeciais(cProd.getChildText("xProd"), 0));
                    }                            
                    map.put("uCom", cProd.getChildText("uCom"));
                    map.put("qCom", cProd.getChildText("qCom"));
                    map.put("vUnCom", cProd.getChildText("vUnCom"));
                    map.put("vProd", cProd.getChildText("vProd"));
                    map.put("vDesc", cProd.getChildText("vDesc"));
                    map.put("vRatDesc", cProd.getChildText("vRatDesc"));
                    map.put("vRatAcr", cProd.getChildText("vRatAcr"));
                    map.put("vOutro", cProd.getChildText("vOutro"));

                    listaDetArray.add(map);
                }
            }
            Element cTotal = xmlFile.getChild("total");
            Element IcmsTot = cTotal.getChild("ICMSTot");

            retTotal.put("vProd", IcmsTot.getChildText("vProd"));

            // DescAcrEntr is optional, and each subtotal adjustment is stored only when present.
            Element ctotEntr = cTotal.getChild("DescAcrEntr");

            if (ctotEntr != null) {

                if (ctotEntr.getChildText("vDescSubtot") != null) {
                    retTotal.put("vDescSubtot", ctotEntr.getChildText("vDescSubtot"));
                }

                if (ctotEntr.getChildText("vAcresSubtot") != null) {
                    retTotal.put("vAcresSubtot", ctotEntr.getChildText("vAcresSubtot"));
                }

            }
            retTotal.put("vCFeLei12741", cTotal.getChildText("vCFeLei12741"));
            retTotal.put("vCFe", cTotal.getChildText("vCFe"));

            /* PAGAMENTOS */
            Element cpgto = xmlFile.getChild("pgto");
            // One map is added per MP payment, holding its code and its amount.
            List<Element> listPgto = cpgto.getChildren("MP");

            for (Element mpEx : listPgto) {

                if (mpEx.getName().equals("MP")) {

                    HashMap<String, String> map2 = new HashMap<String, String>();

                    map2.put("cMP", mpEx.getChildText("cMP"));
                    map2.put("vMP", mpEx.getChildText("vMP"));

                    listaPagArray.add(map2);
                }

            }

            /* TROCO */
            vTroco = xmlFile.getChild("pgto").getChildText("vTroco");

            /* MENSAGENS */
            Element infAdic = xmlFile.getChild("infAdic");
            // Only infCpl is taken from infAdic, and infAdic may be absent.
            if (infAdic != null && infAdic.getChildText("infCpl") != null) {
                retMsg.put("infCpl", fnTratarCaracteresEspeciais(infAdic.getChildText("infCpl"), 0));
            }

        } catch (Exception e) {
            // The original cause is not kept; every failure gets the same code and message.
            throw new TelleviaException(-52, "Erro encontrado: Erros ao ler arquivo XML informado");
        }

    }


    /* FUNCAO PARA LER XML DE CANCELAMENTO */
    protected void lerXMLCancelamentoTellevia(String pszNomeArquivo) {

        // Uses the same path resolution as the sale reader but fills fewer fields: no products,
        // payments, change or messages. The ide map also gets a CNPJ key here.
        try {
            /* FAZENDO LEITURA DE ARQUIVO XML */
            SAXBuilder builder = new SAXBuilder();
            Document doc;

            if (pszNomeArquivo.contains("/")) {
                doc = builder.build(new File(pszNomeArquivo));
            } else {
                String path = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2);

                if (!(Utils.fnTaVazio(path))) {
                    if (path.equals("./")) {
                        path = Environment.getExternalStorageDirectory().toString();
                    }

                    try {
                        doc = builder.build(new File(path, pszNomeArquivo));
                    } catch (Exception ex) {
                        doc = builder.build(new File(Environment.getExternalStorageDirectory(), pszNomeArquivo));
                    }
                } else {
                    doc = builder.build(new File(Environment.getExternalStorageDirectory(), pszNomeArquivo));
                }
            }

            Element xml = doc.getRootElement();
            Element xmlFile = xml.getChild("infCFe");

            /* IDE */
            Element Ide = xmlFile.getChild("ide");
            retIde.put("nserieSAT", Ide.getChildText("nserieSAT"));
            retIde.put("nCFe", Ide.getChildText("nCFe"));
            retIde.put("dEmi", Ide.getChildText("dEmi"));
            retIde.put("hEmi", Ide.getChildText("hEmi"));
            retIde.put("CNPJ", Ide.getChildText("CNPJ"));
            retIde.put("assinaturaQRCODE", Ide.getChildText("assinaturaQRCODE"));
            retIde.put("chave", xmlFile.getAttributeValue("Id").replace("CFe", ""));

            /* EMIT */
            Element EmitXml = xmlFile.getChild("emit");
            retEmit.put("CNPJ", EmitXml.getChildText("CNPJ"));
            if(EmitXml.getChildText("xNome") != null){
                retEmit.put("xNome", fnTratarCaracteresEspeciais(EmitXml.getChildText("xNome"), 0));
            } 
            retEmit.put("IE", (EmitXml.getChildText("IE") == null ? "" : EmitXml.getChildText("IE")));
            retEmit.put("IM", (EmitXml.getChildText("IM") == null ? "" : EmitXml.getChildText("IM")));

            // enderEmit is required here too, because its children are read without a null check.
            Element EnderecoXml = EmitXml.getChild("enderEmit");              
            if(EmitXml.getChildText("xFant") != null){
                retEmit.put("xFant", fnTratarCaracteresEspeciais(EmitXml.getChildText("xFant"), 0));
            }                   
            if(EnderecoXml.getChildText("xLgr") != null){
                retEmit.put("xLgr", fnTratarCaracteresEspeciais(EnderecoXml.getChildText("xLgr"), 0));
            } 

            retEmit.put("nro", EnderecoXml.getChildText("nro"));

            if(EnderecoXml.getChildText("xBairro") != null){
                retEmit.put("xBairro", fnTratarCaracteresEspeciais(EnderecoXml.getChildText("xBairro"), 0));
            }                

            if(EnderecoXml.getChildText("xMun") != null){
                retEmit.put("xMun", fnTratarCaracteresEspeciais(EnderecoXml.getChildText("xMun"), 0));
            } 

            retEmit.put("CEP", EnderecoXml.getChildText("CEP"));

            Element DestXml = xmlFile.getChild("dest");
            // xNome is read only when CPF or CNPJ exists. With both present it is stored twice
            // with the same value.
            if (DestXml.getChild("CPF") != null) {
                retDest.put("CPF", DestXml.getChildText("CPF"));

                if(DestXml.getChildText("xNome") != null){
                    retDest.put("xNome", fnTratarCaracteresEspeciais(DestXml.getChildText("xNome"), 0));
                } 
            }

            if (DestXml.getChild("CNPJ") != null) {
                retDest.put("CNPJ", DestXml.getChildText("CNPJ"));

                if(DestXml.getChildText("xNome") != null){
                    retDest.put("xNome", fnTratarCaracteresEspeciais(DestXml.getChildText("xNome"), 0));
                } 
            }


            /* TOTAIS */
            Element TotalXml = xmlFile.getChild("total");
            // Only the total vCFe is taken from total.
            retTotal.put("vCFe", TotalXml.getChildText("vCFe"));

        } catch (Exception e) {
            throw new TelleviaException(-52, "Erro encontrado: Erros ao ler arquivo XML informado");
        }

    }
}
