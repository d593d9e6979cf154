/*
 * An enemy model that shares the player's matrix array and reads the player's position from
 * elements 3 and 11. update patrols between waypoint pairs or, when within a squared distance of
 * 800 and alive, faces the player, plays attack frames and throws a second model. That model flies
 * until it comes within a squared distance of 3 of the player, costing 4 health, or until a 2000
 * ms cooldown parks it again. updatePatrol instead chases and hits at close range. Both run death
 * frames until expired is set, and render draws the body and the thrown model.
 */
import javax.microedition.m3g.Node;

public final class Poison extends Model3D
{
    //Enemy states and properties
    public byte energy = 100;
    /**
     * Squared distance in the XZ plane only; height is ignored.
     */
    private float distanceSq;
    /**
     * In update this means a throw is in flight; in updatePatrol it means pursuit.
     */
    private boolean chasing;
    private int hitCount;
    public int score;
    public int cooldown;

    public int idleTime;
    private float[] playerPos;
    private Model3D poisonModel;
    public boolean expired;
    public byte level;
    public byte pathIndex;
    //2D waypoints for patrol movement
    private float[] pathPoints = {
        10.0F, 90.0F,
        6.0F, 80.0F,
        48.0F, -84.0F,
        70.0F, -84.0F,
        -43.0F, -23.0F,
        -25.0F, -21.0F,
        -40.0F, 65.0F,
        -40.0F, 43.0F,
        91.0F, 60.0F,
        91.0F, 51.0F,
        -200.0F, -210.0F,
        -200.0F, -210.0F };
    /**
     * Counts update calls: 0 to 49 heads to the first point of a pair, 51 to 99 to the second, and
     * at 100 it restarts. At exactly 50 neither branch moves.
     */
    int pathStep = 0;

    /**
     * Per-call step of the thrown model, fixed at the moment of the throw.
     */
    private float velX;
    private float velZ;

    //Create the enemy that tracks the given player transform
    public Poison(float[] playerTransform, Node poisonNode)
    {
        node = poisonNode;
        playerPos = playerTransform;
        // The thrown model waits at (-50, -8, 0) while idle, and is returned there after a hit or
        // a cooldown.
        poisonModel = new Model3D(ResourceLoader.loadModel("/7s_Poison.m3g"));
        poisonModel.setPosition(-50.0F, -8.0F, 0.0F);
        poisonModel.setScale(1.0F, 1.0F, 1.0F);

        level = 5;
    }

    //Update enemy behavior: patrol, or attack with a thrown poison model
    public final void update(int deltaTime, byte status)
    {
        // Calculate squared distance to player
        distanceSq = (playerPos[3] - getX()) * (playerPos[3] - getX())
            + (playerPos[11] - getZ()) * (playerPos[11] - getZ());

        //Within detection range and alive: face the player and play the attack animation
        if (distanceSq < 800.0F && status == 1 && !chasing)
        {
            // A squared distance of 800 is about 28.3 units; for example a player 20 units away on
            // both X and Z gives exactly 800 and does not trigger.
            score += deltaTime;
            hitCount++;
            lookAt(playerPos[3], 0.0F, playerPos[11]);

            // Attack frames run at twice deltaTime within 3002 to 4500; any frame outside, such as
            // a patrol frame of 1500, jumps to 3002.
            frame += deltaTime * 2;
            if (frame < 3002 || frame > 4500)
                frame = 3002;

            //Launch the poison model toward the player
            if (frame > 3500)
            {
                // Copying elements 0, 2, 8 and 10 gives the thrown model the enemy's Y rotation;
                // it starts 1.5 units above the enemy.
                poisonModel.setMatrixElement(0, matrix[0]);
                poisonModel.setMatrixElement(2, matrix[2]);
                poisonModel.setMatrixElement(8, matrix[8]);
                poisonModel.setMatrixElement(10, matrix[10]);
                poisonModel.setPosition(getX(), getY() + 1.5F, getZ());
                // The step is the gap times deltaTime times 0.001. With a gap of 20 and a
                // deltaTime of 50 that is 1 unit per call, so at a steady frame time it arrives
                // after about 1000 / deltaTime calls whatever the distance.
                velX = (playerPos[3] - matrix[3]) * deltaTime * 0.001F;
                velZ = (playerPos[11] - matrix[11]) * deltaTime * 0.001F;
                // With chasing set, this attack branch is skipped until a hit or the cooldown
                // clears it.
                chasing = true;
            }
        }

        //Patrol movement if alive and out of range
        else if (pathIndex < 24 && status == 1)
        {
            //First segment of patrol path
            if (pathStep < 50)
            {
                // Each call moves 6% of the remaining gap, easing in; 10 units away gives a step
                // of 0.6.
                translate(
                    (pathPoints[pathIndex] - getX()) * 0.06F,
                    0.0F,
                    (pathPoints[pathIndex + 1] - getZ()) * 0.06F);

                if (!chasing)
                    frame += deltaTime;
                // Walking frames loop from 0 to 2000.
                if (frame > 2000 && !chasing)
                    frame = 0;
            }
            //Second segment of patrol path
            else if (pathStep > 50)
            {
                translate(
                    (pathPoints[pathIndex + 2] - getX()) * 0.06F,
                    0.0F,
                    (pathPoints[pathIndex + 3] - getZ()) * 0.06F);

                if (!chasing)
                    frame += deltaTime;
                if (frame > 2000 && !chasing)
                    frame = 0;
            }
            if (pathStep >= 100)
                pathStep = 0;
        }

        //Move the launched poison model
        if (chasing)
        {
            // Frames keep advancing during flight but stop once 4400 is reached.
            if (frame < 4400)
                frame += deltaTime;

            cooldown += deltaTime;
            poisonModel.translate(velX, 0.0F, velZ);
        }

        //Check whether the poison model hit the player
        if ((playerPos[3] - poisonModel.getX()) * (playerPos[3] - poisonModel.getX())
            + (playerPos[11] - poisonModel.getZ())
            * (playerPos[11] - poisonModel.getZ()) < 3.0F)
        {
            //Apply damage to player health
            PlayScreen.health -= 4;
            // health is a byte; 2 - 4 gives -2, which is clamped back to 0.
            if (PlayScreen.health < 0)
            {
                PlayScreen.health = 0;
            }
            if (MainMIDlet.vibrationEnabled == true)
            {
                MainMIDlet.vibrate();
            }

            //Reset attack model position
            poisonModel.setPosition(-50.0F, -8.0F, 0.0F);
            // Parking the model and clearing chasing lets the next in-range update throw again.
            chasing = false;
        }

        //Cooldown expires: reset attack state
        else if (cooldown > 2000 && status == 1)
        {
            // 2000 ms of flight without a hit ends the throw and restarts the attack frames at
            // 3020.
            poisonModel.setPosition(-50.0F, -8.0F, 0.0F);
            cooldown = 0;
            chasing = false;
            frame = 3020;
        }

        //Death sequence animation
        if (status == 0 && !expired)
        {
            // Death frames advance until past 6100, then expired is set once.
            frame += deltaTime;

            if (frame > 6100)
            {
                expired = true;
                pathStep = 0;
            }
        }
        // Advanced on every call, alive or not.
        pathStep += 1;
        node.animate(frame);
    }

