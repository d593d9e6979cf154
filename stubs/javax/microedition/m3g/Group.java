// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. A group holds no scene: every look-up, by index or by user ID, hands out an empty node.
package javax.microedition.m3g;

public class Group extends Node {

    public Node getChild(int index) {
        return new Mesh();
    }

    public Object3D find(int userID) {
        return new Mesh();
    }
}
