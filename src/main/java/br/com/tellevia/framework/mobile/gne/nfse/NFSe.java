/*
 * Drives the NFS-e steps over a line-based persistence store. abrirNFSePersistencia,
 * venderNFCePersistencia and encerrarNFSePersistencia each check the machine state through a
 * Persistencia subclass and hand parallel tag, type and size arrays to processar. gerarXmlEnvio
 * then reads the stored lines back, groups them by record type and builds, saves and returns the
 * EnvioWSNS.xml envelope, which gerarArquivoFormatado_Nfse renders for printing. consultaNFSe
 * builds query XML and fnVerificarRetornoWebServiceNFSe classifies a web service reply.
 */
package br.com.tellevia.framework.mobile.gne.nfse;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Persistencia;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlConsulta;
import br.com.tellevia.framework.mobile.gne.nfse.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.gne.nfse.xml.Xml_ElementosEnvioNFSe;

import java.util.ArrayList;

import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;

public class NFSe extends Utils {

    /**
     * Shared by every NFSe instance; if Objetos.getInstance(5) returns another type the cast fails
     * while the class initialises.
     */
    public static Op_XmlAuxiliar xmlAuxi = (Op_XmlAuxiliar) Objetos.getInstance(5);

    /**
     * Filled by separarListasPersistencia and consumed by gerarXmlEnvio: opening fields, one array
     * per sale line in listaVenda, and closing fields.
     */
    private String[] persAbertura;
    private ArrayList<String[]> listaVenda;
    private String[] persVenda;
    private String[] persEncerra;
    private Persistencia objPers;

    public int abrirNFSePersistencia(String[] sParam) throws TelleviaException {
        int numeroCaixa = 1;

        // The state check runs before the persistence file and memory are wiped, so a refused
        // opening leaves earlier stored data untouched.
        objPers = new AberturaNfse();
        objPers.verificaMaquina();
        objPers.fnApagaArquivoPersistencia();
        objPers.fnZerarPersistenciaMemoria();

        for (int i = 3; i < sParam.length; i++)
        {
            if (sParam[i].equals(""))
            {
                continue;
            }

            for (int j = 3; j < 11; j++)
            {
                if (sParam[i].equals(""))
                {
                    throw new TelleviaException(-99,
                            "Erro na quantidade de parametos obrigatorios informados");
                }
            }

            break;
        }

        // tag, tipo and tamanho are parallel twelve-entry arrays describing the opening fields;
        // cMun is the only field of type 7, and tagVal is sParam itself, not a copy.
        String[] tag =
        {
                "cpfCnpjEst",
                "razao",
                "lgr",
                "tipoLgr",
                "nro",
                "cpl",
                "bairro",
                "cMun",
                "xMun",
                "uf",
                "cep",
                "email"
        };

        String[] tagVal = sParam;

        int[] tipo =
        {
                1,
                1,
                1,
                1,
                1,
                1,
                1,
                7,
                1,
                1,
                1,
                1
        };

        int[] tamanho =
        {
                30,
                115,
                125,
                10,
                10,
                60,
                60,
                7,
                255,
                2,
                10,
                80
        };

        // Passes 1 as the record kind; the sale passes 2 and the closing 3.
        objPers.processar(tag, tagVal, numeroCaixa, tipo, tamanho);

        return 1;
    }

