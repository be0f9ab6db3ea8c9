/*
 * Runs the app under Robolectric as a one-test JUnit class, through the same AppDriver that the
 * tests use. It launches the app, saves a picture of the screen, and prints which screen is
 * resumed. When the app.interactive system property is true, it then reads commands from standard
 * input, one per line; after each command that runs, it saves a new picture and prints the state
 * again, adding any running services. The driver is stopped in finally, whichever way the run
 * ends. main runs this class through JUnitCore and exits with 0 on success and 1 otherwise.
 */
package com.evdevia.bamboomobileui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as its host would: the stub server, the launcher activity, a picture of the screen
 * in target/app.png, then commands from standard input (see README, "Start the app").
 * Run with: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        // the device plays whatever media the app gives it, ten minutes of each
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        File png = new File("target/app.png");
        try {
            app.launch();
            app.shot(png);
            System.out.println("resumed: " + app.describe() + " (screen in " + png + ")");
            // Boolean.getBoolean reads a system property, not a string; when the property is
            // absent, the run ends after the first picture.
            if (!Boolean.getBoolean("app.interactive")) return;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                // The line is split into at most three words, so the value of a text command may
                // contain spaces.
                String[] words = line.trim().split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "quit": return;
                        case "click": app.click(words[1]); break;
                        case "text": app.text(words[1], words.length > 2 ? words[2] : ""); break;
                        // tap takes everything after the command word as the label, so labels with
                        // spaces work.
                        case "tap": app.tap(line.trim().substring(3).trim()); break;
                        case "back": app.back(); break;
                        case "link": app.link(words[1]); break;
                        case "seek": app.seek(words[1], Integer.parseInt(words[2])); break;
                        case "cast": app.cast(); break;
                        case "background": app.background(); break;
                        case "foreground": app.foreground(); break;
                        // shot does nothing itself and falls through to the picture taken after
                        // the switch.
                        case "shot": break;
                        default:
                            System.out.println("commands: click ID | text ID VALUE | tap TEXT | back | link URI | seek ID PERCENT | cast"
                                    + " | background | foreground | shot | quit");
                            // An unknown command prints the usage and skips both the picture and
                            // the status line.
                            continue;
                    }
                    app.shot(png);
                } catch (RuntimeException e) {
                    System.out.println("failed: " + e);
                }
                // Running services are listed by the part of their name after the last dot.
                System.out.println("resumed: " + app.describe() + (app.services.isEmpty() ? "" : ", services running: " + app.services.keySet().stream().map(n -> n.substring(n.lastIndexOf('.') + 1)).collect(java.util.stream.Collectors.joining(", "))));
            }
        } finally {
            app.stop();
        }
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }
}
