package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

public class NFCe extends Utils {

    /**
     * Loads each tax group for the current item once. A group whose getter is already non-null is
     * kept as is, so a second call with a different rate does not replace it. A null pAliquota
     * fails on contains(). Returns 1 whenever no exception escapes.
     */
    private int fnCarregarImpostos(String pAliquota) {
        //Se é S, deve ser gerado o Imposto ISSQN
        try {
            // "S" is tested before "T", so a rate holding both letters is treated as ISSQN and
            // ICMS is not loaded on this path.
            if (pAliquota.contains("S")) {
                // Dots are removed rather than parsed, so the digits are read as hundredths.
                // "S18.00" and "S1800" both give 18.0, while "S18.0" gives 1.8.
                pAliquota = pAliquota.replace("S", "").replace(".", "");

                // A rate that is empty or not numeric after stripping raises NumberFormatException
                // here. It is not a TelleviaException, so it passes the catch below unchanged.
                double dbl = Double.parseDouble(pAliquota) / 100;
                pAliquota = fnFormatarValor("%.2f", dbl);

                if (getImpostoISS() == null)
                    fnCarregarISS(pAliquota);
            } else if (pAliquota.contains("T")) {
                // Same conversion as the ISSQN branch: "T7.00" becomes "700", then 7.0.
                pAliquota = pAliquota.replace("T", "").replace(".", "");

                double dbl = Double.parseDouble(pAliquota) / 100;
                pAliquota = fnFormatarValor("%.2f", dbl);

                if (getImpostoICMS() == null)
                    fnCarregarICMS(pAliquota);

            } else {
                // Without a letter the rate goes to ICMS exactly as received, with no dot removal
                // or division by 100.
                if (getImpostoICMS() == null)
                    fnCarregarICMS(pAliquota);
            }

            //PIS, PISST, COFINS, COFINSST
            if (getImpostoPIS() == null)
                fnCarregarPIS();
            if (getImpostoPISST() == null)
                fnCarregarPISST();
            if (getImpostoCOFINS() == null)
                fnCarregarCOFINS();
            if (getImpostoCOFINSST() == null)
                fnCarregarCOFISST();

            //Se for combustivel deve ser gerado o Imposto Combustivel
            if (getCombustivel() == null) {
                // Runs whenever getCombustivel() is null, with no check on the product itself.
                fnCarregarCombustivel();
            }

            return 1;
        } catch (TelleviaException e) {
            // Rethrowing unchanged means a TelleviaException from any loader stops the remaining
            // loads. Groups set before the failure stay set.
            throw e;
        }
    }

