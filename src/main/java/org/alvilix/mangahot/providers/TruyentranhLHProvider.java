/*
 * Scrapes a manga site's paginated list and its search results into MangaInfo entries, a title
 * page into a MangaSummary with its chapter table, and a chapter page into image URLs. getList and
 * search share the same media-block parsing steps, so a markup change affects both. Genre choice
 * is an index where 0 means no filter and n maps to genreUrls[n-1], because the label array has
 * one more entry than the URL array. The genre line built in getList is carried unchanged into the
 * summary by getDetailedInfo.
 */
package org.alvilix.mangahot.providers;

import android.content.Context;
import android.support.annotation.Nullable;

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

public class TruyentranhLHProvider extends MangaProvider {

    public TruyentranhLHProvider(Context context) {
        super(context);
    }
    /**
     * Sort labels; each index selects the value at the same index in sortUrls, and getList always
     * asks for descending order.
     */
    protected static final int[] sorts = {
            R.string.sort_xemnhieu,
            R.string.sort_moicapnhat,

            R.string.sort_alphabetical,
    };

    protected static final String[] sortUrls = {
            "views",
            "last_update",
            "name",

    };

    /**
     * 45 labels: index 0 is the unfiltered list, and the other 44 line up with genreUrls shifted
     * by one.
     */
    private static final int[] genres = {
            R.string.genre_all,
            R.string.genre_action,
            R.string.genre_18,
            R.string.genre_adult,
            R.string.genre_adventure,
            R.string.genre_anime,
            R.string.genre_chuyensinh,
            R.string.genre_comedy,
            R.string.genre_comic,
            R.string.genre_doujinshi,
            R.string.genre_drama,
            R.string.genre_ecchi,
            R.string.genre_fantasy,
            R.string.genre_game,
            R.string.genre_gender_bender,
            R.string.genre_harem,
            R.string.genre_historical,
            R.string.genre_horror,
            R.string.genre_josei,
            R.string.genre_live_action,
            R.string.genre_magic,
            R.string.genre_manga,
            R.string.genre_manhua,
            R.string.genre_manhwa,
            R.string.genre_martial_art,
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
            R.string.genre_sports,
            R.string.genre_supernatural,
            R.string.genre_tragedy,
            R.string.genre_truyenmau,
            R.string.genre_yaoi,

    };

    /**
     * Values for the genre= parameter, already percent-encoded where needed, so they are
     * concatenated without further encoding.
     */
    private static final String[] genreUrls = {
            "action",
            "18",
            "adult",
            "adventure",
            "anime",
            "Chuyển%20sinh",
            "comedy",
            "comic",
            "doujinshi",
            "drama",
            "ecchi",
            "fantasy",
            "GAME",
            "gender%20bender",
            "harem",
            "historical",
            "horror",
            "josei",
            "live%20action",
            "magic",
            "manga",
            "manhua",
            "manhwa",
            "martial%20art",
            "mature",
            "mecha",
            "mystery",
            "one%20shot",
            "psychological",
            "romance",
            "school%20life",
            "sci-fi",
            "seinen",
            "shoujo",
            "shoujou%20ai",
            "shounen",
            "shounen%20ai",
            "slice%20of%20life",
            "smut",
            "sports",
            "supernatural",
            "tragedy",
            "Truyện%20màu",
            "yaoi",

    };

    @Override
    public boolean hasSort() {
        return true;
    }

    @Override
    public boolean hasGenres() {
        return true;
    }
    @Override
    public MangaList getList(int page, int sort, int genre) throws Exception {
        MangaList list = new MangaList();
        Document doc;
        // Example: genre 2 selects genreUrls[1], giving genre=18, while genre 0 leaves genre=
        // empty; page is zero-based, so page 0 fetches page=1.
        if (genre == 0) {
             doc = getPage("http://truyentranhlh.com/manga-list.html?listType=pagination&page=" + (page + 1) + "&artist=&author=&group=&m_status=&name=&genre=&ungenre=&sort=" + sortUrls[sort] + "&sort_type=DESC");

        }
        else
        {
             doc = getPage("http://truyentranhlh.com/manga-list.html?listType=pagination&page=" + (page + 1) + "&artist=&author=&group=&m_status=&name=&genre=" +genreUrls[genre-1] +"&ungenre=&sort=" + sortUrls[sort] + "&sort_type=DESC");

        }
        // Each div.media inside the div.row.top block is one title; a block without the thumbnail
        // image throws out of getList, because first() returns null.
        Elements mangaList = doc.body().select("div.row.top").select("div.media");
        for (Element item : mangaList) {

            MangaInfo manga = new MangaInfo();

            manga.name = item.select("img.media-object.img-thumb").first().attr("alt");

            try {
                // The line is the first span's text, then the last link's text as the latest
                // chapter, then a genre label; if any lookup throws, the whole line becomes empty.
                manga.subtitle = item.select("div.media-body").select("span").first().text()
                        + "\nChương mới nhất: " + item.select("div.media-body").select("a").last().text() + "\nThể loại: ";
                int genreCount = 0;
                // The pre-increment lets only the first five genre links through, each followed by
                // a comma and space: with seven links, five are kept and the text ends with a
                // trailing separator.
                for(Element genreLink : item.select("div.media-body").select("small").select("a")){
                    if (++genreCount < 6) { //at most 5 genres
                        manga.subtitle += genreLink.select("a").text() + ", ";
                    }
                }

            }
            catch (Exception e)
            {
                manga.subtitle ="";
            }
            // The built text moves into genres and subtitle is cleared, so only genres carries it
            // on to getDetailedInfo.
            manga.genres = manga.subtitle;
            manga.subtitle = "";
            // The first link's href is treated as relative to the site root.
            manga.path = "http://truyentranhlh.com/" + item.select("a").first().attr("href");
            try{
                manga.preview = item.select("img.media-object.img-thumb").first().attr("src") ;
            }
            catch (Exception e)
            {
                manga.preview = "";
            }
            // Preview URLs are downgraded from https to http; an empty preview stays empty.
            manga.preview = manga.preview.replace("https://","http://");
            manga.provider = TruyentranhLHProvider.class;
            manga.id = manga.path.hashCode();
            list.add(manga);
        }
        return list;
    }


