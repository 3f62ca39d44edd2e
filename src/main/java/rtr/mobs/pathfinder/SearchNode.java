package rtr.mobs.pathfinder;

/**
 * One tile's node for PathFinder.getCoordinatesInRange (Dijkstra). G is the movement cost paid
 * from the start; nodes are ordered by G.
 */
public class SearchNode implements Comparable<SearchNode> {

	/**
	 * Cost of moving onto a tile: a range of n tiles is a budget of n * 100.
	 */
	private static final int MOVEMENT_COST = 100;

	private int x;
	private int y;

	private int g;

	// The range search links no parents, so this stays null.
	private SearchNode parent;

	private boolean open;
	private boolean closed;
	private boolean resettable;

	public SearchNode(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Clears the node's flags, parent and G for a new search.
	 */
	public void resetNode() {
		open = false;
		closed = false;
		resettable = false;
		parent = null;
		g = 0;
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

	public SearchNode getParent() {
		return parent;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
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
	public int compareTo(SearchNode other) {
		return Integer.compare(g, other.g);
	}
}
