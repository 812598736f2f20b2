/*
 * Tests Seninha and Quininha bets on the shared bet screen. abre logs in and waits for the
 * module's data, and marca taps grid buttons by their b-n tags. preenche types the client and the
 * amount, and finaliza taps Finalizar and returns the toast that tap produced. The tests cover a
 * sent bet, the local checks in the order they fire, an ended session, and a failed send.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norderia.app.views.LoginActivity;
import com.norderia.app.views.NordeRiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SeninhaFragmentTest extends TesteComServidor {

    /**
     * Screen opened by abre and used by the other helpers.
     */
    private NordeRiaActivity activity;

    /** Opens the module and waits for its settings, cotações and draws to load. */
    private void abre(String moduloId, String jogo) throws Exception {
        entra();
        activity = Robolectric.buildActivity(NordeRiaActivity.class, modulo(moduloId, jogo)).setup().get();
        espera(() -> activity.findViewById(R.id.cliente).isEnabled());
    }

    private void marca(int... numeros) {
        for (int numero : numeros) {
            activity.findViewById(R.id.linearLayout).findViewWithTag("b-" + numero).performClick();
        }
    }

    private void preenche(String cliente, String valor) {
        ((EditText) activity.findViewById(R.id.cliente)).setText(cliente);
        ((EditText) activity.findViewById(R.id.valor)).setText(valor);
    }

    private String finaliza() {
        // Reset first, so a toast from an earlier tap is not returned as this one's.
        ShadowToast.reset();
        activity.findViewById(R.id.botaoFinalizar).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void umaApostaDeSeninhaVaiAoServidorEAbreOComprovante() throws Exception {
        abre("1", "Seninha");
        preenche("João", "3000");
        // The amount field reads typed digits as cents: 3000 becomes 30,00.
        assertEquals("30,00", ((EditText) activity.findViewById(R.id.valor)).getText().toString());
        // 30,00 at the rate 500 passes the module's premio_maximo of 10000
        assertEquals("R$ 10.000,00", ((TextView) activity.findViewById(R.id.textViewPremio)).getText().toString()
                .replace('\u00a0', ' '));
        marca(4, 8, 15, 16, 23, 42);
        finaliza();
        esperaComprovante(activity);
    }

    @Test
    public void finalizarRecusaPalpitesClienteEValorErradosSemPedido() throws Exception {
        abre("2", "Quininha");
        preenche("", "50");
        marca(1, 2, 3, 4);
        // Four picks out of five: too few.
        assertEquals("Preencha todas as 5 possibilidades", finaliza());
        marca(5, 6);
        // Adding 5 and 6 makes six picks: too many.
        assertEquals("Selecione apenas 5 números!", finaliza());
        // Tapping 6 again unmarks it, which brings the count back to five.
        marca(6);
        assertEquals("Campo cliente vazio!", finaliza());
        preenche("Ana", "");
        // The amount is checked after the client, so only now does its refusal show.
        assertEquals("Campo valor vazio!", finaliza());
        // Quininha's minimum is 1,00
        preenche("Ana", "50");
        // The typed 50 reads as 0,50 under the cents formatting.
        assertTrue(finaliza().startsWith("O valor mínimo é de: "));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void umaSessaoEncerradaLevaAoLogin() throws Exception {
        abre("1", "Seninha");
        preenche("João", "300");
        marca(1, 2, 3, 4, 5, 6);
        // a new login ends the session this screen opened with
        entra();
        finaliza();
        // The send is refused for the old token, and the screen goes to login with a session
        // message.
        assertEquals(LoginActivity.class.getName(), esperaProxima(activity).getComponent().getClassName());
        assertEquals("Sessão expirou. Faça o login novamente!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void umEnvioSemRedeAvisaELiberaFinalizar() throws Exception {
        abre("1", "Seninha");
        preenche("João", "300");
        marca(1, 2, 3, 4, 5, 6);
        redeResponde(null);
        finaliza();
        View finalizar = activity.findViewById(R.id.botaoFinalizar);
        espera(finalizar::isEnabled);
        assertEquals("Finalizar", ((TextView) finalizar).getText().toString());
        assertEquals("Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", ShadowToast.getTextOfLatestToast());
    }
}
