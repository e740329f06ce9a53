/*
 * A list of manga entries, used both for one fetched page and for every row MainActivity has
 * loaded.
 */
package org.alvilix.mangahot.lists;

import java.util.ArrayList;

import org.alvilix.mangahot.items.MangaInfo;

public class MangaList extends ArrayList<MangaInfo> {

    /**
     * A page with nothing on it, which ends paging.
     */
    public static MangaList empty() {
        return new MangaList();
    }
}
