/*
 * One page of a chapter, whose path the provider's getPageImage turns into the image URL the
 * reader fetches.
 */
package org.alvilix.mangahot.items;

import org.alvilix.mangahot.providers.MangaProvider;

public class MangaPage {
    public String path;
    public Class<? extends MangaProvider> provider;

    public MangaPage(String path) {
        this.path = path;
    }
}
