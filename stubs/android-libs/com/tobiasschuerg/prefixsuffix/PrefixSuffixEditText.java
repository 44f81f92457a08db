package com.tobiasschuerg.prefixsuffix;

import android.content.Context;
import android.util.AttributeSet;

import dk.velberel.bnet.area.genericform.views.CustomPrefixEditText;

/**
 * Stands in for the prefix-suffix edit text library, which no registry serves: an edit text that
 * shows a prefix (setPrefix) before what is typed. The app's own CustomPrefixEditText does that work.
 */
public class PrefixSuffixEditText extends CustomPrefixEditText {

    public PrefixSuffixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
