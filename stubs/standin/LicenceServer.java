// Stand-in for the e-learning licence server (10.33.33.149:8081, not reachable here): the api/LicenceDetails
// operations the licence activation screen calls, in-process on 127.0.0.1:8081. It knows no licence key, so it refuses
// every activation, renewal, upgrade and status check; every request is recorded so a test can check what the app sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LicenceServer extends RecordingServer {
    /** What a harness sets LicenceChecker.serverHost / serverPort to. */
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8081;
    private static final String API = "/api/LicenceDetails/";
    private static LicenceServer instance;

    private LicenceServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null);
        server.start();
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized LicenceServer start() {
        if (instance == null) {
            try {
                instance = new LicenceServer();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot listen on " + HOST + ":" + PORT, e);
            }
        }
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(API)) {
            send(exchange, 404, "Not found: " + path);
            return;
        }
        String operation = path.substring(API.length()).replace("/", "");
        requests.add(new SchoolServer.Request(operation, parameters(exchange.getRequestURI().getRawQuery())));
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        String answer;
        switch (operation) {
            case "setCurrentDate":
                answer = today;
                break;
            case "licenceStatus":
            case "coursepackUpgrade":
                answer = today + "#@#nolicencekey";
                break;
            case "activateNewLicence":
                answer = "failed#@#nolicencekey";
                break;
            case "checkEurekaLicenseStatus":
                answer = "LicenseExpired";
                break;
            case "licenseRenewal":
                answer = "failed";
                break;
            case "coursepackUpgradecheckclient":
                answer = "clientnotmatch";
                break;
            default:
                send(exchange, 404, "Unknown operation " + operation);
                return;
        }
        send(exchange, 200, "\"" + answer + "\"");
    }

    /** The app sends "?licenceId=macId=..;pnpDeviceId=..;licenceId=..;..": one name=value per ';'. */
    private static Map<String, String> parameters(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        String text;
        try {
            text = URLDecoder.decode(query.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            text = query;
        }
        if (text.startsWith("licenceId=")) {
            text = text.substring("licenceId=".length());
        }
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        SchoolServer.send(exchange, code, "application/json; charset=utf-8", text);
    }
}
