/**
 * Base for game objects, holding a position, state flags and an energy byte starting at 100, and
 * requiring update, render, input and reset methods.
 */
public abstract class Sprite {

    public byte targetEnergy = 100;
    protected float posX;
    protected float posY;
    protected float posZ;
    public boolean visible;
    public boolean dirty;
    public boolean targetMarked;
    public boolean enabled = true;

    public abstract void update();

    public abstract void render();

    public abstract void handleInput(int deltaTime, int keyState);

    public abstract void keyPressed(int keyCode);

    public abstract void reset();
}
