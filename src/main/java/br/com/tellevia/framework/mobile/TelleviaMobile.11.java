package br.com.tellevia.framework.mobile;

import android.util.Log;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import br.com.tellevia.framework.mobile.gne.sat.Sat;

import com.google.zxing.WriterException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Wraps NFC-e and SAT operations. Each entry point builds its engine on first use, through the
 * iniciado flags, and regenerates the auxiliary XML before every call.
 */
public class TelleviaMobile 
{
    private NFCe nf;
    private Sat sat;
    private boolean iniciadoNFCe = false;
    private boolean iniciadoSAT = false;
    private Map<String, String> mpConstFramework;
    private AComunicacao comm;

	/**
     * Invoca o construtor NFC-e, se necessário  
     * Gera o xml auxiliar  
     * Invoca a função de envio de email da NFC-e  
     *  
     * @param email
     * String repassada à função de envio de email  
     * @return
     * Retorno da função invocada  
     */
    public int tEnviarEmail_NFCe (String email)
    {
    	log(1, "tEnviarEmail_NFCe("+ email +")");
    	int retorno = -1;
    	try
    	{
    		if(!iniciadoNFCe)
    		{
    			construtorNFCe();
    		}
    		
    		nf.GerarXmlAuxiliar();
    		retorno = nf.fnEnviarEmail(email);
    	}
    	catch(TelleviaException ex)
    	{
        	// Only the exact value "FALSE" turns the exception into a returned error code. Any
        	// other value, including lowercase "false", rethrows it. The key must be present in
        	// mpConstFramework, because its value is dereferenced directly. Rethrowing from a
        	// method with no throws clause compiles only because TelleviaException is unchecked.
        	if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
        	{
        		log(16, "tEnviarEmail_NFCe(" + "Erro: " + ex.getMessage() + ")");
            	throw ex;
        	}
        	else
        	{
        		log(16, "tEnviarEmail_NFCe(" + ex.getCode() + ")");
            	return ex.getCode();
        	}
    	}
    	log(16, "tEnviarEmail_NFCe(" + retorno + ")");
        return retorno;
        
    }

    /**
     * The flag is set only after Sat is built, so a failed construction is retried on the next
     * call.
     */
    private void construtorSAT()
    {
        sat = new Sat();
        iniciadoSAT = true;
    }


