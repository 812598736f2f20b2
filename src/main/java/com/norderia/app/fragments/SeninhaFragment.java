/*
 * Lets the user build a number-pick bet for one of two game modules and send it to a server. On
 * creation it reads the session token and module arguments and sizes a grid of 60 or 80 buttons.
 * It then starts a chain of background requests: module settings, then quotation options, then
 * draw dates, and the last one enables the form. Number buttons toggle tags of the form b-N in
 * numerosEscolhidos, which the random-pick, clear, count-check and submit steps all share.
 * Finalizar checks the count, client and amount, joins the tags and posts them with the chosen
 * draw and quotation ids, then opens the result screen, the login screen or an alert, depending on
 * the reply.
 */
package com.norderia.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.MascaraMonetaria;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in fields that the UI listeners and the four inner AsyncTask classes all
 * read and write. The inner classes are non-static, so their callbacks use these fields directly
 * instead of passing results around.
 */
public class SeninhaFragment extends Fragment {
    /**
     * Name of the preferences file that holds the session token read in onCreate.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    List<Integer> al ;
    ArrayList<Integer> arrayTemporario;

    Sqlite mydb;
    List<String> list;

    /**
     * Draw date labels and their server ids, filled side by side by buscaDataSorteio so index i of
     * each list describes the same draw. The date spinner shows dataSorteios, and its listener
     * reads sorteiosId at the same position.
     */
    ArrayList<String> dataSorteios;
    ArrayList<String> sorteiosId;
    /**
     * Quotation option names, rates and ids, filled side by side by buscaNumerosSorteio; one
     * spinner position indexes all three. Names are parsed as integers to get how many numbers to
     * pick, so each name must be a plain number string.
     */
    ArrayList<String> numerosOpcoesNomes;
    ArrayList<String> numerosCotacoes;
    ArrayList<String> numerosCotacoesIds;
    /**
     * Tags (b-N) of the grid buttons currently highlighted; checkFields compares its size with
     * quantidade_numeros_possiveis before a bet is sent.
     */
    ArrayList<String> numerosEscolhidos;

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;


    EditText cliente,valorPremio;
    EditText valor;
    TextView valorPremioTx;
    Spinner dataSorteioSpinner,numerosSpinner;
    ArrayAdapter<String> dataSorteioArrayAdapter;

    /**
     * Id of the chosen draw; null until the date spinner reports a selection.
     */
    String sorteio_id;
    String token,jogo;
    String modulo_id;
    String tipo;

    LinearLayout linearLayout;
    RelativeLayout rlCarregaView;
    RelativeLayout rlProgressBar;
    LinearLayout.LayoutParams params;
    Button botaoFinalizar;
    Button botaoLimpar, botaoSurpresinha;
    Util util;

    List<String> listaNumeros;
    List<String> listaCotacao;
    View v;
    /**
     * Display density read in onCreate; a value above 1.0 selects fixed 150x100 params in
     * onCreateView.
     */
    float density;

    public String TAG = "sistema";
    String clienteSt;


    String quantidadeNumerosEscolhidos;
    String valorSql;

    String valorSt;

    String palpitesEscolhidos;
    /**
     * Button margins in pixels, picked by screen size class in onCreate, and the button width, set
     * by getDensityName. They stay 0 when no branch matches, e.g. the margins on an xlarge screen.
     */
    int paddingLeft = 0;
    int paddingTop  = 0;
    int paddingRight  = 0;
    int paddingBottom  = 0;
    int width = 0;
    /**
     * Spinner position of the current quotation option, kept so the amount watcher can recompute
     * the prize without a new selection event.
     */
    int posicaoNumeroAtualSelecionado = 0;
    /**
     * Limits from the module settings reply, kept as strings. calculaCotacao and checkFields parse
     * them, so they must be filled first or parseDouble throws on the empty default.
     */
    String premio_maximo = "", valor_minimo = "";
    /**
     * Id of the chosen quotation, sent with the bet.
     */
    String cotacao_id = "";
    String tituloModulo = "";


    /**
     * How many numbers the bet needs, taken from the selected quotation name; 0 until a spinner
     * selection arrives.
     */
    int quantidade_numeros_possiveis = 0;
    /**
     * Grid size, 60 or 80 by modulo_id; any other module leaves 0, so no grid is built.
     */
    int jogo_quantidade_numeros;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        util = new Util(getContext());
        // Density is kept so onCreateView can choose its layout params.
        density = getResources().getDisplayMetrics().density;

        SharedPreferences prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // Empty string when no token was saved; it is still posted with every request.
        token = prefs.getString("token", "");

        Bundle bundle = this.getArguments();


