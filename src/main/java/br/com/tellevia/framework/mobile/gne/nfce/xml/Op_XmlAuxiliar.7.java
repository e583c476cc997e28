package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar.Aux_XmlIde;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ConfiguracaoAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.EmitAuxiliar;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Op_XmlAuxiliar{
	public static ConfiguracaoAuxiliar o_c = new ConfiguracaoAuxiliar();
	public static Aux_XmlIde o_i = new Aux_XmlIde();
	public static br.com.tellevia.framework.mobile.gne.nfce.xml.classes.EmitAuxiliar o_em = new EmitAuxiliar();

	public String gerarChaveAcesso() {
		String chave = "";
		lerXmlAuxiliar();
		String dataAno = new SimpleDateFormat("yy-MM").format(new Date(
				System.currentTimeMillis())).replace("-", "");

		int nNF = Integer.valueOf(o_i.getnNF());

		String cNF = Utils.pesquisarValor("IDE\\cNF", 1);

		// Padding fixes the field widths: serie to 3 digits, nNF to 9 and cNF to 8, so serie 1
		// becomes 001.
		chave = o_i.getcUF() + dataAno + o_em.getCNPJ() + o_i.getMod()
				+ String.format("%03d", Integer.valueOf(o_i.getSerie()))
				+ String.format("%09d", Integer.valueOf(nNF)) + o_i.getTpEmis()
				+ String.format("%08d", Integer.valueOf(cNF));

		Utils.RegAlterarValor("IDE\\cNF", cNF, 1);

		char[] chars = chave.toCharArray();

		int aux[] = new int[100];
		int peso = 2;
		int j = 0;
		int resultado = 0;

		// Weights run 2 to 9 from the rightmost digit, then restart at 2. Every character must be
		// a digit or Integer.valueOf throws, and more than 100 digits would overrun aux.
		for (int i = chars.length - 1; i >= 0; i--) {
			aux[j] = (Integer.valueOf("" + chars[i]) * peso);
			if (peso == 9)
				peso = 2;
			else
				peso++;
			j++;
		}

		for (int i = 0; i < chars.length; i++) {
			resultado = resultado + aux[i];
		}

		int digito = resultado % 11; // pega o resto da divisao por 11

		// Remainders 0 and 1 give check digit 0; any other remainder r gives 11 - r, so remainder
		// 7 gives 4.
		if ((digito == 0) || (digito == 1))
			digito = 0;
		else
			digito = 11 - digito;

		chave += digito;
		return chave;
	}

	public void maquinaStatus(String status) {
		// X,Y,Z estados possiveis da GNE
		// Logica para ver se esta em um dos estados possiveis para realizar a
		// operacao
		String estadoCFe = o_c.getEstadoCFe();
		int estado = Integer.valueOf(estadoCFe);
		String maquinaStatus = "";
		// A state outside 0 to 6 leaves the message empty.
		switch (estado) {
		case 0:
			maquinaStatus = "CF-e em estado inativo";
			break;
		case 1:
			maquinaStatus = "CF-e aberto";
			break;
		case 2:
			maquinaStatus = "CF-e em estado de venda";
			break;
		case 3:
			maquinaStatus = "CF-e em estado de totalizacao";
			break;
		case 4:
			maquinaStatus = "CF-e em estado de pagamento";
			break;
		case 5:
			maquinaStatus = "CF-e encerrado";
			break;
		case 6:
			maquinaStatus = "CF-e em estado de cancelamento";
			break;
		}

		// Accepted states come comma-separated and are compared as exact strings, so spaces around
		// a code prevent a match.
		String[] listaStatus = status.split(",");
		boolean achou = false;
		if (listaStatus.length > 1) {
			for (int i = 0; i < listaStatus.length; i++) {
				if (listaStatus[i].equals(estadoCFe)) {
					achou = true;
				}
			}
			if (achou)
				return; // Ok
			else
				throw new TelleviaException("Status atual - " + maquinaStatus);
		} else {
			if (listaStatus[0].equals(estadoCFe)) {
				return; // Ok
			} else
				throw new TelleviaException("Status atual - " + maquinaStatus);
		}
	}

	// Regerar GNE_Framework.xml
	public void fnAtualizaGNE() {
		try {
			Utils.bLerGNE = true;
			// Write first, so the reread picks up the stored values.
			registrarInfoXmlAuxiliar(); // Gravar no GNE
			lerXmlAuxiliar(); // Zerar variaveis que sao geradas na leitura dos
								// XMLs
			Utils.bLerGNE = false;
		} catch (Exception e) {
			throw new TelleviaException(
					"Nao foi possivel atualizar a GNE_Framework.xml");
		}
	}

}
