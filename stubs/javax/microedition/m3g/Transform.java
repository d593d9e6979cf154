// Stand-in for JSR-184 (M3G), which MicroEmulator lacks and no registry serves. The matrix arithmetic
// is real: the game reads the matrix back after every turn, step and scale.
package javax.microedition.m3g;

public class Transform {

    /** 4x4 matrix, row-major; starts as the identity. */
    private final float[] m = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    /** Multiplies this transform from the right by a rotation of angle degrees about (ax, ay, az). */
    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (length == 0) {
            if (angle != 0) {
                throw new IllegalArgumentException("rotation axis is zero");
            }
            return;
        }
        float x = ax / length, y = ay / length, z = az / length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1 - c;
        postMultiply(new float[] {
            t * x * x + c,     t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c,     t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c,     0,
            0,                 0,                 0,                 1 });
    }

    /** Multiplies this transform from the right by a scale of (sx, sy, sz). */
    public void postScale(float sx, float sy, float sz) {
        postMultiply(new float[] { sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1 });
    }

    private void postMultiply(float[] r) {
        float[] product = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * r[k * 4 + col];
                }
                product[row * 4 + col] = sum;
            }
        }
        set(product);
    }
}
