/*
 * Stand-in for the platform's backend (not the product's server): a small working replacement
 * that answers every path of business/net/*.java and the fixed URLs the app names (server time,
 * verify token, STS credentials, the OSS object store, object URLs, APK and page links).
 *
 * It listens on 127.0.0.1 as an HTTP forward proxy: the app keeps its real URLs and the JVM's
 * proxy settings (http(s).proxyHost/Port) send every request here. Absolute-URI requests are
 * dispatched by host and path; CONNECT to the STS and OSS hosts, or to the API host (its verify
 * token), is answered by terminating TLS here with a certificate made at run time by the JDK's
 * keytool, trusted through javax.net.ssl.trustStore.
 * Nothing is ever forwarded: an unknown host gets 404 (or 502 for CONNECT).
 */
package stubs.backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class BackendServer {
    /** The backend host of the app's base URL http://203.0.113.10:8001/. */
    public static final String API_HOST = "203.0.113.10";
    static final String OSS_HOST = "oss-cn-beijing.aliyuncs.com";
    static final String OBJECT_URL_HOST = "demo-bucket.example";
    static final String STS_HOST = "sts.demo-app.example";
    /** The bucket the app reads order media from (BaseOssFragment). */
    static final String SEED_BUCKET = "jiatingmao";
    private static final String[] TIME_HOSTS = {"externalapi.service.example", "api.timeservice.example"};
    private static final String[] TLS_HOSTS = {STS_HOST, OSS_HOST, "*." + OSS_HOST};
    private static final String STORE_PASS = "stand-in";

    private static KeyManager[] keyManagers;

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    /** Objects of the OSS stand-in by "bucket/key". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /**
     * STS credentials handed out: AccessKeyId to {secret, token, expiry ms}. Shared by all servers
     * of the JVM, as the app's OSS client keeps its credentials until they expire.
     */
    private static final Map<String, String[]> credentials = new ConcurrentHashMap<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    final Api api;
    private volatile long timeOffset;

    private BackendServer(int port, JSONObject seed) throws IOException {
        api = new Api(seed);
        seedObjects(seed);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Starts on the given loopback port (0 = a free one), with state fresh from the seed file. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, Api.loadSeed());
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /**
     * Points the JVM's standard proxy and trust-store settings at this server. They must be set
     * before the first TLS connection of the JVM, which caches its default trust store.
     */
    public synchronized void useAsProxy() throws IOException {
        tls();
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", new File(tlsDir(), "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * Stops serving. The proxy settings stay on this closed port, so a request the app still sends
     * fails here instead of going to the fixed address it names.
     */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : connections) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    /**
     * The time service answers this many ms ahead of this machine's clock, as for a device whose
     * own clock is behind.
     */
    public void setTimeOffset(long ms) {
        timeOffset = ms;
    }

    /** The last SMS code made for this phone, or null. */
    public String smsCode(String phone) {
        return api.smsCode(phone);
    }

    /** The service code sent to the customer of this order (Order/GetOrderServiceCode), or null. */
    public String serviceCode(String orderId) {
        return api.serviceCode(orderId);
    }

    /** A copy of the user with this phone (all stored fields), or null. */
    public JSONObject user(String phone) {
        synchronized (api) {
            return api.copy(api.userByPhone(phone));
        }
    }

    /** A copy of the order with this o_id, or null. */
    public JSONObject order(String orderId) {
        synchronized (api) {
            return api.copy(api.order(orderId));
        }
    }

    /** A copy of the whole in-memory state. */
    public JSONObject state() {
        synchronized (api) {
            return api.copy(api.state);
        }
    }

    /** The stored bytes of an uploaded object (by its key, in any bucket), or null. */
    public byte[] object(String key) {
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            if (e.getKey().endsWith("/" + key)) return e.getValue();
        }
        return null;
    }

    /**
     * A WeChat payment only completes when a test says so: applies the payment made by
     * Trade/RegistDepositWeChat or Trade/RegistFrockWeChat. Returns false for an unknown id.
     */
    public boolean confirmPayment(String prepayId) {
        return api.confirmPayment(prepayId);
    }

    // ---------------------------------------------------------------- transport

    private void serve(Socket socket) {
        connections.add(socket);
        try (Socket s = socket) {
            // accepted as stop() closed the others: serve nothing from the stopped state
            if (serverSocket.isClosed()) return;
            s.setSoTimeout(60000);
            // unbuffered: nothing past a CONNECT request may be read before TLS takes the socket over
            handle(s.getInputStream(), s.getOutputStream(), s, null);
        } catch (Exception e) {
            // the client went away
        } finally {
            connections.remove(socket);
        }
    }

    private void handle(InputStream in, OutputStream out, Socket socket, String tunnelHost) throws Exception {
        while (true) {
            String line = readLine(in);
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] parts = line.split(" ");
            if (parts.length < 3) return;
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            String method = parts[0];
            if (method.equals("CONNECT")) {
                String host = parts[1].substring(0, parts[1].lastIndexOf(':') < 0 ? parts[1].length() : parts[1].lastIndexOf(':'));
                if (tunnelHost != null || !isTlsHost(host)) {
                    write(out, 502, Collections.singletonMap("Content-Type", "text/plain"),
                            ("no route to " + parts[1]).getBytes(StandardCharsets.UTF_8), true);
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) serverTls().getSocketFactory().createSocket(socket, host, 443, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                handle(ssl.getInputStream(), ssl.getOutputStream(), ssl, host);
                return;
            }
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            String host;
            String target = parts[1];
            if (target.startsWith("http://") || target.startsWith("https://")) {
                URI uri = URI.create(target);
                host = uri.getHost();
                target = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            } else {
                host = tunnelHost != null ? tunnelHost : headers.getOrDefault("Host", "localhost");
                if (tunnelHost == null && host.lastIndexOf(':') > host.lastIndexOf(']')) {
                    host = host.substring(0, host.lastIndexOf(':'));
                }
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Reply reply;
            try {
                reply = dispatch(method, host.toLowerCase(Locale.ROOT), path, headers, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            boolean close = "close".equalsIgnoreCase(headers.get("Connection")) || parts[2].equals("HTTP/1.0");
            reply.headers.put("Content-Type", reply.type);
            write(out, reply.status, reply.headers, method.equals("HEAD") ? null : reply.body, close);
            if (close) return;
        }
    }

    private static boolean isTlsHost(String host) {
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(STS_HOST) || host.equals(OSS_HOST) || host.endsWith("." + OSS_HOST) || host.equals(API_HOST);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') return line.toString("UTF-8").replaceAll("\r$", "");
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (String size; (size = readLine(in)) != null; ) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) { /* trailers */ }
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        } else if (headers.containsKey("Content-Length")) {
            copy(in, body, Long.parseLong(headers.get("Content-Length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) throw new IOException("body cut short");
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void write(OutputStream out, int status, Map<String, String> headers, byte[] body,
                              boolean close) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        for (Map.Entry<String, String> h : headers.entrySet()) {
            sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        if (!headers.containsKey("Content-Length")) {
            sb.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n");
        }
        sb.append("Date: ").append(httpDate(System.currentTimeMillis())).append("\r\n");
        sb.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (body != null) out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 502: return "Bad Gateway";
            default: return "Status";
        }
    }

    static String httpDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(ms);
    }

    /** One answer: status, content type, extra headers and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- hosts

    private Reply dispatch(String method, String host, String path, Map<String, String> headers, byte[] body)
            throws Exception {
        if (host.equals(API_HOST) || host.equals("127.0.0.1") || host.equals("localhost")) {
            if (path.startsWith("/Apk/")) return apk(path.substring(5));
            if (path.startsWith("/Page/")) {
                String page = api.page(path.substring(6));
                return page == null ? Reply.text(404, "no page " + path)
                        : new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer = api.handle(path.substring(1), new String(body, StandardCharsets.UTF_8));
            return answer == null ? Reply.text(404, "no path " + path) : Reply.json(answer);
        }
        for (String timeHost : TIME_HOSTS) {
            if (host.equals(timeHost) && path.equals("/sys/gettime")) {
                return Reply.json(new JSONObject().put("code", Api.OK).put("msg", "成功")
                        .put("time", System.currentTimeMillis() + timeOffset));
            }
        }
        if (host.equals(STS_HOST) && path.equals("/STSOSS/GetAssumeRole")) return assumeRole();
        if (host.equals(OSS_HOST) || host.endsWith("." + OSS_HOST)) {
            String bucket;
            String key;
            if (host.equals(OSS_HOST)) {
                int slash = path.indexOf('/', 1);
                bucket = path.substring(1, slash < 0 ? path.length() : slash);
                key = slash < 0 ? "" : path.substring(slash + 1);
            } else {
                bucket = host.substring(0, host.length() - OSS_HOST.length() - 1);
                key = path.substring(1);
            }
            return oss(method, bucket, java.net.URLDecoder.decode(key.replace("+", "%2B"), "UTF-8"), headers, body);
        }
        if (host.equals(OBJECT_URL_HOST) && method.equals("GET")) {
            byte[] data = object(path.substring(1));
            return data == null ? Reply.text(404, "no object " + path) : new Reply(200, contentType(path), data);
        }
        return Reply.text(404, "unknown host " + host + " (the backend stand-in forwards nothing)");
    }

    /**
     * The media the seed names on the object URL host (customers' photos, videos and voice notes,
     * banners, avatars) are in the store from the start, in the bucket of the app's order media, as
     * plain placeholders: a solid image, a silent AMR voice note, an empty MP4.
     */
    private void seedObjects(JSONObject seed) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("http:\\\\?/\\\\?/"
                + OBJECT_URL_HOST.replace(".", "\\.") + "\\\\?/([\\w.-]+)").matcher(seed.toString());
        while (m.find()) {
            String key = m.group(1);
            byte[] data;
            if (key.endsWith(".amr")) {
                data = new byte[6 + 50];
                System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, data, 0, 6);
                java.util.Arrays.fill(data, 6, data.length, (byte) 0x7C);
            } else if (key.endsWith(".mp4")) {
                data = new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
            } else {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = image.getGraphics();
                g.setColor(new java.awt.Color(key.hashCode() & 0x7F7F7F));
                g.fillRect(0, 0, 64, 48);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, key.endsWith(".png") ? "png" : "jpg", out);
                data = out.toByteArray();
            }
            objects.putIfAbsent(SEED_BUCKET + "/" + key, data);
        }
    }

    /** STS credentials for the OSS client: a fresh key pair and token, valid for one hour. */
    private Reply assumeRole() throws Exception {
        String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String secret = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        long expiry = System.currentTimeMillis() + 3600 * 1000L;
        credentials.put(id, new String[]{secret, token, String.valueOf(expiry)});
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Reply.json(new JSONObject().put("StatusCode", 200).put("AccessKeyId", id)
                .put("AccessKeySecret", secret).put("SecurityToken", token).put("Expiration", iso.format(expiry)));
    }

    /** The object store: PUT, GET, HEAD and DELETE of one object, for holders of STS credentials. */
    private Reply oss(String method, String bucket, String key, Map<String, String> headers, byte[] body)
            throws Exception {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        String auth = headers.getOrDefault("Authorization", "");
        String keyId = auth.startsWith("OSS ") && auth.indexOf(':') > 4 ? auth.substring(4, auth.indexOf(':')) : "";
        String[] credential = credentials.get(keyId);
        Reply reply;
        // Only the key id, the security token and the expiry are checked here. The signature after
        // the colon in Authorization is never verified, unlike real OSS, which answers 403
        // SignatureDoesNotMatch to a wrongly signed request.
        if (credential == null || !credential[1].equals(headers.get("x-oss-security-token"))
                || Long.parseLong(credential[2]) < System.currentTimeMillis()) {
            reply = ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", requestId);
        } else if (key.isEmpty()) {
            reply = ossError(405, "MethodNotAllowed", "Bucket operations are not supported.", requestId);
        } else if (method.equals("PUT")) {
            // The body is stored as sent. Content-Type, Content-MD5 and x-oss-meta-* headers of
            // the upload are ignored, unlike real OSS, which keeps the metadata and rejects a body
            // whose MD5 does not match Content-MD5.
            objects.put(bucket + "/" + key, body);
            reply = new Reply(200, "text/plain", new byte[0]);
            describe(reply, body);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            // A Range header is ignored and the whole object is always returned with 200, unlike
            // real OSS, which answers a valid range with 206 and only the requested bytes.
            byte[] data = objects.get(bucket + "/" + key);
            if (data == null) {
                reply = ossError(404, "NoSuchKey", "The specified key does not exist.", requestId);
            } else {
                // The content type comes only from the key's extension, not from what the upload
                // sent as real OSS would return. For example, "a.jpg" always reads back as
                // image/jpeg, and a key with no known extension reads back as
                // application/octet-stream.
                reply = new Reply(200, contentType(key), data);
                describe(reply, data);
                if (method.equals("HEAD")) reply.headers.put("Content-Length", String.valueOf(data.length));
            }
        } else if (method.equals("DELETE")) {
            objects.remove(bucket + "/" + key);
            reply = new Reply(204, "text/plain", new byte[0]);
        } else {
            // Only PUT, GET, HEAD and DELETE of a single object are answered. POST, multipart
            // upload and copy all get 405 here, although real OSS accepts them.
            reply = ossError(405, "MethodNotAllowed", "The specified method is not allowed.", requestId);
        }
        reply.headers.put("x-oss-request-id", requestId);
        reply.headers.put("Server", "AliyunOSS");
        return reply;
    }

    private static void describe(Reply reply, byte[] data) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02X", b));
        reply.headers.put("ETag", "\"" + md5 + "\"");
        reply.headers.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
        reply.headers.put("Last-Modified", httpDate(System.currentTimeMillis()));
    }

    private static Reply ossError(int status, String code, String message, String requestId) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>" + OSS_HOST
                + "</HostId>\n</Error>\n";
        return new Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** CRC-64/ECMA-182 as the object store reports it (reflected, all bits set before and after). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) crc = (crc >>> 1) ^ ((crc & 1) != 0 ? 0xC96C5795D7870F42L : 0);
        }
        return ~crc;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** The APK download of Auxiliary/GetEdition's launch_link: a small package made on the spot. */
    private Reply apk(String name) throws IOException {
        if (!api.hasApk(name)) return Reply.text(404, "no apk " + name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("package " + name + " served by the backend stand-in\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---------------------------------------------------------------- TLS

    /**
     * The key and certificate live in a temp folder made once per JVM (kept in a system property,
     * so every class loader of the JVM, e.g. each Robolectric sandbox, uses the same one).
     */
    private static File tlsDir() {
        return new File(System.getProperty("stubs.backend.tlsdir"));
    }

    /**
     * The TLS of the first security provider at the time of the handshake: under Robolectric that
     * is Conscrypt, and with Conscrypt first the JDK's own TLS cannot even start.
     */
    private static SSLContext serverTls() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(tls(), null, null);
        return context;
    }

    private static synchronized KeyManager[] tls() throws IOException {
        if (keyManagers != null) return keyManagers;
        String dir = System.getProperty("stubs.backend.tlsdir");
        if (dir == null || !new File(dir, "trust.p12").isFile()) {
            File d = java.nio.file.Files.createTempDirectory("backend-stand-in-tls").toFile();
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : TLS_HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
            san.append(",ip:").append(API_HOST);
            File server = new File(d, "server.p12");
            File cert = new File(d, "server.cer");
            File trust = new File(d, "trust.p12");
            run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend stand-in", "-ext", san.toString(), "-keystore", server.getPath(),
                    "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS);
            run(keytool, "-exportcert", "-alias", "backend", "-keystore", server.getPath(), "-storepass", STORE_PASS,
                    "-file", cert.getPath());
            run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(), "-keystore",
                    trust.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASS);
            for (File f : new File[]{d, server, cert, trust}) f.deleteOnExit();
            System.setProperty("stubs.backend.tlsdir", d.getPath());
            dir = d.getPath();
        }
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASS.toCharArray());
            keyManagers = kmf.getKeyManagers();
            return keyManagers;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void run(String... command) throws IOException {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copyAll(p.getInputStream(), output);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void copyAll(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    // ---------------------------------------------------------------- standalone

    /** Runs the stand-in until the process is stopped: args[0] is the port (default 8899). */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        tls();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.port());
        System.out.println("Client settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.port()
                + " -Djavax.net.ssl.trustStore=" + new File(tlsDir(), "trust.p12")
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASS + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
