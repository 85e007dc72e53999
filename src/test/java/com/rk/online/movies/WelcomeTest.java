/*
 * Reaches WelcomeActivity through an old-version config, then checks that its message shows and
 * that its start button opens MainActivity, leaving the welcome screen finishing.
 */
package com.rk.online.movies;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends AppTestBase {

    @Test
    public void showsTheMessageAndItsButtonOpensMain() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) launch(oldVersionConfig());
        assertEquals("Please update", ((TextView) welcome.findViewById(R.id.message)).getText().toString());
        welcome.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Finishing means back from MainActivity will not return here.
        assertTrue(welcome.isFinishing());
    }
}
