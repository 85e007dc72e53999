/*
 * Checks where the splash screen goes for each config answer. A current version opens MainActivity
 * and fills MyApplication; an old version, or an unreadable or missing config, opens
 * WelcomeActivity with a message.
 */
package com.rk.online.movies;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTestBase {

    @Test
    public void newVersionOpensMainWithTheConfig() throws Exception {
        Activity next = launch(gridConfig());
        assertTrue(next instanceof MainActivity);
        assertEquals("http://movies.example", MyApplication.getInstance().getDomain());
        // The grid config's switch value of true reaches the app's layout flag, and the domain is
        // read from the same config.
        assertTrue(MyApplication.getInstance().getswitchLayout());
    }

    @Test
    public void oldVersionOpensWelcomeWithTheMessage() throws Exception {
        Activity next = launch(oldVersionConfig());
        assertTrue(next instanceof WelcomeActivity);
        assertEquals("Please update", next.getIntent().getStringExtra("message"));
    }

    @Test
    public void emptyBrokenOrMissingConfigOpensWelcome() throws Exception {
        // null: the config server answers 404.
        for (String config : new String[] {"", "{\"message\": ", null}) {
            Activity next = launch(config);
            assertTrue(next instanceof WelcomeActivity);
            // An empty body, cut-off JSON and a 404 all fall back to the default welcome message.
            assertEquals("Welcome To Latest Online Movies", next.getIntent().getStringExtra("message"));
        }
    }
}
