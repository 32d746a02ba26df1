/*
 * An AnimationNode with no members of its own, so it behaves the same.
 */
package com.telvozo.animation;

import javafx.scene.Node;

public class AnimationPack extends AnimationNode {

    public AnimationPack(Node node) {
        super(node);
    }
}
