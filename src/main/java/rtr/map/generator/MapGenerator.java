/*
 * Builds a random tile map as an int[x][y][layer] grid of tile GIDs, and places items and objects
 * through the shared item and object modules as it goes. generateMap runs fixed stages in order:
 * base fill and border, carved caves, rooms from RoomBuilder, tunnels between room waypoints,
 * terrain patches, items, and then a cleanup that seals or opens room connections and swaps tiles
 * for variants that match their neighbours. Carving, painting and scattering all use createPatch,
 * which spreads outward until a cost budget runs out. Tunnels come from createPath, a best-first
 * search over the same PathNode grid. Both share openPathNodes, resettablePathNodes and
 * basePathNode, so only one can run at a time, and each starts by flagging the nodes the previous
 * search touched.
 */
package rtr.map.generator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.PriorityQueue;

import org.newdawn.slick.SlickException;

import rtr.item.ItemModule;
import rtr.map.MapModule;
import rtr.map.MapTilesLoader;
import rtr.object.ObjectModule;
import rtr.states.StateBase;
import rtr.utilities.OrderedPair;
import rtr.utilities.Utilities;

/**
 * Per-map state lives in fields: mapOut is replaced at the start of every generateMap call, while
 * the PathNode grid is built once in the constructor and reused by every search.
 */
public class MapGenerator {

    /**
     * The three modules are read from StateBase once, when the generator is constructed; every
     * stage writes items and objects straight into them rather than into mapOut.
     */
    private MapModule map = StateBase.getMapModule();
    private ItemModule item = StateBase.getItemModule();
    private ObjectModule object = StateBase.getObjectModule();

    /**
     * Fixed part of each createPatch step cost; a patch's budget is distance times this value.
     * createPath does not add it, so its step costs are purely random.
     */
    private static final int BASE_MOVEMENT_COST = 1000;

    // Used to generate a path between two points
    private PriorityQueue<PathNode> openPathNodes = new PriorityQueue<PathNode>();
    /**
     * Every node touched by the latest search; resetOldPathNodes flags these so the next search
     * resets them on first contact instead of walking the whole grid. A node may appear more than
     * once.
     */
    private ArrayList<PathNode> resettablePathNodes = new ArrayList<PathNode>();
    /**
     * Map coordinates of WAYPOINT cells from rooms that were placed without a connection;
     * generateRoomCavePaths consumes them in pairs.
     */
    private ArrayList<OrderedPair> pathWaypoint = new ArrayList<OrderedPair>();

    // The tile loader
    private MapTilesLoader mtl;

    // The room builder
    private RoomBuilder roomBuilder;

    // Pathfinding and map state
    private PathNode basePathNode;
    private int mapWidth, mapHeight;
    /**
     * Output grid indexed [x][y][layer] holding tile GIDs, with 0 for empty; many tests treat 0 on
     * the topography-bottom layer as open floor.
     */
    private int[][][] mapOut;
    /**
     * Holds 1 for every map cell covered by a non-IGNORE room cell. Field initializers run in
     * declaration order, so map is already set when this one reads its size; generateRooms
     * replaces the array on each run.
     */
    private int[][] roomsPlaced = new int[map.getMapWidth()][map.getMapHeight()];
    /**
     * Map coordinates of every placed room's CONNECTION cells; generateRooms attaches new rooms
     * beside them and cleanupRooms later turns each one into a wall or a door.
     */
    ArrayList<OrderedPair> roomConnectionPoints = new ArrayList<OrderedPair>();
    /**
     * One reusable PathNode per tile, indexed [x][y], shared by createPath and createPatch.
     */
    private PathNode[][] pathNodes;

    /**
     * Instantiates the pathnodes object array and tile loader
     */
    public MapGenerator() throws SlickException {
        mapWidth = map.getMapWidth();
        mapHeight = map.getMapHeight();
        // Nodes are created once here, so a node's state carries over between searches until
        // resetNode runs on it.
        pathNodes = new PathNode[mapWidth][mapHeight];
        for (int x = 0; x < pathNodes.length; x++) {
            for (int y = 0; y < pathNodes[x].length; y++) {
                pathNodes[x][y] = new PathNode(x, y);
            }
        }
        mtl = map.getMapTileLoader();
        roomBuilder = new RoomBuilder();
    }

    /**
     * Generates a map
     */
    public int[][][] generateMap() throws SlickException {
        mapOut = new int[map.getMapWidth()][map.getMapHeight()][map.getMapLayers()];
        item.eraseMap();
        // The order matters: caves are cut before rooms so rooms are stamped over them, tunnels
        // need the waypoints the rooms record, items test for open floor only after carving and
        // terrain are done, and cleanup comes last because it rewrites GIDs by looking at
        // neighbours.
        generateFillTerrain();
        generateRandomCaves();
        generateRooms();
        generateRoomCavePaths();
        generateTerrain();
        generateRandomDeco();
        generateRandomItems();
        cleanup();
        return mapOut;
    }

    /**
     * Gives every interior cell a base fill, rings the map with stone walls, then grows small
     * rocks patches inward from each border cell.
     */
    private void generateFillTerrain() throws SlickException {

        // Fill generated map with serviceable tiles
        for (int x = 1; x < mapOut.length - 1; x++) {
            for (int y = 1; y < mapOut[x].length - 1; y++) {
                // Each tile set lands on the layer getTileLayer assigns to its GID, so an interior
                // cell can hold both a dirt tile and a rocks tile; the outer ring is skipped
                // because walls go there next.
                addTile(x, y, MapTilesLoader.TileSet.DIRT);
                addTile(x, y, MapTilesLoader.TileSet.ROCKS);
            }
        }

        // Add walls
        for (int x = 0; x < map.getMapWidth(); x++) {
            addTile(x, 0, MapTilesLoader.TileSet.WALL_STONE);
            addTile(x, map.getMapHeight() - 1, MapTilesLoader.TileSet.WALL_STONE);
            // Budget is 6 * 1000 and each step costs at least 1000, so with a start G of 0 at most
            // five orthogonal steps fit before G reaches 6000. With allowOverwrite false the patch
            // only enters and fills cells whose rocks layer is still 0 or less, and sparsity -1
            // fills every cell it reaches.
            createPatch(x, 0, 500 + Utilities.randomInt(5000), 6, -1, false, MapTilesLoader.TileSet.ROCKS);
            createPatch(x, map.getMapHeight() - 1, 500 + Utilities.randomInt(5000), 6, -1, false, MapTilesLoader.TileSet.ROCKS);
        }
        for (int y = 0; y < map.getMapHeight(); y++) {
            addTile(0, y, MapTilesLoader.TileSet.WALL_STONE);
            addTile(map.getMapWidth() - 1, y, MapTilesLoader.TileSet.WALL_STONE);
            createPatch(0, y, 500 + Utilities.randomInt(5000), 6, -1, false, MapTilesLoader.TileSet.ROCKS);
            createPatch(map.getMapWidth() - 1, y, 500 + Utilities.randomInt(5000), 6, -1, false, MapTilesLoader.TileSet.ROCKS);
        }
    }

