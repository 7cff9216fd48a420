package com.ixnovik.homehelperm.business.activity;

import static com.ixnovik.homehelperm.AppTestSupport.advance;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the launcher shows the intro slides on the first run and the login screen on the next. */
@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest {

    @Test
    public void firstRunShowsTheIntroAndTheNextRunTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(SlashActivity.PERMISSIONS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity slash = launch(launcher);
        assertTrue(slash instanceof SlashActivity);
        advance(1300);
        assertTrue(follow(slash) instanceof SlideActivity);

        slash = launch(launcher);
        advance(1300);
        assertTrue(follow(slash) instanceof LoginActivity);
    }
}
