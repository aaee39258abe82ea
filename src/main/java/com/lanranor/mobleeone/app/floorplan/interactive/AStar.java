package com.lanranor.mobleeone.app.floorplan.interactive;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A* over the pixels of the floorplan map. Every pixel is a node joined to its 8 neighbours;
 * pixels of the given colour (the stand outlines) block the way. Steps cost 10 straight and 14
 * diagonal, and the octile distance to the destination is the estimate. The map is read when a
 * path is calculated, so it shows what is painted at that moment.
 */
public class AStar {

	private static final int STRAIGHT = 10;
	private static final int DIAGONAL = 14;

	private final Pixmap map;
	private final int width;
	private final int height;
	private final int color;

	private int destX, destY;

	/**
	 * Per pixel: cost from the start, heap order (cost plus estimate, then estimate), the pixel it
	 * was reached from, its place in the heap.
	 */
	private int[] cost;
	private long[] order;
	private int[] parent;
	private int[] heapIndex;
	private int[] heap;
	private int heapSize;

	private static final int CLOSED = -2;
	private static final int UNSEEN = -1;

	public AStar(Pixmap map, int width, int height, int color) {
		this.map = map;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	/**
	 * The path from the start pixel to the destination pixel, both included; empty when either
	 * is blocked or outside the map, or when no way joins them.
	 */
	public ArrayList<Nodo> calculaPath(int startX, int startY, int destX, int destY) {
		ArrayList<Nodo> path = new ArrayList<Nodo>();
		if (!isFree(startX, startY) || !isFree(destX, destY))
			return path;

		this.destX = destX;
		this.destY = destY;
		int n = width * height;
		if (cost == null) {
			cost = new int[n];
			order = new long[n];
			parent = new int[n];
			heapIndex = new int[n];
			heap = new int[n];
		}
		Arrays.fill(cost, Integer.MAX_VALUE);
		Arrays.fill(heapIndex, UNSEEN);
		heapSize = 0;

		int start = startY * width + startX;
		int dest = destY * width + destX;
		cost[start] = 0;
		parent[start] = -1;
		setOrder(start);
		push(start);

		while (heapSize > 0) {
			int current = pop();
			if (current == dest) {
				for (int node = dest; node != -1; node = parent[node])
					path.add(new Nodo(node % width, node / width));
				Collections.reverse(path);
				return path;
			}
			int cx = current % width, cy = current / width;
			for (int dy = -1; dy <= 1; dy++) {
				for (int dx = -1; dx <= 1; dx++) {
					int nx = cx + dx, ny = cy + dy;
					if ((dx == 0 && dy == 0) || !isFree(nx, ny))
						continue;
					int next = ny * width + nx;
					if (heapIndex[next] == CLOSED)
						continue;
					int g = cost[current] + (dx != 0 && dy != 0 ? DIAGONAL : STRAIGHT);
					if (g < cost[next]) {
						cost[next] = g;
						parent[next] = current;
						setOrder(next);
						if (heapIndex[next] == UNSEEN)
							push(next);
						else
							siftUp(heapIndex[next]);
					}
				}
			}
		}
		return path;
	}

	/**
	 * Lets go of the search's working memory; the next search builds it again.
	 */
	public void resetaEstrela() {
		cost = null;
		order = null;
		parent = null;
		heapIndex = null;
		heap = null;
		heapSize = 0;
	}

	private boolean isFree(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height && map.getPixel(x, y) != color;
	}

	/** Cost plus octile estimate first; on a tie, the node nearer the destination first. */
	private void setOrder(int node) {
		int dx = Math.abs(node % width - destX), dy = Math.abs(node / width - destY);
		long estimate = STRAIGHT * Math.max(dx, dy) + (DIAGONAL - STRAIGHT) * Math.min(dx, dy);
		order[node] = (cost[node] + estimate) << 32 | estimate;
	}

	private boolean before(int a, int b) {
		return order[a] < order[b];
	}

	private void push(int node) {
		heap[heapSize] = node;
		heapIndex[node] = heapSize;
		siftUp(heapSize++);
	}

	private int pop() {
		int top = heap[0];
		heapIndex[top] = CLOSED;
		heapSize--;
		if (heapSize > 0) {
			heap[0] = heap[heapSize];
			heapIndex[heap[0]] = 0;
			siftDown(0);
		}
		return top;
	}

	private void siftUp(int i) {
		int node = heap[i];
		while (i > 0) {
			int up = (i - 1) / 2;
			if (!before(node, heap[up]))
				break;
			heap[i] = heap[up];
			heapIndex[heap[i]] = i;
			i = up;
		}
		heap[i] = node;
		heapIndex[node] = i;
	}

	private void siftDown(int i) {
		int node = heap[i];
		while (true) {
			int child = 2 * i + 1;
			if (child >= heapSize)
				break;
			if (child + 1 < heapSize && before(heap[child + 1], heap[child]))
				child++;
			if (!before(heap[child], node))
				break;
			heap[i] = heap[child];
			heapIndex[heap[i]] = i;
			i = child;
		}
		heap[i] = node;
		heapIndex[node] = i;
	}
}
