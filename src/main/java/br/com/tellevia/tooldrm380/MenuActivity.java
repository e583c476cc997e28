/*
 * Main menu: each of four buttons starts one screen through Utilidades.iniciarActivity and then
 * finishes this one, so only the new screen stays on the back stack. The screens reached this way
 * start MenuActivity again when they go back, as ImprimirTextoQrCodeActivity does. Back from here
 * opens EscolherImpressoraActivity instead.
 */
package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class MenuActivity extends AppCompatActivity {

    DmfSingleton DMF = DmfSingleton.getInstancia();

    Utilidades utils = Utilidades.getInstancia();

    Activity activity = this;

    Button btnAlterarConfig;
    Button btnStatus;
    Button btnImprimir;
    Button btnCarregarBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setTitle("Menu");

        btnAlterarConfig = (Button)findViewById(R.id.btnAlterarConfigImpresora);
        btnStatus =(Button)findViewById(R.id.btnStatus);
        btnImprimir = (Button)findViewById(R.id.btnTextoQrCode);
        btnCarregarBmp = (Button)findViewById(R.id.btnCarregarBitmap);


        // The same start-then-finish pattern is repeated for each button; leaving out finish()
        // would put a second menu on the back stack when the target screen starts MenuActivity
        // again.
        btnAlterarConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.iniciarActivity(activity, AlterarConfigActivity.class);
                finish();
            }
        });

        btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.iniciarActivity(activity, StatusActivity.class);
                finish();
            }
        });

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.iniciarActivity(activity, ImprimirTextoQrCodeActivity.class);
                finish();
            }
        });

        btnCarregarBmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.iniciarActivity(activity, CarregarLogoBmpActivity.class);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info_drm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Unlike the buttons, this does not call finish(), so the menu stays beneath the info
        // screen.
        if(id == R.id.action_informacao) {
            utils.iniciarActivity(this, InfoDrmActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to printer selection, which SplashActivity opened and then finished, so it has
        // to be started explicitly.
        super.onBackPressed();
        utils.iniciarActivity(activity, EscolherImpressoraActivity.class);
        finish();
    }

}
