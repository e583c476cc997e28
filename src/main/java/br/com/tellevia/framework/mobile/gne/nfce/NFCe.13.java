package br.com.tellevia.framework.mobile.gne.nfce;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.PersistenciaAuxiliar;
import br.com.tellevia.framework.mobile.gne.Utils;
import java.util.HashMap;

/**
 * All item reads and writes go through this one PersistenciaAuxiliar, with item lines stored under
 * group "02".
 */
public class NFCe extends Utils {

    PersistenciaAuxiliar objPersistenciaAuxiliar = new PersistenciaAuxiliar();
    
    /**
     * Totals the sale held in persistence and spreads an optional sale-level discount or surcharge
     * over the items. It then recalculates their taxes and writes the totals group. Returns the
     * result of writing that group.
     */
    public int fnTotalizarSATPersistencia(String[] parametro) throws TelleviaException
    {
        int 	retorno = -1;
        int 	cont = getContadorItens();
        double 	totalIten = 0.0, soma = 0.0, totalTrib = 0.0, totalCupom = 0.0, ntottrib = 0.0;
        
        try
        {
            // First pass: soma is the sale subtotal, each item taken as vProd plus vOutro minus
            // vDesc at two places, with missing fields counted as 0. Items are numbered from 1 to
            // getContadorItens(), so with no items every loop is skipped.
            for ( int i = 1; i <= cont; i++ )
            {
                String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vProd");
                double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);

                String sndAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                double fDecAux = fnTaVazio(sndAux)? 0:Double.valueOf(sndAux);

                String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);

                totalIten = fValAux + fValAuxo - fDecAux;

                totalIten = arredondarTruncar(totalIten, 2);
                
                soma = soma + totalIten;
            }       
            
            
            //Limpar indicativo caso não fornecer valor        
            for ( int i = 1; i <= cont; i++ )
            {
                //tratar vDesc
                String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);
         
                // Zero and empty entries are removed only after the first pass has already read
                // them as 0, so no item keeps a zero-valued vDesc or vOutro.
                if(fValAux == 0){
                    objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", i + "", "vDesc");
                }
                
