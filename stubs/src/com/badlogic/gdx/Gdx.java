// Stand-in for libgdx: the static entry points, set by AndroidApplication.initializeForView.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;

public class Gdx {
	public static Graphics graphics;
	public static GL10 gl;
	public static Files files;
	public static Input input;
}
