/*
 * Shows one news item at a time from the list in the intent extras, with buttons to step to the
 * previous or next item and to share the current one. onCreate matches the link of the single item
 * in the extras against the list to set pos. mostrar redraws the title, summary, image and button
 * states from pos, and each navigation method changes pos before calling it.
 */
package es.norroza.laappdelmisterio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.norroza.laappdelmisterio.clases.Noticia;

import java.util.List;

public class NoticiaActivity extends Activity {
    private List<Noticia> noticias;
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);
        Bundle extras = getIntent().getExtras();
        String enlace = new Noticia(extras).getEnlace();
        noticias = Noticia.getArrayIntent(extras);
        for (int x = 0; x < noticias.size(); x++) {
            // If no link matches, pos keeps its default of 0; with duplicate links the last match
            // wins.
            if (noticias.get(x).getEnlace().equals(enlace)) pos = x;
        }
        mostrar();
    }

    private void mostrar() {
        Noticia n = noticias.get(pos);
        ((TextView) findViewById(R.id.titulo)).setText(n.getTitulo());
        ((TextView) findViewById(R.id.sumario)).setText(Html.fromHtml(n.getSumario()));
        // A null path clears the image and cancels any earlier load.
        boolean imagen = Noticia.wifi(this) && !n.getImagen().equals("");
        Picasso.with(this).load(imagen ? n.getImagen() : null).into((ImageView) findViewById(R.id.imagen));
        // Disabling the buttons at both ends keeps anterior and siguiente from moving pos outside
        // the list.
        findViewById(R.id.anterior).setEnabled(pos > 0);
        findViewById(R.id.siguiente).setEnabled(pos < noticias.size() - 1);
    }

    public void anterior(View v) {
        pos--;
        mostrar();
    }

    public void siguiente(View v) {
        pos++;
        mostrar();
    }

    public void compartir(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, noticias.get(pos).getShare());
        startActivity(Intent.createChooser(i, getString(R.string.compartir)));
    }
}
