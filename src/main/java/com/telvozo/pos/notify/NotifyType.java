/*
 * Kinds of notification, each with the background colour that NotifyWindow uses.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

public enum NotifyType {
    ERROR_NOTIFICATION(new Color(0xC0392B));

    final Color color;

    NotifyType(Color color) {
        this.color = color;
    }
}
