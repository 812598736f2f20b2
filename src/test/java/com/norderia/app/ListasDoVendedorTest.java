/*
 * Drives the seller's three list screens against the running test server: the daily cash list and
 * its detail screen, the bet report with its second-copy action, and the results module list with
 * its draw dialog. The cash and report tests first place a real bet through aposta, so the lists
 * have a row for it. lista then waits for a list's adapter to fill. Only after that do the tests
 * read rows, click them, and check the Intent or dialog that follows.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.norderia.app.utils.Util;
import com.norderia.app.views.CaixaActivity;
import com.norderia.app.views.DetalhesRegistroActivity;
import com.norderia.app.views.RelatoriosActivity;
import com.norderia.app.views.ResultadoActivity;
import com.norderia.app.views.SelecionarResultadosModulosActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Cash, reports and results: lists of the server's answers for the seller. */
public class ListasDoVendedorTest extends TesteComServidor {

    /** Places a Seninha bet on the server for the seller and returns its number. */
    private String aposta(String token) throws Exception {
        // Posts straight to the server and skips the screens. It asks jsonSorteios for type 1 and
        // takes the id of the first draw listed. It then sends jsonSalvarAposta with six picks at
        // 2.00 against that draw and reads the bet's id from resultado[0].aposta_id. If the server
        // lists no draw, getJSONObject(0) throws and the test fails before any screen opens.
        Util util = new Util(app);
        String sorteio = new JSONObject(util.enviarPost("jsonSorteios", "token", token, "tipo", "1"))
                .getJSONArray("sorteios").getJSONObject(0).getString("id");
        return new JSONObject(util.enviarPost("jsonSalvarAposta", "token", token, "tipo", "1", "cliente", "Gil",
                "palpite", "b-1,b-2,b-3,b-4,b-5,b-6,", "valor", "2.00", "quantidade_numeros", "6",
                "sorteio_id", sorteio, "cotacao_id", "1")).getJSONArray("resultado").getJSONObject(0).getString("aposta_id");
    }

    /**
     * The list fills after a server answer. Reading it before espera sees both an adapter and at
     * least one child view would find it empty.
     */
    private static ListView lista(android.app.Activity activity) {
        ListView lista = activity.findViewById(R.id.lista);
        espera(() -> lista.getAdapter() != null && lista.getChildCount() > 0);
        return lista;
    }

    private static String texto(android.app.Activity activity, int id) {
        // Replacing the non-breaking space with a plain one lets currency text be compared with
        // ordinary strings, since Java's currency formatting can put a non-breaking space after
        // the symbol.
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void oCaixaTemUmaLinhaPorDiaQueAbreOsDetalhes() throws Exception {
        aposta(entra());
        CaixaActivity caixa = Robolectric.buildActivity(CaixaActivity.class).setup().get();
        ListView lista = lista(caixa);
        // Today's date in the two-digit day and month form that both the row and the detail screen
        // show.
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // the days in order, today last
        int ultimo = lista.getCount() - 1;
        // A row holds the date, three spaces, then the amount. The bet placed above makes sure
        // today has a row.
        assertTrue(((String) lista.getItemAtPosition(ultimo)).startsWith(hoje + "   R$"));

        // Clicking the row starts the detail screen with the day as the data extra. That Intent is
        // then fed to a fresh DetalhesRegistroActivity, as the system would do.
        lista.performItemClick(null, ultimo, 0);
        Intent intent = shadowOf(caixa).getNextStartedActivity();
        assertEquals(hoje, intent.getStringExtra("data"));
        DetalhesRegistroActivity detalhes = Robolectric.buildActivity(DetalhesRegistroActivity.class, intent).setup().get();
        assertEquals(hoje, texto(detalhes, R.id.data));
        assertTrue(texto(detalhes, R.id.entrada).startsWith("Entrada: R$ "));
        assertEquals("Saída: R$ 0,00", texto(detalhes, R.id.saida));
        // No payout was made, so the balance must equal the income: the income line with its label
        // swapped must match the balance line exactly.
        assertEquals(texto(detalhes, R.id.entrada).replace("Entrada", "Saldo"), texto(detalhes, R.id.valor));
    }

    @Test
    public void osRelatoriosListamAsApostasEAbremASegundaVia() throws Exception {
        String apostaId = aposta(entra());
        RelatoriosActivity relatorios = Robolectric.buildActivity(RelatoriosActivity.class).setup().get();
        ListView lista = lista(relatorios);
        // Row 0 must be this bet: its number and module name, then on a second line the client and
        // the amount.
        assertTrue(((String) lista.getItemAtPosition(0)).startsWith("Nº " + apostaId + " - Seninha\nGil - R$"));

        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Intent intent = shadowOf(relatorios).getNextStartedActivity();
        assertEquals(ResultadoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(apostaId, intent.getStringExtra("aposta_id"));
        // The report reopens the bet in ResultadoActivity through the acao extra 2Via, keyed by
        // the bet id.
        assertEquals("2Via", intent.getStringExtra("acao"));
    }

    @Test
    public void osResultadosListamOsModulosEUmModuloMostraSeusSorteios() throws Exception {
        entra();
        SelecionarResultadosModulosActivity resultados =
                Robolectric.buildActivity(SelecionarResultadosModulosActivity.class).setup().get();
        ListView lista = lista(resultados);
        // Only the first three modules are checked, in the order the server gives.
        assertEquals(Arrays.asList("Seninha", "Quininha", "Dezena da sorte"),
                Arrays.asList(lista.getItemAtPosition(0), lista.getItemAtPosition(1), lista.getItemAtPosition(2)));

        // Choosing the third module opens a dialog listing its draws rather than starting a new
        // screen.
        lista.performItemClick(lista.getChildAt(2), 2, 0);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        String sorteio = (String) dialogo.getListView().getAdapter().getItem(0);
        // Each draw entry must read as date, time, then five two-digit numbers separated by
        // spaces. The message argument shows the actual text when the match fails.
        assertTrue(sorteio, sorteio.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d: (\\d\\d ){4}\\d\\d"));
    }
}
