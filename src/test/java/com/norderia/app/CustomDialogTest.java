/*
 * Shows CustomDialog with a number list and a total, and checks that it adds its prefixes to each
 * text and that both the yes and no buttons close it.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.norderia.app.model.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs on the plain Robolectric runner with a bare Activity, with no login or server.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private CustomDialog mostra(Activity activity) {
        // A new dialog is built and shown for each pass, since the previous one has been closed.
        CustomDialog dialogo = new CustomDialog(activity);
        dialogo.setNumeros("04, 08, 15");
        dialogo.setValorTotal("6,00");
        dialogo.show();
        return dialogo;
    }

    @Test
    public void mostraOsNumerosEOTotalEFechaEmQualquerBotao() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One pass per button, so each button is checked against a freshly shown dialog.
        for (int botao : new int[]{R.id.btn_yes, R.id.btn_no}) {
            CustomDialog dialogo = mostra(activity);
            // The dialog adds "Números: " before the list and "Valor total: R$" before the total
            // given to the setters.
            assertEquals("Números: 04, 08, 15", ((TextView) dialogo.findViewById(R.id.numerosEscolhidosTx)).getText().toString());
            assertEquals("Valor total: R$6,00", ((TextView) dialogo.findViewById(R.id.valorTotalTx)).getText().toString());
            assertTrue(dialogo.isShowing());
            dialogo.findViewById(botao).performClick();
            assertFalse(dialogo.isShowing());
        }
    }
}
