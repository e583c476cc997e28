package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads one sale item from XML and applies cancellations, whole, partial, or of a discount or
 * surcharge, to items already held in persistence. Every public method first requires the note to
 * be in a specific state.
 */
public class NFCe extends Utils {

    /**
     * Each NFCe instance holds its own PersistenciaAuxiliar, and all item reads and writes below
     * go through it.
     */
    PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();

    /**
     * Returns 1 only if the last tax group configured successfully and the sale call also returned
     * 1.
     */
    public int fnLerXmlVenda(String pszXmlVendaItem) {
        int resultado = -1;
        String pszTipoDesconto = "D$";
        String pszValorDesconto = "0";
        String pszAliquota = "0";
        String pszInfoAdicional = "";

        // The note must be in state 2 to add an item. The state is queried a second time only to
        // obtain the code carried by the exception.
        if (fnVerificarEstadoNota(2) != 1) {
            resultado = fnVerificarEstadoNota(2);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para vender");
        }
        try {
            SAXBuilder builder = new SAXBuilder();
            // Entidades externas nao sao carregadas
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                        throws SAXException, IOException {
                    // An empty source is returned rather than null, because under SAX a null
                    // return lets the parser open the systemId itself.
                    return new InputSource(new StringReader(""));
                }
            });
            // The item XML is cut at the first "<imposto>". The part before it must parse as one
            // complete element, and the part after it, with the tag put back, must parse as a
            // second complete document. Only the first two pieces are read. If there is no
            // "<imposto>" at all, reading xml[1] throws and the method returns resultado
            // unchanged, which is still -1.
            String xml[] = pszXmlVendaItem.split("<imposto>");

            Document documentUm = builder.build(new StringReader(xml[0]));
            Document documentDois = builder.build(new StringReader("<imposto>" + xml[1]));
            Element raizUm = documentUm.getRootElement();
            Element raizDois = documentDois.getRootElement();

            // Only the lookups that pass ns match namespaced elements. vDesc, vOutro and CFOP are
            // looked up in no namespace.
            Namespace ns = raizUm.getNamespace();

            //#------------------ XML Venda Item
            if (raizUm.getChild("vDesc") != null) {
                // When both vDesc and vOutro are present, vDesc wins and vOutro is ignored. When
                // neither is present, the sale goes out as "D$" with value "0".
                pszTipoDesconto = "D$";
                pszValorDesconto = raizUm.getChildText("vDesc");
            } else if (raizUm.getChild("vOutro") != null) {
                pszTipoDesconto = "A$";
                pszValorDesconto = raizUm.getChildText("vOutro");
            }

            // This is reset before the tax loop so that only a tax configuration call can make the
            // sale below proceed.
            resultado = -1;

