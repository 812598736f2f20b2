/*
 * Shows the next seven days in a spinner, asks the server for the draws (extrações) of the chosen
 * day, and lists each draw as a tappable card that opens ZooFragment. onCreateView reads the
 * stored token, creates the lists and fills the spinner. Picking a spinner item starts
 * buscaExtracaoPorData, whose onPostExecute refills the three draw lists and calls criarLista to
 * rebuild the cards. The two date lists are filled in step, as are the three draw lists, so one
 * index points to the same day or the same draw in each.
 */
package com.norderia.app.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelecionaExtracaoZooFragment extends Fragment {

    View v;
    FragmentManager mFragmentManager;
    FragmentTransaction fragmentTransaction;
    Button btnSelecionarData;
    Button botaoVoltar;
    Spinner dataSpinner;
    /**
     * Selected day in yyyy-MM-dd form, taken from arrayDatasPadrao. It is sent to the server and
     * also handed to ZooFragment as extracao_data.
     */
    String dataEscolhida;
    LinearLayout cardViewLayout;
    ProgressBar progressBar;

    /**
     * Session token read from shared preferences and posted with every draw request. It is an
     * empty string when none was saved.
     */
    String token;

    Util util;

    public static final String MY_PREFS_NAME = "MyPrefsFile";

    //Arrays
    ArrayList<String> extracoesIds;
    /**
     * Parallel to extracoesIds and extracoesNomes: entry i of each belongs to the same draw,
     * because onPostExecute adds to all three in one step.
     */
    ArrayList<String> extracoesHorarios;
    ArrayList<String> extracoesNomes;

    /**
     * Same days as arrayDatasFormatadas at the same indexes. This list holds the yyyy-MM-dd
     * strings sent to the server, while the other holds the dd/MM/yyyy strings shown to the user.
     */
    ArrayList<String> arrayDatasPadrao;
    ArrayList<String> arrayDatasFormatadas;
    DateFormat dateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_seleciona_extracao_zoo, container, false);
        botaoVoltar = v.findViewById(R.id.botaoVoltar);
        dataSpinner = v.findViewById(R.id.dataSpinner);
        btnSelecionarData = v.findViewById(R.id.btnSelecionarData);

        btnSelecionarData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stands in for the spinner, so a tap opens the spinner's dropdown.
                // onItemSelected then writes the chosen date back onto the button.
                dataSpinner.performClick();
            }
        });

        botaoVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        getActivity().getSupportFragmentManager().beginTransaction();

        cardViewLayout = v.findViewById(R.id.cardViewLayout);

        //Obter o Token do Usuário.
        getToken();

        //Construir Arrays
        buildArrays();

        // The background task reads util.url and util.getPostDataString, so util has to exist
        // before the spinner can report a selection.
        util = new Util(getContext());

        buildSpinnerOptions();

        // The adapter shows the dd/MM/yyyy strings. The selected position is used to look up the
        // matching yyyy-MM-dd value in arrayDatasPadrao.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, arrayDatasFormatadas);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        dataSpinner.setAdapter(dataAdapter);

        //Alteracao data
        dataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                dataEscolhida = "";

                // Index 0 is today. A Spinner normally reports its initial selection once it is
                // laid out, so today's draws load without any tap.
                dataEscolhida = arrayDatasPadrao.get(position);

                String dataEcolhidaFormatada = arrayDatasFormatadas.get(position);

                btnSelecionarData.setText(dataEcolhidaFormatada);

                // Each selection starts a new task with the server-format date.
                new buscaExtracaoPorData().execute(dataEscolhida);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

       return v;

    }

    public void getToken() {
        token = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getString("token","");
    }

    /**
     * Replaces every list with a new empty one, dropping any earlier contents.
     */
    public void buildArrays() {
        arrayDatasFormatadas = new ArrayList<>();
        arrayDatasPadrao = new ArrayList<>();
        extracoesIds = new ArrayList<>();
        extracoesHorarios = new ArrayList<>();
        extracoesNomes = new ArrayList<>();
    }

    /**
     * Fills both date lists with today and the six days after it, index 0 being today.
     */
    public void buildSpinnerOptions() {

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        Date date = new Date();
        String sourceDate = formatter.format(date);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");  //normal dd/MM/yyyy
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < 7; i++){
            try {
                // Calendar is reset to today at midnight on each pass, so add(DATE, i) offsets
                // from today. Without the reset the offsets would accumulate as 0, 1, 3, 6, and so
                // on.
                calendar.setTime(sdf.parse(sourceDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Calendar.add rolls over month and year ends. For example, i = 1 on the last day of a
            // month gives the first day of the next month.
            calendar.add(Calendar.DATE, i);

            String destDate = sdf.format(calendar.getTime());
            arrayDatasFormatadas.add(destDate);

            // Both strings come from the same Calendar instant, which keeps the two lists aligned.
            String destPadrao = sdf2.format(calendar.getTime());
            arrayDatasPadrao.add(destPadrao);
        }


    }

    //Exibir dados em LinerLayout
    public void criarLista() {

        // Rebuilds one card per draw from the three parallel lists and shows the list again after
        // onPreExecute hid it.
        cardViewLayout.setVisibility(View.VISIBLE);
        // Cards from the previously chosen date are removed first, so they don't pile up.
        cardViewLayout.removeAllViews();

        for (int i = 0; i < extracoesIds.size(); i++) {

            CardView card = new CardView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(30, 10, 30, 10);
            card.setLayoutParams(lp);
            // The card id is the draw's index in the lists.
            card.setId(i);
            card.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
            card.setRadius(9);
            card.setContentPadding(40, 20, 40, 20);
            card.setMaxCardElevation(15);
            card.setCardElevation(15);

            // The anonymous listener needs a final copy of i. Each card therefore reads its own
            // draw's entries when tapped.
            final int finalI = i;

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){

                    Bundle bundle = new Bundle();
                    bundle.putString("extracao_id", extracoesIds.get(finalI));
                    bundle.putString("extracao_horario", extracoesHorarios.get(finalI));
                    bundle.putString("extracao_nome", extracoesNomes.get(finalI));
                    // The date comes from the field at tap time. It is the date that produced this
                    // list unless another date has been picked since.
                    bundle.putString("extracao_data", dataEscolhida);

                    // instantiate the fragment
                    Fragment fragment = new ZooFragment();

                    // put the arguments into the fragment
                    fragment.setArguments(bundle);

                    mFragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = mFragmentManager.beginTransaction();
                    // The draw-selection fragment is swapped out of the activity's frameLayout
                    // container for ZooFragment.
                    fragmentTransaction.replace(R.id.frameLayout, fragment).commit();

                }
            });

            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams txParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(txParams);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            // The card label has the form "nome: horario".
            tv.setText(extracoesNomes.get(i) + ": " + extracoesHorarios.get(i));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv.setTypeface(tv.getTypeface(),Typeface.BOLD);

            card.addView(tv);

            cardViewLayout.addView(card);
        }

    }

    /**
     * Posts the chosen date to the jsonExtracoes endpoint off the UI thread. It returns the raw
     * response body, or an empty string if anything fails.
     */
    public class buscaExtracaoPorData extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            // Hides the old cards while the request runs.
            cardViewLayout.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String...arg0) {
            // Expects the yyyy-MM-dd string from arrayDatasPadrao.
            String dataFormatada = arg0[0];

            String urlData = util.url + "jsonExtracoes";

            try {
                URL url = new URL(urlData);

                JSONObject postDataParams = new JSONObject();
                //add parameters
                postDataParams.put("token",token);
                postDataParams.put("tipo","7");
                postDataParams.put("data", dataFormatada);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds. The exception is caught below
                // and turned into an empty result.
                conn.setReadTimeout(15000 /*milliseconds*/ );
                conn.setConnectTimeout(15000 /*milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The JSON object only gathers the parameters. What is sent is the body built from
                // it by Util.getPostDataString.
                writer.write(util.getPostDataString(postDataParams));

                writer.flush();
                // The request body must be written and closed before getInputStream sends the
                // request and reads the reply.
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while((line = rd.readLine()) != null) {
                    response.append(line);
                    // Lines are joined with '\r', which the JSON parser treats as whitespace.
                    response.append('\r');
                }
                rd.close();

                return response.toString();

            } catch(Exception e) {
                // Any failure, whether network, HTTP or JSON building, ends up here. onPostExecute
                // then does nothing, so the list stays hidden.
                return "";
            }
        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen while the request ran

            if (result != "") {

                // The previous date's draws are dropped before the new ones are appended.
                clearArrays();

                try {

                    JSONObject jsonResponse = new JSONObject(result);
                    // The reply must be an object holding an "extracoes" array. Each element needs
                    // string fields id, horario and nome.
                    JSONArray jsonArray = jsonResponse.getJSONArray("extracoes");

                    Log.e("tamanhoArray", jsonArray.length()+"");

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject extracao = jsonArray.getJSONObject(i);

                            String id = extracao.getString("id");
                            String horario = extracao.getString("horario");
                            // A missing field throws JSONException partway through. The lists then
                            // keep the draws read so far, and criarLista is not called.
                            String nome = extracao.getString("nome");

                            extracoesIds.add(id);
                            extracoesHorarios.add(horario);
                            extracoesNomes.add(nome);

                        }

                        criarLista();

                    } else{
                        // With zero draws the card list stays hidden and only the toast is shown.
                        Toast.makeText(getContext(), "Não há sorteios para essa data... Tente outra data!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //Limpar todos os arrays
    public void clearArrays() {

        extracoesHorarios.clear();
        extracoesNomes.clear();
        extracoesIds.clear();

    }

}
