// Stand-in for the ad networks' image servers (their CDNs), which cannot be had: a loopback HTTP
// server, started on first use, that serves each network SDK stand-in's native ad images as small
// solid placeholder PNGs in the network's colour.
package adcdn;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlaceholderImages {
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** The URL of a 64x64 image of the colour, served as /<name>.png. */
    public static synchronized String url(String name, int color) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", exchange -> {
                byte[] image = images.get(exchange.getRequestURI().getPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
                if (image != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(image);
                    }
                }
                exchange.close();
            });
            server.start();
        }
        String path = "/" + name + ".png";
        if (!images.containsKey(path)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            images.put(path, png.toByteArray());
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
