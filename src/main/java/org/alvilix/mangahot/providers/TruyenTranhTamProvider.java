/*
 * Serves a second manga site through the same provider interface. getList queries the site's
 * mobile search endpoint, getDetailedInfo reads a title page into a MangaSummary with chapter
 * links, and getPages with getPageImage turns a chapter link into image URLs. The sort and genre
 * arrays supply both the UI titles and the query parameters, indexed by the integers the UI passes
 * back. search reuses the host, query format and selectors of Manga24hProvider.search and tags its
 * results with this class.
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

public class TruyenTranhTamProvider extends MangaProvider
{
    /**
     * Parallel to sortUrls, five entries each: index i is the UI title for the query parameter
     * sort=sortUrls[i].
     */
    private static final int[] sorts =
            {
                    R.string.sort_xemnhieu, R.string.chapmoi,R.string.truyenmoi,
                    R.string.sort_alphabetical, R.string.sochap
            };
    private static final String[] sortUrls =
            {
                    "xem", "chap", "truyen", "ten", "sochap"
            };

    /**
     * Unlike Manga24hProvider, index 0 has its own query fragment, so genres and genreUrls pair
     * index for index. Both hold 54 entries; the first five filter by DoTuoi and the rest by cat.
     */
    private static final int[] genres =
            {
                    R.string.genre_Dotuoi_all,R.string.genre_Dotuoi_18,R.string.genre_Dotuoi_16,
                    R.string.genre_Dotuoi_15,R.string.genre_Dotuoi_13,R.string.genre_phat_hanh_tai_tt8,R.string.genre_action,
                    R.string.genre_adult,R.string.genre_adventure,R.string.genre_anime,
                    R.string.genre_comedy,R.string.genre_comic,R.string.genre_doujinshi,
                    R.string.genre_drama,R.string.genre_ecchi,R.string.genre_fantasy,
                    R.string.genre_gender_bender,R.string.genre_harem,R.string.genre_historical,
                    R.string.genre_horror,R.string.genre_josei,R.string.genre_live_action,
                    R.string.genre_magic,R.string.genre_manhua,R.string.genre_manhwa,
                    R.string.genre_martial_arts,R.string.genre_mature,R.string.genre_mecha,
                    R.string.genre_mystery,R.string.genre_one_shot,R.string.genre_psychological,
                    R.string.genre_romance,R.string.genre_school_life,R.string.genre_sci_fi,
                    R.string.genre_seinen,R.string.genre_shoujo,R.string.genre_shoujo_ai,
                    R.string.genre_shounen,R.string.genre_shounen_ai,R.string.genre_slice_of_life,
                    R.string.genre_smut,R.string.genre_soft_yaoi,R.string.genre_sports,
                    R.string.genre_supernatural,R.string.genre_tapchi_tt,R.string.genre_tragedy,
                    R.string.genre_trap,R.string.genre_truyen_mau,R.string.genre_truyen_scan,
                    R.string.genre_webtoons,R.string.genre_dam_my,R.string.genre_yuri,
                    R.string.genre_yaoi,R.string.genre_truyen_viet
            };

    /**
     * Each entry is a complete key=value fragment spliced into the query string, so a new genre
     * needs a title and a fragment at the same index.
     */
    private static final String[] genreUrls =
            {
                    "DoTuoi=all","DoTuoi=18", "DoTuoi=16", "DoTuoi=15",
                    "DoTuoi=13","cat=106", "cat=52", "cat=53","cat=65","cat=107","cat=50","cat=71",
                    "cat=72","cat=73","cat=74","cat=75","cat=76","cat=77",
                    "cat=78","cat=79","cat=80", "cat=81", "cat=116","cat=82","cat=83","cat=84",
                    "cat=85", "cat=86","cat=87","cat=88","cat=89", "cat=90", "cat=91", "cat=92", "cat=93",
                    "cat=94","cat=66", "cat=96","cat=97",
                    "cat=98", "cat=99","cat=100","cat=101", "cat=102", "cat=103","cat=104","cat=115","cat=113","cat=105","cat=112","cat=108","cat=111","cat=114", "cat=51"
            };


    public TruyenTranhTamProvider(Context context)
    {
        super(context);
    }

    /**
     * Builds one search URL from the genre fragment, the sort key and the one-based page, and sort
     * applies for every genre. For example genre 0, sort 0, page 0 gives
     * ...act=search&DoTuoi=all&sort=xem&page=1.
     */
    @Override
    public MangaList getList(int page, int sort, int genre) throws Exception
    {
        MangaList result = new MangaList();

        Document doc = getPage("http://m.truyentranh8.net/wap.mobi.php?act=search&" + genreUrls[genre] + "&sort=" + sortUrls[sort] + "&page=" + (page + 1));
        Elements mangalist = doc.body().select("div.content").select("a.post");
        for (Element item : mangalist)
        {
            MangaInfo mangaInfo             = new MangaInfo();
            // The name is read without a guard, so an a.post that lacks div.title throws out of
            // getList.
            mangaInfo.name                  = item.select("div.title").first().text();
            // The name and subtitle of each item go to the debug log under the MangaDebug tag.
            Log.d("MangaDebug", "manganame = " +mangaInfo.name);
            try {

                mangaInfo.subtitle = item.select("div.info").first().text();

            }
            catch (Exception e)
            {
                mangaInfo.subtitle = "";
            }
            Log.d("MangaDebug", "subtitle = " + mangaInfo.subtitle);
            mangaInfo.genres                = "";
            // The anchor itself is the item, so its href is the title path that getDetailedInfo
            // later fetches and that is hashed into the id.
            mangaInfo.path                      = item.attr("href");
            // Covers are not read from the listing; every entry gets this same fixed image URL,
            // and getDetailedInfo replaces it with the title page's image. No rating is set here.
            mangaInfo.preview = "http://1.bp.blogspot.com/-W9l9-iS4b9U/VyQJB-oD_yI/AAAAAAAAxdU/exQ81EyQ_-gyCp7kJ9xh4z2V2G55sriwACLcB/s0/101svtn-7+%283%29.jpg?imgmax=0";
            mangaInfo.provider = TruyenTranhTamProvider.class;
            mangaInfo.id = mangaInfo.path.hashCode();
            result.add(mangaInfo);
        }
        return result;
    }


    /**
     * Reads the preview and trimmed description from the first div.MangaInfo, keeps the list
     * subtitle, and adds every anchor under div.ChapList ol as a chapter whose href is its
     * readLink. No genres are read from the page. Any missing element throws, and the method then
     * returns null rather than a partial summary.
     */
    @Override
    public MangaSummary getDetailedInfo(MangaInfo info)
    {
        try {
            MangaSummary manga                   = new MangaSummary(info);
            Document doc                         = getPage(info.path);
            Element mangainfo                    = doc.body().select("div.MangaInfo").first();
            manga.preview                        = mangainfo.select("img").first().attr("src");
            manga.description                    = mangainfo.select("div.well.well-sm").first().text().trim();
            manga.subtitle                        = info.subtitle;
            for (Element item : doc.body().select("div.ChapList").select("ol").select("a")) {
                MangaChapter chapter = new MangaChapter();
                chapter.name = item.text();
                chapter.readLink = item.attr("href");
                chapter.provider = manga.provider;
                manga.chapters.add(chapter);
            }
            manga.chapters.enumerate();
            return manga;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Same extraction as Manga24hProvider.getPages: the src of each img in the first
     * div.image-chap, with failures printed and whatever was collected returned.
     */
    @Override
    public ArrayList<MangaPage> getPages(String readLink)
    {
        ArrayList<MangaPage> pages = new ArrayList<>();
        try
        {
            Document doc = getPage(readLink);
            Elements listimg = doc.body().select("div.image-chap").first().select("img");
            for(Element item:listimg)
            {
                MangaPage mangaPage = new MangaPage(item.attr("src"));
                mangaPage.provider = TruyenTranhTamProvider.class;
                pages.add(mangaPage);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pages;
    }
    /**
     * Returns the path stored by getPages unchanged, since it is already the image URL.
     */
    @Override
    public String getPageImage(MangaPage page)
    {
        String url = null;
        try
        {
            url = page.path;
        } catch (Exception ignored) {}
        return url;
    }

    @Override
    public boolean isSearchAvailable()
    {
        return true;
    }

    /**
     * Only page 0 is fetched, and later pages return MangaList.empty(). The UTF-8 encoded query
     * goes in both s and q, and each result takes its name and path from the first anchor and its
     * preview from the first img src.
     */
    @Override
    public MangaList search(String condition, int page) throws Exception
    {
        MangaList result;
        if (page > 0) {
            result = MangaList.empty();
        }
        else
        {
            result = new MangaList();
            Document doc = getPage("http://2.truyentranhmoi.com/?s="+URLEncoder.encode(condition, "UTF-8")+"&q="+URLEncoder.encode(condition, "UTF-8"));
            Elements mangalist = doc.body().select("div.box.chap-list.truyen-list").select("li");
            for (Element item : mangalist)
            {
                MangaInfo mangaInfo             = new MangaInfo();
                mangaInfo.name                  = item.select("a").first().attr("title");
                try {
                    mangaInfo.subtitle = item.select("p").first().text() + "\n" + item.select("p").get(1).text();
                }
                catch (Exception e)
                {
                    mangaInfo.subtitle = "";
                }
                mangaInfo.path                      = item.select("a").first().attr("href");
                mangaInfo.preview=item.select("img").first().attr("src");
                mangaInfo.provider = TruyenTranhTamProvider.class;
                mangaInfo.id = mangaInfo.path.hashCode();
                result.add(mangaInfo);
            }
        }
        return result;
    }

    /**
     * Returns the same display string as Manga24hProvider.getName.
     */
    @Override
    public String getName() {
        return "Manga24h";
    }

    @Override
    public boolean hasGenres() {

        return true;
    }

    @Override
    public boolean hasSort() {

        return true;
    }

    /**
     * Titles come back in sorts order, so the picked index maps straight into sortUrls.
     */
    @Override
    public String[] getSortTitles(Context context) {
        return super.getTitles(context, sorts);
    }

    /**
     * Titles come back in genres order, and since genreUrls has no offset, the picked index is
     * used directly as genreUrls[genre].
     */
    @Nullable
    @Override
    public String[] getGenresTitles(Context context) {
        return super.getTitles(context, genres);
    }
}
