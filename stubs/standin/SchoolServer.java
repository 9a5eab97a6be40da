// Stand-in for the school's web server (not reachable here): its SOAP web service, REST API and portal pages,
// in-process on 127.0.0.1. Each answer is the text of a data file of one sample school (stubs/data), unless a
// test set its own; every request is recorded so a test can check what the app sent. A SOAP operation X answers
// soap/X@name=value.json when the request has that parameter value ('/' written '-'), else soap/X.json (or X.txt).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SchoolServer extends RecordingServer {
    /** The port the app's service_url and payonline_url name. */
    public static final int PORT = 8085;
    private static final String SOAP_PATH = "/MobileService.asmx";
    private static SchoolServer instance;

    /** One request the app made: a SOAP operation or a web path, and its parameters. */
    public static class Request {
        public final String operation;
        public final Map<String, String> params;

        Request(String operation, Map<String, String> params) {
            this.operation = operation;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return operation + params;
        }
    }

    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());

    private SchoolServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null);
        server.start();
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized SchoolServer start() {
        if (instance == null) {
            try {
                instance = new SchoolServer();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    /** Forgets recorded requests and the answers tests set. */
    @Override
    public void reset() {
        super.reset();
        answers.clear();
    }

    /** Answers the SOAP operation (or web path) with this text from now on; null answers with no result. */
    public void answer(String operationOrPath, String text) {
        answers.put(operationOrPath, text);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (SOAP_PATH.equals(path)) {
                soap(exchange, body);
            } else {
                web(exchange, path, body);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void soap(HttpExchange exchange, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element call = firstElement(firstElement(envelope));
        String operation = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        requests.add(new Request(operation, params));
        String result;
        if (answers.containsKey(operation)) {
            result = answers.get(operation);
        } else {
            result = null;
            for (Map.Entry<String, String> p : params.entrySet()) {
                result = data("soap/" + operation + "@" + p.getKey() + "=" + p.getValue().replace('/', '-') + ".json");
                if (result != null) {
                    break;
                }
            }
            if (result == null) {
                result = data("soap/" + operation + ".json");
            }
            if (result == null) {
                result = data("soap/" + operation + ".txt");
            }
            if (result == null) {
                send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                        + "<faultstring>Unknown operation " + operation + "</faultstring></soap:Fault>"));
                return;
            }
        }
        String ns = call.getNamespaceURI();
        String inner = result == null ? "" : "<" + operation + "Result>" + escape(result) + "</" + operation + "Result>";
        send(exchange, 200, "text/xml; charset=utf-8",
                envelope("<" + operation + "Response xmlns=\"" + ns + "\">" + inner + "</" + operation + "Response>"));
    }

    private void web(HttpExchange exchange, String path, byte[] body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), params);
        } else if (body.length > 0) {
            params.put("body", new String(body, StandardCharsets.UTF_8));
        }
        requests.add(new Request(path, params));
        if (answers.containsKey(path)) {
            send(exchange, 200, "text/html; charset=utf-8", answers.get(path));
            return;
        }
        for (String ext : new String[]{"", ".json", ".html"}) {
            byte[] file = bytes("web" + path + ext);
            if (file != null) {
                String name = path + ext;
                send(exchange, 200, name.endsWith(".json") ? "application/json; charset=utf-8"
                        : name.endsWith(".html") || name.endsWith(".aspx") ? "text/html; charset=utf-8"
                        : "application/octet-stream", file);
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found: " + path);
    }

    /** Query pairs; the app also writes "&&" between some of them. */
    static void parseQuery(String query, Map<String, String> params) throws IOException {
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

    /** Form fields keep their text; a file part is recorded as its file name. */
    private static void parseMultipart(String body, Map<String, String> params) {
        for (String part : body.split("--[^\\r\\n]*\\r\\n")) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                String value = part.substring(headerEnd + 4).replaceAll("\\r\\n(--)?$", "");
                params.put(name.group(1), file.find() ? file.group(1)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No element in " + parent.getLocalName());
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The text of a data file of the sample school, or null when there is none. */
    public static String data(String name) throws IOException {
        byte[] bytes = bytes(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] bytes(String name) throws IOException {
        try (InputStream in = SchoolServer.class.getResourceAsStream("/standin/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
