// Stand-in for libgdx's TrueType font factory: makes a BitmapFont from a TrueType file in the
// assets, sized so that virtualHeight units fill the screen height.
package com.badlogic.gdx.graphics.g2d.stbtt;

import android.graphics.Typeface;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TrueTypeFontFactory {
	public static BitmapFont createBitmapFont(FileHandle fontFile, String characters, float virtualWidth,
			float virtualHeight, float pixelsPerUnit, int screenWidth, int screenHeight) {
		Typeface typeface = Typeface.createFromAsset(fontFile.assets, fontFile.path());
		return new BitmapFont(typeface, pixelsPerUnit * screenHeight / virtualHeight);
	}
}
