// Part of the stand-in for the app's backend server (not in the project): media. qnToken hands out Qiniu
// upload tokens that this server's own Qiniu stand-in accepts (POST /qiniu: multipart file, key, token;
// answers Qiniu's {"key","hash"}; GET /qiniu/file/<bucket>/<key> serves what was uploaded); shareImage and
// minicode answer image URLs served by GET /media/<name>.png (pictures drawn in code: the mini-program code
// service of WeChat is not rebuilt); GET /download/app.apk serves the APK of the update check.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MoreMediaOps {
    static final String QINIU_PATH = "/qiniu";
    static final String FILE_PATH = "/qiniu/file/";
    static final String IMG_PATH = "/media/";
    static final String APK_PATH = "/download/app.apk";
    private static final String ACCESS_KEY = "jingdaka-standin";
    private static final String[] BUCKETS = {"jingdaka-private", "jingdaka"};
    private static final int BLOCK = 4 * 1024 * 1024;
    private static final java.util.regex.Pattern PART_NAME = java.util.regex.Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    private final BackendServer server;
    private final byte[] secret = new byte[20];
    /** Uploaded files by "bucket/key". */
    private final Map<String, byte[]> files = new HashMap<>();

    MoreMediaOps(BackendServer server) {
        this.server = server;
        // The signing secret is drawn afresh for each server instance, so tokens handed out before
        // a restart stop matching. Qiniu signs with a persistent account key, so its tokens hold
        // until their deadline.
        new SecureRandom().nextBytes(secret);
    }

    void register(Map<String, Op> ops) {
        ops.put("qnToken", this::qnToken);
        ops.put("shareImage", this::shareImage);
        ops.put("minicode", this::minicode);
        server.route(QINIU_PATH, this::qiniu);
        server.route(IMG_PATH, this::image);
        server.route(APK_PATH, this::apk);
    }

    private String base() {
        return MoreOps.baseUrl(server);
    }

    // ---- upload tokens: AccessKey:urlsafe-base64(HMAC-SHA1(policy)):urlsafe-base64(policy), as Qiniu makes them ----

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return b64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String uploadToken(String bucket, long deadline) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", deadline);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** The bucket a token allows uploads to, or null when the token is not one of ours or has expired. */
    String tokenBucket(String token) {
        String[] p = token.split(":");
        if (p.length != 3 || !ACCESS_KEY.equals(p[0]) || !MessageDigest.isEqual(sign(p[2]).getBytes(StandardCharsets.UTF_8),
                p[1].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return Store.num(policy, "deadline", 0) >= MoreOps.now() ? Store.str(policy, "scope") : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object qnToken(Store store, JsonObject req) throws Fail {
        store.user(req);
        long deadline = MoreOps.now() + 3600;
        JsonArray list = new JsonArray();
        for (String bucket : BUCKETS) {
            JsonObject o = new JsonObject();
            o.addProperty("bucket", bucket);
            o.addProperty("upload_token", uploadToken(bucket, deadline));
            o.addProperty("open_url", base() + FILE_PATH + bucket + "/");
            o.addProperty("deadline", deadline);
            list.add(o);
        }
        return MoreOps.listData(list);
    }

    // ---- the Qiniu upload server stand-in ----

    /** Qiniu's etag: urlsafe-base64 of 0x16+SHA1(data) (<= 4 MB) or 0x96+SHA1(SHA1 of each 4 MB block). */
    static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] out;
            if (data.length <= BLOCK) {
                byte[] h = sha1.digest(data);
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(h, 0, out, 1, 20);
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int off = 0; off < data.length; off += BLOCK) {
                    MessageDigest b = MessageDigest.getInstance("SHA-1");
                    b.update(data, off, Math.min(BLOCK, data.length - off));
                    byte[] d = b.digest();
                    all.write(d, 0, d.length);
                }
                byte[] h = sha1.digest(all.toByteArray());
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(h, 0, out, 1, 20);
            }
            return b64(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void qiniuAnswer(HttpExchange ex, int status, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        BackendServer.send(ex, status, "application/json", body.toString());
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private void qiniu(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FILE_PATH)) {
            byte[] data;
            synchronized (server.store()) {
                data = files.get(path.substring(FILE_PATH.length()));
            }
            if (data == null) {
                qiniuAnswer(ex, 404, error("Document not found"));
            } else {
                BackendServer.send(ex, 200, contentType(path), data);
            }
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            qiniuAnswer(ex, 405, error("method not allowed"));
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            qiniuAnswer(ex, 400, error("multipart/form-data expected"));
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        Map<String, byte[]> form = multipart(ex.getRequestBody().readAllBytes(), boundary);
        String token = text(form.get("token"));
        byte[] data = form.get("file");
        String bucket = tokenBucket(token);
        if (bucket == null) {
            qiniuAnswer(ex, 401, error(token.isEmpty() ? "token not specified" : "bad token"));
            return;
        }
        if (data == null) {
            qiniuAnswer(ex, 400, error("file not specified"));
            return;
        }
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (!String.valueOf(crc.getValue()).equals(text(form.get("crc32")).trim())) {
                qiniuAnswer(ex, 406, error("crc32 not match"));
                return;
            }
        }
        String hash = etag(data);
        String key = form.containsKey("key") ? text(form.get("key")) : hash;
        synchronized (server.store()) {
            byte[] old = files.get(bucket + "/" + key);
            if (old != null && !etag(old).equals(hash)) {
                qiniuAnswer(ex, 614, error("file exists"));
                return;
            }
            // Uploads are held only in this in-memory map and are lost when the server stops,
            // whereas Qiniu keeps stored files.
            files.put(bucket + "/" + key, data);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("key", key);
        ok.addProperty("hash", hash);
        qiniuAnswer(ex, 200, ok);
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name (the file part's bytes under its field name). */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> out = new HashMap<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) {
                break;
            }
            int headEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delim, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = s.substring(start, headEnd);
            java.util.regex.Matcher m = PART_NAME.matcher(head);
            if (m.find()) {
                out.put(m.group(1), s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            pos = next + 2;
        }
        return out;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        if (p.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    // ---- share posters and mini-program codes ----

    private Object shareImage(Store store, JsonObject req) throws Fail {
        store.user(req);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("materials", "posters")) {
            String bg = Store.str(e.getAsJsonObject(), "bg");
            JsonObject o = new JsonObject();
            o.addProperty("bg", bg.startsWith("http") ? bg : base() + IMG_PATH + bg + ".png?w=750&h=1334");
            out.add(o);
        }
        return out;
    }

    private Object minicode(Store store, JsonObject req) throws Fail {
        JsonObject user = store.user(req);
        String scene = Store.str(req, "scene");
        String page = Store.str(req, "page");
        MoreOps.check(scene.length() > 2 && scene.length() <= 32, "scene 参数不正确");
        MoreOps.check(!page.isEmpty() && !page.startsWith("/"), "page 参数不正确");
        MoreOps.check(scene.equals("i=" + Store.str(user, "invitation_code")), "邀请码与当前用户不符");
        long width = Math.max(280, Math.min(1280, Store.num(req, "width", 430)));
        JsonObject data = new JsonObject();
        data.addProperty("url", base() + IMG_PATH + "minicode.png?w=" + width + "&text="
                + URLEncoder.encode(page + "?" + scene, StandardCharsets.UTF_8));
        return data;
    }

    /** GET /media/NAME.png?w=&h=&text=: a picture drawn from NAME and text (blocks coloured by their hash). */
    private void image(HttpExchange ex) throws IOException {
        JsonObject q = BackendServer.params(ex);
        String name = ex.getRequestURI().getPath().substring(IMG_PATH.length());
        int w = (int) Math.max(16, Math.min(2000, Store.num(q, "w", 240)));
        int h = (int) Math.max(16, Math.min(2000, Store.num(q, "h", w)));
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest((name + "|" + Store.str(q, "text")).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        int fg = 0xff000000 | (bits[0] & 0x7f) << 16 | (bits[1] & 0x7f) << 8 | (bits[2] & 0x7f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int cells = 16;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x * cells / w;
                int cy = y * cells / h;
                int bit = (cy * cells + cx) % (bits.length * 8);
                boolean on = (bits[bit / 8] >> (bit % 8) & 1) == 1;
                img.setRGB(x, y, on ? fg : 0xffffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        BackendServer.send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- the APK of the update check ----

    private byte[] apkBytes;

    private void apk(HttpExchange ex) throws IOException {
        if (!APK_PATH.equals(ex.getRequestURI().getPath())) {
            BackendServer.send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        synchronized (this) {
            if (apkBytes == null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    zip.write(("<manifest package=\"com.welrilix.jingdaka\"/>\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                    zip.putNextEntry(new ZipEntry("assets/build.txt"));
                    zip.write(("jingdaka update package served by the backend stand-in at " + base() + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                apkBytes = bytes.toByteArray();
            }
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"jingdaka.apk\"");
        BackendServer.send(ex, 200, "application/vnd.android.package-archive", apkBytes);
    }
}
