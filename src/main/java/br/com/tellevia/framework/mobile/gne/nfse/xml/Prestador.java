/*
 * Holds the service provider's identity values as plain strings and lets them be read or written
 * by a tag name through the two Tags overrides. pesquisarTag and inserirTag map the same six names
 * (Cpf, Cnpj, xNome, xFant, IM, IE) to the matching getter or setter, so a value stored under a
 * name is read back under that same name.
 */
package br.com.tellevia.framework.mobile.gne.nfse.xml;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;

class Prestador extends Tags{

    private String cnpj;
    private String xNome;
    private String xFant;
    private String im;
    private String ie;
    private String cpf;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getxNome() {
        return xNome;
    }

    public void setxNome(String xNome) {
        this.xNome = xNome;
    }

    public String getxFant() {
        return xFant;
    }

    public void setxFant(String xFant) {
        this.xFant = xFant;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }

    /**
     * Names are matched exactly and case-sensitively, and any other name throws TelleviaException.
     * A field never set, or set to null, comes back as an empty array rather than null, so a fresh
     * object queried with "IE" returns length 0.
     */
    @Override
    public char[] pesquisarTag(String nomeTag) throws TelleviaException{
        String valor;
        if(nomeTag.equals("Cpf")) {
            valor = getCpf();
        }else if(nomeTag.equals("Cnpj")){
            valor = getCnpj();
        }else if(nomeTag.equals("xNome")){
            valor = getxNome();
        }else if(nomeTag.equals("xFant")){
            valor = getxFant();
        }else if(nomeTag.equals("IM")){
            valor = getIm();
        }else if(nomeTag.equals("IE")){
            valor = getIe();
        }else{
            throw new TelleviaException("Tag nao encontrada em <Prestador>");
        }
        return valor == null ? new char[0] : valor.toCharArray();
    }

    /**
     * Accepts the same six names as pesquisarTag and rejects any other with the same
     * TelleviaException. The value is stored as given, null included.
     */
    @Override
    public void inserirTag(String nomeTag, String valorTag) throws TelleviaException{
        if(nomeTag.equals("Cpf")) {
            setCpf(valorTag);
        }else if(nomeTag.equals("Cnpj")){
            setCnpj(valorTag);
        }else if(nomeTag.equals("xNome")){
            setxNome(valorTag);
        }else if(nomeTag.equals("xFant")){
            setxFant(valorTag);
        }else if(nomeTag.equals("IM")){
            setIm(valorTag);
        }else if(nomeTag.equals("IE")){
            setIe(valorTag);
        }else{
            throw new TelleviaException("Tag nao encontrada em <Prestador>");
        }
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
