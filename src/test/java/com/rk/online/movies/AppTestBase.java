package com.rk.online.movies;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rk.online.movies.model.MovieItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.MovieSite;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in site once, launches the app as a phone does and waits for its HTTP answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A copy of the site's own config. launch() overwrites MovieSite.config, so the variants are
     * built from this copy and not from the body served last.
     */
    static String siteConfig;

    @BeforeClass
    public static void startSite() throws Exception {
        // Does nothing if the site is already up, so every test class can call it.
        MovieSite.start();
        if (siteConfig == null) {
            siteConfig = MovieSite.config;
        }
    }

    // The site's config with the lists as a grid.
    static String gridConfig() {
        // Needs the exact text "switch": false with one space. Any other spacing leaves the config
        // unchanged.
        return siteConfig.replace("\"switch\": false", "\"switch\": true");
    }

    // The site's config with an old version code, which sends the app to WelcomeActivity.
    static String oldVersionConfig() {
        return siteConfig.replace("\"8\"", "\"7\"").replace("Welcome To Latest Online Movies", "Please update");
    }

    // Idles the main looper, where the async answers land, until the condition holds (10 s at most).
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms make 10 s. On timeout it returns without an error, so the caller's
        // own assertion is what fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The splash screen with the given config body, then the activity that it starts.
    @SuppressWarnings("unchecked")
    static Activity launch(String config) throws Exception {
        MovieSite.config = config;
        SpalshActivity splash = Robolectric.setupActivity(SpalshActivity.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The activity is built with the splash's own intent, so its extras, such as "message",
        // reach it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    // The names that the main screen's current list holds once its pages have loaded.
    static List<String> shown(MainActivity main) throws InterruptedException {
        // The view is null until the fragment is attached. A GONE progress bar marks the pages as
        // loaded.
        waitFor(() -> main.fragment.getView() != null
                && main.fragment.getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        List<String> names = new ArrayList<>();
        // Any fragment other than SearchFragment or YearFragment throws ClassCastException here.
        for (MovieItem item : main.fragment instanceof SearchFragment
                ? ((SearchFragment) main.fragment).movieItems : ((YearFragment) main.fragment).movieItems) {
            names.add(item.getName());
        }
        return names;
    }
}
