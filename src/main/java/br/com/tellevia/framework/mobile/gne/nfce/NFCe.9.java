package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;
import java.util.ArrayList;

// Routines that read the tax and fuel settings from the stored configuration and the
// sale routine that assembles the item fields and tax fields and saves them as a persisted sale.
public class NFCe extends Utils
{
    
    PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();
    
    private int fnCarregarPISST() {
        String[] cf = new String[2];
        String aux;
        
        try {
            // pPIS takes priority over vAliqProd. Only one of the two slots is filled and the
            // other stays null.
            aux = this.pesquisarValor("IMPOSTO\\PIS\\PISST\\pPIS", 1);
                        
            if (!fnTaVazio(aux)) {
                cf[0] = aux;
                return this.fnConfigPisst(cf);
            } else {
                aux = this.pesquisarValor("IMPOSTO\\PIS\\PISST\\vAliqProd", 1);
                
                if (!fnTaVazio(aux)) {
                    cf[1] = aux;
                    return this.fnConfigPisst(cf);
                }
            }
            
            // No PIS ST setting is not an error, so this returns 1.
            return 1;    
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    private int fnCarregarCOFINS() {
        String cst = "";
        
        try {
            // The first non-empty CST wins, checked in the order ALIQ, QTDE, NT, OUTR.
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSALIQ\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsAliq(new String[]{cst, this.pesquisarValor("IMPOSTO\\COFINS\\COFINSALIQ\\pCOFINS", 1)});
            } 
            
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSQTDE\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsQtde(new String[]{cst, this.pesquisarValor("IMPOSTO\\COFINS\\COFINSQTDE\\vAliqProd", 1)});
            } 
            
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSNT\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsNT(new String[]{cst});
            } 
            
            cst = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSOUTR\\CST", 1);
            
            if (!fnTaVazio(cst)) {
                return this.fnConfigCofinsOutr(new String[]{cst, this.pesquisarValor("IMPOSTO\\COFINS\\COFINSOUTR\\pCOFINS", 1),
                                                            this.pesquisarValor("IMPOSTO\\COFINS\\COFINSOUTR\\vAliqProd", 1)});
            }
            
            // Unlike the ST loaders, finding no COFINS CST returns 0 instead of 1.
            return 0;
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    private int fnCarregarCOFISST() {
        String[] cf = new String[2];
        String aux;
        
        try {   
            // pCOFINS takes priority over vAliqProd, and the unused slot stays null.
            aux = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", 1);
            
            if (!fnTaVazio(aux)) {
                cf[0] = aux;
                return this.fnConfigCofinsst(cf);
            } else {
                aux = this.pesquisarValor("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", 1);
                
                if (!fnTaVazio(aux)) {
                    cf[1] = aux;
                    return this.fnConfigCofinsst(cf);
                }
            }
            
            return 1;    
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    private int fnCarregarCombustivel() {
        String aux;
        String infoAdd = "";
        // The array must have 14 slots. Slots 1 and 8 to 12 are always sent as empty strings.
        String[] comb = new String[14];
        
        try {  
            aux = this.pesquisarValor("PROD\\COMB\\cProdANP", 1);
            
            // Fuel data is loaded only when a product ANP code is configured. Otherwise this
            // returns 1 as success.
            if (!fnTaVazio(aux)) {
                comb[0] = aux;            
                comb[1] = "";
                comb[2] = this.pesquisarValor("PROD\\COMB\\CODIF", 1);         
                comb[3] = this.pesquisarValor("PROD\\COMB\\qTemp", 1);         
                comb[4] = this.pesquisarValor("PROD\\COMB\\UFCons", 1);
                comb[5] = this.pesquisarValor("PROD\\CIDE\\qBCProd", 1);
                comb[6] = this.pesquisarValor("PROD\\CIDE\\vAliqProd", 1);
                comb[7] = this.pesquisarValor("PROD\\CIDE\\vCIDE", 1);
                comb[8] = "";
                comb[9] = "";
                comb[10] = "";
                comb[11] = "";                
                comb[12] = "";
                
                // Optional fields are added only when set, each as "key=value;". Example:
                // "descANP=X;pGLP=Y;".
                aux = this.pesquisarValor("PROD\\COMB\\descANP", 1);
                if (!fnTaVazio(aux))
                    infoAdd = "descANP=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\pGLP", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "pGLP=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\pGNn", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "pGNn=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\pGNi", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "pGNi=" + aux + ";";
                aux = this.pesquisarValor("PROD\\COMB\\vPart", 1);
                if (!fnTaVazio(aux))
                    infoAdd = infoAdd + "vPart=" + aux + ";";
                
                // The last slot carries the combined optional fields, and it is an empty string
                // when none are set.
                comb[13] = infoAdd;
                
                return this.fnConfCombustivel(comb);
            }
            
            return 1;    
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    public int fnVenderCompletoNFCePersistencia(String cargaTributaria, String quantidade, String precoUnitario,
            String tipoDescontoAcrescimo, String valorDescontoAcrescimo, String codigoItem,
            String ncm, String cfop, String unidadeMedida, String descricaoItem, String metaParametros) {

        int resultado = 0;
        String[] psparam;
        String aux, bd;
        double vItem = 0.0;
        double vDesc = 0.0;
        double vOutr = 0.0;
        String vetorCargaTributaria = cargaTributaria;
        
        String ean = "";
        String eanTrib = "";
        String cest = "";
        String cfopParam = cfop;
        String ncmParam = ncm;
        String[] impostos;
        
        // The sale is refused unless the state check returns 1. The check's own result is used as
        // the error code.
        if (this.fnVerificarEstadoNota(2) != 1){
            throw new TelleviaException(this.fnVerificarEstadoNota(2), "NFCe fora do estado necessario para vender");
        }
        
        try {  
            // All configured taxes must load with result 1 before any sale field is processed.
            resultado = this.fnCarregarImpostos(cargaTributaria);
            
            if (resultado != 1)
                throw new TelleviaException(resultado, "Erro encontrado: Erro ao verificar impostos configurados");
           
            //Tratamento de S/T convertendo o valor informado em percentual
            if (cargaTributaria.contains("S") || cargaTributaria.contains("T")) {
                bd = cargaTributaria.replace("S", "");
                bd = bd.replace("T", "");
                bd = bd.replace(".","");

                // Dots are removed before dividing, so "T18.00" becomes "1800" and then 18.0. An
                // input written without the dot, such as "T1800", gives the same result.
                double percAliquota = Double.parseDouble(bd) / 100;

                vetorCargaTributaria= this.fnFormatarValor("%.2f", percAliquota);                
            }

            //Meta parametros. Adiciona se houver, esta outra forma possibilita adicionar CEST, cEAN, cEANTRIB atraves de metaparametros
            aux = this.fnRetornarMetaparametro(metaParametros, "cEAN");
            if (this.fnTaVazio(aux))
                aux = this.pesquisarValor("PROD\\cEAN", 1);
            ean = aux;
            
            aux = this.fnRetornarMetaparametro(metaParametros, "cEANTrib");
            if (this.fnTaVazio(aux))
                aux = this.pesquisarValor("PROD\\cEANTrib", 1);
            eanTrib = aux;
            
            aux = this.fnRetornarMetaparametro(metaParametros, "CEST");
            if (this.fnTaVazio(aux))
                aux = this.pesquisarValor("PROD\\CEST", 1);          
            cest = aux;
            
            //cfop eh obrigatorio usarmos o default caso nulo
            if (this.fnTaVazio(cfopParam)) {
                cfopParam = this.pesquisarValor("PROD\\CFOP", 1);
            }
            
            //ncm eh obrigatorio usarmos o default caso nulo
            if (this.fnTaVazio(ncmParam)) {
                ncmParam = this.pesquisarValor("PROD\\NCM", 1);
            }
            
            // psparam, pValores, psTiposParam and psTamParam are parallel arrays, so an index must
            // mean the same field in all four. Slot 11 is left empty here and is filled with the
            // line total after validation.
            psparam = new String[]{"pszCargaTributaria", "pszQuantidade", "pszPrecoUnitario", "pszTipoDescAcresc",
                "pszValorDescAcresc", "pszCodigoItem", "pszNCM", "pszCFOP", "pszUnidadeMedida", "pszDescricaoItem", "pszCEST", ""};
                    
            String[] pValores = {vetorCargaTributaria, quantidade, precoUnitario, tipoDescontoAcrescimo, valorDescontoAcrescimo,
                                 codigoItem, ncmParam, cfopParam, unidadeMedida, descricaoItem, cest, ""};
                          
            int[] psTiposParam = {1, 1, 1, 2, 1, 1, 2, 4, 1, 1, 1, 0};
            int[] psTamParam = {5, 15, 15, 2, 15, 60, 8, 4, 6, 120, 500, 0};

            //Verifica se algum dos parametros da venda estao vazios ou nulos
            if (fnTaVazio(pValores[0]) || fnTaVazio(pValores[1]) || fnTaVazio(pValores[2]) || fnTaVazio(pValores[3])
                || fnTaVazio(pValores[4]) || fnTaVazio(pValores[5]) || fnTaVazio(pValores[6]) || fnTaVazio(pValores[7])
                || fnTaVazio(pValores[8]) || fnTaVazio(pValores[9]))
                    throw new TelleviaException(-99, "Erro na quantidade de parametros informados");
                
            // The discount type in slot 3 is not numeric, so it is left out of the negative check.
            // A non-numeric value in the other slots throws NumberFormatException here.
            if ((Double.valueOf(pValores[0]) < 0) || (Double.valueOf(pValores[1]) < 0) || (Double.valueOf(pValores[2]) < 0) || (Double.valueOf(pValores[4]) < 0))
                throw new TelleviaException(-99, "Parametro com valor negativo");
            
            // The description is cleaned before validation, so the 120-character limit applies to
            // the cleaned text.
            pValores[9] = fnTratarCaracteresEspeciais(pValores[9], 1);
                
            if (this.fnValidarParametro(psparam, pValores, psTiposParam, psTamParam) != 1)
                throw new TelleviaException(this.fnValidarParametro(psparam, pValores, psTiposParam, psTamParam), "Erro ao validar parametros da venda");

            double vDescParam = 0.0;

            // Discount and surcharge amounts are based on this rounded line total. Example:
            // quantity 2 at 10.00 gives 20.00, and "D%" with value 5 gives a discount of 1.00.
            vItem = arredondarTruncar((Double.valueOf(pValores[2]) * Double.valueOf(pValores[1])), 2);
            
            // "$" means an absolute amount and "%" means a percentage of the line total. With
            // neither marker the amount stays 0.0.
            if (pValores[3].contains("$"))
                vDescParam = Double.valueOf(pValores[4]);
            else if (pValores[3].contains("%"))
                vDescParam = vItem * (Double.valueOf(pValores[4]) / 100);            
            
            // "D" makes the amount a discount and "A" makes it a surcharge. With neither marker
            // both are zero, even if a value was given.
            if (pValores[3].contains("D"))
            {
                vDesc = vDescParam;
                vDesc = arredondarTruncar(vDesc, 2);
                vOutr = 0.00;
            } 
            else if (pValores[3].contains("A"))
            {
                vOutr = vDescParam;
                vOutr = arredondarTruncar(vOutr, 2);
                vDesc = 0.00;
            }
            else
            {
                vOutr = 0.00;
                vDesc = 0.00;
            }
                        
            // From here on, slots 3 and 4 hold the computed discount and surcharge, and slot 11
            // holds the line total. The parameter names are renamed to match, so the original type
            // and value strings are gone from pValores.
            pValores[3] = this.fnFormatarValor("%.2f", vDesc);
            psparam[3] = "pszvDesc";
            pValores[4] = this.fnFormatarValor("%.2f", vOutr);
            psparam[4] = "pszvOutr";
            pValores[11] = this.fnFormatarValor("%.2f", vItem);
            psparam[11] = "pszvProd";
            
            ArrayList<String> listaParametros = new ArrayList<>();
            
            for (int i = 0; i < psparam.length; i++)
                listaParametros.add(psparam[i] + D_CERQUILHA + pValores[i]); 
                        
            // Each tax handler below receives only these base item fields, not the tax entries
            // that are added to listaParametros later.
            psparam = listaParametros.toArray(new String[listaParametros.size()]);
            
            // Adiciona informação de impostos na venda
            
            String[] leiImposto = this.getLeiImposto();
            String[] combus = this.getCombustivel();
            String[] icms = this.getImpostoICMS();
            String[] issm = this.getImpostoISS();
            String[] pis = this.getImpostoPIS();
            String[] pisst = this.getImpostoPISST();
            String[] cofins = this.getImpostoCOFINS();
            String[] cofinsst = this.getImpostoCOFINSST();   
            String habLei = this.pesquisarValor("NFCE\\LEIDOIMPOSTO\\Habilitar", 1);
            
            // Tax values already configured for this sale take priority. Only when there are none
            // is Habilitar values 1 to 4 used to derive them from the NCM.
            if(leiImposto != null)
            {
                impostos = fnTratarImpostoLei(leiImposto, psparam);
                                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])){                    
                        listaParametros.add(impostos[i]);
                    }
                }
            }else if (habLei.equals("1") || habLei.equals("2") || habLei.equals("3") || habLei.equals("4")){
                impostos = fnTratarImpostoLei(fnTratarTagLeiImposto(ncmParam), psparam);
                                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])){                    
                        listaParametros.add(impostos[i]);
                    }
                }
            }
                
            if(combus != null)
            {
                impostos = this.fnTratarImpostoCombustivel(combus, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            // ISS is tried only when no ICMS is set. Any failure from the ISS handler is reported
            // as "no ICMS/ISS configured", and its original code is lost.
            if(icms != null)
            {
                impostos = fnTratarImpostoICMS(icms, psparam);
                                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])){                    
                        listaParametros.add(impostos[i]);
                    }
                }
            } else {
                try {
                    impostos = this.fnTratarImpostoISS(issm, psparam);
                    
                    for (int i = 0; i < impostos.length; i++) {
                        if (!fnTaVazio(impostos[i])) {
                            listaParametros.add(impostos[i]);
                        }
                    }
                } catch (TelleviaException e) {
                    throw new TelleviaException(-99, "Deve haver ao menos ICMS/ISS configurado para realizar a venda");
                }
            }
            
            if(pis != null)
            {         
                impostos = this.fnTratarImpostoPIS(pis, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            if(pisst != null)
            {         
                impostos = this.fnTratarPISST(pisst, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            if(cofins != null)
            {
                impostos = this.fnTratarImpostoCOFINS(cofins, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }

            if(cofinsst != null)
            {
                impostos = this.fnTratarCOFINSST(cofinsst, psparam);
                
                for (int i = 0; i < impostos.length; i++) {
                    if (!fnTaVazio(impostos[i])) {
                        listaParametros.add(impostos[i]);
                    }
                }
            }
            
            for (int i = 0; i < pValores.length - 1; i++)
            {
                pValores[i] = fnTratarCaracteresEspeciais(pValores[i], 1);
            }
            
            if (!this.fnTaVazio(ean)){
                listaParametros.add("pszcEAN" + D_CERQUILHA + ean);
            }
            
            if (!this.fnTaVazio(eanTrib)){
                listaParametros.add("pszcEANTrib" + D_CERQUILHA + eanTrib);
            }
            
            psparam = listaParametros.toArray(new String[listaParametros.size()]);
            
            // The tax getters were all read before this call, so the tax values are already in the
            // saved record when the sale properties are cleared next.
            resultado = objPersistenciaAuxiliar.fnGerarPersistencia(psparam, 2);
            
            this.fnLimparPropriedadesVenda();
            
            // Net item value is line total plus surcharge minus discount. Example: 20.00 + 0.00 -
            // 1.00 = 19.00.
            vItem = (Double.valueOf(pValores[11]) + Double.valueOf(pValores[4]) - Double.valueOf(pValores[3]));
            
            this.setInfoEstendida(1, this.getContadorItens2String());
            // The caller's original type string is used because pValores[3] now holds the discount
            // amount.
            this.setInfoEstendida(2, tipoDescontoAcrescimo);
            this.setInfoEstendida(3, this.fnFormatarValor("%.2f", vItem));
                    
            // This is written last, so it changes only after the item has been saved and its
            // extended info set.
            this.RegAlterarValor("CONFIGURACAO\\EstadoCFe", "2", 1);            
        } catch (TelleviaException e) {
            throw e;
        }
        
        return resultado;
    }    
}
