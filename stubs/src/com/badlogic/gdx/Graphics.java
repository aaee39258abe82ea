// Stand-in for libgdx: the size of the view the engine draws into; no GL runs here.
package com.badlogic.gdx;

import android.view.View;

import com.badlogic.gdx.graphics.GL10;

public class Graphics {

	public static class BufferFormat {
		public final boolean coverageSampling = false;
	}

	private final View view;
	private final GL10 gl;
	private final BufferFormat bufferFormat = new BufferFormat();

	public Graphics(View view, GL10 gl) {
		this.view = view;
		this.gl = gl;
	}

	public int getWidth() {
		return view.getWidth();
	}

	public int getHeight() {
		return view.getHeight();
	}

	public GL10 getGL10() {
		return gl;
	}

	public BufferFormat getBufferFormat() {
		return bufferFormat;
	}
}