            // Each child of the tax block is a group whose first child element names the tax
            // situation, so <ICMS><ICMS00>… selects "ICMS00". Names not listed below are passed
            // over and leave resultado as it was. resultado ends up holding only the result of the
            // last recognised group, and the sale below runs only if that value is 1.
            for (int i = 0; i < raizDois.getContent().size(); i++) {
                Element tmp = raizDois.getChildren().get(i);
                Element imposto = tmp.getChildren().get(0);
                String nome = String.valueOf(imposto.getName());
                // These are reset for every group, so an optional field the group lacks is sent as
                // an empty string, not null, and is never carried over from the previous group.
                String pFCP = "";
                String pFCPST = "";

                if (nome.equals("ICMS00")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    resultado = fnConfigIcms00(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        pszAliquota, pFCP});
                } else if (nome.equals("ICMS10")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms10(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMS20")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pICMS") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    resultado = fnConfigIcms20(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS"),
                        pFCP});
                } else if (nome.equals("ICMS30")) {
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms30(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS"),
                        pFCPST});
                } else if (nome.equals("ICMS40")) {
                    resultado = fnConfigIcms40(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS")});
                } else if (nome.equals("ICMS51")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    resultado = fnConfigIcms51(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBCST"),
                        pszAliquota,
                        imposto.getChildText("vICMSOp"),
                        imposto.getChildText("pDif"),
                        imposto.getChildText("vICMSDif"),
                        imposto.getChildText("motDesICMS"),
                        pFCP});
                } else if (nome.equals("ICMS60")) {
                    if (imposto.getChildText("pFCPSTRet") != null) {
                        // For ICMS60 the retained FCP rate travels in the pFCP slot of the
                        // argument array.
                        pFCP = imposto.getChildText("pFCPSTRet");
                    }
                    resultado = fnConfigIcms60(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vICMSSTRet"),
                        pFCP});
                } else if (nome.equals("ICMS70")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms70(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("pszmotDesICMS"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMS90")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCP") != null) {
                        pFCP = imposto.getChildText("pFCP");
                    }
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcms90(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("vICMSDeson"),
                        imposto.getChildText("motDesICMS"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMSPart")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    resultado = fnConfigIcmsPart(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("pBCOp"),
                        imposto.getChildText("UFST")});
                } else if (nome.equals("ICMSST")) {
                    resultado = fnConfigIcmsST(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vICMSSTRet"),
                        imposto.getChildText("vBCSTDest"),
                        imposto.getChildText("vICMSSTDest")});
                } else if (nome.equals("ICMSSN101")) {
                    resultado = fnConfigIcmsSN101(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("pCredSN"),
                        imposto.getChildText("vCredICMSSN")});
                } else if (nome.equals("ICMSSN102")) {
                    resultado = fnConfigIcmsSN102(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN")});
                } else if (nome.equals("ICMSSN201")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcmsSN201(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("pCredSN"),
                        imposto.getChildText("vCredICMSSN"),
                        pFCPST});
                } else if (nome.equals("ICMSSN202")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCPST = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcmsSN202(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("pICMSST"),
                        pFCPST});
                } else if (nome.equals("ICMSSN500")) {
                    if (imposto.getChildText("pFCPSTRet") != null) {
                        pFCP = imposto.getChildText("pFCPSTRet");
                    }
                    if (imposto.getChildText("pST") != null) {
                        // For ICMSSN500, pFCPSTRet goes in the pFCP slot and pST in the pFCPST
                        // slot.
                        pFCPST = imposto.getChildText("pST");
                    }
                    resultado = fnConfigIcmsSN500(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CSOSN"),
                        imposto.getChildText("vBCSTRet"),
                        imposto.getChildText("vICMSSTRet"),
                        pFCP, pFCPST});
                } else if (nome.equals("ICMSSN900")) {
                    pszAliquota = imposto.getChildText("pICMS");
                    if (imposto.getChildText("pFCPST") != null) {
                        pFCP = imposto.getChildText("pFCPST");
                    }
                    resultado = fnConfigIcmsSN900(new String[]{imposto.getChildText("orig"),
                        imposto.getChildText("CST"),
                        imposto.getChildText("modBC"),
                        imposto.getChildText("pRedBC"),
                        pszAliquota,
                        imposto.getChildText("modBCST"),
                        imposto.getChildText("pMVAST"),
                        imposto.getChildText("pRedBCST"),
                        imposto.getChildText("vBCST"),
                        imposto.getChildText("pICMSST"),
                        imposto.getChildText("pCredSN"),
                        imposto.getChildText("vCredICMSSN"),
                        pFCP});
                } else if (nome.equals("PISALIQ")) {
                    resultado = fnConfigPisAliq(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("PISNT")) {
                    fnConfigPisNT(new String[]{imposto.getChildText("CST")});
                } else if (nome.equals("PISOutr")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigPisOutr(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("PISQtde")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigPisQtde(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("PISST")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigPisst(new String[]{imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("COFINSAliq")) {
                    pszAliquota = imposto.getChildText("pCOFINS");
                    resultado = fnConfigCofinsAliq(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        pszAliquota,
                        imposto.getChildText("vCOFINS")});
                } else if (nome.equals("COFINSNT")) {
                    resultado = fnConfigCofinsNT(new String[]{imposto.getChildText("CST")});
                } else if (nome.equals("COFINSOutr")) {
                    pszAliquota = imposto.getChildText("pCOFINS");
                    resultado = fnConfigCofinsOutr(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("vBC"),
                        pszAliquota,
                        imposto.getChildText("qBCProd"),
                        imposto.getChildText("vAliqProd"),
                        imposto.getChildText("vCOFINS")});
                } else if (nome.equals("COFINSQtde")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigCofinsQtde(new String[]{imposto.getChildText("CST"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vCOFINS")});
                } else if (nome.equals("COFINSST")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigCofinsst(new String[]{imposto.getChildText("vBC"),
                        imposto.getChildText("pPIS"),
                        imposto.getChildText("qBCProd"),
                        pszAliquota,
                        imposto.getChildText("vPIS")});
                } else if (nome.equals("ISSQN")) {
                    pszAliquota = imposto.getChildText("vAliqProd");
                    resultado = fnConfigIssqn(new String[]{imposto.getChildText("vBC"),
                        pszAliquota,
                        imposto.getChildText("vISSQN"),
                        imposto.getChildText("cMunFG"),
                        imposto.getChildText("cListServ"),
                        imposto.getChildText("vDeducao"),
                        imposto.getChildText("vOutro"),
                        imposto.getChildText("vDescIncond"),
                        imposto.getChildText("vDescCond"),
                        imposto.getChildText("vISSRet"),
                        imposto.getChildText("indISS"),
                        imposto.getChildText("cServico"),
                        imposto.getChildText("cMun"),
                        imposto.getChildText("cPais"),
                        imposto.getChildText("nProcesso"),
                        imposto.getChildText("indIncentivo")});
                }
            }
            // CEST: Código Especificador da Substituição Tributária, com 7 dígitos
            String pszCEST;
            // A present CEST of any length other than 7 gives -120. A valid one adds
            // "CEST=1234567;" to the additional info. An absent one adds nothing.
            pszCEST = raizUm.getChildText("CEST", ns);
            if (pszCEST == null) {
                pszCEST = "";
            } else if (pszCEST.length() != 7) {
                throw new TelleviaException(-120, "TAG invalida encontrada");
            } else {
                pszCEST = "CEST=" + pszCEST + ";";
            }
            pszInfoAdicional = pszCEST;
            // EAN produto
            String pszEAN;
            pszEAN = raizUm.getChildText("cEAN", ns);
            // Only the length is checked here: up to 14 characters passes. An empty cEAN still
            // adds "cEAN=;".
            if (pszEAN != null) {
                if (pszEAN.length() > 14) {
                    throw new TelleviaException(-120, "TAG invalida encontrada");
                } else {
                    pszEAN = "cEAN=" + pszEAN + ";";
                    // The additional info accumulates in a fixed order, CEST, then cEAN, then
                    // cEANTrib, for example
                    // "CEST=1234567;cEAN=7891234567895;cEANTrib=7891234567895;".
                    pszInfoAdicional = pszInfoAdicional + pszEAN;
                }
            }
            // EAN tributável
            String pszEANTRIB;
            pszEANTRIB = raizUm.getChildText("cEANTrib", ns);
            // cEANTrib follows the same rule as cEAN: up to 14 characters, and it is appended only
            // when present.
            if (pszEANTRIB != null) {
                if (pszEANTRIB.length() > 14) {
                    throw new TelleviaException(-120, "TAG invalida encontrada");
                } else {
                    pszEANTRIB = "cEANTrib=" + pszEANTRIB + ";";
                    pszInfoAdicional = pszInfoAdicional + pszEANTRIB;
                }
            }
            // pszAliquota holds whatever the last group that sets it wrote. For example, with
            // ICMS00 (pICMS 18.00) followed by COFINSAliq (pCOFINS 7.60), the sale is sent 7.60.
            // If no group sets it, it stays "0".
            if (resultado == 1) {
                resultado = fnVenderCompletoNFCePersistencia(pszAliquota,
                        raizUm.getChildText("qCom", ns),
                        raizUm.getChildText("vUnCom", ns),
                        pszTipoDesconto,
                        pszValorDesconto,
                        raizUm.getChildText("cProd", ns),
                        raizUm.getChildText("NCM", ns),
                        raizUm.getChildText("CFOP"),
                        raizUm.getChildText("uCom", ns),
                        raizUm.getChildText("xProd", ns),
                        pszInfoAdicional);
            }
        } catch (Exception e) {

        }
        return resultado;
    }

    public int fnCancelarItemNFCePersistencia(String pszNumItem) {
        int resultado;
        // The note must be in state 62 to cancel a whole item. The second query only supplies the
        // exception's code.
        if (fnVerificarEstadoNota(62) != 1) {
            resultado = fnVerificarEstadoNota(62);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para cancelar itens");
        } else {
            try {
                // The item is removed first, and the change is committed only if the removal
                // returned 1.
                resultado = objPersistenciaAuxiliar.fnRemoverLinhaPersistencia("02", pszNumItem);
                if (resultado == 1) {
                    resultado = objPersistenciaAuxiliar.fnAtualizarPersistencia();
                }
            } catch (TelleviaException excecao) {
                throw excecao;
            }
        }
        return resultado;
    }

    /**
     * pszQuantidade is the amount to remove from the item, not the amount to keep.
     */
    public int fnCancelarItemParcialNFCePersistencia(String pszNumItem, String pszQuantidade) {
        int resultado;
        double dValorVProd = 0;
        double dValorVUnCom = 0;
        double dValorQCom = 0;
        double dQCom = 0;
        double dValorVOutro = 0;
        double dValorVDesc = 0;
        String pszValorQCom;
        // The note must be in state 63 to cancel part of an item.
        if (fnVerificarEstadoNota(63) != 1) {
            resultado = fnVerificarEstadoNota(63);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para cancelar itens parcialmente");
        } else {
            // An empty item number means the last item added.
            if (fnTaVazio(pszNumItem)) {
                pszNumItem = getContadorItens2String();
            }
            // Item numbers above the current item count are rejected with -11. A non-numeric value
            // throws NumberFormatException here, before the try.
            if (Integer.parseInt(pszNumItem) > getContadorItens()) {
                throw new TelleviaException(-11, "pszNumItem e maior que o total de itens");
            }
            try {
                dValorQCom = Double.valueOf(pszQuantidade);
                // This runs after the count check, so "0", "00" or "000" pass that check (0 is
                // never above the count) and then refer to the last item.
                if (fnTaVazio(pszNumItem) || pszNumItem.equals("0") || pszNumItem.equals("00") || pszNumItem.equals("000")) {
                    pszNumItem = getContadorItens2String();
                }
                dQCom = Double.valueOf(objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "qCom"));
                // The quantity to cancel must be strictly less than the stored qCom. Equal or
                // larger gives -31, so a partial cancel can never bring an item to zero.
                if (dValorQCom >= dQCom) {
                    throw new TelleviaException(-31, "Quantidade informada maior ou igual a existente na persistencia");
                } else {
                    // For example, stored qCom 3.0000 minus 1 to cancel leaves 2.0000. With vUnCom
                    // 4.99 the new vProd is 9.98.
                    dQCom = (dQCom - dValorQCom);
                    pszValorQCom = fnFormatarValor("%.4f", dQCom);
                    // Atualiza vProd
                    String pszVUnCom = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vUnCom");
                    // A missing vUnCom counts as 0, which makes the new vProd 0.00.
                    if (!fnTaVazio(pszVUnCom)) {
                        dValorVUnCom = Double.valueOf(pszVUnCom);
                    }
                    String pszValorVProd;
                    dValorVProd = (dQCom * dValorVUnCom);
                    // vProd is reduced to 2 decimals before it is formatted and stored, so the
                    // stored value and the tax base below agree.
                    dValorVProd = arredondarTruncar(dValorVProd, 2);
                    pszValorVProd = fnFormatarValor("%.2f", dValorVProd);
                    // vProd is written first. qCom, qTrib and the taxes are touched only if that
                    // write returned 1.
                    resultado = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "vProd", pszValorVProd);
                    if (resultado == 1) {
                        // qCom
                        objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "qCom", pszValorQCom);
                        // qTrib
                        objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "qTrib", pszValorQCom);
                        // vDesc
                        String pszVDesc = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vDesc");
                        if (!fnTaVazio(pszVDesc)) {
                            dValorVDesc = Double.valueOf(pszVDesc);
                        }
                        // vOutro
                        String pszVOutro = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vOutro");
                        if (!fnTaVazio(pszVOutro)) {
                            dValorVOutro = Double.valueOf(pszVOutro);
                        }
                        // Atualiza impostos
                        resultado = fnAtualizarImpostos(pszNumItem, dValorVProd + dValorVOutro - dValorVDesc);
                        if (resultado == 1) {
                            // Changes are committed to persistence only after every step above
                            // returned 1.
                            resultado = objPersistenciaAuxiliar.fnAtualizarPersistencia();
                        }
                    }
                }
            } catch (TelleviaException excecao) {
                throw excecao;
            }
        }
        return resultado;
    }

    /**
     * pszAplicao selects which adjustment is cleared back to "0.00".
     */
    public int fnCancelarDescAcresItemPersistencia(String pszNumItem, String pszAplicao) {
        int resultado;
        String pszValor = "0.00";
        // The note must be in state 64 to cancel an item discount or surcharge.
        if (fnVerificarEstadoNota(64) != 1) {
            resultado = fnVerificarEstadoNota(64);
            throw new TelleviaException(resultado, "NFCe fora do estado necessario para cancelar desconto/acrescimo dos itens");
        } else {
            try {
                // An empty item number means the last item added.
                if (fnTaVazio(pszNumItem)) {
                    pszNumItem = getContadorItens2String();
                }
                String pszVProd = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vProd");
                double dValorVProd = 0d;
                if (!fnTaVazio(pszVProd)) {
                    dValorVProd = Double.valueOf(pszVProd);
                }
                // The comparisons are exact and case-sensitive. Any value other than "DESCONTO" or
                // "ACRESCIMO" returns -1 and changes nothing.
                if (pszAplicao.equals("DESCONTO")) {
                    String pszVDesc = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vDesc");
                    if (!fnTaVazio(pszVDesc)) {
                        // A stored value of zero gives -21. A missing or empty field is not
                        // rejected and is overwritten with "0.00".
                        if (Double.valueOf(pszVDesc) == 0) {
                            throw new TelleviaException(-21, "Nao existe desconto a ser cancelado");
                        }
                    }
                    resultado = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "vDesc", pszValor);
                } else if (pszAplicao.equals("ACRESCIMO")) {
                    String pszVOutro = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", pszNumItem, "vOutro");
                    if (!fnTaVazio(pszVOutro)) {
                        if (Double.valueOf(pszVOutro) == 0) {
                            throw new TelleviaException(-21, "Nao existe acrescimo a ser cancelado");
                        }
                    }
                    resultado = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", pszNumItem, "vOutro", pszValor);
                } else {
                    resultado = -1;
                }
                if (resultado == 1) {
                    // Taxes are recomputed on vProd alone, without vDesc or vOutro.
                    resultado = fnAtualizarImpostos(pszNumItem, dValorVProd);
                    if (resultado == 1) {
                        resultado = objPersistenciaAuxiliar.fnAtualizarPersistencia();
                    }
                }
            } catch (TelleviaException excecao) {
                throw excecao;
            }
        }
        return resultado;
    }

}
