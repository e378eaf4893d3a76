// Stand-in for the app's city server: one HTTP request (query, url-encoded, JSON or multipart body) and the replies.
package cityserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\\s\"]+)");

    static final class Part {
        final String filename;
        final byte[] data;
        Part(String filename, byte[] data) { this.filename = filename; this.data = data; }
    }

    final HttpExchange ex;
    final String path;
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        String p = ex.getRequestURI().getPath();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = p;
        body = ex.getRequestBody().readAllBytes();
        form(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/")) {
            multipart(type);
        } else if (type.toLowerCase().contains("x-www-form-urlencoded")) {
            form(text);
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), str(e.getValue()));
            }
        }
    }

    String get(String key) {
        return params.getOrDefault(key, "");
    }

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : GSON.toJson(e);
    }

    private void form(String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(String type) {
        int b = type.indexOf("boundary=");
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) break;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.ISO_8859_1);
            int start = headEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) break;
            byte[] data = java.util.Arrays.copyOfRange(body, start, next);
            Matcher name = NAME.matcher(head);
            Matcher file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), new Part(file.group(1), data));
                } else {
                    Matcher cs = CHARSET.matcher(head);
                    Charset charset = cs.find() && Charset.isSupported(cs.group(1)) ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
                    params.put(name.group(1), new String(data, charset));
                }
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    void json(JsonElement reply) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    void send(int code, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }
}
