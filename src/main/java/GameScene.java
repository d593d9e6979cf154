/*
 * Runs the opening of the game as two linked state machines. render() steps the state field on
 * timers through a logo and three full-screen images to a sound prompt, then alternates story
 * pages with camera flights. onKeyPressed moves it on from the prompt and from each page. tick()
 * adds each frame's deltaTime to stateTime, scrolls the prompt's selected line and drives the
 * phase field, which places the player model and aims the camera; render() raises phase by one
 * whenever a page is dismissed, so each page unlocks the next flight step. update() draws the 3D
 * forest and water behind all of this.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;

/**
 * The game scene. It shows the intro screens, the sound prompt and the story with its camera flights.
 */

public final class GameScene extends BaseScreen {

	/**
	 * Screen step: -1 logo, 0 to 2 intro images, 3 sound prompt, 4 story page, 5 flight between
	 * pages, 6 after the last page, which render draws nothing for.
	 */
	private int state = -1;
	/**
	 * Milliseconds spent in the current state; tick adds deltaTime to it and render resets it to 0
	 * on each timed change.
	 */
	private int stateTime = 0;

	/** Size of the screen */	
	private int screenWidth = ResourceManager.screenWidth;
	private int screenHeight = ResourceManager.screenHeight;

	/** Set while Off is selected in the sound prompt */	
	public static boolean soundOffSelected=false;

	/** Set while the music is switched on, from the sound prompt or Options */	
	public static boolean started = false;

	/**
	 * Set by the -6 key while a page is shown; render acts on it in state 4 on the next frame and
	 * clears it.
	 */
	private boolean nextPage = false;

	private int menuX = 0;
	private int menuDirection = 0;

	/** 
	 * The images loaded from the .png files for the intro screens and the main menu.
	 */

	private Image logoImage = null;
	private Image fortuneImage = null;
	private Image seasImage = null;
	private Image posterImage = null;
	private Image indexImage = null;

	/** 
	 * Models placed in the scene.
	 */

	private Model3D player;
	private Model3D lava;

	/** 
	 * The forest set rendered as the level surroundings.
	 */

	private Model3D lairMesh;
	private Model3D bloodMesh;

	/**
	 * Milliseconds summed over every frame in state 5 and never reset, so the page limits of
	 * page*3000 are cumulative: page 1 ends past 3000 ms of flight, page 2 past 6000.
	 */
	private int phaseTime = 0;
	/**
	 * Starts at -4, which tick has no case for, so the player stays still until the first page is
	 * dismissed and render raises it to -3.
	 */
	private int phase = -4;
	/**
	 * In phase -2 it counts ticks; in phases 3 and 10 it falls by an amount scaled by deltaTime.
	 */
	private float phaseTimer;
	private float distance = 15;
	private float offsetX;
	private float heightOffset = 0f;
	private float offsetZ;

	int scrolledLines = 0;
	/**
	 * Result of the last drawFromLine call; it is only refreshed on screens narrower than 200 px.
	 */
	boolean textFits = false;

	/**
	 * Lines the story page or the briefing wraps to; past four, the briefing shows an arrow
	 */

	public static int wrappedLines = 0;

	/**
	 * Water mesh and its scrolling texture
	 */

	private Model3D waterMesh;
	private Texture2D waterTexture;

	/** Position of the player mesh in this level */

	float playerX;
	float playerZ;

	/**
	 * Story page, 1 to 3; the text line shown is page+1.
	 */
	int page = 1;

