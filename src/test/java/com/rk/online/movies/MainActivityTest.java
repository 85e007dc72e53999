/*
 * Runs MainActivity against the local movie site. Most tests pass the splash screen with a chosen
 * config through launch(), then use shown() to wait until the list's progress bar is gone before
 * checking names, the toolbar title and views. The site serves ten articles a page, so counts of
 * 10 and 20 mean one or two pages loaded. Several cases check that late answers and rebuilt views
 * never duplicate or mix lists.
 */
package com.rk.online.movies;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void homeListsTheFrontPage() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        List<String> names = shown(main);
        assertEquals("Online Movies", title(main));
        // A list (no grid) loads the second page at once.
        assertEquals(20, names.size());
        // Twenty names are pages one and two of ten each, and the first two keep the site's order.
        assertEquals(Arrays.asList("Iron Harbor", "Desert Run"), names.subList(0, 2));

        // An article without a link, such as a notice, is no movie.
        ((YearFragment) main.fragment).new ResponseHandling().onSuccess(200, null, "<article>Notice</article>".getBytes());
        // Handing the handler that page directly must leave the list exactly as it was, with no
        // blank entry added.
        assertEquals(names, shown(main));
    }

    @Test
    public void listIsKeptWhenItsViewOrScreenIsMadeAgain() throws Exception {
        // Runs the splash only so the config reaches the app; the activity under test is built
        // here so that its controller can recreate it later.
        launch(siteConfig);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        List<String> names = shown(main);
        // Its view made again, as a pager does, shows each movie once.
        main.fragmentManager.beginTransaction().detach(main.fragment).commitNow();
        main.fragmentManager.beginTransaction().attach(main.fragment).commitNow();
        // The same names in the same count after detach and attach, so rebuilding the view does
        // not append the list again.
        assertEquals(names, shown(main));

        // A turned screen shows its one list.
        main = controller.recreate().get();
        assertEquals(names, shown(main));
        // One child in the container means the recreated activity does not stack a second list
        // over the restored one.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.frame_container)).getChildCount());
    }

    @Test
    public void gridLoadsTheNextPageAtTheEnd() throws Exception {
        MainActivity main = (MainActivity) launch(gridConfig());
        // With the grid, only page one (10 items) loads at first.
        assertEquals(10, shown(main).size());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Scrolling to index 9, the last of the ten, is what asks for page two.
        list.smoothScrollToPosition(9);
        // Smooth scrolling runs on main-looper frames, so five seconds of looper time are let
        // pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> names = shown(main);
        assertEquals(20, names.size());
        // Index 10 is the first movie of page two, appended after the first ten.
        assertEquals("Edge of Dawn", names.get(10));
    }

    @Test
    public void drawerListsGenresAndTagsAndSharesAndRates() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        shown(main);
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        // The user leaves a genre before its list comes.
        drawer.getMenu().performIdentifierAction(R.id.action, 0);
        // Commits the genre switch at once, so the next switch starts while the action list is
        // still loading.
        main.fragmentManager.executePendingTransactions();
        drawer.getMenu().performIdentifierAction(R.id.science_fiction, 0);
        main.fragmentManager.executePendingTransactions();
        // Only the science-fiction movie is shown, so the late action answer added nothing to the
        // new list.
        assertEquals(Arrays.asList("Silent Orbit"), shown(main));
        assertEquals("Science Fiction", title(main));

        // shown() idles the main looper, so this tag switch needs no explicit commit before
        // waiting for its list.
        drawer.getMenu().performIdentifierAction(R.id.christmas, 0);
        assertEquals(Arrays.asList("Snow on Maple Street", "A Gift for Noel", "The Elf Who Stayed"), shown(main));
        // One child: the tag's list replaced the genre's instead of being added beside it.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.frame_container)).getChildCount());

        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's store listing address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.rk.online.movies"));

        drawer.getMenu().performIdentifierAction(R.id.nav_rating, 0);
        assertEquals("market://details?id=com.rk.online.movies", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void yearSpinnerListsTheYearsTag() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        shown(main);
        // Position 4 of the spinner is the 2014 entry, as the title check below shows.
        main.navigationSpinner.setSelection(4);
        // Spinner selection is reported through the main looper, so the looper is idled before
        // checking.
        shadowOf(getMainLooper()).idle();
        assertEquals("2014 Online Movies", title(main));
        assertEquals(Arrays.asList("The Quiet House", "Lost Letters"), shown(main));
    }

    @Test
    public void searchListsMatchesOrSaysNothingMatched() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        shown(main);
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        // A phone focuses the field that the user types into.
        shadowOf(main).setCurrentFocus(main.searchEditText);

        main.searchEditText.setText("");
        main.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
        // An empty query starts no search: the home list's fragment type stays in place.
        assertTrue(main.fragment instanceof GenricYearSearchFragment);

        main.searchEditText.setText("the last");
        main.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search matches names that hold every typed word with case ignored, so "the last" finds
        // one movie.
        assertEquals(Arrays.asList("The Last Courier"), shown(main));

        main.searchEditText.setText("zzz");
        main.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The site answers an unmatched search with one sorry article, which yields no movie and
        // shows the no-videos text instead.
        assertTrue(shown(main).isEmpty());
        TextView novideos = (TextView) main.fragment.getView().findViewById(R.id.novideos);
        assertEquals(View.VISIBLE, novideos.getVisibility());
        assertTrue(novideos.getText().toString().startsWith("Sorry, but nothing matched your search criteria."));
    }

    @Test
    public void firstBackPressAsksForARating() throws Exception {
        MainActivity main = (MainActivity) launch(siteConfig);
        main.onBackPressed();
        // The first back press asks for a rating; "no" keeps the activity open, and a second back
        // press finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // "No" stored nothing: the next start asks again, and "yes" stores the flag and opens the store.
        main = (MainActivity) launch(siteConfig);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("ratingflag", false));
        assertEquals("market://details?id=com.rk.online.movies", shadowOf(main).getNextStartedActivity().getDataString());
        // With the flag stored, the next back press finishes at once without asking.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineAddsNoList() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Oops! Please check internet connection.", ShadowToast.getTextOfLatestToast());
        // With no active network, the activity adds no fragment at all and only shows the toast.
        assertSame(null, main.fragment);
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.frame_container)).getChildCount());
    }
}
