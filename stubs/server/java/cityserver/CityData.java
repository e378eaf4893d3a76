// Stand-in for the app's city server: the cities' data, each city's SQLite database zip and the record changes apps sync.
package cityserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the data a city server hands to apps: at construction it reads the server and default
 * settings, learns each table's non-key columns by running schema.sql in an in-memory SQLite
 * database, and loads every city file. Each City keeps its records per table keyed by server_id,
 * writes the base records into a SQLite file zipped for download, then replays its dated updates
 * through apply, which logs every change. The constructor and addNow append changes in time order,
 * and sync returns those newer than an app's timestamp.
 */
final class CityData {
    /**
     * Used both to parse text timestamps and to write them back in sync and addNow.
     */
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * parseTs falls back to this, so a missing or unreadable timestamp counts as older than every
     * change.
     */
    static final LocalDateTime EPOCH = LocalDateTime.of(1970, 1, 1, 0, 0);
    private static final Pattern DAY_TOKEN = Pattern.compile("@([ds])([+-]\\d+)");
    private static final Pattern TEMPLATE = Pattern.compile("\\{([#A-Za-z_]+)\\}");

    final File dataDir;
    final File tmp;
    final String base;
    final JsonObject server;
    private final JsonObject defaults;
    /**
     * SQL statements in file order, run again for every city's database.
     */
    private final List<String> schema = new ArrayList<>();
    /**
     * Non-primary-key columns per table in declaration order; this order fixes the record layout
     * and the insert column list.
     */
    private final Map<String, List<String>> columns = new LinkedHashMap<>();
    /**
     * Keyed by city_id, filled in sorted file-name order.
     */
    final Map<String, City> cities = new LinkedHashMap<>();

    CityData(File dataDir, File tmp, String base) throws IOException, SQLException {
        this.dataDir = dataDir;
        this.tmp = tmp;
        this.base = base;
        server = read(new File(dataDir, "server.json")).getAsJsonObject();
        defaults = read(new File(dataDir, "defaults.json")).getAsJsonObject();
        // Lines starting with "--" are removed before splitting on ";", and blank pieces are
        // dropped.
        for (String sql : Files.readString(new File(dataDir, "schema.sql").toPath()).replaceAll("(?m)^--.*$", "").split(";")) {
            if (!sql.isBlank()) schema.add(sql.trim());
        }
        try (Connection c = DriverManager.getConnection("jdbc:sqlite::memory:"); Statement st = c.createStatement()) {
            for (String sql : schema) st.executeUpdate(sql);
            List<String> tables = new ArrayList<>();
            // Ordering by rowid keeps the tables in creation order, so each city's state and its
            // zip inserts follow the schema.
            try (ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' ORDER BY rowid")) {
                while (rs.next()) tables.add(rs.getString(1));
            }
            for (String t : tables) {
                List<String> cols = new ArrayList<>();
                try (ResultSet rs = st.executeQuery("PRAGMA table_info(\"" + t + "\")")) {
                    while (rs.next()) if (rs.getInt("pk") == 0) cols.add(rs.getString("name"));
                }
                columns.put(t, cols);
            }
        }
        File[] files = new File(dataDir, "cities").listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(files);
        for (File f : files) {
            City city = new City(read(f).getAsJsonObject());
            cities.put(city.id, city);
        }
    }

