import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

/**
 * The resource manager is responsible for loading all meshes and providing them to all scenes.
 * It is also used to store any other shared functions between the game scenes, such as the custom
 * scaling method.
 *
 */

public final class ResourceManager {

	public static int screenWidth, screenHeight;
	public static ResourceLoader meshLoader;
	public static SaveStore saveStore;

	/** Array of all used mesh objects */

	private static Node[] loadedMeshes = null;

	/** IDs the loaded meshes are registered under */

	private static int[] meshIds;

	/** Music player shared by the scenes */

	public static MusicPlayer musicPlayer = null;

	/** Array with all available mesh file names */

	private static String[] meshFiles = {
		/* 0 */	"/7s_Riba.m3g",	/* 1 */	"/7s_Lavaset.m3g", /* 2 */   "/7s_Lava.m3g", /* 3 */   "/7s_Diamond.m3g",
		/* 4 */	"/7s_Firecave.m3g",	/* 5 */	"/7s_FireBlako.m3g", /* 6 */   "/7s_Predator.m3g", /* 7 */   "/7s_Mosca.m3g",
		/* 8 */	"/7s_EyebeamSet.m3g",	/* 9 */	"/7s_Cage.m3g", /* 10 */   "/7s_WaterSet.m3g", /* 11 */   "/7s_POT.m3g",
		/* 12 */	"/7s_FinalSet.m3g",	/* 13 */	"/7s_Devilio.m3g", /* 14 */   "/7s_Forest.m3g", /* 15 */   "/7s_TwoHeaded.m3g",
		/* 16 */	"/7s_PoisonStick.m3g", 	/* 17 */	"/7s_Blood.m3g"
	};

	/**
	 * Loads a specified mesh to a specific id. Nothing is loaded if the id is already in use.
	 *
	 * @param index Index in the internal mesh list to load as
	 * @param id ID to register the loaded file as
	 */

	public final static void loadMesh(int index, int id) {
		// An index past the list is ignored silently; a negative one throws.
		if (index >= meshFiles.length) return;
		if (meshIds != null)
		{	
			for (int i = 0; i < meshIds.length; i++)
			{
				// A duplicate id keeps the first mesh and loads nothing.
				if (meshIds[i]==id)
				{
					return;
				}
			}
			int[] localIds = new int[meshIds.length+1];
			Node[] localMeshes = new Node[loadedMeshes.length+1];
			System.arraycopy(loadedMeshes, 0, localMeshes, 0, meshIds.length);
			System.arraycopy(meshIds, 0, localIds, 0, meshIds.length);
			localIds[meshIds.length] = id;
			// Both arrays grow by one per new id and stay the same length. The model is loaded
			// before the new arrays are stored, so a failing load leaves the registry unchanged.
			localMeshes[loadedMeshes.length] = ResourceLoader.loadModel(meshFiles[index]);
			meshIds = localIds;
			loadedMeshes = localMeshes;

		}
		else
		{
			meshIds = new int[1];
			loadedMeshes = new Node[1];
			meshIds[0] = id;
			loadedMeshes[0] = ResourceLoader.loadModel(meshFiles[index]);
		}
	}

	/**
	 * Returns the mesh object assigned to a registry id
	 *
	 * @param id ID to look for
	 */

	public final static Node getMesh(int id) {
		if (meshIds != null)
		{
			for (int i = 0; i < meshIds.length; i++)
			{
				if (meshIds[i]==id)
				{
					return loadedMeshes[i];
				}
			}
		}
		return null;
	}

	/**
	 * Returns the node two levels below the mesh object assigned to a registry id
	 *
	 * @param id ID to look for
	 * @param locate First layer index
	 * @param locateIndex Second layer index
	 */

	public final static Node getChildMesh(int id, int locate, int locateIndex) {
		if (meshIds != null)
		{
			for (int i = 0; i < meshIds.length; i++)
			{
				if (meshIds[i]==id)
				{
					// The node and its child at locate must be Groups, or the cast throws. An
					// index out of range throws from getChild.
					return ((Group)((Group)loadedMeshes[i]).getChild(locate)).getChild(locateIndex);
				}
			}
		}
		return null;
	}

	/**
	 * Scales an image downward to the specified size by picking source pixels at even steps,
	 * spreading the remainders of the division over the rows and columns.
	 * 
	 * @param paramImage Image to process
	 * @param newWidth Target width
	 * @param newHeight Target height
	 */

