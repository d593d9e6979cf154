// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. The named resource must exist; its content is not parsed, and an empty World comes back.
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

public class Loader {

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        in.close();
        return new Object3D[] { new World() };
    }
}