    //Engage player movement chase logic
    public final void updatePatrol(int deltaTime, int alive)
    {
        // Calculate squared distance to player
        distanceSq = (playerPos[3] - getX()) * (playerPos[3] - getX())
            + (playerPos[11] - getZ()) * (playerPos[11] - getZ());

        // lookAt rewrites only the rotation elements, not 3 or 11, so s equals distanceSq.
        lookAt(playerPos[3], 0.0F, playerPos[11]);
        float s = (playerPos[3] - matrix[3]) * (playerPos[3] - matrix[3])
            + (playerPos[11] - matrix[11]) * (playerPos[11] - matrix[11]);

        //Pursuit behavior: move toward player when in range
        if (chasing && distanceSq < 800.0F && alive == 1 && s > 42.0F)
        {
            // A negative distance to moveBackward moves along elements 2 and 10, which lookAt
            // pointed at the player; 0.025 per ms is 1 unit at a deltaTime of 40.
            moveBackward(-deltaTime * 0.025F);

            if (frame < 1340)
                frame += deltaTime * 2;
            else
                frame = 0;
        }
        idleTime += deltaTime;
        if (s < 15.0F)
        {
            // Closer than a squared distance of 15, the enemy backs off at 0.01 per ms.
            moveBackward(deltaTime * 0.01F);
        }
        // Within a squared distance of 42, about 6.5 units, the strike frames run from 800 to
        // 2400.
        if (s < 42.0F && alive == 1)
        {
            chasing = false;
            cooldown += deltaTime;
            idleTime = 0;

            frame += deltaTime;
            if (frame > 2400 || frame < 800)
            {
                frame = 800;
            }
            if (frame > 1200 && frame < 1300 || frame > 1700 && frame < 1800)
            {
                // Damage lands on every call whose frame falls in 1200–1300 or 1700–1800. With a
                // deltaTime of 40, two or three calls can land in each window.
                PlayScreen.health -= 4;
                if (PlayScreen.health < 0)
                {
                    PlayScreen.health = 0;
                }
                if (MainMIDlet.vibrationEnabled == true)
                {
                    MainMIDlet.vibrate();
                }
            }
        }
        else
            chasing = true;
        // With no energy left, pursuit stops.
        if (energy == 0)
        {
            chasing = false;
        }
        if (alive == 0 && !expired)
        {
            frame += deltaTime;

            // Death frames end past 3950; the return skips animate on that call.
            if (frame > 3950)
            {
                expired = true;
                return;
            }
        }
        // Frame 4000 alone is not applied to the node.
        if (frame != 4000)
            node.animate(frame);
    }

    //Render enemy and projectiles
    public final void render()
    {
        // The body and the thrown model are drawn every call, the thrown one even while parked.
        tempTransform.set(matrix);
        BaseScreen.graphics3D.render(node, tempTransform);
        poisonModel.render();
    }
}
