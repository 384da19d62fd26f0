/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a place label clicked on the map (never
 * given here: nothing is drawn).
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
