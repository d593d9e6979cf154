// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. Only the members the game calls; with nothing drawn, a node's placement is not kept.
package javax.microedition.m3g;

public abstract class Node extends Object3D {

    public void setRenderingEnable(boolean enable) {
    }

    /**
     * A zero axis with a nonzero angle passes here; M3G throws IllegalArgumentException.
     */
    public void postRotate(float angle, float ax, float ay, float az) {
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
    }

    public void translate(float tx, float ty, float tz) {
    }
}
