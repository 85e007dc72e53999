package com.rk.online.movies;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import org.junit.Test;

import site.MovieSite;

/**
 * The start, not a test (the test command leaves it out): launches the app as a phone would,
 * SpalshActivity against the stand-in site, follows the screen that it opens and prints what
 * that screen shows. Run: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch(siteConfig);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        if (screen instanceof MainActivity) {
            System.out.println("Title: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
            for (String name : shown((MainActivity) screen)) {
                System.out.println("  " + name);
            }
        }
        // stop() clears the server and the movie list, so a later start() in the same JVM serves
        // again and reloads movies.txt.
        MovieSite.stop();
    }
}
