/*
 * Lets a user build a bet by picking a set number of two-digit numbers from a grid of 100 buttons
 * (00 to 99), choosing a draw, entering a customer name and posting the bet to a server. On
 * creation it reads the saved token and the module id from the fragment arguments, then starts a
 * chain of background requests: the module configuration sets price, prize and the required count,
 * and only after it parses does the draw list load into the spinner. Picked numbers are kept in
 * numerosEscolhidos as the button tags themselves. Marking, clearing, random picks and submission
 * all find buttons and build the guess from that one list. Submitting checks the count and
 * customer name, posts the bet, and opens a result, login or alert screen depending on the reply.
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
 * Form state lives in fields shared by the UI callbacks and the nested AsyncTask classes, whose
 * onPostExecute methods run on the main thread and write back into these fields.
 */
public class DezenaDaSorteFragment extends Fragment {

    /**
     * Name of the preferences file that onCreate reads the session token from; it is public and
     * static, so it can be read without an instance.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    Util util;
    /**
     * Module id from the fragment arguments; it selects the title and pool size in onCreate and is
     * sent as "tipo" in the configuration and draw requests.
     */
    String modulo_id;
    View v;

    EditText cliente;
    Button botaoFinalizar, botaoSurpresinha, botaoLimpar;
    String jogo;
    String clienteSt;
    /**
     * sorteio_id is set only by the spinner's selection listener, from sorteiosId, and is sent
     * with the bet; tipo copies modulo_id and is what submeterDados sends as "tipo".
     */
    String sorteio_id, tipo;
    Sqlite mydb;
    List<String> listaNumeros;
    RelativeLayout rlProgressBar, rlCarregaView;

    /**
     * Comma-joined tag list built by salvarDados and read by submeterDados as the "palpite"
     * parameter.
     */
    String palpitesEscolhidos;
    /**
     * numerosEscolhidos holds the tags of the marked buttons, such as "b-07", not plain numbers;
     * its order is the click or shuffle order, and that order is kept in the submitted guess.
     */
    ArrayList<String> numerosEscolhidos, numerosOpcoesNomes;
    String quantidadeNumerosEscolhidos;
    /**
     * Parallel lists: entry n of dataSorteios is the label shown at spinner position n, and entry
     * n of sorteiosId is the id sent for it, so both must be filled together and in the same
     * order.
     */
    ArrayList<String> dataSorteios;
    ArrayList<String> sorteiosId;
    ArrayList<String> numerosCotacoes;
    ArrayList<String> numerosCotacoesIds;

    ArrayAdapter<String> dataSorteioArrayAdapter;

    Spinner dataSorteioSpinner;
    Spinner numerosSpinner;

    /**
     * Screen density scale; above 1, onCreateView builds a fixed-size LayoutParams field,
     * otherwise a fill-width one.
     */
    float density;
    String token;

    private SharedPreferences.Editor loginPrefsEditor;

    private SharedPreferences loginPreferences;

    List<String> list;
    List<String> listaCotacao;

    ArrayList<Integer> arrayTemporario;
    List<Integer> al;
    /**
     * Highest number in the surpresinha pool, inclusive; it is 99 for module "15" and stays 0 for
     * any other module, since no other case sets it.
     */
    int jogo_quantidade_numeros;

    /**
     * Exact count of numbers a bet must have, parsed from the "partidas" value of the
     * configuration reply; it stays 0 until that reply arrives, so the count checks in checkFields
     * pass with zero picks until then.
     */
    int quantidade_numeros_possiveis = 0;
    public String TAG = "sistema";

    TextView valorTxv;
    TextView valorPremioTx;