	public GameScene() {
		stateTime = 0;

		if (ResourceManager.musicPlayer == null) {
			 ResourceManager.musicPlayer = new MusicPlayer();
		}

		try {
			logoImage = Image.createImage("/7s_Mobi3D.png");
			fortuneImage = loadImage("/7s_Fortune.png", screenWidth, screenHeight);
			seasImage = 	loadImage("/7s_Seas.png", screenWidth, screenHeight);
			posterImage = loadImage("/7s_Poster.png", screenWidth, screenHeight);
			indexImage = Image.createImage("/7s_Index.png");
		}
		catch (Exception ex) {System.out.println("Error: " + ex);}

		waterMesh = new Model3D(ResourceLoader.loadModel("/7s_Water.m3g"));
		// Keeps the water's first texture so tick can slide it each frame, which animates the
		// water.
		waterTexture = ((Mesh)waterMesh.node).getAppearance(0).getTexture(0);

		currentTime = System.currentTimeMillis();

		// Registers mesh file index 0 under id 1, which getMesh(1) reads back below.
		ResourceManager.loadMesh(0, 1);

		lava = new Model3D(ResourceManager.getMesh(1));
		lava.rotate(180f, 0f, 1f, 0f);

		lairMesh = new Model3D(ResourceLoader.loadModel("/7s_Forest.m3g"));

		player = new Model3D(ResourceLoader.loadModel("/7s_TestBox.m3g"));
		bloodMesh = new Model3D(ResourceLoader.loadModel("/7s_Blood.m3g"));
		bloodMesh.rotate(90f, 1f, 0f, 0f);
		bloodMesh.setPosition(0f, 6f, 0f);
		bloodMesh.scale(2f, 2f, 2f);

		lava.setPosition(-15f, 5f, -50f);

		player.rotate(-135f, 0f, 1f, 0f);
		player.setPosition(lava.getX(), 0f,lava.getZ());

		// Elements 2 and 10 of the player's matrix, scaled by distance, give the camera offset on
		// X and Z; each place that rotates the player recomputes them so the offset turns with it.
		offsetX = (distance * player.getMatrixElement(2));
		offsetZ = (distance * player.getMatrixElement(10));

		background.setColor(0x000000);
		menuX = (screenWidth>>1) - (hud.lineWidth(1)>>1);
	}

	/**
	 * Loads the specified image and down-samples it if necessary for the back buffer size.
	 * 
	 * @param filename File to extract an image from
	 * @param newSizeX Width to resize onto
	 * @param newSizeY Height to resize onto
	 * @return downsampled image, or null if loading failed
	 */

	private final Image loadImage(String filename, int newSizeX, int newSizeY) {
		Image image = null;

		try {
			image = Image.createImage(filename);
			// At exactly 176 by 208 the image is used as loaded; any other screen size gets it
			// resampled to newSizeX by newSizeY.
			if (screenWidth == 176 && screenHeight == 208) {
				return image;
			}
			image = ResourceManager.downsampleImage(image, newSizeX, newSizeY);

		} catch (Exception e) {
			System.out.println(" exception createImg" + e);
			// Any failure gives null, and the caller stores that null for the image.
			return null;
		}

		return image;
	}

	/**
	 * Scrolls the menu
	 */

	private void scrollMenu() {
		switch (menuDirection) {
		case 0:
			menuX -= 3;
			if (menuX <= (screenWidth>>1) - (hud.lineWidth(1)+3)) {
				menuDirection = 1;
				menuX = (screenWidth>>1) - (hud.lineWidth(1)+3);
			}
			break;

		case 1:
			menuX += 3;
			if (menuX >= (screenWidth>>1) + (hud.lineWidth(1) - 13)) {
				menuDirection = 0;
				menuX = (screenWidth>>1) + (hud.lineWidth(1) - 13);
			}
			break;
		}
	}

	/**
	 * Keypresses
	 */

