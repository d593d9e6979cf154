// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. With nothing drawn, the texture's offset is not kept.
package javax.microedition.m3g;

public class Texture2D extends Object3D {

    public void translate(float tx, float ty, float tz) {
    }
}
