/*
 * An activity that shows the privacy policy HTML, bundled in the app assets, inside a WebView.
 */
package com.gallenex.asmaulhusna.malayalam;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

@SuppressWarnings("deprecation")
public class PrivacyPolicy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_privacy_policy);



        final WebView wbPrivacyPolicy =
                findViewById(R.id.wb_privacy_policy);



        wbPrivacyPolicy.loadUrl("file:///android_asset/other/privacy_policy.html");

    }
}
