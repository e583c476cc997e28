package br.com.tellevia.framework.mobile.gne.nfce.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsAliqAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsNtAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsOutrAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsQtdeAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CofinsSnAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms00Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms10Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms20Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms30Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms40Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms51Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms60Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms70Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.Icms90Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsPartAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn101Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn102Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn201Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn202Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn500Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsSn900Auxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IcmsStAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.IssQnAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisAliqAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisNtAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisOutrAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisQtdeAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PisSnAuxiliar;

/**
 * Keeps one static instance per ICMS, PIS, COFINS and ISS group. Every call and every instance of
 * this class writes into the same objects, so values parsed by one sale remain there until
 * something clears them.
 */
public class Op_XmlAuxiliar {
	/**
	 * Filled from a PIS block with header suffix "SN". o_csn is filled from a COFINS "SN" block,
	 * and o_qn from an ISS "QN" block.
	 */
	public static PisSnAuxiliar o_sn = new PisSnAuxiliar();
	public static CofinsSnAuxiliar o_csn = new CofinsSnAuxiliar();
	public static IssQnAuxiliar o_qn = new IssQnAuxiliar();

	public static Icms00Auxiliar ICMS_00_aux = new Icms00Auxiliar();
	public static Icms10Auxiliar ICMS_10_aux = new Icms10Auxiliar();
	public static Icms20Auxiliar ICMS_20_aux = new Icms20Auxiliar();
	public static Icms30Auxiliar ICMS_30_aux = new Icms30Auxiliar();
	public static Icms40Auxiliar ICMS_40_aux = new Icms40Auxiliar();
	public static Icms51Auxiliar ICMS_51_aux = new Icms51Auxiliar();
	public static Icms60Auxiliar ICMS_60_aux = new Icms60Auxiliar();
	public static Icms70Auxiliar ICMS_70_aux = new Icms70Auxiliar();
	public static Icms90Auxiliar ICMS_90_aux = new Icms90Auxiliar();
	public static IcmsStAuxiliar ICMS_sst_aux = new IcmsStAuxiliar();//ICMS ST
	public static IcmsSn101Auxiliar ICMS_101_aux = new IcmsSn101Auxiliar();
	public static IcmsSn102Auxiliar ICMS_102_aux = new IcmsSn102Auxiliar();
	public static IcmsSn201Auxiliar ICMS_201_aux = new IcmsSn201Auxiliar();
	public static IcmsSn202Auxiliar ICMS_202_aux = new IcmsSn202Auxiliar();
	public static IcmsSn500Auxiliar ICMS_500_aux = new IcmsSn500Auxiliar();
	public static IcmsSn900Auxiliar ICMS_900_aux = new IcmsSn900Auxiliar();
	public static IcmsPartAuxiliar  ICMS_part_aux = new IcmsPartAuxiliar();//ICMS PARTILHADO

	public static PisNtAuxiliar PIS_nt_aux = new PisNtAuxiliar();
	public static PisAliqAuxiliar PIS_aliq_aux = new PisAliqAuxiliar();
	public static PisQtdeAuxiliar PIS_qtde_aux = new PisQtdeAuxiliar();
	public static PisOutrAuxiliar PIS_outr_aux = new PisOutrAuxiliar();

	public static CofinsNtAuxiliar COFINS_nt_aux = new CofinsNtAuxiliar();
	public static CofinsAliqAuxiliar COFINS_aliq_aux = new CofinsAliqAuxiliar();
	public static CofinsQtdeAuxiliar COFINS_qtde_aux = new CofinsQtdeAuxiliar();
	public static CofinsOutrAuxiliar COFINS_outr_aux = new CofinsOutrAuxiliar();

