/*
 * Robolectric tests that run the four MangaProvider implementations against the catalogue pages,
 * which must be served at the sites' own URLs. They list, open, read and search the same five
 * manga through every provider. Three shared helpers do the work. browse gathers a whole listing,
 * names reduces it to titles, and opensAndReads checks a detail page and the first chapter's
 * images. Several tests pair an array with providers() by index, so that list's order matters.
 */
package org.alvilix.mangahot.providers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.alvilix.mangahot.items.MangaInfo;
import org.alvilix.mangahot.items.MangaPage;
import org.alvilix.mangahot.items.MangaSummary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each provider against the stand-in for its site (stubs/catalogue.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * The five catalogue titles, as the providers must return them.
     */
    static final String DAO = "Đảo Hải Tặc Nhỏ";
    static final String KIEM = "Kiếm Sĩ Bóng Đêm";
    static final String TRUONG = "Trường Học Vui Vẻ";
    static final String BAN = "Bản Tình Ca Mùa Hè";
    static final String ROBOT = "Robot Thành Phố";
    /**
     * The order that sort 0, with no genre, must give for every provider, so index 1 is always
     * ROBOT.
     */
    static final List<String> BY_VIEWS = asList(DAO, ROBOT, KIEM, TRUONG, BAN);

    /**
     * Context that the providers take, supplied by Robolectric's application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void manga24hBrowsesOpensReadsAndSearches() throws Exception {
        MangaProvider p = new Manga24hProvider(context);
        List<MangaInfo> all = browse(p, 0, 0);
        assertEquals(BY_VIEWS, names(all));
        // The subtitle joins the author line and the newest-chapter line with a newline, and ROBOT
        // has five chapters.
        assertEquals("Tác giả: Vũ Cơ Khí\nChương 5", all.get(1).subtitle);
        assertEquals("http://2.truyentranhmoi.com/img/robot-thanh-pho/cover.png", all.get(1).preview);
        // ROBOT has 5 chapters of 2 pages each; the returned summary feeds the genres check below.
        MangaSummary robot = opensAndReads(p, all.get(1), 5, 2);
        assertEquals("Thể loại: mecha,sci-fi,action\nCập nhật: 20261212\nSố chương: 5", robot.genres);
        // Lower-case "kiếm" must match only KIEM, so the search ignores case.
        assertEquals(asList(KIEM), names(p.search("kiếm", 0)));
    }

    @Test
    public void truyenTranhTamBrowsesOpensReadsAndSearches() throws Exception {
        MangaProvider p = new TruyenTranhTamProvider(context);
        List<MangaInfo> all = browse(p, 0, 0);
        assertEquals(BY_VIEWS, names(all));
        MangaSummary robot = opensAndReads(p, all.get(1), 5, 2);
        assertEquals("http://m.truyentranh8.net/img/robot-thanh-pho/cover.png", robot.preview);
        assertEquals(asList(KIEM), names(p.search("kiếm", 0)));
    }

    @Test
    public void hamTruyenBrowsesOpensReadsOverHttpsAndSearchesBlogtruyen() throws Exception {
        // The listing comes from truyentranh8.net, chapters open from hamtruyen.com over https,
        // and search goes to blogtruyen.com.
        MangaProvider p = new TruyenTranh_8_Provider(context);
        List<MangaInfo> all = browse(p, 0, 0);
        assertEquals(BY_VIEWS, names(all));
        MangaSummary robot = opensAndReads(p, all.get(1), 5, 2);
        assertEquals("https://hamtruyen.com/truyen/robot-thanh-pho/chap-5", robot.chapters.get(0).readLink);
        // The page carries a blogspot URL with a size segment; the provider must drop that segment
        // and append ?imgmax=0.
        assertEquals("http://1.bp.blogspot.com/img/robot-thanh-pho/5/1.png?imgmax=0",
                p.getPageImage(p.getPages(robot.chapters.get(0).readLink).get(0)));
        // Search is reported unavailable, yet search still returns results, which the next lines
        // check.
        assertFalse(p.isSearchAvailable());
        MangaInfo found = p.search("kiếm", 0).get(0);
        assertEquals(KIEM, found.name);
        // Built from blogtruyen's columns (chapters, views, comments), each behind a newline, so
        // the text starts with one; the 710 comments are the 7100 views divided by ten.
        assertEquals("\nSố chương: 2\nLượt xem: 7100\nLượt bình luận: 710", found.genres);
        // The preview comes from the hidden tooltip image, so it must load as a PNG.
        assertImage(found.preview);
    }

    @Test
    public void truyentranhLHBrowsesOpensReadsAndSearches() throws Exception {
        MangaProvider p = new TruyentranhLHProvider(context);
        List<MangaInfo> all = browse(p, 0, 0);
        assertEquals(BY_VIEWS, names(all));
        // The trailing ", " is kept: every tag is followed by a separator, the last one included.
        assertEquals("Vũ Cơ Khí\nChương mới nhất: Chương 5\nThể loại: mecha, sci-fi, action, ", all.get(1).genres);
        opensAndReads(p, all.get(1), 5, 2);
        assertEquals(asList(KIEM), names(p.search("kiếm", 0)));
    }

    @Test
    public void everySortOfEverySourceLists() throws Exception {
        for (MangaProvider p : providers()) {
            // Every index of the provider's sort titles must produce at least one manga on the
            // first pages.
            for (int sort = 0; sort < p.getSortTitles(context).length; sort++) {
                assertFalse(p.getName() + " sort " + sort, browse(p, sort, 0).isEmpty());
            }
        }
    }

    @Test
    public void aGenreListsOnlyItsManga() throws Exception {
        // comedy, at each provider's own index into its genre titles
        int[] comedy = {7, 10, 10, 7};
        // Indexes line up with comedy[] and with the listings below, so providers() must keep this
        // order.
        List<MangaProvider> providers = providers();
        for (int i = 0; i < comedy.length; i++) {
            MangaProvider p = providers.get(i);
            assertEquals("Comedy", p.getGenresTitles(context)[comedy[i]]);
            // Compared as sets, because sort 1 orders the results differently from BY_VIEWS.
            assertEquals(p.getName(), new HashSet<>(asList(DAO, TRUONG)), new HashSet<>(names(browse(p, 1, comedy[i]))));
        }
    }

    @Test
    public void manga24hNewUpdatesTakeTheirOwnLayout() throws Exception {
        // Page 0, sort 1, no genre: the newest-updates listing, whose item markup differs from the
        // other sorts.
        List<MangaInfo> updated = new Manga24hProvider(context).getList(0, 1, 0);
        // Only the first page is fetched, so only two of the five titles appear.
        assertEquals(asList(ROBOT, DAO), names(updated));
        assertEquals("Cập nhật 20261212\nChương 5", updated.get(0).subtitle);
        // The test checks only a range for the rating, not an exact value.
        assertTrue(updated.get(0).rating >= 70 && updated.get(0).rating < 100);
    }

    @Test
    public void aDetailPageMissingItsElementsGivesNull() {
        // Listing URLs used as detail paths, in providers() order: none has the detail elements,
        // so each provider must return null instead of throwing.
        String[] listings = {"http://2.truyentranhmoi.com/hot/page/1",
                "http://m.truyentranh8.net/wap.mobi.php?act=search&DoTuoi=all&sort=xem&page=1",
                "http://truyentranh8.net/search.php?act=search&DoTuoi=all&sort=xem&page=1&view=list",
                "http://truyentranhlh.com/manga-list.html?listType=pagination&page=1&genre=&sort=views"};
        List<MangaProvider> providers = providers();
        for (int i = 0; i < listings.length; i++) {
            MangaInfo info = new MangaInfo();
            info.path = listings[i];
            assertNull(providers.get(i).getName(), providers.get(i).getDetailedInfo(info));
        }
    }

    @Test
    public void aChapterWithoutImagesGivesNoPages() {
        String notAChapter = "http://2.truyentranhmoi.com/hot/page/1";
        assertTrue(new Manga24hProvider(context).getPages(notAChapter).isEmpty());
        assertTrue(new TruyenTranhTamProvider(context).getPages(notAChapter).isEmpty());
        assertTrue(new TruyentranhLHProvider(context).getPages(notAChapter).isEmpty());
        // This provider gives null, not an empty list, when no images are found.
        assertNull(new TruyenTranh_8_Provider(context).getPages(notAChapter));
    }

    @Test
    public void searchPastPageZeroEndsWhereTheProviderSays() throws Exception {
        for (MangaProvider p : asList(new Manga24hProvider(context), new TruyenTranhTamProvider(context),
                new TruyentranhLHProvider(context))) {
            // An empty query matches all five titles; these three return them on page 0, and any
            // later page is empty.
            assertEquals(5, p.search("", 0).size());
            assertTrue(p.search("", 1).isEmpty());
        }
        // blogtruyen pages its results, two a page
        MangaProvider hamTruyen = new TruyenTranh_8_Provider(context);
        // Five matches at two a page leave 2, then 1, then none; page 0 is not checked here.
        assertEquals(2, hamTruyen.search("", 1).size());
        assertEquals(1, hamTruyen.search("", 2).size());
        assertTrue(hamTruyen.search("", 3).isEmpty());
    }

    private List<MangaProvider> providers() {
        return asList(new Manga24hProvider(context), new TruyenTranhTamProvider(context),
                new TruyenTranh_8_Provider(context), new TruyentranhLHProvider(context));
    }

    /**
     * Every page of a listing, as the app pages it: until a page comes back empty.
     */
    static List<MangaInfo> browse(MangaProvider p, int sort, int genre) throws Exception {
        List<MangaInfo> all = new ArrayList<>();
        // addAll returns false only when a page added nothing, which ends the loop. The condition
        // does all the work, so a provider that never returns an empty page would never stop.
        for (int page = 0; all.addAll(p.getList(page, sort, genre)); page++) {
        }
        return all;
    }

    static List<String> names(List<MangaInfo> list) {
        List<String> names = new ArrayList<>();
        for (MangaInfo info : list) {
            names.add(info.name);
        }
        return names;
    }

    /**
     * Opens a manga, newest chapter first, and reads that chapter: each page a distinct image.
     */
    static MangaSummary opensAndReads(MangaProvider p, MangaInfo info, int chapters, int pages) throws Exception {
        MangaSummary summary = p.getDetailedInfo(info);
        assertEquals(info.name, summary.name);
        // Every manga opened in these tests is ROBOT, whose description starts this way; the
        // message shows the actual text when it fails.
        assertTrue(summary.description, summary.description.startsWith("Những người máy"));
        assertImage(summary.preview);
        assertEquals(chapters, summary.chapters.size());
        // Index 0 is the newest chapter.
        assertEquals("Chương " + chapters, summary.chapters.get(0).name);
        // A chapter's number equals its index in this newest-first list; with 5 chapters the
        // oldest sits at index 4 with number 4.
        assertEquals(chapters - 1, summary.chapters.get(chapters - 1).number);
        assertEquals(p.getClass(), summary.chapters.get(0).provider);
        // Reads the newest chapter.
        List<MangaPage> read = p.getPages(summary.chapters.get(0).readLink);
        HashSet<String> images = new HashSet<>();
        for (MangaPage page : read) {
            images.add(p.getPageImage(page));
            assertImage(p.getPageImage(page));
        }
        // The set drops repeated URLs, so with 2 pages both image URLs must differ.
        assertEquals(pages, images.size());
        return summary;
    }

    static void assertImage(String url) throws Exception {
        // Makes a real request and checks only the Content-Type header; the URL is the failure
        // message.
        assertEquals(url, "image/png", new URL(url).openConnection().getContentType());
    }
}
