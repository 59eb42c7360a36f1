package com.alriria.engine.scene;

/**
 * The 3-D scene of a round. The play engine that fills it is not part of this version, so it has
 * no members here.
 */
public class SceneData {
}
