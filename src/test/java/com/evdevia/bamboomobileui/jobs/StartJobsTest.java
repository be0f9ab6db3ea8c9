package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertEquals;

import com.evdevia.bamboomobileui.AppTestCase;

import org.junit.Test;

public class StartJobsTest extends AppTestCase {

    @Test
    public void onboardingIsShownFirstAndSkippingItOpensTheGallery() {
        app.launch();
        assertEquals("BambooOnboardingActivity_", app.current().getClass().getSimpleName());
        app.click("btnSkipOnboarding");
        System.out.println("NOW: " + app.describe());
        assertEquals("BambooGalleryActivity_", app.current().getClass().getSimpleName());
    }
}
