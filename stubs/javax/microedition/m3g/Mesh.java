// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. Unlike the real API, a Mesh is also a Group here, so that the one empty node a group
// hands out answers every cast the game makes on it.
package javax.microedition.m3g;

public class Mesh extends Group {

    /**
     * Ignores index and hands out a new Appearance, unlike M3G.
     */
    public Appearance getAppearance(int index) {
        return new Appearance();
    }
}
