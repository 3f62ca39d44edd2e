package rtr.mobs.pathfinder;

import java.util.ArrayList;
import java.util.PriorityQueue;

import org.newdawn.slick.SlickException;

import rtr.map.MapModule;
import rtr.mobs.MobBase;
import rtr.mobs.MobModule;
import rtr.object.ObjectModule;
import rtr.states.StateBase;
import rtr.utilities.OrderedPair;
import rtr.utilities.Utilities;

/**
 * Keeps one PathNode and one SearchNode per tile, built once and reused by every search. Nodes a
 * search touches are listed, flagged resettable before the next search, and reset only when that
 * search reaches them.
 */
public class PathFinder {

	//These lines are used to keep up with mobs and to manage the map.
	private MapModule map = StateBase.getMapModule();	
	private MobModule mob = StateBase.getMobModule();
	private ObjectModule object = StateBase.getObjectModule();
	
	
	//------------- THESE ONLY FOR THE PATH-FINDING FUNCTIONS ----------------//
	
	//These PriorityQueues are used to keep up with open nodes while pathfinding.	
	private PriorityQueue<PathNode>	openPathNodes;
	
	//These ArrayLists hold the nodes that need to be reset.	
	private ArrayList<PathNode> resettablePathNodes;
	
	//This PathNode is used to manage the base node.	
	private PathNode basePathNode;
	
	//This 2D array holds all of the possible pathNodes.	
	private PathNode pathNodes[][];
	
	
	//------------- THESE ONLY FOR THE SEARCH-FINDING FUNCTIONS --------------//
	
	//These PriorityQueues are used to keep up with open nodes while searching.	
	private PriorityQueue<SearchNode> openSearchNodes;
	
	//These ArrayLists hold the nodes that need to be reset.	
	private ArrayList<SearchNode> resettableSearchNodes;
	
	//This SearchNode is used to manage the base node.	
	private SearchNode baseSearchNode;
	
	//This 2D array holds all of the possible searchNodes.	
	private SearchNode searchNodes[][];
	
	
	//--------------------------------------------------------------------------//
	
	
	/* These are for determining the size of the map.
	 */
	private int mapWidth;	
	private int mapHeight;
	
	/* Per-tile search values, cleared for every node that is reset before
	 * a new search.
	 */
	byte[][] searchMap;	
	
	/**
	 * The node arrays are sized from the map dimensions read here. Every later index must fall
	 * inside that size.
	 */
	public PathFinder() throws SlickException{		
		openPathNodes = new PriorityQueue<PathNode>();
		resettablePathNodes = new ArrayList<PathNode>();		
		openSearchNodes = new PriorityQueue<SearchNode>();
		resettableSearchNodes = new ArrayList<SearchNode>();		
		mapWidth = map.getMapWidth();		
		mapHeight = map.getMapHeight();		
		pathNodes = new PathNode[mapWidth][mapHeight];
		searchNodes = new SearchNode[mapWidth][mapHeight];
		searchMap = new byte[mapWidth][mapHeight];
		for(int x = 0; x < pathNodes.length; x++){
			for(int y = 0; y < pathNodes[x].length; y++){
				pathNodes[x][y] = new PathNode(x, y);
				searchNodes[x][y] = new SearchNode(x, y);
			}
		}
	}
	
