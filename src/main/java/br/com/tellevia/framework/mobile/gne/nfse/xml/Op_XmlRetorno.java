package br.com.tellevia.framework.mobile.gne.nfse.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Op_XmlRetorno extends Utils {

    protected HashMap<String, String> retTomador = new HashMap<String, String>();
    protected HashMap<String, String> retPrestador = new HashMap<String, String>();
    protected HashMap<String, String> retServicos = new HashMap<String, String>();
    protected HashMap<String, String> retNFse = new HashMap<String, String>();

    //Funcao responsavel por percorrer os nos do XML de retorno com o conteudo da nota (TAGS) e jogar os valores nas posicoes das Hashmaps acima.
    protected void lerXMlVendaTellevia(String caminhoXml, String arquivoXml){
        try{
            SAXBuilder builder = new SAXBuilder();
            //nao resolve entidades externas do xml
            builder.setExpandEntities(false);
            // Every external entity or DTD resolves to an empty input. Parsing therefore never
            // opens a file or network resource named in the document.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document document;
            if (arquivoXml.isEmpty()){
                File xmlFile = fnLerLocalArquivoRetornaFile(caminhoXml, "", 0);
                // The TelleviaException thrown here is caught below and rethrown with the same
                // message.
                if(xmlFile != null) {
                    document = (Document) builder.build(xmlFile);
                }else{
                    throw new TelleviaException("Erro ao carregar arquivo "+caminhoXml);
                }
            } else {
                document = (Document) builder.build(new StringReader(arquivoXml));
            }
            Element tagRPS;
            Element tagRoot = document.getRootElement();
            // A missing RPS, Prestador, enderPrest, Servico, Valores or Tomador makes getChild
            // return null. The next call then throws NullPointerException, which is rethrown as a
            // TelleviaException whose message may be null. A missing leaf tag only stores null in
            // its map.
            Element tag = tagRoot.getChild("RPS");
            //Preenche a lista da nfse
            retNFse.put("RPSNumero", tag.getChildText("RPSNumero"));
            retNFse.put("RPSSerie", tag.getChildText("RPSSerie"));
            retNFse.put("dEmis", tag.getChildText("dEmis"));
            retNFse.put("tpAmb", tag.getChildText("tpAmb"));

            //Preenche a lista do prestador
            tagRPS = tag;
            tag = tagRPS.getChild("Prestador");
            retPrestador.put("CNPJ_prest", tag.getChildText("CNPJ_prest"));
            retPrestador.put("xNome", tag.getChildText("xNome"));
            retPrestador.put("IM", tag.getChildText("IM"));
            tagRPS = tag;

            //IDENTIFICANDO EnderPrest (prestador)
            tag = tagRPS.getChild("enderPrest");
            retPrestador.put("xLgr", tag.getChildText("xLgr"));
            retPrestador.put("nro", tag.getChildText("nro"));
            retPrestador.put("xBairro", tag.getChildText("xBairro"));
            retPrestador.put("UF", tag.getChildText("UF"));

            //funcao que preenche a lista de servicos
            tagRPS = tagRoot.getChild("RPS");
            tag = tagRPS.getChild("Servico");
            tagRPS = tag;

            //IDENTIFICANDO Valores (servico)
            tag = tagRPS.getChild("Valores");

            retServicos.put("ValServicos", tag.getChildText("ValServicos"));
            retServicos.put("ValDeducoes", tag.getChildText("ValDeducoes"));
            retServicos.put("ValISS", tag.getChildText("ValISS"));
            retServicos.put("ValLiquido", tag.getChildText("ValLiquido"));
            retServicos.put("ValDescIncond", tag.getChildText("ValDescIncond"));
            retServicos.put("ValDescCond", tag.getChildText("ValDescCond"));
            // From here on, the map keys differ from the tag names (ValINSS is stored as
            // "ValorInss"). Readers must use the key, not the tag name.
            retServicos.put("ValorInss", tag.getChildText("ValINSS"));
            retServicos.put("ValorIssRetido", tag.getChildText("ValISSRetido"));
            retServicos.put("ValorPis", tag.getChildText("ValPIS"));
            retServicos.put("ValorCofins", tag.getChildText("ValCOFINS"));

            // Discriminacao is a child of Servico, not of Valores.
            retServicos.put("Discriminacao", tagRPS.getChildText("Discriminacao"));

            tagRPS = tagRoot.getChild("RPS");
            tag = tagRPS.getChild("Tomador");

            //preenche a lista do tomador
            retTomador.put("TomaCPF", tag.getChildText("TomaCPF"));
            retTomador.put("TomaCNPJ", tag.getChildText("TomaCNPJ"));
            retTomador.put("TomaRazaoSocial", tag.getChildText("TomaRazaoSocial"));
            retTomador.put("Endereco", tag.getChildText("TomaEndereco"));
            retTomador.put("Numero", tag.getChildText("TomaNumero"));
            retTomador.put("Bairro", tag.getChildText("TomaBairro"));
            retTomador.put("Uf", tag.getChildText("TomaUF"));
        }catch (Exception exc){
            throw new TelleviaException(exc.getMessage());
        }
    }
}
