/*
 * Finds a four-way grid path for one actor with A* and then moves that actor along it. setMap must
 * come first, because it stores the cell map, tile size, screen offset and actor. initAStar turns
 * the actor position and a screen target into cell indices, seeds the open heap and runs findPath.
 * findPath moves nodes from openList to closedList until addToOpen meets the end cell, then
 * follows parent links back into pathNodes. heroAutoWalk, called repeatedly, and drawAutoWalk read
 * that path, and all of these share the fields of the one instance from getInstance.
 */
package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

// 寻路引擎
public class CWAAStar {
	/**
	 * Scratch row that holds the start node in initAStar and the swap buffer in bubleUpHeap.
	 */
	private int[] tempNode;
	/**
	 * Each row is {cell index, parent cell index, F, G, H}, and the first openCount rows form a
	 * min-heap on F.
	 */
	private int[][] openList;
	private int openCount = 0;
	/**
	 * Same row layout as openList, kept in expansion order; isClosed and getFather scan the first
	 * closedCount rows linearly.
	 */
	private int[][] closedList;
	private int closedCount = 0;
	/**
	 * Cells from the end back to the start, so pathNodes[0] is the end cell and
	 * pathNodes[pathLength - 1] is the start cell.
	 */
	private int[] pathNodes;
	private int pathLength;
	private int pathIndex;
	private int startIndex;
	private int endIndex;
	private int mapCols;
	private int mapRows;
	private int heapParent = 0;
	private int foundIndex = 0;
	private boolean found = false;
	private int fatherIndex = 0;
	/**
	 * One byte per cell, row-major (index = col + row * mapCols); findPath treats -1 as walkable.
	 */
	private byte[] phyMap;
	private byte tileWidth;
	private byte tileHeight;
	private int offsetX;
	private int offsetY;
	private int savedActorX;
	private int savedActorY;
	private int curNodeX;
	private int curNodeY;
	private int nextNodeX;
	private int nextNodeY;
	private CWASprActor actor;
	
	private static CWAAStar instance;
	
	public static CWAAStar getInstance(){
		if(instance == null){
			instance = new CWAAStar();
		}
		return instance;
	}
	
	public void setMap(byte[] phyMap, int mapCols, int mapRows, byte tileWidth,
			byte tileHeight, int offsetX, int offsetY,CWASprActor act) {
		this.phyMap = phyMap;
		this.mapCols = mapCols;
		this.mapRows = mapRows;
		this.actor = act;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		// One row per cell, so open and closed can each hold every cell of the map.
		openList = new int[phyMap.length][5];
		closedList = new int[phyMap.length][5];
		pathNodes = new int[phyMap.length];
		tempNode = new int[5];
	}

	public void initAStar(int endX, int endY) {
		found = false;
		closedCount = openCount = 0;
		pathIndex = pathLength = 0;
		openList = new int[phyMap.length][5];
		closedList = new int[phyMap.length][5];
		pathNodes = new int[phyMap.length];
		tempNode = new int[5];

		// 起始点
		startIndex = (actor.getActorX() / tileWidth)
				+ ((actor.getActorY() / tileHeight) * mapCols);
		System.out.println(" startIndex = " + startIndex);

		// 终点
		endIndex = ((endX - offsetX + CWAMap.getInstance().leftTopX) / tileWidth)
				+ (((endY - offsetY + CWAMap.getInstance().leftTopY) / tileHeight) * mapCols);
		System.out.println(" endIndex = " + endIndex);

		// found stays false here, so heroAutoWalk returns false and drawAutoWalk draws nothing.
		if (startIndex == endIndex) {// 没必要寻路
			return;
		}

		// 起始节点：索引、父节点、F、G、H
		int startH = heuristic(startIndex);
		tempNode[0] = startIndex;
		tempNode[1] = -1;
		tempNode[3] = 0;
		tempNode[4] = startH;
		tempNode[2] = startH;
		addToOpen(tempNode);

		findPath();

	}

