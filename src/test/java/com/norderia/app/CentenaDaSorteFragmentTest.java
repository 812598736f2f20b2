/*
 * Each test logs in, opens a module served by CentenaDaSorteFragment and waits for the first
 * draw's prize list and suggestion buttons. Numbers go into a row of edit fields, either typed or
 * copied from a suggestion, and finalizing sends them with a client name. Tests check the price
 * per guess, digit limits per module, refusals, a server-side "already sold" reply, a field added
 * before the draws arrive and a failed send.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderia.app.views.NordeRiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Centena da sorte (16), Rifa (14) and Milhar (21, 22, 23), all on CentenaDaSorteFragment. */
public class CentenaDaSorteFragmentTest extends TesteComServidor {

    private NordeRiaActivity activity;

    /** Opens the module and waits for the first draw's prizes and suggestions. */
    private void abre(String moduloId, String jogo) throws Exception {
        entra();
        activity = Robolectric.buildActivity(NordeRiaActivity.class, modulo(moduloId, jogo)).setup().get();
        // Both the prize list and the suggestions come from server replies, so tests start only
        // after each is shown.
        espera(() -> activity.findViewById(R.id.recyclerViewPremios).getVisibility() == View.VISIBLE
                && ((LinearLayout) activity.findViewById(R.id.layoutSugestoes)).getChildCount() > 0);
    }

    private EditText campo(int i) {
        // The fields sit in the first child row of linearLayoutEdit; i is the field's position in
        // that row.
        return (EditText) ((LinearLayout) ((LinearLayout) activity.findViewById(R.id.linearLayoutEdit)).getChildAt(0)).getChildAt(i);
    }

    private Button sugestao(int i) {
        // Suggestions are buttons in the first child row of layoutSugestoes.
        return (Button) ((LinearLayout) ((LinearLayout) activity.findViewById(R.id.layoutSugestoes)).getChildAt(0)).getChildAt(i);
    }

    private void finaliza(String cliente) {
        ((EditText) activity.findViewById(R.id.clienteNome)).setText(cliente);
        activity.findViewById(R.id.finalizar).performClick();
    }

    @Test
    public void centenaComDoisPalpitesMostraPremiosEValorEEnvia() throws Exception {
        abre("16", "Centena da sorte");
        // The first draw of this module yields two prizes in the list.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerViewPremios)).getAdapter().getItemCount());
        activity.findViewById(R.id.botaoAdicionar).performClick();
        // the draw's 2.00 for each of the two guesses
        assertEquals("Valor: R$4,00", ((TextView) activity.findViewById(R.id.valor)).getText().toString());

        sugestao(0).performClick();
        // Tapping the first suggestion copies its text into the second field.
        assertEquals(sugestao(0).getText().toString(), campo(1).getText().toString());
        campo(0).setText("1234");
        // A centena field keeps three digits, so "1234" is cut to "123"; the milhar test below
        // keeps four of "12345".
        assertEquals("123", campo(0).getText().toString());
        finaliza("Bruno");
        esperaComprovante(activity);
    }

    @Test
    public void rifaComUmaSugestao() throws Exception {
        abre("14", "Rifa");
        sugestao(0).performClick();
        finaliza("Bruno");
        esperaComprovante(activity);
    }

    @Test
    public void milharAceitaQuatroDigitos() throws Exception {
        abre("21", "Milhar 4");
        campo(0).setText("12345");
        assertEquals("1234", campo(0).getText().toString());
        finaliza("Bruno");
        esperaComprovante(activity);
    }

    @Test
    public void umCampoVazioERecusadoEUmNumeroVendidoMostraOMotivoDoServidor() throws Exception {
        abre("22", "Milhar 5");
        campo(0).setText("4321");
        activity.findViewById(R.id.botaoAdicionar).performClick();
        finaliza("Bruno");
        // The second field is still empty, so the send is refused before any request.
        assertEquals("Preencha todos os campos para prosseguir!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        campo(1).setText("4322");
        activity.findViewById(R.id.finalizar).performClick();
        esperaComprovante(activity);
        // Sending the same numbers again gets a refusal from the server, shown in an AlertDialog
        // with the server's text.
        activity.findViewById(R.id.finalizar).performClick();
        espera(() -> ShadowDialog.getLatestDialog() != null);
        TextView mensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("O número 4321 já foi vendido!", mensagem.getText().toString());
    }

    @Test
    public void umCampoAcrescentadoAntesDosSorteiosEntraNoValor() throws Exception {
        entra();
        seguraPedidos();
        activity = Robolectric.buildActivity(NordeRiaActivity.class, modulo("16", "Centena da sorte")).setup().get();
        activity.findViewById(R.id.botaoAdicionar).performClick();
        soltaPedidos();
        // The field added while the draws were held is counted once they load: two guesses at 2.00
        // give R$4,00.
        assertEquals("Valor: R$4,00", ((TextView) activity.findViewById(R.id.valor)).getText().toString());
    }

    @Test
    public void umEnvioSemRedeAvisaELiberaFinalizar() throws Exception {
        abre("16", "Centena da sorte");
        campo(0).setText("123");
        redeResponde(null);
        finaliza("Bruno");
        Button finalizar = activity.findViewById(R.id.finalizar);
        // After the failed send the button is enabled again and its label is back to "Finalizar".
        espera(finalizar::isEnabled);
        assertEquals("Finalizar", finalizar.getText().toString());
        assertEquals("Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", ShadowToast.getTextOfLatestToast());
    }
}
