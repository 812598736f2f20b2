/*
 * Shows the shopping cart of guesses held in the local SQLite store, lets the user remove them or
 * add more, and submits them to the server as one bet. onCreate reads the draw details from the
 * intent extras, wires the buttons, and fills the totals through updateData before
 * initRecyclerView builds the list. Finalizar serializes every stored guess into the palpites
 * string and hands it to submeterDados, which posts it off the main thread. On an "ok" reply,
 * palpiteSalvo empties the store and the bonus number and opens the result screen. The bonus
 * number lives in the "pref" preferences and is re-read in onResume.
 */
package com.norderia.app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.stetho.Stetho;
import com.norderia.app.R;
import com.norderia.app.adapters.CarrinhoAdapter;
import com.norderia.app.model.Carrinho;
import com.norderia.app.utils.Sqlite;
import com.norderia.app.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrinhoActivity extends AppCompatActivity {
    /**
     * Preferences file the login token is read from; the bonus number uses a separate "pref" file.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Serialized guesses sent as the "palpite" field; rebuilt from the database on each Finalizar
     * tap.
     */
    String palpites="";
    TextView txPalpites,txValorTotal, moduloTitulo, palpiteMilharBrinde;
    Button adicionarPalpites, btnFinalizar, botaoVoltarModulos, botaoVoltarPalpite, botaoMilharBrinde;
    EditText edtxApostadorNome;
    SharedPreferences pref;
    ArrayList<Carrinho> conteudo, newList;
    private Sqlite mydb;
    CarrinhoAdapter adapter;
    RecyclerView recyclerView;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    String extracao_id, extracao_nome, extracao_horario, extracao_data, token, jogo, modulo_id;
    LinearLayout txMensagem, layoutButtonVoltar;
    Util util;
    String TAG = "sistema";
    /**
     * Guess count and total stake, both refreshed from the database by updateData.
     */
    int quantidadePalpites=0;
    double valorTotal=0;
    /**
     * Bonus number shown in the label and posted as "milharBrinde"; "0" until onResume loads the
     * stored value.
     */
    String milharBrinde="0";
    Spinner spnDataExtracao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoo_carrinho);
        buildToolbar();

        // Draw and module details come only from the launching intent and are passed back to
        // ZooActivity unchanged, so they stay null when started without extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            extracao_id = extras.getString("extracao_id");
            extracao_nome = extras.getString("extracao_nome");
            extracao_horario = extras.getString("extracao_horario");
            extracao_data = extras.getString("extracao_data");
            jogo = extras.getString("jogo");
            modulo_id = extras.getString("modulo_id");
        }
        edtxApostadorNome = findViewById(R.id.edtxApostadorNome);
        edtxApostadorNome.setText("Cliente");

        palpiteMilharBrinde = findViewById(R.id.palpiteMilharBrinde);
        palpiteMilharBrinde.setText("MILHAR BRINDE: "+milharBrinde);

        botaoVoltarModulos = findViewById(R.id.botaoVoltarModulos);
        botaoVoltarPalpite = findViewById(R.id.botaoVoltarPalpite);

        botaoMilharBrinde = findViewById(R.id.botaoMilharBrinde);

        botaoVoltarModulos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CarrinhoActivity.this, ModulosActivity.class));
            }
        });

        // Returns to the guess screen with the same draw details it was opened with.
        botaoVoltarPalpite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarrinhoActivity.this, ZooActivity.class);
                intent.putExtra("extracao_id",extracao_id);
                intent.putExtra("extracao_horario",extracao_horario);
                intent.putExtra("extracao_nome",extracao_nome);
                intent.putExtra("extracao_data",extracao_data);
                intent.putExtra("jogo",jogo);
                intent.putExtra("modulo_id",modulo_id);
                startActivity(intent);
            }
        });

        moduloTitulo = findViewById(R.id.moduloTitle);
        // Null extras would show here as the text "null".
        moduloTitulo.setText(extracao_nome+": "+extracao_horario+"\n "+extracao_data);
        moduloTitulo.setTextSize(17);
        moduloTitulo.setPadding(10,10,10,10);

        Stetho.initializeWithDefaults(this);
        mydb = new Sqlite(this);
        util = new Util(CarrinhoActivity.this);

        // This adapter is replaced in initRecyclerView whenever the store has guesses.
        conteudo = mydb.listarPalpites();
        adapter = new CarrinhoAdapter(CarrinhoActivity.this, conteudo);

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // An empty token is still sent; the server's "token nao identificado" reply is then
        // handled in onPostExecute.
        token = prefs.getString("token","");

        txMensagem = findViewById(R.id.txMensagem);
        layoutButtonVoltar = findViewById(R.id.layoutButtonVoltar);

        txValorTotal = findViewById(R.id.valorTotal);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        btnFinalizar = findViewById(R.id.finalizar);
        adicionarPalpites = findViewById(R.id.botaoAdicionar);

        getSupportFragmentManager().beginTransaction();

        adicionarPalpites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarrinhoActivity.this, ZooActivity.class);
                intent.putExtra("extracao_id",extracao_id);
                intent.putExtra("extracao_horario",extracao_horario);
                intent.putExtra("extracao_nome",extracao_nome);
                intent.putExtra("extracao_data",extracao_data);
                intent.putExtra("jogo",jogo);
                intent.putExtra("modulo_id",modulo_id);
                startActivity(intent);
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty name is rejected; the field starts as "Cliente", so the check
                // passes unless the user clears it.
                if (edtxApostadorNome.getText().length()==0){
                    Toast.makeText(CarrinhoActivity.this,"Preencha o nome do cliente!",Toast.LENGTH_SHORT).show();
                }else{
                        List<Carrinho> itens = mydb.listarPalpites();
                        // Clearing first keeps a second tap from appending the same guesses again
                        // after a failed submission.
                        if (palpites.length() > 0){
                            palpites = "";
                        }
                        // Each guess is serialized as "tipo:palpite-valor-sorteio,"
                        for (Carrinho item : itens) {
                            // Rows with a null tipo or palpite are left out of the string, but
                            // quantidadePalpites and valorTotal still count them because they come
                            // straight from the database.
                            if (item.getTipo() != null && item.getPalpite() != null){
                                palpites += item.getTipo()+":"+item.getPalpite()+"-"+item.getValorApostado()+"-"+item.getSorteio()+",";
                            }
                        }

                        String[] urls = new String[] {util.url+"jsonSalvarAposta"};
                        new submeterDados().execute(urls);
                }
            }
        });

        // Must run after txValorTotal, botaoMilharBrinde and palpiteMilharBrinde are found, and
        // before initRecyclerView, because it assigns txPalpites, which the empty-cart branch of
        // initRecyclerView hides.
        updateData();
        // Strictly more than 10: a total of exactly 10 hides the bonus button here, and
        // updateData, which only acts below 10, leaves it hidden.
        if (valorTotal>10){
            botaoMilharBrinde.setVisibility(View.VISIBLE);
        }else{
            botaoMilharBrinde.setVisibility(View.GONE);
        }

        botaoMilharBrinde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, since removing guesses can lower the total after
                // the button was shown.
                if (valorTotal>10){
                    startActivity(new Intent(CarrinhoActivity.this, BrindeActivity.class));
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        recyclerView.setLayoutManager(layoutManager);
        initRecyclerView();
    }

    /**
     * Posts the bet on a worker thread and turns the reply into navigation or an alert on the UI
     * thread; the button stays disabled in between to block repeat submissions.
     */
    public class submeterDados extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            btnFinalizar.setEnabled(false);
            btnFinalizar.setText("Aguarde...");
            btnFinalizar.setClickable(false);
            btnFinalizar.setBackgroundColor(Color.parseColor("#808080"));
            Toast.makeText(CarrinhoActivity.this, "Aguarde... Salvando bilhete!",Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            String urlConexao=urls[0];
            URL url = null;
            // The typed client name is read here on the worker thread, when the task runs.
            String clienteSt = edtxApostadorNome.getText().toString();
            try {
                url = new URL(urlConexao);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("cliente", clienteSt);
                postDataParams.put("palpite", palpites);
                postDataParams.put("valor", ""+valorTotal);
                postDataParams.put("quantidade_numeros", "");
                postDataParams.put("quantidade_palpites", ""+quantidadePalpites);
                postDataParams.put("token", token);
                // Every field is sent as a string; tipo and sorteio are fixed values, and
                // quantidade_numeros is always empty.
                postDataParams.put("tipo", "7");
                postDataParams.put("sorteio", "0");
                postDataParams.put("data", extracao_data);
                postDataParams.put("extracao_id", extracao_id);
                postDataParams.put("milharBrinde", milharBrinde);

                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // Connect and read each time out after 5 seconds; a timeout lands in the catch and
                // returns an empty result.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Util.getPostDataString turns the JSON fields into the request body written as
                // UTF-8.
                writer.write(util.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
                String line;
                // Lines of the reply are joined with a carriage return after each, which
                // JSONObject parsing treats as whitespace.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                result = response.toString();
            } catch (Exception e) {
                // An empty result is reported as a submission error in onPostExecute
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // The reply must be an object with a "resultado" array whose entries each hold
            // "mensagem", "aposta_id" and "link_whatsapp"; a missing key throws JSONException and
            // shows the error dialog.
            if (result != null && !result.equals("")) {
                try {
                    JSONArray resultados;
                    JSONObject obj = new JSONObject(result);
                    resultados = obj.getJSONArray("resultado");
                    Log.e("retornoJson",""+result);
                    for (int i=0;i<resultados.length();i++) {
                        JSONObject jsonObject = resultados.getJSONObject(i);
                        String mensagem = jsonObject.getString("mensagem");
                        String aposta_id = jsonObject.getString("aposta_id");
                        String link_whatsapp = jsonObject.getString("link_whatsapp");
                        // Only the exact text "ok" counts as success; any other message except the
                        // expired-token one is shown to the user as is.
                        if (mensagem.equals("ok")){
                            palpiteSalvo(aposta_id, link_whatsapp);
                        }else if (mensagem.equals("token nao identificado")){
                            Toast.makeText(getApplicationContext(), "Sessão expirou. Faça o login novamente!", Toast.LENGTH_SHORT).show();
                            Intent act=new Intent(getApplicationContext(),LoginActivity.class);
                            // The login screen is opened without finishing this activity.
                            startActivity(act);
                        } else{
                            util.criarAlertDialog(mensagem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.criarAlertDialog("Erro ao submeter dados ao servidor (Erro 002). Tente novamente!");
                }
            } else {
                util.criarAlertDialog("Erro ao submeter dados ao servidor (Erro 002). Tente novamente!");
            }
            // The button is re-enabled after any reply or failure, also an empty "resultado" array
            // or one that does not parse.
            btnFinalizar.setEnabled(true);
            btnFinalizar.setBackgroundResource(R.drawable.button_enabled);
            btnFinalizar.setText("Finalizar");
            btnFinalizar.setClickable(true);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * The bonus number is re-read on every resume, so a value picked in BrindeActivity shows on
     * return; it falls back to an empty string when never stored.
     */
    protected void onResume() {
        super.onResume();
        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        milharBrinde = pref.getString("milharBrinde", "");
        palpiteMilharBrinde.setText("MILHAR BRINDE: "+milharBrinde);
    }

    public void buildToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitleTextColor(Color.WHITE);
        mTitle.setTextColor(Color.WHITE);

        mTitle.setTextSize(20);

        // The title stays empty and only the subtitle is shown.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("Resumo - ZOO");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void atualizaCampos(){
        Toast.makeText(this,"atualizar ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Deletes one stored guess by id, then refreshes the totals and removes that row from the
     * list.
     */
    private void excluirAposta(String palpite_id, int position) {
        mydb.limparTabela(palpite_id);
        updateRecyclerView(position);
    }

    private void updateRecyclerView(int position) {
        updateData();

        // Only the removed position is animated; the adapter's own list is not reloaded here.
        adapter.notifyItemRemoved(position);
    }

    /**
     * Calls finish before super, so the activity closes as it does with the toolbar Up arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    private void initRecyclerView() {
        Log.wtf("listarPalpites",""+mydb.listarPalpites());

        // With no guesses the list, totals, name field and action buttons are hidden, and only the
        // message and back button are shown.
        if (mydb.listarPalpites().size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh query is passed in, so the adapter holds a list separate from the conteudo
            // field.
            adapter = new CarrinhoAdapter(this, mydb.listarPalpites());
            recyclerView.setAdapter(adapter);
        }else {
            txMensagem.setVisibility(View.VISIBLE);
            layoutButtonVoltar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            btnFinalizar.setVisibility(View.GONE);
            adicionarPalpites.setVisibility(View.GONE);
            edtxApostadorNome.setVisibility(View.GONE);
            // txPalpites is set in updateData, so this line needs updateData to have run first.
            txPalpites.setVisibility(View.GONE);
            txValorTotal.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_carrinho, menu);
        MenuItem limpar = menu.findItem(R.id.limpar);

        // The clear item is only visible while the cart has guesses, matching the check in
        // onOptionsItemSelected.
        if (mydb.listarPalpites().size() > 0 ){
            limpar.setVisible(true);
        }else{
            limpar.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is handled whatever the cart holds.
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            return true;
        }

        // The clear action works only with guesses in the cart, and settings opens only when the
        // cart is empty; anything else falls through to the default handling.
        if (mydb.listarPalpites().size() > 0) {
            if (id == R.id.limpar) {
                criarAlertDialog();
            }
        }else {
            if (id == android.R.id.home) {
            }else {
                if (id == R.id.action_settings) {
                    startActivity(new Intent(this, SettingsActivity.class));
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before emptying the cart; OK deletes every guess, resets the bonus number and opens the
     * module list.
     */
    public void criarAlertDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alerta");
        alertDialog.setMessage("Deseja realmente limpar os palpites?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mydb.limparTudo();
                        limparMilharBrinde();
                        startActivity(new Intent(CarrinhoActivity.this, ModulosActivity.class));

                        dialog.dismiss();

                    }
                });
        alertDialog.show();
    }

    /**
     * Resets the stored bonus number to "0"; onResume shows this value on the next resume.
     */
    public void limparMilharBrinde(){
        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("milharBrinde","0");
        editor.apply();
    }

    /**
     * Reads the count and total from the database and writes both labels; it runs at startup and
     * after each removal.
     */
    public void updateData(){
        quantidadePalpites = mydb.quantidadeRegistros();
        valorTotal = mydb.getValorTotal();
        // Always two decimals, e.g. 12.5 shows as "12.50".
        DecimalFormat df = new DecimalFormat("####0.00");
        txPalpites = findViewById(R.id.palpiteQtd);
        txPalpites.setText("Qtd. Palpites: "+quantidadePalpites);
        txPalpites.setTextColor(getResources().getColor(R.color.colorPrimary));
        txValorTotal.setText("Valor total \nR$"+ df.format(valorTotal));

        // Below 10 the bonus button and label are hidden and the stored bonus number is reset, so
        // dropping under 10 drops the bonus.
        if (valorTotal<10){
            botaoMilharBrinde.setVisibility(View.GONE);
            limparMilharBrinde();
            palpiteMilharBrinde.setVisibility(View.GONE);
        }

        txValorTotal.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Runs only after the server accepts the bet: the local cart and bonus number are cleared
     * before the result screen opens with the bet id and share link.
     */
    public void palpiteSalvo(String aposta_id, String link_whatsapp){
        mydb.limparTudo();
        limparMilharBrinde();
        Intent act=new Intent(getApplicationContext(),ResultadoActivity.class);
        act.putExtra("aposta_id",aposta_id);
        act.putExtra("acao","2Via");
        act.putExtra("link_whatsapp",link_whatsapp);
        startActivity(act);
    }
}
