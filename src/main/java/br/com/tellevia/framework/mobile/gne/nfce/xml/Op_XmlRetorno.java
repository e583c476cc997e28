/*
 * Reads fiscal invoice XML and web-service return XML with JDOM and copies selected values into
 * string lists and into the shared retWS array inherited from Utils. armazenarDigestValueEChave
 * fills retWS[0] and retWS[2] from an invoice. lerXMlVendaTellevia fills the instance lists
 * (issuer, address, items, totals, payments, change, identification, extra info, recipient).
 * preencherInfoRetWS fills retWS[0] to retWS[5] from a service reply, rejects unaccepted status
 * texts and returns an environment code. verificarLink depends on both: it returns retWS[4] for
 * code 3, and otherwise needs retEnderEmit from a prior lerXMlVendaTellevia call to choose a
 * per-state link.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AL;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AM;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.BA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.DF;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ES;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.GO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MG;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MT;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PB;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PI;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RJ;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RN;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.TO;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Extends Utils for the static retWS array and for the helpers pesquisarValor, retornarValorTag,
 * fnRetornarValorTagXML and fnTratarCaracteresEspeciais used below.
 */
public class Op_XmlRetorno extends Utils {

    /**
     * Issuer data in read order: CNPJ, then xNome if present, then IE and IM; absent CNPJ, IE or
     * IM add null, so positions shift only when xNome is missing.
     */
    protected ArrayList<String> retEmit			= new ArrayList<String>();
    protected ArrayList<String> retEnderEmit	= new ArrayList<String>();
    protected ArrayList<String> retEnderDest	= new ArrayList<String>();
    protected ArrayList<String> retDest			= new ArrayList<String>();
    protected ArrayList<String> retDet			= new ArrayList<String>();
    protected ArrayList<String> retImp			= new ArrayList<String>();
    protected ArrayList<String> retPag			= new ArrayList<String>();
	protected ArrayList<String> retTroco 		= new ArrayList<String>();
    /**
     * Identification values from each ide element in tag order; index 0 is cNF, 1 nNF and 2 dhEmi.
     */
    public ArrayList<String> retIde			    = new ArrayList<String>();
    protected ArrayList<String> retInfoAdic		= new ArrayList<String>();
    /**
     * One two-item list [tPag, vPag] per payment element, in document order.
     */
    protected ArrayList<ArrayList<String>> listaPag	= new ArrayList<ArrayList<String>>(  );
    /**
     * One list per det element: cProd, optional xProd, qCom, uCom, vUnCom, infAdProd.
     */
    protected ArrayList<ArrayList<String>> listaVendas= new ArrayList<ArrayList<String>>(  );

    /**
     * Loads the document, from a file when strXML is empty, and stores the digest in retWS[0] and
     * the access key in retWS[2]. Any failure is rethrown as TelleviaException with the original
     * message.
     */
    public static void armazenarDigestValueEChave(String caminhoNoSD, String strXML) 
    {
 
        Document doc = null;
        SAXBuilder builder = null;
        
        builder = new SAXBuilder();
        // Entity references stay unexpanded in the parsed tree.
        builder.setExpandEntities(false);
        
        
        try {
            
        	// A null strXML throws here and is rethrown as TelleviaException.
        	if( strXML .equals("")  ){
            try 
            {
                // The SD-card path is tried first; any failure there, including a missing file,
                // falls through to the external storage directory.
                doc = builder.build(new File("/storage/extSdCard", caminhoNoSD));
            }
            catch(Exception e){
                doc = builder.build(new File(Environment.getExternalStorageDirectory(), caminhoNoSD));
            }
            // The text is rebuilt from the parsed tree because the digest is read by text search,
            // not from the element tree.
            XMLOutputter outputter = new XMLOutputter();
            strXML = outputter.outputString(doc);
            
        	}
        	else{
        	
        		doc = builder.build(new StringReader(strXML));	

        	}
        	
			Element root = doc.getRootElement();  
            Namespace Spedns = root.getNamespace();

            // Signed documents may wrap NFe under another root; when no NFe child exists the root
            // itself is treated as the invoice.
            Element NFCe = root.getChild("NFe",Spedns);

			if(NFCe == null){
				NFCe = doc.getRootElement();
			}
			
        	// retWS is static, as a static method writes it, so these values are visible to every
        	// instance and to later preencherInfoRetWS or verificarLink calls.
        	retWS[0] = fnPegarDigValueDoXML(strXML );
        	// Strips the prefix from the Id attribute, so an Id of "NFe" followed by digits yields
        	// just the digits; a missing infNFe or Id throws and is wrapped.
        	retWS[2] = NFCe.getChild("infNFe",Spedns).getAttributeValue("Id").toString().replace("NFe", "");

        	
        } catch (Exception e) {
            throw new TelleviaException(e.getMessage());
        }
    }

