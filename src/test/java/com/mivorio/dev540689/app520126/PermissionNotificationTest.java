/*
 * Drives PermissionNotification under Robolectric. Accept must ask for POST_NOTIFICATIONS and move
 * on only when the result is a grant, while skip opens ActivityHome straight away. A fresh screen
 * is built in setUp for each test.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.mivorio.dev540689.app520126.Activities.ActivityHome;
import com.mivorio.dev540689.app520126.Activities.PermissionNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionNotificationTest {

    private PermissionNotification screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        screen = Robolectric.buildActivity(PermissionNotification.class).setup().get();
    }

    /**
     * Takes the next started intent, so it must run right after the action that opens home, with
     * no other intent still queued.
     */
    private void assertHomeOpened() {
        assertEquals(ActivityHome.class.getName(),
                shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void acceptRequestsNotificationsAndGrantOpensHome() {
        screen.findViewById(R.id.acceptPermission).performClick();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        assertArrayEquals(asked, request.requestedPermissions);
        shadowOf(TestSupport.app()).getNextStartedActivity(); // the system's permission dialog

        // A denial leaves the user on this screen, with skip.
        screen.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());

        // The same request code is granted on a second round, so a denial before it must not end
        // the flow.
        screen.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertHomeOpened();
    }

    @Test
    public void skipOpensHome() {
        screen.findViewById(R.id.skipPermission).performClick();
        assertHomeOpened();
    }
}
