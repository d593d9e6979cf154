// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. Only the members the game calls.
package javax.microedition.m3g;

public class Appearance extends Object3D {

    public Texture2D getTexture(int index) {
        return new Texture2D();
    }
}
