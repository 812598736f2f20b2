/*
 * Checks that the print settings screen shows the values stored in the "configuracoes"
 * preferences, writes the edited values back on save and opens the main menu, and that the return
 * button closes it without writing anything.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.norderia.app.views.ConfiguracoesActivity;
import com.norderia.app.views.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Extends the shared server test base, though these tests use only its application context and the
 * next-activity helper.
 */
public class ConfiguracoesActivityTest extends TesteComServidor {

    @Test
    public void restauraOQueFoiSalvoESalvarGuardaEAbreOMenu() {
        SharedPreferences configuracoes = app.getSharedPreferences("configuracoes", Context.MODE_PRIVATE);
        // Flags are stored as the strings "1" and "0", not as booleans, and the checkboxes read
        // them back that way.
        configuracoes.edit().putString("delayImpressao", "1").putString("desativarImpressaoImagens", "0")
                .putString("tamanhoImpressora", "57mm").putString("tamanhoImpressao", "Grande").commit();
        ConfiguracoesActivity activity = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        CheckBox delay = activity.findViewById(R.id.ckAtivarDelayImpressao);
        CheckBox semImagens = activity.findViewById(R.id.ckDesativarImpressaoImagens);
        Spinner impressora = activity.findViewById(R.id.spImpressora);
        Spinner tamanho = activity.findViewById(R.id.spTamanhoImpressao);
        assertTrue(delay.isChecked());
        assertFalse(semImagens.isChecked());
        assertEquals("57mm", impressora.getSelectedItem());
        assertEquals("Grande", tamanho.getSelectedItem());

        delay.setChecked(false);
        semImagens.setChecked(true);
        // The test expects position 2 of the printer spinner to be "58mm" and position 1 of the
        // size spinner to be "Pequeno"; passing false avoids the selection animation.
        impressora.setSelection(2, false);
        tamanho.setSelection(1, false);
        activity.findViewById(R.id.salvar).performClick();
        assertEquals("0", configuracoes.getString("delayImpressao", ""));
        assertEquals("1", configuracoes.getString("desativarImpressaoImagens", ""));
        assertEquals("58mm", configuracoes.getString("tamanhoImpressora", ""));
        assertEquals("Pequeno", configuracoes.getString("tamanhoImpressao", ""));
        // After saving, the next started activity is the main menu and the settings screen is
        // finishing.
        assertEquals(MainActivity.class.getName(), proxima(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retornarFechaSemSalvar() {
        ConfiguracoesActivity activity = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.ckAtivarDelayImpressao)).setChecked(true);
        activity.findViewById(R.id.retornar).performClick();
        assertTrue(activity.isFinishing());
        // The checkbox was changed but not saved, so the key stays absent after returning.
        assertFalse(app.getSharedPreferences("configuracoes", Context.MODE_PRIVATE).contains("delayImpressao"));
    }
}
