// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. clear fills the bound lcdui Graphics with the background colour; render draws nothing,
// but like the real API refuses to run with no target bound.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {

    private static Graphics3D instance = null;
    private Graphics target = null;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void clear(Background background) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
        target.setColor(background.getColor());
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    public void render(Node node, Transform transform) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void setViewport(int x, int y, int width, int height) {
    }
}
