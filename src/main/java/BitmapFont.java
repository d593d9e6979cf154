/*
 * Renders text from one font sheet image by copying a region per glyph onto a Graphics. Each text
 * line is a preloaded array of glyph indices read from a data file. The constructor loads the
 * image and all lines once. The drawing methods then walk a line's indices, look each one up in
 * three parallel tables for its position and width, and advance a pen by that width. Marker
 * indices break the row or redirect the pen, and wordFits supplies the shared test of whether the
 * next word fits before the right edge.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  private Image fontImage = null;
  
  /**
   * Source x of each glyph in the sheet, indexed by glyph number; glyphY and glyphWidth are
   * indexed by the same value, so all three must stay in step.
   */
  private byte[] glyphX = { 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121, 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110,
    121, 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121, 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121, 0,
    11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121, 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121, 0, 11, 22,
    33, 44, 55, 66, 77, 88, 99, 110, 121, 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121, 0, 11, 22, 33, 44,
    55, 66, 77, 88, 99, 110, 121, 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121, 0, 11, 22, 33, 44, 55, 66,
    77, 88, 99, 110, 121, 0, 11, 22, 33, 44, 55, 66, 77, 88, 99, 110, 121 };
  
  private short[] glyphY = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 34, 34, 34,
    34, 34, 34, 34, 34, 34, 34, 34, 34, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 68, 68, 68, 68, 68, 68,
    68, 68, 68, 68, 68, 68, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 102, 102, 102, 102, 102, 102, 102,
    102, 102, 102, 102, 102, 119, 119, 119, 119, 119, 119, 119, 119, 119, 119, 119, 119, 136, 136, 136, 136,
    136, 136, 136, 136, 136, 136, 136, 136, 153, 153, 153, 153, 153, 153, 153, 153, 153, 153, 153, 153, 170,
    170, 170, 170, 170, 170, 170, 170, 170, 170, 170, 170, 187, 187, 187, 187, 187, 187, 187, 187, 187, 187,
    187, 187 };
  
  /**
   * Width of each glyph, used both as the width of the copied region and as the pen advance.
   */
  private byte[] glyphWidth = { 3, 3, 5, 8, 7, 9, 10, 3, 5, 5, 6, 7, 4, 6, 3, 7, 7, 6, 7, 7, 7, 7, 7, 8, 7, 7, 3, 4, 7, 8, 7, 5,
    9, 9, 8, 9, 10, 8, 8, 10, 11, 5, 5, 9, 8, 11, 11, 9, 8, 9, 9, 7, 9, 10, 10, 12, 9, 9, 8, 4, 7, 4, 8, 5, 7,
    8, 6, 8, 6, 5, 7, 8, 5, 4, 8, 5, 11, 8, 7, 8, 8, 6, 6, 5, 8, 9, 10, 7, 8, 7, 5, 3, 5, 10, 10, 6, 9, 9, 9, 9,
    9, 8, 8, 8, 8, 5, 5, 5, 6, 11, 9, 9, 9, 9, 10, 10, 10, 10, 9, 8, 7, 7, 7, 7, 7, 6, 6, 6, 6, 5, 5, 5, 6, 8,
    7, 7, 7, 7, 8, 8, 8, 8, 8, 5 };
  /**
   * One glyph-index array per text line, filled by loadLines.
   */
  private short[][] lines = null;
  private Graphics graphics = null;
  
  public BitmapFont(Graphics g)
  {
    // Allocated before loadLines runs, because that method stores into it by line number.
    this.lines = new short[89][];
    try
    {
      this.fontImage = Image.createImage("/7s_Font.png");
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
    loadLines();
    this.graphics = g;
  }
  
  // Each text line in the data file is a run of glyph indices terminated by -1
  private void loadLines()
  {
    try
    {
      DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/7s_En.dat"));
      
      // Scratch space for one line, which is then copied into an array of its exact length.
      short[] buffer = new short[500];
      
      for (int l = 0; l < 89; l++)
      {
        int g = 0;
        short s;
        // If the stream ends before a terminator, the exception skips the rest of the loop and
        // every later entry of lines stays null.
        while ((s = in.readShort()) != -1)
        {
          buffer[g] = s;
          g++;
        }
        this.lines[l] = new short[g];
        
        System.arraycopy(buffer, 0, this.lines[l], 0, g);
      }
      in.close();
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
  }
  
  public final void drawLine(int l, int x, int y)
  {
    for (int i = 0; i < this.lines[l].length; i++)
    {
      short g = this.lines[l][i];
      try
      {
        // Each glyph is a 17-pixel-tall cell, copied with no transform and its top-left corner at
        // the pen.
        this.graphics.drawRegion(this.fontImage, this.glyphX[g], this.glyphY[g], 
          this.glyphWidth[g], 17, 0, x, y, 0);
      }
      catch (Exception err)
      {
        System.out.println(err);
      }
      // Glyphs are packed with no extra gap, unlike the wrapping methods below, which add one
      // pixel per glyph.
      x += this.glyphWidth[g];
    }
  }
  
  /**
   * Starts a new 17-pixel row at forced breaks and after wrapping spaces, and each row restarts at
   * the original x.
   */
  public final void drawWrapped(int l, int x, int y)
  {
    int sx = x;
    for (int i = 0; i < this.lines[l].length; i++)
    {
      short g = this.lines[l][i];
      // 300 marks a forced line break
      if (g == 300)
      {
        x = sx;
        y += 17;
      }
      else
      {
        try
        {
          this.graphics.drawRegion(this.fontImage, this.glyphX[g], this.glyphY[g], 
            this.glyphWidth[g], 17, 0, x, y, 0);
        }
        catch (Exception err)
        {
          System.out.println(err);
        }
        x += this.glyphWidth[g];
        // glyph 0 is a space: wrap if the next word does not fit
        if ((g == 0) && (!wordFits(l, i + 1, x)))
        {
          x = sx;
          y += 17;
        }
      }
    }
  }
  
  /**
   * Simulates the wrapping of the drawing methods, including their one-pixel gap, and counts
   * breaks rather than rows, so text that fits on one row returns 0. Right-column markers are
   * skipped without moving x.
   */
  public final int countWrappedLines(int l, int sx, int r)
  {
    int numLines = 0;
    int x = sx;
    for (int i = 0; i < this.lines[l].length; i++)
    {
      short g = this.lines[l][i];
      if (g == 300)
      {
        x = sx;
        numLines++;
      }
      else if (g != 301)
      {
        x += this.glyphWidth[g] + 1;
        if ((g == 0) && (!wordFits(l, i + 1, x)))
        {
          x = sx;
          numLines++;
        }
      }
    }
    return numLines;
  }
  
  public final boolean drawFromLine(int l, int x, int y, int h, int scroll)
  {
    int n = 0;
    int mx = x;
    // The first pass replays the wrapping without drawing until scroll automatic breaks have
    // passed, leaving n on the first glyph of the next row. For example, scroll 2 skips glyphs up
    // to and including the space that triggers the second wrap.
    if (scroll > 0) {
      for (; n < this.lines[l].length; n++)
      {
        short g = this.lines[l][n];
        mx += this.glyphWidth[g] + 1;
        if ((g == 0) && (!wordFits(l, n + 1, mx)))
        {
          mx = x;
          scroll--;
          if (scroll <= 0)
          {
            n++;
            break;
          }
        }
      }
    }
    mx = x;
    for (; n < this.lines[l].length; n++)
    {
      short g = this.lines[l][n];
      
      this.graphics.drawRegion(this.fontImage, this.glyphX[g], this.glyphY[g], 
        this.glyphWidth[g], 17, 0, mx, y, 0);
      
      mx += this.glyphWidth[g] + 1;
      if ((g == 0) && (!wordFits(l, n + 1, mx)))
      {
        mx = x;
        y += 17;
        // Returns false as soon as a wrap moves y past h, leaving the rest undrawn, so true means
        // the whole line was drawn.
        if (h < y) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Scrolling here skips forced breaks only, unlike drawFromLine, while drawing honours forced
   * breaks, the column jump and space wrapping. r is the absolute x of the right column.
   */
  public final boolean drawClippedLines(int l, int sx, int y, int h, int numscroll, int r)
  {
    int n = 0;
    int mx = 0;
    int mxRight = r;
    if (numscroll > 0) {
      for (; n < this.lines[l].length; n++)
      {
        short g = this.lines[l][n];
        if (g == 300)
        {
          numscroll--;
          if (numscroll <= 0)
          {
            n++;
            break;
          }
        }
      }
    }
    mx = sx;
    for (; n < this.lines[l].length; n++)
    {
      short g = this.lines[l][n];
      if (g == 300)
      {
        mx = sx;
        y += 17;
        // Stops with false once y passes h - 10; for example, with h 200 drawing ends when y
        // reaches 191.
        if (h - 10 < y) {
          return false;
        }
      }
      // 301 jumps to the right-hand column
      else if (g == 301)
      {
        mx = mxRight;
      }
      else
      {
        this.graphics.drawRegion(this.fontImage, this.glyphX[g], this.glyphY[g], 
          this.glyphWidth[g], 17, 0, mx, y, 0);
        
        mx += this.glyphWidth[g] + 1;
        if ((g == 0) && (!wordFits(l, n + 1, mx)))
        {
          mx = sx;
          y += 17;
          if (h - 10 < y) {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Measures the word starting at index n by summing glyph widths, with no gap, until a space, a
   * marker or the line end. It tests whether that word ends before screenWidth - 21. For example,
   * with screenWidth 240 the limit is 219: at cx 200 a 15-pixel word fits (215) and a 19-pixel
   * word does not (219).
   */
  private final boolean wordFits(int l, int n, int cx)
  {
    int wordwidth = 0;
    
    int i = n;
    while ((i < this.lines[l].length) && 
      (this.lines[l][i] != 0) && (this.lines[l][i] != 300) && (this.lines[l][i] != 301))
    {
      wordwidth += this.glyphWidth[this.lines[l][i]];
      
      i++;
    }
    if (cx + wordwidth < ResourceManager.screenWidth - 21) {
      return true;
    }
    return false;
  }
  
  public final int lineWidth(int l)
  {
    int width = 0;
    // Sums glyph widths with no gaps, so the result matches the spacing of drawLine, not that of
    // the wrapping methods.
    for (int i = this.lines[l].length - 1; 
        i >= 0; i--) {
      width += this.glyphWidth[this.lines[l][i]];
    }
    return width;
  }
  
  // Draws right-aligned, ending at x; digit glyphs start at index 16
  public final void drawNumber(int n, int x, int y)
  {
    // The lowest digit is emitted first, and x moves left by its width before it is drawn. The
    // do-while draws a single 0 when n is 0. For example, 305 draws 5, then 0, then 3, each to the
    // left of the last.
    do
    {
      int digit = 16 + n % 10;
      n /= 10;
      
      x -= this.glyphWidth[digit];
      try
      {
        this.graphics.drawRegion(this.fontImage, this.glyphX[digit], this.glyphY[digit], 
          this.glyphWidth[digit], 17, 0, x, y, 0);
      }
      catch (Exception exc) {}
    } while (n > 0);
  }
}
