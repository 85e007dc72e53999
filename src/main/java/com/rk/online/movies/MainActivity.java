/*
 * Shows one movie list at a time in a single content container and switches it from three inputs:
 * the toolbar year spinner, the drawer's genre items and the search field in the action bar. Each
 * input builds a category path or search key, then replaces the container's contents or removes
 * the fragment held in the shared `fragment` field before adding the new one, so only the newest
 * list remains. Before a drawer or search list is added, connectivity is checked; when offline a
 * toast is shown instead. The back key is intercepted to show a rating dialog until the user
 * accepts once, which is stored in default shared preferences.
 */
package com.rk.online.movies;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    FragmentManager fragmentManager;
    /**
     * The list the activity believes is in frame_container. The drawer and search paths remove
     * this instance before adding a new one, so it must be reassigned every time a fragment is
     * added, or a stale list would stay underneath.
     */
    Fragment fragment = null;
    EditText searchEditText;
    Spinner navigationSpinner;
    /**
     * Loaded from R.array.year, the same array that backs the spinner adapter, so a spinner
     * position indexes it directly. Position 0 is treated as "no year chosen".
     */
    private String[] years = null;
    DrawerLayout drawer;
    String title = "";
    /**
     * Path passed to the list fragments: a tag path for years and the Christmas item, a slug such
     * as "comedy" for genres, or "home" for the start list.
     */
    String category = "";
    String from = "";
    /**
     * Last submitted search text; it is emptied when the search view collapses.
     */
    String search_key = "";
    /**
     * Default preferences, where the key "ratingflag" records that the user agreed to rate.
     */
    SharedPreferences sf_rating;
    SharedPreferences.Editor ef_rating;
    int yearSelection = 1;
    int genresSelection = 1;
    /**
     * Set once the rating dialog has been shown in this activity instance, so the next back press
     * finishes normally even if the user declined.
     */
    boolean rateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the first layout is already drawn
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        // Read before the spinner listener is attached, because that listener indexes this array.
        years = getResources().getStringArray(R.array.year);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sf_rating = PreferenceManager.getDefaultSharedPreferences(this);
        ef_rating = sf_rating.edit();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle keeps the drawer and the toolbar indicator in step. syncState runs after
        // setUpNavDrawer so the indicator shows the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        setUpNavDrawer();
        toggle.syncState();

        SpinnerAdapter spinnerAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.year,
                R.layout.spinner_layout);
        // Uses getSupportActionBar(), so this must stay after setSupportActionBar above. The
        // themed context gives the spinner the toolbar's styling.
        navigationSpinner = new Spinner(getSupportActionBar().getThemedContext());
        navigationSpinner.setAdapter(spinnerAdapter);
        fragmentManager = getSupportFragmentManager();
        toolbar.setTitle("Online Movies");
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The spinner sits at the right edge of the toolbar, beside the title.
        toolbar.addView(navigationSpinner, new ActionBar.LayoutParams(Gravity.RIGHT));

        navigationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a year closes an open drawer first, so the new list is not hidden behind
                // it.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                // Counts every selection, including a selection of the first entry.
                yearSelection++;
                // An ad is requested on every spinner selection, whichever year is picked.
                MyApplication.getInstance().showAds();
                if (position != 0) {
                    toolbar.setTitle(years[position] + " Online Movies");
                    MyApplication.getInstance().trackEvent("MainActivity", "Main Page", years[position] + " Online Movies");
                    // Turns a year into a tag path. "2017" gives "tag/2017/", "2016" gives
                    // "tag/watch-2016/", "2013" to "2015" give for example
                    // "tag/watch-2014-movies/", and any other entry X gives "tag/X/".
                    if (years[position].equals("2017")) {
                        category = "tag/2017/";
                    } else if (years[position].equals("2016")) {
                        category = "tag/watch-" + years[position] + "/";
                    } else if (years[position].equals("2015") || years[position].equals("2014") || years[position].equals("2013")) {
                        category = "tag/watch-" + years[position] + "-movies/";
                    }else {
                        category = "tag/" + years[position] + "/";
                    }
                    fragment = YearFragment.newInstance(category);
                    // replace clears everything in the container, including a list added earlier
                    // by the drawer or search, so no prior removal is needed here.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                } else {
                    // Choosing the first entry only clears the category. The list already on
                    // screen stays.
                    category = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A recreated activity keeps the list that it restored. Otherwise the home list is only
        // added when a connection is detected. Without one the container stays empty until the
        // user picks an item.
        fragment = fragmentManager.findFragmentById(R.id.frame_container);
        if (fragment == null && MyApplication.isConnectingToInternet(MainActivity.this)) {
            fragment = GenricYearSearchFragment.newInstance("home");
            fragmentManager.beginTransaction().add(R.id.frame_container, fragment).commit();
        } else if (fragment == null) {
            Toast.makeText(MainActivity.this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Only when it is already closed does the rating logic
        // run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Back exits when the dialog was already shown in this instance or the user agreed
            // earlier. Otherwise this press only shows the dialog, so without a stored rating the
            // user needs two presses to leave.
            if (rateFlag || sf_rating.getBoolean("ratingflag", false)) {
                super.onBackPressed();
            } else {
                rateFlag=true;
                ratingPopup();
            }

        }
    }

    /**
     * Builds a title-less, non-cancelable dialog, so only its three controls can close it. Only
     * "yes" persists ratingflag; "no" and the close icon just dismiss it, so the dialog appears
     * again on a later launch.
     */
    public void ratingPopup(){
        final Dialog myDialog = new Dialog(MainActivity.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.rating_layout);
        myDialog.setCancelable(false);
        TextView yes = (TextView) myDialog.findViewById(R.id.yes);
        TextView no = (TextView) myDialog.findViewById(R.id.no);
        ImageView close = (ImageView) myDialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The flag is queued with apply() before leaving for the store, so the dialog will
                // not return even if this activity is then destroyed.
                ef_rating.putBoolean("ratingflag", true);
                ef_rating.apply();
                MyApplication.getInstance().trackEvent("MainActivity", "Menu", "rating event");
                final String appPackageName = MainActivity.this.getPackageName();
                try {
                    // The market: scheme is tried first. If no app handles it,
                    // ActivityNotFoundException is thrown and the https store page is opened in a
                    // browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Runs only with a toolbar present. It hides the action bar title and replaces the toolbar's
     * navigation click handler with one that opens or closes the drawer on each tap.
     */
    private void setUpNavDrawer() {
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }
            });
        }
    }

    /**
     * Resets the year spinner and toolbar title, removes the current list unless the item is share
     * or rating, maps the item to a title and category, and finally adds a new list if the device
     * is online.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        navigationSpinner.setSelection(0);
        toolbar.setTitle("Online Movies");
        genresSelection++;
        // An ad is requested for every drawer item, share and rating included.
        MyApplication.getInstance().showAds();
        // Share and rating open other apps, so the list on screen is kept for when the user
        // returns.
        if (id != R.id.nav_rating && id != R.id.nav_share && fragment != null) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove(fragment);
            trans.commit();
        }

        // Each genre branch sets the toolbar title and the slug later passed to
        // GenricYearSearchFragment.
        if (id == R.id.home) {
            title = "Home";
            category = "home";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.action) {
            title = "Action";
            category = "action";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.adventure) {
            title = "Adventure";
            category = "adventure";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.animation) {
            title = "Animation";
            category = "animation";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);

        } else if (id == R.id.christmas) {
            title = "Christmas";
            category = "tag/watch-christmas-movies/";
            // Christmas uses a tag path like the year spinner, so its YearFragment is created
            // here. The add step below skips creating a genre fragment for this id and adds this
            // one.
            fragment = YearFragment.newInstance(category);
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);

        } else if (id == R.id.comedy) {
            title = "Comedy";
            category = "comedy";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.crime) {
            title = "Crime";
            category = "crime";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.documentary) {
            title = "Documentary";
            category = "documentary";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.drama) {
            title = "Drama";
            category = "drama";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.family) {
            title = "Family";
            category = "family";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.fantasy) {
            title = "Fantasy";
            category = "fantasy";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.foriegn) {
            title = "Foreign";
            category = "foreign";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.history) {
            title = "History";
            category = "history";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.horror) {
            title = "Horror";
            category = "horror";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.music) {
            title = "Music";
            category = "music";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.mystery) {
            title = "Mystery";
            category = "mystery";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.romance) {
            title = "Romance";
            category = "romance";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.science_fiction) {
            title = "Science Fiction";
            category = "science-fiction";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.thriller) {
            title = "Thriller";
            category = "thriller";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.tv_movie) {
            title = "TV Movie";
            category = "tv-movie";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.war) {
            title = "War";
            category = "war";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.western) {
            title = "Western";
            category = "western";
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", title);
        } else if (id == R.id.nav_share) {
            // Share sends plain text with the store link through a chooser-capable ACTION_SEND. It
            // returns early, so the add step below never runs.
            drawer.closeDrawer(GravityCompat.START);
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", "share event");
            final String appPackageName = getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Online Movies");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Try out this awesome app on Google Play! \nhttps://play.google.com/store/apps/details?id=" + appPackageName);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        } else if (id == R.id.nav_rating) {
            drawer.closeDrawer(GravityCompat.START);
            MyApplication.getInstance().trackEvent("MainActivity", "Menu", "rating event");
            final String appPackageName = getPackageName();
            try {
                // Same store fallback as the rating dialog, but no preference is written, so the
                // back-press dialog can still appear.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        }

        // When offline, only the drawer closes and a toast shows. The removal committed above
        // still stands, so the container is left empty until the next choice.
        if (MyApplication.isConnectingToInternet(MainActivity.this)) {
            if (id != R.id.nav_rating && id != R.id.nav_share) {
                toolbar.setTitle(title);
                drawer.closeDrawer(GravityCompat.START);
                if (id != R.id.christmas) {
                    fragment = GenricYearSearchFragment.newInstance(category);
                }
                // add rather than replace, which relies on the earlier removal of the tracked
                // fragment to keep a single list in the container.
                fragmentManager.beginTransaction().add(R.id.frame_container, fragment).commit();
            }

        } else {
            drawer.closeDrawer(GravityCompat.START);
            Toast.makeText(MainActivity.this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
        }

        // Returning true lets NavigationView mark the tapped item as checked.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is reported on every resume, not only on first creation.
        MyApplication.getInstance().trackScreenView("Main Activity");
    }

    /**
     * Wires the search action view: the text field, the search icon and the clear icon. The IME
     * search key and the icon run the same submit steps.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_online_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchEditText = (EditText) MenuItemCompat.getActionView(item)
                .findViewById(R.id.edittext);
        final ImageView search = (ImageView) MenuItemCompat.getActionView(item)
                .findViewById(R.id.searchicon);
        final ImageView clear = (ImageView) MenuItemCompat.getActionView(item)
                .findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers the watcher below, which hides this clear icon and
                // restores the search drawable.
                from = "search";
                searchEditText.setText("");
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;

                // Only the IME search action is consumed. Other actions return false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    // An empty query still hides the keyboard and counts as handled, but no
                    // request is made and the list is left as is.
                    if (searchEditText.getText().toString().length() != 0) {
                        from = "search";
                        search_key = searchEditText.getText().toString();
                        if (MyApplication.isConnectingToInternet(MainActivity.this)) {
                            // The tracked fragment is removed first so the search results become
                            // the only list in the container.
                            if (fragment != null) {
                                FragmentTransaction trans = fragmentManager.beginTransaction();
                                trans.remove(fragment);
                                trans.commit();
                            }
                            fragment = SearchFragment.newInstance(search_key);
                            fragmentManager.beginTransaction().add(R.id.frame_container, fragment).commit();

                        } else {
                            Toast.makeText(MainActivity.this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    handled = true;
                }
                return handled;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every edit. With text present, the clear icon appears and the inline
                // search drawable is removed; with no text, the reverse.
                if (s.length() != 0) {
                    searchEditText.setCompoundDrawables(null, null, null, null);
                    clear.setVisibility(View.VISIBLE);
                } else {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.search, 0, 0, 0);
                    clear.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Same submit steps as the IME search action above, started by tapping the search icon.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                if (searchEditText.getText().toString().length() != 0) {
                    from = "search";
                    search_key = searchEditText.getText().toString();
                    if (MyApplication.isConnectingToInternet(MainActivity.this)) {
                        if (fragment != null) {
                            FragmentTransaction trans = fragmentManager.beginTransaction();
                            trans.remove(fragment);
                            trans.commit();
                        }
                        fragment = SearchFragment.newInstance(search_key);
                        fragmentManager.beginTransaction().add(R.id.frame_container, fragment).commit();

                    } else {
                        Toast.makeText(MainActivity.this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Focus the search field and show the keyboard
                searchEditText.requestFocus();
                // The keyboard is forced open only when the field actually takes focus.
                if (searchEditText.requestFocus()) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Hide the keyboard and clear the search
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // Collapsing empties the field and stored key only when either holds text. The
                // results list itself is not removed.
                if (searchEditText.getText().toString().length() != 0 || search_key.length() != 0) {
                    from = "search";
                    search_key = "";
                    searchEditText.setText("");
                }
                return true; // Return true to collapse action view
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each time the menu is prepared. It hides an implicitly shown keyboard and disables the
     * first menu item while the drawer is open, so the menu must hold at least one item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (searchEditText != null) {
            searchEditText.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            menu.getItem(0).setEnabled(false);
        } else {
            menu.getItem(0).setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
