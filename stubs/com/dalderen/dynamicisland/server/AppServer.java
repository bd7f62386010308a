/* Stand-in for the app's own server (version check, login, VIP fees, orders), which is not served here.
 * A local HTTP server (version check, download) and HTTPS server (login and pay) that the JVM reaches
 * through its http.proxyHost / https.proxyHost settings, so the app's URLs stay as they are; the HTTPS
 * one has a self-signed certificate for the app's hosts, made by the JDK's keytool, which the JVM's
 * trust store setting points at. Billing never completes here: every order it issues stays unpaid. */
package com.dalderen.dynamicisland.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

    /** Where the version check says the new apk is (the ApiManager host; the proxy brings it here). */
    public static final String DOWNLOAD_URL = "http://www.appserver.example/download/island.apk";
    private static final String UPDATE_MESSAGE = "1.修复已知问题\n2.优化灵动岛动画";
    /** VIP fee standards in fen, as VipStandard reads them: month, year, permanent (svip). */
    private static final String[][] FEES = {{"totalfee", "990"}, {"yeartotalfee", "1990"}, {"sviptotalfee", "2990"}};
    /** The login's isvip values: WxNet counts "4" as VIP. */
    private static final String IS_VIP = "4";
    private static final String NOT_VIP = "0";
    private static final String UNPAID = "unpaid";
    private static final int DEFAULT_VERSION_CODE = 5;

    /** The https hosts of ServerInterface and PayWX, which the certificate names. */
    private static final String HOSTS = "dns:www.appserver.example,dns:www.pay-service.example";
    private static final String STORE_PASSWORD = "standin";

    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static ServerSocket tunnel;
    private static File keyStore;
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Set<String> vips = ConcurrentHashMap.newKeySet();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger orderSeq = new AtomicInteger();
    private static volatile int versionCode = DEFAULT_VERSION_CODE;
    private static volatile int downloadError;

    /** An order as the pay endpoints issue it. */
    private static class Order {
        final String userId;
        final String totalFee;
        final String payType;
        final String state = UNPAID;

        Order(String userId, String totalFee, String payType) {
            this.userId = userId;
            this.totalFee = totalFee;
            this.payType = payType;
        }
    }

    /** Starts the servers on 127.0.0.1 (once) and returns the HTTP one's port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", AppServer::handle);
            server.start();
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            tlsServer.createContext("/", AppServer::handle);
            tlsServer.start();
            tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(AppServer::acceptTunnels, "AppServer-tunnel");
            accept.setDaemon(true);
            accept.start();
        }
        return server.getAddress().getPort();
    }

    /**
     * Starts the servers and makes them the JVM's HTTP and HTTPS proxies, so requests to the app's
     * hosts reach them, and trusts only the stand-in's certificate.
     */
    public static int startAsProxy() throws IOException {
        int port = start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return port;
    }

    /** Stops the servers, drops the proxy settings and forgets users, orders and test settings. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        tlsServer.stop(0);
        tlsServer = null;
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(key);
        }
        users.clear();
        vips.clear();
        orders.clear();
        versionCode = DEFAULT_VERSION_CODE;
        downloadError = 0;
    }

    /** For tests only: the VIP state the login reports for this openid. */
    public static void setVip(String openid, boolean vip) {
        if (vip) {
            vips.add(openid);
        } else {
            vips.remove(openid);
        }
    }

    /** For tests: the versionCode the version check reports. */
    public static void setVersionCode(int code) {
        versionCode = code;
    }

    /** For tests: an HTTP status (e.g. 404, 500) the apk download fails with; 0 serves it. */
    public static void setDownloadError(int status) {
        downloadError = status;
    }

    /** A self-signed key for the app's https hosts, made once per JVM with the JDK's keytool. */
    private static SSLContext sslContext() throws IOException {
        try {
            if (keyStore == null) {
                File file = File.createTempFile("appserver", ".p12");
                file.delete();
                file.deleteOnExit();
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "appserver", "-keyalg", "EC",
                        "-dname", "CN=www.appserver.example", "-ext", "SAN=" + HOSTS, "-validity", "3650",
                        "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", STORE_PASSWORD)
                        .redirectErrorStream(true).start();
                process.getInputStream().readAllBytes();
                if (process.waitFor() != 0) throw new IOException("keytool failed");
                keyStore = file;
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The HTTPS proxy: answers each CONNECT and passes its bytes both ways to the HTTPS server. */
    private static void acceptTunnels() {
        ServerSocket listening = tunnel;
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                Thread thread = new Thread(() -> tunnel(client, tlsServer.getAddress().getPort()), "AppServer-connect");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static void tunnel(Socket client, int tlsPort) {
        try (Socket in = client; Socket out = new Socket("127.0.0.1", tlsPort)) {
            InputStream request = in.getInputStream();
            // Skips the CONNECT request's head, up to its empty line.
            for (int b, ends = 0; ends < 4 && (b = request.read()) != -1; ) {
                ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : b == '\r' ? 1 : 0;
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    request.transferTo(out.getOutputStream());
                    out.shutdownOutput();
                } catch (IOException ignored) {
                }
            }, "AppServer-connect-up");
            up.setDaemon(true);
            up.start();
            out.getInputStream().transferTo(in.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            // Login and pay are served over https only, as the app asks for them.
            if (path.startsWith("/lsservice/") && !(ex instanceof HttpsExchange)) {
                path = "";
            }
            switch (path) {
                case "/json/island":
                    checkVersion(ex);
                    break;
                case "/download/island.apk":
                    download(ex);
                    break;
                case "/lsservice/login":
                case "/lsservice/getalltotalfee":
                case "/lsservice/wxpay":
                case "/lsservice/alipay":
                case "/lsservice/orderquery":
                case "/lsservice/checkorder":
                    if (!post) {
                        send(ex, 405, result(0, null).toString());
                        return;
                    }
                    service(ex, path.substring("/lsservice/".length()), form(ex));
                    break;
                default:
                    send(ex, 404, result(0, null).toString());
            }
        } finally {
            ex.close();
        }
    }

    private static void service(HttpExchange ex, String name, Map<String, String> form) throws IOException {
        switch (name) {
            case "login":
                login(ex, form.get("data"));
                break;
            case "getalltotalfee":
                JsonObject fees = new JsonObject();
                for (String[] fee : FEES) {
                    fees.addProperty(fee[0], fee[1]);
                }
                send(ex, 200, result(1, fees).toString());
                break;
            case "wxpay":
                wxPay(ex, form.get("userid"), form.get("totalfee"));
                break;
            case "alipay":
                aliPay(ex, form.get("userid"), form.get("totalfee"));
                break;
            case "orderquery":
                orderState(ex, form.get("outtradeno"));
                break;
            default:
                orderState(ex, aliTradeNo(form.get("data")));
        }
    }

    /** Version check, GBK-encoded as ApiManager's EncodingInterceptor reads it. */
    private static void checkVersion(HttpExchange ex) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", versionCode);
        data.addProperty("url", DOWNLOAD_URL);
        data.addProperty("updateMessage", UPDATE_MESSAGE);
        byte[] bytes = result(1, data).toString().getBytes("GBK");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=GBK");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The new version's apk: a generated payload of 64 KiB, or the error a test asked for. */
    private static void download(HttpExchange ex) throws IOException {
        if (downloadError != 0) {
            ex.sendResponseHeaders(downloadError, -1);
            return;
        }
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + (i >> 8));
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, apk.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(apk);
        }
    }

    /** Records the user WxNet sends and answers with the user's stored VIP state. */
    private static void login(HttpExchange ex, String data) throws IOException {
        JsonObject user = parse(data);
        String openid = user == null || !user.has("openid") || user.get("openid").isJsonNull()
                ? "" : user.get("openid").getAsString();
        if (openid.isEmpty()) {
            send(ex, 400, result(0, null).toString());
            return;
        }
        JsonObject stored = users.containsKey(openid) ? users.get(openid) : new JsonObject();
        for (String key : user.keySet()) {
            stored.add(key, user.get(key));
        }
        users.put(openid, stored);
        JsonObject answer = stored.deepCopy();
        answer.addProperty("isvip", vips.contains(openid) ? IS_VIP : NOT_VIP);
        send(ex, 200, result(1, answer).toString());
    }

    /** Issues a WeChat prepay order for a known user and a standard fee; an empty prepayid refuses it. */
    private static void wxPay(HttpExchange ex, String userId, String totalFee) throws IOException {
        JsonObject data = new JsonObject();
        String orderId = issueOrder(userId, totalFee, "wx");
        data.addProperty("prepayid", orderId == null ? "" : "wx" + orderId);
        if (orderId != null) {
            data.addProperty("appid", "wxstandin");
            data.addProperty("partnerid", "1000000000");
            data.addProperty("noncestr", Integer.toHexString(orderId.hashCode()));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", Integer.toHexString((orderId + totalFee).hashCode()).toUpperCase());
            data.addProperty("extdata", orderId);
        }
        send(ex, 200, result(orderId == null ? 0 : 1, data).toString());
    }

    /** Issues an Alipay order; data is the orderInfo string PayTask receives. */
    private static void aliPay(HttpExchange ex, String userId, String totalFee) throws IOException {
        String orderId = issueOrder(userId, totalFee, "ali");
        if (orderId == null) {
            send(ex, 200, result(0, null).toString());
            return;
        }
        JsonObject answer = result(1, null);
        answer.addProperty("data", "app_id=standin&method=alipay.trade.app.pay&charset=utf-8"
                + "&out_trade_no=" + orderId
                + "&total_amount=" + new BigDecimal(totalFee).movePointLeft(2).toPlainString()
                + "&subject=VIP");
        send(ex, 200, answer.toString());
    }

    /** Keeps an unpaid order and returns its id, or null when the user or the fee is not known. */
    private static String issueOrder(String userId, String totalFee, String payType) {
        if (userId == null || !users.containsKey(userId)) return null;
        boolean standard = false;
        for (String[] fee : FEES) {
            standard |= fee[1].equals(totalFee);
        }
        if (!standard) return null;
        String orderId = "IS" + System.currentTimeMillis() + orderSeq.incrementAndGet();
        orders.put(orderId, new Order(userId, totalFee, payType));
        return orderId;
    }

    /** The stored order's state; only a paid order answers 200, an unknown one 404. */
    private static void orderState(HttpExchange ex, String orderId) throws IOException {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            send(ex, 404, result(0, null).toString());
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("outtradeno", orderId);
        data.addProperty("userid", order.userId);
        data.addProperty("totalfee", order.totalFee);
        data.addProperty("paytype", order.payType);
        data.addProperty("state", order.state);
        send(ex, UNPAID.equals(order.state) ? 402 : 200, result(0, data).toString());
    }

    /** out_trade_no from the result Alipay hands back (alipay_trade_app_pay_response). */
    private static String aliTradeNo(String resultInfo) {
        JsonObject result = parse(resultInfo);
        if (result == null || !result.has("alipay_trade_app_pay_response")) return null;
        JsonObject response = result.getAsJsonObject("alipay_trade_app_pay_response");
        return response.has("out_trade_no") ? response.get("out_trade_no").getAsString() : null;
    }

    private static JsonObject result(int errorCode, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", errorCode);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
