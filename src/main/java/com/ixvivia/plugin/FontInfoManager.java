package com.ixvivia.plugin;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontInfoManager {
    private final HashMap<String, Typeface> m_Fonts = new HashMap<>();

    public void SetFont(String name, Typeface typeface) {
        m_Fonts.put(name, typeface);
    }

    // The width of the text in the named font at the given size; an unknown name measures with
    // the default typeface.
    public float GetWidth(String name, String size, String text) {
        Paint paint = new Paint();
        paint.setTypeface(m_Fonts.get(name));
        paint.setTextSize(Float.parseFloat(size));
        return paint.measureText(text);
    }
}
