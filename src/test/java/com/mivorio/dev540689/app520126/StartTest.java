package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.mivorio.dev540689.app520126.Activities.ActivitySplash;
import com.mivorio.dev540689.app520126.Activities.PermissionNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void splashLoadsBundledDataThenAsksForNotifications() throws Exception {
        Intent next = TestSupport.startApp();
        assertEquals(PermissionNotification.class.getName(), next.getComponent().getClassName());
        assertFalse(ActivitySplash.offlineAudioList.isEmpty());
    }
}
