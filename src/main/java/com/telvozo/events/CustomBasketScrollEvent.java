package com.telvozo.events;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.scene.input.ScrollEvent;

/** Scrolls the list that holds the target, by firing a vertical scroll at it. */
public class CustomBasketScrollEvent {

    /**
     * deltaY goes into both deltaY and totalDeltaY with no text units, so handlers read it as
     * pixels. Every coordinate is 0.
     */
    public void fireVerticalScroll(int deltaY, Object source, EventTarget target) {
        ScrollEvent event = new ScrollEvent(source, target, ScrollEvent.SCROLL, 0, 0, 0, 0, false, false, false, false,
                false, false, 0, deltaY, 0, deltaY, ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
                ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null);
        Event.fireEvent(target, event);
    }
}
