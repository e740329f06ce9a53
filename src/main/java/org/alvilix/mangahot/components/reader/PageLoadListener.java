/*
 * Five callbacks, each given a PageWrapper and a shouldAutoScroll flag; onProgressUpdated also
 * receives an int progress value.
 */
package org.alvilix.mangahot.components.reader;

public interface PageLoadListener {

	void onLoadingStarted(PageWrapper pageWrapper, boolean shouldAutoScroll);

	void onLoadingComplete(PageWrapper pageWrapper, boolean shouldAutoScroll);

	void onLoadingFail(PageWrapper pageWrapper, boolean shouldAutoScroll);

	void onLoadingCancelled(PageWrapper pageWrapper, boolean shouldAutoScroll);

	void onProgressUpdated(PageWrapper pageWrapper, boolean shouldAutoScroll, int progress);
}