    public int venderNFCePersistencia(String[] sParam) throws TelleviaException {
        int numCaixa = 2;

        objPers = new VendeServNFSe();
        // The state check comes first, so a wrong state reports -132 even when parameters are also
        // bad.
        objPers.verificaMaquina();
        boolean erroParam = false;
        // The index jumps make this check only indices 0, 1, 4 and 5 (disc, valServ, issRetido,
        // descCond): at i == 1 it moves to 3 and the increment gives 4, and at i == 5 it moves
        // past the end. An empty one sets erro to -123 before throwing.
        for (int i = 0; i < sParam.length; i++)
        {
            if (sParam[i].equals(""))
            {
                erro = -123;
                throw new TelleviaException(-123,
                        "Tag obrigatoria nao tem valor preenchido");
            }

            if (i == 1)
            {
                i = 3;
            }

            if (i == 5)
            {
                i = (sParam.length);
            }
        }

        // issRetido must be exactly "1" or "2"; sParam needs at least five entries or this index
        // throws.
        if (!sParam[4].equals("2") && !sParam[4].equals("1"))
        {
            erroParam = true;
        }

        if (erroParam != false)
        {
            throw new TelleviaException(-99,
                    "Valor invalido para a tag issRetido");
        }

        // Thirteen parallel columns, all type 1; disc allows 2000 characters, issRetido 1 and each
        // amount 16.
        int numColunas = 13;
        String[] tag = new String[numColunas];
        String[] tagVal = sParam;
        int[] tipo = new int[numColunas];
        int[] tamanho = new int[numColunas];

        tag[0] = "disc";
        tag[1] = "valServ";
        tag[2] = "ValISSRetido";
        tag[3] = "valIss";
        tag[4] = "issRetido";
        tag[5] = "descCond";
        tag[6] = "descInc";
        tag[7] = "valDed";
        tag[8] = "valPis";
        tag[9] = "valCofins";
        tag[10] = "valINSS";
        tag[11] = "valIR";
        tag[12] = "valCSLL";

        tipo[0] = 1;
        tipo[1] = 1;
        tipo[2] = 1;
        tipo[3] = 1;
        tipo[4] = 1;
        tipo[5] = 1;
        tipo[6] = 1;
        tipo[7] = 1;
        tipo[8] = 1;
        tipo[9] = 1;
        tipo[10] = 1;
        tipo[11] = 1;
        tipo[12] = 1;


        tamanho[0] = 2000;
        tamanho[1] = 16;
        tamanho[2] = 16;
        tamanho[3] = 16;
        tamanho[4] = 1;
        tamanho[5] = 16;
        tamanho[6] = 16;
        tamanho[7] = 16;
        tamanho[8] = 16;
        tamanho[9] = 16;
        tamanho[10] = 16;
        tamanho[11] = 16;
        tamanho[12] = 16;

        objPers.processar(tag, tagVal, numCaixa, tipo, tamanho);

        return 1;
    }

    public int encerrarNFSePersistencia(String respRet) throws TelleviaException {
        int numCaixa = 3;
        int numColunas = 1;

        objPers = new EncerrarNFSe();
        objPers.verificaMaquina();

        String[] tag = new String[numColunas];
        String[] tagVal = new String[numColunas];
        int[] tipo = new int[numColunas];
        int[] tamanho = new int[numColunas];

        tag[0] = "respRet";
        tagVal[0] = respRet;
        tipo[0] = 1;
        tamanho[0] = 1;

        // respRet is optional; when given it is parsed as a double and must lie within 1 to 3
        // inclusive, so "2.5" passes, "4" throws -99 and non-numeric text makes Double.valueOf
        // throw NumberFormatException.
        if (!fnTaVazio(respRet))
        {
            double resRet = Double.valueOf(respRet);

            if (resRet < 1 || resRet > 3)
            {
                throw new TelleviaException(-99,
                        "Parametro respRet foi preenchido com valor invalido, apenas entre 1 e 3");
            }
        }

        objPers.processar(tag, tagVal, numCaixa, tipo, tamanho);

        return 1;
    }

