/*
 * Builds the JDOM tree of an NFSe send request, rooted at the public envio element, from fixed
 * values, shared objects from Objetos and per-item persistence arrays. Every tag is a field
 * created once per instance, and one object is driven in order. vinculaAbertura attaches and fills
 * the header, RPS and provider subtree. vinculaVenda runs once per sale item and only adds into
 * running totals and the discrimination text. vinculaTot then appends the Servico and Tomador
 * subtrees under RPS with those totals. Totals are never reset and JDOM refuses to re-parent an
 * attached element, so each request needs a new instance.
 */
package br.com.tellevia.framework.mobile.gne.nfse.xml;

import br.com.tellevia.framework.mobile.gne.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdom2.Element;

public class Xml_ElementosEnvioNFSe {

    //Declaracao de variaveis
    double totalvalServ = 0.0, totaliss = 0.0, totalvalBaseCalc = 0.0, totaldescCond = 0.0, totaldescInc = 0.0,
            totalvalDed = 0.0, totalvalPis = 0.0, totalvalCofins = 0.0, totalvalINSS = 0.0, totalvalIR = 0.0,
            totalvalCSLL = 0.0, totalvalLiq = 0.0, totalIssRetido = 0.0;
    /**
     * Unlike the totals above, issRetido is overwritten by each vinculaVenda call, so the last
     * item's value is the one written to ISSRetido; discriminacao grows by one text-value-marker
     * segment per item.
     */
    String issRetido = "", discriminacao = "";

    //Declaracao de Elementos para cada tag do xml
    public Element envio = new Element("Envio");
    /**
     * The indentation below mirrors the intended nesting, but the actual tree and output order
     * come only from the addContent calls in vinculaAbertura and vinculaTot.
     */
    Element modeloDocumento = new Element("ModeloDocumento");
    Element versao = new Element("Versao");
    Element rps = new Element("RPS");
        Element rpsNum = new Element("RPSNumero");     
        Element rpsSerie = new Element("RPSSerie");
        Element rpsTipo = new Element("RPSTipo");
        Element dEmis = new Element("dEmis");
        Element natOP = new Element("natOp");
        Element operacao = new Element("Operacao");
        Element regEspTrib = new Element("RegEspTrib");
        Element optSn = new Element("OptSN");
        Element incCult = new Element("IncCult");
        Element status = new Element("Status");
        Element tpAmb = new Element("tpAmb");
        Element prestador = new Element("Prestador");
            Element cnpjPrest = new Element("CNPJ_prest");
            Element cpfPrest = new Element("CPF_prest");    
            Element xNome = new Element("xNome");     
            Element xFant = new Element("xFant");     
            Element im = new Element("IM");    
            Element cmc = new Element("CMC");    
            Element enderPrest = new Element("enderPrest"); 
                Element tpEnd = new Element("TPEnd");
                Element xLgr = new Element("xLgr");
                Element nro = new Element("nro");
                Element xCpl = new Element("xCpl");
                Element xBairro = new Element("xBairro");
                Element cMun = new Element("cMun");
                Element uf = new Element("UF");    
                Element cep = new Element("CEP");
            Element fone = new Element("fone");
            /**
             * vinculaAbertura attaches Email inside enderPrest, after CEP, not directly under
             * Prestador.
             */
            Element email = new Element("Email");
        Element listaItens = new Element("ListaItens");
    
    Element servico = new Element("Servico");
        Element valores = new Element("Valores");
            Element valServ = new Element("ValServicos");
            Element valDeducoes = new Element("ValDeducoes");
            Element issRet = new Element("ISSRetido");   
            Element respRet = new Element("RespRetencao");
            Element trib = new Element("Tributavel");
            Element valPis = new Element("ValPIS");
            Element valCofins = new Element("ValCOFINS");
            Element valInss = new Element("ValINSS");
            Element valIr = new Element("ValIR");
            Element valCsll = new Element("ValCSLL");
            Element valIss = new Element("ValISS");   
            Element valISSRetido = new Element("ValISSRetido");
            Element valBaseCalc = new Element("ValBaseCalculo");
            Element valAliqIss = new Element("ValAliqISS");
            Element valLiq = new Element("ValLiquido");
            Element valDescCond = new Element("ValDescCond");
            Element valDescInCond = new Element("ValDescIncond");
        Element localPrest = new Element("LocalPrestacao");
        Element serEndTpLgr = new Element("SerEndTpLgr");
        Element serEndNum = new Element("SerEndNumero");
        Element serEndComp = new Element("SerEndComplemento");
        Element serEndBairro = new Element("SerEndBairro");
        Element serEndxMun = new Element("SerEndxMun");
        Element serEndcMun = new Element("SerEndcMun");
        Element serEndCep = new Element("SerEndCep");
        Element serEndSiglaUf = new Element("SerEndSiglaUF");
        Element iteListServ = new Element("IteListServico");    
        Element cnae = new Element("Cnae");          
        Element tributMun = new Element("TributMunicipio");  
        Element discrim = new Element("Discriminacao");         
        /**
         * This is a second element named cMun, distinct from the one under enderPrest. vinculaTot
         * places it under Servico and fills it, like cMunIncidencia, with the provider address's
         * municipality code.
         */
        Element cMunLP = new Element("cMun"); 
        Element cMunInc = new Element("cMunIncidencia");
        Element intermServ = new Element("IntermServico");

