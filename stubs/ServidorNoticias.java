// Stand-in for the news feed service, which can't be had here: serves the files of a folder on a
// port for any method (the app POSTs), 404 for a missing file.
package stubs;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ServidorNoticias {
    public static HttpContext iniciar(Path carpeta, int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        HttpContext contexto = servidor.createContext("/", e -> {
            Path f = carpeta.resolve(e.getRequestURI().getPath().substring(1));
            byte[] cuerpo = Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
            e.sendResponseHeaders(cuerpo == null ? 404 : 200, cuerpo == null ? -1 : cuerpo.length);
            if (cuerpo != null) e.getResponseBody().write(cuerpo);
            e.close();
        });
        servidor.start();
        return contexto;
    }
}
