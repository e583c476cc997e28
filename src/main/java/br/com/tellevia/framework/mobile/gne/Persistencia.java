package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.util.ArrayList;

/**
 * Base for flows that validate name and value arrays and join them into a persistence line of
 * name, D_CERQUILHA, value, D_PIPE for each field.
 */
public abstract class Persistencia extends Utils{
		
	public abstract String gerarPersistencia(String cVlrs);
		
	public abstract void verificaMaquina();
	
	public void verificarlerPersistencia (int flag){		
		
		ArrayList<String> objLinha = new ArrayList<String>(); 
		
		// The file is read only while textoPersistencia is still empty, so later calls reuse the
		// text already held. flag is not read.
		if (textoPersistencia.equals("")){
								
			textoPersistencia = fnLerArquivoTexto("Persistencia.txt");
			
			lerPersistenciaPorLinha(objLinha);
			
			persistenciaMemoria_flag = true;
		}
		
	}

	/**
	 * Throws on the first value whose length falls outside its min..max. Empty values skip the
	 * length check but still go into the line.
	 */
	public String  validarParametros(String lstrNomeDados[], String lstrVlrs[],int _lintTamMinimo[],int _lintTamMaximo[]){
		
		
		try{
        	
        	/** Linha de retorno montada com os pares nome#valor| **/
        	String lstrLinhaRetorno = "";
        	
            /** Guardando os valores de configuracao de combustivel **/
        	if (lstrNomeDados[0].equalsIgnoreCase("pszcProdANP")){       		
        		
        		// When the first name is pszcProdANP, the values are also appended to the shared
        		// Utils.valoresConfCombustivel list on every call.
        		for (int li=0; li< lstrNomeDados.length; ++li){
					if ( !lstrVlrs[li].equals("") || !lstrVlrs[li].equals(" ") || lstrVlrs[li].equals(null)){
						Utils.valoresConfCombustivel.add(lstrVlrs[li]);
					}
				}
        		
        	}        	
        	
        	/** Valores que irao compor a linha de retorno **/
    	    ArrayList<String> objLinha = new ArrayList<String>();
    	    
    	    /** Fazendo a validacao da expressao regular apenas com os campos que tem informacao **/
    	    for (int li=0; li< lstrNomeDados.length; ++li){
			if ( !lstrNomeDados[li].equals("") || !lstrNomeDados[li].equals(" ") || !lstrNomeDados[li].equals(null)){
						
						/** Validando o tamanho dos campos preenchidos **/						
						if(!lstrVlrs[li].isEmpty()){
							
							log(16,"Analisando valores");
							
							String cNomeCampo = lstrNomeDados[li];
							int cTamanhoMaximoCampo = _lintTamMaximo[li];
							
							// Example: min 2 and max 5 give ".{2,5}". matches() needs the whole
							// value to fit, so "abc" passes while "a" and "abcdef" fail. A value
							// with a line break never matches, because . excludes it.
							String cRegex = ".{" + _lintTamMinimo[li] + "," + cTamanhoMaximoCampo + "}";
														
							if(!lstrVlrs[li].matches(cRegex)){
								throw new TelleviaException("Erro no preenchimento da(s) tag(s)! Valor da tag " + lstrNomeDados[li] + " fora da especificacao!");
							}	
							
						}
						
						objLinha.add(lstrVlrs[li]);
					}					
				}

			   /** Organizando dados para adicionar na linha que retorna da função, validacao termina nesse processamento **/  
	           for (int li = 0; li < objLinha.size(); li++) {
	        	    log(16,"Adicionando texto persistencia: " + lstrLinhaRetorno);
	        	    // Pairs the name at index li with the value at index li.
	        	    lstrLinhaRetorno += lstrNomeDados[li] + D_CERQUILHA + objLinha.get(li) + D_PIPE;	        	    
			   } 
			   
             return lstrLinhaRetorno;                   
			    
        	}			    
        	catch (Exception ex){
        		// Any failure, including an array shorter than lstrNomeDados, comes back with its
        		// message only and code 0.
        		throw new TelleviaException(ex.getMessage());
        	}
			
	}	

	/**
	 * With flag 1 the load check is skipped and erro keeps its previous value. Invalid values
	 * throw before gerarPersistencia runs.
	 */
	public void processar(String lstrNomeDados[], String lstrVlrs[],int flag,int _lintTamMinimo[],int _lintTamMaximo[]){
		
		String retornalinhatxt = "";
		
		if (flag == 1){}
		else{
		erro = fnVerificaCargaPersistencia();
		}		
		
		
		retornalinhatxt = gerarPersistencia(fnValidarParametro(lstrNomeDados,lstrVlrs,_lintTamMinimo,_lintTamMaximo));
		
		// Logging and fnPersistenciaMemoria run only when erro is 1.
		if (erro == 1){
		log(16,"Gravacao de linha na persistencia realizada com sucesso");
		
		erro = fnPersistenciaMemoria(retornalinhatxt);
		
		if (erro == 1){			
			log(16,retornalinhatxt);			
		}
		}		
	}
		 
