/*
 * Holds one news item (title, summary, link, thumbnail, image, publish time) and moves lists of
 * items between a remote JSON feed, Android intents and bundles. getNoticias fetches the feed body
 * through getFromURL, parses its "items" array and builds one item per entry with the JSON
 * constructor. setIntent and the Bundle constructor pass a single item using the same five string
 * keys. setArrayIntent and getArrayIntent do the same for a window of items, using five parallel
 * string lists. The publish time is not among the intent or bundle keys, so items rebuilt from
 * extras keep date 0.
 */
package es.norroza.laappdelmisterio.clases;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Noticia {
    private String titulo;
    private String sumario;
    private String enlace;
    private String thum;
    private String imagen;
    private long date;

    public Noticia(String titulo, String sumario, String enlace, String thum, String imagen) {
        this.titulo = titulo;
        this.sumario = sumario;
        this.enlace = enlace;
        this.thum = thum;
        this.imagen = imagen;
    }

    /**
     * Each field is read in its own try, so a missing key only blanks that field (empty string, or
     * 0 for date) and the object is still built. Only the first three failures print a stack
     * trace.
     */
    public Noticia(JSONObject json){
        try {
            titulo = json.getString("title");
        } catch (JSONException e) {
            titulo = "";
            e.printStackTrace();
        }
        try {
            sumario = json.getJSONObject("summary").getString("content");
        } catch (JSONException e) {
            sumario = "";
            e.printStackTrace();
        }
        try {
            enlace = json.getString("originId");
        } catch (JSONException e) {
            enlace = "";
            e.printStackTrace();

        }
        try {
            // The thumbnail is the visual URL with the literal "650_1200.jpg" replaced by
            // "450_210.jpg". If that substring is absent, the URL is kept unchanged.
            thum = json.getJSONObject("visual").getString("url").replace("650_1200.jpg", "450_210.jpg");
        } catch (JSONException e) {
            thum = "";
        }
        try {
            imagen = json.getJSONObject("visual").getString("url");
        } catch (JSONException e) {
            imagen = "";
        }
        try {
            // Later read by getDate as milliseconds since the epoch.
            date = json.getLong("published");
        } catch (JSONException e) {
            date = 0;
        }

    }
    /**
     * The keys match those written by setIntent. date is not restored and stays 0.
     */
    public Noticia(Bundle p){
        titulo = p.getString("titulo");
        sumario = p.getString("sumario");
        enlace = p.getString("enlace");
        thum = p.getString("thum");
        imagen = p.getString("imagen");

    }

    public void setIntent(Intent i){
        i.putExtra("titulo",titulo);
        i.putExtra("enlace",enlace);
        i.putExtra("sumario",sumario);
        i.putExtra("thum",thum);
        i.putExtra("imagen",imagen);
    }

    /**
     * Sends a POST. Returns null on any network or read failure. Every
     * line, including the last, gets a trailing newline.
     */
    public static String getFromURL(String urlS) {
        InputStream is;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(urlS);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        } catch (Exception e) {
            return null;
        }
        try {
            // Reads in a buffer of only 8 chars and decodes the body as UTF-8 whatever charset the
            // response declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            return sb.toString();
        } catch (Exception e) {
        } finally {
            // Releases the client's connections once the read path ends, whether it succeeded or
            // threw.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Returns null when the fetch fails, the body is not a JSON object, or it has no "items"
     * array. Returns an empty list for an empty array. Entries that are not objects are skipped,
     * so the result can be shorter than the array.
     */
    public static List<Noticia> getNoticias(String url){
        List<Noticia> noticias = null;
        JSONObject json;
        try {
            String contenido = getFromURL(url);
            if (contenido == null) {
                return noticias;
            }
            json = new JSONObject(contenido);
        } catch (JSONException e) {
            return noticias;
        }
        noticias = new ArrayList<>();
        try {
            // The array is looked up again on every pass, both for the bound and for each element.
            for (int i = 0; i < json.getJSONArray("items").length(); i++) {
                try {
                    noticias.add(new Noticia(json.getJSONArray("items").getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards any items already added, so a missing "items" gives null rather than a
            // partial list.
            noticias = null;
        }
        return noticias;

    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getSumario() {
        return sumario;
    }

    public void setSumario(String sumario) {
        this.sumario = sumario;
    }

    public String getEnlace() {
        return enlace;
    }

    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getShare(){
        return  titulo + " "  + enlace + "\n\nVía DiariosDigitales https://play.google.com/store/apps/details?id=es.norroza.laappdelmisterio";
    }
    /**
     * Formats as day/month/year hour:minute in the device's default time zone, e.g. 5/3/2021 9:07.
     * The month is shifted from Calendar's 0-based value. A date of 0 shows the epoch instant in
     * local time.
     */
    public String getDate(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        int  mYear = c.get(Calendar.YEAR);
        int  mMonth =  c.get(Calendar.MONTH) + 1;
        int  mDay =  c.get(Calendar.DAY_OF_MONTH);

        // Only minutes are zero-padded.
        int  hora =  c.get(Calendar.HOUR_OF_DAY);
        int  minuto = c.get(Calendar.MINUTE);
        if (minuto < 10) {
            return mDay + "/" + mMonth + "/" + mYear +" "+ hora + ":0" + minuto;
        } else
            return mDay + "/" + mMonth + "/" + mYear +" "+ hora + ":" + minuto;
    }
    // Passes a window of news around pos to the intent
    public static void setArrayIntent(Intent i, List<Noticia> noticias, int pos){
        int ini, fin;
        // Near the start, the window begins at 0 and spans up to 14 items: pos 3 with 30 items
        // gives 0..16.
        if(pos < 7){
            ini = 0;
            if((pos + 14) > noticias.size()){
                fin = noticias.size();
            } else fin = pos+14;
        } else {
            // Otherwise it is centred on pos: pos 10 with 30 items gives 3..16. When pos+7 passes
            // the end, fin is clipped to size and ini moves 10 further back if that stays
            // non-negative. For example, pos 20 with 22 items gives ini 13, fin 22, then ini 3.
            ini =  pos - 7;
            if((pos + 7) > noticias.size()){
                fin = noticias.size();
                if ((ini-10)>=0){
                    ini = ini -10;
                }
            } else fin = pos + 7;
        }

        ArrayList<String> t = new ArrayList<>();
        ArrayList<String> s = new ArrayList<>();
        ArrayList<String> e = new ArrayList<>();
        ArrayList<String> th = new ArrayList<>();
        ArrayList<String> im = new ArrayList<>();

        for(int x = ini; x < fin; x++){
            t.add(noticias.get(x).getTitulo());
            s.add(noticias.get(x).getSumario());
            e.add(noticias.get(x).getEnlace());
            th.add(noticias.get(x).getThum());
            im.add(noticias.get(x).getImagen());
        }
        i.putStringArrayListExtra("a_titulos",t);
        i.putStringArrayListExtra("a_sumarios",s);
        i.putStringArrayListExtra("a_enlaces",e);
        i.putStringArrayListExtra("a_thums",th);
        i.putStringArrayListExtra("a_imagenes",im);
    }
    /**
     * Rebuilds items from the lists written by setArrayIntent. It uses the title list's length and
     * indexes the other four by the same position, so all five are expected to be present and
     * equally long.
     */
    public static List<Noticia> getArrayIntent(Bundle b){
        ArrayList<String> t,s,e,th,im;

        t = b.getStringArrayList("a_titulos");
        s = b.getStringArrayList("a_sumarios");
        e = b.getStringArrayList("a_enlaces");
        th = b.getStringArrayList("a_thums");
        im = b.getStringArrayList("a_imagenes");

        List<Noticia> noticias = new ArrayList<>();
        for(int x = 0; x < t.size(); x++){
            noticias.add(new Noticia(t.get(x),s.get(x),e.get(x),th.get(x),im.get(x)));
        }
        return noticias;
    }

    /**
     * True only while the Wi-Fi network reports CONNECTED or CONNECTING. Any other state,
     * including other network types being up, gives false.
     */
    public static Boolean wifi(Context c) {
        ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING){
            return true;
        } else return false;

    }
}