	public final void onKeyPressed(int key) {
		switch (key)  {
		case -22:
		case -7:
			// On the sound prompt, confirming starts the music only if On is selected and music is
			// not already enabled, then opens the first page.
			if(state == 3) {
				if(!soundOffSelected && !MusicPlayer.musicEnabled)
				{
					MusicPlayer.musicEnabled = true;
					 ResourceManager.musicPlayer.startMusic();
					started = true;
				}
				state = 4;
				stateTime = 0;
			}
			else if(state == 4) {
				this.releaseImages();
				MainCanvas.stateId = 1;
				MainCanvas.switchState();
				state = 5;
				HudOverlay.pulseCount=0;
				wrappedLines=0;
			}
			break;

		case -6:
			if (state > 3) {
				nextPage = true;
				HudOverlay.pulseCount=0;
				wrappedLines=0;
				scrolledLines=0;
			}
			break;

		case -5:
		case Canvas.KEY_NUM5:
			break;

		case -2:
		case Canvas.KEY_NUM8:
			if (state == 3){
				soundOffSelected=true;
			}	
			// Each step down moves HudOverlay.pulseCount by screenHeight/16 - 5, e.g. 8 on a 208
			// px screen, while the text still overflows.
			if (state == 4 && nextPage == false) {
				if (!textFits) {
					scrolledLines++;
					HudOverlay.pulseCount += (screenHeight>>4) - 5;
				}
				// On short screens pulseCount is pinned at screenHeight/2 - 25 once page 1 is
				// scrolled 5 lines (5*14=70 >= 60) or page 3 is scrolled 2 lines (2*14=28 >= 20).
				if (screenHeight < 200) 
				{
					if (page ==1 && scrolledLines*14 >= 60) {
						HudOverlay.pulseCount = (screenHeight>>1) - 25;
					}
					else if (page ==3 && scrolledLines*14 >= 20) {
						HudOverlay.pulseCount = (screenHeight>>1) - 25;
					}
				}
			}
			break;

		case -1:
		case Canvas.KEY_NUM2:
			if (state == 3){
				soundOffSelected=false;
			}
			// Reverses one step down; on reaching the top, pulseCount is set back to exactly 0
			// rather than subtracted.
			if (state == 4 && nextPage == false && scrolledLines > 0) {
				scrolledLines--;
				if (scrolledLines == 0) {
					HudOverlay.pulseCount = 0;
				}
				else HudOverlay.pulseCount -= (screenHeight>>4) - 5;
			}
			break;

		default:
		}

	}

	/**
	 * Updates the logic of the game: the water scrolling, the menu and the movement phases
	 * 
	 */

