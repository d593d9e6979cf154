/*
 * Draws the framed menu backdrop and its animated markers straight onto the shared
 * BaseScreen.graphics, using images loaded once in the constructor. drawBackground tiles border
 * strips, paints solid bands above and below the frame, places corner and symbol artwork, and
 * finally calls drawBlinkMarker. Every position is derived from ResourceManager's screen size,
 * with a separate layout for heights above 260. drawBlinkMarker keeps a timer across calls, so it
 * must be called once per frame for the blink to advance. drawArrow reads GameScene.wrappedLines
 * to decide whether more text lies below.
 */
import javax.microedition.lcdui.Image;

public final class HudOverlay
{
  /**
   * Copied from ResourceManager once, at construction; the marker and arrow use this copy, while
   * drawBackground reads ResourceManager directly.
   */
  private int screenWidth = 0;
  /**
   * Accumulates BaseScreen.deltaTime across calls and cycles from 0 to just past 2000.
   */
  private int animTimer = 0;
  private Image loadingBackground = null;
  private Image designImage = null;
  private Image redImage = null;
  public Image symbolImage = null;
  private Image image1 = null;
  private Image image3 = null;
  /**
   * Running pen offsets used only inside drawBackground, and reset to 0 before it returns.
   */
  private int scrollX = 0;
  private int scrollY = 0;
  public static int pulseCount = 0;
  /**
   * Static, so each new HudOverlay replaces it for every user.
   */
  public static Image arrowImage = null;
  
  public HudOverlay()
  {
    this.screenWidth = ResourceManager.screenWidth;
    // All images load in one try block, so a failure leaves that image and every later one null.
    try
    {
      this.symbolImage = Image.createImage("/7s_Symbol.png");
      this.loadingBackground = Image.createImage("/7s_Loadingdesign.png");
      this.designImage = Image.createImage("/7s_Designcon.png");
      
      this.redImage = Image.createImage("/7s_Red.png");
      this.image1 = Image.createImage("/7s_1.png");
      this.image3 = Image.createImage("/7s_3.png");
      
      arrowImage = Image.createImage("/7s_Arrow.png");
    }
    catch (Exception err)
    {
      System.out.println("Error: " + err);
    }
  }
  
