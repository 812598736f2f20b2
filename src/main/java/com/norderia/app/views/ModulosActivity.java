/*
 * Builds the game-module menu screen. onCreate takes the module list JSON from the static cache in
 * Util; when that cache is null or empty, it starts buscaModulos to POST the saved token to the
 * server's jsonModulos endpoint. Either way the text ends up in geraMenu, which keeps each module
 * whose situation is not "0" in four parallel lists (situation, name, id, colour) in a fixed
 * order. gerarBotoes then turns those lists into tappable cards that open NordeRiaActivity. An
 * empty response, an empty modulos array or a JSON error sends the user to LoginActivity and
 * finishes this screen, while a drawer and the toolbar menu with a cart badge lead to other
 * screens.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.stetho.Stetho;
import com.norderia.app.R;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one card per enabled game module from the server's "modulos" list, and opens
 * NordeRiaActivity for the module tapped. The module list comes from the static cache
 * Util.listaDeModulosJson, or from a POST to "jsonModulos" when that cache is empty.
 */
public class ModulosActivity extends AppCompatActivity {

    /**
     * Local database helper, read here only by setupBadge for the cart total.
     */
    private Sqlite mydb;
    /**
     * Last cart total read by setupBadge; the badge caps its displayed text at 99.
     */
    int mCartItemCount = 0;

    /**
     * Situation strings of the modules kept for display. This list and the three below are
     * parallel: index i in each describes the same card, and gerarBotoes and the click handlers
     * rely on that, so every add has to touch all four together.
     */
    ArrayList<String> botoes;

    /**
     * Module ids, sent as the modulo_id extra when a card is tapped.
     */
    ArrayList<String> modulosIds;
    /**
     * Display names, used as card text and as the jogo extra.
     */
    ArrayList<String> botoesNomes;
    /**
     * Colour strings handed to Color.parseColor, which throws IllegalArgumentException for text it
     * cannot parse.
     */
    ArrayList<String> modulosCores;
    /**
     * Preferences file that holds the session token under the key token.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Session token read from MY_PREFS_NAME, empty when none is stored; buscaModulos posts it to
     * the server.
     */
    String token;
    /**
     * Situation values for the modules, filled by geraMenu from the moduloN_situacao keys. The
     * field names do not follow module numbers (zoo holds module 7, bolao3 holds module 13,
     * milhar3 holds module 23). A value of exactly "0" hides the module; any other text, including
     * the empty default, shows it.
     */
    String seninha = "";
    String quininha = "";
    String zoo = "";
    String bolao = "";
    String maquina_moedas = "";
    String bingo = "";
    String campeao_da_hora = "";
    String bolao10 = "";
    String bolao14 = "";
    String bolaopequente = "";
    String bolao4 = "";
    String cobrancas = "";
    String bolao5 = "";
    String bolao6 = "";
    String bolao3 = "";
    String rifa = "";
    String dezena_da_sorte = "";
    String centena_da_sorte = "";
    String bolao25 = "";
    String bolao8 = "";
    String bolao16 = "";
    String milhar3 = "";
    String milhar4 = "";
    String milhar5 = "";
    /**
     * Container that receives one CardView per kept module.
     */
    LinearLayout layoutModulos;
    Util util;
    String TAG = "sistema";
    TextView textCartItemCount;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    private LinearLayoutManager lLayout;
    String acao = "";
    /**
     * Activity copy of the module JSON; onCreate and buscaModulos both refresh it from the static
     * Util.listaDeModulosJson before deciding whether to fetch.
     */
    String listaDeModulosJson = "";

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modulos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        mTitle.setText(toolbar.getTitle());
        toolbar.setTitleTextColor(Color.WHITE);
        mTitle.setTextColor(Color.WHITE);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Initializes the Stetho debugging bridge with default settings.
        Stetho.initializeWithDefaults(this);

        mydb = new Sqlite(this);
        util = new Util(this);

        layoutModulos = findViewById(R.id.relativeLayout);

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // Reading the static cache lets a later visit to this screen build its cards without a
        // network round trip.
        listaDeModulosJson = Util.listaDeModulosJson;
        token = prefs.getString("token", "");
        // Logs only whether a token exists, never its value.
        Log.d(TAG, "token carregado: " + !token.isEmpty());

