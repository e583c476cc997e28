/*
 * Keeps the NFC-e framework settings in static holder objects and moves them between those holders
 * and GNE_Framework.xml on external storage. lerXmlAuxiliar parses the file into the holders and
 * records, in Utils.escolha_icms, escolha_pis, escolha_cofins and escolha_iss, the first tax group
 * of each kind that has content. registrarInfoXmlAuxiliar copies the holders into the gs element
 * tree and writes it back, and GerarXmlAuxiliar writes a default file when none can be parsed.
 * alteraImpVenda parses one sale's tax string into override holders that escolherObj prefers over
 * the defaults. gerarChaveAcesso builds an access key with a mod-11 check digit, and maquinaStatus
 * checks the stored state against the states a caller allows.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;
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
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsSnAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsStAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CombAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ConfiguracaoAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.DF;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ES;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ElementosXmlAuxiliar;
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
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisSnAuxiliar;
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
import java.util.ArrayList;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;
import android.os.Environment;
import br.com.tellevia.framework.mobile.gne.Utils;
import java.io.File;
import org.jdom2.input.SAXBuilder;
import org.jdom2.Document;
import org.jdom2.Element;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Op_XmlAuxiliar {
    
    //inicialização dos objetos para tag Auxiliar
    public static ElementosXmlAuxiliar gs = new ElementosXmlAuxiliar();
    /**
     * Holds the CONFIGURACAO values: lerXmlAuxiliar fills it from the file and
     * registrarInfoXmlAuxiliar copies it back. Its Impressora value is one of the four blank
     * checks that decide whether lerXmlAuxiliar parses the file at all, and maquinaStatus reads
     * its EstadoCFe.
     */
    public static ConfiguracaoAuxiliar o_c = new ConfiguracaoAuxiliar();
    /**
     * Holds the SMTP settings. They are read from the EMAIL child inside CONFIGURACAO, not from a
     * top-level section, and escolherObj returns this object for the name EMAIL.
     */
    public static Email o_e = new Email();
    /**
     * Holds the MSGPROMOCIONAL values, which sit inside the NFCE section of the file rather than
     * at the root.
     */
    public static MsgPromocional o_m = new MsgPromocional();
    /**
     * Taken from Objetos.getInstance rather than created here. lerXmlAuxiliar stores the
     * LEIDOIMPOSTO values through its own Objetos.getInstance call with the same argument, while
     * registrarInfoXmlAuxiliar and escolherObj go through this field. The values that are read
     * therefore reach the values that are written only when that call hands back the same object
     * each time.
     */
    public static LeiImposto o_imp = (LeiImposto)Objetos.getInstance(73);
    /**
     * Also obtained from Objetos.getInstance. It carries the NFCE section, and its MsgLeiImposto
     * value is one of the four blank checks at the top of lerXmlAuxiliar.
     */
    public static Aux_XmlNfce o_n = (Aux_XmlNfce)Objetos.getInstance(2);
    
    //Inicialização dos objetos para tag Estados Auxiliares
    public static AC o_ac = new AC();
    /**
     * Each state holder, from AC to TO, keeps four strings read from URLS/<UF>: the Homologacao
     * and Producao addresses and the two ChaveConsulta addresses. escolherObj finds them by the
     * two-letter code, so the code strings there must match these element names exactly.
     */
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
    
    /**
     * Holds the IDE values. Its cNF is one of the four blank checks in lerXmlAuxiliar, and
     * gerarChaveAcesso reads cUF, nNF, Mod, Serie and TpEmis from it.
     */
    public static Aux_XmlIde o_i = new  Aux_XmlIde();
    /**
     * Holds the EMIT values. Its CNPJ is the fourth blank check in lerXmlAuxiliar and is copied
     * character for character into the access key, where every character must be a digit.
     */
    public static EmitAuxiliar o_em = new EmitAuxiliar();
    /**
     * Filled from the ENDEREMIT child of EMIT, not from a section of its own.
     */
    public static EnderEmitAuxiliar o_endem = new EnderEmitAuxiliar();
    public static ProdAuxiliar o_p = new ProdAuxiliar();
    public static MedAuxiliar o_med = new MedAuxiliar();
    public static CombAuxiliar o_comb = new CombAuxiliar();
    public static CideAuxiliar o_cide = new CideAuxiliar();
    /**
     * From here down to o_ntAuxi are the default tax holders, filled from IMPOSTO in the file.
     * escolherObj returns one of them only when the matching *_aux override holder further down
     * has a blank key field. registrarInfoXmlAuxiliar writes these defaults to the file and never
     * the *_aux overrides.
     */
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
    /**
     * Taken from Objetos.getInstance, like o_imp. registrarInfoXmlAuxiliar does not read this
     * field but makes its own getInstance call with the same argument, so what lerXmlAuxiliar
     * stores here reaches the file only if both calls return the same object.
     */
    public static PisAliqAuxiliar o_aliq = (PisAliqAuxiliar)Objetos.getInstance(20);
    /**
     * Same arrangement as o_aliq: lerXmlAuxiliar writes through this field and
     * registrarInfoXmlAuxiliar reads through a getInstance call with the same argument.
     */
    public static PisQtdeAuxiliar o_qtde = (PisQtdeAuxiliar)Objetos.getInstance(19);
    public static PisNtAuxiliar o_nt = new PisNtAuxiliar();
    public static PisOutrAuxiliar o_outr = new PisOutrAuxiliar();
    /**
     * alteraImpVenda writes a PISSN block's CST straight into this default holder rather than into
     * PIS_sn_aux. That value therefore stays after fnLimparEstruturaAuxiliar has run.
     */
    public static PisSnAuxiliar o_sn = new PisSnAuxiliar();
    public static CofinsAliqAuxiliar o_caliq = new CofinsAliqAuxiliar();
    public static CofinsQtdeAuxiliar o_cqtde = new CofinsQtdeAuxiliar();
    public static CofinsNtAuxiliar o_cnt = new CofinsNtAuxiliar();
    public static CofinsOutrAuxiliar o_coutr = new CofinsOutrAuxiliar();
    public static CofinsStAuxiliar o_cst = new CofinsStAuxiliar();
    /**
     * As with o_sn, a COFINSSN block's CST is written here directly, so it outlives the clearing
     * of the override holders.
     */
    public static CofinsSnAuxiliar o_csn = new CofinsSnAuxiliar();
    /**
     * ISSQN has no override holder. alteraImpVenda writes ISSQN values straight into this object,
     * and escolherObj returns it for every ISSQN lookup.
     */
    public static IssQnAuxiliar o_qn = new IssQnAuxiliar();
    /**
     * Carries only VersaoNT, read from CONFIGURACAO/NT. It falls back to "0" when that child
     * element is missing.
     */
    public static NT o_ntAuxi = new NT();
    
    
    //estruturas recriadas por fnLimparEstruturaAuxiliar
    public static  Icms00Auxiliar ICMS_00_aux = new Icms00Auxiliar();
    /**
     * These override holders, with ICMS_00_aux above, receive the values alteraImpVenda parses
     * from one sale's tax string. escolherObj picks an ICMS override over its default when the
     * override's orig is non-blank after trimming. fnLimparEstruturaAuxiliar replaces them all
     * with new instances.
     */
    public static  Icms10Auxiliar ICMS_10_aux = new Icms10Auxiliar();
    public static  Icms20Auxiliar ICMS_20_aux = new Icms20Auxiliar();
    public static  Icms30Auxiliar ICMS_30_aux = new Icms30Auxiliar();
    public static  Icms40Auxiliar ICMS_40_aux = new Icms40Auxiliar();
    public static  Icms51Auxiliar ICMS_51_aux = new Icms51Auxiliar();
    public static  Icms60Auxiliar ICMS_60_aux = new Icms60Auxiliar();
    public static  Icms70Auxiliar ICMS_70_aux = new Icms70Auxiliar();
    public static  Icms90Auxiliar ICMS_90_aux = new Icms90Auxiliar();
    public static  IcmsStAuxiliar ICMS_sst_aux = new IcmsStAuxiliar();
    public static  IcmsSn101Auxiliar ICMS_101_aux = new IcmsSn101Auxiliar();
    public static  IcmsSn102Auxiliar ICMS_102_aux = new IcmsSn102Auxiliar();
    public static  IcmsSn201Auxiliar ICMS_201_aux = new IcmsSn201Auxiliar();
    public static  IcmsSn202Auxiliar ICMS_202_aux = new IcmsSn202Auxiliar();
    public static  IcmsSn500Auxiliar ICMS_500_aux = new IcmsSn500Auxiliar();
    public static  IcmsSn900Auxiliar ICMS_900_aux = new IcmsSn900Auxiliar();
    public static  IcmsPartAuxiliar ICMS_part_aux = new IcmsPartAuxiliar();
    
    /**
     * PIS overrides. escolherObj prefers them when their CST is non-blank after trimming, except
     * PIS_st_aux, which is tested on pPIS and vAliqProd. alteraImpVenda has no PISST branch and
     * sends PISSN values to o_sn.
     */
    public static PisNtAuxiliar PIS_nt_aux = new PisNtAuxiliar();
    public static PisStAuxiliar PIS_st_aux = new PisStAuxiliar();            
    public static PisSnAuxiliar PIS_sn_aux = new PisSnAuxiliar();
    public static PisAliqAuxiliar PIS_aliq_aux = new PisAliqAuxiliar();
    public static PisQtdeAuxiliar PIS_qtde_aux = new PisQtdeAuxiliar();
    public static PisOutrAuxiliar PIS_outr_aux = new PisOutrAuxiliar();
    
    /**
     * COFINS overrides. They follow the same rules as the PIS ones: CST decides, except for
     * COFINS_st_aux, which is tested on pCOFINS and vAliqProd, and COFINSSN values go to o_csn.
     */
    public static  CofinsNtAuxiliar COFINS_nt_aux = new CofinsNtAuxiliar();
    public static  CofinsStAuxiliar COFINS_st_aux = new CofinsStAuxiliar();
    public static  CofinsSnAuxiliar COFINS_sn_aux = new CofinsSnAuxiliar();
    public static  CofinsAliqAuxiliar COFINS_aliq_aux = new CofinsAliqAuxiliar();
    public static  CofinsQtdeAuxiliar COFINS_qtde_aux = new CofinsQtdeAuxiliar();
    public static  CofinsOutrAuxiliar COFINS_outr_aux= new CofinsOutrAuxiliar();

    
    ArrayList<String> retEmit = new ArrayList<String>();
    ArrayList<String> retEnderEmit = new ArrayList<String>();
    ArrayList<String> retDest = new ArrayList<String>();
    ArrayList<String> retDet = new ArrayList<String>();
    ArrayList<String> retImp = new ArrayList<String>();
    ArrayList<String> retPag = new ArrayList<String>();

    ArrayList<String> retIde = new ArrayList<String>();
    ArrayList<ArrayList<String>> listaPag = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> listaVendas = new ArrayList<ArrayList<String>>();
    
    
    /**
     * Replaces each ICMS, PIS and COFINS override holder with a new instance, so values parsed for
     * one sale do not carry into the next. alteraImpVenda calls it after its final read. The
     * fields are static, so clearing through any instance clears them for every caller. o_sn,
     * o_csn and o_qn are default holders and are left as they are.
     */
    public void fnLimparEstruturaAuxiliar(){
        ICMS_00_aux = new Icms00Auxiliar();
        ICMS_10_aux = new Icms10Auxiliar();
        ICMS_20_aux = new Icms20Auxiliar();
        ICMS_30_aux = new Icms30Auxiliar();
        ICMS_40_aux = new Icms40Auxiliar();
        ICMS_51_aux = new Icms51Auxiliar();
        ICMS_60_aux = new Icms60Auxiliar();
        ICMS_70_aux = new Icms70Auxiliar();
        ICMS_90_aux = new Icms90Auxiliar();
        ICMS_sst_aux = new IcmsStAuxiliar();
        ICMS_101_aux = new IcmsSn101Auxiliar();
        ICMS_102_aux = new IcmsSn102Auxiliar();
        ICMS_201_aux = new IcmsSn201Auxiliar();
        ICMS_202_aux = new IcmsSn202Auxiliar();
        ICMS_500_aux = new IcmsSn500Auxiliar();
        ICMS_900_aux = new IcmsSn900Auxiliar();
        ICMS_part_aux = new IcmsPartAuxiliar();
        PIS_nt_aux = new PisNtAuxiliar();
        PIS_sn_aux = new PisSnAuxiliar();
        PIS_st_aux = new PisStAuxiliar();

        PIS_aliq_aux = new PisAliqAuxiliar();
        PIS_qtde_aux = new PisQtdeAuxiliar();
        PIS_outr_aux = new PisOutrAuxiliar();
        COFINS_nt_aux = new CofinsNtAuxiliar();
        COFINS_sn_aux = new CofinsSnAuxiliar();
        COFINS_st_aux = new CofinsStAuxiliar();
        COFINS_aliq_aux = new CofinsAliqAuxiliar();
        COFINS_qtde_aux = new CofinsQtdeAuxiliar();
        COFINS_outr_aux= new CofinsOutrAuxiliar();
    }

    /**
     * Maps a section or tax-group name to the holder that stands for it, comparing with exact,
     * case-sensitive equals: "ICMSPart" matches, but "ICMSPART" falls to the final branch.
     * Configuration and state names each return their single static holder, and most tax names
     * choose between a default holder and its per-sale override. A name that matches no branch
     * throws TelleviaException, and a null name throws NullPointerException at the first equals.
     */
    public static Tags escolherObj(String xml) {
        Tags aux;
        if (xml.equals("CONFIGURACAO")) {
            aux = o_c;
        } else if (xml.equals("EMAIL")) {
            aux = o_e;
        } else if (xml.equals("NFCE")) {
            // Returns o_n, the object obtained from Objetos.getInstance, which is the same field
            // lerXmlAuxiliar fills from the NFCE section.
            aux = o_n;
        } else if (xml.equals("AC")) {
            aux = o_ac;
        } else if (xml.equals("AL")) {
            aux = o_al;
        } else if (xml.equals("AP")) {
            aux = o_ap;
        } else if (xml.equals("AM")) {
            aux = o_am;
        } else if (xml.equals("BA")) {
            aux = o_ba;
        } else if (xml.equals("CE")) {
            aux = o_ce;
        } else if (xml.equals("DF")) {
            aux = o_df;
        } else if (xml.equals("ES")) {
            aux = o_es;
        } else if (xml.equals("GO")) {
            aux = o_go;
        } else if (xml.equals("MA")) {
            aux = o_ma;
        } else if (xml.equals("MT")) {
            aux = o_mt;
        } else if (xml.equals("MS")) {
            aux = o_ms;
        } else if (xml.equals("MG")) {
            aux = o_mg;
        } else if (xml.equals("PR")) {
            aux = o_pr;
        } else if (xml.equals("PB")) {
            aux = o_pb;
        } else if (xml.equals("PA")) {
            aux = o_pa;
        } else if (xml.equals("PE")) {
            aux = o_pe;
        } else if (xml.equals("PI")) {
            aux = o_pi;
        } else if (xml.equals("RJ")) {
            aux = o_rj;
        } else if (xml.equals("RN")) {
            aux = o_rn;
        } else if (xml.equals("RS")) {
            aux = o_rs;
        } else if (xml.equals("RO")) {
            aux = o_ro;
        } else if (xml.equals("RR")) {
            aux = o_rr;
        } else if (xml.equals("SC")) {
            aux = o_sc;
        } else if (xml.equals("SE")) {
            aux = o_se;
        } else if (xml.equals("SP")) {
            aux = o_sp;
        } else if (xml.equals("TO")) {
            aux = o_to;
        } else if (xml.equals("MSGPROMOCIONAL")) {
            aux = o_m;
        } else if (xml.equals("LEIDOIMPOSTO")) {
            aux = o_imp;
        } else if (xml.equals("IDE")) {
            aux = o_i;
        } else if (xml.equals("EMIT")) {
            aux = o_em;
        } else if (xml.equals("ENDEREMIT")) {
            aux = o_endem;
        } else if (xml.equals("PROD")) {
            aux = o_p;
        } else if (xml.equals("MED")) {
            aux = o_med;
        } else if (xml.equals("COMB")) {
            aux = o_comb;
        } else if (xml.equals("CIDE")) {
            aux = o_cide;
        // Tax groups: the filled *_aux object wins over the default one
        } else if (xml.equals("ICMS00")) {
            // Example: an ICMS_00_aux.getorig() of "0" makes the override win, while an orig of ""
            // or "  " trims to empty and o_00 comes back instead. Only orig is tested, so an
            // override whose other fields were set but whose orig is blank is passed over in
            // favour of the default.
            aux = (ICMS_00_aux.getorig().trim().isEmpty()) ? o_00 : ICMS_00_aux;
        } else if (xml.equals("ICMS10")) {
            aux = (ICMS_10_aux.getorig().trim().isEmpty()) ? o_10 : ICMS_10_aux;
        } else if (xml.equals("ICMS20")) {
            aux = (ICMS_20_aux.getorig().trim().isEmpty()) ? o_20 : ICMS_20_aux;
        } else if (xml.equals("ICMS30")) {
            aux = (ICMS_30_aux.getorig().trim().isEmpty()) ? o_30 : ICMS_30_aux;
        } else if (xml.equals("ICMS40")) {
            aux = (ICMS_40_aux.getorig().trim().isEmpty()) ? o_40 : ICMS_40_aux;
        } else if (xml.equals("ICMS51")) {
            aux = (ICMS_51_aux.getorig().trim().isEmpty()) ? o_51 : ICMS_51_aux;
        } else if (xml.equals("ICMS60")) {
            aux = (ICMS_60_aux.getorig().trim().isEmpty()) ? o_60 : ICMS_60_aux;
        } else if (xml.equals("ICMS70")) {
            aux = (ICMS_70_aux.getorig().trim().isEmpty()) ? o_70 : ICMS_70_aux;
        } else if (xml.equals("ICMS90")) {
            aux = (ICMS_90_aux.getorig().trim().isEmpty()) ? o_90 : ICMS_90_aux;
        } else if (xml.equals("ICMSPart")) {
            // The mixed-case name ICMSPart is the same spelling alteraImpVenda stores and
            // lerXmlAuxiliar passes to verificarTipoImposto, so Utils.escolha_icms values always
            // match a branch here.
            aux = (ICMS_part_aux.getorig().trim().isEmpty()) ? o_part : ICMS_part_aux;
        } else if (xml.equals("ICMSST")) {
            aux = (ICMS_sst_aux.getorig().trim().isEmpty()) ? o_sst : ICMS_sst_aux;
        } else if (xml.equals("ICMSSN101")) {
            // For the Simples groups the test is still orig, not CSOSN, so an SN override needs a
            // non-blank orig to be chosen.
            aux = (ICMS_101_aux.getorig().trim().isEmpty()) ? o_101 : ICMS_101_aux;
        } else if (xml.equals("ICMSSN102")) {
            aux = (ICMS_102_aux.getorig().trim().isEmpty()) ? o_102 : ICMS_102_aux;
        } else if (xml.equals("ICMSSN201")) {
            aux = (ICMS_201_aux.getorig().trim().isEmpty()) ? o_201 : ICMS_201_aux;
        } else if (xml.equals("ICMSSN202")) {
            aux = (ICMS_202_aux.getorig().trim().isEmpty()) ? o_202 : ICMS_202_aux;
        } else if (xml.equals("ICMSSN500")) {
            aux = (ICMS_500_aux.getorig().trim().isEmpty()) ? o_500 : ICMS_500_aux;
        } else if (xml.equals("ICMSSN900")) {
            aux = (ICMS_900_aux.getorig().trim().isEmpty()) ? o_900 : ICMS_900_aux;
        } else if (xml.equals("PISALIQ")) {
            // PIS and COFINS overrides are chosen on CST instead of orig. Example: after a PISALIQ
            // block with a non-blank pszCST, PIS_aliq_aux is returned; without one, o_aliq is
            // returned.
            aux = (PIS_aliq_aux.getCST().trim().isEmpty()) ? o_aliq : PIS_aliq_aux;
        } else if (xml.equals("PISQTDE")) {
            aux = (PIS_qtde_aux.getCST().trim().isEmpty()) ? o_qtde : PIS_qtde_aux;
        } else if (xml.equals("PISNT")) {
            aux = (PIS_nt_aux.getCST().trim().isEmpty()) ? o_nt : PIS_nt_aux;
        } else if (xml.equals("PISOUTR")) {
            aux = (PIS_outr_aux.getCST().trim().isEmpty()) ? o_outr : PIS_outr_aux;
        } else if (xml.equals("PISST")) {
            // PISST carries no CST, so the override is chosen when either pPIS or vAliqProd is
            // non-blank. The default o_st comes back only when both trim to empty.
            aux = (PIS_st_aux.getpPIS().trim().isEmpty() && PIS_st_aux.getvAliqProd().trim().isEmpty()) ? o_st : PIS_st_aux;
        } else if (xml.equals("PISSN")) {
            aux = (PIS_sn_aux.getCST().trim().isEmpty()) ? o_sn : PIS_sn_aux;
        } else if (xml.equals("COFINSALIQ")) {
            aux = (COFINS_aliq_aux.getCST().trim().isEmpty()) ? o_caliq : COFINS_aliq_aux;
        } else if (xml.equals("COFINSQTDE")) {
            aux = (COFINS_qtde_aux.getCST().trim().isEmpty()) ? o_cqtde : COFINS_qtde_aux;
        } else if (xml.equals("COFINSNT")) {
            aux = (COFINS_nt_aux.getCST().trim().isEmpty()) ? o_cnt : COFINS_nt_aux;
        } else if (xml.equals("COFINSOUTR")) {
            aux = (COFINS_outr_aux.getCST().trim().isEmpty()) ? o_coutr : COFINS_outr_aux;
        } else if (xml.equals("COFINSST")) {
            // Same two-field test as PISST, using pCOFINS and vAliqProd of COFINS_st_aux.
            aux = (COFINS_st_aux.getpCOFINS().trim().isEmpty() && COFINS_st_aux.getvAliqProd().trim().isEmpty()) ? o_cst : COFINS_st_aux;
        } else if (xml.equals("COFINSSN")) {
            aux = (COFINS_sn_aux.getCST().trim().isEmpty()) ? o_csn : COFINS_sn_aux;
        } else if (xml.equals("ISSQN")) {
            // ISSQN has no override to compare against; alteraImpVenda writes its values into o_qn
            // directly.
            aux = o_qn;
        } else if (xml.equals("NT")) {
            // NT maps to the holder that carries the technical-note version, not to PISNT or
            // COFINSNT, which have their own names above.
            aux = o_ntAuxi;
        } else {
            // The exception message includes the name, so an unexpected value in one of the
            // Utils.escolha_* fields appears in the message alteraImpVenda rethrows.
            throw new TelleviaException("Tag nao encontrada: " + xml);
        }

        return aux;
    }

