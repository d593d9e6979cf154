// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. The colour that Graphics3D.clear fills the target with.
package javax.microedition.m3g;

public class Background extends Object3D {

    private int color = 0;

    public void setColor(int ARGB) {
        color = ARGB;
    }

    public int getColor() {
        return color;
    }
}
