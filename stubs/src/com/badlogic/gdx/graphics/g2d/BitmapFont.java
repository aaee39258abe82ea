// Stand-in for libgdx: a font of a given pixel height. It measures text with an Android Paint
// of its typeface so layout code gets real sizes; drawing does nothing.
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.graphics.Color;

public class BitmapFont {

	public enum HAlignment {
		LEFT, CENTER, RIGHT
	}

	public static class TextBounds {
		public float height;
	}

	private final Paint paint = new Paint();
	private final float lineHeight;

	public BitmapFont(Typeface typeface, float pixelHeight) {
		paint.setTypeface(typeface);
		paint.setTextSize(pixelHeight);
		lineHeight = pixelHeight;
	}

	public void setColor(Color color) {
	}

	public float getLineHeight() {
		return lineHeight;
	}

	/**
	 * The size of the text broken into lines at spaces so that each is at most wrapWidth wide; a
	 * word wider than that is broken too.
	 */
	public TextBounds getWrappedBounds(CharSequence text, float wrapWidth) {
		int lines = 0;
		float line = -1;
		for (String word : text.toString().split(" ")) {
			float w = paint.measureText(word);
			float joined = line + paint.measureText(" ") + w;
			if (line < 0 || joined > wrapWidth) {
				float width = Math.max(wrapWidth, 1);
				lines += Math.max(1, (int) Math.ceil(w / width));
				line = w > width ? w % width : w;
			} else {
				line = joined;
			}
		}
		TextBounds bounds = new TextBounds();
		bounds.height = lines * lineHeight;
		return bounds;
	}

	public void drawWrapped(SpriteBatch batch, CharSequence text, float x, float y, float wrapWidth,
			HAlignment alignment) {
	}
}
