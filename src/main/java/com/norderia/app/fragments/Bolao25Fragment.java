/*
 * Shows a 25-number betting card where the user picks numbers by tapping or at random, then posts
 * the bet to a server. onCreate reads the token and module id, sizes the buttons from screen
 * density and size class, and starts buscaInformacoes. That task loads the price, prize and
 * required pick count, then starts buscaNumerosSorteio, which fills the draw spinner through
 * setupSpinner. The chosen numbers live in numerosEscolhidos as button tags, and each change to
 * them recolours the matching button, found by that tag, and updates the action bar subtitle.
 * Finalizar runs checkFields, then salvarDados, which joins the picks and sends them with
 * submeterDados; the reply opens the receipt screen, the login screen or an alert.
 */
package com.norderia.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.Sqlite;
import com.norderia.app.utils.Util;
import com.norderia.app.views.LoginActivity;
import com.norderia.app.views.ModulosActivity;
import com.norderia.app.views.ResultadoActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network tasks are inner classes, so they read and write this fragment's fields directly;
 * their results reach the screen only through these shared fields and the views found in
 * onCreateView.
 */
public class Bolao25Fragment extends Fragment {

    String jogo;
    String palpitesEscolhidos;
    /**
     * Id of the draw chosen in the spinner, set only by its selection listener and posted as
     * sorteio_id with the bet.
     */
    String sorteio_id;
    /**
     * Holds the same value as modulo_id; the bet posts tipo while the lookup requests post
     * modulo_id.
     */
    String tipo;
    String modulo_id;
    /**
     * Session token read once in onCreate from MyPrefsFile and posted with every request; a 'token
     * nao identificado' reply sends the user to the login screen.
     */
    String token;
    String clienteSt;

    ArrayList<String> numerosOpcoesNomes;
    ArrayList<String> numerosCotacoes;
    ArrayList<String> numerosCotacoesIds;
    EditText cliente;
    TextView valorTxv;
    TextView valorPremioTx;

    Spinner numerosSpinner;
    RelativeLayout rlProgressBar;
    RelativeLayout rlCarregaView;

    List<String> listaCotacao;
    Sqlite mydb;

    List<String> list;
    List<String> listaNumeros;
    Button botaoSurpresinha;
    Button botaoLimpar;
    Button botaoFinalizar;
    View v;

    LinearLayout linearLayout;

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Tags of the selected buttons, such as b-07 or b-25, in the order chosen; a tag is both the
     * key for findViewWithTag and the text posted in the bet.
     */
    ArrayList<String> numerosEscolhidos;
    ArrayList<Integer> arrayTemporario;
    List<Integer> al;
    Spinner dataSorteioSpinner;
    ArrayAdapter<String> dataSorteioArrayAdapter;
    ArrayList<String> dataSorteios;
    ArrayList<String> sorteiosId;

    /**
     * Number of picks the bet must contain, parsed from the server's partidas field; it is 0 until
     * buscaInformacoes succeeds, so until then checkFields accepts only an empty selection and the
     * surprise pick adds nothing.
     */
    int quantidade_numeros_possiveis = 0;
    String quantidadeNumerosEscolhidos;
    /**
     * Size of the pool the random pick draws from. It is set only when modulo_id is "17" or "18",
     * and is otherwise 0.
     */
    int jogo_quantidade_numeros;


    public String TAG = "sistema";
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Margins for each number button, chosen in onCreate from the screen size class; a size class
     * not matched there, such as xlarge, leaves all four at 0.
     */
    int paddingLeft =0;
    int paddingTop = 0;
    int paddingRight = 0;
    int paddingBottom = 0;
    Util util;
    float density;
    /**
     * Pixel width of each number button, set as a side effect of getDensityName; it stays 0 when
     * density is below 1.0.
     */
    int width = 0;
    LinearLayout.LayoutParams params;
    int posicaoNumeroAtualSelecionado = 0;

    /**
     * Module settings from buscaInformacoes; valor is posted with the bet, and cotacao_id is
     * filled only by buscaDataSorteio, otherwise it goes out empty.
     */
    String premio_maximo = "";
    String valor_minimo = "";
    String cotacao_id = "";
    int count = 0;
    String valor = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new Util(getContext());
        density  = getResources().getDisplayMetrics().density;
        dataSorteios = new ArrayList<>();
        sorteiosId = new ArrayList<>();

