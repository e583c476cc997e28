package br.com.tellevia.framework.mobile.comunicacao;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.impl.BluetoothTellevia;
import br.com.tellevia.framework.mobile.comunicacao.impl.ComunicacaoNaoImpl;
import br.com.tellevia.framework.mobile.comunicacao.impl.SerialTellevia;
import br.com.tellevia.framework.mobile.comunicacao.impl.SocketTellevia;
import br.com.tellevia.framework.mobile.comunicacao.impl.UsbTellevia;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import java.util.Map;

/**
 * Classe abstrata que deve ser utilizada para implementar uma classe de comunicação.
 */
public abstract class AComunicacao {
    /**
     * Comunicação padrão (não implementada).
     */
    public static final AComunicacao COMUNICACAO_PADRAO = new ComunicacaoNaoImpl();
    public String originLog = "NAO_IMPLEMENTADA";
    public int produto = 0;
    private static String pszTipoComunicacao;

    /**
     * Aguarda o término da impressão, consultando o status da impressora.
     *  Caso todos os dados foram impressos e a impressora não está em ErrorState, retorna 1. 
     *  Caso a impressora indique erro, retorna -51.
     *  Caso o tempo de espera se esgote, retorna -1.
     * @return (int) Número do erro
     * @throws TelleviaException*/
    public int fnAguardarTerminoImpressao() {
        int iRet = -1;
        try {
            char[] cDadoLido = new char[5];
            long lEspera = System.currentTimeMillis() + 30000;
            int iCont = 1;
            while (lEspera > System.currentTimeMillis()) {
                escreverDados(new String("\u0005"));

                long lDelay = System.currentTimeMillis() + 10000;
                while (lDelay > System.currentTimeMillis()) {
                    lerDados(cDadoLido);
                    if (cDadoLido.length > iCont - 1)
                        break;
                    cDadoLido = new char[5];
                }

                String sBinario;
                if (getPszTipoComunicacao().equals("USB")) {
                    sBinario = Integer.toBinaryString((int) (cDadoLido[0] - 128));
                } else {
                    sBinario = Integer.toBinaryString((int) cDadoLido[0]);
                }

                if (sBinario.length() > 8) {
                    sBinario = sBinario.substring(sBinario.length() - 8, sBinario.length());
                }
                String formatado = String.format("%08d", Integer.valueOf(Integer.valueOf(sBinario).intValue()));
                char[] cBinario = formatado.toCharArray();
                if ((cBinario[5] == '1') && (cBinario[6] == '1')) {
                    if ((cBinario[0] == '1') || (cBinario[2] == '1')) {
                        iRet = -51;
                        break;
                    }
                    if (cBinario[7] == '0') {
                        iRet = 1;
                        break;
                    }
                }
            }
        } catch (TelleviaException ex) {
            throw ex;
        }
        return iRet;
    }

