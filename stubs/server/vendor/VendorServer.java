/*
 * Stand-in for the vendor's servers (api.paysdk.example, pay.sdkvendor.example, pay.example) and
 * the two billing servers the SDK calls (the Aliyun coin gateway and Xiaomi's order query). The
 * real servers are not available here; stubs/hosts points their names at this machine, where
 * this one server answers on port 80, and on 443 for the https names.
 *
 * It keeps devices with their coin balances and the orders it hands out in memory. Tokens and
 * signatures are checked with the SDK key it is given. A paid order credits its device with 10
 * coins for each RMB. The two billing servers answer "not paid" unless a test says otherwise.
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request through one handler: it merges the query string and the form body into one
 * parameter map, where body values replace query values of the same name, and notes paths that
 * arrived over TLS. It then picks an answer by path while holding the server's lock, so the shared
 * balances and orders change one request at a time. A path it does not know gets an empty 404.
 */
public class VendorServer {
    /** Error codes, as IxnoNexCommon names them. */
    static final int OK = 0, INVALID_TOKEN = 1, INVALID_USER = 2, INVALID_AMOUNT = 3, INSUFFICIENT_BALANCE = 4,
            INVALID_APP = 5, INVALID_ORDER_ID = 6, OTHER = 7;
    private static final BigDecimal COINS_PER_RMB = BigDecimal.TEN;

    private final String sdkKey;
    private final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Set<String> usedCards = new HashSet<String>();
    private final Set<String> queryIds = new HashSet<String>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
    private final Set<String> tlsPaths = new HashSet<String>();
    private String lastOrderId;
    private boolean coinGatewayPays = false;
    private HttpServer http;
    private HttpsServer https;

    static class Order {
        final String deviceId;
        final BigDecimal rmb;
        boolean paid;

        Order(String deviceId, BigDecimal rmb) {
            this.deviceId = deviceId;
            this.rmb = rmb;
        }
    }