	public final void tick(int keyState) {

		waterTexture.translate(-0.1f, 0f, 0f);

		if (state == 3)
		{
			scrollMenu();
		}

		// stateTime grows here but render makes the timed state changes, so a change lands on the
		// first frame drawn after its limit.
		this.stateTime += this.deltaTime;

		playerX = player.getX();
		playerZ = player.getZ();

		switch (phase) {
		// Each setup phase resets the player's matrix before placing it, so earlier rotations do
		// not add up.
		case -3:
			player.resetMatrix();
			player.setPosition(-20f, 0f, -80f);
			player.rotate(180f, 0f, -1f, 0f);
			heightOffset = 3f;
			phase = -2;
			phaseTimer = 0;
			break;

		case -2:
			// Below Z -100 the phase becomes -20, which no case handles, so the zigzag ends there.
			if(playerZ < -100f) { 
				phase = -20;
			}
			// Counts ticks, not milliseconds: ticks 1 to 19 drift one way on X, 20 to 39 the
			// other, and at 40 the count restarts.
			phaseTimer++;
			if (phaseTimer < 20) {
				player.translate(0.005f * this.deltaTime, 0f, 0.01f * this.deltaTime);
			}
			else if (phaseTimer < 40) {
				player.translate(-0.005f * this.deltaTime, 0f, 0.01f * this.deltaTime);
			}
			else if (phaseTimer >= 40) {
				phaseTimer = 0f;
			}
			break;

		case -1:
			player.resetMatrix();
			player.setPosition(-50f, 0f, -80f);
			player.rotate(-135f, 0f, -1f, 0f);
			heightOffset = 7f;
			phase = 0;
			break;

		case 0:
			player.moveBackward(0.005f * this.deltaTime);
			break; 

		// Sets up the orbit: the player, turned 190 degrees, sits on the lava spot and the camera
		// starts 15 away and 6 above the lava model.
		case 1:
			player.resetMatrix();
			distance = 15;
			player.rotate(190f, 0f, 1f, 0f);
			offsetX = (distance * player.getMatrixElement(2));
			offsetZ = (distance * player.getMatrixElement(10));
			camera.setPosition(playerX+ offsetX,lava.getY()+6f, playerZ+ offsetZ);
			camera.lookAt(playerX, 0f, playerZ);

			phase = 2;
			player.setPosition(lava.getX(), 0f,lava.getZ());
			break;

		case 2:
			// Closes in at 0.001 per ms, so going from 15 to below 10 takes about 5000 ms.
			distance = distance - 0.001f * this.deltaTime;
			offsetX = (distance * player.getMatrixElement(2));
			offsetZ = (distance * player.getMatrixElement(10));
			camera.setPosition(playerX+ offsetX,lava.getY()+6f, playerZ+ offsetZ);
			camera.lookAt(playerX, 0f, playerZ);

			player.setPosition(lava.getX(), 0f,lava.getZ());

			if (distance < 10)
			{
				phase = 3;
				phaseTimer = 190f;
			}
			break;

		case 3:
			// Turning the player and recomputing the offsets swings the camera around the lava
			// spot.
			player.rotate(-0.04f * this.deltaTime, 0f, 1f, 0f);
			offsetX = (distance * player.getMatrixElement(2));
			offsetZ = (distance * player.getMatrixElement(10));
			camera.setPosition(playerX+ offsetX,lava.getY()+6f, playerZ+ offsetZ);
			camera.lookAt(playerX, 0f, playerZ);

			player.setPosition(lava.getX(), 0f,lava.getZ());

			// Falling from 190 to below -30 at 0.04 per ms takes about 5500 ms.
			phaseTimer -= 0.04f * this.deltaTime;
			if (phaseTimer < -30f)
			{
				phase = 10;
				phaseTimer = 40;
			}
			break;

		case 10:
			// A hold of about 667 ms: 40 at 0.06 per ms.
			phaseTimer -= 0.06f * this.deltaTime;
			if (phaseTimer <= 0f)
			{
				phase = 4;
			}
			break;

		case 4:
			player.translate(0.01f * this.deltaTime, 0f, 0.05f * this.deltaTime);

			camera.lookAt(playerX, 0f, playerZ);
			// The camera stays put and only turns to follow the player until Z passes 60.
			if(player.getZ() > 60f) {
				phase = 5;
			}
			break;

		case 5:
			player.translate(0.005f * this.deltaTime, 0f, 0.01f * this.deltaTime);
			camera.translate(0.005f * this.deltaTime, 0f, 0.01f * this.deltaTime);

			camera.lookAt(playerX, 0f, playerZ);
			// Past Z 100 the flight leaves the scene the same way a confirmed page does; phase 6
			// has no case, so tick then only moves the water.
			if(player.getZ() > 100f) {
				this.releaseImages();
				MainCanvas.stateId = 1;
				MainCanvas.switchState();
				phase = 6;
			}
			break;
		}

	}

	/**
	 * Renders the 3D scene into the back buffer
	 * 
	 */

