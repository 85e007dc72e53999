// Stand-in for the movie site and the app's config server, which can't be had here. Every answer is
// built from config.json and movies.txt beside this file: the config, list pages of ten articles
// (front page, genre/NAME/, tag/NAME/), search (?s=words), movie pages with their player iframes,
// the players, and poster.png for every poster URL. stubs/hosts points the app's host names at
// 127.0.0.2, where this listens on port 80 and, with the self-signed certificate in site.p12
// (password changeit), on 443; the config is served over HTTPS alone. Run from the repository's
// root:
// java stubs/site/MovieSite.java
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MovieSite {
    static final String DIR = "stubs/site/";
    static final Pattern LIST = Pattern.compile("/(.*?)page/(\\d+)/?");
    static final int PAGE_SIZE = 10;
    // The body of /app/zmoviesnew.json; a test may serve another one, or none (404).
    public static String config;
    static String domain;
    static List<String[]> movies = new ArrayList<>();
    static HttpServer server;
    static HttpsServer secure;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Serving " + domain + " on 127.0.0.2:80 and its config on 127.0.0.2:443");
    }

    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server != null) {
            return;
        }
        config = new String(Files.readAllBytes(Paths.get(DIR + "config.json")), UTF_8);
        Matcher site = Pattern.compile("\"domain\": \"([^\"]*)\"").matcher(config);
        domain = site.find() ? site.group(1) : "";
        for (String line : Files.readAllLines(Paths.get(DIR + "movies.txt"))) {
            if (!line.startsWith("#")) {
                movies.add(line.split("\\|"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
        server.createContext("/", MovieSite::answer);
        server.start();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(Files.newInputStream(Paths.get(DIR + "site.p12")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now: under Robolectric a test puts Conscrypt first among the
        // providers, and their set-up fails on its EC parameters.
        tls.createSSLEngine();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", MovieSite::answer);
        secure.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        secure.stop(0);
        server = null;
        movies.clear();
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        // Movie pages end in the movie's slug (/movie/SLUG/), and so do its players (/player/N/SLUG).
        String[] movie = parts.length > 0 ? find(parts[parts.length - 1]) : null;
        Matcher list = LIST.matcher(path);
        String type = "text/html";
        String html = null;
        byte[] body = null;
        if (path.equals("/app/zmoviesnew.json") && exchange instanceof HttpsExchange && config != null) {
            body = config.getBytes(UTF_8);
            type = "application/json";
        } else if (path.startsWith("/poster/")) {
            body = Files.readAllBytes(Paths.get(DIR + "poster.png"));
            type = "image/png";
        } else if (path.startsWith("/movie/") && movie != null) {
            html = "<article><h1>" + movie[0] + "</h1>";
            for (int player = 1; player <= Integer.parseInt(movie[2]); player++) {
                html += String.format("<iframe src=\"%s/player/%d/%s?autoplay=1\"></iframe>", domain, player, parts[2]);
            }
            html += "</article>";
        } else if (path.startsWith("/player/") && movie != null) {
            html = "<h1>" + movie[0] + "</h1><p>Server " + parts[2] + "</p>";
        } else if (list.matches()) {
            html = listPage(list.group(1), Integer.parseInt(list.group(2)), exchange.getRequestURI().getRawQuery());
        }
        if (html != null) {
            body = ("<html><body>\n" + html + "</body></html>\n").getBytes(UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    // The articles of one page of the movies under prefix ("" for all, "genre/action/", "tag/2017/"),
    // or of those whose name holds every word of the search ?s=words; null past the last page.
    static String listPage(String prefix, int page, String query) {
        String words = query != null && query.startsWith("s=") ? URLDecoder.decode(query.substring(2), UTF_8) : null;
        List<String[]> found = new ArrayList<>();
        for (String[] movie : movies) {
            if (words != null ? holdsAll(movie[0], words) : prefix.isEmpty()
                    || Arrays.asList(movie[1].split(" ")).contains(prefix.substring(0, prefix.length() - 1))) {
                found.add(movie);
            }
        }
        if (words != null && found.isEmpty()) {
            return "<article>Sorry, but nothing matched your search criteria.</article>\n";
        }
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= found.size()) {
            return null;
        }
        String html = "";
        for (String[] movie : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
            html += String.format("<article><a title=\"%1$s\" href=\"%2$s/movie/%3$s/\"><img src=\"%2$s/poster/%3$s.png\"></a></article>%n",
                    movie[0], domain, slug(movie[0]));
        }
        return html;
    }

    static boolean holdsAll(String name, String words) {
        for (String word : words.toLowerCase().split(" ")) {
            if (!name.toLowerCase().contains(word)) {
                return false;
            }
        }
        return true;
    }

    static String[] find(String slug) {
        for (String[] movie : movies) {
            if (slug(movie[0]).equals(slug)) {
                return movie;
            }
        }
        return null;
    }

    static String slug(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }
}