	/* This method finds a path between 2 points.  A random variance is handed
	 * to the nodes so that paths between the same 2 points can differ.
	 * Returns null if the goal is off the map or can't be reached.
	 */
	public ArrayList<OrderedPair> findPath(int startX, int startY, int goalX, int goalY) {		
		//Perform range checks to make sure items are On The Map(tm).
		if(goalX < 0 || goalX > map.getMapWidth() - 1 ||
				goalY < 0 || goalY > map.getMapHeight() - 1){
			// Only the goal is range-checked. The start must already lie inside the map, or the
			// array lookups below throw.
			return null;
		}
		//If this spot we want to get to is where we already are then return our spot
		if(startX == goalX && startY == goalY){
			// Start equals goal: a one-element path holding that tile.
			ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
			returnedPath.add(OrderedPair.getOrderedPair(goalX, goalY));			
			return returnedPath;
		}		
		//This adds in some value by which will be added to the expected path on goal
		//within the pathnodes.
		int pathVariance = Utilities.randomInt(100) + 1;
		boolean foundPath = false;
		
		PathNode checkNode;		
		// The inner loop leaves only by returning, so this body runs once per call.
		while(!foundPath){
			// Must run before the start node is queued, or nodes from the last search keep their
			// old G, parent and closed state.
			resetOldPathNodes();
			//First, the OPEN list is reset.
			openPathNodes.clear();
			
			//The node that we want to check is placed in the open pathnodes queue
			basePathNode = pathNodes[startX][startY];
			openPathNodes.add(pathNodes[startX][startY]);
			pathNodes[startX][startY].openNode();
			// The start is never reached as a neighbour, so the lazy reset below would miss it. It
			// is reset directly instead.
			pathNodes[startX][startY].resetNode(goalX, goalY, pathVariance);
			resettablePathNodes.add(pathNodes[startX][startY]);
			
			//Try to get a path, all possible nodes are checked. (slow as dammit)
		    while(!foundPath){
		    	//We get the node with the lowest F value off of the open heap list
		    	basePathNode = openPathNodes.poll();
		    	
		    	//We get the base node's coords, they may come in handy!
		    	//Checks the 4 orthogonal squares around the base square
		    	int thisX = basePathNode.getX();
		    	int thisY = basePathNode.getY();
		    	// Only the four orthogonal offsets get past the skip below, so movement is 4-way.
		    	for(int x = -1; x < 2; x++){		    
		    		for(int y = -1; y < 2; y++){
		    			//Skips the base node and the diagonal neighbours.
		    			if((x == 0 && y == 0) || (x == 1 && y == 1) ||
		    				(x == 1 && y == -1) || (x == -1 && y == -1) ||
		    				(x == -1 && y == 1)){
		    				continue;
		    			}

		    			// Only 2..width-2 and 2..height-2 pass the check below (2..48 on a 50-wide
		    			// map). A goal on the outer ring is never opened, and the search ends with
		    			// null.
		    			int checkX = thisX + x;
		    			int checkY = thisY + y;
		    			
		    			//Make sure we aren't checking outside of the usable map area
		    			if(checkX > map.getMapWidth() - 2 || checkX < 2 || 
		    				checkY > map.getMapHeight() - 2 || checkY < 2){
		    				continue;
		    			}
		    			//Nodes left over from an earlier search are reset here,
		    			//the first time this search reaches them
		    			if(pathNodes[checkX][checkY].isResettable()){
		    				// The lazy reset happens before the closed test, so a node closed in
		    				// an earlier search counts as open again.
		    				pathNodes[checkX][checkY].resetNode(goalX, goalY, pathVariance);
		    			}
		    			//Closed nodes are skipped
		    			if(pathNodes[checkX][checkY].isClosed()){
		    				continue;
		    			}
	    				//This square can be added to the resettablePathNodes list
		    			//since no closed nodes will make it this far
		    			resettablePathNodes.add(pathNodes[checkX][checkY]);
		    			
		    			int movementCost;								    			
		    			//If the node is blocked by the map or by an object, we skip it
		    			if(map.getBlockMap()[checkX][checkY] > 0 ||(object.getObject(checkX, checkY) != null &&
		    				object.getObject(checkX, checkY).blocksMovement())){		    				
		    				// Blocked tiles are neither opened nor closed, so each neighbour that
		    				// reaches them checks them again.
		    				continue;
		    			}
		    				    				
		    			checkNode = pathNodes[checkX][checkY];
		    			//The base cost of moving onto this node
		    			movementCost = checkNode.getM();
		    			
		    			//Tiles taken by a mob or an object cost more to move through
		    			if(mob.getMobAt(checkX, checkY) != null || object.getObject(checkX, checkY) != null){		    				
		    				// Non-blocking objects such as doors are entered, but cost ten times
		    				// M, e.g. an M of 5 becomes 50.
		    				movementCost *= 10;
		    			}
		    			
		    			if(checkNode.isOpen()){		    							    		
		    				int gValueCheck = basePathNode.getG() + movementCost;
		    				
		    				//If the given value from the current node is smaller than the old G value,
		    				//then we set the parent of this node
		    				if(gValueCheck < checkNode.getG()){		    					
		    					// G and F change too, so the node is taken out of the queue
		    					// and added again to take its new place.
		    					openPathNodes.remove(checkNode);
		    					checkNode.setParent(basePathNode);
		    					checkNode.setG(gValueCheck);
		    					checkNode.calcF();
		    					openPathNodes.add(checkNode);
		    				}
		    			}		    			
		    			else{
		    				// G and F must be set before add, because a PriorityQueue places an
		    				// element when it is added and does not re-sort it later.
		    				checkNode.openNode();
		    				checkNode.setParent(basePathNode);
		    				checkNode.setG(basePathNode.getG() + movementCost);
		    				checkNode.calcF();
		    				openPathNodes.add(checkNode);		    						    				
		    				//make sure we're not at our goal here, check done after adding node
		    				if(checkX == goalX && checkY == goalY){		    								    				
		    					// The path is built as soon as the goal is first opened, before it
		    					// is ever polled.
		    					return buildPath(checkNode);
		    				}
		    			}		    			
		    		}		    		
		    	}
				basePathNode.closeNode();
				// An empty open queue means every reachable tile was expanded without opening the
				// goal.
				if(openPathNodes.size() <= 0){
					return null;
				}
		    }
		}		
		return null;		
	}
	
