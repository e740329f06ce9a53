/*
 * One chapter: its name, the link its provider reads pages from, and the provider class. It
 * travels to the reader as a Serializable Intent extra.
 */
package org.alvilix.mangahot.items;

import java.io.Serializable;

import org.alvilix.mangahot.providers.MangaProvider;

public class MangaChapter implements Serializable {
    public String name;
    public String readLink;
    public Class<? extends MangaProvider> provider;
    /**
     * The chapter's position in its list, set by ChapterList.enumerate().
     */
    public int number;
}
