package es.norroza.laappdelmisterio;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import stubs.ServidorNoticias;

// The start: runs MainActivity against the stand-in serving stubs/ and prints each row as the screen
// shows it. Run with: mvn -q test -Dtest=Inicio
@RunWith(RobolectricTestRunner.class)
public class Inicio {
    @Test
    public void inicio() throws Exception {
        ServidorNoticias.iniciar(Path.of("stubs"), 8765);
        ListView lv = MainActivityTest.abrir(true).getListView();
        for (int x = 0; x < lv.getCount(); x++) System.out.println(MainActivityTest.fila(lv, x));
    }
}
