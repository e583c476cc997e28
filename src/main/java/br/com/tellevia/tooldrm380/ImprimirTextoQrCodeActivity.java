/*
 * Lets the user type text and either send it to the printer as an ESC/POS command string through
 * the shared DmfSingleton, or pass it to DMF.imprimirQrcodeBMP. The code table and font index are
 * read once from the "TOOLDRM380" preferences in onCreate and are put into every text command. The
 * Chinese checkbox only changes a flag that the text button reads when it builds its command. Both
 * the back button and the info menu go through Utilidades.iniciarActivity.
 */
package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class ImprimirTextoQrCodeActivity extends AppCompatActivity {
    /**
     * Shared singletons, so printer state and helper data are the same objects the other screens
     * use.
     */
    DmfSingleton DMF = DmfSingleton.getInstancia();
    Utilidades utils = Utilidades.getInstancia();
    Activity activity = this;

    SharedPreferences sharedPreferences;

    EditText edtTextoQrCode;
    Button btnTexto;
    Button btnQrCode;

    CheckBox chkChines;

    /**
     * Rebuilt on every text print; it only ever holds the last command sent.
     */
    String strComando = "";

    /**
     * Set only by the checkbox listener and read at print time, so a toggle affects the next
     * print.
     */
    boolean bChinesComando = false;

    int iTabelaCod = 0;
    int iFonte = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto_qr_code);

        sharedPreferences = getSharedPreferences("TOOLDRM380", Context.MODE_PRIVATE);

        // Read only here, so preference changes made later elsewhere are not seen until this
        // activity is created again.
        iTabelaCod = sharedPreferences.getInt(getString(R.string.spTabelaCod), 0);
        iFonte = sharedPreferences.getInt(getString(R.string.spFonte), 0);

        setTitle("Impressão");

        edtTextoQrCode = (EditText)findViewById(R.id.edtTexto);
        btnTexto = (Button)findViewById(R.id.btnImprimirTexto);
        btnQrCode = (Button)findViewById(R.id.btnImprimirQrCode);

        chkChines = (CheckBox)findViewById(R.id.chkChines);

        // Puts the cursor after any text already in the field.
        edtTextoQrCode.setSelection(edtTextoQrCode.getText().length());

        btnTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String str = edtTextoQrCode.getText().toString();

                    // ESC @ (inicializa), ESC t (tabela de códigos), FS . (opcional), ESC ! (fonte)
                    if (bChinesComando) {
                        // The two branches differ only in the FS . sequence placed after the code
                        // table; six line feeds follow the user's text in both.
                        strComando = "\u001b@\u001bt" + (char)iTabelaCod + "\u001c.\u001b!" + (char)iFonte + str + "\n\n\n\n\n\n";
                    } else {
                        strComando = "\u001b@\u001bt" + (char)iTabelaCod + "\u001b!" + (char)iFonte + str + "\n\n\n\n\n\n";
                    }

                    // Only a return of 32 counts as success. Any other value, like any exception
                    // below, shows the generic printer error dialog.
                    if (DMF.enviarReceberComando(strComando) == 32) {
                        utils.alertaDialogo(activity, "Impressão realizada", "Impressão de texto realizada com sucesso.");
                    } else {
                        utils.alertaDialogoErroImpressora(activity);
                    }

                } catch (Exception e) {
                    utils.alertaDialogoErroImpressora(activity);
                    Log.e("TEXTO", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
            }
        });

        btnQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String str = edtTextoQrCode.getText().toString();
                    // Errors are shown raw in an "ERRO" dialog; String.valueOf keeps a null
                    // message from breaking the log call.
                    DMF.imprimirQrcodeBMP(str, ImprimirTextoQrCodeActivity.this);

                } catch (Exception e) {
                    utils.alertaDialogo(activity, "ERRO", e.getMessage());
                    Log.e("QRCODE", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
            }
        });

        chkChines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the informational dialog every time, while unchecking only clears
                // the flag.
                if (isChecked) {
                    bChinesComando = true;
                    utils.alertaDialogo(activity, "CONFIGURAÇÕES", "Caracter chinês desabilitado temporariamente.\n\nUtilize-o em seu código através do comando Esc/Pos: FS   ." +
                            "\n\nFormatos:\nASCII           FS   .\nHex             1C   2E\nDecimal      28   46");
                } else {
                    bChinesComando = false;
                }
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
        // MenuActivity finishes itself when it opens this screen, so it must be started again here
        // or back would leave the menu flow.
        super.onBackPressed();
        utils.iniciarActivity(activity, MenuActivity.class);
        finish();
    }

}
