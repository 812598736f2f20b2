/*
 * Checks the bet result screen opened with a bet id and the 2Via action. It shows the bet number,
 * its WhatsApp button opens the given link as a view Intent, and Voltar goes to the module picker
 * and finishes the screen. With no link extra, the button is hidden.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norderia.app.views.ModulosActivity;
import com.norderia.app.views.ResultadoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultadoActivityTest extends TesteComServidor {

    private ResultadoActivity abre(String link) {
        Intent intent = new Intent(app, ResultadoActivity.class).putExtra("aposta_id", "1042").putExtra("acao", "2Via");
        // The link extra is set only when one is given, so the null case tests an absent extra
        // rather than an empty value.
        if (link != null) {
            intent.putExtra("link_whatsapp", link);
        }
        return Robolectric.buildActivity(ResultadoActivity.class, intent).setup().get();
    }

    @Test
    public void mostraONumeroAbreOWhatsappEVoltaAosModulos() {
        ResultadoActivity activity = abre("https://wa.me/?text=Aposta+1042");
        assertEquals("Aposta nº 1042", ((TextView) activity.findViewById(R.id.apostaId)).getText().toString());

        activity.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = esperaProxima(activity);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://wa.me/?text=Aposta+1042", whatsapp.getDataString());

        activity.findViewById(R.id.voltar).performClick();
        assertEquals(ModulosActivity.class.getName(), proxima(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void semLinkNaoHaBotaoDeWhatsapp() {
        assertEquals(View.GONE, abre(null).findViewById(R.id.whatsapp).getVisibility());
    }
}
