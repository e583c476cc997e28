package br.com.tellevia.framework.mobile;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.util.Map;

/**
 * Facade over NFCe. Every public method follows the same steps: log the call with its arguments,
 * build nf on first use, call GerarXmlAuxiliar, delegate, then log the result. A TelleviaException
 * from any of these steps is either rethrown or turned into its code, depending on TRATAEXCECAO.
 * Any other exception passes through without the exit log.
 */
public class TelleviaMobile {

    /**
     * Dereferenced only after the iniciadoNFCe check has had the chance to run construtorNFCe.
     */
    private NFCe nf;

    /**
     * Checked at the start of every method. While it is false, construtorNFCe runs before nf is
     * touched.
     */
    private boolean iniciadoNFCe = false;


    /**
     * Must hold a TRATAEXCECAO entry. Every catch block calls equals on its value, so a missing
     * key raises a NullPointerException in place of the TelleviaException. Only the exact,
     * case-sensitive value "FALSE" makes methods return the error code. Any other value, "false"
     * included, rethrows.
     */
    private Map<String, String> mpConstFramework;
    
    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszQuantidadeVendida Quantidade Vendida.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisQtde_NFCe
            (
                    String pszAliquota,
                    String pszQuantidadeVendida
            ) {

        // Arguments are logged as received, so a null prints as "null". The exit log, whether a
        // result, a message or a code, comes from the same log call with the first argument 16.
        log(1, "aCFConfPisQtde_NFCe" + "(" +
                pszAliquota + ", " +
                pszQuantidadeVendida + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // Runs once nf exists and before the parameters are handed over. If it throws,
            // fnConfigPisQtde does not run and the PIS flag keeps its previous value.
            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszQuantidadeVendida};

            int ret = nf.fnConfigPisQtde(param);
            // Set only when fnConfigPisQtde returns without throwing, whatever the value of ret.
            // An exception leaves the flag unchanged.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;

            log(16, "aCFConfPisQtde_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            // This method has no throws clause yet rethrows, so TelleviaException is unchecked.
            // Callers that keep TRATAEXCECAO other than "FALSE" must catch it themselves, whether
            // or not the method declares it.
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPisQtde_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPisQtde_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisNT_NFCe
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfPisNT_NFCe" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota};

            int ret = nf.fnConfigPisNT(param);
            // Same rule as the other PIS configurators: set on any normal return, left unchanged
            // on an exception.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;

            log(16, "aCFConfPisNT_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPisNT_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPisNT_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszQuantidadeVendida Valor do produto ou serviço.
     * @param pszValorBase Valor da Base de cálculo do PIS.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisOutr_NFCe
            (
                    String pszAliquota,
                    String pszQuantidadeVendida,
                    String pszValorBase
            ) {

        log(1, "aCFConfPisOutr_NFCe" + "(" +
                pszAliquota + ", " +
                pszQuantidadeVendida + ", " +
                pszValorBase + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszQuantidadeVendida, pszValorBase};

            int ret = nf.fnConfigPisOutr(param);
            // Set on any normal return of fnConfigPisOutr, even if ret is not 1.
            Utils.bConfiguradoImpostoMetodoEspecificoPIS = true;

            log(16, "aCFConfPisOutr_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPisOutr_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPisOutr_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do Pis.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfPisSn_SAT
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfPisSn_SAT" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // Unlike the _NFCe configurators, this path neither calls GerarXmlAuxiliar nor sets a
            // flag in Utils.
            String[] param = {pszAliquota};

            int ret = nf.fnConfigPissn(param);

            log(16, "aCFConfPISSN_SAT" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfPISSN_SAT" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfPISSN_SAT" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor da Cofins.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszValorBaseCalculo Porcentagem da COFINS.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsAliq_NFCe
            (
                    String pszAliquota,
                    String pszValorBaseCalculo
            ) {

        log(1, "aCFConfCofinsAliq_NFCe" + "(" +
                pszAliquota + ", " +
                pszValorBaseCalculo + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszValorBaseCalculo};

            int ret = nf.fnConfigCofinsAliq(param);
            // Set on any normal return of fnConfigCofinsAliq, even if ret is not 1. An exception
            // leaves it unchanged.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinsAliq_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsAliq_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsAliq_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do COFINS.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszQuantidadeVendida Valor do produto ou serviço.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsQtde_NFCe
            (
                    String pszAliquota,
                    String pszQuantidadeVendida
            ) {

        log(1, "aCFConfCofinsQtde_NFCe" + "(" +
                pszAliquota + ", " +
                pszQuantidadeVendida + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszQuantidadeVendida};

            int ret = nf.fnConfigCofinsQtde(param);
            // Set on any normal return, as in the other COFINS configurators.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinQtde_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinQtde_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinQtde_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do COFINS.
     *
     *
     * @param pszAliquota Código Situação Tributária.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsNT_NFCe
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfCofinsNT_NFCe" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota};

            int ret = nf.fnConfigCofinsNT(param);
            // Set on any normal return, as in the other COFINS configurators.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinsNT_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsNT_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsNT_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor do COFINS
     *
     *
     * @param pszAliquota Código Situação Tributária.
     * @param pszValor Porcentagem da COFINS
     * @param pszValorBase Valor do produto x quantidade.
     *
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsOutr_NFCe
            (
                    String pszAliquota,
                    String pszValor,
                    String pszValorBase
            ) {

        log(1, "aCFConfCofinsOutr_NFCe" + "(" +
                pszAliquota + ", " +
                pszValor + ", " +
                pszValorBase + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            String[] param = {pszAliquota, pszValor, pszValorBase};

            int ret = nf.fnConfigCofinsOutr(param);
            // Set on any normal return, as in the other COFINS configurators.
            Utils.bConfiguradoImpostoMetodoEspecificoCOFINS = true;

            log(16, "aCFConfCofinsOutr_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsOutr_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsOutr_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configurador do valor da Cofins.
     *
     * @param pszAliquota Código Situação Tributária.
     *
     * @return Interpretar o cMensagem.
     * 1 - Sucesso
     */
    public int aCFConfCofinsSn_SAT
            (
                    String pszAliquota
            ) {

        log(1, "aCFConfCofinsSn_SAT" + "(" +
                pszAliquota + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            String[] param = {pszAliquota};

            int ret = nf.fnConfigPissn(param);

            log(16, "aCFConfCofinsSn_SAT" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCofinsSn_SAT" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCofinsSn_SAT" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

    }

    /**
     * Configura os impostos de acordo com a lei da transparencia.
     *
     * @return Interpretar o cMensagem.
     * 1 – sucesso.
     */
    public int aCFConfLeiImposto_NFCe
            (
                    String pszIndice,
                    String pszSkuChave,
                    String pszValorUnitario,
                    String pszQuantidade,
                    String pszAcrescimoOuDesconto,
                    String pszTipoDescontoAcrescimo,
                    String pszValorDescontoAcrescimo

            ) {

        log(1, "aCFConfLeiImposto_NFCe" + "(" +
                pszIndice + ", " +
                pszSkuChave + ", " +
                pszValorUnitario + ", " +
                pszQuantidade + ", " +
                pszAcrescimoOuDesconto + ", " +
                pszTipoDescontoAcrescimo + ", " +
                pszValorDescontoAcrescimo + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Passed by position in declaration order. Reordering the parameters changes which
            // value fnConfLeiImposto receives in each slot.
            String[] param = {pszIndice, pszSkuChave, pszValorUnitario, pszQuantidade,
                    pszAcrescimoOuDesconto, pszTipoDescontoAcrescimo, pszValorDescontoAcrescimo};

            int ret = nf.fnConfLeiImposto(param);

            log(16, "aCFConfLeiImposto_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {
            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfLeiImposto_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfLeiImposto_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Guarda o valor de impostos de acordo com a lei da transparencia.
     *
     * @param pszValorImpostoMemoria Valor do imposto em memoria.
     *
     * @return  1 - sucesso.
     * @throws TelleviaException da lib tellevia.
     */
    public int aCFValorLeiImposto_NFCe
            (
                    String pszValorImpostoMemoria
            ) throws TelleviaException {

        log(1, "aCFValorLeiImposto_NFCe" + "(" +
                pszValorImpostoMemoria + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Stored in a static field of Utils, so the value is shared by every TelleviaMobile
            // instance and replaced by the next call. It is stored only if construction and
            // GerarXmlAuxiliar succeed, and its content is not checked.
            Utils.pszValorImpostoMemoria = pszValorImpostoMemoria;


        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFValorLeiImposto_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFValorLeiImposto_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }

        log(16, "aCFValorLeiImposto_NFCe" + "(" + 1 + ")");

        // The non-exception path always reports 1, since nothing after the assignment can fail.
        return 1;//sucesso
    }

    /**
     * Configurador de abastecimento de combustível.
     *
     * @param pszCodigo Código interno do combustível.
     * @param pszDescricao  Descrição do combustível.
     * @param pszUnidade  Unidade de medida.
     * @param pszValorUnitario  Valor do produto.
     * @param pszValorAcrescimoDesconto  Valor do desconto em item (opcional).
     * @param pszTipoAcrescimoDesconto  A para acréscimo ou D para desconto (opcional).
     * @param pszCSOSN Código CSOSN.
     * @param pszEncerrante  Código do encerrante da bomba.
     * @param pszIdBico  ID do bico.
     * @param pszIdBomba  ID da Bomba.
     * @param pszIdTanque  ID do tanque.
     * @param pszBaseICMS  Base do ICMS.
     * @param pszAliquotaICMS  Alíquota do ICMS.
     * @param pszValorImposto  Valor do Imposto.
     *
     * @return  Código 1 para sucesso.
     * @throws TelleviaException mensagem de erro da lib tellevia.
     */
    public int aCFConfCombustivel_NFCe
            (
                    String pszCodigo,
                    String pszDescricao,
                    String pszUnidade,
                    String pszValorUnitario,
                    String pszValorAcrescimoDesconto,
                    String pszTipoAcrescimoDesconto,
                    String pszCSOSN,
                    String pszEncerrante,
                    String pszIdBico,
                    String pszIdBomba,
                    String pszIdTanque,
                    String pszBaseICMS,
                    String pszAliquotaICMS,
                    String pszValorImposto

            ) throws TelleviaException {

        log(1, "aCFConfCombustivel_NFCe" + "(" +
                pszCodigo + ", " +
                pszDescricao + ", " +
                pszUnidade + ", " +
                pszValorUnitario + ", " +
                pszValorAcrescimoDesconto + ", " +
                pszTipoAcrescimoDesconto + ", " +
                pszCSOSN + ", " +
                pszEncerrante + ", " +
                pszIdBico + ", " +
                pszIdBomba + ", " +
                pszIdTanque + ", " +
                pszBaseICMS + ", " +
                pszAliquotaICMS + ", " +
                pszValorImposto + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // All fourteen values are passed by position in declaration order. The optional
            // adjustment fields stay in their slots even when empty.
            String[] param = {pszCodigo, pszDescricao, pszUnidade, pszValorUnitario, pszValorAcrescimoDesconto,
                    pszTipoAcrescimoDesconto, pszCSOSN, pszEncerrante, pszIdBico, pszIdBomba,
                    pszIdTanque, pszBaseICMS, pszAliquotaICMS, pszValorImposto};

            int ret = nf.fnConfCombustivel(param);

            log(16, "aCFConfCombustivel_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFConfCombustivel_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFConfCombustivel_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processa informacoes referentes a uma venda de um item em um cupom fiscal.
     *
     * @param pszCodProd Código do produto ou serviço.
     * @param pszAliquota Código ou alíquota do produto ou serviço.
     * @param pszQuantidade Quantidade vendida.
     * @param pszUnidade Abreviatura da unidade de medida.
     * @param pszDescricaoProd Descrição do produto.
     * @param pszValorUnitario Valor unitário do produto.
     * @param pszTipoDescAcre Desconto ou acréscimo.
     * @param pszValorDescAcre Valor de desconto ou acréscimo em item (opcional).
     *
     * @return 1 - sucesso.
     * @throws TelleviaException mensagem da lib tellevia em caso de errro.
     */
    public int aCFVender_NFCe
            (
                    String pszCodProd,
                    String pszAliquota,
                    String pszQuantidade,
                    String pszUnidade,
                    String pszDescricaoProd,
                    String pszValorUnitario,
                    String pszTipoDescAcre,
                    String pszValorDescAcre

            ) throws TelleviaException {

        log(1, "aCFVender_NFCe" + "(" +
                pszCodProd + ", " +
                pszAliquota + ", " +
                pszQuantidade + ", " +
                pszUnidade + ", " +
                pszDescricaoProd + ", " +
                pszValorUnitario + ", " +
                pszTipoDescAcre + ", " +
                pszValorDescAcre + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // This overload has no barcode, CFOP or identifier parameter. The persistence routine
            // it shares with aCFVenderCompleto_NFCe receives empty strings in three of its eleven
            // slots.
            int ret = nf.fnVenderCompletoNFCePersistencia(pszCodProd, pszAliquota, pszQuantidade, pszUnidade,
                    pszDescricaoProd, pszValorUnitario, "", "", pszTipoDescAcre, pszValorDescAcre, "");

            log(16, "aCFVender_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFVender_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFVender_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a uma venda de um item em um cupom fiscal.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFVenderCompleto_NFCe
            (
                    String pszCodProd,
                    String pszAliquota,
                    String pszQuantidade,
                    String pszUnidade,
                    String pszCodBarras,
                    String pszCFOP,
                    String pszDescricaoProd,
                    String pszValorUnitario,
                    String pszIdentificador,
                    String pszStrAcrescimoDesconto,
                    String pszTipoDescontoAcrescimo

            ) throws TelleviaException {

        log(1, "aCFVenderCompleto_NFCe" + "(" +
                pszCodProd + ", " +
                pszAliquota + ", " +
                pszQuantidade + ", " +
                pszUnidade + ", " +
                pszCodBarras + ", " +
                pszCFOP + ", " +
                pszDescricaoProd + ", " +
                pszValorUnitario + ", " +
                pszIdentificador + ", " +
                pszStrAcrescimoDesconto + ", " +
                pszTipoDescontoAcrescimo + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Arguments go over one to one in this method's parameter order.
            int ret = nf.fnVenderCompletoNFCePersistencia(pszCodProd, pszAliquota, pszQuantidade, pszUnidade,
                    pszCodBarras, pszCFOP, pszDescricaoProd, pszValorUnitario, pszIdentificador,
                    pszStrAcrescimoDesconto, pszTipoDescontoAcrescimo);

            log(16, "aCFVenderCompleto_NFCe" + "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFVenderCompleto_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFVenderCompleto_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a uma venda de um item em um cupom fiscal. Dados preenchidos por meio de um XML.
     *
     * @param pszStringNfeXml Xml com dados para preenchimento da nota.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFVenderXml_NFCe
            (
                    String pszStringNfeXml

            ) throws TelleviaException {

        // The whole XML is written to the log as received before any escaping.
        log(1, "aCFVenderXml_NFCe" + "(" +
                pszStringNfeXml + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // Every ampersand is escaped, including one that already starts an entity: "A&amp;B"
            // becomes "A&amp;amp;B", so callers must pass raw ampersands. A null XML throws
            // NullPointerException here, which the catch below does not handle.
            if (pszStringNfeXml.contains("&")) {
                pszStringNfeXml = pszStringNfeXml.replace("&", "&amp;");
            }

            int ret = nf.fnLerXmlVenda(pszStringNfeXml);


            log(16, "aCFVenderXml_NFCe"+ "(" + ret + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFVenderXml_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFVenderXml_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar produtos lançados em um cupom fiscal.
     *
     * @param pszNumeroItem Número do item a ser cancelado.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFCancelarItem_NFCe
            (
                    String pszNumeroItem

            ) throws TelleviaException {

        log(1, "aCFCancelarItem_NFCe" + "(" +
                pszNumeroItem + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            int ret = nf.fnCancelarItemNFCePersistencia(pszNumeroItem);

            log(16, "aCFCancelarItem" + "(" + ret + ", " + "Item cancelado: " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarItem" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarItem" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar parcialmente produtos lançados em um cupom fiscal.
     *
     * @return 1 - sucesso
     */
    public int aCFCancelarItemParcial_NFCe
            (
                    String pszSequenciaQuantidadeCancelada,
                    String pszNumeroItem

            ) {

        log(1, "aCFCancelarItemParcial_NFCe" + "(" +
                pszSequenciaQuantidadeCancelada + ", " +
                pszNumeroItem + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The quantity goes first and the item number second, matching this method's parameter
            // order.
            int ret = nf.fnCancelarItemParcialNFCePersistencia(pszSequenciaQuantidadeCancelada, pszNumeroItem);

            log(16, "aCFCancelarItemParcial_NFCe" + "(" + ret + ", " + "Item cancelado parcialmente: " + pszSequenciaQuantidadeCancelada + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarItemParcial_NFCe" + "( " + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarItemParcial_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar o desconto do item informado.
     *
     * @param pszNumeroItem Número do item.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFCancelarDescontoItem_NFCe
            (
                    String pszNumeroItem

            ) throws TelleviaException {

        log(1, "aCFCancelarDescontoItem_NFCe" + "(" +
                pszNumeroItem + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The literal selects which adjustment on the item is cancelled.
            // aCFCancelarAcrescimo_NFCe passes "ACRESCIMO" to the same routine.
            int ret = nf.fnCancelarDescAcresItemPersistencia(pszNumeroItem,"DESCONTO");

            log(16, "aCFCancelarDescontoItem_NFCe" + "(" + ret + ", Desconto cancelado no item " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarDescontoItem_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarDescontoItem_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Cancelar o acréscimo do item informado.
     *
     * @param pszNumeroItem Número do item.
     *
     * @return 1 - sucesso
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFCancelarAcrescimo_NFCe
            (
                    String pszNumeroItem

            ) throws TelleviaException {

        log(1, "aCFCancelarAcrescimo_NFCe" + "(" +
                pszNumeroItem + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The literal selects the acréscimo. The discount variant uses "DESCONTO" with the
            // same routine.
            int ret = nf.fnCancelarDescAcresItemPersistencia(pszNumeroItem,"ACRESCIMO");

            log(16, "aCFCancelarAcrescimo_NFCe" + "(" + ret + ", Acrescimo cancelado no item " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFCancelarAcrescimo_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFCancelarAcrescimo_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a um desconto a um item em um cupom fiscal.
     * Um tipo contendo "A" é rejeitado.
     *
     * @param pszNumeroItem Número sequencial item na venda.
     * @param pszTipoDescontoAcrescimo Tipo do lançamento.
     * @param pszValorDescontoAcrescimo Valor de desconto em item.
     *
     * @return Interpretar o cMensagem.
     * 1 - sucesso.
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFLancarDescontoItem_NFCe
            (
                    String pszNumeroItem,
                    String pszTipoDescontoAcrescimo,
                    String pszValorDescontoAcrescimo

            ) throws TelleviaException {

        log(1, "aCFLancarDescontoItem_NFCe" + "(" +
                pszNumeroItem + ", " +
                pszTipoDescontoAcrescimo + ", " +
                pszValorDescontoAcrescimo + ")");

        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            nf.GerarXmlAuxiliar();

            // The check is case-sensitive and matches anywhere in the string: "A" and "DA" are
            // rejected, "a" is not. It runs after GerarXmlAuxiliar, so that call has already
            // happened when the type is rejected. The -99 goes through the catch below like any
            // other TelleviaException, so it is rethrown or returned according to TRATAEXCECAO. A
            // null type throws NullPointerException instead.
            if (pszTipoDescontoAcrescimo.contains("A")){
                throw new TelleviaException(-99,"Parametro invalido ou nulo");
            }

            int ret = nf.fnLancarDescAcresItemNFCePersistencia(pszNumeroItem, pszTipoDescontoAcrescimo, pszValorDescontoAcrescimo);

            log(16, "aCFLancarDescontoItem_NFCe" + "(" + ret + ", " + "Desconto no item: " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFLancarDescontoItem_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFLancarDescontoItem_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }

    /**
     * Processar informacoes referentes a um acrescimo a um item em um cupom fiscal.
     * Um tipo contendo "D" é rejeitado.
     *
     * @param pszNumeroItem Número sequencial item na venda.
     * @param pszTipoDescontoAcrescimo Tipo do lançamento.
     * @param pszValorDescontoAcrescimo Valor de acréscimo em item.
     *
     * @return Interpretar o cMensagem.
     * 1 - sucesso.
     * @throws TelleviaException mensagem da lib tellevia em caso de erro.
     */
    public int aCFLancarAcrescimoItem_NFCe
            (
                    String pszNumeroItem,
                    String pszTipoDescontoAcrescimo,
                    String pszValorDescontoAcrescimo

            ) throws TelleviaException {

        log(1, "aCFLancarAcrescimoItem_NFCe" + "(" +
                pszNumeroItem + ", " +
                pszTipoDescontoAcrescimo + ", " +
                pszValorDescontoAcrescimo + ")");


        try {

            if (!iniciadoNFCe) {
                construtorNFCe();
            }

            // Same rule with an uppercase "D" anywhere in the type: the call is rejected with -99
            // before nf is called. A null type throws NullPointerException.
            if (pszTipoDescontoAcrescimo.contains("D")){
                throw new TelleviaException(-99,"Parametro invalido ou nulo");
            }

            int ret = nf.fnLancarDescAcresItemNFCePersistencia(pszNumeroItem, pszTipoDescontoAcrescimo, pszValorDescontoAcrescimo);

            log(16, "aCFLancarAcrescimoItem_NFCe" + "(" + ret + ", " + "Acrescimo no item: " + pszNumeroItem + ")");

            return ret;
        } catch (TelleviaException ex) {

            if (!mpConstFramework.get("TRATAEXCECAO").equals("FALSE")) {
                log(16, "aCFLancarAcrescimoItem_NFCe" + "(" + ex.getMessage() + ")");
                throw ex;
            } else {
                log(16, "aCFLancarAcrescimoItem_NFCe" + "(" + ex.getCode() + ")");
                return ex.getCode();
            }
        }
    }


}
