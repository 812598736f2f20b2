/*
 * Lets a user place a bet for the module named in the fragment arguments: a client name plus one
 * or more numeric guesses, priced per guess. On creation it chains background POST requests. First
 * comes the module configuration, then the open draws; the first draw drives the suggestions
 * request and fills the spinner. Each spinner selection loads that draw's prizes into the
 * RecyclerView and sets the unit price. State passes between these steps through fields, chiefly
 * token, modulo_id, sorteio_id, rifa_valor and four parallel draw lists. Finalizar turns on when
 * the name and first guess are filled; tapping it checks prizes and fields, posts the bet and
 * opens the result screen on an "ok" reply.
 */
package com.norderia.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.adapters.PremioAdapter;
import com.norderia.app.model.Premio;
import com.norderia.app.utils.Util;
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CentenaDaSorteFragment extends Fragment {
    /**
     * Prizes of the selected draw, shown through mAdapter; emptied on every spinner selection and
     * refilled by buscaInformacoesPremios, and checkFields refuses to submit while it is empty.
     */
    private List<Premio> premioLista = new ArrayList<>();
    /**
     * Suggested numbers from buscaJsonSugestoes, each turned into a button by
     * exibirBotoesSugestoes.
     */
    private List<String> sugestoesLista = new ArrayList<>();
    PremioAdapter mAdapter;
    View viewFragment;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    Spinner spinner;
    EditText clienteNome;
    /**
     * Parallel lists filled together by buscaDataSorteio: entry i of dataSorteios (the spinner
     * labels), sorteiosId, sorteiosValores and numeroMaximo all describe the same draw, so one
     * spinner position indexes all four.
     */
    ArrayList<String> dataSorteios;
    ArrayList<String> sorteiosId;
    ArrayList<String> sorteiosValores;
    ArrayList<String> numeroMaximo;
    /**
     * The first guess field, created in code; its text watcher is the only one that sets
     * rifaValorInserido.
     */
    EditText primeiroEdtx;
    /**
     * Flags read by verificaCampos: the first guess holds text, and the client name holds text.
     */
    boolean rifaValorInserido;
    boolean rifaClienteInserido;
    TextView valorTxv;
    ArrayAdapter<String> spinnerArrayAdapter;
    Button botaoFinalizar;
    Button adicionarCampos;
    /**
     * Id of the newest guess field, starting at 0 for the first one and rising by one per added
     * field, which keeps each field's id equal to its index in allEds.
     */
    int count = 0;
    int countBotoes = 0;
    EditText rifaEdtx;
    /**
     * Unit price of the selected draw as the server sent it; null until the first setaValor call,
     * and posted as "valor" with the bet.
     */
    String rifa_valor;
    /**
     * Comma-joined guesses built by verificaQuantidadePalpiteSubmit, e.g. "12,345," with a
     * trailing comma, posted as "palpite".
     */
    String rifa_palpite;
    String modulo_id;
    /**
     * Draw that the prize, suggestion and bet requests refer to; set to the first draw by
     * setupSorteios and then to each spinner selection.
     */
    String sorteio_id;
    String[] strings;
    /**
     * Session token read from MyPrefsFile in onCreateView, empty if absent, and sent with every
     * request.
     */
    String token;
    /**
     * Client name captured by checkFields just before submission and posted as "cliente".
     */
    String cliente_nome;
    String jogo;
    ArrayList premios;
    /**
     * Starts at 4 and is lowered to 3 in onCreateView before any field's length filter is built,
     * so every guess field shares one cap.
     */
    int maxLength = 4;//limite de caracteres
    ArrayList <Integer> camposPreenchidos;

    //Edit Text dinamico
    List<EditText> allEds;
    /**
     * Container from the layout that receives the row of suggestion buttons.
     */
    LinearLayout layoutSugestoes;

    //Dados
    Util util;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private static ProgressDialog progressDialog;

    /**
     * Layout container holding the single row of guess fields built in onCreateView.
     */
    LinearLayout originalLayout;

    /**
     * Builds the guess row and button state, reads the token and arguments, wires the watchers and
     * Finalizar, and starts the module request that begins the loading chain.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_rifa, container, false);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the fields and
        // Finalizar stay reachable while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setHasOptionsMenu(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // allEds lists every guess field in display order, starting with primeiroEdtx; its size is
        // the guess count used both for the displayed price and for the completeness check.
        allEds = new ArrayList<EditText>();
        camposPreenchidos = new ArrayList<Integer>();
        recyclerView = viewFragment.findViewById(R.id.recyclerViewPremios);
        //Campos dinamicos
        adicionarCampos = viewFragment.findViewById(R.id.botaoAdicionar);
        adicionarCampos.setBackgroundResource(R.drawable.button_palpites);
        originalLayout = viewFragment.findViewById(R.id.linearLayoutEdit);
        //Layout botões sugestoes
        layoutSugestoes = viewFragment.findViewById(R.id.layoutSugestoes);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A LinearLayout is horizontal by default, so every guess field lands side by side in this
        // one row.
        final LinearLayout linhaCampos = new LinearLayout(getContext());
        linhaCampos.setLayoutParams(layoutParams);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins shared by the first field and every field added later.
        params.setMargins(25, 10, 15, 10);

        primeiroEdtx = new EditText(getContext());
        // Id 0, matching its index in allEds; added fields take ids 1, 2 and so on from count.
        primeiroEdtx.setId(count);
        primeiroEdtx.setHint("Nº palpite");
        primeiroEdtx.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Milhar (modules 21, 22 and 23) takes guesses of up to four digits, from 0 up to 9999;
        // centena and rifa take three, up to 999.
        if (!Arrays.asList("21", "22", "23").contains(getArguments().getString("modulo_id"))) {
            maxLength = 3;
        }
        // The filter is built here from maxLength, so the module check above has to run first or
        // milhar-only lengths would leak into other modules.
        primeiroEdtx.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        allEds.add(primeiroEdtx);
        final int sdkVersion = Build.VERSION.SDK_INT;
        // View.setBackground exists from API 16 on, so older devices keep the default field
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            primeiroEdtx.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_edit_text));
        }
        linhaCampos.addView(primeiroEdtx,params);

        //Adiciona Edit Text
        adicionarCampos.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count rises before use so the new field's id and its index in allEds agree, e.g.
                // the third field gets id 2 and sits at index 2.
                count++;
                RelativeLayout.LayoutParams paramsDinamico = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsDinamico.addRule(RelativeLayout.BELOW, primeiroEdtx.getId());

                EditText edtxDinamico = new EditText(getContext());
                edtxDinamico.setHint("Nº palpite");
                edtxDinamico.setLayoutParams(layoutParams);
                edtxDinamico.setId(count);
                allEds.add(edtxDinamico);
                edtxDinamico.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Same digit cap as the first field, taken from maxLength as settled in
                // onCreateView.
                edtxDinamico.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});


                int sdkVersion = Build.VERSION.SDK_INT;
                if (Build.VERSION.SDK_INT >= 16) {
                    edtxDinamico.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_edit_text));
                }
                linhaCampos.addView(edtxDinamico, params);
                // The price is per guess field, so the total is recomputed after each addition;
                // with a unit price of 5 and now 3 fields the label reads R$15,00.
                atualizaValorRifa();
            }
        });
        originalLayout.addView(linhaCampos);
        //Fim campos dinamicos

        progressBar = viewFragment.findViewById(R.id.progressBar);

        clienteNome = viewFragment.findViewById(R.id.clienteNome);

        botaoFinalizar = viewFragment.findViewById(R.id.finalizar);
        // Finalizar starts disabled; verificaCampos turns it on once both the first guess and the
        // client name hold text.
        desativaBotao("Finalizar");
        valorTxv = viewFragment.findViewById(R.id.valor);
        spinner = viewFragment.findViewById(R.id.dataSorteioSpinner);

        //Adapter da lista
        mAdapter = new PremioAdapter(premioLista);
        //Configuração RecyclerView
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The prize list stays hidden until updateComponents shows it; each spinner selection
        // hides it again while the progress bar runs.
        recyclerView.setVisibility(View.GONE);
        util = new Util(getContext());


        //Recupera dados da Shared Preferences
        SharedPreferences prefs = getContext().getSharedPreferences(
                MY_PREFS_NAME, Context.MODE_PRIVATE);

        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // The token defaults to an empty string when nothing is stored, and is then sent as such
        // with every request.
        token = prefs.getString("token", "");


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // modulo_id is sent as "tipo" to the module, draw and bet requests; jogo becomes the
            // action bar subtitle, which needs the host to be an AppCompatActivity with a support
            // action bar.
            modulo_id = bundle.getString("modulo_id", "");
            Log.e("ModuloId",""+modulo_id);
            jogo = bundle.getString("jogo","");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(jogo);
        }

        //Habilita o botão conforme o primeiro palpite
        primeiroEdtx.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Fields added later have no watcher, so Finalizar depends only on this first
                // field and the name; verificaQuantidadePalpiteSubmit checks the other fields on
                // tap.
                if (s.length() == 0) {
                    rifaValorInserido = false;
                    verificaCampos();

                } else {
                    rifaValorInserido = true;
                    verificaCampos();

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        clienteNome.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first-guess watcher for the name; either change re-runs
                // verificaCampos, so the button follows both fields.
                if (s.length() > 0) {
                    rifaClienteInserido = true;
                    verificaCampos();

                } else {
                    rifaClienteInserido = false;
                    verificaCampos();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        //Recupera dados sobre o módulo
        new buscaInformacoesModulos().execute(token);

        //Botão confirmar resultado
        botaoFinalizar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                checkFields(); //Method to check if any field is empty
            }

        });

        // These lists are created after the module request has started, but its onPostExecute, and
        // so buscaDataSorteio, runs on the main thread only after onCreateView returns, so the
        // lists exist before they are filled.
        dataSorteios = new ArrayList<String>();
        sorteiosId = new ArrayList<String>();
        sorteiosValores = new ArrayList<String>();
        numeroMaximo = new ArrayList<String>();
        return viewFragment;
    }

    //CheckFields
    public void checkFields() {
        // Prizes must have loaded for the selected draw; the list is emptied on each spinner
        // selection, so a tap while a new draw's prizes load gets this message.
        if (premioLista.size() == 0) {
            Toast.makeText(getContext(), "Não foram encontrados prêmios para o sorteio atual!", Toast.LENGTH_SHORT).show();
        } else {
            cliente_nome = clienteNome.getText().toString();
            // An empty name only disables the button and warns here;
            // verificaQuantidadePalpiteSubmit still runs and repeats the name check, so no request
            // leaves this path without a name.
            if (cliente_nome.equals("") || allEds.size() == 0) {
                desativaBotao("Finalizar");
                Toast.makeText(getContext(), "Por favor, Preencha todos os campos antes de prosseguir!", Toast.LENGTH_SHORT).show();
            }
            verificaQuantidadePalpiteSubmit();

        }

    }

    //Atualiza valor conforme numero de apostas
    public void atualizaValorRifa() {
        // rifa_valor is set by setaValor once a draw is selected; until then setaValor shows the
        // total when it comes. Example: unit price "2.5" with 3 fields shows "Valor: R$7,50"; "2"
        // with 2 fields shows "Valor: R$4,00".
        if (rifa_valor != null) {
            setaValor(rifa_valor);
        }
    }

    /**
     * Joins the filled guesses into rifa_palpite and sends the bet only when the piece count
     * matches the number of guess fields and the name holds text.
     */
    public void verificaQuantidadePalpiteSubmit() {
        // Rebuilt on every tap so guesses from an earlier attempt don't carry over.
        rifa_palpite = "";
        for (int i = 0; i < allEds.size(); i++) {
            // Only non-empty fields are joined, each followed by a comma.
            if (!allEds.get(i).getText().toString().equals("")) {
                rifa_palpite += allEds.get(i).getText().toString() + ",";

            }
        }
        // split drops the trailing empty string, so with any field filled the piece count equals
        // the filled fields: "12", "" and "7" give "12,7," and 2 pieces against 3 fields, which
        // blocks the request, while "12", "345", "7" give 3 pieces and proceed.
        String[] pieces = rifa_palpite.split(",");
        if(pieces.length == allEds.size() && !clienteNome.getText().toString().equals("")) {
            // The button is disabled before the request so it cannot be tapped twice;
            // submeterDados.onPostExecute re-enables it after the reply or a failure.
            desativaBotao("Aguarde...");
            new submeterDados().execute(token);
        }else{
            Toast.makeText(getContext(), "Preencha todos os campos para prosseguir!", Toast.LENGTH_SHORT).show();
        }

    }


    //HabilitaBotao
    public void verificaCampos() {
        // Both flags must be true; clearing either field disables the button again with its normal
        // label.
        if (rifaValorInserido && rifaClienteInserido) {
            ativaBotao();
        } else {
            desativaBotao("Finalizar");
        }

    }

    /**
     * Restores the enabled look and label; called by verificaCampos and after every submeterDados
     * reply or failure.
     */
    public void ativaBotao() {
        botaoFinalizar.setClickable(true);
        botaoFinalizar.setEnabled(true);
        botaoFinalizar.setText("Finalizar");
        botaoFinalizar.setBackgroundResource(R.drawable.button_enabled);

    }

    /**
     * Disables the button and shows texto as its label, e.g. "Aguarde..." while a bet is being
     * sent or "Finalizar" while fields are missing.
     */
    public void desativaBotao(String texto) {
        botaoFinalizar.setEnabled(false);
        botaoFinalizar.setBackgroundResource(R.drawable.button_disabled);
        botaoFinalizar.setText(texto);
    }

    /**
     * Fetches the module configuration for modulo_id and, on a parsed reply, starts the draw
     * lookup through setupData; takes the token as its single argument.
     */
    public class buscaInformacoesModulos extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String token = params[0];
            // util.url is the server base; each task appends its own endpoint name to it.
            String urlRequisicao = util.url + "jsonModuloConfiguracoes";
            try {
                URL url = new URL(urlRequisicao);
                JSONObject postDataParams = new JSONObject();

                postDataParams.put("token", token);
                postDataParams.put("tipo", modulo_id);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Seven-second connect and read timeouts; a timeout throws into the catch below
                // and ends as an empty result.
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // util.getPostDataString turns the JSON params into the request body, written out
                // as UTF-8.
                writer.write(util.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                String line;

                InputStream is = conn.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
                // Lines are rejoined with '\r', which the JSON parser skips as whitespace, so a
                // reply split across lines still parses.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                return response.toString();


            } catch (Exception e) {
                // Any failure, in the network call or in building the params, becomes an empty
                // string, which onPostExecute treats as no data.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            String valor = "";
            // An empty result stops the chain here: no draws, spinner, prizes or suggestions are
            // requested.
            if (!(result == null) && !result.equals("")) {
                try {

                    JSONObject jObj = new JSONObject(result);
                    // getJSONArray throws JSONException when "modulo" is missing, which is caught
                    // below and also stops the chain.
                    JSONArray jArray = jObj.getJSONArray("modulo");

                    if(jArray.length() == 0){

                        Log.e("sistema","Módulo não configurado!");

                    }


                    // valor ends up holding the last entry's value; with an empty array it stays
                    // "" and setupData is still called, so the draw lookup runs even when the
                    // module has no configuration.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String id = json.getString("id");
                        valor = json.getString("valor");

                    }
                    setupData(valor);

                } catch (JSONException e) {
                    e.printStackTrace();


                }
            }

        }
    }

    //Buscar data do sorteio
    public class buscaDataSorteio extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {

        }

        /**
         * Started through execute() with no arguments, so it reads the token field directly rather
         * than params[0] as the other tasks do.
         */
        @Override
        protected String doInBackground(String... params) {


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
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                String line;

                InputStream is = conn.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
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

            if (!(result == null) && !result.equals("")) {
                try {

                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArray = jObj.getJSONArray("sorteios");
                    //Validação
                    if (jArray.length() == 0) {
                        Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getContext(), ModulosActivity.class));
                    } else {
                        // Every draw must carry id, dataHora, valor and numero_maximo; a missing
                        // key throws JSONException and setupSorteios is never reached.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // Pulling items from the array
                            String id = json.getString("id");
                            String dataHora = json.getString("dataHora");
                            String valor = json.getString("valor");
                            String numero_maximo = json.getString("numero_maximo");
                            sorteiosId.add(id);
                            dataSorteios.add(dataHora);
                            sorteiosValores.add(valor);
                            numeroMaximo.add(numero_maximo);
                        }
                        setupSorteios();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();


                }
            }

        }
    }

    //Setup do sorteio
    public void setupData(final String valor) {
        // Starts buscaDataSorteio, the step after the module configuration in the loading chain.
        new buscaDataSorteio().execute();
    }

    //Seleciona o primeiro sorteio e busca as sugestões
    public void setupSorteios() {
        try {
            // sorteio_id must be set before the suggestion task starts because that task reads it
            // on its background thread; suggestions are requested only here, so they belong to the
            // first draw even after another is chosen.
            sorteio_id = sorteiosId.get(0);
            setupSpinner();
            new buscaJsonSugestoes().execute(token);
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();

            startActivity(new Intent(getContext(), ModulosActivity.class));
        }

    }

    //Seta o valor do sorteio
    public void setaValor(String valor) {
        // rifa_valor keeps the unit price of the draw; the label shows unit price times the number
        // of guess fields, e.g. "3" with 2 fields shows "Valor: R$6,00".
        int qtdCampos = allEds.size();
        rifa_valor = valor;
        // The server value must use a dot decimal, since Double.parseDouble ignores locale; "2,50"
        // would throw NumberFormatException, while the pt-BR format below prints a comma.
        double valorDouble = Double.parseDouble(valor);
        String valorExibicao = String.format(new Locale("pt", "BR"), "%.2f", valorDouble * qtdCampos);
        valorTxv.setText("Valor: R$" + valorExibicao);
    }

    //Estrutura dados do Spinner
    public void setupSpinner() {

        // Without draws there is no adapter or listener, so no prizes are ever requested.
        if (dataSorteios.size() == 0) {
            try {
                Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.println("Error " + e.getMessage());
            }
        } else {
            try {
                // The adapter shows the dataSorteios strings, so spinner position p also refers to
                // sorteiosId, sorteiosValores and numeroMaximo at p.
                spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, dataSorteios) {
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

                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(spinnerArrayAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        if (sorteiosId.size() > 0) {
                            sorteio_id = sorteiosId.get(position);

                            if (recyclerView != null) {
                                recyclerView.invalidate();
                            }
                            // Emptying the prizes first keeps the previous draw's prizes from
                            // showing or counting while the new ones load.
                            premioLista.clear();
                            mAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            // rifa_valor and the total switch to the newly chosen draw's unit
                            // price before its prizes arrive.
                            setaValor(sorteiosValores.get(position));

                            //Buscar Premios do Sorteio
                            new buscaInformacoesPremios().execute(token);

                        } else {
                            Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
                            // With no draw ids the host activity is closed.
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {


                    }
                });
            } catch (Exception e) {
                System.out.println("Error " + e.getMessage());
            }

        }
    }


    /**
     * Loads the prizes of sorteio_id into premioLista and reveals the list; started on each
     * spinner selection.
     */
    public class buscaInformacoesPremios extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String token = params[0];
            String urlRequisicao = util.url + "jsonSorteioPremios";
            try {
                URL url = new URL(urlRequisicao);
                JSONObject postDataParams = new JSONObject();

                postDataParams.put("token", token);
                // sorteio_id is read when doInBackground runs, not when the task was created.
                postDataParams.put("sorteioId", sorteio_id);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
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

                String line;

                InputStream is = conn.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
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
            if (!(result == null) && !result.equals("")) {
                try {
                    String valor = "";
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArray = jObj.getJSONArray("premios");

                    // With no prizes the progress bar hides but the list stays hidden, and
                    // checkFields will refuse to submit.
                    if (jArray.length() == 0) {
                        Toast.makeText(getContext(), "Não foram encontrados prêmios para o sorteio atual!", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Only id, descricao and valor go into each Premio; a missing key in any
                        // entry throws JSONException and updateComponents is not called.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // Pulling items from the array
                            String id = json.getString("id");
                            String idModulo = json.getString("modulo_id");
                            String idSorteios = json.getString("sorteio_id");
                            String ordem = json.getString("ordem");
                            String premioDescricao = json.getString("descricao");
                            valor = json.getString("valor");
                            //Criando Lista
                            premioLista.add(new Premio(id, premioDescricao, valor));
                        }
                        Log.e("testeValor",""+valor);
                        updateComponents();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //MÉTODO POST PARA SALVAR APOSTA
    public class submeterDados extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {

        }

        /**
         * Posts the bet; every value comes from fields set by checkFields and
         * verificaQuantidadePalpiteSubmit before execute, and cotacao_id is always sent as "0".
         */
        @Override
        protected String doInBackground(String... params) {
            String token = params[0];
            String urlRequisicao = util.url + "jsonSalvarAposta";
            try {
                URL url = new URL(urlRequisicao);
                JSONObject postDataParams = new JSONObject();


                postDataParams.put("token", token);
                postDataParams.put("tipo", modulo_id);
                postDataParams.put("valor", rifa_valor);
                postDataParams.put("cliente", cliente_nome);
                postDataParams.put("sorteio_id", sorteio_id);
                postDataParams.put("cotacao_id", "0");
                postDataParams.put("palpite", rifa_palpite);
                // O token não vai para o log
                JSONObject logParams = new JSONObject(postDataParams.toString());
                logParams.remove("token");
                Log.e("submitData", "" + logParams);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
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

                String line;

                InputStream is = conn.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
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

            if (!(result == null) && !result.equals("")) {
                try {


                    JSONObject jObj = new JSONObject(result);
                    // Each "resultado" entry must carry mensagem, aposta_id and link_whatsapp; a
                    // missing key throws and shows the Erro 002 toast.
                    JSONArray jArray = jObj.getJSONArray("resultado");
                    Log.e("testeTamanho", "" + jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String mensagem = json.getString("mensagem");
                        String aposta_id = json.getString("aposta_id");
                        String link_whatsapp = json.getString("link_whatsapp");
                        // A "mensagem" of "ok" opens the result screen with the bet id and sharing
                        // link. Any other message is shown in an alert. The button is restored
                        // below in both cases.
                        if (mensagem.equals("ok")) {
                            Intent act = new Intent(getContext(), ResultadoActivity.class);
                            act.putExtra("aposta_id", aposta_id);
                            act.putExtra("acao", "");
                            act.putExtra("link_whatsapp", link_whatsapp);
                            act.putExtra("path", "mainActivity");
                            startActivity(act);
                        } else {
                            util.criarAlertDialog(mensagem);
                        }



                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();

                }
            } else {
                // An empty result, from any failure in doInBackground, gets the same Erro 002
                // message as a reply that does not parse.
                Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();
            }
            // Finalizar comes back after any reply or failure, so the bet can be sent again.
            ativaBotao();

        }
    }

    //Buscar sugestões do sorteio
    public class buscaJsonSugestoes extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Loads suggestions for sorteio_id, which setupSorteios sets to the first draw just
            // before starting this task.
            String token = params[0];
            String urlRequisicao = util.url + "jsonSorteioSugestoes";
            try {
                URL url = new URL(urlRequisicao);
                JSONObject postDataParams = new JSONObject();

                postDataParams.put("token", token);
                postDataParams.put("sorteioId", sorteio_id);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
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

                String line;

                InputStream is = conn.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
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

            if (!(result == null) && !result.equals("")) {
                try {

                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArray = jObj.getJSONArray("sugestoes");

                    // An empty list only shows a toast; no suggestion row is built.
                    if (jArray.length() == 0) {
                        Toast.makeText(getContext(), "Não há sugestões disponíveis!", Toast.LENGTH_SHORT).show();

                    } else {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // Pulling items from the array
                            String sugestao = json.getString("sugestao");
                            sugestoesLista.add(sugestao);

                        }

                        // Builds the buttons once all entries are read, so a parse error leaves no
                        // partial row on screen.
                        exibirBotoesSugestoes();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //Montar campos de Sugestoes
    public void exibirBotoesSugestoes(){
        // Builds one horizontal row holding a button per suggestion and appends it to
        // layoutSugestoes.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout linearButtonSugestoes = new LinearLayout(getContext());
        linearButtonSugestoes.setLayoutParams(layoutParams2);
        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 15, 10);


        for (int x = 0; x < sugestoesLista.size(); x++) {
            final Button botaoDinamico = new Button(getContext());
            botaoDinamico.setText(sugestoesLista.get(x));
            // Each suggestion must parse as an int, since it becomes the button id that the click
            // handler writes back; leading zeros are lost, e.g. "042" becomes id 42 and writes
            // "42".
            botaoDinamico.setId(Integer.parseInt(sugestoesLista.get(x)));
            botaoDinamico.setTextColor(getResources().getColor(R.color.white));
            botaoDinamico.setBackgroundResource(R.drawable.button_sugestoes);
            linearButtonSugestoes.addView(botaoDinamico, params2);
            botaoDinamico.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each pass writes into allEds.get(count), the field added last at the time of
                    // the click, repeated once per field in allEds; when that field is
                    // primeiroEdtx its watcher also updates rifaValorInserido.
                    for (int x = 0; x < allEds.size(); x++) {
                        allEds.get(count).setText("" + botaoDinamico.getId());
                    }


                }
            });
        }
        layoutSugestoes.addView(linearButtonSugestoes);

    }

    //Método que atualiza a lista
    private void updateComponents() {
        // Runs on the main thread from buscaInformacoesPremios.onPostExecute once premioLista
        // holds the new draw's prizes, so the adapter can be notified directly.
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }
}
