// Stand-in for the e-learning content server (not reachable here): topic manifests, player pages, user registration
// and content files, in-process on 127.0.0.1:5252 (and 5353, where simulations are downloaded from). It answers from
// the data files in stubs/data/eureka and checks the user and the licence of every request against its licence
// register (eureka/licences.json); every request is recorded so a test can check what the app sent.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
    /** The Server and Port a content URI names to reach this server. */
    public static final String SERVER = "http://127.0.0.1";
    public static final int PORT = 5252;
    /** The port simulations are downloaded from (NativeContentActivity's fragments use Server:5353). */
    public static final int FILES_PORT = 5353;
    private static ContentServer instance;

    /** The register: the content users and the licences they hold. */
    static class Register {
        List<User> users;
        List<Licence> licences;
    }

    static class User {
        String userName;
        String userPwd;
    }

    static class Licence {
        String licenseId;
        String userName;
        List<String> coursepacks;
        String expiryDate;
    }

    private final List<SchoolServer.Request> requests = Collections.synchronizedList(new ArrayList<SchoolServer.Request>());
    private final List<User> registeredUsers = Collections.synchronizedList(new ArrayList<User>());

    private ContentServer() throws IOException {
        for (int port : new int[]{PORT, FILES_PORT}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.setExecutor(null);
            server.start();
        }
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized ContentServer start() {
        if (instance == null) {
            try {
                instance = new ContentServer();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot listen on 127.0.0.1:" + PORT + " and " + FILES_PORT, e);
            }
        }
        return instance;
    }

    /** Forgets recorded requests and the users registered since the start. */
    public void reset() {
        requests.clear();
        registeredUsers.clear();
    }

    public List<SchoolServer.Request> requests(String path) {
        List<SchoolServer.Request> found = new ArrayList<>();
        synchronized (requests) {
            for (SchoolServer.Request r : requests) {
                if (r.operation.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The last request to that path (e.g. "/LicMgt/GetAllTopicDetails"), or null when the app never sent one. */
    public SchoolServer.Request last(String path) {
        List<SchoolServer.Request> found = requests(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                params.put("body", new String(body, StandardCharsets.UTF_8));
            }
            requests.add(new SchoolServer.Request(path, params));
            if (path.equals("/LicMgt/GetAllTopicDetails")) {
                topicDetails(exchange, params);
            } else if (path.equals("/EurekaLic/LoadContentView")) {
                contentView(exchange, params);
            } else if (path.equals("/EurekaLic/LoadAndroidAPKView")) {
                apkView(exchange, params);
            } else if (path.equals("/LicMgt/RegisterUser")) {
                registerUser(exchange, params.get("body"));
            } else if (path.equals("/ThirdPartyUI_HLS.html")) {
                file(exchange, "eureka/pages/ThirdPartyUI_HLS.html", "text/html; charset=utf-8");
            } else {
                file(exchange, "eureka/files" + path, "application/octet-stream");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The topic manifest; "404" for a wrong user or password, "401" without an active licence for the coursepack. */
    private void topicDetails(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = refusal(params.get("userName"), params.get("userPwd"), params.get("licenseId"),
                params.get("coursepackName"));
        if (refusal != null) {
            send(exchange, 200, "text/plain", refusal.getBytes(StandardCharsets.UTF_8));
            return;
        }
        file(exchange, "eureka/topics/" + params.get("coursepackName") + "/" + params.get("topicId") + ".json",
                "application/json; charset=utf-8");
    }

    /** The player page of one part of a topic (selected_ctmID: 011v video, 021 text, 031 key terms, 061 images, All). */
    private void contentView(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = refusal(params.get("userId"), params.get("pwd"), params.get("LicenseId"), params.get("coursepackId"));
        if (refusal != null) {
            refusalPage(exchange, refusal);
            return;
        }
        file(exchange, "eureka/pages/" + params.get("coursepackId") + "/" + params.get("topicid") + "/"
                + params.get("selected_ctmID") + ".html", "text/html; charset=utf-8");
    }

    /** The session page of the player (it reports "409" when the user is logged in elsewhere). */
    private void apkView(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = refusal(params.get("userId"), params.get("pwd"), params.get("LicenseId"), null);
        if (refusal != null) {
            refusalPage(exchange, refusal);
            return;
        }
        file(exchange, "eureka/pages/LoadAndroidAPKView.html", "text/html; charset=utf-8");
    }

    /** Registers a content user for a licence of the register: 200, 409 when the user exists, 401 for an unknown licence. */
    private void registerUser(HttpExchange exchange, String body) throws IOException {
        int code;
        String text;
        Map<?, ?>[] details = body == null ? null : new Gson().fromJson(body, Map[].class);
        if (details == null || details.length == 0 || details[0].get("userId") == null || details[0].get("Password") == null) {
            code = 400;
            text = "Bad request";
        } else if (findUser(String.valueOf(details[0].get("userId"))) != null) {
            code = 409;
            text = "User already exists";
        } else if (findLicence(String.valueOf(details[0].get("LicenseId"))) == null) {
            code = 401;
            text = "Licence not found";
        } else {
            User user = new User();
            user.userName = String.valueOf(details[0].get("userId"));
            user.userPwd = String.valueOf(details[0].get("Password"));
            registeredUsers.add(user);
            code = 200;
            text = "Registered";
        }
        send(exchange, code, "application/json; charset=utf-8",
                ("{\"Status\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Null when the user and password are right and the licence is the user's, covers the coursepack (any, when
     * null) and has not expired; otherwise the content server's code: "404" (user or password), "401" (licence).
     */
    private String refusal(String userName, String password, String licenseId, String coursepack) throws IOException {
        User user = findUser(userName);
        if (user == null || !user.userPwd.equals(password)) {
            return "404";
        }
        Licence licence = findLicence(licenseId);
        if (licence == null || !licence.userName.equals(userName)
                || (coursepack != null && !licence.coursepacks.contains(coursepack)) || expired(licence.expiryDate)) {
            return "401";
        }
        return null;
    }

    private static boolean expired(String expiryDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date today = format.parse(format.format(new Date()));
            return today.after(format.parse(expiryDate));
        } catch (ParseException e) {
            return true;
        }
    }

    private User findUser(String userName) throws IOException {
        List<User> users = new ArrayList<>(register().users);
        users.addAll(registeredUsers);
        for (User user : users) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    private Licence findLicence(String licenseId) throws IOException {
        for (Licence licence : register().licences) {
            if (licence.licenseId.equals(licenseId)) {
                return licence;
            }
        }
        return null;
    }

    private static Register register() throws IOException {
        return new Gson().fromJson(new String(data("eureka/licences.json"), StandardCharsets.UTF_8), Register.class);
    }

    private static void refusalPage(HttpExchange exchange, String code) throws IOException {
        String message = code.equals("404") ? "Invalid user or password." : "License has expired.";
        send(exchange, Integer.parseInt(code), "text/html; charset=utf-8",
                ("<html><body><p>" + message + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, String name, String type) throws IOException {
        byte[] bytes = data(name);
        if (bytes == null) {
            send(exchange, 404, "text/plain", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    /** The bytes of a data file (stubs/data/...), or null when there is none. */
    private static byte[] data(String name) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("/standin/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    /** Query pairs; the app also writes "&&" between some of them. */
    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