    @Override
    public MangaSummary getDetailedInfo(MangaInfo mangaInfo) {
        MangaSummary manga = null;

        try {
            manga = new MangaSummary(mangaInfo);
            Document doc = getPage(mangaInfo.path);

            // Preview and genres come from the list entry, not from this page; only the
            // description and the chapters are parsed here.
            manga.preview = mangaInfo.preview;

            // The description is all paragraph text in the second div.row; a page with fewer than
            // two such blocks throws, and the method returns null.
            manga.description = doc.body().select("div.row").get(1).select("p").text().trim();
            manga.genres = mangaInfo.genres;
            // Every row of the first table body is taken as a chapter; text() joins all link text
            // in the row, and attr() takes the href of the first link that has one.
            Element chapterTable = doc.body().select("tbody").first();
            Elements mangaChapters = chapterTable.select("tr");
            for (Element chapter : mangaChapters) {
                MangaChapter mangaChapter = new MangaChapter();

                mangaChapter.name = chapter.select("a").text();

                mangaChapter.readLink = "http://truyentranhlh.com/" + chapter.select("a").attr("href");

                mangaChapter.provider = manga.provider;

                manga.chapters.add(mangaChapter);
            }
            manga.chapters.enumerate();
        } catch (Exception e) {
            manga = null;
        }

        return manga;
    }

    @Override
    public ArrayList<MangaPage> getPages(String readLink) {
        // Unlike the summary, a failure here is only printed, and the pages collected before it
        // are returned, so the list may be partial or empty but is never null.
        ArrayList<MangaPage> pages = new ArrayList<>();
        try {
            Document doc = getPage(readLink);
            Elements images = doc.body().select("img.chapter-img");
            for (Element el : images) {
                // Each chapter image URL is downgraded from https to http before being stored as
                // the page path.
                String src = el.attr("src").replace("https://","http://");

                MangaPage mangaPage = new MangaPage(src);
                mangaPage.provider = TruyentranhLHProvider.class;

                pages.add(mangaPage);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pages;
    }

    @Override
    public String getPageImage(MangaPage page) {
        // Returns the stored path unchanged; a null page reaches the catch and yields null.
        String url = null;
        try {
            url = page.path;
        } catch (Exception e) {

        }

        return url;
    }

    @Override
    public boolean isSearchAvailable() {
        return true;
    }

    @Override
    public MangaList search(String query, int page) throws Exception {
        MangaList list;

        // Only page 0 queries the site; any later page gets MangaList.empty(), so further paging
        // never fetches again.
        if (page > 0) {
            list = MangaList.empty();
        } else {

            list = new MangaList();
            // The query is UTF-8 form-encoded into the name parameter, and no page parameter is
            // sent.
            Document doc = getPage("http://truyentranhlh.com/danh-sach-truyen.html?m_status=&author=&group=&name=" + URLEncoder.encode(query, "UTF-8") + "&genre=&ungenre=");
            Elements mangaList = doc.body().select("div.row.top").select("div.media");
            // Parsed the same way as getList, except that the preview keeps its original scheme.
            for (Element item : mangaList) {

                MangaInfo manga = new MangaInfo();

                manga.name = item.select("img.media-object.img-thumb").first().attr("alt");

                try {
                    manga.subtitle = item.select("div.media-body").select("span").first().text()
                            + "\nChương mới nhất: " + item.select("div.media-body").select("a").last().text() + "\nThể loại: ";
                    int genreCount = 0;
                    for(Element genreLink : item.select("div.media-body").select("small").select("a")){
                        if (++genreCount < 6) { //at most 5 genres
                            manga.subtitle += genreLink.select("a").text() + ", ";
                        }
                    }

                }
                catch (Exception e)
                {
                    manga.subtitle ="";
                }
                manga.genres = manga.subtitle;
                manga.subtitle = "";
                manga.path = "http://truyentranhlh.com/" + item.select("a").first().attr("href");
                try{
                    manga.preview = item.select("img.media-object.img-thumb").first().attr("src") ;
                }
                catch (Exception e)
                {
                    manga.preview = "";
                }
                manga.provider = TruyentranhLHProvider.class;
                manga.id = manga.path.hashCode();
                list.add(manga);
            }
        }
        return list;
    }

    @Override
    public String getName() {
        return "TruyenTranhLH";
    }

    @Override
    public String[] getSortTitles(Context context) {
        // Titles are resolved in array order, matching the indexes that getList receives.
        return super.getTitles(context, sorts);
    }

    @Nullable
    @Override
    public String[] getGenresTitles(Context context) {
        return super.getTitles(context, genres);
    }
}
