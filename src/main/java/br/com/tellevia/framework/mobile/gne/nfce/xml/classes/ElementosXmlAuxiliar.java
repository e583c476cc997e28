/*
 * Declares the GNE_Framework.xml tree as public JDOM Element fields, each built unlinked with its
 * tag name fixed at construction, and joins them only when vinculaxml runs. vinculaxml first
 * detaches the root, then calls vincular once per parent-child edge; vincular detaches the child
 * and appends it, so sibling order in the tree is the order of those calls, which differs from
 * declaration order in a few places. Fields are non-final and read at call time, so a replacement
 * element must be assigned before vinculaxml to end up in the tree. Texts already set on leaves
 * survive relinking, because detaching moves an element without clearing it.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

import org.jdom2.Element;

/**
 * The JDOM tree of GNE_Framework.xml. The root is FRAMEWORKGNE, with CONFIGURACAO (EMAIL, NT),
 * NFCE (MSGPROMOCIONAL, LEIDOIMPOSTO), URLS (one group per UF), IDE, EMIT (ENDEREMIT), PROD (MED,
 * COMB, CIDE) and IMPOSTO (ICMS, PIS, COFINS, ISSQN) beneath it. A field name differs from its
 * element name where the same name occurs in more than one group (orig10 is "orig" under ICMS10).
 * Op_XmlAuxiliar fills the texts and vinculaxml links the elements.
 */
public class ElementosXmlAuxiliar {

    //BRANCH ELEMENT
    public Element FRAMEWORKGNE                            = new Element("FRAMEWORKGNE");

    // CONFIGURACAO
    public Element CONFIGURACAO                            = new Element("CONFIGURACAO");
    /**
     * CONFIGURACAO gets its leaves from EmpPK to trocoNFCe first, in declaration order, then
     * EMAIL, then the three leaves declared after trocoNFCe, then NT. Every element here is
     * created with new Element(name) and no namespace, so the tree is written without one. JDOM
     * checks each name in that constructor, so an invalid tag name in any initializer would make
     * every new ElementosXmlAuxiliar() throw IllegalNameException.
     */
    public Element EmpPK                                   = new Element("EmpPK");
    /**
     * Field initializers run in declaration order each time the class is instantiated, so every
     * instance owns a fresh set of elements and two instances never share a node.
     */
    public Element EmpCK                                   = new Element("EmpCK");
    public Element EmpCO                                   = new Element("EmpCO");
    public Element Modelo                                  = new Element("Modelo");
    public Element TipoNF                                  = new Element("TipoNF");
    public Element TipoAmbiente                            = new Element("TipoAmbiente");
    public Element EstadoCFe                               = new Element("EstadoCFe");
    /**
     * Field and tag differ in case: the element is named Impressora. A search by name, such as
     * getChild on CONFIGURACAO, must use the constructor's string, not the field name.
     */
    public Element impressora                              = new Element("Impressora");
    /**
     * Tag name IdToken with a capital I; Token on the next line is a separate element, and an
     * exact-name search for Token never matches IdToken.
     */
    public Element idToken                                 = new Element("IdToken");
    public Element Token                                   = new Element("Token");
    public Element CancInutilizaAutomatico                 = new Element("CancInutilizaAutomatico");
    public Element SalvarDanfePDF                          = new Element("SalvarDanfePDF");
    public Element LayoutImpressao                         = new Element("LayoutImpressao");
    public Element SalvarXMLPDF                            = new Element("SalvarXMLPDF");
    /**
     * Tag name HistoricoXML; as with impressora and idToken, the field's lower-case first letter
     * does not reach the written tag.
     */
    public Element historicoXML                            = new Element("HistoricoXML");
    public Element ImpressaoCompleta                       = new Element("ImpressaoCompleta");
    public Element AjustarValorFPgto                       = new Element("AjustarValorFPgto");
    public Element NumeracaoAutomatica                     = new Element("NumeracaoAutomatica");
    public Element QrcodeBMP                               = new Element("QrcodeBMP");
    public Element AvisoContingencia                       = new Element("AvisoContingencia");
    /**
     * Distinct from Habilitar under LEIDOIMPOSTO; the two share a prefix but not a tag name, so an
     * exact-name lookup never returns one for the other.
     */
    public Element HabilitarSAT                            = new Element("HabilitarSAT");
    public Element EnderecoServidor                        = new Element("EnderecoServidor");
    /**
     * Written as TrocoUltimaNFCe, a name that cannot be derived from the field; it is the last
     * CONFIGURACAO leaf linked before the EMAIL group.
     */
    public Element trocoNFCe                               = new Element("TrocoUltimaNFCe");
    /**
     * Declared before EMAIL but linked after it. Traced through vinculaxml, CONFIGURACAO's
     * children end trocoNFCe, EMAIL, ArredondarTruncar, LocalArquivos, LocalLogo, NT, so these
     * three sit between the EMAIL and NT groups in the output.
     */
    public Element ArredondarTruncar                       = new Element("ArredondarTruncar");
    public Element LocalArquivos                           = new Element("LocalArquivos");
    public Element LocalLogo                               = new Element("LocalLogo");

    // CONFIGURACAO\EMAIL
    public Element EMAIL                                   = new Element("EMAIL");
    /**
     * These four are EMAIL's only children, linked right after EMAIL joins CONFIGURACAO; their
     * paths run FRAMEWORKGNE/CONFIGURACAO/EMAIL/ServidorSMTP and so on down to Porta.
     */
    public Element ServidorSMTP                            = new Element("ServidorSMTP");
    public Element Conta                                   = new Element("Conta");
    public Element Senha                                   = new Element("Senha");
    public Element Porta                                   = new Element("Porta");

    // CONFIGURACAO\NT
    public Element NT                                      = new Element("NT");
    /**
     * Tag name VersaoNT; it is NT's only child, and NT is the last child linked into CONFIGURACAO.
     */
    public Element versaoNT                                = new Element("VersaoNT");

    // NFCE
    public Element NFCE                                    = new Element("NFCE");
    /**
     * Tag name ChaveAcesso, capitalised unlike the field. The six NFCE leaves from here to
     * MsgLeiDoImposto are linked first, then MSGPROMOCIONAL, then LEIDOIMPOSTO.
     */
    public Element chaveAcesso                             = new Element("ChaveAcesso");
    /**
     * The tag is ProtocoloAutorizacao, longer than the field name; search the tree by the tag
     * string, not by the field.
     */
    public Element protocolo                               = new Element("ProtocoloAutorizacao");
    public Element urlQRCode                               = new Element("urlQRCode");
    public Element NaoReenvioCont                          = new Element("NaoReenvioCont");
    public Element EmissaoOffLine                          = new Element("EmissaoOffLine");
    /**
     * A leaf directly under NFCE, separate from the LEIDOIMPOSTO group below; both end up as
     * children of NFCE, this one first.
     */
    public Element MsgLeiDoImposto                         = new Element("MsgLeiDoImposto");

    // NFCE\MSGPROMOCIONAL
    public Element MSGPROMOCIONAL                          = new Element("MSGPROMOCIONAL");
    /**
     * MSGPROMOCIONAL holds just these three leaves, in declaration order, and is appended to NFCE
     * after the six NFCE leaves, so its path is FRAMEWORKGNE/NFCE/MSGPROMOCIONAL.
     */
    public Element Imprimir                                = new Element("Imprimir");
    public Element Titulo                                  = new Element("Titulo");
    public Element QtdLinhas                               = new Element("QtdLinhas");

    // NFCE\LEIDOIMPOSTO
    public Element LEIDOIMPOSTO                            = new Element("LEIDOIMPOSTO");
    /**
     * These four leaves are LEIDOIMPOSTO's only children, and LEIDOIMPOSTO is appended after
     * MSGPROMOCIONAL, which makes it NFCE's last child.
     */
    public Element Habilitar                               = new Element("Habilitar");
    public Element ColunasArquivo                          = new Element("ColunasArquivo");
    public Element LocalArquivoNCM                         = new Element("LocalArquivoNCM");
    public Element SeparadorArquivo                        = new Element("SeparadorArquivo");

    // URLS
    public Element URLS                                    = new Element("URLS");

    // URLS\AC
    public Element AC                                      = new Element("AC");
    /**
     * These four tag names repeat under all 27 UF groups and match the four names ES.pesquisarTag
     * and ES.inserirTag accept. Only the parent element tells the groups apart, so a name-only
     * search over the whole document finds 27 Homologacao elements, one per UF. For example, text
     * put on homoAC ends up at FRAMEWORKGNE/URLS/AC/Homologacao.
     */
    public Element homoAC                                  = new Element("Homologacao");
    public Element prodAC                                  = new Element("Producao");
    /**
     * Written as ChaveConsultaHomologacao, and the next field as ChaveConsultaProducao; the
     * shorter field names never appear in the output.
     */
    public Element ChaveConHomoAC                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdAC                          = new Element("ChaveConsultaProducao");

    // URLS\AL
    public Element AL                                      = new Element("AL");
    /**
     * AL is the second UF group under URLS. These are new Element instances, so each UF owns its
     * own four leaves, and text set on homoAL never shows under AC.
     */
    public Element homoAL                                  = new Element("Homologacao");
    public Element prodAL                                  = new Element("Producao");
    public Element ChaveConHomoAL                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdAL                          = new Element("ChaveConsultaProducao");

