package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.os.Environment;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ElementosXmlAuxiliar;

import java.io.File;
import org.jdom2.input.SAXBuilder;

// Builds the auxiliary XML configuration: when no configuration file can be read from external
// storage, the default values are filled in and written to a new file.
public class Op_XmlAuxiliar {

    /**
     * Shared static instance: every caller of GerarXmlAuxiliar fills and writes the same set of
     * elements, so the defaults below overwrite whatever values it held before.
     */
    public static ElementosXmlAuxiliar gs = new ElementosXmlAuxiliar();

    //--------------------------------
    //------GERAR E ATRIBUIR XML Auxiliar-------
    //--------------------------------

    public void GerarXmlAuxiliar() {

        SAXBuilder sb = new SAXBuilder();

        // The parse result is discarded. This block only checks whether a readable configuration
        // exists, and a successful parse leaves gs untouched.
        try {
            // The removable card path is tried first, so a file there takes precedence over one in
            // the primary external storage directory.
            sb.build(new File("/storage/extSdCard", "GNE_Framework.xml"));
        } catch (Exception e) {
            // Any exception counts as absent, whether the file is missing, unreadable or
            // malformed. A corrupt file in both locations is therefore replaced by defaults on the
            // next write.
            try {
                sb.build(new File(Environment.getExternalStorageDirectory(), "GNE_Framework.xml"));
            } catch (Exception erro) {
                // Runs before any setText call below, so every element it prepares exists before
                // being filled.
                gs.vinculaxml();
                gs.impressora.setText("TELLEVIA");
                gs.EmpCO.setText("001");
                gs.Modelo.setText("NFC-e");
                gs.TipoNF.setText("1");
                gs.TipoAmbiente.setText("3");
                gs.EstadoCFe.setText("0");
                gs.idToken.setText("000001");
                gs.Token.setText("0000011111111120140001");
                gs.CancInutilizaAutomatico.setText("0");
                gs.SalvarDanfePDF.setText("0");
                gs.SalvarXMLPDF.setText("0");
                gs.historicoXML.setText("0");
                gs.ImpressaoCompleta.setText("1");
                gs.NumeracaoAutomatica.setText("1");
                gs.QrcodeBMP.setText("0");
                gs.AjustarValorFPgto.setText("0");
                gs.AvisoContingencia.setText("0");
                gs.HabilitarSAT.setText("0");
                gs.EnderecoServidor.setText("");
                gs.NaoReenvioCont.setText("0");
                gs.EmissaoOffLine.setText("0");
                gs.ArredondarTruncar.setText("A");
                gs.LocalArquivos.setText("");
                gs.LayoutImpressao.setText("0");
                gs.versaoNT.setText("0");
                gs.trocoNFCe.setText("0");
                gs.MsgLeiDoImposto.setText("Informacao dos Tributos Totais Incidentes (Lei Federal 12.741/2012)");

                gs.Habilitar.setText("0");
                // Six column indexes joined with the same ";" that SeparadorArquivo declares, so
                // changing one value requires changing the other.
                gs.ColunasArquivo.setText("0;4;5;6;7;1");
                gs.LocalArquivoNCM.setText("INTERNO/IBPTAX.csv");
                gs.SeparadorArquivo.setText(";");

                gs.Imprimir.setText("0");

                gs.Titulo.setText("Mensagem Promocional");
                gs.QtdLinhas.setText("4");


                //URLs de consulta de NFC-e de cada Estado
                gs.homoAC.setText("http://hml.sefaznet.ac.gov.br");
                gs.prodAC.setText("http://www.sefaznet.ac.gov.br/nfe/NFe.jsp?opc=3");
                gs.homoAM.setText("http://homnfce.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp");
                gs.prodAM.setText("http://sistemas.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp");
                gs.ChaveConHomoAM.setText("http://homnfce.sefaz.am.gov.br/nfceweb/formConsulta.do");
                gs.ChaveConProdAM.setText("http://sistemas.sefaz.am.gov.br/nfceweb/formConsulta.do");
                gs.homoMA.setText("http://www.hom.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp");
                gs.prodMA.setText("http://www.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp");
                gs.homoMT.setText("http://homologacao.sefaz.mt.gov.br/nfce/consultanfce");
                gs.prodMT.setText("http://www.sefaz.mt.gov.br/nfce/consultanfce");
                gs.homoRN.setText("http://nfce.set.rn.gov.br/portalDFE/NFCe/ConsultaNFCe.aspx");
                gs.prodRN.setText("http://www.nfe.rn.gov.br/portal/consultarNFCe.jsp");
                gs.homoRS.setText("https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx");
                gs.prodRS.setText("https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx");
                gs.homoSE.setText("http://www.hom.nfe.se.gov.br/portal/consultarNFCe.jsp");
                gs.prodSE.setText("http://www.nfe.se.gov.br/portal/consultarNFCe.jsp");
                gs.homoSP.setText("https://www.homologacao.nfce.fazenda.sp.gov.br/NFCeConsultaPublica/Paginas/ConsultaQRCode.aspx");
                gs.prodSP.setText("https://www.nfce.fazenda.sp.gov.br/NFCeConsultaPublica/Paginas/ConsultaQRCode.aspx");
                gs.homoDF.setText("http://dec.fazenda.df.gov.br/ConsultarNFCe.aspx");
                gs.prodDF.setText("http://dec.fazenda.df.gov.br/ConsultarNFCe.aspx");
                gs.homoRJ.setText("http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode");
                gs.prodRJ.setText("http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode");
                gs.homoPR.setText("http://www.dfeportal.fazenda.pr.gov.br/dfe-portal/rest/servico/consultaNFCe");
                gs.ChaveConHomoPR.setText("http://www.sped.fazenda.pr.gov.br/modules/conteudo/conteudo.php?conteudo=100");
                gs.prodPR.setText("http://www.dfeportal.fazenda.pr.gov.br/dfe-portal/rest/servico/consultaNFCe");
                gs.ChaveConProdPR.setText("http://www.sped.fazenda.pr.gov.br/modules/conteudo/conteudo.php?conteudo=100");
                gs.homoPA.setText("https://appnfc.sefa.pa.gov.br/portal-homologacao/view/consultas/nfce/nfceForm.seam");
                gs.ChaveConHomoPA.setText("https://appnfc.sefa.pa.gov.br/portal-homologacao/view/consultas/nfce/consultanfce.seam");
                gs.prodPA.setText("https://appnfc.sefa.pa.gov.br/portal/view/consultas/nfce/nfceForm.seam");
                gs.ChaveConProdPA.setText("https://appnfc.sefa.pa.gov.br/portal/view/consultas/nfce/consultanfce.seam");


                //Valores padrao de identificacao da nota, emitente e produto
                gs.cUF.setText("43");
                gs.cNF.setText("17102544");
                gs.nNF.setText("1");
                gs.natOP.setText("Venda");
                gs.indPag.setText("0");
                gs.Mod.setText("65");
                gs.Serie.setText("1");
                gs.tpNF.setText("1");
                gs.idDest.setText("1");
                gs.cMunFG.setText("4321808");
                gs.tpImp.setText("4");
                gs.tpEmis.setText("1");
                gs.finNfe.setText("1");
                gs.indFinal.setText("1");
                gs.indPres.setText("1");
                gs.verProc.setText("1.0");
                gs.xJust.setText("Envio em contingencia por falha de comunicacao com servidor Sefaz");
                gs.CNPJ.setText("11111111111111");
                gs.CPF.setText("22222222222");
                gs.xNome.setText("Razao Social");
                gs.xLgr.setText("Logradouro");
                gs.Nro.setText("001");
                gs.xBairro.setText("Bairro");
                gs.cMun.setText("4321808");
                gs.xMun.setText("Municipio");
                gs.UF.setText("SP");
                gs.CEP.setText("11111111");

                gs.IE.setText("11111111111111");
                gs.CRT.setText("1");
                gs.NCM.setText("01061200");
                gs.CFOP.setText("5102");
                gs.indTot.setText("1");
                gs.orig.setText("0");
                gs.CST.setText("00");
                gs.modBC.setText("3");

                // Writing happens only after every default is set, so the file never holds a
                // partial configuration. It is the same name probed at both locations above.
                Utils.gravarArquivoXml(gs.FRAMEWORKGNE, "GNE_Framework.xml");

            }
        }

    }
}
