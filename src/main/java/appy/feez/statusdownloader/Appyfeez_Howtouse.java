/*
 * Shows the how-to-use screen with two image buttons: one calls Utility.openWhatsApp, and the
 * other acts like the system back button.
 */
package appy.feez.statusdownloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import appy.feez.Appyfeez_Const;
import appy.feez.utility.Utility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Appyfeez_Howtouse extends Activity {
    private AdView mAdView;
    ImageView open,back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suntech_status_howtouse);
        // The banner is found and loaded only when the ad constant is on; otherwise mAdView stays
        // null.
        if (Appyfeez_Const.isActive_adMob) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        open = findViewById(R.id.open);
        open.setOnClickListener(new OpenButtonListener());
        back = findViewById(R.id.back);
        back.setOnClickListener(new BackButtonListener());
    }

    class OpenButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes this activity as the context for the call.
            Utility.openWhatsApp(Appyfeez_Howtouse.this);
        }
    }

    class BackButtonListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Same result as pressing the device back key.
            onBackPressed();

        }
    }
}
