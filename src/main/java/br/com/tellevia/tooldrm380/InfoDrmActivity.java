/*
 * Fills three labels once in onCreate from values read at that moment, so they do not change while
 * the screen stays open.
 */
package br.com.tellevia.tooldrm380;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.tablet.BuildConfig;

/**
 * Shows the selected printer, the framework version and the app version. Opened without finishing
 * its caller, so back simply returns to it.
 */
public class InfoDrmActivity extends AppCompatActivity {

    Utilidades utils = Utilidades.getInstancia();

    TextView tvNomeImpressora;
    TextView tvVersaoFramework;
    TextView tvVersaoApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_drm);
        setTitle("Informações");

        tvNomeImpressora = (TextView)findViewById(R.id.tvNomeImpressora);
        tvVersaoFramework = (TextView)findViewById(R.id.tvVersaoFramework);
        tvVersaoApp = (TextView)findViewById(R.id.tvVersaoApp);

        // An empty printer name from Utilidades is shown as "--"; for any other value getNome is
        // called a second time to display it.
        String strNome = utils.getNome().equals("") ? "--" : utils.getNome();

        tvNomeImpressora.setText("Impressora: " + strNome);
        // The framework version comes from TelleviaMobile.retornaVersao and the app version from
        // the BuildConfig of br.com.tellevia.tablet.
        tvVersaoFramework.setText("Versão do framework: " + TelleviaMobile.retornaVersao());
        tvVersaoApp.setText("Versão do aplicativo: " + BuildConfig.VERSION_NAME);
    }

}