            Element intermRazaoSocial = new Element("IntermRazaoSocial");
            Element intermCnpj = new Element("IntermCNPJ");
            Element intermCpf = new Element("IntermCPF");

        Element listaMat = new Element("ListaMaterial");
            Element mat = new Element("Material");
            Element matCod = new Element("MatCodigo");
            Element matDesc = new Element("MatDescricao");
            Element maUndMedCod = new Element("MatUndMedCod");
            Element matUndMedSig = new Element("MatUndMedSigla");
            Element matQtd = new Element("MatQuantidade");          
            Element matVlrTot = new Element("MatVlrTotal");         
        Element listaDed = new Element("ListaDed"); 
            Element ded = new Element("Ded");
            Element dedSeq = new Element("DedSeq");      
            Element dedValPer = new Element("DedValPer");
            Element dedTipo = new Element("DedTipo");
            Element dedValor = new Element("DedValor");
            
        Element Transp = new Element("Transportadora");      
        Element traNome = new Element("TraNome");

        //Funcao responsavel por vincular a TAG mae e a primeira hierarquia de TAGS como: ModeloDocumento, Versao, RPS e Prestador
        public void vinculaAbertura(){
            
            // Each cast fixes the type expected back from Objetos for that key. A different object
            // there raises ClassCastException before any element is attached.
            NfseAuxiliar nfse = (NfseAuxiliar) Objetos.getInstance(1);
            Prestador prest = (Prestador) Objetos.getInstance(3);
            EnderPrest ender = (EnderPrest) Objetos.getInstance(4);

            //cria o envio do xml e o monta todo conforme a hierarquia dos elementos
            envio.addContent(modeloDocumento);
            envio.addContent(versao);
            envio.addContent(rps);
                rps.addContent(rpsNum);
                rps.addContent(rpsSerie);
                rps.addContent(rpsTipo);
                rps.addContent(dEmis);
                rps.addContent(natOP);
                rps.addContent(optSn);
                rps.addContent(incCult);
                rps.addContent(status);
                rps.addContent(tpAmb);
                rps.addContent(regEspTrib);
                rps.addContent(operacao);
                rps.addContent(prestador);
                    prestador.addContent(cnpjPrest);
                    prestador.addContent(cpfPrest);
                    prestador.addContent(xNome);
                    prestador.addContent(xFant);
                    prestador.addContent(im);
                    prestador.addContent(enderPrest);
                        enderPrest.addContent(tpEnd);  
                        enderPrest.addContent(xLgr);
                        enderPrest.addContent(nro);
                        enderPrest.addContent(xCpl);
                        enderPrest.addContent(xBairro);
                        enderPrest.addContent(cMun);
                        enderPrest.addContent(uf);
                        enderPrest.addContent(cep);
                        enderPrest.addContent(email);

            //seta a hora atual
            int timeZone =(int)(new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis()))/3600000;
            // dEmis takes the current time in the JVM's default time zone with no offset. The
            // space between date and time is then replaced by T, giving the yyyy-MM-ddTHH:mm:ss
            // shape.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date(System.currentTimeMillis());
            String dataHora = sdf.format(now);
            dataHora = dataHora.replace(" ", "T");

