/*
 * Pairs a JavaFX node with a Timeline of its own. Callers add key frames through getKeyFrames(),
 * which is the timeline's live list, and play() then runs them.
 */
package com.telvozo.animation;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.collections.ObservableList;
import javafx.scene.Node;

/** An animation of one node, a Timeline on it. */
public class AnimationNode {

    private final Node node;
    private final Timeline timeline = new Timeline();

    public AnimationNode(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public ObservableList<KeyFrame> getKeyFrames() {
        return timeline.getKeyFrames();
    }

    public void play() {
        timeline.play();
    }
}
