package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

/**
 * Builds the tax sections of an NFC-e item. Every method follows one pattern: require note state
 * 21, check the required entries, validate them against per-parameter limits, pack them into
 * name/value strings, and hand them to an inherited setter.
 */
public class NFCe extends Utils {

    /**
     * Configures PIS with the PISAliq variant from {CST, pPIS}; both entries are required.
     */
    public int fnConfigPisAliq(String[] pszArrayParametros) {
        // The note state is checked before the parameters are read, so in the wrong state even a
        // malformed array fails with the state error.
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            // The first result only decides whether to fail; the code carried by the exception
            // comes from this second call.
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // The input array is indexed before any validation, so it must have at least two
            // entries. A shorter one ends in ArrayIndexOutOfBoundsException, not TelleviaException.
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISAliq");
            }
            // The three arrays are kept in step by index: entry i of the names, supported values
            // and minimums all describe pszArrayParametros[i]. Adding a parameter means extending
            // all three.
            String[] arrParametros = new String[]{"pszCST", "pszpPIS"};
            int[] arrValoresSuportados = new int[]{2, 6};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException("Erro ao validar parametros de PISAliq");
            }

            // Slot 0 is a header naming the tax group and the variant; slot i holds the name of
            // parameter i-1 joined by D_CERQUILHA to its value. For {"01","1.65"} the three slots
            // are the PISAliq header, "pszCST" + D_CERQUILHA + "01" and "pszpPIS" + D_CERQUILHA +
            // "1.65".
            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISAliq";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            // Success always returns 1; every failure is reported by throwing, never by another
            // return value.
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            // Only TelleviaException is caught, and it is rethrown unchanged; runtime exceptions
            // from indexing pass through as they are.
            throw e;
        }
    }

    /**
     * Configures PIS with the PISQtde variant from {CST, vAliqProd}; both entries are required.
     */
    public int fnConfigPisQtde(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISQtde");
            }
            String[] arrParametros = new String[]{"pszCST", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 14};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISQtde");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISQtde";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS with the PISNT variant from {CST} alone.
     */
    public int fnConfigPisNT(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISNT");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISNT");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISNT";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS with the PISOutr variant from {CST, pPIS, vAliqProd}. The array needs three
     * entries even when one value is empty.
     */
    public int fnConfigPisOutr(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // CST is required, and pszpPIS and pszvAliqProd may not both be filled.
            // {"49","1.65",""} and {"49","",""} pass, while {"49","1.65","0.10"} is rejected with
            // -99.
            if (fnTaVazio(pszArrayParametros[0]) || (!fnTaVazio(pszArrayParametros[1]) && !fnTaVazio(pszArrayParametros[2]))) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISOutr");
            }
            String[] arrParametros = new String[]{"pszCST", "pszpPIS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 6, 14};
            // Minimums of 0 let pszpPIS and pszvAliqProd stay empty, which matches the rule above
            // that at most one of them is filled.
            int[] arrValoresMinimos = new int[]{2, 0, 0};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISOutr");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISOutr";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS with the PISSN variant from {CST} alone.
     */
    public int fnConfigPissn(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISSN");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de PISSN");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPIS" + D_CERQUILHA + "PISSN";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoPIS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures PIS-ST from {pPIS, vAliqProd} with no CST. The result goes to setImpostoPISST,
     * not setImpostoPIS.
     */
    public int fnConfigPisst(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // Rejected only when both values are empty, so at least one of pszpPIS and
            // pszvAliqProd must be given.
            if (fnTaVazio(pszArrayParametros[0]) && fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para PISST");
            }
            String[] arrParametros = new String[]{"pszpPIS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{8, 16};
            int[] arrValoresMinimos = new int[]{1, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException("Erro ao validar parametros de PISST");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoPISST" + D_CERQUILHA + "PISST";
                } else {
                    // Java concatenation turns null into the text "null". Mapping null to "" keeps
                    // an omitted value as an empty field after the separator.
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + ((pszArrayParametros[iContador - 1] == null) ? "" : pszArrayParametros[iContador - 1]);
                }
            }
            setImpostoPISST(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisAliq, with the same limits and the COFINSAliq header.
     */
    public int fnConfigCofinsAliq(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSAliq");
            }
            String[] arrParametros = new String[]{"pszCST", "pszpCOFINS"};
            int[] arrValoresSuportados = new int[]{2, 6};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSAliq");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSAliq";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisQtde, with the same limits and the COFINSQtde header.
     */
    public int fnConfigCofinsQtde(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0]) || fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSQtde");
            }
            String[] arrParametros = new String[]{"pszCST", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 14};
            int[] arrValoresMinimos = new int[]{2, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSQtde");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSQtde";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisNT, taking {CST} alone.
     */
    public int fnConfigCofinsNT(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSNT");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSNT");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSNT";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPisOutr; the array needs three entries.
     */
    public int fnConfigCofinsOutr(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // Same rule as PISOutr: CST is required, and pCOFINS and vAliqProd may not both be
            // filled.
            if (fnTaVazio(pszArrayParametros[0]) || (!fnTaVazio(pszArrayParametros[1]) && !fnTaVazio(pszArrayParametros[2]))) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSOutr");
            }
            String[] arrParametros = new String[]{"pszCST", "pszpCOFINS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{2, 6, 14};
            int[] arrValoresMinimos = new int[]{2, 0, 0};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSOutr");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSOutr";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS counterpart of fnConfigPissn, taking {CST} alone.
     */
    public int fnConfigCofinssn(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            if (fnTaVazio(pszArrayParametros[0])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados a invalido para COFINSSN");
            }
            String[] arrParametros = new String[]{"pszCST"};
            int[] arrValoresSuportados = new int[]{2};
            int[] arrValoresMinimos = new int[]{2};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSSN");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINS" + D_CERQUILHA + "COFINSSN";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoCOFINS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * COFINS-ST from {pCOFINS, vAliqProd} with no CST, sent to setImpostoCOFINSST.
     */
    public int fnConfigCofinsst(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // At least one of the two values must be non-empty.
            if (fnTaVazio(pszArrayParametros[0]) && fnTaVazio(pszArrayParametros[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para COFINSST");
            }
            String[] arrParametros = new String[]{"pszpCOFINS", "pszvAliqProd"};
            int[] arrValoresSuportados = new int[]{8, 16};
            int[] arrValoresMinimos = new int[]{1, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de COFINSST");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoCOFINSST" + D_CERQUILHA + "COFINSST";
                } else {
                    // As in fnConfigPisst, a null value becomes an empty field instead of the text
                    // "null".
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + ((pszArrayParametros[iContador - 1] == null) ? "" : pszArrayParametros[iContador - 1]);
                }
            }
            setImpostoCOFINSST(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures ISSQN from 16 entries in the order of arrParametros, under the ISSQN header,
     * through setImpostoISS.
     */
    public int fnConfigIssqn(String[] pszArrayParametros) {
        int iResultado = fnVerificarEstadoNota(21);
        if (iResultado != 1) {
            iResultado = fnVerificarEstadoNota(21);
            throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // Entries 3, 4, 10 and 15 (pszcMunFG, pszcListServ, pszindISS, pszindIncentivo) are
            // required, and the rest may be empty as far as this check goes. The array needs all
            // 16 entries, or indexing fails before validation.
            if (fnTaVazio(pszArrayParametros[3]) || fnTaVazio(pszArrayParametros[4]) ||
                    fnTaVazio(pszArrayParametros[10]) || fnTaVazio(pszArrayParametros[15])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido.");
            }
            String[] arrParametros = new String[]{"pszvBC", "pszvAliq", "pszvISSQN", "pszcMunFG",
                    "pszcListServ", "pszvDeducao", "pszvOutro", "pszvDescIncond", "pszvDescCond",
                    "pszvISSRet", "pszindISS", "pszcServico", "pszcMun", "pszcPais", "psznProcesso",
                    "pszindIncentivo"};
            // Entry i here and in the minimums pairs with name i above. pszcMunFG, pszcListServ,
            // pszcMun and pszcPais have equal minimum and supported values (7, 5, 7 and 4).
            int[] arrValoresSuportados = new int[]{15, 9, 15, 7, 5, 15, 15, 15, 15, 15, 2, 20, 7, 4,
                    30, 1};
            int[] arrValoresMinimos = new int[]{1, 1, 1, 7, 5, 1, 1, 1, 1, 1, 1, 1, 7, 4, 1, 1};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de ISSQN");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoISS" + D_CERQUILHA + "ISSQN";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setImpostoISS(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Configures the Lei do Imposto data from {NCM, Ex, Tipo, NacionalFed, ImportadoFed, Estadual,
     * Mun}, with numeric range checks before validation. The state check sits inside the try here,
     * which changes nothing, since the catch rethrows.
     */
    public int fnConfLeiImposto(String[] pszArrayParametros) throws TelleviaException {
        try {
            int iResultado = fnVerificarEstadoNota(21);
            if (iResultado != 1) {
                iResultado = fnVerificarEstadoNota(21);
                throw new TelleviaException(iResultado, "NFCe fora do estado necessario para configurar Lei do Imposto");
            }
            // Double.valueOf throws NumberFormatException for non-numeric text and
            // NullPointerException for null. Neither is a TelleviaException, so they leave this
            // method as they are rather than as error -99. pszTipo must be numerically 0 or 1, so
            // "1" and "1.0" both pass. Entries 4 to 6 must lie in 0..99 inclusive, and entry 3
            // gets no range check here.
            if ((Double.valueOf(pszArrayParametros[2]) != 0.00 && Double.valueOf(pszArrayParametros[2]) != 1.00) || Double.valueOf(pszArrayParametros[4]) > 99.00 || Double.valueOf(pszArrayParametros[4]) < 0.00 || Double.valueOf(pszArrayParametros[5]) > 99.00 || Double.valueOf(pszArrayParametros[5]) < 0.00 || Double.valueOf(pszArrayParametros[6]) > 99.00 || Double.valueOf(pszArrayParametros[6]) < 0.00) {
                throw new TelleviaException(-99, "Valor invalido para Configuracao de Lei do Imposto");
            }
            // pszEx is optional: an empty value skips the range check, while a filled one must
            // parse and fall within 0..99.
            if (!fnTaVazio(pszArrayParametros[1]) && (Double.valueOf(pszArrayParametros[1]) > 99.00 || Double.valueOf(pszArrayParametros[1]) < 0.00)) {
                throw new TelleviaException(-99, "Valor invalido para Configuracao de Lei do Imposto");
            }
            String[] arrParametros = new String[]{"pszNCM", "pszEx", "pszTipo", "pszNacionalFed", "pszImportadoFed", "pszEstadual", "pszMun"};
            // The range checks above run before fnValidarParametro, so a value failing both
            // reports the range error.
            int[] arrValoresSuportados = new int[]{8, 99, 1, 5, 5, 5, 5};
            int[] arrValoresMinimos = new int[]{0, 0, 1, 4, 4, 4, 4};
            iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
            if (iResultado != 1) {
                iResultado = fnValidarParametro(arrParametros, pszArrayParametros, arrValoresMinimos, arrValoresSuportados);
                throw new TelleviaException(iResultado, "Erro ao validar parametros de configuracao da Lei do Imposto");
            }

            String[] pszParametrosCompostos = new String[arrParametros.length + 1];
            for (int iContador = 0; iContador < pszParametrosCompostos.length; iContador++) {
                if (iContador == 0) {
                    pszParametrosCompostos[iContador] = "pszImpostoLei" + D_CERQUILHA + "LeiImposto";
                } else {
                    pszParametrosCompostos[iContador] = arrParametros[iContador - 1] + D_CERQUILHA + pszArrayParametros[iContador - 1];
                }
            }
            setLeiImposto(pszParametrosCompostos);
            iResultado = 1;
            return iResultado;

        } catch (TelleviaException e) {
            throw e;
        }
    }
}
