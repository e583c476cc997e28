/*
 * Shows a progress bar that a background task fills over roughly five seconds, then opens the
 * printer selection screen and closes the splash.
 */
package br.com.tellevia.tooldrm380;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    Utilidades util = new Utilidades();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar)findViewById(R.id.progBarSplash);
        progressBar.setProgress(0);
        // The argument 50 is the step count: 50 steps of 100 ms take about 5 s, and progress is
        // step × 2, so the last update is 100.
        new CarregarProgressBarSplash().execute(50);

    }

    private class CarregarProgressBarSplash extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            // An interrupted sleep is only logged and the loop goes on, so all steps are still
            // published.
            for (int atual = 1; atual <= params[0]; atual++) {
                try {
                    Thread.sleep(100);
                    publishProgress(atual * 2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "Task Completed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after every step; finish() keeps the splash off the back
            // stack.
            util.iniciarActivity(SplashActivity.this, EscolherImpressoraActivity.class);
            finish();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

    }

}