    /**
     * Places up to 32 rooms. Most attempts try to butt a new room against a connection point of an
     * earlier room, matching one of the new room's edge connection cells to the free cell beside
     * that point; otherwise, and always before any connection point exists, the room goes at a
     * random origin. An accepted room clears its footprint, marks roomsPlaced, stamps walls and
     * doors, and records its waypoints and connection points for the tunnel and cleanup stages.
     */
    private void generateRooms() throws SlickException {
        pathWaypoint.clear();
        // Fresh arrays and lists each run, so occupancy, waypoints and connection points describe
        // only the current map.
        roomsPlaced = new int[map.getMapWidth()][map.getMapHeight()];
        roomConnectionPoints = new ArrayList<OrderedPair>();
        // A room that finds no spot within attemptsMax attempts is skipped, and the loop moves on
        // to the next one.
        for (int i = 0; i < 32; i++) {
            // roomData is indexed [x][y] in room-local coordinates, with (0, 0) landing on
            // (placeX, placeY).
            RoomBuilder.RawRoomData[][] roomData = roomBuilder.getRandomRoom();

            boolean safeSpot = false;
            boolean connection = false; // Used to determine if this room is connecting to another. If so, skip waypoint generation
            int placeX = 0;
            int placeY = 0;
            int attempts = 0;
            int attemptsMax = 10000;
            // Each pass of this labelled loop is one attempt: continue findSpot drops the current
            // candidate and starts a new attempt, and break findSpot accepts it.
            findSpot:
            while (!safeSpot && attempts < attemptsMax) {
                attempts++;

                // Usually try to attach this room to a connection point of an already placed room
                if (Utilities.randomInt(1000) != 0 &&
                    roomConnectionPoints.size() > 0) {
                    // Check for room building compatiblity
                    ArrayList<OrderedPair> thisRoomConnectionPoints = new ArrayList<OrderedPair>();
                    // Collects the new room's CONNECTION cells in room-local coordinates; a room
                    // without any cannot attach, so the attempt passes without a spot.
                    for (int x = 0; x < roomData.length; x++) {
                        for (int y = 0; y < roomData[x].length; y++) {
                            if (roomData[x][y] == RoomBuilder.RawRoomData.CONNECTION) thisRoomConnectionPoints.add(OrderedPair.getOrderedPair(x, y));
                        }
                    }
                    if (thisRoomConnectionPoints.size() > 0) {
                        // Both lists are reshuffled on every attempt because a failed overlap
                        // check ends the whole attempt instead of moving on to the next pair, so
                        // each retry has to try the pairs in a new order.
                        Collections.shuffle(thisRoomConnectionPoints);
                        Collections.shuffle(roomConnectionPoints);
                        for (OrderedPair r : thisRoomConnectionPoints) {
                            for (OrderedPair m : roomConnectionPoints) {
                                // For each pair, only the first direction whose preconditions hold
                                // is tried. First case: attach to the right of m. r.getX() - 1 < 0
                                // means r sits in column 0, and the cell right of m must be free.
                                if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                                             map.getMapHeight(),
                                                             m.getX() + 1,
                                                             m.getY()) &&
                                    r.getX() - 1 < 0 &&
                                    roomsPlaced[m.getX() + 1][m.getY()] == 0) {
                                    // placeY lines r up with m's row, so r lands at (m.getX() + 1,
                                    // m.getY()); for m at (20, 10) and r at (0, 3) the room's
                                    // origin is (21, 7).
                                    placeX = m.getX() + 1;
                                    placeY = m.getY() - r.getY();
                                    for (int x = 0; x < roomData.length; x++) {
                                        for (int y = 0; y < roomData[x].length; y++) {
                                            // Every non-IGNORE cell must be inside the map and not
                                            // already covered. The bounds test comes first, so
                                            // roomsPlaced is never indexed outside the array.
                                            if ((Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), x + placeX, y + placeY) ||
                                                 roomsPlaced[x + placeX][y + placeY] == 1) &&
                                                roomData[x][y] != RoomBuilder.RawRoomData.IGNORE) {
                                                continue findSpot;
                                            }
                                        }
                                    }
                                    safeSpot = true;
                                    connection = true;
                                    break findSpot;
                                } else if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                                                    map.getMapHeight(),
                                                                    m.getX() - 1,
                                                                    m.getY()) &&
                                           r.getX() + 1 >= roomData.length &&
                                           roomsPlaced[m.getX() - 1][m.getY()] == 0) {
                                    // To attach left of m, r must be in the room's last column,
                                    // and placeX puts it at (m.getX() - 1, m.getY()).
                                    placeX = m.getX() - 1 - r.getX();
                                    placeY = m.getY() - r.getY();
                                    for (int x = 0; x < roomData.length; x++) {
                                        for (int y = 0; y < roomData[x].length; y++) {
                                            if ((Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), x + placeX, y + placeY) ||
                                                 roomsPlaced[x + placeX][y + placeY] == 1) &&
                                                roomData[x][y] != RoomBuilder.RawRoomData.IGNORE) {
                                                continue findSpot;
                                            }
                                        }
                                    }
                                    safeSpot = true;
                                    connection = true;
                                    break findSpot;
                                } else if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                                                    map.getMapHeight(),
                                                                    m.getX(),
                                                                    m.getY() + 1) &&
                                           r.getY() - 1 < 0 &&
                                           roomsPlaced[m.getX()][m.getY() + 1] == 0) {
                                    // Third case: attach below m. r must be in row 0, and placeX
                                    // aligns r with m's column, so r lands at (m.getX(), m.getY()
                                    // + 1).
                                    placeX = m.getX() - r.getX();
                                    placeY = m.getY() + 1;
                                    for (int x = 0; x < roomData.length; x++) {
                                        for (int y = 0; y < roomData[x].length; y++) {
                                            if ((Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), x + placeX, y + placeY) ||
                                                 roomsPlaced[x + placeX][y + placeY] == 1) &&
                                                roomData[x][y] != RoomBuilder.RawRoomData.IGNORE) {
                                                continue findSpot;
                                            }
                                        }
                                    }
                                    safeSpot = true;
                                    connection = true;
                                    break findSpot;
                                } else if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                                                    map.getMapHeight(),
                                                                    m.getX(),
                                                                    m.getY() - 1) &&
                                           r.getY() + 1 >= roomData[r.getX()].length &&
                                           roomsPlaced[m.getX()][m.getY() - 1] == 0) {
                                    // To attach above m, r must be in the room's bottom row, and
                                    // placeY puts it at (m.getX(), m.getY() - 1).
                                    placeX = m.getX() - r.getX();
                                    // Example: m at (20, 10) and r at (4, 6) in a room seven cells
                                    // tall give an origin of (16, 3), putting r at (20, 9)
                                    // directly above m.
                                    placeY = m.getY() - 1 - r.getY();
                                    for (int x = 0; x < roomData.length; x++) {
                                        for (int y = 0; y < roomData[x].length; y++) {
                                            if ((Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), x + placeX, y + placeY) ||
                                                 roomsPlaced[x + placeX][y + placeY] == 1) &&
                                                roomData[x][y] != RoomBuilder.RawRoomData.IGNORE) {
                                                continue findSpot;
                                            }
                                        }
                                    }
                                    safeSpot = true;
                                    connection = true;
                                    break findSpot;
                                }
                            }
                        }
                    }
                } else {
                    // Random placement, used when randomInt(1000) returns 0 or no connection point
                    // exists yet, as for the first room. Subtracting the room's size from the
                    // range keeps the room from running past the map's far edge, and the height
                    // uses column 0's length, so rooms are taken to be rectangular.
                    placeX = Utilities.randomInt(map.getMapWidth() - roomData.length);
                    placeY = Utilities.randomInt(map.getMapHeight() - roomData[0].length);

                    // Review the 2D output array and see if our generated room
                    // coordinates are available
                    for (int x = 0; x < roomData.length; x++) {
                        for (int y = 0; y < roomData[x].length; y++) {
                            // No bounds test is needed here because the origin range already keeps
                            // the room inside the map; only overlap between a non-IGNORE cell and
                            // an earlier room counts as a collision.
                            if (roomsPlaced[x + placeX][y + placeY] == 1 &&
                                roomData[x][y] != RoomBuilder.RawRoomData.IGNORE) {

                                // Collision
                                placeX = Utilities.randomInt(map.getMapWidth() - roomData.length);
                                placeY = Utilities.randomInt(map.getMapHeight() - roomData[0].length);
                                continue findSpot;
                            }
                        }
                    }
                    safeSpot = true;
                }
            }

            // Place the room on the map and erase the path. Exclude ignoreable data.
            if (safeSpot) {
                // First pass clears the footprint: topography is erased (eraseTopography keeps any
                // wall already on the bottom layer), items are removed, and the cells are marked
                // as taken for later rooms.
                for (int x = 0; x < roomData.length; x++) {
                    for (int y = 0; y < roomData[x].length; y++) {
                        if (roomData[x][y] != RoomBuilder.RawRoomData.IGNORE) {
                            eraseTopography(x + placeX, y + placeY);
                            item.removeItem(x + placeX, y + placeY);
                            roomsPlaced[x + placeX][y + placeY] = 1;
                        }
                    }
                }
                // Second pass writes the room's features onto the cleared footprint; cells of
                // kinds not matched below keep the state the first pass left.
                for (int x = 0; x < roomData.length; x++) {
                    for (int y = 0; y < roomData[x].length; y++) {
                        if (roomData[x][y] == RoomBuilder.RawRoomData.WALL) {
                            addTile(x + placeX, y + placeY, MapTilesLoader.TileSet.WALL_STONE);
                        } else if (roomData[x][y] == RoomBuilder.RawRoomData.WAYPOINT &&
                                   !connection) {
                            pathWaypoint.add(OrderedPair.getOrderedPair(x + placeX, y + placeY));
                        } else if (roomData[x][y] == RoomBuilder.RawRoomData.CONNECTION) {
                            // Stored in map coordinates, so later rooms can attach here and
                            // cleanupRooms can seal or open the point.
                            roomConnectionPoints.add(OrderedPair.getOrderedPair(x + placeX, y + placeY));
                        } else if (roomData[x][y] == RoomBuilder.RawRoomData.DOOR) {
                            // A DOOR with a WALL beside it in the same row gets DOOR_NS. The x2 =
                            // 0 step looks at the door cell itself, which is never WALL, so only
                            // the two side cells matter.
                            for (int x2 = -1; x2 <= 1; x2++) {
                                if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                                             map.getMapHeight(),
                                                             x + x2,
                                                             y) &&
                                    roomData[x + x2][y] == RoomBuilder.RawRoomData.WALL) {
                                    object.addObject(x + placeX, y + placeY, ObjectModule.ObjectType.DOOR_NS);
                                    break;
                                }
                            }
                            // This check runs independently of the row check, so a door with walls
                            // on both axes gets an addObject call for each type.
                            for (int y2 = -1; y2 <= 1; y2++) {
                                if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                                             map.getMapHeight(),
                                                             x,
                                                             y + y2) &&
                                    roomData[x][y + y2] == RoomBuilder.RawRoomData.WALL) {
                                    object.addObject(x + placeX, y + placeY, ObjectModule.ObjectType.DOOR_WE);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else{
                // Reached after all attemptsMax attempts fail; the room is skipped and only this
                // console line records it.
                System.out.println("Failed to place something.");
            }
        }
    }

    private void generateRoomCavePaths() throws SlickException {
        // Pairs waypoints at random until none remain. A pair is removed only after createPath
        // returns a path for it; a pair without a path stays in the list and can be drawn again.
        while (pathWaypoint.size() > 0) {
            OrderedPair pathOne = pathWaypoint.get(Utilities.randomInt(pathWaypoint.size()));
            // Both picks can be the same waypoint; createPath then returns that single tile, and
            // the first remove below takes it out, which is how an odd leftover waypoint gets used
            // up.
            OrderedPair pathTwo = pathWaypoint.get(Utilities.randomInt(pathWaypoint.size()));
            ArrayList<OrderedPair> path = createPath(pathOne.getX(),
                                                     pathOne.getY(),
                                                     pathTwo.getX(),
                                                     pathTwo.getY(),
                                                     200);
            if (path != null) {
                for (OrderedPair o : path) {
                    // Each path tile gets a small erase patch (no tile set and no item) with
                    // distance randomInt(2) + 2, which clears non-wall tiles and items around it
                    // and widens the path into a tunnel.
                    createPatch(o.getX(),
                                o.getY(),
                                1,
                                Utilities.randomInt(2) + 2,
                                1,
                                true,
                                null,
                                null);
                }

                // Remove these paths
                pathWaypoint.remove(pathOne);
                // remove(Object) drops the first equal entry, so when both picks were the same
                // waypoint this call finds no copy left unless the list held a duplicate.
                pathWaypoint.remove(pathTwo);
            }
        }
    }

    private void generateRandomCaves() throws SlickException {
        // Ten tunnels between random points, dug before any rooms exist. createPath returns null
        // when either end lies outside the band it explores, for example a goal in column 0 or 1,
        // and that tunnel is skipped.
        for (int i = 0; i < 10; i++) {
            ArrayList<OrderedPair> path = createPath(Utilities.randomInt(map.getMapWidth()),
                                                     Utilities.randomInt(map.getMapHeight()),
                                                     Utilities.randomInt(map.getMapWidth()),
                                                     Utilities.randomInt(map.getMapHeight()),
                                                     200);
            if (path != null) {
                for (int x = 0; x < path.size(); x++) {
                    OrderedPair o = path.get(x);

                    // The two ends get erase patches with distance randomInt(32) + 8, which open
                    // wide areas, while inner path tiles get the narrow randomInt(2) + 2 patch
                    // that forms the connecting tunnel.
                    if (x == 0 || x == path.size() - 1) {
                        createPatch(o.getX(),
                                    o.getY(),
                                    1,
                                    Utilities.randomInt(32) + 8,
                                    1,
                                    true,
                                    null,
                                    null);
                    } else {
                        createPatch(o.getX(),
                                    o.getY(),
                                    1,
                                    Utilities.randomInt(2) + 2,
                                    1,
                                    true,
                                    null,
                                    null);
                    }
                }
            }
        }
    }

    /**
     * Painted after all carving. With allowOverwrite true the spread enters every in-range cell
     * regardless of what it holds, and later patches replace earlier ones wherever they write the
     * same layer.
     */
    private void generateTerrain() throws SlickException {

        /* TERRAIN LAYER */

        // Sand Patches
        for (int i = 0; i < 32; i++) {
            // Each patch has a budget of distance * 1000 with step costs of 1000 plus
            // randomInt(32), so the random part changes the shape only slightly and distance
            // mostly sets the reach.
            createPatch(Utilities.randomInt(map.getMapWidth()),
                        Utilities.randomInt(map.getMapHeight()),
                        32,
                        16,
                        1,
                        true,
                        MapTilesLoader.TileSet.SAND);
        }

        // Grass Patches
        for (int i = 0; i < 32; i++) {
            createPatch(Utilities.randomInt(map.getMapWidth()),
                        Utilities.randomInt(map.getMapHeight()),
                        32,
                        16,
                        1,
                        true,
                        MapTilesLoader.TileSet.GRASS);
        }

        // Gravel Patches
        for (int i = 0; i < 64; i++) {
            // Gravel uses distance 32, twice the sand and grass reach, and twice as many patches.
            createPatch(Utilities.randomInt(map.getMapWidth()),
                        Utilities.randomInt(map.getMapHeight()),
                        32,
                        32,
                        1,
                        true,
                        MapTilesLoader.TileSet.GRAVEL);
        }

        /* TOPOGRAPHY LAYER */

        // Bricks
        for (int i = 0; i < 64; i++) {
            createPatch(Utilities.randomInt(map.getMapWidth()),
                        Utilities.randomInt(map.getMapHeight()),
                        32,
                        16,
                        1,
                        true,
                        MapTilesLoader.TileSet.BRICKS);
        }

        // Tiles
        for (int i = 0; i < 64; i++) {
            createPatch(Utilities.randomInt(map.getMapWidth()),
                        Utilities.randomInt(map.getMapHeight()),
                        32,
                        16,
                        1,
                        true,
                        MapTilesLoader.TileSet.TILES);
        }
    }

    private void generateRandomDeco() throws SlickException {

    }

    private void generateRandomItems() throws SlickException {
        // Coin patches use allowOverwrite false, which stops the spread at any cell whose
        // topography-bottom layer is not 0 and also skips placing there, so coins land only on
        // open floor. Budget 2000 against straight steps of at least 1000 and diagonal steps of at
        // least 1400 keeps each patch to the start cell and its eight neighbours when the start's
        // G is 0.
        for (int i = 0; i < 64; i++) {
            createPatch(Utilities.randomInt(map.getMapWidth()),
                        Utilities.randomInt(map.getMapHeight()),
                        128,
                        2,
                        2,
                        false,
                        ItemModule.ItemType.COINS);
        }

        // Interior cells only; each open-floor cell gets an independent randomInt(1024) == 0
        // chance of coins, with VERY_LOW and VERY_HIGH passed as the quality arguments.
        for (int tileX = 1; tileX < mapOut.length - 1; tileX++) {
            for (int tileY = 1; tileY < mapOut[tileX].length - 1; tileY++) {

                if (mapOut[tileX][tileY][map.getLayerTopographyBottom()] == 0 &&
                    Utilities.randomInt(1024) == 0) {
                    item.addItem(tileX,
                                 tileY,
                                 ItemModule.ItemType.COINS,
                                 ItemModule.ItemQuality.VERY_LOW,
                                 ItemModule.ItemQuality.VERY_HIGH);
                }
            }
        }

        // Chests go to the object module, separate from the items above, with a randomInt(128) ==
        // 0 chance per open interior cell.
        for (int tileX = 1; tileX < mapOut.length - 1; tileX++) {
            for (int tileY = 1; tileY < mapOut[tileX].length - 1; tileY++) {

                if (mapOut[tileX][tileY][map.getLayerTopographyBottom()] == 0 &&
                    Utilities.randomInt(128) == 0) {
                    object.addObject(tileX,
                                     tileY,
                                     ObjectModule.ObjectType.CHEST);
                }
            }
        }

        for (int tileX = 1; tileX < mapOut.length - 1; tileX++) {
            for (int tileY = 1; tileY < mapOut[tileX].length - 1; tileY++) {

                if (mapOut[tileX][tileY][map.getLayerTopographyBottom()] == 0 &&
                    Utilities.randomInt(128) == 0) {
                    switch (Utilities.randomInt(1)) {
                        case (0):
                            item.addItem(tileX,
                                         tileY,
                                         ItemModule.ItemType.FOOD,
                                         ItemModule.ItemQuality.VERY_LOW,
                                         ItemModule.ItemQuality.MEDIUM);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Iterates through the map replacing terrain tiles with ones consistant
     * with their surrounding tiles.
     */
    private void randomizeTerrain() {

        // Border cells are skipped so every neighbour lookup stays inside the array.
        for (int tileX = 1; tileX < mapOut.length - 1; tileX++) {
            for (int tileY = 1; tileY < mapOut[tileX].length - 1; tileY++) {
                for (int layer = 0; layer < map.getMapLayers(); layer++) {
                    if (mapOut[tileX][tileY][layer] != 0 &&
                        map.getMapTileLoader().getTileType(mapOut[tileX][tileY][layer]) ==
                        MapTilesLoader.TileType.TERRAIN) {
                        // getTileSetGID gives the base of the tile's set, and a neighbour matches
                        // when its value is between that base and base + 200. The scan rewrites
                        // tiles in place, so neighbours to the north and west already hold new
                        // variants; those stay within the block and still match, but a tile
                        // already cleared to 0 does not.
                        int tileRange = mtl.getTileSetGID(mapOut[tileX][tileY][layer]);
                        int tileCheck = 2; // Used to compair map to resulting tile arrangement. Must be unique
                        int tileSetSize = 200; // Size of a tilseset block

                        // Northwest
                        if (mapOut[tileX - 1][tileY - 1][layer] >= tileRange &&
                            mapOut[tileX - 1][tileY - 1][layer] <= tileRange + tileSetSize) {
                            // Each neighbour appends one decimal digit, 1 for a match and 0
                            // otherwise, in the order NW, N, NE, W, centre, E, SW, S, SE. The
                            // leading 2 keeps leading zeros, and the largest ten-digit code,
                            // 2111111111, still fits in an int.
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // North
                        if (mapOut[tileX][tileY - 1][layer] >= tileRange &&
                            mapOut[tileX][tileY - 1][layer] <= tileRange + tileSetSize) {
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // Northeast
                        if (mapOut[tileX + 1][tileY - 1][layer] >= tileRange &&
                            mapOut[tileX + 1][tileY - 1][layer] <= tileRange + tileSetSize) {
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // West
                        if (mapOut[tileX - 1][tileY][layer] >= tileRange &&
                            mapOut[tileX - 1][tileY][layer] <= tileRange + tileSetSize) {
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // Center
                        tileCheck = tileCheck * 10 + 1;

                        // East
                        if (mapOut[tileX + 1][tileY][layer] >= tileRange &&
                            mapOut[tileX + 1][tileY][layer] <= tileRange + tileSetSize) {
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // Southwest
                        if (mapOut[tileX - 1][tileY + 1][layer] >= tileRange &&
                            mapOut[tileX - 1][tileY + 1][layer] <= tileRange + tileSetSize) {
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // South
                        if (mapOut[tileX][tileY + 1][layer] >= tileRange &&
                            mapOut[tileX][tileY + 1][layer] <= tileRange + tileSetSize) {
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // Southeast
                        if (mapOut[tileX + 1][tileY + 1][layer] >= tileRange &&
                            mapOut[tileX + 1][tileY + 1][layer] <= tileRange + tileSetSize) {
                            tileCheck = tileCheck * 10 + 1;
                        } else {
                            tileCheck = tileCheck * 10 + 0;
                        }

                        // Rocks (Ambiguity)
                        if (tileCheck == 2111111111) {
                            // A fully matched neighbourhood picks base + randomInt(25).
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(25) + tileRange;
                        }

                        // Corners
                        else if (tileCheck == 2000111111 ||
                                 tileCheck == 2100111111 ||
                                 tileCheck == 2001111111 ||
                                 tileCheck == 2101111111 ||
                                 tileCheck == 2010111111) {
                            // randomInt(5) + (tileRange - 1) + 26 equals base + 25 + randomInt(5);
                            // each later group's constant is five higher, so the groups sit in
                            // consecutive blocks of five.
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 26;
                        }

                        else if (tileCheck == 2111111000 ||
                                 tileCheck == 2111111101 ||
                                 tileCheck == 2111111100 ||
                                 tileCheck == 2111111001 ||
                                 tileCheck == 2111111010) {
                            // Example: a tile that matches everything except its whole southern
                            // row reads 2111111000 and gets base + 30 + randomInt(5).
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 31;
                        }

                        else if (tileCheck == 2011011011 ||
                                 tileCheck == 2111011011 ||
                                 tileCheck == 2011011111 ||
                                 tileCheck == 2111011111 ||
                                 tileCheck == 2011111011) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 36;
                        }

                        else if (tileCheck == 2110110110 ||
                                 tileCheck == 2110110111 ||
                                 tileCheck == 2111110110 ||
                                 tileCheck == 2111110111 ||
                                 tileCheck == 2110111110) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 41;
                        }

                        // Edges
                        else if (tileCheck == 2000011011 ||
                                 tileCheck == 2001011111 ||
                                 tileCheck == 2001011011 ||
                                 tileCheck == 2000011111 ||
                                 tileCheck == 2101011111 ||
                                 tileCheck == 2101011011 ||
                                 tileCheck == 2100011111 ||
                                 tileCheck == 2100011011 ||
                                 tileCheck == 2100111011 ||
                                 tileCheck == 2110011011 ||
                                 tileCheck == 2000111011 ||
                                 tileCheck == 2010011011 ||
                                 tileCheck == 2001111011 ||
                                 tileCheck == 2010011111 ||
                                 tileCheck == 2110011111 ||
                                 tileCheck == 2101111011 ||
                                 tileCheck == 2010111011) {
                            // Example: a tile that matches only to the east, south and south-east
                            // reads 2000011011 and gets base + 45 + randomInt(5).
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 46;
                        }

                        else if (tileCheck == 2011011000 ||
                                 tileCheck == 2111011001 ||
                                 tileCheck == 2111011000 ||
                                 tileCheck == 2011011001 ||
                                 tileCheck == 2111011101 ||
                                 tileCheck == 2111011100 ||
                                 tileCheck == 2011011101 ||
                                 tileCheck == 2011011100 ||
                                 tileCheck == 2011111100 ||
                                 tileCheck == 2011011110 ||
                                 tileCheck == 2011111000 ||
                                 tileCheck == 2011011010 ||
                                 tileCheck == 2111011010 ||
                                 tileCheck == 2011111001 ||
                                 tileCheck == 2011111101 ||
                                 tileCheck == 2111011110 ||
                                 tileCheck == 2011111010) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 51;
                        }

                        else if (tileCheck == 2000110110 ||
                                 tileCheck == 2100110111 ||
                                 tileCheck == 2100110110 ||
                                 tileCheck == 2000110111 ||
                                 tileCheck == 2101110111 ||
                                 tileCheck == 2101110110 ||
                                 tileCheck == 2001110111 ||
                                 tileCheck == 2001110110 ||
                                 tileCheck == 2011110110 ||
                                 tileCheck == 2001111110 ||
                                 tileCheck == 2010110110 ||
                                 tileCheck == 2000111110 ||
                                 tileCheck == 2010110111 ||
                                 tileCheck == 2100111110 ||
                                 tileCheck == 2101111110 ||
                                 tileCheck == 2011110111 ||
                                 tileCheck == 2010111110) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 56;
                        }

                        else if (tileCheck == 2110110000 ||
                                 tileCheck == 2111110100 ||
                                 tileCheck == 2111110000 ||
                                 tileCheck == 2110110100 ||
                                 tileCheck == 2111110101 ||
                                 tileCheck == 2111110001 ||
                                 tileCheck == 2110110101 ||
                                 tileCheck == 2110110001 ||
                                 tileCheck == 2110111001 ||
                                 tileCheck == 2110110011 ||
                                 tileCheck == 2110111000 ||
                                 tileCheck == 2110110010 ||
                                 tileCheck == 2111110010 ||
                                 tileCheck == 2110111100 ||
                                 tileCheck == 2110111101 ||
                                 tileCheck == 2111110011 ||
                                 tileCheck == 2110111010) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 61;
                        }

                        // Inner Corners
                        else if (tileCheck == 2111111110) {
                            // Example: only the south-east neighbour missing gives 2111111110,
                            // which maps to base + 65 + randomInt(5).
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 66;
                        }

                        else if (tileCheck == 2110111111) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 71;
                        }

                        else if (tileCheck == 2111111011) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 76;
                        }

                        else if (tileCheck == 2011111111) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 81;
                        }

                        else if (tileCheck == 2011111110) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 86;
                        }

                        else if (tileCheck == 2110111011) {
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + (tileRange - 1) + 91;
                        }

                        // Unmatched arrangement: clear the tile
                        else {
                            // Any code not listed, such as a lone tile with no matching neighbour
                            // (2000010000), sets the cell to 0, and cells scanned later then see
                            // it as a non-match.
                            mapOut[tileX][tileY][layer] = 0;
                        }
                    }
                }
            }
        }
    }

    private void randomizeWalls() {

        // Iterate through the map to randomize and fix wall tiles
        for (int tileX = 1; tileX < mapOut.length - 1; tileX++) {
            // Border cells are skipped, so the stone ring from generateFillTerrain keeps the GID
            // addTile wrote, and every ±1 index stays in range.
            for (int tileY = 1; tileY < mapOut[tileX].length - 1; tileY++) {
                for (int layer = 0; layer < map.getMapLayers(); layer++) {

                    // Check if tile is a wall
                    if (mapOut[tileX][tileY][layer] != 0 &&
                        map.getMapTileLoader().getTileType(mapOut[tileX][tileY][layer]) ==
                        MapTilesLoader.TileType.WALL) {

                        // A neighbour counts as matching when getTileSetGID returns this same
                        // value for it; an empty or different tile does not.
                        int tileRange = mtl.getTileSetGID(mapOut[tileX][tileY][layer]);

                        // Cases are tried in order and the first that holds wins. For example, a
                        // wall with matches to the west and east and none to the south is a top
                        // wall whatever lies north, and takes base + 25 + randomInt(25). A wall
                        // with a match only to the south (not west, east or north) is a bottom
                        // wall at base + 70 + randomInt(5).
                        if (mtl.getTileSetGID(mapOut[tileX - 1][tileY][layer]) == tileRange &&
                            mtl.getTileSetGID(mapOut[tileX + 1][tileY][layer]) == tileRange &&
                            mtl.getTileSetGID(mapOut[tileX][tileY + 1][layer]) != tileRange) {
                            // Top wall
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(25) + tileRange + 25;
                        } else if ((mtl.getTileSetGID(mapOut[tileX - 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX + 1][tileY][layer]) ==
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX][tileY + 1][layer]) !=
                                    tileRange)) {
                            // Left wall
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + tileRange + 50;
                        } else if ((mtl.getTileSetGID(mapOut[tileX - 1][tileY][layer]) ==
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX + 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX][tileY + 1][layer]) !=
                                    tileRange)) {
                            // Right wall
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + tileRange + 55;
                        } else if ((mtl.getTileSetGID(mapOut[tileX][tileY - 1][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX - 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX + 1][tileY][layer]) ==
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX][tileY + 1][layer]) ==
                                    tileRange)) {
                            // Bottom left
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + tileRange + 60;
                        } else if ((mtl.getTileSetGID(mapOut[tileX][tileY - 1][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX - 1][tileY][layer]) ==
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX + 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX][tileY + 1][layer]) ==
                                    tileRange)) {
                            // Bottom right
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + tileRange + 65;
                        } else if ((mtl.getTileSetGID(mapOut[tileX][tileY - 1][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX - 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX + 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX][tileY + 1][layer]) ==
                                    tileRange)) {
                            // Bottom wall
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + tileRange + 70;
                        } else if ((mtl.getTileSetGID(mapOut[tileX - 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX + 1][tileY][layer]) !=
                                    tileRange) &&
                                   (mtl.getTileSetGID(mapOut[tileX][tileY + 1][layer]) !=
                                    tileRange)) {
                            // Vertical wall
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(5) + tileRange + 75;
                        } else {
                            // "Ambiguity"
                            mapOut[tileX][tileY][layer] = Utilities.randomInt(25) + tileRange;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cleans up rooms and doors, then picks matching terrain and wall tile
     * variants
     */
    private void cleanup() throws SlickException {
        // cleanupRooms runs first because it adds and removes walls and doors; cleanupItems then
        // thins the doors it created, and the two tile passes come last so their neighbour tests
        // see the final walls.
        cleanupRooms();
        cleanupItems();
        randomizeTerrain();
        randomizeWalls();
    }

    /**
     * Two passes over the connection points. The first seals each point with a stone wall unless a
     * neighbour is open floor outside any room. The second reopens points that touch another
     * connection point, so two rooms joined face to face end up sharing a doorway.
     */
    private void cleanupRooms() throws SlickException {

        // Block up generated rooms not added to the system and add doors
        for (OrderedPair m : roomConnectionPoints) {
            // Add a wall if the room is not joined by another room or corridor
            boolean addWall = true;

            // Check horizontal first
            for (int x = -1; x <= 1; x++) {
                // The x = 0 step tests m itself, which is a room cell with roomsPlaced 1 and so
                // never counts. A match means an open non-room cell, such as a carved tunnel,
                // reaches the point, and a DOOR_WE object is added there.
                if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                             map.getMapHeight(),
                                             x + m.getX(),
                                             m.getY()) &&
                    mapOut[x + m.getX()][m.getY()][map.getLayerTopographyBottom()] == 0 &&
                    roomsPlaced[x + m.getX()][m.getY()] == 0) {
                    addWall = false;
                    object.addObject(m.getX(), m.getY(), ObjectModule.ObjectType.DOOR_WE);
                }
            }

            // Now check vertical
            for (int y = -1; y <= 1; y++) {
                if (!Utilities.isOutOfBounds(map.getMapWidth(),
                                             map.getMapHeight(),
                                             m.getX(),
                                             y + m.getY()) &&
                    mapOut[m.getX()][y + m.getY()][map.getLayerTopographyBottom()] == 0 &&
                    roomsPlaced[m.getX()][y + m.getY()] == 0) {
                    addWall = false;
                    object.addObject(m.getX(), m.getY(), ObjectModule.ObjectType.DOOR_NS);
                }
            }
            if (addWall) {
                // Items were placed before this pass; none may stay inside the new wall
                addTile(m.getX(), m.getY(), MapTilesLoader.TileSet.WALL_STONE);
                item.removeItem(m.getX(), m.getY());
                // Any door an earlier stage put on this cell is dropped as well, since the cell
                // now holds a wall.
                object.removeObject(m.getX(), m.getY());
            }
        }

        // Remove walls where connected rooms connect
        for (OrderedPair m : roomConnectionPoints) {
            // Remove a wall if the room is joined by another room
            boolean removeWall = false;
            ObjectModule.ObjectType doorDirection = null;

            // Check horizontal first
            for (int x = -1; x <= 1; x++) {
                // Only the two side cells are tested (x != 0), because m is itself in
                // roomConnectionPoints and would always match; contains compares with equals
                // across the whole list for each test.
                if (x != 0 &&
                    !Utilities.isOutOfBounds(map.getMapWidth(),
                                             map.getMapHeight(),
                                             x + m.getX(),
                                             m.getY()) &&
                    roomConnectionPoints.contains(OrderedPair.getOrderedPair(x + m.getX(), m.getY()))) {
                    removeWall = true;
                    doorDirection = ObjectModule.ObjectType.DOOR_WE;
                }
            }

            // Now check vertical
            for (int y = -1; y <= 1; y++) {
                if (y != 0 &&
                    !Utilities.isOutOfBounds(map.getMapWidth(),
                                             map.getMapHeight(),
                                             m.getX(),
                                             y + m.getY()) &&
                    roomConnectionPoints.contains(OrderedPair.getOrderedPair(m.getX(), y + m.getY()))) {
                    // When matches exist on both axes the vertical test runs last, so DOOR_NS is
                    // the type used.
                    removeWall = true;
                    doorDirection = ObjectModule.ObjectType.DOOR_NS;
                }
            }
            if (removeWall) {
                // eraseWall clears the bottom topography layer only if it holds a wall, so the
                // seal from the first pass is removed before the door is added. Example: a room
                // attached at m = (20, 10) with its own point at (21, 10) gets DOOR_WE on both
                // cells here.
                eraseWall(m.getX(), m.getY());
                object.addObject(m.getX(), m.getY(), doorDirection);
            }
        }
    }

    /**
     * Removes doors that sit directly next to another door
     */
    private void cleanupItems() {
        // Scans interior cells by increasing x, then y. A door with another door directly beside
        // it in its row or column is removed, so of two adjacent doors the one scanned first goes
        // and the second, whose neighbour is then gone, stays: doors at (20, 10) and (21, 10)
        // leave only (21, 10). Diagonal neighbours are not checked.
        for (int x = 1; x < mapOut.length - 1; x++) {
            for (int y = 1; y < mapOut[x].length - 1; y++) {
                if (object.getObject(x, y) != null &&
                    (object.getObject(x, y).getType() == ObjectModule.ObjectType.DOOR_NS ||
                     object.getObject(x, y).getType() == ObjectModule.ObjectType.DOOR_WE)) {
                    // Door found! Look in the direct neighbours for another door
                    for (int x2 = -1; x2 <= 1; x2++) {
                        if (x2 != 0 &&
                            !Utilities.isOutOfBounds(map.getMapWidth(),
                                                     map.getMapHeight(),
                                                     x2 + x,
                                                     y) &&
                            object.getObject(x2 + x, y) != null &&
                            (object.getObject(x2 + x, y).getType() == ObjectModule.ObjectType.DOOR_NS ||
                             object.getObject(x2 + x, y).getType() == ObjectModule.ObjectType.DOOR_WE)) {
                            object.removeObject(x, y);
                            break;
                        }
                    }
                    for (int y2 = -1; y2 <= 1; y2++) {
                        if (y2 != 0 &&
                            !Utilities.isOutOfBounds(map.getMapWidth(),
                                                     map.getMapHeight(),
                                                     x,
                                                     y2 + y) &&
                            object.getObject(x, y2 + y) != null &&
                            (object.getObject(x, y2 + y).getType() == ObjectModule.ObjectType.DOOR_NS ||
                             object.getObject(x, y2 + y).getType() == ObjectModule.ObjectType.DOOR_WE)) {
                            object.removeObject(x, y);
                            break;
                        }
                    }
                }
            }
        }
    }

    // PATHFINDING AND UTILS ###################################################
    /**
     * Generates a path
     * @return an ArrayList of OrderedPairs. These are inverted!
     */
    private ArrayList<OrderedPair> createPath(int startX,
                                              int startY,
                                              int goalX,
                                              int goalY,
                                              int randomVariance) {
        // Check if goal lands on map and abort if not
        if (goalX < 0 ||
            goalX > map.getMapWidth() - 1 ||
            goalY < 0 ||
            goalY > map.getMapHeight() - 1) return null;
        // A start equal to the goal returns that one tile without searching.
        if (startX == goalX && startY == goalY) {
            ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
            returnedPath.add(OrderedPair.getOrderedPair(goalX, goalY));
            return returnedPath;
        }
        // running is cleared at once, so the outer loop body runs a single time; the search ends
        // by returning a path or by dropping out to the final return null.
        boolean running = true;
        while (running) {
            running = false;
            // Flags the previous search's nodes so each is reset the first time this search
            // reaches it.
            resetOldPathNodes();

            openPathNodes.clear();
            basePathNode = pathNodes[startX][startY];
            openPathNodes.add(pathNodes[startX][startY]);
            pathNodes[startX][startY].openNode();
            // resetNode receives the goal here, whereas createPatch passes its start point; the
            // start node is opened and queued before expansion begins.
            pathNodes[startX][startY].resetNode(goalX, goalY);
            resettablePathNodes.add(pathNodes[startX][startY]);

            boolean foundPath = false;
            while (foundPath == false) {
                // poll takes the head of the priority queue, whose order comes from PathNode's own
                // comparison, and that node's eight neighbours are examined next.
                basePathNode = openPathNodes.poll();
                int thisX = basePathNode.getX();
                int thisY = basePathNode.getY();
                // Cycle through all the adjacent nodes
                for (int x = -1; x < 2; x++) {
                    for (int y = -1; y < 2; y++) {
                        // Skip the node itself
                        if (x != 0 || y != 0) {
                            int checkX = thisX + x;
                            int checkY = thisY + y;
                            // Is this node ons screen
                            if (checkX <= map.getMapWidth() - 2 && checkX >= 2) {
                                if (checkY <= map.getMapHeight() - 2 && checkY >= 2) {
                                    // Check if node needs to be reset
                                    if (pathNodes[checkX][checkY].isResettable()) {
                                        pathNodes[checkX][checkY].resetNode(goalX,
                                                                            goalY);
                                    }
                                    // Is this node not already closed?
                                    if (!pathNodes[checkX][checkY].isClosed()) {
                                        // The node is recorded for the next reset before the
                                        // passability test, so impassable cells are reset too. A
                                        // cell is passable when its topography-bottom tile is not
                                        // a WALL; a diagonal step also needs both cells sharing
                                        // that corner to be non-wall, for example moving from (5,
                                        // 5) to (6, 6) needs (5, 6) and (6, 5). All four corner
                                        // clauses are true for straight steps.
                                        resettablePathNodes.add(pathNodes[checkX][checkY]);
                                        // Is this node passable?
                                        if (map.getMapTileLoader().getTileType(mapOut[checkX][checkY][map.getLayerTopographyBottom()]) !=
                                            MapTilesLoader.TileType.WALL &&
                                            
                                            // Prevents cutting through corners on diagonals
                                            ((checkX <= thisX || checkY <= thisY ||
                                              (
                                              map.getMapTileLoader().getTileType(mapOut[checkX - 1][checkY][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL &&
                                              map.getMapTileLoader().getTileType(mapOut[checkX][checkY - 1][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL)) &&
                                             (checkX >= thisX || checkY >= thisY ||
                                              (
                                              map.getMapTileLoader().getTileType(mapOut[checkX + 1][checkY][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL &&
                                              map.getMapTileLoader().getTileType(mapOut[checkX][checkY + 1][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL)) &&
                                             (checkX <= thisX || checkY >= thisY ||
                                              (
                                              map.getMapTileLoader().getTileType(mapOut[checkX - 1][checkY][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL &&
                                              map.getMapTileLoader().getTileType(mapOut[checkX][checkY + 1][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL)) &&
                                             (checkX >= thisX || checkY <= thisY ||
                                              (
                                              map.getMapTileLoader().getTileType(mapOut[checkX + 1][checkY][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL &&
                                              map.getMapTileLoader().getTileType(mapOut[checkX][checkY - 1][map.getLayerTopographyBottom()]) !=
                                              MapTilesLoader.TileType.WALL))
                                              )) {
                                            PathNode checkNode = pathNodes[checkX][checkY];
                                            // Step cost is purely random with no base cost, so
                                            // each call can return a different route between the
                                            // same points. The diagonal surcharge goes through a
                                            // compound assignment on an int, which truncates: a
                                            // draw of 7 becomes 7 + 2.8, stored as 9.
                                            int movementCost = Utilities.randomInt(randomVariance);
                                            if ((checkX > thisX && checkY > thisY) ||
                                                (checkX < thisX && checkY < thisY) ||
                                                (checkX > thisX && checkY < thisY) ||
                                                (checkX < thisX && checkY > thisY)) {
                                                movementCost += movementCost * 0.4; // Diagonal movement costs more
                                            }
                                            // An already open node is only re-parented when the
                                            // new G is lower; its stored G and queue position are
                                            // left as they were.
                                            if (checkNode.isOpen()) {
                                                // See if this node is a better route
                                                int gValueCheck = basePathNode.getG() +
                                                                  movementCost;
                                                if (gValueCheck < checkNode.getG()) {
                                                    checkNode.setParent(basePathNode);
                                                }
                                            } else {
                                                // Add this node
                                                checkNode.openNode();
                                                checkNode.setParent(basePathNode);
                                                checkNode.setG(basePathNode.getG() + movementCost);
                                                checkNode.calcF();
                                                openPathNodes.add(checkNode);
                                                // The goal is accepted as soon as it is first
                                                // opened, not when it is polled, so the path follows
                                                // the parent links as they stand at that moment.
                                                if (checkX == goalX && checkY == goalY) {
                                                    return buildPath(checkNode);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                basePathNode.closeNode();
                // An empty queue means every reachable cell in the band has been closed without
                // meeting the goal; the break leaves the loops and the method returns null.
                if (openPathNodes.size() <= 0) break;
            }
        }
        return null;
    }

    /**
     * Follows parent links from the given node until one has no parent, so the list runs from that
     * node back to the search's start and relies on the start node having no parent after its
     * reset. Example: a search from (2, 2) to (4, 3) could give [(4, 3), (3, 2), (2, 2)]. The
     * result holds coordinates, not nodes, so it stays valid while later createPatch calls reset
     * and reuse the PathNode grid.
     */
    public ArrayList<OrderedPair> buildPath(PathNode node) {
        ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
        PathNode nextNode = node;
        OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(), node.getY());
        returnedPath.add(nextPair);
        while (nextNode.getParent() != null) {
            nextNode = nextNode.getParent();
            nextPair = OrderedPair.getOrderedPair(nextNode.getX(), nextNode.getY());
            returnedPath.add(nextPair);
        }
        return returnedPath;
    }

    /**
     * Creates a tile patch without placing items
     */
    private void createPatch(int startX,
                             int startY,
                             int randomVariance,
                             int distance,
                             int sparsity,
                             boolean allowOverwrite,
                             MapTilesLoader.TileSet tileSet) throws SlickException {
        // Passes a null item type, so the main overload runs in tile mode.
        createPatch(startX,
                    startY,
                    randomVariance,
                    distance,
                    sparsity,
                    allowOverwrite,
                    tileSet,
                    null);
    }

    private void createPatch(int startX,
                             int startY,
                             int randomVariance,
                             int distance,
                             int sparsity,
                             boolean allowOverwrite,
                             ItemModule.ItemType itemType) throws SlickException {
        // Passes a null tile set, so the main overload runs in item mode and uses the
        // topography-bottom layer for its overwrite tests.
        createPatch(startX,
                    startY,
                    randomVariance,
                    distance,
                    sparsity,
                    allowOverwrite,
                    null,
                    itemType);
    }

    /**
     * Grows a patch outward from the start cell in order of accumulated step cost and stops where
     * G would reach distance * BASE_MOVEMENT_COST. A tile set paints tiles, an item type places
     * items, and with both null it erases non-wall tiles and items. allowOverwrite false limits
     * the spread to cells whose chosen layer is 0 or less; sparsity -1 fills every reached cell,
     * and any other value fills a cell only when randomInt(sparsity) returns 0.
     */
    private void createPatch(int startX,
                             int startY,
                             int randomVariance,
                             int distance,
                             int sparsity,
                             boolean allowOverwrite,
                             MapTilesLoader.TileSet tileSet,
                             ItemModule.ItemType itemType) throws SlickException {
        // Stop execution is the starting point is outside the map
        if (Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), startX, startY)) return;
        // Uses the same node grid and queue as createPath, so the previous search's nodes are
        // flagged first.
        resetOldPathNodes();
        openPathNodes.clear();
        basePathNode = pathNodes[startX][startY];
        openPathNodes.add(pathNodes[startX][startY]);
        pathNodes[startX][startY].openNode();
        // resetNode gets the start point in the place where createPath passes its goal.
        pathNodes[startX][startY].resetNode(startX, startY);
        resettablePathNodes.add(pathNodes[startX][startY]);

        // G must stay strictly below this budget and every step costs at least BASE_MOVEMENT_COST,
        // so from a start with G 0 a patch reaches at most distance - 1 straight steps: distance 2
        // allows one step (G at least 1000) but not a second (G at least 2000).
        int movementCostMax = distance * BASE_MOVEMENT_COST;
        // Erase mode keeps layer 0 for the overwrite tests; tile mode takes the tile set's layer
        // and item mode the topography-bottom layer.
        int layer = 0;
        if (tileSet != null) {
            int tileRange = mtl.getTileSetGID(tileSet);
            // The tile set is loaded before its layer is read from the loader.
            mtl.checkAndloadTileset(mtl.getTileSetGID(tileSet));
            // Did the user request a tile pattern?
            layer = mtl.getTileLayer(tileRange);
        } else if (itemType != null) {
            // Puts the type in the same place as a floor
            layer = map.getLayerTopographyBottom();
        }
        // Erase first
        // Are we placing a tile?
        if (tileSet == null && itemType == null) eraseAll(startX, startY);
        // The start cell is handled before spreading. In erase mode it is erased, but its items
        // are not removed, unlike cells reached later. In tile or item mode it is filled only when
        // overwriting is allowed or its layer is empty.
        if (tileSet != null &&
            (allowOverwrite ||
             mapOut[startX][startY][layer] == 0)) addTile(startX, startY, tileSet);

        if (itemType != null &&
            (allowOverwrite ||
             mapOut[startX][startY][layer] == 0)) {
            item.addItem(startX, startY, itemType);
        }

        // Next, spread out from the start point until the movement cost runs out
        while (openPathNodes.size() > 0) {
            basePathNode = openPathNodes.poll();
            int thisX = basePathNode.getX();
            int thisY = basePathNode.getY();
            // Cycle through all the adjacent nodes
            for (int x = -1; x < 2; x++) {
                for (int y = -1; y < 2; y++) {
                    // Skip the node itself
                    if (x != 0 || y != 0) {
                        int checkX = thisX + x;
                        int checkY = thisY + y;
                        // Is this node ons screen?
                        if (checkX <= map.getMapWidth() - 1 && checkX >= 1) {
                            if (checkY <= map.getMapHeight() - 1 && checkY >= 1) {
                                // Check if node needs to be reset
                                if (pathNodes[checkX][checkY].isResettable()) {
                                    pathNodes[checkX][checkY].resetNode(startX,
                                                                        startY);
                                }
                                // Is this node not already closed?
                                if (!pathNodes[checkX][checkY].isClosed()) {
                                    // Recorded for the next reset as soon as it is examined, even
                                    // if the overwrite test below then rejects it.
                                    resettablePathNodes.add(pathNodes[checkX][checkY]);
                                    // Are we erasing anything? If not, make sure we're allowed to continue
                                    if (allowOverwrite ||
                                        mapOut[checkX][checkY][layer] <= 0) {
                                        PathNode checkNode = pathNodes[checkX][checkY];
                                        // BASE_MOVEMENT_COST plus randomInt(randomVariance), times
                                        // 1.4 for diagonals with truncation: a draw of 20 gives
                                        // 1020 for a straight step and 1428 for a diagonal one.
                                        int movementCost = Utilities.randomInt(randomVariance) +
                                                           BASE_MOVEMENT_COST;
                                        if ((checkX > thisX && checkY > thisY) ||
                                            (checkX < thisX && checkY < thisY) ||
                                            (checkX > thisX && checkY < thisY) ||
                                            (checkX < thisX && checkY > thisY)) {
                                            movementCost += movementCost * 0.4;    // Diagonal movement costs more
                                        }
                                        // Only unopened nodes are handled, so the first neighbour
                                        // to reach a node sets its G. If that G is over budget the
                                        // node stays unopened, and a later neighbour may set it
                                        // again.
                                        if (!checkNode.isOpen()) {
                                            // Add this node
                                            checkNode.setG(basePathNode.getG() + movementCost);
                                            if (checkNode.getG() < movementCostMax) {
                                                // Filling happens only for nodes that join the
                                                // queue, so sparsity thins what the patch places but
                                                // not how far it spreads.
                                                checkNode.openNode();
                                                openPathNodes.add(checkNode);
                                                // Erase or fill the tile
                                                if (sparsity == -1 ||
                                                    Utilities.randomInt(sparsity) == 0) {
                                                    if (tileSet == null && itemType == null) {
                                                        eraseAll(checkX, checkY);
                                                        item.removeItem(checkX, checkY);
                                                    } else {
                                                        if (tileSet != null &&
                                                            (allowOverwrite ||
                                                             mapOut[checkX][checkY][layer] == 0)) {
                                                            addTile(checkX, checkY, tileSet);
                                                        }

                                                        if (itemType != null &&
                                                            (allowOverwrite ||
                                                             mapOut[checkX][checkY][layer] == 0)) {
                                                            item.addItem(checkX, checkY, itemType);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Closing after expansion keeps the node from being examined again during this patch.
            basePathNode.closeNode();
        }
    }

    /**
     * Marks nodes instead of resetting them, and each search resets a flagged node when it first
     * reaches it, so the cost of this call depends on how many nodes the last search touched, not
     * on map size.
     */
    private void resetOldPathNodes() {
        for (PathNode p : resettablePathNodes) {
            p.flagResettable();
        }
        resettablePathNodes.clear();
    }

    /**
     * Deletes all tiles EXCEPT for walls
     */
    public void eraseAll(int tileX, int tileY) throws SlickException {
        // Runs from the terrain-bottom layer to the last layer, so any layers below terrain-bottom
        // are kept; WALL tiles survive on every layer.
        for (int l = map.getLayerTerrainBottom(); l < map.getMapLayers(); l++) {
            if (map.getMapTileLoader().getTileType(mapOut[tileX][tileY][l]) !=
                MapTilesLoader.TileType.WALL) {
                mapOut[tileX][tileY][l] = 0;
            }
        }
    }

    /**
     * Similar to eraseAll, but specifically delete terrain
     */
    public void eraseTerrain(int tileX, int tileY) throws SlickException {
        // Clears both terrain layers without checking tile type.
        mapOut[tileX][tileY][map.getLayerTerrainBottom()] = 0;
        mapOut[tileX][tileY][map.getLayerTerrainTop()] = 0;
    }

    /**
     * Similar to eraseAll, but specifically delete topography
     */
    public void eraseTopography(int tileX, int tileY) throws SlickException {
        // A wall on the bottom topography layer is kept, so stamping a room cannot remove the
        // border ring; the top topography layer is cleared regardless of type.
        if (map.getMapTileLoader().getTileType(mapOut[tileX][tileY][map.getLayerTopographyBottom()]) !=
            MapTilesLoader.TileType.WALL) {
            mapOut[tileX][tileY][map.getLayerTopographyBottom()] = 0;
        }
        mapOut[tileX][tileY][map.getLayerTopographyTop()] = 0;
    }

    /**
     * Removes WALL tiles only
     */
    public void eraseWall(int tileX, int tileY) throws SlickException {
        // cleanupRooms uses this to reopen a sealed connection point; a non-wall tile on the layer
        // is left alone.
        if (map.getMapTileLoader().getTileType(mapOut[tileX][tileY][map.getLayerTopographyBottom()]) ==
            MapTilesLoader.TileType.WALL) {
            mapOut[tileX][tileY][map.getLayerTopographyBottom()] = 0;
        }
    }

    /**
     * Writes the GID that getTileSetGID returns for the set onto the layer the loader assigns to
     * it, replacing whatever that layer held. TERRAIN and WALL tiles are later swapped for
     * neighbour-matching variants by randomizeTerrain and randomizeWalls.
     */
    public void addTile(int tileX, int tileY, MapTilesLoader.TileSet tileSet) throws SlickException {
        int tileGID = mtl.getTileSetGID(tileSet);
        mtl.checkAndloadTileset(mtl.getTileSetGID(tileSet));
        int layer = mtl.getTileLayer(tileGID);
        mapOut[tileX][tileY][layer] = tileGID;
    }
}
