/*
 * Lets the user edit two integers kept in the private "TOOLDRM380" preferences. onCreate loads
 * them into the fields and text boxes, and the save button parses both, writes both, then confirms
 * with a dialog whose OK returns to MenuActivity. The keys come from the spTabelaCod and spFonte
 * string resources, so any reader must use the same resources and file name.
 */
package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Screen that saves the code table (ESC t n) and the font (ESC ! n) that ImprimirTextoQrCodeActivity
 * reads from the "TOOLDRM380" preferences. Nothing is sent to the printer here.
 */
public class AlterarConfigActivity extends AppCompatActivity {

    Utilidades utils = Utilidades.getInstancia();
    /**
     * Kept so the anonymous listeners below can pass the activity, where this would mean the
     * listener itself.
     */
    Activity activity = this;

    SharedPreferences sharedPreferences;

    EditText edtTabelaCod;
    EditText edtFonte;
    Button btnSalvar;

    int iTabelaCod = 0;
    int iFonte = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_config);

        sharedPreferences = getSharedPreferences("TOOLDRM380", Context.MODE_PRIVATE);

        // getInt falls back to 0 when the key is missing, and throws ClassCastException if a
        // non-int value is stored under the same key.
        iTabelaCod = sharedPreferences.getInt(getString(R.string.spTabelaCod), 0);
        iFonte = sharedPreferences.getInt(getString(R.string.spFonte), 0);

        setTitle("Configurações");

        edtTabelaCod = (EditText)findViewById(R.id.edtTabelaCod);
        edtFonte = (EditText)findViewById(R.id.edtFonte);
        btnSalvar = (Button)findViewById(R.id.btnSalvarConfig);

        edtTabelaCod.setText(String.valueOf(iTabelaCod));
        edtFonte.setText(String.valueOf(iFonte));

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both values are parsed before the editor opens, so an empty or non-numeric
                    // box saves neither; if only the font fails, iTabelaCod already holds the new
                    // number but nothing is stored. No range is checked, so any int, negatives
                    // included, is saved.
                    iTabelaCod = Integer.parseInt(edtTabelaCod.getText().toString().trim());
                    iFonte = Integer.parseInt(edtFonte.getText().toString().trim());

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(getString(R.string.spTabelaCod), iTabelaCod);
                    editor.putInt(getString(R.string.spFonte), iFonte);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a screen opened next already reads the new values.
                    editor.apply();

                    // OK goes back to the menu, as back does.
                    utils.alertaDialogoAlteracao(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            utils.iniciarActivity(activity, MenuActivity.class);
                            finish();
                        }
                    });

                } catch (NumberFormatException e) {
                    utils.alertaDialogo(activity, "Configurações", "Informe a tabela de códigos e a fonte.");
                    Log.e("CONFIG", String.valueOf(e.getMessage()));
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
        // MenuActivity is started explicitly after the default back handling, just as the save
        // dialog's OK does.
        super.onBackPressed();
        utils.iniciarActivity(activity, MenuActivity.class);
        finish();
    }

}
