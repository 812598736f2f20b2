/*
 * Exercises the home screen. Each of its six cards, in layout order, must show a label and an icon
 * and start its own screen, and each drawer item must start its screen. The drawer's logout item
 * is then tried from three different screens, and each must start LoginActivity and finish itself.
 * proxima gives the name of the screen an action started, or null when none was started.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderia.app.views.CaixaActivity;
import com.norderia.app.views.ConfiguracoesActivity;
import com.norderia.app.views.LoginActivity;
import com.norderia.app.views.MainActivity;
import com.norderia.app.views.ModulosActivity;
import com.norderia.app.views.PerfilActivity;
import com.norderia.app.views.PinActivity;
import com.norderia.app.views.RelatoriosActivity;
import com.norderia.app.views.SelecionarResultadosModulosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home menu's cards and drawer, and logout from every drawer. */
public class MainActivityTest extends TesteComServidor {

    /**
     * No login is made here; the one test that needs a session calls entra before building
     * screens.
     */
    private static MainActivity menu() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses an item of the screen's drawer and returns the screen it opens. */
    private static String gaveta(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nv)).getMenu().performIdentifierAction(item, 0);
        return proxima(activity);
    }

    @Test
    public void seisCartoesComIconeAbremSuasTelas() {
        // Labels and target screens are parallel arrays: index i pairs the i-th card with the
        // screen it must open. Reordering one array without the other breaks the test.
        String[] textos = {"VENDER", "CAIXA", "RESULTADOS", "PIN", "PERFIL", "SAIR"};
        Class<?>[] telas = {ModulosActivity.class, CaixaActivity.class, SelecionarResultadosModulosActivity.class,
                PinActivity.class, PerfilActivity.class, LoginActivity.class};
        MainActivity main = menu();
        LinearLayout cartoes = main.findViewById(R.id.linearLayout);
        // Exactly six cards: a seventh card, or a missing one, fails here before the loop.
        assertEquals(6, cartoes.getChildCount());
        for (int i = 0; i < 6; i++) {
            CardView cartao = (CardView) cartoes.getChildAt(i);
            assertEquals(textos[i], ((TextView) cartao.getChildAt(0)).getText().toString());
            assertNotNull(((ImageView) cartao.getChildAt(1)).getDrawable());
            // Each click is checked at once, so a card that starts nothing yields null and fails
            // at its own index.
            cartao.performClick();
            assertEquals(telas[i].getName(), proxima(main));
        }
        // Finishing is checked once, after the loop; SAIR is the last card in the order.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aGavetaAbreCadaTelaEOVoltarVaiAoLogin() {
        MainActivity main = menu();
        // Home, in the first slot, starts MainActivity itself again.
        int[] itens = {R.id.home, R.id.conta, R.id.caixa, R.id.pin, R.id.relatorios, R.id.configuracao};
        Class<?>[] telas = {MainActivity.class, PerfilActivity.class, CaixaActivity.class, PinActivity.class,
                RelatoriosActivity.class, ConfiguracoesActivity.class};
        for (int i = 0; i < itens.length; i++) {
            assertEquals(telas[i].getName(), gaveta(main, itens[i]));
        }
        // Back on the home screen goes to login instead of leaving, and closes the menu.
        main.onBackPressed();
        assertEquals(LoginActivity.class.getName(), proxima(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void sairDeCadaGavetaAbreOLoginEFechaATela() throws Exception {
        // Without a session, ModulosActivity sends the seller back to login on its own. That would
        // blur the check of the logout item.
        entra();
        Activity[] telas = {menu(), Robolectric.buildActivity(ModulosActivity.class).setup().get(),
                Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get()};
        for (Activity tela : telas) {
            assertEquals(LoginActivity.class.getName(), gaveta(tela, R.id.logout));
            assertTrue(tela.isFinishing());
        }
    }
}
