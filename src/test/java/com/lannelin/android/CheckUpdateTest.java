/*
 * Calls CheckUpdate.checkUpdate against the update URL built into BuildConfig and checks the
 * fields of the UpdateInfo it returns.
 */
package com.lannelin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.alvilix.mangahot.BuildConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.web.client.HttpClientErrorException;

/**
 * The update check against the stand-in's update server, whose catalogue gives 2.1.0 as latest.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

    @Test
    public void answersWhetherThePostedVersionIsTheLatest() throws Exception {
        UpdateInfo info = CheckUpdate.checkUpdate(BuildConfig.SELFUPDATE_URL, BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME);
        // Prints the whole answer as JSON, so a failing assertion can be compared with what came
        // back.
        System.out.println(new Gson().toJson(info));
        assertEquals("org.alvilix.mangahot", info.getPkgnewname());
        assertEquals("2.1.0", info.getPkg_newversion());
        // Holds only while the build's VERSION_NAME differs from 2.1.0.
        assertFalse(info.getUpdated());
        assertFalse(info.getMaintenance());
        assertTrue(info.getActivate());
        assertEquals("Đã có phiên bản mới 2.1.0", info.getMessage());

        // Posting the latest version itself must report the app as updated.
        assertTrue(CheckUpdate.checkUpdate(BuildConfig.SELFUPDATE_URL, BuildConfig.APPLICATION_ID, "2.1.0").getUpdated());
    }

    @Test(expected = HttpClientErrorException.class)
    public void anUnknownPackageIsAnError() throws Exception {
        // An unknown package name must make the call throw Spring's 4xx client error exception
        // instead of returning info.
        CheckUpdate.checkUpdate(BuildConfig.SELFUPDATE_URL, "org.example.unknown", "1.0");
    }
}