// Builds the auxiliary XML configuration: when no configuration file can be read from external
// storage, the default values are filled in and written to a new file.


    //--------------------------------
    //------GERAR E ATRIBUIR XML Auxiliar-------
    //--------------------------------

    public void GerarXmlAuxiliar() {

        // The builder is used only to test whether the file can be parsed. The parsed Document is
        // dropped, and nothing is loaded into the holders here.
        SAXBuilder sb = new SAXBuilder();

        try {
            // The removable SD card path is tried first. Any exception, whether the file is
            // missing or malformed, moves on to the standard external storage directory.
            sb.build(new File("/storage/extSdCard", "GNE_Framework.xml"));
        } catch (Exception e) {
            try {
                // If this second parse also fails, a default file is built. A file that parses on
                // either path leaves everything untouched.
                sb.build(new File(Environment.getExternalStorageDirectory(), "GNE_Framework.xml"));
            } catch (Exception erro) {
                // gs.vinculaxml is called before the values are set, the same call
                // registrarInfoXmlAuxiliar makes before its own write. The gs elements are static
                // and shared, so any element not set below keeps whatever it already held, for
                // example values copied in by an earlier registrarInfoXmlAuxiliar.
                gs.vinculaxml();
                // These configuration defaults are the same strings lerXmlAuxiliar substitutes
                // when a CONFIGURACAO tag is missing, for example EmpCO "001", Modelo "NFC-e",
                // TipoAmbiente "3" and ArredondarTruncar "A". A generated file and a file with
                // those tags left out therefore load the same values.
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
                // Same text lerXmlAuxiliar falls back to when NFCE/MsgLeiDoImposto is missing.
                // Because it is non-empty, reading this file makes o_n's MsgLeiImposto non-blank,
                // one of the values that keep lerXmlAuxiliar from parsing again.
                gs.MsgLeiDoImposto.setText("Informacao dos Tributos Totais Incidentes (Lei Federal 12.741/2012)");

                // LEIDOIMPOSTO defaults. They match the fallbacks lerXmlAuxiliar uses for
                // Habilitar, ColunasArquivo, LocalArquivoNCM and SeparadorArquivo.
                gs.Habilitar.setText("0");
                gs.ColunasArquivo.setText("0;4;5;6;7;1");
                gs.LocalArquivoNCM.setText("INTERNO/IBPTAX.csv");
                gs.SeparadorArquivo.setText(";");

                // Imprimir here, and Titulo and QtdLinhas just below, are the MSGPROMOCIONAL
                // defaults, again equal to lerXmlAuxiliar's fallbacks.
                gs.Imprimir.setText("0");

                gs.Titulo.setText("Mensagem Promocional");
                gs.QtdLinhas.setText("4");


                //URLs de consulta de NFC-e de cada Estado
                gs.homoAC.setText("http://hml.sefaznet.ac.gov.br");
                // Only some states get addresses here. For AC, AM, MA, MT, RN, RS, SE, SP, DF and
                // RJ, lerXmlAuxiliar falls back to these same strings when a tag is missing. PR
                // and PA get addresses here but fall back to an empty string there, and the
                // remaining states keep what gs already holds.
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
                // Identification defaults, matching lerXmlAuxiliar's IDE fallbacks. nNF starts at
                // "1", which gerarChaveAcesso pads to nine digits, so a default file yields
                // "000000001" in that part of the key.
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
                // Emitter defaults, matching the EMIT fallbacks in lerXmlAuxiliar. The CNPJ is
                // fourteen digits, so these values give a fourteen-character CNPJ part in an
                // access key.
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
                // NCM, CFOP and indTot are PROD defaults matching lerXmlAuxiliar's fallbacks. The
                // product code and barcode fields get no default here.
                gs.NCM.setText("01061200");
                gs.CFOP.setText("5102");
                gs.indTot.setText("1");
                // orig, CST and modBC are the elements registrarInfoXmlAuxiliar fills from o_00,
                // and they are the only tax fields given defaults. A file generated here therefore
                // has text in its ICMS00 group, so a later lerXmlAuxiliar records ICMS00 as the
                // ICMS choice.
                gs.orig.setText("0");
                gs.CST.setText("00");
                gs.modBC.setText("3");

                // Writes the tree under the file name both readers look for. This call is in a
                // catch block with no handler of its own, so a failed write propagates to the
                // caller of GerarXmlAuxiliar.
                Utils.gravarArquivoXml(gs.FRAMEWORKGNE, "GNE_Framework.xml");

            }
        }

    }

    /**
     * Set while lerXmlAuxiliar's catch runs lerXmlAuxiliar again, so a second parse failure does
     * not start a third read. The finally there clears it.
     */
    private static boolean bRelendoXmlAuxiliar = false;
    /**
     * Set while registrarInfoXmlAuxiliar retries itself. If the retry fails too, this flag turns
     * the failure into TelleviaException instead of another retry.
     */
    private static boolean bRegistrandoNovamente = false;

    /**
     * Parses GNE_Framework.xml into the static holders section by section, using a default
     * wherever a tag is absent. Any exception during the parse or the copying, including a
     * NullPointerException from a missing section, lands in the catch at the end, which repairs
     * and rewrites the file and then tries one more read. Exceptions from inside the try do not
     * leave the method directly; what can leave is whatever the catch's own calls throw, such as
     * registrarInfoXmlAuxiliar's TelleviaException.
     */
    public static void lerXmlAuxiliar() {
        // The file is parsed only when all four key values are blank, meaning nothing has been
        // loaded yet, or when Utils.bLerGNE forces it, as fnAtualizaGNE does. Once a read has set
        // Impressora to a non-empty value, later calls return at once and keep the in-memory
        // values, including any changed since that read.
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
                    // SD card first. If that parse throws, the standard external storage directory
                    // is tried, and an exception there goes to the outer catch.
                    document = builder.build(new File("/storage/extSdCard", "GNE_Framework.xml"));
                } catch (Exception e) {
                    document = builder.build(new File(Environment.getExternalStorageDirectory(), "GNE_Framework.xml"));
                }
                Element rootElement = document.getRootElement();

                // The four choices are cleared before the tax sections so that
                // verificarTipoImposto can record afresh the first group of each kind that has
                // content. Each later group is checked only while its choice is still empty.
                // Example: with ICMS00 and ICMS10 empty and ICMS20 filled, escolha_icms becomes
                // "ICMS20"; ICMS30 onwards are still copied into their holders but are not
                // checked.
                Utils.escolha_cofins = "";
                Utils.escolha_icms = "";
                Utils.escolha_iss = "";
                Utils.escolha_pis = "";

                //<!-- Configuracoes -->
                Element configuracao = rootElement.getChild("CONFIGURACAO");
                // Every tag follows one pattern. JDOM's getChildText returns null only when the
                // child element is absent, and only then is the default used; an element that is
                // present but empty yields "" and wins over the default. A missing CONFIGURACAO
                // section makes configuracao null, so the first call here throws and the catch
                // path runs.
                Op_XmlAuxiliar.o_c.setEmpPK(configuracao.getChildText("EmpPK") == null ? "" : configuracao.getChildText("EmpPK"));
                Op_XmlAuxiliar.o_c.setEmpCK(configuracao.getChildText("EmpCK") == null ? "" : configuracao.getChildText("EmpCK"));
                Op_XmlAuxiliar.o_c.setEmpCO(configuracao.getChildText("EmpCO") == null ? "001" : configuracao.getChildText("EmpCO"));
                Op_XmlAuxiliar.o_c.setModelo(configuracao.getChildText("Modelo") == null ? "NFC-e" : configuracao.getChildText("Modelo"));
                Op_XmlAuxiliar.o_c.setTipoNF(configuracao.getChildText("TipoNF") == null ? "1" : configuracao.getChildText("TipoNF"));
                Op_XmlAuxiliar.o_c.setTipoAmbiente(configuracao.getChildText("TipoAmbiente") == null ? "3" : configuracao.getChildText("TipoAmbiente"));
                Op_XmlAuxiliar.o_c.setEstadoCFe(configuracao.getChildText("EstadoCFe") == null ? "0" : configuracao.getChildText("EstadoCFe"));
                // Impressora falls back to a non-empty default, so after any read that gets this
                // far it is no longer blank. That alone stops the blank check at the top from
                // passing on later calls.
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
                // LocalLogo defaults to empty and is written back by registrarInfoXmlAuxiliar.
                // GerarXmlAuxiliar does not set it.
                o_c.setLocalLogo(configuracao.getChildText("LocalLogo") == null ? "" : configuracao.getChildText("LocalLogo"));

                /* Nota Tecnica*/
                o_ntAuxi.setVersaoNT(configuracao.getChild("NT") == null ? "0" : configuracao.getChild("NT").getChildText("VersaoNT"));

                //<!-- NFCe-->
                Element nfce = rootElement.getChild("NFCE");
                // NFCE section: the access key, authorization protocol and QR code address default
                // to empty strings when their tags are absent.
                Op_XmlAuxiliar.o_n.setChaveAcesso(nfce.getChildText("ChaveAcesso") == null ? "" : nfce.getChildText("ChaveAcesso"));
                Op_XmlAuxiliar.o_n.setProtocolo(nfce.getChildText("ProtocoloAutorizacao") == null ? "" : nfce.getChildText("ProtocoloAutorizacao"));
                Op_XmlAuxiliar.o_n.setUrlQRCode(nfce.getChildText("urlQRCode") == null ? "" : nfce.getChildText("urlQRCode"));
                Op_XmlAuxiliar.o_n.setMsgLeiImposto(nfce.getChildText("MsgLeiDoImposto") == null ? "Informacao dos Tributos Totais Incidentes (Lei Federal 12.741/2012)" : nfce.getChildText("MsgLeiDoImposto"));
                Op_XmlAuxiliar.o_n.setNaoReenvioCont(nfce.getChildText("NaoReenvioCont") == null ? "0" : nfce.getChildText("NaoReenvioCont"));
                Op_XmlAuxiliar.o_n.setEmissaoOff(nfce.getChildText("EmissaoOffLine") == null ? "0" : nfce.getChildText("EmissaoOffLine"));

                //<!--Mensagem Promocional-->
                Op_XmlAuxiliar.o_m.setImprimir(nfce.getChild("MSGPROMOCIONAL").getChildText("Imprimir") == null ? "0" : nfce.getChild("MSGPROMOCIONAL").getChildText("Imprimir"));
                // MSGPROMOCIONAL is nested inside NFCE. If the child is missing, getChild returns
                // null and the call throws into the catch path.
                Op_XmlAuxiliar.o_m.setTitulo(nfce.getChild("MSGPROMOCIONAL").getChildText("Titulo") == null ? "Mensagem Promocional" : nfce.getChild("MSGPROMOCIONAL").getChildText("Titulo"));
                Op_XmlAuxiliar.o_m.setQtdLinhas(nfce.getChild("MSGPROMOCIONAL").getChildText("QtdLinhas") == null ? "4" : nfce.getChild("MSGPROMOCIONAL").getChildText("QtdLinhas"));

                //<!-- Lei do Imposto-->
                LeiImposto leiImposto = (LeiImposto) Objetos.getInstance(73);
                // The LEIDOIMPOSTO values are stored through the local leiImposto from a new
                // Objetos.getInstance lookup, not through o_imp. They also come from a child of
                // NFCE.
                leiImposto.setHabilitar(nfce.getChild("LEIDOIMPOSTO").getChildText("Habilitar") == null ? "0" : nfce.getChild("LEIDOIMPOSTO").getChildText("Habilitar"));
                leiImposto.setColunasArq(nfce.getChild("LEIDOIMPOSTO").getChildText("ColunasArquivo") == null ? "0;4;5;6;7;1" : nfce.getChild("LEIDOIMPOSTO").getChildText("ColunasArquivo"));
                leiImposto.setLocalArq(nfce.getChild("LEIDOIMPOSTO").getChildText("LocalArquivoNCM") == null ? "INTERNO/IBPTAX.csv" : nfce.getChild("LEIDOIMPOSTO").getChildText("LocalArquivoNCM"));
                leiImposto.setSepadorArq(nfce.getChild("LEIDOIMPOSTO").getChildText("SeparadorArquivo") == null ? ";" : nfce.getChild("LEIDOIMPOSTO").getChildText("SeparadorArquivo"));

                //<!-- Urls UF-->
                Element urls = rootElement.getChild("URLS");

                // For each state the four tags come from URLS/<UF>. Every state element must
                // exist: a missing one makes urls.getChild return null and throws into the catch
                // path, which rewrites the file from the holders. Non-empty defaults exist only
                // for the states GerarXmlAuxiliar also fills, except PR and PA, which default to
                // empty here.
                o_ac.setHomoAC(urls.getChild("AC").getChildText("Homologacao") == null ? "http://hml.sefaznet.ac.gov.br" : urls.getChild("AC").getChildText("Homologacao"));
                o_ac.setProdAC(urls.getChild("AC").getChildText("Producao") == null ? "http://www.sefaznet.ac.gov.br/nfe/NFe.jsp?opc=3" : urls.getChild("AC").getChildText("Producao"));
                o_ac.setChaveConHomoAC(urls.getChild("AC").getChildText("ChaveConsultaHomologacao") == null ? "" : urls.getChild("AC").getChildText("ChaveConsultaHomologacao"));
                o_ac.setChaveConProdAC(urls.getChild("AC").getChildText("ChaveConsultaProducao") == null ? "" : urls.getChild("AC").getChildText("ChaveConsultaProducao"));

                // AL, AP, BA, CE, ES, GO, MS, MG, PB, PE, PI, RO, RR, SC and TO have no built-in
                // addresses, so a missing tag leaves them empty.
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
                // AM is the only state here with non-empty defaults for both ChaveConsulta
                // addresses.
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
                // IDE values. nNF and Serie must hold decimal integers, because gerarChaveAcesso
                // parses them with Integer.valueOf; cUF, Mod and tpEmis are pasted into the key as
                // they are.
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
                // EMIT values. CNPJ and CPF both have defaults, so a file missing either tag still
                // yields non-blank values for both; only CNPJ goes into the access key.
                Op_XmlAuxiliar.o_em.setCNPJ(emit.getChildText("CNPJ") == null ? "11111111111111" : emit.getChildText("CNPJ"));
                Op_XmlAuxiliar.o_em.setCPF(emit.getChildText("CPF") == null ? "22222222222" : emit.getChildText("CPF"));
                Op_XmlAuxiliar.o_em.setxNome(emit.getChildText("xNome") == null ? "Razao Social" : emit.getChildText("xNome"));
                Op_XmlAuxiliar.o_em.setIE(emit.getChildText("IE") == null ? "11111111111111" : emit.getChildText("IE"));
                Op_XmlAuxiliar.o_em.setIM(emit.getChildText("IM") == null ? "" : emit.getChildText("IM"));
                Op_XmlAuxiliar.o_em.setCRT(emit.getChildText("CRT") == null ? "1" : emit.getChildText("CRT"));

                //<!--ENDERECO EMIT/-->
                Op_XmlAuxiliar.o_endem.setxLgr(emit.getChild("ENDEREMIT").getChildText("xLgr") == null ? "Logradouro" : emit.getChild("ENDEREMIT").getChildText("xLgr"));
                // The address comes from EMIT/ENDEREMIT. A missing ENDEREMIT makes getChild return
                // null and throws into the catch path.
                Op_XmlAuxiliar.o_endem.setNro(emit.getChild("ENDEREMIT").getChildText("Nro") == null ? "001" : emit.getChild("ENDEREMIT").getChildText("Nro"));
                Op_XmlAuxiliar.o_endem.setxBairro(emit.getChild("ENDEREMIT").getChildText("xBairro") == null ? "Bairro" : emit.getChild("ENDEREMIT").getChildText("xBairro"));
                Op_XmlAuxiliar.o_endem.setcMun(emit.getChild("ENDEREMIT").getChildText("cMun") == null ? "4321808" : emit.getChild("ENDEREMIT").getChildText("cMun"));
                Op_XmlAuxiliar.o_endem.setxMun(emit.getChild("ENDEREMIT").getChildText("xMun") == null ? "Municipio" : emit.getChild("ENDEREMIT").getChildText("xMun"));
                Op_XmlAuxiliar.o_endem.setUF(emit.getChild("ENDEREMIT").getChildText("UF") == null ? "SP" : emit.getChild("ENDEREMIT").getChildText("UF"));
                Op_XmlAuxiliar.o_endem.setCEP(emit.getChild("ENDEREMIT").getChildText("CEP") == null ? "11111111" : emit.getChild("ENDEREMIT").getChildText("CEP"));

                //<!--GRUPO PROD-->
                Element prod = rootElement.getChild("PROD");
                // PROD values. NCM, CFOP and indTot have defaults, while CEST, the manufacturer,
                // benefit and barcode fields default to empty.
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
                // MED, and the COMB and CIDE groups that follow, are children of PROD. All their
                // fields default to empty, but each element must exist, or getChild returns null
                // and the catch path runs.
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
                // Tax groups are read from IMPOSTO/ICMS/<group>. ICMS00 is the only group with
                // non-empty defaults, for orig, CST and modBC. Those defaults affect only the
                // holder, because verificarTipoImposto looks at the element's own text, so an
                // empty ICMS00 element is still not chosen.
                Op_XmlAuxiliar.o_00.setorig(xmlIcms00.getChildText("orig") == null ? "0" : xmlIcms00.getChildText("orig"));
                Op_XmlAuxiliar.o_00.setCST(xmlIcms00.getChildText("CST") == null ? "00" : xmlIcms00.getChildText("CST"));
                Op_XmlAuxiliar.o_00.setModBC(xmlIcms00.getChildText("modBC") == null ? "3" : xmlIcms00.getChildText("modBC"));
                Op_XmlAuxiliar.o_00.setvBC(xmlIcms00.getChildText("vBC") == null ? "" : xmlIcms00.getChildText("vBC"));
                Op_XmlAuxiliar.o_00.setpICMS(xmlIcms00.getChildText("pICMS") == null ? "" : xmlIcms00.getChildText("pICMS"));
                Op_XmlAuxiliar.o_00.setvICMS(xmlIcms00.getChildText("vICMS") == null ? "" : xmlIcms00.getChildText("vICMS"));
                Op_XmlAuxiliar.o_00.setpFCP(xmlIcms00.getChildText("pFCP") == null ? "" : xmlIcms00.getChildText("pFCP"));
                Op_XmlAuxiliar.o_00.setvFCP(xmlIcms00.getChildText("vFCP") == null ? "" : xmlIcms00.getChildText("vFCP"));
                // Runs only while no ICMS group has been recorded yet. Once one group has content,
                // later groups are still loaded into their holders but cannot replace the choice.
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS00", xmlIcms00);
                }

                Element xmlIcms10 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMS10");
                // ICMS10 and every group after it default every field to empty, and each follows
                // the same read-then-check pattern as ICMS00.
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
                // The file tag is pRedBC, but the setter is setpRedBC20 and
                // registrarInfoXmlAuxiliar writes it to gs.pRedBC20. ICMS51, ICMS70 and ICMS90 use
                // setpRedBC instead.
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
                // ICMS40 holds only orig, CST, vICMSDeson and motDesICMS, the last through
                // setMotDesICMS with a capital M.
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
                    verificarTipoImposto("ICMS", "ICMSPart", xmlIcmsPart);
                }

                Element xmlIcmsSt = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSST");
                // ICMSST is the only ICMS group with vBCSTDest and vICMSSTDest, alongside the
                // retained ST base and value.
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
                // The Simples groups carry CSOSN instead of CST. orig is still read here, and it
                // is orig that escolherObj tests when choosing between default and override.
                Op_XmlAuxiliar.o_101.setCSOSN(xmlIcmsSn101.getChildText("CSOSN") == null ? "" : xmlIcmsSn101.getChildText("CSOSN"));
                Op_XmlAuxiliar.o_101.setpCredSN(xmlIcmsSn101.getChildText("pCredSN") == null ? "" : xmlIcmsSn101.getChildText("pCredSN"));
                Op_XmlAuxiliar.o_101.setvCredICMSSN(xmlIcmsSn101.getChildText("vCredICMSSN") == null ? "" : xmlIcmsSn101.getChildText("vCredICMSSN"));
                if (Utils.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN101", xmlIcmsSn101);
                }

                Element xmlIcmsSn102 = rootElement.getChild("IMPOSTO").getChild("ICMS").getChild("ICMSSN102");
                Op_XmlAuxiliar.o_102.setorig(xmlIcmsSn102.getChildText("orig") == null ? "" : xmlIcmsSn102.getChildText("orig"));
                // ICMSSN102 has only orig and CSOSN, so verificarTipoImposto records it as soon as
                // either tag has text.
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
                // PIS groups come from IMPOSTO/PIS. o_aliq and o_qtde were obtained from
                // Objetos.getInstance, and the other PIS holders were created in this class.
                Op_XmlAuxiliar.o_aliq.setCST(xmlPisAliq.getChildText("CST") == null ? "" : xmlPisAliq.getChildText("CST"));
                Op_XmlAuxiliar.o_aliq.setvBC(xmlPisAliq.getChildText("vBC") == null ? "" : xmlPisAliq.getChildText("vBC"));
                Op_XmlAuxiliar.o_aliq.setpPIS(xmlPisAliq.getChildText("pPIS") == null ? "" : xmlPisAliq.getChildText("pPIS"));
                Op_XmlAuxiliar.o_aliq.setvPIS(xmlPisAliq.getChildText("vPIS") == null ? "" : xmlPisAliq.getChildText("vPIS"));
                // The PIS choice is tracked separately from the ICMS one, so one group of each
                // kind can be recorded in the same read.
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
                // PISST has no CST tag, which is why escolherObj selects its override from pPIS
                // and vAliqProd.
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
                // COFINS mirrors PIS: the same groups, the same empty defaults and a separate
                // choice in Utils.escolha_cofins.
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
                // COFINSST also has no CST, matching the two-field test escolherObj applies to it.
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
                // ISSQN is read straight from IMPOSTO with no group level below it, and it is the
                // only candidate for Utils.escolha_iss.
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
                // The file is handed to Utils.verificaArqErro first. Then registrarInfoXmlAuxiliar
                // writes the holders over the file as they stand: the values read before the
                // failure plus whatever they already held.
                Utils.verificaArqErro("GNE_Framework.xml");

                registrarInfoXmlAuxiliar();
                // One re-read is attempted, guarded by the flag. The re-read parses again only if
                // the four key values are still blank or Utils.bLerGNE is set; if the failure came
                // after CONFIGURACAO was read, Impressora is already filled and the re-read
                // returns at once. If a re-read fails, its own catch rewrites the file but skips a
                // further re-read, and the method returns without an exception.
                if (!bRelendoXmlAuxiliar) {
                    bRelendoXmlAuxiliar = true;
                    try {
                        lerXmlAuxiliar();
                    } finally {
                        // Cleared in the finally, so the flag is reset even when the nested call
                        // throws out of registrarInfoXmlAuxiliar.
                        bRelendoXmlAuxiliar = false;
                    }
                }
            }
        }
    }

    /**
     * Records escolha as the choice for the tax kind named by imposto when element holds any text.
     * getContent().get(0).getParentElement() is element itself, so getValue returns the whole
     * group's text with all child values joined. Newlines and spaces are removed before the test:
     * a group with CST 01 inside indented lines gives "01" and is recorded, and a group whose
     * children are all empty gives "" and is not. Any imposto other than the four names changes
     * nothing.
     */
    static void verificarTipoImposto(String imposto, String escolha, Element element) {
        Xml_ElementosEnvioNFCe xmlElementos = (Xml_ElementosEnvioNFCe) Objetos.getInstance(42);
        if (!element.getContent().get(0).getParentElement().getValue().replace("\n", "").replace(" ", "").equals("")) {
            if (imposto.equals("PIS")) {
                Utils.escolha_pis = escolha;
            } else if (imposto.equals("ICMS")) {
                Utils.escolha_icms = escolha;
            } else if (imposto.equals("COFINS")) {
                Utils.escolha_cofins = escolha;
            } else if (imposto.equals("ISS")) {
                Utils.escolha_iss = escolha;
            }
        }
    }


	/**
	 * Copies every holder's value into its element in gs, links the elements together and writes
	 * GNE_Framework.xml. setText replaces an element's content, so repeated calls, including the
	 * retry below, leave exactly one value per element instead of accumulating text. If anything
	 * in the copy or write throws, the outer catch calls verificaArqErro on the file and then
	 * calls this method again, once. If that second pass also throws, TelleviaException is
	 * thrown to the caller.
	 */
	public static void registrarInfoXmlAuxiliar() throws TelleviaException 
	{
		try 
		{
			// CONFIGURACAO values go first. Each setText replaces the element's text with the
			// holder's current value, so values changed in memory since the last read are what
			// reach the file.
			gs.EmpPK.setText(o_c.getEmpPK());
			gs.EmpCK.setText(o_c.getEmpCK());
			gs.EmpCO.setText(o_c.getEmpCO());
			gs.Modelo.setText(o_c.getModelo());
			gs.TipoNF.setText(o_c.getTipoNF());
			gs.TipoAmbiente.setText(o_c.getTipoAmbiente());
			gs.EstadoCFe.setText(o_c.getEstadoCFe());
			gs.impressora.setText(o_c.getImpressora());
			gs.idToken.setText(o_c.getIdToken());
			gs.Token.setText(o_c.getToken());
			gs.CancInutilizaAutomatico.setText(o_c.getCancInutiliza());
			gs.SalvarDanfePDF.setText(o_c.getSalvarPDF());
			gs.LayoutImpressao.setText(o_c.getLayoutImpressao());
			gs.SalvarXMLPDF.setText(o_c.getSalvarXML());
			gs.historicoXML.setText(o_c.getHistoricoXML());
			gs.ImpressaoCompleta.setText(o_c.getImpCompleta());
			gs.AjustarValorFPgto.setText(o_c.getAjustarValor());
			gs.NumeracaoAutomatica.setText(o_c.getNumAuto());
			gs.QrcodeBMP.setText(o_c.getQrcodeBMP());
			gs.AvisoContingencia.setText(o_c.getAvisoCont());
			gs.HabilitarSAT.setText(o_c.getHabSat());
			gs.EnderecoServidor.setText(o_c.getEndServ());
			gs.trocoNFCe.setText(o_c.getTroco());
			// Email settings are copied from o_e, the holder filled from CONFIGURACAO/EMAIL.
			gs.ServidorSMTP.setText(o_e.getServidor());
			gs.Conta.setText(o_e.getConta());
			gs.Senha.setText(o_e.getSenha());
			gs.Porta.setText(o_e.getPorta());
			gs.ArredondarTruncar.setText(o_c.getArredondarTruncar());
			gs.LocalArquivos.setText(o_c.getLocalArquivos());
			gs.LocalLogo.setText(o_c.getLocalLogo());
			// versaoNT comes from o_ntAuxi, the holder read from CONFIGURACAO/NT.
			gs.versaoNT.setText(o_ntAuxi.getVersaoNT());
			gs.chaveAcesso.setText(o_n.getChaveAcesso());
			gs.protocolo.setText(o_n.getProtocolo());
			gs.urlQRCode.setText(o_n.getUrlQRCode());
			gs.NaoReenvioCont.setText(o_n.getNaoReenvioCont());
			gs.EmissaoOffLine.setText(o_n.getEmissaoOff());
			gs.MsgLeiDoImposto.setText(o_n.getMsgLeiImposto());
			gs.Imprimir.setText(o_m.getImprimir());
			gs.Titulo.setText(o_m.getTitulo());
			gs.QtdLinhas.setText(o_m.getQtdLinhas());
			// LEIDOIMPOSTO values are taken from the field o_imp, not from a new getInstance
			// lookup like the one lerXmlAuxiliar writes through.
			gs.Habilitar.setText(o_imp.getHabilitar());
			gs.ColunasArquivo.setText(o_imp.getColunasArq());
			gs.LocalArquivoNCM.setText(o_imp.getLocalArq());
			gs.SeparadorArquivo.setText(o_imp.getSepadorArq());
			// All 27 state holders follow in the same order as in lerXmlAuxiliar, with four
			// elements each.
			gs.homoAC.setText(o_ac.getHomoAC());
			gs.prodAC.setText(o_ac.getProdAC());
			gs.ChaveConHomoAC.setText(o_ac.getChaveConHomoAC());
			gs.ChaveConProdAC.setText(o_ac.getChaveConProdAC());
			gs.homoAL.setText(o_al.getHomoAL());
			gs.prodAL.setText(o_al.getProdAL());
			gs.ChaveConHomoAL.setText(o_al.getChaveConHomoAL());
			gs.ChaveConProdAL.setText(o_al.getChaveConProdAL());
			gs.homoAP.setText(o_ap.getHomoAP());
			gs.prodAP.setText(o_ap.getProdAP());
			gs.ChaveConHomoAP.setText(o_ap.getChaveConHomoAP());
			gs.ChaveConProdAP.setText(o_ap.getChaveConProdAP());
			gs.homoAM.setText(o_am.getHomoAM());
			gs.prodAM.setText(o_am.getProdAM());
			gs.ChaveConHomoAM.setText(o_am.getChaveConHomoAM());
			gs.ChaveConProdAM.setText(o_am.getChaveConProdAM());
			gs.homoBA.setText(o_ba.getHomoBA());
			gs.prodBA.setText(o_ba.getProdBA());
			gs.ChaveConHomoBA.setText(o_ba.getChaveConHomoBA());
			gs.ChaveConProdBA.setText(o_ba.getChaveConProdBA());
			gs.homoCE.setText(o_ce.getHomoCE());
			gs.prodCE.setText(o_ce.getProdCE());
			gs.ChaveConHomoCE.setText(o_ce.getChaveConHomoCE());
			gs.ChaveConProdCE.setText(o_ce.getChaveConProdCE());
			gs.homoDF.setText(o_df.getHomoDF());
			gs.prodDF.setText(o_df.getProdDF());
			gs.ChaveConHomoDF.setText(o_df.getChaveConHomoDF());
			gs.ChaveConProdDF.setText(o_df.getChaveConProdDF());
			gs.homoES.setText(o_es.getHomoES());
			gs.prodES.setText(o_es.getProdES());
			gs.ChaveConHomoES.setText(o_es.getChaveConHomoES());
			gs.ChaveConProdES.setText(o_es.getChaveConProdES());
			gs.homoGO.setText(o_go.getHomoGO());
			gs.prodGO.setText(o_go.getProdGO());
			gs.ChaveConHomoGO.setText(o_go.getChaveConHomoGO());
			gs.ChaveConProdGO.setText(o_go.getChaveConProdGO());
			gs.homoMA.setText(o_ma.getHomoMA());
			gs.prodMA.setText(o_ma.getProdMA());
			gs.ChaveConHomoMA.setText(o_ma.getChaveConHomoMA());
			gs.ChaveConProdMA.setText(o_ma.getChaveConProdMA());
			gs.homoMT.setText(o_mt.getHomoMT());
			gs.prodMT.setText(o_mt.getProdMT());
			gs.ChaveConHomoMT.setText(o_mt.getChaveConHomoMT());
			gs.ChaveConProdMT.setText(o_mt.getChaveConProdMT());
			gs.homoMS.setText(o_ms.getHomoMS());
			gs.prodMS.setText(o_ms.getProdMS());
			gs.ChaveConHomoMS.setText(o_ms.getChaveConHomoMS());
			gs.ChaveConProdMS.setText(o_ms.getChaveConProdMS());
			gs.homoMG.setText(o_mg.getHomoMG());
			gs.prodMG.setText(o_mg.getProdMG());
			gs.ChaveConHomoMG.setText(o_mg.getChaveConHomoMG());
			gs.ChaveConProdMG.setText(o_mg.getChaveConProdMG());
			gs.homoPR.setText(o_pr.getHomoPR());
			gs.prodPR.setText(o_pr.getProdPR());
			gs.ChaveConHomoPR.setText(o_pr.getChaveConHomoPR());
			gs.ChaveConProdPR.setText(o_pr.getChaveConProdPR());
			gs.homoPB.setText(o_pb.getHomoPB());
			gs.prodPB.setText(o_pb.getProdPB());
			gs.ChaveConHomoPB.setText(o_pb.getChaveConHomoPB());
			gs.ChaveConProdPB.setText(o_pb.getChaveConProdPB());
			gs.homoPA.setText(o_pa.getHomoPA());
			gs.prodPA.setText(o_pa.getProdPA());
			gs.ChaveConHomoPA.setText(o_pa.getChaveConHomoPA());
			gs.ChaveConProdPA.setText(o_pa.getChaveConProdPA());
			gs.homoPE.setText(o_pe.getHomoPE());
			gs.prodPE.setText(o_pe.getProdPE());
			gs.ChaveConHomoPE.setText(o_pe.getChaveConHomoPE());
			gs.ChaveConProdPE.setText(o_pe.getChaveConProdPE());
			gs.homoPI.setText(o_pi.getHomoPI());
			gs.prodPI.setText(o_pi.getProdPI());
			gs.ChaveConHomoPI.setText(o_pi.getChaveConHomoPI());
			gs.ChaveConProdPI.setText(o_pi.getChaveConProdPI());
			gs.homoRJ.setText(o_rj.getHomoRJ());
			gs.prodRJ.setText(o_rj.getProdRJ());
			gs.ChaveConHomoRJ.setText(o_rj.getChaveConHomoRJ());
			gs.ChaveConProdRJ.setText(o_rj.getChaveConProdRJ());
			gs.homoRN.setText(o_rn.getHomoRN());
			gs.prodRN.setText(o_rn.getProdRN());
			gs.ChaveConHomoRN.setText(o_rn.getChaveConHomoRN());
			gs.ChaveConProdRN.setText(o_rn.getChaveConProdRN());
			gs.homoRS.setText(o_rs.getHomoRS());
			gs.prodRS.setText(o_rs.getProdRS());
			gs.ChaveConHomoRS.setText(o_rs.getChaveConHomoRS());
			gs.ChaveConProdRS.setText(o_rs.getChaveConProdRS());
			gs.homoRO.setText(o_ro.getHomoRO());
			gs.prodRO.setText(o_ro.getProdRO());
			gs.ChaveConHomoRO.setText(o_ro.getChaveConHomoRO());
			gs.ChaveConProdRO.setText(o_ro.getChaveConProdRO());
			gs.homoRR.setText(o_rr.getHomoRR());
			gs.prodRR.setText(o_rr.getProdRR());
			gs.ChaveConHomoRR.setText(o_rr.getChaveConHomoRR());
			gs.ChaveConProdRR.setText(o_rr.getChaveConProdRR());
			gs.homoSC.setText(o_sc.getHomoSC());
			gs.prodSC.setText(o_sc.getProdSC());
			gs.ChaveConHomoSC.setText(o_sc.getChaveConHomoSC());
			gs.ChaveConProdSC.setText(o_sc.getChaveConProdSC());
			gs.homoSE.setText(o_se.getHomoSE());
			gs.prodSE.setText(o_se.getProdSE());
			gs.ChaveConHomoSE.setText(o_se.getChaveConHomoSE());
			gs.ChaveConProdSE.setText(o_se.getChaveConProdSE());
			gs.homoSP.setText(o_sp.getHomoSP());
			gs.prodSP.setText(o_sp.getProdSP());
			gs.ChaveConHomoSP.setText(o_sp.getChaveConHomoSP());
			gs.ChaveConProdSP.setText(o_sp.getChaveConProdSP());
			gs.homoTO.setText(o_to.getHomoTO());
			gs.prodTO.setText(o_to.getProdTO());
			gs.ChaveConHomoTO.setText(o_to.getChaveConHomoTO());
			gs.ChaveConProdTO.setText(o_to.getChaveConProdTO());
			// IDE values come from o_i, so an nNF or cNF changed in memory since the last read is
			// what gets written.
			gs.cUF.setText(o_i.getcUF());
			gs.cNF.setText(o_i.getcNF());
			gs.nNF.setText(o_i.getnNF());
			gs.natOP.setText(o_i.getNatOP());
			gs.indPag.setText(o_i.getIndPag());
			gs.Mod.setText(o_i.getMod());
			gs.Serie.setText(o_i.getSerie());
			gs.tpNF.setText(o_i.getTpNF());
			gs.idDest.setText(o_i.getIdDest());
			gs.cMunFG.setText(o_i.getcMunFG());
			gs.tpImp.setText(o_i.getTpImp());
			gs.tpEmis.setText(o_i.getTpEmis());
			gs.finNfe.setText(o_i.getFinNfe());
			gs.indFinal.setText(o_i.getIndFinal());
			gs.indPres.setText(o_i.getIndPres());
			gs.verProc.setText(o_i.getVerProc());
			gs.xJust.setText(o_i.getxJust());
			gs.CNPJ.setText(o_em.getCNPJ());
			gs.CPF.setText(o_em.getCPF());
			gs.xNome.setText(o_em.getxNome());
			gs.IE.setText(o_em.getIE());
			gs.IM.setText(o_em.getIM());
			gs.CRT.setText(o_em.getCRT());
			gs.xLgr.setText(o_endem.getxLgr());
			gs.Nro.setText(o_endem.getNro());
			gs.xBairro.setText(o_endem.getxBairro());
			gs.cMun.setText(o_endem.getcMun());
			gs.xMun.setText(o_endem.getxMun());
			gs.UF.setText(o_endem.getUF());
			gs.CEP.setText(o_endem.getCEP());
			gs.NCM.setText(o_p.getNCM());
			gs.CEST.setText(o_p.getCEST());
			gs.indEscala.setText(o_p.getIndEscala());
			gs.CNPJFab.setText(o_p.getCNPJFab());
			gs.cBenef.setText(o_p.getcBenef());
			gs.CFOP.setText(o_p.getCFOP());
			gs.indTot.setText(o_p.getIndTot());
			gs.cEAN.setText(o_p.getcEAN());
			gs.cEANTrib.setText(o_p.getcEANTrib());
			gs.cProdANVISA.setText(o_med.getcProdANVISA());
			gs.nLote.setText(o_med.getnLote());
			gs.qLote.setText(o_med.getqLote());
			gs.dFab.setText(o_med.getdFab());
			gs.dVal.setText(o_med.getdVal());
			gs.vPMC.setText(o_med.getvPMC());
			gs.cProdANP.setText(o_comb.getcProdANP());
			gs.descANP.setText(o_comb.getDescANP());
			gs.pGLP.setText(o_comb.getpGLP());
			gs.pGNn.setText(o_comb.getpGNn());
			gs.pGNi.setText(o_comb.getpGNi());
			gs.vPart.setText(o_comb.getvPart());
			gs.CODIF.setText(o_comb.getCODIF());
			gs.qTemp.setText(o_comb.getqTemp());
			gs.UFCons.setText(o_comb.getUFCons());
			gs.qBCProd.setText(o_cide.getqBCProd());
			gs.vAliqProd.setText(o_cide.getvAliqProd());
			gs.vCIDE.setText(o_cide.getvCIDE());
			// Tax elements are filled from the default holders o_00 through o_900 and their PIS,
			// COFINS and ISSQN counterparts. The *_aux overrides that alteraImpVenda fills are not
			// written here, so per-sale values reach the file only when they were placed in a
			// default holder, as with o_qn.
			gs.orig.setText(o_00.getorig());
			gs.CST.setText(o_00.getCST());
			gs.modBC.setText(o_00.getModBC());
			gs.vBC.setText(o_00.getvBC());
			gs.pICMS.setText(o_00.getpICMS());
			gs.vICMS.setText(o_00.getvICMS());
			gs.pFCP.setText(o_00.getpFCP());
			gs.vFCP.setText(o_00.getvFCP());
			// The ICMS10 elements carry a 10 suffix, and those for the later groups carry their
			// own suffix. The ICMS00 elements above have none.
			gs.orig10.setText(o_10.getorig());
			gs.CST10.setText(o_10.getCST());
			gs.modBC10.setText(o_10.getModBC());
			gs.vBC10.setText(o_10.getvBC());
			gs.pICMS10.setText(o_10.getpICMS());
			gs.vICMS10.setText(o_10.getvICMS());
			gs.vBCFCP10.setText(o_10.getvBCFCP());
			gs.pFCP10.setText(o_10.getpFCP());
			gs.vFCP10.setText(o_10.getvFCP());
			gs.modBCST10.setText(o_10.getModBCST());
			gs.pMVAST10.setText(o_10.getpMVAST());
			gs.pRedBCST10.setText(o_10.getpRedBCST());
			gs.vBCST10.setText(o_10.getvBCST());
			gs.pICMSST10.setText(o_10.getpICMSST());
			gs.vICMSST10.setText(o_10.getvICMSST());
			gs.vBCFCPST10.setText(o_10.getvBCFCPST());
			gs.pFCPST10.setText(o_10.getpFCPST());
			gs.vFCPST10.setText(o_10.getvFCPST());
			gs.orig20.setText(o_20.getorig());
			gs.CST20.setText(o_20.getCST());
			gs.modBC20.setText(o_20.getModBC());
			gs.vBC20.setText(o_20.getvBC());
			gs.pICMS20.setText(o_20.getpICMS());
			gs.vICMS20.setText(o_20.getvICMS());
			gs.vBCFCP20.setText(o_20.getvBCFCP());
			gs.pFCP20.setText(o_20.getpFCP());
			gs.vFCP20.setText(o_20.getvFCP());
			gs.pRedBC20.setText(o_20.getpRedBC20());
			gs.vICMSDeson20.setText(o_20.getvICMSDeson());
			gs.motDesICMS20.setText(o_20.getmotDesICMS());
			gs.orig30.setText(o_30.getorig());
			gs.CST30.setText(o_30.getCST());
			gs.modBCST30.setText(o_30.getModBCST());
			gs.pMVAST30.setText(o_30.getpMVAST());
			gs.pRedBCST30.setText(o_30.getpRedBCST());
			gs.vBCST30.setText(o_30.getvBCST());
			gs.pICMSST30.setText(o_30.getpICMSST());
			gs.vICMSST30.setText(o_30.getvICMSST());
			gs.vBCFCPST30.setText(o_30.getvBCFCPST());
			gs.pFCPST30.setText(o_30.getpFCPST());
			gs.vFCPST30.setText(o_30.getvFCPST());
			gs.vICMSDeson30.setText(o_30.getvICMSDeson());
			gs.motDesICMS30.setText(o_30.getmotDesICMS());
			gs.orig40.setText(o_40.getorig());
			gs.CST40.setText(o_40.getCST());
			gs.vICMSDeson40.setText(o_40.getvICMSDeson());
			gs.motDesICMS40.setText(o_40.getMotDesICMS());
			gs.orig51.setText(o_51.getorig());
			gs.CST51.setText(o_51.getCST());
			gs.modBC51.setText(o_51.getModBC());
			gs.pRedBC51.setText(o_51.getpRedBC());
			gs.vBC51.setText(o_51.getvBC());
			gs.pICMS51.setText(o_51.getpICMS());
			gs.vICMSOp51.setText(o_51.getvICMSOp());
			gs.pDif51.setText(o_51.getpDif());
			// vICMSDif has no 51 suffix, unlike the other ICMS51 elements around it.
			gs.vICMSDif.setText(o_51.getvICMSDif());
			gs.vICMS51.setText(o_51.getvICMS());
			gs.vBCFCP51.setText(o_51.getvBCFCP());
			gs.pFCP51.setText(o_51.getpFCP());
			gs.vFCP51.setText(o_51.getvFCP());
			gs.orig60.setText(o_60.getorig());
			gs.CST60.setText(o_60.getCST());
			gs.vBCSTRet60.setText(o_60.getvBCSTRet());
			gs.pST60.setText(o_60.getpST());
			gs.vICMSSTRet60.setText(o_60.getvICMSSTRet());
			gs.vBCFCPSTRet60.setText(o_60.getvBCFCPSTRet());
			gs.pFCPSTRet60.setText(o_60.getpFCPSTRet());
			gs.vFCPSTRet60.setText(o_60.getvFCPSTRet());
			gs.orig70.setText(o_70.getorig());
			gs.CST70.setText(o_70.getCST());
			gs.modBC70.setText(o_70.getModBC());
			gs.vBC70.setText(o_70.getvBC());
			gs.pICMS70.setText(o_70.getpICMS());
			gs.vICMS70.setText(o_70.getvICMS());
			gs.vBCFCP70.setText(o_70.getvBCFCP());
			gs.pFCP70.setText(o_70.getpFCP());
			gs.vFCP70.setText(o_70.getvFCP());
			gs.modBCST70.setText(o_70.getModBCST());
			gs.pMVAST70.setText(o_70.getpMVAST());
			gs.pRedBCST70.setText(o_70.getpRedBCST());
			gs.vBCST70.setText(o_70.getvBCST());
			gs.pICMSST70.setText(o_70.getpICMSST());
			gs.vICMSST70.setText(o_70.getvICMSST());
			gs.vBCFCPST70.setText(o_70.getvBCFCPST());
			gs.pFCPST70.setText(o_70.getpFCPST());
			gs.vFCPST70.setText(o_70.getvFCPST());
			gs.pRedBC70.setText(o_70.getpRedBC());
			gs.vICMSDeson70.setText(o_70.getvICMSDeson());
			gs.motDesICMS70.setText(o_70.getmotDesICMS());
			gs.orig90.setText(o_90.getorig());
			gs.CST90.setText(o_90.getCST());
			gs.modBC90.setText(o_90.getModBC());
			gs.vBC90.setText(o_90.getvBC());
			gs.pRedBC90.setText(o_90.getpRedBC());
			gs.pICMS90.setText(o_90.getpICMS());
			gs.vICMS90.setText(o_90.getvICMS());
			gs.vBCFCP90.setText(o_90.getvBCFCP());
			gs.pFCP90.setText(o_90.getpFCP());
			gs.vFCP90.setText(o_90.getvFCP());
			gs.modBCST90.setText(o_90.getModBCST());
			gs.pMVAST90.setText(o_90.getpMVAST());
			gs.pRedBCST90.setText(o_90.getpRedBCST());
			gs.vBCST90.setText(o_90.getvBCST());
			gs.pICMSST90.setText(o_90.getpICMSST());
			gs.vICMSST90.setText(o_90.getvICMSST());
			gs.vBCFCPST90.setText(o_90.getvBCFCPST());
			gs.pFCPST90.setText(o_90.getpFCPST());
			gs.vFCPST90.setText(o_90.getvFCPST());
			gs.vICMSDeson90.setText(o_90.getvICMSDeson());
			gs.motDesICMS90.setText(o_90.getmotDesICMS());
			gs.origPART.setText(o_part.getorig());
			gs.CSTPART.setText(o_part.getCST());
			gs.modBCPART.setText(o_part.getModBC());
			gs.vBCPART.setText(o_part.getvBC());
			gs.pICMSPART.setText(o_part.getpICMS());
			gs.vICMSPART.setText(o_part.getvICMS());
			gs.modBCSTPART.setText(o_part.getModBCST());
			gs.pMVASTPART.setText(o_part.getpMVAST());
			gs.pRedBCSTPART.setText(o_part.getpRedBCST());
			gs.vBCSTPART.setText(o_part.getvBCST());
			gs.pICMSSTPART.setText(o_part.getpICMSST());
			gs.vICMSSTPART.setText(o_part.getvICMSST());
			gs.pRedBCPART.setText(o_part.getpRedBC());
			gs.pBCOpPART.setText(o_part.getpBCOp());
			gs.UFSTPART.setText(o_part.getUFST());
			gs.origST.setText(o_sst.getorig());
			gs.CSTST.setText(o_sst.getCST());
			gs.vBCSTRetST.setText(o_sst.getvBCSTRet());
			gs.vICMSSTRetST.setText(o_sst.getvICMSSTRet());
			gs.vBCSTDestST.setText(o_sst.getvBCSTDest());
			gs.vICMSSTDestST.setText(o_sst.getvICMSSTDest());
			// The Simples elements mostly end in SN plus the code, but ICMSSN102's CSOSN goes to
			// CSOSN102 and ICMSSN202's orig goes to orig202.
			gs.origSN101.setText(o_101.getorig());
			gs.CSOSNSN101.setText(o_101.getCSOSN());
			gs.pCredSNSN101.setText(o_101.getpCredSN());
			gs.vCredICMSSNSN101.setText(o_101.getvCredICMSSN());
			gs.origSN102.setText(o_102.getorig());
			gs.CSOSN102.setText(o_102.getCSOSN());
			gs.origSN201.setText(o_201.getorig());
			gs.CSOSNSN201.setText(o_201.getCSOSN());
			gs.modBCSTSN201.setText(o_201.getModBCST());
			gs.pMVASTSN201.setText(o_201.getpMVAST());
			gs.pRedBCSTSN201.setText(o_201.getpRedBCST());
			gs.vBCSTSN201.setText(o_201.getvBCST());
			gs.pICMSSTSN201.setText(o_201.getpICMSST());
			gs.vICMSSTSN201.setText(o_201.getvICMSST());
			gs.vBCFCPSTSN201.setText(o_201.getvBCFCPST());
			gs.pFCPSTSN201.setText(o_201.getpFCPST());
			gs.vFCPSTSN201.setText(o_201.getvFCPST());
			gs.pCredSNSN201.setText(o_201.getpCredSN());
			gs.vCredICMSSNSN201.setText(o_201.getvCredICMSSN());
			gs.CSOSNSN202.setText(o_202.getCSOSN());
			gs.modBCSTSN202.setText(o_202.getModBCST());
			gs.pMVASTSN202.setText(o_202.getpMVAST());
			gs.pRedBCSTSN202.setText(o_202.getpRedBCST());
			gs.pICMSSTSN202.setText(o_202.getpICMSST());
			gs.vICMSSTSN202.setText(o_202.getvICMSST());
			gs.orig202.setText(o_202.getorig());
			gs.vBCSTSN202.setText(o_202.getvBCST());
			gs.vBCFCPSTSN202.setText(o_202.getvBCFCPST());
			gs.pFCPSTSN202.setText(o_202.getpFCPST());
			gs.vFCPSTSN202.setText(o_202.getvFCPST());
			gs.origSN500.setText(o_500.getorig());
			gs.CSOSNSN500.setText(o_500.getCSOSN());
			gs.vBCSTRetSN500.setText(o_500.getvBCSTRet());
			gs.pSTSN500.setText(o_500.getpST());
			gs.vICMSSTRetSN500.setText(o_500.getvICMSSTRet());
			gs.vBCFCPSTRetSN500.setText(o_500.getvBCFCPSTRet());
			gs.pFCPSTRetSN500.setText(o_500.getpFCPSTRet());
			gs.vFCPSTRetSN500.setText(o_500.getvFCPSTRet());
			gs.origSN900.setText(o_900.getorig());
			gs.CSOSNSN900.setText(o_900.getCSOSN());
			gs.modBCSN900.setText(o_900.getModBC());
			gs.vBCSN900.setText(o_900.getvBC());
			gs.pRedBCSN900.setText(o_900.getpRedBC());
			gs.pICMSSN900.setText(o_900.getpICMS());
			gs.vICMSSN900.setText(o_900.getvICMS());
			gs.modBCSTSN900.setText(o_900.getModBCST());
			gs.pMVASTSN900.setText(o_900.getpMVAST());
			gs.pRedBCSTSN900.setText(o_900.getpRedBCST());
			gs.vBCSTSN900.setText(o_900.getvBCST());
			gs.pICMSSTSN900.setText(o_900.getpICMSST());
			gs.vICMSSTSN900.setText(o_900.getvICMSST());
			gs.vBCFCPSTSN900.setText(o_900.getvBCFCPST());
			gs.pFCPSTSN900.setText(o_900.getpFCPST());
			gs.vFCPSTSN900.setText(o_900.getvFCPST());
			gs.pCredSNSN900.setText(o_900.getpCredSN());
			gs.vCredICMSSNSN900.setText(o_900.getvCredICMSSN());
			// PISALIQ values are read through Objetos.getInstance rather than o_aliq, and PISQTDE
			// likewise, using the same argument the field initialisers used.
			PisAliqAuxiliar pisAliq = (PisAliqAuxiliar) Objetos.getInstance(20);
			gs.CSTALIQ.setText(pisAliq.getCST());
			gs.vBCALIQ.setText(pisAliq.getvBC());
			gs.pPISALIQ.setText(pisAliq.getpPIS());
			gs.vPISALIQ.setText(pisAliq.getvPIS());
			PisQtdeAuxiliar pisQtde = (PisQtdeAuxiliar) Objetos.getInstance(19);
			gs.CSTQTDE.setText(pisQtde.getCST());
			gs.vPISQTDE.setText(pisQtde.getvPIS());
			gs.qBCProdQTDE.setText(pisQtde.getqBCProd());
			gs.vAliqProdQTDE.setText(pisQtde.getvAliqProd());
			// The PISNT CST is written to CSTSNT.
			gs.CSTSNT.setText(o_nt.getCST());
			gs.CSTPISOUTR.setText(o_outr.getCST());
			gs.vBCPISOUTR.setText(o_outr.getvBC());
			gs.pPISPISOUTR.setText(o_outr.getpPIS());
			gs.vPISPISOUTR.setText(o_outr.getvPIS());
			gs.qBCProdPISOUTR.setText(o_outr.getqBCProd());
			gs.vAliqProdPISOUTR.setText(o_outr.getvAliqProd());
			// PISST has no CST element, so only its base, rate, quantity and value fields are
			// written.
			gs.vBCPISST.setText(o_st.getvBC());
			gs.pPISPISST.setText(o_st.getpPIS());
			gs.vPISPISST.setText(o_st.getvPIS());
			gs.qBCProdPISST.setText(o_st.getqBCProd());
			gs.vAliqProdPISST.setText(o_st.getvAliqProd());
			gs.CSTCOFINSALIQ.setText(o_caliq.getCST());
			gs.vBCCOFINSALIQ.setText(o_caliq.getvBC());
			gs.pCOFINSCOFINSALIQ.setText(o_caliq.getpCOFINS());
			gs.vCOFINSCOFINSALIQ.setText(o_caliq.getvCOFINS());
			gs.CSTCOFINSQTDE.setText(o_cqtde.getCST());
			gs.vCOFINSCOFINSQTDE.setText(o_cqtde.getvCOFINS());
			gs.qBCProdCOFINSQTDE.setText(o_cqtde.getqBCProd());
			gs.vAliqProdCONFISQTDE.setText(o_cqtde.getvAliqProd());
			gs.CSTCOFINSNT.setText(o_cnt.getCST());
			gs.CSTCOFINOUTR.setText(o_coutr.getCST());
			gs.vBCCOFINOUTR.setText(o_coutr.getvBC());
			gs.pCOFINSCOFINSOUTR.setText(o_coutr.getpCOFINS());
			gs.vAliqProdCOFINSOUTR.setText(o_coutr.getvAliqProd());
			gs.vCONFISCONFISOUTR.setText(o_coutr.getvCOFINS());
			gs.qBCProdCOFINSOUTR.setText(o_coutr.getqBCProd());
			gs.vBCCOFINSST.setText(o_cst.getvBC());
			gs.pCOFINSCOFINSST.setText(o_cst.getpCOFINS());
			gs.vAliqProdCOFINSST.setText(o_cst.getvAliqProd());
			gs.vCOFINSCOFINSST.setText(o_cst.getvCOFINS());
			gs.qBCProdCOFINSST.setText(o_cst.getqBCProd());
			// The ISSQN elements end in SQN and are all taken from o_qn, which also holds values
			// written by alteraImpVenda.
			gs.vBCSQN.setText(o_qn.getvBC());
			gs.vAliqSQN.setText(o_qn.getvAliq());
			gs.vISSQNSQN.setText(o_qn.getvISSQN());
			gs.cMunFgSQN.setText(o_qn.getcMunFG());
			gs.cListServSQN.setText(o_qn.getcListServ());
			gs.vDeducaoSQN.setText(o_qn.getvDeducao());
			gs.vOutroSQN.setText(o_qn.getvOutro());
			gs.vDescIncondSQN.setText(o_qn.getvDescIncond());
			gs.vDescCondSQN.setText(o_qn.getvDescCond());
			gs.vISSRetSQN.setText(o_qn.getvISSRet());
			gs.indISSSQN.setText(o_qn.getIndISS());
			gs.cServicoSQN.setText(o_qn.getcServico());
			gs.cMunSQN.setText(o_qn.getcMun());
			gs.cPaisSQN.setText(o_qn.getcPais());
			gs.nProcessoSQN.setText(o_qn.getnProcesso());
			gs.indIncentivoSQN.setText(o_qn.getIndIncentivo());
			// There are two write attempts. The first links and writes gs.FRAMEWORKGNE itself, and
			// if either step throws, a detached clone of the same root is written instead. If the
			// clone write throws too, control reaches the outer catch and its single retry.
			try
			{
				gs.vinculaxml();
				Utils.gravarArquivoXml(gs.FRAMEWORKGNE, "GNE_Framework.xml");
			}
			catch (Exception erro)
			{
				// Grava uma cópia do elemento raiz desvinculada do documento atual
				Element elementoClonado = gs.FRAMEWORKGNE.clone();
				// clone copies the element and its descendants, and detach makes sure the copy has
				// no parent, so it can be written on its own whatever document the original
				// belongs to.
				elementoClonado.detach();
				Utils.gravarArquivoXml(elementoClonado, "GNE_Framework.xml");
			}
		} 
		catch (Exception erro) 
		{
			// Corrige o arquivo de configuração e tenta registrar novamente
			if (bRegistrandoNovamente) throw new TelleviaException("Nao foi possivel gravar a GNE_Framework.xml");
			// verificaArqErro gets the file before the retry, and the retry then copies every
			// holder again from the start.
			Utils.verificaArqErro("GNE_Framework.xml");
			// Recursive retry, made once. If verificaArqErro does not remove the cause of the
			// failure, the retry fails again and the error is thrown to the caller.
			bRegistrandoNovamente = true;
			// The finally clears the flag whether the retry succeeds or throws, so a later,
			// unrelated call gets its own single retry. A TelleviaException from the retry passes
			// through it to the caller.
			try {
				registrarInfoXmlAuxiliar();
			} finally {
				bRegistrandoNovamente = false;
			}
		}
	}


	/**
	 * Applies one sale's tax string to the holders. It loads the configuration if needed and
	 * checks the stored group names. It then splits impostos into blocks, and for each block it
	 * records the group in the matching Utils.escolha_* field and copies the block's fields into
	 * an override holder, or into o_sn, o_csn or o_qn for PIS SN, COFINS SN and ISSQN. Finally it
	 * calls lerXmlAuxiliar, replaces the override holders with fresh ones and clears the PIS,
	 * COFINS and ISS choices.
	 */
	public void alteraImpVenda(String[] di, String[] pdi, String impostos, int iAtual, Xml_ElementosEnvioNFCe elemento, String impAProd){
		try
		{
			// Loads the holders from the file if nothing is loaded yet, so the checks below see
			// the groups recorded by that read. If the holders are already loaded, the choices
			// from the earlier read stay.
			lerXmlAuxiliar();

			// impostos is dereferenced here, so a null argument ends in the catch below and comes
			// back as TelleviaException. A blank or whitespace-only string calls fnAtualizaGNE, and
			// then splits into a single block that matches no tax and is ignored.
			if(impostos.trim().isEmpty()) fnAtualizaGNE();

			// Each stored choice that is not empty is passed to escolherObj. A name it does not
			// know throws, and the catch below turns that into TelleviaException carrying the Tag
			// nao encontrada message.
			if( Utils.escolha_icms.equals("") == false ) escolherObj(Utils.escolha_icms);
			if( Utils.escolha_pis.equals("") == false) escolherObj(Utils.escolha_pis);
			if( Utils.escolha_cofins.equals("")  == false) escolherObj(Utils.escolha_cofins);
			if( Utils.escolha_iss.equals("")  == false) escolherObj(Utils.escolha_iss);

			if(impostos != null)
			{
				// blocos de impostos separados por "I@M@P"
				String[] impAux = impostos.split("I@M@P");

				// Blocks are handled in order, each on its own, and a later block of the same kind
				// replaces the earlier choice. Example: with an ICMS00 block followed by an ICMS20
				// block, Utils.escolha_icms ends as "ICMS20", while ICMS_00_aux keeps the first
				// block's values until it is cleared.
				for(int i = 0; i < impAux.length; i++)
				{
					// An empty block, such as the one split produces before a leading I@M@P, is
					// skipped. split already drops trailing empty strings.
					if( !impAux[i].equals("") )
					{
						// Blocks are routed by substring, and the first match wins. A block
						// containing ICMS anywhere goes to the ICMS branch before PIS, COFINS or
						// ISS are tested. A PISSN header also contains ISS, and it reaches the PIS
						// branch only because that test comes before the ISS one.
						if( impAux[i].contains("ICMS") )
						{
							// The block is split on D_PIPE; the leading backslash makes its first
							// character literal in the regular expression that split uses. aux3[0]
							// is the group header, and the whole array is passed to
							// Utils.procurarTagPersistencia, which is asked for each field by
							// name.
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							// Removing D_CERQUILHA followed by ICMS from the header leaves the
							// group code: D_CERQUILHA + "ICMS70" gives "70", and D_CERQUILHA +
							// "ICMSSN101" gives "SN101". A code that matches none of the branches
							// below changes nothing.
							String aux2 = aux3[0].replace(Utils.D_CERQUILHA + "ICMS", "");

							if( aux2.equals("00") )
							{
								// escolherObj runs before the override is filled.
								// Utils.escolha_icms is then set to the full group name, the same
								// spelling lerXmlAuxiliar records and escolherObj accepts.
								Op_XmlAuxiliar.escolherObj("ICMS00");
								Utils.escolha_icms = "ICMS00";

								// Only orig, CST, modBC and pICMS come from the block. vBC, vICMS
								// and the FCP fields of ICMS_00_aux stay as they were.
								ICMS_00_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_00_aux.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
								ICMS_00_aux.setModBC(Utils.procurarTagPersistencia("pszModBC", aux3));
								ICMS_00_aux.setpICMS(Utils.procurarTagPersistencia("pszpICMS", aux3));
							}
							else if( aux2.equals("10") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS10");
								Utils.escolha_icms = "ICMS10";

								ICMS_10_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_10_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								ICMS_10_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								ICMS_10_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );
								// pMVAST and pRedBCST are optional: each is written only when the
								// block's value is non-blank, so a missing one leaves whatever the
								// holder had. vBCST and pICMSST are always overwritten with
								// whatever the lookup returns.
								ICMS_10_aux.setModBCST( Utils.procurarTagPersistencia("pszModBCST", aux3) );

								String aux4_ = Utils.procurarTagPersistencia("pszpMVAST", aux3);
								if(!aux4_.trim().isEmpty()) ICMS_10_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );

								aux4_ = Utils.procurarTagPersistencia("pszpRedBCST", aux3);
								if(!aux4_.trim().isEmpty()) ICMS_10_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );
								ICMS_10_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
								ICMS_10_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSST", aux3) );
							}
							else if( aux2.equals("20") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS20");
								Utils.escolha_icms = "ICMS20";

								ICMS_20_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_20_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								ICMS_20_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								// ICMS20's reduction goes through setpRedBC20, matching the setter
								// lerXmlAuxiliar uses. vICMSDeson and motDesICMS are each set only
								// when non-blank, independently of each other.
								ICMS_20_aux.setpRedBC20( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
								ICMS_20_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );

								if(!Utils.procurarTagPersistencia("pszvICMSDeson", aux3).trim().isEmpty())
									ICMS_20_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );

								if(!Utils.procurarTagPersistencia("pszmotDesICMS", aux3).trim().isEmpty())
									ICMS_20_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS", aux3) );
							}
							else if( aux2.equals("30") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS30");
								Utils.escolha_icms = "ICMS30";

								ICMS_30_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_30_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								// ICMS30 takes no modBC or pICMS from the block, only the ST base
								// and rate fields. pMVAST, pRedBCST, vICMSDeson and motDesICMS are
								// optional.
								ICMS_30_aux.setModBCST( Utils.procurarTagPersistencia("pszModBCST", aux3) );

								String aux4_ = Utils.procurarTagPersistencia("pszpMVAST", aux3);
								if(!aux4_.trim().isEmpty())
									ICMS_30_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );

								aux4_ = Utils.procurarTagPersistencia("pszpRedBCST", aux3);
								if(!aux4_.trim().isEmpty())
									ICMS_30_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );

								ICMS_30_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
								ICMS_30_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSST", aux3) );

								aux4_ = Utils.procurarTagPersistencia("pszvICMSDeson", aux3);
								if(!aux4_.trim().isEmpty())
									ICMS_30_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );

								if(!Utils.procurarTagPersistencia("pszmotDesICMS", aux3).trim().isEmpty())
									ICMS_30_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS",aux3) );
							}
							else if( aux2.equals("40") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS40");
								Utils.escolha_icms = "ICMS40";


								// Both optional values are looked up before orig and CST are set.
								// Each is then written only if non-blank, motDesICMS through
								// setMotDesICMS.
								String aux4_ = Utils.procurarTagPersistencia("pszvICMSDeson", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszmotDesICMS", aux3);

								ICMS_40_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_40_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								if(!aux5_.trim().equals(""))
									ICMS_40_aux.setMotDesICMS(aux5_);

								if(!aux4_.trim().isEmpty())
									ICMS_40_aux.setvICMSDeson(aux4_);
							}
							else if( aux2.equals("51") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS51");
								Utils.escolha_icms = "ICMS51";

								ICMS_51_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_51_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								// For ICMS51 everything after orig and CST is optional. Each of
								// modBC, pRedBC, pICMS, vICMSOp, pDif and vICMSDif is written only
								// when the block supplies a non-blank value.
								if( !Utils.procurarTagPersistencia("pszModBC", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setpRedBC( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszpICMS", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszvICMSOp", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setvICMSOp( Utils.procurarTagPersistencia("pszvICMSOp", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszpDif", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setpDif( Utils.procurarTagPersistencia("pszpDif", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszvICMSDif", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setvICMSDif( Utils.procurarTagPersistencia("pszvICMSDif", aux3) );
								}
							}
							else if(aux2.equals("60"))
							{
								Op_XmlAuxiliar.escolherObj("ICMS60");
								Utils.escolha_icms = "ICMS60";

								// ICMS60 always sets orig and CST and copies the retained ST base
								// and value only when they are present.
								String aux4_ = Utils.procurarTagPersistencia("pszvBCSTRet", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszvICMSSTRet", aux3);

								ICMS_60_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_60_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								if(!aux4_.trim().equals(""))
									ICMS_60_aux.setvBCSTRet(aux4_);

								if(!aux5_.trim().equals(""))
									ICMS_60_aux.setvICMSSTRet(aux5_);
							}
							else if( aux2.equals("70") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS70");
								Utils.escolha_icms = "ICMS70";

								ICMS_70_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_70_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								ICMS_70_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								ICMS_70_aux.setpRedBC( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
								ICMS_70_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );

								// ICMS70 combines ICMS20's own base fields with ICMS10's ST
								// fields. Only pMVAST, pRedBCST, vICMSDeson and motDesICMS are
								// conditional.
								ICMS_70_aux.setModBCST( Utils.procurarTagPersistencia("pszModBCST", aux3) );
								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
									ICMS_70_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
									ICMS_70_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );

								ICMS_70_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
								ICMS_70_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSST", aux3) );

								if(!Utils.procurarTagPersistencia("pszvICMSDeson", aux3).trim().isEmpty())
									ICMS_70_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );
								if(!Utils.procurarTagPersistencia("pszmotDesICMS", aux3).trim().isEmpty())
									ICMS_70_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS",aux3) );
							}
							else if( aux2.equals("90") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS90");
								Utils.escolha_icms = "ICMS90";

								ICMS_90_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_90_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								// ICMS90 nests its optional fields: pRedBC and pICMS are
								// considered only when modBC is present, and the ST fields only
								// when modBCST is present. Example: a block with pszpICMS but no
								// pszModBC leaves pICMS untouched.
								if( !Utils.procurarTagPersistencia("pszModBC", aux3).trim().isEmpty() )
								{
									ICMS_90_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );

									if( !Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpRedBC( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
									}

									ICMS_90_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );
								}

								if( !Utils.procurarTagPersistencia("pszModBCST", aux3).trim().isEmpty() )
								{
									ICMS_90_aux.setModBCST( Utils.procurarTagPersistencia("pszModBCST", aux3) );

									if( !Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );
									}
									if( !Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );
									}
									if( !Utils.procurarTagPersistencia("pszvBCST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
									}
									if( !Utils.procurarTagPersistencia("pszpICMSST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSST", aux3) );
									}
								}
								// motDesICMS is written whenever vICMSDeson is non-blank, even if
								// the motDesICMS lookup returns blank. Without vICMSDeson, neither
								// field is touched.
								if( !Utils.procurarTagPersistencia("pszvICMSDeson", aux3).trim().isEmpty() )
								{
									ICMS_90_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );
									ICMS_90_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS", aux3) );
								}
							}
							// ICMS _PARTILHADO
							else if(aux2.equals("Part"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSPart");
								Utils.escolha_icms = "ICMSPart";

								// In ICMSPart, orig, CST, modBC, pICMS, modBCST, vBCST, pICMSST,
								// pBCOp and UFST are always written. Only pRedBC, pMVAST and
								// pRedBCST are conditional.
								ICMS_part_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_part_aux.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
								ICMS_part_aux.setModBC(Utils.procurarTagPersistencia("pszModBC", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty())
									ICMS_part_aux.setpRedBC(Utils.procurarTagPersistencia("pszpRedBC", aux3));

								ICMS_part_aux.setpICMS(Utils.procurarTagPersistencia("pszpICMS", aux3));

								// BC ICMS ST
								ICMS_part_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST",aux3));
								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
									ICMS_part_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
									ICMS_part_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

								ICMS_part_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
								ICMS_part_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));

								ICMS_part_aux.setpBCOp(Utils.procurarTagPersistencia("pszpBCOp", aux3));
								ICMS_part_aux.setUFST(Utils.procurarTagPersistencia("pszUFST", aux3));
							}
							// ICMS ST
							else if(aux2.equals("ST"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSST");
								Utils.escolha_icms = "ICMSST";

								// ICMSST copies all six of its fields unconditionally, including
								// the destination ST base and value.
								ICMS_sst_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_sst_aux.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
								ICMS_sst_aux.setvBCSTRet(Utils.procurarTagPersistencia("pszvBCSTRet", aux3));
								ICMS_sst_aux.setvICMSSTRet(Utils.procurarTagPersistencia("pszvICMSSTRet", aux3));
								ICMS_sst_aux.setvBCSTDest(Utils.procurarTagPersistencia("pszvBCSTDest", aux3));
								ICMS_sst_aux.setvICMSSTDest(Utils.procurarTagPersistencia("pszvICMSSTDest", aux3));
							}
							// Simples
							else if(aux2.equals("SN101"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN101");
								Utils.escolha_icms = "ICMSSN101";

								// ICMSSN101 copies orig, CSOSN and both credit fields
								// unconditionally.
								ICMS_101_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_101_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));
								ICMS_101_aux.setpCredSN(Utils.procurarTagPersistencia("pszpCredSN", aux3));
								ICMS_101_aux.setvCredICMSSN(Utils.procurarTagPersistencia("pszvCredICMSSN", aux3));
							}
							else if(aux2.equals("SN102"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN102");
								Utils.escolha_icms = "ICMSSN102";

								ICMS_102_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_102_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));
							}
							else if(aux2.equals("SN201"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN201");
								Utils.escolha_icms = "ICMSSN201";

								// ICMSSN201 fills the ST base the same way as ICMS10, then the
								// Simples credit fields pCredSN and vCredICMSSN unconditionally.
								ICMS_201_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_201_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								// Base do ST
								ICMS_201_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST", aux3));

								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
								ICMS_201_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
								ICMS_201_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

								ICMS_201_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
								ICMS_201_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));

								// ICMS
								ICMS_201_aux.setpCredSN(Utils.procurarTagPersistencia("pszpCredSN", aux3));
								ICMS_201_aux.setvCredICMSSN(Utils.procurarTagPersistencia("pszvCredICMSSN", aux3));
							}
							else if(aux2.equals("SN202"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN202");
								Utils.escolha_icms = "ICMSSN202";

								// ICMSSN202 has the same ST base handling as ICMSSN201 but no
								// credit fields.
								ICMS_202_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_202_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								//BC do ICMS ST
								ICMS_202_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST", aux3));

								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
								ICMS_202_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
								ICMS_202_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

								ICMS_202_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
								ICMS_202_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));
							}
							else if(aux2.equals("SN500"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN500");
								Utils.escolha_icms = "ICMSSN500";

								// ICMSSN500 copies orig, CSOSN and the retained ST base and value
								// unconditionally. The FCP retained fields are not taken from the
								// block.
								ICMS_500_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_500_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								//ICMS
								ICMS_500_aux.setvBCSTRet(Utils.procurarTagPersistencia("pszvBCSTRet", aux3));
								ICMS_500_aux.setvICMSSTRet(Utils.procurarTagPersistencia("pszvICMSSTRet", aux3));
							}
							else if(aux2.equals("SN900"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN900");
								Utils.escolha_icms = "ICMSSN900";

								ICMS_900_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_900_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								// ICMSSN900 nests its fields in the same way as ICMS90: pRedBC and
								// pICMS depend on modBC, and the ST fields depend on modBCST.
								if(!Utils.procurarTagPersistencia("pszModBC", aux3).trim().isEmpty())
								{
									ICMS_900_aux.setModBC(Utils.procurarTagPersistencia("pszModBC", aux3));

									if(!Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty())
									ICMS_900_aux.setpRedBC(Utils.procurarTagPersistencia("pszpRedBC", aux3));

									ICMS_900_aux.setpICMS(Utils.procurarTagPersistencia("pszpICMS", aux3));
								}

								if(!Utils.procurarTagPersistencia("pszModBCST", aux3).trim().isEmpty())
								{
									// Base do ICMS ST
									ICMS_900_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST", aux3));

									if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
									ICMS_900_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

									if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
									ICMS_900_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

									ICMS_900_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
									ICMS_900_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));
								}

								// vCredICMSSN is written only together with a non-blank pCredSN,
								// so a credit value given on its own is ignored.
								if(!Utils.procurarTagPersistencia("pszpCredSN", aux3).trim().isEmpty())
								{
									ICMS_900_aux.setpCredSN(Utils.procurarTagPersistencia("pszpCredSN", aux3));
									ICMS_900_aux.setvCredICMSSN(Utils.procurarTagPersistencia("pszvCredICMSSN", aux3));
								}
							}
						}
						else if( impAux[i].contains("PIS") )
						{
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							// Same header trimming as for ICMS: D_CERQUILHA followed by PIS comes
							// off, leaving ALIQ, QTDE, NT, OUTR or SN. There is no branch for ST,
							// so a PISST block records nothing.
							String aux2= aux3[0].replace(Utils.D_CERQUILHA + "PIS", "");

							if(aux2.equals("ALIQ"))
							{
								Op_XmlAuxiliar.escolherObj("PISALIQ");
								Utils.escolha_pis = "PISALIQ";

								// Only CST and pPIS are taken, and vBC and vPIS of the override
								// keep their previous values.
								PIS_aliq_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								PIS_aliq_aux.setpPIS( Utils.procurarTagPersistencia("pszpPIS", aux3) );
							}
							else if(aux2.equals("QTDE"))
							{
								Op_XmlAuxiliar.escolherObj("PISQTDE");
								Utils.escolha_pis = "PISQTDE";

								// PISQTDE takes CST and vAliqProd. qBCProd and vPIS are left as
								// they were.
								PIS_qtde_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3 ));
								PIS_qtde_aux.setvAliqProd( Utils.procurarTagPersistencia("pszvAliqProd", aux3 ));
							}
							else if(aux2.equals("NT"))
							{
								Op_XmlAuxiliar.escolherObj("PISNT");
								Utils.escolha_pis = "PISNT";


								PIS_nt_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
							}
							else if(aux2.equals("OUTR"))
							{

								Op_XmlAuxiliar.escolherObj("PISOUTR");
								Utils.escolha_pis = "PISOUTR";

								// For PISOUTR, CST is always set, while pPIS and vAliqProd are
								// each set only when non-blank.
								String aux4_ = Utils.procurarTagPersistencia("pszpPIS", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszvAliqProd", aux3);

								PIS_outr_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								if(!aux4_.trim().equals(""))
									PIS_outr_aux.setpPIS(aux4_);

								if(!aux5_.trim().equals(""))
									PIS_outr_aux.setvAliqProd(aux5_);
							}
							//simples nacional
							else if(aux2.equals("SN"))
							{
								Op_XmlAuxiliar.escolherObj("PISSN");
								Utils.escolha_pis = "PISSN";

								// The CST goes into o_sn, the default holder, and PIS_sn_aux stays
								// as it was. escolherObj("PISSN") therefore keeps returning o_sn
								// unless PIS_sn_aux already has a CST, and this value survives
								// fnLimparEstruturaAuxiliar.
								o_sn.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
							}

						}
						else if( impAux[i].contains(Utils.D_CERQUILHA + "COFINS") )
						{
							// COFINS blocks are recognised only when D_CERQUILHA comes right
							// before COFINS, unlike the ICMS and PIS tests, and only after both of
							// those have failed.
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							String aux2= aux3[0].replace(Utils.D_CERQUILHA + "COFINS", "");

							if(aux2.equals("ALIQ"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSALIQ");
								Utils.escolha_cofins = "COFINSALIQ";

								// The COFINS branches mirror PIS: CST plus pCOFINS for ALIQ, CST
								// plus vAliqProd for QTDE, and CST alone for NT.
								COFINS_aliq_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								COFINS_aliq_aux.setpCOFINS( Utils.procurarTagPersistencia("pszpCOFINS", aux3) );
							}
							else if(aux2.equals("QTDE"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSQTDE");
								Utils.escolha_cofins = "COFINSQTDE";

								COFINS_qtde_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								COFINS_qtde_aux.setvAliqProd( Utils.procurarTagPersistencia("pszvAliqProd", aux3) );
							}
							else if(aux2.equals("NT"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSNT");
								Utils.escolha_cofins = "COFINSNT";

								COFINS_nt_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
							}
							else if(aux2.equals("OUTR"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSOUTR");
								Utils.escolha_cofins = "COFINSOUTR";

								// COFINSOUTR always sets CST and sets pCOFINS and vAliqProd only
								// when they are non-blank.
								COFINS_outr_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								String aux4_ = Utils.procurarTagPersistencia("pszpCOFINS", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszvAliqProd", aux3);

								if(!aux4_.trim().equals(""))
									COFINS_outr_aux.setpCOFINS(aux4_);

								if(!aux5_.trim().equals(""))
									COFINS_outr_aux.setvAliqProd(aux5_);
							}
							//simples nacional
							else if(aux2.equals("SN"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSSN");
								Utils.escolha_cofins = "COFINSSN";

								// The COFINSSN CST goes to the default holder o_csn, so it remains
								// after the override holders are replaced.
								o_csn.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
							}

						}
						else if( impAux[i].contains("ISS") )
						{
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							// Only the code QN is recognised, and its values go straight into
							// o_qn, which has no override.
							String aux2= aux3[0].replace(Utils.D_CERQUILHA + "ISS", "");

							if( aux2.equals("QN") )
							{
								Op_XmlAuxiliar.escolherObj("ISSQN");
								Utils.escolha_iss = "ISSQN";

								// vBC, vAliq, vISSQN, cMunFG and cListServ are always overwritten.
								// The deduction, other, discount and retention values are
								// overwritten only when the block supplies them.
								o_qn.setvBC(Utils.procurarTagPersistencia("pszvBC", aux3));
								o_qn.setvAliq(Utils.procurarTagPersistencia("pszvAliq", aux3));
								o_qn.setvISSQN(Utils.procurarTagPersistencia("pszvISSQN", aux3));
								o_qn.setcMunFG(Utils.procurarTagPersistencia("pszcMunFG", aux3));
								o_qn.setcListServ(Utils.procurarTagPersistencia("pszcListServ", aux3));

								if( !Utils.procurarTagPersistencia("pszvDeducao", aux3).trim().isEmpty() )
								{
									o_qn.setvDeducao(Utils.procurarTagPersistencia("pszvDeducao", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvOutro", aux3).trim().isEmpty() )
								{
									o_qn.setvOutro(Utils.procurarTagPersistencia("pszvOutro", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvDescIncond", aux3).trim().isEmpty() )
								{
									o_qn.setvDescIncond(Utils.procurarTagPersistencia("pszvDescIncond", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvDescCond", aux3).trim().isEmpty() )
								{
									o_qn.setvDescCond(Utils.procurarTagPersistencia("pszvDescCond", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvISSRet", aux3).trim().isEmpty() )
								{
									o_qn.setvISSRet(Utils.procurarTagPersistencia("pszvISSRet", aux3));
								}

								// indISS and indIncentivo are always overwritten, while cServico,
								// cMun, cPais and nProcesso are overwritten only when non-blank.
								o_qn.setIndISS(Utils.procurarTagPersistencia("pszindISS", aux3));

								if(!Utils.procurarTagPersistencia("pszcServico", aux3).trim().isEmpty())
									o_qn.setcServico(Utils.procurarTagPersistencia("pszcServico", aux3));

								if(!Utils.procurarTagPersistencia("pszcMun", aux3).trim().isEmpty())
									o_qn.setcMun(Utils.procurarTagPersistencia("pszcMun", aux3));

								if(!Utils.procurarTagPersistencia("pszcPais", aux3).trim().isEmpty())
									o_qn.setcPais(Utils.procurarTagPersistencia("pszcPais", aux3));

								if(!Utils.procurarTagPersistencia("psznProcesso", aux3).trim().isEmpty())
									o_qn.setnProcesso(Utils.procurarTagPersistencia("psznProcesso", aux3));

								o_qn.setIndIncentivo(Utils.procurarTagPersistencia("pszindIncentivo", aux3));
							}
						}
					}
				}
			}

			// Runs the read again. Unless the four key values are blank or Utils.bLerGNE is set,
			// this returns without touching the holders, so the values parsed above are not
			// replaced from the file.
			Op_XmlAuxiliar.lerXmlAuxiliar();
			// Fresh override holders replace the ones filled above. Values written to o_sn, o_csn
			// and o_qn remain.
			fnLimparEstruturaAuxiliar();

			// The PIS, COFINS and ISS choices are cleared. Utils.escolha_icms keeps the group set
			// by the last ICMS block, or the one from the last read if there was no ICMS block.
			Utils.escolha_cofins = "";
			Utils.escolha_iss = "";
			Utils.escolha_pis = "";

		}catch(Exception e)
		{
			// Only the message is carried over, so the original exception's stack trace is not
			// kept. A TelleviaException from escolherObj comes out with the same text.
			throw new TelleviaException(e.getMessage());
		}

	}

	/**
	 * Builds an access key from IDE and EMIT values and the current month, then appends a mod-11
	 * check digit. With the default values the pieces are cUF "43", four year-month digits, the
	 * fourteen-digit CNPJ, Mod "65", Serie "001", nNF "000000001", tpEmis "1" and an eight-digit
	 * cNF. That gives 2+4+14+2+3+9+1+8 = 43 digits, and the check digit makes 44. Exceptions from
	 * non-numeric values are not caught here.
	 */
	public String gerarChaveAcesso() {
		String chave = "";
		// Makes sure the holders are loaded. If they already are, the in-memory values are used as
		// they stand.
		lerXmlAuxiliar();
		// The yy-MM pattern with the dash removed gives four digits, two for the year and two for
		// the month, taken from the device clock in its default time zone.
		String dataAno = new SimpleDateFormat("yy-MM").format(new Date(
				System.currentTimeMillis())).replace("-", "");

		// nNF must be a decimal integer; otherwise Integer.valueOf throws NumberFormatException,
		// which leaves this method.
		int nNF = Integer.valueOf(o_i.getnNF());

		// cNF is not taken from o_i but looked up through Utils.pesquisarValor under IDE\cNF. It
		// must also parse as an integer for the padding below.
		String cNF = Utils.pesquisarValor("IDE\\cNF", 1);

		// %03d turns Serie "1" into "001", %09d turns nNF 1 into "000000001", and %08d pads cNF.
		// Values already longer than their width are kept whole, which makes the key longer.
		chave = o_i.getcUF() + dataAno + o_em.getCNPJ() + o_i.getMod()
				+ String.format("%03d", Integer.valueOf(o_i.getSerie()))
				+ String.format("%09d", Integer.valueOf(nNF)) + o_i.getTpEmis()
				+ String.format("%08d", Integer.valueOf(cNF));

		// The cNF value just read is passed back to Utils.RegAlterarValor unchanged.
		Utils.RegAlterarValor("IDE\\cNF", cNF, 1);

		char[] chars = chave.toCharArray();

		// One slot per key character for the weighted digits. The 43 characters before the check
		// digit fit, and a key longer than 100 characters would throw
		// ArrayIndexOutOfBoundsException.
		int aux[] = new int[100];
		int peso = 2;
		int j = 0;
		int resultado = 0;

		// Weights run from the rightmost digit leftwards as 2, 3 and so on up to 9, then start
		// again at 2. Each character is parsed as a digit, so any non-digit, such as punctuation
		// in the CNPJ, throws NumberFormatException.
		for (int i = chars.length - 1; i >= 0; i--) {
			aux[j] = (Integer.valueOf("" + chars[i]) * peso);
			if (peso == 9)
				peso = 2;
			else
				peso++;
			j++;
		}

		// After the first loop j equals chars.length, so exactly the filled slots are added.
		for (int i = 0; i < chars.length; i++) {
			resultado = resultado + aux[i];
		}

		int digito = resultado % 11; // pega o resto da divisao por 11

		// A remainder of 0 or 1 gives the digit 0, and any other remainder r gives 11 - r. Example
		// for the digits 437: 7*2 + 3*3 + 4*4 = 39, 39 % 11 = 6, and the digit is 11 - 6 = 5.
		if ((digito == 0) || (digito == 1))
			digito = 0;
		else
			digito = 11 - digito;

		// The digit, always between 0 and 9, is appended as one character, so the returned key is
		// one character longer than the one built above.
		chave += digito;
		return chave;
	}

	/**
	 * Checks the stored EstadoCFe against a comma-separated list of allowed states and throws
	 * TelleviaException naming the current state when it is not in the list. It reads o_c as it is
	 * and does not call lerXmlAuxiliar first.
	 */
	public void maquinaStatus(String status) {
		// X,Y,Z estados possiveis da GNE
		// Logica para ver se esta em um dos estados possiveis para realizar a
		// operacao
		String estadoCFe = o_c.getEstadoCFe();
		// EstadoCFe must parse as an integer, or NumberFormatException is thrown. The number only
		// picks the message; the check below compares strings.
		int estado = Integer.valueOf(estadoCFe);
		String maquinaStatus = "";
		// Values 0 to 6 have a message. Any other number leaves the message empty, so the
		// exception then reads just "Status atual - ".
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

		// Entries are compared with equals and are not trimmed. Example: status "2,4" with
		// EstadoCFe "4" returns; with EstadoCFe "1" it throws Status atual - CF-e aberto; and "2,
		// 4" does not accept "4", because its second entry is " 4".
		String[] listaStatus = status.split(",");
		boolean achou = false;
		// Both branches use the same exact match; a status with no comma splits into a single
		// entry. An empty status gives one empty entry, which no EstadoCFe that got past the
		// integer parse can equal.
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
		// Utils.bLerGNE is set so the read parses the file even though the holders are already
		// filled. The holders are written to the file first and then parsed back, so the read sees
		// exactly what was just written and records the tax group choices again.
		try {
			Utils.bLerGNE = true;
			registrarInfoXmlAuxiliar(); // Gravar no GNE
			lerXmlAuxiliar(); // Zerar variaveis que sao geradas na leitura dos
								// XMLs
			Utils.bLerGNE = false;
		} catch (Exception e) {
			// Any failure, including the TelleviaException from registrarInfoXmlAuxiliar's second
			// attempt, is replaced by this fixed message.
			throw new TelleviaException(
					"Nao foi possivel atualizar a GNE_Framework.xml");
		}
	}

}
