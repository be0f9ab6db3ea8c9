package com.evdevia.bamboomobileui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the stub server, the launcher activity, a picture of the screen
 * in target/app.png, then commands from standard input (click ID, text ID VALUE, shot, quit).
 * Run with: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        File png = new File("target/app.png");
        try {
            app.launch();
            app.shot(png);
            System.out.println("resumed: " + app.describe() + " (screen in " + png + ")");
            if (!Boolean.getBoolean("app.interactive")) return;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split("\\s+", 3);
                try {
                    if (words[0].equals("quit")) break;
                    else if (words[0].equals("click")) app.click(words[1]);
                    else if (words[0].equals("text")) app.text(words[1], words.length > 2 ? words[2] : "");
                    else if (!words[0].equals("shot")) {
                        System.out.println("commands: click ID | text ID VALUE | shot | quit");
                        continue;
                    }
                    app.shot(png);
                } catch (RuntimeException e) {
                    System.out.println("failed: " + e);
                }
                System.out.println("resumed: " + app.describe());
            }
        } finally {
            app.stop();
        }
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }
}
