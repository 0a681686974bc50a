/*
 * Robolectric tests of the config reading, version comparison and toast helpers that OpenVPNClient
 * inherits from ConfigBaseActivity, run on an activity that setup() creates, starts and resumes.
 */
package app.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnono.tunnel.activities.OpenVPNClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigBaseActivityTest {

    /**
     * A fresh activity for each test, since JUnit creates a new instance of the class for every
     * test method.
     */
    final OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();

    @Test
    public void readConfigGivesNullWhereItsHiddenNamesStopIt() {
        assertNull(activity.readConfig());
        assertNull(activity.readConfigArray());
        // With no config, onCreate leaves serverList empty.
        assertEquals(0, activity.serverList.size());
    }

    @Test
    public void versionCheckAndToast() {
        assertTrue(activity.isVersionNewer("2.0", "1.9"));
        assertFalse(activity.isVersionNewer("1.9", "2.0"));
        // Equal versions are not newer.
        assertFalse(activity.isVersionNewer("1.0", "1.0"));
        // A version with an extra non-zero part counts as newer.
        assertTrue(activity.isVersionNewer("1.0.1", "1.0"));
        assertFalse(activity.isVersionNewer("1.0", "1.0.1"));

        activity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
