package rtr.mobs.pathfinder;

/**
 * One tile's node for PathFinder.findPath (A*). F is G, the cost paid from the start, plus H, the
 * Manhattan distance to the goal in units of M, plus a small per-tile amount drawn from the
 * search's variance, so equal paths between the same two points are not always taken alike.
 * Nodes are ordered by F.
 */
public class PathNode implements Comparable<PathNode> {

	/**
	 * Cost of moving onto a tile, the same unit as SearchNode's.
	 */
	private static final int MOVEMENT_COST = 100;

	private int x;
	private int y;

	private int g;
	private int h;
	private int f;

	private PathNode parent;

	private boolean open;
	private boolean closed;
	private boolean resettable;

	public PathNode(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Resets the node for a search with no variance.
	 */
	public void resetNode(int goalX, int goalY) {
		resetNode(goalX, goalY, 1);
	}

	/**
	 * Clears the node's flags, parent and G for a new search towards goalX, goalY. The variance
	 * (1 to 100) adds 0 to variance - 1 to H, always less than one tile's M, so it only reorders
	 * paths of equal cost.
	 */
	public void resetNode(int goalX, int goalY, int variance) {
		open = false;
		closed = false;
		resettable = false;
		parent = null;
		g = 0;
		h = (Math.abs(goalX - x) + Math.abs(goalY - y)) * MOVEMENT_COST + (x * 7 + y * 13) % variance;
		f = g + h;
	}

	public void openNode() {
		open = true;
	}

	public void closeNode() {
		open = false;
		closed = true;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isResettable() {
		return resettable;
	}

	/**
	 * Marks a node a search touched; the next search resets it when it first reaches it.
	 */
	public void flagResettable() {
		resettable = true;
	}

	public PathNode getParent() {
		return parent;
	}

	public void setParent(PathNode parent) {
		this.parent = parent;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public void calcF() {
		f = g + h;
	}

	public int getM() {
		return MOVEMENT_COST;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public int compareTo(PathNode other) {
		return Integer.compare(f, other.f);
	}
}
