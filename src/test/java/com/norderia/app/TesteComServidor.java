package com.norderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norderia.app.utils.Util;
import com.norderia.app.views.NordeRiaActivity;
import com.norderia.app.views.ResultadoActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests: the app runs under Robolectric against the stand-in server of stubs/, which
 * the first test starts as its own process on the port of R.string.url_servidor and the end of the
 * test run stops.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteComServidor {
    protected static final String USUARIO = "vendedor", SENHA = "123456";
    protected Application app;
    private static final ProxySelector SEM_PROXY = ProxySelector.getDefault();
    private ServerSocket proxy;
    private final PausedExecutorService pedidos = new PausedExecutorService();

    @Before
    public void preparaServidor() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Util.listaDeModulosJson = "";
        int porta = URI.create(app.getString(R.string.url_servidor)).getPort();
        if (System.getProperty("servidorApostas") == null) {
            if (responde(porta)) {
                throw new IllegalStateException("A porta " + porta + " já está em uso por outro processo");
            }
            Process servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/ServidorApostas.java", String.valueOf(porta))
                    .redirectErrorStream(true).redirectOutput(new File("target/servidor-apostas.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
            long limite = System.currentTimeMillis() + 60000;
            while (!responde(porta)) {
                assertTrue("O servidor não respondeu: veja target/servidor-apostas.log",
                        servidor.isAlive() && System.currentTimeMillis() < limite);
                Thread.sleep(100);
            }
            System.setProperty("servidorApostas", "iniciado");
        }
    }

    @After
    public void voltaARede() throws IOException {
        ProxySelector.setDefault(SEM_PROXY);
        if (proxy != null) {
            proxy.close();
        }
    }

    /**
     * Puts a proxy between the app and the server that answers every request with this JSON body,
     * or with null drops each connection, as a failing network does.
     */
    protected void redeResponde(String corpo) throws IOException {
        ServerSocket escuta = proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread atende = new Thread(() -> {
            while (true) {
                try (Socket conexao = escuta.accept()) {
                    if (corpo == null) {
                        continue;
                    }
                    BufferedReader pedido = new BufferedReader(new InputStreamReader(conexao.getInputStream(), StandardCharsets.UTF_8));
                    int tamanho = 0;
                    for (String linha = pedido.readLine(); !linha.isEmpty(); linha = pedido.readLine()) {
                        tamanho = linha.toLowerCase().startsWith("content-length:") ? Integer.parseInt(linha.substring(15).trim()) : tamanho;
                    }
                    pedido.skip(tamanho);
                    byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
                    OutputStream resposta = conexao.getOutputStream();
                    resposta.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    resposta.write(bytes);
                } catch (IOException e) {
                    return;
                }
            }
        });
        atende.setDaemon(true);
        atende.start();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(escuta.getInetAddress(), escuta.getLocalPort())));
    }

    /** Holds the app's background requests from now on, until soltaPedidos runs them. */
    protected void seguraPedidos() {
        ShadowPausedAsyncTask.overrideExecutor(pedidos);
    }

    /** Runs the held requests and delivers their replies, with those they start in turn. */
    protected void soltaPedidos() {
        while (pedidos.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean responde(int porta) {
        try (Socket socket = new Socket("localhost", porta)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Logs the seed seller in on the server and keeps the token where the screens read it. */
    protected String entra() throws Exception {
        JSONObject resposta = new JSONObject(new Util(app).enviarPost("jsonLogin", "usuario", USUARIO, "senha", SENHA));
        String token = resposta.getJSONArray("resultado").getJSONObject(0).getString("token");
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        return token;
    }

    /** The Intent that NordeRiaActivity gets from the module list for one module. */
    protected static Intent modulo(String moduloId, String jogo) {
        return new Intent(RuntimeEnvironment.getApplication(), NordeRiaActivity.class)
                .putExtra("jogo", jogo).putExtra("modulo_id", moduloId).putExtra("data", "");
    }

    /** The next screen the activity started, by class name, or null. */
    protected static String proxima(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits for the activity to start its next screen and returns that Intent. */
    protected static Intent esperaProxima(Activity activity) {
        espera(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the receipt a bet opens and checks that it shows the number the server gave. */
    protected static void esperaComprovante(Activity activity) {
        Intent comprovante = esperaProxima(activity);
        assertEquals(ResultadoActivity.class.getName(), comprovante.getComponent().getClassName());
        String apostaId = comprovante.getStringExtra("aposta_id");
        assertTrue(apostaId.matches("\\d+"));
        ResultadoActivity resultado = Robolectric.buildActivity(ResultadoActivity.class, comprovante).setup().get();
        assertEquals("Aposta nº " + apostaId, ((TextView) resultado.findViewById(R.id.apostaId)).getText().toString());
    }

    /** Runs the main looper, where the replies of the background requests land, until done. */
    protected static void espera(BooleanSupplier feito) {
        long limite = System.currentTimeMillis() + 20000;
        while (!feito.getAsBoolean()) {
            assertTrue("Tempo esgotado", System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
