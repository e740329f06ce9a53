/*
 * A list of chapters whose enumerate() writes each chapter's index into its number; for example,
 * the third chapter gets 2.
 */
package org.alvilix.mangahot.lists;

import java.util.ArrayList;

import org.alvilix.mangahot.items.MangaChapter;

public class ChapterList extends ArrayList<MangaChapter> {

    /**
     * Numbers the chapters in list order, from 0.
     */
    public void enumerate() {
        for (int i = 0; i < size(); i++) {
            get(i).number = i;
        }
    }
}
