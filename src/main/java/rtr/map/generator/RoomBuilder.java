package rtr.map.generator;

import rtr.utilities.Utilities;

/**
 * Builds the raw layout of a room for MapGenerator.generateRooms: a rectangle indexed [x][y] with
 * a wall border, floor inside, one waypoint on the floor and connection cells on the border.
 */
public class RoomBuilder {

    /**
     * IGNORE cells leave the map as it is and may overlap anything. CONNECTION cells are where
     * other rooms attach; cleanupRooms later makes each a door or a wall. DOOR cells get a door
     * object placed on them. A WAYPOINT is floor that corridors are routed to.
     */
    public enum RawRoomData {
        IGNORE, FLOOR, WALL, DOOR, WAYPOINT, CONNECTION
    }

    // Outer size of a room, walls included
    private static final int MIN_SIZE = 5;
    private static final int MAX_SIZE = 12;

    /**
     * A room of 5 to 12 cells a side. Each side gets one connection cell, never on a corner.
     */
    public RawRoomData[][] getRandomRoom() {
        int width = Utilities.randomInt(MIN_SIZE, MAX_SIZE);
        int height = Utilities.randomInt(MIN_SIZE, MAX_SIZE);
        RawRoomData[][] room = new RawRoomData[width][height];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    room[x][y] = RawRoomData.WALL;
                } else {
                    room[x][y] = RawRoomData.FLOOR;
                }
            }
        }

        // Connections: top, bottom, left and right side
        room[Utilities.randomInt(1, width - 2)][0] = RawRoomData.CONNECTION;
        room[Utilities.randomInt(1, width - 2)][height - 1] = RawRoomData.CONNECTION;
        room[0][Utilities.randomInt(1, height - 2)] = RawRoomData.CONNECTION;
        room[width - 1][Utilities.randomInt(1, height - 2)] = RawRoomData.CONNECTION;

        // The waypoint lies on the floor
        int waypointX = Utilities.randomInt(1, width - 2);
        int waypointY = Utilities.randomInt(1, height - 2);
        room[waypointX][waypointY] = RawRoomData.WAYPOINT;

        return room;
    }
}
