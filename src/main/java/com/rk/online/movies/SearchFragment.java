/*
 * Searches a site for the query passed in and shows the matching movies in a RecyclerView, loading
 * one result page at a time. onCreateView builds the list, in a grid or a single column depending
 * on the application's switch setting, and asks for page 1. ResponseHandling parses each HTML
 * reply into MovieItems and appends them to movieItems. EndlessScrollListener asks for the next
 * page when scrolling stops on the last row. The scrollflag field links the three: getMovies sets
 * it while a request runs, the handler clears it only after a full page, and the listener loads
 * more only while it is false.
 */
package com.rk.online.movies;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rk.online.movies.adapter.RecyclerViewAdapter;
import com.rk.online.movies.model.MovieItem;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFragment extends Fragment {

    private LinearLayoutManager lLayout;
    private GridLayoutManager gLayout;

    /**
     * Backing list shared with the adapter; pages are appended to it and it is never reassigned,
     * so it grows across loads and outlives a recreated view.
     */
    List<MovieItem> movieItems = new ArrayList<>();
    /**
     * Holds only the items parsed from the latest reply; its size decides whether more pages are
     * expected.
     */
    List<MovieItem> tempMovieItems = new ArrayList<>();
    RecyclerViewAdapter rcAdapter;
    private TextView novideos;
    ProgressBar progressBar;
    /**
     * True blocks further page loads. It is set when a request starts, on failure, on an empty
     * body, and when a page brings fewer than 9 items.
     */
    boolean scrollflag;
    String category = "";
    Bundle bundle;
    String url = "";
    private AdView mAdView;
    /**
     * Number of the last page requested; it starts at 1 and is incremented before each later
     * request.
     */
    int page = 1;

    private boolean isViewShown = false;

    /**
     * The query is stored under key "cat" in the fragment arguments, which the system keeps when
     * it recreates the fragment, and onCreateView reads it back.
     */
    public static SearchFragment newInstance(String category) {
        SearchFragment fragmentFirst = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("cat", category);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home, container, false);
        bundle = this.getArguments();
        // A missing key gives an empty query, so the URL then ends in "?s=".
        category = bundle.getString("cat", "");
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        // Grid mode uses 3 columns on large or bigger screens and 2 otherwise; with the switch off
        // a vertical single-column list is used.
        if (MyApplication.getInstance().getswitchLayout() == true) {
            if (isTablet(getActivity()) == true) {
                gLayout = new GridLayoutManager(getActivity(), 3);
            } else {
                gLayout = new GridLayoutManager(getActivity(), 2);
            }
            rView.setLayoutManager(gLayout);
        } else {
            lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rView.setLayoutManager(lLayout);
        }

        novideos = (TextView) rootView.findViewById(R.id.novideos);
        rcAdapter = new RecyclerViewAdapter(getActivity(), movieItems, progressBar);
        rView.setAdapter(rcAdapter);
        // The listener casts the layout manager to LinearLayoutManager, which GridLayoutManager
        // extends, so it works with both branches above.
        rView.setOnScrollListener(new EndlessScrollListener(rView));
        // The query is URL-encoded with the platform default charset; e.g. "star wars" on page 1
        // gives the domain followed by "/page/1/?s=star+wars".
        url = MyApplication.getInstance().getDomain() + "/page/" + page + "/?s=" + URLEncoder.encode(category);
        if (MyApplication.isConnectingToInternet(getActivity())) {
            mAdView = (AdView) rootView.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
        // A view made again for the same fragment shows the list that it already holds.
        if (movieItems.isEmpty()) {
            getMovies(url);
        }
        return rootView;
    }

    /**
     * Masks the screen-size bits of the configuration, so large and xlarge screens count as
     * tablets and smaller ones do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void getMovies(String url) {
        // When offline only a toast is shown and scrollflag is left as it was.
        if (MyApplication.isConnectingToInternet(getActivity())) {
            Log.e("", "url::" + url);
            // Set before sending so the scroll listener cannot start a second request while this
            // one runs.
            scrollflag = true;
            progressBar.setVisibility(View.VISIBLE);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");
            asyncHttpClient.addHeader("Cookie", "fb624561f4f8b25819e9b3c4fad71f85=/");
            asyncHttpClient.post(url, null, new ResponseHandling());
        } else {
            Toast.makeText(getActivity(), "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    class ResponseHandling extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            progressBar.setVisibility(View.GONE);
            // A list that the user has left shows nothing and loads no further page.
            if (getActivity() == null) {
                return;
            }
            tempMovieItems = new ArrayList<>();
            tempMovieItems.clear();
            scrollflag = false;
            novideos.setVisibility(View.GONE);
            if (!new String(responseBody).equals("")) {
                Elements elements = Jsoup.parse(new String(responseBody)).select("article");
                for (Element element : elements) {
                    // An article whose text holds the no-results phrase is skipped, so a page with
                    // no matches yields zero items and the message below is shown.
                    if (!element.text().contains("but nothing matched your search criteria")) {
                        Element nodea = element.select("a").first();
                        // Articles without a link are dropped; a missing image gives an empty
                        // image string instead.
                        if (nodea == null) {
                            continue;
                        }
                        Element nodeimg = element.select("img").first();
                        MovieItem movieItem = new MovieItem();
                        movieItem.setName(nodea.attr("title"));
                        movieItem.setImage(nodeimg != null ? nodeimg.attr("src") : "");
                        movieItem.setUrl(nodea.attr("href"));
                        tempMovieItems.add(movieItem);
                    }
                }
                // A page with fewer than 9 items is taken as the last one; e.g. 5 results on page
                // 1 leave scrollflag true, so scrolling loads nothing more.
                if (tempMovieItems.size() < 9) {
                    scrollflag = true;
                }
                movieItems.addAll(tempMovieItems);
                rcAdapter.notifyDataSetChanged();
                if (movieItems.size() == 0) {
                    novideos.setVisibility(View.VISIBLE);
                    novideos.setText("Sorry, but nothing matched your search criteria. Please try again with some different keywords.");
                } else {
                    // In the single-column layout a full first page is followed at once by page 2,
                    // giving the list enough rows to scroll. This runs only once, because page is
                    // 2 afterwards.
                    if (MyApplication.getInstance().getswitchLayout() != true && scrollflag != true && page == 1) {
                        page++;
                        url = MyApplication.getInstance().getDomain() + "/page/" + page + "/?s=" + URLEncoder.encode(category);
                        getMovies(url);
                    }
                    novideos.setVisibility(View.GONE);
                }
            } else {
                // An empty body also blocks scrolling loads, and the list keeps whatever it
                // already showed.
                scrollflag = true;
                Toast.makeText(getActivity(), "Server Down. Kindly please wait few minutes", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            scrollflag = true;
            progressBar.setVisibility(View.GONE);
            // The empty-list message appears only when the first page fails; later failures keep
            // the rows already loaded.
            if (page == 1) {
                novideos.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Triggers the next page load when scrolling comes to rest with the last row in view; the
     * field flag is not read.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {

        boolean flag = false;

        public EndlessScrollListener(RecyclerView listView) {
            this.listView = listView;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // Loads only if nothing blocks it, scrolling has stopped, and the last row is visible;
            // e.g. with 20 items, lastVisiblePosition must be 19.
            if (scrollflag == false && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == listView.getAdapter().getItemCount() - 1) {
                // A visible progress bar means a request is still running, so this is a second
                // guard against overlapping loads.
                if (progressBar.getVisibility() == View.GONE) {
                    page++;
                    MyApplication.getInstance().showAds();
                    url = MyApplication.getInstance().getDomain() + "/page/" + page + "/?s=" + URLEncoder.encode(category);
                    getMovies(url);
                }
            }
        }

        private RecyclerView listView;
    }
}
