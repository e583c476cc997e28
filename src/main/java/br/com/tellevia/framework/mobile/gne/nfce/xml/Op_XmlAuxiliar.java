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

public class Op_XmlAuxiliar {
    
    //inicialização dos objetos para tag Auxiliar
    public static ElementosXmlAuxiliar gs = new ElementosXmlAuxiliar();
    public static ConfiguracaoAuxiliar o_c = new ConfiguracaoAuxiliar();
    public static Email o_e = new Email();
    public static MsgPromocional o_m = new MsgPromocional();
    /**
     * Both casts run once, during static initialization of this class. If getInstance returns an
     * object of another type, the ClassCastException surfaces as ExceptionInInitializerError, and
     * every later use of this class fails with NoClassDefFoundError.
     */
    public static LeiImposto o_imp = (LeiImposto)Objetos.getInstance(73);
    public static Aux_XmlNfce o_n = (Aux_XmlNfce)Objetos.getInstance(2);
    
    //Inicialização dos objetos para tag Estados Auxiliares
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
    
    public static Aux_XmlIde o_i = new  Aux_XmlIde();
    public static EmitAuxiliar o_em = new EmitAuxiliar();
    public static EnderEmitAuxiliar o_endem = new EnderEmitAuxiliar();
    public static ProdAuxiliar o_p = new ProdAuxiliar();
    public static MedAuxiliar o_med = new MedAuxiliar();
    public static CombAuxiliar o_comb = new CombAuxiliar();
    public static CideAuxiliar o_cide = new CideAuxiliar();
    /**
     * The o_ tax structures below are created once per class load and never replaced in this file.
     * Values written to them remain until overwritten field by field.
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
    public static PisAliqAuxiliar o_aliq = new PisAliqAuxiliar();
    public static PisQtdeAuxiliar o_qtde = new PisQtdeAuxiliar();
    public static PisNtAuxiliar o_nt = new PisNtAuxiliar();
    public static PisOutrAuxiliar o_outr = new PisOutrAuxiliar();
    public static PisSnAuxiliar o_sn = new PisSnAuxiliar();
    public static CofinsAliqAuxiliar o_caliq = new CofinsAliqAuxiliar();
    public static CofinsQtdeAuxiliar o_cqtde = new CofinsQtdeAuxiliar();
    public static CofinsNtAuxiliar o_cnt = new CofinsNtAuxiliar();
    public static CofinsOutrAuxiliar o_coutr = new CofinsOutrAuxiliar();
    public static CofinsStAuxiliar o_cst = new CofinsStAuxiliar();
    public static CofinsSnAuxiliar o_csn = new CofinsSnAuxiliar();
    /**
     * Not among the structures recreated by fnLimparEstruturaAuxiliar, and neither are o_med,
     * o_comb and o_cide.
     */
    public static IssQnAuxiliar o_qn = new IssQnAuxiliar();
    public static NT o_ntAuxi = new NT();
    
    
    //estruturas recriadas por fnLimparEstruturaAuxiliar
    public static  Icms00Auxiliar ICMS_00_aux = new Icms00Auxiliar();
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
    /**
     * IcmsPartAuxiliar also has an o_part instance above; only this one is recreated by the reset.
     */
    public static  IcmsPartAuxiliar ICMS_part_aux = new IcmsPartAuxiliar();
    
    /**
     * PIS and COFINS each keep six structures here, all six recreated by
     * fnLimparEstruturaAuxiliar.
     */
    public static PisNtAuxiliar PIS_nt_aux = new PisNtAuxiliar();
    public static PisStAuxiliar PIS_st_aux = new PisStAuxiliar();            
    /**
     * PIS_sn_aux and COFINS_sn_aux are included in the reset even though the o_ block also keeps
     * its own o_sn and o_csn.
     */
    public static PisSnAuxiliar PIS_sn_aux = new PisSnAuxiliar();
    public static PisAliqAuxiliar PIS_aliq_aux = new PisAliqAuxiliar();
    public static PisQtdeAuxiliar PIS_qtde_aux = new PisQtdeAuxiliar();
    public static PisOutrAuxiliar PIS_outr_aux = new PisOutrAuxiliar();
    
    public static  CofinsNtAuxiliar COFINS_nt_aux = new CofinsNtAuxiliar();
    public static  CofinsStAuxiliar COFINS_st_aux = new CofinsStAuxiliar();
    public static  CofinsSnAuxiliar COFINS_sn_aux = new CofinsSnAuxiliar();
    public static  CofinsAliqAuxiliar COFINS_aliq_aux = new CofinsAliqAuxiliar();
    public static  CofinsQtdeAuxiliar COFINS_qtde_aux = new CofinsQtdeAuxiliar();
    public static  CofinsOutrAuxiliar COFINS_outr_aux= new CofinsOutrAuxiliar();

    
    /**
     * Unlike the static structures, these lists are per instance. A new Op_XmlAuxiliar starts with
     * them empty, and fnLimparEstruturaAuxiliar leaves them untouched, so reusing one instance
     * keeps whatever was added before.
     */
    ArrayList<String> retEmit = new ArrayList<String>();
    ArrayList<String> retEnderEmit = new ArrayList<String>();
    ArrayList<String> retDest = new ArrayList<String>();
    ArrayList<String> retDet = new ArrayList<String>();
    ArrayList<String> retImp = new ArrayList<String>();
    ArrayList<String> retPag = new ArrayList<String>();

    ArrayList<String> retIde = new ArrayList<String>();
    /**
     * Each element is a separate list. Adding the same inner list twice stores two references to
     * one object, so a later change to it shows in both places.
     */
    ArrayList<ArrayList<String>> listaPag = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> listaVendas = new ArrayList<ArrayList<String>>();
    
    
    /**
     * This is an instance method, but it reassigns static fields, so calling it on any instance
     * resets the structures seen by all instances and all readers of these fields. It only swaps
     * in new objects. Code that already copied one of these references keeps the old object with
     * its old values. Only the *_aux fields are recreated here; the o_ fields, the state fields
     * and the instance lists keep their contents. Each assignment stands alone, so the order of
     * the lines does not matter, but a field left off this list silently carries values into the
     * next use.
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
}
