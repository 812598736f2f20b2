/*
 * Checks that both fields are filled, then posts them to "jsonLogin" on a background task that
 * disables the button until the reply is handled. On an "ok" reply it stores the token, clears the
 * cached module list and replaces itself with the chosen start screen. Any other message is shown
 * as a toast, and a reply that cannot be read as JSON of the expected shape gives a
 * connection-error toast.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. It logs the seller in through "jsonLogin", keeps the token in MY_PREFS_NAME and
 * opens the start screen chosen in SettingsActivity: the module list when the "telaInicial"
 * preference is "1", otherwise the home menu.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Holds only the session token; the start-screen choice lives in a separate preferences file,
     * "MyPref".
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    EditText usuario, senha;
    Button entrar;
    Util util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        util = new Util(this);

        usuario = findViewById(R.id.usuario);
        senha = findViewById(R.id.senha);
        entrar = findViewById(R.id.entrar);
        entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usuarioSt = usuario.getText().toString();
                String senhaSt = senha.getText().toString();
                // No trimming is done, so a field holding only spaces counts as filled and is
                // sent.
                if (usuarioSt.isEmpty() || senhaSt.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Preencha usuário e senha!", Toast.LENGTH_SHORT).show();
                } else {
                    new efetuarLogin().execute(usuarioSt, senhaSt);
                }
            }
        });
    }

    /** Takes the user and the password; the reply is {"resultado":[{"mensagem","token"}]}. */
    public class efetuarLogin extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Keeps a second tap from starting another login while this one is running;
            // onPostExecute enables the button again before parsing, so it comes back on success,
            // refusal or parse failure.
            entrar.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The argument order follows execute(usuarioSt, senhaSt): index 0 is the user and
            // index 1 is the password.
            return util.enviarPost("jsonLogin", "usuario", strings[0], "senha", strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            entrar.setEnabled(true);
            try {
                // Only the first element of "resultado" is read; a missing key, an empty array or
                // a body that is not JSON throws JSONException and lands in the catch.
                JSONObject resultado = new JSONObject(result).getJSONArray("resultado").getJSONObject(0);
                String mensagem = resultado.getString("mensagem");
                if (mensagem.equals("ok")) {
                    getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit()
                            .putString("token", resultado.getString("token")).apply();
                    // A new session loads the modules again, with its own token.
                    Util.listaDeModulosJson = "";
                    SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
                    // Only the exact string "1" picks the module list; a missing preference reads
                    // as "" and opens MainActivity.
                    boolean telaSimples = pref.getString("telaInicial", "").equals("1");
                    startActivity(new Intent(LoginActivity.this, telaSimples ? ModulosActivity.class : MainActivity.class));
                    // Finishing removes the login from the back stack, so back from the start
                    // screen does not return here.
                    finish();
                } else {
                    // The server's refusal text is shown verbatim.
                    Toast.makeText(LoginActivity.this, mensagem, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(LoginActivity.this, "Erro ao conectar ao servidor. Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
