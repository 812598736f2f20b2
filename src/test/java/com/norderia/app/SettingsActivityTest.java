/*
 * Checks that the start-screen choice made in SettingsActivity is stored and changes where a login
 * lands. The settings screen is reached from the empty cart's menu, and its single-row list holds
 * two radio buttons. simples stores 1 under telaInicial in MyPref and sends logins to the module
 * picker, while normal sends them to the home menu. A second settings screen must show the stored
 * choice checked.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norderia.app.views.CarrinhoActivity;
import com.norderia.app.views.LoginActivity;
import com.norderia.app.views.MainActivity;
import com.norderia.app.views.ModulosActivity;
import com.norderia.app.views.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends TesteComServidor {

    /** Logs in through LoginActivity and returns the screen it opens. */
    private String telaDoLogin() {
        // A real login through the screen, so the landing screen reflects whatever choice is
        // stored at that moment.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usuario)).setText(USUARIO);
        ((EditText) login.findViewById(R.id.senha)).setText(SENHA);
        login.findViewById(R.id.entrar).performClick();
        return esperaProxima(login).getComponent().getClassName();
    }

    @Test
    public void aEscolhaDaTelaInicialFicaEMudaOndeOLoginChega() {
        // the empty cart's settings item opens the question
        CarrinhoActivity carrinho = Robolectric.buildActivity(CarrinhoActivity.class).setup().get();
        shadowOf(carrinho).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(carrinho).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The Intent started from the cart is reused to build the settings screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView lista = settings.findViewById(R.id.lista);
        // Waits for the one row that holds both options.
        espera(() -> lista.getChildCount() == 1);
        View linha = lista.getChildAt(0);
        ((RadioButton) linha.findViewById(R.id.simples)).setChecked(true);
        // Checking the radio button stores the choice at once, with no save step.
        assertEquals("1", app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("telaInicial", ""));
        assertEquals(ModulosActivity.class.getName(), telaDoLogin());

        ((RadioButton) linha.findViewById(R.id.normal)).setChecked(true);
        assertTrue(((RadioButton) linha.findViewById(R.id.normal)).isChecked());
        assertEquals(MainActivity.class.getName(), telaDoLogin());

        // a new screen restores the saved choice
        SettingsActivity outra = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView outraLista = outra.findViewById(R.id.lista);
        espera(() -> outraLista.getChildCount() == 1);
        assertTrue(((RadioButton) outraLista.getChildAt(0).findViewById(R.id.normal)).isChecked());
    }
}
