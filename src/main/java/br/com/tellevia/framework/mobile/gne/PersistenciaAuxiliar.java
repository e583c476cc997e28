/*
 * Holds one NFC-e record set twice: in a HashMap and in Persistencia.txt on external storage.
 * fnGerarPersistencia builds each line with Xml_ElementosEnvioNFCe and prefixes it with a
 * two-digit record type, 01 to 06. It stores the line through fnGravarPersistencia, which writes
 * only after fnVerificarPersistencia has loaded the map when needed. Items (02) and payments (05)
 * are keyed as type, D_PIPE, counter; the other types are keyed by the type alone. The lookup,
 * edit and removal methods change only the map, so fnAtualizarPersistencia must run afterwards to
 * rebuild the file from it.
 */
package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Xml_ElementosEnvioNFCe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PersistenciaAuxiliar extends Utils{
	
	/**
	 * Key to full stored line, for example "01", or "02" plus D_PIPE plus "003" for the third
	 * item; the line itself starts with its key.
	 */
	HashMap<String,String> hmPersistencia = new HashMap<String,String>();
	Xml_ElementosEnvioNFCe objXmlEnvio = new Xml_ElementosEnvioNFCe();
	
	public int fnGravarPersistencia(String _pszcChave, String _pszcDados){
		
	  int iRetorno = -1;
	  
	  // Empty data is rejected with code -99 before anything is checked or written.
	  if(fnTaVazio(_pszcDados))
		  throw new TelleviaException(-99,"Nao existe conteudo para gerar a persistencia");
	  
	  else{
		
		  // The record reaches neither the map nor the file unless loading succeeded; in that case
		  // -1 is returned.
		  if(fnVerificarPersistencia() == 1)
		  {
			hmPersistencia.put(_pszcChave, _pszcDados); //gravando no hashMap
			gerarArquivo(_pszcDados, "Persistencia.txt");
			iRetorno = 1;
		  }
		  
	  }
	  return iRetorno;
	}
	
	/**
	 * Rebuilds the map from the file and returns 1; any exception while opening or parsing is
	 * rethrown with code -52.
	 */
	public int fnLerPersistencia(){
	  hmPersistencia.clear();
	  
	  try{
		 File diretorioPed = Environment.getExternalStorageDirectory();
		 File lFileArquivoPersistencia = new File(diretorioPed,"Persistencia.txt");
		 FileInputStream lFIS = new FileInputStream(lFileArquivoPersistencia); 
		 BufferedReader lBR = new BufferedReader(new InputStreamReader(lFIS));
		 
		 String cLinha; 
		 String[] cNomeArquivo;
		 String cChave;
		 String cValor;
		 
		 //Varrendo o arquivo
		 while ((cLinha = lBR.readLine()) != null) {
			cNomeArquivo = cLinha.split("\\" + D_PIPE);
			
			// Three parts mean an indexed record, so type and index form the key. For example, a
			// line split into "02", "003" and "<det>…" gets key "02"+D_PIPE+"003", and the value
			// is the rejoined line. Otherwise the first part alone is the key.
			if(cNomeArquivo.length == 3){
				cChave = cNomeArquivo[0] + D_PIPE + cNomeArquivo[1];
				cValor = cChave + D_PIPE + cNomeArquivo[2];
			}
			else{
				cChave = cNomeArquivo[0];
				cValor = cChave + D_PIPE + cNomeArquivo[1];
			}
			
		    hmPersistencia.put(cChave,cValor);
		 }
		 
		 lBR.close();
		 
	  }
	  catch(Exception ex){
		  throw new TelleviaException(-52,"Erro ao ler arquivo de persistencia");
	  }
	  
	  return 1;
	}
	
    public int fnZerarPersistenciaMemoria(){
		
		/* Essa funcao limpa o objeto que carregou a peristencia em memoria
		 * 1 = Persistencia zerada
		 * -1 = Nao foi possivel descarregar a persistencia. 
		 * */
		
		try{
			hmPersistencia.clear();
		}
		catch(TelleviaException dEx){
			throw new TelleviaException(-1,"Nao foi possivel descarregar a persistencia em memoria");
		}
		return 1;
		
	}	
	
	public int fnApagaArquivoPersistencia(){
		
		int iRetorno = -52;
		
		try{
			File diretorioPed = Environment.getExternalStorageDirectory();
			File lFileArquivoPersistencia = new File(diretorioPed, "Persistencia.txt");
			boolean bRetorno = lFileArquivoPersistencia.delete();
			
			// delete returns false when the file is absent or could not be removed, so -52 covers
			// both cases.
			if(bRetorno)
			   iRetorno = 1;
					
		}
		catch (TelleviaException dEx){
			throw new TelleviaException(-52,"Erro ao apagar a persistencia");
		}
		return iRetorno;
		
	}

	public int fnVerificarPersistenciaMemoria(){
		
	return (hmPersistencia.isEmpty() || hmPersistencia.size() <= 0)?-1:1;		
		
	}
	
	public int fnVerificarPersistencia(){
		
		/*
	     * Nos estados 0, 5 e 6 a persistencia nao e carregada
	     */
		  
		 try{
		 
		 int iRetorno = 1;
		 // The state value is read as a String and compared as text.
		 String cEstadoCFe = pesquisarValor("CONFIGURACAO\\EstadoCFe", 1);
		 
		 if(!cEstadoCFe.equals("0") && !cEstadoCFe.equals("5") && !cEstadoCFe.equals("6")){
		  // The file is read only when the map is empty, and an empty map after the read yields
		  // -52.
		  if(fnVerificarPersistenciaMemoria() != 1){
		   fnLerPersistencia();
		   if(fnVerificarPersistenciaMemoria() != 1){  
		    iRetorno = -52;
		   } 
		  }
		 }
		 
		 return iRetorno;
		 
		 }catch(TelleviaException dEx){
		  throw new TelleviaException(-52,"Erro ao verificar persistencia");
		 }
		}
	
	 public int fnGerarPersistencia(String[] _pszcParam, int _iTipoXml){
		 
		int iRetorno = 1;
		
		switch(_iTipoXml){
		  case 1:
		   String cPrefixoIde = "01" + D_PIPE;
		   String cGerarIde   = cPrefixoIde + objXmlEnvio.fnGerarIde();
		   String cGerarEmit  = cGerarIde + objXmlEnvio.fnGerarEmit(); 
		   cGerarEmit += objXmlEnvio.fnGerarDest(_pszcParam);
		   
		   iRetorno = fnGravarPersistencia("01", cGerarEmit);
		  break;
		  
		  case 2:
		   // Both item counters advance before the key is built, so the first item gets counter 1
		   // and its key and line prefix use the same counter string.
		   fnIncrementarContadorItens();
		   fnIncrementarTotalItens(); //INFORMA PARA ESTADO O ITEM QUE ESTA SENDO PERSISTIDO
		   String cChavePersistenciaItem = "02" + D_PIPE + getContadorItens2String();
		   String cPrefixoPersistenciaItem = "02" + D_PIPE + getContadorItens2String() + D_PIPE;
		   String cGerarDet = cPrefixoPersistenciaItem + objXmlEnvio.fnGerarDet(_pszcParam);
		   
		   iRetorno = fnGravarPersistencia(cChavePersistenciaItem, cGerarDet);
		  break;
		  
		  case 3:
		   String cPrefixoTotal = "03" + D_PIPE;
		   String cGerarTotal = cPrefixoTotal + objXmlEnvio.fnGerarTotal(_pszcParam);
		   
		   iRetorno = fnGravarPersistencia("03", cGerarTotal);
		  break;
		  
		  case 4:
		   String cPrefixoTransp = "04" + D_PIPE;
		   String cGerarTransp = cPrefixoTransp + objXmlEnvio.fnGerarTransp(_pszcParam);
		   
		   iRetorno = fnGravarPersistencia("04", cGerarTransp);
		  break;
		  
		  case 5:
		   fnIncrementarContadorPagamentos();
		   String cChavePersistenciaPagamento = "05" + D_PIPE + getContadorPagamento2String();
		   String cPrefixoPagamento = "05" + D_PIPE + getContadorPagamento2String() + D_PIPE;
		   String cGerarPagamento = cPrefixoPagamento + objXmlEnvio.fnGerarPag(_pszcParam);
		   
		   iRetorno = fnGravarPersistencia(cChavePersistenciaPagamento, cGerarPagamento);
		  break;
		  
		  case 6:
		   String cPrefixoEncerrar = "06" + D_PIPE;
		   String cGerarEncerrar = cPrefixoEncerrar + objXmlEnvio.fnGerarEncerramento(_pszcParam);
		   
		   iRetorno = fnGravarPersistencia("06", cGerarEncerrar);
		  break;
		  
		  default:
		   iRetorno = -1;
		  break;
		}
		
		return iRetorno;
	 }
	 
	 public String fnRetornarValorPersistencia(String _pszcTipoXml, String _pszcNumeroProduto, String _pszcTag){
		
		String cRetorno = "";
		
		if(!fnTaVazio(_pszcNumeroProduto)){
			// Lookups format the index as %03d (for example "7" becomes 007), so keys match only
			// when the stored counter string has that form. A non-numeric index throws
			// NumberFormatException.
			int iNumeroProduto = Integer.valueOf(_pszcNumeroProduto);
			_pszcTipoXml = _pszcTipoXml + D_PIPE + fnFormatarValor("%03d", iNumeroProduto); 
		}
		
		if(hmPersistencia.containsKey(_pszcTipoXml)){
		  cRetorno = fnRetornarValorTagXML(hmPersistencia.get(_pszcTipoXml), _pszcTag);
		}
	
		return cRetorno; 
	 }	
	 
	 public int fnAlterarValorPersistencia(String _pszcTipoXml, String _pszcNumeroProduto, String _pszcTagSubstituta, String _pszcValor){
		
		int iRetorno = 1;
		String cPersistencia = "";
		
		try{
		
			if(!fnTaVazio(_pszcNumeroProduto)){
				int iNumeroProduto = Integer.valueOf(_pszcNumeroProduto);
				_pszcTipoXml = _pszcTipoXml + D_PIPE + fnFormatarValor("%03d", iNumeroProduto);
			}
			
			if(hmPersistencia.containsKey(_pszcTipoXml)){
			
				// The line is taken out and put back under the same key after fnAlterarValorTagXML
				// edits it; -11 means the key is absent.
				cPersistencia = hmPersistencia.remove(_pszcTipoXml);
	  	    
				cPersistencia = fnAlterarValorTagXML(cPersistencia,_pszcTagSubstituta, _pszcValor);
	  	    
				hmPersistencia.put(_pszcTipoXml, cPersistencia);
  	 	  
			}
			else iRetorno = -11; // Nao foi encontrada a palavra chave desta linha na persistencia
		
		}
		catch(TelleviaException dEX){
			// Only TelleviaException is converted here; other runtime exceptions pass through
			// unchanged.
			throw new TelleviaException(-1,"Erro ao realizar substituicao de valor na persistencia");
		}
		
		return iRetorno;
	 }
	 
	 public String fnRetornarLinhaPersistencia(String _pszcTipoXml, String _pszcIndice){
		String cRetorno = "";
		
		if(!fnTaVazio(_pszcIndice)){
			int iIndice = Integer.valueOf(_pszcIndice);
			_pszcTipoXml = _pszcTipoXml + D_PIPE + fnFormatarValor("%03d", iIndice); 
		}
		
		if(hmPersistencia.containsKey(_pszcTipoXml)){
			cRetorno = hmPersistencia.get(_pszcTipoXml);
		}
		
		return cRetorno;
	 }
	 
	 public int fnAlterarLinhaPersistencia(String _pszcTipoXml, String _pszcIndice, String _pszcLinha){
		
		int iRetorno = -1;
		
		try{
			if(!fnTaVazio(_pszcIndice)){
				int iIndice = Integer.valueOf(_pszcIndice);
				_pszcTipoXml = _pszcTipoXml + D_PIPE + fnFormatarValor("%03d", iIndice); 
			}
			
			if(hmPersistencia.containsKey(_pszcTipoXml)){
				// When the removed line was empty it is not put back and -11 is returned; an
				// absent key returns -1.
				if(!fnTaVazio(hmPersistencia.remove(_pszcTipoXml))){
					hmPersistencia.put(_pszcTipoXml, _pszcLinha);
					iRetorno = 1;
				}
				else iRetorno = -11; //Linha da persistencia vazia
			}
		}
		catch(TelleviaException dEX){
			throw new TelleviaException(-1,"Erro ao atualizar indice da persistencia");
		}
		return iRetorno;
	 }
	 
	 public int fnRemoverLinhaPersistencia(String _pszcTipoXml, String _pszcIndice){
		
		int iRetorno = -1;
		String cTipoXml;
		try{
			if(!fnTaVazio(_pszcIndice)){
				int iIndice = Integer.valueOf(_pszcIndice);
				// Without an index, the current item counter is used, so the most recently
				// generated item is removed.
				cTipoXml = _pszcTipoXml + D_PIPE + fnFormatarValor("%03d", iIndice); 
			}
			else cTipoXml = _pszcTipoXml + D_PIPE + getContadorItens2String();
			
			
			if(hmPersistencia.containsKey(cTipoXml)){
				if(!fnTaVazio(hmPersistencia.remove(cTipoXml))){
					// Only a non-empty removed line lowers the item total; an empty one returns -1
					// but stays removed.
					fnSubtrairTotalItens();  //INFORMA PARA ESTADO QUEM DE FATO TEMQUE ATUALIZAR
					iRetorno = 1;
				}
				
			}
			else iRetorno = -11; //Nao foi encontrada a palavra chave desta linha na persistencia
		}
		catch(TelleviaException dEX){
			throw new TelleviaException(-1,"Erro ao remover indice da persistencia");
		}
		
		
		return iRetorno;
	 }
	 
	 public int fnRemoverValorPersistencia(String _pszcTipoXml, String _pszcNumeroProduto, String _pszcTagSubstituta){
			
		int iRetorno = 1;
		String cPersistencia = "";
		String cTagAbertura = "<" + _pszcTagSubstituta + ">";
		String cTagFechamento = "</" + _pszcTagSubstituta + ">";
		String cValor;
		
		try{
		
			if(!fnTaVazio(_pszcNumeroProduto)){
				int iNumeroProduto = Integer.valueOf(_pszcNumeroProduto);
				_pszcTipoXml = _pszcTipoXml + D_PIPE + fnFormatarValor("%03d", iNumeroProduto);
			}
			
			if(hmPersistencia.containsKey(_pszcTipoXml)){
			
				cPersistencia = hmPersistencia.remove(_pszcTipoXml);
	  	    
				cValor = fnRetornarValorTagXML(cPersistencia, _pszcTagSubstituta);

				// String.replace drops every occurrence of the exact open tag, value and close tag
				// text. For example, tag vDesc with value 1.00 removes each "<vDesc>1.00</vDesc>".
				cPersistencia = cPersistencia.replace(cTagAbertura + cValor + cTagFechamento, "");
				
				hmPersistencia.put(_pszcTipoXml, cPersistencia);
  	    
			}
			else iRetorno = -11; // Nao foi encontrada a palavra chave desta linha na persistencia
		
		}
		catch(TelleviaException dEX){
			throw new TelleviaException(-1,"Erro ao realizar remocao de valor na persistencia");
		}
		
		return iRetorno;
	 }
	 
	 public int fnAtualizarPersistencia(){
		
		 // The delete result is ignored, so a missing file does not stop the rewrite.
		 fnApagaArquivoPersistencia();//Deletando arquivo para atualizar
		 
		 try{
			 
		  //PREPARANDO GRAVAR TAG IDE
		  String cBuscaPersistencia = fnRetornarLinhaPersistencia("01","");
		  if(!fnTaVazio(cBuscaPersistencia))	
		   gerarArquivo(cBuscaPersistencia, "Persistencia.txt");
		  
		  //GRAVANDO ITENS
		  for(int i=1; i <= getContadorItens(); i++){
		   cBuscaPersistencia = fnRetornarLinhaPersistencia("02","" + i);
		   if(!fnTaVazio(cBuscaPersistencia))
		    gerarArquivo(cBuscaPersistencia, "Persistencia.txt");
		  }
		  
		  //GRAVANDO TOTAIS
		  cBuscaPersistencia = fnRetornarLinhaPersistencia("03","");
		  if(!fnTaVazio(cBuscaPersistencia))
		   gerarArquivo(cBuscaPersistencia, "Persistencia.txt");
		  
		  //GRAVANDO TRANSPORTE
		  cBuscaPersistencia = fnRetornarLinhaPersistencia("04","");
		  if(!fnTaVazio(cBuscaPersistencia))
		   gerarArquivo(cBuscaPersistencia, "Persistencia.txt");
		  
		  //GRAVANDO PAGAMENTOS
		  for(int i=1; i <= getContadorPagamento(); i++){
		   cBuscaPersistencia = fnRetornarLinhaPersistencia("05","" + i);
		   if(!fnTaVazio(cBuscaPersistencia))
		    gerarArquivo(cBuscaPersistencia, "Persistencia.txt");
		  }
		  
		  //GRAVANDO INFADIC
		  cBuscaPersistencia = fnRetornarLinhaPersistencia("06","");
		  if(!fnTaVazio(cBuscaPersistencia))
		   gerarArquivo(cBuscaPersistencia, "Persistencia.txt");
		 	 
		 }catch(TelleviaException dEx){
		  throw new TelleviaException(-1,"Erro ao realizar atualizacao de persistencia");
		 }
		 
		 return 1;
		 
		}

}
