package br.com.tellevia.framework.mobile;
import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.util.HashMap;
import java.util.Map;

public class TelleviaMobile {

    private int dispatchParametro = 30000;
    private boolean blFlagAplicaComunicacao = false;
    private AComunicacao comm;
    private  NFCe nf;
    private LogMemoria logMemoria;
    private boolean iniciadoNFCe = false;
    public static int numInstances = 1;
    private Context context;

	private Map<String, String> mpConstFramework;

    /**
     * Sends the command and waits until the reply reports a finished state. Returns the response
     * code, or -1 if sending or reading fails. An interrupt is rethrown as TelleviaException.
     */
    private int aguardaCompactacao(char[] pszRetorno)
    {
        log(1, "aguardaCompactacao()");

        int erro = 0;
        String sComando = new String(new char[]{ 0x1D, 0x06 });

        while (true)
        {
            erro = enviarComando(sComando);

            if (erro>= 0)
            {
                log(16,"Iniciando compactacao..");

                // The buffer is blanked before every read so characters left from an earlier poll
                // cannot satisfy the check on pszRetorno[6]. The buffer must hold at least 7
                // characters.
                for (int i = 0; i < pszRetorno.length; i++)
                {
                    pszRetorno[i] = (char) 0x20;
                }

                erro = respostaComando(pszRetorno);

                if (erro >= 0)
                {
                    // Polls every 200 ms until the seventh reply character is '0' or '8', then
                    // waits one more second before returning. There is no retry limit, so any
                    // other reply keeps the loop running.
                    if ((pszRetorno[6] != '0') && (pszRetorno[6] != '8'))
                    {
                        try
                        {
                            Thread.sleep((long) 200);
                        }
                        catch (InterruptedException e) {
                            log(16,"aguardaCompactacao(" + e.getMessage() + ")");
                            throw  new TelleviaException("aguardaCompactacao [ "+e.getMessage()+" ]");

                        }
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep((long) 1000);

                        }
                        catch (InterruptedException e) {
                            throw new TelleviaException("aguardaCompactacao("+e.getMessage()+")");
                        }

                        log(16,"aguardaCompactacao(" + erro + ", " + Utils.fnCharToString( pszRetorno) + ")");
                        return erro;
                    }
                }
                else
                {
                    log(16,"aguardaCompactacao(-1)");

                    return -1;
                }
            }
            else
            {
                log(16,"aguardaCompactacao(-1)");

                return -1;
            }
        }
    }

    
    /**
     * Reads a monochrome BMP, inverts its bits, reorders rows and sends them as a decimal-digit
     * command with the given index and page.
     */
    public void eCarregarBitmapPromocional_ECF(String pszNomeBitmap, final String Indice, String Pagina)throws TelleviaException 
    {

        try {
            byte[] data = NFCe.lerArquivoBytes(pszNomeBitmap);

           
            int data_size = data.length;
            int image_width = 0;
            int image_height = 0;
            boolean top_down = true;
            String pszComando = "";
            int[] INT_data = new int[data_size];
            int[] invertData = new int[data_size];
            int[] ReverseDATA = new int[data_size];
            char[] pszRetorno = new char[100];
            int mask = 0xFF;

            // Java bytes are signed, so values in -128..-1 are moved to 128..255 before any
            // arithmetic.
            for (int i = 0; i < data.length; i++) {
                if (data[i] < 0) {
                    INT_data[i] = (256 + data[i]);
                } else {
                    INT_data[i] = data[i];
                }
            }

            // BMP header: width in bytes 18-21, height in bytes 22-25 (little-endian)
            String Width = Integer.toHexString(INT_data[21]);
            Width += Integer.toHexString(INT_data[20]);
            Width += Integer.toHexString(INT_data[19]);
            Width += Integer.toHexString(INT_data[18]);
            // The hex digits of bytes 21 down to 18 are joined. For example BC 00 00 00 gives
            // "0"+"0"+"0"+"bc", which is 0x000bc = 188.
            image_width = Integer.valueOf(Width, 16);

            String Height = Integer.toHexString(INT_data[25]);
            Height += Integer.toHexString(INT_data[24]);
            Height += Integer.toHexString(INT_data[23]);
            Height += Integer.toHexString(INT_data[22]);
            image_height = Integer.valueOf(Height, 16);
            // mod is used as the row stride when indexing invertData: file size divided by the
            // number of rows.
            int mod = (int)(data_size / image_height);
            int width_bytes = image_width / 8;
            int remainder = image_width % 8;
            // When the width is not a multiple of 8, the last byte of each row is padded and the
            // mask keeps only its real pixel bits. For width 188: 23 full bytes plus remainder 4
            // gives 24 bytes, and 0xFF >> 4 = 0x0F, inverted and trimmed to 0xF0. With no
            // remainder the mask stays 0xFF and the last byte is unchanged.
            if (remainder > 0) {
                width_bytes++;
                mask = 0xFF;
                mask >>= remainder;
                mask = ~mask;
                mask &= 0xFF;
            }

            // Only the top_down branch below fills pszComando. With a negative height the command
            // is sent with no pixel data.
            if (image_height < 0) {
                image_height = image_height * -1;
                top_down = false;
            }

            // Pixel data starts at byte 62; bits are inverted for the printer
            for (int p = 62; p < data_size; p++) {
                // ~x on a value in 0..255 is -(x+1), and adding 256 gives 255-x, so the inverted
                // byte stays in 0..255. For example 0x00 becomes 255 and 0xFF becomes 0.
                int invertido = ~INT_data[p];
                if (invertido < 0) {
                    invertido = (256 + invertido);
                }
                invertData[p - 62] = invertido;
            }

            int offset2 = 0;

           
            if (top_down) {
                // Rows are walked from the last stored row to the first, because a BMP with
                // positive height stores the bottom row first. The output therefore starts with
                // the top row.
                for (int height = image_height - 1; height >= 0; height--) {
                    for (int width = 0; width < width_bytes; width++) {
                        // Only for a 188x157 image, rows outside 2..image_height-11 are blanked
                        // and the other rows are read 14 bytes further in.
                        if (image_width == 188 && image_height == 157)
                        {
                            if (height <= image_height - 11 && height > 1)
                            {
                                ReverseDATA[offset2] = invertData[height * mod + width + 14];
                            }
                            else
                            {
                                ReverseDATA[offset2] = 0;
                            }
                        }
                        else
                        {
                            ReverseDATA[offset2] = invertData[height * mod + width];
                        }
                        if (width == width_bytes - 1) {
                            ReverseDATA[offset2] &= mask;
                        }
                        // Each byte is written as three decimal digits, so the pixel string is 3 *
                        // offset2 characters long. For example 7 becomes "007".
                        pszComando += String.format("%03d", ReverseDATA[offset2]);
                        offset2++;
                    }
                }
            } 

            String sIndice = "";

            
            String sPagina = "";         

          
            // The count is the number of pixel bytes plus 5, in four digits. For example 24 bytes
            // times 157 rows is 3768, which gives "3773".
            String NumberOfBytes = String.format("%04d", offset2 + 5);
            // Integer.valueOf throws NumberFormatException on non-numeric input, and the catch
            // below does not handle it.
            sIndice = String.format("%02d", Integer.valueOf(Indice));

            sPagina = String.format("%03d", Integer.valueOf(Pagina));

            // The width in pixels, rounded up to whole bytes, and the height are each sent as a
            // high byte and a low byte of three decimal digits. For example 24 bytes gives 192,
            // sent as "000" "192", and height 157 is sent as "000" "157".
            String Image_width = String.format("%03d", ((width_bytes * 8) >> 8));
            String Image_width2 = String.format("%03d", (((width_bytes * 8) & 0xff)));
            
            String Image_height = String.format("%03d", (image_height >> 8));
            String Image_height2 = String.format("%03d", (image_height & 0xff));
            String ComandoGrafico = "216" + sIndice + NumberOfBytes + Image_width + Image_width2 + Image_height + Image_height2;
            ComandoGrafico += sPagina + pszComando;
            enviarComando_FS_C(ComandoGrafico, pszRetorno);
            
        } catch (TelleviaException e) {
            throw new TelleviaException("Erro ao carregar bitmap: "+e.getMessage());
        }
    }    

    public int confParametros(String pszConfiguracao) throws TelleviaException {
        log(1,"confParametros(" + pszConfiguracao + ")");

        try
        {
            Map<String, String> hashtable;
            String parametros = "";

            if (!pszConfiguracao.startsWith("@"))
            {
                throw new TelleviaComunicacaoException("Nao foi identificado um identificador de configuracao inciado por '@'."); 
            }
			int index = pszConfiguracao.indexOf("@FRAMEWORK");
            if (index != -1)
            {
                parametros = pszConfiguracao.substring(index);

                if (parametros.indexOf(")") == -1 || parametros.indexOf("(") == -1)
                {
                    throw new TelleviaComunicacaoException("Formatacao incorreta. Nao foi identificado o '(' e ')' que delimitam o identificador de configuracao @FRAMEWORK"); 
                }

                definirValorFramework(parametros.substring(0, parametros.indexOf(")") + 1));
            }
            if (index != -1)
            {
                // If @FRAMEWORK is at the start, everything after its first ')' is kept. Otherwise
                // only the text before @FRAMEWORK is kept, so anything written after the framework
                // block is dropped. For example "@X(A=1)@FRAMEWORK(B=2)" becomes "@X(A=1)".
                if (index == 0)
                {
                    pszConfiguracao = pszConfiguracao.substring(pszConfiguracao.indexOf(")") + 1);
                }
                else
                {
                    pszConfiguracao = pszConfiguracao.substring(0, pszConfiguracao.indexOf("@FRAMEWORK"));
                }
            }

            index = pszConfiguracao.indexOf("@");
            if (index != -1)
            {
                if (pszConfiguracao.indexOf("(") == -1 || pszConfiguracao.indexOf(")") == -1)
                {
                    throw new TelleviaComunicacaoException("Formatacao incorreta. Nao foi identificado o '(' e ')' que delimitam o identificador de configuracao de Comunicacao."); 
                }
                parametros = pszConfiguracao.substring(index, pszConfiguracao.indexOf(")") + 1);
                hashtable = new HashMap<String, String>();
				definirValorComunicacao(hashtable, parametros);

                // The first call creates the communication object. Later calls only update
                // parameters on the existing one, so its type stays as first configured.
                if (comm == null)
                {
                    comm = AComunicacao.getComunicacao(getContext(), hashtable);
                }
                else
                {
                    for (String key : hashtable.keySet())
                    {
                        definirValorComunicacao(key, hashtable.get(key));                        
                    }
                }
                blFlagAplicaComunicacao = true;
            }
	
            posDispatch(dispatchParametro);	    
        }
        catch (TelleviaComunicacaoException e)
        {
            // Any TRATAEXCECAO value other than exactly "FALSE" rethrows. "FALSE" turns the error
            // into -1. The key must already be present in mpConstFramework.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
            {
                log(16,"confParametros(" + e.getMessage() + ")");

                throw e;
            }
            else
            {
                log(16,"confParametros(-1)");

                return -1;
            }
        }

        log(16,"confParametros(0)");

        return 0;
    }

	private void definirValorComunicacao(Map<String, String> hash, String pszParametroConfiguracao) {
		// Splitting on '@', '(', ')' and ';' leaves an empty first element, the type in element 1
		// and key=value pairs from element 2 on. For example "@T(A=1;B=2)" gives ["", "T", "A=1",
		// "B=2"]; the trailing empty string after ')' is dropped by String.split.
		String[] pszConfiguracao = pszParametroConfiguracao.split("@|\\(|\\)|;");

        if ((pszConfiguracao.length < 3 || pszConfiguracao[1].trim().equals("")) && !pszConfiguracao[1].contains("USB"))
        {
            throw new TelleviaComunicacaoException("Nao foi encontrado parametros para o identificador de Comunicacao."); 
        }
     
        for (int i = 2; i < pszConfiguracao.length; i++)
        {
            if (pszConfiguracao[i].trim().equals(""))
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (i - 1) + " do identificador de Comunicacao."); 
            }

            String[] pars = pszConfiguracao[i].split("=");

            // Exactly one '=' is allowed. "A=" splits to ["A"] and "A=b=c" splits to three parts,
            // and both are rejected.
            if (pars.length != 2)
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (i - 1) + " do identificador de Comunicacao."); 
            }

            hash.put(pars[0].toUpperCase().trim(), pars[1]);
        }

        // Without an explicit NOME, the name is "##" followed by the shared static counter, for
        // example "##1".
        if (!hash.containsKey("NOME"))
        {
            hash.put("NOME", "##" + numInstances);
        }
		 // TIPO is written last, so it always overrides a TIPO key given among the parameters.
		 // Keys are uppercased and trimmed, but values are kept as given.
		 hash.put("TIPO", pszConfiguracao[1].toUpperCase());
    }

	private void definirValorFramework(String pszConfiguracao) {

        // Both the text before "@FRAMEWORK" and the text between it and '(' are empty, so
        // parameters start at element 2. For example "@FRAMEWORK(A=1;B=2)" gives ["", "", "A=1",
        // "B=2"].
        String[] parametros = pszConfiguracao.split("@FRAMEWORK|\\(|\\)|;");

        if (parametros.length < 3)
        {
            throw new TelleviaComunicacaoException("Nao foi encontrado parametros para o identificador @FRAMEWORK. Pelo menos um deve ser configurado."); 
        }

        for (int i = 2; i < parametros.length; i++)
        {
            if (parametros[i].trim().equals(""))
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + --i + " do identificado @FRAMEWORK."); 
            }

            // The split happens at the first '=', so a value may itself contain '='. igual <= 0
            // rejects both a missing '=' and an empty name.
            int igual = parametros[i].indexOf('=');

            if (igual <= 0)
            {
                throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + --i + " do identificado @FRAMEWORK."); 
            }

            String nomeParametro = parametros[i].substring(0, igual);
            String valorParametro = parametros[i].substring(igual + 1);

			
            // Only names already present in mpConstFramework are accepted, so that map's keys
            // define the valid @FRAMEWORK parameters.
            if (!mpConstFramework.containsKey(nomeParametro.toUpperCase().trim()))
            {
                throw new TelleviaComunicacaoException("Parametro do identificado @FRAMEWORK inesistente! Parametro["+nomeParametro+"="+valorParametro+"]");
            }

			// The value is stored before LOGMEMORIA or TIMEOUTWS is parsed, so a non-numeric value
			// stays in the map even though parseInt then throws.
			mpConstFramework.put(nomeParametro.toUpperCase().trim(), valorParametro);

            if (nomeParametro.equalsIgnoreCase(("LOGMEMORIA")))
            {
                // A positive value starts the memory log with that size and 0 closes it. A
                // negative value is stored but nothing is done with it.
                int valor = Integer.parseInt(valorParametro);
                if (valor > 0)
                    logMemoria.iniciaLog((int) valor);
                else if (valor == 0)
                    logMemoria.fechaLog();
            }
            else if (nomeParametro.equalsIgnoreCase(("TIMEOUTWS")))
            {
                setTimeout((int) Integer.parseInt(valorParametro));
            }
        }
    }   

    private void definirValorComunicacao(String pszParametro, String pszValorConfiguracao) throws TelleviaException{
        comm.setParameter(pszParametro, pszValorConfiguracao);
    }

    public void setContext(Context c)
    {
        context = c;
        // comm must already exist, which means confParametros has to run before this.
        comm.setContext(c);
    }

    public int resetarLog()
    {
        return logMemoria.resetarLog();
    }

    public int mostrarLog(String[] pszLog)
    {
        return logMemoria.mostrarLog(pszLog);
    }

    Runnable thVersaoNT = new Runnable() {
        @Override
        public void run() {
            try {
                char[] pszRetorno = new char[500];
                eCompararDataHora_NFCe(pszRetorno);
            } catch (TelleviaException e) {
                throw e;
            }

        }
    };

    private void fnVersaoNT_NFCe_Tellevia() {
        // The check runs on its own thread, but join makes the caller wait for it. An exception
        // thrown inside the thread does not reach the caller. If the wait is interrupted, the
        // method returns without waiting.
        Thread thread = new Thread(thVersaoNT);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    private void construtorNFCe() {
        nf = new NFCe();
        // The flag is set before the version check, so a failing check is not repeated on later
        // calls.
        iniciadoNFCe = true;

        fnVersaoNT_NFCe_Tellevia();
    }

    /**
     * Builds the NFCe object on first use and regenerates the auxiliary XML on every call, as each
     * public NFCe method below also does.
     */
    void GerarXML() throws TelleviaException {
        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();
        } catch (TelleviaException e) {
            throw e;
        }

    }

    public int RegAlterarValor_NFCe(String pszChaveNFe, String pszConteudo)
			throws TelleviaException {
		log(1, "RegAlterarValor_NFCe(" + pszChaveNFe + ", " + pszConteudo
				+ ")");

		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();
			erro = NFCe.RegAlterarValor(pszChaveNFe, pszConteudo, 1);

			log(16, "RegAlterarValor_NFCe(" + erro + ", Tag: " + pszChaveNFe
					+ " | Valor: " + pszConteudo + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "RegAlterarValor_NFCe(" + e.getMessage() + ")");

				throw e;

			} else {
				log(16, "RegAlterarValor_NFCe(" + e.getCode() + ")");

				return e.getCode();

			}
		}

		return erro;
	}

    public int regRetornarValor_NFCe(String pszChaveNFe, char[] pszRetornoNFe)
			throws TelleviaException {
		log(1, "regRetornarValor_NFCe(" + pszChaveNFe + ", )");

		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();
			erro = NFCe.retornarValorTag(pszChaveNFe, pszRetornoNFe, 1);

			log(16, "regRetornarValor_NFCe(" + erro + ", Tag: " + pszChaveNFe
					+ " | Retorno: " + Utils.fnCharToString(pszRetornoNFe) + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "regRetornarValor_NFCe(" + e.getMessage() + ")");

				throw e;
			} else {
				log(16, "regRetornarValor_NFCe(" + e.getCode() + ")");

				return e.getCode();
			}
		}

		return erro;
	}

    
    public int aCFAbrir_NFCe(String pszIdConsumidor,
                             String pszEnderecoConsumidor, 
							 String pszNomeConsumidor, 
							 String pszUF_CPFCNPJ, 
							 String pszDadosOpcionais, 
							 String pszDadosModelo65, 
							 String pszContingencia,
		                     String pszJustificativa, 
							 String pszExecutarGNE) throws TelleviaException {
		log(1, "aCFAbrir_NFCe(" + pszIdConsumidor + ", "
				+ pszEnderecoConsumidor + ", " + pszNomeConsumidor + ", "
				+ pszUF_CPFCNPJ + ", " + pszDadosOpcionais + ", "
				+ pszDadosModelo65 + ", " + pszContingencia + ", "
				+ pszJustificativa + ", " + pszExecutarGNE + ")");

		int erro = 0;

		// These are static fields shared by all instances. They are cleared at every opening so
		// values from the previous document do not carry over.
		Utils.pszValorImpostoMemoria = "";
		Utils.retWS = new String[10];

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();
			// The array is positional, so reordering it changes which field receives each value.
			String[] Parametros = { pszIdConsumidor, pszEnderecoConsumidor,
					pszNomeConsumidor, pszUF_CPFCNPJ, pszDadosOpcionais,
					pszDadosModelo65, pszContingencia, pszJustificativa,
					pszExecutarGNE };

			erro = nf.fnAbrirNFCePersistencia(Parametros);
		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "aCFAbrir_NFCe(" + e.getMessage() + ")");

				throw e;
			} else {
				log(16, "aCFAbrir_NFCe(" + e.getCode() + ")");

				return e.getCode();
			}
		}

		log(16, "aCFAbrir_NFCe(" + erro + ")");

		return erro;
	}

    public int aCFAbrirNumSerie_NFCe(String pszNumeroNFc, 
			                         String pszSerie, 
			                         String pszHoraEmissao, 
					                 String pszDataEmissao, 
					                 String pszUF, 
					                 String pszMotivoEntradaEmContingencia, 
					                 String pszJustificativa, 
					                 String pszrazaoSocialEmitente,
					                 String pszEnderecoEmitente, 
					                 String pszCNPJCPF, 
					                 String pszTipoCodigoSerial) {
		log(1, "aCFAbrirNumSerie_NFCe(" + pszNumeroNFc + ", " + pszSerie
				+ ", " + pszHoraEmissao + ", " + pszDataEmissao + ", " + pszUF + ", "
				+ pszMotivoEntradaEmContingencia + ", " + pszJustificativa + ", "
				+ pszrazaoSocialEmitente + ", " + pszEnderecoEmitente + ", "
				+ pszCNPJCPF + ", " + pszTipoCodigoSerial + ")");

		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();

			String[] Parametros = { pszNumeroNFc, pszSerie, pszHoraEmissao,
					pszDataEmissao, pszUF, pszMotivoEntradaEmContingencia,
					pszJustificativa, pszrazaoSocialEmitente,
					pszEnderecoEmitente, pszCNPJCPF, pszTipoCodigoSerial };

			erro = nf.fnAbrirNumSeriePersistencia(Parametros);

			log(16, "aCFAbrirNumSerie_NFCe(" + erro + ", Nnf: " + pszNumeroNFc
					+ " | Serie " + pszSerie + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(16, "aCFAbrirNumSerie_NFCe(" + e.getMessage() + ")");

				throw e;

			} else {
				log(16, "aCFAbrirNumSerie_NFCe(" + e.getCode() + ")");

				return e.getCode();

			}
		}

		return erro;
	}

    public int aCFIdentificarConsumidor_NFCe(String pszIdConsumidor,
                                             String pszEndereco,
                                             String pszNome,
                                             String pszUF,
                                             String pszCPFCNPJ,
                                             String pszEntrega,
                                             String pszEnderecoEntrega,
                                             String pszNomeEntrega,
                                             String pszUFEntrega,
                                             String pszCPFCNPJEntrega) throws TelleviaException {
		log(1, "aCFIdentificarConsumidor_NFCe(" + pszIdConsumidor + ", "
				+ pszEndereco + ", " + pszNome + ", " + pszCPFCNPJ
				+ ", " + pszEntrega + ", " + pszEnderecoEntrega + ", "
				+ pszNomeEntrega + ", " + pszUFEntrega + ", " + pszCPFCNPJEntrega + ")");


		int erro = 0;

		try {
			if (iniciadoNFCe == false)
				construtorNFCe();

			nf.GerarXmlAuxiliar();

			String[] Parametros = { pszIdConsumidor, pszEndereco, pszNome, pszUF,
					pszCPFCNPJ, pszEntrega, pszEnderecoEntrega, pszNomeEntrega,
					pszUFEntrega, pszCPFCNPJEntrega };

			erro = nf.fnIdentificarConsumidorNFCePersistencia(Parametros);

			log(16, "aCFIdentificarConsumidor_NFCe(" + erro
					+ ", Identificacao do consumidor: " + pszEndereco + ")");

		} catch (TelleviaException e) {
			if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
				log(65536, "aCFIdentificarConsumidor_NFCe(" + e.getMessage()
						+ ")");

				throw e;

			} else {
				log(16, "aCFIdentificarConsumidor_NFCe(" + e.getCode() + ")");

				return e.getCode();

			}
		}

		return erro;
	}

    public int aCFConfICMS00_NFCe(String pszDescontoItem,
			                      String pszDescrProduto,
			                      String pszCodProduto,
			                      String pszGuardaValorpICMS)
    {
        log(1, "aCFConfICMS00_NFCe(" + pszDescontoItem + ", "
				+ pszDescrProduto + ", " + pszCodProduto + ", " + pszGuardaValorpICMS + ")");

        int erro = 0;
        String pFCP = "";

        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();
            // pFCP is read from configuration only when VersaoNT is "4.00". Otherwise an empty
            // string is passed.
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00"))
            {
                pFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\pFCP", 1);
            }

            String[] Parametros = {pszDescontoItem,
                    pszDescrProduto,
                    pszCodProduto,
                    pszGuardaValorpICMS,
                    pFCP};

            erro = nf.fnConfigIcms00(Parametros);

            // These are set only after fnConfigIcms00 returns without throwing.
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;

            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;

            log(16, "aCFConfICMS00_NFCe(" + erro + ")");

        } catch (TelleviaException e) {
            // This method declares no throws clause yet rethrows e, so TelleviaException is
            // unchecked. With TRATAEXCECAO "FALSE" the exception's own code is returned instead of
            // -1.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfICMS00_NFCe(" + e.getMessage() + ")");

                throw  e;

            } else {
                log(16, "aCFConfICMS00_NFCe(" + e.getCode() + ")");

                return e.getCode();

            }
        }

        return erro;
    }

    public int aCFConfICMS10_NFCe(String pszCodTributacao,
			                      String pszModBc,
			                      String pszPercDiferimento,
			                      String pszGuardaValorpICMS,
			                      String pszModBcST,
			                      String pszPercMargVlAdicST,
			                      String pszPercRedBaseST,
			                      String pszPercICMSST,
								  String pszPercFCPST)
    {
        log(1, "aCFConfICMS10_NFCe(" + pszCodTributacao + ", " + pszModBc + ", " + pszPercDiferimento
				+ ", " + pszGuardaValorpICMS + ", " + pszModBcST + ", " + pszPercMargVlAdicST + ", " + pszPercRedBaseST
				+ ", " + pszPercICMSST + ", " + pszPercFCPST + ")");

        int erro = 0;
        String pFCP = "";
        String pFCPST = "";

        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();

            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00"))
            {
                pFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCP", 1);
                // The caller's pszPercFCPST and the configured pFCPST are both passed, as separate
                // array entries.
                pFCPST = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCPST", 1);
            }
            String[] Parametros = {pszCodTributacao,
                    pszModBc,
                    pszPercDiferimento,
                    pszGuardaValorpICMS,
                    pszModBcST,
                    pszPercMargVlAdicST,
                    pszPercRedBaseST,
                    pszPercICMSST,
                    pszPercFCPST,
                    pFCP,
                    pFCPST};

            erro = nf.fnConfigIcms10(Parametros);

            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;

            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;

            log(16, "aCFConfICMS10_NFCe(" + erro + ")");

        } catch (TelleviaException e) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfICMS10_NFCe(" + e.getMessage() + ")");

                throw  e;

            } else {
                log(16, "aCFConfICMS10_NFCe(" + e.getCode() + ")");

                return e.getCode();

            }
        }

        return erro;

    }

    public int aCFConfICMS20_NFCe(String pszCodTributacao,
                                   String pszModBc,
                                   String pszPercRedBc,
                                   String pszDescrProduto,
                                   String pszGuardaValorpICMS,
                                   String pszPercDiferimento,
                                   String pszDescontoItem)
    {

        log(1, "aCFConfICMS20_NFCe(" + pszCodTributacao + ", " + pszModBc + ", " + pszPercRedBc
                + ", " + pszDescrProduto + ", " + pszGuardaValorpICMS + ", " + pszPercDiferimento + ", " + pszDescontoItem + ")");

        int erro = 0;
        String pFCP = "";

        try {
            if (iniciadoNFCe == false)
                construtorNFCe();

            nf.GerarXmlAuxiliar();
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00"))
            {
                pFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\pFCP", 1);
            }
            String[] Parametros = {pszCodTributacao,
                    pszModBc,
                    pszPercRedBc,
                    pszDescrProduto,
                    pszGuardaValorpICMS,
                    pszPercDiferimento,
                    pszDescontoItem,
                    pFCP};

            erro = nf.fnConfigIcms20(Parametros);

            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;

            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;

            log(16, "aCFConfICMS20_NFCe(" + erro + ")");

        } catch (TelleviaException e) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfICMS20_NFCe(" + e.getMessage() + ")");

                throw  e;

            } else {
                log(16, "aCFConfICMS20_NFCe(" + e.getCode() + ")");

                return e.getCode();

            }
        }

        return erro;
    }
}
