// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves: a renderer is not
// rebuilt here. The root that Loader.load returns for a model file.
package javax.microedition.m3g;

public class World extends Group {
}
