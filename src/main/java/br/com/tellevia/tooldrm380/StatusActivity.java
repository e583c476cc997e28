package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatusActivity extends AppCompatActivity {

    DmfSingleton DMF = DmfSingleton.getInstancia();
    Utilidades utils = Utilidades.getInstancia();
    Activity activity = this;

    TextView tvConexaoResp;
    TextView tvNivelPapelResp;
    TextView tvErroHardwareResp;
    TextView tvTempResp;
    TextView tvFirmwareResp;

    Button btnAtualizarStatus;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        setTitle("Status Impressora");

        tvConexaoResp = (TextView)findViewById(R.id.tvConexaoResp);
        tvNivelPapelResp = (TextView)findViewById(R.id.tvNivelPapelResp);
        tvErroHardwareResp = (TextView)findViewById(R.id.tvErroHardwareResp);
        tvTempResp = (TextView)findViewById(R.id.tvTemperaturaResp);
        tvFirmwareResp = (TextView)findViewById(R.id.tvFirmwareResp);

        btnAtualizarStatus = (Button)findViewById(R.id.btnAtualizarStatus);

        consultarStatus();

        btnAtualizarStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultarStatus();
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

    /* Consulta o status via DLE EOT n e interpreta os bits da resposta */
    private void consultarStatus() {
        try {

            String strConexaoCodigo = String.valueOf('\u0010') + String.valueOf('\u0004') + String.valueOf((char)1);
            int iConexaoCodigo = DMF.enviarReceberComando(strConexaoCodigo);
            String strConexaoCodigoBinario = Integer.toBinaryString(iConexaoCodigo);
            int iConexaoCodigoContador = strConexaoCodigoBinario.length() - 1;
            int iConexaoCodigobit = 1;
            char[] cConexaoCodigo = strConexaoCodigoBinario.toCharArray();

            String strConexao = "--";

            for (int i = iConexaoCodigoContador; i >= 0; i--) {
                if (iConexaoCodigobit == 4) {
                    strConexao = cConexaoCodigo[i] == '0' ? "ONLINE" : "OFFLINE";
                } iConexaoCodigobit++;
            }

            String strNivelPapelCodigo = String.valueOf('\u0010') + String.valueOf('\u0004') + String.valueOf((char)2);
            int iNivelPapelCodigo = DMF.enviarReceberComando(strNivelPapelCodigo);
            String strNivelPapelCodigoBinario  = Integer.toBinaryString(iNivelPapelCodigo);
            int iNivelPapelCodigoContador = strNivelPapelCodigoBinario.length() - 1;
            int iNivelPapelCodigobit = 1;
            char[] cNivelPapelCodigo = strNivelPapelCodigoBinario.toCharArray();

            String strNivelPapel = "--";

            for (int i = iNivelPapelCodigoContador; i >= 0; i--) {
                if (iNivelPapelCodigobit == 6) {
                    strNivelPapel = cNivelPapelCodigo[i] == '0' ? "ADEQUADO" : "ESCASSEZ";
                } else {
                    if ((iNivelPapelCodigoContador + 1) < 6) {
                        strNivelPapel = "ADEQUADO";
                        break;
                    }
                } iNivelPapelCodigobit++;
            }

            String strErroHardwareCodigo = String.valueOf('\u0010') + String.valueOf('\u0004') + String.valueOf((char)2);
            int iErroHardwareCodigo = DMF.enviarReceberComando(strErroHardwareCodigo);
            String strErroHardwareCodigoBinario  = Integer.toBinaryString(iErroHardwareCodigo);
            int iErroHardwareCodigoContador = strErroHardwareCodigoBinario.length() - 1;
            int iErroHardwareCodigobit = 1;
            char[] cErroHardwareCodigo = strErroHardwareCodigoBinario.toCharArray();

            String strErroHardware = "--";

            for (int i = iErroHardwareCodigoContador; i >= 0; i--) {
                if (iErroHardwareCodigobit == 7) {
                    strErroHardware = cErroHardwareCodigo[i] == '0' ? "SEM ERRO" : "ERRO OCORRIDO";
                } else {
                    if ((iErroHardwareCodigoContador + 1) < 6) {
                        strErroHardware = "SEM ERRO";
                        break;
                    }
                } iErroHardwareCodigobit++;
            }

            String strTemperaturaCodigo = String.valueOf('\u0010') + String.valueOf('\u0004') + String.valueOf((char)3);
            int iTemperaturaCodigo = DMF.enviarReceberComando(strTemperaturaCodigo);
            String strTemperaturaCodigoBinario = Integer.toBinaryString(iTemperaturaCodigo);
            int iTemperaturaCodigoContador = strTemperaturaCodigoBinario.length() - 1;
            int iTemperaturaCodigobit = 1;
            char[] cTemperaturaCodigo = strTemperaturaCodigoBinario.toCharArray();

            String strTemperatura = "--";

            for (int i = iTemperaturaCodigoContador; i >= 0; i--) {
                if (iTemperaturaCodigobit == 7) {
                    strTemperatura = cTemperaturaCodigo[i] == '0' ? "NORMAL" : "ELEVADA *";
                } else {
                    if ((iTemperaturaCodigoContador + 1) < 6) {
                        strTemperatura = "NORMAL";
                        break;
                    }
                } iTemperaturaCodigobit++;
            }

            String strFirmware = DMF.getFirmware("\u001B@\u001DIA");

            if (strNivelPapel.equals("ESCASSEZ") && strErroHardware.equals("--") && strTemperatura.equals("--") && strFirmware.equals("--")) {
                strConexao = "OFFLINE";
                strNivelPapel = "--";
                strErroHardware = "--";
                strTemperatura = "--";
                utils.alertaDialogo(activity, "Impressora", "SEM COMUNICAÇÃO COM IMPRESSORA");
            }

            tvConexaoResp.setText(strConexao);
            tvNivelPapelResp.setText(strNivelPapel);
            tvErroHardwareResp.setText(strErroHardware);
            tvTempResp.setText(strTemperatura);
            tvFirmwareResp.setText(strFirmware);

        } catch (Exception e) {
            e.printStackTrace();
            tvConexaoResp.setText("OFFLINE");
            tvNivelPapelResp.setText("--");
            tvErroHardwareResp.setText("--");
            tvTempResp.setText("--");
            tvFirmwareResp.setText("--");
            utils.alertaDialogo(activity, "Impressora", "SEM COMUNICAÇÃO COM IMPRESSORA");
        }
    }

}
