package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in servers for what can't be had here, on a free port of 127.0.0.1: the order server
 * (under {@code /}), the mobile platform ({@link #platformRoot()}) and the mobile business server
 * ({@link #businessRoot()}). {@link #start(String)} starts them, {@link #stop()} stops them.
 */
public class StubServer {
    private static final String OK = "{\"code\":\"0000\",\"desc\":\"\"}";
    private static final String UNKNOWN_ORDER = "{\"code\":\"1001\",\"desc\":\"unknown order\"}";

    private final HttpServer server;
    private final String phoneNum;
    /** Order number to its result: 0 until a notify, then 1 paid or 2 failed. */
    private final Map<String, Integer> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();
    /** What the activation calls (firstUser and the daily upload) were sent, one entry a call. */
    public final List<String> activations = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(String phoneNum) throws IOException {
        this.phoneNum = phoneNum;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk-oubp/order/", new OrderHandler());
        server.createContext("/user-behavior-analyse-api/users/login/info/upload", new ActivationHandler());
        server.createContext("/platform/", new PlatformHandler());
        server.createContext("/business/", new BusinessHandler());
        server.start();
    }

    /** Starts the servers; the mobile platform signs every token in as phoneNum. */
    public static StubServer start(String phoneNum) throws IOException {
        return new StubServer(phoneNum);
    }

    public void stop() {
        server.stop(0);
    }

    /** The order server's host, for HttpHelper.setUbpHost. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String platformRoot() {
        return root() + "/platform";
    }

    public String businessRoot() {
        return root() + "/business";
    }

    /**
     * Stands in for the order server: create stores a new order with result 0, query answers an
     * order's result, notify stores it, firstUser keeps what it was sent.
     */
    private class OrderHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String orderNo = query.get("orderNo");
            if (path.endsWith("/create") && "POST".equals(exchange.getRequestMethod())) {
                orderNo = "ORD" + orderCount.incrementAndGet();
                orders.put(orderNo, 0);
                send(exchange, 200, "application/json", "{\"code\":\"0000\",\"desc\":\"\",\"data\":{\"orderNo\":\""
                        + orderNo + "\",\"extend\":{}}}");
            } else if (path.endsWith("/query")) {
                Integer result = null == orderNo ? null : orders.get(orderNo);
                send(exchange, 200, "application/json", null == result ? UNKNOWN_ORDER
                        : "{\"code\":\"0000\",\"desc\":\"\",\"data\":{\"orderNo\":\"" + orderNo
                        + "\",\"extend\":{\"result\":" + result + "}}}");
            } else if (path.endsWith("/notify")) {
                boolean known = null != orderNo && orders.containsKey(orderNo);
                if (known) {
                    orders.put(orderNo, Integer.parseInt(query.get("payResult")));
                }
                send(exchange, 200, "application/json", known ? OK : UNKNOWN_ORDER);
            } else if (path.endsWith("/firstUser")) {
                activations.add(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "application/json", OK);
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        }
    }

    /** Stands in for the daily activation upload: keeps the form it was sent. */
    private class ActivationHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            activations.add(body(exchange));
            send(exchange, 200, "application/json", OK);
        }
    }

    /**
     * Stands in for the mobile platform's sign-in: answers an HDCAUTH-signed user-info request for
     * a token with the user-info XML of the phone number the server was started with.
     */
    private class PlatformHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String path = exchange.getRequestURI().getPath();
            String prefix = "/platform/1.0/hdc/svc/sso/loginUserInfo/cmtokenid/";
            if (!path.startsWith(prefix) || path.length() == prefix.length()) {
                send(exchange, 404, "text/plain", "not found");
            } else if (null == auth || !auth.startsWith("HDCAUTH appid=\"")) {
                send(exchange, 401, "text/plain", "unauthorized");
            } else {
                String appId = auth.substring(15, auth.indexOf('"', 15));
                send(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><loginUserInfo>"
                        + "<phoneNum>" + phoneNum + "</phoneNum><apppId>" + appId + "</apppId><userInfo>"
                        + phoneNum + "</userInfo></loginUserInfo>");
            }
        }
    }

    /**
     * Stands in for the mobile business server's billing: toPay.ajax answers the URL of a pay page
     * for the form's orderid, and serves that page, whose link goes to the form's backUrl.
     */
    private class BusinessHandler implements HttpHandler {
        private final Map<String, String> backUrls = new ConcurrentHashMap<>();

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/business/1.0/hop/svc/pay/toPay.ajax")) {
                Map<String, String> form = parse(body(exchange));
                String orderId = form.get("orderid");
                if (null == orderId || orderId.isEmpty() || null == form.get("token")) {
                    send(exchange, 400, "text/plain", "bad request");
                    return;
                }
                backUrls.put(orderId, String.valueOf(form.get("backUrl")));
                send(exchange, 200, "text/plain", businessRoot() + "/paypage/" + orderId);
            } else if (path.startsWith("/business/paypage/") && backUrls.containsKey(path.substring(18))) {
                String orderId = path.substring(18);
                send(exchange, 200, "text/html", "<html><body><p>order " + orderId + "</p><a href=\""
                        + backUrls.get(orderId) + "\">done</a></body></html>");
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (null != form && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
