import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * Node plus a 4x4 row-major transform in the layout Transform.set uses; translation sits in
 * elements 3, 7 and 11.
 */
public class Model3D
{
    //3D engine transformation buffer
    protected static Transform tempTransform = new Transform();

    // Transformation matrix components
    protected float[] matrix = new float[16];

    //3D mesh node for rendering
    protected Node node = null;

    int frame = 435;

    //Initialize model with provided node
    public Model3D(Node meshNode)
    {
        node = meshNode;
        // Identity diagonal; all other elements default to 0.
        matrix[0] = 1;
        matrix[5] = 1;
        matrix[10] = 1;
        matrix[15] = 1;
    }

    public Model3D()
    {
        matrix[0] = 1;
        matrix[5] = 1;
        matrix[10] = 1;
        matrix[15] = 1;
    }

    //Transfer current transformation to camera controller
    public final void copyMatrixTo(CameraController camera)
    {
        camera.loadMatrix(matrix);
    }

    //Orient model to face specified world position
    public final void lookAt(float x, float y, float z)
    {
        float dirX = x - matrix[3];
        // Aims 3 units above the target's y.
        float dirY = y - matrix[7] + 3.0F;
        float dirZ = z - matrix[11];

        // A target at the model's own position, or straight above or below it, makes these
        // divisions yield Infinity or NaN.
        float invMag = 1.0F / (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);

        // Calculate negated, normalized direction vector
        float dx = dirX * -invMag;
        float dy = dirY * -invMag;
        float dz = dirZ * -invMag;

        // Right vector: cross product of world Y axis and direction, of unit length
        float rMag = (float) Math.sqrt(dx * dx + dz * dz);
        float rx = -dz / rMag;
        float rz = dx / rMag;

        // Up vector: cross product of right vector and direction
        matrix[1] = 0.0F * dz - rz * dy;
        matrix[5] = rz * dx - rx * dz;
        matrix[9] = rx * dy - 0.0F * dx;

        // Column 0 is the right axis and column 2 points toward the target, which the move methods
        // use as forward.
        matrix[0] = rx;
        matrix[4] = 0.0F;
        matrix[8] = rz;

        matrix[2] = -dx;
        matrix[6] = -dy;
        matrix[10] = -dz;

        tempTransform.set(matrix);
    }

    //Toggle model visibility
    public final void setVisible(boolean visible)
    {
        node.setRenderingEnable(visible);
    }

    //Render model to graphics context
    public void render()
    {
        tempTransform.set(matrix);
        BaseScreen.graphics3D.render(node, tempTransform);
    }

    //Advance animation frame bounded by maximum
    public final void advanceAnimation(int maxFrame)
    {
        // Integer division, so a deltaTime under 10 adds nothing. Past maxFrame the animation
        // restarts at 0.
        frame += BaseScreen.deltaTime / 10;
        if (frame > maxFrame)
            frame = 0;
        node.animate(frame);
        tempTransform.set(matrix);
        BaseScreen.graphics3D.render(node, tempTransform);
    }

    //Scale model by multiplying current scale
    public final void scale(float sx, float sy, float sz)
    {
        tempTransform.set(matrix);
        tempTransform.postScale(sx, sy, sz);
        tempTransform.get(matrix);
    }

    //Directly set model scale values
    public final void setScale(float sx, float sy, float sz)
    {
        // Overwrites only the diagonal, so on a rotated matrix this alters rotation terms rather
        // than scaling.
        matrix[0] = sx;
        matrix[5] = sy;
        matrix[10] = sz;
    }

    //Rotate model around specified axis
    public final void rotate(float angle, float ax, float ay, float az)
    {
        tempTransform.set(matrix);
        tempTransform.postRotate(angle, ax, ay, az);
        tempTransform.get(matrix);
    }

    // Set absolute model position
    public final void setPosition(float x, float y, float z)
    {
        matrix[3] = x;
        matrix[7] = y;
        matrix[11] = z;
    }

    //Translate model by offset values
    public final void translate(float x, float y, float z)
    {
        matrix[3] += x;
        matrix[7] += y;
        matrix[11] += z;
    }

    //Retrieve current X position
    public final float getX()
    {
        return matrix[3];
    }

    //Retrieve current Y position
    public final float getY()
    {
        return matrix[7];
    }

    //Retrieve current Z position
    public final float getZ()
    {
        return matrix[11];
    }

    //Modify specific transformation matrix component
    public final void setMatrixElement(int index, float value)
    {
        matrix[index] = value;
    }

    //Retrieve specific matrix component value
    public final float getMatrixElement(int index)
    {
        return matrix[index];
    }

    //Reset rotation and scale to identity and clear the Z position
    public final void resetMatrix()
    {
        // X and Y translation are kept; only Z is cleared.
        matrix[0] = 1;
        matrix[5] = 1;
        matrix[10] = 1;
        matrix[1] = 0;
        matrix[2] = 0;
        matrix[4] = 0;
        matrix[6] = 0;
        matrix[8] = 0;
        matrix[9] = 0;
        matrix[11] = 0;
    }

    //Move model backward relative to forward vector
    public final void moveBackward(float distance)
    {
        // Moves only in X and Z along column 2; height is unchanged.
        matrix[3] -= matrix[2] * distance;
        matrix[11] -= matrix[10] * distance;
    }

    // Move model forward relative to forward vector
    public final void moveForward(float distance)
    {
        matrix[3] += matrix[2] * distance;
        matrix[11] += matrix[10] * distance;
    }

    //Move model left relative to right vector
    public final void moveLeft(float distance)
    {
        matrix[3] -= matrix[0] * distance;
        matrix[11] -= matrix[8] * distance;
    }

    //Move model right relative to right vector
    public final void moveRight(float distance)
    {
        matrix[3] += matrix[0] * distance;
        matrix[11] += matrix[8] * distance;
    }

    //Raise model position vertically
    public final void moveUp(float distance)
    {
        matrix[7] += distance;
    }

    //Rotate model leftward around Y axis
    public final void turnLeft(float angle)
    {
        tempTransform.set(matrix);
        tempTransform.postRotate(angle, 0, 1, 0);
        tempTransform.get(matrix);
    }

    //Retrieve transformation matrix array
    public final float[] getMatrix()
    {
        // Returns the live array, so holders see and change this model's current transform.
        return matrix;
    }

    //Rotate model rightward around Y axis
    public final void turnRight(float angle)
    {
        tempTransform.set(matrix);
        // Same as turnLeft with the angle negated.
        tempTransform.postRotate(angle, 0, -1, 0);
        tempTransform.get(matrix);
    }
}