    /**
     * Button margins are chosen by screen size class in onCreate, and the button width is set as a
     * side effect of getDensityName; a size class not matched there, such as xlarge, leaves all
     * four margins at 0.
     */
    int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0, width = 0;
    LinearLayout linearLayout;
    LinearLayout.LayoutParams params;
    int posicaoNumeroAtualSelecionado = 0;
    /**
     * Filled from the configuration reply when those keys are present; missing keys leave them
     * empty.
     */
    String premio_maximo = "";
    String valor_minimo = "";
    /**
     * Sent as "cotacao_id" with the bet; only buscaDataSorteio assigns it, to the last draw id in
     * its reply, so otherwise it stays empty.
     */
    String cotacao_id = "";
    int count = 0;
    /**
     * Price from the configuration reply; setDados shows it and submeterDados sends it as "valor",
     * and when there are several "modulo" entries the last one wins.
     */
    String valor = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Util supplies the server base URL, the form encoding of POST bodies and the alert dialog
        // used after a bet is submitted.
        util = new Util(getContext());
        density = getResources().getDisplayMetrics().density;
        dataSorteios = new ArrayList<>();
        sorteiosId = new ArrayList<>();


        //CARREGA O TOKEN
        SharedPreferences prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // A missing token yields an empty string, which is still posted with each request.
        token = prefs.getString("token", "");

        //CARREGA AS VARIAVEIS DA ACTIVITY ESCOLHA JOGOS PARA SABER QUANTOS NUMEROS EH O MAXIMO DO JOGO ESCOLHIDO
        Bundle bundle = this.getArguments();
        // With no arguments, modulo_id stays null, and JSONObject.put with a null value drops the
        // "tipo" key from the requests.
        if (bundle != null) {
            jogo = bundle.getString("jogo", "");
            modulo_id = bundle.getString("modulo_id", "");
            tipo = modulo_id;

            // Only "15" is handled; for any other id the action bar title is left as it is and
            // jogo_quantidade_numeros remains 0.
            switch (modulo_id) {
                case "15":
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dezena da sorte");
                    jogo_quantidade_numeros = 99; //0 A 99
                    break;
                default:
                    break;
            }
        }


