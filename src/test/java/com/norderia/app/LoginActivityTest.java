/*
 * Checks the login screen against the test server. Correct credentials finish it, start
 * MainActivity and store a token under MyPrefsFile. A wrong password shows the server's message,
 * keeps the screen open and stores no token. An empty field is refused before any request.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.norderia.app.views.LoginActivity;
import com.norderia.app.views.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends TesteComServidor {

    /**
     * Builds a fresh screen, fills both fields and taps the button. Each caller decides what to
     * wait for, since a request answers later.
     */
    private LoginActivity login(String usuario, String senha) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usuario)).setText(usuario);
        ((EditText) activity.findViewById(R.id.senha)).setText(senha);
        activity.findViewById(R.id.entrar).performClick();
        return activity;
    }

    @Test
    public void oVendedorEntraNoMenuEOTokenFicaGuardado() {
        LoginActivity activity = login(USUARIO, SENHA);
        // The screen finishes only after the server answers, so the started Intent is read after
        // espera.
        espera(activity::isFinishing);

        Intent proxima = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), proxima.getComponent().getClassName());
        assertFalse(app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("token", "").isEmpty());
    }

    @Test
    public void umaSenhaErradaMostraAMensagemDoServidorEFica() {
        LoginActivity activity = login(USUARIO, "errada");
        espera(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Usuário ou senha inválidos!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("token", "").isEmpty());
    }

    @Test
    public void umCampoVazioERecusadoSemPedido() {
        LoginActivity activity = login(USUARIO, "");

        // No espera here: the empty password is refused locally, so the toast is already shown
        // when the click returns.
        assertEquals("Preencha usuário e senha!", ShadowToast.getTextOfLatestToast());
        // The button stays usable for another try, and no screen was started.
        assertTrue(activity.findViewById(R.id.entrar).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
