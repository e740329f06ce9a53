/*
 * provider stores a class rather than an instance, so each screen that receives this entry can
 * build its own provider through MainActivity.create.
 */
package org.alvilix.mangahot.items;

import java.io.Serializable;

import org.alvilix.mangahot.providers.MangaProvider;

/**
 * One manga as a list or search shows it. Serializable, so that it travels in an Intent.
 */
public class MangaInfo implements Serializable {
    public String name;
    public String subtitle;
    public String genres;
    public String path;
    public String preview;
    public byte rating;
    public Class<? extends MangaProvider> provider;
    public int id;
}