	private void findPath() {
		int cell = 0;

		System.out.println(" phyMap = " + phyMap[endIndex] + " isEnd = "
				+ found + " openListMax = " + openCount);
		// The search runs only if the end cell itself is walkable; otherwise found stays false and
		// no path is kept.
		while ((openCount > 0) && !found && startIndex != endIndex
				&& (phyMap[endIndex] == -1)) {// 寻路
			// openList[0] is the heap top, the node with the lowest F. It moves to closed, the
			// remaining open rows shift left one place, and bubbling each up again restores the
			// heap order that the shift breaks.
			cell = openList[0][0];
			if (openCount > 0) {
				System.arraycopy(openList[0], 0, closedList[closedCount], 0,
						openList[0].length);
				closedCount++;
				System.arraycopy(openList, 1, openList, 0, openList.length - 1);
				openCount--;
				for (int i = 1; i < openCount; i++) {
					bubleUpHeap(i);
				}
			}

			int col = cell % mapCols;
			int row = cell / mapCols;
			// Row of the node just closed; neighbours record its cell index as their parent and
			// read its G from this row.
			int father = closedCount - 1;

			// The row and column bounds checks stop the index from wrapping to the next or
			// previous row at the map edges.
			if (row > 0 && phyMap[cell - mapCols] == -1
					&& !isClosed(cell - mapCols)) {// 上
				relaxNeighbor(cell - mapCols, father, false);
			}
			if (row < mapRows - 1 && phyMap[cell + mapCols] == -1
					&& !isClosed(cell + mapCols)) {// 下
				relaxNeighbor(cell + mapCols, father, false);
			}
			if (col > 0 && phyMap[cell - 1] == -1
					&& !isClosed(cell - 1)) {// 左
				relaxNeighbor(cell - 1, father, false);
			}
			if (col < mapCols - 1 && phyMap[cell + 1] == -1
					&& !isClosed(cell + 1)) {// 右
				relaxNeighbor(cell + 1, father, false);
			}
		}

		System.out.println(" fatherNoteIndex = " + fatherIndex);
		// Starts at the end cell's parent, set in addToOpen, and climbs through closedList parents
		// until it reaches the start cell.
		while (fatherIndex != startIndex && found && startIndex != endIndex) {
			pathNodes[pathLength] = fatherIndex;// 父节点
			fatherIndex = getFather(fatherIndex);
			pathLength++;
		}
		// 起始点
		System.out.println(" pathMax = " + pathLength);
		// Appends the start cell. For a path end, a, start, pathLength is 3 and pathIndex is 1, so
		// walking begins toward cell a.
		pathNodes[pathLength] = fatherIndex;
		pathLength++;
		pathIndex = pathLength - 2;
	}

	/**
	 * Moves the actor speed pixels per call toward the centre of pathNodes[pathIndex], coming from
	 * pathNodes[pathIndex + 1]. A step that would reach or pass the centre snaps to it on both
	 * axes. Only an exact hit on the centre advances to the next cell. Returns false once the path
	 * is used up or when none was found.
	 */
	public boolean heroAutoWalk(int speed) {
		if (!found || pathIndex < 0)
			return false;

		savedActorX = actor.getActorX();
		savedActorY = actor.getActorY();
		// Pixel centre of a cell. With mapCols 10 and tileWidth 16, cell 23 is column 3, so X = 3
		// * 16 + 8 = 56.
		curNodeX = pathNodes[pathIndex] % mapCols * tileWidth
				+ (tileWidth >> 1);
		curNodeY = pathNodes[pathIndex] / mapCols * tileHeight
				+ (tileHeight >> 1);
		nextNodeX = pathNodes[pathIndex + 1] % mapCols * tileWidth
				+ (tileWidth >> 1);
		nextNodeY = pathNodes[pathIndex + 1] / mapCols * tileHeight
				+ (tileHeight >> 1);
		// 朝向
		actor.setActorDir(((curNodeY < nextNodeY) && (nextNodeX == curNodeX))
				|| ((curNodeY < nextNodeY) && (nextNodeX < curNodeX)) ? CWASprActor.FACEDIR_UP
				: ((curNodeY > nextNodeY) && (nextNodeX == curNodeX))
						|| ((curNodeY > nextNodeY) && (nextNodeX > curNodeX)) ? CWASprActor.FACEDIR_DOWN
						: ((curNodeY == nextNodeY) && (nextNodeX > curNodeX))
								|| ((curNodeY < nextNodeY) && (nextNodeX > curNodeX)) ? CWASprActor.FACEDIR_LEFT
								: ((curNodeY == nextNodeY) && (nextNodeX < curNodeX))
										|| ((curNodeY > nextNodeY) && (nextNodeX < curNodeX)) ? CWASprActor.FACEDIR_RIGHT
										: (byte) -1);
		if ((curNodeY < nextNodeY) && (nextNodeX == curNodeX)) {
			if ((savedActorY - speed) > curNodeY) {
				actor.setPositionY(savedActorY - speed);
			} else {
				actor.setPositionY(curNodeY);
				actor.setPositionX(curNodeX);
			}
		} else if ((curNodeY > nextNodeY) && (nextNodeX == curNodeX)) {
			if ((savedActorY + speed) < curNodeY) {
				actor.setPositionY(savedActorY + speed);
			} else {
				actor.setPositionY(curNodeY);
				actor.setPositionX(curNodeX);
			}
			actor.setPositionX(curNodeX);
		} else if (((curNodeY == nextNodeY) && (nextNodeX > curNodeX))) {
			if ((savedActorX - speed) > curNodeX) {
				actor.setPositionX(savedActorX - speed);
			} else {
				actor.setPositionX(curNodeX);
				actor.setPositionY(curNodeY);
			}
		} else if (((curNodeY == nextNodeY) && (nextNodeX < curNodeX))) {
			if ((savedActorX + speed) < curNodeX) {
				actor.setPositionX(savedActorX + speed);

			} else {
				actor.setPositionX(curNodeX);
				actor.setPositionY(curNodeY);
			}
		}

		// Only an exact match moves on. The snap branches above guarantee that for the four
		// straight moves, so pathIndex falls to -1 after the end cell.
		if (actor.getActorX() == curNodeX
				&& actor.getActorY() == curNodeY) {
			--pathIndex;
		}
		return true;
	}