    public String gerarXmlEnvio() throws TelleviaException {
        try
        {
            // Rebuilds the grouped arrays from the stored lines before anything is bound, so the
            // XML reflects the current persistence content.
            separarListasPersistencia();

            Xml_ElementosEnvioNFSe vinculado = (Xml_ElementosEnvioNFSe) Objetos.getInstance(2);
            Document jdomDoc = new Document();
            try
            {
                vinculado.vinculaAbertura();
                // Items are bound in the order their lines were stored; totals are bound last from
                // the opening and closing arrays.
                for (int i = 0; i < listaVenda.size(); i++)
                {
                    vinculado.vinculaVenda(listaVenda.get(i));
                }

                vinculado.vinculaTot(persAbertura, persEncerra);
                jdomDoc.setRootElement(vinculado.envio);
            } catch (Exception beErro)
            {
                // Any failure while binding, checked or not, surfaces only as -99 with a generic
                // message.
                throw new TelleviaException(-99,
                        "Erro ao gerar XML de envio");
            }

            String cancSaida;

            XMLOutputter xmlOut = new XMLOutputter();
            vinculado = new Xml_ElementosEnvioNFSe();
            Objetos.renovarGsDanfe();
            cancSaida = xmlOut.outputString(jdomDoc);

            // A -1 from fnGravarLocalArquivo becomes error -52; gerarArquivoFormatado_Nfse later
            // reads this EnvioWSNS.xml.
            if (fnGravarLocalArquivo(cancSaida, "EnvioWSNS", ".xml", "", 0) == -1)
            {
                throw new TelleviaException(-52,
                        "Erro ao gravar arquivo EnvioWSNS.xml");
            }

            // The file keeps the text from before retirarAcentuacao; only the returned string
            // passes through it.
            return retirarAcentuacao(cancSaida);

        } catch (TelleviaException beErro)
        {
            throw beErro;
        }
    }

    /**
     * Always formats for the TELLEVIA model from the EnvioWSNS.xml written by gerarXmlEnvio.
     */
    public StringBuffer gerarArquivoFormatado_Nfse() {
        try
        {
            Layout layout = new Layout();
            StringBuffer sb = new StringBuffer();
            layout.inicializaProcesso("TELLEVIA", "EnvioWSNS.xml", "");
            layout.xmlVenda(sb);
            return sb;

        } catch (TelleviaException e)
        {
            // Only TelleviaException is remapped to -99; other runtime exceptions, such as a
            // NumberFormatException from an item value, pass through unchanged.
            throw new TelleviaException(-99,
                    "Parametro invalido ou ponteiro nulo de parametro");
        }
    }

    private void separarListasPersistencia() {
        ArrayList<String> linhasPersistencia = new ArrayList<String>();
        String separador, tipoPers = "", contItem = "";

        lerPersistenciaPorLinha(linhasPersistencia);
        int numLinhas = linhasPersistencia.size();

        Op_XmlAuxiliar.lerXmlAuxiliar();
        persAbertura = new String[11];
        persVenda = new String[100];
        listaVenda = new ArrayList<String[]>();
        separador = D_ASTERISCO;

        // Each line is split on D_ASTERISCO; the first field, with "NS" removed, gives the record
        // type in its first character and the item number in the rest, so "NS00" is an opening,
        // "NS13" sale item 3 and "NS20" the closing.
        for (int i = 0; i < numLinhas; i++)
        {
            String[] split = linhasPersistencia.get(i).split("\\" + separador);

            if (!fnTaVazio(split[0]))
            {
                tipoPers = split[0].replace("NS", "").substring(0, 1);
                contItem = split[0].replace("NS", "").substring(1, split[0].replace("NS", "").length());
            } else
            {
                // A line with an empty first field gets type 6, which no branch handles, so it is
                // ignored.
                tipoPers = "6";
            }

            if (tipoPers.equals("0"))
            {
                // An opening line with no fields keeps the eleven-slot array created above; later
                // opening or closing lines overwrite earlier ones.
                if (!split[1].equals(""))
                {
                    persAbertura = split[1].split("\\" + D_PIPE);
                }
            } else if (tipoPers.equals("1"))
            {
                // Appends the item number as a last Nitem field, joined by D_CERQUILHA, before
                // splitting on D_PIPE, so each sale array carries its own number.
                split[1] += "Nitem" + D_CERQUILHA + contItem + D_PIPE;

                persVenda = split[1].split("\\" + D_PIPE);
                listaVenda.add(persVenda);
            } else if (tipoPers.equals("2"))
            {
                persEncerra = split[1].split("\\" + D_PIPE);
            }
        }
    }

