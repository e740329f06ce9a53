/*
 * Stand-in for the sites and servers that the app names, none of which can be reached here: the
 * four manga sites (2.truyentranhmoi.com, m.truyentranh8.net, truyentranh8.net with hamtruyen.com
 * and blogtruyen.com, truyentranhlh.com), the image host 1.bp.blogspot.com and the update server
 * updates.example. It serves them all on 127.0.0.1:80, and hamtruyen.com on 443 with the
 * self-signed certificate in stub.jks. stubs/hosts maps their names here (through
 * -Djdk.net.hosts.file), so no URL in the app changes. Every page is built from catalogue.txt, in
 * each site's own markup as the app's providers read it. JDK only: run it with
 * `java stubs/SiteStub.java` from the project's folder, as root (ports 80 and 443); it serves until
 * its standard input closes. The tests start it through StubListener.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteStub {
    static final int PAGE_SIZE = 2;
    static final char[] PASSWORD = "stubpass".toCharArray();

    static class Manga {
        String slug, name, author, tags, description;
        int views, updated, added, chapters, pages;
        boolean complete;
    }

    static final List<Manga> mangas = new ArrayList<>();
    // A site's genre parameter (cat=52, DoTuoi=18) to the catalogue's tag
    static final Map<String, String> genreTags = new HashMap<>();
    // package name to its latest version
    static final Map<String, String> latest = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start();
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    static void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/catalogue.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("manga")) {
                Manga m = new Manga();
                m.slug = f[1];
                m.name = f[2];
                m.author = f[3];
                m.views = Integer.parseInt(f[4]);
                m.updated = Integer.parseInt(f[5]);
                m.added = Integer.parseInt(f[6]);
                m.complete = f[7].equals("full");
                m.tags = f[8];
                m.chapters = Integer.parseInt(f[9]);
                m.pages = Integer.parseInt(f[10]);
                m.description = f[11];
                mangas.add(m);
            } else if (f[0].equals("genre")) {
                genreTags.put(f[1], f[2]);
            } else if (f[0].equals("update")) {
                latest.put(f[1], f[2]);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", SiteStub::handle);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stub.jks")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", SiteStub::handle);
        https.start();
    }

    static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher page = Pattern.compile("/truyen/([^/]+)(?:/chap-(\\d+))?/?").matcher(path);
            if (host.equals("updates.example")) {
                update(ex);
            } else if (host.equals("1.bp.blogspot.com") || path.startsWith("/img/")) {
                // Any path on the image host, and any path under /img/ on the other hosts, gets
                // status 200 and a solid-colour PNG of 60 by 90 pixels. The PNG is generated from
                // the path, so a request for a manga, chapter or page that is not in the catalogue
                // still gets a picture. A real image host sends back only images that it actually
                // stores.
                send(ex, 200, "image/png", png(path));
            } else if (page.matches()) {
                Manga m = mangas.stream().filter(x -> x.slug.equals(page.group(1))).findFirst().orElse(null);
                if (m == null) {
                    send(ex, 404, "text/html", new byte[0]);
                } else {
                    html(ex, page.group(2) == null ? detail(host, m) : chapter(host, m, Integer.parseInt(page.group(2))));
                }
            } else {
                html(ex, listing(host, path, q));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String base(String host) {
        return (host.equals("hamtruyen.com") ? "https://" : "http://") + host;
    }

    static String cover(String host, Manga m) {
        return base(host) + "/img/" + m.slug + "/cover.png";
    }

    /**
     * A list or search page of the site on host: the catalogue filtered by the genre or query
     * that the URL names, ordered by its sort, cut to the page that it asks for.
     */
    static String listing(String host, String path, Map<String, String> q) {
        String sort = q.getOrDefault("sort", "");
        String tag = null;
        String name = null;
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        boolean full = false;
        switch (host) {
            case "2.truyentranhmoi.com":
                if (q.containsKey("s")) {
                    name = q.get("s");
                    page = 0;
                    break;
                }
                String[] parts = path.split("/");
                sort = parts[1];
                full = sort.equals("full");
                if (!Arrays.asList("hot", "moi-cap-nhat", "full").contains(sort)) {
                    tag = sort;
                }
                page = Integer.parseInt(parts[3]);
                break;
            case "m.truyentranh8.net":
            case "truyentranh8.net":
                String genre = q.containsKey("cat") ? "cat=" + q.get("cat") : "DoTuoi=" + q.get("DoTuoi");
                tag = genre.equals("DoTuoi=all") ? null : genreTags.getOrDefault(genre, genre);
                break;
            case "blogtruyen.com":
                name = q.get("txt");
                page = Integer.parseInt(q.get("p"));
                break;
            case "truyentranhlh.com":
                if (path.startsWith("/danh-sach-truyen")) {
                    name = q.get("name");
                    page = 0;
                } else if (!q.get("genre").isEmpty()) {
                    tag = q.get("genre").toLowerCase().replace(' ', '-');
                }
                break;
        }
        final String wanted = tag;
        final String contains = name == null ? null : name.toLowerCase();
        final boolean onlyFull = full;
        List<Manga> found = mangas.stream()
                .filter(m -> wanted == null || Arrays.asList(m.tags.split(",")).contains(wanted))
                .filter(m -> contains == null || m.name.toLowerCase().contains(contains))
                .filter(m -> !onlyFull || m.complete)
                .sorted(order(sort))
                .collect(Collectors.toList());
        if (page > 0) {
            found = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
        }
        StringBuilder out = new StringBuilder();
        for (Manga m : found) {
            out.append(item(host, m, sort));
        }
        switch (host) {
            case "2.truyentranhmoi.com":
                return "<div class=\"box chap-list truyen-list\"><ul>" + out + "</ul></div>";
            case "m.truyentranh8.net":
                return "<div class=\"content\">" + out + "</div>";
            case "truyentranh8.net":
                return "<table><tbody>" + out + "</tbody></table>";
            case "blogtruyen.com":
                StringBuilder tips = new StringBuilder();
                for (Manga m : found) {
                    tips.append("<div class=\"hidden tiptip-content\"><img src=\"" + cover(host, m) + "\"></div>");
                }
                return "<div class=\"list\"><p class=\"uppercase\"><span>Tên truyện</span><span>Số chương</span><span>Lượt xem</span><span>Bình luận</span></p>" + out + tips + "</div>";
            default:
                return "<div class=\"row top\">" + out + "</div>";
        }
    }

    static Comparator<Manga> order(String sort) {
        switch (sort) {
            case "hot":
            case "xem":
            case "views":
                return Comparator.comparingInt(m -> -m.views);
            case "truyen":
                return Comparator.comparingInt(m -> -m.added);
            case "ten":
            case "name":
                return Comparator.comparing(m -> m.name);
            case "sochap":
                return Comparator.comparingInt(m -> -m.chapters);
            default:
                return Comparator.comparingInt(m -> -m.updated);
        }
    }

    static String item(String host, Manga m, String sort) {
        String detail = base(host) + "/truyen/" + m.slug;
        String last = "Chương " + m.chapters;
        switch (host) {
            case "2.truyentranhmoi.com":
                String img = "<img class=\"attachment-medium size-medium wp-post-image\" src=\"" + cover(host, m)
                        + "\" srcset=\"" + cover(host, m) + "?w=150 150w, " + cover(host, m) + " 300w\">";
                if (sort.equals("moi-cap-nhat")) {
                    return "<li><a title=\"" + m.name + "\" href=\"" + detail + "/\">" + img + "</a><p>Cập nhật " + m.updated
                            + "</p><a href=\"" + detail + "/\">" + m.name + "</a><a href=\"" + detail + "/chap-" + m.chapters + "/\">" + last + "</a></li>";
                }
                return "<li><a class=\"tooltip\" title=\"" + m.name + "\" href=\"" + detail + "/\">" + img + "</a><p>Tác giả: "
                        + m.author + "</p><p>" + last + "</p></li>";
            case "m.truyentranh8.net":
                return "<a class=\"post\" href=\"" + detail + "\"><div class=\"title\">" + m.name + "</div><div class=\"info\">"
                        + last + " - " + m.author + "</div></a>";
            case "truyentranh8.net":
                return "<tr><td><img src=\"" + cover(host, m) + "\"></td><td class=\"tit\"><a href=\"" + detail + "\">" + m.name
                        + "</a><a href=\"" + detail + "/chap-" + m.chapters + "\">" + last + "</a></td></tr>";
            case "blogtruyen.com":
                return "<p><span><a href=\"/truyen/" + m.slug + "\">" + m.name + "</a></span><span>" + m.chapters + "</span><span>"
                        + m.views + "</span><span>" + m.views / 10 + "</span></p>";
            default:
                StringBuilder tags = new StringBuilder();
                for (String tag : m.tags.split(",")) {
                    tags.append("<a href=\"the-loai-" + tag + ".html\">" + tag + "</a>");
                }
                return "<div class=\"media\"><a href=\"truyen/" + m.slug + "\"><img class=\"media-object img-thumb\" alt=\"" + m.name
                        + "\" src=\"" + cover(host, m) + "\"></a><div class=\"media-body\"><span>" + m.author + "</span><small>" + tags
                        + "</small><a href=\"truyen/" + m.slug + "/chap-" + m.chapters + "\">" + last + "</a></div></div>";
        }
    }

    static String detail(String host, Manga m) {
        String detail = base(host) + "/truyen/" + m.slug;
        StringBuilder chapters = new StringBuilder();
        for (int n = m.chapters; n >= 1; n--) {
            String link = detail + "/chap-" + n;
            String name = "Chương " + n;
            switch (host) {
                case "2.truyentranhmoi.com":
                    chapters.append("<option value=\"" + link + "/\">" + name + "</option>");
                    break;
                case "m.truyentranh8.net":
                    chapters.append("<li><a href=\"" + link + "\">" + name + "</a></li>");
                    break;
                case "truyentranh8.net":
                    chapters.append("<div class=\"col_chap tenChapter\"><a href=\"/truyen/" + m.slug + "/chap-" + n + "\">" + name + "</a></div>");
                    break;
                default:
                    chapters.append("<tr><td><a href=\"truyen/" + m.slug + "/chap-" + n + "\">" + name + "</a></td></tr>");
            }
        }
        switch (host) {
            case "2.truyentranhmoi.com":
                return "<ul class=\"truyen-info entry-header\"><li>" + m.name + "</li><li>Tác giả: " + m.author + "</li><li>Lượt xem: "
                        + m.views + "</li><li>Tình trạng: " + (m.complete ? "Hoàn thành" : "Đang tiến hành") + "</li><li>Thể loại: "
                        + m.tags + "</li><li>Cập nhật: " + m.updated + "</li><li>Số chương: " + m.chapters + "</li></ul>"
                        + "<div class=\"entry-content noi-dung-truyen\"><p>" + m.description + "</p></div>"
                        + "<div class=\"box chap-list\"><select><option>Chọn chương</option>" + chapters + "</select></div>";
            case "m.truyentranh8.net":
                return "<div class=\"MangaInfo\"><img src=\"" + cover(host, m) + "\"><div class=\"well well-sm\">" + m.description
                        + "</div></div><div class=\"ChapList\"><ol>" + chapters + "</ol></div>";
            case "truyentranh8.net":
                return "<div id=\"content_truyen\"><img src=\"" + cover(host, m) + "\"><p class=\"row_theloai\">Thể loại: " + m.tags
                        + "</p><div id=\"tomtattruyen\">" + m.description + "</div></div><div id=\"list_chapter_truyen\">" + chapters + "</div>";
            default:
                return "<div class=\"row\"><ul class=\"manga-info\"><li>" + m.name + "</li></ul></div><div class=\"row\"><p>"
                        + m.description + "</p></div><table><tbody>" + chapters + "</tbody></table>";
        }
    }

    static String chapter(String host, Manga m, int n) {
        StringBuilder images = new StringBuilder();
        for (int p = 1; p <= m.pages; p++) {
            String image = "/img/" + m.slug + "/" + n + "/" + p + ".png";
            switch (host) {
                case "hamtruyen.com":
                    // blogspot keeps a size segment before the file name; the provider drops it
                    images.append("<img src=\"http://1.bp.blogspot.com" + image.replaceFirst("/(\\d+\\.png)$", "/h800/$1") + "\">");
                    break;
                case "truyentranhlh.com":
                    images.append("<img class=\"chapter-img\" src=\"" + base(host) + image + "\">");
                    break;
                default:
                    images.append("<img src=\"" + base(host) + image + "\">");
            }
        }
        switch (host) {
            case "hamtruyen.com":
                return "<article>" + images + "</article>";
            case "truyentranhlh.com":
                return "<div>" + images + "</div>";
            default:
                return "<div class=\"image-chap\">" + images + "</div>";
        }
    }

    /**
     * Answers an UpdateInfo for the posted package name and version, against the latest version
     * in the catalogue; a package that it doesn't know gets 404.
     */
    static void update(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = field(body, "pkgname");
        String version = field(body, "pkgversion");
        String newest = latest.get(name);
        if (newest == null) {
            send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean updated = newest.equals(version);
        String message = updated ? "Bạn đang dùng phiên bản mới nhất " + newest : "Đã có phiên bản mới " + newest;
        String json = "{\"pkgname\":\"" + name + "\",\"pkgversion\":\"" + version + "\",\"pkgnewname\":\"" + name
                + "\",\"pkg_newversion\":\"" + newest + "\",\"updated\":" + updated
                + ",\"maintenance\":false,\"activate\":true,\"message\":\"" + message + "\"}";
        send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /**
     * A plain PNG of one solid colour, taken from the path, so that each page differs.
     */
    static byte[] png(String path) throws Exception {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void html(HttpExchange ex, String body) throws Exception {
        send(ex, 200, "text/html; charset=UTF-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
