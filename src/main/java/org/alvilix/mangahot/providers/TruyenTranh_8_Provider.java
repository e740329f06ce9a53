/*
 * Scrapes one manga site's list pages into MangaInfo entries, a title page into a MangaSummary
 * with chapters, and a chapter page into MangaPage image URLs, all through the base class's
 * getPage fetch and jsoup selectors. The UI picks sort and genre by index into the title arrays,
 * and getList uses the same index into the parallel URL-fragment arrays, so each pair of arrays
 * must keep the same order and length. Titles flow from getList to getDetailedInfo by their path,
 * chapters flow to getPages by readLink, and getPageImage hands back each page's stored path.
 * search parses result markup from another host.
 */
package org.alvilix.mangahot.providers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.alvilix.mangahot.R;
import org.alvilix.mangahot.items.MangaChapter;
import org.alvilix.mangahot.items.MangaInfo;
import org.alvilix.mangahot.items.MangaPage;
import org.alvilix.mangahot.items.MangaSummary;
import org.alvilix.mangahot.lists.MangaList;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * HamTruyen provider
 */
public class TruyenTranh_8_Provider extends MangaProvider {

    /**
     * Constructor
     *
     * @param context - reference to host activity
     */
    public TruyenTranh_8_Provider(Context context) {
        super(context);
    }

    /**
     * Provider's name
     */
    @Override
    public String getName() {
        return "HamTruyen";
    }

    /**
     * @return - true if search functionality is available for provider
     */
    @Override
    public boolean isSearchAvailable() {
        // Reports search as unavailable, so callers that honour this flag never reach the search
        // method below.
        return false;
    }

    /**
     * Title's sorting
     */
    @Override
    public boolean hasSort() {
        return true;
    }

    /**
     * Genres (categories) functionality on main page
     */
    @Override
    public boolean hasGenres() {
        return true;
    }

    /**
     * Sort labels shown to the user; position n here names the sort whose URL value is
     * sortUrls[n].
     */
    private static final int[] sorts = {
            R.string.sort_xemnhieu,
            R.string.chapmoi,
            R.string.truyenmoi,
            R.string.sort_alphabetical,
            R.string.sochap,
    };

    /**
     * Values placed after sort= in the list URL, in the same order as sorts; for example, index 0
     * gives sort=xem.
     */
    private static final String[] sortUrls = {
            "xem",
            "chap",
            "truyen",
            "ten",
            "sochap",
    };

    /**
     * Genre labels; the first five filter by an age setting and the rest by category, each matched
     * by position to genreUrls, with 54 entries in both arrays.
     */
    private static final int[] genres = {
            R.string.genre_Dotuoi_all,
            R.string.genre_Dotuoi_18,
            R.string.genre_Dotuoi_16,
            R.string.genre_Dotuoi_15,
            R.string.genre_Dotuoi_13,
            R.string.genre_phat_hanh_tai_tt8,
            R.string.genre_action,
            R.string.genre_adult,
            R.string.genre_adventure,
            R.string.genre_anime,
            R.string.genre_comedy,
            R.string.genre_comic,
            R.string.genre_doujinshi,
            R.string.genre_drama,
            R.string.genre_ecchi,
            R.string.genre_fantasy,
            R.string.genre_gender_bender,
            R.string.genre_harem,
            R.string.genre_historical,
            R.string.genre_horror,
            R.string.genre_josei,
            R.string.genre_live_action,
            R.string.genre_magic,
            R.string.genre_manhua,
            R.string.genre_manhwa,
            R.string.genre_martial_arts,
            R.string.genre_mature,
            R.string.genre_mecha,
            R.string.genre_mystery,
            R.string.genre_one_shot,
            R.string.genre_psychological,
            R.string.genre_romance,
            R.string.genre_school_life,
            R.string.genre_sci_fi,
            R.string.genre_seinen,
            R.string.genre_shoujo,
            R.string.genre_shoujo_ai,
            R.string.genre_shounen,
            R.string.genre_shounen_ai,
            R.string.genre_slice_of_life,
            R.string.genre_smut,
            R.string.genre_soft_yaoi,
            R.string.genre_sports,
            R.string.genre_supernatural,
            R.string.genre_tapchi_tt,
            R.string.genre_tragedy,
            R.string.genre_trap,
            R.string.genre_truyen_mau,
            R.string.genre_truyen_scan,
            R.string.genre_webtoons,
            R.string.genre_dam_my,
            R.string.genre_yuri,
            R.string.genre_yaoi,
            R.string.genre_truyen_viet,

    };