        if(bundle != null) {
            jogo = bundle.getString("jogo", "");
            modulo_id = bundle.getString("modulo_id", "");
            // tipo copies modulo_id, and submeterDados posts it as the bet type.
            tipo = modulo_id;
            // Only ids 1 and 2 are mapped; any other id keeps an empty title and no grid.
            switch (modulo_id){
                    case "1":
                        tituloModulo = "Seninha";
                        jogo_quantidade_numeros = 60;
                        break;
                    case "2":
                        tituloModulo = "Quininha";
                        jogo_quantidade_numeros = 80;
                        break;

            }
        }

        // Masks the screen size bits and matches the size class; e.g. a normal-size phone gets
        // margins 5, 5, 3, 3.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            paddingLeft = 25;
            paddingTop  = 5;
            paddingRight  = 10;
            paddingBottom  = 10;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            paddingLeft = 5;
            paddingTop  = 5;
            paddingRight  = 3;
            paddingBottom  = 3;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            paddingLeft = 5;
            paddingTop  = 5;
            paddingRight  = 10;
            paddingBottom  = 10;
        }


        // Called for its side effect: getDensityName sets width, which the grid buttons in
        // onCreateView use.
        Log.e("density", "" + getDensityName(getContext()));

        // Starts the request chain; this task builds its own endpoint URL from util.url.
        new buscaInformacoesBolao().execute(util.url);


    }

    /**
     * Maps display density to a bucket name by testing thresholds from high to low, and sets width
     * for the grid buttons on the way. E.g. density 2.625 fails >= 3.0 and passes >= 2.0, giving
     * xhdpi and width 150. Below 1.0 it returns ldpi and leaves width unchanged.
     */
    public String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        if (density >= 4.0) {
            width = 300;
            return "xxxhdpi";
        }else{
            if (density >= 3.0) {
                width = 200;
                return "xxhdpi";
            }else{
                if (density >= 2.0) {
                    width = 150;
                    return "xhdpi";
                }else{
                    if (density >= 1.5) {
                        width = 100;
                        return "hdpi";
                    }else{
                        if (density >= 1.0) {
                            width = 90;
                            return "mdpi";
                        }else{
                            return "ldpi";
                        }
                    }
                }
            }
        }

    }


    /**
     * Inflates the form, finds its views, wires the buttons and builds the number grid. The
     * spinners and action buttons start disabled; the amount watcher added in setupSpinner enables
     * them once the draw list has arrived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v =  inflater.inflate(R.layout.fragment_seninha, container, false);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the fields below stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rlProgressBar = v.findViewById(R.id.rlProgressBar);
        rlCarregaView = v.findViewById(R.id.rlCarregaView);

        mydb = new Sqlite(getContext());



        dataSorteioSpinner = v.findViewById(R.id.dataSorteioSpinner);
        numerosSpinner = v.findViewById(R.id.numerosSpinner);
        // Both spinners stay disabled until a non-zero amount is typed.
        numerosSpinner.setEnabled(false);
        dataSorteioSpinner.setEnabled(false);

        valorPremioTx = v.findViewById(R.id.textViewPremio);
        //array utilizado que guarda os números selecionados em forma de Tag do Botão clicado
        numerosEscolhidos = new ArrayList<>();
        //array que é utilizado para gerar num aleatoriamente
        arrayTemporario = new ArrayList<>();

        al = new ArrayList<>();
        list = new ArrayList<>();

        TextView txModuloTitulo = v.findViewById(R.id.txModuloTitulo);
        txModuloTitulo.setText(tituloModulo);


        cliente = v.findViewById(R.id.cliente);
        // Tints the field background black on top of its own drawable with SRC_ATOP.
        cliente.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        valor = v.findViewById(R.id.valor);
        valor.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        // Reformats the amount as the user types. Later code strips the R$ prefix and turns the
        // decimal comma into a dot, so this mask decides what text those steps parse.
        valor.addTextChangedListener(new MascaraMonetaria(valor,getContext()));

        valorSt = valor.getText().toString();
        quantidadeNumerosEscolhidos = String.valueOf(quantidade_numeros_possiveis);


        linearLayout = v.findViewById(R.id.linearLayout);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE); //white background
        border.setStroke(1, Color.BLACK); //black border with full opacity
        linearLayout.setBackgroundDrawable(border);

        botaoSurpresinha = v.findViewById(R.id.botao_supresinha);
        botaoLimpar = v.findViewById(R.id.botao_limpar);
        // Clear starts hidden; it trades places with Surpresinha once a selection exists.
        botaoLimpar.setVisibility(View.GONE);
        botaoLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparOpcoes();
            }
        });

        // Random pick: clears any selection, shuffles 1 up to the grid size and takes the first
        // quantidade_numeros_possiveis entries as tags. E.g. a grid of 60 and a quantity of 6
        // gives six different tags such as b-42, because each number appears once in the shuffled
        // list.
        botaoSurpresinha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                limparOpcoes();

                int numeros_possiveis = jogo_quantidade_numeros;
                // Shuffle numbers from 1 to numeros_possiveis
                ArrayList<Integer> list = new ArrayList<Integer>();
                for (int j=1; j<=numeros_possiveis; j++) {
                    list.add(j);
                }
                Collections.shuffle(list);

                // adiciona ao array somente a quantidade de números possíveis para aposta recuperados da API.
                for(int b=0;b<quantidade_numeros_possiveis;b++){
                    // Stored in the same b-N form as the button tags, so findViewWithTag can find
                    // each button.
                    numerosEscolhidos.add("b-"+list.get(b).toString());
                }

                // Highlights each picked button with the same filled style used for manual picks.
                for(int l=0;l<numerosEscolhidos.size();l++){
                    Button botao_selecionado = v.findViewWithTag(numerosEscolhidos.get(l));
                    botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    botao_selecionado.setBackgroundDrawable( ContextCompat.getDrawable(getContext(), R.drawable.button_full_background) );

                }

                botaoSurpresinha.setVisibility(View.GONE);
                botaoSurpresinha.setEnabled(false);
                botaoLimpar.setVisibility(View.VISIBLE);
                botaoLimpar.setEnabled(true);

                // Shows the new count in the action bar subtitle.
                setNumerosEscolhidosToolbar(numerosEscolhidos.size());


            }
        });

        // Sets the params field; each grid button below builds its own local LayoutParams instead.
        if (density > 1.0) {
            params = new LinearLayout.LayoutParams(150, 100);
        }else{
            params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }


        //CRIA BOTÕES DINAMICAMENTE DE ACORDO COM A VARIAVEL jogo_quantidade_numeros

        if(jogo_quantidade_numeros == 60) {
            // 15 rows of 4 buttons cover 1 to 60. The button number is j + 1 + i*4, so the button
            // at i=2, j=3 is 12, tagged b-12.
            for (int i = 0; i < 15; i++) {
                LinearLayout row = new LinearLayout(getContext());
                row.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));

                for (int j = 0; j < 4; j++) {
                    final Button btnTag = new Button(getContext());

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(ContextCompat.getColor(getContext(), R.color.white)); //White fill


                    gd.setCornerRadius(5);
                    gd.setStroke(2, Color.BLACK); // Border config
                    btnTag.setBackground(gd);

                    btnTag.setText(""+(j + 1 + (i * 4)));
                    int botao_id = j + 1 + (i * 4);
                    btnTag.setTag("b-" + botao_id);


                    // Each button is width pixels wide, from getDensityName, with the screen-size
                    // margins around it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);


                    params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    btnTag.setLayoutParams(params);

                    // Each click toggles the button's tag in numerosEscolhidos through
                    // adicionaNumerosArray.
                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Verificar se a tag existe no array de números selecionados
                            adicionaNumerosArray(String.valueOf(btnTag.getTag()));
                        }

                    });

                    row.addView(btnTag);
                }

                linearLayout.addView(row);
                linearLayout.setGravity(4);
            }
        }else if(jogo_quantidade_numeros == 80){

            // 20 rows of 4 cover 1 to 80 with the same numbering; these rows also get 30 px of
            // side padding and match the parent height.
            for (int i = 0; i < 20; i++) {
                LinearLayout row = new LinearLayout(getContext());
                row.setPadding(30,10,30,10);
                row.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));

                for (int j = 0; j < 4; j++) {
                    final Button btnTag = new Button(getContext());

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(ContextCompat.getColor(getContext(), R.color.white)); //White background
                    gd.setCornerRadius(5);
                    gd.setStroke(2, Color.BLACK); // Border config
                    btnTag.setBackground(gd);

                    btnTag.setText(""+(j + 1 + (i * 4)));
                    int botao_id = j + 1 + (i * 4);
                    btnTag.setTag("b-" + botao_id);


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);


                    params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    btnTag.setLayoutParams(params);

                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Verificar se a tag existe no array de números selecionados
                            adicionaNumerosArray(String.valueOf(btnTag.getTag()));
                        }

                    });

                    row.addView(btnTag);
                }

                linearLayout.addView(row);
                linearLayout.setGravity(4);
            }
        }




        botaoFinalizar = v.findViewById(R.id.botaoFinalizar);
        // Places Finalizar below the grid and fills the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        params.addRule(RelativeLayout.BELOW, linearLayout.getId());
        botaoFinalizar.setLayoutParams(params);

        botaoFinalizar.setText("Finalizar");
        botaoFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Only a bet that passes every check is sent.
               if(checkFields()){
                   salvarDados();
               }
            }
        });

        // Starts both buttons grey and disabled; ativaBotoes turns them on when the amount watcher
        // sees a value.
        desativaBotoes();


        return v;
    }

    /**
     * Greys out and disables Surpresinha and Finalizar, so no random pick or submit can happen
     * until an amount is entered.
     */
    private void desativaBotoes(){

        botaoSurpresinha.setEnabled(false);
        botaoSurpresinha.setClickable(false);
        botaoSurpresinha.setBackgroundColor(Color.parseColor("#808080"));

        botaoFinalizar.setEnabled(false);
        botaoFinalizar.setClickable(false);
        botaoFinalizar.setBackgroundColor(Color.parseColor("#808080"));
    }

    /**
     * Turns both buttons back on with white text and the filled background; the drawable set last
     * replaces the flat color set just before it.
     */
    private void ativaBotoes(){
        botaoSurpresinha.setEnabled(true);
        botaoSurpresinha.setClickable(true);
        botaoSurpresinha.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        botaoSurpresinha.setBackgroundDrawable( ContextCompat.getDrawable(getContext(), R.drawable.button_full_background) );

        botaoFinalizar.setEnabled(true);
        botaoFinalizar.setClickable(true);
        botaoFinalizar.setBackgroundColor(Color.parseColor("#808080"));
        botaoFinalizar.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        botaoFinalizar.setBackgroundDrawable( ContextCompat.getDrawable(getContext(), R.drawable.button_full_background) );


    }

    /**
     * Shows the prize for the current amount at the given quotation position, capped at
     * premio_maximo. E.g. an amount of 2.00 at a rate of 500 gives 1000; with premio_maximo 800
     * the label shows 800. An empty amount leaves the label as it was. posicaoItem must be a
     * decimal index into numerosCotacoes, and each rate must parse as a double.
     */
    public void  calculaCotacao(String posicaoItem){

        int posicaoItemInt = Integer.parseInt(posicaoItem);

        double cotacao = Double.parseDouble(numerosCotacoes.get(posicaoItemInt));
        double premioMaximoPermitido = Double.parseDouble(premio_maximo);

        Log.e("cotacaoAtual",""+cotacao);


        if(!valor.getText().toString().equals("")) {

            // formatPriceSave turns the masked text into a plain number string for parseDouble.
            double valorConvertido = Double.parseDouble(MascaraMonetaria.formatPriceSave(valor.getText().toString()));
            double calculoValorComCotacao = valorConvertido * cotacao;
            if(calculoValorComCotacao > premioMaximoPermitido){

                valorPremioTx.setText(MascaraMonetaria.formatTextPrice(String.valueOf(premioMaximoPermitido)));
            }else{
                valorPremioTx.setText(MascaraMonetaria.formatTextPrice(String.valueOf(calculoValorComCotacao)));
            }
        }


    }

    /**
     * Sets the prize label as given; used for the raw premio from the module settings before any
     * quotation is chosen.
     */
    public void atualizaTextViewPremio(String premio_valor){
        valorPremioTx.setText(premio_valor);
    }

    /**
     * Returns every selected button to the white outlined style, empties the selection and swaps
     * Clear back to Surpresinha. It runs before each random pick and on each quotation change, so
     * a selection never outlasts a change in the required count.
     */
    private void limparOpcoes() {
        for(int i = 0; i < numerosEscolhidos.size(); i++) {
            Log.e(TAG,""+numerosEscolhidos.get(i));

            // Each stored tag must still match a grid button, or findViewWithTag returns null.
            final Button botao_selecionado_banco_dados = v.findViewWithTag(numerosEscolhidos.get(i) );
            botao_selecionado_banco_dados.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(getContext(), R.color.white)); //White background
            gd.setCornerRadius(5);
            gd.setStroke(2, Color.BLACK); // Border config
            botao_selecionado_banco_dados.setBackground(gd);

        }
        numerosEscolhidos.clear();

        botaoLimpar.setVisibility(View.GONE);
        botaoLimpar.setEnabled(true);
        botaoSurpresinha.setVisibility(View.VISIBLE);
        botaoSurpresinha.setEnabled(true);

        setNumerosEscolhidosToolbar(numerosEscolhidos.size());
    }

    /**
     * The host must be an AppCompatActivity with a support action bar, or the cast or the subtitle
     * call fails.
     */
    public void setNumerosEscolhidosToolbar(int qtd){
        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.getSupportActionBar().setSubtitle("Números selecionados: " + qtd);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast: too few
     * numbers, too many, empty client, empty or zero amount, then below the minimum. The amount is
     * cleaned the same way as in salvarDados, e.g. R$ 5,00 becomes 5.00. Both the amount and
     * valor_minimo are parsed before any check runs.
     */
    public Boolean checkFields(){


        //replace valores pra salvar na DB
        String valorSemEspaco = valor.getText().toString().replace("R$","").replace(",",".").replaceAll("\\s","");
        double valorInseridoConvertido =  Double.parseDouble(valorSemEspaco);
        double valorMinimoConvertido =  Double.parseDouble(valor_minimo);


        // Formats the minimum in the device locale's currency for the message.
        String valorReal = NumberFormat.getCurrencyInstance().format(valorMinimoConvertido);

        // The count must match exactly; e.g. a quantity of 6 rejects both 5 and 7 picks.
        if (numerosEscolhidos.size() < quantidade_numeros_possiveis) {
            Toast.makeText(getContext(), "Preencha todas as "+quantidade_numeros_possiveis+" possibilidades", Toast.LENGTH_SHORT).show();
            return false;
        }else{
            if (numerosEscolhidos.size() > quantidade_numeros_possiveis) {
                Toast.makeText(getContext(), "Selecione apenas "+numerosSpinner.getSelectedItem().toString()+" números!", Toast.LENGTH_LONG).show();
                return false;
            }else{
                if (cliente.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "Campo cliente vazio!", Toast.LENGTH_SHORT).show();
                    cliente.setFocusableInTouchMode(true);
                    cliente.requestFocus();
                    return false;
                }else{
                    if (valor.getText().toString().equals("") || valor.getText().toString().equals("0,00")) {
                        Toast.makeText(getContext(), "Campo valor vazio!", Toast.LENGTH_SHORT).show();
                        valor.setFocusableInTouchMode(true);
                        valor.requestFocus();
                        return false;
                    }else{
                        if(valorInseridoConvertido < valorMinimoConvertido){
                            Toast.makeText(getContext(),"O valor mínimo é de: "+ valorReal, Toast.LENGTH_SHORT).show();
                            return false;
                        }else{
                            return true;
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the request values from the current form and starts submeterDados. That task reads
     * the fields set here, valorSql and palpitesEscolhidos.
     */
    public void salvarDados() {

        String palpite_completo;

        //replace valores pra salvar na DB
        valorSql = valor.getText().toString().replace("R$","").replace(",",".").replaceAll("\\s","");

        //Salvar Dados

        palpite_completo = "";
        // Joins the tags with a comma after each one, in pick order: picks b-3 and b-17 give
        // b-3,b-17,
        for(int b=0;b < numerosEscolhidos.size();b++){
            palpite_completo = palpite_completo + numerosEscolhidos.get(b) + ",";
        }

        palpitesEscolhidos = palpite_completo;
        Log.e(TAG,"escolhas| "+palpitesEscolhidos);
        String[] params;
        params = new String[]{util.url+"jsonSalvarAposta"};

        // Finalizar stays disabled with a waiting label until submeterDados.onPostExecute restores
        // it, so repeated taps don't start more requests.
        botaoFinalizar.setEnabled(false);
        botaoFinalizar.setBackgroundResource(R.drawable.button_disabled);
        botaoFinalizar.setText("Aguarde...");

        new submeterDados().execute(params);
    }


    /**
     * Toggles one number: a tag already selected is unhighlighted and removed, otherwise it is
     * highlighted and appended. Nothing here limits how many are picked; only checkFields enforces
     * the count. Any toggle hides Surpresinha and shows Clear, even one that leaves the selection
     * empty.
     */
    public void adicionaNumerosArray(String numero_escolhido) {

        botaoLimpar.setEnabled(true);
        botaoSurpresinha.setEnabled(false);
        botaoSurpresinha.setVisibility(View.GONE);
        botaoLimpar.setVisibility(View.VISIBLE);

        if (numerosEscolhidos.contains(numero_escolhido)) {




            Button botao_selecionado_banco_dados = v.findViewWithTag(numero_escolhido);
            botao_selecionado_banco_dados.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(getContext(), R.color.white)); //White background
            gd.setCornerRadius(5);
            gd.setStroke(2, Color.BLACK); // Border config


            botao_selecionado_banco_dados.setBackground(gd);

            // remove(Object) drops the tag string itself, not an element at an index.
            numerosEscolhidos.remove(numero_escolhido);

        }else{
            Button botao_selecionado = v.findViewWithTag(numero_escolhido);
            botao_selecionado.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            botao_selecionado.setBackgroundDrawable( ContextCompat.getDrawable(getContext(), R.drawable.button_full_background) );
            numerosEscolhidos.add(numero_escolhido);


        }

        setNumerosEscolhidosToolbar(numerosEscolhidos.size());

    }

    /**
     * Fills the quantity spinner from numerosOpcoesNomes, records the first option's quotation id,
     * then starts buscaDataSorteio. Any exception here is only printed and skips that request;
     * e.g. an empty option list makes getSelectedItemPosition return -1, and get(-1) throws.
     */
    public void setupSpinnerNumeros(){
        //spinner numeros

        try{
            ArrayAdapter<String> numerosAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, numerosOpcoesNomes);
            numerosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            numerosSpinner.setAdapter(numerosAdapter);
            Log.e("cotacoesDisponiveis",""+numerosCotacoes);

            // After setAdapter on a non-empty list the spinner selects position 0, so this is the
            // first option's id.
            cotacao_id = numerosCotacoesIds.get(numerosSpinner.getSelectedItemPosition());


            // setupSpinner replaces this listener once the draws load. Until then, a selection
            // clears the picks, shows the prize and sets the required count from the option name.
            numerosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {


                    String item = numerosSpinner.getSelectedItem().toString();
                    String posicaoItem = String.valueOf(position);
                    limparOpcoes();

                    calculaCotacao(posicaoItem);

                    // Set after calculaCotacao, since the prize depends only on the rate and the
                    // amount, not on the count.
                    quantidade_numeros_possiveis = Integer.parseInt(item);


                }


                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });


            // Draw dates are requested only after the quotation options are in place.
            new buscaDataSorteio().execute();


        } catch ( Exception e ) {
            e.printStackTrace();
        }


    }



    /**
     * Runs once the draw list has loaded. With no draws it opens ModulosActivity and doesn't
     * finish this one. Otherwise it binds the date spinner, enables the client and amount fields,
     * and installs the final quantity listener and the amount watcher that unlock the rest of the
     * form.
     */
    public void setupSpinner() {


        if(dataSorteios.size() == 0) {
            try {
                Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getContext(), ModulosActivity.class);
                startActivity(i);
            }catch (Exception e){
                System.out.println("Error " + e.getMessage());
            }
        }else{

            try {



                // Adapter subclass that reports every entry as enabled and returns the default
                // drop-down view.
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
                /** Defining Spinner Click Listener*/
                dataSorteioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // Maps the chosen position back to the draw id through the matching list.
                        sorteio_id = sorteiosId.get(position);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                cliente.setEnabled(true);
                valor.setEnabled(true);


                // Replaces the listener set in setupSpinnerNumeros, since a spinner holds one
                // listener. This one also keeps posicaoNumeroAtualSelecionado and cotacao_id in
                // step with the selection.
                numerosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        limparOpcoes();

                        posicaoNumeroAtualSelecionado = i;

                        calculaCotacao(String.valueOf(posicaoNumeroAtualSelecionado));

                        String item = numerosSpinner.getSelectedItem().toString();
                        // The option name must be an integer string, e.g. 6, or parseInt throws.
                        quantidade_numeros_possiveis = Integer.parseInt(item);


                        cotacao_id = numerosCotacoesIds.get(posicaoNumeroAtualSelecionado);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Added after the MascaraMonetaria watcher, so it sees the masked text. Empty text
                // or R$0,00 locks the spinners and buttons; any other text unlocks them. Both
                // paths recompute the prize.
                valor.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {

                        if(s.toString().equals("") || s.toString().equals("R$0,00")){
                            calculaCotacao(String.valueOf(posicaoNumeroAtualSelecionado));
                            numerosSpinner.setEnabled(false);
                            dataSorteioSpinner.setEnabled(false);
                            desativaBotoes();

                        }else{
                            calculaCotacao(String.valueOf(posicaoNumeroAtualSelecionado));
                            numerosSpinner.setEnabled(true);
                            dataSorteioSpinner.setEnabled(true);
                            ativaBotoes();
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

            } catch ( Exception e ) {
                System.out.println("Error " + e.getMessage());
            }

        }

    }

    /**
     * Returns a copy of arr without the element at index; e.g. [4,7,9] with index 1 gives [4,9]. A
     * null array, or an index outside 0 to length-1, returns arr itself unchanged.
     */
    public static int[] removeTheElement(int[] arr, int index) {


        if (arr == null || index < 0 || index >= arr.length) {

            return arr;

        }


        // Create another array of size one less

        int[] anotherArray = new int[arr.length - 1];


        // Copy the elements except the index from original array to the other array

        for (int i = 0, k = 0; i < arr.length; i++) {


            // if the index is the removal element index

            if (i == index) {

                continue;

            }


            // if the index is not the removal element index

            anotherArray[k++] = arr[i];

        }


        // return the resultant array

        return anotherArray;

    }


    /**
     * First request: posts the token and module type to jsonModuloConfiguracoes. On success it
     * stores the module limits, shows the prize and starts buscaNumerosSorteio.
     */
    @SuppressWarnings("deprecation")
    public class buscaInformacoesBolao extends AsyncTask< String, Void, String>{

        @Override
        protected void onPreExecute(){

        }
        @Override
        protected String doInBackground(String... arg0) {


            // Posts the token and module as form data encoded by util.getPostDataString, with
            // 7-second connect and read timeouts. It returns the body with a carriage return after
            // each line. Any failure, including an HTTP error status that makes getInputStream
            // throw, returns an empty string.
            try{
                URL url = new URL(util.url+"jsonModuloConfiguracoes");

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

                InputStream is = conn.getInputStream();
                java.io.BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                return(response.toString());


            }
            catch(Exception e){
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            // Reads the modulo array; if several entries come back, the last one's prize and
            // limits win.
            JSONArray a = null;
            if (result != null) {
                String premio = "";
                if(!result.equals("")) {
                    try {
                        a = new JSONObject(result).getJSONArray("modulo");

                        for (int i = 0; i < a.length(); i++) {
                            JSONObject jsonObject = a.getJSONObject(i);
                            // These reads keep no value, but they still throw when a key is
                            // missing. That jumps to the outer catch and skips the next request.
                            jsonObject.getString("id");
                            jsonObject.getString("nome");
                            jsonObject.getString("numeros");
                            premio = jsonObject.getString("premio");
                            // A missing limit is only logged, and the field keeps its earlier
                            // value, which may still be the empty default.
                            try {
                                valor_minimo = jsonObject.getString("valor_minimo");
                                premio_maximo = jsonObject.getString("premio_maximo");
                            } catch (JSONException error) {
                                Log.e(TAG, "erro ao buscar dados");
                            }
                        }

                        atualizaTextViewPremio(premio);

                        // Starts the quotation request only after the limits are stored.
                        new buscaNumerosSorteio().execute();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else{
                    // An empty result means doInBackground caught a failure.
                    Toast.makeText(getContext(), "Erro ao buscar informações do bolão (Erro 001). Tente novamente!", Toast.LENGTH_SHORT).show();

                }
            }else{
                Toast.makeText(getContext(), "Erro ao buscar informações do bolão (Erro 001). Tente novamente!", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Second request: fetches the quotation options from jsonCotacoes, shows the progress view
     * meanwhile and passes the lists to setupSpinnerNumeros.
     */
    @SuppressWarnings("deprecation")
    public class buscaNumerosSorteio extends AsyncTask< String, Void, String>{

        @Override
        protected void onPreExecute(){
            // Hides the form behind the progress view until the options arrive; it stays hidden if
            // the request fails.
            rlProgressBar.setVisibility(View.VISIBLE);
            rlCarregaView.setVisibility(View.GONE);

        }
        @Override
        protected String doInBackground(String... arg0) {

            // Same form POST with token and module type, sent to jsonCotacoes.
            try{
                URL url = new URL(util.url+"jsonCotacoes");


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

                InputStream is = conn.getInputStream();
                java.io.BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                return(response.toString());


            }
            catch(Exception e){
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            JSONArray a = null;
            if (result != null) {

                if(!result.equals("")) {
                    try {
                        // New lists on each reply; all three grow together inside the loop, so
                        // their indexes stay aligned.
                        numerosOpcoesNomes = new ArrayList<>();
                        numerosCotacoes = new ArrayList<>();
                        numerosCotacoesIds = new ArrayList<>();
                        a = new JSONObject(result).getJSONArray("cotacoes");




                        for (int i = 0; i < a.length(); i++) {

                            JSONObject jsonObject = a.getJSONObject(i);

                            // This local cotacao_id hides the field of the same name; the field
                            // isn't touched here.
                            final String cotacao_id = jsonObject.getString("id");
                            final String nome = jsonObject.getString("nome");
                            final String taxa = jsonObject.getString("taxa");

                            //nomes das opções de quantidade de números
                            numerosOpcoesNomes.add(nome);

                            //cotacao
                            numerosCotacoes.add(taxa);

                            numerosCotacoesIds.add(cotacao_id);


                        }

                        // Brings the form back now that the options exist.
                        rlProgressBar.setVisibility(View.GONE);
                        rlCarregaView.setVisibility(View.VISIBLE);



                        setupSpinnerNumeros();


                    } catch (JSONException e) {
                        // A missing or malformed cotacoes array closes the host activity.
                        Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        e.printStackTrace();
                    }


                }else{
                    Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!",Toast.LENGTH_SHORT).show();

                }
            }else{
                Toast.makeText(getContext(), "Erro ao buscar dados do sorteio (Erro:004). Tente novamente em alguns minutos!",Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Third request: fetches the open draws from jsonSorteios and passes them to setupSpinner.
     */
    @SuppressWarnings("deprecation")
    public class buscaDataSorteio extends AsyncTask< String, Void, String>{

        @Override
        protected void onPreExecute(){

        }
        @Override
        protected String doInBackground(String... arg0) {

            // Same form POST with token and module type, sent to jsonSorteios.
            try{
                URL url = new URL(util.url+"jsonSorteios");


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

                InputStream is = conn.getInputStream();
                java.io.BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                return(response.toString());


            }
            catch(Exception e){
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            JSONArray a = null;
            if (result != null) {

                if(!result.equals("")) {
                    try {
                        // Each entry adds its id and date label at the same index.
                        dataSorteios = new ArrayList<>();
                        sorteiosId = new ArrayList<>();
                        a = new JSONObject(result).getJSONArray("sorteios");




                        for (int i = 0; i < a.length(); i++) {

                            JSONObject jsonObject = a.getJSONObject(i);

                            final String id = jsonObject.getString("id");
                            final String dataHora = jsonObject.getString("dataHora");

                            //ids
                            sorteiosId.add(id);

                            //data Horas
                            dataSorteios.add(dataHora);


                        }

                        setupSpinner();


                    } catch (JSONException e) {
                        // A parse error is only printed. The date spinner is then never bound and
                        // the amount watcher never added, so the spinners and action buttons stay
                        // disabled.
                        e.printStackTrace();
                    }


                }else{
                    Toast.makeText(getContext(), "Erro ao buscar dados no servidor (Erro 003)... Tente novamente em alguns minutos!",Toast.LENGTH_LONG).show();

                }
            }else{
                Toast.makeText(getContext(), "Erro ao buscar dados no servidor (Erro 003)... Tente novamente em alguns minutos!",Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Posts the bet to the URL passed as the first argument and acts on each entry of the
     * resultado reply.
     */
    @SuppressWarnings("deprecation")
    public class submeterDados extends AsyncTask< String, Void, String>{

        public submeterDados asyncObject;

        @Override
        protected void onPreExecute(){



        }

        @Override
        protected String doInBackground(String... arg0) {
            // salvarDados passes util.url followed by jsonSalvarAposta.
            String urlConexao = arg0[0];
            // Reads the client field here on the worker thread; salvarDados prepared the other
            // values on the main thread.
            clienteSt = cliente.getText().toString();

            try{

                URL url = new URL(urlConexao);
                // quantidade_numeros is the required count, which checkFields has already made
                // equal to the number of tags in palpite.
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("cliente", clienteSt);
                postDataParams.put("palpite", palpitesEscolhidos);
                postDataParams.put("valor", valorSql);
                postDataParams.put("quantidade_numeros", quantidade_numeros_possiveis);
                postDataParams.put("token", token);
                postDataParams.put("tipo", tipo);
                postDataParams.put("sorteio_id", sorteio_id);
                postDataParams.put("cotacao_id", cotacao_id);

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

                // An HTTP error status throws here, so the task returns an empty string.
                InputStream is = conn.getInputStream();
                java.io.BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                return(response.toString());


            }
            catch(Exception e){
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            JSONArray a = null;
            if (result != null) {

                if(!result.equals("")) {
                    try {
                        a = new JSONObject(result).getJSONArray("resultado");
                        Log.e("resultadoSalvarAposta",""+a);
                        // Each entry is handled in turn, so a reply with several entries acts on
                        // each of them.
                        for (int i = 0; i < a.length(); i++) {
                            JSONObject jsonObject = a.getJSONObject(i);
                            String aposta_id = jsonObject.getString("aposta_id");
                            String mensagem = jsonObject.getString("mensagem");
                            String link_whatsapp = jsonObject.getString("link_whatsapp");
                            Log.e("retornoAPI", mensagem);
                            // ok opens the receipt screen with the bet id and share link. The
                            // session-expired message sends the user to login, and any other
                            // message is shown in a dialog.
                            if(mensagem.equals("ok")){
                                Intent act = new Intent(getContext(), ResultadoActivity.class);
                                act.putExtra("aposta_id",aposta_id);
                                act.putExtra("acao","2Via");
                                act.putExtra("link_whatsapp",link_whatsapp);
                                startActivity(act);
                            }else{
                                if(mensagem.equals("token nao identificado")){
                                    Toast.makeText(getContext(), "Sessão expirou. Faça o login novamente!", Toast.LENGTH_SHORT).show();
                                    Intent act = new Intent(getContext(), LoginActivity.class);
                                    startActivity(act);
                                }else{
                                    util.criarAlertDialog(mensagem);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        // A reply without resultado, or with an entry missing one of the three
                        // keys, ends up here.
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!",Toast.LENGTH_LONG).show();
                    }


                }else{
                    Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!",Toast.LENGTH_LONG).show();

                }
            }else{
                Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!",Toast.LENGTH_LONG).show();

            }
            // Runs after any reply or failure, returning Finalizar to its normal state.
            botaoFinalizar.setEnabled(true);
            botaoFinalizar.setBackgroundResource(R.drawable.button_full_background);
            botaoFinalizar.setText("Finalizar");
        }

    }


}
