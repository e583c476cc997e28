package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;

/**
 * Recomputes the tax groups of one item from its value and the rates already in each tag, and
 * persists carrier and payment data for an NFC-e. Each update returns the edited tag text. The
 * numeric tags read without an emptiness check must hold numbers, or Double.valueOf throws
 * NumberFormatException.
 */
public class NFCe extends Utils
{
    PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();

    private String fnAtualizarICMS20(double vItem, String sTagICMS)
    {
        // pRedBC is entered as a percentage and turned into a fraction. Example: vItem 100.00,
        // pRedBC 20, pICMS 18 gives vBC 80.00, an effective pICMS of 22.50 and vICMS 18.00. That
        // is the same tax as 18% on the full item.
        double pRedBC = Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pRedBC")) / 100;
        double vBC = (vItem) - arredondarTruncar((vItem * pRedBC), 2);
        // The pICMS written back is the grossed-up rate, so this must run once on the original
        // tag. Running it again on its own output would divide the adjusted rate by (1 - pRedBC) a
        // second time.
        double pICMS = arredondarTruncar((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"))) / (1 - pRedBC), 2);
        double vICMS = arredondarTruncar((pICMS / 100) * vBC, 2);

        String sVBC = fnFormatarValor("%.2f", vBC);
        String sVICMS = fnFormatarValor("%.2f", vICMS);
        String sPICMS = fnFormatarValor("%.2f", pICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sVBC);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "pICMS", sPICMS);

        // The FCP fields are filled only under NT 4.00 and only when the rate tag is present.
        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                // vICMS is reused here only after its tag has been written, so the vICMS in the
                // tag is unaffected. The FCP base is the reduced vBC, not vItem.
                vICMS = arredondarTruncar(vBC * (Double.valueOf(pFCP) / 100), 2);
                String sVBCFCP = fnFormatarValor("%.2f", vBC);
                String sVFCP = fnFormatarValor("%.2f", vICMS);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCP", sVBCFCP);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCP", sVFCP);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMS30(double vItem, String sTagICMS)
    {
        // Both the ST base and the ST value are taken straight from vItem, with no MVA margin.
        double vICMS = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vItem;
        vICMS = arredondarTruncar(vICMS, 2);
        String sBaseCalc = fnFormatarValor("%.2f", vItem);
        String vICMSST = fnFormatarValor("%.2f", vICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBaseCalc);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

        if (sVersaoNT.equals("4.00"))
        {
            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                vICMS = arredondarTruncar(vItem * (Double.valueOf(pFCPST) / 100), 2);
                String sVBCFCPST = fnFormatarValor("%.2f", vItem);
                String sVFCPST = fnFormatarValor("%.2f", vICMS);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sVBCFCPST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sVFCPST);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMS51(double vItem, String sTagICMS)
    {
        // When pICMS is empty, nothing is copied into sTagXML. The result is then empty, even if
        // pFCP is set.
        String sTagXML = "";
        String sPICMS = fnRetornarValorTagXML(sTagICMS, "pICMS");

        if (fnTaVazio(sPICMS) == false)
        {
            double vICMS = arredondarTruncar((Double.valueOf(sPICMS) / 100) * vItem, 2);
            String sBaseCalc = fnFormatarValor("%.2f", vItem);
            String sVICMS = fnFormatarValor("%.2f", vICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBaseCalc);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
            sTagXML = sTagICMS;
        }

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                double vICMS = arredondarTruncar((Double.valueOf(pFCP) / 100) * vItem, 2);
                String sBaseCalc = fnFormatarValor("%.2f", vItem);
                String sVICMS = fnFormatarValor("%.2f", vICMS);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vBCFCP", sBaseCalc);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vFCP", sVICMS);
            }
        }

