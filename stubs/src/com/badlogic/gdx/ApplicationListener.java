// Stand-in for libgdx (no served version has the old API this app is written for): the listener
// that AndroidApplication drives.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
