// Stand-in for the app's own server (its real one can't be had): the image upload, web-imageInterface/upload.do.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes a multipart/form-data POST (text fields such as "type", and files), keeps each file in the
 * {@link Store} and answers in the shape of the app's {@code bean.UploadImageResult}:
 * {@code {"result":"success","msg":"...","urls":[...],"minUrls":[...]}}, one address per file in
 * upload order, served back at /img/; any other result ("fail") when no file came.
 */
final class Uploads {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Uploads() {
    }

    static void serve(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = BOUNDARY.matcher(type);
        JsonArray urls = new JsonArray();
        if (m.find()) {
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;  // past the delimiter and its CRLF (or "--")
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher f = FILENAME.matcher(head);
                if (f.find()) {
                    byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    urls.add(Store.IMG_BASE + Store.putUpload(f.group(1), content));
                }
                pos = next;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", urls.size() > 0 ? "success" : "fail");
        reply.addProperty("msg", urls.size() > 0 ? "上传成功" : "没有收到图片");
        reply.add("urls", urls);
        reply.add("minUrls", urls.deepCopy());
        System.out.println("stubserver: upload.do " + body.length + " bytes -> " + urls);
        StubServer.send(ex, 200, "application/json; charset=utf-8",
                StubServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
