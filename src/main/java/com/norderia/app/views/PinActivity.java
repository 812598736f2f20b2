/*
 * Lets a user enter a PIN, checks it with the server, shows the bet details the server returns and
 * then submits that bet. Validating posts the saved token and the PIN to jsonVerificaPin on a
 * background task. An accepted reply goes through buildList, which fills the list and also stores
 * the client, picks, draw, module, amount and quote id in activity fields. The finish button
 * becomes visible only at that point, and submeterDados posts those same fields to
 * jsonSalvarAposta. Depending on the reply message it then opens ResultadoActivity, the login
 * screen or an alert, and editing the PIN hides the finish button again.
 */
package com.norderia.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinActivity extends AppCompatActivity {
    String TAG = "sistema";
    ScrollView rlListView;
    EditText pinEdt;

    ListView listView;
    Button botaoValidar,botaoFinalizar;
    Util util;
    /**
     * These fields are shared state between the two requests. The validate click and buildList
     * write them, and submeterDados reads them on its background thread.
     */
    String pinSt="",clienteSt="",palpitesSt="",sorteiosIdSt="",token;
    /**
     * buildList sets valorSubmeter, moduloIdSt and cotacao_id for submission; palpitesExibicao is
     * only the text shown in the list.
     */
    String valorSubmeter = "",moduloIdSt = "",palpitesExibicao="",cotacao_id="";

    /**
     * Name of the preferences file that the "token" sent with both requests is read from.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    private Context mContext;
    private Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        Toolbar toolbar = findViewById(R.id.toolbar_relatorios);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_cliente);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle("Inserir PIN");

        //componentes
        rlListView = findViewById(R.id.scrollViewLista);
        pinEdt = findViewById(R.id.pinNumero);
        // This watcher runs on every change to the PIN field, so any edit takes the screen back to
        // the not-validated state.
        pinEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // o pin foi editado: e preciso validar novamente
                botaoFinalizar.setVisibility(View.GONE);//esconde o botao de finalizar
                // limpaLista resets palpitesSt and hides the details list.
                limpaLista();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the field also hides the finish button, even before any text changes.
        pinEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    botaoFinalizar.setVisibility(View.GONE);//esconde o botao de finalizar
            }

        });
        util         = new Util(this);

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE);
        loginPreferences = getSharedPreferences("loginPrefs",MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // The token is read once, when the activity is created; if it is absent, an empty string
        // is sent.
        token     = prefs.getString("token","");
        mContext  = getApplicationContext();
        mActivity = PinActivity.this;

        listView     = findViewById(R.id.lista);

        botaoValidar  = findViewById(R.id.botaoValidar);

        botaoValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pinSt is captured only here. Editing the PIN hides the finish button, and a reply
                // for a PIN that is no longer in the field is dropped, so the PIN that
                // submeterDados sends is always the one shown and validated.
                pinSt = pinEdt.getText().toString();
                // The endpoint is util.url with the action name appended.
                String[] urlAddress = new String[]{util.url + "jsonVerificaPin"};
                // Clearing first keeps details from an earlier PIN from staying visible while the
                // new request runs.
                limpaLista();
                new jsonValidaPin().execute(urlAddress);
            }
        });

        botaoFinalizar = findViewById(R.id.botaoFinalizar);
        botaoFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission uses whatever values the last accepted validation stored through
                // buildList.
                String[] urlAddress = new String[]{util.url + "jsonSalvarAposta"};
                Log.e("palpitesSubmetidos",""+valorSubmeter);
                new submeterDados().execute(urlAddress);
            }
        });
    }

    /**
     * Replaces the list with the six label-only rows and hides it. Only palpitesSt is reset here;
     * the other bet fields keep their values until the next buildList call.
     */
    public void limpaLista(){

        palpitesSt = "";
        String[] itemLista = {"Cliente: ",
                "Palpites: ",
                "Módulo: ",
                "Valor: ",
                "Sorteio: ",
                "Data/Hora: ",
                };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(PinActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, itemLista);
        listView.setAdapter(adapter);

        listView.setVisibility(View.GONE);
    }

    //JSON VALIDA PIN
    public class jsonValidaPin extends AsyncTask<String, Void, String> {
        /**
         * Captured when the task is constructed on the UI thread, right after the click handler
         * sets pinSt. onPostExecute compares it with the field to detect a stale reply.
         */
        private final String pin = pinSt;
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... strings) {

            String urlConexao = strings[0];
            try {
                URL url = new URL(urlConexao);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("token", token);
                postDataParams.put("pin", pin);


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are 15 seconds each; hitting either throws, and the
                // catch below turns that into a null result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is the string util.getPostDataString builds from the JSON parameters,
                // encoded as UTF-8.
                writer.write(util.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));

                StringBuffer response = new StringBuffer();
                String line;
                // Lines are joined with '\r' instead of the stripped line breaks; the JSON parser
                // treats '\r' as whitespace.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
               return response.toString();

            } catch (Exception e) {
                // Any failure, including a bad URL, an I/O error or an HTTP error status that
                // makes getInputStream throw, yields null, which onPostExecute reports with a
                // toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread
            if (!pin.equals(pinEdt.getText().toString())) {
                return;
            }
            if (result != null) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("resultado");

                    Log.e("resultadoJson",""+jsonArray);

                    // Entries are handled in order. Each "ok" entry calls buildList again, so the
                    // last one leaves its values in the shared fields.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject resultado = jsonArray.getJSONObject(i);

                        String cliente = resultado.getString("cliente");
                        String palpites = resultado.getString("palpites");
                        String sorteio_id = resultado.getString("sorteio_id");
                        String modulo_id = resultado.getString("modulo_id");
                        String modulo_nome = resultado.getString("modulo_nome");
                        String sorteio_premio = resultado.getString("sorteio_premio");
                        String sorteio_acumulado = resultado.getString("sorteio_acumulado");
                        String sorteio_dataHora = resultado.getString("sorteio_datahora");
                        String sorteio_valor = resultado.getString("sorteio_valor");
                        String valor = resultado.getString("valor");

                        String mensagem = resultado.getString("mensagem");

                        if(mensagem.equals("ok")){
                            buildList(cliente,palpites,sorteio_id,modulo_id,modulo_nome,sorteio_premio,sorteio_acumulado,sorteio_dataHora,sorteio_valor,valor);
                        }else{

                            // The server's message is shown as given, and the details and finish
                            // button are hidden.
                            Toast.makeText(PinActivity.this, mensagem, Toast.LENGTH_SHORT).show();
                            rlListView.setVisibility(View.GONE);
                            botaoFinalizar.setEnabled(false);
                            botaoFinalizar.setVisibility(View.GONE);
                        }
                    }
                }  catch (JSONException e) {
                    // Malformed JSON or a missing key only prints a stack trace, with no message
                    // to the user; entries before the bad one have already been applied.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(PinActivity.this, "Houve um erro ao solicitar os dados do servidor! Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the bet fields for submeterDados and shows them as six rows. An empty picks string
     * takes the error branch instead and leaves the finish button hidden.
     */
    public void buildList(String cliente,String palpites,String sorteio_id, String modulo_id,
                          String modulo_nome,String sorteio_premio, String sorteio_acumulado,
                          String sorteio_dataHora,String sorteio_valor,String valor){
        Log.e("palpitesApi",""+palpites);
        if(!palpites.equals("")){

            //modulos 1, 2 e 15 trazem os palpites com cotacao
            if(modulo_id.equals("1")||modulo_id.equals("2")||modulo_id.equals("15")){
                palpitesExibicao = "";
                // For these modules the amount submitted is "valor", not the draw's price.
                valorSubmeter = valor;

                //formato: cotacao_id:item-palpite,item-palpite,...
                String[] palpiteCompleto = palpites.split(":");
                // cotacao_id enviado ao submeter dados
                cotacao_id = palpiteCompleto[0];

                // Example: "7:a-12,b-34" gives cotacao_id "7" and the items "a-12" and "b-34".
                String[] palpiteItens = palpiteCompleto[1].split(",");

                List<String> palpitesEscolhidos = new ArrayList<String>();
                try {
                    for(int i =0; i < palpiteItens.length;i++) {

                        // separa pelo '-'; o indice 1 tem o palpite
                        String[] palpiteDados = palpiteItens[i].split("-");

                        // coloca todos os numeros selecionados no array palpitesEscolhidos
                        palpitesEscolhidos.add(palpiteDados[1]);
                    }
                }catch(Exception e){
                    // An item without a '-' stops the loop at that item with this toast; the picks
                    // collected before it are still displayed.
                    Toast.makeText(PinActivity.this, "Erro de comunicação com servidor! Tente novamente (erro 005)", Toast.LENGTH_SHORT).show();
                }

                // Joins the picks with commas and no trailing comma: ["12","34"] becomes "12,34".
                for(int k = 0 ; k < palpitesEscolhidos.size(); k++){
                    if(k ==  palpitesEscolhidos.size() - 1){
                        palpitesExibicao += palpitesEscolhidos.get(k);
                    }else{
                        palpitesExibicao += palpitesEscolhidos.get(k)+",";
                    }
                }


            }else{
                //para os demais modulos o cotacao_id e 0
                cotacao_id = "0";
                palpitesExibicao = "";
                // Other modules display the picks string exactly as received.
                palpitesExibicao = palpites;
                valorSubmeter    = sorteio_valor;
            }
            clienteSt = cliente;
            // Keeps the raw string, including the cotacao_id prefix for modules 1, 2 and 15; this
            // is what is sent as "partidas".
            palpitesSt = palpites;
            sorteiosIdSt = sorteio_id;
            moduloIdSt = modulo_id;

            rlListView.setVisibility(View.VISIBLE);
            botaoFinalizar.setVisibility(View.VISIBLE);

            double premio = Double.parseDouble(sorteio_premio);
            Locale ptBr = new Locale("pt", "BR");
            // Formatted as Brazilian real, for example 1500.0 becomes "R$ 1.500,00".
            String premioString = NumberFormat.getCurrencyInstance(ptBr).format(premio);

            String valorString = "";
            // Modules 1, 2 and 15 display "valor", the amount they submit. Every other module
            // displays and submits "sorteio_valor".
            if (modulo_id.equals("1") || modulo_id.equals("2") || modulo_id.equals("15")) {
                double valorDouble = Double.parseDouble(valor);
                valorString = NumberFormat.getCurrencyInstance(ptBr).format(valorDouble);
            } else {
                double valorDouble = Double.parseDouble(sorteio_valor);
                valorString = NumberFormat.getCurrencyInstance(ptBr).format(valorDouble);
            }
            // Same six rows, in the same order, as the placeholders in limpaLista, now with
            // values.
            String[] itemLista = {"Cliente: "+cliente,
                                  "Palpites: "+palpitesExibicao,
                                  "Módulo: "+modulo_nome,
                                  "Valor: "+valorString,
                                  "Sorteio: "+premioString,
                                  "Data/Hora: "+sorteio_dataHora,
            };

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(PinActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, itemLista);
            listView.setAdapter(adapter);

            listView.setVisibility(View.VISIBLE);
            botaoFinalizar.setVisibility(View.VISIBLE);
            // The finish button becomes enabled only here, after a non-empty picks string has been
            // stored.
            botaoFinalizar.setEnabled(true);

        }else{


            botaoFinalizar.setVisibility(View.GONE);
            botaoFinalizar.setEnabled(false);

            // isShown is true only if the list and all its ancestors are visible, so the list is
            // hidden only when it is actually on screen.
            if(listView.isShown()){
                listView.setVisibility(View.GONE);
            }
            Toast.makeText(PinActivity.this, "Houve um erro ao solicitar os dados do servidor! Tente novamente!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen and returns to the previous activity in the back stack.
        finish();
        return true;
    }



/**
 * Posts the bet stored by the last successful validation and routes the user according to the
 * server's message.
 */
public class submeterDados extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... strings) {

        String urlConexao = strings[0];

        try {
            URL url = new URL(urlConexao);
            JSONObject postDataParams = new JSONObject();
            postDataParams.put("cliente", clienteSt);
            postDataParams.put("partidas", palpitesSt);
            postDataParams.put("sorteio_id", sorteiosIdSt);
            postDataParams.put("token", token);
            // pinSt is the PIN captured by the last validate click, not read from the field again.
            postDataParams.put("pin", pinSt);
            postDataParams.put("valor", valorSubmeter);
            postDataParams.put("tipo", moduloIdSt);
            postDataParams.put("cotacao_id", cotacao_id);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(util.getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();

            InputStream is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            StringBuffer response = new StringBuffer();
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();

            return response.toString();

        } catch (Exception e) {
            return null;
        }
    }


    @Override
    protected void onPostExecute(String result) {

        //this method will be running on UI thread
        if (result != null) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("resultado");
                Log.e("ParametrosEnviados", "" + jsonArray);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    String aposta_id = jsonObj.getString("aposta_id");
                    String mensagem = jsonObj.getString("mensagem");
                    String link_whatsapp = jsonObj.getString("link_whatsapp");

                    // On "ok", the bet id, the action "2Via" and the WhatsApp link from the reply
                    // go to ResultadoActivity. This activity is not finished, so back returns
                    // here.
                    if(mensagem.equals("ok")) {
                        Intent act = new Intent(PinActivity.this, ResultadoActivity.class);
                        act.putExtra("aposta_id", aposta_id);
                        act.putExtra("acao", "2Via");
                        act.putExtra("link_whatsapp",link_whatsapp);
                        PinActivity.this.startActivity(act);
                    }else if(mensagem.equals("token nao identificado")){
                        Toast.makeText(PinActivity.this, "Sessão expirou. Faça o login novamente!", Toast.LENGTH_SHORT).show();
                        Intent act = new Intent(PinActivity.this, LoginActivity.class);
                        PinActivity.this.startActivity(act);
                        PinActivity.this.finish();
                    } else {
                        // Any other message is shown in an alert dialog, and the user stays on
                        // this screen.
                        util.criarAlertDialog(mensagem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null result means the request itself failed (see doInBackground); no field is
            // changed, so the user can try again.
            Toast.makeText(PinActivity.this, "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_SHORT).show();
        }
    }
}
}
