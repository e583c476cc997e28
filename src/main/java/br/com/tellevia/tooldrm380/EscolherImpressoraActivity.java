package br.com.tellevia.tooldrm380;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.List;

public class EscolherImpressoraActivity extends AppCompatActivity {

    DmfSingleton DMF = DmfSingleton.getInstancia();
    Utilidades utils = Utilidades.getInstancia();

    Activity activity = this;
    Button btnConfirmar;
    String strMacAddress;
    String strNomeDispositivo;

    ListView listViewPareadas;

    List<String> dispositivos = null;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escolher_impressora);
        DMF.iniciarDmf(activity);

        listViewPareadas = (ListView) findViewById(R.id.listViewImpressorasPareadas);
        btnConfirmar = (Button)findViewById(R.id.btnConfirmarImpressora);

        ArrayAdapter arrayAdapterPareadas = new ArrayAdapter(activity,android.R.layout.simple_list_item_checked);

        if(dispositivos == null){
            dispositivos = DMF.getDispositivosPareados();
        }

        for(int i = 0; dispositivos != null && i<dispositivos.size(); i++){
            separadorDispositivo(dispositivos.get(i));
            arrayAdapterPareadas.add(strNomeDispositivo);
        }
        listViewPareadas.setAdapter(arrayAdapterPareadas);

        listViewPareadas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strNomeSelecionado = (String) arrayAdapterPareadas.getItem(position);
                CheckedTextView checkedTextView = (CheckedTextView) view;
                Log.i("DISPOSITIVO", strNomeSelecionado);
                if (DMF.iniciarImpresora(strNomeSelecionado)) {
                    checkedTextView.setChecked(true);
                    utils.alertaDialogo(activity, "Impressora", "Conectada com sucesso");
                    utils.setNome(strNomeSelecionado);
                } else {
                    checkedTextView.setChecked(false);
                    utils.alertaDialogoErroImpressora(activity);
                }
            }
        });

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String strComando = String.valueOf ('\u0010') + String.valueOf ('\u0004')+ String.valueOf ('\u0001');
                    int intRetorno = DMF.enviarReceberComando(strComando);
                    if(intRetorno == 22){
                        utils.iniciarActivity(activity,MenuActivity.class);
                        finish();
                    }else{
                        utils.alertaDialogo(activity, "Erro Impressora", "Conexão: Impressora offline");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    utils.alertaDialogo(activity, "Erro Impressora", "Erro: "+e.getMessage());
                }
            }
        });

    }

    public void separadorDispositivo(String strDadosDispositivo){
        String[] stringSeparadorQuebrado = strDadosDispositivo.split("\\[");
        strMacAddress = stringSeparadorQuebrado[0];
        strNomeDispositivo = stringSeparadorQuebrado[1].substring(0, stringSeparadorQuebrado[1].length()-1);
    }

}
