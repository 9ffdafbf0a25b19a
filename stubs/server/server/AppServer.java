// Replacement server standing in for the app's backend (which can't be had): the HTTP frame on 127.0.0.1,
// AES-decrypted form values, JSON replies, uploads and the files served back, the lottery page, the operator API.
package server;

import com.brivanor.app.xinyi.tool.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {

    private static final String API = "/pingche/Home/ajax/", UPLOAD = "/pingche/Home/upload/",
            PAGE = "/pingche/Home/chou/index/tk/", ICON = "/pingche/Public/image/icon180.png";
    private static final String TEXT = "text/plain; charset=utf-8";
    /** Methods that need a logged-in caller; the others also serve an empty (anonymous) token. */
    private static final Set<String> GATED = new HashSet<>(Arrays.asList("RegUserInfo", "UserInfo", "UserInfoAll",
            "SubmitArticle", "SubmitComment", "ArticleZan", "ArticleZanCancel", "ArticleCommentZan", "ReplyComment",
            "MyArticleList", "DeleteArticle", "SubmitReport", "SuccessShare", "UserBlock", "SubmitRouteUser",
            "SubmitRouteOwner", "MyRouteUserList", "MyRouteOwnerList", "DeleteRouteUser", "DeleteRouteOwner",
            "SubmitJob", "SubmitPartTimeJob", "MyJobList", "DeleteJob", "PhoneList", "UploadPhoneList",
            "DeleteUserPhone", "MessageCenterStatus", "UserIsRead", "messageList", "SystemList", "MyRongCloudToken",
            "UserLngLat", "NearbyList", "CheckUserLevel"));
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store = new Store();
    private final Accounts accounts = new Accounts(store);
    private final Articles articles = new Articles(store);
    private final Listings listings = new Listings(store);
    private final Messages messages = new Messages(store);
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path dir;
    private final AtomicInteger fileCount = new AtomicInteger();

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Uploads and video thumbnails live in a fresh temporary directory that stop() empties and
        // deletes, so they do not outlast the server.
        dir = Files.createTempDirectory("appserver");
        store.host = "http://127.0.0.1:" + getPort();
        context(API, this::api);
        context(UPLOAD, this::file);
        context(PAGE, this::page);
        context(ICON, this::icon);
        http.setExecutor(pool);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println(server.baseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() throws IOException {
        http.stop(0);
        pool.shutdownNow();
        if (!Files.exists(dir)) return;
        try (var files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.delete(p);
        }
        Files.delete(dir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return store.host + API;
    }

    // ---- operator API: what the app can't create ----

    public void addNotice(String title, String content) {
        synchronized (store) {
            Store.Notice n = new Store.Notice();
            n.id = store.id();
            n.title = title;
            n.content = content;
            n.time = Store.now();
            store.notices.add(n);
        }
    }

    public void setLatestVersion(String version, String url, boolean must) {
        synchronized (store) {
            store.latestVersion = version;
            store.updateUrl = url;
            store.updateMust = must;
        }
    }

    public void setAbout(String qq, String logoUrl) {
        synchronized (store) {
            store.qq = qq;
            store.logo = logoUrl;
        }
    }

    /** The last SMS code sent to phone (also printed to stdout), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /** The feedback received (Submitadvise), each as {user id, contact, content, time}. */
    public List<String[]> advices() {
        synchronized (store) {
            return new ArrayList<>(store.advices);
        }
    }

    /** The reports received (SubmitReport), each as {reporter id, article id, type, time}. */
    public List<String[]> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    // ---- API calls ----

    private Map<String, Object> call(String method, Req r) {
        switch (method) {
            case "SendCode": return accounts.sendCode(r);
            case "CheckCode": return accounts.checkCode(r);
            case "UserRegister": return accounts.userRegister(r);
            case "RegUserInfo": return accounts.regUserInfo(r);
            case "UserLogin": return accounts.userLogin(r);
            case "SendEditCode": return accounts.sendEditCode(r);
            case "EditPassCheckCode": return accounts.editPassCheckCode(r);
            case "UserEditPassword": return accounts.userEditPassword(r);
            case "LoginNotice": return accounts.loginNotice(r);
            case "UserInfo": return accounts.userInfo(r);
            case "UserInfoAll": return accounts.userInfoAll(r);
            case "CheckUserLevel": return accounts.checkUserLevel(r);
            case "LevelInfo": return accounts.levelInfo(r);
            case "MyRongCloudToken": return accounts.myRongCloudToken(r);
            case "OtherRongCloudToken": return accounts.otherRongCloudToken(r);
            case "Versionsupdate": return accounts.versionsupdate(r);
            case "AboutWe": return accounts.aboutWe(r);
            case "Submitadvise": return accounts.submitadvise(r);
            case "UserLngLat": return accounts.userLngLat(r);
            case "ArticleList": return articles.articleList(r);
            case "SubmitArticle": return articles.submitArticle(r);
            case "ArticleDetail": return articles.articleDetail(r);
            case "ArticleZan": return articles.articleZan(r);
            case "ArticleZanCancel": return articles.articleZanCancel(r);
            case "SubmitComment": return articles.submitComment(r);
            case "ArticleCommentZan": return articles.articleCommentZan(r);
            case "ReplyComment": return articles.replyComment(r);
            case "ReplyAll": return articles.replyAll(r);
            case "MyArticleList": return articles.myArticleList(r);
            case "DeleteArticle": return articles.deleteArticle(r);
            case "SubmitReport": return articles.submitReport(r);
            case "SuccessTransmit": return articles.successTransmit(r);
            case "SuccessShare": return articles.successShare(r);
            case "CheckOtherUserInfo": return articles.checkOtherUserInfo(r);
            case "UserBlock": return articles.userBlock(r);
            case "RouteOwnerList": return listings.routeList(r, true);
            case "RouteUserList": return listings.routeList(r, false);
            case "SubmitRouteOwner": return listings.submitRoute(r, true);
            case "SubmitRouteUser": return listings.submitRoute(r, false);
            case "MyRouteOwnerList": return listings.myRouteList(r, true);
            case "MyRouteUserList": return listings.myRouteList(r, false);
            case "DeleteRouteOwner": return listings.deleteRoute(r, true);
            case "DeleteRouteUser": return listings.deleteRoute(r, false);
            case "JobList": return listings.jobList(r, false);
            case "PartTimeJobList": return listings.jobList(r, true);
            case "JobDetail": return listings.jobDetail(r);
            case "PartTimeJobDetail": return listings.jobDetail(r);
            case "SubmitJob": return listings.submitJob(r, false);
            case "SubmitPartTimeJob": return listings.submitJob(r, true);
            case "MyJobList": return listings.myJobList(r);
            case "DeleteJob": return listings.deleteJob(r);
            case "PhoneList": return listings.phoneList(r);
            case "UploadPhoneList": return listings.uploadPhoneList(r);
            case "DeleteUserPhone": return listings.deleteUserPhone(r);
            case "NearbyList": return listings.nearbyList(r);
            case "MessageCenterStatus": return messages.messageCenterStatus(r);
            case "UserIsRead": return messages.userIsRead(r);
            case "NoticeList": return messages.noticeList(r);
            case "NoticeDetail": return messages.noticeDetail(r);
            case "messageList": return messages.messageList(r);
            case "SystemList": return messages.systemList(r);
            default: return null;
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(API.length());
        if (method.equals("UploadHeadImg") || method.equals("UploadImg") || method.equals("rewrite_video")) {
            upload(ex, method);
            return;
        }
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, TEXT, "POST only".getBytes(UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            for (String pair : new String(ex.getRequestBody().readAllBytes(), ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8),
                            decrypt(URLDecoder.decode(pair.substring(eq + 1), UTF_8)));
                }
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            send(ex, 400, TEXT, ("a value does not decrypt: " + e).getBytes(UTF_8));
            return;
        }
        Map<String, Object> reply;
        synchronized (store) {
            String token = params.getOrDefault("token", "");
            Store.User user = store.users.get(store.tokens.get(token));
            if (GATED.contains(method) && user == null) {
                reply = Req.fail(token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
            } else {
                reply = call(method, new Req(params, user));
            }
        }
        if (reply == null) {
            send(ex, 404, TEXT, ("unknown method " + method).getBytes(UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF_8));
        }
    }

    static String decrypt(String value) throws GeneralSecurityException {
        if (value.isEmpty()) return "";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constant.AES_KEY.getBytes(UTF_8), "AES"),
                new IvParameterSpec(Constant.AES_IV.getBytes(UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), UTF_8);
    }

    // ---- uploads (multipart in, plain text out) and the stored files ----

    private void upload(HttpExchange ex, String method) throws IOException {
        boolean video = method.equals("rewrite_video");
        List<Path> saved = multipart(ex.getRequestBody().readAllBytes(),
                ex.getRequestHeaders().getFirst("Content-Type"), video ? "mp4" : "jpg");
        if (saved.isEmpty()) {
            send(ex, 400, TEXT, "no file part".getBytes(UTF_8));
            return;
        }
        List<String> urls = new ArrayList<>();
        for (Path p : saved) urls.add(url(p));
        String reply = method.equals("UploadHeadImg") ? urls.get(0) : String.join(",", urls);
        if (video) {
            reply = videoInfo(saved.get(0));
            if (reply == null) {
                send(ex, 422, TEXT, "not a readable video".getBytes(UTF_8));
                return;
            }
        }
        send(ex, 200, TEXT, reply.getBytes(UTF_8));
    }

    private String url(Path p) {
        return store.host + UPLOAD + p.getFileName();
    }

    /** video_url,thumb_url,width,height: the size by ffprobe, the thumbnail by ffmpeg; null if either fails. */
    private String videoInfo(Path video) {
        // Needs ffprobe and ffmpeg on the PATH. Without them run returns null, and every video
        // upload gets a 422 reply.
        String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "default=nw=1", video.toString());
        if (probe == null) return null;
        Map<String, String> info = new HashMap<>();
        for (String line : probe.split("\\R")) {
            if (line.contains("=")) info.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        }
        Path thumb = dir.resolve(video.getFileName() + ".jpg");
        try {
            int w = Integer.parseInt(info.get("width")), h = Integer.parseInt(info.get("height"));
            if (w <= 0 || h <= 0 || !(Double.parseDouble(info.get("duration")) > 0)) return null;
            if (run("ffmpeg", "-nostdin", "-y", "-v", "error", "-i", video.toString(), "-frames:v", "1",
                    thumb.toString()) == null || !Files.exists(thumb)) return null;
            return url(video) + "," + url(thumb) + "," + w + "," + h;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The command's standard output, or null when it can't run or exits non-zero. */
    private static String run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
            return p.isAlive() || p.exitValue() != 0 ? null : out;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Stores every file part (any field name, in order); a part is a file when it has a filename or a type. */
    private List<Path> multipart(byte[] body, String contentType, String defaultExt) throws IOException {
        List<Path> saved = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return saved;
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
            Matcher type = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)").matcher(head);
            boolean hasName = name.find(), hasType = type.find();
            if (hasName || hasType) {
                Path p = dir.resolve(fileCount.incrementAndGet() + "." + extension(hasName ? name.group(1) : "",
                        hasType ? type.group(1) : "", defaultExt));
                Files.write(p, Arrays.copyOfRange(body, headEnd + 4, next));
                saved.add(p);
            }
            pos = next + 2;
        }
        return saved;
    }

    private static String extension(String fileName, String type, String defaultExt) {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!ext.matches("[a-z0-9]{1,5}")) ext = type.contains("/") ? type.substring(type.indexOf('/') + 1).toLowerCase() : "";
        if (ext.equals("jpeg")) ext = "jpg";
        return ext.matches("[a-z0-9]{1,5}") ? ext : defaultExt;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(UPLOAD.length());
        Path p = dir.resolve(name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*") || !Files.isRegularFile(p)) {
            send(ex, 404, TEXT, "no such file".getBytes(UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        send(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(p));
    }

    // ---- the lottery page and the share icon ----

    private void page(HttpExchange ex) throws IOException {
        String name = "游客";
        try {
            String tk = ex.getRequestURI().getPath().substring(PAGE.length());
            String token = decrypt(new String(Base64.getMimeDecoder().decode(tk), UTF_8));
            synchronized (store) {
                Store.User u = store.users.get(store.tokens.get(token));
                if (u != null) name = u.name;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // an unreadable token shows the page to a guest
        }
        // The page has only the three buttons that call AndroidWebView.showInfoFromJs. Its
        // showInfoFromApp, AppTis and successcopy functions just append a line to the log div, and
        // no lottery is drawn.
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>邀请好友</title></head><body>"
                + "<h3>邀请好友，天天抽奖</h3><p>每次分享成功可获得一次抽奖机会。</p>"
                + "<button id=\"friend\" onclick=\"AndroidWebView.showInfoFromJs('0')\">分享给微信好友</button>"
                + "<button id=\"moments\" onclick=\"AndroidWebView.showInfoFromJs('1')\">分享到朋友圈</button>"
                + "<button id=\"copy\" onclick=\"AndroidWebView.showInfoFromJs(document.getElementById('invite').innerText)\">复制邀请语</button>"
                + "<p id=\"invite\">邀请好友，一起抽奖！</p><div id=\"log\"></div>"
                + "<script>var str = " + gson.toJson(name) + ";"
                + "function say(t){var p=document.createElement('p');p.innerText=t;document.getElementById('log').appendChild(p);}"
                + "function showInfoFromApp(s){say('欢迎你，'+s);}"
                + "function AppTis(){say('分享成功，获得一次抽奖机会');}"
                + "function successcopy(){say('复制成功，快去粘贴给好友吧');}</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private void icon(HttpExchange ex) throws IOException {
        // The share icon is drawn anew on each request, a blue square with a white disc, rather
        // than read from a file.
        BufferedImage image = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x149eff));
        g.fillRect(0, 0, 180, 180);
        g.setColor(Color.WHITE);
        g.fillOval(45, 45, 90, 90);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- plumbing ----

    private void context(String path, HttpHandler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(ex, 500, TEXT, String.valueOf(e).getBytes(UTF_8));
                } catch (IOException ignored) {
                    // the reply had already started
                }
            } finally {
                ex.close();
            }
        });
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