    // URLS\AP
    public Element AP                                      = new Element("AP");
    /**
     * AP is declared and linked before AM, so in the output AP precedes AM; URLS children follow
     * call order, not alphabetical order.
     */
    public Element homoAP                                  = new Element("Homologacao");
    public Element prodAP                                  = new Element("Producao");
    public Element ChaveConHomoAP                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdAP                          = new Element("ChaveConsultaProducao");

    // URLS\AM
    public Element AM                                      = new Element("AM");
    /**
     * AM is the fourth UF group, following AP; like every UF, its leaves are linked in the order
     * homo, prod, ChaveConHomo, ChaveConProd.
     */
    public Element homoAM                                  = new Element("Homologacao");
    public Element prodAM                                  = new Element("Producao");
    public Element ChaveConHomoAM                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdAM                          = new Element("ChaveConsultaProducao");

    // URLS\BA
    public Element BA                                      = new Element("BA");
    public Element homoBA                                  = new Element("Homologacao");
    public Element prodBA                                  = new Element("Producao");
    public Element ChaveConHomoBA                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdBA                          = new Element("ChaveConsultaProducao");

    // URLS\CE
    public Element CE                                      = new Element("CE");
    public Element homoCE                                  = new Element("Homologacao");
    public Element prodCE                                  = new Element("Producao");
    public Element ChaveConHomoCE                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdCE                          = new Element("ChaveConsultaProducao");

    // URLS\DF
    public Element DF                                      = new Element("DF");
    public Element homoDF                                  = new Element("Homologacao");
    public Element prodDF                                  = new Element("Producao");
    public Element ChaveConHomoDF                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdDF                          = new Element("ChaveConsultaProducao");

    // URLS\ES
    public Element ES                                      = new Element("ES");
    /**
     * The ES class in this package stores four strings under these same tag names; nothing in this
     * class reads from it or writes to it.
     */
    public Element homoES                                  = new Element("Homologacao");
    public Element prodES                                  = new Element("Producao");
    public Element ChaveConHomoES                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdES                          = new Element("ChaveConsultaProducao");

    // URLS\GO
    public Element GO                                      = new Element("GO");
    public Element homoGO                                  = new Element("Homologacao");
    public Element prodGO                                  = new Element("Producao");
    public Element ChaveConHomoGO                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdGO                          = new Element("ChaveConsultaProducao");

    // URLS\MA
    public Element MA                                      = new Element("MA");
    public Element homoMA                                  = new Element("Homologacao");
    public Element prodMA                                  = new Element("Producao");
    public Element ChaveConHomoMA                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdMA                          = new Element("ChaveConsultaProducao");

    // URLS\MT
    public Element MT                                      = new Element("MT");
    /**
     * MT is linked before MS, another place where the URLS order is not alphabetical.
     */
    public Element homoMT                                  = new Element("Homologacao");
    public Element prodMT                                  = new Element("Producao");
    public Element ChaveConHomoMT                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdMT                          = new Element("ChaveConsultaProducao");

    // URLS\MS
    public Element MS                                      = new Element("MS");
    public Element homoMS                                  = new Element("Homologacao");
    public Element prodMS                                  = new Element("Producao");
    public Element ChaveConHomoMS                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdMS                          = new Element("ChaveConsultaProducao");

    // URLS\MG
    public Element MG                                      = new Element("MG");
    public Element homoMG                                  = new Element("Homologacao");
    public Element prodMG                                  = new Element("Producao");
    public Element ChaveConHomoMG                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdMG                          = new Element("ChaveConsultaProducao");

    // URLS\PR
    public Element PR                                      = new Element("PR");
    /**
     * PR, PB and PA are linked in that order, the reverse of alphabetical, and appear that way
     * under URLS.
     */
    public Element homoPR                                  = new Element("Homologacao");
    public Element prodPR                                  = new Element("Producao");
    public Element ChaveConHomoPR                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdPR                          = new Element("ChaveConsultaProducao");

    // URLS\PB
    public Element PB                                      = new Element("PB");
    public Element homoPB                                  = new Element("Homologacao");
    public Element prodPB                                  = new Element("Producao");
    public Element ChaveConHomoPB                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdPB                          = new Element("ChaveConsultaProducao");

    // URLS\PA
    public Element PA                                      = new Element("PA");
    public Element homoPA                                  = new Element("Homologacao");
    public Element prodPA                                  = new Element("Producao");
    public Element ChaveConHomoPA                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdPA                          = new Element("ChaveConsultaProducao");

    // URLS\PE
    public Element PE                                      = new Element("PE");
    public Element homoPE                                  = new Element("Homologacao");
    public Element prodPE                                  = new Element("Producao");
    public Element ChaveConHomoPE                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdPE                          = new Element("ChaveConsultaProducao");

    // URLS\PI
    public Element PI                                      = new Element("PI");
    public Element homoPI                                  = new Element("Homologacao");
    public Element prodPI                                  = new Element("Producao");
    public Element ChaveConHomoPI                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdPI                          = new Element("ChaveConsultaProducao");

    // URLS\RJ
    public Element RJ                                      = new Element("RJ");
    public Element homoRJ                                  = new Element("Homologacao");
    public Element prodRJ                                  = new Element("Producao");
    public Element ChaveConHomoRJ                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdRJ                          = new Element("ChaveConsultaProducao");

    // URLS\RN
    public Element RN                                      = new Element("RN");
    public Element homoRN                                  = new Element("Homologacao");
    public Element prodRN                                  = new Element("Producao");
    public Element ChaveConHomoRN                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdRN                          = new Element("ChaveConsultaProducao");

    // URLS\RS
    public Element RS                                      = new Element("RS");
    /**
     * RS, RO and RR are linked one after another in this order under URLS.
     */
    public Element homoRS                                  = new Element("Homologacao");
    public Element prodRS                                  = new Element("Producao");
    public Element ChaveConHomoRS                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdRS                          = new Element("ChaveConsultaProducao");

    // URLS\RO
    public Element RO                                      = new Element("RO");
    public Element homoRO                                  = new Element("Homologacao");
    public Element prodRO                                  = new Element("Producao");
    public Element ChaveConHomoRO                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdRO                          = new Element("ChaveConsultaProducao");

    // URLS\RR
    public Element RR                                      = new Element("RR");
    public Element homoRR                                  = new Element("Homologacao");
    public Element prodRR                                  = new Element("Producao");
    public Element ChaveConHomoRR                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdRR                          = new Element("ChaveConsultaProducao");

    // URLS\SC
    public Element SC                                      = new Element("SC");
    public Element homoSC                                  = new Element("Homologacao");
    public Element prodSC                                  = new Element("Producao");
    public Element ChaveConHomoSC                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdSC                          = new Element("ChaveConsultaProducao");

    // URLS\SE
    public Element SE                                      = new Element("SE");
    public Element homoSE                                  = new Element("Homologacao");
    public Element prodSE                                  = new Element("Producao");
    public Element ChaveConHomoSE                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdSE                          = new Element("ChaveConsultaProducao");

    // URLS\SP
    public Element SP                                      = new Element("SP");
    public Element homoSP                                  = new Element("Homologacao");
    public Element prodSP                                  = new Element("Producao");
    public Element ChaveConHomoSP                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdSP                          = new Element("ChaveConsultaProducao");

    // URLS\TO
    public Element TO                                      = new Element("TO");
    /**
     * TO is the last UF group declared and the last linked under URLS, the 27th child.
     */
    public Element homoTO                                  = new Element("Homologacao");
    public Element prodTO                                  = new Element("Producao");
    public Element ChaveConHomoTO                          = new Element("ChaveConsultaHomologacao");
    public Element ChaveConProdTO                          = new Element("ChaveConsultaProducao");

    // IDE
    public Element IDE                                     = new Element("IDE");
    /**
     * IDE has seventeen leaves and no subgroups, linked in declaration order from cUF to xJust. It
     * is the root's fourth child, after CONFIGURACAO, NFCE and URLS.
     */
    public Element cUF                                     = new Element("cUF");
    public Element cNF                                     = new Element("cNF");
    /**
     * This element is separate from the nNF in ElementosXMLContingencia: that class builds its own
     * elements, so text set here does not appear in its tree.
     */
    public Element nNF                                     = new Element("nNF");
    public Element natOP                                   = new Element("natOP");
    public Element indPag                                  = new Element("indPag");
    public Element Mod                                     = new Element("Mod");
    /**
     * Tag name Serie with a capital S; ElementosXMlInutilizacao also writes Serie, while
     * ElementosXMLContingencia writes serie in lower case.
     */
    public Element Serie                                   = new Element("Serie");
    public Element tpNF                                    = new Element("tpNF");
    public Element idDest                                  = new Element("idDest");
    /**
     * The tag cMunFG also occurs under ISSQN (field cMunFgSQN); the two are distinct elements in
     * different groups.
     */
    public Element cMunFG                                  = new Element("cMunFG");
    public Element tpImp                                   = new Element("tpImp");
    public Element tpEmis                                  = new Element("tpEmis");
    public Element finNfe                                  = new Element("finNfe");
    public Element indFinal                                = new Element("indFinal");
    public Element indPres                                 = new Element("indPres");
    public Element verProc                                 = new Element("verProc");
    /**
     * xJust is IDE's last child; EMIT is appended to the root right after IDE's leaves.
     */
    public Element xJust                                   = new Element("xJust");

