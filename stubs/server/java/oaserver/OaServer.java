/*
 * Stand-in for the OA server that the app talks to (http://{ip}:{port}/Liems/webservice/<action>
 * and /Liems/<servlet> for uploads and downloads). It holds no logic per action: for each request
 * it takes the action (the last path segment), logs the request as one JSON line
 * {action, method, params, files} and answers <data>/<action>.json, or <data>/<action> for a
 * download; an action with no file gets HTTP 404. Binds 127.0.0.1 only. JDK only.
 *
 * As a process: java stubs/server/java/oaserver/OaServer.java <port> <dataDir> [requestLog]
 * (without a request log the lines go to standard output).
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OaServer {

    private final File dataDir;
    private final File requestLog;
    private HttpServer server;
    private ExecutorService executor;

    /** requestLog may be null: the lines then go to standard output. */
    public OaServer(File dataDir, File requestLog) {
        this.dataDir = dataDir;
        this.requestLog = requestLog;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oaserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String action = action(ex.getRequestURI().getRawPath());
            Map<String, String> params = new LinkedHashMap<>();
            List<String[]> files = new ArrayList<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, StandardCharsets.UTF_8, params);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null) {
                String lower = type.toLowerCase();
                if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.ISO_8859_1), charset(type), params);
                } else if (lower.startsWith("multipart/")) {
                    String boundary = headerParam(type, "boundary");
                    if (boundary != null) {
                        parseMultipart(body, boundary, params, files);
                    }
                }
            }
            log(logLine(action, ex.getRequestMethod(), params, files));

            File json = new File(dataDir, action + ".json");
            File raw = new File(dataDir, action);
            if (!action.isEmpty() && json.isFile()) {
                reply(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(json.toPath()));
            } else if (!action.isEmpty() && raw.isFile()) {
                reply(ex, 200, "application/octet-stream", Files.readAllBytes(raw.toPath()));
            } else {
                reply(ex, 404, "text/plain; charset=utf-8", ("no data for " + action).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the reply had already begun
            }
        } finally {
            ex.close();
        }
    }

    /** The last non-empty path segment, decoded; "" if it could name another folder. */
    static String action(String rawPath) {
        String[] segments = rawPath == null ? new String[0] : rawPath.split("/");
        for (int i = segments.length - 1; i >= 0; i--) {
            if (!segments[i].isEmpty()) {
                String a = decode(segments[i], StandardCharsets.UTF_8);
                return a.contains("/") || a.contains("\\") || a.startsWith(".") ? "" : a;
            }
        }
        return "";
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private synchronized void log(String line) throws IOException {
        if (requestLog == null) {
            System.out.println(line);
            return;
        }
        try (PrintStream out = new PrintStream(new FileOutputStream(requestLog, true), false, "UTF-8")) {
            out.print(line);
            out.print('\n');
        }
    }

    // ---- parsing

    /** name=value&... ; the first value of a repeated name is kept (as a servlet's getParameter). */
    private static void parseForm(String form, Charset cs, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), cs);
            params.putIfAbsent(name, value);
        }
    }

    private static String decode(String s, Charset cs) {
        try {
            return URLDecoder.decode(s, cs.name());
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<String[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break; // closing delimiter
            }
            while (pos < body.length && (body[pos] == ' ' || body[pos] == '\t')) {
                pos++;
            }
            if (pos < body.length && body[pos] == '\r') {
                pos++;
            }
            if (pos < body.length && body[pos] == '\n') {
                pos++;
            }
            int hend = indexOf(body, headEnd, pos);
            if (hend < 0) {
                break;
            }
            int dataStart = hend + headEnd.length;
            int next = indexOf(body, nextDelim, dataStart);
            if (next < 0) {
                break;
            }
            String disposition = null;
            String partType = null;
            for (String h : new String(body, pos, hend - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = h.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = h.substring(0, colon).trim().toLowerCase();
                if (name.equals("content-disposition")) {
                    disposition = h.substring(colon + 1).trim();
                } else if (name.equals("content-type")) {
                    partType = h.substring(colon + 1).trim();
                }
            }
            if (disposition != null) {
                String field = headerParam(disposition, "name");
                String fileName = headerParam(disposition, "filename");
                int size = next - dataStart;
                if (fileName != null) {
                    files.add(new String[]{field, fileName, String.valueOf(size)});
                } else if (field != null) {
                    params.putIfAbsent(field, new String(body, dataStart, size, charset(partType)));
                }
            }
            pos = next + 2;
        }
    }

    /** The charset parameter of a Content-Type, UTF-8 if none or unknown. */
    private static Charset charset(String contentType) {
        String cs = contentType == null ? null : headerParam(contentType, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    /** A parameter (name=value or name="value") of a header value such as Content-Disposition. */
    private static String headerParam(String header, String param) {
        int i = header.indexOf(';');
        while (i >= 0 && i < header.length()) {
            int start = i + 1;
            int eq = header.indexOf('=', start);
            if (eq < 0) {
                return null;
            }
            String name = header.substring(start, eq).trim();
            int v = eq + 1;
            while (v < header.length() && header.charAt(v) == ' ') {
                v++;
            }
            String value;
            int end;
            if (v < header.length() && header.charAt(v) == '"') {
                StringBuilder sb = new StringBuilder();
                end = v + 1;
                while (end < header.length() && header.charAt(end) != '"') {
                    if (header.charAt(end) == '\\' && end + 1 < header.length()) {
                        end++;
                    }
                    sb.append(header.charAt(end++));
                }
                value = sb.toString();
                end = header.indexOf(';', end);
            } else {
                end = header.indexOf(';', v);
                value = (end < 0 ? header.substring(v) : header.substring(v, end)).trim();
            }
            if (name.equalsIgnoreCase(param)) {
                return value;
            }
            i = end;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- JSON, written by hand

    private static String logLine(String action, String method, Map<String, String> params, List<String[]> files) {
        StringBuilder sb = new StringBuilder("{\"action\":");
        quote(sb, action).append(",\"method\":");
        quote(sb, method).append(",\"params\":{");
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            quote(sb, e.getKey()).append(':');
            quote(sb, e.getValue());
        }
        sb.append("},\"files\":[");
        for (int i = 0; i < files.size(); i++) {
            String[] f = files.get(i);
            sb.append(i == 0 ? "{\"field\":" : ",{\"field\":");
            quote(sb, f[0]).append(",\"name\":");
            quote(sb, f[1]).append(",\"size\":").append(f[2]).append('}');
        }
        return sb.append("]}").toString();
    }

    private static StringBuilder quote(StringBuilder sb, String s) {
        if (s == null) {
            return sb.append("null");
        }
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"');
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: java stubs/server/java/oaserver/OaServer.java <port> <dataDir> [requestLog]");
            System.exit(2);
        }
        File data = new File(args[1]);
        File log = args.length > 2 ? new File(args[2]) : null;
        int port = new OaServer(data, log).start(Integer.parseInt(args[0]));
        System.err.println("OA server stand-in on http://127.0.0.1:" + port + "/Liems/ , data " + data.getAbsolutePath()
                + (log == null ? "" : ", request log " + log.getAbsolutePath()));
    }
}
