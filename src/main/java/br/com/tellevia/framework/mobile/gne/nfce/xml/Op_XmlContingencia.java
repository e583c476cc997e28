/*
 * Prepares NFC-e documents for contingency issue. lerXMlVendaCont reads a sale XML from storage
 * and rewrites its ide block with contingency time and reason, emission type, check digit, and cNF
 * and nNF from configuration. It hands the number and series back through caller char arrays,
 * optionally appends a hashed QR code, and writes EnvioWS.xml. sepraraInfoXML reads CNPJ, series
 * and number back out of XML text the same way. gerarXmlContingencia serializes a small
 * substitution document built from a number and series.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ElementosXMLContingencia;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Op_XmlContingencia {

    /**
     * Used only by gerarXmlContingencia, which swaps in a fresh instance if linking fails.
     */
    ElementosXMLContingencia gs_cont = new ElementosXMLContingencia();

    ArrayList<String> retEmit = new ArrayList<String>();
    ArrayList<String> retEnderEmit = new ArrayList<String>();
    ArrayList<String> retDest = new ArrayList<String>();
    ArrayList<String> retEnderDest = new ArrayList<String>();
    ArrayList<String> retDet = new ArrayList<String>();
    ArrayList<String> retImp = new ArrayList<String>();
    ArrayList<String> retPag = new ArrayList<String>();
    ArrayList<String> retIde = new ArrayList<String>();
    ArrayList<String> retInfoAdic = new ArrayList<String>();
    ArrayList<ArrayList<String>> listaPag = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> listaVendas = new ArrayList<ArrayList<String>>();

    /**
     * Returns the final XML text, the same text stored in EnvioWS.xml. chrNumeroNota and
     * chrNumeroSerie are output buffers filled from the rewritten ide. Any failure becomes a
     * TelleviaException.
     */
    public String lerXMlVendaCont(String pathFile,char[] chrNumeroNota,char[] chrNumeroSerie,String chaveInfNFe) {
        String strXMLVenda = "";
        File arquivoXMLVenda = null;
        Document XMLVendaDoc = null;
        Namespace nspNFe;
        Element rootNode;
        Element infNFe;
        Element ide;
        SAXBuilder sb = new SAXBuilder();
        Element total;
        Element icmstot;

        nspNFe = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");

        try {
            sb.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Não resolve entidades externas.
                    return new InputSource(new StringReader(""));
                }
            });

            try {
                // The file is first looked up under /storage/extSdCard. Any failure there, a parse
                // error included, retries the same relative path under the external storage
                // directory, and a second failure propagates.
                arquivoXMLVenda = new File("/storage/extSdCard", pathFile);
                XMLVendaDoc = sb.build(arquivoXMLVenda);
            } catch (Exception excp) {
                arquivoXMLVenda = new File(Environment.getExternalStorageDirectory(), pathFile);
                XMLVendaDoc = sb.build(arquivoXMLVenda);
            }

            rootNode = XMLVendaDoc.getRootElement();

            infNFe = rootNode.getChild("infNFe", nspNFe); // Pega BTag infNFe / Base Todo o XML
            // The Id attribute is overwritten with "NFe" followed by the given key, whatever the
            // file held.
            infNFe.setAttribute("Id", "NFe" + chaveInfNFe);

            ide = infNFe.getChild("ide", nspNFe); // Pega Btag ide


            Calendar calendar;
            String UF;
            String data_hora;

            calendar = new GregorianCalendar();

            // Info Data/Hora.
            data_hora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())).replace(" ", "T") + String.format("%03d", (calendar.getTimeZone().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000))) + ":00";

            Element newElement = new Element("dhCont", nspNFe);
            Element newElement2 = new Element("xJust", nspNFe);
            // dhCont and xJust are appended after the existing ide children; their text is set
            // further down.
            ide.addContent(newElement);
            ide.addContent(newElement2);

            String cNF;
            cNF =  Utils.pesquisarValor("IDE\\cNF", 1);;
            ide.getChild("cNF", nspNFe).setText(cNF);
            newElement.setText(data_hora);
            String xJust = Utils.pesquisarValor("IDE\\xJust", 1);
            newElement2.setText(xJust);
            // tpEmis is set to 9, and cDV to the last character of chaveInfNFe.
            ide.getChild("tpEmis", nspNFe).setText("9");
            ide.getChild("cDV", nspNFe).setText(chaveInfNFe.substring(chaveInfNFe.length() - 1, chaveInfNFe.length()));


            String nNF = Utils.pesquisarValor("IDE\\nNF", 1);


             // With NumeracaoAutomatica "1" the configured nNF is incremented; otherwise it is
             // copied. Both paths go through Integer.valueOf, so "0042" becomes "43" or "42", and
             // a non-numeric value throws.
             if(Utils.pesquisarValor("CONFIGURACAO\\NumeracaoAutomatica", 1).equals("1")){
                ide.getChild("nNF", nspNFe).setText(String.valueOf((Integer.valueOf(nNF)) + 1));
            }else{
                 ide.getChild("nNF", nspNFe).setText(String.valueOf(Integer.valueOf(nNF)));
            }
            // Read back from the tree so the buffers get exactly the written values. fnCharToChar
            // copies them into the caller's arrays.
            char[] chrNota = ide.getChild("nNF", nspNFe).getText().toCharArray();
            char[] chrSerie = ide.getChild("serie", nspNFe).getText().toCharArray();

            Utils.fnCharToChar(chrNota,chrNumeroNota);
            Utils.fnCharToChar(chrSerie,chrNumeroSerie);

            total = infNFe.getChild("total", nspNFe);

            icmstot = total.getChild("ICMSTot", nspNFe);

            XMLOutputter xmlOut = new XMLOutputter();
            strXMLVenda = xmlOut.outputString(XMLVendaDoc);

            // With VersaoNT "0" the serialized XML is written unchanged. Any other value strips
            // accents, builds the QR code and inserts it before writing.
            if (!(Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("0"))) {

                strXMLVenda = Utils.retirarAcentuacao(strXMLVenda);
                String digValue = Utils.tratarDigValue(strXMLVenda); // DigestValue

                String strCpfCnpjDest = "";
                String destXml =  Utils.fnRetornarValorTagXML(strXMLVenda,"dest");
                // The destination id is taken from CNPJ, else CPF, else idEstrangeiro, in that
                // order. With no dest fragment it stays empty, and cDest is left out of the QR
                // parameters.
                if (!destXml.isEmpty() || !destXml.equals("")) {
                    if (destXml.contains("CNPJ")) {
                        strCpfCnpjDest = Utils.fnRetornarValorTagXML(destXml, "CNPJ");
                    } else if (destXml.contains("CPF")) {
                        strCpfCnpjDest = Utils.fnRetornarValorTagXML(destXml, "CPF");
                    } else if (destXml.contains("idEstrangeiro")) {
                        strCpfCnpjDest = Utils.fnRetornarValorTagXML(destXml, "idEstrangeiro");
                    }
                }
                String vNF = icmstot.getChild("vNF", nspNFe).getText().toString();
                String DhEmi = ide.getChild("dhEmi", nspNFe).getText().toString();
                String vICMS = icmstot.getChild("vICMS", nspNFe).getText().toString();
                String cIdToken = Utils.pesquisarValor("CONFIGURACAO\\IdToken", 1);
                String Token = Utils.pesquisarValor("CONFIGURACAO\\Token", 1);
                String amb = Utils.pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
                String urlQr;


                // Both values become lowercase hex of their bytes, zero-padded to at least 40
                // digits. For example, "ab" is bytes 0x61 0x62, giving 36 zeros followed by
                // "6162".
                DhEmi = String.format("%040x", new BigInteger(DhEmi.getBytes()));
                digValue = String.format("%040x", new BigInteger(digValue.getBytes()));

                // Coloca Cpf/Cnpj no Qr.
                if (!strCpfCnpjDest.isEmpty() && !strCpfCnpjDest.equals("")) {
                    // This first string is only the hash input. Its parameters end with cIdToken
                    // directly followed by Token, and no base URL is included.
                    urlQr = "chNFe=" + chaveInfNFe + "&nVersao=" + "100" + "&tpAmb=" + amb + "&cDest=" + strCpfCnpjDest +
                            "&dhEmi=" + DhEmi + "&vNF=" + vNF + "&vICMS=" + vICMS + "&digVal=" + digValue + "&cIdToken=" + cIdToken + Token;
                } else {
                    urlQr = "chNFe=" + chaveInfNFe + "&nVersao=" + "100" + "&tpAmb=" + amb +
                            "&dhEmi=" + DhEmi + "&vNF=" + vNF + "&vICMS=" + vICMS + "&digVal=" + digValue + "&cIdToken=" + cIdToken + Token;
                }

                byte[] sha1hash = null;

                String hashQrCode = urlQr; // cHashQRCODE
                /*
                qrCode => concatenaçao de tags + concatenaçao do cIdToken + Token...(sem tags [urlConsulta]).
                hashQrCode => método SHA-1...qrCode
                 */
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-1"); // Codifica em SHA-1;
                    md.update(hashQrCode.getBytes());
                    sha1hash = md.digest();

                    hashQrCode = "";
                    // Each digest byte becomes two hex digits. The & 0xFF turns a signed byte such
                    // as -1 into 255, so it prints as "ff", and values below 16 get a leading
                    // zero. The 20-byte SHA-1 digest thus gives 40 characters.
                    for (int i = 0; i < sha1hash.length; i++) { //Volta para Hex.
                        String hex = Integer.toHexString(sha1hash[i] & 0xFF); // Se atentar para o 0xFF Sem isso os caracteres não ficão legivel....
                        if (hex.length() == 1) {
                            hex = "0" + hex;
                        }
                        hashQrCode = hashQrCode + hex;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                UF = Utils.pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
                String url;
                // The base URL is read from configuration under URLS, the emitter's UF, and
                // Producao for ambiente 1 or Homologacao for 2. Any other value looks up a fixed
                // key string instead.
                if (amb.equals("1")) {
                    url = "URLS\\" + UF + "\\Producao" ;
                    url = Utils.pesquisarValor(url, 1);;
                } else if (amb.equals("2")) {
                    url = "URLS\\" + UF + "\\Homologacao" ;
                    url = Utils.pesquisarValor(url, 1);;
                }
                else {
                    url = Utils.pesquisarValor("https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl", 1);
                }
                // The final URL repeats the parameters, leaving out Token and adding cHashQRCode
                // with the digest.
                if (!strCpfCnpjDest.isEmpty() && !strCpfCnpjDest.equals("")) {
                    // Com Destino.
                    urlQr = url + "?";
                    urlQr += "chNFe=" + chaveInfNFe + "&nVersao=" + "100" + "&tpAmb=" + amb +"&cDest=" + strCpfCnpjDest +
                            "&dhEmi=" + DhEmi + "&vNF=" + vNF + "&vICMS=" + vICMS + "&digVal=" + digValue + "&cIdToken=" + cIdToken + "&cHashQRCode=" + hashQrCode;
                } else {
                    urlQr = url + "?";
                    // Sem Destino.
                    urlQr += "chNFe=" + chaveInfNFe + "&nVersao=" + "100" + "&tpAmb=" + amb +
                            "&dhEmi=" + DhEmi + "&vNF=" + vNF + "&vICMS=" + vICMS + "&digVal=" + digValue + "&cIdToken=" + cIdToken + "&cHashQRCode=" + hashQrCode;
                }

                // The QR code goes into a new infNFeSupl element placed before every literal
                // </NFe> in the text. A closing tag written with a prefix would not match.
                strXMLVenda = strXMLVenda.replace("</NFe>", "<infNFeSupl><qrCode><![CDATA[" + urlQr + "]]></qrCode></infNFeSupl></NFe>");

                // Both branches delete EnvioWS.xml and then recreate it with the current text.
                Utils.apagarArquivo("EnvioWS.xml");

                Utils.gerarArquivo(strXMLVenda, "EnvioWS.xml");
            } else {
                Utils.apagarArquivo("EnvioWS.xml");
                Utils.gerarArquivo(strXMLVenda, "EnvioWS.xml");
            }

        } catch (Exception excp) {
            throw new TelleviaException("Erro ao atualizar/inserir tags de contingencia xml de venda: " + excp.getMessage());
        }

        return strXMLVenda;
    }

    /**
     * Copies the emitter CNPJ, series and nNF into the caller's buffers. Any failure, including a
     * missing element, becomes a TelleviaException.
     */
    public void sepraraInfoXML(String XMLVendaString, char[] chrCnpjEmit, char[] chrSerie, char[] chrNumero) {


        Document XMLVendaDoc = null;

        Element rootNode = null;
        Element infNFe = null;
        Element ide = null;

        Namespace nspNFe;
        SAXBuilder sb = new SAXBuilder();

        nspNFe = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");

        try {
            sb.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Não resolve entidades externas.
                    return new InputSource(new StringReader(""));
                }
            });

            // Only text before the first carriage return is parsed, so the document must sit on
            // that first line. In "<NFe>...</NFe>\r\n..." everything from the \r on is dropped.
            int i = XMLVendaString.indexOf("\r");

            if (i != -1)
                XMLVendaString = XMLVendaString.substring(0, i);

            Reader reader = new StringReader(XMLVendaString);
            XMLVendaDoc = sb.build(reader);

            rootNode = XMLVendaDoc.getRootElement();
            infNFe = rootNode.getChild("infNFe", nspNFe); // Pega BTag infNFe / Base Todo o XML
            ide = infNFe.getChild("ide", nspNFe); // Pega Btag ide


            char[] chrCnpj = infNFe.getChild("emit", nspNFe).getChild("CNPJ", nspNFe).getText().toCharArray();
            char[] chrSerieV = ide.getChild("serie", nspNFe).getText().toCharArray();
            char[] chrNumeroV = ide.getChild("nNF", nspNFe).getText().toCharArray();

            Utils.fnCharToChar(chrNumeroV, chrNumero);
            Utils.fnCharToChar(chrSerieV, chrSerie);
            Utils.fnCharToChar(chrCnpj, chrCnpjEmit);

        } catch (Exception excp) {
            throw new TelleviaException("Erro ao efetuar a leitura do XML de envio: " + excp.getMessage());
        }

    }//fim da função sepraraInfoXML ---------------------------------------------------------

    /**
     * Links the element set, writes the trimmed number and series, and returns SubstituirDocumento
     * serialized as a string. Nothing is written to disk here.
     */
    String gerarXmlContingencia(String nNF, String serie)
    {
        org.jdom2.Document doc = new org.jdom2.Document();

        try{
            gs_cont.vinculaXml();
        }catch(Exception e){
            // If linking fails, gs_cont is replaced with a fresh, linked set, so the writes below
            // still have elements.
            gs_cont = new ElementosXMLContingencia();
            gs_cont.vinculaXml();
        }

        gs_cont.nNF.setText(nNF.trim());
        gs_cont.serie.setText(serie.trim());
        doc.setRootElement(gs_cont.SubstituirDocumento);
        XMLOutputter out = new XMLOutputter();

        return out.outputString(doc);
    }

}
