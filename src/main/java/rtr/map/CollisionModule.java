package rtr.map;

import rtr.ModuleBase;

/**
 * Loaded with the play state; movement is blocked through the map's block map and the mob module.
 */
public class CollisionModule extends ModuleBase {

}
