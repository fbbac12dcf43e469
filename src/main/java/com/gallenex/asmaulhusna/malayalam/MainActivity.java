/*
 * Launcher screen: on creation it records itself as the current instance and stores the display
 * density in AppUtils for later dp conversions. It then shows the main layout, where the privacy
 * button opens PrivacyPolicy.
 */
package com.gallenex.asmaulhusna.malayalam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    /**
     * The music-stream volume saved while an app open ad mutes it. -1 means nothing was saved.
     */
    public static int savedVolume = -1;
    public static boolean isAudioMuted = false;
    public static MainActivity currentInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentInstance = this;
        // AppUtils.dpToPx reads this value, so at hdpi (density 1.5) 3 dp becomes 5 px once this
        // screen has been created.
        AppUtils.density = getResources().getDisplayMetrics().density;

        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrivacyPolicy.class));
            }
        });
    }
}