    /**
     * Query fragments joined into the list URL as they are, one per entry of genres; index 0 gives
     * DoTuoi=all and index 6 gives cat=52.
     */
    private static final String[] genreUrls = {
            "DoTuoi=all",
            "DoTuoi=18",
            "DoTuoi=16",
            "DoTuoi=15",
            "DoTuoi=13",
            "cat=106",
            "cat=52",
            "cat=53",
            "cat=65",
            "cat=107",
            "cat=50",
            "cat=71",
            "cat=72",
            "cat=73",
            "cat=74",
            "cat=75",
            "cat=76",
            "cat=77",
            "cat=78",
            "cat=79",
            "cat=80",
            "cat=81",
            "cat=116",
            "cat=82",
            "cat=83",
            "cat=84",
            "cat=85",
            "cat=86",
            "cat=87",
            "cat=88",
            "cat=89",
            "cat=90",
            "cat=91",
            "cat=92",
            "cat=93",
            "cat=94",
            "cat=66",
            "cat=96",
            "cat=97",
            "cat=98",
            "cat=99",
            "cat=100",
            "cat=101",
            "cat=102",
            "cat=103",
            "cat=104",
            "cat=115",
            "cat=113",
            "cat=105",
            "cat=112",
            "cat=108",
            "cat=111",
            "cat=114",
            "cat=51",

    };


    /**
     * Get manga list (manga on the main page)
     *
     * @param page  - page number
     * @param sort  - sort type
     * @param genre - genre (category) identifier
     * @return - returns list of manga
     */
    @Override
    public MangaList getList(int page, int sort, int genre) throws Exception {
        MangaList list = new MangaList();

        // The page argument is zero-based while the site counts from 1, so page 0 requests page=1;
        // an out-of-range sort or genre index throws ArrayIndexOutOfBoundsException out of this
        // method.
        String url = "http://truyentranh8.net/search.php?act=search&" + genreUrls[genre] + "&sort=" + sortUrls[sort]+ "&page=" + (page+1) + "&view=list";

        Document doc = getPage(url);

        // Every table row in the result is treated as one title; the link in td.tit must exist,
        // since first() yields null otherwise and the dereference throws out of getList.
        Elements mangaList = doc.body().select("tbody").select("tr");
        for (Element item : mangaList) {

            MangaInfo manga = new MangaInfo();
            manga.name = item.select("td.tit").select("a").first().text();
            Log.d("Vuong22","manganame = " + manga.name);
            try {
                // The optional second link in the title cell becomes the subtitle; when it is
                // absent, get(1) throws and the subtitle falls back to empty.
                manga.subtitle = item.select("td.tit").select("a").get(1).text();
            }
            catch (Exception e)
            {
                manga.subtitle ="";
            }
            Log.d("Vuong22","subtitle = " + manga.subtitle);
            manga.genres = "";
            // The path is the raw href of the title link, and getDetailedInfo later fetches it
            // directly.
            manga.path = item.select("td.tit").select("a").first().attr("href");
            Log.d("Vuong22","manga.path = " + manga.path);
            try{
                // Rows without an image get an empty preview instead of failing the whole list.
                manga.preview = item.select("img").first().attr("src") ;
            }
            catch (Exception e)
            {
                manga.preview = "";
            }
            Log.d("Vuong22"," manga.preview = " + manga.preview);
            manga.provider = TruyenTranh_8_Provider.class;
            Log.d("Vuong22"," manga.provider = " );
            // The id is derived from the path, so the same title listed twice gets the same id.
            manga.id = manga.path.hashCode();
            Log.d("Vuong22"," manga.hashCode = " );
            list.add(manga);
        }
        return list;
    }

