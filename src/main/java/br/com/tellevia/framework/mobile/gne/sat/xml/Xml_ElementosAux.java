/*
 * Builds a fixed, text-less element skeleton with JDOM2. Each field is a new, empty Element, and
 * fnAdicionarTagsXML links them into one tree under DARUMAMOBILESAT with the sections
 * CONFIGURACAO, IDENTIFICACAO_CFE, EMIT, PROD and IMPOSTO. Nothing is attached until that method
 * runs, so callers must call it before using the root. Children appear in the order of the
 * addContent calls, which sets their order in any output.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import org.jdom2.Element;

/**
 * Fields are package-visible, so other classes in the package can set text on a node once the tree
 * is built.
 */
public class Xml_ElementosAux {
	
	//BRANCH ELEMENT
    Element DARUMAMOBILESAT                                 = new Element("DARUMAMOBILESAT");
    
    //SUBROOT ELEMENTS
    Element CONFIGURACAO                                    = new Element("CONFIGURACAO");

    //SUBSUBROOT ELEMENTS
    Element marcaSAT                                        = new Element("marcaSAT");
    Element numeroSessao                                    = new Element("numeroSessao");
    Element codigoDeAtivacao                                = new Element("codigoDeAtivacao");
    Element chaveConsulta                                   = new Element("chaveConsulta");
    /**
     * The tag name is CPF, not the field name, so a lookup by name must use CPF.
     */
    Element CPFDest                                         = new Element("CPF");
    Element EnviarXML                                       = new Element("EnviarXML");
    Element CopiaSeguranca                                  = new Element("CopiaSeguranca");
    Element LocalArquivos                                   = new Element("LocalArquivos");
    Element Concentrador                                    = new Element("Concentrador");
    Element VersaoDadosEnt                                  = new Element("VersaoDadosEnt");
    Element Impressora                                      = new Element("Impressora");
    
    // IDENTIFICACAO_CFE ELEMENTS 
    Element IDENTIFICACAO_CFE                               = new Element("IDENTIFICACAO_CFE");
    /**
     * Tagged CNPJ, as is CNPJEmit below; they are separate Element objects under different
     * parents, so a search by name alone matches both.
     */
    Element CNPJIden                                        = new Element("CNPJ");
    Element signAC                                          = new Element("signAC");
    Element numeroCaixa                                     = new Element("numeroCaixa");

    // EMIT ELEMENTS
    Element EMIT                                            = new Element("EMIT");
    Element CNPJEmit                                        = new Element("CNPJ");
    Element IEEmit                                          = new Element("IE");
    Element IMEmit                                          = new Element("IM");
    Element cRegTribISSQN                                   = new Element("cRegTribISSQN");
    Element indRatISSQN                                     = new Element("indRatISSQN");
    
    // PROD ELEMENTS
    Element PROD                                            = new Element("PROD");
    Element indRegra                                        = new Element("indRegra");
    /**
     * Sits under PROD next to indRegra, not under CONFIGURACAO.
     */
    Element urlQRCode                                      =  new Element("urlQRCode");
   
    // IMPOSTO ELEMENTS
    Element IMPOSTO                                         = new Element("IMPOSTO");

    // ISSQN ELEMENTS
    Element ISSQN                                           = new Element("ISSQN");
    Element cNatOp                                          = new Element("cNatOp");
    
    
    /**
     * Call once per instance: JDOM2 rejects adding an element that already has a parent, so a
     * second call throws on its first addContent.
     */
    public void fnAdicionarTagsXML(){
    	DARUMAMOBILESAT.addContent(CONFIGURACAO);
    	
    	// Eleven configuration children, attached in this order under CONFIGURACAO.
    	CONFIGURACAO.addContent(marcaSAT);
        CONFIGURACAO.addContent(numeroSessao);
        CONFIGURACAO.addContent(codigoDeAtivacao);
        CONFIGURACAO.addContent(chaveConsulta);
        CONFIGURACAO.addContent(CPFDest);
        CONFIGURACAO.addContent(EnviarXML);
        CONFIGURACAO.addContent(CopiaSeguranca);
        CONFIGURACAO.addContent(LocalArquivos);
        CONFIGURACAO.addContent(Concentrador);
        CONFIGURACAO.addContent(VersaoDadosEnt);
        CONFIGURACAO.addContent(Impressora);
        
        
        DARUMAMOBILESAT.addContent(IDENTIFICACAO_CFE);
        

        IDENTIFICACAO_CFE.addContent(CNPJIden);
        IDENTIFICACAO_CFE.addContent(signAC);
        IDENTIFICACAO_CFE.addContent(numeroCaixa);

        DARUMAMOBILESAT.addContent(EMIT);
        
        EMIT.addContent(CNPJEmit);
        EMIT.addContent(IEEmit);
        EMIT.addContent(IMEmit);
        EMIT.addContent(cRegTribISSQN);
        EMIT.addContent(indRatISSQN);
        
        DARUMAMOBILESAT.addContent(PROD);
        
        PROD.addContent(indRegra);
        PROD.addContent(urlQRCode);
        
        DARUMAMOBILESAT.addContent(IMPOSTO);
        
        // Two levels deep, giving the path IMPOSTO, then ISSQN, then cNatOp.
        IMPOSTO.addContent(ISSQN);
        
        ISSQN.addContent(cNatOp);
    }
}
