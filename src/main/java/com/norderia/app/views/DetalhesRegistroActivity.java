/*
 * Shows the four string extras "data", "entrada", "saida" and "valor" from the starting Intent in
 * matching TextViews. Both the return button and the action bar up arrow close the screen and go
 * back to the caller.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norderia.app.R;

public class DetalhesRegistroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_registro);

        Intent intent = getIntent();
        intent.getExtras();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // getStringExtra returns null for a missing key, and TextView.setText shows null as empty
        // text.
        String dataSt = intent.getStringExtra("data");
        String entradaSt = intent.getStringExtra("entrada");
        String saidaSt = intent.getStringExtra("saida");
        String valorSt = intent.getStringExtra("valor");

        TextView data = findViewById(R.id.data);
        data.setText(dataSt);

        TextView entrada = findViewById(R.id.entrada);
        entrada.setText(entradaSt);

        TextView saida = findViewById(R.id.saida);
        saida.setText(saidaSt);

        TextView valor = findViewById(R.id.valor);
        valor.setText(valorSt);

        Button retornar = findViewById(R.id.retornar);
        retornar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one, rather than looking up a
        // declared parent.
        finish();
        return true;
    }
}