                //tratar vOutro
                String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);
                
                if(fValAuxo == 0){
                    objPersistenciaAuxiliar.fnRemoverValorPersistencia("02", i + "", "vOutro");
                }
            }


            // parametro must hold at least two entries. parametro[1] is parsed even when it is
            // zero, so a non-numeric value throws NumberFormatException rather than
            // TelleviaException. Zero or a negative value takes the branch without discount or
            // surcharge.
            double	descAcrescUnitario = 0.0;	
            double descCupom = 0.0;
            double acresCupom = 0.0;
            
            
            //gravar acrescimo/desconto por item
            //Desconto/Acrescimo por valor ou por porcentagem
            if ( Double.valueOf(parametro[1]).doubleValue() > 0 )
            {

                double percentualAplicado = 0.0;
                // A "%" anywhere in parametro[0] means parametro[1] is already a percentage;
                // otherwise it is a currency amount.
                if ( ! parametro[0].contains("%") )
                {
                    percentualAplicado = Double.valueOf(parametro[1]).doubleValue();
                    // A fixed amount becomes a percentage of the subtotal so it can be spread over
                    // the items by the same rule: 5.00 on a soma of 200.00 gives 2.5. With soma at
                    // zero a positive amount gives infinity, which the check below rejects.
                    percentualAplicado = percentualAplicado*100/soma; 		//calculo transforma valor aplicado em cupom em percentual sobre total geral da venda
                }
                else
                {
                    percentualAplicado = Double.valueOf(parametro[1]).doubleValue();
                }

                // Only a percentage above 100 is rejected; exactly 100 passes.
                if(percentualAplicado > 100.0) {
                    throw new TelleviaException(-35, "Desconto/Acrescimo nao pode ser igual ou maior que o valor total");
                }

                // Any "D" in parametro[0] means a discount; everything else is treated as a
                // surcharge.
                if ( parametro[0].contains("D") )
                {
                    descAcrescUnitario = percentualAplicado/100;
                    descCupom = arredondarTruncar((soma*descAcrescUnitario), 2);
                }
                else
                {
                    descAcrescUnitario = percentualAplicado/100;
                    acresCupom = arredondarTruncar((soma*descAcrescUnitario), 2);
                }

                totalCupom = (soma - descCupom + acresCupom);

                totalTrib = 0.0;
                for (int i = 1; i <= cont; i++){

                    String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vProd");
                    double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);

                    String sndAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                    double fDecAux = fnTaVazio(sndAux)? 0:Double.valueOf(sndAux);

                    String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                    double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);

                    totalIten = arredondarTruncar(fValAux - fDecAux + fValAuxo, 2);

                    double descItem;
                    double acresItem;
                    if ( parametro[0].contains("D") ){
                        // Each item's share is taken to two places on its own, so the shares need
                        // not add up to descCupom or acresCupom. Three items of 0.01 at 40 percent
                        // each get 0.00, while the sale-level amount on 0.03 is 0.01.
                        descItem = arredondarTruncar(((percentualAplicado/100)*totalIten), 2);
                        acresItem = 0;
                    } else {
                        acresItem = arredondarTruncar(((percentualAplicado/100)*totalIten), 2);
                        descItem = 0;
                    }

                    totalIten = (totalIten - descItem + acresItem);
                    // From here on soma no longer holds the sale subtotal. Each pass overwrites it
                    // with the current item's total after its share of the discount or surcharge,
                    // and fnAtualizarImpostos recalculates that item's taxes from it.
                    soma = totalIten;      //total do item com o desconto/acrescimo rateado

                    
                        // Any result other than 1 aborts the whole totalization with -133. Earlier
                        // items have already been changed through objPersistenciaAuxiliar, and
                        // fnAtualizarPersistencia has not run yet.
                        if ( fnAtualizarImpostos(i + "", soma) != 1){
                            throw new TelleviaException(-133, "Erro ao atualizar impostos do item " + i);
                        }
                                                              

                    String sntotTrib = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vTotTrib");
                    // vTotTrib is read after fnAtualizarImpostos has run for this item. Items with
                    // an empty vTotTrib add nothing to totalTrib.
                    if ( ! fnTaVazio(sntotTrib) ){
                        ntottrib = Double.valueOf(sntotTrib);
                        ntottrib = arredondarTruncar(ntottrib, 2);
                        totalTrib += ntottrib;}

                } 

                // Item changes are saved before the totals group is generated. retorno ends up
                // holding the result of fnGerarPersistencia, not of this call.
                retorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();

                // Only vDesc, vOutro, vNF and vTotTrib carry computed values; every other total is
                // written as 0.00. vNF here is soma less descCupom plus acresCupom, not the sum of
                // the adjusted item totals.
                String[] sValoresTotalizador = {"ICMSTotvBC" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMS" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMSDeson" + D_CERQUILHA + "0.00",
                        "ICMSTotvBCST" + D_CERQUILHA + "0.00",
                        "ICMSTotvST" + D_CERQUILHA + "0.00",
                        "ICMSTotvProd" + D_CERQUILHA + "0.00",
                        "ICMSTotvFrete" + D_CERQUILHA + "0.00",
                        "ICMSTotvSeg" + D_CERQUILHA + "0.00",
                        "ICMSTotvDesc" + D_CERQUILHA + fnFormatarValor("%.2f", descCupom),
                        "ICMSTotvII" + D_CERQUILHA + "0.00",
                        "ICMSTotvIPI" + D_CERQUILHA + "0.00",
                        "ICMSTotvPIS" + D_CERQUILHA + "0.00",
                        "ICMSTotvCOFINS" + D_CERQUILHA + "0.00",
                        "ICMSTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", acresCupom),
                        "ICMSTotvNF" + D_CERQUILHA + fnFormatarValor("%.2f", totalCupom),      
                        "ICMSTotvTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", totalTrib),
                        "ISSQNTotvServ" + D_CERQUILHA + "0.00",
                        "ISSQNTotvBC" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvPIS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvCOFINS" + D_CERQUILHA + "0.00",       
                        "ISSQNTotdCompet" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDeducao" + D_CERQUILHA + "0.00",
                        "ISSQNTotvOutro" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescIncond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescCond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISSRet" + D_CERQUILHA + "0.00",
                        "ISSQNTotcRegTrib" + D_CERQUILHA + "0.00"};
                
                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(sValoresTotalizador , 3);
                setInfoEstendida(8, fnFormatarValor("%.2f", soma) + ";0.00;0.00;0.00;");
                setInfoEstendida(1, fnFormatarValor("%.2f", soma));
                setInfoEstendida(9, fnFormatarValor("%.2f", totalTrib));
            } else { //sem desconto/acrescimo no cupom
                // Without a discount or surcharge no item taxes are recalculated. vNF is the sum
                // of the item totals, and the stored vTotTrib values are summed as they are.
                totalCupom = 0.0;
                totalTrib = 0.0;

                for (int i = 1; i <= cont; i++){

                    String snvAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vProd");
                    double fValAux = fnTaVazio(snvAux)? 0:Double.valueOf(snvAux);

                    String sndAux = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vDesc");
                    double fDecAux = fnTaVazio(sndAux)? 0:Double.valueOf(sndAux);

                    String snvAuxi = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vOutro");
                    double fValAuxo = fnTaVazio(snvAuxi)? 0:Double.valueOf(snvAuxi);

                    totalIten = arredondarTruncar(fValAux - fDecAux + fValAuxo, 2);

                    String sntotTrib = objPersistenciaAuxiliar.fnRetornarValorPersistencia("02", i + "", "vTotTrib");
                    if ( ! fnTaVazio(sntotTrib) ){
                        ntottrib = Double.valueOf(sntotTrib);
                        ntottrib = arredondarTruncar(ntottrib, 2);
                        totalTrib += ntottrib;}


                    totalCupom += totalIten;
                }

                descCupom = 0.0;
                acresCupom = 0.0;

                retorno = objPersistenciaAuxiliar.fnAtualizarPersistencia();

                String[] sValoresTotalizador = {"ICMSTotvBC" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMS" + D_CERQUILHA + "0.00",
                        "ICMSTotvICMSDeson" + D_CERQUILHA + "0.00",
                        "ICMSTotvBCST" + D_CERQUILHA + "0.00",
                        "ICMSTotvST" + D_CERQUILHA + "0.00",
                        "ICMSTotvProd" + D_CERQUILHA + "0.00",
                        "ICMSTotvFrete" + D_CERQUILHA + "0.00",
                        "ICMSTotvSeg" + D_CERQUILHA + "0.00",
                        "ICMSTotvDesc" + D_CERQUILHA + fnFormatarValor("%.2f", descCupom),
                        "ICMSTotvII" + D_CERQUILHA + "0.00",
                        "ICMSTotvIPI" + D_CERQUILHA + "0.00",
                        "ICMSTotvPIS" + D_CERQUILHA + "0.00",
                        "ICMSTotvCOFINS" + D_CERQUILHA + "0.00",
                        "ICMSTotvOutro" + D_CERQUILHA + fnFormatarValor("%.2f", acresCupom),
                        "ICMSTotvNF" + D_CERQUILHA + fnFormatarValor("%.2f", totalCupom),
                        "ICMSTotvTotTrib" + D_CERQUILHA + fnFormatarValor("%.2f", totalTrib),
                        "ISSQNTotvServ" + D_CERQUILHA + "0.00",
                        "ISSQNTotvBC" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvPIS" + D_CERQUILHA + "0.00",
                        "ISSQNTotvCOFINS" + D_CERQUILHA + "0.00",       
                        "ISSQNTotdCompet" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDeducao" + D_CERQUILHA + "0.00",
                        "ISSQNTotvOutro" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescIncond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvDescCond" + D_CERQUILHA + "0.00",
                        "ISSQNTotvISSRet" + D_CERQUILHA + "0.00",
                        "ISSQNTotcRegTrib" + D_CERQUILHA + "0.00"};
                
                retorno = objPersistenciaAuxiliar.fnGerarPersistencia(sValoresTotalizador , 3);
                setInfoEstendida(8, fnFormatarValor("%.2f", soma) + ";0.00;0.00;0.00;");
                setInfoEstendida(1, fnFormatarValor("%.2f", soma));
                setInfoEstendida(9, fnFormatarValor("%.2f", totalTrib));
            }
        } catch (TelleviaException e) {
            throw e;
        }
        
        // EstadoCFe is set to 3 only when nothing above threw.
        RegAlterarValor("CONFIGURACAO\\EstadoCFe", "3", 1);
        
        return retorno;
    }
    
    /**
     * Recalculates the tax groups of one item from valorItem. Returns the result of the last
     * persistence write, 1 for groups that need no change, or -1 when nothing was written.
     */
    private int fnAtualizarImpostos(String sNumItem, double valorItem)
    {
        String sValAux = "";
        int retorno = -1;
        String stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        // ICMS is tested first, so an item whose line holds both ICMS and ISSQN only gets its ICMS
        // updated. Matching uses contains, so a group name found anywhere in the text counts.
        if(stagAux.contains("ICMS"))      {            
            stagAux = fnRetornarValorTagXML(stagAux, "ICMS");
            
            if(stagAux.contains("ICMS00")){
                sValAux = fnAtualizarICMS00(valorItem, stagAux);
            } else if(stagAux.contains("ICMS10")){
                    sValAux = fnAtualizarICMS10(valorItem, stagAux);
             } else if(stagAux.contains("ICMS20")){
                    sValAux = fnAtualizarICMS20(valorItem, stagAux);
              } else if(stagAux.contains("ICMS30")){
                    sValAux = fnAtualizarICMS30(valorItem, stagAux);
              } else if(stagAux.contains("ICMS40")){
                    // ICMS40 and ICMS60 are left untouched and count as success.
                    retorno = 1;
              } else if(stagAux.contains("ICMS51")){
                    sValAux = fnAtualizarICMS51(valorItem, stagAux);
                    if(fnTaVazio(sValAux)) {//se nao atualizou, contem group ICMS51 nao aplicavel que nao requer troca
                        retorno = 1;
                    }
              } else if(stagAux.contains("ICMS60")){
                    retorno = 1;
              } else if(stagAux.contains("ICMS70")){
                    sValAux = fnAtualizarICMS70(valorItem, stagAux);
              } else if(stagAux.contains("ICMS90")){
                    sValAux = fnAtualizarICMS90(valorItem, stagAux);
                    if(fnTaVazio(sValAux)) {//se nao atualizou, contem group ICMS90 nao aplicavel que nao requer troca
                        retorno = 1;
                    } 
              } else if(stagAux.contains("ICMSPart")){
                    sValAux = fnAtualizarICMSPart(valorItem, stagAux);                 
              } else if(stagAux.contains("ICMSSN102")){
                    // ICMSSN102 returns at once, so this item's vTotTrib, infAdProd, PIS and
                    // COFINS are not recalculated.
                    return 1;
              } else if(stagAux.contains("ICMSSN201")){
                    sValAux = fnAtualizarICMSSN201(valorItem, stagAux);
              } else if(stagAux.contains("ICMSSN202")){
                    sValAux = fnAtualizarICMSSN202(valorItem, stagAux);
              } else if(stagAux.contains("ICMSSN900")){
                    sValAux = fnAtualizarICMSSN900(valorItem, stagAux);
                    if(fnTaVazio(sValAux)) {//se nao atualizou, contem group ICMSSN900 nao aplicavel que nao requer troca
                        retorno = 1;
                    } 
              }

            // A group not listed above leaves sValAux empty and retorno at -1 unless a later write
            // sets it. The caller treats -1 as failure.
            if( ! fnTaVazio(sValAux))
            {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "ICMS", sValAux);
                // Clearing sValAux matters: the PISST and COFINSST writes below test it outside
                // their own blocks.
                sValAux = "";
            }
        } else if(stagAux.contains("ISSQN")){
            sValAux = fnAtualizarISSQN(valorItem, fnRetornarValorTagXML(stagAux, "ISSQN"));
              
            if(!fnTaVazio(sValAux)) {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "ISSQN", sValAux);
                sValAux = "";
            } 
        } else {
            // An item with neither ICMS nor ISSQN stops the totalization.
            throw new TelleviaException(-133, "Deve haver ICMS ou ISS na venda do item " + sNumItem);
        }
        
        
        // The line is read again before each step because the previous write may have changed it.
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("vTotTrib")|| stagAux.contains("infAdProd"))
        {
            sValAux = fnAtualizarLeiImposto(valorItem, stagAux);
            if( ! fnTaVazio(sValAux))
            {
                retorno = objPersistenciaAuxiliar.fnAlterarLinhaPersistencia("02", sNumItem + "", sValAux);
                sValAux = "";
            }
        }       

        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        
        if(stagAux.contains("PIS"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "PIS");

            if(stagAux.contains("PISAliq")){
                sValAux = fnAtualizarPISAliq(valorItem, stagAux);
            } else if(stagAux.contains("PISOutr")){
                    sValAux = fnAtualizarPISOutr(valorItem, stagAux);
             }

            if( ! fnTaVazio(sValAux)) //se atualizou
            {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "PIS", sValAux);
                sValAux = "";
            }
        }
        
        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("COFINS"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "COFINS");

            if(stagAux.contains("COFINSAliq")){
                sValAux = fnAtualizarCOFINSAliq(valorItem, stagAux);
            } else if(stagAux.contains("COFINSOutr")){
                    sValAux = fnAtualizarCOFINSOutr(valorItem, stagAux);
             }

            if(!fnTaVazio(sValAux)) 
            {
                retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "COFINS", sValAux);
                sValAux = "";
            }
        }
        
        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("PISST"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "PISST");
            sValAux = fnAtualizarPISST(valorItem, stagAux);
        }
            
        if(!fnTaVazio(sValAux)) 
        {
            retorno = objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "PISST", sValAux);
            sValAux = "";
        }
        
        stagAux = objPersistenciaAuxiliar.fnRetornarLinhaPersistencia("02", sNumItem + "");
        if(stagAux.contains("COFINSST"))
        {       
            stagAux = fnRetornarValorTagXML(stagAux, "COFINSST");
            sValAux = fnAtualizarCOFINSST(valorItem, stagAux);
        }
            
        if(!fnTaVazio(sValAux)) 
        {
            retorno =  objPersistenciaAuxiliar.fnAlterarValorPersistencia("02", sNumItem + "", "COFINSST", sValAux);
        }
        
        return retorno;
    }

    
    
    //Atualiza as tags vTotTrib e infAdProd do item
    private String fnAtualizarLeiImposto(double valorItem, String stag){
        
        // Returns the item line with vTotTrib and infAdProd rewritten. It returns an empty string
        // when neither tag held a value, and the caller then writes nothing.
        String stagAux = stag;
        String sValAux = "";
        
        //Captura o NCM
        String[][] matSBT = fnTratarTabelaNCM();
        String[] cabecalho = pesquisarValor("NFCE\\LEIDOIMPOSTO\\ColunasArquivo", 1).split(";");            

        HashMap<String, String> hmInfoNCM = retInfoNcm(objPersistenciaAuxiliar.fnRetornarValorTagXML(stag, "NCM"), matSBT, cabecalho);
        
        double valorTrib;
        double valorTribmunicipal = 0;
        double valorTribEstadual = 0;
        double valorTribFederal = 0;
        String imMunicipal = "";
        double valorTribuTotal = 0;
        
        String sorig = objPersistenciaAuxiliar.fnRetornarValorTagXML(stag, "orig"); 

        // Origins 0, 3, 4 and 5 take the national rate ALIQNAC, any other origin the import rate
        // ALIQIMP: 100.00 at a rate of 13.45 gives 13.45. A rate missing from hmInfoNCM makes
        // Double.valueOf throw.
        if((sorig.trim().equals("0")) || (sorig.trim().equals("3"))|| (sorig.trim().equals("4"))|| (sorig.trim().equals("5")))
            valorTribFederal = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQNAC"))/100), 2);
        else
            valorTribFederal = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQIMP"))/100), 2);

        valorTribEstadual = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQEST"))/100), 2);

        imMunicipal = pesquisarValor("EMIT\\IM", 1);
        valorTribuTotal = valorTribEstadual + valorTribFederal;

        // The municipal share is computed and added only when EMIT\IM is set.
        if (! fnTaVazio(imMunicipal))
        {
            valorTribmunicipal = arredondarTruncar(valorItem * (Double.valueOf(hmInfoNCM.get("ALIQMUN"))/100), 2);
            valorTribuTotal += valorTribmunicipal;
        }

        valorTrib = valorTribuTotal;

        
        // vTotTrib is rewritten only when it already holds a value; it receives federal plus state
        // plus, when present, municipal.
        if(! fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stag, "vTotTrib"))) {
            sValAux = fnFormatarValor("%.2f", valorTrib);
            sValAux = objPersistenciaAuxiliar.fnAlterarValorTagXML(stag, "vTotTrib", sValAux);
        }
        
        if( ! fnTaVazio(sValAux))
        {
            // Later edits work on the line carrying the new vTotTrib, so that change is not lost.
            stagAux = sValAux;
        }
        
        if(! fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "infAdProd"))) {
            String sInfoImposto = "";
            String shabilitarImposto = pesquisarValor("NFCE\\LEIDOIMPOSTO\\Habilitar", 1);
            
            // Habilitar "0" or "1" leaves the tax text out. infAdProd then holds only the FCP
            // text, or becomes empty.
            if(shabilitarImposto.equals("0") || shabilitarImposto.equals("1"))
            {
                //inseri vazio 
            } else {
                String orig = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1);
                String tributos = "Trib aprox R$: ";

                tributos = tributos + fnFormatarValor("%.2f", valorTribFederal) + " Federal, " +
                fnFormatarValor("%.2f", valorTribEstadual) + " Estadual";

                if(! fnTaVazio(imMunicipal))
                {
                    sInfoImposto = tributos + " e " + fnFormatarValor("%.2f", valorTribmunicipal) + 
                        " Municipal Fonte: IBPT/" + orig;
                } else {
                    sInfoImposto = tributos + " Fonte: IBPT/" + orig;
                }
            }

            //verifica se deve concatenar o informacoes de FCP
            String sInfoFCP = "";
            String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
            // FCP fields are appended only when VersaoNT is exactly "4.00", copied from the line
            // as stored.
            if(versaoNT.equals("4.00"))
            {
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCP"))) {
                    sInfoFCP = "vBCFCP: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCP");
                }
                
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCP"))) {
                    sInfoFCP += " pFCP: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCP");
                }         
                
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCP"))) {
                    sInfoFCP += " vFCP: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCP");
                }

                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCPST"))) {
                    sInfoFCP += " vBCFCPST: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vBCFCPST");
                }        

                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCPST"))) {
                    sInfoFCP += " pFCPST: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "pFCPST");
                }
                
                if(!fnTaVazio(objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCPST"))) {
                    sInfoFCP += " vFCPST: " + objPersistenciaAuxiliar.fnRetornarValorTagXML(stagAux, "vFCPST"); 
                }  
                
                sInfoFCP = sInfoFCP.trim();
             } 
            
            if(! fnTaVazio(sInfoImposto))
            {
                if(! fnTaVazio(sInfoFCP))
                {
                    sInfoImposto = sInfoImposto + "; " + sInfoFCP;
                }
            } else if (! fnTaVazio(sInfoFCP))
            {
                sInfoImposto = sInfoImposto + sInfoFCP;
            }

            sValAux = objPersistenciaAuxiliar.fnAlterarValorTagXML(stagAux, "infAdProd", sInfoImposto);
        }

        return sValAux; 
    }
            
    /**
     * Sets vBC to the full item value and vICMS to the item value times pICMS: 32.50 at pICMS 18
     * gives 5.85. Returns the rewritten group text.
     */
    private String fnAtualizarICMS00(double valorItem, String stagAux)
    {
        double fbcICMS = 0, fValorICMS = 0, ficmsAliq = 0;
        String sValAux = "";

        ficmsAliq = Double.valueOf((fnRetornarValorTagXML(stagAux, "pICMS")))/100;
        fbcICMS = valorItem;
        fValorICMS = arredondarTruncar((valorItem*ficmsAliq), 2);

        sValAux = fnFormatarValor("%.2f", fbcICMS);
        stagAux = fnAlterarValorTagXML(stagAux, "vBC", sValAux);
        
        sValAux = fnFormatarValor("%.2f", fValorICMS);
        stagAux = fnAlterarValorTagXML(stagAux, "vICMS", sValAux);
        
        
        
        //Inserri tag FCP se exitir 
        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        // vFCP is recalculated only for VersaoNT "4.00" and only when pFCP is present.
        if(versaoNT.equals("4.00"))
        {
            String spFCP = fnRetornarValorTagXML(stagAux, "pFCP");
            if(! fnTaVazio(spFCP))
            {
                sValAux = fnFormatarValor("%.2f", arredondarTruncar(valorItem*(Double.valueOf(spFCP)/100), 2));
                stagAux = fnAlterarValorTagXML(stagAux, "vFCP", sValAux);
            }
        }
                    
        
        return stagAux;
    }
    
    private String fnAtualizarICMS10(double valorItem, String stagAux)
    {
        double fbcICMS = 0, fValorICMS = 0,  fbcICMSST = 0, fValorICMSST = 0, ficmsAliq = 0;
        String sValAux = fnRetornarValorTagXML(stagAux, "pMVAST");
        
        
        
        // pMVAST enters as a multiplier on the item value, not divided by 100: 0.40 on 100.00
        // gives an ST base of 140.00. Without pMVAST the ST base is 0.
        if(!fnTaVazio(sValAux)){
            double pMvas = Double.valueOf(sValAux);
            fbcICMSST = pMvas*valorItem+valorItem;
        } else {
            fbcICMSST = 0;
        }
        
        ficmsAliq = Double.valueOf((fnRetornarValorTagXML(stagAux, "pICMS")))/100;
        fbcICMS = valorItem;
        fValorICMS = arredondarTruncar((valorItem*ficmsAliq), 2);

        fValorICMSST = arredondarTruncar((fbcICMSST*Double.valueOf((fnRetornarValorTagXML(stagAux, "pICMSST")))) - valorItem, 2);

        sValAux = fnFormatarValor("%.2f", fbcICMS);
        
        stagAux = fnAlterarValorTagXML(stagAux, "vBC", sValAux);
        
        sValAux = fnFormatarValor("%.2f", fValorICMS);
        stagAux = fnAlterarValorTagXML(stagAux, "vICMS", sValAux);
        
        sValAux = fnFormatarValor("%.2f", fbcICMSST);
        stagAux = fnAlterarValorTagXML(stagAux, "vBCST", sValAux);
                
        sValAux = fnFormatarValor("%.2f", fValorICMSST);
        stagAux = fnAlterarValorTagXML(stagAux, "vICMSST", sValAux);
        
       //Inserri tag FCP ou FCPST se exitir 
        String versaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);
        if(versaoNT.equals("4.00"))
        {
            String spFCP = fnRetornarValorTagXML(stagAux, "pFCP");
            if(! fnTaVazio(spFCP))
            {
                double vFCP = arredondarTruncar(valorItem * (Double.valueOf((fnRetornarValorTagXML(stagAux, "pFCP")))/100), 2);
                stagAux = fnAlterarValorTagXML(stagAux, "vBCFCP", fnFormatarValor("%.2f", valorItem));
                stagAux = fnAlterarValorTagXML(stagAux, "vFCP", fnFormatarValor("%.2f", vFCP));
            }
            
            String spFCPST = fnRetornarValorTagXML(stagAux, "pFCPST");
            if(! fnTaVazio(spFCPST))
            {
                // FCPST is taken on the ST base, while FCP above is taken on the item value.
                double vFCPST = arredondarTruncar(fbcICMSST * (Double.valueOf(spFCPST)/100), 2);
                stagAux = fnAlterarValorTagXML(stagAux, "vBCFCPST", fnFormatarValor("%.2f", fbcICMSST));
                stagAux = fnAlterarValorTagXML(stagAux, "vFCPST", fnFormatarValor("%.2f", vFCPST));
            }
        }
        
        return stagAux;
    }
}
