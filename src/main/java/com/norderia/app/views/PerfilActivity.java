/*
 * Screen for changing the signed-in user's password. onCreate reads a stored "token" from
 * MyPrefsFile and wires the button. A click runs checkFields, which requires a new password of at
 * least six characters and then, through checkPassword, that it matches the confirmation field;
 * only then does it start an alterarSenha task. The task POSTs the token and password fields to
 * util.url plus "jsonMudarSenha". onPostExecute reads the reply's "resultado" array to report
 * success and open ModulosActivity, or else shows an error toast.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norderia.app.R;
import com.norderia.app.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfilActivity extends AppCompatActivity {
    String TAG = "Sistema";
    /**
     * Name of the preferences file holding the session token read in onCreate.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    Util util;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    Button alterarSenha;
    EditText senhaAtual, confirmarSenhaNova, senhaNova;
    /**
     * Read once in onCreate; it is an empty string when no token was saved, and it is sent as-is.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        util = new Util(PerfilActivity.this);

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        alterarSenha = findViewById(R.id.buttonAlterarSenha);
        senhaAtual = findViewById(R.id.senhaAtualEdt);
        confirmarSenhaNova = findViewById(R.id.confirmaSenhaEdt);
        senhaNova = findViewById(R.id.novaSenhaEdt);

        alterarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each valid click starts a fresh task instance, because an AsyncTask instance can
                // be executed only once.
                if (checkFields())
                    new alterarSenha().execute();
            }
        });

        loginPrefsEditor = loginPreferences.edit();
        // Reading the token after wiring the listener still comes before any click, since clicks
        // are delivered only after onCreate returns.
        token = prefs.getString("token", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_cliente);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle("Informações de perfil");
    }

    /**
     * For example, "abc12" (five characters) marks the field with an error and returns false,
     * while "abc123" moves on to checkPassword.
     */
    private Boolean checkFields() {
        String senhaString = senhaNova.getText().toString();
        if (TextUtils.isEmpty(senhaString) || senhaString.length() < 6) {
            senhaNova.setError("Senha deve conter pelo menos 6 caracteres");
            return false;
        } else
            return checkPassword();
    }

    private boolean checkPassword() {
        boolean validate = false;
        String strPass1 = senhaNova.getText().toString();
        // The new password must equal the text in confirmarSenhaNova, its confirmation. The current
        // password, sent as "atual", is the one in senhaAtual.
        String strPass2 = confirmarSenhaNova.getText().toString();
        // The comparison is exact and case-sensitive: "abc123" against "abc124" shows the mismatch
        // toast and returns false.
        if (strPass1.equals(strPass2))
            validate = true;
        else
            Toast.makeText(PerfilActivity.this, "Senhas diferentes! Tente novamente!", Toast.LENGTH_SHORT).show();

        return validate;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen, returning to whatever activity is beneath it.
        finish();
        return true;
    }

    /**
     * The varargs parameter is ignored; the task reads its inputs from the activity's fields. Its
     * result is the raw response body, or null on any failure.
     */
    public class alterarSenha extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(util.url + "jsonMudarSenha");
                // The JSON object only serves as a key-value holder; the body actually written is
                // whatever util.getPostDataString produces from these pairs.
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("token", token);
                postDataParams.put("atual", senhaAtual.getText().toString());
                postDataParams.put("nova", senhaNova.getText().toString());
                postDataParams.put("confirmacao", senhaNova.getText().toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are in milliseconds, so a stalled connect or read gives up after
                // 15 seconds.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput(true) is needed before getOutputStream can send a request body.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(postDataParams));

                writer.flush();
                // The body must be fully flushed and closed before getInputStream, which waits for
                // the server's reply.
                writer.close();
                os.close();

                // HttpURLConnection throws here for an error HTTP status. That also yields null,
                // which shows the error toast.
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));

                StringBuffer response = new StringBuffer();
                String line;
                // readLine strips line endings and each line is re-joined with '\r', so a body
                // "a\nb" becomes "a\rb\r"; JSONObject treats '\r' as whitespace, so parsing is
                // unaffected.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                return response.toString();
            } catch (Exception e) {
                // Null covers every failure: a bad URL, the network, JSON building or an HTTP
                // error. onPostExecute tells the user the operation failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Logs the raw response, including the literal "null" when the request failed.
            Log.e(TAG, "result: " + s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The expected shape is {"resultado":[{"mensagem":"ok"}, ...]}. A missing key
                    // or non-JSON body throws JSONException, which shows the error toast.
                    JSONArray jsonArray = jsonObject.getJSONArray("resultado");
                    Log.d("tamanho_array", "tamanho: " + jsonArray.length());

                    // Each array element is handled on its own. Two "ok" entries show two toasts
                    // and start ModulosActivity twice, and this activity is not finished, so it
                    // stays beneath.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String mensagem = json.getString("mensagem");

                        // Only the exact string "ok" counts as success; "OK" or any other text
                        // shows the error toast.
                        if (mensagem.equals("ok")) {
                            Toast.makeText(PerfilActivity.this, "Senha alterada com sucesso!", Toast.LENGTH_SHORT).show();
                            Intent backHome = new Intent(PerfilActivity.this, ModulosActivity.class);
                            startActivity(backHome);
                        } else {
                            Toast.makeText(PerfilActivity.this, "Houve um erro ao realizar a operação! Tente novamente!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PerfilActivity.this, "Houve um erro ao realizar a operação! Tente novamente!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PerfilActivity.this, "Houve um erro ao realizar a operação! Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