    static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8));
    }

    /** Data text: "@d+N" becomes today+N (yyyy-MM-dd), "@s+N" the epoch seconds of today+N at noon; relative file paths get the base URL. */
    String fix(String s) {
        Matcher m = DAY_TOKEN.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            LocalDate day = LocalDate.now().plusDays(Long.parseLong(m.group(2)));
            String v = m.group(1).equals("d") ? day.toString()
                    : String.valueOf(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
            m.appendReplacement(sb, v);
        }
        m.appendTail(sb);
        // A "files/" path at the start or after a quote, comma or "(" gets the base URL in front;
        // "img/files/x" stays as it is.
        return sb.toString().replaceAll("(^|[\"',(])files/", "$1" + Matcher.quoteReplacement(base) + "files/");
    }

    static LocalDateTime parseTs(String s) {
        s = s == null ? "" : s.trim();
        try {
            // Numbers below 100000000000 (up to 11 digits) count as epoch seconds and are turned
            // into milliseconds; longer ones already are milliseconds.
            if (s.matches("\\d+")) {
                long n = Long.parseLong(s);
                return LocalDateTime.ofInstant(Instant.ofEpochMilli(n < 100000000000L ? n * 1000 : n), ZoneId.systemDefault());
            }
            return LocalDateTime.parse(s, TS);
        } catch (RuntimeException e) {
            // Blank text, a wrong format or a number too long for a long all end up here.
            return EPOCH;
        }
    }

    City city(String id) {
        // The id is trimmed, and null is looked up as "".
        return cities.get(id == null ? "" : id.trim());
    }

    static final class Change {
        final LocalDateTime ts;
        final JsonObject block;
        Change(LocalDateTime ts, JsonObject block) { this.ts = ts; this.block = block; }
    }

    final class City {
        final String id;
        final JsonObject json;
        final LocalDateTime baseTs;
        final File zip;
        /**
         * Table name to server_id to column values; re-putting an existing server_id keeps the
         * row's original position.
         */
        private final Map<String, LinkedHashMap<String, Map<String, String>>> state = new LinkedHashMap<>();
        /**
         * Highest numeric server_id seen per table, used to number records that get no id.
         */
        private final Map<String, Long> maxServerId = new LinkedHashMap<>();
        private final List<Change> changes = new ArrayList<>();

        City(JsonObject json) throws IOException, SQLException {
            this.json = json;
            id = json.get("city_id").getAsString();
            baseTs = parseTs(json.get("base_timestamp").getAsString());
            // Every schema table gets a map, so state.get finds each known table; a table missing
            // from the schema fails in check.
            for (String t : columns.keySet()) state.put(t, new LinkedHashMap<>());
            for (Map.Entry<String, JsonElement> t : json.getAsJsonObject("tables").entrySet()) {
                // Passing the table's own map as previous lets a repeated server_id fill its
                // missing columns from the earlier row, which it then replaces.
                for (JsonElement row : t.getValue().getAsJsonArray()) put(t.getKey(), row.getAsJsonObject(), state.get(t.getKey()));
            }
            zip = new File(tmp, id + ".zip");
            // The zip is built before the updates run, so it holds only the base records; updates
            // reach apps through sync.
            buildZip();
            List<JsonObject> updates = new ArrayList<>();
            if (json.has("updates")) for (JsonElement u : json.getAsJsonArray("updates")) updates.add(u.getAsJsonObject());
            // Updates with unreadable timestamps sort first as EPOCH.
            updates.sort(Comparator.comparing(u -> parseTs(u.get("timestamp").getAsString())));
            for (JsonObject u : updates) apply(parseTs(u.get("timestamp").getAsString()), u);
        }

        String str(String key) {
            return json.has(key) ? Req.str(json.get(key)) : "";
        }

        synchronized List<Map<String, String>> rows(String table) {
            return new ArrayList<>(state.get(table).values());
        }

        /** Completes a data/admin record: missing columns come from the stored record with the same server_id, else defaults.json, else "". */
        private Map<String, String> put(String table, JsonObject row, Map<String, Map<String, String>> previous) {
            List<String> cols = check(table, row);
            LinkedHashMap<String, Map<String, String>> rows = state.get(table);
            JsonObject defs = defaults.has(table) ? defaults.getAsJsonObject(table) : new JsonObject();
            // The id is explicit, or taken from the defaults template, where "{server_id}" expands
            // to "" since it is not known yet; e.g. "{#}" with 4 stored rows gives "5".
            String sid = row.has("server_id") ? Req.str(row.get("server_id"))
                    : defs.has("server_id") ? template(defs.get("server_id").getAsString(), row, rows.size() + 1, "") : "";
            // With numeric ids 3 and 7 stored and no template, the new id is "8".
            if (sid.isEmpty()) sid = String.valueOf(maxServerId.getOrDefault(table, 0L) + 1);
            // In apply, previous is taken before deletion, so a record deleted and re-sent in one
            // change still inherits its old columns.
            Map<String, String> old = previous.get(sid);
            Map<String, String> rec = new LinkedHashMap<>();
            for (String col : cols) {
                String v;
                if (col.equals("server_id")) v = sid;
                else if (row.has(col)) v = fix(Req.str(row.get(col)));
                else if (old != null) v = old.get(col);
                else if (defs.has(col)) v = fix(template(defs.get(col).getAsString(), row, rows.size() + 1, sid));
                else v = "";
                rec.put(col, v);
            }
            rows.put(sid, rec);
            // Only 1 to 15 digits count, which keeps Long.parseLong in range; ids such as "a1"
            // leave numbering alone.
            if (sid.matches("\\d{1,15}")) maxServerId.merge(table, Long.parseLong(sid), Math::max);
            return rec;
        }

        private List<String> check(String table, JsonObject row) {
            List<String> cols = columns.get(table);
            if (cols == null) throw new IllegalArgumentException("unknown table " + table);
            for (String k : row.keySet()) {
                if (!cols.contains(k)) throw new IllegalArgumentException("unknown column " + table + "." + k);
            }
            return cols;
        }

        private String template(String def, JsonObject row, int index, String sid) {
            Matcher m = TEMPLATE.matcher(def);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String key = m.group(1);
                // "{#}" is the 1-based position of the new row, "{server_id}" the id passed in,
                // any other key the row's own value, else "".
                String v = key.equals("#") ? String.valueOf(index) : key.equals("server_id") ? sid : row.has(key) ? Req.str(row.get(key)) : "";
                // quoteReplacement keeps "$" and "\" in values literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        /** Applies one change (table_name, need_to_delete_all, delete_ids, records) and remembers it for the apps' next sync. */
        synchronized JsonObject apply(LocalDateTime ts, JsonObject u) {
            String table = u.get("table_name").getAsString();
            if (!columns.containsKey(table)) throw new IllegalArgumentException("unknown table " + table);
            boolean all = u.has("need_to_delete_all") && u.get("need_to_delete_all").getAsString().equalsIgnoreCase("yes");
            String deleteIds = u.has("delete_ids") ? u.get("delete_ids").getAsString() : "";
            // Every record is checked before anything is deleted, so an unknown column leaves the
            // table unchanged.
            if (u.has("records")) for (JsonElement r : u.getAsJsonArray("records")) check(table, r.getAsJsonObject());
            LinkedHashMap<String, Map<String, String>> rows = state.get(table);
            Map<String, Map<String, String>> previous = new LinkedHashMap<>(rows);
            if (all) rows.clear();
            else if (!deleteIds.isEmpty()) for (String del : deleteIds.split(",")) rows.remove(del);
            JsonArray records = new JsonArray();
            if (u.has("records")) {
                for (JsonElement r : u.getAsJsonArray("records")) {
                    JsonObject rec = new JsonObject();
                    put(table, r.getAsJsonObject(), previous).forEach(rec::addProperty);
                    records.add(rec);
                }
            }
            // The stored block carries the completed records and the normalised "yes"/"no" flag.
            JsonObject block = Req.obj("table_name", table, "need_to_delete_all", all ? "yes" : "no", "delete_ids", deleteIds, "records", records);
            changes.add(new Change(ts, block));
            return block;
        }

        synchronized LocalDateTime latest() {
            // The last change's time is used when it is not before the base timestamp, otherwise
            // the base timestamp.
            return changes.isEmpty() || changes.get(changes.size() - 1).ts.isBefore(baseTs) ? baseTs : changes.get(changes.size() - 1).ts;
        }

        /** An admin change gets a timestamp newer than every earlier one. */
        synchronized JsonObject addNow(JsonObject u) {
            // Seconds only, as TS has no fraction; if the clock is at or before the latest change,
            // e.g. both at 10:00:05, the change gets 10:00:06.
            LocalDateTime now = LocalDateTime.now().withNano(0);
            if (!now.isAfter(latest())) now = latest().plusSeconds(1);
            // The timestamp goes onto a copy, so the logged block that sync sends carries none.
            JsonObject block = apply(now, u).deepCopy();
            block.addProperty("timestamp", now.format(TS));
            return block;
        }

        /** NEW_BASE_API: the zip of the base data plus every change newer than the app's timestamp. */
        synchronized JsonObject sync(String since) {
            LocalDateTime t = parseTs(since);
            JsonArray data = new JsonArray();
            // Strictly newer: a change at exactly the app's timestamp is not sent again.
            for (Change c : changes) if (c.ts.isAfter(t)) data.add(c.block);
            JsonObject status = Req.obj("response_code", "1", "response_message", "Success",
                    "current_database_url", base + "db/" + id + ".zip", "db_version", str("db_version"));
            // The returned timestamp is latest(), the value an app passes as since next time.
            return Req.obj("response_status", status, "response_data", Req.obj("timestamp", latest().format(TS), "data", data));
        }

        private void buildZip() throws IOException, SQLException {
            File db = new File(tmp, id + ".sqlite");
            // A leftover file from an earlier run would make the schema's statements meet existing
            // tables.
            Files.deleteIfExists(db.toPath());
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
                // All inserts are committed together in one transaction.
                c.setAutoCommit(false);
                try (Statement st = c.createStatement()) {
                    for (String sql : schema) st.executeUpdate(sql);
                }
                for (Map.Entry<String, LinkedHashMap<String, Map<String, String>>> t : state.entrySet()) {
                    List<String> cols = columns.get(t.getKey());
                    String sql = "INSERT INTO \"" + t.getKey() + "\" (\"" + String.join("\",\"", cols) + "\") VALUES ("
                            + String.join(",", java.util.Collections.nCopies(cols.size(), "?")) + ")";
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        for (Map<String, String> rec : t.getValue().values()) {
                            for (int i = 0; i < cols.size(); i++) ps.setString(i + 1, rec.get(cols.get(i)));
                            ps.executeUpdate();
                        }
                    }
                }
                c.commit();
            }
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
                zos.putNextEntry(new ZipEntry("mycity_pro.sqlite"));
                // The whole database file is read into memory and written as the zip's only entry.
                zos.write(Files.readAllBytes(db.toPath()));
                zos.closeEntry();
            }
        }
    }
}
