package com.rk.online.movies;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.rk.online.movies.model.MovieItem;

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
        View progressBar = screen.findViewById(R.id.progressbar);
        waitFor(() -> progressBar == null || progressBar.getVisibility() == View.GONE);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        if (toolbar != null) {
            System.out.println("Title: " + toolbar.getTitle());
            YearFragment list = (YearFragment) ((MainActivity) screen).fragment;
            for (MovieItem item : list == null ? new java.util.ArrayList<MovieItem>() : list.movieItems) {
                System.out.println("  " + item.getName() + "  " + item.getUrl());
            }
        }
        MovieSite.stop();
    }
}
