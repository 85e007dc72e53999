/*
 * Opens movies from the home list by tapping rows. Each tap waits in shown() for the movie page's
 * answer, then reads the started activity and its MovieItem extra. Checks cover the player URLs
 * taken from the page, the ad turn after three opened movies, a list scrolled mid-request, pages
 * without a usable player, and the play screen's two server buttons.
 */
package com.rk.online.movies;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.rk.online.movies.model.MovieItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MovieTest extends AppTestBase {

    // Taps the row at position as a user does and returns the activity that it starts, if any.
    static Intent tap(MainActivity main, int position) throws InterruptedException {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap fetches the movie's page, so this waits for the progress bar to go again.
        shown(main);
        // Null when the tap started nothing, as on an ad turn.
        return shadowOf(main).getNextStartedActivity();
    }

    static MovieItem item(Intent intent) {
        return (MovieItem) intent.getSerializableExtra("item");
    }

    @Test
    public void tapOpensTheMoviesPlayersAndEveryFourthTapAnAd() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        shown(main);
        Intent play = tap(main, 0);
        assertEquals(PlayActivity_New.class.getName(), play.getComponent().getClassName());
        assertEquals("Iron Harbor", item(play).getName());
        assertEquals("http://movies.example/player/2/iron-harbor", item(play).getVideourl1());
        // The site's page holds player 1 and then player 2, each with ?autoplay=1. The item gets
        // player 2 as the first server and player 1 as the second, both without the query.
        assertEquals("http://movies.example/player/1/iron-harbor", item(play).getVideourl2());

        // A movie with one player plays it on both servers.
        MovieItem single = item(tap(main, 1));
        assertEquals("http://movies.example/player/1/desert-run", single.getVideourl1());
        assertEquals("http://movies.example/player/1/desert-run", single.getVideourl2());

        tap(main, 0);
        // Movies opened so far at positions 0, 1 and 0 make three, so this fourth tap is the ad
        // turn and starts no activity; the count then restarts and the fifth tap opens the movie
        // again.
        assertNull(tap(main, 0));
        assertEquals("Iron Harbor", item(tap(main, 0)).getName());

        // The list scrolls on before the movie's page comes: the tapped movie still opens.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.scrollBy(0, 10000);
        shown(main);
        // The activity still carries Iron Harbor, not whichever row sits at position 0 after the
        // scroll.
        assertEquals("Iron Harbor", item(shadowOf(main).getNextStartedActivity()).getName());
    }

    @Test
    public void pageWithoutAPlayableIframeOpensNothing() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        shown(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        RecyclerViewHolders row = (RecyclerViewHolders) list.findViewHolderForAdapterPosition(0);
        row.new ResponseHandling().onSuccess(200, null,
                "<article><iframe src=\"http://movies.example/player/1/iron-harbor\"></iframe></article>".getBytes());
        // An iframe whose src lacks the query that the site's players carry brings the error
        // toast.
        assertEquals("Something went wrong.. Please try again", ShadowToast.getTextOfLatestToast());
        row.new ResponseHandling().onSuccess(200, null, "<article><h1>Iron Harbor</h1></article>".getBytes());
        // A page with no iframe at all starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playScreenPlaysTheFirstServerThenTheSecond() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        shown(main);
        PlayActivity_New play = Robolectric.buildActivity(PlayActivity_New.class, tap(main, 0)).setup().get();
        assertEquals("Iron Harbor", ((TextView) play.findViewById(R.id.name)).getText().toString());
        WebView player = (WebView) play.findViewById(R.id.webview);
        // The WebView loads the first server's URL on create, and server2 switches it to the
        // second.
        assertEquals("http://movies.example/player/2/iron-harbor", shadowOf(player).getLastLoadedUrl());
        play.findViewById(R.id.server2).performClick();
        assertEquals("http://movies.example/player/1/iron-harbor", shadowOf(player).getLastLoadedUrl());
    }
}
