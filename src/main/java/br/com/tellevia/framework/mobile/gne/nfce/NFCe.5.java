package br.com.tellevia.framework.mobile.gne.nfce;
import br.com.tellevia.framework.mobile.gne.Utils;

/*
 * Private helpers of the NFCe class that build the tax (ICMS) field lists for each
 * tax situation code from the item's tag values.
 */
public class NFCe extends Utils {

	/**
	 * Builds the field list for CST 60 (ST charged earlier). It returns 9 slots, but slots 5 to 8
	 * are filled only when the configured version is exactly "4.00"; otherwise they stay null, so
	 * callers must tolerate null entries.
	 */
	private String[] fnTratarICMS60(String[] pszListadoTags, String[] pszListadoTagsItem)
	{	
		String pszListadoParams[] 	= new String[9];
		double dpszvBCSTRet			= 0;
		double dpszvICMSSTRet 	    = 0;
		double dpszCargaTributaria 	= 0;
		double dpszpFCPSTRet		= 0;
		double dvFCPST				= 0;


		// Slot 0 is the first entry of the tag list, copied unchanged. Every other slot is a field
		// name, the separator and the value, with nothing after the separator when the value is
		// empty.
		pszListadoParams[0] 		= pszListadoTags[0];
		pszListadoParams[1] 		= "ICMSorig"	+D_CERQUILHA+ procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] 		= "ICMSCST"		+D_CERQUILHA+ procurarTagPersistencia("pszCST", pszListadoTags);

		String pszvBCSTRet = procurarTagPersistencia("pszvBCSTRet", pszListadoTags);
		if (fnTaVazio(pszvBCSTRet) == false)
		{
			dpszvBCSTRet  = Double.valueOf(pszvBCSTRet);
			pszListadoParams[3] = "ICMSvBCSTRet"+D_CERQUILHA+ fnFormatarValor("%.2f", dpszvBCSTRet);
		}
		else
		{	
			// When the base is empty the field is written with no value, and the base counts as 0
			// in the FCP calculation below, which makes vFCPSTRet 0.00.
			pszListadoParams[3] = "ICMSvBCSTRet"+D_CERQUILHA;
			dpszvBCSTRet = 0.00;
		}

		String pszvICMSSTRet = procurarTagPersistencia("pszvICMSSTRet", pszListadoTags);
		if (fnTaVazio(pszvICMSSTRet) == false)
		{
			dpszvICMSSTRet  = Double.valueOf(pszvICMSSTRet);
			pszListadoParams[4] = "ICMSvICMSSTRet"+D_CERQUILHA+ fnFormatarValor("%.2f", dpszvICMSSTRet);
		}
		else
		{
			pszListadoParams[4] = "ICMSvICMSSTRet"+D_CERQUILHA;
		}

		//Verificar a versão da NFCe para configurar
		String VersaoNFCe = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

