package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.os.Environment;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar.Aux_XmlIde;
import br.com.tellevia.framework.mobile.gne.nfce.xml.auxiliar.Aux_XmlNfce;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AL;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AM;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.BA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CideAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsAliqAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsNtAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsOutrAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsQtdeAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsStAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CombAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ConfiguracaoAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.DF;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ES;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Email;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.EmitAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.EnderEmitAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.GO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms00Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms10Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms20Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms30Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms40Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms51Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms60Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms70Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms90Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsPartAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn101Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn102Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn201Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn202Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn500Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn900Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsStAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IssQnAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.LeiImposto;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MG;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MT;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MedAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MsgPromocional;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.NT;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PB;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PI;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisAliqAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisNtAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisOutrAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisQtdeAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisStAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ProdAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RJ;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RN;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.TO;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class Op_XmlAuxiliar {

    public static ConfiguracaoAuxiliar o_c = new ConfiguracaoAuxiliar();
    public static Email o_e = new Email();
    public static MsgPromocional o_m = new MsgPromocional();
    public static Aux_XmlNfce o_n = (Aux_XmlNfce) Objetos.getInstance(2);

    public static AC o_ac = new AC();
    public static AL o_al = new AL();
    public static AP o_ap = new AP();
    public static AM o_am = new AM();
    public static BA o_ba = new BA();
    public static CE o_ce = new CE();
    public static DF o_df = new DF();
    public static ES o_es = new ES();
    public static GO o_go = new GO();
    public static MA o_ma = new MA();
    public static MT o_mt = new MT();
    public static MS o_ms = new MS();
    public static MG o_mg = new MG();
    public static PR o_pr = new PR();
    public static PB o_pb = new PB();
    public static PA o_pa = new PA();
    public static PE o_pe = new PE();
    public static PI o_pi = new PI();
    public static RJ o_rj = new RJ();
    public static RN o_rn = new RN();
    public static RS o_rs = new RS();
    public static RO o_ro = new RO();
    public static RR o_rr = new RR();
    public static SC o_sc = new SC();
    public static SE o_se = new SE();
    public static SP o_sp = new SP();
    public static TO o_to = new TO();

    public static Aux_XmlIde o_i = new Aux_XmlIde();
    public static EmitAuxiliar o_em = new EmitAuxiliar();
    public static EnderEmitAuxiliar o_endem = new EnderEmitAuxiliar();
    public static ProdAuxiliar o_p = new ProdAuxiliar();
    public static MedAuxiliar o_med = new MedAuxiliar();
    public static CombAuxiliar o_comb = new CombAuxiliar();
    public static CideAuxiliar o_cide = new CideAuxiliar();

    public static Icms00Auxiliar o_00 = new Icms00Auxiliar();
    public static Icms10Auxiliar o_10 = new Icms10Auxiliar();
    public static Icms20Auxiliar o_20 = new Icms20Auxiliar();
    public static Icms30Auxiliar o_30 = new Icms30Auxiliar();
    public static Icms40Auxiliar o_40 = new Icms40Auxiliar();
    public static Icms51Auxiliar o_51 = new Icms51Auxiliar();
    public static Icms60Auxiliar o_60 = new Icms60Auxiliar();
    public static Icms70Auxiliar o_70 = new Icms70Auxiliar();
    public static Icms90Auxiliar o_90 = new Icms90Auxiliar();
    public static IcmsPartAuxiliar o_part = new IcmsPartAuxiliar();
    public static IcmsStAuxiliar o_sst = new IcmsStAuxiliar();
    public static IcmsSn101Auxiliar o_101 = new IcmsSn101Auxiliar();
    public static IcmsSn102Auxiliar o_102 = new IcmsSn102Auxiliar();
    public static IcmsSn201Auxiliar o_201 = new IcmsSn201Auxiliar();
    public static IcmsSn202Auxiliar o_202 = new IcmsSn202Auxiliar();
    public static IcmsSn500Auxiliar o_500 = new IcmsSn500Auxiliar();
    public static IcmsSn900Auxiliar o_900 = new IcmsSn900Auxiliar();

    public static PisStAuxiliar o_st = new PisStAuxiliar();
    public static PisAliqAuxiliar o_aliq = new PisAliqAuxiliar();
    public static PisQtdeAuxiliar o_qtde = new PisQtdeAuxiliar();
    public static PisNtAuxiliar o_nt = new PisNtAuxiliar();
    public static PisOutrAuxiliar o_outr = new PisOutrAuxiliar();

    public static CofinsAliqAuxiliar o_caliq = new CofinsAliqAuxiliar();
    public static CofinsQtdeAuxiliar o_cqtde = new CofinsQtdeAuxiliar();
    public static CofinsNtAuxiliar o_cnt = new CofinsNtAuxiliar();
    public static CofinsOutrAuxiliar o_coutr = new CofinsOutrAuxiliar();
    public static CofinsStAuxiliar o_cst = new CofinsStAuxiliar();

    public static IssQnAuxiliar o_qn = new IssQnAuxiliar();
    public static NT o_ntAuxi = new NT();

    public static void lerXmlAuxiliar() {
        if ((o_c.getImpressora().trim().isEmpty() &&
                o_n.getMsgLeiImposto().trim().isEmpty() &&
                o_i.getcNF().trim().isEmpty() &&
                o_em.getCNPJ().trim().isEmpty()) ||
                Utils.bLerGNE) {
            SAXBuilder builder = new SAXBuilder();
            Xml_ElementosEnvioNFCe xmlElementos = (Xml_ElementosEnvioNFCe) Objetos.getInstance(42);
            try {
                // Tries the external SD card first, then the default external storage
                Document document;
                try {
                    document = builder.build(new File("/storage/extSdCard", "GNE_Framework.xml"));
                } catch (Exception e) {
                    document = builder.build(new File(Environment.getExternalStorageDirectory(), "GNE_Framework.xml"));
                }
                Element rootElement = document.getRootElement();

                Utils.escolha_cofins = "";
                Utils.escolha_icms = "";
                Utils.escolha_iss = "";
                Utils.escolha_pis = "";

                //<!-- Configuracoes -->
                Element configuracao = rootElement.getChild("CONFIGURACAO");
                Op_XmlAuxiliar.o_c.setEmpPK(configuracao.getChildText("EmpPK") == null ? "" : configuracao.getChildText("EmpPK"));
                Op_XmlAuxiliar.o_c.setEmpCK(configuracao.getChildText("EmpCK") == null ? "" : configuracao.getChildText("EmpCK"));
                Op_XmlAuxiliar.o_c.setEmpCO(configuracao.getChildText("EmpCO") == null ? "001" : configuracao.getChildText("EmpCO"));
                Op_XmlAuxiliar.o_c.setModelo(configuracao.getChildText("Modelo") == null ? "NFC-e" : configuracao.getChildText("Modelo"));
                Op_XmlAuxiliar.o_c.setTipoNF(configuracao.getChildText("TipoNF") == null ? "1" : configuracao.getChildText("TipoNF"));
                Op_XmlAuxiliar.o_c.setTipoAmbiente(configuracao.getChildText("TipoAmbiente") == null ? "3" : configuracao.getChildText("TipoAmbiente"));
                Op_XmlAuxiliar.o_c.setEstadoCFe(configuracao.getChildText("EstadoCFe") == null ? "0" : configuracao.getChildText("EstadoCFe"));
                Op_XmlAuxiliar.o_c.setImpressora(configuracao.getChildText("Impressora") == null ? "TELLEVIA" : configuracao.getChildText("Impressora"));
                Op_XmlAuxiliar.o_c.setIdToken(configuracao.getChildText("IdToken") == null ? "000001" : configuracao.getChildText("IdToken"));
                Op_XmlAuxiliar.o_c.setToken(configuracao.getChildText("Token") == null ? "0000011111111120140001" : configuracao.getChildText("Token"));
                Op_XmlAuxiliar.o_c.setCancInutiliza(configuracao.getChildText("CancInutilizaAutomatico") == null ? "0" : configuracao.getChildText("CancInutilizaAutomatico"));
                Op_XmlAuxiliar.o_c.setSalvarPDF(configuracao.getChildText("SalvarDanfePDF") == null ? "0" : configuracao.getChildText("SalvarDanfePDF"));
                Op_XmlAuxiliar.o_c.setSalvarXML(configuracao.getChildText("SalvarXMLPDF") == null ? "0" : configuracao.getChildText("SalvarXMLPDF"));
                Op_XmlAuxiliar.o_c.setHistoricoXML(configuracao.getChildText("HistoricoXML") == null ? "0" : configuracao.getChildText("HistoricoXML"));
                Op_XmlAuxiliar.o_c.setLayoutImpressao(configuracao.getChildText("LayoutImpressao") == null ? "0" : configuracao.getChildText("LayoutImpressao"));
                Op_XmlAuxiliar.o_c.setImpCompleta(configuracao.getChildText("ImpressaoCompleta") == null ? "1" : configuracao.getChildText("ImpressaoCompleta"));
                Op_XmlAuxiliar.o_c.setAjustarValor(configuracao.getChildText("AjustarValorFPgto") == null ? "0" : configuracao.getChildText("AjustarValorFPgto"));
                Op_XmlAuxiliar.o_c.setNumAuto(configuracao.getChildText("NumeracaoAutomatica") == null ? "1" : configuracao.getChildText("NumeracaoAutomatica"));
                Op_XmlAuxiliar.o_c.setQrcodeBMP(configuracao.getChildText("QrcodeBMP") == null ? "0" : configuracao.getChildText("QrcodeBMP"));
                Op_XmlAuxiliar.o_c.setAvisoCont(configuracao.getChildText("AvisoContingencia") == null ? "0" : configuracao.getChildText("AvisoContingencia"));
                Op_XmlAuxiliar.o_c.setHabSat(configuracao.getChildText("HabilitarSAT") == null ? "0" : configuracao.getChildText("HabilitarSAT"));
                Op_XmlAuxiliar.o_c.setEndServ(configuracao.getChildText("EnderecoServidor") == null ? "" : configuracao.getChildText("EnderecoServidor"));
                Op_XmlAuxiliar.o_c.setTroco(configuracao.getChildText("TrocoUltimaNFCe") == null ? "0" : configuracao.getChildText("TrocoUltimaNFCe"));
                /*Configuracoes Email SMTP*/
                o_e.setServidor(configuracao.getChild("EMAIL").getChildText("ServidorSMTP") == null ? "" : configuracao.getChild("EMAIL").getChildText("ServidorSMTP"));
                o_e.setConta(configuracao.getChild("EMAIL").getChildText("Conta") == null ? "" : configuracao.getChild("EMAIL").getChildText("Conta"));
                o_e.setSenha(configuracao.getChild("EMAIL").getChildText("Senha") == null ? "" : configuracao.getChild("EMAIL").getChildText("Senha"));
                o_e.setPorta(configuracao.getChild("EMAIL").getChildText("Porta") == null ? "" : configuracao.getChild("EMAIL").getChildText("Porta"));

                Op_XmlAuxiliar.o_c.setArredondarTruncar(configuracao.getChildText("ArredondarTruncar") == null ? "A" : configuracao.getChildText("ArredondarTruncar"));

                /*Local dos Arquivos da NFC-e*/
                o_c.setLocalArquivos(configuracao.getChildText("LocalArquivos"));

                /* Nota Tecnica*/
                o_ntAuxi.setVersaoNT(configuracao.getChild("NT") == null ? "0" : configuracao.getChild("NT").getChildText("VersaoNT"));

                //<!-- NFCe-->
                Element nfce = rootElement.getChild("NFCE");
                Op_XmlAuxiliar.o_n.setChaveAcesso(nfce.getChildText("ChaveAcesso") == null ? "" : nfce.getChildText("ChaveAcesso"));
                Op_XmlAuxiliar.o_n.setProtocolo(nfce.getChildText("ProtocoloAutorizacao") == null ? "" : nfce.getChildText("ProtocoloAutorizacao"));
                Op_XmlAuxiliar.o_n.setUrlQRCode(nfce.getChildText("urlQRCode") == null ? "" : nfce.getChildText("urlQRCode"));
                Op_XmlAuxiliar.o_n.setMsgLeiImposto(nfce.getChildText("MsgLeiDoImposto") == null ? "Informacao dos Tributos Totais Incidentes (Lei Federal 12.741/2012)" : nfce.getChildText("MsgLeiDoImposto"));
                Op_XmlAuxiliar.o_n.setNaoReenvioCont(nfce.getChildText("NaoReenvioCont") == null ? "0" : nfce.getChildText("NaoReenvioCont"));
                Op_XmlAuxiliar.o_n.setEmissaoOff(nfce.getChildText("EmissaoOffLine") == null ? "0" : nfce.getChildText("EmissaoOffLine"));

                //<!--Mensagem Promocional-->
                Op_XmlAuxiliar.o_m.setImprimir(nfce.getChild("MSGPROMOCIONAL").getChildText("Imprimir") == null ? "0" : nfce.getChild("MSGPROMOCIONAL").getChildText("Imprimir"));
                Op_XmlAuxiliar.o_m.setTitulo(nfce.getChild("MSGPROMOCIONAL").getChildText("Titulo") == null ? "Mensagem Promocional" : nfce.getChild("MSGPROMOCIONAL").getChildText("Titulo"));
                Op_XmlAuxiliar.o_m.setQtdLinhas(nfce.getChild("MSGPROMOCIONAL").getChildText("QtdLinhas") == null ? "4" : nfce.getChild("MSGPROMOCIONAL").getChildText("QtdLinhas"));

                //<!-- Lei do Imposto-->
                LeiImposto leiImposto = (LeiImposto) Objetos.getInstance(73);
                leiImposto.setHabilitar(nfce.getChild("LEIDOIMPOSTO").getChildText("Habilitar") == null ? "0" : nfce.getChild("LEIDOIMPOSTO").getChildText("Habilitar"));
                leiImposto.setColunasArq(nfce.getChild("LEIDOIMPOSTO").getChildText("ColunasArquivo") == null ? "0;4;5;6;7;1" : nfce.getChild("LEIDOIMPOSTO").getChildText("ColunasArquivo"));
                leiImposto.setLocalArq(nfce.getChild("LEIDOIMPOSTO").getChildText("LocalArquivoNCM") == null ? "INTERNO/IBPTAX.csv" : nfce.getChild("LEIDOIMPOSTO").getChildText("LocalArquivoNCM"));
                leiImposto.setSepadorArq(nfce.getChild("LEIDOIMPOSTO").getChildText("SeparadorArquivo") == null ? ";" : nfce.getChild("LEIDOIMPOSTO").getChildText("SeparadorArquivo"));

                //<!-- Urls UF-->
                Element urls = rootElement.getChild("URLS");

                o_ac.setHomoAC(urls.getChild("AC").getChildText("Homologacao") == null ? "http://hml.sefaznet.ac.gov.br" : urls.getChild("AC").getChildText("Homologacao"));
                o_ac.setProdAC(urls.getChild("AC").getChildText("Producao") == null ? "http://www.sefaznet.ac.gov.br/nfe/NFe.jsp?opc=3" : urls.getChild("AC").getChildText("Producao"));
                o_ac.setChaveConHomoAC(urls.getChild("AC").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("AC").getChildText("ChaveConsultaHomologacao"));
                o_ac.setChaveConProdAC(urls.getChild("AC").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("AC").getChildText("ChaveConsultaProducao"));

                o_al.setHomoAL(urls.getChild("AL").getChildText("Homologacao") == null ? "" : urls.getChild("AL").getChildText("Homologacao"));
                o_al.setProdAL(urls.getChild("AL").getChildText("Producao") == null ? "" : urls.getChild("AL").getChildText("Producao"));
                o_al.setChaveConHomoAL(urls.getChild("AL").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("AL").getChildText("ChaveConsultaHomologacao"));
                o_al.setChaveConProdAL(urls.getChild("AL").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("AL").getChildText("ChaveConsultaProducao"));
                o_ap.setHomoAP(urls.getChild("AP").getChildText("Homologacao") == null ? "" : urls.getChild("AP").getChildText("Homologacao"));
                o_ap.setProdAP(urls.getChild("AP").getChildText("Producao") == null ? "" : urls.getChild("AP").getChildText("Producao"));
                o_ap.setChaveConHomoAP(urls.getChild("AP").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("AP").getChildText("ChaveConsultaHomologacao"));
                o_ap.setChaveConProdAP(urls.getChild("AP").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("AP").getChildText("ChaveConsultaProducao"));

                o_am.setHomoAM(urls.getChild("AM").getChildText("Homologacao") == null ? "http://homnfce.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp" : urls.getChild("AM").getChildText("Homologacao"));
                o_am.setProdAM(urls.getChild("AM").getChildText("Producao") == null ? "http://sistemas.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp" : urls.getChild("AM").getChildText("Producao"));
                o_am.setChaveConHomoAM(urls.getChild("AM").getChildText("ChaveConsultaHomologacao") == null ? "http://homnfce.sefaz.am.gov.br/nfceweb/formConsulta.do" : urls.getChild("AM").getChildText("ChaveConsultaHomologacao"));
                o_am.setChaveConProdAM(urls.getChild("AM").getChildText("ChaveConsultaProducao") == null ? "http://sistemas.sefaz.am.gov.br/nfceweb/formConsulta.do" : urls.getChild("AM").getChildText("ChaveConsultaProducao"));


                o_ba.setHomoBA(urls.getChild("BA").getChildText("Homologacao") == null ? "" : urls.getChild("BA").getChildText("Homologacao"));
                o_ba.setProdBA(urls.getChild("BA").getChildText("Producao") == null ? "" : urls.getChild("BA").getChildText("Producao"));
                o_ba.setChaveConHomoBA(urls.getChild("BA").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("BA").getChildText("ChaveConsultaHomologacao"));
                o_ba.setChaveConProdBA(urls.getChild("BA").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("BA").getChildText("ChaveConsultaProducao"));
                o_ce.setHomoCE(urls.getChild("CE").getChildText("Homologacao") == null ? "" : urls.getChild("CE").getChildText("Homologacao"));
                o_ce.setProdCE(urls.getChild("CE").getChildText("Producao") == null ? "" : urls.getChild("CE").getChildText("Producao"));
                o_ce.setChaveConHomoCE(urls.getChild("CE").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("CE").getChildText("ChaveConsultaHomologacao"));
                o_ce.setChaveConProdCE(urls.getChild("CE").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("CE").getChildText("ChaveConsultaProducao"));

                o_df.setHomoDF(urls.getChild("DF").getChildText("Homologacao") == null ? "http://dec.fazenda.df.gov.br/ConsultarNFCe.aspx" : urls.getChild("DF").getChildText("Homologacao"));
                o_df.setProdDF(urls.getChild("DF").getChildText("Producao") == null ? "http://dec.fazenda.df.gov.br/ConsultarNFCe.aspx" : urls.getChild("DF").getChildText("Producao"));
                o_df.setChaveConHomoDF(urls.getChild("DF").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("DF").getChildText("ChaveConsultaHomologacao"));
                o_df.setChaveConProdDF(urls.getChild("DF").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("DF").getChildText("ChaveConsultaProducao"));

                o_es.setHomoES(urls.getChild("ES").getChildText("Homologacao") == null ? "" : urls.getChild("ES").getChildText("Homologacao"));
                o_es.setProdES(urls.getChild("ES").getChildText("Producao") == null ? "" : urls.getChild("ES").getChildText("Producao"));
                o_es.setChaveConHomoES(urls.getChild("ES").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("ES").getChildText("ChaveConsultaHomologacao"));
                o_es.setChaveConProdES(urls.getChild("ES").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("ES").getChildText("ChaveConsultaProducao"));

                o_go.setHomoGO(urls.getChild("GO").getChildText("Homologacao") == null ? "" : urls.getChild("GO").getChildText("Homologacao"));
                o_go.setProdGO(urls.getChild("GO").getChildText("Producao") == null ? "" : urls.getChild("GO").getChildText("Producao"));
                o_go.setChaveConHomoGO(urls.getChild("GO").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("GO").getChildText("ChaveConsultaHomologacao"));
                o_go.setChaveConProdGO(urls.getChild("GO").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("GO").getChildText("ChaveConsultaProducao"));

                o_ma.setHomoMA(urls.getChild("MA").getChildText("Homologacao") == null ? "http://www.hom.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp" : urls.getChild("MA").getChildText("Homologacao"));
                o_ma.setProdMA(urls.getChild("MA").getChildText("Producao") == null ? "http://www.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp" : urls.getChild("MA").getChildText("Producao"));
                o_ma.setChaveConHomoMA(urls.getChild("MA").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("MA").getChildText("ChaveConsultaHomologacao"));
                o_ma.setChaveConProdMA(urls.getChild("MA").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("MA").getChildText("ChaveConsultaProducao"));

                o_mt.setHomoMT(urls.getChild("MT").getChildText("Homologacao") == null ? "http://homologacao.sefaz.mt.gov.br/nfce/consultanfce" : urls.getChild("MT").getChildText("Homologacao"));
                o_mt.setProdMT(urls.getChild("MT").getChildText("Producao") == null ? "http://www.sefaz.mt.gov.br/nfce/consultanfce" : urls.getChild("MT").getChildText("Producao"));
                o_mt.setChaveConHomoMT(urls.getChild("MT").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("MT").getChildText("ChaveConsultaHomologacao"));
                o_mt.setChaveConProdMT(urls.getChild("MT").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("MT").getChildText("ChaveConsultaProducao"));

                o_ms.setHomoMS(urls.getChild("MS").getChildText("Homologacao") == null ? "" : urls.getChild("MS").getChildText("Homologacao"));
                o_ms.setProdMS(urls.getChild("MS").getChildText("Producao") == null ? "" : urls.getChild("MS").getChildText("Producao"));
                o_ms.setChaveConHomoMS(urls.getChild("MS").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("MS").getChildText("ChaveConsultaHomologacao"));
                o_ms.setChaveConProdMS(urls.getChild("MS").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("MS").getChildText("ChaveConsultaProducao"));

                o_mg.setHomoMG(urls.getChild("MG").getChildText("Homologacao") == null ? "" : urls.getChild("MG").getChildText("Homologacao"));
                o_mg.setProdMG(urls.getChild("MG").getChildText("Producao") == null ? "" : urls.getChild("MG").getChildText("Producao"));
                o_mg.setChaveConHomoMG(urls.getChild("MG").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("MG").getChildText("ChaveConsultaHomologacao"));
                o_mg.setChaveConProdMG(urls.getChild("MG").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("MG").getChildText("ChaveConsultaProducao"));

                o_pr.setHomoPR(urls.getChild("PR").getChildText("Homologacao") == null ? "" : urls.getChild("PR").getChildText("Homologacao"));
                o_pr.setProdPR(urls.getChild("PR").getChildText("Producao") == null ? "" : urls.getChild("PR").getChildText("Producao"));
                o_pr.setChaveConHomoPR(urls.getChild("PR").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("PR").getChildText("ChaveConsultaHomologacao"));
                o_pr.setChaveConProdPR(urls.getChild("PR").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("PR").getChildText("ChaveConsultaProducao"));

                o_pb.setHomoPB(urls.getChild("PB").getChildText("Homologacao") == null ? "" : urls.getChild("PB").getChildText("Homologacao"));
                o_pb.setProdPB(urls.getChild("PB").getChildText("Producao") == null ? "" : urls.getChild("PB").getChildText("Producao"));
                o_pb.setChaveConHomoPB(urls.getChild("PB").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("PB").getChildText("ChaveConsultaHomologacao"));
                o_pb.setChaveConProdPB(urls.getChild("PB").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("PB").getChildText("ChaveConsultaProducao"));

                o_pa.setHomoPA(urls.getChild("PA").getChildText("Homologacao") == null ? "" : urls.getChild("PA").getChildText("Homologacao"));
                o_pa.setProdPA(urls.getChild("PA").getChildText("Producao") == null ? "" : urls.getChild("PA").getChildText("Producao"));
                o_pa.setChaveConHomoPA(urls.getChild("PA").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("PA").getChildText("ChaveConsultaHomologacao"));
                o_pa.setChaveConProdPA(urls.getChild("PA").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("PA").getChildText("ChaveConsultaProducao"));

                o_pe.setHomoPE(urls.getChild("PE").getChildText("Homologacao") == null ? "" : urls.getChild("PE").getChildText("Homologacao"));
                o_pe.setProdPE(urls.getChild("PE").getChildText("Producao") == null ? "" : urls.getChild("PE").getChildText("Producao"));
                o_pe.setChaveConHomoPE(urls.getChild("PE").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("PE").getChildText("ChaveConsultaHomologacao"));
                o_pe.setChaveConProdPE(urls.getChild("PE").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("PE").getChildText("ChaveConsultaProducao"));

                o_pi.setHomoPI(urls.getChild("PI").getChildText("Homologacao") == null ? "" : urls.getChild("PI").getChildText("Homologacao"));
                o_pi.setProdPI(urls.getChild("PI").getChildText("Producao") == null ? "" : urls.getChild("PI").getChildText("Producao"));
                o_pi.setChaveConHomoPI(urls.getChild("PI").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("PI").getChildText("ChaveConsultaHomologacao"));
                o_pi.setChaveConProdPI(urls.getChild("PI").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("PI").getChildText("ChaveConsultaProducao"));

                o_rj.setHomoRJ(urls.getChild("RJ").getChildText("Homologacao") == null ? "http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode" : urls.getChild("RJ").getChildText("Homologacao"));
                o_rj.setProdRJ(urls.getChild("RJ").getChildText("Producao") == null ? "http://www4.fazenda.rj.gov.br/consultaNFCe/QRCode" : urls.getChild("RJ").getChildText("Producao"));
                o_rj.setChaveConHomoRJ(urls.getChild("RJ").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("RJ").getChildText("ChaveConsultaHomologacao"));
                o_rj.setChaveConProdRJ(urls.getChild("RJ").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("RJ").getChildText("ChaveConsultaProducao"));

                o_rn.setHomoRN(urls.getChild("RN").getChildText("Homologacao") == null ? "http://nfce.set.rn.gov.br/portalDFE/NFCe/ConsultaNFCe.aspx" : urls.getChild("RN").getChildText("Homologacao"));
                o_rn.setProdRN(urls.getChild("RN").getChildText("Producao") == null ? "http://www.nfe.rn.gov.br/portal/consultarNFCe.jsp" : urls.getChild("RN").getChildText("Producao"));
                o_rn.setChaveConHomoRN(urls.getChild("RN").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("RN").getChildText("ChaveConsultaHomologacao"));
                o_rn.setChaveConProdRN(urls.getChild("RN").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("RN").getChildText("ChaveConsultaProducao"));

                o_rs.setHomoRS(urls.getChild("RS").getChildText("Homologacao") == null ? "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx" : urls.getChild("RS").getChildText("Homologacao"));
                o_rs.setProdRS(urls.getChild("RS").getChildText("Producao") == null ? "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx" : urls.getChild("RS").getChildText("Producao"));
                o_rs.setChaveConHomoRS(urls.getChild("RS").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("RS").getChildText("ChaveConsultaHomologacao"));
                o_rs.setChaveConProdRS(urls.getChild("RS").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("RS").getChildText("ChaveConsultaProducao"));

                o_ro.setHomoRO(urls.getChild("RO").getChildText("Homologacao") == null ? "" : urls.getChild("RO").getChildText("Homologacao"));
                o_ro.setProdRO(urls.getChild("RO").getChildText("Producao") == null ? "" : urls.getChild("RO").getChildText("Producao"));
                o_ro.setChaveConHomoRO(urls.getChild("RO").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("RO").getChildText("ChaveConsultaHomologacao"));
                o_ro.setChaveConProdRO(urls.getChild("RO").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("RO").getChildText("ChaveConsultaProducao"));

                o_rr.setHomoRR(urls.getChild("RR").getChildText("Homologacao") == null ? "" : urls.getChild("RR").getChildText("Homologacao"));
                o_rr.setProdRR(urls.getChild("RR").getChildText("Producao") == null ? "" : urls.getChild("RR").getChildText("Producao"));
                o_rr.setChaveConHomoRR(urls.getChild("RR").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("RR").getChildText("ChaveConsultaHomologacao"));
                o_rr.setChaveConProdRR(urls.getChild("RR").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("RR").getChildText("ChaveConsultaProducao"));

                o_sc.setHomoSC(urls.getChild("SC").getChildText("Homologacao") == null ? "" : urls.getChild("SC").getChildText("Homologacao"));
                o_sc.setProdSC(urls.getChild("SC").getChildText("Producao") == null ? "" : urls.getChild("SC").getChildText("Producao"));
                o_sc.setChaveConHomoSC(urls.getChild("SC").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("SC").getChildText("ChaveConsultaHomologacao"));
                o_sc.setChaveConProdSC(urls.getChild("SC").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("SC").getChildText("ChaveConsultaProducao"));

                o_se.setHomoSE(urls.getChild("SE").getChildText("Homologacao") == null ? "http://www.hom.nfe.se.gov.br/portal/consultarNFCe.jsp" : urls.getChild("SE").getChildText("Homologacao"));
                o_se.setProdSE(urls.getChild("SE").getChildText("Producao") == null ? "http://www.nfe.se.gov.br/portal/consultarNFCe.jsp" : urls.getChild("SE").getChildText("Producao"));
                o_se.setChaveConHomoSE(urls.getChild("SE").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("SE").getChildText("ChaveConsultaHomologacao"));
                o_se.setChaveConProdSE(urls.getChild("SE").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("SE").getChildText("ChaveConsultaProducao"));

                o_sp.setHomoSP(urls.getChild("SP").getChildText("Homologacao") == null ? "https://www.homologacao.nfce.fazenda.sp.gov.br/NFCeConsultaPublica/Paginas/ConsultaQRCode.aspx" : urls.getChild("SP").getChildText("Homologacao"));
                o_sp.setProdSP(urls.getChild("SP").getChildText("Producao") == null ? "https://www.nfce.fazenda.sp.gov.br/NFCeConsultaPublica/Paginas/ConsultaQRCode.aspx" : urls.getChild("SP").getChildText("Producao"));
                o_sp.setChaveConHomoSP(urls.getChild("SP").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("SP").getChildText("ChaveConsultaHomologacao"));
                o_sp.setChaveConProdSP(urls.getChild("SP").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("SP").getChildText("ChaveConsultaProducao"));

                o_to.setHomoTO(urls.getChild("TO").getChildText("Homologacao") == null ? "" : urls.getChild("TO").getChildText("Homologacao"));
                o_to.setProdTO(urls.getChild("TO").getChildText("Producao") == null ? "" : urls.getChild("TO").getChildText("Producao"));
                o_to.setChaveConHomoTO(urls.getChild("TO").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("TO").getChildText("ChaveConsultaHomologacao"));
                o_to.setChaveConProdTO(urls.getChild("TO").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("TO").getChildText("ChaveConsultaProducao"));

                //<!--Identificacao da NFC-e -->
                Element xmlIde = rootElement.getChild("IDE");
                Op_XmlAuxiliar.o_i.setcUF(xmlIde.getChildText("cUF") == null ? "43" : xmlIde.getChildText("cUF"));
                Op_XmlAuxiliar.o_i.setcNF(xmlIde.getChildText("cNF") == null ? "17102544" : xmlIde.getChildText("cNF"));
                Op_XmlAuxiliar.o_i.setnNF(xmlIde.getChildText("nNF") == null ? "1" : xmlIde.getChildText("nNF"));
                Op_XmlAuxiliar.o_i.setNatOP(xmlIde.getChildText("natOP") == null ? "Venda" : xmlIde.getChildText("natOP"));
                Op_XmlAuxiliar.o_i.setIndPag(xmlIde.getChildText("indPag") == null ? "0" : xmlIde.getChildText("indPag"));
                Op_XmlAuxiliar.o_i.setMod(xmlIde.getChildText("Mod") == null ? "65" : xmlIde.getChildText("Mod"));
                Op_XmlAuxiliar.o_i.setSerie(xmlIde.getChildText("Serie") == null ? "1" : xmlIde.getChildText("Serie"));
                Op_XmlAuxiliar.o_i.setTpNF(xmlIde.getChildText("tpNF") == null ? "1" : xmlIde.getChildText("tpNF"));
                Op_XmlAuxiliar.o_i.setIdDest(xmlIde.getChildText("idDest") == null ? "1" : xmlIde.getChildText("idDest"));
                Op_XmlAuxiliar.o_i.setcMunFG(xmlIde.getChildText("cMunFG") == null ? "4321808" : xmlIde.getChildText("cMunFG"));
                Op_XmlAuxiliar.o_i.setTpImp(xmlIde.getChildText("tpImp") == null ? "4" : xmlIde.getChildText("tpImp"));
                Op_XmlAuxiliar.o_i.setTpEmis(xmlIde.getChildText("tpEmis") == null ? "1" : xmlIde.getChildText("tpEmis"));
                Op_XmlAuxiliar.o_i.setFinNfe(xmlIde.getChildText("finNfe") == null ? "1" : xmlIde.getChildText("finNfe"));
                Op_XmlAuxiliar.o_i.setIndFinal(xmlIde.getChildText("indFinal") == null ? "1" : xmlIde.getChildText("indFinal"));
                Op_XmlAuxiliar.o_i.setIndPres(xmlIde.getChildText("indPres") == null ? "1" : xmlIde.getChildText("indPres"));
                Op_XmlAuxiliar.o_i.setVerProc(xmlIde.getChildText("verProc") == null ? "1.0" : xmlIde.getChildText("verProc"));
                Op_XmlAuxiliar.o_i.setxJust(xmlIde.getChildText("xJust") == null ? "Envio em contingencia por falha de comunicacao com servidor Sefaz" : xmlIde.getChildText("xJust"));

                //<!--EMIT/-->
                Element emit = rootElement.getChild("EMIT");
                Op_XmlAuxiliar.o_em.setCNPJ(emit.getChildText("CNPJ") == null ? "11111111111111" : emit.getChildText("CNPJ"));
                Op_XmlAuxiliar.o_em.setCPF(emit.getChildText("CPF") == null ? "22222222222" : emit.getChildText("CPF"));
                Op_XmlAuxiliar.o_em.setxNome(emit.getChildText("xNome") == null ? "Razao Social" : emit.getChildText("xNome"));
                Op_XmlAuxiliar.o_em.setIE(emit.getChildText("IE") == null ? "11111111111111" : emit.getChildText("IE"));
                Op_XmlAuxiliar.o_em.setIM(emit.getChildText("IM") == null ? "" : emit.getChildText("IM"));
                Op_XmlAuxiliar.o_em.setCRT(emit.getChildText("CRT") == null ? "1" : emit.getChildText("CRT"));

                //<!--ENDERECO EMIT/-->
                Op_XmlAuxiliar.o_endem.setxLgr(emit.getChild("ENDEREMIT").getChildText("xLgr") == null ? "Logradouro" : emit.getChild("ENDEREMIT").getChildText("xLgr"));
                Op_XmlAuxiliar.o_endem.setNro(emit.getChild("ENDEREMIT").getChildText("Nro") == null ? "001" : emit.getChild("ENDEREMIT").getChildText("Nro"));
                Op_XmlAuxiliar.o_endem.setxBairro(emit.getChild("ENDEREMIT").getChildText("xBairro") == null ? "Bairro" : emit.getChild("ENDEREMIT").getChildText("xBairro"));
                Op_XmlAuxiliar.o_endem.setcMun(emit.getChild("ENDEREMIT").getChildText("cMun") == null ? "4321808" : emit.getChild("ENDEREMIT").getChildText("cMun"));
                Op_XmlAuxiliar.o_endem.setxMun(emit.getChild("ENDEREMIT").getChildText("xMun") == null ? "Municipio" : emit.getChild("ENDEREMIT").getChildText("xMun"));
                Op_XmlAuxiliar.o_endem.setUF(emit.getChild("ENDEREMIT").getChildText("UF") == null ? "SP" : emit.getChild("ENDEREMIT").getChildText("UF"));
                Op_XmlAuxiliar.o_endem.setCEP(emit.getChild("ENDEREMIT").getChildText("CEP") == null ? "11111111" : emit.getChild("ENDEREMIT").getChildText("CEP"));

                //<!--GRUPO PROD-->
                Element prod = rootElement.getChild("PROD");
                Op_XmlAuxiliar.o_p.setNCM(prod.getChildText("NCM") == null ? "01061200" : prod.getChildText("NCM"));
                Op_XmlAuxiliar.o_p.setCEST(prod.getChildText("CEST") == null ? "" : prod.getChildText("CEST"));
                Op_XmlAuxiliar.o_p.setIndEscala(prod.getChildText("IndEscala") == null ? "" : prod.getChildText("IndEscala"));
                Op_XmlAuxiliar.o_p.setCNPJFab(prod.getChildText("CNPJFab") == null ? "" : prod.getChildText("CNPJFab"));
                Op_XmlAuxiliar.o_p.setcBenef(prod.getChildText("cBenef") == null ? "" : prod.getChildText("cBenef"));
                Op_XmlAuxiliar.o_p.setCFOP(prod.getChildText("CFOP") == null ? "5102" : prod.getChildText("CFOP"));
                Op_XmlAuxiliar.o_p.setIndTot(prod.getChildText("indTot") == null ? "1" : prod.getChildText("indTot"));
                Op_XmlAuxiliar.o_p.setcEAN(prod.getChildText("cEAN") == null ? "" : prod.getChildText("cEAN"));
                Op_XmlAuxiliar.o_p.setcEANTrib(prod.getChildText("cEANTrib") == null ? "" : prod.getChildText("cEANTrib"));

                /*Produtos Farmacos*/
                Op_XmlAuxiliar.o_med.setcProdANVISA(prod.getChild("MED").getChildText("cProdANVISA") == null ? "" : prod.getChild("MED").getChildText("cProdANVISA"));
                Op_XmlAuxiliar.o_med.setnLote(prod.getChild("MED").getChildText("nLote") == null ? "" : prod.getChild("MED").getChildText("nLote"));
                Op_XmlAuxiliar.o_med.setqLote(prod.getChild("MED").getChildText("qLote") == null ? "" : prod.getChild("MED").getChildText("qLote"));
                Op_XmlAuxiliar.o_med.setdFab(prod.getChild("MED").getChildText("dFab") == null ? "" : prod.getChild("MED").getChildText("dFab"));
                Op_XmlAuxiliar.o_med.setdVal(prod.getChild("MED").getChildText("dVal") == null ? "" : prod.getChild("MED").getChildText("dVal"));
                Op_XmlAuxiliar.o_med.setvPMC(prod.getChild("MED").getChildText("vPMC") == null ? "" : prod.getChild("MED").getChildText("vPMC"));

                /*Produtos Combustiveis*/
                Op_XmlAuxiliar.o_comb.setcProdANP(prod.getChild("COMB").getChildText("cProdANP") == null ? "" : prod.getChild("COMB").getChildText("cProdANP"));
                Op_XmlAuxiliar.o_comb.setDescANP(prod.getChild("COMB").getChildText("descANP") == null ? "" : prod.getChild("COMB").getChildText("descANP"));
                Op_XmlAuxiliar.o_comb.setpGLP(prod.getChild("COMB").getChildText("pGLP") == null ? "" : prod.getChild("COMB").getChildText("pGLP"));
                Op_XmlAuxiliar.o_comb.setpGNn(prod.getChild("COMB").getChildText("pGNn") == null ? "" : prod.getChild("COMB").getChildText("pGNn"));
                Op_XmlAuxiliar.o_comb.setpGNi(prod.getChild("COMB").getChildText("pGNi") == null ? "" : prod.getChild("COMB").getChildText("pGNi"));
                Op_XmlAuxiliar.o_comb.setvPart(prod.getChild("COMB").getChildText("vPart") == null ? "" : prod.getChild("COMB").getChildText("vPart"));
                Op_XmlAuxiliar.o_comb.setCODIF(prod.getChild("COMB").getChildText("CODIF") == null ? "" : prod.getChild("COMB").getChildText("CODIF"));
                Op_XmlAuxiliar.o_comb.setqTemp(prod.getChild("COMB").getChildText("qTemp") == null ? "" : prod.getChild("COMB").getChildText("qTemp"));
                Op_XmlAuxiliar.o_comb.setUFCons(prod.getChild("COMB").getChildText("UFCons") == null ? "" : prod.getChild("COMB").getChildText("UFCons"));

                //<!--CIDE-->
                Op_XmlAuxiliar.o_cide.setqBCProd(prod.getChild("CIDE").getChildText("qBCProd") == null ? "" : prod.getChild("CIDE").getChildText("qBCProd"));
                Op_XmlAuxiliar.o_cide.setvAliqProd(prod.getChild("CIDE").getChildText("vAliqProd") == null ? "" : prod.getChild("CIDE").getChildText("vAliqProd"));
                Op_XmlAuxiliar.o_cide.setvCIDE(prod.getChild("CIDE").getChildText("vCIDE") == null ? "" : prod.getChild("CIDE").getChildText("vCIDE"));

                //<!--Grupo ICMS-->
                Element xmlIcms00 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS00");
                Op_XmlAuxiliar.o_00.setorig(xmlIcms00.getChildText("orig") == null ? "0" : xmlIcms00.getChildText("orig"));
                Op_XmlAuxiliar.o_00.setCST(xmlIcms00.getChildText("CST") == null ? "00" : xmlIcms00.getChildText("CST"));
                Op_XmlAuxiliar.o_00.setModBC(xmlIcms00.getChildText("modBC") == null ? "3" : xmlIcms00.getChildText("modBC"));
                Op_XmlAuxiliar.o_00.setvBC(xmlIcms00.getChildText("vBC") == null ? "" : xmlIcms00.getChildText("vBC"));
                Op_XmlAuxiliar.o_00.setpICMS(xmlIcms00.getChildText("pICMS") == null ? "" : xmlIcms00.getChildText("pICMS"));
                Op_XmlAuxiliar.o_00.setvICMS(xmlIcms00.getChildText("vICMS") == null ? "" : xmlIcms00.getChildText("vICMS"));
                Op_XmlAuxiliar.o_00.setpFCP(xmlIcms00.getChildText("pFCP") == null ? "" : xmlIcms00.getChildText("pFCP"));
                Op_XmlAuxiliar.o_00.setvFCP(xmlIcms00.getChildText("vFCP") == null ? "" : xmlIcms00.getChildText("vFCP"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS00", xmlIcms00);
                }

                Element xmlIcms10 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS10");
                Op_XmlAuxiliar.o_10.setorig(xmlIcms10.getChildText("orig") == null ? "" : xmlIcms10.getChildText("orig"));
                Op_XmlAuxiliar.o_10.setCST(xmlIcms10.getChildText("CST") == null ? "" : xmlIcms10.getChildText("CST"));
                Op_XmlAuxiliar.o_10.setModBC(xmlIcms10.getChildText("modBC") == null ? "" : xmlIcms10.getChildText("modBC"));
                Op_XmlAuxiliar.o_10.setvBC(xmlIcms10.getChildText("vBC") == null ? "" : xmlIcms10.getChildText("vBC"));
                Op_XmlAuxiliar.o_10.setpICMS(xmlIcms10.getChildText("pICMS") == null ? "" : xmlIcms10.getChildText("pICMS"));
                Op_XmlAuxiliar.o_10.setvICMS(xmlIcms10.getChildText("vICMS") == null ? "" : xmlIcms10.getChildText("vICMS"));
                Op_XmlAuxiliar.o_10.setvBCFCP(xmlIcms10.getChildText("vBCFCP") == null ? "" : xmlIcms10.getChildText("vBCFCP"));
                Op_XmlAuxiliar.o_10.setpFCP(xmlIcms10.getChildText("pFCP") == null ? "" : xmlIcms10.getChildText("pFCP"));
                Op_XmlAuxiliar.o_10.setvFCP(xmlIcms10.getChildText("vFCP") == null ? "" : xmlIcms10.getChildText("vFCP"));
                Op_XmlAuxiliar.o_10.setModBCST(xmlIcms10.getChildText("modBCST") == null ? "" : xmlIcms10.getChildText("modBCST"));
                Op_XmlAuxiliar.o_10.setpMVAST(xmlIcms10.getChildText("pMVAST") == null ? "" : xmlIcms10.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_10.setpRedBCST(xmlIcms10.getChildText("pRedBCST") == null ? "" : xmlIcms10.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_10.setvBCST(xmlIcms10.getChildText("vBCST") == null ? "" : xmlIcms10.getChildText("vBCST"));
                Op_XmlAuxiliar.o_10.setpICMSST(xmlIcms10.getChildText("pICMSST") == null ? "" : xmlIcms10.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_10.setvICMSST(xmlIcms10.getChildText("vICMSST") == null ? "" : xmlIcms10.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_10.setvBCFCPST(xmlIcms10.getChildText("vBCFCPST") == null ? "" : xmlIcms10.getChildText("vBCFCPST"));
                Op_XmlAuxiliar.o_10.setpFCPST(xmlIcms10.getChildText("pFCPST") == null ? "" : xmlIcms10.getChildText("pFCPST"));
                Op_XmlAuxiliar.o_10.setvFCPST(xmlIcms10.getChildText("vFCPST") == null ? "" : xmlIcms10.getChildText("vFCPST"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS10", xmlIcms10);
                }

                Element xmlIcms20 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS20");
                Op_XmlAuxiliar.o_20.setorig(xmlIcms20.getChildText("orig") == null ? "" : xmlIcms20.getChildText("orig"));
                Op_XmlAuxiliar.o_20.setCST(xmlIcms20.getChildText("CST") == null ? "" : xmlIcms20.getChildText("CST"));
                Op_XmlAuxiliar.o_20.setModBC(xmlIcms20.getChildText("modBC") == null ? "" : xmlIcms20.getChildText("modBC"));
                Op_XmlAuxiliar.o_20.setpRedBC20(xmlIcms20.getChildText("pRedBC") == null ? "" : xmlIcms20.getChildText("pRedBC"));
                Op_XmlAuxiliar.o_20.setvBC(xmlIcms20.getChildText("vBC") == null ? "" : xmlIcms20.getChildText("vBC"));
                Op_XmlAuxiliar.o_20.setpICMS(xmlIcms20.getChildText("pICMS") == null ? "" : xmlIcms20.getChildText("pICMS"));
                Op_XmlAuxiliar.o_20.setvICMS(xmlIcms20.getChildText("vICMS") == null ? "" : xmlIcms20.getChildText("vICMS"));
                Op_XmlAuxiliar.o_20.setvBCFCP(xmlIcms20.getChildText("vBCFCP") == null ? "" : xmlIcms20.getChildText("vBCFCP"));
                Op_XmlAuxiliar.o_20.setpFCP(xmlIcms20.getChildText("pFCP") == null ? "" : xmlIcms20.getChildText("pFCP"));
                Op_XmlAuxiliar.o_20.setvFCP(xmlIcms20.getChildText("vFCP") == null ? "" : xmlIcms20.getChildText("vFCP"));
                Op_XmlAuxiliar.o_20.setvICMSDeson(xmlIcms20.getChildText("vICMSDeson") == null ? "" : xmlIcms20.getChildText("vICMSDeson"));
                Op_XmlAuxiliar.o_20.setmotDesICMS(xmlIcms20.getChildText("motDesICMS") == null ? "" : xmlIcms20.getChildText("motDesICMS"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS20", xmlIcms20);
                }

                Element xmlIcms30 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS30");
                Op_XmlAuxiliar.o_30.setorig(xmlIcms30.getChildText("orig") == null ? "" : xmlIcms30.getChildText("orig"));
                Op_XmlAuxiliar.o_30.setCST(xmlIcms30.getChildText("CST") == null ? "" : xmlIcms30.getChildText("CST"));
                Op_XmlAuxiliar.o_30.setModBCST(xmlIcms30.getChildText("modBCST") == null ? "" : xmlIcms30.getChildText("modBCST"));
                Op_XmlAuxiliar.o_30.setpMVAST(xmlIcms30.getChildText("pMVAST") == null ? "" : xmlIcms30.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_30.setpRedBCST(xmlIcms30.getChildText("pRedBCST") == null ? "" : xmlIcms30.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_30.setvBCST(xmlIcms30.getChildText("vBCST") == null ? "" : xmlIcms30.getChildText("vBCST"));
                Op_XmlAuxiliar.o_30.setpICMSST(xmlIcms30.getChildText("pICMSST") == null ? "" : xmlIcms30.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_30.setvICMSST(xmlIcms30.getChildText("vICMSST") == null ? "" : xmlIcms30.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_30.setvBCFCPST(xmlIcms30.getChildText("vBCFCPST") == null ? "" : xmlIcms30.getChildText("vBCFCPST"));
                Op_XmlAuxiliar.o_30.setpFCPST(xmlIcms30.getChildText("pFCPST") == null ? "" : xmlIcms30.getChildText("pFCPST"));
                Op_XmlAuxiliar.o_30.setvFCPST(xmlIcms30.getChildText("vFCPST") == null ? "" : xmlIcms30.getChildText("vFCPST"));
                Op_XmlAuxiliar.o_30.setvICMSDeson(xmlIcms30.getChildText("vICMSDeson") == null ? "" : xmlIcms30.getChildText("vICMSDeson"));
                Op_XmlAuxiliar.o_30.setmotDesICMS(xmlIcms30.getChildText("motDesICMS") == null ? "" : xmlIcms30.getChildText("motDesICMS"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS30", xmlIcms30);
                }

                Element xmlIcms40 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS40");
                Op_XmlAuxiliar.o_40.setorig(xmlIcms40.getChildText("orig") == null ? "" : xmlIcms40.getChildText("orig"));
                Op_XmlAuxiliar.o_40.setCST(xmlIcms40.getChildText("CST") == null ? "" : xmlIcms40.getChildText("CST"));
                Op_XmlAuxiliar.o_40.setvICMSDeson(xmlIcms40.getChildText("vICMSDeson") == null ? "" : xmlIcms40.getChildText("vICMSDeson"));
                Op_XmlAuxiliar.o_40.setMotDesICMS(xmlIcms40.getChildText("motDesICMS") == null ? "" : xmlIcms40.getChildText("motDesICMS"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS40", xmlIcms40);
                }

                Element xmlIcms51 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS51");
                Op_XmlAuxiliar.o_51.setorig(xmlIcms51.getChildText("orig") == null ? "" : xmlIcms51.getChildText("orig"));
                Op_XmlAuxiliar.o_51.setCST(xmlIcms51.getChildText("CST") == null ? "" : xmlIcms51.getChildText("CST"));
                Op_XmlAuxiliar.o_51.setModBC(xmlIcms51.getChildText("modBC") == null ? "" : xmlIcms51.getChildText("modBC"));
                Op_XmlAuxiliar.o_51.setpRedBC(xmlIcms51.getChildText("pRedBC") == null ? "" : xmlIcms51.getChildText("pRedBC"));
                Op_XmlAuxiliar.o_51.setvBC(xmlIcms51.getChildText("vBC") == null ? "" : xmlIcms51.getChildText("vBC"));
                Op_XmlAuxiliar.o_51.setpICMS(xmlIcms51.getChildText("pICMS") == null ? "" : xmlIcms51.getChildText("pICMS"));
                Op_XmlAuxiliar.o_51.setvICMSOp(xmlIcms51.getChildText("vICMSOp") == null ? "" : xmlIcms51.getChildText("vICMSOp"));
                Op_XmlAuxiliar.o_51.setpDif(xmlIcms51.getChildText("pDif") == null ? "" : xmlIcms51.getChildText("pDif"));
                Op_XmlAuxiliar.o_51.setvICMSDif(xmlIcms51.getChildText("vICMSDif") == null ? "" : xmlIcms51.getChildText("vICMSDif"));
                Op_XmlAuxiliar.o_51.setvICMS(xmlIcms51.getChildText("vICMS") == null ? "" : xmlIcms51.getChildText("vICMS"));
                Op_XmlAuxiliar.o_51.setvBCFCP(xmlIcms51.getChildText("vBCFCP") == null ? "" : xmlIcms51.getChildText("vBCFCP"));
                Op_XmlAuxiliar.o_51.setpFCP(xmlIcms51.getChildText("pFCP") == null ? "" : xmlIcms51.getChildText("pFCP"));
                Op_XmlAuxiliar.o_51.setvFCP(xmlIcms51.getChildText("vFCP") == null ? "" : xmlIcms51.getChildText("vFCP"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS51", xmlIcms51);
                }

                Element xmlIcms60 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS60");
                Op_XmlAuxiliar.o_60.setorig(xmlIcms60.getChildText("orig") == null ? "" : xmlIcms60.getChildText("orig"));
                Op_XmlAuxiliar.o_60.setCST(xmlIcms60.getChildText("CST") == null ? "" : xmlIcms60.getChildText("CST"));
                Op_XmlAuxiliar.o_60.setvBCSTRet(xmlIcms60.getChildText("vBCSTRet") == null ? "" : xmlIcms60.getChildText("vBCSTRet"));
                Op_XmlAuxiliar.o_60.setpST(xmlIcms60.getChildText("pST") == null ? "" : xmlIcms60.getChildText("pST"));
                Op_XmlAuxiliar.o_60.setvICMSSTRet(xmlIcms60.getChildText("vICMSSTRet") == null ? "" : xmlIcms60.getChildText("vICMSSTRet"));
                Op_XmlAuxiliar.o_60.setvBCFCPSTRet(xmlIcms60.getChildText("vBCFCPSTRet") == null ? "" : xmlIcms60.getChildText("vBCFCPSTRet"));
                Op_XmlAuxiliar.o_60.setpFCPSTRet(xmlIcms60.getChildText("pFCPSTRet") == null ? "" : xmlIcms60.getChildText("pFCPSTRet"));
                Op_XmlAuxiliar.o_60.setvFCPSTRet(xmlIcms60.getChildText("vFCPSTRet") == null ? "" : xmlIcms60.getChildText("vFCPSTRet"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS60", xmlIcms60);
                }

                Element xmlIcms70 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS70");
                Op_XmlAuxiliar.o_70.setorig(xmlIcms70.getChildText("orig") == null ? "" : xmlIcms70.getChildText("orig"));
                Op_XmlAuxiliar.o_70.setCST(xmlIcms70.getChildText("CST") == null ? "" : xmlIcms70.getChildText("CST"));
                Op_XmlAuxiliar.o_70.setModBC(xmlIcms70.getChildText("modBC") == null ? "" : xmlIcms70.getChildText("modBC"));
                Op_XmlAuxiliar.o_70.setpRedBC(xmlIcms70.getChildText("pRedBC") == null ? "" : xmlIcms70.getChildText("pRedBC"));
                Op_XmlAuxiliar.o_70.setvBC(xmlIcms70.getChildText("vBC") == null ? "" : xmlIcms70.getChildText("vBC"));
                Op_XmlAuxiliar.o_70.setpICMS(xmlIcms70.getChildText("pICMS") == null ? "" : xmlIcms70.getChildText("pICMS"));
                Op_XmlAuxiliar.o_70.setvICMS(xmlIcms70.getChildText("vICMS") == null ? "" : xmlIcms70.getChildText("vICMS"));
                Op_XmlAuxiliar.o_70.setvBCFCP(xmlIcms70.getChildText("vBCFCP") == null ? "" : xmlIcms70.getChildText("vBCFCP"));
                Op_XmlAuxiliar.o_70.setpFCP(xmlIcms70.getChildText("pFCP") == null ? "" : xmlIcms70.getChildText("pFCP"));
                Op_XmlAuxiliar.o_70.setvFCP(xmlIcms70.getChildText("vFCP") == null ? "" : xmlIcms70.getChildText("vFCP"));
                Op_XmlAuxiliar.o_70.setModBCST(xmlIcms70.getChildText("modBCST") == null ? "" : xmlIcms70.getChildText("modBCST"));
                Op_XmlAuxiliar.o_70.setpMVAST(xmlIcms70.getChildText("pMVAST") == null ? "" : xmlIcms70.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_70.setpRedBCST(xmlIcms70.getChildText("pRedBCST") == null ? "" : xmlIcms70.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_70.setvBCST(xmlIcms70.getChildText("vBCST") == null ? "" : xmlIcms70.getChildText("vBCST"));
                Op_XmlAuxiliar.o_70.setpICMSST(xmlIcms70.getChildText("pICMSST") == null ? "" : xmlIcms70.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_70.setvICMSST(xmlIcms70.getChildText("vICMSST") == null ? "" : xmlIcms70.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_70.setvBCFCPST(xmlIcms70.getChildText("vBCFCPST") == null ? "" : xmlIcms70.getChildText("vBCFCPST"));
                Op_XmlAuxiliar.o_70.setpFCPST(xmlIcms70.getChildText("pFCPST") == null ? "" : xmlIcms70.getChildText("pFCPST"));
                Op_XmlAuxiliar.o_70.setvFCPST(xmlIcms70.getChildText("vFCPST") == null ? "" : xmlIcms70.getChildText("vFCPST"));
                Op_XmlAuxiliar.o_70.setvICMSDeson(xmlIcms70.getChildText("vICMSDeson") == null ? "" : xmlIcms70.getChildText("vICMSDeson"));
                Op_XmlAuxiliar.o_70.setmotDesICMS(xmlIcms70.getChildText("motDesICMS") == null ? "" : xmlIcms70.getChildText("motDesICMS"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS70", xmlIcms70);
                }

                Element xmlIcms90 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS90");
                Op_XmlAuxiliar.o_90.setorig(xmlIcms90.getChildText("orig") == null ? "" : xmlIcms90.getChildText("orig"));
                Op_XmlAuxiliar.o_90.setCST(xmlIcms90.getChildText("CST") == null ? "" : xmlIcms90.getChildText("CST"));
                Op_XmlAuxiliar.o_90.setModBC(xmlIcms90.getChildText("modBC") == null ? "" : xmlIcms90.getChildText("modBC"));
                Op_XmlAuxiliar.o_90.setvBC(xmlIcms90.getChildText("vBC") == null ? "" : xmlIcms90.getChildText("vBC"));
                Op_XmlAuxiliar.o_90.setpRedBC(xmlIcms90.getChildText("pRedBC") == null ? "" : xmlIcms90.getChildText("pRedBC"));
                Op_XmlAuxiliar.o_90.setpICMS(xmlIcms90.getChildText("pICMS") == null ? "" : xmlIcms90.getChildText("pICMS"));
                Op_XmlAuxiliar.o_90.setvICMS(xmlIcms90.getChildText("vICMS") == null ? "" : xmlIcms90.getChildText("vICMS"));
                Op_XmlAuxiliar.o_90.setvBCFCP(xmlIcms90.getChildText("vBCFCP") == null ? "" : xmlIcms90.getChildText("vBCFCP"));
                Op_XmlAuxiliar.o_90.setpFCP(xmlIcms90.getChildText("pFCP") == null ? "" : xmlIcms90.getChildText("pFCP"));
                Op_XmlAuxiliar.o_90.setvFCP(xmlIcms90.getChildText("vFCP") == null ? "" : xmlIcms90.getChildText("vFCP"));
                Op_XmlAuxiliar.o_90.setModBCST(xmlIcms90.getChildText("modBCST") == null ? "" : xmlIcms90.getChildText("modBCST"));
                Op_XmlAuxiliar.o_90.setpMVAST(xmlIcms90.getChildText("pMVAST") == null ? "" : xmlIcms90.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_90.setpRedBCST(xmlIcms90.getChildText("pRedBCST") == null ? "" : xmlIcms90.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_90.setvBCST(xmlIcms90.getChildText("vBCST") == null ? "" : xmlIcms90.getChildText("vBCST"));
                Op_XmlAuxiliar.o_90.setpICMSST(xmlIcms90.getChildText("pICMSST") == null ? "" : xmlIcms90.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_90.setvICMSST(xmlIcms90.getChildText("vICMSST") == null ? "" : xmlIcms90.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_90.setvBCFCPST(xmlIcms90.getChildText("vBCFCPST") == null ? "" : xmlIcms90.getChildText("vBCFCPST"));
                Op_XmlAuxiliar.o_90.setpFCPST(xmlIcms90.getChildText("pFCPST") == null ? "" : xmlIcms90.getChildText("pFCPST"));
                Op_XmlAuxiliar.o_90.setvFCPST(xmlIcms90.getChildText("vFCPST") == null ? "" : xmlIcms90.getChildText("vFCPST"));
                Op_XmlAuxiliar.o_90.setvICMSDeson(xmlIcms90.getChildText("vICMSDeson") == null ? "" : xmlIcms90.getChildText("vICMSDeson"));
                Op_XmlAuxiliar.o_90.setmotDesICMS(xmlIcms90.getChildText("motDesICMS") == null ? "" : xmlIcms90.getChildText("motDesICMS"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS90", xmlIcms90);
                }

                Element xmlIcmsPart = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSPart");
                Op_XmlAuxiliar.o_part.setorig(xmlIcmsPart.getChildText("orig") == null ? "" : xmlIcmsPart.getChildText("orig"));
                Op_XmlAuxiliar.o_part.setCST(xmlIcmsPart.getChildText("CST") == null ? "" : xmlIcmsPart.getChildText("CST"));
                Op_XmlAuxiliar.o_part.setModBC(xmlIcmsPart.getChildText("modBC") == null ? "" : xmlIcmsPart.getChildText("modBC"));
                Op_XmlAuxiliar.o_part.setvBC(xmlIcmsPart.getChildText("vBC") == null ? "" : xmlIcmsPart.getChildText("vBC"));
                Op_XmlAuxiliar.o_part.setpRedBC(xmlIcmsPart.getChildText("pRedBC") == null ? "" : xmlIcmsPart.getChildText("pRedBC"));
                Op_XmlAuxiliar.o_part.setpICMS(xmlIcmsPart.getChildText("pICMS") == null ? "" : xmlIcmsPart.getChildText("pICMS"));
                Op_XmlAuxiliar.o_part.setvICMS(xmlIcmsPart.getChildText("vICMS") == null ? "" : xmlIcmsPart.getChildText("vICMS"));
                Op_XmlAuxiliar.o_part.setModBCST(xmlIcmsPart.getChildText("modBCST") == null ? "" : xmlIcmsPart.getChildText("modBCST"));
                Op_XmlAuxiliar.o_part.setpMVAST(xmlIcmsPart.getChildText("pMVAST") == null ? "" : xmlIcmsPart.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_part.setpRedBCST(xmlIcmsPart.getChildText("pRedBCST") == null ? "" : xmlIcmsPart.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_part.setvBCST(xmlIcmsPart.getChildText("vBCST") == null ? "" : xmlIcmsPart.getChildText("vBCST"));
                Op_XmlAuxiliar.o_part.setpICMSST(xmlIcmsPart.getChildText("pICMSST") == null ? "" : xmlIcmsPart.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_part.setvICMSST(xmlIcmsPart.getChildText("vICMSST") == null ? "" : xmlIcmsPart.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_part.setpBCOp(xmlIcmsPart.getChildText("pBCOp") == null ? "" : xmlIcmsPart.getChildText("pBCOp"));
                Op_XmlAuxiliar.o_part.setUFST(xmlIcmsPart.getChildText("UFST") == null ? "" : xmlIcmsPart.getChildText("UFST"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSPART", xmlIcmsPart);
                }

                Element xmlIcmsSt = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSST");
                Op_XmlAuxiliar.o_sst.setorig(xmlIcmsSt.getChildText("orig") == null ? "" : xmlIcmsSt.getChildText("orig"));
                Op_XmlAuxiliar.o_sst.setCST(xmlIcmsSt.getChildText("CST") == null ? "" : xmlIcmsSt.getChildText("CST"));
                Op_XmlAuxiliar.o_sst.setvBCSTRet(xmlIcmsSt.getChildText("vBCSTRet") == null ? "" : xmlIcmsSt.getChildText("vBCSTRet"));
                Op_XmlAuxiliar.o_sst.setvICMSSTRet(xmlIcmsSt.getChildText("vICMSSTRet") == null ? "" : xmlIcmsSt.getChildText("vICMSSTRet"));
                Op_XmlAuxiliar.o_sst.setvBCSTDest(xmlIcmsSt.getChildText("vBCSTDest") == null ? "" : xmlIcmsSt.getChildText("vBCSTDest"));
                Op_XmlAuxiliar.o_sst.setvICMSSTDest(xmlIcmsSt.getChildText("vICMSSTDest") == null ? "" : xmlIcmsSt.getChildText("vICMSSTDest"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSST", xmlIcmsSt);
                }

                Element xmlIcmsSn101 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSSN101");
                Op_XmlAuxiliar.o_101.setorig(xmlIcmsSn101.getChildText("orig") == null ? "" : xmlIcmsSn101.getChildText("orig"));
                Op_XmlAuxiliar.o_101.setCSOSN(xmlIcmsSn101.getChildText("CSOSN") == null ? "" : xmlIcmsSn101.getChildText("CSOSN"));
                Op_XmlAuxiliar.o_101.setpCredSN(xmlIcmsSn101.getChildText("pCredSN") == null ? "" : xmlIcmsSn101.getChildText("pCredSN"));
                Op_XmlAuxiliar.o_101.setvCredICMSSN(xmlIcmsSn101.getChildText("vCredICMSSN") == null ? "" : xmlIcmsSn101.getChildText("vCredICMSSN"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN101", xmlIcmsSn101);
                }

                Element xmlIcmsSn102 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSSN102");
                Op_XmlAuxiliar.o_102.setorig(xmlIcmsSn102.getChildText("orig") == null ? "" : xmlIcmsSn102.getChildText("orig"));
                Op_XmlAuxiliar.o_102.setCSOSN(xmlIcmsSn102.getChildText("CSOSN") == null ? "" : xmlIcmsSn102.getChildText("CSOSN"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN102", xmlIcmsSn102);
                }

                Element xmlIcmsSn201 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSSN201");
                Op_XmlAuxiliar.o_201.setorig(xmlIcmsSn201.getChildText("orig") == null ? "" : xmlIcmsSn201.getChildText("orig"));
                Op_XmlAuxiliar.o_201.setCSOSN(xmlIcmsSn201.getChildText("CSOSN") == null ? "" : xmlIcmsSn201.getChildText("CSOSN"));
                Op_XmlAuxiliar.o_201.setModBCST(xmlIcmsSn201.getChildText("modBCST") == null ? "" : xmlIcmsSn201.getChildText("modBCST"));
                Op_XmlAuxiliar.o_201.setpMVAST(xmlIcmsSn201.getChildText("pMVAST") == null ? "" : xmlIcmsSn201.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_201.setpRedBCST(xmlIcmsSn201.getChildText("pRedBCST") == null ? "" : xmlIcmsSn201.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_201.setvBCST(xmlIcmsSn201.getChildText("vBCST") == null ? "" : xmlIcmsSn201.getChildText("vBCST"));
                Op_XmlAuxiliar.o_201.setpICMSST(xmlIcmsSn201.getChildText("pICMSST") == null ? "" : xmlIcmsSn201.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_201.setvICMSST(xmlIcmsSn201.getChildText("vICMSST") == null ? "" : xmlIcmsSn201.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_201.setvBCFCPST(xmlIcmsSn201.getChildText("vBCFCPST") == null ? "" : xmlIcmsSn201.getChildText("vBCFCPST"));
                Op_XmlAuxiliar.o_201.setpFCPST(xmlIcmsSn201.getChildText("pFCPST") == null ? "" : xmlIcmsSn201.getChildText("pFCPST"));
                Op_XmlAuxiliar.o_201.setvFCPST(xmlIcmsSn201.getChildText("vFCPST") == null ? "" : xmlIcmsSn201.getChildText("vFCPST"));
                Op_XmlAuxiliar.o_201.setpCredSN(xmlIcmsSn201.getChildText("pCredSN") == null ? "" : xmlIcmsSn201.getChildText("pCredSN"));
                Op_XmlAuxiliar.o_201.setvCredICMSSN(xmlIcmsSn201.getChildText("vCredICMSSN") == null ? "" : xmlIcmsSn201.getChildText("vCredICMSSN"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN201", xmlIcmsSn201);
                }

                Element xmlIcmsSn202 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSSN202");
                Op_XmlAuxiliar.o_202.setorig(xmlIcmsSn202.getChildText("orig") == null ? "" : xmlIcmsSn202.getChildText("orig"));
                Op_XmlAuxiliar.o_202.setCSOSN(xmlIcmsSn202.getChildText("CSOSN") == null ? "" : xmlIcmsSn202.getChildText("CSOSN"));
                Op_XmlAuxiliar.o_202.setModBCST(xmlIcmsSn202.getChildText("modBCST") == null ? "" : xmlIcmsSn202.getChildText("modBCST"));
                Op_XmlAuxiliar.o_202.setpMVAST(xmlIcmsSn202.getChildText("pMVAST") == null ? "" : xmlIcmsSn202.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_202.setpRedBCST(xmlIcmsSn202.getChildText("pRedBCST") == null ? "" : xmlIcmsSn202.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_202.setvBCST(xmlIcmsSn202.getChildText("vBCST") == null ? "" : xmlIcmsSn202.getChildText("vBCST"));
                Op_XmlAuxiliar.o_202.setpICMSST(xmlIcmsSn202.getChildText("pICMSST") == null ? "" : xmlIcmsSn202.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_202.setvICMSST(xmlIcmsSn202.getChildText("vICMSST") == null ? "" : xmlIcmsSn202.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_202.setvBCFCPST(xmlIcmsSn202.getChildText("vBCFCPST") == null ? "" : xmlIcmsSn202.getChildText("vBCFCPST"));
                Op_XmlAuxiliar.o_202.setpFCPST(xmlIcmsSn202.getChildText("pFCPST") == null ? "" : xmlIcmsSn202.getChildText("pFCPST"));
                Op_XmlAuxiliar.o_202.setvFCPST(xmlIcmsSn202.getChildText("vFCPST") == null ? "" : xmlIcmsSn202.getChildText("vFCPST"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN202", xmlIcmsSn202);
                }

                Element xmlIcmsSn500 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSSN500");
                Op_XmlAuxiliar.o_500.setorig(xmlIcmsSn500.getChildText("orig") == null ? "" : xmlIcmsSn500.getChildText("orig"));
                Op_XmlAuxiliar.o_500.setCSOSN(xmlIcmsSn500.getChildText("CSOSN") == null ? "" : xmlIcmsSn500.getChildText("CSOSN"));
                Op_XmlAuxiliar.o_500.setvBCSTRet(xmlIcmsSn500.getChildText("vBCSTRet") == null ? "" : xmlIcmsSn500.getChildText("vBCSTRet"));
                Op_XmlAuxiliar.o_500.setpST(xmlIcmsSn500.getChildText("pST") == null ? "" : xmlIcmsSn500.getChildText("pST"));
                Op_XmlAuxiliar.o_500.setvICMSSTRet(xmlIcmsSn500.getChildText("vICMSSTRet") == null ? "" : xmlIcmsSn500.getChildText("vICMSSTRet"));
                Op_XmlAuxiliar.o_500.setvBCFCPSTRet(xmlIcmsSn500.getChildText("vBCFCPSTRet") == null ? "" : xmlIcmsSn500.getChildText("vBCFCPSTRet"));
                Op_XmlAuxiliar.o_500.setpFCPSTRet(xmlIcmsSn500.getChildText("pFCPSTRet") == null ? "" : xmlIcmsSn500.getChildText("pFCPSTRet"));
                Op_XmlAuxiliar.o_500.setvFCPSTRet(xmlIcmsSn500.getChildText("vFCPSTRet") == null ? "" : xmlIcmsSn500.getChildText("vFCPSTRet"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN500", xmlIcmsSn500);
                }

                Element xmlIcmsSn900 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSSN900");
                Op_XmlAuxiliar.o_900.setorig(xmlIcmsSn900.getChildText("orig") == null ? "" : xmlIcmsSn900.getChildText("orig"));
                Op_XmlAuxiliar.o_900.setCSOSN(xmlIcmsSn900.getChildText("CSOSN") == null ? "" : xmlIcmsSn900.getChildText("CSOSN"));
                Op_XmlAuxiliar.o_900.setModBC(xmlIcmsSn900.getChildText("modBC") == null ? "" : xmlIcmsSn900.getChildText("modBC"));
                Op_XmlAuxiliar.o_900.setvBC(xmlIcmsSn900.getChildText("vBC") == null ? "" : xmlIcmsSn900.getChildText("vBC"));
                Op_XmlAuxiliar.o_900.setpRedBC(xmlIcmsSn900.getChildText("pRedBC") == null ? "" : xmlIcmsSn900.getChildText("pRedBC"));
                Op_XmlAuxiliar.o_900.setpICMS(xmlIcmsSn900.getChildText("pICMS") == null ? "" : xmlIcmsSn900.getChildText("pICMS"));
                Op_XmlAuxiliar.o_900.setvICMS(xmlIcmsSn900.getChildText("vICMS") == null ? "" : xmlIcmsSn900.getChildText("vICMS"));
                Op_XmlAuxiliar.o_900.setModBCST(xmlIcmsSn900.getChildText("modBCST") == null ? "" : xmlIcmsSn900.getChildText("modBCST"));
                Op_XmlAuxiliar.o_900.setpMVAST(xmlIcmsSn900.getChildText("pMVAST") == null ? "" : xmlIcmsSn900.getChildText("pMVAST"));
                Op_XmlAuxiliar.o_900.setpRedBCST(xmlIcmsSn900.getChildText("pRedBCST") == null ? "" : xmlIcmsSn900.getChildText("pRedBCST"));
                Op_XmlAuxiliar.o_900.setvBCST(xmlIcmsSn900.getChildText("vBCST") == null ? "" : xmlIcmsSn900.getChildText("vBCST"));
                Op_XmlAuxiliar.o_900.setpICMSST(xmlIcmsSn900.getChildText("pICMSST") == null ? "" : xmlIcmsSn900.getChildText("pICMSST"));
                Op_XmlAuxiliar.o_900.setvICMSST(xmlIcmsSn900.getChildText("vICMSST") == null ? "" : xmlIcmsSn900.getChildText("vICMSST"));
                Op_XmlAuxiliar.o_900.setvBCFCPST(xmlIcmsSn900.getChildText("vBCFCPST") == null ? "" : xmlIcmsSn900.getChildText("vBCFCPST"));
                Op_XmlAuxiliar.o_900.setpFCPST(xmlIcmsSn900.getChildText("pFCPST") == null ? "" : xmlIcmsSn900.getChildText("pFCPST"));
                Op_XmlAuxiliar.o_900.setvFCPST(xmlIcmsSn900.getChildText("vFCPST") == null ? "" : xmlIcmsSn900.getChildText("vFCPST"));
                Op_XmlAuxiliar.o_900.setpCredSN(xmlIcmsSn900.getChildText("pCredSN") == null ? "" : xmlIcmsSn900.getChildText("pCredSN"));
                Op_XmlAuxiliar.o_900.setvCredICMSSN(xmlIcmsSn900.getChildText("vCredICMSSN") == null ? "" : xmlIcmsSn900.getChildText("vCredICMSSN"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN900", xmlIcmsSn900);
                }



                //<!--PIS -->
                Element xmlPisAliq = rootElement.getChild("IMPOSTO").getChild("PIS").getChild("PISALIQ");
                Op_XmlAuxiliar.o_aliq.setCST(xmlPisAliq.getChildText("CST") == null ? "" : xmlPisAliq.getChildText("CST"));
                Op_XmlAuxiliar.o_aliq.setvBC(xmlPisAliq.getChildText("vBC") == null ? "" : xmlPisAliq.getChildText("vBC"));
                Op_XmlAuxiliar.o_aliq.setpPIS(xmlPisAliq.getChildText("pPIS") == null ? "" : xmlPisAliq.getChildText("pPIS"));
                Op_XmlAuxiliar.o_aliq.setvPIS(xmlPisAliq.getChildText("vPIS") == null ? "" : xmlPisAliq.getChildText("vPIS"));
                if (Utils.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISALIQ", xmlPisAliq);
                }

                Element xmlPisQtde = rootElement.getChild("IMPOSTO").getChild("PIS").getChild("PISQTDE");
                Op_XmlAuxiliar.o_qtde.setCST(xmlPisQtde.getChildText("CST") == null ? "" : xmlPisQtde.getChildText("CST"));
                Op_XmlAuxiliar.o_qtde.setqBCProd(xmlPisQtde.getChildText("qBCProd") == null ? "" : xmlPisQtde.getChildText("qBCProd"));
                Op_XmlAuxiliar.o_qtde.setvAliqProd(xmlPisQtde.getChildText("vAliqProd") == null ? "" : xmlPisQtde.getChildText("vAliqProd"));
                Op_XmlAuxiliar.o_qtde.setvPIS(xmlPisQtde.getChildText("vPIS") == null ? "" : xmlPisQtde.getChildText("vPIS"));
                if (Utils.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISQTDE", xmlPisQtde);
                }

                Element xmlPisNt = rootElement.getChild("IMPOSTO").getChild("PIS").getChild("PISNT");
                Op_XmlAuxiliar.o_nt.setCST(xmlPisNt.getChildText("CST") == null ? "" : xmlPisNt.getChildText("CST"));
                if (Utils.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISNT", xmlPisNt);
                }

                Element xmlPisOutr = rootElement.getChild("IMPOSTO").getChild("PIS").getChild("PISOUTR");
                Op_XmlAuxiliar.o_outr.setCST(xmlPisOutr.getChildText("CST") == null ? "" : xmlPisOutr.getChildText("CST"));
                Op_XmlAuxiliar.o_outr.setvBC(xmlPisOutr.getChildText("vBC") == null ? "" : xmlPisOutr.getChildText("vBC"));
                Op_XmlAuxiliar.o_outr.setpPIS(xmlPisOutr.getChildText("pPIS") == null ? "" : xmlPisOutr.getChildText("pPIS"));
                Op_XmlAuxiliar.o_outr.setqBCProd(xmlPisOutr.getChildText("qBCProd") == null ? "" : xmlPisOutr.getChildText("qBCProd"));
                Op_XmlAuxiliar.o_outr.setvAliqProd(xmlPisOutr.getChildText("vAliqProd") == null ? "" : xmlPisOutr.getChildText("vAliqProd"));
                Op_XmlAuxiliar.o_outr.setvPIS(xmlPisOutr.getChildText("vPIS") == null ? "" : xmlPisOutr.getChildText("vPIS"));
                if (Utils.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISOUTR", xmlPisOutr);
                }

                Element xmlPisSt = rootElement.getChild("IMPOSTO").getChild("PIS").getChild("PISST");
                Op_XmlAuxiliar.o_st.setvBC(xmlPisSt.getChildText("vBC") == null ? "" : xmlPisSt.getChildText("vBC"));
                Op_XmlAuxiliar.o_st.setpPIS(xmlPisSt.getChildText("pPIS") == null ? "" : xmlPisSt.getChildText("pPIS"));
                Op_XmlAuxiliar.o_st.setqBCProd(xmlPisSt.getChildText("qBCProd") == null ? "" : xmlPisSt.getChildText("qBCProd"));
                Op_XmlAuxiliar.o_st.setvAliqProd(xmlPisSt.getChildText("vAliqProd") == null ? "" : xmlPisSt.getChildText("vAliqProd"));
                Op_XmlAuxiliar.o_st.setvPIS(xmlPisSt.getChildText("vPIS") == null ? "" : xmlPisSt.getChildText("vPIS"));
                if (Utils.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISST", xmlPisSt);
                }

                //<!--COFINS -->
                Element xmlCofinsAliq = rootElement.getChild("IMPOSTO").getChild("COFINS").getChild("COFINSALIQ");
                Op_XmlAuxiliar.o_caliq.setCST(xmlCofinsAliq.getChildText("CST") == null ? "" : xmlCofinsAliq.getChildText("CST"));
                Op_XmlAuxiliar.o_caliq.setvBC(xmlCofinsAliq.getChildText("vBC") == null ? "" : xmlCofinsAliq.getChildText("vBC"));
                Op_XmlAuxiliar.o_caliq.setpCOFINS(xmlCofinsAliq.getChildText("pCOFINS") == null ? "" : xmlCofinsAliq.getChildText("pCOFINS"));
                Op_XmlAuxiliar.o_caliq.setvCOFINS(xmlCofinsAliq.getChildText("vCOFINS") == null ? "" : xmlCofinsAliq.getChildText("vCOFINS"));
                if (Utils.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSALIQ", xmlCofinsAliq);
                }

                Element xmlCofinsQtde = rootElement.getChild("IMPOSTO").getChild("COFINS").getChild("COFINSQTDE");
                Op_XmlAuxiliar.o_cqtde.setCST(xmlCofinsQtde.getChildText("CST") == null ? "" : xmlCofinsQtde.getChildText("CST"));
                Op_XmlAuxiliar.o_cqtde.setqBCProd(xmlCofinsQtde.getChildText("qBCProd") == null ? "" : xmlCofinsQtde.getChildText("qBCProd"));
                Op_XmlAuxiliar.o_cqtde.setvAliqProd(xmlCofinsQtde.getChildText("vAliqProd") == null ? "" : xmlCofinsQtde.getChildText("vAliqProd"));
                Op_XmlAuxiliar.o_cqtde.setvCOFINS(xmlCofinsQtde.getChildText("vCOFINS") == null ? "" : xmlCofinsQtde.getChildText("vCOFINS"));
                if (Utils.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSQTDE", xmlCofinsQtde);
                }

                Element xmlCofinsNt = rootElement.getChild("IMPOSTO").getChild("COFINS").getChild("COFINSNT");
                Op_XmlAuxiliar.o_cnt.setCST(xmlCofinsNt.getChildText("CST") == null ? "" : xmlCofinsNt.getChildText("CST"));
                if (Utils.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSNT", xmlCofinsNt);
                }

                Element xmlCofinsOutr = rootElement.getChild("IMPOSTO").getChild("COFINS").getChild("COFINSOUTR");
                Op_XmlAuxiliar.o_coutr.setCST(xmlCofinsOutr.getChildText("CST") == null ? "" : xmlCofinsOutr.getChildText("CST"));
                Op_XmlAuxiliar.o_coutr.setvBC(xmlCofinsOutr.getChildText("vBC") == null ? "" : xmlCofinsOutr.getChildText("vBC"));
                Op_XmlAuxiliar.o_coutr.setpCOFINS(xmlCofinsOutr.getChildText("pCOFINS") == null ? "" : xmlCofinsOutr.getChildText("pCOFINS"));
                Op_XmlAuxiliar.o_coutr.setqBCProd(xmlCofinsOutr.getChildText("qBCProd") == null ? "" : xmlCofinsOutr.getChildText("qBCProd"));
                Op_XmlAuxiliar.o_coutr.setvAliqProd(xmlCofinsOutr.getChildText("vAliqProd") == null ? "" : xmlCofinsOutr.getChildText("vAliqProd"));
                Op_XmlAuxiliar.o_coutr.setvCOFINS(xmlCofinsOutr.getChildText("vCOFINS") == null ? "" : xmlCofinsOutr.getChildText("vCOFINS"));
                if (Utils.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSOUTR", xmlCofinsOutr);
                }

                Element xmlCofinsSt = rootElement.getChild("IMPOSTO").getChild("COFINS").getChild("COFINSST");
                Op_XmlAuxiliar.o_cst.setvBC(xmlCofinsSt.getChildText("vBC") == null ? "" : xmlCofinsSt.getChildText("vBC"));
                Op_XmlAuxiliar.o_cst.setpCOFINS(xmlCofinsSt.getChildText("pCOFINS") == null ? "" : xmlCofinsSt.getChildText("pCOFINS"));
                Op_XmlAuxiliar.o_cst.setqBCProd(xmlCofinsSt.getChildText("qBCProd") == null ? "" : xmlCofinsSt.getChildText("qBCProd"));
                Op_XmlAuxiliar.o_cst.setvAliqProd(xmlCofinsSt.getChildText("vAliqProd") == null ? "" : xmlCofinsSt.getChildText("vAliqProd"));
                Op_XmlAuxiliar.o_cst.setvCOFINS(xmlCofinsSt.getChildText("vCOFINS") == null ? "" : xmlCofinsSt.getChildText("vCOFINS"));
                if (Utils.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSST", xmlCofinsSt);
                }

                //<!-- ISS ISSQN-->
                Element xmlIssQn = rootElement.getChild("IMPOSTO").getChild("ISSQN");
                Op_XmlAuxiliar.o_qn.setvBC(xmlIssQn.getChildText("vBC") == null ? "" : xmlIssQn.getChildText("vBC"));
                Op_XmlAuxiliar.o_qn.setvAliq(xmlIssQn.getChildText("vAliq") == null ? "" : xmlIssQn.getChildText("vAliq"));
                Op_XmlAuxiliar.o_qn.setvISSQN(xmlIssQn.getChildText("vISSQN") == null ? "" : xmlIssQn.getChildText("vISSQN"));
                Op_XmlAuxiliar.o_qn.setcMunFG(xmlIssQn.getChildText("cMunFG") == null ? "" : xmlIssQn.getChildText("cMunFG"));
                Op_XmlAuxiliar.o_qn.setcListServ(xmlIssQn.getChildText("cListServ") == null ? "" : xmlIssQn.getChildText("cListServ"));
                Op_XmlAuxiliar.o_qn.setvDeducao(xmlIssQn.getChildText("vDeducao") == null ? "" : xmlIssQn.getChildText("vDeducao"));
                Op_XmlAuxiliar.o_qn.setvOutro(xmlIssQn.getChildText("vOutro") == null ? "" : xmlIssQn.getChildText("vOutro"));
                Op_XmlAuxiliar.o_qn.setvDescIncond(xmlIssQn.getChildText("vDescIncond") == null ? "" : xmlIssQn.getChildText("vDescIncond"));
                Op_XmlAuxiliar.o_qn.setvDescCond(xmlIssQn.getChildText("vDescCond") == null ? "" : xmlIssQn.getChildText("vDescCond"));
                Op_XmlAuxiliar.o_qn.setvISSRet(xmlIssQn.getChildText("vISSRet") == null ? "" : xmlIssQn.getChildText("vISSRet"));
                Op_XmlAuxiliar.o_qn.setIndISS(xmlIssQn.getChildText("indISS") == null ? "" : xmlIssQn.getChildText("indISS"));
                Op_XmlAuxiliar.o_qn.setcServico(xmlIssQn.getChildText("cServico") == null ? "" : xmlIssQn.getChildText("cServico"));
                Op_XmlAuxiliar.o_qn.setcMun(xmlIssQn.getChildText("cMun") == null ? "" : xmlIssQn.getChildText("cMun"));
                Op_XmlAuxiliar.o_qn.setcPais(xmlIssQn.getChildText("cPais") == null ? "" : xmlIssQn.getChildText("cPais"));
                Op_XmlAuxiliar.o_qn.setnProcesso(xmlIssQn.getChildText("nProcesso") == null ? "" : xmlIssQn.getChildText("nProcesso"));
                Op_XmlAuxiliar.o_qn.setIndIncentivo(xmlIssQn.getChildText("indIncentivo") == null ? "" : xmlIssQn.getChildText("indIncentivo"));
                if (Utils.escolha_iss.equals("")) {
                    verificarTipoImposto("ISS", "ISSQN", xmlIssQn);
                }
            } catch (Exception e) {
                Utils.verificaArqErro("GNE_Framework.xml");

                registrarInfoXmlAuxiliar();
                lerXmlAuxiliar();
            }
        }
    }

    static void verificarTipoImposto(String imposto, String escolha_pis, Element element) {
        Xml_ElementosEnvioNFCe xmlElementos = (Xml_ElementosEnvioNFCe) Objetos.getInstance(42);
        if (!element.getContent().get(0).getParentElement().getValue().replace("\n", "").replace(" ", "").equals("")) {
            if (imposto.equals("PIS")) {
                Utils.escolha_pis = escolha_pis;
            } else if (imposto.equals("ICMS")) {
                Utils.escolha_icms = escolha_pis;
            } else if (imposto.equals("COFINS")) {
                Utils.escolha_cofins = escolha_pis;
            } else if (imposto.equals("ISS")) {
                Utils.escolha_iss = escolha_pis;
            }
        }
    }
}