	/**
	 * Draws the path as red lines between cell centres, converted back to screen space with the
	 * reverse of the endIndex mapping in initAStar.
	 */
	public void drawAutoWalk(Graphics g) {
		if (found) {
			g.setColor(0xff0000);
			for (int i = 1; i < pathLength; i++) {
				g.drawLine(pathNodes[i] % mapCols * tileWidth + offsetX + (tileWidth >> 1)
						- CWAMap.getInstance().leftTopX, pathNodes[i]
						/ mapCols * tileHeight + offsetY + (tileHeight >> 1)
						- CWAMap.getInstance().leftTopY, pathNodes[i - 1] % mapCols
						* tileWidth + offsetX + (tileWidth >> 1)
						- CWAMap.getInstance().leftTopX, pathNodes[i - 1] / mapCols
						* tileHeight + offsetY + (tileHeight >> 1)
						- CWAMap.getInstance().leftTopY);
			}
		}
	}

	/**
	 * Reaching the end stores the end cell as pathNodes[0] and its parent for the walk back; the
	 * node is still pushed so openCount stays consistent.
	 */
	private void addToOpen(int[] node) {
		if (node[0] == endIndex) {// 判断是否到达目的地
			found = true;
			fatherIndex = node[1];
			pathNodes[pathLength] = node[0];
			pathLength++;
		}
		System.arraycopy(node, 0, openList[openCount], 0,
				node.length);
		bubleUpHeap(openCount);
		openCount++;
	}

	/**
	 * fatherRow is a closedList row, not a cell index. The neighbour either gets a cheaper G in
	 * place, followed by re-heaping, or is pushed as a new open node.
	 */
	private void relaxNeighbor(int targetIndex, int fatherRow,
			boolean isDiagonal) {
		boolean inOpen = false;
		for (int i = 0; i < openCount; i++) {// 遍历openList
			if (openList[i][0] == targetIndex) {
				inOpen = true;
				foundIndex = i;
				break;
			}
		}

		// Every straight step costs 10, matching the scale of heuristic.
		int gStartTarget = closedList[fatherRow][3] + 10;

		if (inOpen) {
			// 存在open中更新F值
			if (openList[foundIndex][3] > gStartTarget) {
				openList[foundIndex][1] = closedList[fatherRow][0];
				openList[foundIndex][3] = gStartTarget;
				openList[foundIndex][2] = openList[foundIndex][3]
						+ openList[foundIndex][4];
				bubleUpHeap(foundIndex);
			}
		} else {
			int h = heuristic(targetIndex);
			addToOpen(new int[] { targetIndex, closedList[fatherRow][0],
					(gStartTarget + h), gStartTarget, h });// F G H
		}
	}

	/**
	 * Returns 0 when the cell isn't in the closed list.
	 */
	private int getFather(int sonIndex) {
		for (int i = 0; i < closedCount; i++) {
			if (closedList[i][0] == sonIndex) {
				return closedList[i][1];// 获取父节点索引
			}
		}
		return 0;
	}

	private boolean isClosed(int targetIndex) {
		for (int i = 0; i < closedCount; i++) {
			if (closedList[i][0] == targetIndex) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Manhattan distance in steps of 10, less 10. With mapCols 10, end cell 25 (col 5, row 2) and
	 * cell 2 (col 2, row 0), the result is 30 + 20 - 10 = 40.
	 */
	private int heuristic(int cellIndex) {
		return Math.abs(endIndex % mapCols - cellIndex % mapCols)
				* 10
				+ Math.abs(endIndex / mapCols - cellIndex / mapCols) * 10
				- 10;
	}

	public void bubleUpHeap(int openListIndex) {
		if (openListIndex == 0) {
			return;
		}
		while (true) {
			// Parent in a 0-based heap: children 1 and 2 map to 0, and 3 and 4 map to 1. The loop
			// stops at the root or at the first parent whose F is not greater.
			heapParent = ((openListIndex + 1) >> 1) - 1;
			if (heapParent < 0
					|| openList[openListIndex][2] >= openList[heapParent][2]) {
				return;
			}
			System.arraycopy(openList[openListIndex], 0, tempNode, 0,
					openList[openListIndex].length);
			System.arraycopy(openList[heapParent], 0,
					openList[openListIndex], 0,
					openList[openListIndex].length);
			System.arraycopy(tempNode, 0, openList[heapParent], 0,
					openList[openListIndex].length);
			openListIndex = heapParent;
		}
	}
}