	public final void update() {
		try {
			// releaseTarget sits in the finally block so every bind is paired, even when rendering
			// throws.
			graphics3D.bindTarget(this.graphics);
			graphics3D.clear(background);

			lairMesh.render();
			waterMesh.render();

			if (page == 2)
			{
				bloodMesh.advanceAnimation(200);
			}
			if (page == 3)
			{
				lava.advanceAnimation(0);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			graphics3D.releaseTarget();
		}
	}

	/**
	 * With the update having been executed, the overall render for the game is handled here
	 * 
	 */

	public final void render() {

		switch (state) {
		case -1:
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(logoImage, ((screenWidth>>1) - 88), ((screenHeight>>1) - 28), 0);

			// Intro timings: logo 3000 ms, the next two images 4000 ms each, poster 3000 ms.
			if (stateTime > 3000) {
				state = 0;
				stateTime = 0;
			}
			break;

		case 0:
			graphics.drawImage(fortuneImage, 0, 0, 0);

			if (stateTime > 4000) {
				state = 1;
				stateTime = 0;
			}
			break;

		case 1:
			graphics.drawImage(seasImage, 0, 0, 0);
			if (stateTime > 4000) {
				state = 2;
				stateTime = 0;
			}
			break;

		case 2:
			graphics.drawImage(posterImage, 0, 0, 0);

			if (stateTime > 3000) {
				state = 3;
				stateTime = 0;
				// The first two intro images are dropped here; the rest wait for releaseImages.
				fortuneImage = null;
				seasImage = null;
			}
			break;

			/* Sound prompt */

		case 3:
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);

			overlay.drawBackground();
			if (soundOffSelected) {
				graphics.drawImage(indexImage, (screenWidth>>1) - (indexImage.getWidth()>>1) + 5, (screenHeight>>1) + 11, 0);
				hud.drawLine(8, (screenWidth>>1) - (hud.lineWidth(8)>>1), (screenHeight>>1) - 30);
				hud.drawLine(0, (screenWidth>>1) - (hud.lineWidth(0)>>1), (screenHeight>>1) - 10);
				hud.drawLine(1, menuX, (screenHeight>>1) + 10);
			} else {
				graphics.drawImage(indexImage, (screenWidth>>1) - (indexImage.getWidth()>>1) + 5, (screenHeight>>1) - 9, 0);
				hud.drawLine(8, (screenWidth>>1) - (hud.lineWidth(8)>>1), (screenHeight>>1) - 30);
				hud.drawLine(0, menuX, (screenHeight>>1) - 10);
				hud.drawLine(1, (screenWidth>>1) - (hud.lineWidth(1)>>1), (screenHeight>>1) + 10);
			}

			hud.drawLine(31, (screenWidth - (hud.lineWidth(31) + 5)), screenHeight - 15);
			break;

		case 4:
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			if (nextPage)
			{
				// Each dismissed page moves phase one step, which tick picks up as the next flight
				// segment.
				phase++;
				state = 5;
				// After page 3 the lava and player move to a new spot and the state becomes 6
				// instead of 5.
				if (page == 3)
				{
					lava.setPosition(-77f, 3f, 17f);
					player.setPosition(lava.getX(), 0f, lava.getZ());
					offsetX = (distance * player.getMatrixElement(2));
					offsetZ = (distance * player.getMatrixElement(10));
					state = 6;
				}
				nextPage = false;
			}
			else
			{
				overlay.drawBackground();
				// Narrow screens draw a scrolled window of the page starting at scrolledLines and
				// record how many lines it wraps to; wider screens draw it whole.
				if (screenWidth < 200) {
					wrappedLines = hud.countWrappedLines(page+1, 15, (screenHeight>>1) - 50);
					textFits = hud.drawFromLine(page+1, 15, (screenHeight>>1) - 50, (screenHeight>>1) + 30, scrolledLines);
					overlay.drawBlinkMarker();
				}
				else 
				{
					hud.drawWrapped((1 + page), 24, (screenHeight>>1) - 60);
				}
			}

			hud.drawLine(7, (screenWidth - 32), (screenHeight - 17));
			hud.drawLine(50, 0, (screenHeight - 16));
			break;

		case 5:
			phaseTime += this.deltaTime;
			// Once total flight time passes page*3000 ms, pages 1 and 2 return to state 4 on the
			// next page; on page 3 the frame does nothing more.
			if (phaseTime > (page * 3000)) {
				if (page < 3) {
					state = 4;
					page++;
					break;
				}
				else {
					break;
				}
			}

			offsetX = (distance * player.getMatrixElement(2));
			offsetZ = (distance * player.getMatrixElement(10));
			// Follow camera: offset from the player by the matrix-derived offsets, heightOffset
			// above it, looking at its ground position.
			camera.setPosition(playerX+ offsetX,player.getY()+heightOffset, playerZ+ offsetZ);
			camera.lookAt(playerX, 0f, playerZ);

			bloodMesh.setPosition(playerX + 5f, 6f, playerZ - 5f);
			break;

		default:
		}
	}

	/**
	 * Reset
	 */

	public final void reset() {
		// Only the cached screen size is refreshed; images already loaded keep the size they were
		// scaled to.
		screenWidth = ResourceManager.screenWidth;
		screenHeight = ResourceManager.screenHeight;
	}

	/**
	 * Releases those images that are no longer in use
	 */

	private void releaseImages() {
		// Cleared before leaving the scene so the images can be garbage collected.
		fortuneImage = null;
		seasImage = null;
		posterImage = null;
		indexImage = null;
		logoImage = null;
	}

}
