/*
 * Builds, writes and reads NFC-e cancellation event XML. preencherXmlCanc loads certificate and
 * configuration data through Op_XmlAuxiliar, then fills the instance's gs_canc element set with
 * the timestamp, offset, identifiers and justification. gerarXmlcancelamento runs it, links the
 * elements and writes XMl_Cancelamento.xml, returning the path. fnLerXmlCanc parses a file given
 * its path, and separarInfo pulls number, series, CNPJ, key and environment out of such a
 * document.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ElementosXmlCancelamento;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Op_XmlCanc {

    /**
     * Created once per instance, so every call on the same object fills and links these same
     * elements.
     */
    ElementosXmlCancelamento gs_canc = new ElementosXmlCancelamento();

    protected void preencherXmlCanc(String NtfNumero, String NtfSerie, String ChaAcesso, String EvenProt, String EvexJust, boolean gsM_Produ) {
        try {
            TimeZone fuso;
            Calendar calendar;
            String data_hora;
            String offSet;
            String Data;
            String hora;
            String minuto;
            String Segundo;

            calendar = new GregorianCalendar();
            fuso = TimeZone.getDefault();
            calendar.setTimeZone(fuso);
            // Integer division keeps only whole hours. For a zone at minus three hours, -10800000
            // / 3600000 gives -3, the replace turns "-3" into "-03", and ":00" completes "-03:00".
            offSet = String.valueOf(calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / (60 * 60 * 1000)).replace("-","-" + 0) + ":00";

            //Info Certificado e Configuração.xml.
            Op_XmlAuxiliar auxiliar = new Op_XmlAuxiliar();
            // Must run before the reads of Op_XmlAuxiliar.o_c and o_em below, which supply the
            // environment type and issuer CNPJ.
            auxiliar.lerXmlAuxiliar();

            // Info Data/Hora.
            Data = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            hora = new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis()));
            minuto = new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis()));
            Segundo = new SimpleDateFormat("ss").format(new Date(System.currentTimeMillis()));


            // The time is moved five seconds back, borrowing a minute when seconds are below 5. At
            // 10:00:03 the seconds become 63 - 5 = 58, minute 00 rolls to 59 and the hour to 9,
            // and padding gives 09:59:58.
            if(Integer.valueOf(Segundo) <5){
                Segundo = String.valueOf(Integer.valueOf(Segundo) + 60);
                Segundo = String.valueOf(Integer.valueOf(Segundo) - 5); // Puxa 5 segundo a menos para dar uma margem de segurança;
                if(Integer.valueOf(minuto) == 0){
                    hora = String.valueOf(Integer.valueOf(hora) - 1);
                    minuto = "59";
                }else
                    minuto = String.valueOf(Integer.valueOf(minuto) - 1);
                // Altera hora e minuto para 2 dígitos.
                hora = String.format("%02d", Integer.valueOf(hora));
                minuto = String.format("%02d", Integer.valueOf(minuto));
            }else // Se não tiver segundo a menos
                Segundo = String.valueOf(Integer.valueOf(Segundo) - 5); // Puxa 5 segundos para dar uma margem de segurança;
            // Only the no-borrow branch can give one digit here (seconds 5 to 14 become 0 to 9).
            // The borrow branch always lands on 55 to 59.
            if (Integer.valueOf(Segundo) < 10) // Altera casa de Segundo para 2 dígitos.
                Segundo = "0" + Segundo;

            data_hora = Data + "T" + hora + ":" + minuto + ":" + Segundo;

            // Number and series come from the key only when both arrive empty and the key does
            // not. The series is taken from characters 22 to 24 and the number from 26 to 33.
            if (!ChaAcesso.equals("") && (NtfSerie.equals("")) && (NtfNumero.equals(""))) { // Pega numero e serie da chave de acesso caso não for passado.
                NtfSerie = ChaAcesso.substring(22, 25);
                NtfNumero = ChaAcesso.substring(26, 34);
            }

            // A non-numeric value throws NumberFormatException, which is not a TelleviaException. It
            // escapes this catch and reaches the caller's. Parsing also drops leading zeros, so
            // "001" is written as "1".
            int number = Integer.parseInt(NtfNumero);
            int serie = Integer.parseInt(NtfSerie);

            gs_canc.NtfNumero.setText(String.valueOf(number));
            gs_canc.NtfSerie.setText(String.valueOf(serie));
            gs_canc.ChaAcesso.setText(ChaAcesso);
            // A blank or whitespace-only protocol removes its element instead of writing empty
            // text.
            if(EvenProt.trim().isEmpty()){
                gs_canc.retirarElemento(gs_canc.EvenProt);}
            else{
                gs_canc.EvenProt.setText(EvenProt);}

            // Environment type "3" is written as "2"; any other value is copied as read.
            if (Op_XmlAuxiliar.o_c.getTipoAmbiente().equals("3")) {
                gs_canc.tpAmb.setText("2");
            } else {
                gs_canc.tpAmb.setText(Op_XmlAuxiliar.o_c.getTipoAmbiente());
            }

            gs_canc.ModeloDocumento.setText("NFCe");
            gs_canc.Versao.setText("1.00");
            gs_canc.NtfCnpjEmissor.setText(Op_XmlAuxiliar.o_em.getCNPJ());
            gs_canc.EveDh.setText(data_hora);
            gs_canc.EveFusoHorario.setText(offSet);
            gs_canc.EveTp.setText("110111");
            gs_canc.EvenSeq.setText("1");
            gs_canc.EveDesc.setText("Cancelamento");

            if (EvexJust.equals("")){
                gs_canc.EvexJust.setText("Cancelamento de NFCe");
            }
            else{
                gs_canc.EvexJust.setText(EvexJust);
            }

        } catch (TelleviaException e) {
            // Only TelleviaException is re-wrapped here. Other exceptions go straight to
            // gerarXmlcancelamento, which wraps them in its own message.
            throw new TelleviaException("Erro ao gerar xml de cancelamento: " + e.getMessage());
        }
    }

    /**
     * If linking or writing throws, a detached clone of EnvioEvento as it already stands is
     * written instead. A failure while filling, or in that fallback, becomes a TelleviaException.
     */
    public String gerarXmlcancelamento(String NtfNumero, String NtfSerie, String ChaAcesso, String EvenProt, String EvexJust, boolean gsM_Produ) {
        String path = "";
        try {
            preencherXmlCanc(NtfNumero, NtfSerie, ChaAcesso, EvenProt, EvexJust, gsM_Produ);
            try {

                // Vincula os elementos conforme EvenProt foi informado ou não.
                if (!EvenProt.equals(""))
                    gs_canc.vincularXml(true);
                else
                    gs_canc.vincularXml(false);

                path = Utils.gravarArquivoXml(gs_canc.EnvioEvento, "XMl_Cancelamento.xml");
            } catch (Exception excp) {
                Element xmlCanc = gs_canc.EnvioEvento;
                Element element = (Element) xmlCanc.clone();
                element.detach();
                path = Utils.gravarArquivoXml(element, "XMl_Cancelamento.xml");
            }
        } catch (Exception excp) {
            throw new TelleviaException("Erro ao criar xml de cancelamento: " + excp.getMessage());
        }
        return path;
    }

    /**
     * External entities resolve to empty input. Any failure to locate or parse the file becomes
     * TelleviaException -52.
     */
    public Document fnLerXmlCanc(String path) {
        Document XMLVendaDoc = null;
        SAXBuilder sb = new SAXBuilder();
        sb.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Não resolve entidades externas.
                return new InputSource(new StringReader(""));
            }
        });

        try {
            String[] strVetorPathName = Utils.fnTratarStringCaminhoNomeArquivo(path);
            File arquivoXML = null;

            // When the split's first part is empty, the whole path is passed with an empty second
            // argument; otherwise part 1 and part 0 are passed separately.
            if (strVetorPathName[0].isEmpty()) {
                arquivoXML = Utils.fnLerLocalArquivoRetornaFile(path, "", 1);
            } else {
                //Tipo1: Usado para pegar um arquivo em qualquer path.
                arquivoXML = Utils.fnLerLocalArquivoRetornaFile(strVetorPathName[1], strVetorPathName[0], 1);
            }
            XMLVendaDoc = sb.build(arquivoXML);
        } catch (Exception excp) {
            throw new TelleviaException(-52, "Erro ao abrir arquivo");
        }

        return XMLVendaDoc;
    }

    /**
     * Returns five slots: [0] number, [1] series, [2] issuer CNPJ, [3] access key, [4] environment
     * type. It reads the root's unqualified Evento children, or, if there are none, the children
     * of evento/infEvento in the root's namespace. A list holding one element is treated as a
     * wrapper, and its children are walked instead.
     */
    public String[] separarInfo(Document docXML) {

        Element rootNode = null;
        Namespace nspNFe;
        List listElement;
        String[] resultado = new String[5];

        try {
            rootNode = docXML.getRootElement();
            nspNFe = rootNode.getNamespace();

            listElement = rootNode.getChildren("Evento");

            if (listElement.size() == 0)
                listElement = ((Element) rootNode.getChild("evento", nspNFe).getChildren("infEvento", nspNFe).get(0)).getChildren();

            Iterator i = listElement.size() == 1 ? ((Element) listElement.get(0)).getChildren().iterator() : listElement.iterator();
            while (i.hasNext()) {
                Element element = (Element) i.next();

                if (!element.getName().equals("CNPJ") && !element.getName().equals("NtfCnpjEmissor")) {
                    // A key sets the number from characters 25 to 33 and the series from 22 to 24.
                    // Elements later in the walk, such as NtfNumero, overwrite these, and the
                    // reverse also holds.
                    if (element.getName().equals("chNFe") || element.getName().equals("ChaAcesso")) {
                        // Separa chave de acesso.
                        resultado[3] = (String) element.getText();
                        // Separa Num e Serie da chave.
                        resultado[0] = resultado[3].substring(25, 34);
                        resultado[1] = resultado[3].substring(22, 25);
                    } else if (element.getName().equals("NtfNumero")) {
                        // Separa Numéro
                        resultado[0] = (String) element.getText();
                    } else if (element.getName().equals("NtfSerie")) {
                        // Separa Serie
                        resultado[1] = (String) element.getText();

                    } else if (element.getName().equals("tpAmb")) {
                        resultado[4] = (String) element.getText();
                    }
                } else {
                    // Separa CNPJ
                    resultado[2] = (String) element.getText();
                }
            }
        } catch (Exception e) {

        }
        // Any failure, such as a missing evento element or a key shorter than 34 characters, is
        // swallowed. Slots not reached stay null.
        return resultado;
    }

}
