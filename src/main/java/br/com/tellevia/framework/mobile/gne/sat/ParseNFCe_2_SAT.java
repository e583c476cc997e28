/*
 * Converts an NFCe XML text into the XML body sent to a SAT device, writes it to EnvioSAT.xml and
 * returns it. parseNFCe2Sat calls the faz* methods in a fixed order. Each one finds its section of
 * the NFCe by plain string search, rebuilds it as SAT tags and appends the result to one shared
 * StringBuffer. retornaDetItemSat, retornaTagProdSat and retornaTagImpostoSat rebuild each item.
 * adicionaTags then parses the fragments with JDOM and places them under infCFe, after ide and
 * emit elements filled from Utils.pesquisarValor settings. Every tag lookup goes through
 * getValorFromXML, and a missing mandatory tag or an unknown tax group ends the conversion with
 * TelleviaSatException or TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaSatException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.StringReader;
import java.util.ArrayList;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * The class has only static methods and no fields. Calls share no state beyond the StringBuffer
 * passed between them and the settings read and written through Utils.
 */
public class ParseNFCe_2_SAT {
    
    /**
     * The faz* calls must keep this order: each appends straight to docSat, and adicionaTags keeps
     * the fragments in arrival order (dest and entrega, det items, total, pgto, then infAdic). Any
     * exception before the file calls stops the conversion before EnvioSAT.xml is deleted or
     * written.
     */
    public static String parseNFCe2Sat(String docNFCe) throws TelleviaSatException {
        StringBuffer docSat = new StringBuffer();
        
        fazCabecalho(docNFCe, docSat);        
        fazItens(docNFCe, docSat);        
        fazTotal(docNFCe, docSat);        
        fazPagamento(docNFCe, docSat);        
        fazEncerramento(docNFCe, docSat);
        
        // The output of adicionaTags carries an XML declaration. The chain removes that
        // declaration only when it matches this exact text, drops every \n and \r, and turns each
        // remaining double quote into an apostrophe. So attributes come out as
        // versaoDadosEnt='...' and xCampoDet='Cod. CEST'.
        String retorno = adicionaTags(docSat.toString()).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "").replace("\n", "").replace("\r", "").replace("\"", "'");
        Utils.apagarArquivo("EnvioSAT.xml");
        Utils.gerarArquivo(retorno,"EnvioSAT.xml");
        return retorno;
    }
    
    /**
     * Returns the finished document: a CFe root holding one infCFe, whose first children are ide
     * and emit, followed by the fragments from the faz* methods in their order. Every exception,
     * including a TelleviaException from a settings lookup, is rethrown as TelleviaException -1
     * with the cause's message. Because this method declares no checked exception and still throws
     * TelleviaException, that type must be unchecked, and it passes through the
     * TelleviaSatException clauses of the callers.
     */
    private static String adicionaTags(String tagsGlobal)
    {
        try{
            SAXBuilder sb = new SAXBuilder();
            // The fragments appended by the faz* methods have no single root, so they are wrapped
            // in CFe to parse as one document. Values are copied raw from the NFCe text, so any
            // parse error here, such as a bare ampersand in a value, surfaces as TelleviaException
            // -1 with the parser message.
            Document doc = sb.build(new StringReader("<CFe>"+tagsGlobal.toString()+"</CFe>"));

            Element rootNode =  doc.getRootElement();

            Element infCFe = new Element("infCFe");
            // Index 0 places infCFe before all the parsed fragments. Its name is what lets the
            // move loop below leave it in place.
            rootNode.addContent(0, infCFe);
            
            // The versaoDadosEnt attribute comes from a setting, not from the NFCe.
            infCFe.setAttribute("versaoDadosEnt",Utils.pesquisarValor("CONFIGURACAO\\VersaoDadosEnt",2));

            Element ide = new Element("ide");

            Element cnpjSoftHounse = new Element("CNPJ");
            Element signAC = new Element("signAC");
            Element numeroCaixa = new Element("numeroCaixa");

            Element emit = new Element("emit");

            Element cnpj = new Element("CNPJ");
            Element IE = new Element("IE");
            Element IM = new Element("IM");
            Element cRegTribISSQN = new Element("cRegTribISSQN");
            Element indRatISSQN = new Element("indRatISSQN");
            // IM is read before the tree is built because an empty value decides whether the IM
            // element is attached at all. The element still gets its text further down, but when
            // it is unattached it never reaches the output. If this lookup returned null, equals
            // would throw NullPointerException, which the catch turns into TelleviaException -1.
            String valordoIM=Utils.pesquisarValor("EMIT\\IM",2);
            
            
            infCFe.addContent(ide);
            ide.addContent(cnpjSoftHounse);
            ide.addContent(signAC);
            ide.addContent(numeroCaixa);

            infCFe.addContent(emit);
            emit.addContent(cnpj);
            emit.addContent(IE);
            if(!valordoIM.equals(""))
                emit.addContent(IM);
            emit.addContent(cRegTribISSQN);
            emit.addContent(indRatISSQN);

            // The fragments are collected first because JDOM's getChildren list is live, and
            // removing from it inside the same for-each loop would throw
            // ConcurrentModificationException. Moving them in list order keeps dest, entrega, det,
            // total, pgto and infAdic in the sequence they were appended, after ide and emit.
            ArrayList<Element> lista = new ArrayList<>();

            for(Element element : rootNode.getChildren())	
                if(!element.getName().equals("infCFe"))
                    lista.add(element);

            for(Element element : lista)
            {	
                // The element is detached before it is re-added because JDOM rejects adding
                // content that still has a parent.
                rootNode.removeContent(element);
                infCFe.addContent(element);
            }			
            // The texts are set after the elements were attached. They are the same objects, so
            // the order of these steps does not change the output. The CNPJ under ide and the CNPJ
            // under emit come from different setting keys.
            cnpjSoftHounse.setText(Utils.pesquisarValor("IDENTIFICACAO_CFE\\CNPJ",2));
            signAC.setText(Utils.pesquisarValor("IDENTIFICACAO_CFE\\signAC",2));            
            numeroCaixa.setText(Utils.pesquisarValor("IDENTIFICACAO_CFE\\numeroCaixa",2));
            
            cnpj.setText(Utils.pesquisarValor("EMIT\\CNPJ",2));
            IE.setText(Utils.pesquisarValor("EMIT\\IE",2));
            IM.setText(valordoIM);
            cRegTribISSQN.setText(Utils.pesquisarValor("EMIT\\cRegTribISSQN",2));
            indRatISSQN.setText(Utils.pesquisarValor("EMIT\\indRatISSQN",2));

            XMLOutputter xmlOut = new XMLOutputter();		
            return xmlOut.outputString(doc);
        }catch (Exception e) {
           throw new TelleviaException(-1,e.getMessage());
        }
    }

    
    /**
     * Always appends a dest element, and appends entrega when the recipient has an address. The
     * recipient block is found only by the bare <dest> and </dest> tags, so a dest tag that
     * carries attributes counts as absent. As a side effect, the recipient's CPF or CNPJ is stored
     * under the CONFIGURACAO\\CPF setting, or NAO INFORMADO when there is no block. If the block
     * exists but has neither CPF nor CNPJ, the setting is left unchanged.
     */
    private static void fazCabecalho(String docNFCe, StringBuffer docSat) throws TelleviaSatException {
        // identificação do destinatário
        
        
        int indiceInicialNomeDestinatario = docNFCe.indexOf("<dest>");
        int indiceFinalNomeDestinatario = docNFCe.indexOf("</dest>");
                
        if ((indiceInicialNomeDestinatario != -1) && (indiceFinalNomeDestinatario != -1)) {
            String nomeDestinatario = docNFCe.substring(indiceInicialNomeDestinatario + "<dest>".length(), indiceFinalNomeDestinatario);
            docSat.append("<dest>");
            // CPF is tried first and CNPJ only when CPF is missing, so at most one of them is
            // written. Either one is stored under the same CPF setting key.
            String valor = getValorFromXML(nomeDestinatario, "CPF");
            if (valor != null) {
                docSat.append("<CPF>");
                docSat.append(valor);                
                docSat.append("</CPF>");
                Utils.RegAlterarValor("CONFIGURACAO\\CPF",valor,2);
            }else{
                valor = getValorFromXML(nomeDestinatario, "CNPJ");                
                if (valor != null) {
                    docSat.append("<CNPJ>");
                    docSat.append(valor);                
                    docSat.append("</CNPJ>");
                    Utils.RegAlterarValor("CONFIGURACAO\\CPF",valor,2);
                }
            }            
            
            // xNome is optional. When CPF, CNPJ and xNome are all missing, the result is an empty
            // <dest></dest>.
            valor = getValorFromXML(nomeDestinatario, "xNome");
            if (valor != null) {
                docSat.append("<xNome>");
                docSat.append(valor);
                docSat.append("</xNome>");
            }
            docSat.append("</dest>");
            
            // identificação do local de entrega das mercadorias
            
            String enderDest = getValorFromXML(nomeDestinatario, "enderDest");
            // enderDest is searched inside the recipient text. Once it exists, xLgr, nro, xBairro,
            // xMun and UF are mandatory, so a partial address throws TelleviaException -120 naming
            // the first missing tag. xCpl may be omitted and keeps its place between nro and
            // xBairro.
            if (enderDest != null) {
                docSat.append("<entrega>");
                valor = getValorFromXML(enderDest, "xLgr", true);
                docSat.append("<xLgr>");
                docSat.append(valor);
                docSat.append("</xLgr>");
                valor = getValorFromXML(enderDest, "nro", true);
                docSat.append("<nro>");
                docSat.append(valor);
                docSat.append("</nro>");
                valor = getValorFromXML(enderDest, "xCpl", false);
                if (valor != null) {
                    docSat.append("<xCpl>");
                    docSat.append(valor);
                    docSat.append("</xCpl>");
                }
                valor = getValorFromXML(enderDest, "xBairro", true);
                docSat.append("<xBairro>");
                docSat.append(valor);
                docSat.append("</xBairro>");
                valor = getValorFromXML(enderDest, "xMun", true);
                docSat.append("<xMun>");
                docSat.append(valor);
                docSat.append("</xMun>");
                valor = getValorFromXML(enderDest, "UF", true);
                docSat.append("<UF>");
                docSat.append(valor);
                docSat.append("</UF>");
                docSat.append("</entrega>");
            }
        }else{
            // When there is no recipient block, an empty dest is still appended, and the setting
            // records that no document was given.
            docSat.append("<dest>");
            docSat.append("</dest>");
            Utils.RegAlterarValor("CONFIGURACAO\\CPF","NAO INFORMADO",2);
        }
    }
    
    /**
     * Cuts out each det block in turn, converts it with retornaDetItemSat and appends the results
     * in input order. Items are found by the literal text <det nItem, so the attribute must follow
     * det after exactly one space. At least one item is required, otherwise TelleviaSatException
     * -120 is thrown.
     */
    private static void fazItens(String docNFCe, StringBuffer docSat) throws TelleviaSatException {

        int indiceInicialItemDoc = docNFCe.indexOf("<det nItem");
        
        
        if (indiceInicialItemDoc == -1) {            
            throw new TelleviaSatException(-120, "Tag 'det Item' obrigatoria nao informada !");
        }

        String temp = docNFCe.substring(indiceInicialItemDoc);
        int indiceItemDocNFCe = 0;
        int indiceFinalItemDocNFCe = 0;
        int indiceItemDocNFCe2 = 0;

        // Positions are kept relative to temp. For temp = "<det nItem='1'>A</det><det
        // nItem='2'>B</det>", the first pass finds </det> at 16, so the item ends at 22. The next
        // <det nItem is found at 0 of the rest, so the second item starts at 22 and ends at 44. No
        // further det gives -1, which stops the loop.
        while (indiceItemDocNFCe2 != -1) {
            indiceItemDocNFCe = indiceItemDocNFCe2 + indiceFinalItemDocNFCe;
            indiceFinalItemDocNFCe = temp.substring(indiceItemDocNFCe).indexOf("</det>");
            // A det without a closing tag ends the loop quietly. Items converted before it stay in
            // docSat.
            if (indiceFinalItemDocNFCe == -1) {
                break;
            }
            indiceFinalItemDocNFCe = indiceFinalItemDocNFCe + indiceItemDocNFCe + "</det>".length();
            docSat.append(retornaDetItemSat(temp.substring(indiceItemDocNFCe, indiceFinalItemDocNFCe)));
            indiceItemDocNFCe2 = temp.substring(indiceFinalItemDocNFCe).indexOf("<det nItem");
        }
    }
    
      
    /**
     * Appends total with an optional DescAcrEntr and a vCFeLei12741 that is always present.
     * ICMSTot is mandatory and throws TelleviaException -120 when missing. An empty
     * <ICMSTot></ICMSTot> yields no discount, no surcharge and 0.00, because lookups in empty text
     * return null.
     */
    private static void fazTotal(String docNFCe, StringBuffer docSat) throws TelleviaSatException {
        int indiceInicialTotal = docNFCe.indexOf("<total>");
        int indiceFinalTotal = docNFCe.indexOf("</total>");
        

        if (indiceInicialTotal == -1) {
            throw new TelleviaSatException(-120, "Tag 'total' obrigatoria nao informada!");
        }

        // </total> is assumed to exist. If it is missing, its index of -1 makes substring throw
        // StringIndexOutOfBoundsException.
        String total = docNFCe.substring(indiceInicialTotal + "<total>".length(), indiceFinalTotal);
        String descontoOuAcrescimo = "";
        docSat.append("<total>");

        String ICMSTot = getValorFromXML(total, "ICMSTot", true);
        String desconto = getValorFromXML(ICMSTot, "vDesc", false);
        double valorDesconto = 0;
        if (desconto != null) {
            valorDesconto = Double.parseDouble(desconto);
        }
        // Amounts under one cent are dropped. "0.00" writes nothing, while "1.50" writes
        // <vDescSubtot>1.50</vDescSubtot> with the original text, not the parsed number. A value
        // that Double.parseDouble cannot read, such as one with a decimal comma, throws
        // NumberFormatException unwrapped.
        if (valorDesconto >= 0.01) {
            descontoOuAcrescimo = "<vDescSubtot>" + desconto + "</vDescSubtot>";
        }
        desconto = getValorFromXML(ICMSTot, "vOutro", false);

        valorDesconto = 0;
        if (desconto != null) {
            valorDesconto = Double.parseDouble(desconto);
        }
        if (valorDesconto >= 0.01) {
            descontoOuAcrescimo = descontoOuAcrescimo + "<vAcresSubtot>" + desconto + "</vAcresSubtot>";
        }

        // The DescAcrEntr wrapper appears only when at least one of the two values passed the
        // threshold, with the discount before the surcharge.
        if (!descontoOuAcrescimo.equals("")) {
            docSat.append("<DescAcrEntr>");
            docSat.append(descontoOuAcrescimo);
            docSat.append("</DescAcrEntr>");
        }

        String totalTrib = getValorFromXML(ICMSTot, "vTotTrib", false);
        docSat.append("<vCFeLei12741>");
        // A missing vTotTrib is written as 0.00, because the element is always emitted.
        if (totalTrib == null) {
            docSat.append("0.00");
        } else {
            docSat.append(totalTrib);
        }
        
        docSat.append("</vCFeLei12741>");
        docSat.append("</total>");              
    }
        
    /**
     * Turns each pag block into one MP entry inside a single pgto. The first block is found by
     * "<pag", but the later ones are found only by the bare "<pag>". Only the first tPag and the
     * first vPag inside each block are read, and both are mandatory.
     */
    private static void fazPagamento(String docNFCe, StringBuffer docSat) throws TelleviaSatException {
        
        int indiceInicialPagamento = docNFCe.indexOf("<pag");
        if (indiceInicialPagamento == -1) {
            throw new TelleviaSatException(-120, "Tag 'pag' obrigatoria nao informada!");
        }

        String temp = docNFCe.substring(indiceInicialPagamento);
        int indiceInicialPagamentoDoc = 0;
        int indiceFinalPagamentoDoc = 0;
        docSat.append("<pgto>");
        while (indiceInicialPagamentoDoc != -1) {
            // The end index is measured from the start of temp. If </pag> is missing, -1 plus 6
            // gives 5, and the five-character slice is shorter than "pag/tPag", so the mandatory
            // lookup throws TelleviaException -120.
            indiceFinalPagamentoDoc = temp.indexOf("</pag>") + "</pag>".length();
            String pagamento = temp.substring(indiceInicialPagamentoDoc, indiceFinalPagamentoDoc);
            docSat.append("<MP>");
            docSat.append("<cMP>");
            docSat.append(getValorFromXML(pagamento, "pag/tPag", true));
            docSat.append("</cMP>");
            docSat.append("<vMP>");
            docSat.append(getValorFromXML(pagamento, "pag/vPag", true));
            docSat.append("</vMP>");
            docSat.append("</MP>");
            // temp moves past the block just handled, so the next search cannot find the same pag
            // again.
            temp = temp.substring(indiceFinalPagamentoDoc);

            indiceInicialPagamentoDoc = temp.indexOf("<pag>");
        }

        docSat.append("</pgto>");        
    }
    
    /**
     * Optional section: when no <infAdic> is found, nothing is appended. Only infCpl is carried
     * over, as raw text inside a new infAdic.
     */
    private static void fazEncerramento(String docNFCe, StringBuffer docSat) throws TelleviaSatException {
        int indiceInicialInfoEncerramento = docNFCe.indexOf("<infAdic>");
        int indiceFinalnfoEncerramento = docNFCe.indexOf("</infAdic>") + "</infAdic>".length();
        if ((indiceInicialInfoEncerramento == -1) || (indiceFinalnfoEncerramento == -1)) {
            return;
        }
        String infEncerramento = docNFCe.substring(indiceInicialInfoEncerramento, indiceFinalnfoEncerramento);
        String infCpl = getValorFromXML(infEncerramento, "infAdic/infCpl");
        if (infCpl != null) {
            docSat.append("<infAdic>");
            docSat.append("<infCpl>");
            docSat.append((infCpl));
            docSat.append("</infCpl>");           
            docSat.append("</infAdic>");            
        }        
    }
    
    /**
     * Rebuilds one det block: the item number comes from the opening tag, then the converted prod,
     * then the converted imposto. Each block must contain bare <prod> and <imposto> tags, because
     * their first opening and closing positions bound the substrings passed on.
     */
    private static String retornaDetItemSat(String detItem) throws TelleviaSatException {
        String nItem = detItem.substring(detItem.indexOf("<") + 1, detItem.indexOf(">"));
        // The opening tag text between the first < and > is, for example, det nItem="12". The
        // pattern removes "det nItem", the "=", the quotes and the spaces, which leaves 12.
        // Anything else left behind makes parseInt throw NumberFormatException, which is not
        // caught here.
        nItem = nItem.replaceAll("(det[ ]*nItem)|=[']*|'|=[\"]*|\\\"|[ ]*", "");  

        int numItem = Integer.parseInt(nItem);

        // The limit applies to the item number, not to how many items were seen. Numbers of zero
        // or below are not rejected, and numbering is taken from the input rather than recounted.
        if(numItem>500){
            throw new TelleviaSatException(-250,"O Xml nao pode ter mais de 500 itens!");
        }
        
        // The number is zero-padded to three digits, so 7 becomes nItem='007' and 12 becomes
        // nItem='012'.
        String retorno = String.format("<det nItem='%03d'>", numItem);
        
        retorno = retorno + retornaTagProdSat(detItem.substring(detItem.indexOf("<prod>"), detItem.indexOf("</prod>") + "</prod>".length()));
        retorno = retorno + retornaTagImpostoSat(detItem.substring(detItem.indexOf("<imposto>"), detItem.indexOf("</imposto>") + "</imposto>".length()));
        
        return retorno + "</det>";
    }
    
    /**
     * Rebuilds prod in the order cProd, cEAN, xProd, NCM, CFOP, uCom, qCom, vUnCom, indRegra,
     * vDesc, vOutro, then obsFiscoDet entries. cProd, xProd, NCM, CFOP, uCom, qCom and vUnCom are
     * mandatory.
     */
    private static String retornaTagProdSat(String prodItem) throws TelleviaSatException {
        StringBuffer docSatProd = new StringBuffer("<prod>");

        try {
            String prodId = getValorFromXML(prodItem, "prod/cProd", true);
            docSatProd.append("<cProd>");
            docSatProd.append(prodId);            
            docSatProd.append("</cProd>");
            String cEAN = getValorFromXML(prodItem, "prod/cEAN", false);
            if (cEAN != null) {
                if (!cEAN.trim().equals("")) {
                    // A non-blank cEAN is parsed as an int and padded to eight digits, so "1234"
                    // becomes 00001234. A value outside the int range, such as any value with more
                    // than ten digits, fails parseInt and ends in TelleviaException -121.
                    cEAN = String.format("%08d", Integer.parseInt(cEAN));
                    docSatProd.append("<cEAN>");
                    docSatProd.append(cEAN);
                    docSatProd.append("</cEAN>");
                }
            }

            prodId = getValorFromXML(prodItem, "prod/xProd", true);
            docSatProd.append("<xProd>");
            docSatProd.append(prodId);
            docSatProd.append("</xProd>");
            prodId = getValorFromXML(prodItem, "prod/NCM", true);
            docSatProd.append("<NCM>");
            docSatProd.append(prodId);
            docSatProd.append("</NCM>");
            prodId = getValorFromXML(prodItem, "prod/CFOP", true);
            docSatProd.append("<CFOP>");
            docSatProd.append(prodId);
            docSatProd.append("</CFOP>");
            prodId = getValorFromXML(prodItem, "prod/uCom", true);
            docSatProd.append("<uCom>");
            docSatProd.append(prodId);
            docSatProd.append("</uCom>");
            prodId = getValorFromXML(prodItem, "prod/qCom", true);
            // String.format uses the default locale, which may print a decimal comma, so the comma
            // is replaced by a dot. For example, "2.5" becomes 2,5000 and then 2.5000.
            prodId = String.format("%.4f", Double.parseDouble(prodId)).replace(",", ".");
            docSatProd.append("<qCom>");
            docSatProd.append(prodId);
            docSatProd.append("</qCom>");            
            prodId = getValorFromXML(prodItem, "prod/vUnCom", true);
            // The unit price goes through Utils.arredondarTruncar with 3 and is then printed with
            // three decimals, with the same comma-to-dot normalisation.
            prodId = String.format("%.3f", Utils.arredondarTruncar(Double.parseDouble(prodId), 3)).replace(",", ".");
            docSatProd.append("<vUnCom>");
            docSatProd.append(prodId);
            docSatProd.append("</vUnCom>");

            // indRegra is taken from a setting for every item, not from the NFCe.
            docSatProd.append("<indRegra>"+Utils.pesquisarValor("PROD\\indRegra",2)+"</indRegra>");
            // vDesc and vOutro are optional and are copied as raw text, without reformatting.
            prodId = getValorFromXML(prodItem, "prod/vDesc", false);

            if (prodId != null) {                
                docSatProd.append("<vDesc>");
                docSatProd.append(prodId);
                docSatProd.append("</vDesc>");
            }

            prodId = getValorFromXML(prodItem, "prod/vOutro", false);
            if (prodId != null) {
                docSatProd.append("<vOutro>");
                docSatProd.append(prodId);                
                docSatProd.append("</vOutro>");
            }

            // CEST and cProdANP have no tags of their own here, so each one becomes an obsFiscoDet
            // entry whose xCampoDet attribute names the field.
            prodId = getValorFromXML(prodItem, "prod/CEST", false);
            if (prodId != null) {
                docSatProd.append("<obsFiscoDet xCampoDet=\"Cod. CEST\">");
                docSatProd.append("<xTextoDet>");
                docSatProd.append((prodId));
                docSatProd.append("</xTextoDet>");
                docSatProd.append("</obsFiscoDet>");
            }

            prodId = getValorFromXML(prodItem, "prod/comb/cProdANP", false);
            if (prodId != null) {
                docSatProd.append("<obsFiscoDet xCampoDet=\"Cod. Produto ANP\">");
                docSatProd.append("<xTextoDet>");
                docSatProd.append((prodId));
                docSatProd.append("</xTextoDet>");
                docSatProd.append("</obsFiscoDet>");                
            }
        }catch(NumberFormatException e){
            throw new TelleviaException(-121, "Formatacao de tag NFCe invalida. Verifique os valores contido na tag <prod>. [CAUSA: '"+e.getCause()+"']");
        }
        return docSatProd.append("</prod>").toString();
    }
    
    /**
     * Rebuilds imposto in the order vItem12741, ICMS, ISSQN, PIS, PISST, COFINS, COFINSST. ICMS,
     * ISSQN, PISST and COFINSST are optional. PIS and COFINS are mandatory. Each tax group's name
     * selects a branch, and an unknown name throws TelleviaException -130.
     */
    private static String retornaTagImpostoSat(String impostoItem) throws TelleviaSatException {
        StringBuffer docSatImposto = new StringBuffer("<imposto>");

        // The item's vTotTrib, when present, is copied raw into vItem12741.
        String valorTotTrib = getValorFromXML(impostoItem, "imposto/vTotTrib");

        if (valorTotTrib != null) {
            docSatImposto.append("<vItem12741>");
            docSatImposto.append((valorTotTrib));
            docSatImposto.append("</vItem12741>");
        }

        String icms = getValorFromXML(impostoItem, "imposto/ICMS");

        if (icms != null) {
            docSatImposto.append("<ICMS>");

            // The group name is the first tag inside ICMS. For "<ICMS00><orig>0</orig>...", it is
            // ICMS00. A group tag with attributes would include them in the name and fall through
            // to the -130 branch.
            String valorICMS = icms.substring(icms.indexOf("<") + 1, icms.indexOf(">"));            

            if (valorICMS.equals("ICMS00")) {
                // The rate is printed with two decimals and a dot, so "18.0000" becomes 18.00. It
                // is parsed before anything is appended for the group.
                String valorAliquota = String.format("%.2f", Double.parseDouble(getValorFromXML(icms, "ICMS00/pICMS", true))).replace(",", ".");

                docSatImposto.append("<ICMS00>");
                docSatImposto.append("<Orig>");
                docSatImposto.append(getValorFromXML(icms, "ICMS00/orig", true));
                docSatImposto.append("</Orig>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(icms, "ICMS00/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("<pICMS>");
                docSatImposto.append(valorAliquota);
                docSatImposto.append("</pICMS>");
                docSatImposto.append("</ICMS00>");
            }else if (valorICMS.equals("ICMS40")) {
                docSatImposto.append("<ICMS40>");
                docSatImposto.append("<Orig>");
                docSatImposto.append(getValorFromXML(icms, "ICMS40/orig", true));
                docSatImposto.append("</Orig>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(icms, "ICMS40/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("</ICMS40>");
            }else if (valorICMS.equals("ICMS60")) {
                // ICMS60 is read from its own group but is written out as an ICMS40 element with
                // the same Orig and CST.
                docSatImposto.append("<ICMS40>");
                docSatImposto.append("<Orig>");
                docSatImposto.append(getValorFromXML(icms, "ICMS60/orig", true));
                docSatImposto.append("</Orig>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(icms, "ICMS60/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("</ICMS40>");
            } else if (valorICMS.equals("ICMS20") || valorICMS.equals("ICMS90")) {
                // ICMS20 and ICMS90 are read under their own names, then written as ICMS00 with
                // Orig, CST and a two-decimal pICMS.
                String valorAliquota = String.format("%.2f", Double.parseDouble(getValorFromXML(icms, valorICMS + "/pICMS", true))).replace(",", ".");

                docSatImposto.append("<ICMS00>");
                docSatImposto.append("<Orig>");
                docSatImposto.append(getValorFromXML(icms, valorICMS + "/orig", true));
                docSatImposto.append("</Orig>");
                docSatImposto.append("<CST>");                
                docSatImposto.append(getValorFromXML(icms, valorICMS + "/CST", true));
                docSatImposto.append("</CST>");

                docSatImposto.append("<pICMS>");
                docSatImposto.append(valorAliquota);
                docSatImposto.append("</pICMS>");
                docSatImposto.append("</ICMS00>");
            } else if (valorICMS.equals("ICMSSN102")) {
                // Simples Nacional groups carry CSOSN instead of CST. ICMSSN102 has no rate, while
                // ICMSSN900 below requires pICMS.
                docSatImposto.append("<ICMSSN102>");
                docSatImposto.append("<Orig>");
                docSatImposto.append(getValorFromXML(icms, "ICMSSN102/orig", true));
                docSatImposto.append("</Orig>");
                docSatImposto.append("<CSOSN>");
                docSatImposto.append(getValorFromXML(icms, "ICMSSN102/CSOSN", true));
                docSatImposto.append("</CSOSN>");
                docSatImposto.append("</ICMSSN102>");
            } else if (valorICMS.equals("ICMSSN900")) {
                String valorAliquota = String.format("%.2f", Double.parseDouble(getValorFromXML(icms, "ICMSSN900/pICMS", true))).replace(",", ".");
                
                docSatImposto.append("<ICMSSN900>");
                docSatImposto.append("<Orig>");
                docSatImposto.append(getValorFromXML(icms, "ICMSSN900/orig", true));
                docSatImposto.append("</Orig>");
                docSatImposto.append("<CSOSN>");
                docSatImposto.append(getValorFromXML(icms, "ICMSSN900/CSOSN", true));
                docSatImposto.append("</CSOSN>");
                docSatImposto.append("<pICMS>");                
                docSatImposto.append(valorAliquota);
                docSatImposto.append("</pICMS>");
                docSatImposto.append("</ICMSSN900>");
            } else {
                throw new TelleviaException(-130, "Imposto ICMS da NFCe '"+valorICMS+"' nao conhecido pelo SAT!");
            }

            docSatImposto.append("</ICMS>");
        }
        // processa o ISSQN
        
        String impostoPis = getValorFromXML(impostoItem, "imposto/ISSQN");

        // The ISSQN block reuses the impostoPis variable. vDeducao, vAliq, cMunFG and indIncentivo
        // are mandatory and become vDeducISSQN, vAliq, cMunFG and indIncFisc. cNatOp comes from a
        // setting and is written only when that lookup is not null.
        if (impostoPis != null) {
            docSatImposto.append("<ISSQN>");
            docSatImposto.append("<vDeducISSQN>");
            docSatImposto.append(getValorFromXML(impostoPis, "vDeducao", true));
            docSatImposto.append("</vDeducISSQN>");
            String base = getValorFromXML(impostoPis, "vAliq", true);
            if(base!=null){
                // The pattern puts a literal 00 before the two-decimal number, so a value that
                // comes out of arredondarTruncar as 5.0 is written 005.00.
                base = String.format("00%.2f", Utils.arredondarTruncar(Double.parseDouble(base), 2)).replace(",", ".");
                docSatImposto.append("<vAliq>");
                docSatImposto.append(base);
                docSatImposto.append("</vAliq>");
            }
            docSatImposto.append("<cMunFG>");
            docSatImposto.append(getValorFromXML(impostoPis, "cMunFG", true));     
            docSatImposto.append("</cMunFG>");
            base=Utils.pesquisarValor("IMPOSTO\\ISSQN\\cNatOp",2);
            if(base!=null){
                docSatImposto.append("<cNatOp>");
                docSatImposto.append(base);
                docSatImposto.append("</cNatOp>");
            }
            docSatImposto.append("<indIncFisc>");
            docSatImposto.append(getValorFromXML(impostoPis, "indIncentivo", true));
            docSatImposto.append("</indIncFisc>");            
            docSatImposto.append("</ISSQN>");
        }
        // processa o PIS
        impostoPis = getValorFromXML(impostoItem, "imposto/PIS");

        // PIS is mandatory for every item, and its absence raises TelleviaSatException -251.
        if(impostoPis==null) throw new TelleviaSatException(-251, "Tag 'PIS' Obrigatoria nao informada!");
        
        // The group name is the first tag inside PIS, extracted the same way as for ICMS, and it
        // selects one of PISAliq, PISQtde, PISNT, PISOutr or PISSN.
        if (impostoPis != null) {
            docSatImposto.append("<PIS>");
            String valorPIS = impostoPis.substring(impostoPis.indexOf("<") + 1, impostoPis.indexOf(">"));

            if (valorPIS.equals("PISAliq")) {
                // The percentage is divided by 100 and printed with four decimals, so pPIS "1.65"
                // becomes 0.0165. It is looked up in the whole item text, through the PISAliq
                // path.
                String aliquota = String.format("%.4f", (Double.parseDouble(getValorFromXML(impostoItem, "PISAliq/pPIS", true)) / 100)).replace(",", ".");

                docSatImposto.append("<PISAliq>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "PISAliq/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("<vBC>");
                docSatImposto.append(getValorFromXML(impostoPis, "PISAliq/vBC", true));
                docSatImposto.append("</vBC>");
                docSatImposto.append("<pPIS>");
                docSatImposto.append(aliquota);
                docSatImposto.append("</pPIS>");
                docSatImposto.append("</PISAliq>");
            } else if (valorPIS.equals("PISQtde")) {
                // Quantity-based PIS keeps its values undivided, only reformatted to four
                // decimals. For example, "3" becomes 3.0000.
                String quantidade = String.format("%.4f", Double.parseDouble(getValorFromXML(impostoItem, "PISQtde/qBCProd", true))).replace(",", ".");
                String aliquota = String.format("%.4f", Double.parseDouble(getValorFromXML(impostoItem, "PISQtde/vAliqProd", true))).replace(",", ".");
             
                docSatImposto.append("<PISQtde>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "PISQtde/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("<qBCProd>");
                docSatImposto.append(quantidade);
                docSatImposto.append("</qBCProd>");
                docSatImposto.append("<vAliqProd>");
                docSatImposto.append(aliquota);
                docSatImposto.append("</vAliqProd>");
                docSatImposto.append("</PISQtde>");
            } else if (valorPIS.equals("PISNT")) {
                docSatImposto.append("<PISNT>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "PISNT/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("</PISNT>");
            } else if (valorPIS.equals("PISOutr")) {
                docSatImposto.append("<PISOutr>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "PISOutr/CST", true));
                docSatImposto.append("</CST>");
                // In PISOutr only CST is mandatory. vBC gets two decimals, pPIS is divided by 100
                // with four decimals, and qBCProd and vAliqProd get four decimals. Each is written
                // only when present.
                String valor = getValorFromXML(impostoPis, "PISOutr/vBC", false);
                if (valor != null) {
                    valor = String.format("%.2f", Double.parseDouble(valor)).replace(",", ".");
                    docSatImposto.append("<vBC>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</vBC>");
                }
                
                valor = getValorFromXML(impostoPis, "PISOutr/pPIS", false);
                if (valor != null) {
                    valor = String.format("%.4f", Double.parseDouble(valor)/100).replace(",", ".");
                    docSatImposto.append("<pPIS>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</pPIS>");
                }
                
                valor = getValorFromXML(impostoPis, "PISOutr/qBCProd", false);
                if (valor != null) {
                    valor = String.format("%.4f", Double.parseDouble(valor)).replace(",", ".");
                    docSatImposto.append("<qBCProd>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</qBCProd>");
                }
                
                valor = getValorFromXML(impostoPis, "PISOutr/vAliqProd", false);
                if (valor != null) {
                    valor = String.format("%.4f", Double.parseDouble(valor)).replace(",", ".");
                    docSatImposto.append("<vAliqProd>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</vAliqProd>");
                }
                
                docSatImposto.append("</PISOutr>");
            } else if (valorPIS.equals("PISSN")) {
                docSatImposto.append("<PISSN>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "PISSN/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("</PISSN>");
            } else {
                throw new TelleviaException(-130, "Imposto PIS da NFCe '"+valorPIS+"' nao conhecido pelo SAT!");
            }

            docSatImposto.append("</PIS>");
        }

        // processa o PISST
        
        impostoPis = getValorFromXML(impostoItem, "imposto/PISST");
        // When pPIS is present, PISST writes vBC and pPIS divided by 100. Otherwise it writes
        // qBCProd and vAliqProd. All of these lookups are optional, so a missing value is appended
        // by StringBuffer as the text null.
        if (impostoPis != null) {
            docSatImposto.append("<PISST>");
            String aliquota = "";
            if(getValorFromXML(impostoPis, "pPIS", false)!=null){
                aliquota = String.format("%.4f", (Double.parseDouble(getValorFromXML(impostoItem, "PISST/pPIS", false)) / 100)).replace(",", ".");
                docSatImposto.append("<vBC>");
                docSatImposto.append(getValorFromXML(impostoPis, "vBC", false));
                docSatImposto.append("</vBC>");
                docSatImposto.append("<pPIS>");
                docSatImposto.append(aliquota);
                docSatImposto.append("</pPIS>");
            }else{
                docSatImposto.append("<qBCProd>");
                docSatImposto.append(getValorFromXML(impostoPis, "qBCProd", false));
                docSatImposto.append("</qBCProd>");
                docSatImposto.append("<vAliqProd>");
                docSatImposto.append(getValorFromXML(impostoPis, "vAliqProd", false));
                docSatImposto.append("</vAliqProd>");
            }
            docSatImposto.append("</PISST>");
        }
            
        // processa o COFINS
        impostoPis = getValorFromXML(impostoItem, "imposto/COFINS");
        
        // COFINS is mandatory too, but its absence raises TelleviaException rather than
        // TelleviaSatException.
        if(impostoPis==null) throw new TelleviaException(-251,"Tag 'COFINS' Obrigatoria nao informada!");
        
        // Mirrors the PIS handling with the COFINS names. COFINSAliq, COFINSQtde, COFINSNT,
        // COFINSSN and COFINSOutr are recognised, and every other name throws -130.
        if (impostoPis != null) {
            docSatImposto.append("<COFINS>");
            String valorCOFINS = impostoPis.substring(impostoPis.indexOf("<") + 1, impostoPis.indexOf(">"));

            if (valorCOFINS.equals("COFINSAliq")) {
                // As with PIS, the percentage is divided by 100, so pCOFINS "7.60" becomes 0.0760.
                String aliquota = String.format("%.4f", (Double.parseDouble(getValorFromXML(impostoItem, "COFINSAliq/pCOFINS", true)) / 100)).replace(",", ".");

                docSatImposto.append("<COFINSAliq>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "COFINSAliq/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("<vBC>");
                docSatImposto.append(getValorFromXML(impostoPis, "COFINSAliq/vBC", true));
                docSatImposto.append("</vBC>");
                docSatImposto.append("<pCOFINS>");
                docSatImposto.append(aliquota);
                docSatImposto.append("</pCOFINS>");
                docSatImposto.append("</COFINSAliq>");
            } else if (valorCOFINS.equals("COFINSQtde")) {
                String quantidade = String.format("%.4f", Double.parseDouble(getValorFromXML(impostoItem, "COFINSQtde/qBCProd", true))).replace(",", ".");
                String aliquota = String.format("%.4f", Double.parseDouble(getValorFromXML(impostoItem, "COFINSQtde/vAliqProd", true))).replace(",", ".");
                
                docSatImposto.append("<COFINSQtde>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "COFINSQtde/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("<qBCProd>");
                docSatImposto.append(quantidade);
                docSatImposto.append("</qBCProd>");
                docSatImposto.append("<vAliqProd>");
                docSatImposto.append(aliquota);
                docSatImposto.append("</vAliqProd>");
                docSatImposto.append("</COFINSQtde>");
            } else if (valorCOFINS.equals("COFINSNT")) {
                docSatImposto.append("<COFINSNT>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "COFINSNT/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("</COFINSNT>");
            } else if (valorCOFINS.equals("COFINSSN")) {
                docSatImposto.append("<COFINSSN>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "COFINSSN/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("</COFINSSN>");
                
            } else if (valorCOFINS.equals("COFINSOutr")) {
                docSatImposto.append("<COFINSOutr>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "COFINSOutr/CST", true));
                docSatImposto.append("</CST>");
                
                String valor = getValorFromXML(impostoPis, "COFINSOutr/vBC", false);
                if (valor != null) {
                    valor = String.format("%.2f", Double.parseDouble(valor)).replace(",", ".");
                    docSatImposto.append("<vBC>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</vBC>");
                }
                
                valor = getValorFromXML(impostoPis, "COFINSOutr/pCOFINS", false);
                if (valor != null) {
                    valor = String.format("%.4f", Double.parseDouble(valor)/100).replace(",", ".");
                    docSatImposto.append("<pCOFINS>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</pCOFINS>");
                }
                
                valor = getValorFromXML(impostoPis, "COFINSOutr/qBCProd", false);
                if (valor != null) {
                    valor = String.format("%.4f", Double.parseDouble(valor)).replace(",", ".");
                    docSatImposto.append("<qBCProd>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</qBCProd>");
                }
                
                valor = getValorFromXML(impostoPis, "COFINSOutr/vAliqProd", false);
                if (valor != null) {
                    valor = String.format("%.4f", Double.parseDouble(valor)).replace(",", ".");
                    docSatImposto.append("<vAliqProd>");
                    docSatImposto.append(valor);
                    docSatImposto.append("</vAliqProd>");
                }
                
                docSatImposto.append("</COFINSOutr>");
            } else if (valorCOFINS.equals("COFINSSN")) {
                docSatImposto.append("<COFINSSN>");
                docSatImposto.append("<CST>");
                docSatImposto.append(getValorFromXML(impostoPis, "COFINSSN/CST", true));
                docSatImposto.append("</CST>");
                docSatImposto.append("</COFINSSN>");
            } else {
                throw new TelleviaException(-130, "Imposto COFINS da NFCe '"+valorCOFINS+"' nao conhecido pelo SAT!");
            }

            docSatImposto.append("</COFINS>");
        }


        // processa o COFINSST
        impostoPis = getValorFromXML(impostoItem, "imposto/COFINSST");
        // COFINSST chooses its branch the same way as PISST. In the quantity branch, qBCProd and
        // vAliqProd are mandatory and throw -120 when missing.
        if (impostoPis != null) {
            docSatImposto.append("<COFINSST>");
            String aliquota = "";
            if(getValorFromXML(impostoPis, "pCOFINS", false)!=null){
                aliquota = String.format("%.4f", (Double.parseDouble(getValorFromXML(impostoItem, "COFINSST/pCOFINS", false)) / 100)).replace(",", ".");
                docSatImposto.append("<vBC>");
                docSatImposto.append(getValorFromXML(impostoPis, "vBC", false));
                docSatImposto.append("</vBC>");

                docSatImposto.append("<pCOFINS>");
                docSatImposto.append(aliquota);
                docSatImposto.append("</pCOFINS>");
            }else{
                docSatImposto.append("<qBCProd>");
                docSatImposto.append(getValorFromXML(impostoPis, "qBCProd", true));
                docSatImposto.append("</qBCProd>");

                docSatImposto.append("<vAliqProd>");
                docSatImposto.append(getValorFromXML(impostoPis, "vAliqProd", true));
                docSatImposto.append("</vAliqProd>");
            }
            docSatImposto.append("</COFINSST>");
        }

        return docSatImposto.append("</imposto>").toString();
    }
  
    
    /**
     * Optional lookup: a missing tag returns null instead of throwing.
     */
    private static String getValorFromXML(String xml, String obj) throws TelleviaSatException {
        return getValorFromXML(xml, obj, false);
    }

    /**
     * Walks obj as a slash-separated path, each step narrowing xml to the text between the first
     * "<tag>" and the first "</tag>". For "<prod><cProd>12</cProd></prod>" and "prod/cProd" the
     * steps give "<cProd>12</cProd>", then "12". Only bare tags match, so a tag carrying
     * attributes is never found, and with same-name nesting the first closing tag wins. A missing
     * tag returns null, or throws TelleviaException -120 naming the tag when necessario is true.
     * Text comes back as written, entities included.
     */
    private static String getValorFromXML(String xml, String obj, boolean necessario) throws TelleviaSatException {
        // Null or empty input returns null even when necessario is true, so a mandatory lookup
        // inside an empty block yields null instead of an exception.
        if ((xml == null) || (xml.length() == 0)) {
            return null;
        }

        if ((obj == null) || obj.length() == 0) {
            if (necessario) {
                throw new TelleviaException(-120, "Tag obrigatoria nao informada!");
            }
            return null;
        }

        // A path longer than the text cannot match, so it is answered without searching. For
        // example, "prod/cProd" (10 characters) against "<a>1</a>" (8 characters) returns null, or
        // throws when mandatory.
        if (obj.length() > xml.length()) {
            if (necessario) {
                throw new TelleviaException(-120, "Tag obrigatoria nao informada!");
            }
            return null;
        }

        String[] tags = obj.split("/");

        for (int i = 0; i < tags.length; i++) {
            // An empty segment stops the walk and returns the text reached so far. "a//b" stops
            // after a, and "/prod" returns the input unchanged.
            if(tags[i].trim().equals(""))
                break;
            
            int indiceInicialTag = xml.indexOf("<" + tags[i] + ">");
            if (indiceInicialTag == -1) {
                if (necessario) {
                    throw new TelleviaException(-120,"Tag '"+tags[i]+"' obrigatoria nao informada!");
                }
                return null;
            }
            // Skips the opening tag. For cProd, 5 plus 2 equals 7, the length of "<cProd>".
            indiceInicialTag = indiceInicialTag + tags[i].length() + 2;
            // The closing tag is searched from the start of the current text, not from after the
            // opening tag. If a closing tag comes first, substring receives a start past its end
            // and throws StringIndexOutOfBoundsException.
            int indiceFinalTag = xml.indexOf("</" + tags[i] + ">");
            if (indiceFinalTag == -1) {
                if (necessario) {
                    throw new TelleviaException(-120,"Tag '"+tags[i]+"' obrigatoria nao informada!");
                }
                return null;
            }
            xml = xml.substring(indiceInicialTag, indiceFinalTag);
        }

        return xml;
    }
    
    
}
