// A small stand-in for the app's HTTP backend (the .../services/mh/<name> JSON calls, images and
// video files), for the tests and the start command. It listens on 127.0.0.1:9080, reads its data
// from stubs/backend/catalogue.json (relative to the working directory) and keeps likes, views,
// comments, favourites, watch time and the listener form in memory while it runs.
// Its contract is what the app itself sends and reads: the request names and parameters come from the
// app's Volley calls (the URLs written in its fragments and activities, with UserInfo.getParmString's
// user parameters), and each answer carries the JSON fields that the beans in com.elrelia.bean
// (Result, Video, Comment, Lable, Report, Advert, ...) read back.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 9080;
    public static final String CATALOGUE = "stubs/backend/catalogue.json";

    private static boolean started;

    // ---- data read from catalogue.json (field names as in the app's beans) ----

    static class Catalogue {
        List<User> users = new ArrayList<>();
        List<VideoEntry> videos = new ArrayList<>();
        List<Advance> advances = new ArrayList<>();
        List<Report> reports = new ArrayList<>();
        List<Zhuanti> topics = new ArrayList<>();
        Map<String, List<Comment>> comments = new HashMap<>();
        About about;
    }

    static class User {
        String name;
        String password;
        String userlevel;
        String watchtime; // starting total, "HH:MM"
    }

    /** Video bean fields plus the column it belongs to (column is not sent). */
    static class VideoEntry {
        long id;
        String author;
        String imgurl;
        String videourl;
        String intro;
        List<Lable> labels = new ArrayList<>();
        String sumary;
        String videoimgurl;
        String time; // yyyy-MM-dd
        String title;
        List<VideoDetail> videourls = new ArrayList<>();
        int total;
        int now;
        String htmlurl;
        String recommend;
        int watchcount;
        int someprisecount;
        int isvisiblesomeprise;
        int column;
    }

    static class Lable {
        String name;
        long id;
    }

    static class VideoDetail {
        String videourl;
        String showtitle;
    }

    static class Advance {
        String author;
        String authorvideourl;
        String columnname;
        long id;
        String location;
        String time;
        String title;
        String videoimgurl;
    }

    static class Report {
        int id;
        String title;
        String synopsis;
        String content;
    }

    static class Zhuanti {
        long id;
        String title;
        String imgurl;
        String videourl;
        String imgcontext;
    }

    static class Comment {
        String area;
        String commentgroupid;
        String commenttext;
        String id;
        String msg;
        String replaycontext;
        String time;
    }

    static class About {
        int id;
        String content;
    }

    static class Author {
        String author;
        Author(String author) { this.author = author; }
    }

    static class HistoryLable {
        int count;
        int id;
        String year;
    }

    static class HeadInfo {
        int commentnum;
        String userlevel;
        String username;
        String watchtime;
    }

    static class Table {
        String name;
        String sex;
        String educational;
        String profession;
        String birthday;
        String specialty;
        String recommendedbooks;
        String telenum;
        String proposal;
    }

    /** A request that cannot be answered; becomes errorcode 1 with this message. */
    static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Failure(String message) { super(message); }
    }

    // ---- state ----

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalogue data;
    private final Map<Long, Set<String>> likes = new HashMap<>();          // videoid -> userids
    private final Map<String, Set<Long>> favourites = new HashMap<>();     // user name -> videoids
    private final Map<String, Integer> watchMinutes = new HashMap<>();     // user name -> minutes
    private final Map<String, Table> tables = new HashMap<>();             // userid -> form
    private int lastCommentId;
    private final byte[] png;
    private final byte[] mp4;

    BackendServer(Catalogue data) {
        this.data = data;
        for (User u : data.users) {
            watchMinutes.put(u.name, u.watchtime == null ? 0 : parseMinutes(u.watchtime));
        }
        for (List<Comment> list : data.comments.values()) {
            for (Comment c : list) {
                lastCommentId = Math.max(lastCommentId, Integer.parseInt(c.id));
            }
        }
        png = placeholderPng();
        mp4 = placeholderMp4();
    }

    // ---- start ----

    /**
     * Starts the server once per JVM. When the port is taken (another class loader's copy of
     * this class already started it), returns quietly.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Catalogue data;
        try (Reader in = Files.newBufferedReader(Paths.get(CATALOGUE), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Catalogue.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + Paths.get(CATALOGUE).toAbsolutePath(), e);
        }
        BackendServer backend = new BackendServer(data);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
        } catch (BindException e) {
            started = true; // already running in this JVM (or elsewhere)
            return;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
        server.createContext("/", backend::handle);
        ExecutorService executor = Executors.newFixedThreadPool(6, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it:
        // starting it from a daemon thread lets a test JVM exit without stopping the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in on http://" + HOST + ":" + PORT + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String lower = name.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                send(exchange, "image/png", png);
            } else if (lower.endsWith(".mp4")) {
                send(exchange, "video/mp4", mp4);
            } else {
                JsonObject answer;
                try {
                    Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
                    answer = answer(name, params);
                } catch (Failure | IllegalArgumentException e) {
                    answer = result(1, e.getMessage(), new JsonArray());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = result(1, "服务器内部错误: " + e, new JsonArray());
                }
                send(exchange, "application/json; charset=utf-8",
                        gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // ---- routes ----

    private synchronized JsonObject answer(String route, Map<String, String> p) {
        String userid = p.get("userid");
        switch (route) {
            case "HomePageImg":
                return ok("查询成功", data.topics);
            case "videolist":
                return videolist(required(p, "type"), userid);
            case "getvideolistcount":
                return ok("查询成功", yearCounts());
            case "videolistbymonth": {
                String year = required(p, "year");
                int month = number(p, "month", -1);
                List<VideoEntry> found = new ArrayList<>();
                for (VideoEntry v : newestFirst()) {
                    if (v.time.startsWith(year + "-") && Integer.parseInt(v.time.substring(5, 7)) == month) {
                        found.add(v);
                    }
                }
                return videos(page(found, p), userid);
            }
            case "AllAuthor": {
                Set<String> names = new LinkedHashSet<>();
                for (VideoEntry v : data.videos) {
                    names.add(v.author);
                }
                List<Author> authors = new ArrayList<>();
                for (String n : names) {
                    authors.add(new Author(n));
                }
                return ok("查询成功", authors);
            }
            case "QueryByAuthor": {
                String author = required(p, "author");
                List<VideoEntry> found = new ArrayList<>();
                for (VideoEntry v : newestFirst()) {
                    if (v.author.equals(author)) {
                        found.add(v);
                    }
                }
                return videos(page(found, p), userid);
            }
            case "GraphicReports":
                return ok("查询成功", page(data.reports, p));
            case "GraphicReportsById": {
                int id = number(p, "reportId", -1);
                for (Report r : data.reports) {
                    if (r.id == id) {
                        return ok("查询成功", List.of(r));
                    }
                }
                throw new Failure("报道不存在");
            }
            case "labellist":
                return ok("查询成功", allLabels());
            case "labellistBylabelid": {
                long labelid = number(p, "labelid", -1);
                List<VideoEntry> found = new ArrayList<>();
                for (VideoEntry v : newestFirst()) {
                    if (hasLabel(v, labelid)) {
                        found.add(v);
                    }
                }
                return videos(page(found, p), userid);
            }
            case "searchvideo": {
                String key = p.getOrDefault("key", "").trim();
                List<VideoEntry> found = new ArrayList<>();
                for (VideoEntry v : newestFirst()) {
                    if (matches(v, key)) {
                        found.add(v);
                    }
                }
                return videos(page(found, p), userid);
            }
            case "videolistById":
                return videos(List.of(video(p, "id")), userid);
            case "Androidrelevancevideo":
            case "relevancevideo": {
                VideoEntry of = video(p, "id");
                List<VideoEntry> found = new ArrayList<>();
                for (VideoEntry v : newestFirst()) {
                    if (v != of && sharesLabel(v, of)) {
                        found.add(v);
                    }
                }
                return videos(page(found, p), userid);
            }
            case "getcommentvideo": {
                VideoEntry v = video(p, "id");
                List<Comment> list = new ArrayList<>(comments(v));
                Collections.reverse(list); // newest first
                return ok("查询成功", list);
            }
            case "commentvideo": {
                VideoEntry v = video(p, "id");
                User u = user(p);
                String text = required(p, "conntext").trim();
                if (text.isEmpty()) {
                    throw new Failure("评论内容不能为空");
                }
                Comment c = new Comment();
                c.area = u.name;
                c.commentgroupid = String.valueOf(v.id);
                c.commenttext = text;
                c.id = String.valueOf(++lastCommentId);
                c.msg = text;
                c.replaycontext = "";
                c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                comments(v).add(c);
                return ok("评论成功", List.of());
            }
            case "collectbyid": {
                VideoEntry v = video(p, "id");
                User u = user(p);
                if (!favourites.computeIfAbsent(u.name, k -> new LinkedHashSet<>()).add(v.id)) {
                    throw new Failure("已收藏");
                }
                return ok("收藏成功", List.of());
            }
            case "getcollectlist": {
                User u = user(p);
                List<VideoEntry> found = new ArrayList<>();
                for (long id : favourites.getOrDefault(u.name, Set.of())) {
                    found.add(byId(id));
                }
                return videos(found, userid);
            }
            case "deletecollectbyid": {
                long id = number(p, "id", -1);
                User u = user(p);
                if (!favourites.getOrDefault(u.name, new HashSet<>()).remove(id)) {
                    throw new Failure("未收藏该视频");
                }
                return ok("删除成功", List.of());
            }
            case "QueryCommentsNum": {
                User u = user(p);
                HeadInfo info = new HeadInfo();
                info.username = u.name;
                info.userlevel = u.userlevel;
                int minutes = watchMinutes.getOrDefault(u.name, 0);
                info.watchtime = String.format("%02d:%02d", minutes / 60, minutes % 60);
                for (List<Comment> list : data.comments.values()) {
                    for (Comment c : list) {
                        if (u.name.equals(c.area)) {
                            info.commentnum++;
                        }
                    }
                }
                return ok("查询成功", List.of(info));
            }
            case "SomePraise": {
                VideoEntry v = video(p, "videoid");
                String who = required(p, "userid");
                if (!likes.computeIfAbsent(v.id, k -> new HashSet<>()).add(who)) {
                    throw new Failure("你已赞过");
                }
                v.someprisecount++;
                return ok("点赞成功", List.of());
            }
            case "WatchCount": {
                VideoEntry v = video(p, "videoid");
                v.watchcount++;
                return ok("成功", List.of());
            }
            case "SaveWatchTime": {
                User u = user(p);
                int minutes = parseMinutes(required(p, "watchtime"));
                watchMinutes.merge(u.name, minutes, Integer::sum);
                return ok("保存成功", List.of());
            }
            case "login":
                user(p);
                return ok("登录成功", List.of());
            case "AboutUs":
                return ok("查询成功", List.of(data.about));
            case "QueryUserTable": {
                Table t = tables.get(required(p, "userid"));
                return ok("查询成功", t == null ? List.of() : List.of(t));
            }
            case "SaveUserTable": {
                String id = required(p, "userid");
                Table t = new Table();
                t.name = p.getOrDefault("name", "");
                t.sex = p.getOrDefault("sex", "");
                t.birthday = p.getOrDefault("birthday", "");
                t.educational = p.getOrDefault("educationual", "");
                t.profession = p.getOrDefault("profession", "");
                t.specialty = p.getOrDefault("specialty", "");
                t.telenum = p.getOrDefault("telenum", "");
                t.recommendedbooks = p.getOrDefault("recommendbooks", "");
                t.proposal = p.getOrDefault("proposal", "");
                tables.put(id, t);
                return ok("提交成功", List.of());
            }
            default:
                throw new Failure("未知的接口: " + route);
        }
    }

    private JsonObject videolist(String type, String userid) {
        if (type.equals("3")) {
            List<Advance> upcoming = new ArrayList<>(data.advances);
            upcoming.sort(Comparator.comparing(a -> a.time));
            return ok("查询成功", upcoming);
        }
        List<VideoEntry> found;
        if (type.equals("00")) {
            found = newestFirst();
        } else if (type.equals("1")) {
            found = new ArrayList<>(data.videos);
            found.sort(Comparator.comparingInt((VideoEntry v) -> v.watchcount).reversed());
        } else {
            int column;
            try {
                column = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                throw new Failure("未知的类型: " + type);
            }
            found = new ArrayList<>();
            for (VideoEntry v : newestFirst()) {
                if (v.column == column) {
                    found.add(v);
                }
            }
        }
        return videos(found, userid);
    }

    private List<HistoryLable> yearCounts() {
        TreeMap<String, Integer> counts = new TreeMap<>(Comparator.reverseOrder());
        for (VideoEntry v : data.videos) {
            counts.merge(v.time.substring(0, 4), 1, Integer::sum);
        }
        List<HistoryLable> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            HistoryLable row = new HistoryLable();
            row.year = e.getKey();
            row.count = e.getValue();
            row.id = rows.size() + 1;
            rows.add(row);
        }
        return rows;
    }

    private List<Lable> allLabels() {
        Map<Long, Lable> byId = new TreeMap<>();
        for (VideoEntry v : data.videos) {
            for (Lable l : v.labels) {
                byId.putIfAbsent(l.id, l);
            }
        }
        return new ArrayList<>(byId.values());
    }

    // ---- helpers ----

    private List<VideoEntry> newestFirst() {
        List<VideoEntry> list = new ArrayList<>(data.videos);
        list.sort(Comparator.comparing((VideoEntry v) -> v.time).thenComparingLong(v -> v.id).reversed());
        return list;
    }

    private static boolean hasLabel(VideoEntry v, long labelid) {
        for (Lable l : v.labels) {
            if (l.id == labelid) {
                return true;
            }
        }
        return false;
    }

    private static boolean sharesLabel(VideoEntry a, VideoEntry b) {
        for (Lable l : b.labels) {
            if (hasLabel(a, l.id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(VideoEntry v, String key) {
        if (v.title.contains(key) || v.author.contains(key)) {
            return true;
        }
        for (Lable l : v.labels) {
            if (l.name.contains(key)) {
                return true;
            }
        }
        return false;
    }

    private List<Comment> comments(VideoEntry v) {
        return data.comments.computeIfAbsent(String.valueOf(v.id), k -> new ArrayList<>());
    }

    private VideoEntry byId(long id) {
        for (VideoEntry v : data.videos) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private VideoEntry video(Map<String, String> p, String param) {
        VideoEntry v = byId(number(p, param, -1));
        if (v == null) {
            throw new Failure("视频不存在");
        }
        return v;
    }

    /** The user named by name/password, or a failure. */
    private User user(Map<String, String> p) {
        String name = p.get("name");
        String password = p.get("password");
        for (User u : data.users) {
            if (u.name.equals(name) && u.password.equals(password)) {
                return u;
            }
        }
        throw new Failure("用户名或密码错误");
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new Failure("缺少参数: " + name);
        }
        return value;
    }

    /** An integer parameter; without a default (-1) it is required. */
    private static int number(Map<String, String> p, String name, int fallback) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            if (fallback < 0) {
                throw new Failure("缺少参数: " + name);
            }
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure("参数错误: " + name + "=" + value);
        }
    }

    /** One page: start is 1-based, count defaults to everything. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int start = Math.max(1, number(p, "start", 1));
        int count = number(p, "count", Integer.MAX_VALUE);
        int from = Math.min(all.size(), start - 1);
        int to = (int) Math.min(all.size(), (long) from + Math.max(0, count));
        return new ArrayList<>(all.subList(from, to));
    }

    /** "00:05" = 5 minutes, "01:30" = 90 minutes; each colon is one base-60 step. */
    private static int parseMinutes(String text) {
        int total = 0;
        try {
            for (String part : text.trim().split(":")) {
                int n = Integer.parseInt(part.trim());
                if (n < 0) {
                    throw new NumberFormatException();
                }
                total = total * 60 + n;
            }
        } catch (NumberFormatException e) {
            throw new Failure("观看时长格式错误: " + text);
        }
        return total;
    }

    private JsonObject videos(List<VideoEntry> list, String userid) {
        JsonArray rows = new JsonArray();
        for (VideoEntry v : list) {
            JsonObject row = gson.toJsonTree(v).getAsJsonObject();
            row.remove("column");
            boolean liked = userid != null && likes.getOrDefault(v.id, Set.of()).contains(userid);
            row.addProperty("isvisiblesomeprise", liked ? 1 : 0);
            rows.add(row);
        }
        return result(0, "查询成功", rows);
    }

    private JsonObject ok(String message, List<?> rows) {
        return result(0, message, gson.toJsonTree(rows).getAsJsonArray());
    }

    private static JsonObject result(int errorcode, String errormsg, JsonElement table1) {
        JsonObject head = new JsonObject();
        head.addProperty("errorcode", errorcode);
        head.addProperty("errormsg", errormsg);
        JsonObject body = new JsonObject();
        body.add("table1", table1);
        JsonObject root = new JsonObject();
        root.add("head", head);
        root.add("body", body);
        return root;
    }

    // ---- files ----

    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, 0x46baff); // the app's blue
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

    /** Not a playable movie: an "ftyp" box followed by zero bytes, 4 KB in all. */
    private static byte[] placeholderMp4() {
        byte[] body = new byte[4096];
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, body, 0, ftyp.length);
        return body;
    }
}
