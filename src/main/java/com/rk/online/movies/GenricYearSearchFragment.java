package com.rk.online.movies;

import android.os.Bundle;

/**
 * Lists the front page ("home") or a genre's pages exactly as YearFragment lists a tag's.
 */
public class GenricYearSearchFragment extends YearFragment {

    /**
     * "home" gives an empty prefix, the front page; any other category gives "genre/NAME/", so
     * "action" becomes "genre/action/".
     */
    public static GenricYearSearchFragment newInstance(String category) {
        GenricYearSearchFragment fragmentFirst = new GenricYearSearchFragment();
        Bundle args = new Bundle();
        args.putString("cat", category.equals("home") ? "" : "genre/" + category + "/");
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
}