	/**
	 * Deletes Persistencia.txt in the external storage root. The delete result is ignored, so a
	 * missing file is not an error.
	 */
	public void fnApagaArquivoPersistencia(){	
		
		try{
			
			File lFileArquivoPersistencia;
			File diretorioPed;
			
			/** Pegando diretorio do armazenamento externo onde fica o arquivo de persistencia **/
			diretorioPed       = Environment.getExternalStorageDirectory();
			        
			lFileArquivoPersistencia = new File(diretorioPed, "Persistencia.txt");
			
			lFileArquivoPersistencia.delete();
			
		}
		catch (Exception ex){
			throw new TelleviaException("Erro ao deletar arquivo: " + ex.getMessage());
		}
	}
	
	/**
	 * A bad length stops the loop and is reported as "Parametro invalido ou nulo" inside "Erro ao
	 * validar parametros". Blank values skip the check and are kept untrimmed. Empty arrays leave
	 * erro at -99 and also throw.
	 */
	public String fnValidarParametro(String lstrNomeDados[], String lstrVlrs[],int _lintTamMinimo[],int _lintTamMaximo[]){
		
		erro                = -99;
		String lstrRetorno  = "";
		
		
		ArrayList<String> objLinha = new ArrayList<String>();
	  
	    try{
	    	
	    //Verifica se existe dados a serem inseridos
		for (int li=0; li<lstrNomeDados.length; ++li){
					if ( !lstrNomeDados[li].trim().equals("") || !lstrNomeDados[li].trim().equals(" ") || !lstrNomeDados[li].trim().equals(null)){
						
						/** Inserindo na lista objLinha somente os campos validados **/
						/** Valida os campos que existem valor para ser adicionado **/
						if(!lstrVlrs[li].trim().isEmpty()){
							String cRegex = ".{" + _lintTamMinimo[li] + "," + _lintTamMaximo[li] + "}";
							// The untrimmed value is what is measured, so surrounding spaces count
							// toward the length.
							if(!lstrVlrs[li].matches(cRegex)){
								erro = -99;
								break;
							}
							else{
								erro = 1;
								objLinha.add(lstrVlrs[li]);
							}
							
						}
						/** Se o campo estiver vazio, mas ainda pertencer a estrutura deve ser adicionado vazio **/
						else{
							erro = 1;
							objLinha.add(lstrVlrs[li]);
						}
						
					}					
				}
		
		if(erro != 1)throw new TelleviaException("Parametro invalido ou nulo");
		else {
		 /** Organizando dados para adicionar na linha que retornara da função, validacao termina nesse processamento **/  
         for (int li = 0; li < objLinha.size(); li++) {
        
      	    lstrRetorno += lstrNomeDados[li] + D_CERQUILHA + objLinha.get(li) + D_PIPE;
   	 
		} 
		 
       return lstrRetorno;	
		}
		        	    
	    }			    
    	catch (Exception ex){
    		throw new TelleviaException("Erro ao validar parametros: " + ex.getMessage());
    	}
	}	
	
	/**
	 * Returns 1 for a non-blank line and -99 for a blank one. A null line ends in "Linha nao
	 * contem conteudo".
	 */
	public int fnPersistenciaMemoria(String linha){
		
		erro = -1;
		
		try{
			
			//VERIFICA SE O PARAMETRO VEIO VAZIO
			if(!(linha.trim().equals("") || linha.trim().equals(" ") || linha.trim().equals(null))){
				erro = 1;
			}
			else{
				erro = -99;  //Parametro vazio.
			}
		}
		catch(Exception ex){
			throw new TelleviaException("Linha nao contem conteudo");
		}
			
		return erro;
	}

	//INSERIR LOGICA DE LEITURA DO ARQUIVO
	public int fnVerificaPersistenciaMemoria(){
		erro = -1;
		
		return erro;
	}

	/**
	 * As defined here, fnVerificaPersistenciaMemoria returns -1, so this yields -52 unless a
	 * subclass overrides it.
	 */
	public int fnVerificaCargaPersistencia(){

		erro = -1;
		
		try{
			//VERIFICA SE A PERSISTENCIA FOI CARREGADA NA MEMORIA
			if(fnVerificaPersistenciaMemoria( ) != 1){
				if(fnVerificaPersistenciaMemoria( ) != 1){
					erro = -52; // Problemas ao realizar a carga de persistencia.
				}
				else{
					erro = 1;
				}
			}
			else {
			erro = 1;
			}
		}
		catch(Exception ex){
			throw new TelleviaException("Nao foi possivel carregar a lista de persistencia para memoria");
		}
		
		return erro;
	}
	//LIMPA OBJETO DE PERSISTENCIA EM MEMORIA
	public int fnZerarPersistenciaMemoria(){
		
		erro = -1;
		
		try{
			erro = 1;
		}
		catch(Exception ex){
			throw new TelleviaException("Nao foi possivel descarregar a persistencia da memoria");
		}
		
		return erro;
		
	}
	
	
	
	
}