	/* This method is given a range that a particular unit has to move
	 * return ALL of the coordinates that they could possibly get to
	 * from their starting x,y.  Does nearly the exact same thing as 
	 * Dijkstra's Algorithm.
	 */
	public ArrayList<OrderedPair> getCoordinatesInRange(int startX, int startY,
			int range){
		
		boolean foundPath = false;
		resetOldSearchNodes();		
		// The budget is the sum of M values, e.g. range 3 allows a total of 300.
		int movementCostMax = range * 100;
		ArrayList<OrderedPair> list = new ArrayList<OrderedPair>();
		
		openSearchNodes.clear();		
		//The node that we want to check is placed in the open search nodes queue
		baseSearchNode = searchNodes[startX][startY];
		openSearchNodes.add(searchNodes[startX][startY]);
		searchNodes[startX][startY].openNode();
		// The start tile is never added to the result. The list comes back empty if no neighbour
		// fits the budget.
		searchNodes[startX][startY].resetNode();		
		resettableSearchNodes.add(searchNodes[startX][startY]);
		
		//Try to get a path, all possible nodes are checked. (slow as dammit)
	    while(!foundPath){	    	
	    	//We get the next node off of the open heap list
	    	baseSearchNode = openSearchNodes.poll();	    	
	    	//We get the base node's coords, they may come in handy!	    	
	    	int thisX = baseSearchNode.getX();
	    	int thisY = baseSearchNode.getY();
	    	for(int x = -1; x < 2; x++){		    
	    		for(int y = -1; y < 2; y++){
	    			//Skips the base node and the diagonal neighbours.
	    			if((x == 0 && y == 0) || (x == 1 && y == 1) ||
	    				(x == 1 && y == -1) || (x == -1 && y == -1) ||
	    				(x == -1 && y == 1)){
	    				continue;
	    			}
	    			int checkX = thisX + x;
	    			int checkY = thisY + y;
	    			
	    			//Make sure we aren't checking outside of the usable map area
	    			if(checkX > map.getMapWidth() - 2 || checkX < 2 || 
	    				checkY > map.getMapHeight() - 2 || checkY < 2){
	    				continue;
	    			}	    				    			
	    			//Nodes left over from an earlier search are reset here,
	    			//the first time this search reaches them
	    			if(searchNodes[checkX][checkY].isResettable()){
	    				searchNodes[checkX][checkY].resetNode();
	    			}
	    			//Closed nodes are skipped
	    			if(searchNodes[checkX][checkY].isClosed()){
	    				continue;
	    			}	    				
	    			//This square can be added to the resettableSearchNodes list
	    			//since no closed nodes will make it this far
	    			resettableSearchNodes.add(searchNodes[checkX][checkY]);	    							    			
	    			//If the node is blocked by the map or by an object, we skip it
	    			if(map.getBlockMap()[checkX][checkY] > 0 || (object.getObject(checkX, checkY) != null && 
	    				  object.getObject(checkX, checkY).blocksMovement())){
	    				continue;
	    			}		    				    				
	    			SearchNode checkNode = searchNodes[checkX][checkY];
	    			//The base cost of moving onto this node
	    			int movementCost = checkNode.getM();    			
	    			if(checkNode.isOpen()){		    							    		
	    				//Nodes that are already open are not re-evaluated
	    			}	    			
	    			else{
	    				// openNode runs before the budget check, so a tile over budget on its
	    				// first reach is not tried again this search.
	    				checkNode.openNode();	    				
	    				//Only nodes within the movement range are kept and searched further
	    				if(baseSearchNode.getG() + movementCost <= movementCostMax){
		    				checkNode.setG(baseSearchNode.getG() + movementCost);
		    				openSearchNodes.add(checkNode);
		    				// A tile is listed only on its first opening, so the result has no
		    				// duplicates. Mobs add no extra cost here.
		    				list.add(OrderedPair.getOrderedPair(checkX, checkY));		    				
	    				}
	    			}		    			    							    							    	    			
	    		}		    		
	    	}
			baseSearchNode.closeNode();
			// Returns once no open node is left. This is the only exit.
			if(openSearchNodes.size() <= 0){
				return list;
			}
	    }		
		return list;		
	}
	

