// Stand-in for libgdx: an orthographic camera looking down -z, with the real projection,
// project and unproject math (screen y down, world y up).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera {
	public final Vector3 position = new Vector3();
	public final Vector3 direction = new Vector3(0, 0, -1);
	public final Vector3 up = new Vector3(0, 1, 0);
	public final Matrix4 projection = new Matrix4();
	public final Matrix4 view = new Matrix4();
	public final Matrix4 combined = new Matrix4();
	public final Matrix4 invProjectionView = new Matrix4();
	public float near = 0;
	public float far = 100;
	public float viewportWidth;
	public float viewportHeight;
	public float zoom = 1;

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		update();
	}

	public void update() {
		projection.setToOrtho(zoom * -viewportWidth / 2, zoom * viewportWidth / 2,
				zoom * -viewportHeight / 2, zoom * viewportHeight / 2, near, far);
		view.setToLookAt(position, new Vector3(position).add(direction), up);
		combined.set(projection).mul(view);
		invProjectionView.set(combined).inv();
	}

	/** Loads the matrices into GL; no GL runs here. */
	public void apply(GL10 gl) {
	}

	/** World point to screen pixels, y up from the bottom of the screen. */
	public void project(Vector3 vec) {
		vec.prj(combined);
		vec.x = Gdx.graphics.getWidth() * (vec.x + 1) / 2;
		vec.y = Gdx.graphics.getHeight() * (vec.y + 1) / 2;
		vec.z = (vec.z + 1) / 2;
	}

	/** Screen pixels, y down from the top, to a world point. */
	public void unproject(Vector3 vec) {
		float width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		float x = vec.x;
		float y = height - vec.y - 1;
		vec.x = 2 * x / width - 1;
		vec.y = 2 * y / height - 1;
		vec.z = 2 * vec.z - 1;
		vec.prj(invProjectionView);
	}
}
