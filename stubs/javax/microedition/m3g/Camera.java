// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. With nothing drawn, the projection is not kept.
package javax.microedition.m3g;

public class Camera extends Node {

    /**
     * No argument check here, unlike M3G, which throws for non-positive values or fovy of 180 or
     * more.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