		if(VersaoNFCe.equals("4.00")){
			// pszCargaTributaria is parsed without an emptiness check, so in version 4.00 an empty
			// or non-numeric value throws NumberFormatException.
			dpszCargaTributaria = Double.valueOf(procurarTagPersistencia("pszCargaTributaria", pszListadoTagsItem));

			String pszpFCPSTRet = procurarTagPersistencia("pszpFCPSTRet", pszListadoTags);
			if (fnTaVazio(pszpFCPSTRet) == false)
			{
				dpszpFCPSTRet    = Double.valueOf(pszpFCPSTRet);
				// FCP retained is pFCPSTRet percent of the retained base. For example, 2 percent
				// of 150.00 gives 3.00.
				dvFCPST			 = (dpszpFCPSTRet / 100) * dpszvBCSTRet;
				dvFCPST			 = arredondarTruncar(dvFCPST, 2); 

				pszListadoParams[5] = "ICMSvBCFCPSTRet"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBCSTRet);
				pszListadoParams[6] = "ICMSpFCPSTRet"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpFCPSTRet);
				pszListadoParams[7] = "ICMSvFCPSTRet"+D_CERQUILHA+fnFormatarValor("%.2f", dvFCPST);
				// pST is the FCP rate plus the item's tax load. For example, 2 + 18 gives "20.00".
				pszListadoParams[8] = "ICMSpST"+D_CERQUILHA + fnFormatarValor("%.2f", (dpszpFCPSTRet + dpszCargaTributaria));
			}else{
				pszListadoParams[5] = "ICMSvBCFCPSTRet"+D_CERQUILHA;
				pszListadoParams[6] = "ICMSpFCPSTRet"+D_CERQUILHA;
				pszListadoParams[7] = "ICMSvFCPSTRet"+D_CERQUILHA;
				pszListadoParams[8] = "ICMSpST"+D_CERQUILHA + fnFormatarValor("%.2f", dpszCargaTributaria);
			}
		}

		return pszListadoParams;
	}

	//CST 70
	private String[] fnTratarICMS70(String[] pszListadoTags , String[] pszListadoTagsItem){
		String[] pszListadoParams 	= new String[22];

		double dpszPrecoUnitario 	= 0;
		double dpszQuantidade 	 	= 0;
		double dpszvBC 			 	= 0;
		double dpszvDesc 			= 0;
		double dpszvOutr 		 	= 0;
		double dpszpIcms 		 	= 0;
		double dpszValorIcms 	 	= 0;
		double dpszMVAST 		 	= 0;
		double dpszBCST 		 	= 0;
		double dpszpIcmsST        	= 0;
		double dpszValorIcmsST     	= 0;	

		dpszPrecoUnitario  	= Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", pszListadoTagsItem));
		dpszQuantidade     	= Double.valueOf(procurarTagPersistencia("pszQuantidade", pszListadoTagsItem));
		dpszvDesc          	= Double.valueOf(procurarTagPersistencia("pszvDesc", pszListadoTagsItem));
		dpszvOutr          	= Double.valueOf(procurarTagPersistencia("pszvOutr", pszListadoTagsItem));

		//Bc do ICMS Normal
		dpszvBC = ((dpszPrecoUnitario * dpszQuantidade) + dpszvOutr) - dpszvDesc;
		dpszvBC = arredondarTruncar(dpszvBC , 2);

		//Alíquota do ICMS Normal
		dpszpIcms = Double.valueOf(procurarTagPersistencia("pszpICMS", pszListadoTags));

		//Valor do ICMS Normal
		dpszValorIcms  = (dpszpIcms / 100) * dpszvBC;
		dpszValorIcms  = arredondarTruncar(dpszValorIcms, 2);

		//MVA 
		String pszpMVAST = procurarTagPersistencia("pszpMVAST", pszListadoTags);
		if (!fnTaVazio(pszpMVAST)) {
			dpszMVAST = Double.valueOf(pszpMVAST);
		}else{
			// An empty MVA leaves the ST base equal to the normal base.
			dpszMVAST = 0.00;
		}

		//BC do ICMS ST
		dpszBCST = ((dpszMVAST / 100) * dpszvBC) + dpszvBC;
		dpszBCST = arredondarTruncar(dpszBCST , 2);

		// Aliquota ICMS ST
		dpszpIcmsST = Double.valueOf(procurarTagPersistencia("pszpICMSST", pszListadoTags));

		//Valor ICMS ST
		dpszValorIcmsST = ((dpszpIcmsST / 100) * dpszBCST) - dpszValorIcms;
		dpszValorIcmsST = arredondarTruncar(dpszValorIcmsST , 2);

		pszListadoParams[0]  = pszListadoTags[0];
		pszListadoParams[1]  = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2]  = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST", pszListadoTags);
		pszListadoParams[3]  = "ICMSModBC"+D_CERQUILHA+procurarTagPersistencia("pszModBC", pszListadoTags);
		pszListadoParams[4]  = "ICMSpRedBC"+D_CERQUILHA+procurarTagPersistencia("pszpRedBC", pszListadoTags);
		pszListadoParams[5]  = "ICMSvBC"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBC);
		pszListadoParams[6]  = "ICMSpICMS"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszpIcms);
		pszListadoParams[7]	 = "ICMSvICMS"+D_CERQUILHA+fnFormatarValor("%.2f" ,dpszValorIcms);
		pszListadoParams[8]  = "ICMSModBCST"+D_CERQUILHA+procurarTagPersistencia("pszModBCST", pszListadoTags);
		pszListadoParams[9]  = "ICMSpMVAST"+D_CERQUILHA+procurarTagPersistencia("pszpMVAST", pszListadoTags);
		pszListadoParams[10] = "ICMSpRedBCST"+D_CERQUILHA+procurarTagPersistencia("pszpRedBCST", pszListadoTags);
		pszListadoParams[11] = "ICMSvBCST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszBCST);
		pszListadoParams[12] = "ICMSpICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszpIcmsST);
		pszListadoParams[13] = "ICMSvICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszValorIcmsST);

		String pszvICMSDeson = procurarTagPersistencia("pszvICMSDeson", pszListadoTags);
		String pszmotDesICMS = procurarTagPersistencia("pszmotDesICMS", pszListadoTags);
		// Both the desoneration value and the reason are required. If either one is empty, both
		// fields are written with no value.
		if (!fnTaVazio(pszvICMSDeson) && !fnTaVazio(pszmotDesICMS))
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA+pszvICMSDeson;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA+pszmotDesICMS;
		}
		else
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA;
		}

		//Verificar a versão da NFCe para configurar
		String VersaoNFCe = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

		// Slots 16 to 21 are filled only for the exact string "4.00"; for any other version they
		// stay null.
		if(VersaoNFCe.equals("4.00")){
			double dvFCPST 		= 0;
			double dvFCP		= 0;
			double dpFCP 		= 0;
			double dpFCPST 		= 0;
			//base
			String pszpFCP = procurarTagPersistencia("pszpFCP", pszListadoTags);
			if (!fnTaVazio(pszpFCP)) {
				dpFCP  = Double.valueOf(pszpFCP);
				dvFCP = dpszvBC * (dpFCP / 100);
				dvFCP	= arredondarTruncar(dvFCP, 2);

				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpszvBC);
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCP);
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCP);
			}else{
				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA;
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA;
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA;
			}
			//st
			String pszpFCPST = procurarTagPersistencia("pszpFCPST", pszListadoTags);
			if (!fnTaVazio(pszpFCPST)) {
				dpFCPST  = Double.valueOf(pszpFCPST);
				// FCP-ST is the FCP-ST rate on the ST base minus the FCP on the normal base. For
				// example, 2 percent of 140.00 is 2.80, minus 2.00, which gives 0.80. It therefore
				// depends on dvFCP, which stays 0 when pFCP is empty.
				dvFCPST = ((dpFCPST / 100) * dpszBCST) - dvFCP;
				dvFCPST	= arredondarTruncar(dvFCPST, 2);

				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpszBCST);
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCPST);
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCPST);
			}else{
				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA;
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA;
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA;
			}
		}

		return pszListadoParams;
	}

	//CST 90
	private String[] fnTratarICMS90(String[] pszListadoTags, String[] pszListadoTagsItem){
		String[] pszListadoParams = new String[22];

		double dpszPrecoUnitario = 0;
		double dpszQuantidade    = 0;
		double dpszvBC           = 0;
		double dpszvDesc 		 = 0;
		double dpszvOutr 		 = 0;
		double dpszpIcms 		 = 0;
		double dpszValorIcms 	 = 0;
		double dpszBCST 		 = 0;
		double dpszpIcmsST       = 0;
		double dpszValorIcmsST   = 0;

		dpszPrecoUnitario  = Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", pszListadoTagsItem));
		dpszQuantidade     = Double.valueOf(procurarTagPersistencia("pszQuantidade", pszListadoTagsItem));
		dpszvDesc          = Double.valueOf(procurarTagPersistencia("pszvDesc", pszListadoTagsItem));
		dpszvOutr          = Double.valueOf(procurarTagPersistencia("pszvOutr", pszListadoTagsItem));

		//Bc do ICMS Normal
		dpszvBC = ((dpszPrecoUnitario * dpszQuantidade) + dpszvOutr) - dpszvDesc;
		dpszvBC = arredondarTruncar(dpszvBC , 2);

		//Valor do ICMS Normal e Alíquota do ICMS Normal
		String pszModBC = procurarTagPersistencia("pszModBC", pszListadoTags);
		// Without modBC the normal ICMS stays 0, so nothing is deducted from the ST value below.
		if(!fnTaVazio(pszModBC)){
			dpszpIcms      = Double.valueOf(procurarTagPersistencia("pszpICMS", pszListadoTags));
			dpszValorIcms  = dpszvBC * (dpszpIcms / 100);
			dpszValorIcms  = arredondarTruncar(dpszValorIcms, 2);

			pszListadoParams[3] = "ICMSModBC"+D_CERQUILHA+pszModBC;
			pszListadoParams[4] = "ICMSvBC"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBC);
			pszListadoParams[5] = "ICMSpRedBC"+D_CERQUILHA+procurarTagPersistencia("pszpRedBC"  , pszListadoTags);
			pszListadoParams[6] = "ICMSpICMS"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpIcms);
			pszListadoParams[7] = "ICMSvICMS"+D_CERQUILHA+fnFormatarValor("%.2f" ,dpszValorIcms);
		}else{
			pszListadoParams[3] = "ICMSModBC"+D_CERQUILHA;
			pszListadoParams[4] = "ICMSvBC"+D_CERQUILHA;
			pszListadoParams[5] = "ICMSpRedBC"+D_CERQUILHA;
			pszListadoParams[6] = "ICMSpICMS"+D_CERQUILHA;
			pszListadoParams[7] = "ICMSvICMS"+D_CERQUILHA;
		}

		//Valor do ICMS ST
		String pszModBCST = procurarTagPersistencia("pszModBCST", pszListadoTags);
		if(!fnTaVazio(pszModBCST)){
			//BC do ICMS ST 
			dpszBCST = Double.valueOf(procurarTagPersistencia("pszvBCST", pszListadoTags));
			dpszpIcmsST = Double.valueOf(procurarTagPersistencia("pszpICMSST", pszListadoTags));
			// For example, 18 percent of 200.00 is 36.00; minus a normal ICMS of 18.00, this gives
			// 18.00.
			dpszValorIcmsST = (dpszpIcmsST / 100) * dpszBCST - dpszValorIcms;
			dpszValorIcmsST = arredondarTruncar(dpszValorIcmsST , 2);

			pszListadoParams[8]   = "ICMSModBCST"+D_CERQUILHA+pszModBCST;
			pszListadoParams[9]   = "ICMSpMVAST"+D_CERQUILHA+procurarTagPersistencia("pszpMVAST" , pszListadoTags);

			pszListadoParams[10]  = "ICMSpRedBCST"+D_CERQUILHA+procurarTagPersistencia("pszpRedBCST"  , pszListadoTags);
			pszListadoParams[11]  = "ICMSvBCST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszBCST);
			pszListadoParams[12]  = "ICMSpICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszpIcmsST);
			pszListadoParams[13]  = "ICMSvICMSST"+D_CERQUILHA+fnFormatarValor("%.2f" , dpszValorIcmsST);
		}else{
			pszListadoParams[8]   = "ICMSModBCST"+D_CERQUILHA;
			pszListadoParams[9]   = "ICMSpMVAST"+D_CERQUILHA;
			pszListadoParams[10]  = "ICMSpRedBCST"+D_CERQUILHA;
			pszListadoParams[11]  = "ICMSvBCST"+D_CERQUILHA;
			pszListadoParams[12]  = "ICMSpICMSST"+D_CERQUILHA;
			pszListadoParams[13]  = "ICMSvICMSST"+D_CERQUILHA;
		}

		pszListadoParams[0]   = pszListadoTags[0];
		pszListadoParams[1]   = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig"   , pszListadoTags);
		pszListadoParams[2]   = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST"    , pszListadoTags);


		String pszvICMSDeson = procurarTagPersistencia("pszvICMSDeson", pszListadoTags);
		String pszmotDesICMS = procurarTagPersistencia("pszmotDesICMS", pszListadoTags);
		if (!fnTaVazio(pszvICMSDeson) && !fnTaVazio(pszmotDesICMS))
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA+pszvICMSDeson;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA+pszmotDesICMS;
		}
		else
		{
			pszListadoParams[14] = "ICMSvICMSDeson"+D_CERQUILHA;
			pszListadoParams[15] = "ICMSmotDesICMS"+D_CERQUILHA;
		}

		//Verificar a versão da NFCe para configurar
		String VersaoNFCe = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1);

		if(VersaoNFCe.equals("4.00")){
			double dvFCP 		= 0;
			double dpFCP 		= 0;
			//base
			String pszpFCP = procurarTagPersistencia("pszpFCP", pszListadoTags);
			if (!fnTaVazio(pszpFCP)) {
				dpFCP  = Double.valueOf(pszpFCP);
				dvFCP = (dpFCP / 100) * dpszvBC;
				dvFCP	= arredondarTruncar(dvFCP, 2);

				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpszvBC);
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCP);
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCP);
			}else{
				pszListadoParams[16] = "ICMSvBCFCP"+D_CERQUILHA;
				pszListadoParams[17] = "ICMSpFCP"+D_CERQUILHA;
				pszListadoParams[18] = "ICMSvFCP"+D_CERQUILHA;
			}
			//st
			String pszpFCPST = procurarTagPersistencia("pszpFCPST", pszListadoTags);
			if (!fnTaVazio(pszpFCPST)) {
				// dpFCP and dvFCP are reused for the ST figures. This is only correct because
				// slots 16 to 18 were already written above, so these two statements must keep
				// this order.
				dpFCP  = Double.valueOf(pszpFCPST);
				// FCP-ST here is the rate on the ST base with nothing deducted. For example, 2
				// percent of 200.00 gives 4.00. When modBCST is empty the ST base is 0, so this
				// gives 0.00.
				dvFCP = (dpFCP / 100) * dpszBCST;
				dvFCP	= arredondarTruncar(dvFCP, 2);

				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpszBCST);
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dpFCP);
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA+fnFormatarValor("%.2f",dvFCP);
			}else{
				pszListadoParams[19] = "ICMSvBCFCPST"+D_CERQUILHA;
				pszListadoParams[20] = "ICMSpFCPST"+D_CERQUILHA;
				pszListadoParams[21] = "ICMSvFCPST"+D_CERQUILHA;
			}
		}

		return pszListadoParams;
	}

	/**
	 * Builds the 16-slot list for the ICMS partition group. The ST value is computed on the normal
	 * base vBC, while the vBCST field is passed through as stored text.
	 */
	private String[] fnTratarICMSPart(String[] pszListadoTags, String[] pszListadoTagsItem){	
		String[] pszListadoParams = new String[16];

		double dpszPrecoUnitario 	= 0;
		double dpszQuantidade 		= 0;
		double dpszvBC = 0;
		double dpszvDesc = 0;
		double dpszvOutr = 0;
		double dpszpIcms = 0;
		double dpszpIcmsST = 0;
		double dpszValorIcms = 0;
		double dpszValorIcmsST = 0;

		dpszPrecoUnitario  = Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", pszListadoTagsItem));
		dpszQuantidade     = Double.valueOf(procurarTagPersistencia("pszQuantidade", pszListadoTagsItem));
		dpszvDesc          = Double.valueOf(procurarTagPersistencia("pszvDesc", pszListadoTagsItem));
		dpszvOutr          = Double.valueOf(procurarTagPersistencia("pszvOutr", pszListadoTagsItem));

		dpszvBC = ((dpszPrecoUnitario * dpszQuantidade) + dpszvOutr) - dpszvDesc;
		dpszvBC = arredondarTruncar(dpszvBC , 2);

		dpszpIcms  = Double.valueOf(procurarTagPersistencia("pszpICMS", pszListadoTags));
		dpszpIcmsST  = Double.valueOf(procurarTagPersistencia("pszpICMSST", pszListadoTags));

		// The rate fraction is cut to 2 decimals before it is multiplied, so only whole-percent
		// rates keep full precision. For example, 18 becomes 0.18, and 0.18 * 27.00 gives 4.86.
		dpszValorIcms  = arredondarTruncar(((arredondarTruncar((dpszpIcms / 100), 2) * dpszvBC)), 2);
		dpszValorIcmsST = arredondarTruncar(((arredondarTruncar((dpszpIcmsST / 100), 2) * dpszvBC)), 2);

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST", pszListadoTags);
		pszListadoParams[3] = "ICMSModBC"+D_CERQUILHA+procurarTagPersistencia("pszModBC", pszListadoTags);
		pszListadoParams[4] = "ICMSvBC"+D_CERQUILHA+fnFormatarValor("%.2f", dpszvBC);
		pszListadoParams[5] = "ICMSpRedBC"+D_CERQUILHA+procurarTagPersistencia("pszpRedBC", pszListadoTags);
		pszListadoParams[6] = "ICMSpICMS"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpIcms);
		pszListadoParams[7] = "ICMSvICMS"+D_CERQUILHA+fnFormatarValor("%.2f", dpszValorIcms);
		pszListadoParams[8] = "ICMSModBCST"+D_CERQUILHA+procurarTagPersistencia("pszModBCST", pszListadoTags);
		pszListadoParams[9] = "ICMSpMVAST"+D_CERQUILHA+procurarTagPersistencia("pszpMVAST", pszListadoTags);
		pszListadoParams[10] = "ICMSpRedBCST"+D_CERQUILHA+procurarTagPersistencia("pszpRedBCST", pszListadoTags);
		pszListadoParams[11] = "ICMSvBCST"+D_CERQUILHA+procurarTagPersistencia("pszvBCST", pszListadoTags);
		pszListadoParams[12] = "ICMSpICMSST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpIcmsST);
		pszListadoParams[13] = "ICMSvICMSST"+D_CERQUILHA+fnFormatarValor("%.2f", dpszValorIcmsST);
		pszListadoParams[14] = "ICMSpBCOp"+D_CERQUILHA+procurarTagPersistencia("pszpBCOp", pszListadoTags);
		// The UFST field takes its value from the pszmotDesICMS tag.
		pszListadoParams[15] = "ICMSUFST"+D_CERQUILHA+procurarTagPersistencia("pszmotDesICMS", pszListadoTags);

		return pszListadoParams;
	}

	/**
	 * Builds the 7-slot list for the ST group. Every value is passed through as stored text with
	 * no parsing, so empty tags produce empty fields and never throw.
	 */
	private String[] fnTratarICMSST(String[] pszListadoTags, String[] pszListadoTagsItem){
		String[] pszListadoParams = new String[7];

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCST"+D_CERQUILHA+procurarTagPersistencia("pszCST", pszListadoTags);
		pszListadoParams[3] = "ICMSvBCSTRet"+D_CERQUILHA+procurarTagPersistencia("pszvBCSTRet", pszListadoTags);
		pszListadoParams[4] = "ICMSvICMSSTRet"+D_CERQUILHA+procurarTagPersistencia("pszvICMSSTRet", pszListadoTags);
		pszListadoParams[5] = "ICMSvBCSTDest"+D_CERQUILHA+procurarTagPersistencia("pszvBCSTDest", pszListadoTags);
		pszListadoParams[6] = "ICMSvICMSSTDest"+D_CERQUILHA+procurarTagPersistencia("pszvICMSSTDest", pszListadoTags);

		return pszListadoParams;
	}

	//CSOSN 101
	private String[] fnTratarICMSSN101(String[] pszListadoTags, String[] pszListadoTagsItem){
		String[] pszListadoParams = new String[5];
		double dpszpCredSN = 0;

		dpszpCredSN = Double.valueOf(procurarTagPersistencia("pszpCredSN", pszListadoTags));

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCSOSN"+D_CERQUILHA+procurarTagPersistencia("pszCSOSN", pszListadoTags);
		pszListadoParams[3] = "ICMSpCredSN"+D_CERQUILHA+fnFormatarValor("%.2f", dpszpCredSN);
		pszListadoParams[4] = "ICMSvCredICMSSN"+D_CERQUILHA+procurarTagPersistencia("pszvCredICMSSN", pszListadoTags);

		return pszListadoParams;
	}

	//CSOSN 102
	private String[] fnTratarICMSSN102(String[] pszListadoTags, String[] pszListadoTagsItem){
		// Builds the list for CSOSN 102, which carries only origin and CSOSN, with no values.
		String[] pszListadoParams = new String[3];

		pszListadoParams[0] = pszListadoTags[0];
		pszListadoParams[1] = "ICMSorig"+D_CERQUILHA+procurarTagPersistencia("pszOrig", pszListadoTags);
		pszListadoParams[2] = "ICMSCSOSN"+D_CERQUILHA+procurarTagPersistencia("pszCSOSN", pszListadoTags);

		return pszListadoParams;
	}


}
