package com.rk.online.movies;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rk.online.movies.model.MovieItem;

/**
 * Plays the movie's first server in a WebView; the two buttons switch between its servers.
 */
public class PlayActivity_New extends AppCompatActivity implements View.OnClickListener {
    WebView webView;
    MovieItem movieItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        // The caller must put a MovieItem under "item". Without it this is null and the next line
        // throws.
        movieItem = (MovieItem) getIntent().getSerializableExtra("item");
        ((TextView) findViewById(R.id.name)).setText(movieItem.getName());
        webView = (WebView) findViewById(R.id.webview);
        // The embedded players need JavaScript, and their pages stay in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(movieItem.getVideourl1());
        findViewById(R.id.server1).setOnClickListener(this);
        findViewById(R.id.server2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view but server2 loads server 1. A movie with one player has the same URL in both
        // fields, so both buttons play it.
        webView.loadUrl(v.getId() == R.id.server2 ? movieItem.getVideourl2() : movieItem.getVideourl1());
    }
}
