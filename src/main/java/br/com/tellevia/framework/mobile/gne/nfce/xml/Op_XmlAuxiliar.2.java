package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;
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

/**
 * Central registry of one shared static object per tag group, looked up by name through
 * escolherObj. Every caller reads and writes the same instances, so values set through one lookup
 * stay visible to every later lookup of that name until something overwrites them.
 */
public class Op_XmlAuxiliar {
    /**
     * Returns the object registered for the given tag name. The match is exact and case-sensitive,
     * with no trimming, so "ide" or " IDE" falls through to the exception. A null name throws
     * NullPointerException at the first equals call, before any branch is tried. The names are all
     * distinct, so reordering the branches does not change which object a name maps to.
     */
    public static Tags escolherObj(String xml) {
        Tags aux;
        if (xml.equals("CONFIGURACAO")) {
            aux = o_c;
        } else if (xml.equals("EMAIL")) {
            aux = o_e;
        } else if (xml.equals("NFCE")) {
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
            // "Filled" means orig holds at least one non-whitespace character, so an orig of only
            // spaces still picks the default object. If getorig() returns null, trim() throws
            // NullPointerException instead of falling back. The ICMS branches below follow the
            // same rule on orig.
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
            // This name is mixed case, unlike its neighbours, so "ICMSPART" does not match and
            // ends in the exception.
            aux = (ICMS_part_aux.getorig().trim().isEmpty()) ? o_part : ICMS_part_aux;
        } else if (xml.equals("ICMSST")) {
            aux = (ICMS_sst_aux.getorig().trim().isEmpty()) ? o_sst : ICMS_sst_aux;
        } else if (xml.equals("ICMSSN101")) {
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
            // The PIS and COFINS groups test CST instead of orig to decide between the filled
            // object and the default one.
            aux = (PIS_aliq_aux.getCST().trim().isEmpty()) ? o_aliq : PIS_aliq_aux;
        } else if (xml.equals("PISQTDE")) {
            aux = (PIS_qtde_aux.getCST().trim().isEmpty()) ? o_qtde : PIS_qtde_aux;
        } else if (xml.equals("PISNT")) {
            aux = (PIS_nt_aux.getCST().trim().isEmpty()) ? o_nt : PIS_nt_aux;
        } else if (xml.equals("PISOUTR")) {
            aux = (PIS_outr_aux.getCST().trim().isEmpty()) ? o_outr : PIS_outr_aux;
        } else if (xml.equals("PISST")) {
            // Both pPIS and vAliqProd must be blank for the default object to be used. A value in
            // either one selects PIS_st_aux. For example, pPIS "" with vAliqProd "1.00" returns
            // PIS_st_aux.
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
            // Same two-field rule as PISST: COFINS_st_aux is chosen when pCOFINS or vAliqProd is
            // non-blank.
            aux = (COFINS_st_aux.getpCOFINS().trim().isEmpty() && COFINS_st_aux.getvAliqProd().trim().isEmpty()) ? o_cst : COFINS_st_aux;
        } else if (xml.equals("COFINSSN")) {
            aux = (COFINS_sn_aux.getCST().trim().isEmpty()) ? o_csn : COFINS_sn_aux;
        } else if (xml.equals("ISSQN")) {
            aux = o_qn;
        } else if (xml.equals("NT")) {
            aux = o_ntAuxi;
        } else {
            // Any name not listed above ends here. The message carries the name exactly as
            // received, which helps spot case or spacing mismatches.
            throw new TelleviaException("Tag nao encontrada: " + xml);
        }

        // The same instance is returned on every call for a given name. It is not a copy, so the
        // caller's changes go straight into the shared object.
        return aux;
    }
    /**
     * Static fields initialize in textual order when the class is first used. None of these
     * initializers reads another field of this class, so their order among themselves does not
     * matter.
     */
    static public ConfiguracaoAuxiliar o_c = new ConfiguracaoAuxiliar();
    static public Email o_e = new Email();
    static public MsgPromocional o_m = new MsgPromocional();
    /**
     * The cast runs during class initialization. If the returned object is not of this type, the
     * ClassCastException surfaces as ExceptionInInitializerError, and this class cannot be used
     * after that.
     */
    static public LeiImposto o_imp = (LeiImposto) Objetos.getInstance(73);
    static public Aux_XmlNfce o_n = (Aux_XmlNfce) Objetos.getInstance(2);
    static public AC o_ac = new AC();
    static public AL o_al = new AL();
    static public AP o_ap = new AP();
    static public AM o_am = new AM();
    static public BA o_ba = new BA();
    static public CE o_ce = new CE();
    static public DF o_df = new DF();
    static public ES o_es = new ES();
    static public GO o_go = new GO();
    static public MA o_ma = new MA();
    static public MT o_mt = new MT();
    static public MS o_ms = new MS();
    static public MG o_mg = new MG();
    static public PR o_pr = new PR();
    static public PB o_pb = new PB();
    static public PA o_pa = new PA();
    static public PE o_pe = new PE();
    static public PI o_pi = new PI();
    static public RJ o_rj = new RJ();
    static public RN o_rn = new RN();
    static public RS o_rs = new RS();
    static public RO o_ro = new RO();
    static public RR o_rr = new RR();
    static public SC o_sc = new SC();
    static public SE o_se = new SE();
    static public SP o_sp = new SP();
    static public TO o_to = new TO();
    static public Aux_XmlIde o_i = new Aux_XmlIde();
    static public EmitAuxiliar o_em = new EmitAuxiliar();
    static public EnderEmitAuxiliar o_endem = new EnderEmitAuxiliar();
    static public ProdAuxiliar o_p = new ProdAuxiliar();
    static public MedAuxiliar o_med = new MedAuxiliar();
    static public CombAuxiliar o_comb = new CombAuxiliar();
    static public CideAuxiliar o_cide = new CideAuxiliar();
    static public Icms00Auxiliar o_00 = new Icms00Auxiliar();
    static public Icms10Auxiliar o_10 = new Icms10Auxiliar();
    static public Icms20Auxiliar o_20 = new Icms20Auxiliar();
    static public Icms30Auxiliar o_30 = new Icms30Auxiliar();
    static public Icms40Auxiliar o_40 = new Icms40Auxiliar();
    static public Icms51Auxiliar o_51 = new Icms51Auxiliar();
    static public Icms60Auxiliar o_60 = new Icms60Auxiliar();
    static public Icms70Auxiliar o_70 = new Icms70Auxiliar();
    static public Icms90Auxiliar o_90 = new Icms90Auxiliar();
    static public IcmsPartAuxiliar o_part = new IcmsPartAuxiliar();
    static public IcmsStAuxiliar o_sst = new IcmsStAuxiliar();
    static public IcmsSn101Auxiliar o_101 = new IcmsSn101Auxiliar();
    static public IcmsSn102Auxiliar o_102 = new IcmsSn102Auxiliar();
    static public IcmsSn201Auxiliar o_201 = new IcmsSn201Auxiliar();
    static public IcmsSn202Auxiliar o_202 = new IcmsSn202Auxiliar();
    static public IcmsSn500Auxiliar o_500 = new IcmsSn500Auxiliar();
    static public IcmsSn900Auxiliar o_900 = new IcmsSn900Auxiliar();
    static public PisStAuxiliar o_st = new PisStAuxiliar();
    static public PisAliqAuxiliar o_aliq = new PisAliqAuxiliar();
    static public PisQtdeAuxiliar o_qtde = new PisQtdeAuxiliar();
    static public PisNtAuxiliar o_nt = new PisNtAuxiliar();
    static public PisOutrAuxiliar o_outr = new PisOutrAuxiliar();
    static public PisSnAuxiliar o_sn = new PisSnAuxiliar();
    static public CofinsAliqAuxiliar o_caliq = new CofinsAliqAuxiliar();
    static public CofinsQtdeAuxiliar o_cqtde = new CofinsQtdeAuxiliar();
    static public CofinsNtAuxiliar o_cnt = new CofinsNtAuxiliar();
    static public CofinsOutrAuxiliar o_coutr = new CofinsOutrAuxiliar();
    static public CofinsStAuxiliar o_cst = new CofinsStAuxiliar();
    static public CofinsSnAuxiliar o_csn = new CofinsSnAuxiliar();
    static public IssQnAuxiliar o_qn = new IssQnAuxiliar();
    static public NT o_ntAuxi = new NT();
    /**
     * These objects are separate instances from the o_ defaults of the same type. escolherObj
     * returns one of them instead of its default only while its orig field holds a non-blank
     * value.
     */
    static public Icms00Auxiliar ICMS_00_aux = new Icms00Auxiliar();
    static public Icms10Auxiliar ICMS_10_aux = new Icms10Auxiliar();
    static public Icms20Auxiliar ICMS_20_aux = new Icms20Auxiliar();
    static public Icms30Auxiliar ICMS_30_aux = new Icms30Auxiliar();
    static public Icms40Auxiliar ICMS_40_aux = new Icms40Auxiliar();
}