    public VendorServer(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /** Starts the server by hand: the SDK key, then the keystore made by the build. */
    public static void main(String[] args) throws Exception {
        new VendorServer(args[0]).start(args[1]);
        System.out.println("vendor server on 127.0.0.1:80 and :443");
    }

    /** Listens on 127.0.0.1:80, and on 127.0.0.1:443 with the key in keyStore (password changeit). */
    public void start(String keyStore) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        https.createContext("/", this::handle);
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Forgets every device, order and card, and the billing servers go back to "not paid". */
    public synchronized void reset() {
        balances.clear();
        orders.clear();
        usedCards.clear();
        queryIds.clear();
        lastRequests.clear();
        tlsPaths.clear();
        lastOrderId = null;
        coinGatewayPays = false;
    }

    /** For tests: whether the Aliyun coin gateway takes the coins. */
    public synchronized void setCoinGatewayPays(boolean pays) {
        coinGatewayPays = pays;
    }

    /** The parameters of the last request to path, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** Whether a request to path has come over TLS. */
    public synchronized boolean cameOverTls(String path) {
        return tlsPaths.contains(path);
    }

    /** The order handed out last, or null. */
    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** Whether the order has been paid; null for an order the server never handed out. */
    public synchronized Boolean orderPaid(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.paid;
    }

    public synchronized BigDecimal balance(String deviceId) {
        return balances.get(deviceId);
    }

    public synchronized void setBalance(String deviceId, BigDecimal coins) {
        balances.put(deviceId, coins);
    }

    private static SSLContext sslContext(String keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        p.putAll(parse(body.toString("UTF-8")));
        if (exchange instanceof HttpsExchange) {
            synchronized (this) {
                tlsPaths.add(exchange.getRequestURI().getPath());
            }
        }
        String answer = answer(exchange.getRequestURI().getPath(), p);
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String answer(String path, Map<String, String> p) {
        lastRequests.put(path, p);
        switch (path) {
            case "/apis/report_device.php":
                return reportDevice(p);
            case "/apis/pull_balance.php":
                return pullBalance(p);
            case "/apis/consume.php":
                return consume(p);
            case "/apis/card_deposit.php":
                return cardDeposit(p);
            case "/index.php":
                return createOrder(p);
            case "/static/new_sdk/lesheng.php":
            case "/static/new_sdk/liantong.php":
                return payNotice(p);
            case "/static/new_sdk/yishiteng.php":
                return ystNotice(p);
            case "/static/new_sdk/tongfang.php":
                return tongfangDelivery(p);
            case "/static/new_sdk/shiboyunclient.php":
                return cyberCloudClient(p);
            case "/coin/applyConsume.action":
                return "{\"success\":" + coinGatewayPays + "}";
            case "/api/biz/service/queryOrder.do":
                return "{\"errcode\":200,\"cpOrderId\":\"" + p.get("cpOrderId") + "\",\"orderStatus\":\"WAIT_BUYER_PAY\"}";
            default:
                return null;
        }
    }

    private String reportDevice(Map<String, String> p) {
        String did = p.get("did");
        int code = check(p, did + p.get("channel") + p.get("dname"));
        if (code != OK) {
            return error(code);
        }
        boolean guest = !balances.containsKey(did);
        if (guest) {
            balances.put(did, BigDecimal.ZERO);
        }
        return "{\"code\":0,\"data\":{\"balance\":" + balances.get(did) + ",\"guest\":" + guest + "}}";
    }

    private String pullBalance(Map<String, String> p) {
        String did = p.get("did");
        int code = check(p, did);
        if (code == OK && !balances.containsKey(did)) {
            code = INVALID_USER;
        }
        return code != OK ? error(code) : "{\"code\":0,\"data\":{\"balance\":" + balances.get(did) + "}}";
    }

    private String consume(Map<String, String> p) {
        String did = p.get("did");
        int code = check(p, p.get("appid") + p.get("channel") + did + p.get("orderid") + p.get("amount") + p.get("payload"));
        BigDecimal amount = number(p.get("amount"));
        if (code == OK && !balances.containsKey(did)) {
            code = INVALID_USER;
        } else if (code == OK && (amount == null || amount.signum() <= 0)) {
            code = INVALID_AMOUNT;
        } else if (code == OK && (empty(p.get("orderid")) || queryIds.contains(p.get("appid") + "/" + p.get("orderid")))) {
            code = INVALID_ORDER_ID;
        } else if (code == OK && balances.get(did).compareTo(amount) < 0) {
            code = INSUFFICIENT_BALANCE;
        }
        if (code != OK) {
            return error(code);
        }
        balances.put(did, balances.get(did).subtract(amount));
        queryIds.add(p.get("appid") + "/" + p.get("orderid"));
        return "{\"code\":0,\"data\":{\"balance\":" + balances.get(did) + ",\"queryid\":\"" + newId() + "\"}}";
    }

    private String cardDeposit(Map<String, String> p) {
        String did = p.get("did");
        int code = check(p, p.get("appid") + p.get("channel") + did + p.get("cardtype") + p.get("cardvalue")
                + p.get("cardno") + p.get("cardpass"));
        BigDecimal value = number(p.get("cardvalue"));
        if (code == OK && !balances.containsKey(did)) {
            code = INVALID_USER;
        } else if (code == OK && (value == null || value.signum() <= 0 || empty(p.get("cardno")) || empty(p.get("cardpass")))) {
            code = INVALID_AMOUNT;
        } else if (code == OK && !usedCards.add(p.get("cardtype") + "/" + p.get("cardno"))) {
            code = OTHER;
        }
        if (code != OK) {
            return "{\"code\":" + code + ",\"msg\":\"充值失败\"}";
        }
        balances.put(did, balances.get(did).add(value.multiply(COINS_PER_RMB)));
        return "{\"code\":0,\"msg\":\"充值成功\",\"data\":{\"balance\":" + balances.get(did) + "}}";
    }

    private String createOrder(Map<String, String> p) {
        BigDecimal rmb = number(p.get("charge_amount"));
        if (!"sdk_order".equals(p.get("a")) || empty(p.get("device_id")) || rmb == null || rmb.signum() <= 0) {
            return null;
        }
        String orderId = newId();
        orders.put(orderId, new Order(p.get("device_id"), rmb));
        lastOrderId = orderId;
        return "{\"out_trade_no\":\"" + orderId + "\",\"total_fee\":\"" + rmb.toPlainString()
                + "\",\"trade_status\":\"WAIT_BUYER_PAY\"}";
    }

    /** PayManager.notifyServer: the answer "result" means delivered. */
    private String payNotice(Map<String, String> p) {
        String orderId = p.get("out_trade_no");
        boolean signed = md5(orderId + p.get("trade_no") + sdkKey).equals(p.get("sign"));
        return signed && pay(orderId) ? "result" : "fail";
    }

    /** YstPayManager: signed with the notify key, the answer "success" means delivered. */
    private String ystNotice(Map<String, String> p) {
        String orderId = p.get("out_trade_no");
        boolean signed = md5(orderId + p.get("key")).equals(p.get("sign"));
        return signed && pay(orderId) ? "success" : "fail";
    }

    /** TFPayManager: delivers a paid Tongfang order; flag true means delivered. */
    private String tongfangDelivery(Map<String, String> p) {
        boolean ok = tokenMatches(p) && "pay".equals(p.get("status")) && pay(p.get("order_id"));
        return flagAnswer(null, p, ok);
    }

    /** CyberCloudPayManager: "delivery_goods" confirms a known order, "payment_result" settles it. */
    private String cyberCloudClient(Map<String, String> p) {
        String api = p.get("api");
        Order order = orders.get(p.get("order_id"));
        boolean ok = tokenMatches(p) && order != null && !order.paid;
        if ("payment_result".equals(api) && ok && "1".equals(p.get("status"))) {
            ok = pay(p.get("order_id"));
        }
        return flagAnswer(api, p, ok);
    }

    private boolean tokenMatches(Map<String, String> p) {
        return md5(p.get("did") + p.get("order_id") + p.get("third_order") + sdkKey).equals(p.get("token"));
    }

    private static String flagAnswer(String api, Map<String, String> p, boolean flag) {
        return "{" + (api == null ? "" : "\"api\":\"" + api + "\",") + "\"order_id\":\"" + p.get("order_id")
                + "\",\"third_order\":\"" + p.get("third_order") + "\",\"flag\":" + flag + "}";
    }

    /** Marks a known order paid once and credits its device. */
    private boolean pay(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        if (!order.paid) {
            order.paid = true;
            BigDecimal balance = balances.containsKey(order.deviceId) ? balances.get(order.deviceId) : BigDecimal.ZERO;
            balances.put(order.deviceId, balance.add(order.rmb.multiply(COINS_PER_RMB)));
        }
        return true;
    }

    private int check(Map<String, String> p, String signed) {
        BigDecimal appId = number(p.get("appid"));
        if (empty(p.get("did"))) {
            return INVALID_USER;
        }
        if (appId == null || appId.signum() <= 0) {
            return INVALID_APP;
        }
        return md5(signed + sdkKey).equals(p.get("token")) ? OK : INVALID_TOKEN;
    }

    private static String error(int code) {
        return "{\"code\":" + code + "}";
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
