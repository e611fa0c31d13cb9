// Stand-in for the player animator's TransformType.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION, ROTATION
}
