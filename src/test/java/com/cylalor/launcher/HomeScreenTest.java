package com.cylalor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.setUp(context);
        Host.installApps(context);
    }

    @Test
    public void homeScreenAfterOnboardingShowsBothShelves() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent onboarding = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        OnboardingActivity setup = Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();
        setup.findViewById(R.id.btnFinishSetup).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        main.pause();
        shadowOf(main.get()).receiveResult(onboarding, Activity.RESULT_OK, null);
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.get().favShelf.row.getChildCount());
        assertEquals(2, main.get().appsShelf.row.getChildCount());
    }
}
