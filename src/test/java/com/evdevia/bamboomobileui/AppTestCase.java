package com.evdevia.bamboomobileui;

import com.evdevia.bamboobilling.iab_utils.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the job tests: each test gets its own stub server and drives the app from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stopApp() {
        app.stop();
        // Runs after the app has stopped, so the next test starts with billing paid whatever this
        // test set.
        IabHelper.setPaidForTests();
    }
}
