package stub.server;

import com.garmin.fit.Decode;
import com.garmin.fit.LapMesgListener;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.RecordMesgListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for Strava's API v3 (https://www.strava.com/api/v3/, on the https front SecureHosts):
 * the OAuth token exchange and refresh, athlete and stats, the activities list, one activity with
 * its laps and streams, upload and upload status, delete. Activities are kept from the uploaded
 * FIT files (a GPX upload keeps its name only). Any authorization code is taken.
 */
public final class StravaServer {

    static final long ATHLETE_ID = 4711;

    static final class Activity {
        long id, start;
        String name = "", description = "", fileName = "";
        int laps = 0;
        final ArrayList<double[]> points = new ArrayList<>(); // time, lat, lon, alt, dist, speed, hr, watts
    }

    final Map<Long, Activity> activities = new LinkedHashMap<>();
    final Map<Long, Long> uploads = new LinkedHashMap<>();
    String accessToken = null, refreshToken = null;
    int tokenCount = 0;
    long nextId = 1001;

    void register(HttpServer server) {
        server.createContext("/api/v3/", this::handle);
    }

    public synchronized int getActivityCount() {return activities.size();}

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/api/v3/".length());
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());

        if (path.equals("oauth/token") && method.equals("POST")) {
            String grant = query.getOrDefault("grant_type", "");
            boolean ok = grant.equals("authorization_code") ? !query.getOrDefault("code", "").equals("")
                : grant.equals("refresh_token") && refreshToken != null && refreshToken.equals(query.get("refresh_token"));
            if (!ok) { json(exchange, 400, "{\"message\":\"Bad Request\",\"errors\":[{\"field\":\"" + grant + "\",\"code\":\"invalid\"}]}"); return; }
            tokenCount++;
            accessToken = "access-" + tokenCount;
            refreshToken = "refresh-" + tokenCount;
            long expiresAt = System.currentTimeMillis() / 1000 + 21600;
            json(exchange, 200, "{\"token_type\":\"Bearer\",\"expires_at\":" + expiresAt + ",\"expires_in\":21600,"
                + "\"refresh_token\":\"" + refreshToken + "\",\"access_token\":\"" + accessToken + "\"}");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (accessToken == null || !("Bearer " + accessToken).equals(auth)) {
            json(exchange, 401, "{\"message\":\"Authorization Error\"}");
            return;
        }
        String[] p = path.split("/");

        if (path.equals("athlete")) {
            json(exchange, 200, "{\"id\":" + ATHLETE_ID + ",\"username\":\"stand-in\",\"firstname\":\"Stand\",\"lastname\":\"In\",\"email\":\"rider@example.org\"}");
        }
        else if (p.length == 3 && p[0].equals("athletes") && p[2].equals("stats")) {
            double distance = 0, elevation = 0;
            long moving = 0;
            for (Activity a : activities.values()) { distance += distance(a); elevation += ascent(a); moving += duration(a); }
            // Strava's stats also carry recent and year-to-date totals and are given only for the
            // authenticated athlete. Here only all-time totals are given, every activity counts as
            // a ride, the athlete id in the path is not checked, and moving time equals elapsed
            // time.
            String totals = String.format(Locale.US, "{\"count\":%d,\"distance\":%.1f,\"moving_time\":%d,\"elapsed_time\":%d,\"elevation_gain\":%.1f,\"achievement_count\":0}",
                activities.size(), distance, moving, moving, elevation);
            json(exchange, 200, "{\"biggest_ride_distance\":0.0,\"all_ride_totals\":" + totals + ",\"all_run_totals\":{\"count\":0}}");
        }
        else if (path.equals("athlete/activities") && method.equals("GET")) {
            // Strava's list can also filter by before and after epoch times; here those parameters
            // are ignored and only page and per_page apply, so a page below 1 gives an empty list.
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "30"));
            ArrayList<Activity> list = new ArrayList<>(activities.values());
            list.sort((x, y) -> Long.compare(y.start, x.start)); // newest first, as Strava lists them
            StringBuilder s = new StringBuilder("[");
            for (int i = (page - 1) * perPage; i >= 0 && i < list.size() && i < page * perPage; i++)
                s.append(s.length() > 1 ? "," : "").append(summary(list.get(i)));
            json(exchange, 200, s.append("]").toString());
        }
        else if (p[0].equals("activities") && p.length >= 2 && activities.containsKey(parseId(p[1]))) {
            Activity a = activities.get(parseId(p[1]));
            if (method.equals("DELETE")) { activities.remove(a.id); FileServer.send(exchange, 204, new byte[0]); }
            else if (p.length == 2) json(exchange, 200, summary(a));
            else if (p[2].equals("laps")) {
                StringBuilder s = new StringBuilder("[");
                // Strava laps carry times, distances and speeds; these carry only id, name and
                // index, and an activity with no lap messages still lists one lap.
                for (int i = 1; i <= Math.max(a.laps, 1); i++)
                    s.append(i > 1 ? "," : "").append("{\"id\":").append(a.id * 100 + i).append(",\"name\":\"Lap ").append(i).append("\",\"lap_index\":").append(i).append("}");
                json(exchange, 200, s.append("]").toString());
            }
            else if (p[2].equals("streams")) json(exchange, 200, streams(a, p.length > 3 ? p[3] : "time"));
            else json(exchange, 404, "{\"message\":\"Record Not Found\"}");
        }
        else if (path.equals("uploads") && method.equals("POST")) {
            Activity a = upload(exchange);
            if (a == null) { json(exchange, 400, "{\"message\":\"Bad Request\",\"errors\":[{\"field\":\"file\",\"code\":\"empty\"}]}"); return; }
            long uploadId = a.id + 4000;
            uploads.put(uploadId, a.id);
            activities.put(a.id, a);
            // Strava can later report a failed upload, for instance a duplicate file; here every
            // accepted upload is stored at once, and its status query always reads ready.
            json(exchange, 201, uploadStatus(uploadId, a, "Your activity is still being processed.", "null"));
        }
        else if (p[0].equals("uploads") && p.length == 2 && uploads.containsKey(parseId(p[1]))) {
            long uploadId = parseId(p[1]);
            Activity a = activities.get(uploads.get(uploadId));
            json(exchange, 200, uploadStatus(uploadId, a, "Your activity is ready.", a == null ? "null" : "" + a.id));
        }
        else json(exchange, 404, "{\"message\":\"Record Not Found\"}");
    }

    static long parseId(String s) {
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return -1; }
    }

    static String uploadStatus(long uploadId, Activity a, String status, String activityId) {
        return "{\"id\":" + uploadId + ",\"id_str\":\"" + uploadId + "\",\"external_id\":\"" + (a == null ? "" : a.fileName)
            + "\",\"error\":null,\"status\":\"" + status + "\",\"activity_id\":" + activityId + "}";
    }

    static double distance(Activity a) {return a.points.isEmpty() ? 0 : a.points.get(a.points.size() - 1)[4];}
    static long duration(Activity a) {return a.points.isEmpty() ? 0 : (long) a.points.get(a.points.size() - 1)[0];}
    static double ascent(Activity a) {
        double up = 0;
        for (int i = 1; i < a.points.size(); i++) up += Math.max(0, a.points.get(i)[3] - a.points.get(i - 1)[3]);
        return up;
    }

    static String summary(Activity a) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        long seconds = duration(a);
        double maxSpeed = 0, hr = 0, watts = 0;
        for (double[] q : a.points) { maxSpeed = Math.max(maxSpeed, q[5]); hr += q[6]; watts += q[7]; }
        int n = Math.max(a.points.size(), 1);
        // Unlike Strava, moving time equals elapsed time, start_date_local repeats the UTC start,
        // and type is always Ride. The averages divide by every point, so a missing heart rate or
        // power counts as zero.
        return String.format(Locale.US, "{\"name\":\"%s\",\"id\":%d,\"description\":\"%s\",\"distance\":%.1f,\"moving_time\":%d,"
            + "\"elapsed_time\":%d,\"total_elevation_gain\":%.1f,\"type\":\"Ride\",\"start_date\":\"%s\",\"start_date_local\":\"%s\","
            + "\"average_speed\":%.3f,\"max_speed\":%.3f,\"average_heartrate\":%.1f,\"average_watts\":%.1f,\"manual\":false,\"gear_id\":null}",
            a.name, a.id, a.description, distance(a), seconds, seconds, ascent(a), iso.format(new Date(a.start * 1000)),
            iso.format(new Date(a.start * 1000)), seconds > 0 ? distance(a) / seconds : 0, maxSpeed, hr / n, watts / n);
    }

    static String streams(Activity a, String types) {
        String[] names = {"time", "latlng", "altitude", "distance", "velocity_smooth", "heartrate", "watts"};
        int[] columns = {0, 1, 3, 4, 5, 6, 7};
        StringBuilder s = new StringBuilder("[");
        for (int k = 0; k < names.length; k++) {
            if (!("," + types + ",").contains("," + names[k] + ",")) continue;
            s.append(s.length() > 1 ? "," : "").append("{\"type\":\"").append(names[k]).append("\",\"data\":[");
            for (int i = 0; i < a.points.size(); i++) {
                double[] q = a.points.get(i);
                if (i > 0) s.append(',');
                if (k == 1) s.append(String.format(Locale.US, "[%.6f,%.6f]", q[1], q[2]));
                else if (k == 0 || k >= 5) s.append((long) q[columns[k]]);
                else s.append(String.format(Locale.US, "%.1f", q[columns[k]]));
            }
            s.append("],\"series_type\":\"distance\",\"original_size\":").append(a.points.size()).append(",\"resolution\":\"high\"}");
        }
        return s.append("]").toString();
    }

    /** Reads the multipart upload; a FIT file gives the activity's points and laps. */
    private Activity upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
        Activity a = new Activity();
        a.id = nextId++;
        a.start = System.currentTimeMillis() / 1000;
        byte[] file = null;
        String dataType = "";
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (name.equals("file")) {
                file = value.getBytes("ISO-8859-1");
                int f = headers.indexOf("filename=\"");
                if (f >= 0) a.fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
            }
            else if (name.equals("name")) a.name = new String(value.getBytes("ISO-8859-1"), "UTF-8");
            else if (name.equals("description")) a.description = new String(value.getBytes("ISO-8859-1"), "UTF-8");
            else if (name.equals("data_type")) dataType = value;
        }
        if (file == null || file.length == 0) return null;
        if (dataType.equals("fit")) readFit(a, file);
        return a;
    }

    static void readFit(Activity a, byte[] file) {
        MesgBroadcaster broadcaster = new MesgBroadcaster(new Decode());
        final long[] first = {-1};
        broadcaster.addListener((RecordMesgListener) (RecordMesg r) -> {
            if (r.getTimestamp() == null) return;
            long t = r.getTimestamp().getDate().getTime() / 1000;
            if (first[0] < 0) { first[0] = t; a.start = t; }
            double semicircle = 180.0 / 2147483648.0;
            a.points.add(new double[]{t - first[0],
                r.getPositionLat() == null ? 0 : r.getPositionLat() * semicircle,
                r.getPositionLong() == null ? 0 : r.getPositionLong() * semicircle,
                r.getAltitude() != null ? r.getAltitude() : r.getEnhancedAltitude() != null ? r.getEnhancedAltitude() : 0,
                r.getDistance() == null ? 0 : r.getDistance(),
                r.getSpeed() != null ? r.getSpeed() : r.getEnhancedSpeed() != null ? r.getEnhancedSpeed() : 0,
                r.getHeartRate() == null ? 0 : r.getHeartRate(),
                r.getPower() == null ? 0 : r.getPower()});
        });
        broadcaster.addListener((LapMesgListener) lap -> a.laps++);
        try { broadcaster.run(new ByteArrayInputStream(file)); }
        catch (RuntimeException e) { /* a broken file keeps the points read so far */ }
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), java.nio.charset.StandardCharsets.UTF_8));
        }
        return map;
    }

    static void json(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        FileServer.send(exchange, status, body.getBytes("UTF-8"));
    }
}