    /**
     * Inicia o SAT, se necessário
     * A seguir, “seta” o valor desejado na tag informada
     *
     * @param Tag
     * Tag que receberá o valor a ser setado
     * @param Valor
     * Valor a ser setado na Tag informada
     * @return
     * retorno da função invocada
     */
    public int RegAlterarValor_SAT(String Tag, String Valor) throws TelleviaException
    {
        log(1, "RegAlterarValor_SAT(" + Tag + ", " + Valor + ")");
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            // The instance is used only to regenerate the auxiliary XML; the value itself is
            // written through the static Sat call.
            int retorno = Sat.RegAlterarValor(Tag, Valor, 2);
            log(16, "RegAlterarValor_SAT("+retorno+", Tag: "+Tag+" | Valor: "+Valor+")");

            return retorno;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                log(16, "RegAlterarValor_SAT(" + ex.getMessage() + ")");
                throw ex;
            }
            else{
                log(16, "RegAlterarValor_SAT(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Inicia o SAT, se necessário
     * A seguir, retorna o valor da tag informada
     *
     * @param Tag
     * Tag a ser consultada
     * @param Retorno
     * Valor da Tag informada
     *
     * @return
     * retorno da função invocada
     */
    public int RegRetornarValor_SAT(String Tag, char[] Retorno) throws TelleviaException
    {
        log(1, "RegRetornarValor_SAT("+ Tag + ", )");
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            int retorno = Sat.retornarValorTag(Tag, Retorno, 2);
            log(16, "RegRetornarValor_SAT("+retorno+", Tag: "+Tag+" | Retorno: "+Utils.fnCharToString(Retorno)+")");
            return retorno;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                log(16, "RegRetornarValor_SAT(" + ex.getMessage() + ")");
                throw ex;
            }
            else{
                log(16, "RegRetornarValor_SAT(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }


    /**
     * Returns 1 when the extended info is non-empty and -1 when it is empty. In both cases the
     * text is copied into valorRegistro.
     */
    private int rInfoEstendida_SAT (String raizChaveRegistro, char[] valorRegistro) {
        int retorno = -1;

        String parametros = "rInfoEstendida_SAT("+raizChaveRegistro+", )";

        log(1, parametros);
        try{

            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            String info = sat.retornarInfoEstendida(raizChaveRegistro);
            if(!info.isEmpty()){
                retorno = 1;
            }

            Utils.fnStringToChar(info, valorRegistro);

            log(16, "rInfoEstendida_SAT("+retorno+", Indice: "+raizChaveRegistro+" | Retorno: "+Utils.fnCharToString(valorRegistro)+")");

        } catch(TelleviaException ex) {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                log(16, "rInfoEstendida_SAT(" + ex.getMessage() + ")");
                throw ex;
            }
            else{
                log(16, "rInfoEstendida_SAT(" + ex.getCode() + ")");
                retorno = ex.getCode();
            }
        }

        return retorno;
    }

    /**
     * Sends DadosEnt to the SAT, prints the resulting CF-e unless ImpressaoCompleta is "2", then
     * handles the XML according to EnviarXML. Returns the print status (1 success, 0 failure), the
     * send result, or 2 when a .ctgSAT file was kept.
     */
    private int envioSATDadosXMLAuxiliar(String DadosEnt, int finResp) throws TelleviaException
    {
        try{
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();
            sat.abrirComunicacao(getContext());
            sat.fnVersaoDadosEnt_SAT_Tellevia();
            // DadosSaida is kept for the contingency file written below.
            String DadosSaida = sat.enviarDados(DadosEnt, finResp);

            //LOGICA DE IMPRESSÃO
            StringBuffer layout_impressao = new StringBuffer();

            //NOME DO ARQUIVO: CHAVE DE CONSULTA + .xml, OU AD + CHAVE SEM "CFe" + .xml
            String nomeXmlGerado;
            String nomeXmlGeradoChaveConsulta = Utils.pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);
            String insereAD = Utils.pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);

            //FASE 1 - NOME DO ARQUIVO
            if(insereAD.equals("2")){
                nomeXmlGerado = "AD"+nomeXmlGeradoChaveConsulta.replace("CFe", "")+".xml";
            }
            else{
                nomeXmlGerado = nomeXmlGeradoChaveConsulta+".xml";
            }

            //FASE 2 - VERIFICAÇÃO DE IMPRESSÃO COMPLETA
            String valorImpressaoCompleta = Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1);
            String tratamento_impressao;
            int statusImpressao;
            //SE FOR = 2 NÃO TERÁ IMPRESSÃO
            if(!valorImpressaoCompleta.equals("2"))
            {
                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                sat.gerarArquivoFormatado_Sat(nomeXmlGerado, layout_impressao);

                //FASE 4 - VERIFICAÇÃO DE TIPO DE TRATAMENTO DE IMPRESSORA (ACENTUAÇÃO)
                tratamento_impressao = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
                if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")){
                    layout_impressao = new StringBuffer(Utils.retirarAcentuacao(layout_impressao.toString()));
                }

                //FASE 5 - VERIFICAÇÃO DA IMPRESSORA
                if(fnVerificaImpressora() == 0)
                {
                    int retorno_impressao;
                    //FASE 6 - IMPRESSÃO DE ITENS FISCAIS
                    if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380"))
                    {
                        //SE TIPO DE IMPRESSORA FOR DR_2100, IMPRIME LOGO, CASO EXISTA
                        if(layout_impressao.toString().contains("<BMP></BMP>"))
                        {
                            fnImprimirLogoBMP();

                            layout_impressao = new StringBuffer(layout_impressao.toString().replace("<BMP></BMP>", ""));
                        }

                        String valorBMP = Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1);
                        //"1" IMPRIME O QRCODE COMO BMP
                        if(valorBMP.equals("1"))
                        {
                            // When QrcodeBMP is "1", the layout must contain QRCODEBMP. Otherwise
                            // indexOf returns -1 and substring throws
                            // StringIndexOutOfBoundsException, which this catch does not handle.
                            // Example: "ABCQRCODEBMPXYZ" gives index 3, start "ABC", and end from
                            // 12, "XYZ".
                            int IndexQrCode = layout_impressao.indexOf("QRCODEBMP");
                            String InicioImpressao = layout_impressao.substring(0,IndexQrCode);
                            String FimImpressao = layout_impressao.substring(IndexQrCode+"QRCODEBMP".length());
                            String urlCompletaQR = Utils.pesquisarValor("PROD\\urlQRCode", 2);
                            //INICIO IMPRESSÃO, QR CODE E FIM IMPRESSÃO
                            enviarComando(InicioImpressao);
                            try{
                                // A WriterException only drops the QR image; the rest of the
                                // receipt is still sent and its result decides the status.
                                fnImprimirQrcodeBMP(urlCompletaQR);
                            } catch(WriterException e){
                                //FALHA NA GERAÇÃO DO QR CODE É IGNORADA
                            }
                            // Only the result of the last send is kept, so failures while sending
                            // the start section or the QR image do not change the status.
                            retorno_impressao = enviarComando(FimImpressao);
                        }
                        else
                        {
                            retorno_impressao = enviarComando(layout_impressao.toString());
                        }

                    }
                    else
                    {
                        enviarComando(layout_impressao.toString());
                        retorno_impressao = enviarComando("\u001bm");
                    }

                    //FASE 6 - VERIFICAÇÃO DO TERMINO DE IMPRESSÃO
                    if(!comm.getPszTipoComunicacao().equals("BLUETOOTH")){
                        statusImpressao = comm.fnAguardarTerminoImpressao();
                    }
                    else{
                        //EM BLUETOOTH O STATUS VEM DO RETORNO DO ENVIO
                        if(retorno_impressao != 0){
                            statusImpressao = 0;
                        }else{
                            statusImpressao = 1;
                        }
                    }
                }
                else
                {
                    // A non-zero printer check aborts before the XML is sent or any contingency
                    // file is written. With TRATAEXCECAO "FALSE" the caller then receives code 0.
                    throw new TelleviaException(0, "Erro encontrado: Erro na impressao do CFe. Falha na comunicacao com a impressora");
                }//FIM VERIFICAÇÃO DE STATUS IMPRESSORA
            }
            else // FIM VERIFICAÇÃO COM IMPRESSÃO
            {
                // Skipping printing counts as success, so the send step below can return its own
                // result.
                statusImpressao = 1;
            }

