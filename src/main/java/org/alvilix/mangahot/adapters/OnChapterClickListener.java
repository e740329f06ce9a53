/*
 * Callback given a position and MangaChapter; the long-click method returns a boolean.
 */
package org.alvilix.mangahot.adapters;

import org.alvilix.mangahot.items.MangaChapter;

public interface OnChapterClickListener {
    void onChapterClick(int position, MangaChapter mangaChapter);

    boolean onChapterLongClick(int position, MangaChapter mangaChapter);
}