	/* If a path is found a master node is given, with access to it's parent, 
	 * until we reach the base node which has no parent.  The path is returned
	 * from the goal back to the start.
	 */
	public ArrayList<OrderedPair> buildPath(PathNode node){
		// Follows parent links until one is null. The list runs from the given node back to the
		// start, with both ends included.
		ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();		
		PathNode nextNode = node;
		OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(),  node.getY());
		returnedPath.add(nextPair);
		while(nextNode.getParent() != null){
			nextNode = nextNode.getParent();
			nextPair = OrderedPair.getOrderedPair(nextNode.getX(),  nextNode.getY());
			returnedPath.add(nextPair);
		}		
		return returnedPath;
	}
	
	/* If a path is found a master node is given, with access to it's parent, 
	 * until we reach the base node which has no parent.  The path is returned
	 * from the goal back to the start.
	 */
	public ArrayList<OrderedPair> buildPath(SearchNode node){
		ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();		
		SearchNode nextNode = node;
		OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(),  node.getY());		
		returnedPath.add(nextPair);
		while(nextNode.getParent() != null){
			nextNode = nextNode.getParent();
			nextPair = OrderedPair.getOrderedPair(nextNode.getX(),  nextNode.getY());
			returnedPath.add(nextPair);
		}		
		return returnedPath;
	}
	
	/* The resettablePathNodes list and searchNodes are what is kept up with
	 * all of the nodes that will need to be reinitiated with new data to
	 * prepare for the next search(or even else your values are invalid and
	 * the returned path will be wrong)
	 */
	private void resetOldSearchNodes(){
		SearchNode s;
		for(int i = 0; i < resettableSearchNodes.size(); i++){
			s = resettableSearchNodes.get(i);
			searchMap[s.getX()][s.getY()] = 0;
			s.flagResettable();
		}		
		resettableSearchNodes.clear();
	}
	/**
	 * Unlike the search reset, this leaves searchMap untouched.
	 */
	private void resetOldPathNodes(){
		PathNode p;
		for(int i = 0; i < resettablePathNodes.size(); i++){
			p = resettablePathNodes.get(i);
			p.flagResettable();
		}
		resettablePathNodes.clear();
	}
	
	/**
	 * Linear scan. Returns the first mob on the tile, or null if there is none.
	 */
	public MobBase mobFetch(ArrayList<MobBase> mobList, int x, int y) throws SlickException{
		MobBase mob;
		for(int i = 0; i < mobList.size(); i++){
			mob = mobList.get(i);
			if(mob.getTileX() == x && mob.getTileY() == y){
				return mob;
			}
		}
		return null;
	}
	
}
