/*
 * Shows a coloured text notice in a borderless, always-on-top window. The window is built on the
 * Swing event thread, so the constructor returns at once. After duration milliseconds, a one-shot
 * timer closes the notice and its owner window as well.
 */
package com.telvozo.pos.notify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A message shown over the screen for a given time, at a given position.
 */
public class NotifyWindow {

    public NotifyWindow(Window owner, NotifyType type, String message, int duration, NPosition position) {
        SwingUtilities.invokeLater(() -> {
            JWindow window = new JWindow(owner);
            // The message goes into the HTML as given and wraps to a body width of 300px.
            JLabel label = new JLabel("<html><body style='width: 300px'>" + message + "</body></html>");
            label.setOpaque(true);
            label.setBackground(type.color);
            label.setForeground(Color.WHITE);
            label.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
            window.add(label);
            window.pack();
            Rectangle screen = window.getGraphicsConfiguration().getBounds();
            Dimension size = window.getSize();
            if (position == NPosition.TOP_RIGHT) {
                // Places the notice 20px in from the top right of the window's screen. For
                // example, a 340px-wide notice on a 1920px screen at x 0 lands at x 1560. Any
                // other position centres the notice.
                window.setLocation(screen.x + screen.width - size.width - 20, screen.y + 20);
            } else {
                window.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
            }
            window.setAlwaysOnTop(true);
            window.setVisible(true);
            Timer timer = new Timer(duration, e -> {
                window.dispose();
                owner.dispose();
            });
            timer.setRepeats(false);
            timer.start();
        });
    }
}
