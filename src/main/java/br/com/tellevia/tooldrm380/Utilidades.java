/*
 * Shared helper held as a lazily created singleton. It builds modal alert dialogs, starts
 * activities, and carries a name and a PIN string between the screens that use the shared
 * instance. Every dialog is non-cancelable, so only its buttons close it. Callbacks passed in are
 * attached to the positive button, and the negative buttons only dismiss the dialog.
 */
package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class Utilidades {


    /**
     * Created on the first getInstancia call. SplashActivity builds its own object with new, and
     * that object does not share this instance's name or PIN.
     */
    private static Utilidades instancia;

    /**
     * Both start empty and change only through the setters below.
     */
    private String strNome ="";
    private String strPin ="";

    public static Utilidades getInstancia(){
        if(instancia == null){
            instancia = new Utilidades();
        }
        return instancia;

    }

    /**
     * A null listener on "OK" means the button just dismisses the dialog.
     */
    public void alertaDialogo(Context context, String titulo, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setCancelable(false);

        builder.setPositiveButton("OK", null);
        builder.show();

    }

    public void alertaDialogoErroImpressora(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Erro");
        builder.setMessage("Verifique a comunicação com a impressora e tente novamente.");
        builder.setCancelable(false);

        builder.setPositiveButton("OK", null);
        builder.show();

    }

    /**
     * The caller's callback runs when "OK" is pressed, so any follow-up action belongs there.
     */
    public void alertaDialogoAlteracao(Context context, final DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Configurações");
        builder.setMessage("Alteradas com sucesso");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", callback);
        builder.show();
    }

    /**
     * carregarLogo only selects which message resource is shown; "Sim" runs the callback and "Não"
     * just closes the dialog.
     */
    public void alertaDialogoReiniciarImpressora(Context context, boolean carregarLogo, DialogInterface.OnClickListener callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.dialogoTituloLogo));

        String strMsg = "";
        if (carregarLogo) {
            strMsg = context.getResources().getString(R.string.dialogoMensagemReiniciarCarregar);
        } else {
            strMsg = context.getResources().getString(R.string.dialogoMensagemReiniciarLimpar);
        }

        builder.setMessage(strMsg);
        builder.setCancelable(false);
        builder.setPositiveButton("Sim", callback);
        builder.setNegativeButton("Não", null);
        builder.show();

    }

    public void alertaDialogoAlteracaoNomeVisualizar(Context context, final DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Impressora");
        builder.setMessage("O nome foi alterado com sucesso.\n\nDeseja ver a alteração agora?");
        builder.setCancelable(false);
        builder.setPositiveButton("Sim", callback);
        builder.setNegativeButton("Não", null);
        builder.show();

    }

    /**
     * Starts the target with a plain explicit Intent that has no extras or flags; each caller
     * decides whether to finish the source activity.
     */
    public void iniciarActivity(Activity source, Class destiny) {
        source.startActivity(new Intent(source, destiny));
    }

    public String getNome() {
        return strNome;
    }

    public void setNome(String nome) {
        this.strNome = nome;
    }

    public String getPin() {
        return strPin;
    }

    public void setPin(String pin) {
        this.strPin = pin;

    }

}