        // The token is read once here, so a token saved later is not seen until the fragment is
        // created again.
        SharedPreferences prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        token = prefs.getString("token", "");


        // Arguments are optional; without them jogo and modulo_id stay null and the switch below
        // is skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            jogo = bundle.getString("jogo", "");
            modulo_id = bundle.getString("modulo_id", "");
            tipo = modulo_id;

            // Only modules "17" and "18" set a title and a pool size. Any other id leaves
            // jogo_quantidade_numeros at 0, and the random pick then works on an empty pool.
            switch (modulo_id) {
                case "17":

                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Bolao25");
                    jogo_quantidade_numeros = 25;
                    break;
                case "18":
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Bingo");
                    jogo_quantidade_numeros = 25;
                    break;

            }
        }

        // The screen size class picks the button margins; a normal phone, for example, gets 5, 5,
        // 3 and 3 pixels for left, top, right and bottom.
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE){
            paddingLeft = 25;
            paddingTop = 5;
            paddingRight = 10;
            paddingBottom = 10;

        }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            paddingLeft = 5;
            paddingTop = 5;
            paddingRight = 3;
            paddingBottom = 3;
        }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL){
            paddingLeft = 5;
            paddingTop = 5;
            paddingRight = 10;
            paddingBottom = 10;
        }

        // verifica densidade mobile
        Log.e("density", getDensityName(getContext())+"");

        // busca valor e premio do bolao
       new buscaInformacoes().execute(util.url);
    }

    /**
     * Maps display density to a bucket name and sets width on the way. Checks run from highest to
     * lowest, so the first threshold met wins: density 2.625 passes 2.0 and gives xhdpi with width
     * 150. Below 1.0 it returns ldpi without touching width.
     */
    public String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        if (density >= 4.0) {
            width = 300;
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            width = 200;
            return "xxhdpi";
        }
        if (density >= 2.0) {
            width = 150;
            return "xhdpi";
        }
        if (density >= 1.5) {
            width = 100;
            return "hdpi";
        }
        if (density >= 1.0) {
            width = 90;
            return "mdpi";
        }
        return "ldpi";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        v =inflater.inflate(R.layout.fragment_bolao_25, container, false);

        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the layout is placed
        // above the keyboard rather than under it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rlProgressBar = v.findViewById(R.id.rlProgressBar);
        rlCarregaView = v.findViewById(R.id.rlCarregaView);
        mydb = new Sqlite(getContext());

        dataSorteioSpinner = v.findViewById(R.id.dataSorteioSpinner);
        valorPremioTx = v.findViewById(R.id.textViewPremio);
        valorTxv = v.findViewById(R.id.valorTxv);
        // The selection lists are created here, so limparOpcoes and adicionaNumerosArray depend on
        // this view having been built.
        numerosEscolhidos = new ArrayList<String>();
        arrayTemporario = new ArrayList<>();
        al = new ArrayList<Integer>();
        list = new ArrayList<String>();
        cliente = v.findViewById(R.id.cliente);
        quantidadeNumerosEscolhidos = String.valueOf(quantidade_numeros_possiveis);

        linearLayout = v.findViewById(R.id.linearLayout);
        GradientDrawable border = new GradientDrawable();
        border.setColor(android.graphics.Color.WHITE);
        border.setStroke(1, Color.BLACK);
        linearLayout.setBackgroundDrawable(border);

        botaoSurpresinha = v.findViewById(R.id.botao_supresinha);
        botaoLimpar = v.findViewById(R.id.botao_limpar);

        botaoLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limparOpcoes();
            }
        });

        // Surprise pick: clears the current selection, shuffles the pool
        // 1..jogo_quantidade_numeros and takes the first quantidade_numeros_possiveis entries, so
        // no number repeats.
        botaoSurpresinha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                limparOpcoes();

                int numeros_possiveis = jogo_quantidade_numeros;
                ArrayList<Integer> list = new ArrayList<>();

                for(int i =1; i<=numeros_possiveis; i++){
                    if(i<10) {
                        // Integer.valueOf("0"+i) parses back to i, so the pool holds plain 1 to
                        // 25; zero padding is added when the tag is built below.
                        list.add(Integer.valueOf("0"+i));
                    }else{
                        list.add(i);
                    }
                }


                // Shuffling the whole pool and taking a prefix gives distinct numbers; with
                // partidas 10 and a shuffled pool starting 7, 19, 3, the tags begin b-07, b-19,
                // b-03.
                Collections.shuffle(list);

                String index;
                int numeroEscolhido;
                // These picks go straight into numerosEscolhidos, so the 10-pick cap in
                // adicionaNumerosArray applies to taps only.
                for (int k = 0; k < quantidade_numeros_possiveis; k++) {

                    index = list.get(k).toString();
                    numeroEscolhido = list.get(k);

                    // The tag must match the one given to the button: numbers under 10 get b-0
                    // plus the digit, the others get b- plus the number.
                    if(numeroEscolhido<10){
                        numerosEscolhidos.add("b-0"+index);
                    }else{
                        numerosEscolhidos.add("b-"+index);
                    }

                }

                Log.e("testeNumeros", ""+numerosEscolhidos);

                for (int m = 0; m < numerosEscolhidos.size(); m ++) {

                    // Each tag is looked up in the inflated view, which holds the buttons built by
                    // the loop further down, tagged b-01 to b-25.
                    Button botao_selecionado = v.findViewWithTag(numerosEscolhidos.get(m));

                    botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    botao_selecionado.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.button_full_background));
                }

                botaoLimpar.setVisibility(View.VISIBLE);
                botaoLimpar.setEnabled(true);
                // The subtitle shows the count after the new picks, for example 10 on a ten-number
                // card.
                setNumerosEscolhidosToolbar(numerosEscolhidos.size());

            }
        });

        // Contruir dinamicamente os botoes de dezena
        if(density > 1.0){
            params = new LinearLayout.LayoutParams(150, 100);
        }
        else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Seven rows: rows 0 to 5 hold four buttons numbered (j+1)+4i, giving 1 to 24, and row 6
        // holds only button 25.
        for (int i =0; i<7; i++){

            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(30, 10, 30, 10);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // In the last row i is 6, so (i*4)+1 is 25 and the tag is b-25, which needs no zero
            // padding.
            if(i == 6){
                Button btnTag = new Button(getContext());

                GradientDrawable gd = new GradientDrawable();
                gd.setColor(ContextCompat.getColor(getContext(), R.color.white));
                gd.setCornerRadius(5);
                gd.setStroke(2, Color.BLACK);

                btnTag.setBackground(gd);

                btnTag.setText(""+ ((i*4)+1));
                int botao_id = (i*4)+1;
                btnTag.setTag("b-"+botao_id);
                // This local params hides the field of the same name; width comes from
                // getDensityName and the margins from the screen size class.
                LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
                btnTag.setLayoutParams(params);
                btnTag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each click handler passes the button's own tag, so toggling relies on
                        // every tag on the card being unique.
                        adicionaNumerosArray(String.valueOf(btnTag.getTag()));
                    }
                });
                row.addView(btnTag);

            }else {
                for (int j = 0; j < 4; j++) {
                    Button btnTag = new Button(getContext());

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(ContextCompat.getColor(getContext(), R.color.white));
                    gd.setCornerRadius(5);
                    gd.setStroke(2, Color.BLACK);

                    btnTag.setBackground(gd);

                    // j+4i < 9 is the same test as number < 10: i=2, j=0 gives 9 and tag b-09,
                    // while i=2, j=1 gives 10 and tag b-10.
                    if (j + 0 + (i * 4) < 9) {
                        btnTag.setText("0" + ((j + 1) + (i * 4)));
                        int botao_id = ((j + 1) + (i * 4));
                        btnTag.setTag("b-0"+botao_id);
                    } else {
                        btnTag.setText("" + ((j + 1) + (i * 4)));
                        int botao_id = ((j + 1) + (i * 4));
                        btnTag.setTag("b-"+botao_id);
                    }
                    LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    btnTag.setLayoutParams(params);
                    btnTag.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            adicionaNumerosArray(String.valueOf(btnTag.getTag()));
                        }
                    });
                    row.addView(btnTag);
                }
            }

            linearLayout.addView(row);
            linearLayout.setGravity(4);

        }

        botaoFinalizar = v.findViewById(R.id.botaoFinalizar);
        // Finalizar is placed below the number card by the card's id.
        RelativeLayout.LayoutParams params   = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, linearLayout.getId());
        botaoFinalizar.setLayoutParams(params);
        botaoFinalizar.setText("Finalizar");

        botaoFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent unless checkFields passes; salvarDados then disables Finalizar
                // until the server replies.
                if(checkFields()) {
                    salvarDados();
                }
            }
        });
        // Runs after both buttons are found, since it styles botaoSurpresinha and botaoFinalizar.
        ativaBotoes();
        return v;
    }


    /**
     * Greys out and blocks Finalizar only; the surprise button is left as it is.
     */
    private void desativaBotoes() {
        botaoFinalizar.setEnabled(false);
        botaoFinalizar.setClickable(false);
        botaoFinalizar.setBackgroundColor(Color.parseColor("#808080"));
    }

    /**
     * Enables the surprise and Finalizar buttons with white text; the filled drawable set after
     * Finalizar's grey colour replaces that colour, so the drawable is what shows.
     */
    private void ativaBotoes() {
        botaoSurpresinha.setEnabled(true);
        botaoSurpresinha.setClickable(true);
        botaoSurpresinha.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        botaoSurpresinha.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.button_full_background));

        botaoFinalizar.setEnabled(true);
        botaoFinalizar.setClickable(true);
        botaoFinalizar.setBackgroundColor(Color.parseColor("#808080"));
        botaoFinalizar.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        botaoFinalizar.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.button_full_background));
    }

    /**
     * Writes the price and prize from buscaInformacoes into the header, shown as received after an
     * R$ prefix, with no number formatting.
     */
    public void setDados(String valor, String premio){
        valorTxv.setText("Valor: R$" + valor);
        valorTxv.setTextSize(16);
        valorTxv.setTextColor(getResources().getColor(R.color.black));
        valorPremioTx.setText("R$" + premio);
        valorPremioTx.setTextSize(18);
    }


    /**
     * Resets each selected button to the white, black-bordered look, then empties
     * numerosEscolhidos; the reset must come first because the tags in the list are the only way
     * to find those buttons.
     */
    private void limparOpcoes() {

        // retornando cores dos botoes no modo normal
        for (int i = 0; i < numerosEscolhidos.size(); i ++) {

            Button botao_selecionado = v.findViewWithTag(numerosEscolhidos.get(i));
            botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(getContext(), R.color.white));
            gd.setCornerRadius(5);
            gd.setStroke(2, Color.BLACK);

            botao_selecionado.setBackground(gd);
        }
        numerosEscolhidos.clear();
        botaoSurpresinha.setVisibility(View.VISIBLE);
        botaoSurpresinha.setEnabled(true);
        setNumerosEscolhidosToolbar(numerosEscolhidos.size());

    }

    /**
     * Shows the pick count as the action bar subtitle; the host activity is cast to
     * AppCompatActivity to reach it.
     */
    public void setNumerosEscolhidosToolbar(int numeros) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Números selecionados: " + numeros);
    }


    /**
     * Requires exactly quantidade_numeros_possiveis picks, then a non-empty client name, in that
     * order. With 6 required, 5 picks give the Preencha toast, 8 give the apenas toast, and 6 with
     * a blank name focus the client field. A name of only spaces passes, since only the exact
     * empty string is rejected.
     */
    public Boolean checkFields() {
        if (numerosEscolhidos.size() < quantidade_numeros_possiveis) {
            Toast.makeText(getContext(), "Preencha todas as " + quantidade_numeros_possiveis + " possibilidades", Toast.LENGTH_SHORT).show();
            return false;
        }else if(numerosEscolhidos.size() > quantidade_numeros_possiveis) {
            Toast.makeText(getContext(), "Selecione apenas " + quantidade_numeros_possiveis + " números!", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (cliente.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Campo cliente vazio!", Toast.LENGTH_SHORT).show();
            cliente.setFocusableInTouchMode(true);
            cliente.requestFocus();
            return false;
        }
        return true;

    }



    /**
     * Joins the tags with a comma after each one, so b-03 and b-17 give "b-03,b-17,". It stores
     * that in palpitesEscolhidos for submeterDados, then disables Finalizar until onPostExecute
     * enables it again.
     */
    public void salvarDados(){

        String palpiteCompleto = "";

        for (int k = 0; k < numerosEscolhidos.size(); k++) {
            palpiteCompleto += numerosEscolhidos.get(k) + ",";
        }

            palpitesEscolhidos = palpiteCompleto;
        Log.e(TAG, "escolhas| " + palpitesEscolhidos);


        // The endpoint is passed as the task's only argument and read back as args[0].
        String[] urlArray = {util.url + "jsonSalvarAposta"};
        botaoFinalizar.setEnabled(false);
        botaoFinalizar.setText("Aguarde...");
        botaoFinalizar.setBackgroundResource(R.drawable.button_disabled);
        new submeterDados().execute(urlArray);
    }


    // class para busca de informacoes de valor do bolao e premio estipulado
    public class buscaInformacoes extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the main thread: posts token and tipo to jsonModuloConfiguracoes and returns
         * the raw body, or an empty string on any exception, including the one getInputStream
         * throws for an error status.
         */
        @Override
        protected String doInBackground(String... args) {


            try {

                URL url = new URL(util.url + "jsonModuloConfiguracoes");

                JSONObject postDataParams = new JSONObject();

                postDataParams.put("token", token);
                postDataParams.put("tipo", modulo_id);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 7 seconds, so an unreachable server ends in the empty-string
                // path.
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
                    // A carriage return follows each line; the JSON parser treats it as
                    // whitespace.
                    response.append('\r');
                }
                rd.close();

                return response.toString();

            } catch (Exception e) {

                return "";
            }

        }


        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            // doInBackground never returns null; failures arrive as the empty string and take the
            // middle branch.
            if (result != null) {
                if (!result.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        JSONArray modulo = jsonObj.getJSONArray("modulo");

                        String premio = "";
                        String id = "";
                        String nome = "";
                        String partidas = "";
                        // Each entry overwrites the same variables, so only the last module in the
                        // array sets the price, prize and pick count.
                        for (int i = 0; i < modulo.length(); i++) {
                            JSONObject c = modulo.getJSONObject(i);

                            id = c.getString("id");
                            nome = c.getString("nome");
                            partidas = c.getString("partidas");
                            valor = c.getString("valor");
                            premio = c.getString("premio");
                            // valor_minimo and premio_maximo are optional; a missing key only
                            // writes a log line, and a missing valor_minimo also skips reading
                            // premio_maximo.
                            try {
                                valor_minimo = c.getString("valor_minimo");
                                premio_maximo = c.getString("premio_maximo");
                            }catch (JSONException e){
                                Log.e(TAG,"erro ao buscar dados");
                            }

                        }

                        setDados(valor, premio);
                        // An empty modulo array leaves partidas as "", so parseInt throws
                        // NumberFormatException and the error toast shows instead of the draw list
                        // loading.
                        quantidade_numeros_possiveis = Integer.parseInt(partidas); // quantidade numeros selecionaveis

                        // busca dados dos sorteios disponiveis
                        new buscaNumerosSorteio().execute();

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Erro ao buscar informações do bolão (Erro 001). Tente novamente!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Erro ao buscar informações do bolão (Erro 001). Tente novamente!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Erro ao buscar informações do bolão (Erro 001). Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }

    }


    // class para fazer a submissao dos dados da aposta
    public class submeterDados extends AsyncTask<String, Void, String> {

        // referencia para a classe
        public submeterDados asyncObject;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {

            String urlConexao = args[0];


            clienteSt = cliente.getText().toString();

            try {
                URL url = new URL(urlConexao);

                JSONObject postDataParams = new JSONObject();

                postDataParams.put("cliente", clienteSt);
                postDataParams.put("palpite", palpitesEscolhidos);
                postDataParams.put("valor", valor);
                postDataParams.put("quantidade_numeros", quantidade_numeros_possiveis);
                postDataParams.put("token", token);
                postDataParams.put("tipo", tipo);
                postDataParams.put("sorteio_id", sorteio_id);
                // cotacao_id is filled only by buscaDataSorteio; otherwise its empty default is
                // sent.
                postDataParams.put("cotacao_id", cotacao_id);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            // Each entry in resultado is handled on its own, so a reply with several entries can
            // open several screens or alerts.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray resultado = jsonObj.getJSONArray("resultado");

                    Log.e("resultadoSalvarAposta", "" + resultado);
                    for (int i = 0; i < resultado.length(); i++) {
                        JSONObject c = resultado.getJSONObject(i);

                        String aposta_id = c.getString("aposta_id");
                        String mensagem = c.getString("mensagem");
                        String link_whatsapp = c.getString("link_whatsapp");

                        Log.e(TAG,mensagem);
                        // Only the exact message ok counts as success; the receipt screen gets the
                        // bet id, the 2Via action and the WhatsApp link from the reply.
                        if(mensagem.equals("ok")){
                            Intent act = new Intent(getContext(), ResultadoActivity.class);
                            act.putExtra("aposta_id", aposta_id);
                            act.putExtra("acao", "2Via");
                            act.putExtra("link_whatsapp", link_whatsapp);
                            startActivity(act);
                        }else if(mensagem.equals("token nao identificado")){
                            Toast.makeText(getContext(), "Sessão expirou. Faça o login novamente!", Toast.LENGTH_SHORT).show();

                            Intent act = new Intent(getContext(), LoginActivity.class);
                            startActivity(act);
                        }else{
                            // Any other message is shown as-is in an alert.
                            util.criarAlertDialog(mensagem);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();
            }
            // Finalizar comes back after any reply or failure, so the bet can be sent again.
            botaoFinalizar.setEnabled(true);
            botaoFinalizar.setBackgroundResource(R.drawable.button_full_background);
            botaoFinalizar.setText("Finalizar");
        }

    }

    /**
     * Toggles one number by its tag: a selected tag is removed and its button reset, and an
     * unselected one is added and filled unless 10 are already chosen. Clear is shown after any
     * tap, and the subtitle count is refreshed at the end.
     */
    public void adicionaNumerosArray(String numero_escolhido){

        botaoLimpar.setEnabled(true);
        botaoLimpar.setVisibility(View.VISIBLE);

        // Verificando se o numero ja esta na lista de escolhas.. se sim ele remove com a alteração da cor e o inves de adicionar
        if(numerosEscolhidos.contains(numero_escolhido)){
            Button botao_selecionado = v.findViewWithTag(numero_escolhido);
            botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(getContext(), R.color.white));
            gd.setCornerRadius(5);
            gd.setStroke(2, Color.BLACK);

            botao_selecionado.setBackground(gd);

            // remove gets a String, so it removes the tag by value rather than by index.
            numerosEscolhidos.remove(numero_escolhido);

        }else{

            if(numerosEscolhidos.size() == 10){ // limite máxima de selecao, nesta mega somente até 10
                Toast.makeText(getContext(), "Só é possível selecionar 10 números", Toast.LENGTH_SHORT).show();
            }else {

                Button botao_selecionado = v.findViewWithTag(numero_escolhido);

                botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                botao_selecionado.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.button_full_background));

                numerosEscolhidos.add(numero_escolhido);

            }
        }


        setNumerosEscolhidosToolbar(numerosEscolhidos.size());
    }


    /**
     * Binds dataSorteios to the draw spinner and enables the client field; an empty list sends the
     * user back to ModulosActivity instead. The listener maps position i to sorteiosId.get(i), so
     * both lists must keep the same length and order.
     */
    public void setupSpinner() {

        if (dataSorteios.size() == 0) {
            try {
                Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getContext(), ModulosActivity.class);
                startActivity(i);
            } catch (Exception e) {
                System.out.println("Error " + e.getMessage());
            }
        } else {
            try {

                dataSorteioArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, dataSorteios) {
                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;

                        return view;
                    }
                };

                dataSorteioArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                dataSorteioSpinner.setAdapter(dataSorteioArrayAdapter);

                dataSorteioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int i, long l) {
                        // Positions line up with sorteiosId because both lists are filled in the
                        // same loop.
                        sorteio_id = sorteiosId.get(i);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg) {
                    }
                });

                cliente.setEnabled(true);

            } catch (Exception e) {
                System.out.println("Error " + e.getMessage());
            }
        }
    }

    // Class para buscar os numeros de sorteios disponiveis
    public class buscaNumerosSorteio extends AsyncTask<String, Void, String> {
        /**
         * Shows the progress overlay and hides the form; only a non-empty draw list swaps them
         * back.
         */
        @Override
        protected void onPreExecute() {
            rlProgressBar.setVisibility(View.VISIBLE);
            rlCarregaView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... args) {


            try {

                URL url = new URL(util.url + "jsonSorteios");

                JSONObject postDataParams = new JSONObject();

                postDataParams.put("token", token);
                postDataParams.put("tipo", modulo_id);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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

                return "";
            }

        }


        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            Log.e("sorteios", "" +result);
            if (result != null) {
                if (!result.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        JSONArray sorteios = jsonObj.getJSONArray("sorteios");

                        // An empty draw list, a malformed reply or a failed request each end with
                        // a toast and a jump to ModulosActivity.
                        if(sorteios.length() == 0){
                            Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();

                            Intent i = new Intent(getContext(), ModulosActivity.class);
                            startActivity(i);

                        }else{
                            String id = "";
                            String dataHora = "";
                            String valor = "";
                            // Appends to the lists created in onCreate, putting each draw's id and
                            // date at the same index; a missing key throws JSONException and takes
                            // the error path.
                            for (int i = 0; i < sorteios.length(); i++) {
                                JSONObject c = sorteios.getJSONObject(i);

                                id = c.getString("id");
                                dataHora = c.getString("dataHora");
                                valor = c.getString("valor");

                                sorteiosId.add(id);
                                dataSorteios.add(dataHora);

                            }
                            rlProgressBar.setVisibility(View.GONE);
                            rlCarregaView.setVisibility(View.VISIBLE);
                            // The form is visible again before setupSpinner fills the spinner.
                            setupSpinner();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getContext(), ModulosActivity.class));
                    }
                } else {
                    Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(getContext(), ModulosActivity.class);
                    startActivity(i);
                }

            } else {
                Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(getContext(), ModulosActivity.class);
                startActivity(i);
            }


        }

    }

    // Class para buscar os numeros de sorteios disponiveis
    public class buscaDataSorteio extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Fetches the same jsonSorteios list, but replaces dataSorteios and sorteiosId with new
         * lists, records cotacao_id and leaves the progress overlay alone.
         */
        @Override
        protected String doInBackground(String... args) {


            try {

                URL url = new URL(util.url + "jsonSorteios");

                JSONObject postDataParams = new JSONObject();

                postDataParams.put("token", token);
                postDataParams.put("tipo", modulo_id);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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

                return "";
            }

        }


        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            if (result != null) {
                if (!result.equals("")) {
                    try {

                        // New lists are created rather than the old ones cleared, so the current
                        // adapter keeps its old list until setupSpinner builds a new adapter.
                        dataSorteios = new ArrayList<>();
                        sorteiosId = new ArrayList<>();

                        JSONObject jsonObj = new JSONObject(result);
                        JSONArray sorteios = jsonObj.getJSONArray("sorteios");
                        String id;
                        String dataHora;


                        for (int i = 0; i < sorteios.length(); i++) {
                            JSONObject c = sorteios.getJSONObject(i);

                            id = c.getString("id");
                            dataHora = c.getString("dataHora");

                            sorteiosId.add(id);
                            // After the loop cotacao_id holds the id of the last draw in the
                            // reply; ids 41, 42 and 43 leave 43.
                            cotacao_id = id; // set ultimo cotacao_id disponivel
                            dataSorteios.add(dataHora);

                        }

                        setupSpinner();

                    } catch (JSONException e) {

                        // A malformed reply only prints a stack trace; no toast appears and the
                        // spinner keeps its old entries.
                        e.printStackTrace();

                    }
                } else {

                    Toast.makeText(getContext(), "Erro ao buscar dados no servidor (Erro 003)... Tente novamente em alguns minutos!", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getContext(), "Erro ao buscar dados no servidor (Erro 003)... Tente novamente em alguns minutos!", Toast.LENGTH_LONG).show();
            }


        }

    }

}
