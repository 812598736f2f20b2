/*
 * Shows the receipt of one bet from its intent extras, with an optional WhatsApp button that opens
 * the given link. Both the back key and the "voltar" button leave through onBackPressed, which
 * goes to a new module list instead of the previous screen.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norderia.app.R;

/**
 * The receipt of a bet: its number from the "aposta_id" extra, a button that opens the
 * "link_whatsapp" extra when there is one, and the way back to the module list.
 */
public class ResultadoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado);
        getSupportActionBar().setTitle("Comprovante");

        TextView apostaId = findViewById(R.id.apostaId);
        // getStringExtra gives null when the extra is absent, and string concatenation then prints
        // "null" after the prefix.
        apostaId.setText("Aposta nº " + getIntent().getStringExtra("aposta_id"));

        final String linkWhatsapp = getIntent().getStringExtra("link_whatsapp");
        Button whatsapp = findViewById(R.id.whatsapp);
        // TextUtils.isEmpty treats null and "" alike, so the button is hidden in both cases; the
        // listener below is still attached but cannot be tapped while the view is gone.
        if (TextUtils.isEmpty(linkWhatsapp)) {
            whatsapp.setVisibility(View.GONE);
        }
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkWhatsapp)));
            }
        });

        findViewById(R.id.voltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the overridden back handling so both exits behave the same.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A new ModulosActivity is started and this screen finishes, so back never returns to the
        // bet form or to the report that opened the receipt.
        startActivity(new Intent(this, ModulosActivity.class));
        finish();
    }
}
