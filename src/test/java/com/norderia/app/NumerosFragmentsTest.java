/*
 * Runs the three number-grid games through the bet screen. Each opens after a login and waits
 * until the client field is enabled. Surpresinha then fills the picks, a client name is typed, and
 * Finalizar sends the bet until a receipt appears. Further tests cover local refusals, a network
 * failure, a refused session, and leaving the screen before the answers arrive.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.norderia.app.views.NordeRiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Dezena da sorte (15), Bolão 25 (17) and Bingo (18): a grid of numbers, the server's count of picks. */
public class NumerosFragmentsTest extends TesteComServidor {

    private NordeRiaActivity abre(String moduloId, String jogo) throws Exception {
        entra();
        NordeRiaActivity activity = Robolectric.buildActivity(NordeRiaActivity.class, modulo(moduloId, jogo)).setup().get();
        // The tests wait on the client field, which is enabled only once the module's data have
        // loaded.
        espera(() -> activity.findViewById(R.id.cliente).isEnabled());
        return activity;
    }

    /** Surpresinha picks exactly the count the server asks for, and the bet is accepted. */
    private void surpresinhaEnviada(String moduloId, String jogo) throws Exception {
        NordeRiaActivity activity = abre(moduloId, jogo);
        activity.findViewById(R.id.botao_supresinha).performClick();
        ((EditText) activity.findViewById(R.id.cliente)).setText("Carla");
        activity.findViewById(R.id.botaoFinalizar).performClick();
        esperaComprovante(activity);
    }

    @Test
    public void dezenaDaSorte() throws Exception {
        surpresinhaEnviada("15", "Dezena da sorte");
    }

    @Test
    public void bolao25() throws Exception {
        surpresinhaEnviada("17", "Bolão 25");
    }

    @Test
    public void bingo() throws Exception {
        surpresinhaEnviada("18", "Bingo");
    }

    @Test
    public void poucosNumerosOuClienteVazioSaoRecusadosSemPedido() throws Exception {
        NordeRiaActivity activity = abre("15", "Dezena da sorte");
        // Here the grid tags are zero-padded, as in b-07, while the Seninha grid uses b-4 style
        // tags.
        activity.findViewById(R.id.linearLayout).findViewWithTag("b-07").performClick();
        activity.findViewById(R.id.botaoFinalizar).performClick();
        // One pick out of the five Dezena da sorte needs is refused, with the count in the
        // message.
        assertEquals("Preencha todas as 5 possibilidades", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.botao_supresinha).performClick();
        // Surpresinha completes the picks, so the next refusal is for the empty client field.
        // Neither refusal started a screen.
        activity.findViewById(R.id.botaoFinalizar).performClick();
        assertEquals("Campo cliente vazio!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void umEnvioSemRedeAvisaELiberaFinalizar() throws Exception {
        NordeRiaActivity activity = abre("17", "Bolão 25");
        activity.findViewById(R.id.botao_supresinha).performClick();
        ((EditText) activity.findViewById(R.id.cliente)).setText("Carla");
        // With a null network answer, the next send fails as if the network were down.
        redeResponde(null);
        Button finalizar = activity.findViewById(R.id.botaoFinalizar);
        finalizar.performClick();
        // Finalizar is disabled during the send. It comes back enabled, with its label restored,
        // once the send fails, so the seller can try again.
        espera(() -> finalizar.isEnabled());
        assertEquals("Finalizar", finalizar.getText().toString());
        assertEquals("Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void umaSessaoRecusadaAvisaQueAsConfiguracoesNaoVieram() {
        // A token the server does not accept. commit writes synchronously, so the screen sees it
        // as soon as it is built.
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("token", "vencido").commit();
        Robolectric.buildActivity(NordeRiaActivity.class, modulo("15", "Dezena da sorte")).setup();
        espera(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Erro ao buscar informações do bolão (Erro 001). Tente novamente!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sairAntesDasRespostasNaoDerrubaOApp() throws Exception {
        entra();
        // Requests are held so the screen can be destroyed before any answer. Once released, the
        // answers reach a gone screen and must neither show a toast nor throw.
        seguraPedidos();
        ActivityController<NordeRiaActivity> tela = Robolectric.buildActivity(NordeRiaActivity.class, modulo("15", "Dezena da sorte")).setup();
        tela.pause().stop().destroy();
        soltaPedidos();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
