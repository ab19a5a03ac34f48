/*
 * Feeds a list of news items to a list widget. For each row it inflates either a text-only layout
 * or a layout with a thumbnail loaded by Picasso, then fills in the title and the formatted
 * publish date. The Boolean passed to the constructor turns thumbnails off for every row.
 */
package es.norroza.laappdelmisterio.clases;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.norroza.laappdelmisterio.R;

import java.util.List;

public class NoticiaAdapter extends BaseAdapter {
    private List<Noticia> noticias;
    private Boolean imagen;

    /**
     * The list is held by reference, not copied.
     */
    public NoticiaAdapter(List<Noticia> noticias, Boolean img){
        this.noticias = noticias;
        imagen = img;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return noticias.size();
    }

    @Override
    public Object getItem(int position) {
        return noticias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not used.
        View v;
        // Falls back to the text-only layout when the item has no thumbnail (empty string, as the
        // JSON constructor sets when "visual" is missing) or thumbnails are off.
        if(noticias.get(position).getThum().equalsIgnoreCase("") || !imagen) {
            v = View.inflate(parent.getContext(), R.layout.view_noticia3, null);
        } else {
            v = View.inflate(parent.getContext(), R.layout.view_noticia2,null);
            ImageView miniatura = v.findViewById(R.id.n_imagen);
            Picasso.with(parent.getContext()).load(noticias.get(position).getThum()).into(miniatura);
        }
        // Both layouts must contain these two ids, since either branch can reach here.
        TextView titulo = v.findViewById(R.id.n_titulo);
        TextView subtitulo = v.findViewById(R.id.noticia_subtitulo);
        titulo.setText(noticias.get(position).getTitulo());
        subtitulo.setText(noticias.get(position).getDate());
        return v;
    }
}
