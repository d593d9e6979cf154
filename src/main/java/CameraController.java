/*
 * Keeps a camera and a 4x4 row-major float matrix that mirrors an M3G Transform, and hands that
 * transform to the shared Graphics3D as the active camera. Position lives in elements 3, 7 and 11;
 * columns 0, 1 and 2 hold the right, up and backward axes. setPosition, setOffset and followSmooth
 * change only the array. lookAt, translate, applyCamera, initProjection and loadMatrix copy it
 * into the Transform and set the camera, while resetMatrix copies it without setting the camera.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class CameraController {

    private Camera camera = null;
    private Transform transform = null;
    private float[] matrix = null;

    public CameraController() {
        camera = new Camera();
        transform = new Transform();
        matrix = new float[16]; // Transform matrix: 16 floats

        // Start from the identity matrix
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1.0f;
    }

    public final void setPosition(float x, float y, float z) {
        matrix[3]  = x;
        matrix[7]  = y;
        matrix[11] = z;
    }

    public final void followSmooth(float playerX, float playerY, float playerZ, float targetX, float targetZ, float zoom) {
        // Blends 40% of the way from the current backward-axis X/Z toward the target, then places
        // the camera zoom units from the player along the blended values. For example,
        // matrix[2]=0, targetX=1 and zoom=10 give tX=0.4 and x = playerX + 4. tX and tZ are not
        // stored, so the next call blends from whatever lookAt last wrote.
        float tX = matrix[2] + (targetX - matrix[2]) * 0.4f;
        float tZ = matrix[10] + (targetZ - matrix[10]) * 0.4f;
        matrix[3] = playerX + tX * zoom;
        matrix[7] = playerY;
        matrix[11] = playerZ + tZ * zoom;
    }

    public final void lookAt(float x, float y, float z) {
        // Orients the camera towards the target point, aiming 3 units above it

        float dx = x - matrix[3];
        float dy = y - matrix[7] + 3;
        float dz = z - matrix[11];

        float invMag = 1.0f / (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        dx *= invMag;
        dy *= invMag;
        dz *= invMag;

        // Horizontal right vector (y component is 0), of unit length
        float rMag = (float) Math.sqrt(dx * dx + dz * dz);
        // (-dz, 0, dx) is perpendicular to the horizontal part of the direction. For direction
        // (1,0,0) this gives right (0,0,1), and the cross product below then gives up (0,1,0).
        float rx = -dz / rMag;
        float rz = dx / rMag;

        // Up vector = right x direction
        matrix[1] = 0.0f * dz - rz * dy;
        matrix[5] = rz * dx - rx * dz;
        matrix[9] = rx * dy - 0.0f * dx;

        matrix[0] = rx;
        matrix[4] = 0.0f;
        matrix[8] = rz;
        // Column 2 holds the negated view direction because an M3G camera looks down its local -Z
        // axis.
        matrix[2] = -dx;
        matrix[6] = -dy;
        matrix[10] = -dz;

        // The array still carries the position left in elements 3, 7 and 11, so orientation and
        // position are pushed together.
        transform.set(matrix);
        BaseScreen.graphics3D.setCamera(camera, transform);
    }

    public final void loadMatrix(float[] data) {
        // Copies data.length floats over the matrix. data[10] is read below, so data needs between
        // 11 and 16 entries.
        System.arraycopy(data, 0, matrix, 0, data.length);

        // Offsets the copied position by 7, 6 and 7 times elements 2, 5 and 10 of data. For
        // example, data[2]=1 moves x by 7.
        matrix[3] += data[2] * 7.0f;
        matrix[7] += data[5] * 6.0f;
        matrix[11] += data[10] * 7.0f;

        transform.set(matrix);

        // postRotate turns the camera -25 degrees about its own X axis. rotateCamera then reads
        // the result back so the array stays in step with the Transform.
        rotateCamera(-25.0f, 1, 0, 0);

    }

    public final void initProjection(float fov, float nearPlane, float farPlane) {
        // Takes the aspect ratio from ResourceManager's screen size, so that size must be set
        // first; for example, 240x320 gives 0.75. applyCamera also needs BaseScreen.graphics3D to
        // be set.
        float aspect = (float) ResourceManager.screenWidth / (float) ResourceManager.screenHeight;
        camera.setPerspective(fov, aspect, nearPlane, farPlane);
        applyCamera();
    }

    /**
     * Same effect as setPosition. Neither call pushes the matrix to Graphics3D.
     */
    public final void setOffset(float x, float y, float z) {
        matrix[3] = x;
        matrix[7] = y;
        matrix[11] = z;
    }

    private void rotateCamera(float angle, float x, float y, float z) {
        transform.postRotate(angle, x, y, z);
        transform.get(matrix);
        BaseScreen.graphics3D.setCamera(camera, transform);
    }

    public final void translate(float x, float y, float z) {
        // Adds along world axes directly to the position elements, unlike postRotate, which works
        // in camera space.
        matrix[3] += x;
        matrix[7] += y;
        matrix[11] += z;
        transform.set(matrix);
        BaseScreen.graphics3D.setCamera(camera, transform);
    }

    public final void applyCamera() {
        transform.set(matrix);
        BaseScreen.graphics3D.setCamera(camera, transform);
    }

    // Puts the camera back at the origin
    public final void resetPosition() {
        setPosition(0.0f, 0.0f, 0.0f);
    }

    public final void resetMatrix() {
        // Restores only the 3x3 rotation to identity; position and the bottom row keep their
        // values. The camera is not re-set here, so Graphics3D sees the change only after
        // applyCamera, translate or lookAt.
        matrix[0] = matrix[5] = matrix[10] = 1.0f;
        matrix[1] = matrix[2] = matrix[4] = matrix[6] = matrix[8] = matrix[9] = 0.0f;

        transform.set(matrix);

    }
}
