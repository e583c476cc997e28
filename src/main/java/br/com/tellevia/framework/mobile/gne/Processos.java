/*
 * Shared flow for cancellation and item discount or surcharge. Subclasses supply the machine check
 * and the tag replacement. Each public operation calls verificaMaquina before using its inputs.
 * separarValorTag extracts one value from a string of name, D_CERQUILHA, value, D_PIPE pairs.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Processos extends Utils {
	
	public abstract void substituirTag(String lstrNomeTag, String novoValor);
	
	public abstract void substituirTagCancela(String lstrCPF);
	
	public abstract void verificaMaquina();
	
	
	
	public void cancelar(String lstrCPF,String lstrNumCFedoCancelamento){
		
		verificaMaquina();
		
		if(!lstrCPF.equals("0")){
				if (lstrCPF.trim().isEmpty()){					
				}			
		}
		
		// Only an exactly empty CPF is rejected; "0" and blank strings pass on.
		if (lstrCPF.equals("")){
			throw new TelleviaException("Erro : Todos os parametros devem ser preenchidos.");	
		}	
		
		try{
			
			// An empty cancellation number routes to substituirTagCancela; otherwise both values
			// go to substituirTag.
			if (lstrNumCFedoCancelamento.equals("")){
				try{
					substituirTagCancela(lstrCPF);
				}catch(TelleviaException dEx){
					throw new TelleviaException("Erro ao substituir tags no arquivo de persistencia; " + dEx.getMessage());
				}
			}
			else{
				substituirTag(lstrCPF, lstrNumCFedoCancelamento);
			}
		}catch(TelleviaException dEx){
			throw new TelleviaException(dEx.getMessage());
		}
		
		
		
	}

	public void gerarDescAcrescItem(String lstrNItem, String lstrTpAcrescimoDesc, String lstrVAcrescimoDesc){
		
		try{
			
			verificaMaquina();
			
		}catch(TelleviaException dEx){
			// The erro field is set before throwing, so callers can read -100 (state check failed)
			// or -99 (empty parameter) afterwards.
			erro = -100; //CFe nao em estado de venda ou ok.
			throw new TelleviaException("Erro : CF-e nao em estado de venda: " + dEx.getMessage());
		}
		if (lstrNItem.equals("") || lstrTpAcrescimoDesc.equals("") || lstrVAcrescimoDesc.equals("")){
			erro = -99; //Todos os parametros devem ser preenchidos.
			throw new TelleviaException("Erro : Todos os parametros devem ser preenchidos.");
		}		
		
		// The type argument is only checked for emptiness and is not passed on.
		substituirTag(lstrNItem, lstrVAcrescimoDesc);
	}
	
	public String separarValorTag(String cTag, String lstrValores){
		
		String lstrLinhaRetorno = "";		
		String cSeparaTag = null;
	   
		//Pesquisando pela tag informada
		Pattern objPattern = Pattern.compile(cTag + "\\" + D_CERQUILHA + "(.*?)" + "\\" + D_PIPE);
		Matcher objMatcher = objPattern.matcher(lstrValores);
		// If the pair occurs more than once, the last match wins. When there is no match, the
		// result stays "", and the method returns "".
		while (objMatcher.find()){
				lstrLinhaRetorno = objMatcher.group();
		} 
	  
		//Separando os valores somente foi encontrado atraves de expressao regular
		objPattern = Pattern.compile("\\" + D_CERQUILHA + "(.*?)" + "\\" + D_PIPE);
		objMatcher = objPattern.matcher(lstrLinhaRetorno);
		while (objMatcher.find()){
			lstrLinhaRetorno = objMatcher.group();
		}
	   
		//Tirando excesso de caracteres atraves de novos filtros            
		cSeparaTag =  lstrLinhaRetorno.replace(D_CERQUILHA, "");
		cSeparaTag =  cSeparaTag.replace(D_PIPE, "");
	   
		return cSeparaTag;
   
	}   

}
