/*
 * Enumerates animation kinds; only TRANSITION_TOP is declared.
 */
package com.telvozo.animation;

public enum AnimationType {
    TRANSITION_TOP
}
