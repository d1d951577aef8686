package com.solsaren.tennessee;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the station's information under the title given in the "Name" extra.
 */
public class InformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Name"));

        TextView information = new TextView(this);
        // setPadding takes pixels, so this is 32 pixels on every density, not 32 dp.
        information.setPadding(32, 32, 32, 32);
        information.setText(R.string.information);
        setContentView(information);
    }
}
