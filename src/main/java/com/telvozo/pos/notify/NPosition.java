/*
 * Two placements, top-right or centre, named by this enum.
 */
package com.telvozo.pos.notify;

public enum NPosition {
    TOP_RIGHT, CENTER
}