    /**
     * Uses only the first ICMS group whose orig is not empty, in this order: 00, 10, 20, 30, 40,
     * 51, 60, 70, 90, Part, ST, SN101, SN102, SN201, SN202, SN500, SN900. If several groups are
     * configured, moving a block changes which one is sent.
     */
    private int fnCarregarICMS(String pAliquota) {

        //Verifica a versão que está setada
        String versao = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        try {
            //Não será mais validado qual imposto será utilizado, somente o primeiro imposto encontrado.
            //Campos exclusivos da versão 4.00 ficam nulos nas demais versões

            String orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\orig", 1);
            // orig is the trigger for each group. A group with other fields filled but an empty
            // orig is skipped.
            if (! fnTaVazio(orig)){
                // The arrays are positional. For other versions the version-only slot holds null
                // instead of being dropped, so the length stays the same. Inserting or removing an
                // entry shifts every later index that the config method reads.
                return fnConfigIcms00(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\modBC", 1),
                                pAliquota,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS00\\pFCP", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\orig", 1);
            if (! fnTaVazio(orig)){
                return fnConfigIcms10(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\modBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pICMSST", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCP", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS10\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\orig", 1);
            if (! fnTaVazio(orig)){
                return fnConfigIcms20(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS20\\pFCP", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\orig",1);
            if (!fnTaVazio(orig)){
                // ICMS30 takes no rate. pAliquota is ignored here, as it is for 40, 60, ST, SN101,
                // SN102, SN201, SN202 and SN500.
                return fnConfigIcms30(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pFCPST", 1) : null
                        }
                );
            }


            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms40(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS40\\motDesICMS", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms51(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\vICMSOp", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pDif", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\vICMSDif", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pFCP", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms60(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\vBCSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\vICMSSTRet", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\pFCPSTRet", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms70(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCP", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcms90(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\vICMSDeson", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\motDesICMS", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCP", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\orig",1);
            if (!fnTaVazio(orig)){
                // The ICMSPart array has no version-only slots, so its length does not depend on
                // versao.
                return fnConfigIcmsPart(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\pBCOp", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSPart\\UFST", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\orig",1);
            if (!fnTaVazio(orig)){
                // The ICMSST array also has no version-only slots.
                return fnConfigIcmsST(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\CST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vBCSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vICMSSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vBCSTDest", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSST\\vICMSSTDest", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcmsSN101(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\pCredSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN101\\vCredICMSSN", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN102\\orig",1);
            if (!fnTaVazio(orig)){
                return fnConfigIcmsSN102(new String[] {
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN102\\CSOSN", 1)
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\orig",1);
            if(!fnTaVazio(orig)){
                return fnConfigIcmsSN201(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pCredSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\vCredICMSSN", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pFCPST", 1) : null
                        }
                );
            }



            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\orig",1);
            if(!fnTaVazio(orig)){
                return fnConfigIcmsSN202(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pICMSST", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pFCPST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\orig",1);
            if(!fnTaVazio(orig)){
                // ICMSSN500 has two version-only slots at the end. Both are null outside "4.00".
                return fnConfigIcmsSN500(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\vBCSTRet", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\vICMSSTRet", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\pFCPSTRet", 1) : null,
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\pST", 1) : null
                        }
                );
            }

            orig = pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\orig",1);
            if(!fnTaVazio(orig)){
                return fnConfigIcmsSN900(new String[]{
                                orig,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\CSOSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\modBC", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pRedBC", 1),
                                pAliquota,
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\modBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pMVAST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pRedBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\vBCST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pICMSST", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pCredSN", 1),
                                pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\vCredICMSSN", 1),
                                versao.equals("4.00") ? pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pFCPST", 1) : null
                        }
                );
            }

            // Reached when no group has an orig. No ICMS group is configured, yet the result is
            // still 1, the same value as a successful load.
            return 1;
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Builds the ISSQN group as a fixed 16-slot array. The caller's converted rate takes the place
     * of a configured aliquota.
     */
    private int fnCarregarISS(String pAliquota) {

        // Each index is tied to one ISSQN field. Adding a field means growing the array and
        // keeping the existing indexes.
        String[] pvParams = new String[16];
        try {
            pvParams[0] = pesquisarValor("IMPOSTO\\ISSQN\\vBC", 1);
            // The rate comes from the item's "S" code, already divided by 100 and formatted, not
            // from configuration.
            pvParams[1] = pAliquota;
            pvParams[2] = pesquisarValor("IMPOSTO\\ISSQN\\vISSQN", 1);
            pvParams[3] = pesquisarValor("IMPOSTO\\ISSQN\\cMunFG", 1);
            pvParams[4] = pesquisarValor("IMPOSTO\\ISSQN\\cListServ", 1);
            pvParams[5] = pesquisarValor("IMPOSTO\\ISSQN\\vDeducao", 1);
            pvParams[6] = pesquisarValor("IMPOSTO\\ISSQN\\vOutro", 1);
            pvParams[7] = pesquisarValor("IMPOSTO\\ISSQN\\vDescIncond", 1);
            pvParams[8] = pesquisarValor("IMPOSTO\\ISSQN\\vDescCond", 1);
            pvParams[9] = pesquisarValor("IMPOSTO\\ISSQN\\vISSRet", 1);
            pvParams[10] = pesquisarValor("IMPOSTO\\ISSQN\\indISS", 1);
            pvParams[11] = pesquisarValor("IMPOSTO\\ISSQN\\cServico", 1);
            pvParams[12] = pesquisarValor("IMPOSTO\\ISSQN\\cMun", 1);
            pvParams[13] = pesquisarValor("IMPOSTO\\ISSQN\\cPais", 1);
            pvParams[14] = pesquisarValor("IMPOSTO\\ISSQN\\nProcesso", 1);
            pvParams[15] = pesquisarValor("IMPOSTO\\ISSQN\\indIncentivo", 1);

            // Any lookup that throws leaves this call without configuring ISSQN.
            return fnConfigIssqn(pvParams);
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Uses only the first PIS group with a non-empty CST, in the order ALIQ, QTDE, NT, OUTR.
     * Returns 1 without configuring anything if none has a CST.
     */
    private int fnCarregarPIS() {

        try {
            String cst = pesquisarValor("IMPOSTO\\PIS\\PISALIQ\\CST",1);
            if (!fnTaVazio(cst)){
                // PISALIQ sends only CST and pPIS. The base and value are not read from
                // configuration.
                return fnConfigPisAliq(new String[] {
                        cst,
                        pesquisarValor("IMPOSTO\\PIS\\PISALIQ\\pPIS", 1)
                        }
                );
            }

            cst = pesquisarValor("IMPOSTO\\PIS\\PISQTDE\\CST",1);
            if (!fnTaVazio(cst)){
                // PISQTDE sends CST and vAliqProd, a per-unit amount rather than a percentage.
                return fnConfigPisQtde(new String[] {
                                cst,
                                pesquisarValor("IMPOSTO\\PIS\\PISQTDE\\vAliqProd", 1)
                        }
                );
            }

            cst = pesquisarValor("IMPOSTO\\PIS\\PISNT\\CST",1);
            if (!fnTaVazio(cst)){
                // PISNT needs only the CST.
                return fnConfigPisNT(new String[] {
                        cst
                        }
                );
            }

            cst = pesquisarValor("IMPOSTO\\PIS\\PISOUTR\\CST", 1);
            if (!fnTaVazio(cst)){
                // PISOUTR sends both pPIS and vAliqProd and leaves it to the config method which
                // one applies.
                return fnConfigPisOutr(new String[] {
                                cst,
                                pesquisarValor("IMPOSTO\\PIS\\PISOUTR\\pPIS", 1),
                                pesquisarValor("IMPOSTO\\PIS\\PISOUTR\\vAliqProd", 1)
                        }
                );
            }

            // The same result as a successful load, so the caller cannot tell that no PIS group
            // was set.
            return 1;
        } catch (TelleviaException e) {
            throw e;
        }

    }

}
