/*
 * Shows a single settings row whose adapter records the start-screen choice that LoginActivity
 * reads after the next login; the up arrow closes the screen.
 */
package com.norderia.app.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.norderia.app.R;
import com.norderia.app.adapters.CustomAdapter;

/**
 * Asks which screen opens after the login. CustomAdapter keeps the answer in the "telaInicial"
 * preference that LoginActivity reads.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        getSupportActionBar().setTitle("Configurações");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lista = findViewById(R.id.lista);
        // The array has one entry, so the list holds one row; saving the answer is left to
        // CustomAdapter.
        lista.setAdapter(new CustomAdapter(getApplicationContext(),
                new String[]{"Tela inicial: simples (módulos) ou normal (menu)"}));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen opened settings; nothing is saved here.
        finish();
        return true;
    }
}
