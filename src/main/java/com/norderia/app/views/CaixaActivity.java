/*
 * Supplies ListaActivity with its title and endpoint and turns the reply into one text row per
 * day. It keeps each day's JSON object so that a tap can pass that day's amounts on.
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
 * The seller's cash, one row a day from "jsonCaixa": {"caixa":[{"data","entrada","saida",
 * "valor"}]}. A row opens DetalhesRegistroActivity with that day's "data", "entrada", "saida" and
 * "valor".
 */
public class CaixaActivity extends ListaActivity {
    /**
     * Kept in the order of the rows, so the tapped position indexes the matching day.
     */
    ArrayList<JSONObject> registros = new ArrayList<>();

    public CaixaActivity() {
        super("Caixa", "jsonCaixa");
    }

    @Override
    List<String> linhas(JSONObject resposta) throws JSONException {
        JSONArray caixa = resposta.getJSONArray("caixa");
        ArrayList<String> linhas = new ArrayList<>();
        for (int i = 0; i < caixa.length(); i++) {
            JSONObject registro = caixa.getJSONObject(i);
            registros.add(registro);
            // Each row reads as the date, three spaces and the balance; for example, a valor of
            // "150.5" shows as "R$ 150,50".
            linhas.add(registro.getString("data") + "   " + MascaraMonetaria.formatTextPrice(registro.getString("valor")));
        }
        return linhas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject registro = registros.get(position);
        Intent intent = new Intent(this, DetalhesRegistroActivity.class);
        // Each amount is labelled and formatted here, so the detail screen receives display text,
        // not numbers.
        intent.putExtra("data", registro.optString("data"));
        intent.putExtra("entrada", "Entrada: " + MascaraMonetaria.formatTextPrice(registro.optString("entrada")));
        intent.putExtra("saida", "Saída: " + MascaraMonetaria.formatTextPrice(registro.optString("saida")));
        intent.putExtra("valor", "Saldo: " + MascaraMonetaria.formatTextPrice(registro.optString("valor")));
        startActivity(intent);
    }
}