    /**
     * Finds the qrCode tag text, then returns the 56 characters right after "digVal=". If
     * "digVal=" starts at 100, posIni is 107 and the result is characters 107 to 162; fewer than
     * 56 remaining characters make substring throw.
     */
    private static String fnPegarDigValueDoXML(String xml){
        // Searches the raw text, so the qrCode element is found without namespace handling.
        String digVal = Utils.fnRetornarValorTagXML(xml,"qrCode");
        if (digVal.indexOf("digVal=") < 0)
            throw new TelleviaException("digVal não encontrado no qrCode");
        int posIni 	  = digVal.indexOf("digVal=")+7;
        return digVal.substring(posIni,posIni+56);
    }

    /**
     * Lê as tags de recuperação dentro do XML
     */
    public void lerXMlVendaTellevia(String caminhoNoSD, String strXML){

        // Every list is replaced first so values from an earlier call never mix with this
        // document's values.
        retIde		   		= new ArrayList<String>();
        retEmit			= new ArrayList<String>();
        retEnderEmit	= new ArrayList<String>();
        retDest		= new ArrayList<String>();
        retEnderDest	= new ArrayList<String>();
        retDet			= new ArrayList<String>();
        listaVendas= new ArrayList<ArrayList<String>>(  );
        retImp			= new ArrayList<String>();
        retPag			= new ArrayList<String>();
        retTroco 			= new ArrayList<String>();
        listaPag	= new ArrayList<ArrayList<String>>(  );
        retInfoAdic		= new ArrayList<String>();

        Document doc = null;
        SAXBuilder builder = null;

        try {

            builder = new SAXBuilder();
            builder.setExpandEntities(false);

            // A null strXML throws here and is reported by the catch below with the generic -52
            // error.
            if( strXML.isEmpty() ){
                try
                {
                    doc = builder.build(new File("/storage/extSdCard", caminhoNoSD));
                }
                catch(Exception e){
                    doc = builder.build(new File(Environment.getExternalStorageDirectory(), caminhoNoSD));
                }
            }
            else{
                doc = builder.build(new StringReader(strXML));

            }

            // Required parts (infNFe, emit, enderEmit, total, ICMSTot) are read with get(0), so
            // any absent one throws IndexOutOfBoundsException and ends in the -52 error.
            Element root = doc.getRootElement();

            Namespace Spedns = root.getNamespace();

            Element NFeElem = root.getChild("NFe", Spedns);

            if (NFeElem == null) {

                NFeElem = doc.getRootElement();
            }

            Element NFe = NFeElem;
            Element infNFeElement = NFeElem.getChildren("infNFe", Spedns).get(0);
            Element emit = infNFeElement.getChildren("emit", Spedns).get(0);
            
            // getChildText yields null for an absent child, so CNPJ, IE and IM keep their slots
            // even when missing.
            retEmit.add(emit.getChildText("CNPJ", Spedns));

            // Only optional text fields pass through fnTratarCaracteresEspeciais, and they are
            // skipped entirely when absent, which shifts later indexes.
            if(emit.getChildText("xNome", Spedns) != null){
                retEmit.add(fnTratarCaracteresEspeciais(emit.getChildText("xNome", Spedns), 0));
            }

            retEmit.add(emit.getChildText("IE", Spedns));
            retEmit.add(emit.getChildText("IM", Spedns));
            
            Element infNFeElementEnderEmit = NFeElem.getChildren("infNFe", Spedns).get(0);
            Element emitEnderEmit = infNFeElementEnderEmit.getChildren("emit", Spedns).get(0);
            Element enderEmit = emitEnderEmit.getChildren("enderEmit", Spedns).get(0);
            
            if(enderEmit.getChildText("xLgr", Spedns) != null){
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xLgr", Spedns), 0));
            }

            retEnderEmit.add(enderEmit.getChildText("nro", Spedns));

            if(enderEmit.getChildText("xBairro", Spedns) != null){
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xBairro", Spedns), 0));
            }
            if(enderEmit.getChildText("xMun", Spedns) != null){
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xMun", Spedns), 0));
            }
            retEnderEmit.add(enderEmit.getChildText("UF", Spedns));

            Element root2 = NFeElem.getChildren("infNFe", Spedns).get(0);

			
            // Each det produces one list in listaVendas; an absent prod makes getChildText throw
            // on null.
            for (Element det : root2.getChildren("det", Spedns)) {

                Element prod = det.getChild("prod",Spedns);
                retDet.add(prod.getChildText("cProd", Spedns));
                if(prod.getChildText("xProd", Spedns) != null){
                    retDet.add(fnTratarCaracteresEspeciais(prod.getChildText("xProd", Spedns), 0));
                }
                retDet.add(prod.getChildText("qCom", Spedns));
                retDet.add(prod.getChildText("uCom", Spedns));
                retDet.add(prod.getChildText("vUnCom", Spedns));
                retDet.add(det.getChildText("infAdProd", Spedns));
                // The list is stored and then replaced, so each item keeps its own list instead of
                // all items sharing one.
                listaVendas.add(retDet);
                retDet			= new ArrayList<String>();

            }

            Element NFT = NFe.getChildren("infNFe", Spedns).get(0);
            Element total = NFT.getChildren("total", Spedns).get(0);
            Element ICMSTot = total.getChildren("ICMSTot", Spedns).get(0);

            // retImp holds vDesc, vOutro, vProd, vNF, vICMS and vTotTrib at 0 to 5 (null when
            // absent), plus vServ at 6 only when an ISSQNtot element exists.
            retImp.add(ICMSTot.getChildText("vDesc", Spedns));
            retImp.add(ICMSTot.getChildText("vOutro", Spedns));
            retImp.add(ICMSTot.getChildText("vProd", Spedns));            
            retImp.add(ICMSTot.getChildText("vNF", Spedns));
            retImp.add(ICMSTot.getChildText("vICMS", Spedns));
            retImp.add(ICMSTot.getChildText("vTotTrib", Spedns));
            List<Element> issqnTots = total.getChildren("ISSQNtot", Spedns);
            if(!issqnTots.isEmpty()){
                Element issqntot = issqnTots.get(0);
                retImp.add(issqntot.getChildText("vServ", Spedns));
            }
            List<Element> pags;
            // The configured layout version decides where payment entries live: for "4.00" they
            // are the detPag children of the first pag; otherwise each pag element is one payment.
            String t = pesquisarValor("CPNFIGURACAO\\NT\\VersaoNT",1);
            if( t.equals("4.00")  ){
                Element infNFTag = NFe.getChildren("infNFe", Spedns).get(0);
                Element pag = infNFTag.getChildren(("pag"), Spedns).get(0);
                pags = pag.getChildren(("detPag"), Spedns);
            }else{
                Element infNFTag = NFe.getChildren("infNFe", Spedns).get(0);
                pags = infNFTag.getChildren(("pag"), Spedns);

            }
            // Each payment adds [tPag, vPag] to listaPag; with no matching elements listaPag stays
            // empty.
            for(Element pag: pags ){
                retPag.add(pag.getChildText("tPag", Spedns));
                retPag.add(pag.getChildText("vPag", Spedns));
                listaPag.add(retPag);
                retPag			= new ArrayList<String>();
            }
            
            Element infNFTag = NFe.getChildren("infNFe", Spedns).get(0);
            List<Element> pTroco = infNFTag.getChildren(("pag"), Spedns);
            // vTroco is read from every pag element regardless of layout version.
            for (Element pt : pTroco){
                if(pt.getChildText("vTroco", Spedns) != null){
                    retTroco.add(pt.getChildText("vTroco", Spedns));
                }else{
                    // A pag without vTroco sets retTroco to null, so callers must check for null
                    // before reading it.
                    retTroco = null;
                }
            }
            

            Element IDNFe = NFe.getChildren("infNFe", Spedns).get(0);

            // Usually one ide exists; the loop appends eleven values per ide in the fixed order
            // shown.
            for(Element ide : IDNFe.getChildren("ide", Spedns)){
                retIde.add(ide.getChildText("cNF", Spedns));
                retIde.add(ide.getChildText("nNF", Spedns));
                retIde.add(ide.getChildText("dhEmi", Spedns));
				retIde.add(ide.getChildText("tpAmb", Spedns));//indice4
                retIde.add(ide.getChildText("cUF", Spedns));//indice5
                retIde.add(ide.getChildText("mod", Spedns));//indice6
                retIde.add(ide.getChildText("serie", Spedns));//indice7
                retIde.add(ide.getChildText("tpEmis", Spedns));//indice8
                retIde.add(ide.getChildText("cDV", Spedns));//indice9
                retIde.add(ide.getChildText("cDV", Spedns));//indice10
                retIde.add(ide.getChildText("tpAmb", Spedns));//indice11
              
            }
            
              // Only infCpl is kept from infAdic, and only when present.
              for(Element infAdic : IDNFe.getChildren("infAdic", Spedns)){
            	  if(infAdic.getChildText("infCpl", Spedns) != null){
                      retInfoAdic.add(fnTratarCaracteresEspeciais(infAdic.getChildText("infCpl", Spedns), 0));
            	  }
            }

            Element dest;
            // Recipient data is optional; with no dest element retDest and retEnderDest stay
            // empty.
            List<Element> destList = NFe.getChildren("infNFe", Spedns).get(0).getChildren("dest", Spedns);
            
            for(Element dest2 : destList){            	
            	// Per dest, CPF, CNPJ and idEstrangeiro are added even when null, so they always
            	// occupy positions 0 to 2; xNome follows only if present.
            	retDest.add(dest2.getChildText("CPF", Spedns));
                retDest.add(dest2.getChildText("CNPJ", Spedns));
                retDest.add(dest2.getChildText("idEstrangeiro", Spedns));
                if(dest2.getChildText("xNome", Spedns) != null){
                    retDest.add(fnTratarCaracteresEspeciais(dest2.getChildText("xNome", Spedns), 0));
                }
            }
            
            // The address comes only from the first dest and its first enderDest; CEP is always
            // the last entry when an address exists.
            if (destList.size() > 0){
	            dest = NFe.getChildren("infNFe", Spedns).get(0).getChildren("dest", Spedns).get(0);
	            List<Element> enderDestList = dest.getChildren("enderDest", Spedns);
        		if (enderDestList.size() > 0){
            
        		Element enderDest = enderDestList.get(0);
	            

         		if(enderDest.getChildText("xLgr", Spedns) != null){
                    retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xLgr", Spedns), 0));
                }

	            retEnderDest.add(enderDest.getChildText("nro", Spedns));

                if(enderDest.getChildText("xBairro", Spedns) != null){
                    retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xBairro", Spedns), 0));
                }
                if(enderDest.getChildText("xMun", Spedns) != null){
                    retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xMun", Spedns), 0));
                }
	            retEnderDest.add(enderDest.getChildText("UF", Spedns));
	            retEnderDest.add(enderDest.getChildText("CEP", Spedns));  
	        	}	  
            }

        }
        catch (Exception e) {
        	// Every failure, including a missing tag, becomes this fixed code and message; the
        	// underlying exception text is not passed on.
        	throw new TelleviaException(-52, "Erro ao ler XML de retorno");
		}
    }


