package br.com.tellevia.framework.mobile.gne.nfse.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import org.jdom2.Element;

/**
 * Maps the fields of the shared consulta object to the values given by the caller. Texts are set
 * on the object obtained from Objetos, so it holds the last values filled in.
 */
public class Op_XmlConsulta extends Op_XmlAuxiliar {
    ElementosXmlConsulta o_xmlCon = (ElementosXmlConsulta)Objetos.getInstance(6);

    //Atribui nas tags os valores informados para a consulta
    public void preencherXmlConsultaNFCe(String numIni, String numFinal, String serie, String chaveAcesso, String dataEmiFinal, String dataEmiIni){
        o_xmlCon.vinculaXml();
        o_xmlCon.versao.setText("1.00");
        o_xmlCon.tpAmb.setText("2");
        o_xmlCon.cnpjEmissor.setText(Op_XmlAuxiliar.o_p.getCnpj());
        String numIniValor;
        String numFinalValor;
        // An empty start or end number is sent as "0". A null argument throws NullPointerException
        // here, before any tag is filled.
        numIniValor = numIni.equals("") ? "0" : numIni;
        numFinalValor = numFinal.equals("") ? "0" : numFinal;
        o_xmlCon.numIni.setText(numIniValor);
        o_xmlCon.numFinal.setText(numFinalValor);
        o_xmlCon.serie.setText(serie);
        o_xmlCon.chaAcesso.setText(chaveAcesso);
        o_xmlCon.dataEmiFinal.setText(dataEmiFinal);
        o_xmlCon.dataEmiIni.setText(dataEmiIni);
    }

    //Chama o metodo que grava o arquivo xml e retorna o endereco do arquivo xml
    public String gerarXmlConsulta(String numIni, String numFinal, String serie, String chaveAcesso, String dataEmiFinal, String dataEmiIni) {
        String caminho;
        try {
            //preenche as tags no XML
            preencherXmlConsultaNFCe(numIni, numFinal, serie, chaveAcesso, dataEmiFinal, dataEmiIni);
            // The write is tried twice. If the second write also fails, the outer catch handles
            // it.
            try{
                //tenta gravar o xml de consulta em arquivo
                caminho = Utils.gravarArquivoXml(o_xmlCon.consulta, "XML_ConsultaNFSe.xml");
            }catch(Exception ex){
                //tratamento caso ocorra erro no metodo de gravar xml, acima, gravando uma copia desvinculada do elemento
                Element elemento = o_xmlCon.consulta.clone();
                elemento.detach();
                caminho = Utils.gravarArquivoXml(elemento, "XML_ConsultaNFSe.xml");
            }
            return caminho;
        }catch(Exception exct){
            // Every failure, including the second write, leaves as a TelleviaException carrying only
            // the message. The original cause is not kept.
            throw new TelleviaException("Erro ao criar xml de consulta: "+exct.getMessage());
        }
    }
}
