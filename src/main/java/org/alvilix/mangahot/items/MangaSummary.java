/*
 * Extends a list entry with what the detail page adds. chapters starts as an empty list, never
 * null.
 */
package org.alvilix.mangahot.items;

import org.alvilix.mangahot.lists.ChapterList;

/**
 * A manga's detail page: the list entry's fields, its description and its chapters.
 */
public class MangaSummary extends MangaInfo {
    public String description;
    public ChapterList chapters = new ChapterList();

    /**
     * Copies each MangaInfo field by hand, so a field added to MangaInfo stays at its default here
     * until it is copied too.
     */
    public MangaSummary(MangaInfo info) {
        name = info.name;
        subtitle = info.subtitle;
        genres = info.genres;
        path = info.path;
        preview = info.preview;
        rating = info.rating;
        provider = info.provider;
        id = info.id;
    }
}