    public String consultaNFSe(String tipoConsulta, String dataIni, String dataFim, String numero, String chave) {

        Op_XmlConsulta consultaNFSe = new Op_XmlConsulta();
        String cnpjEmit, caminhoXml = null;

        try
        {

            // The prestador CNPJ comes from the stored NFSe\Prestador\Cnpj value for every query
            // type.
            cnpjEmit = pesquisarValor("NFSe\\Prestador\\Cnpj", 0);
            //aqui gera xml
            if (tipoConsulta.equals("DATA"))
            {
                // DATA expects dates as DDMMYYYY and turns them into YYYY-MM-DDThh:mm:ss, starting
                // at 00:00:01 and ending at 23:59:59 to cover whole days.
                dataIni = dataIni.substring(4, 8) + "-" + dataIni.substring(2, 4) + "-" + dataIni.substring(0, 2) + "T00:00:01";
                dataFim = dataFim.substring(4, 8) + "-" + dataFim.substring(2, 4) + "-" + dataFim.substring(0, 2) + "T23:59:59";
                caminhoXml = consultaNFSe.preencherXmlConsultaNFCe("NFSe", "0", "0", "0", "", dataIni, dataFim, cnpjEmit, "2");
            } else if (tipoConsulta.equals("CHAVE"))
            {
                caminhoXml = consultaNFSe.preencherXmlConsultaNFCe("NFSe", "0", "0", "0", chave, "", "", cnpjEmit, "2");
            } else if (tipoConsulta.equals("NUM"))
            {
                // NUM passes dataIni, dataFim and numero unchanged in the positions other types
                // fill with "0".
                caminhoXml = consultaNFSe.preencherXmlConsultaNFCe("NFSe", dataIni, dataFim, numero, "", "", "", cnpjEmit, "2");
            } else
            {
                caminhoXml = consultaNFSe.preencherXmlConsultaNFCe("NFSe", "0", "0", "0", "", "", "", cnpjEmit, "2");
            }

            return caminhoXml;

        } catch (TelleviaException beErro)
        {
            // Any TelleviaException becomes -2, losing the original code.
            throw new TelleviaException(-2, "Erro ao gerar XML de consulta");
        }

    }

    public void GerarXmlAuxiliar() throws TelleviaException {
        try
        {
            xmlAuxi.GerarXmlAuxiliar();
        } catch (TelleviaException beErro)
        {
            throw beErro;
        }

    }

    //método para verificar o retorno do web service
    public int fnVerificarRetornoWebServiceNFSe(String xml, String[] sRetorno) {
        int status = 0;
        // sRetorno needs at least one slot; slot 0 always receives a message, even when -1 is
        // returned.
        String sCodErroPend = fnRetornarValorTagXML(xml, "SitCodigo");
        String sResuPend = fnRetornarValorTagXML(xml, "SitDescricao");

        if (xml.trim().isEmpty())
        {
            sRetorno[0] = "XML sem conteudo de retorno do WebService";

            return -1;
        } else
        {
            sRetorno[0] = "SitCodigo: " + sCodErroPend + ", SitDescricao: " + sResuPend;
        }

        // A reply without SitCodigo is a failure; a non-numeric code makes Integer.parseInt throw
        // NumberFormatException.
        if (fnTaVazio(sCodErroPend))
        {
            return -1;
        }

        // códigos tratados como sucesso
        switch (Integer.parseInt(sCodErroPend))
        {
            // Only 100, 101, 104 and 105 give 1; for example 102 returns -1.
            case 100:
            {
                status = 1;
                break;
            }
            case 101:
            {
                status = 1;
                break;
            }
            case 104:
            {
                status = 1;
                break;
            }
            case 105:
            {
                status = 1;
                break;
            }
            default: {
                status = -1;
            }
        }

        return status;
    }

}
