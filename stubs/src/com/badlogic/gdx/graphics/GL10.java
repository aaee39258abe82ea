// Stand-in for libgdx: the GL calls the app makes; no GL runs here, so they do nothing.
package com.badlogic.gdx.graphics;

public interface GL10 {
	int GL_DEPTH_BUFFER_BIT = 0x00000100;
	int GL_COLOR_BUFFER_BIT = 0x00004000;
	int GL_TEXTURE_2D = 0x0DE1;
	int GL_TEXTURE0 = 0x84C0;

	void glClear(int mask);

	void glClearColor(float red, float green, float blue, float alpha);

	void glActiveTexture(int texture);

	void glEnable(int cap);
}
