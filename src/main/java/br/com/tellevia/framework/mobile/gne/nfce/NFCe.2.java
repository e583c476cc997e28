package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

/**
 * Each fnConfigIcms* method stores one ICMS group for the current item. It passes setImpostoICMS a
 * table whose first row names the group and whose other rows pair each name in pszParam with the
 * value at the same index of param. Values are positional: param[i] is always stored under
 * pszParam[i], so callers must fill param in that order and leave unused positions empty rather
 * than dropping them.
 */
public class NFCe extends Utils {

    public int fnConfigIcms51(String[] param) {
        int result = 0;
        // The note state is checked before param is touched, so a call in the wrong state is
        // rejected with the code from fnVerificarEstadoNota even when param is incomplete. Only a
        // return of exactly 1 lets configuration proceed.
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // Only orig and CST are required for ICMS51; the other positions may be empty and are
            // left to fnValidarParametro. -99 marks a missing required field, apart from the codes
            // returned by the validator.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS51");
            }
            // pszParam, piTipo and piTamanho are matched by index and must keep the same length
            // and order. Adding a field means adding an entry to all three, at the same position
            // the value takes in param.
            String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS", "pszvICMSOp", "pszpDif", "pszvICMSDif", "pszpFCP"};
            int[] piTipo = {1, 2, 1, 8, 8, 16, 8, 16, 8};
            int[] piTamanho = {1, 2, 1, 1, 1, 1, 1, 1, 0};
            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
            // Any result other than 1 is a failure, and the exception carries the code
            // fnValidarParametro returned.
            if (!(result == 1)) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMS51");
            }

            String[] tabela = new String[pszParam.length + 1];
            // This loop reads param up to index pszParam.length - 1, so for ICMS51 param needs at
            // least 9 entries. If nothing earlier rejects a shorter array, this ends in
            // ArrayIndexOutOfBoundsException, which the catch below does not intercept.
            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    // Row 0 carries the group tag, so tabela has one more row than pszParam. With
                    // the nine ICMS51 fields the table has 10 rows, and tabela[2] is "pszCST" +
                    // D_CERQUILHA + param[1].
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS51";
                } else {

                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);

        } catch (TelleviaException e) {

            throw e;
        }

        // Every failure leaves the method as a TelleviaException, rethrown unchanged by the catch
        // above, so the only value ever returned is 1.
        return 1;

    }

    public int fnConfigIcms60(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");

        }

        try {
            // ICMS60 requires orig and CST; the retained-ST fields at positions 2 to 4 may be
            // empty.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS60");

            }
            String[] pszParam = {"pszOrig", "pszCST", "pszvBCSTRet", "pszvICMSSTRet", "pszpFCPSTRet"};
            int[] piTipo = {1, 2, 13, 13, 8};
            int[] piTamanho = {1, 2, 1, 1, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (!(result == 1)) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMS60");
            }

            String[] tabela = new String[pszParam.length + 1];
            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS60";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }

            setImpostoICMS(tabela);

        } catch (TelleviaException e) {

            throw e;
        }

        return 1;

    }

    public int fnConfigIcms70(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // The vICMSDeson/motDesICMS pairing (positions 10 and 11) is checked before the
            // required fields. A call that breaks both rules therefore reports the pairing error.
            if (!fnTaVazio(param[10]) && (fnTaVazio(param[11]))) {
                throw new TelleviaException(-99, "Quando vICMSDeson for preenchido, motDesICMS tambem deve ser preenchido");
            }

            // ICMS70 requires orig, CST, modBC, pRedBC, pICMS, modBCST and pICMSST, which are
            // positions 0 to 5 and 9.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[3]) || fnTaVazio(param[4])
                    || fnTaVazio(param[5]) || fnTaVazio(param[9])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMS70");
            }

            String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS",
                    "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszvBCST", "pszpICMSST",
                    "pszvICMSDeson", "pszmotDesICMS", "pszpFCP", "pszpFCPST"};

            int[] piTipo = {1, 2, 1, 8, 8,
                    1, 8, 8, 16, 8,
                    16, 2, 8, 8};

            int[] piTamanho = {1, 2, 1, 1, 1,
                    1, 1, 1, 1, 1,
                    1, 1, 0, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMS70");

            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS70";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }

            setImpostoICMS(tabela);

            // Success returns from inside the try. Every other path throws.
            return 1;
        } catch (TelleviaException e) {

            throw e;
        }
    }

    public int fnConfigIcms90(String[] param) {
        int result = 0;

        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // ICMS90 requires only orig and CST, but some fields become required in groups: modBC
            // needs pICMS, modBCST needs vBCST and pICMSST, and vICMSDeson needs motDesICMS. The
            // rules are tested with else-if, so only the first broken rule is reported. All of
            // them are reported before a missing orig or CST.
            if (!fnTaVazio(param[2]) && (fnTaVazio(param[4]))) {
                throw new TelleviaException(-99, "Se a tag modBC for preenchida, a tag pICMS tambem deve ser preenchida");
            } else if (!fnTaVazio(param[5]) && (fnTaVazio(param[8]) || fnTaVazio(param[9]))) {
                throw new TelleviaException(-99, "Se a tag modBCST for preenchida, as tags vBCST e pICMSST tambem devem ser preenchidas");
            } else if (!fnTaVazio(param[10]) && (fnTaVazio(param[11]))) {
                throw new TelleviaException(-99, "Quando vICMSDeson for preenchido, motDesICMS tambem deve ser preenchido");
            } else {

                if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {

                    throw new TelleviaException(-99, "Tag orig e CST sempre devem ser preenchidas.");
                } else {

                    String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS",
                            "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszvBCST", "pszpICMSST",
                            "pszvICMSDeson", "pszmotDesICMS", "pszpFCP", "pszpFCPST"};


                    int[] piTipo = {1, 2, 1, 8, 8,
                            1, 8, 8, 16, 8,
                            16, 2, 8, 8};

                    int[] piTamanho = {1, 2, 1, 1, 1,
                            1, 1, 1, 1, 1,
                            1, 1, 0, 0};

                    result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                    if (result != 1) {
                        result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                        throw new TelleviaException(result, "Erro ao validar parametros de ICMS90");

                    }

                    String[] tabela = new String[pszParam.length + 1];

                    for (int i = 0; i < pszParam.length + 1; i++) {
                        if (i == 0) {
                            tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMS90";
                        } else {
                            tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                        }
                    }

                    setImpostoICMS(tabela);

                    return 1;
                }
            }
        } catch (TelleviaException e) {

            throw e;
        }
    }

    public int fnConfigIcmsPart(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // ICMSPart requires every field except pRedBC, pMVAST and pRedBCST, which are
            // positions 3, 6 and 7.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[4]) || fnTaVazio(param[5])
                    || fnTaVazio(param[8]) || fnTaVazio(param[9]) || fnTaVazio(param[10]) || fnTaVazio(param[11])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSPart");
            }

            String[] pszParam = {"pszOrig", "pszCST", "pszModBC", "pszpRedBC", "pszpICMS", "pszModBCST", "pszpMVAST",
                    "pszpRedBCST", "pszvBCST", "pszpICMSST", "pszpBCOp", "pszUFST"};

            int[] piTipo = {1, 2, 1, 8, 8, 1, 8, 8, 16, 8, 8, 2};

            int[] piTamanho = {1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMSPart");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSPart";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }

            setImpostoICMS(tabela);

        } catch (TelleviaException e) {

            throw e;
        }

        return 1;
    }

    public int fnConfigIcmsST(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            fnVerificarEstadoNota(21);

            // This exception is built from the message alone, so the value returned by
            // fnVerificarEstadoNota is not attached to it.
            throw new TelleviaException("NFCe fora do estado necessario para configurar imposto");
        }

        try {

            // ICMSST requires all six fields.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[3]) || fnTaVazio(param[4])
                    || fnTaVazio(param[5])) {

                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSST");
            }

            String[] pszParam = {"pszOrig", "pszCST", "pszvBCSTRet", "pszvICMSSTRet", "pszvBCSTDest",
                    "pszvICMSSTDest"};

            int[] piTipo = {1, 2, 16, 16, 16, 16};
            int[] piTamanho = {1, 2, 1, 1, 1, 1};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMSST");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSST";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN101(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN101 requires all four fields. pszCSOSN takes the place that pszCST has in the
            // non-SN groups.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[3])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN101");
            }

            String[] pszParam = {"pszOrig", "pszCSOSN", "pszpCredSN", "pszvCredICMSSN"};
            int[] piTipo = {1, 3, 8, 16};
            int[] piTamanho = {1, 3, 1, 1};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN101");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN101";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN102(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN102 stores only orig and CSOSN. Entries in param past index 1 are not written to
            // the table.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN102");
            }

            String[] pszParam = {"pszOrig", "pszCSOSN"};
            int[] piTipo = {1, 3};
            int[] piTamanho = {1, 3};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                fnValidarParametro(pszParam, param, piTamanho, piTipo);

                // This exception is built from the message alone, so the validator's result code
                // is not attached to it.
                throw new TelleviaException("Erro ao validar parametros de ICMSSN102");
            }
            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN102";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN201(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {

            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN201 requires orig, CSOSN, modBCST, pICMSST and pCredSN, which are positions 0, 1,
            // 2, 5 and 6 of pszParam.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[5]) || fnTaVazio(param[6])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN201");
            }

            String[] pszParam = {"pszOrig", "pszCSOSN", "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszpICMSST",
                    "pszpCredSN", "pszvCredICMSSN", "pszpFCPST"};
            int[] piTipo = {1, 3, 1, 8, 8, 8, 8, 16, 8};
            int[] piTamanho = {1, 3, 1, 1, 1, 1, 1, 1, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN201");

            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN201";
                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN202(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }
        try {
            // SN202 requires orig, CSOSN, modBCST, vBCST and pICMSST, which are positions 0, 1, 2,
            // 5 and 6 of pszParam.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1]) || fnTaVazio(param[2]) || fnTaVazio(param[5]) || fnTaVazio(param[6])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN202");

            }
            String[] pszParam = {"pszOrig", "pszCSOSN", "pszModBCST", "pszpMVAST", "pszpRedBCST",
                    "pszvBCST", "pszpICMSST", "pszpFCPST"};
            int[] piTipo = {1, 3, 1, 8, 8, 16, 8, 8};
            int[] piTamanho = {1, 3, 1, 1, 1, 1, 1, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
            if (result != 1) {

                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN202");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN202";

                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN500(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // SN500 requires only orig and CSOSN; the retained-ST fields and pST may be empty.
            if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {
                throw new TelleviaException(-99, "Quantidade de parametros informados e invalido para ICMSSN500");
            }
            String[] pszParam = {"pszOrig", "pszCSOSN", "pszvBCSTRet", "pszvICMSSTRet", "pszpFCPSTRet",
                    "pszpST"};
            int[] piTipo = {1, 3, 16, 16, 8, 8};
            int[] piTamanho = {1, 3, 1, 1, 0, 0};

            result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
            if (result != 1) {
                result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN500");
            }

            String[] tabela = new String[pszParam.length + 1];

            for (int i = 0; i < pszParam.length + 1; i++) {
                if (i == 0) {
                    tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN500";

                } else {
                    tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                }
            }
            setImpostoICMS(tabela);
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }

    public int fnConfigIcmsSN900(String[] param) {
        int result = 0;
        if (!(fnVerificarEstadoNota(21) == 1)) {
            result = fnVerificarEstadoNota(21);

            throw new TelleviaException(result, "NFCe fora do estado necessario para configurar imposto");
        }

        try {
            // These are the same pairing rules and positions as in ICMS90, except that positions
            // 10 and 11 here are pCredSN and vCredICMSSN. The first broken rule wins, ahead of a
            // missing orig or CSOSN.
            if (!fnTaVazio(param[2]) && (fnTaVazio(param[4]))) {
                throw new TelleviaException(-99, "Se a tag modBC for preenchida, a tag pICMS tambem deve ser preenchida");

            } else if (!fnTaVazio(param[5]) && (fnTaVazio(param[8]) || fnTaVazio(param[9]))) {
                throw new TelleviaException(-99, "Se a tag modBCST for preenchida, as tags vBCST e pICMSST tambem devem ser preenchidas");

            } else if (!fnTaVazio(param[10]) && (fnTaVazio(param[11]))) {
                throw new TelleviaException(-99, "Quando pCredSN for preenchido, vCredICMSSN tambem deve ser preenchido");
            } else {
                if (fnTaVazio(param[0]) || fnTaVazio(param[1])) {
                    throw new TelleviaException(-99, "Tag orig e CST sempre devem ser preenchidas");
                } else {
                    // SN900 has 13 positions, so param needs at least 13 entries for the copy loop
                    // below.
                    String[] pszParam = {"pszOrig", "pszCSOSN", "pszModBC", "pszpRedBC", "pszpICMS",
                            "pszModBCST", "pszpMVAST", "pszpRedBCST", "pszvBCST", "pszpICMSST",
                            "pszpCredSN", "pszvCredICMSSN", "pszpFCPST"};

                    int[] piTipo = {1, 3, 1, 8, 8,
                            1, 8, 8, 8, 16,
                            8, 16, 8};

                    int[] piTamanho = {1, 3, 1, 1, 1,
                            1, 1, 1, 1, 1,
                            1, 1, 0};

                    result = fnValidarParametro(pszParam, param, piTamanho, piTipo);

                    if (result != 1) {

                        result = fnValidarParametro(pszParam, param, piTamanho, piTipo);
                        throw new TelleviaException(result, "Erro ao validar parametros de ICMSSN900");

                    }
                    String[] tabela = new String[pszParam.length + 1];

                    for (int i = 0; i < pszParam.length + 1; i++) {
                        if (i == 0) {
                            tabela[i] = "pszImpostoICMS" + D_CERQUILHA + "ICMSSN900";
                        } else {
                            tabela[i] = pszParam[i - 1] + D_CERQUILHA + param[i - 1];
                        }
                    }
                    setImpostoICMS(tabela);
                }
            }
        } catch (TelleviaException e) {

            throw e;
        }
        return 1;
    }


}
