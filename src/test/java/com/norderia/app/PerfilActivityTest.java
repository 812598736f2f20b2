/*
 * Drives the password change on the profile screen. altera types the three fields and taps the
 * button, resetting toasts first so the next message read comes from this tap. login checks a
 * password by calling jsonLogin directly. The success test changes the seller's password and sets
 * it back in a finally block, because the other tests log in with SENHA.
 */
package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.norderia.app.utils.Util;
import com.norderia.app.views.ModulosActivity;
import com.norderia.app.views.PerfilActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PerfilActivityTest extends TesteComServidor {

    /**
     * Screen under test, set by each test before altera uses it.
     */
    private PerfilActivity perfil;

    private void altera(String atual, String nova, String confirmacao) {
        ((EditText) perfil.findViewById(R.id.senhaAtualEdt)).setText(atual);
        ((EditText) perfil.findViewById(R.id.novaSenhaEdt)).setText(nova);
        ((EditText) perfil.findViewById(R.id.confirmaSenhaEdt)).setText(confirmacao);
        ShadowToast.reset();
        perfil.findViewById(R.id.buttonAlterarSenha).performClick();
    }

    private String login(String senha) throws Exception {
        // Reads resultado[0].mensagem, which is ok when the login succeeds.
        return new JSONObject(new Util(app).enviarPost("jsonLogin", "usuario", USUARIO, "senha", senha))
                .getJSONArray("resultado").getJSONObject(0).getString("mensagem");
    }

    /** Changes the password through the screen and waits for the server's answer. */
    private void alteraNoServidor(String atual, String nova) throws Exception {
        entra();
        perfil = Robolectric.buildActivity(PerfilActivity.class).setup().get();
        altera(atual, nova, nova);
        // Waits for any toast: local checks show theirs at once, the server's answer comes later.
        espera(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aSenhaNovaEntraEAAntigaNaoMais() throws Exception {
        String nova = "segredo7";
        alteraNoServidor(SENHA, nova);
        try {
            assertEquals("Senha alterada com sucesso!", ShadowToast.getTextOfLatestToast());
            // After a successful change the screen moves on to the module picker.
            assertEquals(ModulosActivity.class.getName(), proxima(perfil));
            assertEquals("ok", login(nova));
            assertEquals("Usuário ou senha inválidos!", login(SENHA));
        } finally {
            // the seed password again, for the other tests
            new Util(app).enviarPost("jsonMudarSenha", "token", new JSONObject(new Util(app).enviarPost("jsonLogin",
                    "usuario", USUARIO, "senha", nova)).getJSONArray("resultado").getJSONObject(0).getString("token"),
                    "atual", nova, "nova", SENHA, "confirmacao", SENHA);
        }
        // Checked outside the try, so the restore itself is verified.
        assertEquals("ok", login(SENHA));
    }

    @Test
    public void senhaCurtaDiferenteOuAtualErradaSaoRecusadas() throws Exception {
        entra();
        perfil = Robolectric.buildActivity(PerfilActivity.class).setup().get();
        altera(SENHA, "abc12", "abc12");
        // A five-character password is caught by the field's error, not by a toast; six characters
        // is the minimum.
        assertEquals("Senha deve conter pelo menos 6 caracteres",
                ((EditText) perfil.findViewById(R.id.novaSenhaEdt)).getError().toString());
        altera(SENHA, "abc123", "abc124");
        // The mismatch is also caught locally, so neither check reaches the server.
        assertEquals("Senhas diferentes! Tente novamente!", ShadowToast.getTextOfLatestToast());

        // alteraNoServidor logs in again and builds a fresh screen, replacing perfil.
        alteraNoServidor("errada", "abc123");
        assertEquals("Houve um erro ao realizar a operação! Tente novamente!", ShadowToast.getTextOfLatestToast());
        // The failed change moves to no screen, and the old password still logs in.
        assertNull(proxima(perfil));
        assertEquals("ok", login(SENHA));
    }
}
