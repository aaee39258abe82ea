package com.lanranor.mobleeone.app.floorplan.interactive;

/**
 * One pixel of a path found by AStar.
 */
public class Nodo {
	public int x;
	public int y;

	public Nodo(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
