/*
 * Starts the app under Robolectric and checks that ActivityMain opens on page 0 of a five-page
 * ViewPager and that the DoctorType enum list gets filled. It then checks that each tab broadcast
 * moves the pager to its page and that the visibility broadcast hides the tab bar.
 */
package com.renmeren.comeonhealth;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.app.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: App from the manifest, then ActivityMain with its tabs; the switch broadcasts select their tab. */
public class StartTest extends AppTestBase {

    @Test
    public void appStartsOnHomeTabAndBroadcastsSwitchTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActivityMain main = start(ActivityMain.class);
        ViewPager vp = main.findViewById(R.id.vp_activity_main);
        assertEquals(5, vp.getAdapter().getCount());
        assertEquals(0, vp.getCurrentItem());
        // the enums the app loads at start come from the stand-in
        waitFor(() -> !App.getInstance().getEnumByListType("DoctorType").isEmpty());

        main.sendBroadcast(new Intent("tolessonpage"));
        waitFor(() -> vp.getCurrentItem() == 3);
        main.sendBroadcast(new Intent("todoctorpage"));
        // Going from page 3 back to page 2 shows that each broadcast selects a fixed page rather
        // than stepping from the current one.
        waitFor(() -> vp.getCurrentItem() == 2);
        main.sendBroadcast(new Intent("tohomepage"));
        waitFor(() -> vp.getCurrentItem() == 0);
        main.sendBroadcast(new Intent("changeactivitymaintabvisible").putExtra("visible", false));
        // The extra visible=false must give GONE, not INVISIBLE.
        waitFor(() -> main.findViewById(R.id.ll_activity_main_tab).getVisibility() == View.GONE);
    }
}
