// Stand-in for libgdx's gesture detector (old int-based listener): turns the view's touches into
// taps, pans and two-finger zooms. Long press and fling are not detected.
package com.badlogic.gdx.input;

import android.os.SystemClock;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor {

	public interface GestureListener {
		boolean touchDown(int x, int y, int pointer);

		boolean tap(int x, int y, int count);

		boolean longPress(int x, int y);

		boolean fling(float velocityX, float velocityY);

		boolean pan(int x, int y, int deltaX, int deltaY);

		boolean zoom(float initialDistance, float distance);

		boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);
	}

	private final int halfTapSquareSize;
	private final long tapCountIntervalMillis;
	private final GestureListener listener;

	private boolean inTapSquare;
	private boolean pinching;
	private int tapSquareX, tapSquareY;
	private int lastX, lastY;
	private int tapCount;
	private long lastTapTime;
	private int lastTapX, lastTapY;
	private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2();
	private final Vector2 initialPointer1 = new Vector2(), initialPointer2 = new Vector2();

	/**
	 * longPressDuration and maxFlingDelay are ignored here, so longPress and fling are never
	 * called, unlike libgdx, which detects both.
	 */
	public GestureDetector(int halfTapSquareSize, float tapCountInterval, float longPressDuration,
			float maxFlingDelay, GestureListener listener) {
		this.halfTapSquareSize = halfTapSquareSize;
		this.tapCountIntervalMillis = (long) (tapCountInterval * 1000);
		this.listener = listener;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (pointer > 1)
			return false;
		if (pointer == 0) {
			pointer1.set(x, y);
			inTapSquare = true;
			tapSquareX = lastX = x;
			tapSquareY = lastY = y;
		} else {
			pointer2.set(x, y);
			inTapSquare = false;
			pinching = true;
			initialPointer1.set(pointer1.x, pointer1.y);
			initialPointer2.set(x, y);
		}
		return listener.touchDown(x, y, pointer);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer > 1)
			return false;
		if (pinching) {
			(pointer == 0 ? pointer1 : pointer2).set(x, y);
			boolean handled = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
			return listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2)) || handled;
		}
		if (inTapSquare && Math.abs(x - tapSquareX) <= halfTapSquareSize
				&& Math.abs(y - tapSquareY) <= halfTapSquareSize)
			return false;
		inTapSquare = false;
		int deltaX = x - lastX, deltaY = y - lastY;
		lastX = x;
		lastY = y;
		return listener.pan(x, y, deltaX, deltaY);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer > 1)
			return false;
		if (pinching) {
			// The finger left on the screen goes on panning from where it is.
			pinching = false;
			Vector2 remaining = pointer == 0 ? pointer2 : pointer1;
			lastX = (int) remaining.x;
			lastY = (int) remaining.y;
			return false;
		}
		if (!inTapSquare)
			return false;
		long now = SystemClock.uptimeMillis();
		if (now - lastTapTime > tapCountIntervalMillis || Math.abs(x - lastTapX) > halfTapSquareSize
				|| Math.abs(y - lastTapY) > halfTapSquareSize)
			tapCount = 0;
		tapCount++;
		lastTapTime = now;
		lastTapX = x;
		lastTapY = y;
		return listener.tap(x, y, tapCount);
	}
}
