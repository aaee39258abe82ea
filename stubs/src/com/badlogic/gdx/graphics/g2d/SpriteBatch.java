// Stand-in for libgdx: draws textures with GL; no GL runs here, so it draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	public void setProjectionMatrix(Matrix4 projection) {
	}

	public void begin() {
	}

	public void end() {
	}

	public void draw(Texture texture, float x, float y) {
	}
}
