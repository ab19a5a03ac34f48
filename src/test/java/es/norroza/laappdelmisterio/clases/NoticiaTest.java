/*
 * Tests Noticia on its own: reading an item from JSON, downloading the list from a local server,
 * the list passed through intent extras, and the Wi-Fi check.
 */
package es.norroza.laappdelmisterio.clases;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;

import es.norroza.laappdelmisterio.MainActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubs.ServidorNoticias;

@RunWith(RobolectricTestRunner.class)
public class NoticiaTest {
    private static Noticia noticia(String json) throws Exception {
        return new Noticia(new JSONObject(json));
    }

    @Test
    public void leeElJson() throws Exception {
        Noticia n = noticia("{\"visual\":{\"url\":\"x/650_1200.jpg\"}}");
        // Missing fields read as empty strings, and a missing publish time reads the same as 0.
        assertEquals("", n.getTitulo() + n.getSumario() + n.getEnlace() + noticia("{}").getImagen());
        assertEquals(noticia("{\"published\":0}").getDate(), n.getDate());
        // The thumbnail path is the image path with 650_1200 replaced by 450_210.
        assertEquals("x/450_210.jpg", n.getThum());
        assertEquals("x/650_1200.jpg", n.getImagen());
    }

    @Test
    public void getNoticiasDaNullSinFeed() throws Exception {
        Path carpeta = Files.createTempDirectory("feed");
        Files.writeString(carpeta.resolve("texto"), "hola");
        Files.writeString(carpeta.resolve("vacio"), "{}");
        HttpContext servidor = ServidorNoticias.iniciar(carpeta, 8766);
        List<String> metodos = new ArrayList<>();
        servidor.getFilters().add(Filter.beforeHandler("", e -> metodos.add(e.getRequestMethod())));
        // A body that isn't JSON and a JSON object without items both give null, not an empty
        // list.
        assertNull(Noticia.getNoticias("http://localhost:8766/texto"));
        assertNull(Noticia.getNoticias("http://localhost:8766/vacio"));
        assertEquals(List.of("POST", "POST"), metodos);
        servidor.getServer().stop(0);
        // With the server stopped the connection fails, and getNoticias still returns null instead
        // of throwing.
        assertNull(Noticia.getNoticias("http://localhost:8766/texto"));
    }

    /**
     * Passes 30 items through setArrayIntent at pos and reads them back. It returns the first
     * title, the last link and the count that arrived.
     */
    private static String ventana(int pos) {
        List<Noticia> noticias = new ArrayList<>();
        for (int x = 0; x < 30; x++) noticias.add(new Noticia("t" + x, "s", "e" + x, "th", "im"));
        Intent i = new Intent();
        Noticia.setArrayIntent(i, noticias, pos);
        List<Noticia> v = Noticia.getArrayIntent(i.getExtras());
        return v.get(0).getTitulo() + "-" + v.get(v.size() - 1).getEnlace() + " " + v.size();
    }

    @Test
    public void ventanaDeNoticias() {
        // With 30 items, position 3 arrives as items 0 to 16, position 15 as 8 to 21, and position
        // 25 as 8 to 29.
        assertEquals("t0-e16 17", ventana(3));
        assertEquals("t8-e21 14", ventana(15));
        assertEquals("t8-e29 22", ventana(25));
    }

    @Test
    public void wifi() {
        Context c = RuntimeEnvironment.getApplication();
        assertFalse(Noticia.wifi(c));
        // CONNECTING already counts as Wi-Fi for Noticia.wifi.
        MainActivityTest.wifi(NetworkInfo.State.CONNECTING);
        assertTrue(Noticia.wifi(c));
        MainActivityTest.wifi(NetworkInfo.State.CONNECTED);
        assertTrue(Noticia.wifi(c));
    }
}