    // EMIT
    public Element EMIT                                    = new Element("EMIT");
    /**
     * vinculaxml links both CNPJ and CPF under EMIT every time, so both elements are present in
     * the tree whatever text either one holds.
     */
    public Element CNPJ                                    = new Element("CNPJ");
    public Element CPF                                     = new Element("CPF");
    public Element xNome                                   = new Element("xNome");
    public Element IE                                      = new Element("IE");
    public Element IM                                      = new Element("IM");
    public Element CRT                                     = new Element("CRT");

    // EMIT\ENDEREMIT
    public Element ENDEREMIT                               = new Element("ENDEREMIT");
    /**
     * ENDEREMIT holds these seven leaves, from xLgr to CEP, in declaration order, at paths such as
     * FRAMEWORKGNE/EMIT/ENDEREMIT/xLgr.
     */
    public Element xLgr                                    = new Element("xLgr");
    public Element Nro                                     = new Element("Nro");
    public Element xBairro                                 = new Element("xBairro");
    /**
     * The tag cMun recurs under ISSQN as cMunSQN; each element belongs to its own group.
     */
    public Element cMun                                    = new Element("cMun");
    public Element xMun                                    = new Element("xMun");
    /**
     * UF here is the address leaf under ENDEREMIT; IDE holds a separate cUF element.
     */
    public Element UF                                      = new Element("UF");
    public Element CEP                                     = new Element("CEP");

    // PROD
    public Element PROD                                    = new Element("PROD");
    /**
     * These are PROD's nine plain leaves, linked in declaration order from NCM to cEANTrib, ahead
     * of its subgroups.
     */
    public Element NCM                                     = new Element("NCM");
    public Element CEST                                    = new Element("CEST");
    /**
     * Written as IndEscala with a capital I, unlike the field name.
     */
    public Element indEscala                               = new Element("IndEscala");
    public Element CNPJFab                                 = new Element("CNPJFab");
    public Element cBenef                                  = new Element("cBenef");
    public Element CFOP                                    = new Element("CFOP");
    public Element indTot                                  = new Element("indTot");
    public Element cEAN                                    = new Element("cEAN");
    public Element cEANTrib                                = new Element("cEANTrib");

    // PROD\MED
    public Element MED                                     = new Element("MED");
    /**
     * MED holds these six leaves, linked in declaration order, and is PROD's first subgroup, right
     * after cEANTrib.
     */
    public Element cProdANVISA                             = new Element("cProdANVISA");
    public Element nLote                                   = new Element("nLote");
    public Element qLote                                   = new Element("qLote");
    public Element dFab                                    = new Element("dFab");
    public Element dVal                                    = new Element("dVal");
    public Element vPMC                                    = new Element("vPMC");

    // PROD\COMB
    public Element COMB                                    = new Element("COMB");
    /**
     * COMB holds these nine leaves in declaration order; CIDE follows COMB under PROD.
     */
    public Element cProdANP                                = new Element("cProdANP");
    public Element descANP                                 = new Element("descANP");
    public Element pGLP                                    = new Element("pGLP");
    public Element pGNn                                    = new Element("pGNn");
    public Element pGNi                                    = new Element("pGNi");
    public Element vPart                                   = new Element("vPart");
    public Element CODIF                                   = new Element("CODIF");
    public Element qTemp                                   = new Element("qTemp");
    public Element UFCons                                  = new Element("UFCons");

    // PROD\CIDE
    public Element CIDE                                    = new Element("CIDE");
    /**
     * qBCProd and vAliqProd recur as tag names under PISQTDE, PISOUTR, PISST, COFINSQTDE,
     * COFINSOUTR and COFINSST. Those fields carry group suffixes, while CIDE's keep the bare
     * names.
     */
    public Element qBCProd                                 = new Element("qBCProd");
    public Element vAliqProd                               = new Element("vAliqProd");
    public Element vCIDE                                   = new Element("vCIDE");

    // IMPOSTO
    public Element IMPOSTO                                 = new Element("IMPOSTO");

    // IMPOSTO\ICMS
    public Element ICMS                                    = new Element("ICMS");

    // IMPOSTO\ICMS\ICMS00
    public Element ICMS00                                  = new Element("ICMS00");
    /**
     * The unsuffixed fields from orig to vFCP belong to ICMS00. Passing one of them for another
     * group moves it: vincular(ICMS10, orig) would detach orig from ICMS00, leaving ICMS00 with
     * seven children and giving ICMS10 a second orig at its end.
     */
    public Element orig                                    = new Element("orig");
    public Element CST                                     = new Element("CST");
    public Element modBC                                   = new Element("modBC");
    public Element vBC                                     = new Element("vBC");
    public Element pICMS                                   = new Element("pICMS");
    public Element vICMS                                   = new Element("vICMS");
    public Element pFCP                                    = new Element("pFCP");
    public Element vFCP                                    = new Element("vFCP");

    // IMPOSTO\ICMS\ICMS10
    public Element ICMS10                                  = new Element("ICMS10");
    /**
     * ICMS10 gets eighteen children: ICMS00's eight tags, plus vBCFCP before pFCP, then the nine
     * leaves from modBCST to vFCPST.
     */
    public Element orig10                                  = new Element("orig");
    public Element CST10                                   = new Element("CST");
    public Element modBC10                                 = new Element("modBC");
    public Element vBC10                                   = new Element("vBC");
    public Element pICMS10                                 = new Element("pICMS");
    public Element vICMS10                                 = new Element("vICMS");
    public Element vBCFCP10                                = new Element("vBCFCP");
    public Element pFCP10                                  = new Element("pFCP");
    public Element vFCP10                                  = new Element("vFCP");
    public Element modBCST10                               = new Element("modBCST");
    public Element pMVAST10                                = new Element("pMVAST");
    public Element pRedBCST10                              = new Element("pRedBCST");
    public Element vBCST10                                 = new Element("vBCST");
    public Element pICMSST10                               = new Element("pICMSST");
    public Element vICMSST10                               = new Element("vICMSST");
    public Element vBCFCPST10                              = new Element("vBCFCPST");
    public Element pFCPST10                                = new Element("pFCPST");
    public Element vFCPST10                                = new Element("vFCPST");

    // IMPOSTO\ICMS\ICMS20
    public Element ICMS20                                  = new Element("ICMS20");
    /**
     * ICMS20 has twelve children; pRedBC, vICMSDeson and motDesICMS come after the FCP leaves
     * rather than beside modBC.
     */
    public Element orig20                                  = new Element("orig");
    public Element CST20                                   = new Element("CST");
    public Element modBC20                                 = new Element("modBC");
    public Element vBC20                                   = new Element("vBC");
    public Element pICMS20                                 = new Element("pICMS");
    public Element vICMS20                                 = new Element("vICMS");
    public Element vBCFCP20                                = new Element("vBCFCP");
    public Element pFCP20                                  = new Element("pFCP");
    public Element vFCP20                                  = new Element("vFCP");
    public Element pRedBC20                                = new Element("pRedBC");
    public Element vICMSDeson20                            = new Element("vICMSDeson");
    public Element motDesICMS20                            = new Element("motDesICMS");

    // IMPOSTO\ICMS\ICMS30
    public Element ICMS30                                  = new Element("ICMS30");
    /**
     * ICMS30 has no modBC, vBC, pICMS or vICMS; after CST, its thirteen children go straight to
     * the ST leaves.
     */
    public Element orig30                                  = new Element("orig");
    public Element CST30                                   = new Element("CST");
    public Element modBCST30                               = new Element("modBCST");
    public Element pMVAST30                                = new Element("pMVAST");
    public Element pRedBCST30                              = new Element("pRedBCST");
    public Element vBCST30                                 = new Element("vBCST");
    public Element pICMSST30                               = new Element("pICMSST");
    public Element vICMSST30                               = new Element("vICMSST");
    public Element vBCFCPST30                              = new Element("vBCFCPST");
    public Element pFCPST30                                = new Element("pFCPST");
    public Element vFCPST30                                = new Element("vFCPST");
    public Element vICMSDeson30                            = new Element("vICMSDeson");
    public Element motDesICMS30                            = new Element("motDesICMS");

    // IMPOSTO\ICMS\ICMS40
    public Element ICMS40                                  = new Element("ICMS40");
    /**
     * ICMS40 holds only these four leaves: orig, CST, vICMSDeson and motDesICMS.
     */
    public Element orig40                                  = new Element("orig");
    public Element CST40                                   = new Element("CST");
    public Element vICMSDeson40                            = new Element("vICMSDeson");
    public Element motDesICMS40                            = new Element("motDesICMS");

    // IMPOSTO\ICMS\ICMS51
    public Element ICMS51                                  = new Element("ICMS51");
    public Element orig51                                  = new Element("orig");
    public Element CST51                                   = new Element("CST");
    public Element modBC51                                 = new Element("modBC");
    public Element pRedBC51                                = new Element("pRedBC");
    public Element vBC51                                   = new Element("vBC");
    public Element pICMS51                                 = new Element("pICMS");
    public Element vICMSOp51                               = new Element("vICMSOp");
    public Element pDif51                                  = new Element("pDif");
    /**
     * This is the only ICMS51 field without the 51 suffix; the tag vICMSDif occurs nowhere else in
     * the tree.
     */
    public Element vICMSDif                                = new Element("vICMSDif");
    public Element vICMS51                                 = new Element("vICMS");
    public Element vBCFCP51                                = new Element("vBCFCP");
    public Element pFCP51                                  = new Element("pFCP");
    public Element vFCP51                                  = new Element("vFCP");

