/*
 * Each test logs in, opens the hour-champion module and waits for the draw and institution
 * spinners to fill. The client's data moves to the flag-selection fragment, whose taps fill the
 * slots a1 to a5, b1 to b4 and c1 in the "escolhas" preferences, and a value then sends the bet.
 * Tests cover the full send, refusals, a failed network reply and leaving while the request is
 * held.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.norderia.app.views.NordeRiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Campeão da hora (module 9): the client's data, then three rows of flags and a donation. */
public class CampeaoDaHoraTest extends TesteComServidor {

    private ActivityController<NordeRiaActivity> tela;
    private NordeRiaActivity activity;

    /** Opens the module and waits for its draws and institutions. */
    private void abre() throws Exception {
        entra();
        tela = Robolectric.buildActivity(NordeRiaActivity.class, modulo("9", "Campeão da hora")).setup();
        activity = tela.get();
        // Both spinners are fed by server replies, so the form is only usable once each has at
        // least one item.
        espera(() -> ((Spinner) activity.findViewById(R.id.dataSorteioSpinner)).getCount() > 0
                && ((Spinner) activity.findViewById(R.id.instituicaoSpinner)).getCount() > 0);
    }

    private void prossegue(String nome) {
        ((EditText) activity.findViewById(R.id.nome)).setText(nome);
        ((EditText) activity.findViewById(R.id.telefone)).setText("11999990000");
        activity.findViewById(R.id.btnProsseguir).performClick();
        // Idling the main looper lets the fragment transaction started by the click take effect
        // before the tests look for the selection fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void toca(int... bandeiras) {
        for (int bandeira : bandeiras) {
            activity.findViewById(bandeira).performClick();
        }
    }

    /** The client's data and a flag in each slot of the three rows. */
    private void preencheAsLinhas() {
        prossegue("Eva");
        // Ten taps fill every slot: five for row A, four for row B and the last one for c1.
        toca(R.id.brasil1, R.id.chile2, R.id.argentina0, R.id.franca9, R.id.italia5);
        toca(R.id.uruguai3, R.id.colombia4, R.id.inglaterra6, R.id.brasil1, R.id.espanha8);
    }

    private String enviaComValor(String valor) {
        ((EditText) activity.findViewById(R.id.clienteValor)).setText(valor);
        // The same button both proceeds from the client form and sends the bet from the selection
        // screen.
        activity.findViewById(R.id.btnProsseguir).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void asTresLinhasTocadasVaoComADoacao() throws Exception {
        abre();
        prossegue("Eva");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CampeaoDaHoraSelecaoFragment"));
        SharedPreferences escolhas = app.getSharedPreferences("escolhas", Context.MODE_PRIVATE);
        assertEquals("Eva", escolhas.getString("nome", ""));

        toca(R.id.brasil1, R.id.chile2, R.id.argentina0, R.id.franca9, R.id.italia5);
        // Four taps fill b1 to b4 and the fifth, espanha8, goes to c1.
        toca(R.id.alemanha7, R.id.alemanha7, R.id.alemanha7, R.id.alemanha7, R.id.espanha8);
        // row B again
        activity.findViewById(R.id.excluirLinha2).performClick();
        toca(R.id.uruguai3, R.id.colombia4, R.id.inglaterra6, R.id.brasil1);
        String[] linhas = {"a1", "a2", "a3", "a4", "a5", "b1", "b2", "b3", "b4", "c1"};
        StringBuilder tocadas = new StringBuilder();
        for (String casa : linhas) {
            tocadas.append(escolhas.getString(casa, ""));
        }
        // Trace: row A gives 1,2,0,9,5; the refilled row B gives 3,4,6,1; c1 keeps 8; concatenated
        // that is "1209534618".
        assertEquals("1209534618", tocadas.toString());

        enviaComValor("1000");
        esperaComprovante(activity);
    }

    @Test
    public void nomeVazioOuUmaLinhaSemBandeirasSaoRecusados() throws Exception {
        abre();
        prossegue("");
        assertEquals("Preencha o nome do cliente!", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CampeaoDaHoraSelecaoFragment"));

        prossegue("Eva");
        // The first five taps fill row A and the sixth only fills b1, so rows B and C stay
        // incomplete and the send is refused.
        toca(R.id.brasil1, R.id.chile2, R.id.argentina0, R.id.franca9, R.id.italia5, R.id.chile2);
        assertEquals("Preencha todos os campos com bandeiras para continuar!", enviaComValor("1000"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void umEnvioSemRedeAvisa() throws Exception {
        abre();
        preencheAsLinhas();
        // With no usable reply for the send, the test expects the error-002 toast rather than a
        // receipt.
        redeResponde(null);
        enviaComValor("1000");
        espera(() -> "Erro ao submeter dados ao servidor (Erro 002). Tente novamente!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sairComOEnvioEmCursoNaoDerrubaOApp() throws Exception {
        abre();
        preencheAsLinhas();
        seguraPedidos();
        enviaComValor("1000");
        // The activity is destroyed while its request is held; releasing the request afterwards
        // must not crash or start the receipt screen.
        tela.pause().stop().destroy();
        soltaPedidos();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
