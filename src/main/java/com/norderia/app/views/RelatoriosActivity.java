/*
 * Turns each bet of the reply into a two-line row and keeps its id at the same index, so a tapped
 * position maps back to its bet. Tapping a row opens the receipt screen for that id.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norderia.app.utils.MascaraMonetaria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seller's bets from "jsonRelatorios": {"apostas":[{"id","cliente","modulo","valor",
 * "dataHora"}]}. A row opens ResultadoActivity for that bet as a second copy ("2Via").
 */
public class RelatoriosActivity extends ListaActivity {
    /**
     * Entry i is the id of row i; linhas appends here in the same loop that builds the rows, which
     * keeps the two lists aligned.
     */
    ArrayList<String> apostasIds = new ArrayList<>();

    public RelatoriosActivity() {
        super("Relatórios", "jsonRelatorios");
    }

    @Override
    List<String> linhas(JSONObject resposta) throws JSONException {
        JSONArray apostas = resposta.getJSONArray("apostas");
        ArrayList<String> linhas = new ArrayList<>();
        for (int i = 0; i < apostas.length(); i++) {
            JSONObject aposta = apostas.getJSONObject(i);
            apostasIds.add(aposta.getString("id"));
            // First line: number and module; second line: client, formatted value and date-time,
            // each joined by " - ".
            linhas.add("Nº " + aposta.getString("id") + " - " + aposta.getString("modulo") + "\n"
                    + aposta.getString("cliente") + " - " + MascaraMonetaria.formatTextPrice(aposta.getString("valor"))
                    + " - " + aposta.getString("dataHora"));
        }
        return linhas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ResultadoActivity.class);
        // The list position is used directly as the index into apostasIds, which relies on the
        // adapter showing the rows in the order linhas returned them.
        intent.putExtra("aposta_id", apostasIds.get(position));
        intent.putExtra("acao", "2Via");
        startActivity(intent);
    }
}
