// Stand-in for the community server (part of stubs/server): one request to the stand-in, with its
// query, form, multipart and JSON body parsed, the caller's user found from access_token, and the
// answer written in the ApiResult envelope {"code", "msg", "result"} (code 0 = success).
package com.dornemex.neighbour.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {

    /** Session expired: BaseObserver logs out for 9001..9999, HttpHelper for codes "900*". */
    public static final int CODE_NOT_LOGGED_IN = 9001;
    /** Token expired: TokenRefreshInterceptor refreshes the token and retries. */
    public static final int CODE_TOKEN_EXPIRED = 9002;

    public static final Gson GSON = new Gson();

    /** The servers' time format. */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A business error; the dispatcher answers it as {"code": code, "msg": message}. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A multipart part that carries a file. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    public final BackendServer server;
    public final HttpExchange exchange;
    public final String method;
    /** The request path, with repeated slashes joined ("//users/x" from HttpHelper is "/users/x"). */
    public final String path;
    public final byte[] body;
    public final List<Part> files = new ArrayList<>();
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> form = new LinkedHashMap<>();

    Call(BackendServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        // A request line "//users/x" parses as authority "users": put it back into the path.
        String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        path = raw.replaceAll("/{2,}", "/");
        parsePairs(exchange.getRequestURI().getRawQuery(), query);
        body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(text(), form);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(header("Content-Type"));
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A query parameter, else a form or multipart text field; null when absent. */
    public String param(String name) {
        List<String> values = params(name);
        return values.isEmpty() ? null : values.get(0);
    }

    public List<String> params(String name) {
        List<String> values = new ArrayList<>(query.getOrDefault(name, new ArrayList<>()));
        values.addAll(form.getOrDefault(name, new ArrayList<>()));
        return values;
    }

    /** A parameter the endpoint can't do without: absent or empty fails with code 1. */
    public String required(String name) {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(1, name + " is required");
        }
        return value;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (a @Body or application/json request). */
    public JsonElement json() {
        return JsonParser.parseString(text());
    }

    /** The access token: query parameter (ApiClient), header (token refresh), or form field (HttpHelper). */
    public String token() {
        String token = query.containsKey("access_token") ? param("access_token") : header("access_token");
        return token != null ? token : param("access_token");
    }

    /** The signed-in user; fails with 9002 for an expired token and 9001 for none or an unknown one. */
    public Sessions.User user() {
        String token = token();
        if (server.sessions.isExpired(token)) {
            throw new Failure(CODE_TOKEN_EXPIRED, "token expired");
        }
        Sessions.User user = server.sessions.userFor(token);
        if (user == null) {
            throw new Failure(CODE_NOT_LOGGED_IN, "please log in again");
        }
        return user;
    }

    /** Answers success with a payload (a bean, Map, List, JsonElement, String or number). */
    public void ok(Object result) throws IOException {
        send(200, envelope(0, "success", result));
    }

    public void fail(int code, String msg) throws IOException {
        send(200, envelope(code, msg, null));
    }

    /** HTTP 404 with {"code": 404, "msg": msg}. */
    public void notFound(String msg) throws IOException {
        send(404, envelope(404, msg, null));
    }

    public static JsonObject envelope(int code, String msg, Object result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        if (result != null) {
            envelope.add("result", GSON.toJsonTree(result));
        }
        return envelope;
    }

    /** Any JSON answer, for the shapes outside the envelope (legacy calls, token refresh). */
    public void send(int status, JsonElement json) throws IOException {
        sendRaw(exchange, status, "application/json;charset=UTF-8",
                json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {rows, pages}: page "current" (from 1) of rowCount rows, and the count of pages. A page past
     * the end has no rows; the caller decides what a page below 1 means.
     */
    public static Map<String, Object> page(List<?> all, int current, int rowCount) {
        int from = Math.min((current - 1) * rowCount, all.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rows", all.subList(from, Math.min(from + rowCount, all.size())));
        answer.put("pages", (all.size() + rowCount - 1) / rowCount);
        return answer;
    }

    /** A string field of a JSON object; null when absent or JSON null. */
    public static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A time in TIME_FORMAT, with the locale's calendar and digits. */
    public static String time(Date date, Locale locale) {
        return new SimpleDateFormat(TIME_FORMAT, locale).format(date);
    }

    /** Now in TIME_FORMAT, in the default format locale. */
    public static String now() {
        return time(new Date(), Locale.getDefault(Locale.Category.FORMAT));
    }

    public void sendBytes(String contentType, byte[] bytes) throws IOException {
        sendRaw(exchange, 200, contentType, bytes);
    }

    static void sendRaw(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parsePairs(String raw, Map<String, List<String>> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Parts with a file name, or of type application/octet-stream (a binary part without a
     * name), go to files; the others are text fields, read through param().
     */
    private void parseMultipart(String contentType) {
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (!boundary.find()) {
            throw new Failure(1, "multipart without boundary");
        }
        byte[] data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(data, delimiter, start);
            int headEnd = indexOf(data, blankLine, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + blankLine.length, next);
            String disposition = "";
            String type = null;
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                String name = colon < 0 ? "" : line.substring(0, colon).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1);
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    type = line.substring(colon + 1).trim();
                }
            }
            Matcher name = NAME.matcher(disposition);
            Matcher fileName = FILE_NAME.matcher(disposition);
            String partName = name.find() ? name.group(1) : "";
            boolean named = fileName.find();
            if (named || "application/octet-stream".equals(type)) {
                Part part = new Part();
                part.name = partName;
                part.fileName = named ? fileName.group(1) : null;
                part.contentType = type;
                part.bytes = content;
                files.add(part);
            } else {
                form.computeIfAbsent(partName, key -> new ArrayList<>())
                        .add(new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
