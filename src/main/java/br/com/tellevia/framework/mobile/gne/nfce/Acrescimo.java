/*
 * Applies and cancels an acrescimo on a sold item by editing its record inside Persistencia.txt.
 * substituirTag writes a type and value into the item's pszTipoDescAcresc and pszValorDescAcresc
 * tags, capped by unit price times quantity. substituirTagCancela zeroes the value of the record
 * picked by index. Both read the whole file, edit it in memory, then delete and regenerate it;
 * failures set a numeric error code and throw TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Processos;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * Executa o comando de persistencia do comando de acrescimo da NFCe
 */
class Acrescimo extends Processos {	

	@Override
	public void substituirTag(String descTotal, String valorTotal) {

		String linhasArquivo = fnLerArquivoTexto("Persistencia.txt");

		// descTotal before D_ASTERISCO and both acrescimo tags identify the record; the loop keeps
		// only the last match, so a repeated prefix selects the latest record.
		Pattern pattern = Pattern.compile((descTotal) + "\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE
				+ "pszTipoDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA
				+ "(.*?)\\" + D_PIPE + "(.*?)");
		Matcher matcher = pattern.matcher(linhasArquivo);

		String lastId = "";

		while (matcher.find())
			lastId = matcher.group();

		if (lastId.equals("")) {

			// With no match, a prefix-free search separates an empty list (erro -30) from an
			// unknown index (Utils.erro -11).
			Pattern pattern2 = Pattern.compile("\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE + "pszTipoDescAcresc\\"
					+ D_CERQUILHA + "(.*?)\\" + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE
					+ "(.*?)");
			Matcher matcher2 = pattern2.matcher(linhasArquivo);

			String lastId2 = "";

			while (matcher2.find())
				lastId2 = matcher2.group();

			if (lastId2.equals("")) {
				erro = -30;
				throw new TelleviaException("Lista nao possui itens.");
			}

			Utils.erro = -11;
			throw new TelleviaException("Index passado e inexistente.");
		}

		// charAt needs at least two characters here; in the replacement the backslash makes the
		// second one literal, so a '$' there is not read as a group reference.
		String strDescontoAcres = Utils.pszTipoDescAcres;

		// Grava o tipo e o valor do acrescimo na linha do item
		String novaLinha = lastId.replaceAll("pszTipoDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE
						+ "pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE,
						"pszTipoDescAcresc\\" + D_CERQUILHA + strDescontoAcres.charAt(0) + "\\" + strDescontoAcres.charAt(1) + D_PIPE
								+ "pszValorDescAcresc\\" + D_CERQUILHA + valorTotal + D_PIPE);

		// The rewrite leaves the line unchanged only when it already held this type and value,
		// which raises -20.
		if (lastId.equals(novaLinha)) {
			erro = -20;
			throw new TelleviaException("Item ja possui desconto/acrescimo.");
		}

		String precUnitario = separarValorTag("pszPrecoUnitario", lastId);
		String qtd = separarValorTag("pszQuantidade", lastId);

		// For example 2.50 × 4 gives 10.0, so a valorTotal of 12 fails with -31; non-numeric tags
		// throw NumberFormatException.
		Double total = Double.valueOf(precUnitario) * Double.valueOf(qtd);

		if (total < Double.valueOf(valorTotal)) {
			erro = -31;
			throw new TelleviaException("Valor acrescimo maior que o valor do item");
		}

		linhasArquivo = linhasArquivo.replace(lastId, novaLinha);

		// Cleared after use, so the next call must set it again or charAt fails.
		Utils.pszTipoDescAcres = "";

		apagarArquivo("Persistencia.txt");
		
		gerarArquivo(linhasArquivo, "Persistencia.txt");
		
	}


	@Override
	public void verificaMaquina() {
		try {
			verificarMaquinStatus("2", 1);
		} catch (TelleviaException e) {
			Utils.erro = -100;
			throw new TelleviaException("CFe nao em estado de venda." + e.getMessage());
		}
	}
	
	@Override
	public void substituirTagCancela(String indice) {
		
		String linhasArquivo = fnLerArquivoTexto("Persistencia.txt");

		// The lookbehind forbids a digit before the 1, so indice "3" finds a record starting 13
		// but not 213; Integer.valueOf also reads "03" as 3.
		Pattern pattern = Pattern.compile("(?<![0-9])1" + Integer.valueOf(indice) +"\\" + D_ASTERISCO + "(.*?)\\" + D_PIPE + "pszTipoDescAcresc\\"
				+ D_CERQUILHA + "(.*?)\\" + D_PIPE + "pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE + "(.*?)");
		Matcher matcher = pattern.matcher(linhasArquivo);
		String lastId = "";

		while (matcher.find()) 
			lastId = matcher.group();
		
		if (lastId.equals("")) {
			// This fallback matches any '1' in the text, so -30 comes only when none exists.
			Pattern pattern2 = Pattern.compile("1" + "(.*?)");
			Matcher matcher2 = pattern2.matcher(linhasArquivo);
			String lastId2 = "";

			while (matcher2.find()) 
				lastId2 = matcher2.group();

			if (lastId2.equals("")) {
				erro = -30;
				throw new TelleviaException("Lista nao tem itens vendidos.");
			}
			erro = -11;
			throw new TelleviaException("Index inexistente passado como parametro.");
		}
		
		String acrescimoItem = separarValorTag("pszValorDescAcresc", lastId);
		
		// Only these four spellings count as zero; other values are reset to 0.00 while the type
		// tag is kept.
		if(acrescimoItem.equals("0") || acrescimoItem.equals("0.0") || acrescimoItem.equals("0.00") || acrescimoItem.equals("00.00")){
			Utils.erro = -21;
			throw new TelleviaException("Item nao possui acrescimo");
		}

	    String novaLinha = linhasArquivo.replace(lastId, lastId.replaceAll("pszValorDescAcresc\\" + D_CERQUILHA + "(.*?)\\" + D_PIPE, 
	    		"pszValorDescAcresc" + D_CERQUILHA + "0.00" + D_PIPE));

		apagarArquivo("Persistencia.txt");
		gerarArquivo(novaLinha, "Persistencia.txt");
	}
}