    /**
     * Get manga detailed info (single manga page, with chapters list, etc.)
     *
     * @return - MangaSummary object
     */
    @Override
    public MangaSummary getDetailedInfo(MangaInfo mangaInfo) {
        // Returns null rather than a partial summary whenever the page fetch or the chapter
        // section fails; the three field lookups below are guarded one by one, so a missing
        // preview, description or genre line only logs and leaves that field as the constructor
        // set it.
        MangaSummary manga = null;

        try {
            manga = new MangaSummary(mangaInfo);
            Document doc = getPage(mangaInfo.path);

            Element mangabody = doc.body();

            Element row = mangabody.getElementById("content_truyen");
            try {
                manga.preview = row.select("img").first().attr("src");
                Log.d("vuong22", "summary.preview =" + manga.preview);
            }
            catch (Exception e)
            {
                Log.d("PTV", "error preview");
            }
            try {
                manga.description = row.getElementById("tomtattruyen").text().trim();
                Log.d("vuong22", "summary.description =" + manga.description);
            }
            catch (Exception e)
            {
                Log.d("PTV","error des");
            }
            try {
                // Genre text is appended to whatever the summary already holds rather than
                // replacing it.
                manga.genres = manga.genres + (row.select("p.row_theloai").text().trim());
                Log.d("vuong22", "summary.genres =" + manga.genres);
            }
            catch (Exception e)
            {
                Log.d("PTV","error genres");
            }
            // Unlike the fields above, a missing chapter container here throws and makes the whole
            // method return null.
            Element chapterList = mangabody.getElementById("list_chapter_truyen");
            Elements mangaChapters = chapterList.select("div.col_chap.tenChapter");
            for (Element chapter : mangaChapters) {
                MangaChapter mangaChapter = new MangaChapter();
                mangaChapter.name = chapter.select("a").first().text();
                Log.d("vuong22", " chapter.name =" + mangaChapter.name);
                // Chapter hrefs are treated as site-relative and prefixed with a fixed host,
                // producing the readLink that getPages later fetches.
                mangaChapter.readLink = "https://hamtruyen.com" + chapter.select("a").first().attr("href");
                Log.d("vuong22", " chapter.readLink =" + mangaChapter.readLink);

                mangaChapter.provider = manga.provider;
                manga.chapters.add(mangaChapter);

            }
            // Runs once, after every chapter has been added.
            manga.chapters.enumerate();
        } catch (Exception e) {
            manga = null;
        }
        return manga;
    }

    /**
     * True if the path segment is 'h' or 'H' followed by one to four digits.
     */
    private boolean isSizeSegment(String segment) {
        boolean ret;
        // Only lengths 2 to 5 can match: h720 passes, while h (too short) and h12345 (six
        // characters) are rejected before any character is read.
        if ( segment.length() > 5 || segment.length() <=  1 ) return false;
        if (segment.charAt(0) == 'h' || segment.charAt(0) == 'H' )
        {
            ret = true;
        }
        else return false;
        // Each character after the first must be a digit; the first non-digit returns false, so
        // h7a0 fails at index 2, and reaching the end with all digits returns true.
        for (int i = 1; i< segment.length() ; i++)
        {
            ret = Character.isDigit(segment.charAt(i));
            if (ret == false) return ret;
        }
        return ret;
    }

