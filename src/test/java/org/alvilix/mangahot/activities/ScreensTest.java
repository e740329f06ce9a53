/*
 * Checks the MangaVipDesk button, and RegisterLogin's answers in the normal run, where name
 * lookups work.
 */
package org.alvilix.mangahot.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.alvilix.mangahot.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void mangaVipOpensItsStoreListingOrSaysThereIsNoStore() {
        MangaVipDesk desk = Robolectric.setupActivity(MangaVipDesk.class);
        desk.findViewById(R.id.taimangavip).performClick();
        // The button starts a view intent for the store's details page of the named package.
        Intent market = shadowOf(desk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=org.alvilix.mangavip"), market.getData());

        // With checkActivities on, Robolectric throws for an intent that no installed activity
        // handles, and the screen then answers with a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        desk.findViewById(R.id.taimangavip).performClick();
        assertEquals("can not launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAndRegisterReportMaintenanceWhenOnline() throws Exception {
        RegisterLogin login = Robolectric.setupActivity(RegisterLogin.class);
        // With names resolving, the connection label stays empty.
        assertEquals("", ((TextView) login.findViewById(R.id.mycheckconnection1)).getText().toString());
        // Login and register give different maintenance texts, so each is checked in full after
        // its status arrives.
        assertEquals("Server đang bảo trì, sẽ sớm hoạt động trở lại. \nVui lòng lên fanpage (Manga Hot - truyện tranh chất) đọc bài ghim 30s xem hướng dẫn là vào được ngay\nServer is busy now. Server is being maintained. Coming soon",
                RegisterLoginOfflineTest.clickAndAwaitStatus(login, R.id.mybuttonLogin));
        assertEquals("Server đang bảo trì, sẽ sớm hoạt động trở lại. \nVui lòng lên fanpage đọc bài ghim 30s xem hướng dẫn là vào được ngay.\nServer is busy now. Server is being maintained. Coming soon",
                RegisterLoginOfflineTest.clickAndAwaitStatus(login, R.id.mybuttonRegister));
    }
}
