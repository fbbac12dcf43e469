/*
 * A TextView that sets the Meera font from AppUtils' cached typeface when it is inflated from
 * layout XML.
 */
package com.gallenex.asmaulhusna.malayalam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MalayalamTextView extends TextView {

    public MalayalamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUtils.getMeeraTypeface(context));
    }

}
