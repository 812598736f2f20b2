package com.norderia.app.views;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that lists what one endpoint of the server returns for the seller's token: the cash,
 * the reports and the results. A tap on a row goes to onItemClick.
 */
public abstract class ListaActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private final String titulo, endpoint;
    ListView lista;

    ListaActivity(String titulo, String endpoint) {
        this.titulo = titulo;
        this.endpoint = endpoint;
    }

    /** The rows to show for the server's reply. */
    abstract List<String> linhas(JSONObject resposta) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        getSupportActionBar().setTitle(titulo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lista = findViewById(R.id.lista);
        lista.setOnItemClickListener(this);
        new buscaLista().execute(getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("token", ""));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Takes the token and posts it to the endpoint. */
    public class buscaLista extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return new Util(ListaActivity.this).enviarPost(endpoint, "token", strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                lista.setAdapter(new ArrayAdapter<>(ListaActivity.this, android.R.layout.simple_list_item_1,
                        linhas(new JSONObject(result))));
            } catch (JSONException e) {
                Toast.makeText(ListaActivity.this, "Erro ao buscar " + titulo + ". Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
