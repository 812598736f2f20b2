package com.norderia.app.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norderia.app.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Shared helpers: the server address, the form encoding of requests, alert dialogs and the guess
 * masks. A mask is a pattern where '#' takes one digit; the zoo masks hold several numbers
 * separated by spaces.
 */
public class Util {
    /**
     * The server's "jsonModulos" reply, kept for the process after the first successful read.
     * LoginActivity empties it at each login.
     */
    public static String listaDeModulosJson = "";

    /** The server address from R.string.url_servidor, ending in "/". */
    public String url;

    public String formato_dezena = "## ## ## ## ##";
    public String formato_centena = "### ### ### ### ###";
    public String formato_milhar = "#### #### #### #### ####";
    public String formato_duas_casas = "## ##";
    public String formato_terno = "## ## ##";
    /** Exactly one milhar: BrindeActivity accepts only text of this length. */
    public String formato_milhar_brinde = "####";

    Context context;

    public Util(Context context) {
        this.context = context;
        url = context.getString(R.string.url_servidor);
    }

    /**
     * Encodes the params as a form body, for example {"token":"a b","tipo":7} gives
     * "token=a+b&tipo=7".
     */
    public String getPostDataString(JSONObject params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.optString(key), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * POSTs the fields, given as name and value pairs, to url + endpoint and returns the reply
     * body, or "" when the request fails. Call it off the main thread.
     */
    public String enviarPost(String endpoint, String... campos) {
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i < campos.length; i += 2) {
                params.put(campos[i], campos[i + 1]);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url + endpoint).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(getPostDataString(params));
            writer.close();

            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();
            return response.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Shows the message in an alert with one OK button. The context must be an activity. */
    public void criarAlertDialog(String mensagem) {
        new AlertDialog.Builder(context)
                .setTitle("Alerta")
                .setMessage(mensagem)
                .setPositiveButton("OK", null)
                .show();
    }

    /** A watcher that rewrites the digits of a field in its own format on every change. */
    abstract static class FormatoDigitos implements TextWatcher {
        private final EditText campo;
        private boolean isUpdating;

        FormatoDigitos(EditText campo) {
            this.campo = campo;
        }

        /** The text to show for the digits typed so far. */
        abstract String formata(String digitos);

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText below calls this watcher again; that call is the rewrite itself
            if (isUpdating) {
                isUpdating = false;
                return;
            }
            String texto = formata(s.toString().replaceAll("[^0-9]", ""));
            isUpdating = true;
            campo.setText(texto);
            campo.setSelection(campo.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public static class Mask {

        /**
         * Rewrites the field's digits into the mask on every change, dropping other characters
         * and digits past the end of the mask. With "## ##", typing 1234 shows "12 34".
         */
        public static TextWatcher insert(final String mask, EditText editText) {
            return new FormatoDigitos(editText) {
                @Override
                String formata(String digitos) {
                    StringBuilder mascarado = new StringBuilder();
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        if (i == digitos.length()) {
                            break;
                        }
                        mascarado.append(m == '#' ? digitos.charAt(i++) : m);
                    }
                    return mascarado.toString();
                }
            };
        }
    }
}
