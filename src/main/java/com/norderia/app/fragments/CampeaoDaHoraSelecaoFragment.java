/*
 * Lets the user fill ten flag slots in three rows (five, four and one) by tapping flag images,
 * then posts the picks with a donation amount to the server as a bet. A cursor, posicaoEscolha,
 * names the next slot to fill; each flag tap draws that flag into the slot, stores its digit 0–9
 * under a key a1..a5, b1..b4 or c1 in the "escolhas" preferences, and moves the cursor forward.
 * Row labels and row clear buttons move the cursor to a row's first slot. On proceed, checkFields
 * reads the ten keys back and checks them with the amount, and submitData starts EnviarDados,
 * whose "ok" reply clears the picks and opens ResultadoActivity.
 */
package com.norderia.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.MascaraMonetaria;
import com.norderia.app.utils.Util;
import com.norderia.app.views.ResultadoActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampeaoDaHoraSelecaoFragment extends Fragment implements View.OnClickListener{
    public String TAG="sistema";
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    String Myprefs = "escolhas";
    BigDecimal parsed;
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10;
    ImageView argentina,brasil,chile,uruguai,colombia,italia,inglaterra,alemanha,espanha,franca;
    /**
     * Per-slot flag digits ("0".."9", or "" when empty), loaded from prefs by checkFields; they
     * stay null until that first runs, so the verifica* row checks must only be called after it.
     */
    String item_selecionado, a1,a2,a3,a4,a5,b1,b2,b3,b4,c1;
    TextView indiceTxv1, indiceTxv2, indiceTxv3, valorCampeaoHora, doacao;
    LinearLayout layout1, layout2, layout3;
    Button submit,clear,btnProsseguir;
    EditText cliente, cpf, telefone, input_valor;
    /**
     * prefs and editor both point at the "escolhas" file, so a value written through
     * editor.apply() is what checkFields later reads back through prefs.
     */
    SharedPreferences prefs;
    double total_doacao;
    SharedPreferences.Editor editor;
    double valor_campeao_hora = 0;
    Locale mLocale;
    /**
     * linhaA, linhaB and linhaC hold the concatenated digits of each row as sent to the server;
     * the client, phone, cpf, institution and draw values are read once in onCreate.
     */
    String linhaA="",linhaB="",linhaC="",sorteio_id, instituicao_id, instituicao_nome, clienteSt,telefoneSt,cpfSt,valorMysql;
    Button buttonCh;
    double valorCampeao = 0;
    /**
     * Session token read from the MY_PREFS_NAME file in onCreateView and sent with every bet;
     * empty string if none is stored.
     */
    String token;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Context context;
    /**
     * Kept as a field so onPostExecute can show the exact parameters that were posted when the
     * server answers with anything other than "ok".
     */
    JSONObject postDataParams;
    Util util;

    String instituicao;
    /**
     * Next slot to fill: 1–5 are row A (imageView1..5, keys a1..a5), 6–9 row B (imageView6..9,
     * keys b1..b4), 10 is row C (imageView10, key c1). After slot 10 it becomes 11, which matches
     * no case in onClick, so further flag taps do nothing until a row label or clear button resets
     * it.
     */
    int posicaoEscolha = 1;
    AlertDialog alertDialog1;
    /**
     * Opens both preference files and reads the customer and draw data the bet needs; each value
     * defaults to "" when absent and is not re-read later, so changes made after this point are
     * not sent.
     */
    @Override

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        editor = getContext().getSharedPreferences(Myprefs, Context.MODE_PRIVATE).edit();
        prefs = getContext().getSharedPreferences(Myprefs, Context.MODE_PRIVATE);
        clienteSt = prefs.getString("nome", "");
        telefoneSt = prefs.getString("telefone", "");
        cpfSt = prefs.getString("cpf", "");
        instituicao_id = prefs.getString("instituicao_id", "");
        sorteio_id = prefs.getString("sorteio_id", "");

        util = new Util(getContext());
        context = getActivity();
    }
    /**
     * The toolbar home button replaces this screen in R.id.frameLayout with
     * CampeaoDaHoraDadosFragment and adds the change to the back stack, so the system back button
     * returns here; any other item goes straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frameLayout, new CampeaoDaHoraDadosFragment()).addToBackStack(null).commit();
        }

        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Binds the slot views, the ten flag buttons, the row labels and the clear buttons, and wires
     * all their listeners; the fragment itself handles every flag tap through onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_campeao_da_hora_selecao, container, false);
        // Resizing the window for the soft keyboard keeps the amount field and the proceed button
        // reachable while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        input_valor = v.findViewById(R.id.clienteValor);
        btnProsseguir = v.findViewById(R.id.btnProsseguir);
        btnProsseguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFields();
            }
        });
        // The amount field is formatted as money while typed; checkFields later turns that text
        // into valorMysql through MascaraMonetaria.formatPriceSave.
        input_valor.addTextChangedListener(new MascaraMonetaria(input_valor, getContext()));
        layout1 = v.findViewById(R.id.terceiroLinearLayout);
        // All three rows start unhighlighted even though the cursor already starts at slot 1.
        layout1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout2 = v.findViewById(R.id.quartoLinearLayout);
        layout2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout3 = v.findViewById(R.id.quintoLinearLayout);
        layout3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageView1 = v.findViewById(R.id.a1);
        imageView2 = v.findViewById(R.id.a2);
        imageView3 = v.findViewById(R.id.a3);
        imageView4 = v.findViewById(R.id.a4);
        imageView5 = v.findViewById(R.id.a5);

        imageView6 = v.findViewById(R.id.b1);
        imageView7 = v.findViewById(R.id.b2);
        imageView8 = v.findViewById(R.id.b3);
        imageView9 = v.findViewById(R.id.b4);

        imageView10 = v.findViewById(R.id.c1);

        // The resource entry names of these views (for example "brasil1") are the exact strings
        // buscaBandeiraIndice and setADrawable switch on, so renaming an id in the layout breaks
        // both mappings.
        argentina = v.findViewById(R.id.argentina0);
        brasil = v.findViewById(R.id.brasil1);
        chile = v.findViewById(R.id.chile2);
        uruguai = v.findViewById(R.id.uruguai3);
        colombia = v.findViewById(R.id.colombia4);
        italia = v.findViewById(R.id.italia5);
        inglaterra = v.findViewById(R.id.inglaterra6);
        alemanha = v.findViewById(R.id.alemanha7);
        espanha = v.findViewById(R.id.espanha8);
        franca = v.findViewById(R.id.franca9);

        argentina.setOnClickListener(this);
        brasil.setOnClickListener(this);
        chile.setOnClickListener(this);
        uruguai.setOnClickListener(this);
        colombia.setOnClickListener(this);
        italia.setOnClickListener(this);
        inglaterra.setOnClickListener(this);
        alemanha.setOnClickListener(this);
        espanha.setOnClickListener(this);
        franca.setOnClickListener(this);

        indiceTxv1 = v.findViewById(R.id.indiceTxv1);
        indiceTxv2 = v.findViewById(R.id.indiceTxv2);
        indiceTxv3 = v.findViewById(R.id.indiceTxv3);
        // Tapping a row label highlights that row and moves the cursor to its first slot: 1 for
        // row A, 6 for row B, 10 for row C; slots already filled in the row are overwritten from
        // there on.
        indiceTxv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout1.setBackgroundResource(R.color.backgroundYellow);
                layout2.setBackgroundResource(android.R.color.transparent);
                layout3.setBackgroundResource(android.R.color.transparent);
                posicaoEscolha = 1;
            }
        });
        indiceTxv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout2.setBackgroundResource(R.color.backgroundYellow);
                layout1.setBackgroundResource(android.R.color.transparent);
                layout3.setBackgroundResource(android.R.color.transparent);
                posicaoEscolha = 6;
            }
        });
        indiceTxv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout3.setBackgroundResource(R.color.backgroundYellow);
                layout2.setBackgroundResource(android.R.color.transparent);
                layout1.setBackgroundResource(android.R.color.transparent);
                posicaoEscolha = 10;
            }
        });
        // Clearing a row blanks its images, writes "" for its keys so checkFields will reject it,
        // highlights the row and puts the cursor back on its first slot; the other rows' picks are
        // kept.
        ImageView excluirLinha1 = v.findViewById(R.id.excluirLinha1);
        excluirLinha1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView1.setImageResource(android.R.color.transparent);
                imageView2.setImageResource(android.R.color.transparent);
                imageView3.setImageResource(android.R.color.transparent);
                imageView4.setImageResource(android.R.color.transparent);
                imageView5.setImageResource(android.R.color.transparent);
                layout1.setBackgroundResource(R.color.backgroundYellow);
                layout2.setBackgroundResource(android.R.color.transparent);
                layout3.setBackgroundResource(android.R.color.transparent);
                editor.putString("a1", "");
                editor.putString("a2", "");
                editor.putString("a3", "");
                editor.putString("a4", "");
                editor.putString("a5", "");
                editor.apply();
                posicaoEscolha = 1;
            }
        });
        ImageView excluirLinha2 = v.findViewById(R.id.excluirLinha2);
        excluirLinha2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView6.setImageResource(android.R.color.transparent);
                imageView7.setImageResource(android.R.color.transparent);
                imageView8.setImageResource(android.R.color.transparent);
                imageView9.setImageResource(android.R.color.transparent);
                layout2.setBackgroundResource(R.color.backgroundYellow);
                layout1.setBackgroundResource(android.R.color.transparent);
                layout3.setBackgroundResource(android.R.color.transparent);
                editor.putString("b1", "");
                editor.putString("b2", "");
                editor.putString("b3", "");
                editor.putString("b4", "");
                editor.apply();
                posicaoEscolha = 6;
            }
        });
        ImageView excluirLinha3 = v.findViewById(R.id.excluirLinha3);
        excluirLinha3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView10.setImageResource(android.R.color.transparent);
                layout3.setBackgroundResource(R.color.backgroundYellow);
                layout1.setBackgroundResource(android.R.color.transparent);
                layout2.setBackgroundResource(android.R.color.transparent);
                editor.putString("c1", "");
                editor.apply();
                posicaoEscolha = 10;
            }
        });
        // The session token comes from a different preference file than the picks.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        return v;
    }
    /**
     * Fills the slot under the cursor with the tapped flag. Example: cursor 5, tap on brasil1:
     * checkSelectedLayout draws brasil1 into imageView5 and moves the cursor to 6, then key a5 is
     * saved as "1", so the next tap lands in row B. Each case ends with break, so the cursor
     * change made inside checkSelectedLayout cannot fall into another case.
     */
    @Override
    public void onClick(View v) {
        String imagem_escolhida,bandeiraIndice;
        switch (posicaoEscolha) {
            case 1:
                checkSelectedLayout(v.getId(), imageView1);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("a1", bandeiraIndice);
                editor.apply();
                break;
            case 2:
                checkSelectedLayout(v.getId(), imageView2);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("a2", bandeiraIndice);
                editor.apply();
                break;
            case 3:
                checkSelectedLayout(v.getId(), imageView3);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("a3", bandeiraIndice);
                editor.apply();
                break;
            case 4:
                checkSelectedLayout(v.getId(), imageView4);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("a4", bandeiraIndice);
                editor.apply();
                break;
            case 5:
                checkSelectedLayout(v.getId(), imageView5);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("a5", bandeiraIndice);
                editor.apply();
                break;
            case 6:
                checkSelectedLayout(v.getId(), imageView6);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("b1", bandeiraIndice);
                editor.apply();
                break;
            case 7:
                checkSelectedLayout(v.getId(), imageView7);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("b2", bandeiraIndice);
                editor.apply();
                break;
            case 8:
                checkSelectedLayout(v.getId(), imageView8);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("b3", bandeiraIndice);
                editor.apply();
                break;
            case 9:
                checkSelectedLayout(v.getId(), imageView9);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("b4", bandeiraIndice);
                editor.apply();
                break;
            case 10:
                checkSelectedLayout(v.getId(), imageView10);
                imagem_escolhida = getResources().getResourceEntryName(v.getId());
                bandeiraIndice = this.buscaBandeiraIndice(imagem_escolhida);
                editor.putString("c1", bandeiraIndice);
                editor.apply();
                break;
        }

    }
    /**
     * Advances the cursor and draws the tapped flag; the caller has already picked its case from
     * the old cursor value, so the increment only affects the next tap.
     */
    private void checkSelectedLayout(int bandeira_id, ImageView imageView) {
        posicaoEscolha++;
        String imagem_escolhida = getResources().getResourceEntryName(bandeira_id);
        this.setADrawable(imageView, imagem_escolhida);
    }
    /**
     * Maps a flag view's entry name to its one-character digit, taken from the name's final
     * character; any other name gives "", which, once stored, makes checkFields report the row as
     * incomplete.
     */
    public String buscaBandeiraIndice(String bandeira_titulo){
        String retorno="";
        switch (bandeira_titulo) {
            case "argentina0":
                retorno = "0";
                break;
            case "brasil1":
                retorno = "1";
                break;
            case "chile2":
                retorno = "2";
                break;
            case "uruguai3":
                retorno = "3";
                break;
            case "colombia4":
                retorno = "4";
                break;
            case "italia5":
                retorno = "5";
                break;
            case "inglaterra6":
                retorno = "6";
                break;
            case "alemanha7":
                retorno = "7";
                break;
            case "espanha8":
                retorno = "8";
                break;
            case "franca9":
                retorno = "9";
                break;
        }
        return retorno;
    }
    /**
     * Draws the flag whose entry name is given; an unknown name leaves the image unchanged.
     */
    public void setADrawable(ImageView imageviewAtual, String imagem_escolhida){
        switch (imagem_escolhida){
            case "argentina0":
                imageviewAtual.setImageResource(R.drawable.argentina0);
                break;
            case "brasil1":
                imageviewAtual.setImageResource(R.drawable.brasil1);
                break;
            case "chile2":
                imageviewAtual.setImageResource(R.drawable.chile2);
                break;
            case "uruguai3":
                imageviewAtual.setImageResource(R.drawable.uruguai3);
                break;
            case "colombia4":
                imageviewAtual.setImageResource(R.drawable.colombia4);
                break;
            case "italia5":
                imageviewAtual.setImageResource(R.drawable.italia5);
                break;
            case "inglaterra6":
                imageviewAtual.setImageResource(R.drawable.inglaterra6);
                break;
            case "alemanha7":
                imageviewAtual.setImageResource(R.drawable.alemanha7);
                break;
            case "espanha8":
                imageviewAtual.setImageResource(R.drawable.espanha8);
                break;
            case "franca9":
                imageviewAtual.setImageResource(R.drawable.franca9);
                break;
        }
    }
    /**
     * Reverse of buscaBandeiraIndice: turns a stored digit "0".."9" back into its flag image, and
     * leaves the image unchanged for "" or any other string.
     */
    private int setaDrawableFromSharedPreferences(ImageView imageView, String check){
        switch (check){
            case "0":
                imageView.setImageResource(R.drawable.argentina0);
                break;
            case "1":
                imageView.setImageResource(R.drawable.brasil1);
                break;
            case "2":
                imageView.setImageResource(R.drawable.chile2);
                break;
            case "3":
                imageView.setImageResource(R.drawable.uruguai3);
                break;
            case "4":
                imageView.setImageResource(R.drawable.colombia4);
                break;
            case "5":
                imageView.setImageResource(R.drawable.italia5);
                break;
            case "6":
                imageView.setImageResource(R.drawable.inglaterra6);
                break;
            case "7":
                imageView.setImageResource(R.drawable.alemanha7);
                break;
            case "8":
                imageView.setImageResource(R.drawable.espanha8);
                break;
            case "9":
                imageView.setImageResource(R.drawable.franca9);
                break;
        }
        return 0;
    }
    /**
     * Maps a digit 0–9 to the matching flag drawable id in the same order as buscaBandeiraIndice;
     * any other number gives 0.
     */
    public int buscaDrawable(int drawable){
        int retorno=0;
        switch (drawable){
            case 0:
                retorno = R.drawable.argentina0;
                break;
            case 1:
                retorno = R.drawable.brasil1;
                break;
            case 2:
                retorno = R.drawable.chile2;
                break;
            case 3:
                retorno = R.drawable.uruguai3;
                break;
            case 4:
                retorno = R.drawable.colombia4;
                break;
            case 5:
                retorno = R.drawable.italia5;
                break;
            case 6:
                retorno = R.drawable.inglaterra6;
                break;
            case 7:
                retorno = R.drawable.alemanha7;
                break;
            case 8:
                retorno = R.drawable.espanha8;
                break;
            case 9:
                retorno = R.drawable.franca9;
                break;
        }
        return retorno;
    }
    /**
     * Draws a drawable into slot posicao_imagem counted from 0, so index 0 is imageView1 and index
     * 9 is imageView10; indexes outside 0–9 are ignored.
     */
    public void setBandeira(int drawable, int posicao_imagem){
        String retorno = String.valueOf(posicao_imagem);
        switch (posicao_imagem){
            case 0:
                imageView1.setImageResource(drawable);
                break;
            case 1:
                imageView2.setImageResource(drawable);
                break;
            case 2:
                imageView3.setImageResource(drawable);
                break;
            case 3:
                imageView4.setImageResource(drawable);
                break;
            case 4:
                imageView5.setImageResource(drawable);
                break;
            case 5:
                imageView6.setImageResource(drawable);
                break;
            case 6:
                imageView7.setImageResource(drawable);
                break;
            case 7:
                imageView8.setImageResource(drawable);
                break;
            case 8:
                imageView9.setImageResource(drawable);
                break;
            case 9:
                imageView10.setImageResource(drawable);
                break;
        }
    }
    /**
     * Fills all ten slots with random flags and saves their digits under the same keys a tap would
     * use. Math.random() is in [0,1), so times range 10 it is below 10 and the cast gives 0–9; for
     * example 0.37 gives 3.7, then 3, which is uruguai3. Flags may repeat, and the cursor is not
     * moved.
     */
    public void escolherBandeirasAleatorias(){
        int drawable, rand = 0, min = 0, max = 9, range= (max - min)+1;
        ArrayList<String> arrayRandom = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            rand = (int)(Math.random() * range) + min;
            drawable= buscaDrawable(rand);
            arrayRandom.add(String.valueOf(rand));
            setBandeira(drawable, i);
        }
        // These locals hide the fields of the same names, so the fields keep their old values
        // until checkFields reloads them from prefs.
        String a1=arrayRandom.get(0),
                a2=arrayRandom.get(1),
                a3=arrayRandom.get(2),
                a4=arrayRandom.get(3),
                a5=arrayRandom.get(4),
                b1=arrayRandom.get(5),
                b2=arrayRandom.get(6),
                b3=arrayRandom.get(7),
                b4=arrayRandom.get(8),
                c1=arrayRandom.get(9);
        editor.putString("a1", a1);
        editor.putString("a2", a2);
        editor.putString("a3", a3);
        editor.putString("a4", a4);
        editor.putString("a5", a5);
        editor.putString("b1", b1);
        editor.putString("b2", b2);
        editor.putString("b3", b3);
        editor.putString("b4", b4);
        editor.putString("c1", c1);
        editor.apply();
    }
    /**
     * A row passes only when each of its keys holds a non-empty digit; the same rule applies to
     * the second and third rows below.
     */
    public boolean verificaPrimeiraLinha(){
        if(a1.equals("") || a2.equals("") || a3.equals("") || a4.equals("") || a5.equals("")){
            return false;
        } else {
            return true;
        }
    }
    public boolean verificaSegundaLinha(){
        if(b1.equals("") || b2.equals("") || b3.equals("") || b4.equals("")){
            return false;
        } else {
            return true;
        }
    }
    public boolean verificaTerceiraLinha(){
        if(c1.equals("")){
            return false;
        } else {
            return true;
        }
    }
    /**
     * Reloads all ten picks from prefs instead of trusting the views, so the check and the posted
     * data match what is stored. Flag checks come first; the amount is checked only once every row
     * passes, and only then is the bet sent.
     */
    private void checkFields(){
        String valor_string = input_valor.getText().toString();
        a1 = prefs.getString("a1", "");
        a2 = prefs.getString("a2", "");
        a3 = prefs.getString("a3", "");
        a4 = prefs.getString("a4", "");
        a5 = prefs.getString("a5", "");
        b1 = prefs.getString("b1", "");
        b2 = prefs.getString("b2", "");
        b3 = prefs.getString("b3", "");
        b4 = prefs.getString("b4", "");
        c1 = prefs.getString("c1", "");
        // Computed before validation; it is only used when submitData runs.
        valorMysql = MascaraMonetaria.formatPriceSave(valor_string);

        if(!this.verificaPrimeiraLinha() || !this.verificaSegundaLinha() || !this.verificaTerceiraLinha()){
            Toast.makeText(getContext(), "Preencha todos os campos com bandeiras para continuar!", Toast.LENGTH_SHORT).show();
        } else {
            if(valor_string.equals("") || valor_string.equals(null)){
                Toast.makeText(getContext(), "Insira um valor de doação para continuar!", Toast.LENGTH_SHORT).show();
            } else {
                submitData();
            }
        }
    }
    /**
     * Each digit is a single character, so the rows come out as fixed-length strings: picks
     * 0,1,2,3,9 / 4,5,6,7 / 8 give linhaA "01239", linhaB "4567" and linhaC "8".
     */
    public void submitData(){
        linhaA = this.a1+this.a2+this.a3+this.a4+this.a5;
        linhaB = this.b1+this.b2+this.b3+this.b4;
        linhaC = this.c1;
        new EnviarDados().execute();
    }
    /**
     * Posts the bet off the main thread and handles the server's reply on it; the request reads
     * the outer fragment's fields when doInBackground runs.
     */
    public class EnviarDados extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute(){
        }
        /**
         * Sends the parameters as a UTF-8 form body built by util.getPostDataString, with
         * 15-second connect and read timeouts, and returns the reply with a '\r' after each line.
         * Any exception, including the IOException HttpURLConnection throws from getInputStream
         * for an HTTP error status, yields null.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(util.url + "jsonSalvarAposta");
                postDataParams = new JSONObject();
                postDataParams.put("token", token);
                postDataParams.put("a", linhaA);
                postDataParams.put("b", linhaB);
                postDataParams.put("c", linhaC);
                postDataParams.put("tipo",  "9");  // 9 para Campeão da hora.
                postDataParams.put("valor", valorMysql);
                postDataParams.put("cliente", clienteSt);
                postDataParams.put("telefone", telefoneSt);
                postDataParams.put("cpf", cpfSt);
                postDataParams.put("instituicao_id", instituicao_id);
                postDataParams.put("sorteio_id", sorteio_id);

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
                InputStream inputStream = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer response = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                return response.toString();
            }catch(Exception e){
                return null;
            }
        }
        /**
         * Expects an object with a "resultado" array whose entries each carry "mensagem" and
         * "aposta_id". A missing key throws JSONException, which is only printed, so the user sees
         * nothing in that case; a null result means the request failed and shows the Erro 002
         * toast.
         */
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            //this method will be running on UI thread

            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray = obj.getJSONArray("resultado");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultado = jsonArray.getJSONObject(i);
                        String mensagem = resultado.getString("mensagem");
                        String aposta_id = resultado.getString("aposta_id");

                        // On "ok" the picks are cleared before the result screen opens with the
                        // bet id and the "imprimir" action; every "ok" entry in the array does
                        // this again, while any other message shows the posted parameters in a
                        // dialog plus the message as a toast.
                        if(mensagem.equals("ok")){
                            Intent intent = new Intent(getActivity(), ResultadoActivity.class);
                            intent.putExtra("aposta_id", aposta_id);
                            intent.putExtra("acao", "imprimir");
                            clearAllSharedPreferences();
                            startActivity(intent);
                        } else{
                            util.criarAlertDialog(String.valueOf(postDataParams));
                            Toast.makeText(getContext(), mensagem, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Empties all ten slot images and pick keys and puts the cursor back on slot 1; the customer
     * and draw values in the same file are kept, and row highlights are left as they were.
     */
    private void clearAllSharedPreferences(){
        imageView1.setImageResource(android.R.color.transparent);
        imageView2.setImageResource(android.R.color.transparent);
        imageView3.setImageResource(android.R.color.transparent);
        imageView4.setImageResource(android.R.color.transparent);
        imageView5.setImageResource(android.R.color.transparent);
        imageView6.setImageResource(android.R.color.transparent);
        imageView7.setImageResource(android.R.color.transparent);
        imageView8.setImageResource(android.R.color.transparent);
        imageView9.setImageResource(android.R.color.transparent);
        imageView10.setImageResource(android.R.color.transparent);
        editor.putString("a1", "");
        editor.putString("a2", "");
        editor.putString("a3", "");
        editor.putString("a4", "");
        editor.putString("a5", "");
        editor.putString("b1", "");
        editor.putString("b2", "");
        editor.putString("b3", "");
        editor.putString("b4", "");
        editor.putString("c1", "");
        posicaoEscolha = 1;
        editor.apply();
    }
}