    /**
     * Get manga pages
     */
    @Override
    public ArrayList<MangaPage> getPages(String readLink) {
        // Returns null, not a partial list, if fetching, parsing or rewriting any image URL
        // throws; callers must handle both null and an empty list, which results when the first
        // article holds no img tags.
        ArrayList<MangaPage> pages = new ArrayList<>();
        try {
            Document doc = getPage(readLink);
            Elements images = doc.body().select("article").first().select("img");

            for (Element el : images) {
                // Whitespace inside the src attribute is stripped before the URL is split.
                String src = el.attr("src").replaceAll("\\s+","");

                // stop is the last slash and start the one before it, so segment is the last
                // directory name: for a/b/h720/p01.jpg the segment is h720 and the rewrite below
                // yields a/b/p01.jpg. A src with no slash makes substring(0, -1) throw, which
                // sends the whole method to its null return.
                int stop = src.lastIndexOf("/");
                int start = src.lastIndexOf("/", stop - 1);
                String segment = src.substring(start+1,stop);
                String imageUrl = src;
                if (isSizeSegment(segment)) {
                    imageUrl = src.substring(0, start + 1) + src.substring(stop + 1, src.length());
                }



                // Appends ?imgmax=0 only when the URL carries no imgmax query yet.
                int imgmaxpos = imageUrl.lastIndexOf("?imgmax");
                if (-1 == imgmaxpos)
                {
                    imageUrl = imageUrl + "?imgmax=0";
                }
                // If the src wraps another URL after a *&url= marker, only the part after the
                // marker is kept; because this runs after the previous step, the kept URL also
                // ends with ?imgmax=0 when that suffix was appended.
                int urlpos = imageUrl.lastIndexOf("*&url=");
                if (urlpos != -1)
                {
                    imageUrl = imageUrl.substring(urlpos + "*&url=".length());
                }

                MangaPage mangaPage = new MangaPage(imageUrl);
                mangaPage.provider = TruyenTranh_8_Provider.class;

                pages.add(mangaPage);

            }

        } catch (Exception e) {
            pages = null;
        }

        return pages;
    }

    /**
     * Construct image url for specified manga page
     *
     * @param page - MangaPage
     * @return - returns full image url
     */
    @Override
    public String getPageImage(MangaPage page) {
        // The stored path is already the final image URL; only surrounding whitespace is removed.
        return page.path.trim();
    }

    /**
     * Series search by provider engine functionality
     *
     * @param page  - page number
     * @param query - search query
     * @return - returns series list as a MangaList object
     */
    @Nullable
    @Override
    public MangaList search(String query, int page) throws Exception {
        MangaList list = new MangaList();

       // The server counts pages from 1, so page 0 requests p=1; the query is form-encoded as
       // UTF-8.
       Document doc = getPage("http://blogtruyen.com/timkiem/nangcao/1/0/-1/-1?txt=" + URLEncoder.encode(query, "UTF-8") + "&p=" + (page+1));
        // previewIndex pairs the nth result paragraph with the nth hidden tooltip block, so the
        // two lists must line up one to one; a result with no matching tooltip makes get throw out
        // of search.
        int previewIndex = 0;
        Element row = doc.body().select("div.list").first();
        // Paragraphs with the uppercase class are skipped, and every other paragraph is taken as
        // one result.
        Elements mangaList = row.select("p:not(.uppercase)");
        for (Element item : mangaList) {

            MangaInfo manga = new MangaInfo();
            manga.name = item.select("a").first().text();
            manga.path = "http://blogtruyen.com" + item.select("a").first().attr("href");
            // The genres field is reused to hold three labelled lines built from the second, third
            // and fourth span; an item with fewer than four spans throws.
            manga.genres = "\nSố chương: " + item.select("span").get(1).text() + "\nLượt xem: " + item.select("span").get(2).text()
                           + "\nLượt bình luận: " + item.select("span").get(3).text();
            Element pre = row.select("div.hidden.tiptip-content").get(previewIndex);
            manga.preview = pre.select("img").first().attr("src");
            manga.provider = TruyenTranh_8_Provider.class;
            manga.id = manga.path.hashCode();
            list.add(manga);
            previewIndex++;
        }
        return list;
    }

    /**
     * Sort titles list
     */
    @Override
    public String[] getSortTitles(Context context) {
        // Titles are resolved from string resources in array order, which is the order of the
        // index later passed to getList.
        return super.getTitles(context, sorts);
    }

    @Nullable
    @Override
    public String[] getGenresTitles(Context context) {
        return super.getTitles(context, genres);
    }
}
