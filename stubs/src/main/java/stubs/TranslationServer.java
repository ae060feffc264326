// Plain stand-in for Google's Cloud Translation REST API v2, not a translation service: it detects
// and translates word by word over a small glossary (glossary.tsv: en, es, de and fr).
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationServer {

    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private static final List<String[]> GLOSSARY = new BufferedReader(new InputStreamReader(
            TranslationServer.class.getResourceAsStream("/glossary.tsv"), StandardCharsets.UTF_8))
            .lines().map(row -> row.split("\t")).toList();
    private static final List<String> LANGUAGES = List.of(GLOSSARY.get(0));

    public static void main(String[] args) throws IOException {
        System.out.println("Translation service on http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    /** Serves on 127.0.0.1 at the port, or a free one for 0. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/language/translate/v2", exchange -> {
            Map<String, String> query = new HashMap<>();
            // Only the URL query is read and no key is checked; a repeated q keeps its last value,
            // where the real API translates each.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
            }
            String text = query.getOrDefault("q", "");
            // Confidence is fixed at 1 and the output is always HTML-escaped, unlike the real API,
            // which measures confidence and skips escaping for format=text.
            Object data = exchange.getRequestURI().getPath().endsWith("/detect")
                    ? Map.of("detections", List.of(List.of(Map.of("language", detect(text), "confidence", 1, "isReliable", false))))
                    : Map.of("translations", List.of(Map.of("translatedText", translate(text, query.get("source"), query.get("target"))
                            .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"))));
            byte[] bytes = new Gson().toJson(Map.of("data", data)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The language whose column holds most of the text's words, or "und" for none. */
    static String detect(String text) {
        String best = "und";
        long bestCount = 0;
        for (int column = 0; column < LANGUAGES.size(); column++) {
            int c = column;
            long count = WORD.matcher(text).results()
                    .filter(word -> row(word.group(), c) != null).count();
            if (count > bestCount) {
                best = LANGUAGES.get(column);
                bestCount = count;
            }
        }
        return best;
    }

    /** Each word found in the source column becomes the target column's word; the rest stays. */
    static String translate(String text, String source, String target) {
        int from = LANGUAGES.indexOf(source);
        int to = LANGUAGES.indexOf(target);
        // A missing or unknown language returns the text unchanged, where the real API detects a
        // missing source and rejects a bad target.
        if (from < 0 || to < 0) {
            return text;
        }
        Matcher words = WORD.matcher(text);
        return words.replaceAll(word -> {
            String[] row = row(word.group(), from);
            if (row == null) {
                return Matcher.quoteReplacement(word.group());
            }
            String replacement = row[to];
            if (Character.isUpperCase(word.group().charAt(0))) {
                replacement = replacement.substring(0, 1).toUpperCase(Locale.ROOT) + replacement.substring(1);
            }
            return Matcher.quoteReplacement(replacement);
        });
    }

    private static String[] row(String word, int column) {
        for (String[] row : GLOSSARY.subList(1, GLOSSARY.size())) {
            if (row[column].equalsIgnoreCase(word)) {
                return row;
            }
        }
        return null;
    }
}
