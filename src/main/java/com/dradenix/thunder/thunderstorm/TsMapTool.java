/*
 * Empty package-private class with no members.
 */
package com.dradenix.thunder.thunderstorm;

class TsMapTool {
}
