// Stand-in for the app's own server (its real one can't be had): its images, /img/<name>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * Serves /img/&lt;name&gt;: the file uploaded under that name, else a plain 240x160 PNG of one
 * colour picked from the name (the same name always gets the same colour).
 */
final class Images {

    static final int WIDTH = 240;
    static final int HEIGHT = 160;

    private Images() {
    }

    static void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        if (name.isEmpty()) {
            StubServer.send(ex, 404, "text/plain", "no image name".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] uploaded = Store.upload(name);
        if (uploaded != null) {
            StubServer.send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
        } else {
            StubServer.send(ex, 200, "image/png", placeholder(name));
        }
    }

    /** A PNG of one mid-light colour whose hue comes from the name. */
    static byte[] placeholder(String name) {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
