/*
 * Drives the real activities under Robolectric. Each test starts a screen, acts on its views, and
 * uses waitUntil so that worker threads can fetch from SiteStub while the main looper runs the
 * results they post. open() turns the intent a screen started into the next screen and checks its
 * target on the way. One test this way walks from the launcher to a manga and into the reader.
 */
package org.alvilix.mangahot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.alvilix.mangahot.R;
import org.alvilix.mangahot.items.MangaChapter;
import org.alvilix.mangahot.items.MangaInfo;
import org.alvilix.mangahot.providers.Manga24hProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as a user runs it, from its launcher, against the stand-in for the sites.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheSourcesAndAMenuToTheOtherScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Spinner source = main.findViewById(R.id.source);
        // Positions follow MainActivity.PROVIDERS. Two sources share the name Manga24h, which is
        // why a source is selected by position.
        String[] names = {"Manga24h", "Manga24h", "HamTruyen", "TruyenTranhLH"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], source.getItemAtPosition(i));
        }
        // RoboMenu lets onCreateOptionsMenu run without a window, and its items keep the ids 0 to
        // 2 that index SCREENS.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(0));
        Activity guide = open(shadowOf(main).getNextStartedActivity(), HuongDanSuDung.class);
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view showing the guide's title shows that the guide's own layout loaded.
        guide.getWindow().getDecorView().findViewsWithText(found, "Hướng dẫn sử dụng", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        main.onOptionsItemSelected(menu.findItem(1));
        assertNotNull(open(shadowOf(main).getNextStartedActivity(), MangaVipDesk.class).findViewById(R.id.taimangavip));
        main.onOptionsItemSelected(menu.findItem(2));
        assertNotNull(open(shadowOf(main).getNextStartedActivity(), RegisterLogin.class).findViewById(R.id.mybuttonLogin));
    }

    @Test
    public void browsesPagesOnSearchesOpensAMangaAndReadsAChapter() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Spinner source = main.findViewById(R.id.source);
        final ListView list = main.findViewById(R.id.list);
        // Selecting a source fires the shared listener, which restarts the listing and fetches
        // page 0 in the background.
        source.setSelection(2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        // This source offers no search, so the button stays disabled.
        assertFalse(main.findViewById(R.id.search).isEnabled());

        source.setSelection(3);
        // scrolling to the end loads the next page, until an empty one
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Jumping to the last row each round triggers onScroll and with it the next page,
                // until an empty page sets ended. Five rows with this title last show that paging
                // stopped there.
                list.setSelection(list.getCount() - 1);
                return list.getCount() == 5 && "Bản Tình Ca Mùa Hè".equals(list.getItemAtPosition(4));
            }
        });
        assertTrue(main.findViewById(R.id.search).isEnabled());
        ((TextView) main.findViewById(R.id.query)).setText("robot");
        // Search restarts with the query, so the list holds only the one result.
        main.findViewById(R.id.search).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        // Row 0 is mangas.get(0), which MainActivity sends to MangaActivity in the started intent.
        list.performItemClick(null, 0, 0);

        final Activity manga = open(shadowOf(main).getNextStartedActivity(), MangaActivity.class);
        final ListView chapters = manga.findViewById(R.id.chapters);
        // Details and cover arrive in one post, so once five chapters show, the info text and
        // cover are set too.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return chapters.getCount() == 5;
            }
        });
        assertTrue(((TextView) manga.findViewById(R.id.info)).getText().toString().startsWith("Robot Thành Phố"));
        assertNotNull(((ImageView) manga.findViewById(R.id.cover)).getDrawable());
        // Chapter 0 opens the reader with that MangaChapter.
        chapters.performItemClick(null, 0, 0);

        Activity reader = open(shadowOf(manga).getNextStartedActivity(), ReaderActivity.class);
        final LinearLayout pages = reader.findViewById(R.id.pages);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pages.getChildCount() == 2;
            }
        });
        for (int i = 0; i < 2; i++) {
            BitmapDrawable page = (BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable();
            // Both views must hold a decoded bitmap 60 pixels wide. A failed image would leave the
            // drawable null.
            assertEquals(60, page.getBitmap().getWidth());
        }
    }

    @Test
    public void aMangaOrChapterThatFailsShowsAMessage() throws Exception {
        MangaInfo info = new MangaInfo();
        info.name = "Mất";
        // This path must make getDetailedInfo return null, the only case in which show() makes
        // this toast.
        info.path = "http://2.truyentranhmoi.com/truyen/khong-co/";
        info.provider = Manga24hProvider.class;
        open(new Intent().putExtra("manga", info), MangaActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Không tải được truyện. Could not load this manga".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        MangaChapter chapter = new MangaChapter();
        // This link must give no pages, either null or an empty list, the only case in which the
        // reader makes this toast.
        chapter.readLink = "http://2.truyentranhmoi.com/hot/page/1";
        chapter.provider = Manga24hProvider.class;
        open(new Intent().putExtra("chapter", chapter), ReaderActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Chương này không có trang nào. This chapter has no pages".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Starts the screen that intent names, as the system would, after checking that it is that
     * screen.
     */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Intents built by a test carry no component, so only intents started by a screen are
        // checked.
        if (intent.getComponent() != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        // setup() takes the activity through create, start and resume, so its worker thread starts
        // at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper, as the device would, until done holds, for up to ten seconds.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds of 50 ms, about ten seconds. Sleeping lets worker threads
        // progress, and idleFor runs what they posted with runOnUiThread.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A final check, so a condition still false after the last round fails the test.
        assertTrue(done.call());
    }
}
