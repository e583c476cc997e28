/*
 * Builds a query XML document with JDOM. preencherXmlConsultaNFCe sets the text of one element per
 * query field. gerarXmlConsulta then attaches those elements under the Consulta root and passes
 * the root to Utils.gravarArquivoXml with the name XML_Consulta.xml, returning that call's String
 * result. The elements are instance fields, so every call on one object works on the same tree:
 * text is overwritten each time, but the children are attached again.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import org.jdom2.Element;

public class Op_XmlConsulta {
	
	Element Consulta = new Element("Consulta");
	Element ModeloDocumento = new Element("ModeloDocumento");
	Element Versao = new Element("Versao");
	Element tpAmb = new Element("tpAmb");
	Element CnpjEmissor = new Element("CnpjEmissor");
	Element NumeroInicial = new Element("NumeroInicial");
	Element NumeroFinal = new Element("NumeroFinal");
	Element Serie = new Element("Serie");
	Element ChaveAcesso = new Element("ChaveAcesso");
	Element DataEmissaoInicial = new Element("DataEmissaoInicial");
	Element DataEmissaoFinal = new Element("DataEmissaoFinal");
	
	
	protected void vinculaXML_RetornaInfo(){
		Consulta.addContent(ModeloDocumento);
		Consulta.addContent(Versao);
		Consulta.addContent(tpAmb);
		Consulta.addContent(CnpjEmissor);
		Consulta.addContent(NumeroInicial);
		Consulta.addContent(NumeroFinal);
		Consulta.addContent(Serie);
		Consulta.addContent(ChaveAcesso);
		Consulta.addContent(DataEmissaoInicial);
		Consulta.addContent(DataEmissaoFinal);
	}

	/**
	 * Alternative layout on the same root. With reimprimir true it adds ChaveAcesso and omits the
	 * number range; with false it does the reverse. Neither date element is added.
	 */
	protected void vinculaXML_ReImprimir(boolean reimprimir){
		Consulta.addContent(ModeloDocumento);
		Consulta.addContent(Versao);
		Consulta.addContent(tpAmb);
		Consulta.addContent(CnpjEmissor);
		if(!reimprimir){
			Consulta.addContent(NumeroInicial);
			Consulta.addContent(NumeroFinal);
		}
		Consulta.addContent(Serie);
		if(reimprimir){
			Consulta.addContent(ChaveAcesso);
		}
	}
	
	public String preencherXmlConsultaNFCe(String ModeloDocumento, String NumeroInicial,  String NumeroFinal,  String Serie,  String ChaveAcesso, String DataEmissaoInicial,
			   String DataEmissaoFinal,  String CnpjEmissor, String tpAmb){
		
		
	    this.ModeloDocumento.setText(ModeloDocumento);
	    // The version text is fixed here and is not a parameter.
	    Versao.setText("3.10");
		this.tpAmb.setText(tpAmb);
		this.CnpjEmissor.setText(CnpjEmissor);
		this.NumeroInicial.setText(NumeroInicial);
		this.NumeroFinal.setText(NumeroFinal);
		this.Serie.setText(Serie);
		this.ChaveAcesso.setText(ChaveAcesso);
		this.DataEmissaoInicial.setText(DataEmissaoInicial);
		this.DataEmissaoFinal.setText(DataEmissaoFinal);
	    
	    return gerarXmlConsulta();

	}
	

	public String gerarXmlConsulta() {
		
		String myXmlConsulta = null;
		
		try{				
				// JDOM rejects adding an element that already has a parent, so a second generation
				// on the same object throws here and falls through to the clone path.
				this.vinculaXML_RetornaInfo();
				myXmlConsulta = Utils.gravarArquivoXml(Consulta, "XML_Consulta.xml");
			
				return myXmlConsulta;
				
			}
			catch(Exception e){
			
			try{
				
				// The deep copy already holds the attached children and has no parent, so it is
				// written without re-adding anything; a failure here becomes a TelleviaException.
				Element XML_CLONE = Consulta.clone();
				
				XML_CLONE.detach();
				
				myXmlConsulta = Utils.gravarArquivoXml(XML_CLONE, "XML_Consulta.xml");
				
				return myXmlConsulta;
				
				
			  }catch(Exception ex){
				  
				  throw new TelleviaException("Erro ao criar xml de consulta: " + ex.getMessage());	
				  
			    }
			}
	}

}
