package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.comunicacao.impl.BluetoothTellevia;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.Layout;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DmfSingleton {

    private static TelleviaMobile  DMF ;

    private static DmfSingleton instancia;

    private Context context;
    private Utilidades utils = Utilidades.getInstancia();

    private String strNome = "";

    private Activity activity;
    ProgressDialog progressDialog;

    private BluetoothTellevia btTellevia;

    public static DmfSingleton getInstancia(){
        if(instancia == null){
            instancia = new DmfSingleton();
        }
        return  instancia;
    }

    public void iniciarDmf(Context context){
        if(DMF == null){
            DMF = TelleviaMobile.inicializar(context, "@FRAMEWORK(TRATAEXCECAO=TRUE;LOGMEMORIA=200);@BLUETOOTH(NAME=DRM380_0688;TIMEOUT=200)");
            this.context = context;
        }

    }

    public boolean iniciarImpresora(String strNome){
        boolean blConectado = true;
        try {
            DMF.confParametros("@BLUETOOTH(NAME="+strNome+";TIMEOUT=200)");
            this.strNome = strNome;
            DMF.iniciarComunicacao();
        }catch (Exception ex){
            blConectado = false;
            ex.printStackTrace();
        }
        return blConectado;
    }

    public List<String> getDispositivosPareados(){
        return  TelleviaMobile.retornaDispositivosBluetooth();
    }

    public int enviarReceberComando(String strComando){
        int intRetorno = -1;
        try {
            char[] retorno = new char[10];
            DMF.enviarResponderComando(strComando, retorno);
            intRetorno = retorno[0];
        }catch (Exception ex){
            utils.alertaDialogoErroImpressora(context);
            ex.printStackTrace();
        }
        return intRetorno;
    }

    public int enviarComando(String strComando){
        int intRetorno = -1;
        try{
            intRetorno = DMF.enviarComando(strComando);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return intRetorno;
    }

    public int enviarComandoLimpar(String strComando){
        int intRetorno = -1;
        try{
            intRetorno = (DMF.enviarComando(strComando) == 0) ? 1 : -1;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return intRetorno;
    }

    public String getFirmware(String strComando){
        String firmwareAtual = "";
        try{
            StringBuilder stringBuilder = new StringBuilder();
            char[] retorno = new char[10];
            DMF.enviarResponderComando(strComando, retorno);
            for (int i = 1; i < retorno.length; i++) {
                if (String.valueOf(retorno[i]).equals(" ") == false) {
                    stringBuilder.append(retorno[i]);
                }
            }
            firmwareAtual = (stringBuilder.toString().equals("")) ? "--" : stringBuilder.toString();
        }catch (Exception ex){
            firmwareAtual = "--";
            ex.printStackTrace();
        }
        return firmwareAtual;
    }

    public int carregarLogoBmp(Context context, String strCaminho) {
        int intRetorno = -1;
        try {
            intRetorno = (DMF.eCarregarLogoBMP(strCaminho) == 1) ? 1 : -1;
        } catch (Exception ex) {
            if (ex.getMessage().contains("Arquivo nao encontrado")) {
                utils.alertaDialogo(context, "Erro logo", "Arquivo não encontrado no caminho especificado, procure novamente");
            } else if(ex.getMessage().contains("[length=8096; index=8096]")) {
                utils.alertaDialogo(context, "Erro logo", "Tamanho do arquivo não suportado.\nEscolha um arquivo com tamanho menor do que 8 KB.");
            }
            ex.printStackTrace();
            intRetorno = -1;
        }
        return intRetorno;
    }

    public void imprimirQrcodeBMP(String strTexto, Activity activity){
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Impressão");
        progressDialog.setMessage("Realizando impressão...");
        progressDialog.show();
        new ImpressaoQrcode().execute(strNome, strTexto);
    }

    private class ImpressaoQrcode extends AsyncTask<String, Integer, Integer>{

        private String strNome, strTexto;

        private int     dispatchEnvio = 20000,
                            dispatchResposta = 20000,
                            dispatchParametro = 30000;

        private boolean blFlagAplicaComunicacao = true;

        private boolean blFalhaEnvio = false;

        private Map<String,String> mpConstFramework;

        @Override
        protected Integer doInBackground(String... params) {
            strNome = params[0];
            strTexto = params[1];
             return imprimirQrcodeBitmap(strTexto);
        }

        @Override
        protected void onPostExecute(Integer resultado) {
            if(resultado == 1){
                progressDialog.dismiss();
                utils.alertaDialogo(activity, "Impressão realizada", "Impressão de QRCode realizada com sucesso.");
            }else{
                progressDialog.dismiss();
                utils.alertaDialogoErroImpressora(activity);
            }
        }

        public int imprimirQrcodeBitmap(String strTexto){
            int intRetorno = 0;
            try{
                mpConstFramework = new HashMap<String,String>();
                mpConstFramework.put("FECHARCOMUNICACAO","FALSE");
                mpConstFramework.put("LOGMEMORIA", "0");
                mpConstFramework.put("TRATAEXCECAO", "FALSE");
                mpConstFramework.put("APLICACONFIGURACAO", "TRUE");
                mpConstFramework.put("CHAVEWSNFCE", "");
                mpConstFramework.put("TIMEOUTWS", "10000");
                String strPszIdentificador = "@FRAMEWORK(TRATAEXCECAO=TRUE;LOGMEMORIA=200);@BLUETOOTH(NAME="+strNome+";TIMEOUT=200)";
                strPszIdentificador = strPszIdentificador.substring(strPszIdentificador.indexOf("@FRAMEWORK"));

                definirValorFramework(strPszIdentificador.substring(0, strPszIdentificador.indexOf(")")+1));

                strPszIdentificador = strPszIdentificador.substring(strPszIdentificador.indexOf(")")+1);
                strPszIdentificador = strPszIdentificador.substring(strPszIdentificador.indexOf("@"), strPszIdentificador.indexOf(")")+1);

                HashMap<String, String> mpConfigComunicacao = new HashMap<String, String>();
                definirValorComunicacao(mpConfigComunicacao, strPszIdentificador);

                DMF.fecharComunicacao();
                btTellevia = new BluetoothTellevia(context, mpConfigComunicacao);
                btTellevia.iniciar();
                Layout nfce = new Layout();
                byte[] RESET = {(byte) 27, (byte) 64};

                byte[] IMAGE = {(byte) 27, (byte) 42};
                byte[] ESPACO = {(byte) 27, (byte) 51};
                byte[] ALINHAR = {(byte) 27, (byte) 97};
                byte[] LINE = {(byte) 10};


                Bitmap bp = nfce.fnGerarQrcodeBMP(strTexto);
                BitSet set = nfce.getBitsImageData(bp);

                byte m = (byte)(bp.getWidth() & 0xFF);
                byte nL = (byte)(bp.getWidth() >> 8 & 0xFF);
                byte[] RESETTT = nfce.buildPOSCommand(RESET);
                byte[] IMAGEM = nfce.buildPOSCommand(IMAGE, (byte)0x21,  m, nL);
                byte[] espaco = nfce.buildPOSCommand(ESPACO, (byte)24);
                byte[] espaco2 = nfce.buildPOSCommand(ESPACO, (byte)30);
                byte[] dir = nfce.buildPOSCommand(ALINHAR, (byte)48);
                byte[] esq = nfce.buildPOSCommand(ALINHAR, (byte)49);

                byte[] retorno = new byte[3 * bp.getWidth()];
                int idx, k, offset_orig = 0, bit1, bit2, valor, idx_temp;

                enviarComando(RESETTT);
                enviarComando(esq);
                enviarComando(espaco);
                for(k = 0; k < bp.getHeight(); k = k + 24){
                    enviarComando(IMAGEM);
                    valor = 0;
                    idx_temp = 0;
                    for(int i = 0; i < bp.getWidth(); i++){
                        for(int j = 0; j < 3; j++){
                            valor = 0x00;
                            bit1 = 0x00;
                            for(int l = 0; l < 8; l++){
                                offset_orig = (((k / 8) + j) * 8) + l;
                                idx = (offset_orig * bp.getWidth()) + i;
                                bit2 = 0x00;
                                if (idx < set.length())
                                    bit2 = (set.get(idx)) ? 0x01 : 0x00;
                                else{
                                    bit2 = 0x00;
                                }
                                bit1 = (bit2 << (7 -l));
                                valor = (valor | bit1);
                            }
                            retorno[idx_temp + j] = (byte)valor;
                        }
                        idx_temp += 3;
                    }
                    enviarComando(retorno);
                    enviarComando(LINE);
                    Thread.sleep(50);
                }
                enviarComando(espaco2);
                enviarComando(dir);
                enviarComando(LINE);
                enviarComando(LINE);
                enviarComando(LINE);
                enviarComando(LINE);
                enviarComando(LINE);
                enviarComando(LINE);

                Thread.sleep(100);
                btTellevia.fechar();
                DMF.iniciarComunicacao();
                intRetorno = blFalhaEnvio ? 0 : 1;
            }catch (Exception ex){
                intRetorno = 0;
                ex.printStackTrace();
                try{
                    if(btTellevia != null){
                        btTellevia.fechar();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    DMF.iniciarComunicacao();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return intRetorno;
        }

        private int enviarComando(byte[] b){
            int intRetorno = -1;
            boolean blRetorno = false;
            try{
                preDispatch(dispatchEnvio);
                blRetorno = btTellevia.escreverDados(b);
                posDispatch(dispatchEnvio);
            }catch (TelleviaException ex){
                if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                    throw ex;
                }else{
                    blRetorno = false;
                }
            }
            if(blRetorno) {
                intRetorno = 0;
                Log.i("DMF", "enviarComando: CERTO");
            }else{
                blFalhaEnvio = true;
                Log.i("DMF", "enviarComando: ERRADO");
            }
            return intRetorno;
        }

        private void preDispatch(int metodoChamada) throws TelleviaException {

            if(metodoChamada == dispatchEnvio) {
                //**Fecha a comunicacao se for informado**//
                String strAux = mpConstFramework.get("FECHARCOMUNICACAO").trim();
                if (strAux != null) {
                    if (btTellevia.getPszTipoComunicacao().equalsIgnoreCase("SOCKET")) {
                        btTellevia.iniciar();
                    } else {
                        if (strAux.equalsIgnoreCase("TRUE")) {
                            btTellevia.iniciar();
                        }
                    }
                }

            }
        }

        private void posDispatch(int metodoChamada)throws TelleviaException {
            Iterator<String> keys = mpConstFramework.keySet().iterator();

            if (metodoChamada == dispatchResposta) {
                //**Fecha a comunicacao se for informado **//
                while (keys.hasNext()) {
                    String param = keys.next();
                    if (param.equals("FECHARCOMUNICACAO")) {
                        String fecharComunicacao = mpConstFramework.get(param.trim());

                        if (fecharComunicacao.equalsIgnoreCase("TRUE") && btTellevia.produto == 0) {
                            if (String.valueOf("DRM380").equals("TELLEVIA") == true) {
                                char[] bAux = new char[1];
                                String Ack = "\u0005";
                                String strBinario = "11111111";
                                char[] charBinario = strBinario.toCharArray();
                                while (charBinario[7] == 0x31) {
                                    enviarReceberComandoInterno(Ack, bAux);
                                    strBinario = String.format("%08d", Integer.valueOf(Integer.toBinaryString(bAux[0])));
                                    charBinario = strBinario.toCharArray();
                                }
                                btTellevia.fechar();
                            } else {
                                btTellevia.fechar();
                            }
                        }
                    }
                }

            } else if (metodoChamada == dispatchParametro) {

                String strAux;

                while (keys.hasNext()) {
                    String param = keys.next();

                    if (param.equals("APLICACONFIGURACAO")) {
                        strAux = mpConstFramework.get(param.trim());

                        if (blFlagAplicaComunicacao && strAux.equalsIgnoreCase("TRUE")) {
                            try {
                                btTellevia.fechar();
                                btTellevia.iniciar();
                                blFlagAplicaComunicacao = false;
                            } catch (TelleviaComunicacaoException ex) {
                                throw new TelleviaComunicacaoException("Nao pode executar a Aplicacao das configuracoes de Comunicacao. [CAUSE :" + ex.getMessage() + "]");
                            }

                        }

                    }

                }

            }

        }

        private int enviarReceberComandoInterno(String str, char[] retorno) throws TelleviaException {
            int iRetorno = -1;
            boolean blRetorno = false;
            try {
                btTellevia.produto = 0;
                btTellevia.escreverDados(str);
                blRetorno = btTellevia.lerDados(retorno);
            } catch (TelleviaComunicacaoException ex) {
                if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                    iRetorno = -1;
                    Log.i("DMF", "enviarReceberComandoInterno: ERRADO");
                    throw ex;
                } else {
                    blRetorno = false;
                }
            }
            if(blRetorno){
                iRetorno = 0;
                Log.i("DMF", "enviarReceberComandoInterno: retorno certo");
            }else{
                Log.i("DMF", "enviarReceberComandoInterno: retorno errado");
            }

            return iRetorno;

        }

        private void definirValorComunicacao(Map<String, String> mpDestino, String strIdentificador) {
            //**Define, verifica e instancia os parametros para a interface **//
            String[] strSeparadorQuebrado = strIdentificador.split("@|\\(|\\)|;");
            if (strSeparadorQuebrado.length >= 3 && (!strSeparadorQuebrado[1].trim().equals(""))|| strSeparadorQuebrado[1].contains("USB")) {
                int iAuxLoop;
                for (iAuxLoop = 2; iAuxLoop < strSeparadorQuebrado.length; iAuxLoop++) {
                    if (strSeparadorQuebrado[iAuxLoop].trim().equals("")) {
                        throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (iAuxLoop - 1) + " do identificador de Comunicacao.");
                    }
                    String[] receivedParametor = strSeparadorQuebrado[iAuxLoop].split("=");
                    if (receivedParametor.length == 2) {
                        mpDestino.put(receivedParametor[0].toUpperCase().trim(), receivedParametor[1]);
                    } else {
                        throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (iAuxLoop - 1) + " do identificador de Comunicacao.");
                    }
                }
                if(!mpDestino.containsKey("NOME")){
                    mpDestino.put("NOME","##"+1);
                }
                mpDestino.put("TIPO", strSeparadorQuebrado[1].toUpperCase());
            } else {
                throw new TelleviaComunicacaoException("Nao foi encontrado parametros para o identificador de Comunicacao.");
            }

        }

        private void definirValorFramework(String strIdentificador) {
            //**Define, verifica e instancia os parametros para o Frameworks **//
            String[] strSeparadorQuebrado = strIdentificador.split("@FRAMEWORK|\\(|\\)|;");

            if (strSeparadorQuebrado.length >= 3) {
                int iAuxLoop;
                for (iAuxLoop = 2; iAuxLoop < strSeparadorQuebrado.length; iAuxLoop++) {
                    if (strSeparadorQuebrado[iAuxLoop].trim().equals("")) {
                        throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (--iAuxLoop) + " do identificado @FRAMEWORK.");
                    }
                    int idx = strSeparadorQuebrado[iAuxLoop].indexOf('=');
                    if (idx > 0) {
                        String inst = strSeparadorQuebrado[iAuxLoop].substring(0, idx);
                        String value = strSeparadorQuebrado[iAuxLoop].substring(idx + 1);
                        if (mpConstFramework.containsKey(inst.toUpperCase().trim())) {
                            mpConstFramework.put(inst.toUpperCase().trim(), value);
                        } else {
                            throw new TelleviaComunicacaoException("Parametro do identificado @FRAMEWORK inesistente! Parametro[" + inst + "=" + value + "]");
                        }
                        if (inst.equalsIgnoreCase("LOGMEMORIA")) {
                            Integer.parseInt(value);
                        } else if (inst.equalsIgnoreCase("TIMEOUTWS")) {

                        }
                    } else {
                        throw new TelleviaComunicacaoException("Parametro de inicializacao incorreto! Cheque o parametro " + (--iAuxLoop) + " do identificado @FRAMEWORK.");
                    }

                }

            } else {
                throw new TelleviaComunicacaoException("Nao foi encontrado parametros para o identificador @FRAMEWORK. Pelo menos um deve ser configurado.");
            }

        }


    }




}
