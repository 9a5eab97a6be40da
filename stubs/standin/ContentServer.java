// Stand-in for the e-learning content server (not reachable here): topic manifests, player pages, user registration
// and content files, in-process on 127.0.0.1:5252 (and 5353, where simulations are downloaded from). It answers from
// the data files in stubs/data/eureka and checks the user and the licence of every request against its licence
// register (eureka/licences.json); every request is recorded so a test can check what the app sent.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer extends RecordingServer {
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

    private final Register register;
    private final List<User> registeredUsers = Collections.synchronizedList(new ArrayList<User>());

    private ContentServer() throws IOException {
        register = new Gson().fromJson(SchoolServer.data("eureka/licences.json"), Register.class);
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
    @Override
    public void reset() {
        super.reset();
        registeredUsers.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            SchoolServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = SchoolServer.readAll(exchange.getRequestBody());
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
            SchoolServer.send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The topic manifest; "404" for a wrong user or password, "401" without an active licence for the coursepack. */
    private void topicDetails(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = refusal(params.get("userName"), params.get("userPwd"), params.get("licenseId"),
                params.get("coursepackName"));
        if (refusal != null) {
            SchoolServer.send(exchange, 200, "text/plain", refusal);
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
        SchoolServer.send(exchange, code, "application/json; charset=utf-8", "{\"Status\":\"" + text + "\"}");
    }

    /**
     * Null when the user and password are right and the licence is the user's, covers the coursepack (any, when
     * null) and has not expired; otherwise the content server's code: "404" (user or password), "401" (licence).
     */
    private String refusal(String userName, String password, String licenseId, String coursepack) {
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

    /** A user of the register, else one registered since the start. */
    private User findUser(String userName) {
        for (User user : register.users) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        synchronized (registeredUsers) {
            for (User user : registeredUsers) {
                if (user.userName.equals(userName)) {
                    return user;
                }
            }
        }
        return null;
    }

    private Licence findLicence(String licenseId) {
        for (Licence licence : register.licences) {
            if (licence.licenseId.equals(licenseId)) {
                return licence;
            }
        }
        return null;
    }

    private static void refusalPage(HttpExchange exchange, String code) throws IOException {
        String message = code.equals("404") ? "Invalid user or password." : "License has expired.";
        SchoolServer.send(exchange, Integer.parseInt(code), "text/html; charset=utf-8",
                "<html><body><p>" + message + "</p></body></html>");
    }

    private static void file(HttpExchange exchange, String name, String type) throws IOException {
        byte[] bytes = SchoolServer.bytes(name);
        if (bytes == null) {
            SchoolServer.send(exchange, 404, "text/plain", "Not found: " + name);
        } else {
            SchoolServer.send(exchange, 200, type, bytes);
        }
    }
}
