package com.calrovel.live.jobs;

import com.calrovel.live.Host;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void rightPasswordReachesTheMainScreen() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        assertNotNull(main);
        assertEquals("10001", App.currentUser.uid);
    }
}