	public void alteraImpVenda(String[] di, String[] pdi, String impostos, int iAtual, Xml_ElementosEnvioNFCe elemento, String impAProd){
		try
		{
			lerXmlAuxiliar();

			// impostos is dereferenced here, so a null argument ends in the catch below and comes
			// back as TelleviaException. A blank or whitespace-only string calls fnAtualizaGNE, and
			// then splits into a single block that matches no tax and is ignored.
			if(impostos.trim().isEmpty()) fnAtualizaGNE();

			// Re-selects whatever groups earlier calls left in Utils, before any block is parsed.
			// A block of the same tax found below then calls escolherObj again and replaces the
			// choice.
			if( Utils.escolha_icms.equals("") == false ) escolherObj(Utils.escolha_icms);
			if( Utils.escolha_pis.equals("") == false) escolherObj(Utils.escolha_pis);
			if( Utils.escolha_cofins.equals("")  == false) escolherObj(Utils.escolha_cofins);
			if( Utils.escolha_iss.equals("")  == false) escolherObj(Utils.escolha_iss);

			if(impostos != null)
			{
				// blocos de impostos separados por "I@M@P"
				String[] impAux = impostos.split("I@M@P");

				for(int i = 0; i < impAux.length; i++)
				{
					// Adjacent separators produce empty entries: "XI@M@PI@M@PY" splits into "X",
					// "" and "Y", and the middle one is skipped here. A trailing separator adds
					// nothing, because split discards trailing empty strings.
					if( !impAux[i].equals("") )
					{
						// Order of these tests matters. Any block whose text contains "ICMS"
						// anywhere is taken as ICMS before the PIS, COFINS and ISS tests run. The
						// PIS and ISS tests match the bare word, but the COFINS test needs the
						// D_CERQUILHA prefix.
						if( impAux[i].contains("ICMS") )
						{
							// The leading backslash escapes the first character of D_PIPE, so
							// split treats it literally rather than as a regex operator. Element 0
							// is the block header and the rest are the tag entries searched by
							// procurarTagPersistencia.
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							// Strips the prefix from the header, so D_CERQUILHA followed by
							// "ICMS10" leaves "10". A suffix that matches none of the branches
							// below drops the whole block without an error.
							String aux2 = aux3[0].replace(Utils.D_CERQUILHA + "ICMS", "");

							if( aux2.equals("00") )
							{
								// escolherObj is called before the setters and the choice is
								// recorded in Utils. Each later ICMS block in the same string
								// repeats this, so the last ICMS block wins.
								Op_XmlAuxiliar.escolherObj("ICMS00");
								Utils.escolha_icms = "ICMS00";

								ICMS_00_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_00_aux.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
								ICMS_00_aux.setModBC(Utils.procurarTagPersistencia("pszModBC", aux3));
								ICMS_00_aux.setpICMS(Utils.procurarTagPersistencia("pszpICMS", aux3));
							}
							else if( aux2.equals("10") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS10");
								Utils.escolha_icms = "ICMS10";

								ICMS_10_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_10_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								ICMS_10_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								ICMS_10_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );
								ICMS_10_aux.setModBCST( Utils.procurarTagPersistencia("pszmodBCST", aux3) );

								String aux4_ = Utils.procurarTagPersistencia("pszpMVAST", aux3);
								// Optional tags are set only when non-blank. If the tag is blank,
								// the field keeps whatever the shared static object already held.
								if(!aux4_.trim().isEmpty()) ICMS_10_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );

								aux4_ = Utils.procurarTagPersistencia("pszpRedBCST", aux3);
								if(!aux4_.trim().isEmpty()) ICMS_10_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );
								ICMS_10_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
								ICMS_10_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSS", aux3) );
							}
							else if( aux2.equals("20") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS20");
								Utils.escolha_icms = "ICMS20";

								ICMS_20_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_20_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								ICMS_20_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								ICMS_20_aux.setpRedBC20( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
								ICMS_20_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );

								if(!Utils.procurarTagPersistencia("pszvICMSDeson", aux3).trim().isEmpty())
									ICMS_20_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );

								if(!Utils.procurarTagPersistencia("pszmotDesICMS", aux3).trim().isEmpty())
									ICMS_20_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS", aux3) );
							}
							else if( aux2.equals("30") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS30");
								Utils.escolha_icms = "ICMS30";

								ICMS_30_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_30_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								ICMS_30_aux.setModBCST( Utils.procurarTagPersistencia("pszModBC", aux3) );

								String aux4_ = Utils.procurarTagPersistencia("pszpMVAST", aux3);
								if(!aux4_.trim().isEmpty())
									ICMS_30_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );

								aux4_ = Utils.procurarTagPersistencia("pszpRedBCST", aux3);
								if(!aux4_.trim().isEmpty())
									ICMS_30_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );

								ICMS_30_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
								ICMS_30_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSST", aux3) );

								aux4_ = Utils.procurarTagPersistencia("pszvICMSDeson", aux3);
								if(!aux4_.trim().isEmpty())
									ICMS_30_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );

