/*
 * Scrapes a manga site with jsoup and turns its HTML into the app's list, detail and page objects.
 * getList and search build MangaInfo entries whose path is later passed to getDetailedInfo, which
 * gathers chapter readLinks. getPages turns a readLink into MangaPage objects, and getPageImage
 * hands back each page's stored path. Every fetch goes through the inherited getPage, and the sort
 * and genre indices chosen in the UI pick entries from the parallel title and URL-slug arrays
 * below.
 */
package org.alvilix.mangahot.providers;

import android.content.Context;
import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.alvilix.mangahot.R;
import org.alvilix.mangahot.items.MangaChapter;
import org.alvilix.mangahot.items.MangaInfo;
import org.alvilix.mangahot.items.MangaPage;
import org.alvilix.mangahot.items.MangaSummary;
import org.alvilix.mangahot.lists.MangaList;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Manga24hProvider extends MangaProvider
{
    /**
     * Parallel to sortUrls, three entries each: index i is the title shown in the UI, and
     * sortUrls[i] becomes the first path segment of the list URL.
     */
    protected static final int[] sorts = {R.string.sort_hot, R.string.sort_moicapnhat, R.string.sort_finish};
    protected static final String[] sortUrls = {"hot", "moi-cap-nhat", "full"};

    /**
     * Index 0 is the all-genres choice and has no slug, so the other 53 titles line up with
     * genreUrls shifted by one; for example genres[3], adventure, pairs with genreUrls[2].
     */
    private static final int[] genres =
            {
                    R.string.genre_all, R.string.genre_action, R.string.genre_adult,
                    R.string.genre_adventure, R.string.genre_anime, R.string.genre_bender,
                    R.string.genre_bishounen, R.string.genre_comedy, R.string.genre_comic,
                    R.string.genre_cooking, R.string.genre_cosplay, R.string.genre_demons,
                    R.string.genre_doujinshi, R.string.genre_drama, R.string.genre_ecchi,
                    R.string.genre_fanmade, R.string.genre_fantasy, R.string.genre_gender,
                    R.string.genre_harem, R.string.genre_historical, R.string.genre_horror,
                    R.string.genre_huyen_huyen, R.string.genre_josei,
                    R.string.genre_live_action, R.string.genre_magic,
                    R.string.genre_manhua, R.string.genre_manhwa,
                    R.string.genre_martial_arts, R.string.genre_mature, R.string.genre_mecha,
                    R.string.genre_mystery, R.string.genre_one_shot, R.string.genre_oneshot,
                    R.string.genre_psychological, R.string.genre_romance,
                    R.string.genre_school_life, R.string.genre_sfiction,
                    R.string.genre_seinen, R.string.genre_shoujo, R.string.genre_shoujo_ai,
                    R.string.genre_shoujoai, R.string.genre_shounen, R.string.genre_shounen_ai,
                    R.string.genre_slice_of_life, R.string.genre_smut,
                    R.string.genre_sports, R.string.genre_super_power,
                    R.string.genre_supernatural, R.string.genre_tragedy,
                    R.string.genre_trap, R.string.genre_vampire, R.string.genre_webtoons,
                    R.string.genre_yuri, R.string.genre_zombie
            };

    /**
     * Path slugs for genres 1 to 53 of the title array, in the same order, so a new genre needs a
     * title and a slug at matching positions.
     */
    private static final String[] genreUrls =
     {
             "action", "adult", "adventure", "anime", "bender", "bishounen", "comedy",
             "comic", "cooking", "cosplay", "demons", "doujinshi", "drama", "ecchi",
             "fanmade", "fantasy", "gender", "harem", "historical",
             "horror", "huyen-huyen", "josei", "live-action",
             "magic", "manhua", "manhwa", "martial-arts", "mature",
             "mecha", "mystery", "one-shot", "oneshot",
             "psychological", "romance", "school-life", "sci-fi",
             "seinen", "shoujo", "shoujo-ai", "shoujoai",
             "shounen", "shounen-ai", "slice-of-life",
             "smut", "sports", "super-power", "supernatural",
             "tragedy", "trap", "vampire", "webtoons",
             "yuri", "zombie"
    };

    public Manga24hProvider(Context context) {

        super(context);
    }


    /**
     * The caller's page is zero-based and the site's is one-based, so page 0 requests /page/1.
     * With genre 0 the sort slug picks the listing, and otherwise sort is ignored: sort 0, genre
     * 0, page 2 fetches .../hot/page/3, while genre 1, page 0 fetches .../action/page/1.
     */
    @Override
    public MangaList getList(int page, int sort, int genre) throws Exception {
        MangaList result = new MangaList();
        Random random = new Random();
        Document doc;
        if(genre == 0)
            doc = getPage("http://2.truyentranhmoi.com/"+ sortUrls[sort] +"/page/"+ (page + 1));
        else
            doc = getPage("http://2.truyentranhmoi.com/"+ genreUrls[genre-1] +"/page/"+ (page + 1));
        // The newest-updates listing takes its name and link from the first anchor and builds the
        // subtitle from the first paragraph plus the third anchor. Every other listing uses the
        // a.tooltip anchor and two paragraphs.
        if (genre == 0 && sortUrls[sort] == "moi-cap-nhat")
        {
            Elements mangalist = doc.body().select("div.box.chap-list.truyen-list").select("li");
            for (Element item : mangalist)
            {
                MangaInfo mangaInfo                 = new MangaInfo();
                // Name and path are read outside any try, so an item without an anchor throws and
                // aborts the whole getList call.
                mangaInfo.name                      = item.select("a").first().attr("title");
                try {
                    // If the paragraph or a third anchor is missing, first() yields null or get(2)
                    // fails, and the subtitle falls back to empty instead of the item being
                    // dropped.
                    mangaInfo.subtitle = (item.select("p").first().text() + "\n" + item.select("a").get(2).text());
                }
                catch (Exception e)
                {
                    mangaInfo.subtitle = "";
                }
                mangaInfo.genres                    = "";
                mangaInfo.path                      = item.select("a").first().attr("href");
                try{
                    // pick the last candidate URL from the srcset attribute
                    mangaInfo.preview = item.select("img.attachment-medium.size-medium.wp-post-image").first().attr("srcset");
                    // Example: for "a.jpg 300w, b.jpg 768w, c.jpg 1024w", cutting after the first
                    // comma leaves " b.jpg 768w, c.jpg 1024w". The last ", " plus 2 marks where
                    // c.jpg starts, and the last space marks its end, so the preview becomes
                    // c.jpg.
                    mangaInfo.preview=mangaInfo.preview.substring(mangaInfo.preview.indexOf(",")+1);
                    int start=mangaInfo.preview.lastIndexOf(", ")+2;
                    int stop=mangaInfo.preview.lastIndexOf(" ");
                    mangaInfo.preview=mangaInfo.preview.substring(start,stop);
                }
                catch (Exception e)
                {
                    // A missing image or an empty srcset ends up here. With an empty string, start
                    // is 1 and stop is -1, so substring throws and the preview stays empty.
                    mangaInfo.preview = "";
                }
                // Ratings are not scraped; each entry gets a random value from 70 to 99.
                mangaInfo.rating = (byte)(random.nextInt(30)+70);
                mangaInfo.provider = Manga24hProvider.class;
                // The id is the hash of the title URL, so the same title keeps the same id across
                // listing pages.
                mangaInfo.id = mangaInfo.path.hashCode();
                result.add(mangaInfo);
            }
        }
        else
        {
            Elements mangalist = doc.body().select("div.box.chap-list.truyen-list").select("li");
            for (Element item : mangalist)
            {
                MangaInfo mangaInfo             = new MangaInfo();
                mangaInfo.name                  = item.select("a.tooltip").first().attr("title");
                try {
                    mangaInfo.subtitle = item.select("p").first().text() + "\n" + item.select("p").get(1).text();
                }
                catch (Exception e)
                {
                    mangaInfo.subtitle = "";
                }
                mangaInfo.genres                = "";
                mangaInfo.path                      = item.select("a.tooltip").first().attr("href");
                try{
                    mangaInfo.preview = item.select("img.attachment-medium.size-medium.wp-post-image").first().attr("srcset");
                    mangaInfo.preview=mangaInfo.preview.substring(mangaInfo.preview.indexOf(",")+1);
                    int start=mangaInfo.preview.lastIndexOf(", ")+2;
                    int stop=mangaInfo.preview.lastIndexOf(" ");
                    mangaInfo.preview=mangaInfo.preview.substring(start,stop);
                    // Here the random rating is set inside the try, after the preview is parsed,
                    // so an item whose image parsing throws keeps the rating MangaInfo starts
                    // with.
                    mangaInfo.rating = (byte) (random.nextInt(30) + 70);
                }
                catch (Exception e)
                {
                    mangaInfo.preview = "";
                }
                mangaInfo.provider = Manga24hProvider.class;
                mangaInfo.id = mangaInfo.path.hashCode();
                result.add(mangaInfo);
            }
        }
        return result;
    }


    /**
     * Fetches the title page at info.path and copies preview and subtitle from the list entry
     * instead of re-reading them. Genres are the texts of the fifth, sixth and seventh li of the
     * info block, joined by newlines. Any missing element throws, and the method then returns null
     * rather than a partial summary.
     */
    @Override
    public MangaSummary getDetailedInfo(MangaInfo info)
    {
        try {
            MangaSummary manga                   = new MangaSummary(info);
            Document doc                         = getPage(info.path);
            Element mangainfo                    = doc.body().select("ul.truyen-info.entry-header").first();
            manga.preview                        = info.preview;
            manga.description                    = doc.body().select("div.entry-content.noi-dung-truyen").first().select("p").text();
            manga.subtitle                        = info.subtitle;
            manga.genres                         = mangainfo.select("li").get(4).text();
            manga.genres                         += "\n"+mangainfo.select("li").get(5).text();
            manga.genres+= "\n"+mangainfo.select("li").get(6).text();
            // the first option is skipped
            int flag=0;
            // Chapters come from the option elements of the chapter select box, and each option's
            // value is the reader URL later given to getPages. flag becomes 1 after the first
            // option and stays there.
            for (Element item : doc.body().select("div.box.chap-list").select("option")) {
                if(flag==0)
                {
                   flag++;
                }
                else {
                    MangaChapter chapter = new MangaChapter();
                    chapter.name = item.text();
                    chapter.readLink = item.attr("value");
                    chapter.provider = manga.provider;
                    manga.chapters.add(chapter);
                }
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
     * Reads every img inside the first div.image-chap of the chapter page, in document order, and
     * keeps its src as the page path. Any failure, including a missing container, is printed, and
     * the pages gathered so far are returned, so the caller can get an empty list instead of an
     * exception.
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
                mangaPage.provider = Manga24hProvider.class;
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
     * The path set in getPages is already the direct image URL, so it is returned unchanged.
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
     * Only page 0 is fetched; any later page returns MangaList.empty(), so search yields a single
     * result set. The query is URL-encoded as UTF-8 and sent twice, in the s and q parameters; for
     * example "one piece" becomes one+piece.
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
                // Unlike getList, the preview is the img src itself and no rating or genres are
                // set, and a result without an img throws out of search.
                mangaInfo.preview=item.select("img").first().attr("src");
                mangaInfo.provider = Manga24hProvider.class;
                mangaInfo.id = mangaInfo.path.hashCode();
                result.add(mangaInfo);
            }
        }
        return result;
    }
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
     * Titles are resolved in sorts order, so the index the user picks is the sort value passed to
     * getList.
     */
    @Override
    public String[] getSortTitles(Context context) {
        return super.getTitles(context, sorts);
    }

    /**
     * Title 0 is the all-genres entry, which matches the genre == 0 branch of getList.
     */
    @Nullable
    @Override
    public String[] getGenresTitles(Context context) {
        return super.getTitles(context, genres);
    }
}
