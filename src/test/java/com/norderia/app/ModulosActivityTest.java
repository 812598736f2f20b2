/*
 * Checks the module picker against the test server after a login. It must show one card per
 * enabled module in the server's order, and a cart badge counting the guesses saved locally. A tap
 * on a card must open NordeRiaActivity with the game's name and module id. Without a session the
 * server lists no module, and the screen sends the seller back to login with the server's message.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderia.app.utils.Sqlite;
import com.norderia.app.views.LoginActivity;
import com.norderia.app.views.ModulosActivity;
import com.norderia.app.views.NordeRiaActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModulosActivityTest extends TesteComServidor {

    @Test
    public void umCartaoPorModuloLigadoNaOrdemDoCodigoEOToqueAbreOModulo() throws Exception {
        entra();
        // Two guesses are written straight into the local SQLite store before the screen opens, so
        // the cart badge has something to count.
        new Sqlite(app).inserirPalpite("1234", "2.00", "23", "1/1");
        new Sqlite(app).inserirPalpite("567", "1.00", "22", "1/1");
        ModulosActivity activity = Robolectric.buildActivity(ModulosActivity.class).setup().get();
        LinearLayout cartoes = activity.findViewById(R.id.relativeLayout);
        // Cards are added only once the server answers.
        espera(() -> cartoes.getChildCount() > 0);
        TextView badge = activity.findViewById(R.id.cart_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts the saved guesses: two inserts give 2.
        assertEquals("2", badge.getText().toString());

        ArrayList<String> nomes = new ArrayList<>();
        for (int i = 0; i < cartoes.getChildCount(); i++) {
            nomes.add(((TextView) ((CardView) cartoes.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        // modules 8 and 10 are switched off on the server
        assertEquals(Arrays.asList("Seninha", "Quininha", "Zoo", "Bolão 3", "Bolão 4", "Bolão 5", "Bolão 6",
                "Bolão 14", "Bolão pequeno", "Bolão 10", "Campeão da hora", "Rifa", "Dezena da sorte",
                "Centena da sorte", "Bolão 25", "Bingo", "Bolão 8", "Bolão 16", "Milhar 4", "Milhar 5", "Milhar 3"), nomes);

        // The third card, Zoo, at index 2, must carry module id 7, so the id comes from the
        // server's data and not from the card's position.
        cartoes.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NordeRiaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Zoo", intent.getStringExtra("jogo"));
        assertEquals("7", intent.getStringExtra("modulo_id"));
    }

    @Test
    public void semModulosOVendedorVoltaAoLogin() {
        // no login: the server lists no module for an unknown token
        ModulosActivity activity = Robolectric.buildActivity(ModulosActivity.class).setup().get();
        // The screen finishes itself after the empty answer. Waiting on that keeps the toast from
        // being read too early.
        espera(activity::isFinishing);

        // Only the start of the server's message is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("X46"));
        assertEquals(LoginActivity.class.getName(), proxima(activity));
    }
}