	public static Image downsampleImage(Image paramImage, int newWidth, int newHeight) {
		int[] imgArray = new int[paramImage.getHeight() * paramImage.getWidth()];
		paramImage.getRGB(imgArray, 0, paramImage.getWidth(), 0, 0, paramImage.getWidth(), paramImage.getHeight());

		// A target width or height of 0 divides by zero below.
		int[] newArray = new int[newWidth * newHeight];

		// source rows to skip after each target row, minus the row already walked
		int lineSkip = paramImage.getHeight() / newHeight * paramImage.getWidth() - paramImage.getWidth();
		int rowRemainder = paramImage.getHeight() % newHeight;
		int xStep = paramImage.getWidth() / newWidth;
		int colRemainder = paramImage.getWidth() % newWidth;

		int tt = 0;
		int ix = 0;
		int ey = 0;

		// After each row, ix has moved exactly one source width, because the colRemainder extra
		// steps add up to the remainder. For example, 240 to 176 wide gives xStep 1 and remainder
		// 64, so 64 of the 176 pixels skip one more source pixel: 176 + 64 = 240.
		for (int y = newHeight; y > 0; y--) {
			int ex = 0;
			for (int x = newWidth; x > 0; x--) {
				newArray[tt++] = imgArray[ix];
				ix += xStep;
				ex += colRemainder;
				if (ex >= newWidth) {
					ex -= newWidth;
					ix++;
				}
			}
			ix += lineSkip;
			ey += rowRemainder;
			// Rows work the same way. 320 to 208 high gives a step of one row and a remainder of
			// 112, so 112 of the 208 rows skip an extra source row.
			if (ey >= newHeight) {
				ey -= newHeight;
				ix += paramImage.getWidth();
			}
		}

		return Image.createRGBImage(newArray, newWidth, newHeight, true);
	}

	/**
	 * Resizes a specified image by drawing it column by column and then row by row onto
	 * images of the target size.
	 * 
	 * @param img Image to process
	 * @param newWidth Target width
	 * @param newHeight Target height
	 */

	public static Image resizeImage(Image img, int newWidth, int newHeight) {
		int oldWidth = img.getWidth();
		int oldHeight = img.getHeight();

		Image temparyImage = Image.createImage(newWidth, oldHeight);
		Graphics temparyGraphics = temparyImage.getGraphics();

		// The step is 16.16 fixed point: 240 to 176 gives xrat 89367, about 1.364 source pixels
		// per column. Starting at half a step samples pixel centres. oldWidth << 16 overflows from
		// 32768 pixels.
		int xrat = (oldWidth<<16) / newWidth ;
		int xPos = xrat/2;

		for (int x = 0; x < newWidth; x++) {
			// A one pixel clip lets only the source column at xPos >> 16 land in column x.
			temparyGraphics.setClip(x, 0, 1, oldHeight);
			temparyGraphics.drawImage(img, x - (xPos>>16), 0, Graphics.LEFT | Graphics.TOP);
			xPos += xrat;
		}

		Image img1 = Image.createImage(newWidth, newHeight);
		Graphics graphics1 = img1.getGraphics();

		int yrat = (oldHeight<<16) / newHeight ;
		int yPos = yrat/2;

		for (int y = 0; y < newHeight; y++) {
			graphics1.setClip(0, y, newWidth, 1);
			graphics1.drawImage(temparyImage, 0, y - (yPos>>16), Graphics.LEFT | Graphics.TOP);
			yPos += yrat;
		}

		int[] arrayOfPixels = new int[newWidth * newHeight];
		img1.getRGB(arrayOfPixels, 0, newWidth, 0, 0, newWidth, newHeight);

		// opaque white pixels become fully transparent
		for (int i= 0; i < arrayOfPixels.length; i++)
		{
			// Mutable images from createImage(w, h) start out white and have no alpha. Source
			// transparency comes back here as opaque white and is turned back into transparency,
			// along with any white pixels of the image itself.
			if (arrayOfPixels[i] == -1)
			{
				arrayOfPixels[i] = 0xFFFFFF;
			}
		}

		return Image.createRGBImage(arrayOfPixels, newWidth, newHeight, true);
	}
}