            //seta os valores nas tags
            modeloDocumento.setText("NFSe");
            versao.setText("1.00");
            rpsNum.setText(nfse.getRpsNumero());
            rpsSerie.setText(nfse.getRpsSerie());
            rpsTipo.setText(nfse.getRpsTipo());
            natOP.setText(nfse.getNatOp());
            dEmis.setText(dataHora);
            operacao.setText(nfse.getOperacao());
            optSn.setText(nfse.getOPtSn());
            incCult.setText(nfse.getIncCult());
            status.setText(nfse.getStatus());
            tpAmb.setText(nfse.getTpAmb());
            cnpjPrest.setText(prest.getCnpj());
            cpfPrest.setText(prest.getCpf());
            xNome.setText(prest.getxNome());
            xFant.setText(prest.getxFant());
            im.setText(prest.getIm());
            // getxLgr must not return null. With an empty street, every enderPrest child, Email
            // included, stays attached but gets no text here.
            if(!ender.getxLgr().equals("")) {
                tpEnd.setText(ender.getTpEnd());
                xLgr.setText(ender.getxLgr());
                nro.setText(ender.getNro());
                xBairro.setText(ender.getxBairro());
                cMun.setText(ender.getcMun());
                uf.setText(ender.getUf());
                cep.setText(ender.getCep());
                email.setText(ender.getEmail());
            }
        }
        
        /**
         * Each amount is parsed with Double.valueOf, which expects a dot as decimal separator. Any
         * of these tags except ValISSRetido that comes back empty or non-numeric throws
         * NumberFormatException before any total changes, while an empty ValISSRetido counts as 0.
         * Tag names are looked up exactly as written here.
         */
        public void vinculaVenda(String[] arrayPersistencia) {
            
            double vServ = Double.valueOf(Utils.procurarTagPersistencia("valServ", arrayPersistencia));
            double vDescCond = Double.valueOf(Utils.procurarTagPersistencia("descCond", arrayPersistencia));
            double vDescInc = Double.valueOf(Utils.procurarTagPersistencia("descInc", arrayPersistencia));
            double vDed = Double.valueOf(Utils.procurarTagPersistencia("valDed", arrayPersistencia));
            double vPis = Double.valueOf(Utils.procurarTagPersistencia("valPis", arrayPersistencia));
            double vCofins = Double.valueOf(Utils.procurarTagPersistencia("valCofins", arrayPersistencia));
            double vInss = Double.valueOf(Utils.procurarTagPersistencia("valINSS", arrayPersistencia));
            double vIr = Double.valueOf(Utils.procurarTagPersistencia("valIR", arrayPersistencia));
            double vCsll = Double.valueOf(Utils.procurarTagPersistencia("valCSLL", arrayPersistencia));
            double vIss = Double.valueOf(Utils.procurarTagPersistencia("valIss", arrayPersistencia));
            String strValIssRetido = Utils.procurarTagPersistencia("ValISSRetido", arrayPersistencia);
            double valIssRetido = strValIssRetido.equals("") ? 0.0 : Double.valueOf(strValIssRetido);
            issRetido = Utils.procurarTagPersistencia("issRetido", arrayPersistencia);

            // With disc "Consulta" and valServ 100, this appends "Consulta-100.0!CHR13!", the
            // amount in Double.toString form. vinculaTot later drops only the final marker.
            discriminacao += Utils.procurarTagPersistencia("disc", arrayPersistencia) + "-" + vServ + "!CHR13!";
            totalvalServ += vServ;
            // Worked item: valServ 100, valDed 10 and descInc 5 add 85 to the base. With valPis
            // 0.65, valCofins 3, valIss 5 and every other amount 0, the net line adds 100 - 0.65 -
            // 3 - 5 - 5 = 86.35. Deductions reduce only the base, while the unconditional discount
            // reduces both.
            totalvalBaseCalc += (vServ - vDed - vDescInc);
            totaldescCond += vDescCond;
            totaldescInc += vDescInc;
            totalvalDed += vDed;
            totalvalPis += vPis;
            totalvalCofins += vCofins;
            totalvalINSS += vInss;
            totalvalIR += vIr;
            totalvalCSLL += vCsll;
            totalvalLiq += vServ - vPis - vCofins -vInss - vIr - vCsll - vIss - valIssRetido - vDescCond - vDescInc;
            totaliss += vIss;
            totalIssRetido += valIssRetido;
        }

        /**
         * Must follow vinculaAbertura, whose RPS element it extends, and the vinculaVenda calls
         * whose totals it writes. With no vinculaVenda call, every amount prints as 0.00 and
         * Discriminacao is empty. respRet is read from dadosGNE; every other looked-up value comes
         * from arrayPersistencia.
         */
        public void vinculaTot(String[] arrayPersistencia, String[] dadosGNE){
            NfseAuxiliar nfse = (NfseAuxiliar) Objetos.getInstance(1);
            EnderPrest ender = (EnderPrest) Objetos.getInstance(4);
            //tag que vincula ao servico no xml
            rps.addContent(servico);
                // Valores children are output in this order, which differs from the field
                // declarations: ISSRetido comes after ValCSLL, and ValDescIncond comes before
                // ValDescCond.
                servico.addContent(valores);
                    valores.addContent(valServ);
                    valores.addContent(valDeducoes);
                    valores.addContent(valPis);
                    valores.addContent(valCofins);
                    valores.addContent(valInss);
                    valores.addContent(valIr);
                    valores.addContent(valCsll);
                    valores.addContent(issRet);
                    valores.addContent(respRet);
                    valores.addContent(trib);
                    valores.addContent(valIss);
                    valores.addContent(valISSRetido);
                    valores.addContent(valBaseCalc);
                    valores.addContent(valAliqIss);
                    valores.addContent(valLiq);
                    valores.addContent(valDescInCond);
                    valores.addContent(valDescCond);
                servico.addContent(iteListServ);
                servico.addContent(cnae);
                servico.addContent(tributMun);
                servico.addContent(discrim);
                servico.addContent(cMunLP);
                servico.addContent(cMunInc);

            // Totals go through formatarValor, so the decimal separator is always a dot and the
            // value is rounded to two places; a total of 85 prints 85.00.
            valServ.setText(formatarValor("%.2f", totalvalServ));
            valDeducoes.setText(formatarValor("%.2f", totalvalDed));
            valPis.setText(formatarValor("%.2f", totalvalPis));
            valCofins.setText(formatarValor("%.2f", totalvalCofins));
            valInss.setText(formatarValor("%.2f", totalvalINSS));
            valIr.setText(formatarValor("%.2f", totalvalIR));
            valCsll.setText(formatarValor("%.2f", totalvalCSLL));
            valIss.setText(formatarValor("%.2f", totaliss));
            valISSRetido.setText(formatarValor("%.2f", totalIssRetido));
            trib.setText(nfse.getTributavel());
            // Uses the issRetido of the last vinculaVenda call. ValAliqISS and Tributavel are
            // copied straight from the shared NfseAuxiliar text, without number formatting.
            issRet.setText(issRetido);
            respRet.setText(Utils.procurarTagPersistencia("respRet", dadosGNE));
            valBaseCalc.setText(formatarValor("%.2f", totalvalBaseCalc));
            valAliqIss.setText(nfse.getAliqIss());
            valLiq.setText(formatarValor("%.2f", totalvalLiq));
            valDescInCond.setText(formatarValor("%.2f", totaldescInc));
            valDescCond.setText(formatarValor("%.2f", totaldescCond));
            iteListServ.setText(nfse.getIteListServ());
            cnae.setText(nfse.getCnae());
            tributMun.setText(nfse.getTributMun());
            //descarta o ultimo marcador !CHR13! da discriminacao
            int posicaoLastChrEnter = discriminacao.lastIndexOf("!CHR13!");
            posicaoLastChrEnter = posicaoLastChrEnter == -1 ? discriminacao.length() : discriminacao.lastIndexOf("!CHR13!");
            discrim.setText(discriminacao.substring(0, posicaoLastChrEnter).trim());
            // Both municipality elements under Servico take the provider address's cMun, the same
            // value written to enderPrest's cMun.
            cMunLP.setText(ender.getcMun());
            cMunInc.setText(ender.getcMun());
            //=======================adiciona os valores ao servico no xml

            //Cria o Tomador do XML e adiciona os Elementos de cada uma
            Element tomador = new Element("Tomador"); 
                Element tomaCnpj = new Element("TomaCNPJ");
                Element tomaCpf = new Element("TomaCPF");
                Element tomaIM = new Element("TomaIM");
                Element tomaRazao = new Element("TomaRazaoSocial");
                Element tomaTpLgr = new Element("TomatpLgr");
                Element tomaEndereco = new Element("TomaEndereco");
                Element tomaNumero = new Element("TomaNumero");
                Element tomaComplemento = new Element("TomaComplemento");
                Element tomaBairro = new Element("TomaBairro");
                Element tomaCMun = new Element("TomacMun");
                Element tomaXMun = new Element("TomaxMun");
                Element tomaUf = new Element("TomaUF");
                Element tomaPais = new Element("TomaPais");
                Element tomaCep = new Element("TomaCEP");
                Element tomaTelefone = new Element("TomaTelefone");
                Element tomaTipoTelefone = new Element("TomaTipoTelefone");
                Element tomaEmail = new Element("TomaEmail");
                Element tomaSite = new Element("TomaSite");
                Element tomaIE = new Element("TomaIE");
                Element tomaIME = new Element("TomaIME");
                Element docTomadorEstrangeiro = new Element("DocTomadorEstrangeiro");

            String cpfCnpj = Utils.procurarTagPersistencia("cpfCnpjEst", arrayPersistencia);
            // Appended after Servico, so RPS ends with Prestador, Servico, Tomador.
            rps.addContent(tomador);
            // cpfCnpjEst must not be null, since its length is read. Up to 11 characters, empty
            // included, gives TomaCPF, and 12 to 14 gives TomaCNPJ. Above 14, it also takes the
            // TomaCPF branch, leaving that element empty, and adds DocTomadorEstrangeiro holding
            // the value after TomaEmail. For example, 11 digits fill TomaCPF and 14 fill TomaCNPJ.
            if((cpfCnpj.length() > 11) && (cpfCnpj.length() <= 14)) {
                tomador.addContent(tomaCnpj);
            }else {
                tomador.addContent(tomaCpf);
            }
            tomador.addContent(tomaRazao);
            tomador.addContent(tomaTpLgr);
            tomador.addContent(tomaEndereco);
            tomador.addContent(tomaNumero);
            tomador.addContent(tomaComplemento);
            tomador.addContent(tomaBairro);
            tomador.addContent(tomaCMun);
            tomador.addContent(tomaXMun);
            tomador.addContent(tomaUf);
            tomador.addContent(tomaPais);
            tomador.addContent(tomaCep);
            tomador.addContent(tomaEmail);
            if (cpfCnpj.length() > 14) {
                tomador.addContent(docTomadorEstrangeiro);
            }
            if (cpfCnpj.length() > 14) {
                docTomadorEstrangeiro.setText(cpfCnpj);
            }else if((cpfCnpj.length() > 11) && (cpfCnpj.length() <= 14)){
                tomaCnpj.setText(cpfCnpj);
            }else {
                tomaCpf.setText(cpfCnpj);
            }
            tomaRazao.setText(Utils.procurarTagPersistencia("razao", arrayPersistencia));
            tomaTpLgr.setText(Utils.procurarTagPersistencia("tipoLgr", arrayPersistencia));
            tomaEndereco.setText(Utils.procurarTagPersistencia("lgr", arrayPersistencia));
            tomaNumero.setText(Utils.procurarTagPersistencia("nro", arrayPersistencia));
            tomaComplemento.setText(Utils.procurarTagPersistencia("cpl", arrayPersistencia));
            tomaBairro.setText(Utils.procurarTagPersistencia("bairro", arrayPersistencia));
            tomaCMun.setText(Utils.procurarTagPersistencia("cMun", arrayPersistencia));
            tomaXMun.setText(Utils.procurarTagPersistencia("xMun", arrayPersistencia));
            tomaUf.setText(Utils.procurarTagPersistencia("uf", arrayPersistencia));
            // The country is fixed to BR for every taker, including one identified through
            // DocTomadorEstrangeiro.
            tomaPais.setText("BR");
            tomaCep.setText(Utils.procurarTagPersistencia("cep", arrayPersistencia));
            tomaEmail.setText(Utils.procurarTagPersistencia("email", arrayPersistencia));
            //=======================Adiciona os valores ao tomador no xml
        }
                
        /**
         * String.format uses the default locale, so a decimal comma, as in 85,00 under Brazilian
         * Portuguese, becomes 85.00. %.2f applies no grouping, so the only comma replaced is the
         * decimal one.
         */
        String formatarValor(String formato, Double valor) { return String.format(formato, valor).replace(",", "."); }
        /**
         * This overload takes an Integer, so it needs an integer conversion such as %d; %.2f with
         * an Integer throws IllegalFormatConversionException. The double totals above box to
         * Double and select the other overload.
         */
        String formatarValor(String formato, Integer valor) { return String.format(formato, valor).replace(",", "."); }
}
