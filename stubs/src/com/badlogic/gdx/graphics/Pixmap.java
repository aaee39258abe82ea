// Stand-in for libgdx: a real RGBA8888 pixel buffer (one int per pixel, 0xRRGGBBAA, y down)
// that the app paints its map into and reads back for taps and routes.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class Pixmap {

	public enum Format {
		RGBA8888
	}

	private final int width;
	private final int height;
	private final int[] pixels;
	private int color;

	public Pixmap(int width, int height, Format format) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	/** Decodes an image file; its ARGB pixels are turned into RGBA8888. */
	public Pixmap(FileHandle file) {
		Bitmap bitmap;
		InputStream in = file.read();
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		if (bitmap == null)
			throw new RuntimeException("Couldn't load image: " + file.path());
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (pixels[i] << 8) | (pixels[i] >>> 24);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setColor(int rgba) {
		color = rgba;
	}

	/** The pixel's RGBA8888 value, 0 outside the pixmap. */
	public int getPixel(int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height)
			return 0;
		return pixels[y * width + x];
	}

	/** Fills the rectangle, clipped to the pixmap, with the current colour. */
	public void fillRectangle(int x, int y, int w, int h) {
		int x0 = Math.max(x, 0), y0 = Math.max(y, 0);
		int x1 = Math.min(x + w, width), y1 = Math.min(y + h, height);
		for (int j = y0; j < y1; j++)
			for (int i = x0; i < x1; i++)
				pixels[j * width + i] = color;
	}

	/** Draws the one pixel wide outline of the rectangle with the current colour. */
	public void drawRectangle(int x, int y, int w, int h) {
		fillRectangle(x, y, w, 1);
		fillRectangle(x, y + h - 1, w, 1);
		fillRectangle(x, y, 1, h);
		fillRectangle(x + w - 1, y, 1, h);
	}

	/** Draws the other pixmap with its top left corner at (x, y), blending by its alpha. */
	public void drawPixmap(Pixmap src, int x, int y) {
		for (int j = 0; j < src.height; j++) {
			for (int i = 0; i < src.width; i++) {
				int dx = x + i, dy = y + j;
				if (dx < 0 || dy < 0 || dx >= width || dy >= height)
					continue;
				int s = src.pixels[j * src.width + i];
				int a = s & 0xff;
				int d = pixels[dy * width + dx];
				int out = 0;
				for (int shift = 8; shift < 32; shift += 8) {
					int c = (((s >>> shift) & 0xff) * a + ((d >>> shift) & 0xff) * (255 - a)) / 255;
					out |= c << shift;
				}
				int da = d & 0xff;
				pixels[dy * width + dx] = out | (a + da * (255 - a) / 255);
			}
		}
	}
}
