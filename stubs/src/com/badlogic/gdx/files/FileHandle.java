// Stand-in for libgdx: a file in the app's assets.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	public final AssetManager assets;
	private final String path;

	public FileHandle(AssetManager assets, String path) {
		this.assets = assets;
		this.path = path;
	}

	public String path() {
		return path;
	}

	public InputStream read() {
		try {
			return assets.open(path);
		} catch (IOException e) {
			// libgdx throws GdxRuntimeException on a read failure; this stub throws a plain
			// RuntimeException.
			throw new RuntimeException("File not found: " + path, e);
		}
	}
}
