/*
 * Drives the SAT through TelleviaMobileSAT: abreComunicacao builds the client, enviaDados sends a
 * sale, cancelaUltimaVenda cancels the last one and ConsultarStatusOperacional checks the device.
 * Each reply is a pipe-separated string whose fields are picked by index, and its result code must
 * match one success value. On success, sale and cancel Base64-decode the returned XML, store the
 * reply's key under CONFIGURACAO\\chaveConsulta and write files according to CopiaSeguranca. The
 * cancel sends that stored key, so it depends on the previous sale. Communication failures all
 * surface as TelleviaException code -7.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.frameworksat.mobile.TelleviaMobileSAT;

import org.kobjects.base64.Base64;

/**
 * Wraps TelleviaMobileSAT. Each call reads the activation code from configuration and sends a fresh
 * session number.
 */
public class Tellevia extends Interface_Sat {
    private TelleviaMobileSAT TELLEVIA = null;

    /**
     * Must succeed before any other method, since TELLEVIA stays null until then.
     */
    public boolean abreComunicacao(Context context) {
        try {
            // Any constructor failure is reported as code -7; otherwise the method returns true,
            // never false.
            TELLEVIA = new TelleviaMobileSAT(context);
        } catch (Exception e) {
            throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
        }

        return true;
    }

    public String enviaDados(String xml, int CFeOuNFCe) {
        String DadosRetorno, codigoAtivacao, nomeArquivo, nomeAd, retorno;
        try {
            // 0 CFe 1 NFCe
            if (CFeOuNFCe != 0) {
                // Any non-zero value, not only 1, routes the XML through
                // ParseNFCe_2_SAT.parseNFCe2Sat first.
                xml = ParseNFCe_2_SAT.parseNFCe2Sat(xml);
            }
            fnAuditar("XML de envio para o SAT [ " + xml + " ]");
            retorno = null;
            codigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2);

            try {
                // numeroSessao runs inside this try, so its failures also become code -7. So does
                // the NullPointerException thrown when abreComunicacao was never called.
                retorno = TELLEVIA.EnviarDadosVenda(numeroSessao(), codigoAtivacao, xml);
            } catch (Exception e) {
                throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
            }
            Utils.apagarArquivo("EnvioWS.xml");
            // The reply is split on '|': index 0 is logged as dstt, 1 is the result code and 3 is
            // the message. For '123|6000|x|ok|...' this gives dstt 123, code 6000 and message
            // 'ok'.
            int dstt = Integer.parseInt(retorno.split("\\|")[0]);
            int codigo_erro = Integer.parseInt(retorno.split("\\|")[1]);
            String msg_erro = retorno.split("\\|")[3];

            fnAuditar("Retorno do SAT [ " + dstt + " | " + codigo_erro + " | " + msg_erro + " ]");

            // Only code 6000 counts as a successful sale; any other code becomes a
            // TelleviaException.
            if (codigo_erro != 6000)
                throw new TelleviaException(codigo_erro, "Erro retornado pelo SAT: " + msg_erro);

            //Em caso de sucesso recebemos os dados do xml
            byte[] data;
            // Field 6 carries the returned XML in Base64, and new String decodes the bytes with
            // the platform default charset.
            data = Base64.decode(retorno.split("\\|")[6]);
            DadosRetorno = new String(data);
            String ChaveConsulta = retorno.split("\\|")[8];
            // Field 8 is saved so that cancelaUltimaVenda can send it later.
            RegAlterarValor("CONFIGURACAO\\chaveConsulta", ChaveConsulta, 2);
            nomeArquivo = ChaveConsulta + ".xml";
            // replace swaps every 'CFe' occurrence, so 'CFe351.xml' becomes 'AD351.xml'.
            nomeAd = nomeArquivo.replace("CFe", "AD");

            String CopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);

            // '0' writes both files, '1' only the key-named file and '2' only the AD file. Any
            // other value writes nothing, yet DadosRetorno is still returned.
            if (CopiaSeguranca.equals("0")) {
                fnAuditar("CopiaSeguranca [ 0 ]");
                fnAuditar("Gerando arquivo CFe [ " + nomeArquivo + " ]");
                gerarArquivoSAT(DadosRetorno, nomeArquivo);
                fnAuditar("Gerando arquivo AD [ " + nomeAd + " ]");
                gerarArquivoSAT(DadosRetorno, nomeAd);
            } else if (CopiaSeguranca.equals("1")) {
                fnAuditar("CopiaSeguranca [ 1 ]");
                fnAuditar("Gerando arquivo CFe [ " + nomeArquivo + " ]");
                gerarArquivoSAT(DadosRetorno, nomeArquivo);
            } else if (CopiaSeguranca.equals("2")) {
                fnAuditar("CopiaSeguranca [ 2 ]");
                fnAuditar("Gerando arquivo AD [ " + nomeAd + " ]");
                gerarArquivoSAT(DadosRetorno, nomeAd);
            }