								if(!Utils.procurarTagPersistencia("pszmotDesICMS", aux3).trim().isEmpty())
									ICMS_30_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS",aux3) );
							}
							else if( aux2.equals("40") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS40");
								Utils.escolha_icms = "ICMS40";


								// Both optional values are looked up before the mandatory fields
								// are set. Each one is applied only if non-blank.
								String aux4_ = Utils.procurarTagPersistencia("pszvICMSDeson", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszMotDesICMS", aux3);

								ICMS_40_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_40_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								if(!aux5_.trim().equals(""))
									ICMS_40_aux.setMotDesICMS(aux5_);

								if(!aux4_.trim().isEmpty())
									ICMS_40_aux.setvICMSDeson(aux4_);
							}
							else if( aux2.equals("51") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS51");
								Utils.escolha_icms = "ICMS51";

								ICMS_51_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_51_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								// For CST 51, every field after orig and CST is optional and is
								// written only when its tag is non-blank.
								if( !Utils.procurarTagPersistencia("pszModBC", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setpRedBC( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszpICMS", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszvICMSOp", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setvICMSOp( Utils.procurarTagPersistencia("pszvICMSOp", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszpDif", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setpDif( Utils.procurarTagPersistencia("pszpDif", aux3) );
								}
								if( !Utils.procurarTagPersistencia("pszvICMSDif", aux3).trim().isEmpty() )
								{
									ICMS_51_aux.setvICMSDif( Utils.procurarTagPersistencia("pszvICMSDif", aux3) );
								}
							}
							else if(aux2.equals("60"))
							{
								Op_XmlAuxiliar.escolherObj("ICMS60");
								Utils.escolha_icms = "ICMS60";

								// The retained ST values are optional. When blank they are not
								// written, and the object keeps its previous content.
								String aux4_ = Utils.procurarTagPersistencia("pszvBCSTRet", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszvICMSSTRet", aux3);

								ICMS_60_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_60_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								if(!aux4_.trim().equals(""))
									ICMS_60_aux.setvBCSTRet(aux4_);

								if(!aux5_.trim().equals(""))
									ICMS_60_aux.setvICMSSTRet(aux5_);
							}
							else if( aux2.equals("70") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS70");
								Utils.escolha_icms = "ICMS70";

								ICMS_70_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_70_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								ICMS_70_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );
								ICMS_70_aux.setpRedBC( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
								ICMS_70_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );

								ICMS_70_aux.setModBCST( Utils.procurarTagPersistencia("pszModBCST", aux3) );
								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
									ICMS_70_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
									ICMS_70_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );

								ICMS_70_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
								ICMS_70_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSST", aux3) );

								if(!Utils.procurarTagPersistencia("pszvICMSDeson", aux3).trim().isEmpty())
									ICMS_70_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );
								if(!Utils.procurarTagPersistencia("pszmotDesICMS", aux3).trim().isEmpty())
									ICMS_70_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS",aux3) );
							}
							else if( aux2.equals("90") )
							{
								Op_XmlAuxiliar.escolherObj("ICMS90");
								Utils.escolha_icms = "ICMS90";

								ICMS_90_aux.setorig( Utils.procurarTagPersistencia("pszOrig", aux3) );
								ICMS_90_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								// In this group, pRedBC and pICMS are read only when pszModBC is
								// present. The whole ST part below is likewise read only when
								// pszModBCST is present.
								if( !Utils.procurarTagPersistencia("pszModBC", aux3).trim().isEmpty() )
								{
									ICMS_90_aux.setModBC( Utils.procurarTagPersistencia("pszModBC", aux3) );

									if( !Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpRedBC( Utils.procurarTagPersistencia("pszpRedBC", aux3) );
									}

									ICMS_90_aux.setpICMS( Utils.procurarTagPersistencia("pszpICMS", aux3) );
								}

								if( !Utils.procurarTagPersistencia("pszModBCST", aux3).trim().isEmpty() )
								{
									ICMS_90_aux.setModBCST( Utils.procurarTagPersistencia("pszModBCST", aux3) );

									if( !Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpMVAST( Utils.procurarTagPersistencia("pszpMVAST", aux3) );
									}
									if( !Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpRedBCST( Utils.procurarTagPersistencia("pszpRedBCST", aux3) );
									}
									if( !Utils.procurarTagPersistencia("pszvBCST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setvBCST( Utils.procurarTagPersistencia("pszvBCST", aux3) );
									}
									if( !Utils.procurarTagPersistencia("pszpICMSST", aux3).trim().isEmpty() )
									{
										ICMS_90_aux.setpICMSST( Utils.procurarTagPersistencia("pszpICMSST", aux3) );
									}
								}
								// motDesICMS is read only together with a non-blank vICMSDeson.
								// Inside this block it is set even if its own tag is blank.
								if( !Utils.procurarTagPersistencia("pszvICMSDeson", aux3).trim().isEmpty() )
								{
									ICMS_90_aux.setvICMSDeson( Utils.procurarTagPersistencia("pszvICMSDeson", aux3) );
									ICMS_90_aux.setmotDesICMS( Utils.procurarTagPersistencia("pszmotDesICMS", aux3) );
								}
							}
							// ICMS _PARTILHADO
							else if(aux2.equals("Part"))
							{
								// The shared ICMS group writes the base, ST, pBCOp and UFST fields
								// every time. Only pRedBC, pMVAST and pRedBCST depend on being
								// non-blank.
								Op_XmlAuxiliar.escolherObj("ICMSPart");
								Utils.escolha_icms = "ICMSPart";

								ICMS_part_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_part_aux.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
								ICMS_part_aux.setModBC(Utils.procurarTagPersistencia("pszModBC", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty())
									ICMS_part_aux.setpRedBC(Utils.procurarTagPersistencia("pszpRedBC", aux3));

								ICMS_part_aux.setpICMS(Utils.procurarTagPersistencia("pszpICMS", aux3));

								// BC ICMS ST
								ICMS_part_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST",aux3));
								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
									ICMS_part_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
									ICMS_part_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

								ICMS_part_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
								ICMS_part_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));

								ICMS_part_aux.setpBCOp(Utils.procurarTagPersistencia("pszpBCOp", aux3));
								ICMS_part_aux.setUFST(Utils.procurarTagPersistencia("pszUFST", aux3));
							}
							// ICMS ST
							else if(aux2.equals("ST"))
							{
								// Every retained and destination ST value is written as found,
								// including blank ones.
								Op_XmlAuxiliar.escolherObj("ICMSST");
								Utils.escolha_icms = "ICMSST";

								ICMS_sst_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_sst_aux.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
								ICMS_sst_aux.setvBCSTRet(Utils.procurarTagPersistencia("pszvBCSTRet", aux3));
								ICMS_sst_aux.setvICMSSTRet(Utils.procurarTagPersistencia("pszvICMSSTRet", aux3));
								ICMS_sst_aux.setvBCSTDest(Utils.procurarTagPersistencia("pszvBCSTDest", aux3));
								ICMS_sst_aux.setvICMSSTDest(Utils.procurarTagPersistencia("pszvICMSSTDest", aux3));
							}
							// Simples
							else if(aux2.equals("SN101"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN101");
								Utils.escolha_icms = "ICMSSN101";

								ICMS_101_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_101_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));
								ICMS_101_aux.setpCredSN(Utils.procurarTagPersistencia("pszpCredSN", aux3));
								ICMS_101_aux.setvCredICMSSN(Utils.procurarTagPersistencia("pszvCredICMSSN", aux3));
							}
							else if(aux2.equals("SN102"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN102");
								Utils.escolha_icms = "ICMSSN102";

								ICMS_102_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_102_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));
							}
							else if(aux2.equals("SN201"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN201");
								Utils.escolha_icms = "ICMSSN201";

								ICMS_201_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_201_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								// Base do ST
								ICMS_201_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST", aux3));

								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
								ICMS_201_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
								ICMS_201_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

								ICMS_201_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
								ICMS_201_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));

								// ICMS
								ICMS_201_aux.setpCredSN(Utils.procurarTagPersistencia("pszpCredSN", aux3));
								ICMS_201_aux.setvCredICMSSN(Utils.procurarTagPersistencia("pszvCredICMSSN", aux3));
							}
							else if(aux2.equals("SN202"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN202");
								Utils.escolha_icms = "ICMSSN202";

								ICMS_202_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_202_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								//BC do ICMS ST
								ICMS_202_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST", aux3));

								if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
								ICMS_202_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

								if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
								ICMS_202_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

								ICMS_202_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
								ICMS_202_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));
							}
							else if(aux2.equals("SN500"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN500");
								Utils.escolha_icms = "ICMSSN500";

								ICMS_500_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_500_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								//ICMS
								ICMS_500_aux.setvBCSTRet(Utils.procurarTagPersistencia("pszvBCSTRet", aux3));
								ICMS_500_aux.setvICMSSTRet(Utils.procurarTagPersistencia("pszvICMSSTRet", aux3));
							}
							else if(aux2.equals("SN900"))
							{
								Op_XmlAuxiliar.escolherObj("ICMSSN900");
								Utils.escolha_icms = "ICMSSN900";

								ICMS_900_aux.setorig(Utils.procurarTagPersistencia("pszOrig", aux3));
								ICMS_900_aux.setCSOSN(Utils.procurarTagPersistencia("pszCSOSN", aux3));

								// Same gating as ICMS90. Base fields are read only with pszModBC,
								// ST fields only with pszModBCST, and the credit fields only when
								// pszpCredSN is non-blank.
								if(!Utils.procurarTagPersistencia("pszModBC", aux3).trim().isEmpty())
								{
									ICMS_900_aux.setModBC(Utils.procurarTagPersistencia("pszModBC", aux3));

									if(!Utils.procurarTagPersistencia("pszpRedBC", aux3).trim().isEmpty())
									ICMS_900_aux.setpRedBC(Utils.procurarTagPersistencia("pszpRedBC", aux3));

									ICMS_900_aux.setpICMS(Utils.procurarTagPersistencia("pszpICMS", aux3));
								}

								if(!Utils.procurarTagPersistencia("pszModBCST", aux3).trim().isEmpty())
								{
									// Base do ICMS ST
									ICMS_900_aux.setModBCST(Utils.procurarTagPersistencia("pszModBCST", aux3));

									if(!Utils.procurarTagPersistencia("pszpMVAST", aux3).trim().isEmpty())
									ICMS_900_aux.setpMVAST(Utils.procurarTagPersistencia("pszpMVAST", aux3));

									if(!Utils.procurarTagPersistencia("pszpRedBCST", aux3).trim().isEmpty())
									ICMS_900_aux.setpRedBCST(Utils.procurarTagPersistencia("pszpRedBCST", aux3));

									ICMS_900_aux.setvBCST(Utils.procurarTagPersistencia("pszvBCST", aux3));
									ICMS_900_aux.setpICMSST(Utils.procurarTagPersistencia("pszpICMSST", aux3));
								}

								// vCredICMSSN is set only alongside a non-blank pCredSN, and is
								// then taken as is, even when blank.
								if(!Utils.procurarTagPersistencia("pszpCredSN", aux3).trim().isEmpty())
								{
									ICMS_900_aux.setpCredSN(Utils.procurarTagPersistencia("pszpCredSN", aux3));
									ICMS_900_aux.setvCredICMSSN(Utils.procurarTagPersistencia("pszvCredICMSSN", aux3));
								}
							}
						}
						else if( impAux[i].contains("PIS") )
						{
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							String aux2= aux3[0].replace(Utils.D_CERQUILHA + "PIS", "");

							// PIS header suffixes handled are ALIQ, QTDE, NT, OUTR and SN. Any
							// other suffix leaves the PIS choice and objects untouched.
							if(aux2.equals("ALIQ"))
							{
								Op_XmlAuxiliar.escolherObj("PISALIQ");
								Utils.escolha_pis = "PISALIQ";

								PIS_aliq_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								PIS_aliq_aux.setpPIS( Utils.procurarTagPersistencia("pszpPIS", aux3) );
							}
							else if(aux2.equals("QTDE"))
							{
								Op_XmlAuxiliar.escolherObj("PISQTDE");
								Utils.escolha_pis = "PISQTDE";

								PIS_qtde_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3 ));
								PIS_qtde_aux.setvAliqProd( Utils.procurarTagPersistencia("pszvAliqProd", aux3 ));
							}
							else if(aux2.equals("NT"))
							{
								Op_XmlAuxiliar.escolherObj("PISNT");
								Utils.escolha_pis = "PISNT";


								PIS_nt_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
							}
							else if(aux2.equals("OUTR"))
							{

								Op_XmlAuxiliar.escolherObj("PISOUTR");
								Utils.escolha_pis = "PISOUTR";

								// For OUTR, pPIS and vAliqProd are both optional, and each is set
								// only when non-blank.
								String aux4_ = Utils.procurarTagPersistencia("pszpPIS", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszvAliqProd", aux3);

								PIS_outr_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								if(!aux4_.trim().equals(""))
									PIS_outr_aux.setpPIS(aux4_);

								if(!aux5_.trim().equals(""))
									PIS_outr_aux.setvAliqProd(aux5_);
							}
							//simples nacional
							else if(aux2.equals("SN"))
							{
								Op_XmlAuxiliar.escolherObj("PISSN");
								Utils.escolha_pis = "PISSN";

								o_sn.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
							}

						}
						else if( impAux[i].contains(Utils.D_CERQUILHA + "COFINS") )
						{
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							String aux2= aux3[0].replace(Utils.D_CERQUILHA + "COFINS", "");

							// COFINS suffixes mirror the PIS ones: ALIQ, QTDE, NT, OUTR and SN.
							if(aux2.equals("ALIQ"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSALIQ");
								Utils.escolha_cofins = "COFINSALIQ";

								COFINS_aliq_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								COFINS_aliq_aux.setpCOFINS( Utils.procurarTagPersistencia("pszpCOFINS", aux3) );
							}
							else if(aux2.equals("QTDE"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSQTDE");
								Utils.escolha_cofins = "COFINSQTDE";

								COFINS_qtde_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
								COFINS_qtde_aux.setvAliqProd( Utils.procurarTagPersistencia("pszvAliqProd", aux3) );
							}
							else if(aux2.equals("NT"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSNT");
								Utils.escolha_cofins = "COFINSNT";

								COFINS_nt_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );
							}
							else if(aux2.equals("OUTR"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSOUTR");
								Utils.escolha_cofins = "COFINSOUTR";

								COFINS_outr_aux.setCST( Utils.procurarTagPersistencia("pszCST", aux3) );

								// For OUTR, pCOFINS and vAliqProd are both optional, and each is
								// set only when non-blank.
								String aux4_ = Utils.procurarTagPersistencia("pszpCOFINS", aux3);
								String aux5_ = Utils.procurarTagPersistencia("pszvAliqProd", aux3);

								if(!aux4_.trim().equals(""))
									COFINS_outr_aux.setpCOFINS(aux4_);

								if(!aux5_.trim().equals(""))
									COFINS_outr_aux.setvAliqProd(aux5_);
							}
							//simples nacional
							else if(aux2.equals("SN"))
							{
								Op_XmlAuxiliar.escolherObj("COFINSSN");
								Utils.escolha_cofins = "COFINSSN";

								o_csn.setCST(Utils.procurarTagPersistencia("pszCST", aux3));
							}

						}
						else if( impAux[i].contains("ISS") )
						{
							String[] aux3 = impAux[i].split("\\" + Utils.D_PIPE);
							String aux2= aux3[0].replace(Utils.D_CERQUILHA + "ISS", "");

							// QN is the only ISS suffix handled. Other ISS blocks are ignored.
							if( aux2.equals("QN") )
							{
								Op_XmlAuxiliar.escolherObj("ISSQN");
								Utils.escolha_iss = "ISSQN";

								o_qn.setvBC(Utils.procurarTagPersistencia("pszvBC", aux3));
								o_qn.setvAliq(Utils.procurarTagPersistencia("pszvAliq", aux3));
								o_qn.setvISSQN(Utils.procurarTagPersistencia("pszvISSQN", aux3));
								o_qn.setcMunFG(Utils.procurarTagPersistencia("pszcMunFG", aux3));
								o_qn.setcListServ(Utils.procurarTagPersistencia("pszcListServ", aux3));

								// Deductions, other values, discounts and retention are written
								// only when non-blank. vBC, vAliq, vISSQN, cMunFG, cListServ,
								// indISS and indIncentivo are always written.
								if( !Utils.procurarTagPersistencia("pszvDeducao", aux3).trim().isEmpty() )
								{
									o_qn.setvDeducao(Utils.procurarTagPersistencia("pszvDeducao", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvOutro", aux3).trim().isEmpty() )
								{
									o_qn.setvOutro(Utils.procurarTagPersistencia("pszvOutro", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvDescIncond", aux3).trim().isEmpty() )
								{
									o_qn.setvDescIncond(Utils.procurarTagPersistencia("pszvDescIncond", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvDescCond", aux3).trim().isEmpty() )
								{
									o_qn.setvDescCond(Utils.procurarTagPersistencia("pszvDescCond", aux3));
								}
								if( !Utils.procurarTagPersistencia("pszvISSRet", aux3).trim().isEmpty() )
								{
									o_qn.setvISSRet(Utils.procurarTagPersistencia("pszvISSRet", aux3));
								}

								o_qn.setIndISS(Utils.procurarTagPersistencia("pszindISS", aux3));

								// The service, municipality, country and process fields are
								// optional, and each is set only when its tag is non-blank.
								if(!Utils.procurarTagPersistencia("pszcServico", aux3).trim().isEmpty())
									o_qn.setcServico(Utils.procurarTagPersistencia("pszcServico", aux3));

								if(!Utils.procurarTagPersistencia("pszcMun", aux3).trim().isEmpty())
									o_qn.setcMun(Utils.procurarTagPersistencia("pszcMun", aux3));

								if(!Utils.procurarTagPersistencia("pszcPais", aux3).trim().isEmpty())
									o_qn.setcPais(Utils.procurarTagPersistencia("pszcPais", aux3));

								if(!Utils.procurarTagPersistencia("psznProcesso", aux3).trim().isEmpty())
									o_qn.setnProcesso(Utils.procurarTagPersistencia("psznProcesso", aux3));

								o_qn.setIndIncentivo(Utils.procurarTagPersistencia("pszindIncentivo", aux3));
							}
						}
					}
				}
			}

			// Runs a second time, now on the objects filled by the loop above. It must stay before
			// fnLimparEstruturaAuxiliar; swapping the two lines would make it run after the
			// clearing call instead.
			Op_XmlAuxiliar.lerXmlAuxiliar();
			fnLimparEstruturaAuxiliar();

			// Only the PIS, COFINS and ISS choices are reset here. Utils.escolha_icms is kept, so
			// the next call re-applies the last ICMS group at the start even if that call's input
			// has no ICMS block.
			Utils.escolha_cofins = "";
			Utils.escolha_iss = "";
			Utils.escolha_pis = "";

		}catch(Exception e)
		{
			// Every failure, including a NullPointerException or an index error from a malformed
			// block, is rethrown with only its message. The original exception is not attached as
			// the cause, and the message can be null.
			throw new TelleviaException(e.getMessage());
		}

	}
}
