package org.alvilix.mangahot.components.reader;

/**
 * A reader page, as PageLoadListener names it; nothing in the app uses its members yet.
 */
public class PageWrapper {
}
