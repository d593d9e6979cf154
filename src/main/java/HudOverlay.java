import javax.microedition.lcdui.Image;

public final class HudOverlay
{
  private int screenWidth = 0;
  private int animTimer = 0;
  private Image loadingBackground = null;
  private Image designImage = null;
  private Image redImage = null;
  public Image symbolImage = null;
  private Image image1 = null;
  private Image image3 = null;
  private int scrollX = 0;
  private int scrollY = 0;
  public static int pulseCount = 0;
  public static Image arrowImage = null;
  
  public HudOverlay()
  {
    this.screenWidth = ScreenSize.screenWidth;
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
    for (int h = 0; h < (ScreenSize.screenHeight >> 5) + 6; h++)
    {
      MainCanvas.graphics.drawImage(this.loadingBackground, 0, this.scrollY, 0);
      MainCanvas.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 3, 
        ScreenSize.screenWidth - 7, this.scrollY, 0);
      
      this.scrollY += 38;
    }
    for (int h = 0; h < (ScreenSize.screenWidth >> 5) + 6; h++)
    {
      if (ScreenSize.screenHeight > 260)
      {
        MainCanvas.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 5, this.scrollX, 
          (ScreenSize.screenHeight >> 4) + 41, 0);
        
        MainCanvas.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 6, this.scrollX, 
          (ScreenSize.screenHeight >> 4) + 66 + (ScreenSize.screenHeight >> 1), 0);
      }
      else
      {
        MainCanvas.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 5, this.scrollX, 
          (ScreenSize.screenHeight >> 6) + 41, 0);
        
        MainCanvas.graphics.drawRegion(this.loadingBackground, 0, 0, 8, 38, 6, this.scrollX, 
          (ScreenSize.screenHeight >> 6) + 41 + (ScreenSize.screenHeight >> 1), 0);
      }
      this.scrollX += 38;
    }
    this.scrollY = (this.scrollX = 0);
    if (ScreenSize.screenHeight < 260)
    {
      MainCanvas.graphics.fillRect(0, 0, ScreenSize.screenWidth, (ScreenSize.screenHeight >> 6) + 41);
      
      MainCanvas.graphics.fillRect(0, (ScreenSize.screenHeight >> 6) + 48 + 
        (ScreenSize.screenHeight >> 1), ScreenSize.screenWidth, ScreenSize.screenHeight);
      
      MainCanvas.graphics.drawImage(this.symbolImage, (ScreenSize.screenWidth >> 1) - 31, 
        ScreenSize.screenHeight >> 6, 0);
      
      MainCanvas.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        2, 0, (ScreenSize.screenHeight >> 6) + 42, 0);
      
      MainCanvas.graphics.drawImage(this.designImage, ScreenSize.screenWidth - 27, 
        (ScreenSize.screenHeight >> 6) + 42, 0);
      
      MainCanvas.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        3, 0, 
        (ScreenSize.screenHeight >> 6) + 24 + (ScreenSize.screenHeight >> 1), 0);
      
      MainCanvas.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        5, ScreenSize.screenWidth - 24, 
        (ScreenSize.screenHeight >> 6) + 21 + (ScreenSize.screenHeight >> 1), 0);
      
      MainCanvas.graphics.drawImage(this.image1, 2, (ScreenSize.screenHeight >> 6) + 23, 0);
      
      MainCanvas.graphics.drawRegion(this.image1, 0, 0, 49, 17, 2, ScreenSize.screenWidth - 51, 
        (ScreenSize.screenHeight >> 6) + 23, 0);
      
      MainCanvas.graphics.drawImage(this.image3, 1, (ScreenSize.screenHeight >> 6) + 
        50 + (ScreenSize.screenHeight >> 1), 0);
      
      MainCanvas.graphics.drawRegion(this.image3, 0, 0, 31, 30, 2, ScreenSize.screenWidth - 32, 
        (ScreenSize.screenHeight >> 6) + 50 + (ScreenSize.screenHeight >> 1), 0);
    }
    else
    {
      MainCanvas.graphics.fillRect(0, 0, ScreenSize.screenWidth, (ScreenSize.screenHeight >> 4) + 41);
      
      MainCanvas.graphics.fillRect(0, (ScreenSize.screenHeight >> 4) + 74 + 
        (ScreenSize.screenHeight >> 1), ScreenSize.screenWidth, ScreenSize.screenHeight);
      
      MainCanvas.graphics.drawImage(this.symbolImage, (ScreenSize.screenWidth >> 1) - 31, 
        ScreenSize.screenHeight >> 4, 0);
      
      MainCanvas.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        2, 0, (ScreenSize.screenHeight >> 4) + 42, 0);
      
      MainCanvas.graphics.drawImage(this.designImage, ScreenSize.screenWidth - 27, 
        (ScreenSize.screenHeight >> 4) + 42, 0);
      
      MainCanvas.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        3, 0, 
        (ScreenSize.screenHeight >> 3) + 29 + (ScreenSize.screenHeight >> 1), 0);
      
      MainCanvas.graphics.drawRegion(this.designImage, 0, 0, 28, 
        24, 
        5, ScreenSize.screenWidth - 24, 
        (ScreenSize.screenHeight >> 3) + 26 + (ScreenSize.screenHeight >> 1), 0);
      
      MainCanvas.graphics.drawImage(this.image1, 2, (ScreenSize.screenHeight >> 4) + 23, 0);
      
      MainCanvas.graphics.drawRegion(this.image1, 0, 0, 49, 17, 2, ScreenSize.screenWidth - 51, 
        (ScreenSize.screenHeight >> 4) + 23, 0);
      
      MainCanvas.graphics.drawImage(this.image3, 1, (ScreenSize.screenHeight >> 3) + 
        55 + (ScreenSize.screenHeight >> 1), 0);
      
      MainCanvas.graphics.drawRegion(this.image3, 0, 0, 31, 30, 2, ScreenSize.screenWidth - 32, 
        (ScreenSize.screenHeight >> 3) + 55 + (ScreenSize.screenHeight >> 1), 0);
    }
    drawBlinkMarker();
  }
  
  public final void drawArrow()
  {
    if (ScreenSize.screenHeight > 260)
    {
      if (Menu.selectedItem * 17 > 80) {
        MainCanvas.graphics.drawImage(arrowImage, (
          this.screenWidth >> 1) - 5, 
          (ScreenSize.screenHeight >> 1) + (
          ScreenSize.screenHeight >> 2) + (ScreenSize.screenHeight >> 4) - 3, 0);
      }
    }
    else if (Menu.selectedItem * 17 > 80) {
      MainCanvas.graphics.drawImage(arrowImage, (this.screenWidth >> 1) - 5, 
        (ScreenSize.screenHeight >> 1) + (ScreenSize.screenHeight >> 2) + (
        ScreenSize.screenHeight >> 5) - 3, 0);
    }
  }
  
  public final void drawBlinkMarker()
  {
    this.animTimer += MainCanvas.deltaTime;
    if ((GameState.stateId == 1) && (Game.introDone))
    {
      if (this.animTimer < 1000)
      {
        if (this.animTimer % 10 == 0) {
          MainCanvas.graphics.drawImage(this.redImage, (this.screenWidth >> 1) - 9, 25, 0);
        }
      }
      else
      {
        MainCanvas.graphics.drawImage(this.redImage, (this.screenWidth >> 1) - 9, 25, 0);
        if (this.animTimer > 2000) {
          this.animTimer = 0;
        }
      }
    }
    else if (this.animTimer < 1000)
    {
      if (this.animTimer % 10 == 0)
      {
        if (ScreenSize.screenHeight > 260) {
          MainCanvas.graphics.drawImage(this.redImage, (
            this.screenWidth >> 1) - 31 + 23, 
            (ScreenSize.screenHeight >> 4) + 25, 0);
        } else {
          MainCanvas.graphics.drawImage(this.redImage, (
            this.screenWidth >> 1) - 31 + 23, 
            (ScreenSize.screenHeight >> 6) + 25, 0);
        }
      }
    }
    else
    {
      if (ScreenSize.screenHeight > 260) {
        MainCanvas.graphics.drawImage(this.redImage, (
          this.screenWidth >> 1) - 31 + 23, 
          (ScreenSize.screenHeight >> 4) + 25, 0);
      } else {
        MainCanvas.graphics.drawImage(this.redImage, (
          this.screenWidth >> 1) - 31 + 23, 
          (ScreenSize.screenHeight >> 6) + 25, 0);
      }
      if (this.animTimer > 2000) {
        this.animTimer = 0;
      }
    }
  }
}