        //DEFINE AS MARGENS CONFORME O TAMANHO DA TELA
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            paddingLeft = 25;
            paddingTop = 5;
            paddingRight = 10;
            paddingBottom = 10;
        } else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            paddingLeft = 5;
            paddingTop = 5;
            paddingRight = 3;
            paddingBottom = 3;
        } else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            paddingLeft = 5;
            paddingTop = 5;
            paddingRight = 10;
            paddingBottom = 10;
        }

        // Besides logging the bucket name, this call sets width, which must happen before
        // onCreateView builds the grid, because every grid button takes its width from that field.
        Log.e("density", "" + getDensityName(getContext()));

        //CARREGA CONFIGURACOES (PARTIDAS, VALOR, PREMIO)
        new buscaInformacoesDezenaDaSorte().execute(util.url);
    }

    /**
     * Maps the density scale to a bucket name, checking from the highest threshold down, so each
     * density lands in the first bucket it reaches; it also sets width. For example, a density of
     * 2.625 fails 4.0 and 3.0, passes 2.0, sets width to 150 and returns "xhdpi". Below 1.0, width
     * is left unchanged and "ldpi" is returned.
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dezena_da_sorte, container, false);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the customer field and the
        // finish button can stay reachable above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //ELEMENTOS TELA
        rlProgressBar = v.findViewById(R.id.rlProgressBar);
        rlCarregaView = v.findViewById(R.id.rlCarregaView);
        mydb = new Sqlite(getContext());
        dataSorteioSpinner = v.findViewById(R.id.dataSorteioSpinner);
        valorPremioTx = v.findViewById(R.id.textViewPremio);
        valorTxv = v.findViewById(R.id.valorTxv);
        numerosEscolhidos = new ArrayList<>();
        arrayTemporario = new ArrayList<>();
        al = new ArrayList<>();
        list = new ArrayList<>();
        cliente = v.findViewById(R.id.cliente);

        //VARIAVEIS
        quantidadeNumerosEscolhidos = String.valueOf(quantidade_numeros_possiveis);

        /**** CRIA LAYOUT DE FORMA DINAMICA *****/
        linearLayout = v.findViewById(R.id.linearLayout);
        // One drawable with a 1px black stroke frames the whole grid container.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(1, Color.BLACK);
        linearLayout.setBackgroundDrawable(gradientDrawable);

        botaoSurpresinha = v.findViewById(R.id.botao_supresinha);
        botaoLimpar = v.findViewById(R.id.botao_limpar);

        botaoLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparOpcoes();
            }
        });


        //AO CLICAR NA SURPRESINHA, ESCOLHE NUMEROS ALEATORIOS
        botaoSurpresinha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existing marks are cleared first, so the random set replaces the current picks
                // instead of adding to them.
                limparOpcoes();
                int numeros_possiveis = jogo_quantidade_numeros;

                // Builds the pool from 0 through jogo_quantidade_numeros inclusive, 100 values for
                // module "15"; Integer.valueOf("0" + i) parses to the same value as i, so both
                // branches add the plain number.
                ArrayList<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i <= numeros_possiveis; i++) {
                    if (i < 10) {
                        list.add(Integer.valueOf("0" + i));
                    } else {
                        list.add(i);
                    }
                }
                // After shuffling, the first quantidade_numeros_possiveis entries form a random
                // selection with no repeats; with partidas 10, the first 10 shuffled values are
                // taken.
                Collections.shuffle(list);

                for (int b = 0; b < quantidade_numeros_possiveis; b++) {
                    String index = list.get(b).toString();
                    int numeroEscolhido = list.get(b);

                    // Rebuilds the button tag from the number, so 7 becomes "b-07" and 42 becomes
                    // "b-42"; these match the tags set on the grid, so findViewWithTag below finds
                    // each button.
                    if (numeroEscolhido < 10) {
                        numerosEscolhidos.add("b-0" + index);
                    } else {
                        numerosEscolhidos.add("b-" + index);
                    }
                }

                //VARRE OS ITENS DO ARRAY DE OPCOES ESCOLHIDOS
                for (int l = 0; l < numerosEscolhidos.size(); l++) {
                    //MUDA A COR DO BOTAO ESCOLHIDO
                    Log.e("testeNumeros", "" + numerosEscolhidos);
                    // Gives each picked button the filled background, the same look
                    // adicionaNumerosArray uses for a manual pick.
                    final Button botao_selecionado = v.findViewWithTag(numerosEscolhidos.get(l));
                    botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    botao_selecionado.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.button_full_background));
                }

                // Shows and enables the clear button, as a manual pick also does.
                botaoLimpar.setVisibility(View.VISIBLE);
                botaoLimpar.setEnabled(true);
                // The subtitle shows the new count, which after a random pick equals
                // quantidade_numeros_possiveis.
                setNumerosEscolhidosToolbar(numerosEscolhidos.size());
            }
        });

        //PEGA O TAMANHO DA TELA PARA MONTAR A COLUNA
        if (density > 1) {
            params = new LinearLayout.LayoutParams(150, 100);
        } else {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Builds 25 rows of 4 buttons, 100 in total, one for each number from 00 to 99.
        for (int i = 0; i < 25; i++) { //25 LINHAS

            // cria nova linha com colunas
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(30, 10, 30, 10);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            //CRIA AS COLUNAS
            for (int j = 0; j < 4; j++) { //4 COLUNAS

                final Button btnTag = new Button(getContext());
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(ContextCompat.getColor(getContext(), R.color.white));
                gd.setCornerRadius(5f);
                gd.setStroke(2, Color.BLACK);
                btnTag.setBackground(gd);


                // The button number is j + i*4, its row-major position: row 2, column 3 gives 11,
                // with text "11" and tag "b-11"; row 1, column 1 gives 5, with text "05" and tag
                // "b-05". Numbers below 10 get a leading zero in both text and tag, so every tag
                // has two digits.
                if ((j + 0 + (i * 4)) < 10) {
                    btnTag.setText("0" + (j + 0 + (i * 4)));
                    int botao_id = (j + 0 + (i * 4));
                    btnTag.setTag("b-0" + botao_id);
                } else {
                    btnTag.setText("" + (j + 0 + (i * 4)));
                    int botao_id = (j + 0 + (i * 4));
                    btnTag.setTag("b-" + botao_id);
                }

                // The width comes from getDensityName and the margins from the screen size checks,
                // both run in onCreate.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
                btnTag.setLayoutParams(params);

                // ao clicar, marca ou desmarca o número
                btnTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag, not the text, identifies the number, so selection state is
                        // keyed on "b-NN" strings throughout.
                        adicionaNumerosArray(String.valueOf(btnTag.getTag()));
                    }
                });

                row.addView(btnTag);
            }

            // adiciona linha completa
            linearLayout.addView(row);
            linearLayout.setGravity(4);
        }

        //BOTAO FINALIZAR
        botaoFinalizar = v.findViewById(R.id.botaoFinalizar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the finish button below the grid container inside their RelativeLayout parent.
        params.addRule(RelativeLayout.BELOW, linearLayout.getId());
        botaoFinalizar.setLayoutParams(params);
        botaoFinalizar.setText("Finalizar");

        //VERIFICA OS CAMPOS E SALVA A APOSTA
        botaoFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check shows its own toast and leaves the form unchanged; only a form
                // that passes is posted.
                if (checkFields()) {
                    salvarDados();
                }
            }
        });

        // Enables and styles the surprise and finish buttons once the grid exists.
        ativaBotoes();
        return v;
    }

    //BOTOES - DESATIVA ACAO BOTOES
    private void desativaBotoes() {
        botaoFinalizar.setEnabled(false);
        botaoFinalizar.setClickable(false);
        botaoFinalizar.setBackgroundColor(Color.parseColor("#808080"));
    }

    //BOTOES - ATIVA ACAO DOS BOTOES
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


    //PREENCHE OS DADOS DE INFORMACOES DO JOGO - INICIAL
    public void setDados(String valor, String premio) {
        valorTxv.setText("Valor: R$" + valor);
        valorTxv.setTextSize(16f);
        valorTxv.setTextColor(getResources().getColor(R.color.black));

        valorPremioTx.setText("R$" + premio);
        valorPremioTx.setTextSize(18f);
    }

    //LIMPA AS OPCOES DOS NUMEROS ESCOLHIDOS
    private void limparOpcoes() {
        //VARRE LOOPING DOS NUMEROS ESCOLHIDOS
        for (int i = 0; i < numerosEscolhidos.size(); i++) {
            //PEGA OS BOTOES DA TELA POR TAG E PINTA DE BRANCO
            final Button botao_selecionado = v.findViewWithTag(numerosEscolhidos.get(i));
            botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white));
            gradientDrawable.setCornerRadius(5);
            gradientDrawable.setStroke(2, Color.BLACK);
            botao_selecionado.setBackground(gradientDrawable);
        }
        numerosEscolhidos.clear();
        // Keeps the surprise button shown and enabled after clearing.
        botaoSurpresinha.setVisibility(View.VISIBLE);
        botaoSurpresinha.setEnabled(true);
        setNumerosEscolhidosToolbar(numerosEscolhidos.size());
    }

    //SETA NA TOOLBAR A QUANTIDADE DE NUMEROS SELECIONADOS
    public void setNumerosEscolhidosToolbar(int qtd) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Números selecionados: " + qtd);
    }


    //CHECA OS CAMPOS ANTES DE SUBMETE-LOS
    public Boolean checkFields() {
        //VERIFICA A QUANTIDADE DE NUMEROS ESCOLHIDOS
        if (numerosEscolhidos.size() < quantidade_numeros_possiveis) {
            Toast.makeText(getContext(), "Preencha todas as " + quantidade_numeros_possiveis + " possibilidades", Toast.LENGTH_SHORT).show();
            return false;

        } else if (numerosEscolhidos.size() > quantidade_numeros_possiveis) {
            Toast.makeText(getContext(), "Selecione apenas " + quantidade_numeros_possiveis + " números!", Toast.LENGTH_LONG).show();
            return false;

            //VERIFICA SE O NOME DO CLIENTE ESTA VAZIO
        } else if (cliente.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Campo cliente vazio!", Toast.LENGTH_SHORT).show();
            // Makes the field focusable by touch before requesting focus, so the cursor moves
            // there.
            cliente.setFocusableInTouchMode(true);
            cliente.requestFocus();
            return false;
        } else {
            return true;
        }
    }


    //SALVAR AO FINALIZAR A ESCOLHAS
    public void salvarDados() {
        //MONTA OS JOGOS ESCOLHIDOS PARA A URL
        String palpiteCompleto = "";
        // Joins the stored tags with a comma after each one: picks "b-07" and "b-42" give
        // "b-07,b-42,", trailing comma included.
        for (int b = 0; b < numerosEscolhidos.size(); b++) {
            palpiteCompleto += numerosEscolhidos.get(b) + ",";
        }

        palpitesEscolhidos = palpiteCompleto;
        Log.e(TAG, "escolhas| " + palpitesEscolhidos);

        //ENVIA A APOSTA AO SERVIDOR
        String[] urlQuery = {util.url + "jsonSalvarAposta"};
        // The button is disabled and relabelled while the request runs;
        // submeterDados.onPostExecute restores it after any outcome.
        botaoFinalizar.setEnabled(false);
        botaoFinalizar.setText("Aguarde...");
        botaoFinalizar.setBackgroundResource(R.drawable.button_disabled);
        // The URL is passed as the first task argument, which doInBackground reads as Urls[0].
        new submeterDados().execute(urlQuery);
    }

    //MARCA OU DESMARCA O NUMERO ESCOLHIDO
    public void adicionaNumerosArray(String numero_escolhido) {
        botaoLimpar.setEnabled(true);
        botaoLimpar.setVisibility(View.VISIBLE);
        //SE A OPCAO JA EXISTIR
        if (numerosEscolhidos.contains(numero_escolhido)) {
            //DESMARCA E VOLTA A COR ORIGINAL
            final Button botao_selecionado = v.findViewWithTag(numero_escolhido);
            botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.white));
            gradientDrawable.setCornerRadius(5);
            gradientDrawable.setStroke(2, Color.BLACK);
            botao_selecionado.setBackground(gradientDrawable);

            //REMOVE DOS ESCOLHIDOS
            numerosEscolhidos.remove(numero_escolhido);

            //PINTA O BOTAO DE FUNDO DA COR DO TEMA
        } else {
            //MARCA E MUDA A COR
            final Button botao_selecionado = v.findViewWithTag(numero_escolhido);
            botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            botao_selecionado.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.button_full_background));
            numerosEscolhidos.add(numero_escolhido);
        }

        setNumerosEscolhidosToolbar(numerosEscolhidos.size());
    }


    //SETA NO SPINNER OS SORTEIOS
    public void setupSpinner() {
        // dataSorteios is empty when the draw reply had no entries.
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
                //EXIBE A LISTA NO SPINNER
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
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Maps the spinner position back to its id in the parallel sorteiosId
                        // list; sorteio_id stays null until a selection event arrives.
                        sorteio_id = sorteiosId.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                //HABILITA O CAMPO NOMES
                cliente.setEnabled(true);

            } catch (Exception e) {
                System.out.println("Error " + e.getMessage());
            }
        }

    }

    /*
    *
    * METODOS ASSINCRONOS ===================================================================
    */

    //BUSCA INFORMACOES DA DEZENA DA SORTE - ADICIONA PREMIO/VALOR
    public class buscaInformacoesDezenaDaSorte extends AsyncTask<String, Void, String> {
        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... Urls) {
            try {
                // The execute argument is ignored; the endpoint is built from util.url.
                URL url = new URL(util.url + "jsonModuloConfiguracoes");

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("token", token);
                postDataParams.put("tipo", modulo_id);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are 7 seconds each; a timeout throws, the catch
                // returns "", and onPostExecute treats "" as a failure.
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // util.getPostDataString turns the JSON object into the POST body before it is
                // written.
                writer.write(util.getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                // readLine drops line breaks, so '\r' is appended after each line; JSON parsing
                // treats it as whitespace.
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

        // Once response received from URL
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            if (result != null) {
                if (!result.equals("")) {
                    String partidas = "";
                    String premio = "";

                    try {
                        JSONObject jsonObj = null;

                        jsonObj = new JSONObject(result);

                        // Getting JSON Array node
                        JSONArray a = jsonObj.getJSONArray("modulo");

                        // Each entry overwrites partidas, valor and premio, so the last entry of
                        // "modulo" decides. id and nome are read without being kept, so an entry
                        // missing either key throws.
                        for (int i = 0; i < a.length(); i++) {
                            JSONObject c = a.getJSONObject(i);

                            c.getString("id");
                            c.getString("nome");
                            partidas = c.getString("partidas");
                            valor = c.getString("valor");
                            premio = c.getString("premio");

                            // valor_minimo and premio_maximo are optional: a missing key is logged
                            // and the loop continues with the values already read.
                            try{
                                valor_minimo = c.getString("valor_minimo");
                                premio_maximo = c.getString("premio_maximo");
                            }catch (JSONException e){
                                Log.e(TAG, "erro ao buscar dados");
                            }

                        }


                        //SETA O PREMIO + VALOR
                        setDados(valor, premio);
                        // partidas must parse as an int. An empty "modulo" array leaves it "", and
                        // parseInt then throws NumberFormatException, which the catch below
                        // reports like a malformed reply.
                        quantidade_numeros_possiveis = Integer.parseInt(partidas);

                        //CARREGA OS SORTEIOS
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



    //ACAO DE SUBMETER DADOS PARA O SERVIDOR
    public class submeterDados extends AsyncTask<String, Void, String> {

        /**
         * Public field of the task's own type; no code in this class assigns or reads it.
         */
        public submeterDados asyncObject;

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... Urls) {
            String urlConexao = Urls[0];

            //PEGA OS DADOS SUBMETIDOS NA TELA
            clienteSt = cliente.getText().toString();

            try {
                URL url = new URL(urlConexao);

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("cliente", clienteSt);
                postDataParams.put("palpite", palpitesEscolhidos);
                // quantidade_numeros is put as an int and the others as strings; a null sorteio_id
                // leaves that key out, since JSONObject.put with null removes the mapping.
                postDataParams.put("valor", valor);
                postDataParams.put("quantidade_numeros", quantidade_numeros_possiveis);
                postDataParams.put("token", token);
                postDataParams.put("tipo", tipo);
                postDataParams.put("sorteio_id", sorteio_id);

                //ENVIO DO CODIGO DA COTACAO ESCOLHIDA
                postDataParams.put("cotacao_id", cotacao_id);

                //REGISTRA OS PARAMETROS SEM O TOKEN
                JSONObject logParams = new JSONObject(postDataParams.toString());
                logParams.remove("token");
                Log.e(TAG, "" + logParams);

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

                //ENTRADA
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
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

        // Once response received from URL
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            if (result != null) {
                if (!result.equals("")) {
                    String mensagem = "", aposta_id = "", link_whatsapp = "";
                    try {
                        JSONObject jsonObj = null;

                        jsonObj = new JSONObject(result);

                        // Getting JSON Array node
                        JSONArray a = jsonObj.getJSONArray("resultado");
                        Log.e("resultadoSalvarAposta", "" + a);
                        // Each entry in "resultado" is handled in turn. If the array is empty, no
                        // branch runs and only the button is restored.
                        for (int i = 0; i < a.length(); i++) {
                            JSONObject c = a.getJSONObject(i);
                            // aposta_id, mensagem and link_whatsapp are all required in each
                            // entry; if one is missing, JSONException is thrown.
                            aposta_id = c.getString("aposta_id");
                            mensagem = c.getString("mensagem");
                            link_whatsapp = c.getString("link_whatsapp");
                            Log.e(TAG, mensagem);

                            //OPCOES DE RETORNO DE SALVAR NA TELA
                            if (mensagem.equals("ok")) {
                                Intent act = new Intent(getContext(), ResultadoActivity.class);
                                act.putExtra("aposta_id", aposta_id);
                                act.putExtra("acao", "2Via");
                                act.putExtra("link_whatsapp", link_whatsapp);
                                startActivity(act);

                            } else if (mensagem.equals("token nao identificado")) {
                                Toast.makeText(getContext(), "Sessão expirou. Faça o login novamente!", Toast.LENGTH_SHORT).show();
                                Intent act = new Intent(getContext(), LoginActivity.class); //VOLTA PARA A TELA DE LOGIN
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
                    Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();
            }
            // The button is restored after any reply or failure, on success too, so the form is
            // usable again if the user comes back.
            botaoFinalizar.setEnabled(true);
            botaoFinalizar.setBackgroundResource(R.drawable.button_full_background);
            botaoFinalizar.setText("Finalizar");
        }
    }


    //BUSCA NUMEROS DE SORTEIO PARA ESCOLHA
    public class buscaNumerosSorteio extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            //INICIA PROGRESSBAR
            rlProgressBar.setVisibility(View.VISIBLE);
            rlCarregaView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... Urls) {
            try {
                // Posts to the draws endpoint with the token and module id, the same body as the
                // configuration request.
                URL url = new URL(util.url + "jsonSorteios");

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("token", token);
                postDataParams.put("tipo", modulo_id);

                //REGISTRA OS PARAMETROS SEM O TOKEN
                JSONObject logParams = new JSONObject(postDataParams.toString());
                logParams.remove("token");
                Log.e(TAG, "" + logParams);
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

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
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

        // Once response received from URL
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            Log.e("sorteios", "" + result);
            if (result != null) {
                if (!result.equals("")) {

                    try {
                        JSONObject jsonObj = null;

                        jsonObj = new JSONObject(result);

                        // Getting JSON Array node
                        JSONArray a = jsonObj.getJSONArray("sorteios");

                        for (int i = 0; i < a.length(); i++) {
                            JSONObject c = a.getJSONObject(i);
                            String id = c.getString("id");
                            String dataHora = c.getString("dataHora");
                            // valor is read without being kept, so a draw entry without it throws.
                            c.getString("valor");

                            // Appends to the lists created in onCreate, keeping both in step;
                            // running this task again adds more entries instead of replacing them.
                            dataSorteios.add(dataHora);
                            sorteiosId.add(id);

                        }

                        // Shows the form again only when the reply parses; on an empty reply the
                        // progress view stays visible.
                        rlProgressBar.setVisibility(View.GONE);
                        rlCarregaView.setVisibility(View.VISIBLE);

                        // An empty "sorteios" array reaches setupSpinner with no entries, which
                        // sends the user to the modules screen.
                        setupSpinner();

                    } catch (JSONException e) {
                        Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //BUSCA AS INFORMACOES PARA AS DATAS
    public class buscaDataSorteio extends AsyncTask<String, Void, String> {
        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... Urls) {
            try {
                URL url = new URL(util.url + "jsonSorteios");

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("token", token);
                jsonParam.put("tipo", modulo_id);

                //REGISTRA OS PARAMETROS SEM O TOKEN
                JSONObject logParams = new JSONObject(jsonParam.toString());
                logParams.remove("token");
                Log.e("jsonParametros", "" + logParams);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000);
                conn.setConnectTimeout(7000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(jsonParam));
                writer.flush();
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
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

        // Once response received from URL
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            if (result != null) {

                if (!result.equals("")) {
                    try {
                        JSONObject jsonObj = null;
                        // New list objects are created here; setupSpinner builds a fresh adapter
                        // over them, and the selection listener reads the new sorteiosId field.
                        dataSorteios = new ArrayList<String>();
                        sorteiosId = new ArrayList<String>();

                        jsonObj = new JSONObject(result);

                        // Getting JSON Array node
                        JSONArray a = jsonObj.getJSONArray("sorteios");

                        for (int i = 0; i < a.length(); i++) {
                            JSONObject c = a.getJSONObject(i);
                            String id = c.getString("id");
                            String dataHora = c.getString("dataHora");

                            sorteiosId.add(id);
                            // cotacao_id ends as the id of the last draw in the reply.
                            cotacao_id = id;
                            dataSorteios.add(dataHora);
                        }

                        setupSpinner();

                    } catch (JSONException e) {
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

    /**
     * Returns a copy of arr without the element at index, shifting later elements down by one. i
     * walks the source and k the destination, and k skips one step at the removed slot: [4, 8, 15]
     * with index 1 gives [4, 15]. A null array, or an index outside 0 to length-1, returns arr
     * itself unchanged rather than a copy.
     */
    public static int[] removeTheElement(int[] arr, int index) {
        if (arr == null || index < 0 || index >= arr.length) {
            return arr;
        }
        int[] anotherArray = new int[arr.length - 1];
        for (int i = 0, k = 0; i < arr.length; i++) {
            if (i == index) {
                continue;
            }
            anotherArray[k++] = arr[i];
        }
        return anotherArray;
    }
}