            return DadosRetorno;
        } catch (TelleviaException erro) {
            // Rethrown unchanged; parsing or index errors are not TelleviaException, so they pass
            // through this catch.
            throw erro;
        }
    }

    public String cancelaUltimaVenda(String xml) {
        String DadosRetorno, codigoAtivacao, ChaveConsulta, nomeArquivo, nomeAdc, retorno, msg_erro;
        try {
            fnAuditar("XML de envio para o SAT [ " + xml + " ]");
            retorno = null;
            codigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2);
            // This is the key saved by the last successful enviaDados or cancelaUltimaVenda.
            ChaveConsulta = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2);

            try {
                retorno = TELLEVIA.CancelarUltimaVenda(numeroSessao(), codigoAtivacao, ChaveConsulta, xml);
            } catch (Exception e) {
                throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
            }
            // The reply has the same field layout as a sale reply, but here only code 7000 is
            // accepted.
            int dstt = Integer.parseInt(retorno.split("\\|")[0]);
            int codigo_erro = Integer.parseInt(retorno.split("\\|")[1]);
            msg_erro = retorno.split("\\|")[3];

            fnAuditar("Retorno do SAT [ " + dstt + " | " + codigo_erro + " | " + msg_erro + " ]");

            if (codigo_erro != 7000)
                throw new TelleviaException(codigo_erro, "Erro retornado pelo SAT: " + msg_erro);

            byte[] data;
            data = Base64.decode(retorno.split("\\|")[6]);
            DadosRetorno = new String(data);
            // The cancel reply's key overwrites the stored one, so a later cancel would send this
            // new key.
            ChaveConsulta = retorno.split("\\|")[8];
            RegAlterarValor("CONFIGURACAO\\chaveConsulta", ChaveConsulta, 2);
            nomeArquivo = ChaveConsulta + ".xml";
            // The name is built as in the sale branch, but 'CFe' becomes 'ADC', and the same
            // '0'/'1'/'2' CopiaSeguranca rules below choose which files are written.
            nomeAdc = nomeArquivo.replace("CFe", "ADC");

            String CopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2);

            if (CopiaSeguranca.equals("0")) {
                fnAuditar("CopiaSeguranca [ 0 ]");
                fnAuditar("Gerando arquivo CFe [ " + nomeArquivo + " ]");
                gerarArquivoSAT(DadosRetorno, nomeArquivo);
                fnAuditar("Gerando arquivo ADC [ " + nomeAdc + " ]");
                gerarArquivoSAT(DadosRetorno, nomeAdc);
            } else if (CopiaSeguranca.equals("1")) {
                fnAuditar("CopiaSeguranca [ 1 ]");
                fnAuditar("Gerando arquivo CFe [ " + nomeArquivo + " ]");
                gerarArquivoSAT(DadosRetorno, nomeArquivo);
            } else if (CopiaSeguranca.equals("2")) {
                fnAuditar("CopiaSeguranca [ 2 ]");
                fnAuditar("Gerando arquivo ADC  [ " + nomeAdc + " ]");
                gerarArquivoSAT(DadosRetorno, nomeAdc);
            }

            return DadosRetorno;
        } catch (TelleviaException erro) {
            throw erro;
        }
    }

    @Override
    public int ConsultarStatusOperacional() {
        String codigoAtivacao;
        String retorno = null;
        try {
            codigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2);

            try {
                retorno = TELLEVIA.ConsultarStatusOperacional(numeroSessao(), codigoAtivacao);
            } catch (Exception e) {
                throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
            }

            fnAuditar("Retorno do SAT [ " + retorno + "]");

            // Status replies carry the message at index 2 rather than 3, and success is 10000.
            int codigo_erro = Integer.parseInt(retorno.split("\\|")[1]);
            String msg_erro = retorno.split("\\|")[2];

            if (codigo_erro != 10000)
                throw new TelleviaException(codigo_erro, "Erro retornado pelo SAT: " + msg_erro);

            String lstt = pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2);

            // Field 19 is stored as VersaoDadosEnt only when the saved value is the literal
            // 'xx.xx' or fnTaVazio reports it empty; an existing value is kept.
            if (lstt.trim().equals("xx.xx") || fnTaVazio(lstt)) {
                lstt = retorno.split("\\|")[19];
                fnAuditar("VersaoDadosEnt [ " + lstt + "]");
                RegAlterarValor("CONFIGURACAO\\VersaoDadosEnt", lstt, 2);
            }

            // Reaching this line means the code was 10000, so that is the only value ever
            // returned.
            return codigo_erro;
        } catch (TelleviaException erro) {
            throw erro;
        }
    }
}
