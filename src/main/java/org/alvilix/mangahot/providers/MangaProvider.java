/*
 * Declares what every site scraper offers: paged listings, search, detail pages, chapter pages and
 * page images, plus the titles for the sort and genre spinners. MainActivity reads getName,
 * hasSort, hasGenres and isSearchAvailable to set up its controls, then calls getList or search.
 * The detail and reader screens call getDetailedInfo, getPages and getPageImage.
 */
package org.alvilix.mangahot.providers;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;

import org.alvilix.mangahot.items.MangaInfo;
import org.alvilix.mangahot.items.MangaPage;
import org.alvilix.mangahot.items.MangaSummary;
import org.alvilix.mangahot.lists.MangaList;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * A source of manga: each provider scrapes one site. Pages count from 0; sort and genre are
 * indexes into the provider's own title lists.
 */
public abstract class MangaProvider {

    /**
     * Subclasses must keep a public constructor with this one Context parameter, since
     * MainActivity.create finds it by reflection.
     */
    public MangaProvider(Context context) {
    }

    public abstract MangaList getList(int page, int sort, int genre) throws Exception;

    public abstract MangaSummary getDetailedInfo(MangaInfo info);

    public abstract ArrayList<MangaPage> getPages(String readLink);

    public abstract String getPageImage(MangaPage page);

    public abstract boolean isSearchAvailable();

    /**
     * May return null as well as throw, and MainActivity treats both as a failed load.
     */
    @Nullable
    public abstract MangaList search(String query, int page) throws Exception;

    public abstract String getName();

    public abstract boolean hasSort();

    public abstract boolean hasGenres();

    public abstract String[] getSortTitles(Context context);

    @Nullable
    public abstract String[] getGenresTitles(Context context);

    /**
     * The texts of the given string resources, in the same order.
     */
    protected String[] getTitles(Context context, int[] ids) {
        String[] titles = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // getString throws for an id that names no string resource.
            titles[i] = context.getString(ids[i]);
        }
        return titles;
    }

    /**
     * Fetches and parses the page at url; a failed fetch or an HTTP error throws.
     */
    protected Document getPage(String url) throws IOException {
        return Jsoup.connect(url).get();
    }
}
