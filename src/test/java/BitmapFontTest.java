/*
 * Draws with a BitmapFont onto a 176 by 220 offscreen image and measures the result by scanning
 * pixel columns for the font colour. Each test writes its own glyph codes into slot 5 of the
 * font's private line table, then compares what the font's drawing and line-counting calls produce
 * against the columns found. The page and font are built once per class, and the page is blanked
 * before every test and between draws within a test, so each scan sees only the latest drawing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** BitmapFont: line widths, wrapping at spaces, 300 and 301, the count of wrapped lines, scrolling, numbers. */
public class BitmapFontTest extends GameTest {

    /**
     * Shared by all tests; the font keeps this page's Graphics, so columns reads exactly what the
     * font drew.
     */
    static Image page;
    static BitmapFont font;

    @BeforeClass
    public static void start() {
        startGame();
        // Its width of 176 matches the width that columns scans and the right margin the wrapping
        // checks use.
        page = Image.createImage(176, 220);
        font = new BitmapFont(page.getGraphics());
    }

    @Before
    public void blankPage() {
        Graphics g = page.getGraphics();
        // Colour 0 is black, so any pixel equal to FONT afterwards came from the font.
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
    }

    /** Puts a text into line 5, which the game leaves empty: '\n' is 300, '\t' is 301. */
    static void line5(String text) {
        short[] glyphs = new short[text.length()];
        for (int i = 0; i < glyphs.length; i++) {
            char c = text.charAt(i);
            // Printable characters map to c - 32, so a space is glyph 0 and 'A' is 33.
            glyphs[i] = (short) (c == '\n' ? 300 : c == '\t' ? 301 : c - 32);
        }
        ((short[][]) field(font, "lines"))[5] = glyphs;
    }

    /** The first and one past the last column with text between rows y and y + 17, or {-1, -1}. */
    static int[] columns(int y) {
        // Both stay -1 when no pixel in the band matches; end is one past the rightmost match.
        int first = -1, end = -1;
        int[] rgb = new int[176 * 17];
        // The band is 17 rows high, the same step the tests use between wrapped lines.
        page.getRGB(rgb, 0, 176, 0, y, 176, 17);
        for (int x = 0; x < 176; x++) {
            for (int row = 0; row < 17; row++) {
                // getRGB returns ARGB, so the alpha byte is masked off before comparing.
                if ((rgb[row * 176 + x] & 0xFFFFFF) == FONT) {
                    if (first < 0) {
                        first = x;
                    }
                    end = x + 1;
                }
            }
        }
        return new int[] { first, end };
    }

    static final String LONG = "The forest is dark and the gates are locked; only the keys of the guards open them.";

    @Test
    public void aLineTakesTheWidthThatLineWidthGives() {
        font.drawLine(54, 10, 0);
        int[] drawn = columns(0);
        assertEquals(10, drawn[0]);
        assertEquals(10 + font.lineWidth(54), drawn[1]);
    }

    @Test
    public void wrappedTextBreaksAtSpacesInsideTheMargin() {
        line5(LONG);
        font.drawWrapped(5, 20, 0);
        // Only the first three rows are checked; the end bound works out to 176 - 21 + 3 = 158.
        for (int y = 0; y < 3 * 17; y += 17) {
            assertEquals("each row starts a word at the left edge", 20, columns(y)[0]);
            assertTrue("and ends, but for its space, inside the margin", columns(y)[1] < 176 - 21 + 3);
        }
        blankPage();
        // A bottom of 220 with no lines skipped holds the whole text, so the call returns true.
        assertTrue(font.drawFromLine(5, 20, 0, 220, 0));
        int rows = 0;
        // Rows are counted while they start at x 20; the count of wrapped lines is one less, for
        // example 4 breaks for 5 rows.
        while (columns(rows * 17)[0] == 20) {
            rows++;
        }
        assertEquals(rows - 1, font.countWrappedLines(5, 20, 0));
    }

    @Test
    public void code300BreaksTheLineAnd301JumpsToTheRightColumn() {
        line5("Health\tSword\nKeys");
        // Only the 300 adds to the count, so two lines give 1: the count is of breaks, not of
        // lines.
        assertEquals(1, font.countWrappedLines(5, 16, 0));
        assertTrue(font.drawClippedLines(5, 16, 0, 100, 0, 100));
        assertEquals(16, columns(0)[0]);
        assertTrue("Sword in the right column", columns(0)[1] > 100);
        assertEquals("Keys on the next line", 16, columns(17)[0]);
        assertTrue(columns(17)[1] < 100);
        line5("Health \tSword");
        assertEquals("301 ends the word that a space measures", 0, font.countWrappedLines(5, 16, 0));

        blankPage();
        line5("one\ntwo three");
        // After the 300 break, the second row starts back at x 30 and, holding two words, ends
        // further right than the first.
        font.drawWrapped(5, 30, 0);
        assertEquals(30, columns(17)[0]);
        assertTrue(columns(17)[1] > columns(0)[1]);
    }

    @Test
    public void scrolledTextSkipsWrappedLinesAndSaysWhenItAllFits() {
        line5(LONG);
        // One more than the break count gives the number of rows, so lines - 1 is the index of the
        // last row.
        int lines = font.countWrappedLines(5, 15, 0) + 1;
        // A bottom of 20 leaves no room for a second 17-pixel row, so the long text does not fit
        // and the call returns false.
        assertFalse("cut at the bottom", font.drawFromLine(5, 15, 0, 20, 0));
        blankPage();
        assertTrue("the last line fits", font.drawFromLine(5, 15, 0, 20, lines - 1));
        assertTrue(columns(0)[0] >= 0);
        assertEquals("nothing below it", -1, columns(17)[0]);

        blankPage();
        line5("Keys\nopen\ngates");
        // Skipping two of the three lines leaves only the third, drawn on the top row at the left
        // x.
        assertTrue(font.drawClippedLines(5, 16, 0, 100, 2, 100));
        assertEquals("scrolled two lines down", -1, columns(17)[0]);
        assertEquals("gates at the left edge", 16, columns(0)[0]);
    }

    @Test
    public void numbersEndAtTheirX() {
        // x is one past the last drawn column, so digits grow to the left: the three digits of 100
        // reach left of 105, while a lone 0 stays within 10 columns of 50.
        font.drawNumber(100, 120, 0);
        int[] drawn = columns(0);
        assertEquals(120, drawn[1]);
        assertTrue(drawn[0] < 105);
        blankPage();
        font.drawNumber(0, 50, 0);
        assertEquals("zero is one digit", 50, columns(0)[1]);
        assertTrue(columns(0)[0] > 40);
    }
}
