package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norderia.app.utils.Sqlite;
import com.norderia.app.views.BrindeActivity;
import com.norderia.app.views.CarrinhoActivity;
import com.norderia.app.model.Carrinho;
import com.norderia.app.views.ModulosActivity;
import com.norderia.app.views.NordeRiaActivity;
import com.norderia.app.views.ZooActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The zoo (module 7): extraction, guesses, cart, gift milhar and ticket. */
public class ZooTest extends TesteComServidor {

    /** Starts the zoo as the module list does, picks tomorrow and its first extraction. */
    private ZooActivity escolheExtracao() throws Exception {
        entra();
        ZooActivity zoo = Robolectric.buildActivity(ZooActivity.class, modulo("7", "Zoo").setClass(app, ZooActivity.class))
                .setup().get();
        LinearLayout extracoes = zoo.findViewById(R.id.cardViewLayout);
        espera(() -> extracoes.getChildCount() > 0);
        Spinner datas = zoo.findViewById(R.id.dataSpinner);
        datas.setSelection(1, false);
        // the date's button shows tomorrow once its extractions are asked for
        espera(() -> texto(zoo.getWindow().getDecorView(), R.id.btnSelecionarData).equals(datas.getItemAtPosition(1)));
        espera(() -> extracoes.getVisibility() == View.VISIBLE);
        extracoes.getChildAt(0).performClick();
        espera(() -> zoo.findViewById(R.id.modoSpinner) != null);
        return zoo;
    }

    /** Enters guesses of one mode and a value, and saves them to the cart. */
    private Intent salva(ZooActivity zoo, String modo, String palpites, String valor) {
        Spinner modos = zoo.findViewById(R.id.modoSpinner);
        for (int i = 0; i < modos.getCount(); i++) {
            if (modos.getItemAtPosition(i).equals(modo)) {
                modos.setSelection(i, false);
            }
        }
        // the selection reaches the listener at the next layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) zoo.findViewById(R.id.palpiteEdt)).setText(palpites);
        ((EditText) zoo.findViewById(R.id.valorApostado)).setText(valor);
        zoo.findViewById(R.id.btnSalvar).performClick();
        return esperaProxima(zoo);
    }

    private CarrinhoActivity carrinho(Intent intent) {
        CarrinhoActivity carrinho = Robolectric.buildActivity(CarrinhoActivity.class, intent).setup().get();
        RecyclerView linhas = carrinho.findViewById(R.id.recycler_view);
        espera(() -> linhas.getChildCount() == linhas.getAdapter().getItemCount());
        return carrinho;
    }

