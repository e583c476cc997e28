package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Screen that loads a BMP logo into the printer from the typed path, or clears the stored logo.
 * Both ask first, since the printer restarts.
 */
public class CarregarLogoBmpActivity extends AppCompatActivity {

    DmfSingleton DMF = DmfSingleton.getInstancia();
    Utilidades utils = Utilidades.getInstancia();
    Activity activity = this;

    EditText edtCaminho;
    Button btnCarregar;
    Button btnLimpar;

    /* FS q 0: define zero imagens NV, o que apaga as gravadas */
    String strComandoLimpar = "\u001Cq\u0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carregar_logo_bmp);
        setTitle("Logo");

        edtCaminho = (EditText)findViewById(R.id.edtCaminhoLogo);
        btnCarregar = (Button)findViewById(R.id.btnCarregarLogo);
        btnLimpar = (Button)findViewById(R.id.btnLimparLogo);

        btnCarregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.alertaDialogoReiniciarImpressora(activity, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strCaminho = edtCaminho.getText().toString().trim();
                        // carregarLogoBmp shows its own dialog when the file is missing or too big.
                        if (DMF.carregarLogoBmp(activity, strCaminho) == 1) {
                            utils.alertaDialogo(activity, "Logo", "Logo carregado com sucesso.");
                        } else {
                            utils.alertaDialogo(activity, "Erro logo", "Não foi possível carregar o logo.");
                        }
                    }
                });
            }
        });

        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.alertaDialogoReiniciarImpressora(activity, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DMF.enviarComandoLimpar(strComandoLimpar) == 1) {
                            utils.alertaDialogo(activity, "Logo", "Logo apagado com sucesso.");
                        } else {
                            utils.alertaDialogoErroImpressora(activity);
                        }
                    }
                });
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info_drm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.action_informacao) {
            utils.iniciarActivity(this, InfoDrmActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        utils.iniciarActivity(activity, MenuActivity.class);
        finish();
    }

}
