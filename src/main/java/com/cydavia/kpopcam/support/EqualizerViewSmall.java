package com.cydavia.kpopcam.support;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The equalizer bars sized for a list row.
 */
public class EqualizerViewSmall extends EqualizerView {
    public EqualizerViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
