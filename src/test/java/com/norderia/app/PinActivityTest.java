/*
 * Tests PIN validation against the test server. valida types a number, taps Validar, and waits
 * until either the bet's details list is shown or a toast appears, so the same helper serves found
 * and unknown PINs. A validated PIN shows a six-row summary and a Finalizar button that sends the
 * bet. Editing the PIN hides that button again, and a used PIN is refused on the next try.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norderia.app.views.PinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PinActivityTest extends TesteComServidor {

    private PinActivity pin;

    private void valida(String numero) throws Exception {
        ((EditText) pin.findViewById(R.id.pinNumero)).setText(numero);
        ShadowToast.reset();
        pin.findViewById(R.id.botaoValidar).performClick();
        espera(() -> pin.findViewById(R.id.lista).getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void oPinValidadoMostraAApostaEFinalizarAEnvia() throws Exception {
        entra();
        pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        valida("4321");
        ListView lista = pin.findViewById(R.id.lista);
        // Rows come in a fixed order: client, picks, module, stake, prize, then date and time.
        assertEquals("Cliente: Maria", lista.getAdapter().getItem(0));
        assertEquals("Palpites: 05,12,23,34,45,56", lista.getAdapter().getItem(1));
        assertEquals("Módulo: Seninha", lista.getAdapter().getItem(2));
        // Currency rows have their non-breaking space replaced before the comparison.
        assertEquals("Valor: R$ 5,00", ((String) lista.getAdapter().getItem(3)).replace('\u00a0', ' '));
        assertEquals("Sorteio: R$ 5.000,00", ((String) lista.getAdapter().getItem(4)).replace('\u00a0', ' '));
        assertTrue(((String) lista.getAdapter().getItem(5)).startsWith("Data/Hora: "));
        View finalizar = pin.findViewById(R.id.botaoFinalizar);
        assertEquals(View.VISIBLE, finalizar.getVisibility());

        // an edited PIN must be validated again
        ((EditText) pin.findViewById(R.id.pinNumero)).setText("43210");
        // Any edit to the field hides Finalizar at once, before any request is made.
        assertEquals(View.GONE, finalizar.getVisibility());
        valida("4321");
        finalizar.performClick();
        esperaComprovante(pin);

        // The same PIN, once sent, comes back as already used.
        valida("4321");
        assertEquals("PIN já utilizado!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void umPinDesconhecidoMostraAMensagemDoServidor() throws Exception {
        entra();
        pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        valida("9999");
        assertEquals("PIN não encontrado!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pin.findViewById(R.id.botaoFinalizar).getVisibility());
    }

    @Test
    public void aRespostaDeUmPinJaEditadoNaoLiberaFinalizar() throws Exception {
        entra();
        pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // With requests held, the answer for 4321 arrives only after the field already reads 1234.
        // That late answer must not show Finalizar.
        seguraPedidos();
        ((EditText) pin.findViewById(R.id.pinNumero)).setText("4321");
        pin.findViewById(R.id.botaoValidar).performClick();
        ((EditText) pin.findViewById(R.id.pinNumero)).setText("1234");
        soltaPedidos();
        assertEquals(View.GONE, pin.findViewById(R.id.botaoFinalizar).getVisibility());
    }

    @Test
    public void umPinDaDezenaDaSorteMostraOValorQueSeraEnviado() {
        pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // buildList is called directly, with no server. The stake shown must be the last argument,
        // 6.00, not the 2.00 before it.
        pin.buildList("Ana", "3:1-07,2-15", "10", "15", "Dezena da sorte", "100.00", "0.00", "17/12/2026 20:00", "2.00", "6.00");
        ListView lista = pin.findViewById(R.id.lista);
        assertEquals("Valor: R$ 6,00", ((String) lista.getAdapter().getItem(3)).replace('\u00a0', ' '));
    }
}
