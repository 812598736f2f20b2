/*
 * Runs a chain of server requests on background tasks, each started from the previous one's
 * result: settings, then draws, then the matches of the selected draw. The input method parsed
 * from the settings must be known before the matches load, because it is handed to PartidaAdapter
 * and decides which saved key palpitesSalvos reads. checkFields and the submit request both read
 * the picks back through palpitesSalvos, so both see the same string. A failed request returns an
 * empty body, which fails JSON parsing and shows a toast.
 */
package com.norderia.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.adapters.PartidaAdapter;
import com.norderia.app.model.Partida;
import com.norderia.app.utils.Util;
import com.norderia.app.views.LoginActivity;
import com.norderia.app.views.ResultadoActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Football pool screen of modules 3, 4, 5, 6, 11, 12, 13, 19 and 20. It loads the module
 * settings, then the module's draws, then the matches of the chosen draw. PartidaAdapter keeps
 * the picks in the bolaoPreferences file: 1, X or 2 per match when metodo_insercao is "2", an
 * exact score when it is "3". Finalizar sends them once every match has a pick and a client is
 * named.
 */
public class BolaoFragment extends Fragment {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * sorteio_id stays null until a draw is selected; submitting needs loaded matches, which only
     * arrive after that selection, so it is set by then.
     */
    String jogo, modulo_id, token, sorteio_id;
    /**
     * Defaults used until buscaInformacoes parses the module: an empty stake and the 1, X or 2
     * method.
     */
    String valor = "", metodo_insercao = "2";
    /**
     * Parallel lists filled in the same order, so a spinner position indexes both the shown date
     * and its draw id.
     */
    ArrayList<String> sorteiosId = new ArrayList<>();
    ArrayList<String> dataSorteios = new ArrayList<>();
    /**
     * Matches of the draw in view; its size is the number of picks checkFields requires.
     */
    ArrayList<Partida> listaPartidas = new ArrayList<>();
    SharedPreferences bolaoPreferences;
    TextView valorTxv;
    Spinner dataSorteioSpinner;
    RecyclerView recyclerView;
    EditText cliente;
    Button botaoFinalizar;
    Util util;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new Util(getContext());
        // Falls back to an empty token when none is stored.
        token = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getString("token", "");
        bolaoPreferences = getContext().getSharedPreferences(PartidaAdapter.bolaoPreferences, Context.MODE_PRIVATE);
        // getArguments must be non-null, so the fragment has to be created with a bundle; missing
        // keys become empty strings.
        jogo = getArguments().getString("jogo", "");
        modulo_id = getArguments().getString("modulo_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bolao, container, false);
        valorTxv = v.findViewById(R.id.valorTxv);
        dataSorteioSpinner = v.findViewById(R.id.dataSorteioSpinner);
        recyclerView = v.findViewById(R.id.recyclerViewPartidas);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cliente = v.findViewById(R.id.cliente);
        botaoFinalizar = v.findViewById(R.id.botaoFinalizar);
        botaoFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkFields()) {
                    // Disabled until the submit reply arrives, so a second tap cannot send the
                    // same bet twice; onPostExecute enables it again.
                    botaoFinalizar.setEnabled(false);
                    new submeterDados().execute(cliente.getText().toString());
                }
            }
        });

        // Starts the request chain; the stake, the draws and the matches are all filled from its
        // replies.
        new buscaInformacoes().execute();
        return v;
    }

    /** The picks as PartidaAdapter saved them for the current metodo_insercao. */
    private String palpitesSalvos() {
        // The key choice mirrors PartidaAdapter: 'partidasPlacarExato' for exact scores,
        // 'partidas' otherwise, and an empty string when nothing is saved.
        return bolaoPreferences.getString(metodo_insercao.equals("3") ? "partidasPlacarExato" : "partidas", "");
    }

    /**
     * Every match needs its pick, and a complete exact score reads "id:home-away". Then the client
     * name must not be empty.
     */
    public boolean checkFields() {
        int palpites = 0;
        // With nothing saved, "".split(",") yields one empty entry, which is not counted, so
        // palpites ends at 0.
        for (String palpite : palpitesSalvos().split(",")) {
            // For method 3, "12:2-1" counts while "12:2-" does not, since each side takes exactly
            // one digit; for the other methods any non-empty entry counts.
            if (metodo_insercao.equals("3") ? palpite.trim().matches("\\d+:\\d-\\d") : !palpite.isEmpty()) {
                palpites++;
            }
        }
        // The empty check stops a submit before any matches have loaded, when 0 picks would
        // otherwise equal 0 matches.
        if (listaPartidas.isEmpty() || palpites != listaPartidas.size()) {
            Toast.makeText(getContext(), "Escolha um palpite para cada partida!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cliente.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Campo cliente vazio!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Module settings: {"modulo":[{"valor","premio","metodo_insercao",...}]}, then the draws. */
    public class buscaInformacoes extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return util.enviarPost("jsonModuloConfiguracoes", "token", token, "tipo", modulo_id);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            try {
                // Only the first object of the 'modulo' array is used.
                JSONObject modulo = new JSONObject(result).getJSONArray("modulo").getJSONObject(0);
                valor = modulo.getString("valor");
                metodo_insercao = modulo.getString("metodo_insercao");
                // valor and premio are shown as the server sends them, without currency
                // formatting.
                valorTxv.setText("Valor: R$" + valor + "   Prêmio: R$" + modulo.getString("premio"));
                // Draws are fetched only after the settings parse, so metodo_insercao is set
                // before any match list is built.
                new buscaSorteios().execute();
            } catch (JSONException e) {
                Toast.makeText(getContext(), "Erro ao buscar informações do bolão (Erro 001). Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The module's open draws: {"sorteios":[{"id","dataHora",...}]}. Choosing one loads its matches. */
    public class buscaSorteios extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return util.enviarPost("jsonSorteios", "token", token, "tipo", modulo_id);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            try {
                JSONArray sorteios = new JSONObject(result).getJSONArray("sorteios");
                for (int i = 0; i < sorteios.length(); i++) {
                    sorteiosId.add(sorteios.getJSONObject(i).getString("id"));
                    dataSorteios.add(sorteios.getJSONObject(i).getString("dataHora"));
                }
                // An empty list still gets an adapter below, leaving the spinner blank and no
                // matches loaded.
                if (sorteiosId.isEmpty()) {
                    Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
                }
                // Once the spinner has items it reports its first one as selected, so the first
                // draw's matches load without a tap.
                dataSorteioSpinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, dataSorteios));
                dataSorteioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        sorteio_id = sorteiosId.get(position);
                        // Each new selection starts another match request, and whichever reply
                        // arrives last fills the list.
                        new buscaPartidas().execute(sorteio_id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (JSONException e) {
                Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The draw's matches: {"partidas":[{"id","time1","time2","time1_logo","time2_logo",
     * "competicao","dataHora"}]}. The picks saved for another draw or an earlier bet are cleared
     * before the new list is shown.
     */
    public class buscaPartidas extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return util.enviarPost("jsonPartidas", "token", token, "sorteio_id", strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            try {
                JSONArray partidas = new JSONObject(result).getJSONArray("partidas");
                // A reply without 'partidas' throws before this point, leaving the previous list
                // in place.
                listaPartidas.clear();
                for (int i = 0; i < partidas.length(); i++) {
                    JSONObject p = partidas.getJSONObject(i);
                    listaPartidas.add(new Partida(p.getString("id"), p.getString("time1"), p.getString("time2"),
                            p.getString("time1_logo"), p.getString("time2_logo"), p.getString("competicao"),
                            p.getString("dataHora")));
                }
                // commit writes synchronously, so the new adapter below never sees picks saved for
                // the previous list.
                bolaoPreferences.edit().clear().commit();
                // The adapter gets the list, the game name, the method parsed in buscaInformacoes
                // and the match count.
                recyclerView.setAdapter(new PartidaAdapter(getContext(), listaPartidas, jogo, metodo_insercao, listaPartidas.size()));
            } catch (JSONException e) {
                Toast.makeText(getContext(), "Erro ao buscar as partidas. Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Sends the bet with the picks in "partidas"; the reply is handled as in the other modules. */
    public class submeterDados extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // cotacao_id is fixed at "0" here; palpitesSalvos runs on the background thread and
            // reads the same picks checkFields just validated.
            return util.enviarPost("jsonSalvarAposta", "token", token, "tipo", modulo_id, "cliente", strings[0],
                    "partidas", palpitesSalvos(), "valor", valor, "sorteio_id", sorteio_id, "cotacao_id", "0");
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            // Re-enabled before parsing so that a failed or rejected submit can be retried.
            botaoFinalizar.setEnabled(true);
            try {
                // Only the first 'resultado' object is read; when mensagem is 'ok', 'aposta_id'
                // and 'link_whatsapp' must be present or the JSON error toast shows.
                JSONObject resposta = new JSONObject(result).getJSONArray("resultado").getJSONObject(0);
                String mensagem = resposta.getString("mensagem");
                if (mensagem.equals("ok")) {
                    Intent act = new Intent(getContext(), ResultadoActivity.class);
                    act.putExtra("aposta_id", resposta.getString("aposta_id"));
                    act.putExtra("acao", "2Via");
                    act.putExtra("link_whatsapp", resposta.getString("link_whatsapp"));
                    startActivity(act);
                } else if (mensagem.equals("token nao identificado")) {
                    Toast.makeText(getContext(), "Sessão expirou. Faça o login novamente!", Toast.LENGTH_SHORT).show();
                    // The login screen opens on top; the current activity is not finished.
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    // Any other message is shown to the user as the server wrote it.
                    util.criarAlertDialog(mensagem);
                }
            } catch (JSONException e) {
                Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