    // IMPOSTO\ICMS\ICMS60
    public Element ICMS60                                  = new Element("ICMS60");
    /**
     * ICMS60's eight children are orig, CST and the six tags from vBCSTRet to vFCPSTRet, the same
     * six that ICMSSN500 uses after CSOSN.
     */
    public Element orig60                                  = new Element("orig");
    public Element CST60                                   = new Element("CST");
    public Element vBCSTRet60                              = new Element("vBCSTRet");
    public Element pST60                                   = new Element("pST");
    public Element vICMSSTRet60                            = new Element("vICMSSTRet");
    public Element vBCFCPSTRet60                           = new Element("vBCFCPSTRet");
    public Element pFCPSTRet60                             = new Element("pFCPSTRet");
    public Element vFCPSTRet60                             = new Element("vFCPSTRet");

    // IMPOSTO\ICMS\ICMS70
    public Element ICMS70                                  = new Element("ICMS70");
    /**
     * ICMS70 has twenty-one children, ending with pRedBC, vICMSDeson and motDesICMS after the
     * FCP-ST leaves.
     */
    public Element orig70                                  = new Element("orig");
    public Element CST70                                   = new Element("CST");
    public Element modBC70                                 = new Element("modBC");
    public Element vBC70                                   = new Element("vBC");
    public Element pICMS70                                 = new Element("pICMS");
    public Element vICMS70                                 = new Element("vICMS");
    public Element vBCFCP70                                = new Element("vBCFCP");
    public Element pFCP70                                  = new Element("pFCP");
    public Element vFCP70                                  = new Element("vFCP");
    public Element modBCST70                               = new Element("modBCST");
    public Element pMVAST70                                = new Element("pMVAST");
    public Element pRedBCST70                              = new Element("pRedBCST");
    public Element vBCST70                                 = new Element("vBCST");
    public Element pICMSST70                               = new Element("pICMSST");
    public Element vICMSST70                               = new Element("vICMSST");
    public Element vBCFCPST70                              = new Element("vBCFCPST");
    public Element pFCPST70                                = new Element("pFCPST");
    public Element vFCPST70                                = new Element("vFCPST");
    public Element pRedBC70                                = new Element("pRedBC");
    public Element vICMSDeson70                            = new Element("vICMSDeson");
    public Element motDesICMS70                            = new Element("motDesICMS");

    // IMPOSTO\ICMS\ICMS90
    public Element ICMS90                                  = new Element("ICMS90");
    public Element orig90                                  = new Element("orig");
    public Element CST90                                   = new Element("CST");
    public Element modBC90                                 = new Element("modBC");
    public Element vBC90                                   = new Element("vBC");
    /**
     * In ICMS90, pRedBC sits between vBC and pICMS, so ICMS70 and ICMS90 share all twenty-one tags
     * but not their order.
     */
    public Element pRedBC90                                = new Element("pRedBC");
    public Element pICMS90                                 = new Element("pICMS");
    public Element vICMS90                                 = new Element("vICMS");
    public Element vBCFCP90                                = new Element("vBCFCP");
    public Element pFCP90                                  = new Element("pFCP");
    public Element vFCP90                                  = new Element("vFCP");
    public Element modBCST90                               = new Element("modBCST");
    public Element pMVAST90                                = new Element("pMVAST");
    public Element pRedBCST90                              = new Element("pRedBCST");
    public Element vBCST90                                 = new Element("vBCST");
    public Element pICMSST90                               = new Element("pICMSST");
    public Element vICMSST90                               = new Element("vICMSST");
    public Element vBCFCPST90                              = new Element("vBCFCPST");
    public Element pFCPST90                                = new Element("pFCPST");
    public Element vFCPST90                                = new Element("vFCPST");
    public Element vICMSDeson90                            = new Element("vICMSDeson");
    public Element motDesICMS90                            = new Element("motDesICMS");

    // IMPOSTO\ICMS\ICMSPart
    public Element ICMSPart                                = new Element("ICMSPart");
    /**
     * ICMSPart has fifteen children and no FCP leaves; pRedBC, pBCOp and UFST close the group.
     */
    public Element origPART                                = new Element("orig");
    public Element CSTPART                                 = new Element("CST");
    public Element modBCPART                               = new Element("modBC");
    public Element vBCPART                                 = new Element("vBC");
    public Element pICMSPART                               = new Element("pICMS");
    public Element vICMSPART                               = new Element("vICMS");
    public Element modBCSTPART                             = new Element("modBCST");
    public Element pMVASTPART                              = new Element("pMVAST");
    public Element pRedBCSTPART                            = new Element("pRedBCST");
    public Element vBCSTPART                               = new Element("vBCST");
    public Element pICMSSTPART                             = new Element("pICMSST");
    public Element vICMSSTPART                             = new Element("vICMSST");
    public Element pRedBCPART                              = new Element("pRedBC");
    public Element pBCOpPART                               = new Element("pBCOp");
    public Element UFSTPART                                = new Element("UFST");

    // IMPOSTO\ICMS\ICMSST
    public Element ICMSST                                  = new Element("ICMSST");
    /**
     * ICMSST holds these six leaves; vBCSTDest and vICMSSTDest occur in no other group.
     */
    public Element origST                                  = new Element("orig");
    public Element CSTST                                   = new Element("CST");
    public Element vBCSTRetST                              = new Element("vBCSTRet");
    public Element vICMSSTRetST                            = new Element("vICMSSTRet");
    public Element vBCSTDestST                             = new Element("vBCSTDest");
    public Element vICMSSTDestST                           = new Element("vICMSSTDest");

    // IMPOSTO\ICMS\ICMSSN101
    public Element ICMSSN101                               = new Element("ICMSSN101");
    public Element origSN101                               = new Element("orig");
    /**
     * The ICMSSN groups write CSOSN where the other ICMS groups write CST; ICMSSN101 has just
     * these four leaves.
     */
    public Element CSOSNSN101                              = new Element("CSOSN");
    public Element pCredSNSN101                            = new Element("pCredSN");
    public Element vCredICMSSNSN101                        = new Element("vCredICMSSN");

    // IMPOSTO\ICMS\ICMSSN102
    public Element ICMSSN102                               = new Element("ICMSSN102");
    public Element origSN102                               = new Element("orig");
    /**
     * Written as CSOSN; ICMSSN102 holds only orig and this leaf.
     */
    public Element CSOSN102                                = new Element("CSOSN");

    // IMPOSTO\ICMS\ICMSSN201
    public Element ICMSSN201                               = new Element("ICMSSN201");
    public Element origSN201                               = new Element("orig");
    /**
     * ICMSSN201 has thirteen children: orig, CSOSN, the nine ST and FCP-ST leaves, then pCredSN
     * and vCredICMSSN.
     */
    public Element CSOSNSN201                              = new Element("CSOSN");
    public Element modBCSTSN201                            = new Element("modBCST");
    public Element pMVASTSN201                             = new Element("pMVAST");
    public Element pRedBCSTSN201                           = new Element("pRedBCST");
    public Element vBCSTSN201                              = new Element("vBCST");
    public Element pICMSSTSN201                            = new Element("pICMSST");
    public Element vICMSSTSN201                            = new Element("vICMSST");
    public Element vBCFCPSTSN201                           = new Element("vBCFCPST");
    public Element pFCPSTSN201                             = new Element("pFCPST");
    public Element vFCPSTSN201                             = new Element("vFCPST");
    public Element pCredSNSN201                            = new Element("pCredSN");
    public Element vCredICMSSNSN201                        = new Element("vCredICMSSN");

    // IMPOSTO\ICMS\ICMSSN202
    public Element ICMSSN202                               = new Element("ICMSSN202");
    /**
     * ICMSSN202 has no pCredSN or vCredICMSSN, and its vICMSST precedes vBCST, so its child order
     * differs from ICMSSN201.
     */
    public Element CSOSNSN202                              = new Element("CSOSN");
    public Element modBCSTSN202                            = new Element("modBCST");
    public Element pMVASTSN202                             = new Element("pMVAST");
    public Element pRedBCSTSN202                           = new Element("pRedBCST");
    public Element pICMSSTSN202                            = new Element("pICMSST");
    public Element vICMSSTSN202                            = new Element("vICMSST");
    /**
     * Declared and linked after vICMSSTSN202, so orig is ICMSSN202's seventh child rather than its
     * first.
     */
    public Element orig202                                 = new Element("orig");
    public Element vBCSTSN202                              = new Element("vBCST");
    public Element vBCFCPSTSN202                           = new Element("vBCFCPST");
    public Element pFCPSTSN202                             = new Element("pFCPST");
    public Element vFCPSTSN202                             = new Element("vFCPST");

    // IMPOSTO\ICMS\ICMSSN500
    public Element ICMSSN500                               = new Element("ICMSSN500");
    /**
     * ICMSSN500's eight children mirror ICMS60, with CSOSN in place of CST.
     */
    public Element origSN500                               = new Element("orig");
    public Element CSOSNSN500                              = new Element("CSOSN");
    public Element vBCSTRetSN500                           = new Element("vBCSTRet");
    public Element pSTSN500                                = new Element("pST");
    public Element vICMSSTRetSN500                         = new Element("vICMSSTRet");
    public Element vBCFCPSTRetSN500                        = new Element("vBCFCPSTRet");
    public Element pFCPSTRetSN500                          = new Element("pFCPSTRet");
    public Element vFCPSTRetSN500                          = new Element("vFCPSTRet");