        return sTagXML;
    }

    private String fnAtualizarICMS70(double vItem, String sTagICMS)
    {
        double vICMS = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"))) / 100) * vItem;
        vICMS = arredondarTruncar(vICMS, 2);
        String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
        double dPMVST = 0.0;

        if (fnTaVazio(sPMVAST) == false)
                dPMVST = Double.valueOf(sPMVAST);

        // The ST base is vItem raised by the MVA margin, and an empty pMVAST means no margin.
        // Example: vItem 100.00, pMVAST 40, pICMS 12, pICMSST 18 gives vBCSST 140.00, vICMS 12.00
        // and vICMSST 25.20 - 12.00 = 13.20.
        double vBCSST = vItem + (dPMVST / 100) * vItem;
        vBCSST = arredondarTruncar(vBCSST, 2);
        double vICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vBCSST - vICMS;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBCICMS = fnFormatarValor("%.2f", vItem);
        String vICMS2 = fnFormatarValor("%.2f", vICMS);
        String sBCSST = fnFormatarValor("%.2f", vBCSST);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBCICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", vICMS2);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            double vFCP = 0;
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                vFCP = arredondarTruncar(vItem * (Double.valueOf(pFCP) / 100), 2);
                String sBaseCalc = fnFormatarValor("%.2f", vItem);
                String sVFCP = fnFormatarValor("%.2f", vFCP);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCP", sBaseCalc);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCP", sVFCP);
            }

            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                // The ST part of FCP deducts the own-operation vFCP, which stays 0 when pFCP is
                // empty. Example: vItem 100.00, pFCP 2, vBCSST 140.00, pFCPST 2 gives vFCP 2.00
                // and vFCPST 0.80.
                vFCP = arredondarTruncar(vBCSST * (Double.valueOf(pFCPST) / 100) - vFCP, 2);
                String sBaseCalc = fnFormatarValor("%.2f", vBCSST);
                String sVFCP = fnFormatarValor("%.2f", vFCP);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sBaseCalc);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sVFCP);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMS90(double vItem, String sTagICMS)
    {
        // sTagXML stays empty unless modBC or modBCST is set. The caller then gets an empty
        // string, and the FCP edits below act on that empty string.
        String sTagXML = "";
        String sFmt = "%.2f";

        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBC")) == false)
        {
            double dICMS = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"))) / 100) * vItem;
            dICMS = arredondarTruncar(dICMS, 2);
            String sBCICMS = fnFormatarValor("%.2f", vItem);
            String sVICMS = fnFormatarValor("%.2f", dICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBCICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
            sTagXML = sTagICMS;
        }

        // vSTST stays 0 when modBCST is empty, so the FCPST step below then writes a base and a
        // value of 0.00.
        double vSTST = 0.0;
        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBCST")) == false)
        {
            String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
            if (fnTaVazio(sPMVAST) == false)
            {
                vSTST = Double.valueOf(sPMVAST);
            }

            vSTST = (vSTST / 100) * vItem + vItem;
            double dICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vSTST;
            dICMSST = arredondarTruncar(dICMSST, 2);
            String sBCSTST = fnFormatarValor(sFmt, vSTST);
            String sVSTST = fnFormatarValor(sFmt, dICMSST);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCSTST);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVSTST);
            sTagXML = sTagICMS;
        }

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCP = fnRetornarValorTagXML(sTagICMS, "pFCP");
            if (fnTaVazio(pFCP) == false)
            {
                double vICMS = arredondarTruncar((Double.valueOf(pFCP) / 100) * vItem, 2);
                String sBaseCalc = fnFormatarValor(sFmt, vItem);
                String sVICMS = fnFormatarValor(sFmt, vICMS);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vBCFCP", sBaseCalc);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vFCP", sVICMS);
            }

            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                double vICMS = arredondarTruncar((Double.valueOf(pFCPST) / 100) * vSTST, 2);
                String sBaseCalc = fnFormatarValor(sFmt, vSTST);
                String sVICMS = fnFormatarValor(sFmt, vICMS);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vBCFCPST", sBaseCalc);
                sTagXML = fnAlterarValorTagXML(sTagXML, "vFCPST", sVICMS);
            }
        }

        return sTagXML;
    }

    private String fnAtualizarICMSPart(double vItem, String sTagICMS)
    {
        double pICMS = Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS"));
        double pICMSST = Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"));
        // Both values use vItem as the base, and only vBC is written. vBCST is left as it was.
        double vICMS = (pICMS / 100) * vItem;
        vICMS = arredondarTruncar(vICMS, 2);
        double vICMSST = (pICMSST / 100) * vItem;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBaseCalc = fnFormatarValor("%.2f", vItem);
        String sVICMS = fnFormatarValor("%.2f", vICMS);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBaseCalc);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        return sTagICMS;
    }

    private String fnAtualizarICMSSN201(double vItem, String sTagICMS)
    {
        double vBCST = 0.0;

        String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
        if (fnTaVazio(sPMVAST) == false)
        {
            vBCST = Double.valueOf(sPMVAST);
        }

        // An empty pMVAST leaves the margin at 0, so the ST base equals vItem. The base is
        // formatted without being cut to two decimals first.
        vBCST = (vBCST / 100) * vItem + vItem;
        double vICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vBCST;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBCST = fnFormatarValor("%.2f", vBCST);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                double vFCPST = arredondarTruncar(vBCST * (Double.valueOf(pFCPST) / 100), 2);
                sBCST = fnFormatarValor("%.2f", vBCST);
                String sFCPST = fnFormatarValor("%.2f", vFCPST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sBCST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sFCPST);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMSSN202(double vItem, String sTagICMS)
    {
        double vBCST = 0.0;

        String sPMVAST = fnRetornarValorTagXML(sTagICMS, "pMVAST");
        if (fnTaVazio(sPMVAST) == false)
        {
            vBCST = Double.valueOf(sPMVAST);
        }

        // Same ST base rule as fnAtualizarICMSSN201: an empty pMVAST means no margin.
        vBCST = (vBCST / 100) * vItem + vItem;
        double vICMSST = ((Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST"))) / 100) * vBCST;
        vICMSST = arredondarTruncar(vICMSST, 2);
        String sBCST = fnFormatarValor("%.2f", vBCST);
        String sVICMSST = fnFormatarValor("%.2f", vICMSST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCST", sBCST);
        sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMSST", sVICMSST);

        String sVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if (sVersaoNT.equals("4.00"))
        {
            String pFCPST = fnRetornarValorTagXML(sTagICMS, "pFCPST");
            if (fnTaVazio(pFCPST) == false)
            {
                double vFCPST = arredondarTruncar(vBCST * (Double.valueOf(pFCPST) / 100), 2);
                sBCST = fnFormatarValor("%.2f", vBCST);
                String sFCPST = fnFormatarValor("%.2f", vFCPST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBCFCPST", sBCST);
                sTagICMS = fnAlterarValorTagXML(sTagICMS, "vFCPST", sFCPST);
            }
        }

        return sTagICMS;
    }

    private String fnAtualizarICMSSN900(double vItem, String sTagICMS)
    {
        String sTagXML = "";

        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBC")) == false)
        {
            double dICMS = (Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMS")) / 100) * vItem;
            dICMS = arredondarTruncar(dICMS, 2);
            String sBCICMS = fnFormatarValor("%.2f", vItem);
            String sVICMS = fnFormatarValor("%.2f", dICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vBC", sBCICMS);
            sTagICMS = fnAlterarValorTagXML(sTagICMS, "vICMS", sVICMS);
            sTagXML = sTagICMS;
        }

        // This writes vICMSST into sTagXML. That text is still empty when modBC is empty.
        if (fnTaVazio(fnRetornarValorTagXML(sTagICMS, "modBCST")) == false)
        {
            double vICMSST = vItem * (Double.valueOf(fnRetornarValorTagXML(sTagICMS, "pICMSST")) / 100);
            vICMSST = arredondarTruncar(vICMSST, 2);
            String sVICMSST = fnFormatarValor("%.2f", vICMSST);
            sTagXML = fnAlterarValorTagXML(sTagXML, "vICMSST", sVICMSST);
        }

        return sTagXML;
    }

    private String fnAtualizarISSQN(double vItem, String sTagISSQN)
    {
        // vAliq is a percentage. Example: vItem 100.00 with vAliq 5 gives vISSQN 5.00.
        double dISSQN = (Double.valueOf(fnRetornarValorTagXML(sTagISSQN, "vAliq")) / 100) * vItem;
        dISSQN = arredondarTruncar(dISSQN, 2);
        String sBSISSQN = fnFormatarValor("%.2f", vItem);
        String vISSQN = fnFormatarValor("%.2f", dISSQN);
        sTagISSQN = fnAlterarValorTagXML(sTagISSQN, "vBC", sBSISSQN);
        sTagISSQN = fnAlterarValorTagXML(sTagISSQN, "vISSQN", vISSQN);

        return sTagISSQN;
    }

    private String fnAtualizarPISAliq(double vItem, String sTagPIS)
    {
        double vPIS;
        double dPPIS = Double.valueOf(fnRetornarValorTagXML(sTagPIS, "pPIS"));
        // A rate above 1 is read as a percentage, and 1 or less is read as a fraction. So 1.65
        // becomes 1.65%, while 0.0165 is used as is. A rate of exactly 1 charges the whole item
        // value, and 0.65 is read as 65%.
        if (dPPIS > 1)
                vPIS = arredondarTruncar((dPPIS / 100) * vItem, 2);
        else
                vPIS = arredondarTruncar(dPPIS * vItem, 2);

        String sBPIS = fnFormatarValor("%.2f", vItem);
        String sPIS = fnFormatarValor("%.2f", vPIS);
        sTagPIS = fnAlterarValorTagXML(sTagPIS, "vBC", sBPIS);
        sTagPIS = fnAlterarValorTagXML(sTagPIS, "vPIS", sPIS);

        return sTagPIS;
    }

    private String fnAtualizarPISOutr(double vItem, String sTagPIS)
    {
        String retorno = "";

        // An empty pPIS returns an empty string instead of the tag.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagPIS, "pPIS")))
        {
            double vPIS;
            double dPPIS = Double.valueOf(fnRetornarValorTagXML(sTagPIS, "pPIS"));
            if (dPPIS > 1)
                vPIS = arredondarTruncar((dPPIS / 100) * vItem, 2);
            else
                vPIS = arredondarTruncar(dPPIS * vItem, 2);

            String sBPIS = fnFormatarValor("%.2f", vItem);
            String sPIS = fnFormatarValor("%.2f", vPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vBC", sBPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vPIS", sPIS);

            retorno = sTagPIS;
        }

        return retorno;
    }

    private String fnAtualizarCOFINSAliq(double vItem, String sTagCOFINS)
    {
        double dCofins;
        double dPCofins = Double.valueOf(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS"));
        // Same rate rule as PIS: above 1 is a percentage, and 1 or less is a fraction.
        if (dPCofins > 1)
                dCofins = arredondarTruncar((dPCofins / 100) * vItem, 2);
        else
                dCofins = arredondarTruncar(dPCofins * vItem, 2);

        String sBCOFINS = fnFormatarValor("%.2f", vItem);
        String sCOFINS = fnFormatarValor("%.2f", dCofins);
        sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vBC", sBCOFINS);
        sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vCOFINS", sCOFINS);

        return sTagCOFINS;
    }

    private String fnAtualizarCOFINSOutr(double vItem, String sTagCOFINS)
    {
        String retorno = "";

        // An empty pCOFINS returns an empty string instead of the tag.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS")))
        {
            double dCofins;
            double dPCofins = Double.valueOf(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS"));
            if (dPCofins > 1)
                dCofins = arredondarTruncar((dPCofins / 100) * vItem, 2);
            else
                dCofins = arredondarTruncar(dPCofins * vItem, 2);

            String sBCOFINS = fnFormatarValor("%.2f", vItem);
            String sCOFINS = fnFormatarValor("%.2f", dCofins);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vBC", sBCOFINS);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vCOFINS", sCOFINS);

            retorno = sTagCOFINS;
        }

        return retorno;
    }

    private String fnAtualizarPISST(double vItem, String sTagPIS)
    {
        String retorno = "";

        // Same empty-rate rule as fnAtualizarPISOutr.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagPIS, "pPIS")))
        {
            double vPIS;
            double dPPIS = Double.valueOf(fnRetornarValorTagXML(sTagPIS, "pPIS"));
            if (dPPIS > 1)
                vPIS = arredondarTruncar((dPPIS / 100) * vItem, 2);
            else
                vPIS = arredondarTruncar(dPPIS * vItem, 2);

            String sBPIS = fnFormatarValor("%.2f", vItem);
            String sPIS = fnFormatarValor("%.2f", vPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vBC", sBPIS);
            sTagPIS = fnAlterarValorTagXML(sTagPIS, "vPIS", sPIS);

            retorno = sTagPIS;
        }

        return retorno;
    }

    private String fnAtualizarCOFINSST(double vItem, String sTagCOFINS)
    {
        String retorno = "";

        // Same empty-rate rule as fnAtualizarCOFINSOutr.
        if (!fnTaVazio(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS")))
        {
            double dCofins;
            double dPCofins = Double.valueOf(fnRetornarValorTagXML(sTagCOFINS, "pCOFINS"));
            if (dPCofins > 1)
                dCofins = arredondarTruncar((dPCofins / 100) * vItem, 2);
            else
                dCofins = arredondarTruncar(dPCofins * vItem, 2);

            String sBCOFINS = fnFormatarValor("%.2f", vItem);
            String sCOFINS = fnFormatarValor("%.2f", dCofins);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vBC", sBCOFINS);
            sTagCOFINS = fnAlterarValorTagXML(sTagCOFINS, "vCOFINS", sCOFINS);

            retorno = sTagCOFINS;
        }

        return retorno;
    }

    public int fnIdentificarTranspNFCePersistencia(String[] asParametro)
    {
        int retorno = 0;
        int nPersidtencia = 4;

        // A note state of 5 or higher means it is too late to add a carrier.
        if (this.fnVerificarEstadoNota() >= 5)
        {
            throw new TelleviaException(-100, "NFCe fora do estado necessario para identificar transporte");
        }
        else
        {
            String pszCPF_CNPJ = "pszCPF_CNPJ";
            String pszNome = "pszNome";
            String pszIE = "pszIE";
            String pszEndereco = "pszEndereco";
            String pszMunicipio = "pszMunicipio";
            String pszUF = "pszUF";

            final int COUNT_PARAMETRO = 6;

            String[] sValidacaoP = new String[COUNT_PARAMETRO];
            sValidacaoP[0] = pszCPF_CNPJ;
            sValidacaoP[1] = pszNome;
            sValidacaoP[2] = pszIE;
            sValidacaoP[3] = pszEndereco;
            sValidacaoP[4] = pszMunicipio;
            sValidacaoP[5] = pszUF;

            int[] nTamanhoMax = new int[COUNT_PARAMETRO];
            nTamanhoMax[0] = 14;
            nTamanhoMax[1] = 60;
            nTamanhoMax[2] = 14;
            nTamanhoMax[3] = 60;
            nTamanhoMax[4] = 60;
            nTamanhoMax[5] = 2;

            int[] nTamanhoMin = new int[COUNT_PARAMETRO];
            // The CPF/CNPJ field accepts 11 to 14 characters, which covers an 11-digit CPF and a
            // 14-digit CNPJ.
            nTamanhoMin[0] = 11;
            nTamanhoMin[1] = 2;
            nTamanhoMin[2] = 2;
            nTamanhoMin[3] = 1;
            nTamanhoMin[4] = 1;
            nTamanhoMin[5] = 2;

            // asParametro must hold at least six entries, in the order of sValidacaoP, because
            // indexes 2 and 5 are read before validation.
            if ((this.fnTaVazio(asParametro[2]) == false) && (this.fnTaVazio(asParametro[5]) == true))
            {
                throw new TelleviaException(-99, "Campo UF e obrigatorio quando informado IE");
            }

            // A carrier can be identified only when IDE\indPres is "4". Any other value is
            // rejected before the parameters are checked.
            String sIndPres = pesquisarValor("IDE\\indPres", 1);
            if (sIndPres.equals("4") == false)
            {
                throw new TelleviaException(-109, "A tag indPres do grupo IDE deve ter o valor 4 para identificar transportadora");
            }

            if (fnValidarParametro(sValidacaoP, asParametro, nTamanhoMin, nTamanhoMax) == 1)
            {
                // The loop stops before the last element, so pszUF is not passed through
                // fnTratarCaracteresEspeciais.
                for (int nCount = 0; nCount < (asParametro.length - 1); nCount++)
                {
                    asParametro[nCount] = Utils.fnTratarCaracteresEspeciais(asParametro[nCount], 1);
                }

                String[] asValidacaoP = new String[sValidacaoP.length];

                for (int nCount = 0; nCount < asValidacaoP.length; nCount++)
                {
                    // Each persisted entry is the field name and its value joined by D_CERQUILHA,
                    // matched by position with sValidacaoP.
                    asValidacaoP[nCount] = sValidacaoP[nCount] + D_CERQUILHA + asParametro[nCount];
                }

                // Carrier data goes to persistence group 4, and payments go to group 5.
                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(asValidacaoP, nPersidtencia);
            }
            else
            {
                retorno = fnValidarParametro(sValidacaoP, asParametro, nTamanhoMin, nTamanhoMax);
                throw new TelleviaException(retorno, "Erro ao validar parametros de identificacao de transportadora");
            }
        }

        return retorno;
    }

    public int fnPagarNFCePersistencia(String[] parametroNome) throws TelleviaException
    {
        int nRetArquivo;

        int[] nTamanhoMax =
        { 20, 15 };

        int[] nTamanhoMin =
        { 1, 1 };

        int retorno;

        // Payment is accepted only when fnVerificarEstadoNota(4) returns exactly 1. Any other
        // result is thrown as the error code.
        if (fnVerificarEstadoNota(4) != 1)
        {
            nRetArquivo = fnVerificarEstadoNota(4);
            throw new TelleviaException(nRetArquivo, "NFCe fora do estado necessario para pagar");
        }

        int constCount = 2;

        String[] auxRet =
        {
            "pszFormaPgto", "pszValor"
        };
        try
        {
            // Every element must be non-empty, so a missing amount fails before the length check.
            for (String valor : parametroNome)
            {
                if (fnTaVazio(valor))
                {
                    throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
                }
            }

            if (fnValidarParametro(auxRet, parametroNome, nTamanhoMin, nTamanhoMax) == 1)
            {
                // A form of payment longer than two characters is treated as a name. It is
                // replaced by its two-digit index from indicesPagamento.
                if (parametroNome[0].length() > 2)
                {
                    parametroNome[0] = fnFormatarValor("%02d", indicesPagamento(parametroNome[0]));
                }

                double dValorPago = Double.valueOf(parametroNome[1]);
                dValorPago += fnVerificarValorPago();
                String pszTroco = "";
                double dTroco = 0.0;
                // vNF is read from persistence group "03". It must already hold a numeric total,
                // or Double.valueOf throws.
                double dValorNota = Double.valueOf(objPersistenciaAuxiliar.fnRetornarValorPersistencia("03", "", "vNF"));
                double dValorTotalPago = 0.0;

                // All payments so far plus this one are cut to two decimals before being compared
                // with vNF. Example: vNF 50.00, earlier payments 20.00 and this payment 40.00 give
                // a total of 60.00 and change of 10.00.
                dValorTotalPago = arredondarTruncar(dValorPago, 2);

                if (dValorTotalPago >= dValorNota)
                {

                    dTroco = dValorTotalPago - dValorNota;

                    pszTroco = fnFormatarValor("%.2f", dTroco);
                    RegAlterarValor("CONFIGURACAO\\TrocoUltimaNFCe", pszTroco, 1);

                    String valorPago = parametroNome[1];
                    double dValorPagoAlterado = Double.valueOf(valorPago);
                    dValorPagoAlterado = dValorPagoAlterado - dTroco;
                    String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

                    // Outside NT 4.00 the change is taken off this payment, so the 40.00 above is
                    // stored as 30.00. Under 4.00 the amount is kept as given and the change goes
                    // only into pszTroco.
                    if (versaoNT.equals("4.00") == false)
                    {
                        valorPago = fnFormatarValor("%.2f", dValorPagoAlterado);

                        parametroNome[1] = valorPago;
                    }

                    // EstadoCFe moves to 4 only once the total paid covers vNF. A partial payment
                    // leaves the state as it was.
                    RegAlterarValor("CONFIGURACAO\\EstadoCFe", "4", 1);

                    setInfoEstendida(1, "-");
                    setInfoEstendida(2, pszTroco);
                }
                else
                {
                    double dValorDiferenca = dValorNota - dValorTotalPago;
                    String pszValorFaltante = fnFormatarValor("%.2f", dValorDiferenca);

                    // "+" with the shortfall in slot 2 marks an underpayment. "-" with the change
                    // marks full payment.
                    setInfoEstendida(1, "+");
                    setInfoEstendida(2, pszValorFaltante);
                }

                String[] auxList = new String[constCount + 1];
                auxList[0] = auxRet[0] + D_CERQUILHA + parametroNome[0];
                auxList[1] = auxRet[1] + D_CERQUILHA + parametroNome[1];

                // pszTroco is stored only for change above 0.01, so change of exactly 0.01 or less
                // is stored with an empty value.
                if (dTroco > 0.01)
                    auxList[2] = "pszTroco" + D_CERQUILHA + pszTroco;
                else
                    auxList[2] = "pszTroco" + D_CERQUILHA;

                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(auxList, 5);
            }
            else
            {
                int retornoValidarParametro = fnValidarParametro(auxRet, parametroNome, nTamanhoMin, nTamanhoMax);
                throw new TelleviaException(retornoValidarParametro, "Erro ao validar parametros do pagamento");
            }
        }
        catch (TelleviaException e)
        {
            throw e;
        }
        return retorno;
    }

    private double fnVerificarValorPago()
    {
        // Sums vPag from the stored payments of group "05", numbered 1 to the payment count with
        // unpadded indexes. It returns 0 when none are stored.
        int qtdPag = getContadorPagamento();
        double valorPago = 0.0;

        if (qtdPag > 0)
        {
            for (int i = 1; i <= qtdPag; i++)
            {
                valorPago += Double.valueOf(objPersistenciaAuxiliar.fnRetornarValorPersistencia("05", i + "", "vPag"));
            }
        }
        return valorPago;
    }
}
