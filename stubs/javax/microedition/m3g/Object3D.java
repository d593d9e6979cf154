// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. Only the members the game calls; nodes carry no scene content.
package javax.microedition.m3g;

public abstract class Object3D {

    /** No animation tracks in the stand-in: nothing to advance, no validity interval. */
    public int animate(int time) {
        return 0;
    }

    /** Matches no user ID; groups hand out empty nodes instead (see Group.find). */
    public Object3D find(int userID) {
        return null;
    }
}
