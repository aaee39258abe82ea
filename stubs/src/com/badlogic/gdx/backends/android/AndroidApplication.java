// Stand-in for libgdx's Android backend, in the old form this app uses: a support Fragment whose
// initializeForView returns the engine's view. No GL runs here: the view draws nothing, but it
// drives the listener as the engine would (create once it has a size, then render on every frame
// of about 16 ms; pause, resume and dispose with the fragment) and hands its touches to
// Gdx.input's processor.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;

public class AndroidApplication extends Fragment {

	private static final long FRAME_MILLIS = 16;

	private ApplicationListener listener;
	private boolean created;
	private boolean paused;

	/**
	 * The useGL2 argument is ignored here, whereas libgdx chooses OpenGL ES 2.0 when it is true.
	 * The GL10 made below has empty methods, so no GL call has any effect.
	 */
	public View initializeForView(ApplicationListener listener, boolean useGL2) {
		this.listener = listener;
		created = false;
		Input input = new Input();
		GdxView view = new GdxView(getActivity(), input);
		GL10 gl = new GL10() {
			public void glClear(int mask) {
			}

			public void glClearColor(float red, float green, float blue, float alpha) {
			}

			public void glActiveTexture(int texture) {
			}

			public void glEnable(int cap) {
			}
		};
		Gdx.graphics = new Graphics(view, gl);
		Gdx.gl = gl;
		Gdx.files = new Files(getActivity().getAssets());
		Gdx.input = input;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (created && paused)
			listener.resume();
		paused = false;
	}

	@Override
	public void onPause() {
		if (created)
			listener.pause();
		paused = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (created)
			listener.dispose();
		super.onDestroy();
	}

	private class GdxView extends View {
		private final Input input;
		private int width, height;

		private final Runnable frame = new Runnable() {
			public void run() {
				if (!paused && getWidth() > 0 && getHeight() > 0) {
					if (!created) {
						created = true;
						listener.create();
					}
					if (getWidth() != width || getHeight() != height) {
						width = getWidth();
						height = getHeight();
						listener.resize(width, height);
					}
					listener.render();
				}
				// In this stub, frames run on the UI thread through postDelayed, while libgdx
				// renders on its own GL thread. The next frame is posted even while paused.
				postDelayed(this, FRAME_MILLIS);
			}
		};

		GdxView(Context context, Input input) {
			super(context);
			this.input = input;
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			post(frame);
		}

		@Override
		protected void onDetachedFromWindow() {
			removeCallbacks(frame);
			super.onDetachedFromWindow();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			InputProcessor processor = input.getInputProcessor();
			if (processor == null || !created)
				return true;
			int index = event.getActionIndex();
			int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				processor.touchDown(x, y, pointer, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++)
					processor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				processor.touchUp(x, y, pointer, 0);
				break;
			}
			return true;
		}
	}
}
