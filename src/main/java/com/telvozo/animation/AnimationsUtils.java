/*
 * Builds key frames for a node from a list of animation types, and plays animations. The frames
 * are only returned: they run once a caller adds them to the node's timeline.
 */
package com.telvozo.animation;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.scene.Node;
import javafx.util.Duration;

public class AnimationsUtils {

    public static KeyFrame[] getKeyFrames(AnimationType[] types, AnimationNode anim) {
        Node node = anim.getNode();
        List<KeyFrame> frames = new ArrayList<>();
        for (AnimationType type : types) {
            if (type == AnimationType.TRANSITION_TOP) {
                // the node comes down from above into its place
                frames.add(new KeyFrame(Duration.ZERO, new KeyValue(node.translateYProperty(), -20), new KeyValue(node.opacityProperty(), 0)));
                frames.add(new KeyFrame(Duration.millis(300), new KeyValue(node.translateYProperty(), 0), new KeyValue(node.opacityProperty(), 1)));
            }
        }
        // Returns null rather than an empty array when no type added frames, for example when
        // types is empty.
        return frames.isEmpty() ? null : frames.toArray(new KeyFrame[0]);
    }

    public static void animate(AnimationNode anim) {
        anim.play();
    }
}
