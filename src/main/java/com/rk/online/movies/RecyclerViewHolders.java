/*
 * Binds one row of a shared MovieItem list and, on tap, downloads that item's page, extracts two
 * video URLs from its first article's iframes, stores them on the item and starts PlayActivity_New
 * with it. The shared progress bar acts as a busy flag: taps are ignored while it is visible, and
 * both response callbacks hide it. Each tap first checks the application's ad counter; when it
 * reports true, an ad is shown and the item is not loaded.
 */
package com.rk.online.movies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rk.online.movies.model.MovieItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView title;
    public ImageView image;
    List<MovieItem> itemList = new ArrayList<>();
    Context context;
    /**
     * Position captured at tap time, so the asynchronous response updates and opens the item that
     * was tapped.
     */
    int positon = 0;
    ProgressBar progressBar;

    /**
     * The list is kept by reference, so the updates made in the response are visible to its other
     * holders. The context must be an Activity, because the success path casts it.
     */
    public RecyclerViewHolders(Context context, List<MovieItem> itemList, View itemView, ProgressBar progressBar) {
        super(itemView);
        this.itemList = itemList;
        this.context = context;
        this.progressBar = progressBar;
        itemView.setOnClickListener(this);
        title = (TextView) itemView.findViewById(R.id.title);
        image = (ImageView) itemView.findViewById(R.id.img_pic);
    }

    @Override
    public void onClick(View view) {
        if (progressBar.getVisibility() == View.GONE) {
            // When showCount() is true, this tap only shows an ad. Otherwise the counter is
            // advanced and the item is loaded.
            if (MyApplication.getInstance().showCount()) {
                MyApplication.getInstance().showAds();
            } else {
                MyApplication.getInstance().showincrement();
                positon = getPosition();
                getInfo(itemList.get(getPosition()).getUrl());

            }
        }

    }

    public void getInfo(String url) {
        if (MyApplication.isConnectingToInternet(context)) {
            // Made visible before the request, which blocks further taps until a callback hides it
            // again. When offline it stays hidden and only a toast appears.
            progressBar.setVisibility(View.VISIBLE);
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");
            client.addHeader("Cookie", "fb624561f4f8b25819e9b3c4fad71f85=/");
            client.get(url, new ResponseHandling());
        } else {
            Toast.makeText(context, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    class ResponseHandling extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            progressBar.setVisibility(View.GONE);
            Log.e("data", "daa" + new String(responseBody));
            Document doc = Jsoup.parse(new String(responseBody));
            // Only the first article element is examined. With no article, or no iframe in it,
            // nothing happens apart from hiding the progress bar.
            Element node = doc.select("article").first();
            if (node != null && !node.select("iframe").isEmpty()) {
                Element firstIframe=null,secondIframe=null;
                // Use the second iframe when present, otherwise fall back to the first
                try{
                    // When fewer than two iframes exist, get(1) throws and both URLs fall back to
                    // the first iframe.
                    secondIframe=node.select("iframe").get(1);
                    firstIframe=node.select("iframe").get(0);
                }catch (Exception ex){
                    ex.printStackTrace();
                    secondIframe=node.select("iframe").get(0);
                    firstIframe=node.select("iframe").get(0);
                }

                if (!secondIframe.attr("src").contains("?") || !firstIframe.attr("src").contains("?")) {
                    Toast.makeText(context, "Something went wrong.. Please try again", Toast.LENGTH_SHORT).show();
                } else {

                    // videourl1 comes from the second iframe and videourl2 from the first. With a
                    // single iframe, both hold the same URL.
                    itemList.get(positon).setVideourl1(secondIframe.attr("src").substring(0, secondIframe.attr("src").indexOf("?")));
                    itemList.get(positon).setVideourl2(firstIframe.attr("src").substring(0, firstIframe.attr("src").indexOf("?")));

                    // Connectivity is checked again, since it may have dropped while the page was
                    // loading.
                    if (MyApplication.isConnectingToInternet(context)) {
                        Intent intent = new Intent(context, PlayActivity_New.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", itemList.get(positon));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    } else {
                        Toast.makeText(context, "Oops! Connection Lost", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request only hides the bar and logs the error. The user sees no message and
            // can tap again.
            progressBar.setVisibility(View.GONE);
            Log.d("LECHIHUNG", "" + error.getMessage());
        }

    }
}