        // A null or empty cache means no earlier fetch in this process stored a body. In the
        // cached branch geraMenu runs synchronously, before the drawer setup below; otherwise it
        // runs later from onPostExecute.
        if (listaDeModulosJson != null && !listaDeModulosJson.equals("")) {
            Log.d(TAG, "Reutilizando dados: " + listaDeModulosJson);
            geraMenu(listaDeModulosJson); // Reutilizando dados
        } else {
            Log.d(TAG, "Carrega modulos...");
            new buscaModulos().execute();
        }

        dl = findViewById(R.id.drawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toggle links the drawer to the toolbar's home button, and syncState below draws its
        // icon in the current drawer state.
        t = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);
        dl.addDrawerListener(t);
        nv = findViewById(R.id.nv);
        t.syncState();
        // Every handled entry returns false, so NavigationView does not mark it selected; an id
        // outside the switch returns true. configuracao is matched but starts nothing.
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.home:
                        // Home opens MainActivity without finishing this screen, so it stays on
                        // the back stack.
                        Intent i = new Intent(ModulosActivity.this, MainActivity.class);
                        startActivity(i);
                        break;
                    case R.id.relatorios:
                        Intent t = new Intent(ModulosActivity.this, RelatoriosActivity.class);
                        startActivity(t);
                        break;
                    case R.id.conta:
                        Intent o = new Intent(ModulosActivity.this, PerfilActivity.class);
                        startActivity(o);
                        break;
                    case R.id.pin:
                        Intent p = new Intent(ModulosActivity.this, PinActivity.class);
                        startActivity(p);
                        break;
                    case R.id.configuracao:
                        break;
                    case R.id.caixa:
                        Intent c = new Intent(ModulosActivity.this, CaixaActivity.class);
                        startActivity(c);
                        break;
                    // Logout opens LoginActivity and finishes this activity, removing it from the
                    // back stack.
                    case R.id.logout:
                        Intent l = new Intent(ModulosActivity.this, LoginActivity.class);
                        startActivity(l);
                        finish();
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });

        // Reopens the login preferences and reads the token again from prefs after the drawer
        // setup; both values come from the same preference files read at the top of the method.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        token = prefs.getString("token", "");
    }


    /**
     * Parses the module JSON and builds the cards, or sends the user to LoginActivity and
     * finishes. Called directly from onCreate with cached text or from buscaModulos.onPostExecute,
     * where an empty string signals that the URL, parameters or HTTP call failed.
     */
    public void geraMenu(String result) {

        // Empty input leads to toast X78, then login; the logs record the endpoint and only
        // whether a token was present.
        if (result == null || result.equals("")) {
            Log.d(TAG, "URL Modulos (jsonModulos): " + util.url + "jsonModulos");
            Log.d(TAG, "Token Modulos (jsonModulos) presente: " + (token != null && !token.isEmpty()));
            Log.d(TAG, "Erro ao capturar informacoes dos modulos");
            Toast.makeText(this, "X78 - Erro ao buscar informações dos módulos. Efetue o login novamente!", Toast.LENGTH_SHORT).show();
            Intent l = new Intent(ModulosActivity.this, LoginActivity.class);
            startActivity(l);
            finish();
        } else {

            try {

                // Locals for names, colours and ids of modules 1 to 23, numbered as in the JSON
                // keys; the situations go into fields instead.
                String modulo1_nome = "";
                String modulo2_nome = "";
                String modulo3_nome = "";
                String modulo4_nome = "";
                String modulo5_nome = "";
                String modulo6_nome = "";
                String modulo7_nome = "";
                String modulo8_nome = "";
                String modulo9_nome = "";
                String modulo10_nome = "";
                String modulo11_nome = "";
                String modulo12_nome = "";
                String modulo13_nome = "";
                String modulo14_nome = "";
                String modulo15_nome = "";
                String modulo16_nome = "";
                String modulo17_nome = "";
                String modulo18_nome = "";
                String modulo19_nome = "";
                String modulo20_nome = "";
                String modulo21_nome = "";
                String modulo22_nome = "";
                String modulo23_nome = "";

                String modulo_cor_1 = "";
                String modulo_cor_2 = "";
                String modulo_cor_3 = "";
                String modulo_cor_4 = "";
                String modulo_cor_5 = "";
                String modulo_cor_6 = "";
                String modulo_cor_7 = "";
                String modulo_cor_8 = "";
                String modulo_cor_9 = "";
                String modulo_cor_10 = "";
                String modulo_cor_11 = "";
                String modulo_cor_12 = "";
                String modulo_cor_13 = "";
                String modulo_cor_14 = "";
                String modulo_cor_15 = "";
                String modulo_cor_16 = "";
                String modulo_cor_17 = "";
                String modulo_cor_18 = "";
                String modulo_cor_19 = "";
                String modulo_cor_20 = "";
                String modulo_cor_21 = "";
                String modulo_cor_22 = "";
                String modulo_cor_23 = "";

                String modulo1_id = "";
                String modulo2_id = "";
                String modulo3_id = "";
                String modulo4_id = "";
                String modulo5_id = "";
                String modulo6_id = "";
                String modulo7_id = "";
                String modulo8_id = "";
                String modulo9_id = "";
                String modulo10_id = "";
                String modulo11_id = "";
                String modulo12_id = "";
                String modulo13_id = "";
                String modulo14_id = "";
                String modulo15_id = "";
                String modulo16_id = "";
                String modulo17_id = "";
                String modulo18_id = "";
                String modulo19_id = "";
                String modulo20_id = "";
                String modulo21_id = "";
                String modulo22_id = "";
                String modulo23_id = "";

                // New lists on each call, so a second call replaces rather than extends the card
                // data; cards already added to layoutModulos stay in place.
                botoes = new ArrayList<>();
                botoesNomes = new ArrayList<>();
                modulosIds = new ArrayList<>();
                modulosCores = new ArrayList<>();

                // Expects a JSON object with a modulos array; non-object text or a missing modulos
                // key throws JSONException, which the catch below turns into a return to login.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray arrayModulos = jsonObject.getJSONArray("modulos");
                Log.e(TAG, ": " + arrayModulos.length());
                if (arrayModulos.length() > 0) {
                    // Each element is read in full and overwrites the same variables, so with
                    // several elements the last one alone decides what is shown.
                    for (int i = 0; i < arrayModulos.length(); i++) {
                        // getString throws JSONException if any of the 92 keys (23 modules times
                        // situation, name, id and colour) is absent, so one missing key aborts the
                        // whole menu.
                        JSONObject jsonObject1 = arrayModulos.getJSONObject(i);

                        seninha = jsonObject1.getString("modulo1_situacao");
                        modulo1_nome = jsonObject1.getString("modulo1_nome");
                        modulo1_id = jsonObject1.getString("modulo1_id");
                        modulo_cor_1 = jsonObject1.getString("modulo1_cor");

                        quininha = jsonObject1.getString("modulo2_situacao");
                        modulo2_nome = jsonObject1.getString("modulo2_nome");
                        modulo2_id = jsonObject1.getString("modulo2_id");
                        modulo_cor_2 = jsonObject1.getString("modulo2_cor");

                        // Module 3 goes into bolao10; check the field each number maps to before
                        // moving any of these blocks.
                        bolao10 = jsonObject1.getString("modulo3_situacao");
                        modulo3_nome = jsonObject1.getString("modulo3_nome");
                        modulo3_id = jsonObject1.getString("modulo3_id");
                        modulo_cor_3 = jsonObject1.getString("modulo3_cor");

                        bolao14 = jsonObject1.getString("modulo4_situacao");
                        modulo4_nome = jsonObject1.getString("modulo4_nome");
                        modulo4_id = jsonObject1.getString("modulo4_id");
                        modulo_cor_4 = jsonObject1.getString("modulo4_cor");

                        bolao4 = jsonObject1.getString("modulo5_situacao");
                        modulo5_nome = jsonObject1.getString("modulo5_nome");
                        modulo5_id = jsonObject1.getString("modulo5_id");
                        modulo_cor_5 = jsonObject1.getString("modulo5_cor");

                        bolaopequente = jsonObject1.getString("modulo6_situacao");
                        modulo6_nome = jsonObject1.getString("modulo6_nome");
                        modulo6_id = jsonObject1.getString("modulo6_id");
                        modulo_cor_6 = jsonObject1.getString("modulo6_cor");

                        zoo = jsonObject1.getString("modulo7_situacao");
                        modulo7_nome = jsonObject1.getString("modulo7_nome");
                        modulo7_id = jsonObject1.getString("modulo7_id");
                        modulo_cor_7 = jsonObject1.getString("modulo7_cor");

                        maquina_moedas = jsonObject1.getString("modulo8_situacao");
                        modulo8_nome = jsonObject1.getString("modulo8_nome");
                        modulo8_id = jsonObject1.getString("modulo8_id");
                        modulo_cor_8 = jsonObject1.getString("modulo8_cor");

                        campeao_da_hora = jsonObject1.getString("modulo9_situacao");
                        modulo9_nome = jsonObject1.getString("modulo9_nome");
                        modulo9_id = jsonObject1.getString("modulo9_id");
                        modulo_cor_9 = jsonObject1.getString("modulo9_cor");

                        cobrancas = jsonObject1.getString("modulo10_situacao");
                        modulo10_nome = jsonObject1.getString("modulo10_nome");
                        modulo10_id = jsonObject1.getString("modulo10_id");
                        modulo_cor_10 = jsonObject1.getString("modulo10_cor");

                        bolao5 = jsonObject1.getString("modulo11_situacao");
                        modulo11_nome = jsonObject1.getString("modulo11_nome");
                        modulo11_id = jsonObject1.getString("modulo11_id");
                        modulo_cor_11 = jsonObject1.getString("modulo11_cor");

                        bolao6 = jsonObject1.getString("modulo12_situacao");
                        modulo12_nome = jsonObject1.getString("modulo12_nome");
                        modulo12_id = jsonObject1.getString("modulo12_id");
                        modulo_cor_12 = jsonObject1.getString("modulo12_cor");

                        bolao3 = jsonObject1.getString("modulo13_situacao");
                        modulo13_nome = jsonObject1.getString("modulo13_nome");
                        modulo13_id = jsonObject1.getString("modulo13_id");
                        modulo_cor_13 = jsonObject1.getString("modulo13_cor");

                        rifa = jsonObject1.getString("modulo14_situacao");
                        modulo14_nome = jsonObject1.getString("modulo14_nome");
                        modulo14_id = jsonObject1.getString("modulo14_id");
                        modulo_cor_14 = jsonObject1.getString("modulo14_cor");

                        dezena_da_sorte = jsonObject1.getString("modulo15_situacao");
                        modulo15_nome = jsonObject1.getString("modulo15_nome");
                        modulo15_id = jsonObject1.getString("modulo15_id");
                        modulo_cor_15 = jsonObject1.getString("modulo15_cor");

                        centena_da_sorte = jsonObject1.getString("modulo16_situacao");
                        modulo16_nome = jsonObject1.getString("modulo16_nome");
                        modulo16_id = jsonObject1.getString("modulo16_id");
                        modulo_cor_16 = jsonObject1.getString("modulo16_cor");

                        bolao25 = jsonObject1.getString("modulo17_situacao");
                        modulo17_nome = jsonObject1.getString("modulo17_nome");
                        modulo17_id = jsonObject1.getString("modulo17_id");
                        modulo_cor_17 = jsonObject1.getString("modulo17_cor");

                        bingo = jsonObject1.getString("modulo18_situacao");
                        modulo18_nome = jsonObject1.getString("modulo18_nome");
                        modulo18_id = jsonObject1.getString("modulo18_id");
                        modulo_cor_18 = jsonObject1.getString("modulo18_cor");

                        bolao8 = jsonObject1.getString("modulo19_situacao");
                        modulo19_nome = jsonObject1.getString("modulo19_nome");
                        modulo19_id = jsonObject1.getString("modulo19_id");
                        modulo_cor_19 = jsonObject1.getString("modulo19_cor");

                        bolao16 = jsonObject1.getString("modulo20_situacao");
                        modulo20_nome = jsonObject1.getString("modulo20_nome");
                        modulo20_id = jsonObject1.getString("modulo20_id");
                        modulo_cor_20 = jsonObject1.getString("modulo20_cor");

                        milhar4 = jsonObject1.getString("modulo21_situacao");
                        modulo21_nome = jsonObject1.getString("modulo21_nome");
                        modulo21_id = jsonObject1.getString("modulo21_id");
                        modulo_cor_21 = jsonObject1.getString("modulo21_cor");

                        milhar5 = jsonObject1.getString("modulo22_situacao");
                        modulo22_nome = jsonObject1.getString("modulo22_nome");
                        modulo22_id = jsonObject1.getString("modulo22_id");
                        modulo_cor_22 = jsonObject1.getString("modulo22_cor");

                        milhar3 = jsonObject1.getString("modulo23_situacao");
                        modulo23_nome = jsonObject1.getString("modulo23_nome");
                        modulo23_id = jsonObject1.getString("modulo23_id");
                        modulo_cor_23 = jsonObject1.getString("modulo23_cor");

                    }
                    // Cards follow this order, not module number: 1, 2, 7, 13, 5, 11, 12, 4, 6, 3,
                    // 8, 9, 10, then 14 to 23. For example, if only modules 3 and 7 are non-zero,
                    // index 0 holds module 7 and index 1 holds module 3, so the first card opens
                    // module 7's id. Only the exact string "0" hides a module; "00" or " 0" would
                    // still show it.
                    if (!seninha.equals("0")) {
                        botoes.add(seninha);
                        botoesNomes.add(modulo1_nome);
                        modulosIds.add(modulo1_id);
                        modulosCores.add(modulo_cor_1);
                    }
                    if (!quininha.equals("0")) {
                        botoes.add(quininha);
                        botoesNomes.add(modulo2_nome);
                        modulosIds.add(modulo2_id);
                        modulosCores.add(modulo_cor_2);
                    }
                    if (!zoo.equals("0")) {
                        botoes.add(zoo);
                        botoesNomes.add(modulo7_nome);
                        modulosIds.add(modulo7_id);
                        modulosCores.add(modulo_cor_7);
                    }
                    if (!bolao3.equals("0")) {
                        botoes.add(bolao3);
                        botoesNomes.add(modulo13_nome);
                        modulosIds.add(modulo13_id);
                        modulosCores.add(modulo_cor_13);
                    }
                    if (!bolao4.equals("0")) {
                        botoes.add(bolao4);
                        botoesNomes.add(modulo5_nome);
                        modulosIds.add(modulo5_id);
                        modulosCores.add(modulo_cor_5);
                    }
                    if (!bolao5.equals("0")) {
                        botoes.add(bolao5);
                        botoesNomes.add(modulo11_nome);
                        modulosIds.add(modulo11_id);
                        modulosCores.add(modulo_cor_11);
                    }
                    if (!bolao6.equals("0")) {
                        botoes.add(bolao6);
                        botoesNomes.add(modulo12_nome);
                        modulosIds.add(modulo12_id);
                        modulosCores.add(modulo_cor_12);
                    }
                    if (!bolao14.equals("0")) {
                        botoes.add(bolao14);
                        botoesNomes.add(modulo4_nome);
                        modulosIds.add(modulo4_id);
                        modulosCores.add(modulo_cor_4);
                    }
                    if (!bolaopequente.equals("0")) {
                        botoes.add(bolaopequente);
                        botoesNomes.add(modulo6_nome);
                        modulosIds.add(modulo6_id);
                        modulosCores.add(modulo_cor_6);
                    }
                    if (!bolao10.equals("0")) {
                        botoes.add(bolao10);
                        botoesNomes.add(modulo3_nome);
                        modulosIds.add(modulo3_id);
                        modulosCores.add(modulo_cor_3);
                    }
                    if (!maquina_moedas.equals("0")) {
                        botoes.add(maquina_moedas);
                        botoesNomes.add(modulo8_nome);
                        modulosIds.add(modulo8_id);
                        modulosCores.add(modulo_cor_8);
                    }
                    if (!campeao_da_hora.equals("0")) {
                        botoes.add(campeao_da_hora);
                        botoesNomes.add(modulo9_nome);
                        modulosIds.add(modulo9_id);
                        modulosCores.add(modulo_cor_9);
                    }
                    if (!cobrancas.equals("0")) {
                        botoes.add(cobrancas);
                        botoesNomes.add(modulo10_nome);
                        modulosIds.add(modulo10_id);
                        modulosCores.add(modulo_cor_10);
                    }
                    if (!rifa.equals("0")) {
                        botoes.add(rifa);
                        botoesNomes.add(modulo14_nome);
                        modulosIds.add(modulo14_id);
                        modulosCores.add(modulo_cor_14);
                    }
                    if (!dezena_da_sorte.equals("0")) {
                        botoes.add(dezena_da_sorte);
                        botoesNomes.add(modulo15_nome);
                        modulosIds.add(modulo15_id);
                        modulosCores.add(modulo_cor_15);
                    }
                    if (!centena_da_sorte.equals("0")) {
                        botoes.add(centena_da_sorte);
                        botoesNomes.add(modulo16_nome);
                        modulosIds.add(modulo16_id);
                        modulosCores.add(modulo_cor_16);
                    }
                    if (!bolao25.equals("0")) {
                        botoes.add(bolao25);
                        botoesNomes.add(modulo17_nome);
                        modulosIds.add(modulo17_id);
                        modulosCores.add(modulo_cor_17);
                    }
                    if (!bingo.equals("0")) {
                        botoes.add(bingo);
                        botoesNomes.add(modulo18_nome);
                        modulosIds.add(modulo18_id);
                        modulosCores.add(modulo_cor_18);
                    }
                    if (!bolao8.equals("0")) {
                        botoes.add(bolao8);
                        botoesNomes.add(modulo19_nome);
                        modulosIds.add(modulo19_id);
                        modulosCores.add(modulo_cor_19);
                    }
                    if (!bolao16.equals("0")) {
                        botoes.add(bolao16);
                        botoesNomes.add(modulo20_nome);
                        modulosIds.add(modulo20_id);
                        modulosCores.add(modulo_cor_20);
                    }
                    if (!milhar4.equals("0")) {
                        botoes.add(milhar4);
                        botoesNomes.add(modulo21_nome);
                        modulosIds.add(modulo21_id);
                        modulosCores.add(modulo_cor_21);
                    }
                    if (!milhar5.equals("0")) {
                        botoes.add(milhar5);
                        botoesNomes.add(modulo22_nome);
                        modulosIds.add(modulo22_id);
                        modulosCores.add(modulo_cor_22);
                    }
                    if (!milhar3.equals("0")) {
                        botoes.add(milhar3);
                        botoesNomes.add(modulo23_nome);
                        modulosIds.add(modulo23_id);
                        modulosCores.add(modulo_cor_23);
                    }

                    // botoes.size() matches the other three lists because each block adds to all
                    // four; zero kept modules leaves the layout empty with no message.
                    Log.d(TAG, "Modulos encontrados " + botoes.size());
                    gerarBotoes(botoes.size());
                } else {
                    // An empty modulos array is handled like a failed fetch: toast X46, then
                    // login, then finish.
                    Toast.makeText(this, "X46 - Erro ao buscar informações dos módulos. Efetue o login novamente!", Toast.LENGTH_SHORT).show();
                    Intent l = new Intent(ModulosActivity.this, LoginActivity.class);
                    startActivity(l);
                    finish();
                }

            } catch (JSONException e) {
                // Parse errors go to login without a toast. A bad colour makes Color.parseColor
                // throw IllegalArgumentException in gerarBotoes, and this catch does not handle
                // that type.
                e.printStackTrace();
                Intent l = new Intent(ModulosActivity.this, LoginActivity.class);
                startActivity(l);
                finish();
            }
        }
    }

    /**
     * Adds botoes_qtd cards to layoutModulos, one per index into the parallel lists. botoes_qtd must
     * not exceed the size of those lists, or get(i) throws.
     */
    private void gerarBotoes(int botoes_qtd) {
        layoutModulos.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        for (int i = 0; i < botoes_qtd; i++) {

            final CardView card = new CardView(this);
            // The same LayoutParams object is set on the card and later on its TextView. The
            // margins here, and the radius, padding and elevation below, are raw pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);
            card.setLayoutParams(lp);
            // The view id is simply the list index, 0 to botoes_qtd minus 1.
            card.setId(i);
            // Expects a colour string such as "#1E88E5" or "#FF1E88E5"; parseColor also accepts a
            // few colour names.
            card.setCardBackgroundColor(Color.parseColor(modulosCores.get(i)));
            card.setRadius(9);
            card.setContentPadding(20, 20, 20, 20);
            card.setMaxCardElevation(15);
            card.setCardElevation(15);

            // Final copy of the index for the listener. The click reads botoesNomes and modulosIds
            // when tapped, not when the card is built, so it sees whatever lists are current then.
            final int finalI = i;

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the module name as jogo, its id as modulo_id, and an empty data extra.
                    Intent i = new Intent(ModulosActivity.this, NordeRiaActivity.class);
                    i.putExtra("jogo", botoesNomes.get(finalI));
                    i.putExtra("modulo_id", modulosIds.get(finalI));
                    i.putExtra("data", "");
                    startActivity(i);
                }
            });

            TextView tv = new TextView(this);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.TOP);
            tv.setText(botoesNomes.get(i));
            tv.setTextColor(getResources().getColor(R.color.white));
            // Card titles are bold white text at 29 dip.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            card.addView(tv);
            layoutModulos.addView(card);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        textCartItemCount = MenuItemCompat.getActionView(menu.findItem(R.id.action_carrinho)).findViewById(R.id.cart_badge);
        setupBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets first claim on the home button. action_home opens MainActivity
        // without finishing this screen, and other items fall through to the default handling.
        if (t.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_home) {
            Intent intent = new Intent(ModulosActivity.this, MainActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the cart total from Sqlite.getTotal in the badge. A total of 0 hides the badge, 7
     * shows "7", and 120 shows "99"; a negative total is not zero, so it would appear as is.
     */
    private void setupBadge() {
        mCartItemCount = mydb.getTotal();
        // textCartItemCount stays null until onCreateOptionsMenu has found it, and then nothing is
        // updated.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                // Visibility is set only when it differs from the wanted state.
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ModulosActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the module JSON off the main thread and hands the text to geraMenu. As a non-static
     * inner class it reads the activity's token and util and writes listaDeModulosJson; every
     * failure path returns the empty string.
     */
    public class buscaModulos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Rechecks the static cache in case it was filled after onCreate's check; a non-empty
            // cache returns without any request.
            listaDeModulosJson = Util.listaDeModulosJson;

            if (listaDeModulosJson != null && !listaDeModulosJson.equals("")) {
                Log.d(TAG, "Retornando Lista de Modulo em JSON salvo");
                return listaDeModulosJson; // Reutilizando dados
            } else {

                Log.d(TAG, "Carregando dados novos...");

                URL url;
                try {
                    // util.url is joined directly to jsonModulos, so any path separator has to
                    // come from util.url itself, for example a base ending in "/api/" gives
                    // ".../api/jsonModulos".
                    url = new URL(util.url + "jsonModulos");
                    Log.d(TAG, "URL Modulos (jsonModulos): " + util.url + "jsonModulos");
                    Log.d(TAG, "Token Modulos (jsonModulos) presente: " + (token != null && !token.isEmpty()));

                } catch (Exception e) {
                    Log.d(TAG, "Erro URL " + e.getMessage());
                    return "";
                }

                JSONObject postDataParams;
                try {
                    // The POST body carries two fields, token and modo set to novo, encoded by
                    // util.getPostDataString.
                    postDataParams = new JSONObject();
                    postDataParams.put("token", token);
                    postDataParams.put("modo", "novo");
                    Log.d(TAG, "Parametros POST" + postDataParams.names());
                } catch (Exception e) {
                    Log.d(TAG, "Erro JSON " + e.getMessage());
                    return "";
                }

                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Seven-second limits on connecting and on each read; a timeout throws, is
                    // logged, and yields an empty result.
                    conn.setReadTimeout(7000);
                    conn.setConnectTimeout(7000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // The request body is written as UTF-8 and both streams are closed before the
                    // response is read.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(util.getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();

                    // HttpURLConnection.getInputStream throws an IOException for status codes of
                    // 400 and above, which lands in the catch and yields an empty result.
                    InputStream is = conn.getInputStream();
                    // The response is decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    StringBuffer response = new StringBuffer();

                    String line;
                    // readLine strips line endings and each line gets '\r' appended, so a body of
                    // "{" and "}" on two lines becomes "{\r}\r". The JSON parser treats '\r' as
                    // whitespace, so geraMenu parses it unchanged.
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                        response.append('\r');
                    }
                    rd.close();
                    listaDeModulosJson = response.toString();
                    Log.d(TAG, "Salvando dados" + listaDeModulosJson);
                    // The raw body goes into the shared static cache before parsing, so whatever
                    // the server returned, valid JSON or not, is reused by later onCreate calls
                    // without another request.
                    Util.listaDeModulosJson = listaDeModulosJson;

                    return listaDeModulosJson;
                } catch (Exception e) {
                    Log.d(TAG, "Erro HTTP " + e.getMessage());
                    return "";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, which geraMenu needs because it adds views,
            // shows toasts and starts activities.
            Log.d(TAG, "buscaModulos pot JDON response: " + result);
            geraMenu(result);
        }
    }
}
