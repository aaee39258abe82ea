// Stand-in for libgdx: a GPU texture; no GL runs here, so uploads do nothing.
package com.badlogic.gdx.graphics;

public class Texture {

	public enum TextureFilter {
		Nearest, Linear
	}

	public Texture(int width, int height, Pixmap.Format format) {
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
	}

	public void draw(Pixmap pixmap, int x, int y) {
	}
}