    /**
     * Retorna uma referência da comunicação a ser utilizada.
     * @param arg_oContext Contexto utilizado.
     * @param arg_htPropriedade Propriedades para implementação da comunicação.
     * @return Instância da classe de comunicação. 
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public static AComunicacao getComunicacao(Context arg_oContext, Map<String, String> arg_htPropriedade) throws TelleviaComunicacaoException {
        AComunicacao oReferencia;
        String pszNomeLog;
        String pszTipoComunicacao;
        pszNomeLog = arg_htPropriedade.get("NOME");        
        if (pszNomeLog == null) {
            throw new TelleviaComunicacaoException("Nao foi encontrado o parametro para NOME do identificador de Comunicacao.");
        }
        if (pszNomeLog.startsWith("##")) {
            pszNomeLog = "COMUNICACAO_"+pszNomeLog.substring(2);
        }
        
        TelleviaLogger.getReference().log(1,
                                        pszNomeLog,
                                        "Entrada de Comunicacao.");

        pszTipoComunicacao = arg_htPropriedade.get("TIPO");
        if (pszTipoComunicacao == null) {
            throw new TelleviaComunicacaoException("Nao foi encontrado o parametro para TIPO do identificador de Comunicacao.");
        }

        if (pszTipoComunicacao.equals("SOCKET")) {
            setPszTipoComunicacao(pszTipoComunicacao);
            oReferencia = new SocketTellevia(arg_oContext, arg_htPropriedade);
        } else if (pszTipoComunicacao.equals("BLUETOOTH")) {
            setPszTipoComunicacao(pszTipoComunicacao);
            oReferencia = new BluetoothTellevia(arg_oContext, arg_htPropriedade);
        } else if (pszTipoComunicacao.equals("SERIAL")) {
            setPszTipoComunicacao(pszTipoComunicacao);
            oReferencia = new SerialTellevia(arg_oContext, arg_htPropriedade);
        } else if (pszTipoComunicacao.equals("USB")) {
            setPszTipoComunicacao(pszTipoComunicacao);
            oReferencia = new UsbTellevia(arg_oContext, arg_htPropriedade);
        } else {
            throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao!");
        }

        TelleviaLogger.getReference().log(16,
                                        pszNomeLog,
                                        "Saida de Comunicacao.");
                                        
        return oReferencia;
    }

    /**
     * Escreve uma "string" na saída especificada.
     * @param pszArgString A string que deve ser escrita na saída.
     * @return true se os dados foram escritos.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract boolean escreverDados(String pszArgString) throws TelleviaComunicacaoException;
    public abstract boolean escreverDados(byte[] sArgString) throws TelleviaComunicacaoException;
    
    /**
     * Executa uma função de leitura da comunicação.
     * @param pszArgString Buffer utilizado para leitura dos bytes da comunicação.
     * @return true se a leitura foi realizada.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract boolean lerDados(char[] pszArgString) throws TelleviaComunicacaoException;

    /**
     * Realiza a inicialização da comunicação.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract void iniciar() throws TelleviaComunicacaoException;

    /**
     * Finaliza a comunicação.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract void fechar() throws TelleviaComunicacaoException;

    /**
     * Retorna o valor de alguma propriedade da comunicação.
     * @param pszArgKey Chave que irá indicar a propriedade.
     * @return Valor da propriedade.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract String getParameter(String pszArgKey)
                          throws TelleviaComunicacaoException;

    /**
     * Define o valor de alguma propriedade da comunicação.
     * @param pszArgKey Chave que irá indicar a propriedade.
     * @param pszArgValue Valor atribuido a propriedade.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract void setParameter(String pszArgKey,
                                      String pszArgValue)
                          throws TelleviaComunicacaoException;

    /**
     * Verifica se a comunicação está ocorrendo.
     * @return true para comunicação efetuada e false para comunicação não efetuada.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract boolean isConnected() throws TelleviaComunicacaoException;

    /**
     * Define o contexto da aplicação.
     * @param oContext Contexto da aplicação.
     * @throws TelleviaComunicacaoException Exceção lançada pela classe.*/
    public abstract void setContext(Context oContext)
                          throws TelleviaComunicacaoException;
    
    /**
     * Retorna o tipo de comunicação utilizado(BLUETOOTH, SERIAL, USB ou SOCKET).
     */
    public String getPszTipoComunicacao() {
        return pszTipoComunicacao;
    }

    private static void setPszTipoComunicacao(String arg_pszTipoComunicacao) {
        pszTipoComunicacao = arg_pszTipoComunicacao;
    }
    
    public abstract void escreverQrCode(String arg_pszArgString) throws TelleviaComunicacaoException;

    /**
     * Método para a escrita de Log.
     * Registra a mensagem no Log usando originLog como origem.
     * @param iArgLevel nível da mensagem.
     * @param pszArgMensagem mensagem que será escrita no Log*/
    protected void log(int iArgLevel, String pszArgMensagem) {
        TelleviaLogger.getReference().log(iArgLevel, this.originLog, pszArgMensagem);
    }
}
