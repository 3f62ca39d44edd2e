package rtr.map.generator;

/**
 * One cell of the generator's search grid, shared by createPath and createPatch. Nodes are reused
 * from search to search: a finished search flags them resettable, and each is reset when the next
 * search reaches it. Ordered by F, so the PriorityQueue polls the lowest first.
 */
public class PathNode implements Comparable<PathNode> {

    /**
     * Rough cost of one straight step in createPath, whose steps cost 0 to 199 at random.
     */
    private static final int STEP_COST = 100;

    private final int x;
    private final int y;

    private int g;
    private int h;
    private int f;
    private PathNode parent;

    private boolean open;
    private boolean closed;
    // A new node has never been reset, so the first search to reach it resets it.
    private boolean resettable = true;

    public PathNode(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Clears the node for a new search towards the goal. H is the diagonal distance to the goal
     * in step costs, and F starts at H.
     */
    public void resetNode(int goalX, int goalY) {
        int dx = Math.abs(goalX - x);
        int dy = Math.abs(goalY - y);
        h = (Math.max(dx, dy) * STEP_COST) + (Math.min(dx, dy) * (STEP_COST * 4 / 10));
        g = 0;
        f = h;
        parent = null;
        open = false;
        closed = false;
        resettable = false;
    }

    public void openNode() {
        open = true;
    }

    /**
     * A closed node is no longer open.
     */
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