	    	//FASE 7 - VERIFICAR SE ENVIA XML PARA SEFAZ
            String envioEmailSefaz = Utils.pesquisarValor("CONFIGURACAO\\EnviarXML", 2);
            // With EnviarXML "1", a result of -14 or -16 keeps the output as a .ctgSAT file and
            // yields 2. Any other result is returned as is. Both returns require statusImpressao
            // 1; otherwise execution falls through and the print status is returned. With "2" the
            // file is always written and 2 is returned, even when printing failed.
            if(envioEmailSefaz.equals("1"))
            {
                int retorno = tEnviarXML_SAT_Tellevia(nomeXmlGerado);
                if(retorno != -14 && retorno != -16){
                    if(statusImpressao == 1){
                        return retorno;
                    }
                }else{
                    // Example: "AD123.xml" becomes "AD123.ctgSAT", written from DadosSaida rather
                    // than from the XML file.
                    Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                    if(statusImpressao == 1){
                        return 2;
                    }
                }
            }
            else if(envioEmailSefaz.equals("2"))
            {
                Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                return 2;
            }
	        
	        return statusImpressao;
        }
        catch (TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                throw ex;
            }
            else{ return ex.getCode(); }
        }
    }




    /**
     * Envia o XML do CF-e para a sefaz
     * Invoca o construtor SAT, se necessário
     *
     * @param CFeXML
     * Nome do arquivo XML do CF-e a ser enviado
     * @return
     * Retorno da função invocada
     */
    public int tEnviarXML_SAT_Tellevia(String CFeXML) throws TelleviaException
    {
        log(1, "tEnviarXML_SAT_Tellevia(" + CFeXML +")");
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            sat.GerarXmlAuxiliar();

            int retorno = sat.fnEnviarXML_SAT(CFeXML, getContext(), getTimeout());
            log(16, "tEnviarXML_SAT_Tellevia(" + retorno + ")");
            return retorno;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
            {
                log(16, "tEnviarXML_SAT_Tellevia(" + ex.getMessage() + ")");
                throw ex;
            }
            else
            {
                log(16,"tEnviarXML_SAT_Tellevia(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }


    /**
     * Same print and send flow as a sale, but with the cancellation layout.
     */
    private int cancelarUltimaVenda_SAT(String CFeCanc_SAT) throws TelleviaException
    {
        try{
            int estadoFiscal = -1;
            if(!iniciadoSAT){
                construtorSAT();
            }

            // With an empty argument and EstadoCFe between 1 and 4, the state is reset to 0 and 1
            // is returned without contacting the SAT, printing or writing files. EstadoCFe must
            // parse as an integer: Integer.valueOf throws NumberFormatException, which is not a
            // TelleviaException and is not caught here. Any other state, or a non-empty argument,
            // goes on to a real cancellation.
            if(CFeCanc_SAT.isEmpty()){
                //PEGA ESTADO DA ÚLTIMA VENDA REALIZADA
                estadoFiscal = Integer.valueOf(Utils.pesquisarValor("CONFIGURACAO\\EstadoCFe", 1));
                //ESTADO ENTRE 1 E 4: APENAS ZERA O ESTADO E RETORNA
                if(estadoFiscal>0 && estadoFiscal<5){
                    Utils.RegAlterarValor("CONFIGURACAO\\EstadoCFe", "0", 1);
                    return 1;
                }
            }

            sat.GerarXmlAuxiliar();
            sat.abrirComunicacao(getContext());
            sat.fnVersaoDadosEnt_SAT_Tellevia();
            String DadosSaida = sat.cancelarUltimaVenda(CFeCanc_SAT);
            //RETORNO COM DELIMITADOR INDICA ERRO NO CANCELAMENTO
            if(DadosSaida.contains(Utils.D_PIPE))
            {
                String mensagemError = DadosSaida.replace(Utils.D_PIPE, "-");
                throw new TelleviaException(-1, mensagemError);
            }

            //LOGICA DE IMPRESSÃO
            StringBuffer layout_impressao = new StringBuffer();

            //NOME DO ARQUIVO: CHAVE DE CONSULTA + .xml, OU AD + CHAVE SEM "CFe" + .xml
            String nomeXmlGerado;
            String nomeXmlGeradoChaveConsulta = Utils.pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);
            String insereAD = Utils.pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);

            //FASE 1 - NOME DO ARQUIVO
            if(insereAD.equals("2")){
                nomeXmlGerado = "AD"+nomeXmlGeradoChaveConsulta.replace("CFe", "")+".xml";
            }
            else{
                nomeXmlGerado = nomeXmlGeradoChaveConsulta+".xml";
            }

            //FASE 2 - VERIFICAÇÃO DE IMPRESSÃO COMPLETA
            String valorImpressaoCompleta = Utils.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta", 1);
            String tratamento_impressao;
            int statusImpressao;
            //SE FOR = 2 NÃO TERÁ IMPRESSÃO
            if(!valorImpressaoCompleta.equals("2"))
            {
                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                sat.gerarArquivoFormatadoCanc_Sat(nomeXmlGerado, layout_impressao);

                //FASE 4 - VERIFICAÇÃO DE TIPO DE TRATAMENTO DE IMPRESSORA (ACENTUAÇÃO)
                tratamento_impressao = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
                if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")){
                    layout_impressao = new StringBuffer(Utils.retirarAcentuacao(layout_impressao.toString()));
                }

                //FASE 5 - VERIFICAÇÃO DA IMPRESSORA
                if(fnVerificaImpressora() == 0)
                {
                    int retorno_impressao;
                    //FASE 6 - IMPRESSÃO DE ITENS FISCAIS
                    if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380"))
                    {
                        //SE TIPO DE IMPRESSORA FOR DR_2100, IMPRIME LOGO, CASO EXISTA
                        if(layout_impressao.toString().contains("<BMP></BMP>"))
                        {
                            fnImprimirLogoBMP();

                            layout_impressao = new StringBuffer(layout_impressao.toString().replace("<BMP></BMP>", ""));
                        }

                        String valorBMP = Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1);
                        //"1" IMPRIME O QRCODE COMO BMP
                        if(valorBMP.equals("1"))
                        {
                            int IndexQrCode = layout_impressao.indexOf("QRCODEBMP");
                            String InicioImpressao = layout_impressao.substring(0,IndexQrCode);
                            String FimImpressao = layout_impressao.substring(IndexQrCode+"QRCODEBMP".length());
                            String urlCompletaQR = Utils.pesquisarValor("PROD\\urlQRCode", 2);
                            //INICIO IMPRESSÃO, QR CODE E FIM IMPRESSÃO
                            enviarComando(InicioImpressao);
                            try{
                                fnImprimirQrcodeBMP(urlCompletaQR);
                            } catch(WriterException e){
                                //FALHA NA GERAÇÃO DO QR CODE É IGNORADA
                            }
                            retorno_impressao = enviarComando(FimImpressao);
                        }
                        else
                        {
                            retorno_impressao = enviarComando(layout_impressao.toString());
                        }
                    }
                    else
                    {
                        enviarComando(layout_impressao.toString());
                        retorno_impressao = enviarComando("\u001bm");
                    }

                    //FASE 6 - VERIFICAÇÃO DO TERMINO DE IMPRESSÃO
                    if(!comm.getPszTipoComunicacao().equals("BLUETOOTH")){
                        statusImpressao = comm.fnAguardarTerminoImpressao();
                    }
                    else{
                        //EM BLUETOOTH O STATUS VEM DO RETORNO DO ENVIO
                        if(retorno_impressao != 0){
                            statusImpressao = 0;
                        }else{
                            statusImpressao = 1;
                        }
                    }
                }
                else
                {
                    throw new TelleviaException(0, "Erro encontrado: Erro na impressao do CFe. Falha na comunicacao com a impressora");
                }//FIM VERIFICAÇÃO DE STATUS IMPRESSORA
            }
            else // FIM VERIFICAÇÃO COM IMPRESSÃO
            {
                statusImpressao = 1;
            }

            //FASE 7 - VERIFICAR SE ENVIA XML PARA SEFAZ
            String envioEmailSefaz = Utils.pesquisarValor("CONFIGURACAO\\EnviarXML", 2);
            if(envioEmailSefaz.equals("1"))
            {
                int retorno = tEnviarXML_SAT_Tellevia(nomeXmlGerado);
                if(retorno != -14 && retorno != -16){
                    if(statusImpressao == 1){
                        return retorno;
                    }
                }else{
                    Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                    if(statusImpressao == 1){
                        return 2;
                    }
                }
            }
            else if(envioEmailSefaz.equals("2"))
            {
                Utils.gerarArquivoSAT(DadosSaida, nomeXmlGerado.replace(".xml", ".ctgSAT"));
                return 2;
            }

            return statusImpressao;
        }
        catch(TelleviaException ex)
        {
            if(!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")){
                throw ex;
            }
            else{return ex.getCode();}
        }
    }


    /**
    * Faz a reimpressão de um CF-e de venda ou de cancelamento a partir do arquivo .xml
    * 1- Impressão pela chave de consulta gravada --- envie os parâmetros vazios
    * 2- Impressão pela Chave de Acesso --- envie somente a chave de acesso
    * 3- Impressão por Nº Cupom + Nº Série + Chave de Acesso --- envie os três parâmetros
    * 4- Impressão por Nº Cupom + Nº Série --- envie número e série
     *
    * @return
    * 1 se impresso, 0 em falha no envio, ou o retorno de fnVerificaImpressora se diferente de 0
    */
    private int reimpressao_SAT(String Numero, String Serie, String ChaveAcesso) throws TelleviaException
    {
        // Every path that reaches the end assigns retorno from fnVerificaImpressora, so -1 is
        // never returned.
        int retorno = -1;
        try
        {
            if(!iniciadoSAT){
                construtorSAT();
            }
            //LOGICA DE IMPRESSÃO
            StringBuffer layout_impressao = new StringBuffer();
            ArrayList<String> list_arquivos = new ArrayList<String>();
            String [] cfes;
            cfes = NFCe.lerArquivosMesmaExt(".xml", list_arquivos);
            String Cfe2;
            String Cfe3 = "";
            String aux;
            //DESCARTA OS ARQUIVOS QUE NÃO SÃO CFE
            for(int i = 0; i < cfes.length; i++)
            {
                if(cfes[i] == null){
                    cfes[i] = "";
                }
                else if(!cfes[i].contains("CFe")){
                    cfes[i] = "";
                }
            }

            //PROCURAR O CFE NOS CFES LIDOS PELA CHAVE
            if(!ChaveAcesso.trim().isEmpty()){
                for(int i = 0; i < cfes.length; i++)
                {
                    if(cfes[i].contains(ChaveAcesso)){
                        Cfe3 = cfes[i];
                        break;
                    }
                }
                if (Cfe3.trim().isEmpty()) {
                    throw new TelleviaException(-52, "Nenhum arquivo encontrado referente a chave de acesso " + ChaveAcesso );
                }
            }

            //1- Impressão pela chave de consulta gravada --- envie os parâmetros em branco
            if ( Numero.trim().isEmpty() && Serie.trim().isEmpty() && ChaveAcesso.trim().isEmpty() ) {
                aux = Utils.pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);
                for(int i = 0; i < cfes.length; i++)
                {
                    if(cfes[i].contains(aux))
                    {
                        Cfe3 = cfes[i];
                        break;
                    }
                }
                if (Cfe3.trim().isEmpty()) {
                    throw new TelleviaException(-52, "Nenhum arquivo encontrado referente a chave de acesso " + aux );
                }

                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar arquivo CFe: " + Cfe3);
                }

                String xmlConvertitoEmString = "";
                try{
                    // ISO-8859-1 maps every byte to a character and every Java platform must
                    // support it, so this decoding only serves the tag check below.
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+Cfe3+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+Cfe3+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }
            }

            //2- Impressão Chave de Acesso --- envie chave de acesso
            else if ( Numero.trim().isEmpty() && Serie.trim().isEmpty() && ! ChaveAcesso.trim().isEmpty() ) {
                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar CFe "+ChaveAcesso);
                }

                String xmlConvertitoEmString = "";
                try{
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+ChaveAcesso+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+ChaveAcesso+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }

            }
            //3- Impressão por Número + Série + Chave de Acesso --- os três precisam conferir com o CFe encontrado
            else if ( !Numero.trim().isEmpty() && !Serie.trim().isEmpty() && !ChaveAcesso.trim().isEmpty() ) {
                // CF-e file names must be at least 40 characters long. Positions 25 to 33 hold the
                // series (9 characters) and 34 to 39 the number (6 characters). Numero and Serie
                // must match those widths exactly, leading zeros included, because the comparison
                // uses equals.
                aux =  Cfe3.substring(25, 34);//SERIE
                //SE O NUMERO, SERIE E CHAVE ESTIVEREM CORRETOS PODE PROCEDER
                if(!(Numero.equals(Cfe3.substring(34, 40)))||!(Serie.equals(aux))||!(Cfe3.contains(ChaveAcesso)))
                {
                    throw new TelleviaException(-52, "Parametros informados nao conferem com CFes do dispositivo: Serie e/ou Numero e/ou Chave de Acesso");
                }

                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar arquivo CFe: "+Cfe3);
                }

                String xmlConvertitoEmString = "";
                try{
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+Cfe3+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+Cfe3+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }

            }
            //parâmetros incorretos (neste caso retorna erro pois um dos parâmetros não foi informado ou está incorreto)
            else if( Numero.trim().isEmpty() || Serie.trim().isEmpty() ) {
                throw new TelleviaException(-99, "Parametros informados incorretamente");
            }

            //4- Impressão por Número + Série --- procura nos CFe's do diretorio o que tem a serie e o numero informados
            else
            {
                // Entries blanked earlier are skipped. Every other name is sliced at 25 to 40, so
                // a shorter name containing "CFe" throws StringIndexOutOfBoundsException. The
                // first matching file wins.
                for(int i = 0; i < cfes.length; i++)
                {
                    if(cfes[i].isEmpty())
                        continue;

                    Cfe2 = cfes[i];
                    String serie2 = Cfe2.substring(25, 34);//SERIE
                    String numero2 = Cfe2.substring(34, 40);//NUMERO

                    if(serie2.equals(Serie) && numero2.equals(Numero)){
                        Cfe3 = cfes[i];
                        break;
                    }
                }

                if(Cfe3.isEmpty()){
                    throw new TelleviaException(-52, "Parametros informados nao conferem com CFes do dispositivo: Serie e/ou Numero");
                }

                byte[] b_cupom = {};
                try {
                    b_cupom = Utils.lerArquivoBytes(Cfe3);
                } catch (TelleviaException e) {
                    throw new TelleviaException(-52, "Erro ao carregar arquivo CFe: "+Cfe3);
                }

                String xmlConvertitoEmString = "";
                try{
                    xmlConvertitoEmString = new String(b_cupom, "ISO-8859-1");
                }catch(UnsupportedEncodingException ex){
                    throw new TelleviaException(-1, "Erro ao converter array de bytes"+Cfe3+" em string: "+ex.toString());
                }

                //FASE 3 - CHAMADA DA FUNÇÃO DE GERAÇÃO DO LAYOUT DOS DADOS GERADOS
                if(xmlConvertitoEmString.contains("<CFe>"))
                {
                    sat.gerarArquivoFormatado_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else if(xmlConvertitoEmString.contains("<CFeCanc>"))
                {
                    sat.gerarArquivoFormatadoCanc_Sat(Cfe3, layout_impressao);
                    Log.d("Layout Gerado", "OK");
                }
                else
                {
                    throw new TelleviaException(-1, "XML correspondente ao CFe "+Cfe3+" fora da especificacao: Tag <CFe> ou <CFeCanc> nao encontrada");
                }
            }

            //FASE 4 - VERIFICAÇÃO DE TIPO DE TRATAMENTO DE IMPRESSORA (ACENTUAÇÃO)
            String tratamento_impressao = Utils.pesquisarValor("CONFIGURACAO\\Impressora", 2);
            if(tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")){
                layout_impressao = new StringBuffer(Utils.retirarAcentuacao(layout_impressao.toString()));
            }

            //FASE 5 - VERIFICAÇÃO DA IMPRESSORA
            retorno = fnVerificaImpressora();
            // A non-zero printer check is returned as is, without printing. Otherwise the result
            // is 1 when the last send returned 0, and stays 0 when it did not.
            if(retorno == 0)
            {
                String valorBMP = Utils.pesquisarValor("CONFIGURACAO\\QrcodeBMP", 1);
                int retorno_impressao;

                //FASE 6 - IMPRESSÃO DE ITENS FISCAIS
                if((tratamento_impressao.equals("DARUMADR2100") || tratamento_impressao.equals("DRM380")) && valorBMP.equals("1"))
                {
                    //"1" IMPRIME O QRCODE COMO BMP
                    int IndexQrCode = layout_impressao.indexOf("QRCODEBMP");
                    String InicioImpressao = layout_impressao.substring(0,IndexQrCode);
                    String FimImpressao = layout_impressao.substring(IndexQrCode+"QRCODEBMP".length());
                    String urlCompletaQR = Utils.pesquisarValor("PROD\\urlQRCode", 2);
                    //INICIO IMPRESSÃO, QR CODE E FIM IMPRESSÃO
                    enviarComando(InicioImpressao);
                    try{
                        fnImprimirQrcodeBMP(urlCompletaQR);
                    } catch(WriterException e){
                        //FALHA NA GERAÇÃO DO QR CODE É IGNORADA
                    }
                    retorno_impressao = enviarComando(FimImpressao);
                }
                else
                {
                    enviarComando(layout_impressao.toString());
                    retorno_impressao = enviarComando("\u001bm");
                }
                if(retorno_impressao == 0){
                    retorno = 1;
                }
            }
        }
        catch (TelleviaException ex)
        {
            // This method does not consult TRATAEXCECAO; every TelleviaException reaches the caller.
            throw ex;
        }
        return  retorno;
    }
}
