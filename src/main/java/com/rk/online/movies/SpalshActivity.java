/*
 * Shows a full-screen splash, fetches a JSON configuration, stores its layout switch and domain in
 * the application object, then opens the next screen and finishes. getCall starts the request.
 * ResponseHandlerClass opens MainActivity when the reported version code is above 7. It opens
 * WelcomeActivity instead on a lower code, an empty body, any parse error or a failed request.
 * Without a connection the activity shows a toast and closes without opening another screen.
 */
package com.rk.online.movies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SpalshActivity extends AppCompatActivity {
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getCall("https://config.example/app/zmoviesnew.json");
    }

    public void getCall(String url) {
        // When offline the splash closes itself, so no further screen opens.
        if (MyApplication.isConnectingToInternet(this)) {
            progressBar.setVisibility(View.VISIBLE);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");
            asyncHttpClient.post(url, null, new ResponseHandlerClass());
        } else {
            Toast.makeText(this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    class ResponseHandlerClass extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            progressBar.setVisibility(View.GONE);
            try {
                if (!new String(responseBody).equals("")) {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // getString and getBoolean throw JSONException when a key is missing, and the
                    // catch below then falls back to the default welcome screen.
                    String message = jsonObject.getString("message");
                    boolean switchLayout = jsonObject.getBoolean("switch");
                    // Both settings are stored before the branch, so the fragments opened later
                    // build their URLs and layouts from them.
                    MyApplication.getInstance().switchLayout(switchLayout);
                    MyApplication.getInstance().setDomain(jsonObject.getString("domain"));
                    // versioncode arrives as a string and is parsed, and a non-numeric value
                    // throws into the catch. E.g. "8" opens MainActivity, while "7" opens
                    // WelcomeActivity with the server's message.
                    if ((7 < Integer.parseInt(jsonObject.getString("versioncode")))) {
                        Intent in1 = new Intent(SpalshActivity.this, MainActivity.class);
                        startActivity(in1);
                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    } else {
                        Intent in1 = new Intent(SpalshActivity.this, WelcomeActivity.class);
                        if (message == null) {
                            message = "";
                        }
                        in1.putExtra("message", message);
                        startActivity(in1);
                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        finish();
                    }
                } else {
                    // An empty body leaves the switch and domain as they were and shows the
                    // default welcome text.
                    Intent in1 = new Intent(SpalshActivity.this, WelcomeActivity.class);
                    in1.putExtra("message", "Welcome To Latest Online Movies");
                    startActivity(in1);
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    finish();
                }

            } catch (Exception e) {
                // Any error, whether a missing key or a bad version code, ends on the welcome
                // screen; settings stored before the throw remain set.
                e.printStackTrace();
                Intent in1 = new Intent(SpalshActivity.this, WelcomeActivity.class);
                in1.putExtra("message", "Welcome To Latest Online Movies");
                startActivity(in1);
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request gives the same fallback as an empty body.
            progressBar.setVisibility(View.GONE);
            Intent in1 = new Intent(SpalshActivity.this, WelcomeActivity.class);
            in1.putExtra("message", "Welcome To Latest Online Movies");
            startActivity(in1);
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the application's tracking on every resume.
        MyApplication.getInstance().trackScreenView("Splash Activity");
    }
}
