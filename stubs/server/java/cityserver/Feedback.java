// Stand-in for the app's city server: issue reports, opinions, comments and likes, kept in memory (uploads in the temp dir).
package cityserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Feedback {
    private static final int EMBEDDED_COMMENTS = 15;

    static final class Report {
        int id;
        String city, device, date;
        JsonObject details;
        final Map<String, byte[]> photos = new LinkedHashMap<>();
    }

    static final class Opinion {
        int id, sort, likes, dislikes;
        String city, menu, title, start, end, description, userName, userEmail, reason, background, thumb, viewAll;
        final Map<String, String> votes = new LinkedHashMap<>();
    }

    static final class Comment {
        int id;
        String ref, title, userName, likes, ts;
    }

    private final CityData data;
    private final List<Report> reports = new ArrayList<>();
    private final List<Opinion> opinions = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private int nextComment = 1;

    Feedback(CityData data) {
        this.data = data;
        for (CityData.City city : data.cities.values()) {
            if (!city.json.has("opinions")) continue;
            for (JsonElement e : city.json.getAsJsonArray("opinions")) {
                JsonObject o = e.getAsJsonObject();
                Opinion op = new Opinion();
                op.id = o.get("id").getAsInt();
                op.city = city.id;
                op.menu = o.has("menu_id") ? o.get("menu_id").getAsString() : opinionMenu(city);
                op.sort = opinions.size() + 1;
                op.title = text(o, "title");
                op.start = text(o, "date_start");
                op.end = text(o, "date_end");
                op.description = text(o, "description");
                op.userName = text(o, "user_name");
                op.userEmail = text(o, "user_email");
                op.reason = text(o, "reason_for_listing");
                op.background = text(o, "background_url");
                op.thumb = o.has("background_thumb") ? text(o, "background_thumb") : op.background;
                op.viewAll = o.has("view_all_comments") ? text(o, "view_all_comments") : "yes";
                op.likes = o.has("total_likes") ? o.get("total_likes").getAsInt() : 0;
                op.dislikes = o.has("total_dislikes") ? o.get("total_dislikes").getAsInt() : 0;
                opinions.add(op);
                if (o.has("comments")) {
                    for (JsonElement ce : o.getAsJsonArray("comments")) {
                        JsonObject c = ce.getAsJsonObject();
                        addComment(op, text(c, "user_name"), text(c, "title"), text(c, "user_likes"), text(c, "timestamp"));
                    }
                }
            }
        }
    }

    private String text(JsonObject o, String key) {
        return o.has(key) ? data.fix(Req.str(o.get(key))) : "";
    }

    private static String opinionMenu(CityData.City city) {
        for (Map<String, String> m : city.rows("menu")) {
            if (m.get("menu_item_type").equalsIgnoreCase("OPINION")) return m.get("menu_item_id");
        }
        return "";
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(CityData.TS);
    }

    private static String device(Req r) {
        return r.get("device_id").isEmpty() ? r.get("deviceuid") : r.get("device_id");
    }

    static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> out = new LinkedHashMap<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                if (!e.isDirectory()) out.put(new File(e.getName()).getName(), zis.readAllBytes());
            }
        }
        return out;
    }

    // ---- reports (RAI_API, get_reports) ----

    synchronized JsonObject submitReport(Req r) throws IOException {
        Req.Part part = r.files.remove("issue_details");
        String raw = r.params.containsKey("issue_details") ? r.get("issue_details")
                : new String(part != null ? part.data : r.body, java.nio.charset.StandardCharsets.UTF_8);
        JsonObject details;
        try {
            details = JsonParser.parseString(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            return status(0, "issue_details is missing or not JSON");
        }
        if (details.has("issue_details") && details.get("issue_details").isJsonObject()) details = details.getAsJsonObject("issue_details");
        if (data.city(Req.str(details.get("city_id"))) == null) return status(0, "Unknown city");
        if (!details.has("type_id") && !details.has("name")) return status(0, "Please choose the kind of issue.");
        Report rep = new Report();
        rep.id = 1000 + reports.size() + 1;
        rep.details = details;
        rep.city = Req.str(details.get("city_id"));
        rep.device = details.has("device_id") ? Req.str(details.get("device_id")) : Req.str(details.get("deviceuid"));
        rep.date = now();
        for (Req.Part p : r.files.values()) {
            if (p.data.length == 0) continue;
            if (p.filename.toLowerCase().endsWith(".zip")) rep.photos.putAll(unzip(p.data));
            else rep.photos.put(new File(p.filename).getName(), p.data);
        }
        reports.add(rep);
        JsonObject reply = status(1, "Thank you. Your report #" + rep.id + " has been received.");
        reply.add("response_data", Req.obj("id", String.valueOf(rep.id), "url", data.base + "report/" + rep.id));
        return reply;
    }

    private static JsonObject status(int code, String message) {
        return Req.obj("response_status", Req.obj("response_code", code, "response_message", message));
    }

    synchronized JsonObject myReports(Req r) {
        String device = device(r);
        String city = r.get("city_id");
        JsonObject st = data.server.getAsJsonObject("new_report");
        JsonArray list = new JsonArray();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report rep = reports.get(i);
            if (!rep.device.equals(device) || (!city.isEmpty() && !rep.city.equals(city))) continue;
            JsonObject d = rep.details;
            String notes = Req.str(d.get("notes")), name = Req.str(d.get("name")), address = Req.str(d.get("address"));
            list.add(Req.obj("id", String.valueOf(rep.id), "issue_type", name, "category", Req.str(d.get("type")),
                    "subcategory", Req.str(d.get("subtype")), "last_action_date", rep.date,
                    "description", !notes.isEmpty() ? notes : address.isEmpty() ? name : name + " at " + address,
                    "status", st.get("status").getAsString(), "statuscolorcode", st.get("statuscolorcode").getAsString(),
                    "url", data.base + "report/" + rep.id));
        }
        return Req.obj("my_issues", list);
    }

    synchronized Report report(int id) {
        for (Report rep : reports) if (rep.id == id) return rep;
        return null;
    }

    // ---- opinions ----

    private JsonObject envelope(boolean ok, String message, JsonObject responseData) {
        return Req.obj("response_code", ok ? "1" : "0", "response_message", ok ? "Success" : message, "response_data", responseData);
    }

    private Opinion opinion(String id) {
        for (Opinion op : opinions) if (String.valueOf(op.id).equals(id.trim())) return op;
        return null;
    }

    private List<Comment> commentsOf(Opinion op) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.ref.equals(String.valueOf(op.id))) list.add(c);
        list.sort(Comparator.comparing((Comment c) -> c.ts).thenComparingInt(c -> c.id).reversed());
        return list;
    }

    private JsonObject commentJson(Comment c) {
        return Req.obj("id", c.id, "title", c.title, "user_name", c.userName, "user_likes", c.likes, "timestamp", c.ts,
                "date_display", c.ts, "ref_id", c.ref, "ref_type", "opinion");
    }

    private JsonObject opinionJson(Opinion op, String device) {
        List<Comment> list = commentsOf(op);
        JsonArray embedded = new JsonArray();
        for (int i = 0; i < Math.min(EMBEDDED_COMMENTS, list.size()); i++) embedded.add(commentJson(list.get(i)));
        return Req.obj("id", String.valueOf(op.id), "title", op.title, "date_start", op.start, "date_end", op.end,
                "description", op.description, "user_name", op.userName, "user_email", op.userEmail,
                "reason_for_listing", op.reason, "background_thumb", op.thumb, "background_url", op.background,
                "sort_order", String.valueOf(op.sort), "total_comments", String.valueOf(list.size()),
                "total_likes", String.valueOf(op.likes), "total_dislikes", String.valueOf(op.dislikes),
                "comments_has_more", list.size() > EMBEDDED_COMMENTS ? "yes" : "no",
                "user_like", op.votes.getOrDefault(device, ""), "view_all_comments", op.viewAll, "comments", embedded);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    synchronized JsonObject getOpinions(Req r) {
        String city = r.get("city_id"), menu = r.get("menu_id"), device = device(r);
        List<Opinion> list = new ArrayList<>();
        for (Opinion op : opinions) {
            if ((city.isEmpty() || op.city.equals(city)) && (menu.isEmpty() || op.menu.isEmpty() || op.menu.equals(menu))) list.add(op);
        }
        list.sort(Comparator.comparingInt(op -> op.sort));
        int index = Math.max(0, num(r.get("index"), 0)), count = num(r.get("count"), 20);
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(list.size(), index + count); i++) page.add(opinionJson(list.get(i), device));
        return envelope(true, "", Req.obj("has_more", index + count < list.size() ? "yes" : "no", "opinion", page));
    }

    synchronized JsonObject getComments(Req r) {
        Opinion op = opinion(r.get("ref_id"));
        if (op == null) return envelope(false, "Opinion not found", new JsonObject());
        List<Comment> list = commentsOf(op);
        int index = Math.max(0, num(r.get("index"), 0)), count = num(r.get("count"), 15);
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(list.size(), index + count); i++) page.add(commentJson(list.get(i)));
        return envelope(true, "", Req.obj("has_more", index + count < list.size() ? "yes" : "no", "comments", page));
    }

    private void vote(Opinion op, String device, String likes) {
        String v = likes.trim().toLowerCase();
        if (!v.equals("yes") && !v.equals("no")) return;
        String prev = op.votes.put(device, v);
        if (v.equals(prev)) return;
        if ("yes".equals(prev)) op.likes--;
        if ("no".equals(prev)) op.dislikes--;
        if (v.equals("yes")) op.likes++;
        else op.dislikes++;
    }

    private void addComment(Opinion op, String userName, String text, String likes, String ts) {
        Comment c = new Comment();
        c.id = nextComment++;
        c.ref = String.valueOf(op.id);
        c.userName = userName;
        c.title = text;
        c.likes = likes.isEmpty() ? "nothing" : likes.toLowerCase();
        c.ts = ts.isEmpty() ? now() : ts;
        comments.add(c);
    }

    synchronized JsonObject addLike(Req r) {
        Opinion op = opinion(r.get("ref_id"));
        if (op == null) return envelope(false, "Opinion not found", new JsonObject());
        String likes = r.get("likes").trim();
        if (!likes.equalsIgnoreCase("yes") && !likes.equalsIgnoreCase("no")) return envelope(false, "likes must be YES or NO", new JsonObject());
        vote(op, device(r), likes);
        JsonArray arr = new JsonArray();
        arr.add(opinionJson(op, device(r)));
        return envelope(true, "", Req.obj("opinion", arr));
    }

    synchronized JsonObject addComment(Req r) {
        Opinion op = opinion(r.get("ref_id"));
        if (op == null) return envelope(false, "Opinion not found", new JsonObject());
        if (r.get("comment").trim().isEmpty()) return envelope(false, "Please add your comments", new JsonObject());
        vote(op, device(r), r.get("likes"));
        addComment(op, r.get("user_name").trim(), r.get("comment").trim(), r.get("likes").trim(), now());
        JsonArray arr = new JsonArray();
        arr.add(opinionJson(op, device(r)));
        return envelope(true, "", Req.obj("opinion", arr));
    }

    synchronized JsonObject submitOpinion(Req r) throws IOException {
        if (r.get("title").trim().isEmpty()) return envelope(false, "Please enter issue title", new JsonObject());
        Opinion op = new Opinion();
        op.id = opinions.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
        op.city = r.get("city_id");
        CityData.City city = data.city(op.city);
        op.menu = city == null ? "" : opinionMenu(city);
        op.sort = opinions.stream().mapToInt(o -> o.sort).max().orElse(0) + 1;
        op.title = r.get("title").trim();
        op.start = r.get("start_date");
        op.end = r.get("end_date");
        op.description = r.get("description");
        op.reason = r.get("why_issue_listed");
        op.userName = r.get("user_name").trim();
        op.userEmail = r.get("user_email");
        op.viewAll = "yes";
        op.background = "";
        op.thumb = "";
        Req.Part bg = r.files.get("background");
        if (bg != null && bg.data.length > 0) {
            Map<String, byte[]> images = bg.filename.toLowerCase().endsWith(".zip") ? unzip(bg.data) : Map.of(new File(bg.filename).getName(), bg.data);
            File dir = new File(data.tmp, "uploads/opinion/" + op.id);
            dir.mkdirs();
            for (Map.Entry<String, byte[]> e : images.entrySet()) {
                Files.write(new File(dir, e.getKey()).toPath(), e.getValue());
                String url = data.base + "uploads/opinion/" + op.id + "/" + e.getKey();
                if (e.getKey().toUpperCase().startsWith("THUMB")) op.thumb = url;
                else if (op.background.isEmpty()) op.background = url;
            }
            if (op.thumb.isEmpty()) op.thumb = op.background;
            if (op.background.isEmpty()) op.background = op.thumb;
        }
        opinions.add(op);
        JsonArray arr = new JsonArray();
        arr.add(opinionJson(op, device(r)));
        return envelope(true, "", Req.obj("opinion", arr));
    }
}
