// Stand-in for the app's city server: HTTP routes, geocoding/directions from the street list, and the files the data names.
package cityserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves Google-shaped geocode/json and directions/json answers built from the streets list in
 * server.json instead of Google's map data, so only listed streets can be found and routes never
 * follow roads.
 */
public final class CityServer {
    private final CityData data;
    private final Feedback feedback;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private CityServer(CityData data) {
        this.data = data;
        this.feedback = new Feedback(data);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = http.getAddress().getPort();
        String base = "http://127.0.0.1:" + port + "/";
        File tmp = Files.createTempDirectory("cityserver").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(tmp.toPath())) {
                walk.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }));
        CityServer server = new CityServer(new CityData(dataDir(args), tmp, base));
        http.createContext("/", ex -> {
            try {
                server.handle(new Req(ex));
            } catch (Exception e) {
                e.printStackTrace();
                byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } finally {
                ex.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("city server on " + base);
    }

    /** args[1], else -Dcityserver.data, else stubs/server/data found from the working dir or the class location upward. */
    private static File dataDir(String[] args) throws Exception {
        if (args.length > 1) return new File(args[1]);
        if (System.getProperty("cityserver.data") != null) return new File(System.getProperty("cityserver.data"));
        File dir = new File(CityServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (File d : new File[]{new File("").getAbsoluteFile(), dir}) {
            for (File f = d; f != null; f = f.getParentFile()) {
                File candidate = new File(f, "stubs/server/data");
                if (candidate.isDirectory()) return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data not found");
    }

    private void handle(Req r) throws Exception {
        String p = r.path;
        switch (p) {
            case "new_base_api": {
                CityData.City city = data.city(r.get("city_id"));
                if (city == null) {
                    r.json(Req.obj("response_status", Req.obj("response_code", "0", "response_message", "Unknown city",
                            "current_database_url", "", "db_version", ""), "response_data", Req.obj("timestamp", "0", "data", new JsonArray())));
                } else {
                    r.json(city.sync(r.get("timestamp")));
                }
                return;
            }
            case "get_all_cities": {
                JsonArray list = new JsonArray();
                for (CityData.City c : data.cities.values()) {
                    list.add(Req.obj("whitelabel_id", c.str("whitelabel_id"), "app_name", c.str("app_name"),
                            "app_identifier", c.str("app_identifier"), "city_id", c.id));
                }
                r.json(list);
                return;
            }
            case "booknumber": {
                // union login: is the typed book number a member whose ssn ends in the typed digits? No member data goes out.
                boolean member = false;
                for (CityData.City c : data.cities.values()) {
                    if (!c.json.has("members") || !(r.get("city_id").isEmpty() || c.id.equals(r.get("city_id")))) continue;
                    for (JsonElement m : c.json.getAsJsonArray("members")) {
                        JsonObject o = m.getAsJsonObject();
                        member |= o.has("book_number") && o.get("book_number").getAsString().equals(r.get("book_number"))
                                && ("***-****-" + r.get("ssn")).equalsIgnoreCase(o.get("ssn").getAsString());
                    }
                }
                r.json(Req.obj("member", new JsonPrimitive(member)));
                return;
            }
            case "rai": r.json(feedback.submitReport(r)); return;
            case "get_reports": r.json(feedback.myReports(r)); return;
            case "get_opinions": r.json(feedback.getOpinions(r)); return;
            case "get_comments": r.json(feedback.getComments(r)); return;
            case "add_comment": r.json(feedback.addComment(r)); return;
            case "add_like": r.json(feedback.addLike(r)); return;
            case "submit_opinion": r.json(feedback.submitOpinion(r)); return;
            case "geocode/json": r.json(geocode(r)); return;
            case "directions/json": r.json(directions(r)); return;
            case "admin/add_record": addRecord(r); return;
            default:
        }
        if (p.startsWith("db/") && p.endsWith(".zip") && data.city(p.substring(3, p.length() - 4)) != null) {
            r.send(200, "application/zip", Files.readAllBytes(data.city(p.substring(3, p.length() - 4)).zip.toPath()));
        } else if (p.startsWith("files/") && !p.contains("..")) {
            File f = new File(data.dataDir, p);
            if (f.isFile()) r.send(200, type(p), Files.readAllBytes(f.toPath()));
            else if (p.startsWith("files/img/") && p.matches(".*\\.(png|jpe?g)")) r.send(200, type(p), image(p));
            else r.send(404, "text/plain", ("not found: " + p).getBytes(StandardCharsets.UTF_8));
        } else if (p.startsWith("uploads/") && !p.contains("..") && new File(data.tmp, p).isFile()) {
            r.send(200, type(p), Files.readAllBytes(new File(data.tmp, p).toPath()));
        } else if (p.matches("report/\\d+(/.+)?")) {
            reportPage(r, p.split("/", 3));
        } else {
            r.send(404, "text/plain", ("not found: " + p).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String type(String p) {
        String l = p.toLowerCase();
        if (l.endsWith(".png")) return "image/png";
        if (l.endsWith(".jpg") || l.endsWith(".jpeg")) return "image/jpeg";
        if (l.endsWith(".kml")) return "application/vnd.google-earth.kml+xml";
        if (l.endsWith(".html") || l.endsWith(".htm")) return "text/html; charset=utf-8";
        if (l.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    /** Placeholder picture for any files/img/NAME: a tile whose colour comes from the name. */
    private byte[] image(String p) {
        return images.computeIfAbsent(p, k -> {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((k.hashCode() & 0xffff) / 65535f, 0.55f, 0.55f));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, k.toLowerCase().endsWith(".png") ? "png" : "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    private void reportPage(Req r, String[] parts) throws IOException {
        Feedback.Report rep = feedback.report(Integer.parseInt(parts[1]));
        if (rep == null) {
            r.send(404, "text/plain", "no such report".getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 3) {
            byte[] photo = rep.photos.get(parts[2]);
            if (photo == null) r.send(404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
            else r.send(200, type(parts[2]), photo);
        } else {
            JsonObject d = rep.details;
            JsonObject st = data.server.getAsJsonObject("new_report");
            StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Report #")
                    .append(rep.id).append("</title></head><body><h2>#").append(rep.id).append(" - ").append(esc(Req.str(d.get("name"))))
                    .append("</h2><p>Status: <b style=\"color:rgb(").append(st.get("statuscolorcode").getAsString()).append(")\">")
                    .append(esc(st.get("status").getAsString())).append("</b></p><p>Submitted: ").append(rep.date)
                    .append("</p><p>Type: ").append(esc(Req.str(d.get("type")))).append(" ").append(esc(Req.str(d.get("subtype"))))
                    .append("</p><p>Location: ").append(esc(Req.str(d.get("location")))).append(" (").append(esc(Req.str(d.get("address"))))
                    .append(")</p><p>").append(esc(Req.str(d.get("notes")))).append("</p>");
            if (d.has("email")) html.append("<p>From: ").append(esc(Req.str(d.get("first_name")) + " " + Req.str(d.get("last_name"))
                    + " <" + Req.str(d.get("email")) + "> " + Req.str(d.get("phone")))).append("</p>");
            for (String k : new String[]{"car_info", "light_pole_info", "inspection_info"}) {
                if (d.has(k)) html.append("<p>").append(k).append(": ").append(esc(Req.str(d.get(k)))).append("</p>");
            }
            for (String name : rep.photos.keySet()) {
                html.append("<img style=\"max-width:100%\" src=\"").append(data.base).append("report/").append(rep.id).append('/').append(name).append("\">");
            }
            r.send(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** POST admin/add_record: city_id, table_name, record (JSON object) or records (array), optional delete_ids / need_to_delete_all. */
    private void addRecord(Req r) throws IOException {
        CityData.City city = data.city(r.get("city_id"));
        if (city == null) {
            r.send(400, "text/plain", "unknown city_id".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject u = Req.obj("table_name", r.get("table_name"), "need_to_delete_all", r.get("need_to_delete_all"), "delete_ids", r.get("delete_ids"));
        JsonArray records = new JsonArray();
        if (!r.get("record").isEmpty()) records.add(JsonParser.parseString(r.get("record")));
        if (!r.get("records").isEmpty()) records.addAll(JsonParser.parseString(r.get("records")).getAsJsonArray());
        u.add("records", records);
        try {
            r.json(city.addNow(u));
        } catch (IllegalArgumentException e) {
            r.send(400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- Google-shaped geocoding and directions from data/server.json "streets" ----

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private JsonObject nearestStreet(double[] at, double maxMeters) {
        JsonObject best = null;
        double bestD = maxMeters;
        for (JsonElement e : data.server.getAsJsonArray("streets")) {
            JsonObject s = e.getAsJsonObject();
            double d = meters(at, new double[]{s.get("lat").getAsDouble(), s.get("lng").getAsDouble()});
            if (d <= bestD) {
                bestD = d;
                best = s;
            }
        }
        return best;
    }

    private static String formatted(JsonObject s) {
        return s.get("street").getAsString() + ", " + s.get("city").getAsString() + ", " + s.get("state").getAsString() + " "
                + s.get("zip").getAsString() + ", " + s.get("country").getAsString();
    }

    /**
     * Gives at most one result, where Google can return several. A lat,lng (taken from latlng,
     * else from address) snaps to the listed street nearest within 5000 m. A text address matches
     * only when it contains a listed street name, and a later street that also matches the city
     * name replaces an earlier hit. Google would geocode any address it knows.
     */
    private JsonObject geocode(Req r) {
        JsonObject hit = null;
        double[] at = latLng(r.get("latlng").isEmpty() ? r.get("address") : r.get("latlng"));
        if (at != null) {
            hit = nearestStreet(at, 5000);
        } else {
            String q = r.get("address").toLowerCase();
            for (JsonElement e : data.server.getAsJsonArray("streets")) {
                JsonObject s = e.getAsJsonObject();
                if (!q.isBlank() && q.contains(s.get("street").getAsString().toLowerCase())
                        && (hit == null || q.contains(s.get("city").getAsString().toLowerCase()))) hit = s;
            }
        }
        JsonArray results = new JsonArray();
        if (hit != null) {
            JsonArray comps = new JsonArray();
            String[][] parts = {{"street", "route"}, {"city", "locality"}, {"state", "administrative_area_level_1"}, {"country", "country"}, {"zip", "postal_code"}};
            for (String[] part : parts) {
                JsonArray types = new JsonArray();
                types.add(part[1]);
                if (!part[1].equals("route") && !part[1].equals("postal_code")) types.add("political");
                String v = hit.get(part[0]).getAsString();
                String shortName = part[0].equals("country") && hit.has("country_code") ? hit.get("country_code").getAsString() : v;
                comps.add(Req.obj("long_name", v, "short_name", shortName, "types", types));
            }
            JsonArray types = new JsonArray();
            types.add("route");
            JsonObject loc = Req.obj("lat", hit.get("lat").getAsDouble(), "lng", hit.get("lng").getAsDouble());
            results.add(Req.obj("formatted_address", formatted(hit), "address_components", comps,
                    "geometry", Req.obj("location", loc, "location_type", "GEOMETRIC_CENTER"), "types", types));
        }
        return Req.obj("status", hit == null ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /**
     * Unlike Google, which accepts addresses and follows the road network, origin and destination
     * must both be "lat,lng" or INVALID_REQUEST comes back, and the single route is a straight
     * line cut into 8 equal segments with one leg and one step.
     */
    private JsonObject directions(Req r) {
        double[] from = latLng(r.get("origin")), to = latLng(r.get("destination"));
        if (from == null || to == null) return Req.obj("status", "INVALID_REQUEST", "routes", new JsonArray());
        int n = 8;
        double[][] pts = new double[n + 1][];
        for (int i = 0; i <= n; i++) pts[i] = new double[]{from[0] + (to[0] - from[0]) * i / n, from[1] + (to[1] - from[1]) * i / n};
        String line = polyline(pts);
        long m = Math.round(meters(from, to));
        // Duration assumes a constant 30 km/h (8.33 m/s) rather than Google's road speeds: 1500 m
        // gives 180 s and "3 mins", and anything under a minute still reads "1 mins".
        long secs = Math.round(m / (30 / 3.6));
        JsonObject distance = Req.obj("text", String.format("%.1f km", m / 1000.0), "value", m);
        JsonObject duration = Req.obj("text", Math.max(1, secs / 60) + " mins", "value", secs);
        JsonObject start = Req.obj("lat", from[0], "lng", from[1]), end = Req.obj("lat", to[0], "lng", to[1]);
        JsonObject a = nearestStreet(from, 5000), b = nearestStreet(to, 5000);
        JsonArray steps = new JsonArray();
        steps.add(Req.obj("distance", distance, "duration", duration, "start_location", start, "end_location", end,
                "polyline", Req.obj("points", line), "html_instructions", "Head to the destination", "travel_mode", "DRIVING"));
        JsonArray legs = new JsonArray();
        legs.add(Req.obj("distance", distance, "duration", duration, "start_location", start, "end_location", end,
                "start_address", a == null ? r.get("origin") : formatted(a), "end_address", b == null ? r.get("destination") : formatted(b), "steps", steps));
        JsonArray routes = new JsonArray();
        routes.add(Req.obj("summary", "Direct", "legs", legs, "overview_polyline", Req.obj("points", line)));
        return Req.obj("status", "OK", "routes", routes);
    }

    /** Google's encoded polyline format. */
    static String polyline(double[][] pts) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                long s = v < 0 ? ~(v << 1) : v << 1;
                while (s >= 0x20) {
                    sb.append((char) ((0x20 | (s & 0x1f)) + 63));
                    s >>= 5;
                }
                sb.append((char) (s + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }
}