    /**
     * Pegar informações de retorno do WS
     *
     * @param strXML Conteúdo que foi recebido pelo ws
     * @return tipo de ambiente
     *
     * @throws TelleviaException
     */
    public int preencherInfoRetWS(String strXML) throws TelleviaException
    {
        try {
            // Stays 3 when parsing falls back to the catch branch; verificarLink treats 3 as "use
            // the link in retWS[4]".
            int retorno = 3;
 
            // Verifica se existe a tag Documento dentro do XML
            if( strXML.trim().contains("<Documento>")  ){

            	// Trims the reply to the Documento element when it is embedded in other text.
            	int pos  = strXML.indexOf("<Documento>");
            	// Adding 12, the length of the closing tag, keeps the closing tag. With the
            	// opening tag at 5 and the closing tag at 40, the substring is 5 to 52.
            	int pos2 = strXML.indexOf("</Documento>") + 12;
            	
            	if (pos != -1 && pos2 != -1)
            	{
            		strXML = strXML.substring(pos, pos2);
            	}  
            }

        	try
        	{
            	Document doc = null;
                SAXBuilder builder = null;
	           
                builder = new SAXBuilder();
                builder.setExpandEntities(false);
              
        		// Any exception in this block, including parse errors or a non-numeric environment
        		// value, switches to the fallback parse in the catch below.
        		doc = builder.build(new StringReader(strXML));      
   
	            Element zNFCeRet = null;   
	            zNFCeRet = doc.getRootElement();    
	            Namespace Spedns = zNFCeRet.getNamespace(); 
	            
	            // A Documento root is read directly; a protNFe root is read through infProt; any
	            // other root must contain protNFe and then infProt, or a null access throws into
	            // the fallback.
	            if( !zNFCeRet.getName().toString().equals("Documento") )
	            {
		            if( zNFCeRet.getName().toString().equals("protNFe") )
		            {
	            		zNFCeRet 	= zNFCeRet 
	                            .getChild("infProt",Spedns); 
		            }
		            else
		            {

		                zNFCeRet	= zNFCeRet 
	                            .getChild("protNFe",Spedns) 
	                            .getChild("infProt",Spedns);		            	
		            }
	            }
	            
	            // Only direct children are scanned, and a later element with a matching name
	            // overwrites an earlier one.
	            List<Element> lElementos = zNFCeRet.getChildren();
	            String valor = "";
	            // Só vale como retorno se todo o XML for lido sem erro
	            int tipoAmbiente = 0;
	            
	            for(Element e : lElementos)
	            {	            	
	            	// Each slot accepts both naming schemes: 0 digest, 1 protocol, 2 access key, 3
	            	// authorization time, 5 status text.
	            	if( e.getName().equals("DocDigestValue") || e.getName().equals("digVal") )
	            	{
	            		retWS[0] = e.getText();
	            	}
	            	else if( e.getName().equals("DocProtocolo") || e.getName().equals("nProt") )
	            	{
	            		retWS[1] = e.getText();
	            	}
	            	else if( e.getName().equals("DocChaAcesso") || e.getName().equals("chNFe")	)
	            	{
	            		retWS[2] = e.getText();
	            	}
	            	else if( e.getName().equals("DocDhAut") || e.getName().equals("dhRecbto") || e.getName().equals("Resumo") )
	            	{
	            		// When the element text is empty, the DocDataEmissao child is used
	            		// instead.
	            		retWS[3] = e.getText();
	            		
	            		if( retWS[3] == "" )
	            			retWS[3] = e.getChildText("DocDataEmissao");
	            	}
	            	else if( e.getName().equals("Situacao") || e.getName().equals("xMotivo") || e.getName().equals("DocSitDescricao") )
	            	{
        				// A SitDescricao child takes precedence; the element's own text is used
        				// when that child is absent.
        				valor = e.getChildText("SitDescricao");

	            		if( valor == null || valor == "" )
	            			valor = e.getText();
	            		
	            		retWS[5] = valor;
	            	}
	            	else if( e.getName().equals("DocXMLDownload") )
	            	{
                        // The download link's host picks the environment: production host gives 1,
                        // homologation host gives 2, anything else uses the configured
                        // TipoAmbiente.
                        valor = e.getText();

                        if (valor.contains("https://app.invoicy.com.br")) {
                            tipoAmbiente = 1;
                        } else if (valor.contains("https://homolog.invoicy.com.br")) {
                            tipoAmbiente = 2;
                        } else {
                            valor = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1);
                            tipoAmbiente = Integer.valueOf(valor);
                        }
	            	}
	            	else if( e.getName().equals("tpAmb")){

	            	    // A tpAmb element sets the environment directly; if both it and
	            	    // DocXMLDownload appear, the later one wins.
	            	    tipoAmbiente = Integer.valueOf(e.getText());

	            	}
	            }
	            // Stays 0 when the reply carries neither DocXMLDownload nor tpAmb.
	            retorno = tipoAmbiente;
        	}
        	catch(Exception e)
        	{
	    		Document doc2 = null;
                SAXBuilder builder2 = null;

                // Wrapping in a single root lets a reply with several top-level elements parse as
                // one document.
                strXML = "<migrate>" + strXML + "</migrate>";

                builder2 = new SAXBuilder();
                builder2.setExpandEntities(false);
                doc2 	= builder2.build(new StringReader(strXML ));

                Element zNodeContent 	= doc2.getRootElement();

                // Receives the stored access key; trim removes the unused NUL padding of the
                // 100-character buffer.
                char[] ret = new char[100];

                retornarValorTag("NFCE\\ChaveAcesso", ret, 1);
                // In this path the access key comes from local storage, not from the reply.
                retWS[2] = String.valueOf(ret).trim();

                List<Element> lElementos2 = zNodeContent.getChildren();

                for(Element y : lElementos2)
                {
	            	// Only DocProtocolo, LinkXML and Situacao are read here; LinkXML fills
	            	// retWS[4], which verificarLink returns for environment 3.
	            	if( y.getName().equals("DocProtocolo") )
	            	{
	            		retWS[1] = y.getText();
	            	}
	            	else if( y.getName().equals("LinkXML") )
	            	{
	            		retWS[4] = y.getText();
	            	}
	            	else if( y.getName().equals("Situacao") )
	            	{
		            	
		            	// If Situacao has no SitDescricao child, retWS[5] becomes null.
		            	retWS[5] = y.getChildText("SitDescricao");

	            	}
                }
        	}
			
    		// An empty status or one of the listed texts counts as success; any other status text
    		// is raised as the error message.
    		if( !retWS[5].equals("") && !retWS[5].equals("Documento pendente") && !retWS[5].equals("Servico em Operacao") && !retWS[5].equals("Autorizado o uso da NF-e") && !retWS[5].equals("Autorizado o uso da NFC-e")  && !retWS[5].equals("Cancelamento de NF-e homologado") && !retWS[5].equals("Cancelamento de NFC-e homologado"))
    		{
    			// This exception is caught by the outer handler and rethrown with code -1 and the
    			// same message text.
    			throw new TelleviaException(-1, retWS[5]);
    		}
    		return retorno;
        }
        catch (Exception e) {
            // A failure in the fallback parse also ends here with code -1.
            throw new TelleviaException(-1,e.getMessage());
        }
    }

    /**
     * Verificar qual link de conexão utilizado pela UF.
     * @return link de conexão da UF.
     * @throws TelleviaException
     */
    protected String verificarLink(int pTipoAmbiente) throws TelleviaException{
        
    	// Preenche o link de acordo com o tipo de ambiente e a UF do contribuinte.
        if( pTipoAmbiente == 3 )
            return retWS[4];
		else
		{
			// Index 4 is the UF only when xLgr, xBairro and xMun were all present, because
			// lerXMlVendaTellevia skips those when absent. That method must have run first, or the
			// list is empty and get(4) throws.
			String c = retEnderEmit.get(4);			

			// 1 selects the production getter; any value other than 1 and 3 selects the
			// homologation getter below.
			if( pTipoAmbiente == 1 ) // Produção
            {
	            if( c.equals( "AC" ))
	            	return Op_XmlAuxiliar.o_ac.getProdAC();
	            else if( c.equals( "AL" ) )
	            	return Op_XmlAuxiliar.o_al.getProdAL();
	            else if( c.equals( "AP" ))
	            	return Op_XmlAuxiliar.o_ap.getProdAP();
	            else if( c.equals( "AM" ))
	            	return Op_XmlAuxiliar.o_am.getProdAM();
	            else if( c.equals( "BA" ))
	                return Op_XmlAuxiliar.o_ba.getProdBA();
	            else if( c.equals( "CE" ))
	           		return Op_XmlAuxiliar.o_ce.getProdCE();
	            else if( c.equals( "DF" ))
	                return Op_XmlAuxiliar.o_df.getProdDF();
	            else if( c.equals( "ES" ))
	            	return Op_XmlAuxiliar.o_es.getProdES();
	            else if( c.equals( "GO" ))
	                return Op_XmlAuxiliar.o_go.getProdGO();
	            else if( c.equals( "MA" ))
	            	return Op_XmlAuxiliar.o_ma.getProdMA();
	            else if( c.equals( "MT" ))
	            	return Op_XmlAuxiliar.o_mt.getProdMT();
	            else if( c.equals( "MS" ))
	            	return Op_XmlAuxiliar.o_ms.getProdMS();
	            else if( c.equals( "MG" ))
	            	return Op_XmlAuxiliar.o_mg.getProdMG();
	            else if( c.equals( "PR" ))
	            	return Op_XmlAuxiliar.o_pr.getProdPR();
	            else if( c.equals( "PB" ))
	            	return Op_XmlAuxiliar.o_pb.getProdPB();
	            else if( c.equals( "PA" ))
	            	return Op_XmlAuxiliar.o_pa.getProdPA();
	            else if( c.equals( "PE" ))
	            	return Op_XmlAuxiliar.o_pe.getProdPE();
	            else if( c.equals( "PI" ))
	            	return Op_XmlAuxiliar.o_pi.getProdPI();
	            else if( c.equals( "RJ" ))
	            	return Op_XmlAuxiliar.o_rj.getProdRJ();
	            else if( c.equals( "RN" ))
	            	return Op_XmlAuxiliar.o_rn.getProdRN();
	            else if( c.equals( "RS" ))
	            	return Op_XmlAuxiliar.o_rs.getProdRS();
	            else if( c.equals( "RO" ))
	            	return Op_XmlAuxiliar.o_ro.getProdRO();
	            else if( c.equals( "RR" ))
	            	return Op_XmlAuxiliar.o_rr.getProdRR();
	            else if( c.equals( "SC" ))
	                return Op_XmlAuxiliar.o_sc.getProdSC();
	            else if( c.equals( "SE" ))
	            	return Op_XmlAuxiliar.o_se.getProdSE();
	            else if( c.equals( "SP" ))
	            	return Op_XmlAuxiliar.o_sp.getProdSP();
	            else if( c.equals( "TO" ))
	                return Op_XmlAuxiliar.o_to.getProdTO();
            }
            else // Homologação
            {
	            // Same state list as the production branch, using the homologation getters.
	            if( c.equals( "AC" ))
	            	return Op_XmlAuxiliar.o_ac.getHomoAC();
	            else if( c.equals( "AL" ) )
	            	return Op_XmlAuxiliar.o_al.getHomoAL();
	            else if( c.equals( "AP" ))
	            	return Op_XmlAuxiliar.o_ap.getHomoAP();
	            else if( c.equals( "AM" ))
	            	return Op_XmlAuxiliar.o_am.getHomoAM();
	            else if( c.equals( "BA" ))
	                return Op_XmlAuxiliar.o_ba.getHomoBA();
	            else if( c.equals( "CE" ))
	           		return Op_XmlAuxiliar.o_ce.getHomoCE();
	            else if( c.equals( "DF" ))
	                return Op_XmlAuxiliar.o_df.getHomoDF();
	            else if( c.equals( "ES" ))
	            	return Op_XmlAuxiliar.o_es.getHomoES();
	            else if( c.equals( "GO" ))
	                return Op_XmlAuxiliar.o_go.getHomoGO();
	            else if( c.equals( "MA" ))
	            	return Op_XmlAuxiliar.o_ma.getHomoMA();
	            else if( c.equals( "MT" ))
	            	return Op_XmlAuxiliar.o_mt.getHomoMT();
	            else if( c.equals( "MS" ))
	            	return Op_XmlAuxiliar.o_ms.getHomoMS();
	            else if( c.equals( "MG" ))
	            	return Op_XmlAuxiliar.o_mg.getHomoMG();
	            else if( c.equals( "PR" ))
	            	return Op_XmlAuxiliar.o_pr.getHomoPR();
	            else if( c.equals( "PB" ))
	            	return Op_XmlAuxiliar.o_pb.getHomoPB();
	            else if( c.equals( "PA" ))
	            	return Op_XmlAuxiliar.o_pa.getHomoPA();
	            else if( c.equals( "PE" ))
	            	return Op_XmlAuxiliar.o_pe.getHomoPE();
	            else if( c.equals( "PI" ))
	            	return Op_XmlAuxiliar.o_pi.getHomoPI();
	            else if( c.equals( "RJ" ))
	            	return Op_XmlAuxiliar.o_rj.getHomoRJ();
	            else if( c.equals( "RN" ))
	            	return Op_XmlAuxiliar.o_rn.getHomoRN();
	            else if( c.equals( "RS" ))
	            	return Op_XmlAuxiliar.o_rs.getHomoRS();
	            else if( c.equals( "RO" ))
	            	return Op_XmlAuxiliar.o_ro.getHomoRO();
	            else if( c.equals( "RR" ))
	            	return Op_XmlAuxiliar.o_rr.getHomoRR();
	            else if( c.equals( "SC" ))
	                return Op_XmlAuxiliar.o_sc.getHomoSC();
	            else if( c.equals( "SE" ))
	            	return Op_XmlAuxiliar.o_se.getHomoSE();
	            else if( c.equals( "SP" ))
	            	return Op_XmlAuxiliar.o_sp.getHomoSP();
	            else if( c.equals( "TO" ))
	                return Op_XmlAuxiliar.o_to.getHomoTO();
            }
		}
        
        // Reached when the state code matches none of the listed codes.
        return null;
    }

}
