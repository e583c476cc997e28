/*
 * Abstract base for SAT drivers: subclasses connect, send and cancel sales and query status, and
 * numeroSessao supplies each call's session number.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.gne.Utils;

import java.util.Random;

public abstract class Interface_Sat extends Utils {

    public abstract boolean abreComunicacao(Context context);

    public abstract String enviaDados(String xml, int CFeOuNFCe);

    public abstract String cancelaUltimaVenda(String Xml_Cancelamento);

    public abstract int ConsultarStatusOperacional();

    public int numeroSessao() {
        log(16, "numeroSessao()");

        Random random = new Random();
        // nextInt(10000000) gives 0 to 9,999,999 at random, so two calls can produce the same
        // number.
        int n = random.nextInt(10000000);
        RegAlterarValor("CONFIGURACAO\\numeroSessao", String.valueOf(n), 2);
        log(16, "numeroSessao(" + n + ")");

        return n;
    }
}