  public final void drawBackground()
  {
    // Draws (height / 32) + 6 strips of 38 pixels, which overshoots the screen; height 320 gives
    // 16 tiles covering 608 pixels. Each row puts the strip at the left edge and an 8x38 slice
    // rotated 180 degrees (transform 3) at the right edge.
    for (int h = 0; h < (ResourceManager.screenHeight >> 5) + 6; h++)
    {
      BaseScreen.graphics.drawImage(this.loadingBackground, 0, this.scrollY, 0);
      BaseScreen.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 3, 
        ResourceManager.screenWidth - 7, this.scrollY, 0);
      
      this.scrollY += 38;
    }
    // Horizontal border rows use the same slice rotated 90 degrees (transform 5) for the upper
    // edge and 270 degrees (transform 6) for the lower edge, offset by the top margin of the
    // chosen layout.
    for (int h = 0; h < (ResourceManager.screenWidth >> 5) + 6; h++)
    {
      if (ResourceManager.screenHeight > 260)
      {
        BaseScreen.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 5, this.scrollX, 
          (ResourceManager.screenHeight >> 4) + 41, 0);
        
        BaseScreen.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 6, this.scrollX, 
          (ResourceManager.screenHeight >> 4) + 66 + (ResourceManager.screenHeight >> 1), 0);
      }
      else
      {
        BaseScreen.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 5, this.scrollX, 
          (ResourceManager.screenHeight >> 6) + 41, 0);
        
        BaseScreen.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 6, this.scrollX, 
          (ResourceManager.screenHeight >> 6) + 41 + (ResourceManager.screenHeight >> 1), 0);
      }
      this.scrollX += 38;
    }
    this.scrollY = (this.scrollX = 0);
    // The small-screen layout offsets the frame by height / 64; height 240 gives a 44-pixel top
    // band and a bottom band starting at y 171.
    if (ResourceManager.screenHeight <= 260)
    {
      // The solid bands use whatever colour the caller set, and they are painted after the tiles
      // so they hide tile parts outside the frame.
      BaseScreen.graphics.fillRect(0, 0, ResourceManager.screenWidth, (ResourceManager.screenHeight >> 6) + 41);
      
      BaseScreen.graphics.fillRect(0, (ResourceManager.screenHeight >> 6) + 48 + 
        (ResourceManager.screenHeight >> 1), ResourceManager.screenWidth, ResourceManager.screenHeight);
      
      BaseScreen.graphics.drawImage(this.symbolImage, (ResourceManager.screenWidth >> 1) - 31, 
        ResourceManager.screenHeight >> 6, 0);
      
      // Corner art: the left upper piece is mirrored (transform 2) while the right one is drawn
      // unchanged, and the lower corners use rotations of 180 (3) and 90 (5) degrees.
      BaseScreen.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        2, 0, (ResourceManager.screenHeight >> 6) + 42, 0);
      
      BaseScreen.graphics.drawImage(this.designImage, ResourceManager.screenWidth - 27, 
        (ResourceManager.screenHeight >> 6) + 42, 0);
      
      BaseScreen.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        3, 0, 
        (ResourceManager.screenHeight >> 6) + 24 + (ResourceManager.screenHeight >> 1), 0);
      
      BaseScreen.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        5, ResourceManager.screenWidth - 24, 
        (ResourceManager.screenHeight >> 6) + 21 + (ResourceManager.screenHeight >> 1), 0);
      
      BaseScreen.graphics.drawImage(this.image1, 2, (ResourceManager.screenHeight >> 6) + 23, 0);
      
      // The right-hand copies of image1 and image3 are mirrored (transform 2), so each pair is
      // symmetric about the centre.
      BaseScreen.graphics.drawRegion(this.image1, 0, 0, 49, 17, 2, ResourceManager.screenWidth - 51, 
        (ResourceManager.screenHeight >> 6) + 23, 0);
      
      BaseScreen.graphics.drawImage(this.image3, 1, (ResourceManager.screenHeight >> 6) + 
        50 + (ResourceManager.screenHeight >> 1), 0);
      
      BaseScreen.graphics.drawRegion(this.image3, 0, 0, 31, 30, 2, ResourceManager.screenWidth - 32, 
        (ResourceManager.screenHeight >> 6) + 50 + (ResourceManager.screenHeight >> 1), 0);
    }
    else
    {
      // The tall-screen layout uses height / 16 for the top decorations and height / 8 for the
      // bottom ones. Height 320 gives a 61-pixel top band and a bottom band starting at y 254.
      BaseScreen.graphics.fillRect(0, 0, ResourceManager.screenWidth, (ResourceManager.screenHeight >> 4) + 41);
      
      BaseScreen.graphics.fillRect(0, (ResourceManager.screenHeight >> 4) + 74 + 
        (ResourceManager.screenHeight >> 1), ResourceManager.screenWidth, ResourceManager.screenHeight);
      
      BaseScreen.graphics.drawImage(this.symbolImage, (ResourceManager.screenWidth >> 1) - 31, 
        ResourceManager.screenHeight >> 4, 0);
      
      BaseScreen.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        2, 0, (ResourceManager.screenHeight >> 4) + 42, 0);
      
      BaseScreen.graphics.drawImage(this.designImage, ResourceManager.screenWidth - 27, 
        (ResourceManager.screenHeight >> 4) + 42, 0);
      
      BaseScreen.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        3, 0, 
        (ResourceManager.screenHeight >> 3) + 29 + (ResourceManager.screenHeight >> 1), 0);
      
      BaseScreen.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        5, ResourceManager.screenWidth - 24, 
        (ResourceManager.screenHeight >> 3) + 26 + (ResourceManager.screenHeight >> 1), 0);
      
      BaseScreen.graphics.drawImage(this.image1, 2, (ResourceManager.screenHeight >> 4) + 23, 0);
      
      BaseScreen.graphics.drawRegion(this.image1, 0, 0, 49, 17, 2, ResourceManager.screenWidth - 51, 
        (ResourceManager.screenHeight >> 4) + 23, 0);
      
      BaseScreen.graphics.drawImage(this.image3, 1, (ResourceManager.screenHeight >> 3) + 
        55 + (ResourceManager.screenHeight >> 1), 0);
      
      BaseScreen.graphics.drawRegion(this.image3, 0, 0, 31, 30, 2, ResourceManager.screenWidth - 32, 
        (ResourceManager.screenHeight >> 3) + 55 + (ResourceManager.screenHeight >> 1), 0);
    }
    // Called last, so the marker is drawn over the symbol.
    drawBlinkMarker();
  }
  
  public final void drawArrow()
  {
    if (ResourceManager.screenHeight > 260)
    {
      // The arrow appears only when the wrapped text exceeds 80 pixels, which means 5 or more rows
      // of 17 (85), not 4 (68). Height 320 places it at y 160 + 80 + 20 - 3 = 257.
      if (GameScene.wrappedLines * 17 > 80) {
        BaseScreen.graphics.drawImage(arrowImage, (
          this.screenWidth >> 1) - 5, 
          (ResourceManager.screenHeight >> 1) + (
          ResourceManager.screenHeight >> 2) + (ResourceManager.screenHeight >> 4) - 3, 0);
      }
    }
    else if (GameScene.wrappedLines * 17 > 80) {
      // For example, height 240 gives y 120 + 60 + 7 - 3 = 184.
      BaseScreen.graphics.drawImage(arrowImage, (this.screenWidth >> 1) - 5, 
        (ResourceManager.screenHeight >> 1) + (ResourceManager.screenHeight >> 2) + (
        ResourceManager.screenHeight >> 5) - 3, 0);
    }
  }
  
  public final void drawBlinkMarker()
  {
    // While the timer is below 1000, the marker shows only on frames where the timer is a multiple
    // of 10. From 1000 it shows every frame, and once past 2000 it is drawn once more and the
    // timer restarts at 0.
    this.animTimer += BaseScreen.deltaTime;
    // In state 1 after the intro the marker sits at a fixed y of 25; otherwise its y follows the
    // layout offset of the symbol.
    if ((MainCanvas.stateId == 1) && (TitleScreen.introDone))
    {
      if (this.animTimer < 1000)
      {
        if (this.animTimer % 10 == 0) {
          BaseScreen.graphics.drawImage(this.redImage, (this.screenWidth >> 1) - 9, 25, 0);
        }
      }
      else
      {
        BaseScreen.graphics.drawImage(this.redImage, (this.screenWidth >> 1) - 9, 25, 0);
        if (this.animTimer > 2000) {
          this.animTimer = 0;
        }
      }
    }
    else if (this.animTimer < 1000)
    {
      if (this.animTimer % 10 == 0)
      {
        if (ResourceManager.screenHeight > 260) {
          // An x of centre - 8 places the marker 23 pixels into the symbol, which drawBackground
          // draws at centre - 31.
          BaseScreen.graphics.drawImage(this.redImage, (
            this.screenWidth >> 1) - 31 + 23, 
            (ResourceManager.screenHeight >> 4) + 25, 0);
        } else {
          BaseScreen.graphics.drawImage(this.redImage, (
            this.screenWidth >> 1) - 31 + 23, 
            (ResourceManager.screenHeight >> 6) + 25, 0);
        }
      }
    }
    else
    {
      if (ResourceManager.screenHeight > 260) {
        BaseScreen.graphics.drawImage(this.redImage, (
          this.screenWidth >> 1) - 31 + 23, 
          (ResourceManager.screenHeight >> 4) + 25, 0);
      } else {
        BaseScreen.graphics.drawImage(this.redImage, (
          this.screenWidth >> 1) - 31 + 23, 
          (ResourceManager.screenHeight >> 6) + 25, 0);
      }
      if (this.animTimer > 2000) {
        this.animTimer = 0;
      }
    }
  }
}
