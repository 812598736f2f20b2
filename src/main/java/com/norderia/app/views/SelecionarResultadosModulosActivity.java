/*
 * Groups the draw results of the reply by module name and lists one row per module, in the order
 * each name first appears. Tapping a row looks up that name in the shared map and shows its draws
 * in a dialog.
 */
package com.norderia.app.views;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The modules that have drawn results, from "jsonResultados": {"resultados":[{"modulo_id",
 * "modulo_nome","dataHora","resultado"}]}. A module shows the results of its draws in a dialog.
 */
public class SelecionarResultadosModulosActivity extends ListaActivity {
    /** Module name to the "dataHora: resultado" lines of its draws, in the server's order. */
    LinkedHashMap<String, ArrayList<String>> resultadosPorModulo = new LinkedHashMap<>();

    public SelecionarResultadosModulosActivity() {
        super("Resultados", "jsonResultados");
    }

    @Override
    List<String> linhas(JSONObject resposta) throws JSONException {
        JSONArray resultados = resposta.getJSONArray("resultados");
        for (int i = 0; i < resultados.length(); i++) {
            JSONObject resultado = resultados.getJSONObject(i);
            String modulo = resultado.getString("modulo_nome");
            // Grouping is by "modulo_nome", not "modulo_id", so two modules with the same name
            // share one row and one list.
            if (!resultadosPorModulo.containsKey(modulo)) {
                resultadosPorModulo.put(modulo, new ArrayList<String>());
            }
            // Each draw becomes one dialog line such as "dataHora: resultado", in the reply's
            // order within its module.
            resultadosPorModulo.get(modulo).add(resultado.getString("dataHora") + ": " + resultado.getString("resultado"));
        }
        // The row labels are the map keys themselves, which is what lets onItemClick use the
        // tapped label as the lookup key.
        return new ArrayList<>(resultadosPorModulo.keySet());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label read back from the adapter is the module name, the same string used as key in
        // resultadosPorModulo.
        String modulo = (String) parent.getItemAtPosition(position);
        new AlertDialog.Builder(this)
                .setTitle(modulo)
                .setItems(resultadosPorModulo.get(modulo).toArray(new String[0]), null)
                .setPositiveButton("OK", null)
                .show();
    }
}
