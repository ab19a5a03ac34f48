/*
 * Robolectric tests drive MainActivity and NoticiaActivity against a local HTTP server on port
 * 8765 that serves a feed file from a temporary folder. Each test opens the list through the
 * launcher intent and polls with esperar until the background download has reached the UI thread.
 * A server filter records the requested paths, so tests can check which images were fetched.
 */
package es.norroza.laappdelmisterio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;

import es.norroza.laappdelmisterio.clases.Noticia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import stubs.ServidorNoticias;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpContext servidor;
    /**
     * A Vector, because the server's handler thread appends while the test thread calls contains.
     */
    private final List<String> pedidos = new Vector<>();

    /**
     * Polls up to 200 times. Each round runs the main-looper tasks due within 250 ms of simulated
     * time, so the runOnUiThread posted by the download thread executes, then sleeps 20 ms so that
     * thread can progress. That bounds the real waiting at about 4 s.
     */
    static void esperar(BooleanSupplier hecho) throws InterruptedException {
        for (int t = 0; !hecho.getAsBoolean(); t++) {
            assertTrue("tiempo agotado", t < 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    // Starts the launcher activity that the manifest names and waits for the download.
    static MainActivity abrir(boolean lista) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent inicio = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        assertEquals(MainActivity.class.getName(), inicio.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, inicio).setup().get();
        // The lista flag chooses what marks the download as done: an adapter when there is a feed,
        // or a toast when there is none.
        esperar(() -> lista ? a.getListAdapter() != null : ShadowToast.getLatestToast() != null);
        return a;
    }

    // A row as the screen shows it.
    static String fila(ListView lv, int x) {
        // A null convertView makes the adapter inflate a fresh row. The prefix marks rows whose
        // layout includes the thumbnail view.
        View v = lv.getAdapter().getView(x, null, lv);
        return (v.findViewById(R.id.n_imagen) != null ? "[imagen] " : "")
                + ((TextView) v.findViewById(R.id.n_titulo)).getText() + " / "
                + ((TextView) v.findViewById(R.id.noticia_subtitulo)).getText();
    }

    public static void wifi(NetworkInfo.State estado) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(estado);
    }

    private MainActivity conFeed() throws Exception {
        Path carpeta = Files.createTempDirectory("feed");
        // The first item has summary HTML, a time and an image URL on this server; the second has
        // only a title, id and time. This gives one row with an image and one without.
        Files.writeString(carpeta.resolve("noticias.json"), "{\"items\":[{\"title\":\"Uno\",\"originId\":\"e1\","
                + "\"summary\":{\"content\":\"<b>Primera</b>\"},\"published\":1797602700000,"
                + "\"visual\":{\"url\":\"http://localhost:8765/650_1200.jpg\"}},"
                + "{\"title\":\"Dos\",\"originId\":\"e2\",\"published\":1797499800000}]}");
        servidor = ServidorNoticias.iniciar(carpeta, 8765);
        servidor.getFilters().add(Filter.beforeHandler("", e -> pedidos.add(e.getRequestURI().getPath())));
        wifi(NetworkInfo.State.CONNECTED);
        return abrir(true);
    }

    private static String estado(NoticiaActivity a) {
        return ((TextView) a.findViewById(R.id.titulo)).getText() + " " + a.findViewById(R.id.anterior).isEnabled()
                + " " + a.findViewById(R.id.siguiente).isEnabled();
    }

    @After
    public void parar() {
        // Stopping the server frees port 8765 for the next test; servidor stays null in tests that
        // never start one.
        if (servidor != null) servidor.getServer().stop(0);
    }

    @Test
    public void muestraLaLista() throws Exception {
        // UTC keeps the formatted publish times the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ListView lv = conFeed().getListView();
        assertEquals("[imagen] Uno / 18/12/2026 14:05", fila(lv, 0));
        assertEquals("Dos / 17/12/2026 9:30", fila(lv, 1));
        // A request for the 450_210 name, derived from the item's image URL, shows that the list
        // fetched the thumbnail.
        esperar(() -> pedidos.contains("/450_210.jpg"));
    }

    @Test
    public void sinFeedMuestraUnAviso() throws Exception {
        // No server runs in this test, so the download fails and the activity shows the toast
        // instead of a list.
        MainActivity lista = abrir(false);
        assertEquals(lista.getString(R.string.sin_noticias), ShadowToast.getTextOfLatestToast());
        assertNull(lista.getListAdapter());
    }

    @Test
    public void abreRecorreYComparteUnaNoticia() throws Exception {
        MainActivity lista = conFeed();
        lista.getListView().performItemClick(null, 1, 0);
        Intent abrir = shadowOf(lista).getNextStartedActivity();
        assertEquals(NoticiaActivity.class.getName(), abrir.getComponent().getClassName());
        NoticiaActivity noticia = Robolectric.buildActivity(NoticiaActivity.class, abrir).setup().get();
        assertEquals("Dos true false", estado(noticia));
        noticia.findViewById(R.id.anterior).performClick();
        assertEquals("Uno false true", estado(noticia));
        assertEquals("Primera", ((TextView) noticia.findViewById(R.id.sumario)).getText().toString());
        esperar(() -> pedidos.contains("/650_1200.jpg"));
        noticia.findViewById(R.id.compartir).performClick();
        Intent elegir = shadowOf(noticia).getNextStartedActivity();
        Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " text/plain", elegir.getAction() + " " + enviar.getType());
        // The share text is compared with item 0, because anterior moved the view back to Uno.
        assertEquals(((Noticia) lista.getListAdapter().getItem(0)).getShare(), enviar.getStringExtra(Intent.EXTRA_TEXT));
        noticia.findViewById(R.id.siguiente).performClick();
        assertEquals("Dos true false", estado(noticia));
    }
}
