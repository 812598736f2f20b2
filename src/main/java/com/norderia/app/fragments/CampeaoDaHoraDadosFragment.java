/*
 * Collects the client's data and the choice of draw and institution, then hands them on through
 * shared preferences rather than fragment arguments. One background task fetches both lists back
 * to back and fills each spinner alongside a parallel id list, so a selected position maps
 * straight to its id. prosseguir checks only the name and that both lists are present before
 * saving and swapping the fragment.
 */
package com.norderia.app.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of Campeão da hora (module 9): the client's name, phone and CPF, the draw and the
 * institution that receives the donation. Prosseguir keeps them in the "escolhas" preferences,
 * where CampeaoDaHoraSelecaoFragment reads them, and shows that fragment for the flags.
 */
public class CampeaoDaHoraDadosFragment extends Fragment {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    EditText nome, telefone, cpf;
    Spinner dataSorteioSpinner, instituicaoSpinner;
    /**
     * Filled by preencher in the same order as the spinner texts; an empty list means that reply
     * has not arrived or did not parse.
     */
    ArrayList<String> sorteiosId = new ArrayList<>();
    ArrayList<String> instituicoesId = new ArrayList<>();
    Util util;
    String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_campeao_da_hora_dados, container, false);
        // Created here rather than in onCreate, so each new view gets a fresh helper and reads the
        // token again.
        util = new Util(getContext());
        token = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getString("token", "");

        nome = v.findViewById(R.id.nome);
        telefone = v.findViewById(R.id.telefone);
        cpf = v.findViewById(R.id.cpf);
        dataSorteioSpinner = v.findViewById(R.id.dataSorteioSpinner);
        instituicaoSpinner = v.findViewById(R.id.instituicaoSpinner);
        Button btnProsseguir = v.findViewById(R.id.btnProsseguir);
        btnProsseguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prosseguir();
            }
        });

        new buscaDados().execute();
        return v;
    }

    public void prosseguir() {
        if (nome.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Preencha o nome do cliente!", Toast.LENGTH_SHORT).show();
        } else if (sorteiosId.isEmpty() || instituicoesId.isEmpty()) {
            Toast.makeText(getContext(), "Não há sorteios disponíveis!", Toast.LENGTH_SHORT).show();
        } else {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next fragment reads these values.
            getContext().getSharedPreferences("escolhas", Context.MODE_PRIVATE).edit()
                    .putString("nome", nome.getText().toString())
                    .putString("telefone", telefone.getText().toString())
                    .putString("cpf", cpf.getText().toString())
                    .putString("sorteio_id", sorteiosId.get(dataSorteioSpinner.getSelectedItemPosition()))
                    .putString("instituicao_id", instituicoesId.get(instituicaoSpinner.getSelectedItemPosition()))
                    .apply();
            // Replaces whatever fragment sits in frameLayout, so the hosting activity must have
            // that container.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, new CampeaoDaHoraSelecaoFragment(), "CampeaoDaHoraSelecaoFragment")
                    .commit();
        }
    }

    /**
     * Fetches the draws of module 9, {"sorteios":[{"id","dataHora",...}]}, and the institutions,
     * {"instituicoes":[{"id","nome"}]}, and fills their spinners.
     */
    public class buscaDados extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            // The two requests run one after the other on the same background thread, and a failed
            // one yields an empty string.
            return new String[]{util.enviarPost("jsonSorteios", "token", token, "tipo", "9"),
                    util.enviarPost("jsonInstituicoes", "token", token)};
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (!isAdded()) return; // the user left the screen while the request ran
            try {
                // If the first reply fails to parse, the institutions spinner is never filled; if
                // only the second fails, the draws fill but prosseguir still refuses to continue.
                dataSorteioSpinner.setAdapter(preencher(new JSONObject(result[0]).getJSONArray("sorteios"), "dataHora", sorteiosId));
                instituicaoSpinner.setAdapter(preencher(new JSONObject(result[1]).getJSONArray("instituicoes"), "nome", instituicoesId));
            } catch (JSONException e) {
                Toast.makeText(getContext(), "Erro ao buscar dados no servidor (Erro 003)... Tente novamente em alguns minutos!", Toast.LENGTH_LONG).show();
            }
        }

        /** Keeps each item's id in ids and returns an adapter of its texto. */
        private ArrayAdapter<String> preencher(JSONArray itens, String texto, ArrayList<String> ids) throws JSONException {
            ArrayList<String> textos = new ArrayList<>();
            for (int i = 0; i < itens.length(); i++) {
                // ids grows in step with textos, so spinner position i gives ids.get(i) as long as
                // ids started empty.
                ids.add(itens.getJSONObject(i).getString("id"));
                textos.add(itens.getJSONObject(i).getString(texto));
            }
            return new ArrayAdapter<>(getContext(), R.layout.spinner_item, textos);
        }
    }
}