    // IMPOSTO\ICMS\ICMSSN900
    public Element ICMSSN900                               = new Element("ICMSSN900");
    /**
     * ICMSSN900 has eighteen children: the ICMS90 layout up to vFCPST minus vBCFCP, pFCP and vFCP,
     * with CSOSN for CST, then pCredSN and vCredICMSSN.
     */
    public Element origSN900                               = new Element("orig");
    public Element CSOSNSN900                              = new Element("CSOSN");
    public Element modBCSN900                              = new Element("modBC");
    public Element vBCSN900                                = new Element("vBC");
    public Element pRedBCSN900                             = new Element("pRedBC");
    public Element pICMSSN900                              = new Element("pICMS");
    public Element vICMSSN900                              = new Element("vICMS");
    public Element modBCSTSN900                            = new Element("modBCST");
    public Element pMVASTSN900                             = new Element("pMVAST");
    public Element pRedBCSTSN900                           = new Element("pRedBCST");
    public Element vBCSTSN900                              = new Element("vBCST");
    public Element pICMSSTSN900                            = new Element("pICMSST");
    public Element vICMSSTSN900                            = new Element("vICMSST");
    public Element vBCFCPSTSN900                           = new Element("vBCFCPST");
    public Element pFCPSTSN900                             = new Element("pFCPST");
    public Element vFCPSTSN900                             = new Element("vFCPST");
    public Element pCredSNSN900                            = new Element("pCredSN");
    public Element vCredICMSSNSN900                        = new Element("vCredICMSSN");

    // IMPOSTO\PIS
    public Element PIS                                     = new Element("PIS");

    // IMPOSTO\PIS\PISALIQ
    public Element PISALIQ                                 = new Element("PISALIQ");
    /**
     * PISALIQ holds CST, vBC, pPIS and vPIS; the other PIS groups reuse these tags with different
     * field suffixes.
     */
    public Element CSTALIQ                                 = new Element("CST");
    public Element vBCALIQ                                 = new Element("vBC");
    public Element pPISALIQ                                = new Element("pPIS");
    public Element vPISALIQ                                = new Element("vPIS");

    // IMPOSTO\PIS\PISQTDE
    public Element PISQTDE                                 = new Element("PISQTDE");
    /**
     * In PISQTDE, vPIS is linked second, before qBCProd and vAliqProd.
     */
    public Element CSTQTDE                                 = new Element("CST");
    public Element vPISQTDE                                = new Element("vPIS");
    public Element qBCProdQTDE                             = new Element("qBCProd");
    public Element vAliqProdQTDE                           = new Element("vAliqProd");

    // IMPOSTO\PIS\PISNT
    public Element PISNT                                   = new Element("PISNT");
    /**
     * The field CSTSNT is the CST leaf of PISNT and that group's only child.
     */
    public Element CSTSNT                                  = new Element("CST");

    // IMPOSTO\PIS\PISOUTR
    public Element PISOUTR                                 = new Element("PISOUTR");
    /**
     * PISOUTR has six children: the four PISALIQ tags followed by qBCProd and vAliqProd.
     */
    public Element CSTPISOUTR                              = new Element("CST");
    public Element vBCPISOUTR                              = new Element("vBC");
    public Element pPISPISOUTR                             = new Element("pPIS");
    public Element vPISPISOUTR                             = new Element("vPIS");
    public Element qBCProdPISOUTR                          = new Element("qBCProd");
    public Element vAliqProdPISOUTR                        = new Element("vAliqProd");

    // IMPOSTO\PIS\PISST
    public Element PISST                                   = new Element("PISST");
    /**
     * PISST has no CST element; its five leaves start at vBC.
     */
    public Element vBCPISST                                = new Element("vBC");
    public Element pPISPISST                               = new Element("pPIS");
    public Element vPISPISST                               = new Element("vPIS");
    public Element qBCProdPISST                            = new Element("qBCProd");
    public Element vAliqProdPISST                          = new Element("vAliqProd");

    // IMPOSTO\COFINS
    public Element COFINS                                  = new Element("COFINS");

    // IMPOSTO\COFINS\COFINSALIQ
    public Element COFINSALIQ                              = new Element("COFINSALIQ");
    /**
     * COFINSALIQ follows the PISALIQ pattern, with pCOFINS and vCOFINS in place of pPIS and vPIS.
     */
    public Element CSTCOFINSALIQ                           = new Element("CST");
    public Element vBCCOFINSALIQ                           = new Element("vBC");
    public Element pCOFINSCOFINSALIQ                       = new Element("pCOFINS");
    public Element vCOFINSCOFINSALIQ                       = new Element("vCOFINS");

    // IMPOSTO\COFINS\COFINSQTDE
    public Element COFINSQTDE                              = new Element("COFINSQTDE");
    public Element CSTCOFINSQTDE                           = new Element("CST");
    public Element vCOFINSCOFINSQTDE                       = new Element("vCOFINS");
    public Element qBCProdCOFINSQTDE                       = new Element("qBCProd");
    /**
     * Written as vAliqProd; the field spells CONFIS where its neighbours spell COFINS, so search
     * for it by this exact name.
     */
    public Element vAliqProdCONFISQTDE                     = new Element("vAliqProd");

    // IMPOSTO\COFINS\COFINSNT
    public Element COFINSNT                                = new Element("COFINSNT");
    /**
     * COFINSNT, like PISNT, has a single CST leaf.
     */
    public Element CSTCOFINSNT                             = new Element("CST");

    // IMPOSTO\COFINS\COFINSOUTR
    public Element COFINSOUTR                              = new Element("COFINSOUTR");
    /**
     * COFINSOUTR links vAliqProd before vCOFINS and qBCProd last, unlike PISOUTR, which ends with
     * qBCProd and then vAliqProd.
     */
    public Element CSTCOFINOUTR                            = new Element("CST");
    public Element vBCCOFINOUTR                            = new Element("vBC");
    public Element pCOFINSCOFINSOUTR                       = new Element("pCOFINS");
    public Element vAliqProdCOFINSOUTR                     = new Element("vAliqProd");
    /**
     * Written as vCOFINS; the field name uses CONFIS twice.
     */
    public Element vCONFISCONFISOUTR                       = new Element("vCOFINS");
    public Element qBCProdCOFINSOUTR                       = new Element("qBCProd");

    // IMPOSTO\COFINS\COFINSST
    public Element COFINSST                                = new Element("COFINSST");
    /**
     * COFINSST, like PISST, has no CST; its order vBC, pCOFINS, vAliqProd, vCOFINS, qBCProd
     * differs from PISST's.
     */
    public Element vBCCOFINSST                             = new Element("vBC");
    public Element pCOFINSCOFINSST                         = new Element("pCOFINS");
    public Element vAliqProdCOFINSST                       = new Element("vAliqProd");
    public Element vCOFINSCOFINSST                         = new Element("vCOFINS");
    public Element qBCProdCOFINSST                         = new Element("qBCProd");

    // IMPOSTO\ISSQN
    public Element ISSQN                                   = new Element("ISSQN");
    /**
     * ISSQN's sixteen leaves are all direct children with no subgroup, linked in declaration order
     * from vBC to indIncentivo.
     */
    public Element vBCSQN                                  = new Element("vBC");
    public Element vAliqSQN                                = new Element("vAliq");
    public Element vISSQNSQN                               = new Element("vISSQN");
    /**
     * Tag cMunFG, the same tag as IDE's cMunFG field.
     */
    public Element cMunFgSQN                               = new Element("cMunFG");
    public Element cListServSQN                            = new Element("cListServ");
    public Element vDeducaoSQN                             = new Element("vDeducao");
    public Element vOutroSQN                               = new Element("vOutro");
    public Element vDescIncondSQN                          = new Element("vDescIncond");
    public Element vDescCondSQN                            = new Element("vDescCond");
    public Element vISSRetSQN                              = new Element("vISSRet");
    public Element indISSSQN                               = new Element("indISS");
    public Element cServicoSQN                             = new Element("cServico");
    /**
     * Tag cMun, also used by ENDEREMIT's cMun field.
     */
    public Element cMunSQN                                 = new Element("cMun");
    public Element cPaisSQN                                = new Element("cPais");
    public Element nProcessoSQN                            = new Element("nProcesso");
    /**
     * Last leaf declared and last linked, so it is the final element of the written tree.
     */
    public Element indIncentivoSQN                         = new Element("indIncentivo");

