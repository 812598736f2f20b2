/*
 * Each test logs in, opens NordeRiaActivity for a pool module and waits until the expected number
 * of match rows is laid out. Picks are made by clicking or typing into the widgets of each row,
 * checked in the PartidaAdapter preferences and then sent with a client name. The 1-X-2 picks are
 * stored as "id:pick," per match, and exact scores as "id:home-away ," per match. Other tests
 * cover refusals, recycled rows and the Sqlite table used by the pools.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norderia.app.adapters.PartidaAdapter;
import com.norderia.app.utils.Sqlite;
import com.norderia.app.views.NordeRiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Football pools: 1-X-2 picks (module 6, two matches) and exact scores (module 13, three matches). */
public class BolaoFragmentTest extends TesteComServidor {

    private NordeRiaActivity activity;
    private RecyclerView partidas;

    /**
     * Waiting for the child count as well as the adapter ensures every row exists before escolhas
     * looks one up by index.
     */
    private void abre(String moduloId, String jogo, int quantidade) throws Exception {
        entra();
        activity = Robolectric.buildActivity(NordeRiaActivity.class, modulo(moduloId, jogo)).setup().get();
        partidas = activity.findViewById(R.id.recyclerViewPartidas);
        espera(() -> partidas.getAdapter() != null && partidas.getChildCount() == quantidade);
    }

    /** The pick widgets of a match's row: 1, X and 2, or home, "X" and away. */
    private ViewGroup escolhas(int partida) {
        // The first child of the row's element layout holds the three pick widgets, in the order
        // the one-line doc gives.
        return (ViewGroup) ((ViewGroup) partidas.getChildAt(partida).findViewById(R.id.relativeLayoutElements)).getChildAt(0);
    }

    private String finaliza(String cliente) {
        // Resetting first means the returned text comes only from this click, or is null when the
        // click showed no toast.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.cliente)).setText(cliente);
        activity.findViewById(R.id.botaoFinalizar).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Binds the first row view to another match, as scrolling the list does. */
    @SuppressWarnings("unchecked")
    private void reaproveitaALinhaZeroPara(int partida) {
        RecyclerView.Adapter adapter = partidas.getAdapter();
        // Binding a live view holder to another position reproduces what a RecyclerView does when
        // it reuses a row while scrolling.
        adapter.bindViewHolder(partidas.getChildViewHolder(partidas.getChildAt(0)), partida);
    }

    private SharedPreferences palpites() {
        return app.getSharedPreferences(PartidaAdapter.bolaoPreferences, Context.MODE_PRIVATE);
    }

    @Test
    public void umBolaoDeUmXDoisEnviaUmPalpitePorPartida() throws Exception {
        abre("6", "Bolão pequeno", 2);
        // Picasso shows the team logos the server hands out
        ImageView logo = partidas.getChildAt(1).findViewById(R.id.time2_logo);
        espera(() -> logo.getDrawable() != null);
        // X then 1 on the first match, then 2 on the second: the later tap replaces the earlier
        // one, so the stored string has one entry per match, "id:1,id:2,".
        escolhas(0).getChildAt(1).performClick();
        escolhas(0).getChildAt(0).performClick();
        escolhas(1).getChildAt(2).performClick();
        assertTrue(palpites().getString("partidas", "").matches("\\d+:1,\\d+:2,"));
        finaliza("Dani");
        esperaComprovante(activity);
    }

    @Test
    public void umBolaoDePlacarExatoEnviaOsPlacares() throws Exception {
        abre("13", "Bolão 3", 3);
        String[][] placares = {{"2", "1"}, {"0", "0"}, {"3", "2"}};
        for (int i = 0; i < 3; i++) {
            ((EditText) escolhas(i).getChildAt(0)).setText(placares[i][0]);
            ((EditText) escolhas(i).getChildAt(2)).setText(placares[i][1]);
        }
        // Each score entry ends with a space before the comma, e.g. "1300:2-1 ," for a 2-1 guess.
        assertTrue(palpites().getString("partidasPlacarExato", "").matches("\\d+:2-1 ,\\d+:0-0 ,\\d+:3-2 ,"));
        finaliza("Dani");
        esperaComprovante(activity);
    }

    @Test
    public void faltandoUmPalpiteOuOClienteNadaEEnviadoNemDeUmaApostaAnterior() throws Exception {
        // picks left from an earlier bet are cleared when the matches load
        palpites().edit().putString("partidas", "1300:1,1301:X,").commit();
        abre("6", "Bolão pequeno", 2);
        assertEquals("Escolha um palpite para cada partida!", finaliza("Dani"));

        escolhas(0).getChildAt(1).performClick();
        assertEquals("Escolha um palpite para cada partida!", finaliza("Dani"));
        escolhas(1).getChildAt(1).performClick();
        // Missing picks are checked before the client name, since the empty name is only reported
        // once both matches have a pick.
        assertEquals("Campo cliente vazio!", finaliza(""));
        // Neither refusal starts the receipt screen or hides the finish button.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.botaoFinalizar).getVisibility());
    }

    @Test
    public void umaLinhaReaproveitadaMostraEGuardaOsPalpitesDaSuaPartida() throws Exception {
        abre("6", "Bolão pequeno", 2);
        escolhas(0).getChildAt(1).performClick();
        reaproveitaALinhaZeroPara(1);
        Button empate = (Button) escolhas(0).getChildAt(1);
        // Row zero, now showing the second match, has no pick, so its X is drawn in black.
        assertEquals(app.getColor(R.color.black), empate.getCurrentTextColor());
        reaproveitaALinhaZeroPara(0);
        // Rebinding back to the first match restores the chosen X: white text and a background
        // that is not the plain GradientDrawable.
        assertEquals(app.getColor(R.color.white), empate.getCurrentTextColor());
        assertFalse(empate.getBackground() instanceof GradientDrawable);

        activity.finish();
        abre("13", "Bolão 3", 3);
        ((EditText) escolhas(0).getChildAt(0)).setText("2");
        ((EditText) escolhas(0).getChildAt(2)).setText("1");
        reaproveitaALinhaZeroPara(1);
        assertEquals("", ((EditText) escolhas(0).getChildAt(0)).getText().toString());
        ((EditText) escolhas(0).getChildAt(0)).setText("3");
        // Trace: the first match keeps 2-1; the home field typed on the recycled row goes to the
        // second match, giving "3-null"; the untouched third match is stored as "null:null-null
        // ,".
        assertTrue(palpites().getString("partidasPlacarExato", "").matches("\\d+:2-1 ,\\d+:3-null ,null:null-null ,"));
    }

    @Test
    public void oBancoGuardaEListaAsEscolhasDeUmBolao() {
        Sqlite banco = new Sqlite(app);
        assertTrue(banco.inserirBolao("1300:1,1301:X,", "6"));
        assertEquals(1, DatabaseUtils.queryNumEntries(banco.getReadableDatabase(), "partidas_bolao"));
        // Listing is only run to see that it completes without throwing after one insert.
        banco.listarPartidasBolao();
    }
}
