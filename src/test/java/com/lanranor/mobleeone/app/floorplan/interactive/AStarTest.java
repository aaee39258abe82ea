/*
 * Draws a 2048 by 2048 pixmap of open ground with a wall and a closed outline in the blocked
 * colour. It then checks that AStar.calculaPath steps between neighbouring unblocked pixels from
 * start to goal, detouring below the wall, and returns an empty list when the goal is enclosed or
 * the start lies on the wall.
 */
package com.lanranor.mobleeone.app.floorplan.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;

import org.junit.Test;

import java.util.ArrayList;

public class AStarTest {

	private static final int STREET = 0xFFFFFFFF;
	private static final int LINE = 0xF5F5F5FF;

	@Test
	public void pathGoesRoundTheLinesAndIsEmptyWhenThereIsNoWay() {
		Pixmap map = new Pixmap(2048, 2048, Pixmap.Format.RGBA8888);
		map.setColor(STREET);
		map.fillRectangle(0, 0, 2048, 2048);
		map.setColor(LINE);
		map.fillRectangle(1000, 0, 1, 2000); // a wall with a gap at the bottom
		map.drawRectangle(1500, 100, 200, 200); // a closed stand outline
		AStar star = new AStar(map, 2048, 2048, LINE);

		ArrayList<Nodo> path = star.calculaPath(10, 10, 2040, 10);
		assertEquals(10, path.get(0).x);
		assertEquals(2040, path.get(path.size() - 1).x);
		for (int i = 0; i < path.size(); i++) {
			Nodo node = path.get(i);
			assertNotEquals(LINE, map.getPixel(node.x, node.y));
			if (i > 0)
				assertTrue(Math.abs(node.x - path.get(i - 1).x) <= 1 && Math.abs(node.y - path.get(i - 1).y) <= 1);
		}
		// The wall covers y from 0 to 1999, so the middle of the path must pass through the gap at
		// y 2000 or below.
		assertTrue(path.get(path.size() / 2).y >= 2000);

		// Resets the search state before the next calls.
		star.resetaEstrela();
		assertTrue(star.calculaPath(10, 10, 1600, 200).isEmpty());
		assertTrue(star.calculaPath(1000, 10, 10, 10).isEmpty());
	}
}
