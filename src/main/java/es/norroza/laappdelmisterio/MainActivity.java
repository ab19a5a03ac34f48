/*
 * Downloads the news list from the configured feed URL on a background thread, then back on the UI
 * thread either lists it or shows a long toast when the result is null. Tapping a row puts that
 * item and the list with its position into the extras for NoticiaActivity.
 */
package es.norroza.laappdelmisterio;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import es.norroza.laappdelmisterio.clases.Noticia;
import es.norroza.laappdelmisterio.clases.NoticiaAdapter;

import java.util.List;

public class MainActivity extends ListActivity {
    /**
     * Assigned on the UI thread when the download ends. It is still null when there is no feed,
     * but then no adapter is set, so no row can be clicked.
     */
    private List<Noticia> noticias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getString(R.string.url_noticias);
        // The download runs off the main thread; the list is shown back on it.
        new Thread(() -> {
            final List<Noticia> n = Noticia.getNoticias(url);
            runOnUiThread(() -> {
                noticias = n;
                if (n == null) {
                    Toast.makeText(this, R.string.sin_noticias, Toast.LENGTH_LONG).show();
                } else setListAdapter(new NoticiaAdapter(n, Noticia.wifi(this)));
            });
        }).start();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent i = new Intent(this, NoticiaActivity.class);
        // The tapped item's own extras carry its link, which NoticiaActivity looks up in the list
        // to find where to start.
        noticias.get(position).setIntent(i);
        Noticia.setArrayIntent(i, noticias, position);
        startActivity(i);
    }
}
