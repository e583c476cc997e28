package br.com.tellevia.framework.mobile;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.util.Map;

/**
 * Exposes one configuration call per tax group for NFCe. Each public method follows the same
 * sequence: log the call, build the NFCe object on demand, call GerarXmlAuxiliar, and pack the
 * arguments into a String array. It then passes the array to the matching fnConfig method on nf,
 * sets a static Utils flag and logs the result. A TelleviaException becomes a return code or is
 * rethrown, depending on TRATAEXCECAO.
 */
public class TelleviaMobile {
    /**
     * Every method reaches nf only after the iniciadoNFCe check and the possible construtorNFCe
     * call.
     */
    private NFCe nf;

    /**
     * Starts false, so the first configuration call goes through construtorNFCe.
     */
    private boolean iniciadoNFCe = false;
    /**
     * The catch blocks read TRATAEXCECAO from this map, so it must be filled before any
     * TelleviaException can reach them.
     */
    private Map<String, String> mpConstFramework;

    /**
     * Besides the caller's pszPercFCPSTParametro, a configured pFCPST value is appended, so both
     * reach fnConfigIcms30.
     */
    public int aCFConfICMS30_NFCe(String pszCodImpostoParametro, String pszOrigemParametro,
            String pszCstParametro, String pszModBCParametro, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszPercFCPParametro,
            String pszPercFCPSTParametro) {
        // The entry is logged before construction and before any configuration work, so every call
        // leaves an entry line even when it fails. The matching level 16 line carries either the
        // return code or the exception message.
        this.log(1,
                "aCFConfICMS30_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                        + pszCstParametro + ", " + pszModBCParametro + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszPercFCPParametro + ", "
                        + pszPercFCPSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            // Construction happens lazily, only while iniciadoNFCe is false. It sits inside the
            // try, so a TelleviaException raised while building is logged and handled like one from
            // the configuration step.
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            // GerarXmlAuxiliar runs on every call, not only the first. It runs before the
            // parameter array is built, so before the VersaoNT lookup and the fnConfig call.
            nf.GerarXmlAuxiliar();
            // The array is positional. fnConfigIcms30 gets the nine caller arguments in signature
            // order, then a tenth pFCPST element, and reordering or dropping one shifts every
            // later field. The tenth element is read from configuration only when VersaoNT is
            // exactly "4.00". Values such as "4.0" or "4" give the empty string held in
            // conteudoPFCPST.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszBaseCalculoParametro, pszReducaoBaseParametro, pszAliquotaParametro,
                    pszPercFCPParametro, pszPercFCPSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS30\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcms30(vetorParametros));
            // The flag is set only after fnConfigIcms30 returns without throwing, so a failed
            // configuration leaves the flag's earlier value. It is a static field on Utils, so all
            // instances share it, and no method here sets it back to false.
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS30_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            // Only the exact, case-sensitive text "FALSE" turns the exception into a return code.
            // Any other value, including "false", logs the message and rethrows. The map must hold
            // TRATAEXCECAO here: a missing key makes get return null, and the equals call then
            // throws a NullPointerException that this catch does not cover. Every catch block in
            // this class follows the same rule.
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS30_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS30_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes four elements in signature order. There is no version-dependent lookup and no stored
     * pICMS value.
     */
    public int aCFConfICMS40_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszTipoIsencao) {
        this.log(1,
                "aCFConfICMS40_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszTipoIsencao + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszTipoIsencao };
            int iRet = (nf.fnConfigIcms40(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS40_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS40_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS40_NFCe(Erro: " + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * The array has nine elements: the eight arguments in signature order, with
     * pszGuardaValorpICMS fifth, then pFCP from configuration.
     */
    public int aCFConfICMS51_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro) {
        this.log(1,
                "aCFConfICMS51_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ")");
        // Fallback for the appended pFCP element when VersaoNT is not "4.00".
        String conteudoPFCP = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS51\\pFCP", 1)
                            : conteudoPFCP) };
            int iRet = (nf.fnConfigIcms51(vetorParametros));
            // pszGuardaValorpICMS is copied into the static Utils field only after fnConfigIcms51
            // succeeds. ICMS70, ICMS90, ICMSPart and ICMSSN900 do the same. The other methods
            // leave the last stored value in place.
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS51_NFCe [ " + iRet + " ]");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS51_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS51_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * The last argument is the rate, and the appended fifth element comes from the ICMS60
     * pFCPSTRet key.
     */
    public int aCFConfICMS60_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszAliquotaParametro) {
        this.log(1, "aCFConfICMS60_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                + pszCstParametro + ", " + pszAliquotaParametro + ")");
        String conteudoPFCP = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            // The fifth element is read from the pFCPSTRet key, although the fallback variable is
            // named conteudoPFCP. It is empty unless VersaoNT is exactly "4.00", and the array has
            // five elements either way.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszAliquotaParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS60\\pFCPSTRet", 1)
                            : conteudoPFCP) };
            int iRet = (nf.fnConfigIcms60(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS60_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS60_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS60_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes 12 caller arguments plus pFCP and pFCPST read from the ICMS70 keys.
     * pszGuardaValorpICMS is stored in Utils only after success.
     */
    public int aCFConfICMS70_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMS70_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String conteudoPFCP = "";
            // pFCP and pFCPST both stay empty unless VersaoNT is exactly "4.00". The array always
            // has 14 elements, with those two last, whatever the version.
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
                conteudoPFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCP", 1);
                conteudoPFCPST = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS70\\pFCPST", 1);
            }
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro, conteudoPFCP, conteudoPFCPST };
            int iRet = (nf.fnConfigIcms70(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS70_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS70_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS70_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Same shape as ICMS70, but both appended values are read from the ICMS90 keys.
     */
    public int aCFConfICMS90_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMS90_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String conteudoPFCP = "";
            if (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")) {
                conteudoPFCP = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCP", 1);
                conteudoPFCPST = Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMS90\\pFCPST", 1);
            }
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro, conteudoPFCP, conteudoPFCPST };
            int iRet = (nf.fnConfigIcms90(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMS90_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMS90_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMS90_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes 12 elements in signature order. Unlike ICMS70 and ICMS90, which take the same
     * parameters, nothing is appended for VersaoNT "4.00".
     */
    public int aCFConfICMSPart_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMSPart_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro };
            int iRet = (nf.fnConfigIcmsPart(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSPart_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSPart_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSPart_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes six elements with no configuration lookup. Utils.pszGuardaValorpICMS is left as it
     * is.
     */
    public int aCFConfICMSST_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszBaseSTRetCalculoParametro, String pszValICMSSTRetCalculoParametro,
            String pszValICMSSubsRetCalculoParametro) {
        this.log(1,
                "aCFConfICMSST_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszBaseSTRetCalculoParametro + ", " + pszValICMSSTRetCalculoParametro + ", "
                        + pszValICMSSubsRetCalculoParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszBaseSTRetCalculoParametro, pszValICMSSTRetCalculoParametro,
                    pszValICMSSubsRetCalculoParametro };
            int iRet = (nf.fnConfigIcmsST(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSST_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSST_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSST_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes four elements in signature order, with the CSOSN third. There is no version-dependent
     * lookup.
     */
    public int aCFConfICMSSN101_NFCe(String pszCodImpostoParametro, String pszOrigemParametro,
            String pszCsosnParametro, String pszAliquotaAplicavelParametro) {
        this.log(1,
                "aCFConfICMSSN101_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                        + pszCsosnParametro + ", " + pszAliquotaAplicavelParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCsosnParametro,
                    pszAliquotaAplicavelParametro };
            int iRet = (nf.fnConfigIcmsSN101(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN101_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN101_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN101_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Only the tax code and the CSOSN are passed, in that order.
     */
    public int aCFConfICMSSN102_NFCe(String pszCodImpostoParametro, String pszCsosnParametro) {
        this.log(1, "aCFConfICMSSN102_NFCe(" + pszCodImpostoParametro + ", " + pszCsosnParametro + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszCsosnParametro };
            int iRet = (nf.fnConfigIcmsSN102(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN102_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN102_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN102_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Eight caller arguments, then pFCPST from the ICMSSN201 key as the ninth element, empty
     * unless VersaoNT is "4.00".
     */
    public int aCFConfICMSSN201_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszBaseCalculoParametro, String pszAliquotaParametro,
            String pszModBCSTParametro, String pszMargemValorAddParametro) {
        this.log(1,
                "aCFConfICMSSN201_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszBaseCalculoParametro + ", " + pszAliquotaParametro + ", "
                        + pszModBCSTParametro + ", " + pszMargemValorAddParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszBaseCalculoParametro, pszAliquotaParametro, pszModBCSTParametro,
                    pszMargemValorAddParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN201\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN201(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN201_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN201_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN201_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Seven caller arguments, with the caller's FCP-ST rate seventh, then the configured ICMSSN202
     * pFCPST eighth.
     */
    public int aCFConfICMSSN202_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszMargemParametro, String pszReducaoBaseCalculoParametro, String pszAliquotaAplicavelParametro,
            String pszPercFCPSTParametro) {
        this.log(1,
                "aCFConfICMSSN202_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszMargemParametro + ", " + pszReducaoBaseCalculoParametro + ", "
                        + pszAliquotaAplicavelParametro + ", " + pszPercFCPSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            // The caller's pszPercFCPSTParametro is the seventh element and the configured pFCPST
            // is appended as the eighth, so both values reach fnConfigIcmsSN202.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszMargemParametro, pszReducaoBaseCalculoParametro, pszAliquotaAplicavelParametro,
                    pszPercFCPSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN202\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN202(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN202_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN202_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN202_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Four caller arguments plus pFCPSTRet from the ICMSSN500 key as the fifth element.
     */
    public int aCFConfICMSSN500_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszPercFCPSTParametro) {
        this.log(1, "aCFConfICMSSN500_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", "
                + pszCstParametro + ", " + pszPercFCPSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            // As in ICMS60, the appended element comes from pFCPSTRet rather than pFCPST. The
            // array has five elements whatever the version.
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszPercFCPSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN500\\pFCPSTRet", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN500(vetorParametros));
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN500_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN500_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN500_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * Passes 13 elements, the 13th being pFCPST when VersaoNT is "4.00". pszGuardaValorpICMS is
     * stored in Utils after success, as in ICMS70 and ICMS90.
     */
    public int aCFConfICMSSN900_NFCe(String pszCodImpostoParametro, String pszOrigemParametro, String pszCstParametro,
            String pszModBCParametro, String pszGuardaValorpICMS, String pszBaseCalculoParametro,
            String pszReducaoBaseParametro, String pszAliquotaParametro, String pszModBCSTParametro,
            String pszMargemValorAddParametro, String pszReducaoBaseSTParametro, String pszAliquotaSTParametro) {
        this.log(1,
                "aCFConfICMSSN900_NFCe(" + pszCodImpostoParametro + ", " + pszOrigemParametro + ", " + pszCstParametro
                        + ", " + pszModBCParametro + ", " + pszGuardaValorpICMS + ", " + pszBaseCalculoParametro + ", "
                        + pszReducaoBaseParametro + ", " + pszAliquotaParametro + ", " + pszModBCSTParametro + ", "
                        + pszMargemValorAddParametro + ", " + pszReducaoBaseSTParametro + ", "
                        + pszAliquotaSTParametro + ")");
        String conteudoPFCPST = "";
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { pszCodImpostoParametro, pszOrigemParametro, pszCstParametro,
                    pszModBCParametro, pszGuardaValorpICMS, pszBaseCalculoParametro, pszReducaoBaseParametro,
                    pszAliquotaParametro, pszModBCSTParametro, pszMargemValorAddParametro, pszReducaoBaseSTParametro,
                    pszAliquotaSTParametro,
                    (Utils.pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1).equals("4.00")
                            ? Utils.pesquisarValor("IMPOSTO\\ICMS\\ICMSSN900\\pFCPST", 1)
                            : conteudoPFCPST) };
            int iRet = (nf.fnConfigIcmsSN900(vetorParametros));
            Utils.pszGuardaValorpICMS = pszGuardaValorpICMS;
            Utils.bConfiguradoImpostoMetodoEspecificoICMS = true;
            this.log(16, "aCFConfICMSSN900_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfICMSSN900_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfICMSSN900_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }

    /**
     * CST comes first and the rate second. There is no version lookup, and the stored pICMS value
     * is not touched.
     */
    public int aCFConfPisAliq_NFCe(String cst, String aliquota) {
        this.log(1, "aCFConfPisAliq_NFCe(" + cst + ", " + aliquota + ")");
        try {
            if (!iniciadoNFCe) {
                construtorNFCe();
            }
            nf.GerarXmlAuxiliar();
            String[] vetorParametros = { cst, aliquota };
            int iRet = (nf.fnConfigPisAliq(vetorParametros));
            // Unlike the ICMS methods, this sets the PIS flag and leaves
            // bConfiguradoImpostoMetodoEspecificoICMS untouched.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;
            this.log(16, "aCFConfPisAliq_NFCe(" + iRet + ")");
            return iRet;
        } catch (TelleviaException ex) {
            if ((mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))) {
                this.log(16, "aCFConfPisAliq_NFCe(" + ex.getCode() + ")");
                return ex.getCode();
            } else {
                this.log(16, "aCFConfPisAliq_NFCe(" + ex.getMessage() + ")");
                throw ex;
            }
        }
    }
}