    /**
     * Links every element under its group, in file order. Safe to call again on the same
     * instance: each element is taken from its former parent before it is added, and the root
     * is taken from the document it was last written with.
     */
    public void vinculaxml() {
        // On the first call the root has no parent and this does nothing. On later calls it
        // removes the root from whatever holds it. JDOM throws IllegalAddException when an element
        // that still has a parent becomes another Document's root, so without this step new
        // Document(FRAMEWORKGNE) after a relink would fail.
        FRAMEWORKGNE.detach();

        // Groups are linked to their parent before their own children. The tree shape does not
        // depend on that order, because addContent attaches the same object, and children added
        // later still show up under it.
        vincular(FRAMEWORKGNE, CONFIGURACAO);

        // addContent appends, so these calls fix the leaf order inside CONFIGURACAO. Moving a call
        // changes where its tag appears in the output, and deleting one leaves that element out of
        // the tree while its field still exists.
        vincular(CONFIGURACAO, EmpPK);
        vincular(CONFIGURACAO, EmpCK);
        vincular(CONFIGURACAO, EmpCO);
        vincular(CONFIGURACAO, Modelo);
        vincular(CONFIGURACAO, TipoNF);
        vincular(CONFIGURACAO, TipoAmbiente);
        vincular(CONFIGURACAO, EstadoCFe);
        vincular(CONFIGURACAO, impressora);
        vincular(CONFIGURACAO, idToken);
        vincular(CONFIGURACAO, Token);
        vincular(CONFIGURACAO, CancInutilizaAutomatico);
        vincular(CONFIGURACAO, SalvarDanfePDF);
        vincular(CONFIGURACAO, LayoutImpressao);
        vincular(CONFIGURACAO, SalvarXMLPDF);
        vincular(CONFIGURACAO, historicoXML);
        vincular(CONFIGURACAO, ImpressaoCompleta);
        vincular(CONFIGURACAO, AjustarValorFPgto);
        vincular(CONFIGURACAO, NumeracaoAutomatica);
        vincular(CONFIGURACAO, QrcodeBMP);
        vincular(CONFIGURACAO, AvisoContingencia);
        vincular(CONFIGURACAO, HabilitarSAT);
        vincular(CONFIGURACAO, EnderecoServidor);
        vincular(CONFIGURACAO, trocoNFCe);

        // EMAIL goes in after trocoNFCe, so in the output the EMAIL group interrupts the
        // CONFIGURACAO leaves.
        vincular(CONFIGURACAO, EMAIL);

        vincular(EMAIL, ServidorSMTP);
        vincular(EMAIL, Conta);
        vincular(EMAIL, Senha);
        vincular(EMAIL, Porta);

        // These three leaves are appended after the whole EMAIL group.
        vincular(CONFIGURACAO, ArredondarTruncar);
        vincular(CONFIGURACAO, LocalArquivos);
        vincular(CONFIGURACAO, LocalLogo);

        // NT is appended last, so it is CONFIGURACAO's final child.
        vincular(CONFIGURACAO, NT);

        vincular(NT, versaoNT);

        // NFCE becomes the root's second child, after CONFIGURACAO.
        vincular(FRAMEWORKGNE, NFCE);

        vincular(NFCE, chaveAcesso);
        vincular(NFCE, protocolo);
        vincular(NFCE, urlQRCode);
        vincular(NFCE, NaoReenvioCont);
        vincular(NFCE, EmissaoOffLine);
        vincular(NFCE, MsgLeiDoImposto);

        // Both NFCE subgroups are appended after its six leaves.
        vincular(NFCE, MSGPROMOCIONAL);

        vincular(MSGPROMOCIONAL, Imprimir);
        vincular(MSGPROMOCIONAL, Titulo);
        vincular(MSGPROMOCIONAL, QtdLinhas);

        vincular(NFCE, LEIDOIMPOSTO);

        vincular(LEIDOIMPOSTO, Habilitar);
        vincular(LEIDOIMPOSTO, ColunasArquivo);
        vincular(LEIDOIMPOSTO, LocalArquivoNCM);
        vincular(LEIDOIMPOSTO, SeparadorArquivo);

        // URLS becomes the root's third child; its UF groups follow in the call order below.
        vincular(FRAMEWORKGNE, URLS);

        // Each UF is appended to URLS and then gets its own four leaves. Swapping field names
        // between two UF blocks would move a leaf from one UF to the other, since vincular
        // detaches it first.
        vincular(URLS, AC);

        vincular(AC, homoAC);
        vincular(AC, prodAC);
        vincular(AC, ChaveConHomoAC);
        vincular(AC, ChaveConProdAC);

        vincular(URLS, AL);

        vincular(AL, homoAL);
        vincular(AL, prodAL);
        vincular(AL, ChaveConHomoAL);
        vincular(AL, ChaveConProdAL);

        vincular(URLS, AP);

        vincular(AP, homoAP);
        vincular(AP, prodAP);
        vincular(AP, ChaveConHomoAP);
        vincular(AP, ChaveConProdAP);

        vincular(URLS, AM);

        vincular(AM, homoAM);
        vincular(AM, prodAM);
        vincular(AM, ChaveConHomoAM);
        vincular(AM, ChaveConProdAM);

        vincular(URLS, BA);

        vincular(BA, homoBA);
        vincular(BA, prodBA);
        vincular(BA, ChaveConHomoBA);
        vincular(BA, ChaveConProdBA);

        vincular(URLS, CE);

        vincular(CE, homoCE);
        vincular(CE, prodCE);
        vincular(CE, ChaveConHomoCE);
        vincular(CE, ChaveConProdCE);

        vincular(URLS, DF);

        vincular(DF, homoDF);
        vincular(DF, prodDF);
        vincular(DF, ChaveConHomoDF);
        vincular(DF, ChaveConProdDF);

        // ES here is the Element field, not the ES class in this package: in an expression, Java
        // resolves a simple name to a variable before a type of the same name.
        vincular(URLS, ES);

        vincular(ES, homoES);
        vincular(ES, prodES);
        vincular(ES, ChaveConHomoES);
        vincular(ES, ChaveConProdES);

        vincular(URLS, GO);

        vincular(GO, homoGO);
        vincular(GO, prodGO);
        vincular(GO, ChaveConHomoGO);
        vincular(GO, ChaveConProdGO);

        vincular(URLS, MA);

        vincular(MA, homoMA);
        vincular(MA, prodMA);
        vincular(MA, ChaveConHomoMA);
        vincular(MA, ChaveConProdMA);

        vincular(URLS, MT);

        vincular(MT, homoMT);
        vincular(MT, prodMT);
        vincular(MT, ChaveConHomoMT);
        vincular(MT, ChaveConProdMT);

        vincular(URLS, MS);

        vincular(MS, homoMS);
        vincular(MS, prodMS);
        vincular(MS, ChaveConHomoMS);
        vincular(MS, ChaveConProdMS);

        vincular(URLS, MG);

        vincular(MG, homoMG);
        vincular(MG, prodMG);
        vincular(MG, ChaveConHomoMG);
        vincular(MG, ChaveConProdMG);

        vincular(URLS, PR);

        vincular(PR, homoPR);
        vincular(PR, prodPR);
        vincular(PR, ChaveConHomoPR);
        vincular(PR, ChaveConProdPR);

        vincular(URLS, PB);

        vincular(PB, homoPB);
        vincular(PB, prodPB);
        vincular(PB, ChaveConHomoPB);
        vincular(PB, ChaveConProdPB);

        vincular(URLS, PA);

        vincular(PA, homoPA);
        vincular(PA, prodPA);
        vincular(PA, ChaveConHomoPA);
        vincular(PA, ChaveConProdPA);

        vincular(URLS, PE);

        vincular(PE, homoPE);
        vincular(PE, prodPE);
        vincular(PE, ChaveConHomoPE);
        vincular(PE, ChaveConProdPE);

        vincular(URLS, PI);

        vincular(PI, homoPI);
        vincular(PI, prodPI);
        vincular(PI, ChaveConHomoPI);
        vincular(PI, ChaveConProdPI);

        vincular(URLS, RJ);

        vincular(RJ, homoRJ);
        vincular(RJ, prodRJ);
        vincular(RJ, ChaveConHomoRJ);
        vincular(RJ, ChaveConProdRJ);

        vincular(URLS, RN);

        vincular(RN, homoRN);
        vincular(RN, prodRN);
        vincular(RN, ChaveConHomoRN);
        vincular(RN, ChaveConProdRN);

        vincular(URLS, RS);

        vincular(RS, homoRS);
        vincular(RS, prodRS);
        vincular(RS, ChaveConHomoRS);
        vincular(RS, ChaveConProdRS);

        vincular(URLS, RO);

        vincular(RO, homoRO);
        vincular(RO, prodRO);
        vincular(RO, ChaveConHomoRO);
        vincular(RO, ChaveConProdRO);

        vincular(URLS, RR);

        vincular(RR, homoRR);
        vincular(RR, prodRR);
        vincular(RR, ChaveConHomoRR);
        vincular(RR, ChaveConProdRR);

        vincular(URLS, SC);

        vincular(SC, homoSC);
        vincular(SC, prodSC);
        vincular(SC, ChaveConHomoSC);
        vincular(SC, ChaveConProdSC);

        vincular(URLS, SE);

        vincular(SE, homoSE);
        vincular(SE, prodSE);
        vincular(SE, ChaveConHomoSE);
        vincular(SE, ChaveConProdSE);

        vincular(URLS, SP);

        vincular(SP, homoSP);
        vincular(SP, prodSP);
        vincular(SP, ChaveConHomoSP);
        vincular(SP, ChaveConProdSP);

        vincular(URLS, TO);

        vincular(TO, homoTO);
        vincular(TO, prodTO);
        vincular(TO, ChaveConHomoTO);
        vincular(TO, ChaveConProdTO);

        // IDE is the root's fourth child, followed by EMIT, PROD and IMPOSTO.
        vincular(FRAMEWORKGNE, IDE);

        vincular(IDE, cUF);
        vincular(IDE, cNF);
        vincular(IDE, nNF);
        vincular(IDE, natOP);
        vincular(IDE, indPag);
        vincular(IDE, Mod);
        vincular(IDE, Serie);
        vincular(IDE, tpNF);
        vincular(IDE, idDest);
        vincular(IDE, cMunFG);
        vincular(IDE, tpImp);
        vincular(IDE, tpEmis);
        vincular(IDE, finNfe);
        vincular(IDE, indFinal);
        vincular(IDE, indPres);
        vincular(IDE, verProc);
        vincular(IDE, xJust);

        // EMIT is the root's fifth child; its six leaves come first, and ENDEREMIT is appended
        // after CRT.
        vincular(FRAMEWORKGNE, EMIT);

        vincular(EMIT, CNPJ);
        vincular(EMIT, CPF);
        vincular(EMIT, xNome);
        vincular(EMIT, IE);
        vincular(EMIT, IM);
        vincular(EMIT, CRT);

        vincular(EMIT, ENDEREMIT);

        vincular(ENDEREMIT, xLgr);
        vincular(ENDEREMIT, Nro);
        vincular(ENDEREMIT, xBairro);
        vincular(ENDEREMIT, cMun);
        vincular(ENDEREMIT, xMun);
        vincular(ENDEREMIT, UF);
        vincular(ENDEREMIT, CEP);

        // PROD is the root's sixth child; its subgroups MED, COMB and CIDE are each appended right
        // before their own leaves.
        vincular(FRAMEWORKGNE, PROD);

        vincular(PROD, NCM);
        vincular(PROD, CEST);
        vincular(PROD, indEscala);
        vincular(PROD, CNPJFab);
        vincular(PROD, cBenef);
        vincular(PROD, CFOP);
        vincular(PROD, indTot);
        vincular(PROD, cEAN);
        vincular(PROD, cEANTrib);

        vincular(PROD, MED);

        vincular(MED, cProdANVISA);
        vincular(MED, nLote);
        vincular(MED, qLote);
        vincular(MED, dFab);
        vincular(MED, dVal);
        vincular(MED, vPMC);

        vincular(PROD, COMB);

        vincular(COMB, cProdANP);
        vincular(COMB, descANP);
        vincular(COMB, pGLP);
        vincular(COMB, pGNn);
        vincular(COMB, pGNi);
        vincular(COMB, vPart);
        vincular(COMB, CODIF);
        vincular(COMB, qTemp);
        vincular(COMB, UFCons);

        vincular(PROD, CIDE);

        vincular(CIDE, qBCProd);
        vincular(CIDE, vAliqProd);
        vincular(CIDE, vCIDE);

        // IMPOSTO is the root's last child; under it, ICMS, PIS, COFINS and ISSQN are appended in
        // that order.
        vincular(FRAMEWORKGNE, IMPOSTO);

        vincular(IMPOSTO, ICMS);

        // All seventeen ICMS groups are linked every time, so each one is present under ICMS
        // whatever texts they hold; nothing here chooses between them.
        vincular(ICMS, ICMS00);

        vincular(ICMS00, orig);
        vincular(ICMS00, CST);
        vincular(ICMS00, modBC);
        vincular(ICMS00, vBC);
        vincular(ICMS00, pICMS);
        vincular(ICMS00, vICMS);
        vincular(ICMS00, pFCP);
        vincular(ICMS00, vFCP);

        vincular(ICMS, ICMS10);

        vincular(ICMS10, orig10);
        vincular(ICMS10, CST10);
        vincular(ICMS10, modBC10);
        vincular(ICMS10, vBC10);
        vincular(ICMS10, pICMS10);
        vincular(ICMS10, vICMS10);
        vincular(ICMS10, vBCFCP10);
        vincular(ICMS10, pFCP10);
        vincular(ICMS10, vFCP10);
        vincular(ICMS10, modBCST10);
        vincular(ICMS10, pMVAST10);
        vincular(ICMS10, pRedBCST10);
        vincular(ICMS10, vBCST10);
        vincular(ICMS10, pICMSST10);
        vincular(ICMS10, vICMSST10);
        vincular(ICMS10, vBCFCPST10);
        vincular(ICMS10, pFCPST10);
        vincular(ICMS10, vFCPST10);

        vincular(ICMS, ICMS20);

        vincular(ICMS20, orig20);
        vincular(ICMS20, CST20);
        vincular(ICMS20, modBC20);
        vincular(ICMS20, vBC20);
        vincular(ICMS20, pICMS20);
        vincular(ICMS20, vICMS20);
        vincular(ICMS20, vBCFCP20);
        vincular(ICMS20, pFCP20);
        vincular(ICMS20, vFCP20);
        vincular(ICMS20, pRedBC20);
        vincular(ICMS20, vICMSDeson20);
        vincular(ICMS20, motDesICMS20);

        vincular(ICMS, ICMS30);

        vincular(ICMS30, orig30);
        vincular(ICMS30, CST30);
        vincular(ICMS30, modBCST30);
        vincular(ICMS30, pMVAST30);
        vincular(ICMS30, pRedBCST30);
        vincular(ICMS30, vBCST30);
        vincular(ICMS30, pICMSST30);
        vincular(ICMS30, vICMSST30);
        vincular(ICMS30, vBCFCPST30);
        vincular(ICMS30, pFCPST30);
        vincular(ICMS30, vFCPST30);
        vincular(ICMS30, vICMSDeson30);
        vincular(ICMS30, motDesICMS30);

        vincular(ICMS, ICMS40);

        vincular(ICMS40, orig40);
        vincular(ICMS40, CST40);
        vincular(ICMS40, vICMSDeson40);
        vincular(ICMS40, motDesICMS40);

        vincular(ICMS, ICMS51);

        vincular(ICMS51, orig51);
        vincular(ICMS51, CST51);
        vincular(ICMS51, modBC51);
        vincular(ICMS51, pRedBC51);
        vincular(ICMS51, vBC51);
        vincular(ICMS51, pICMS51);
        vincular(ICMS51, vICMSOp51);
        vincular(ICMS51, pDif51);
        vincular(ICMS51, vICMSDif);
        vincular(ICMS51, vICMS51);
        vincular(ICMS51, vBCFCP51);
        vincular(ICMS51, pFCP51);
        vincular(ICMS51, vFCP51);

        vincular(ICMS, ICMS60);

        vincular(ICMS60, orig60);
        vincular(ICMS60, CST60);
        vincular(ICMS60, vBCSTRet60);
        vincular(ICMS60, pST60);
        vincular(ICMS60, vICMSSTRet60);
        vincular(ICMS60, vBCFCPSTRet60);
        vincular(ICMS60, pFCPSTRet60);
        vincular(ICMS60, vFCPSTRet60);

        vincular(ICMS, ICMS70);

        vincular(ICMS70, orig70);
        vincular(ICMS70, CST70);
        vincular(ICMS70, modBC70);
        vincular(ICMS70, vBC70);
        vincular(ICMS70, pICMS70);
        vincular(ICMS70, vICMS70);
        vincular(ICMS70, vBCFCP70);
        vincular(ICMS70, pFCP70);
        vincular(ICMS70, vFCP70);
        vincular(ICMS70, modBCST70);
        vincular(ICMS70, pMVAST70);
        vincular(ICMS70, pRedBCST70);
        vincular(ICMS70, vBCST70);
        vincular(ICMS70, pICMSST70);
        vincular(ICMS70, vICMSST70);
        vincular(ICMS70, vBCFCPST70);
        vincular(ICMS70, pFCPST70);
        vincular(ICMS70, vFCPST70);
        vincular(ICMS70, pRedBC70);
        vincular(ICMS70, vICMSDeson70);
        vincular(ICMS70, motDesICMS70);

        vincular(ICMS, ICMS90);

        vincular(ICMS90, orig90);
        vincular(ICMS90, CST90);
        vincular(ICMS90, modBC90);
        vincular(ICMS90, vBC90);
        vincular(ICMS90, pRedBC90);
        vincular(ICMS90, pICMS90);
        vincular(ICMS90, vICMS90);
        vincular(ICMS90, vBCFCP90);
        vincular(ICMS90, pFCP90);
        vincular(ICMS90, vFCP90);
        vincular(ICMS90, modBCST90);
        vincular(ICMS90, pMVAST90);
        vincular(ICMS90, pRedBCST90);
        vincular(ICMS90, vBCST90);
        vincular(ICMS90, pICMSST90);
        vincular(ICMS90, vICMSST90);
        vincular(ICMS90, vBCFCPST90);
        vincular(ICMS90, pFCPST90);
        vincular(ICMS90, vFCPST90);
        vincular(ICMS90, vICMSDeson90);
        vincular(ICMS90, motDesICMS90);

        // ICMSPart and ICMSST are appended after ICMS90, as the tenth and eleventh ICMS children.
        vincular(ICMS, ICMSPart);

        vincular(ICMSPart, origPART);
        vincular(ICMSPart, CSTPART);
        vincular(ICMSPart, modBCPART);
        vincular(ICMSPart, vBCPART);
        vincular(ICMSPart, pICMSPART);
        vincular(ICMSPart, vICMSPART);
        vincular(ICMSPart, modBCSTPART);
        vincular(ICMSPart, pMVASTPART);
        vincular(ICMSPart, pRedBCSTPART);
        vincular(ICMSPart, vBCSTPART);
        vincular(ICMSPart, pICMSSTPART);
        vincular(ICMSPart, vICMSSTPART);
        vincular(ICMSPart, pRedBCPART);
        vincular(ICMSPart, pBCOpPART);
        vincular(ICMSPart, UFSTPART);

        vincular(ICMS, ICMSST);

        vincular(ICMSST, origST);
        vincular(ICMSST, CSTST);
        vincular(ICMSST, vBCSTRetST);
        vincular(ICMSST, vICMSSTRetST);
        vincular(ICMSST, vBCSTDestST);
        vincular(ICMSST, vICMSSTDestST);

        // The seven ICMSSN groups follow ICMSST, so ICMSSN101 is ICMS's twelfth child and
        // ICMSSN900 its seventeenth.
        vincular(ICMS, ICMSSN101);

        vincular(ICMSSN101, origSN101);
        vincular(ICMSSN101, CSOSNSN101);
        vincular(ICMSSN101, pCredSNSN101);
        vincular(ICMSSN101, vCredICMSSNSN101);

        vincular(ICMS, ICMSSN102);

        vincular(ICMSSN102, origSN102);
        vincular(ICMSSN102, CSOSN102);

        vincular(ICMS, ICMSSN201);

        vincular(ICMSSN201, origSN201);
        vincular(ICMSSN201, CSOSNSN201);
        vincular(ICMSSN201, modBCSTSN201);
        vincular(ICMSSN201, pMVASTSN201);
        vincular(ICMSSN201, pRedBCSTSN201);
        vincular(ICMSSN201, vBCSTSN201);
        vincular(ICMSSN201, pICMSSTSN201);
        vincular(ICMSSN201, vICMSSTSN201);
        vincular(ICMSSN201, vBCFCPSTSN201);
        vincular(ICMSSN201, pFCPSTSN201);
        vincular(ICMSSN201, vFCPSTSN201);
        vincular(ICMSSN201, pCredSNSN201);
        vincular(ICMSSN201, vCredICMSSNSN201);

        vincular(ICMS, ICMSSN202);

        vincular(ICMSSN202, CSOSNSN202);
        vincular(ICMSSN202, modBCSTSN202);
        vincular(ICMSSN202, pMVASTSN202);
        vincular(ICMSSN202, pRedBCSTSN202);
        vincular(ICMSSN202, pICMSSTSN202);
        vincular(ICMSSN202, vICMSSTSN202);
        vincular(ICMSSN202, orig202);
        vincular(ICMSSN202, vBCSTSN202);
        vincular(ICMSSN202, vBCFCPSTSN202);
        vincular(ICMSSN202, pFCPSTSN202);
        vincular(ICMSSN202, vFCPSTSN202);

        vincular(ICMS, ICMSSN500);

        vincular(ICMSSN500, origSN500);
        vincular(ICMSSN500, CSOSNSN500);
        vincular(ICMSSN500, vBCSTRetSN500);
        vincular(ICMSSN500, pSTSN500);
        vincular(ICMSSN500, vICMSSTRetSN500);
        vincular(ICMSSN500, vBCFCPSTRetSN500);
        vincular(ICMSSN500, pFCPSTRetSN500);
        vincular(ICMSSN500, vFCPSTRetSN500);

        vincular(ICMS, ICMSSN900);

        vincular(ICMSSN900, origSN900);
        vincular(ICMSSN900, CSOSNSN900);
        vincular(ICMSSN900, modBCSN900);
        vincular(ICMSSN900, vBCSN900);
        vincular(ICMSSN900, pRedBCSN900);
        vincular(ICMSSN900, pICMSSN900);
        vincular(ICMSSN900, vICMSSN900);
        vincular(ICMSSN900, modBCSTSN900);
        vincular(ICMSSN900, pMVASTSN900);
        vincular(ICMSSN900, pRedBCSTSN900);
        vincular(ICMSSN900, vBCSTSN900);
        vincular(ICMSSN900, pICMSSTSN900);
        vincular(ICMSSN900, vICMSSTSN900);
        vincular(ICMSSN900, vBCFCPSTSN900);
        vincular(ICMSSN900, pFCPSTSN900);
        vincular(ICMSSN900, vFCPSTSN900);
        vincular(ICMSSN900, pCredSNSN900);
        vincular(ICMSSN900, vCredICMSSNSN900);

        // PIS gets five groups in the order PISALIQ, PISQTDE, PISNT, PISOUTR, PISST; COFINS below
        // mirrors that list.
        vincular(IMPOSTO, PIS);

        vincular(PIS, PISALIQ);

        vincular(PISALIQ, CSTALIQ);
        vincular(PISALIQ, vBCALIQ);
        vincular(PISALIQ, pPISALIQ);
        vincular(PISALIQ, vPISALIQ);

        vincular(PIS, PISQTDE);

        vincular(PISQTDE, CSTQTDE);
        vincular(PISQTDE, vPISQTDE);
        vincular(PISQTDE, qBCProdQTDE);
        vincular(PISQTDE, vAliqProdQTDE);

        vincular(PIS, PISNT);

        vincular(PISNT, CSTSNT);

        vincular(PIS, PISOUTR);

        vincular(PISOUTR, CSTPISOUTR);
        vincular(PISOUTR, vBCPISOUTR);
        vincular(PISOUTR, pPISPISOUTR);
        vincular(PISOUTR, vPISPISOUTR);
        vincular(PISOUTR, qBCProdPISOUTR);
        vincular(PISOUTR, vAliqProdPISOUTR);

        vincular(PIS, PISST);

        vincular(PISST, vBCPISST);
        vincular(PISST, pPISPISST);
        vincular(PISST, vPISPISST);
        vincular(PISST, qBCProdPISST);
        vincular(PISST, vAliqProdPISST);

        // COFINS is IMPOSTO's third child; its five groups follow the same order as PIS's.
        vincular(IMPOSTO, COFINS);

        vincular(COFINS, COFINSALIQ);

        vincular(COFINSALIQ, CSTCOFINSALIQ);
        vincular(COFINSALIQ, vBCCOFINSALIQ);
        vincular(COFINSALIQ, pCOFINSCOFINSALIQ);
        vincular(COFINSALIQ, vCOFINSCOFINSALIQ);

        vincular(COFINS, COFINSQTDE);

        vincular(COFINSQTDE, CSTCOFINSQTDE);
        vincular(COFINSQTDE, vCOFINSCOFINSQTDE);
        vincular(COFINSQTDE, qBCProdCOFINSQTDE);
        vincular(COFINSQTDE, vAliqProdCONFISQTDE);

        vincular(COFINS, COFINSNT);

        vincular(COFINSNT, CSTCOFINSNT);

        vincular(COFINS, COFINSOUTR);

        vincular(COFINSOUTR, CSTCOFINOUTR);
        vincular(COFINSOUTR, vBCCOFINOUTR);
        vincular(COFINSOUTR, pCOFINSCOFINSOUTR);
        vincular(COFINSOUTR, vAliqProdCOFINSOUTR);
        vincular(COFINSOUTR, vCONFISCONFISOUTR);
        vincular(COFINSOUTR, qBCProdCOFINSOUTR);

        vincular(COFINS, COFINSST);

        vincular(COFINSST, vBCCOFINSST);
        vincular(COFINSST, pCOFINSCOFINSST);
        vincular(COFINSST, vAliqProdCOFINSST);
        vincular(COFINSST, vCOFINSCOFINSST);
        vincular(COFINSST, qBCProdCOFINSST);

        // ISSQN is appended after COFINS, which makes it IMPOSTO's fourth and last child.
        vincular(IMPOSTO, ISSQN);

        vincular(ISSQN, vBCSQN);
        vincular(ISSQN, vAliqSQN);
        vincular(ISSQN, vISSQNSQN);
        vincular(ISSQN, cMunFgSQN);
        vincular(ISSQN, cListServSQN);
        vincular(ISSQN, vDeducaoSQN);
        vincular(ISSQN, vOutroSQN);
        vincular(ISSQN, vDescIncondSQN);
        vincular(ISSQN, vDescCondSQN);
        vincular(ISSQN, vISSRetSQN);
        vincular(ISSQN, indISSSQN);
        vincular(ISSQN, cServicoSQN);
        vincular(ISSQN, cMunSQN);
        vincular(ISSQN, cPaisSQN);
        vincular(ISSQN, nProcessoSQN);
        // The final call: after it, every field declared above has been linked once. The method
        // returns nothing, so callers reach the result through FRAMEWORKGNE.
        vincular(ISSQN, indIncentivoSQN);
    }

    /**
     * Appends filho as pai's last child. detach does nothing for an element with no parent and
     * otherwise removes it from its current parent; without it, addContent would throw
     * IllegalAddException for any element already linked. If filho is already under pai, it moves
     * to the end. Traced on a second run, a group holding [A, B, C] becomes [B, C, A] after
     * vincular on A, then [C, A, B] after B, then [A, B, C] again after C.
     */
    private void vincular(Element pai, Element filho) {
        // Detaching keeps filho's own text and children, so leaf values and whole subgroups move
        // with it.
        filho.detach();
        // addContent also throws IllegalAddException if filho is pai or one of its ancestors; no
        // call above passes such a pair.
        pai.addContent(filho);
    }
}