    /** Presses the keys of BrindeActivity's keypad, by their words. */
    private static void tecla(BrindeActivity brinde, String... teclas) {
        ViewGroup teclado = brinde.findViewById(R.id.keyboard);
        for (String tecla : teclas) {
            for (int i = 0; i < teclado.getChildCount(); i++) {
                if (((TextView) teclado.getChildAt(i)).getText().toString().equals(tecla)) {
                    teclado.getChildAt(i).performClick();
                }
            }
        }
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void umBilheteDeDoisPalpitesVaiAoServidorEOCarrinhoFicaVazio() throws Exception {
        ZooActivity zoo = escolheExtracao();
        assertTrue(texto(zoo.findViewById(R.id.frameLayout), R.id.moduloNome).contains("PTM 11:20"));
        Intent intent = salva(zoo, "Milhar", "12345678", "500");
        assertEquals(CarrinhoActivity.class.getName(), intent.getComponent().getClassName());

        CarrinhoActivity carrinho = carrinho(intent);
        View linha = ((RecyclerView) carrinho.findViewById(R.id.recycler_view)).getChildAt(1);
        assertEquals("Milhar", texto(linha, R.id.tipo));
        assertEquals("Palpite: 5678", texto(linha, R.id.palpite));
        assertEquals("Qtd. Palpites: 2", texto(carrinho.getWindow().getDecorView(), R.id.palpiteQtd));
        assertEquals("Valor total \nR$10.00", texto(carrinho.getWindow().getDecorView(), R.id.valorTotal));

        carrinho.findViewById(R.id.finalizar).performClick();
        esperaComprovante(carrinho);
        assertEquals(0, new Sqlite(app).getTotal());
    }

    @Test
    public void umValorVazioERecusado() throws Exception {
        ZooActivity zoo = escolheExtracao();
        ((EditText) zoo.findViewById(R.id.palpiteEdt)).setText("12");
        zoo.findViewById(R.id.btnSalvar).performClick();
        assertEquals("Campo valor vazio", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(zoo).getNextStartedActivity());
        assertEquals(0, new Sqlite(app).getTotal());
    }

    @Test
    public void oCarrinhoRemoveUmPalpiteLimpaTudoEVoltaAoPalpite() throws Exception {
        ZooActivity zoo = escolheExtracao();
        CarrinhoActivity carrinho = carrinho(salva(zoo, "Milhar com centena invertida", "123456789012", "200"));
        RecyclerView linhas = carrinho.findViewById(R.id.recycler_view);
        assertEquals("MCI", texto(linhas.getChildAt(0), R.id.tipo));
        linhas.getChildAt(0).findViewById(R.id.imageViewRemover).performClick();
        assertEquals(2, new Sqlite(app).getTotal());
        assertEquals("Qtd. Palpites: 2", texto(carrinho.getWindow().getDecorView(), R.id.palpiteQtd));

        carrinho.findViewById(R.id.botaoAdicionar).performClick();
        Intent palpite = shadowOf(carrinho).getNextStartedActivity();
        assertEquals(ZooActivity.class.getName(), palpite.getComponent().getClassName());
        ZooActivity outra = Robolectric.buildActivity(ZooActivity.class, palpite).setup().get();
        assertTrue(texto(outra.findViewById(R.id.frameLayout), R.id.moduloNome).contains("PTM 11:20"));

        shadowOf(carrinho).clickMenuItem(R.id.limpar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> new Sqlite(app).getTotal() == 0);
        assertEquals(ModulosActivity.class.getName(), proxima(carrinho));
    }

    @Test
    public void aMilharBrindeFicaGuardadaEVaiNoBilhete() throws Exception {
        ZooActivity zoo = escolheExtracao();
        CarrinhoActivity carrinho = carrinho(salva(zoo, "Centena invertida", "507", "1200"));
        assertEquals("CI", texto(((RecyclerView) carrinho.findViewById(R.id.recycler_view)).getChildAt(0), R.id.tipo));
        View botaoBrinde = carrinho.findViewById(R.id.botaoMilharBrinde);
        assertEquals(View.VISIBLE, botaoBrinde.getVisibility());
        botaoBrinde.performClick();

        BrindeActivity brinde = Robolectric.buildActivity(BrindeActivity.class, shadowOf(carrinho).getNextStartedActivity())
                .setup().get();
        tecla(brinde, "7", "7", "OK");
        assertEquals("Preencha a milhar brinde corretamente!", ShadowToast.getTextOfLatestToast());
        tecla(brinde, "0", "1", "Apagar", "7", "OK");
        assertEquals("7707", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("milharBrinde", ""));
        assertTrue(brinde.isFinishing());

        carrinho = carrinho(carrinho.getIntent());
        assertEquals("MILHAR BRINDE: 7707", texto(carrinho.getWindow().getDecorView(), R.id.palpiteMilharBrinde));
        carrinho.findViewById(R.id.finalizar).performClick();
        esperaComprovante(carrinho);
    }

    @Test
    public void palpitesVaziosNaoEntramEOValorDivididoFicaEmCentavos() throws Exception {
        ZooActivity zoo = escolheExtracao();
        ((EditText) zoo.findViewById(R.id.valorApostado)).setText("1000");
        ((EditText) zoo.findViewById(R.id.palpiteEdt)).setText("  ");
        zoo.findViewById(R.id.btnSalvar).performClick();
        assertEquals("Campo palpite vazio", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Sqlite(app).getTotal());

        ((Spinner) zoo.findViewById(R.id.spinnerOpcaoValor)).setSelection(1, false);
        ShadowToast.reset();
        salva(zoo, "Centena invertida", "507  12 34", "1000");
        // typing in the guess shows no toast
        assertNull(ShadowToast.getTextOfLatestToast());
        List<String> linhas = new ArrayList<>();
        for (Carrinho linha : new Sqlite(app).listarPalpites()) {
            linhas.add(linha.getPalpite() + "=" + linha.getValorApostado());
        }
        assertEquals(List.of("507=3.33", "12=3.33", "34=3.33"), linhas);
    }

    @Test
    public void umaRespostaIncompletaAoBilheteAvisaELiberaFinalizar() throws Exception {
        ZooActivity zoo = escolheExtracao();
        CarrinhoActivity carrinho = carrinho(salva(zoo, "Milhar", "1234", "500"));
        redeResponde("{\"resultado\":[{\"mensagem\":\"ok\"}]}");
        View finalizar = carrinho.findViewById(R.id.finalizar);
        finalizar.performClick();
        espera(finalizar::isEnabled);
        TextView mensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Erro ao submeter dados ao servidor (Erro 002). Tente novamente!", mensagem.getText().toString());
    }

    @Test
    public void sairDaEscolhaDeExtracaoComOPedidoEmCursoNaoDerrubaOApp() throws Exception {
        entra();
        seguraPedidos();
        ActivityController<ZooActivity> tela = Robolectric.buildActivity(ZooActivity.class,
                modulo("7", "Zoo").setClass(app, ZooActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tela.pause().stop().destroy();
        soltaPedidos();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oInicioSemFragmentoVisivelFechaATela() throws Exception {
        entra();
        NordeRiaActivity activity = Robolectric.buildActivity(NordeRiaActivity.class, modulo("7", "Zoo")).setup().get();
        assertEquals(ZooActivity.class.getName(), proxima(activity));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
