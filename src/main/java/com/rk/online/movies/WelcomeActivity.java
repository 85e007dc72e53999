/*
 * Shows the text of the intent's message extra and a start button that opens MainActivity.
 */
package com.rk.online.movies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // Finishing here keeps the welcome screen out of the back stack, so back from
                // MainActivity does not return to it.
                finish();
            }
        });
    }
}
