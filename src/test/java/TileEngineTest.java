import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.pelvoza.J2ME.tiles.TileEngine;
import com.pelvoza.J2MEShared.Rect;

/** TileEngine's map parsing, cell flags and values, scrolling and findTiles. */
public class TileEngineTest {

	static final String[] SETTINGS = {"TileSetIdentifier=ground.ts=64,16,16,16,0,0,0",
			"TileSetIdentifier=hills.ts=32,32,8,8,0,0,0", null, "MapIdentifier=fgmap0"};

	/** A map in loadMap's layout; cells are {tile, flag, value}, row by row. */
	static byte[] map(String tileSet, int w, int h, int[][] cells) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[16], 0, 16);
		byte[] name = new byte[16];
		// A name longer than 16 bytes makes arraycopy throw; shorter ones stay zero-padded.
		System.arraycopy(tileSet.getBytes(), 0, name, 0, tileSet.length());
		out.write(name, 0, 16);
		// write keeps only the low 8 bits, so sizes above 255 wrap.
		out.write(w);
		out.write(h);
		out.write(7);
		// Cells past the given array are written as three zero bytes.
		for (int i = 0; i < w * h; i++)
			for (int b : i < cells.length ? cells[i] : new int[3])
				out.write(b);
		return out.toByteArray();
	}

	static TileEngine engine() {
		return new TileEngine(null, new Rect(0, 0, 32, 32), 2, 32, 32, SETTINGS);
	}

	@Test
	public void parsesHeaderCellsAndFlags() throws Exception {
		TileEngine t = engine();
		assertArrayEquals(new String[] {"ground.ts", "hills.ts"}, t.getTileSetNames());
		assertEquals(0, t.getTileValueAt(0, 0, 0));
		int[][] cells = {{1, 15, 0}, {2, 129, 65}, {0, 0, 0}, {3, 1, 3}};
		assertEquals(1, t.loadMap(map("hills.ts", 2, 2, cells), 0, false));
		t.initTileSet(0, null);
		// The map names hills.ts, so its 8-pixel tiles come from that settings entry.
		assertEquals(8, t.getTileWidth(0));
		assertEquals(2, t.getColumns(0));
		assertEquals(15, t.getTileTypeAt(0, 0, 0));
		// 129 (solid and up together) is read as a diagonal.
		assertEquals(64, t.getTileTypeAt(0, 1, 0));
		assertEquals(65, t.getTileValueAt(0, 1, 0));
		assertEquals(3, t.getTileValueAt(0, 1, 1));
		// With 8-pixel tiles, pixel (15,15) lies in cell (1,1), whose flag is 1.
		assertEquals(1, t.getTileTypeAtPixel(0, 15, 15));
		assertEquals(0, t.getTileTypeAt(0, 5, 0));
		// A slot whose reload fails is no longer ready.
		assertEquals(-1, t.loadMap(new byte[20], 0, false));
		assertEquals(0, t.getTileValueAt(0, 1, 0));
	}

	@Test
	public void scrollingClampsOrWraps() throws Exception {
		TileEngine t = engine();
		t.loadMap(map("ground.ts", 4, 3, new int[][] {{0, 0, 9}}), 0, false);
		t.loadMap(map("ground.ts", 4, 3, new int[][] {{0, 0, 9}, {0, 0, 0}, {0, 0, 0}, {0, 4, 5}}), 1, true);
		t.initTileSet(0, null);
		t.initTileSet(1, null);
		// 64x48 pixels of map under a 32x32 view.
		assertFalse(t.scrollBy(0, 20, 10));
		// 40,20 would pass the 32,16 limit (64-32, 48-32), so it is clamped and returns true.
		assertTrue(t.scrollBy(0, 20, 10));
		assertEquals(32, t.getOffsetX(0));
		assertEquals(16, t.getOffsetY(0));
		assertTrue(t.scrollBy(0, -50, -50));
		assertEquals(0, t.getOffsetX(0));
		assertEquals(9, t.getTileValueAtPixel(0, 0, 0));
		assertEquals(0, t.getTileValueAtPixel(0, 20, 0));

		// A wrapping map is not clamped: 0-10 wraps to 54 of 64, and 70 to 22 of 48.
		assertFalse(t.scrollBy(1, -10, 70));
		assertEquals(54, t.getOffsetX(1));
		assertEquals(22, t.getOffsetY(1));
		// A wrapping map repeats past its edge, on both sides.
		assertEquals(9, t.getTileValueAt(1, 4, 3));
		assertEquals(5, t.getTileValueAt(1, -1, -3));
		assertEquals(4, t.getTileTypeAt(1, -1, 0));
	}

	@Test
	public void drawingStaysInsideTheView() throws Exception {
		Phone.start();
		TileEngine t = new TileEngine(null, new Rect(8, 8, 32, 32), 2, 64, 64, SETTINGS);
		int[][] cells = new int[12][];
		Arrays.fill(cells, new int[] {1, 0, 0});
		t.loadMap(map("ground.ts", 4, 3, cells), 0, false);
		t.loadMap(map("ground.ts", 1, 1, cells), 1, false);
		Image sheet = Image.createImage(64, 16);
		Graphics g = sheet.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 64, 16);
		t.initTileSet(0, sheet);
		t.initTileSet(1, sheet);

		// Scrolled 4 pixels into the first tile, which is cut at the view's edge.
		Image screen = Image.createImage(64, 64);
		t.scrollBy(0, 4, 4);
		t.draw(screen.getGraphics(), 0);
		assertEquals(0xffffff, Phone.pixel(screen, 6, 6));
		assertEquals(0xff0000, Phone.pixel(screen, 8, 8));

		// A map narrower than the view scrolls to a negative offset and is drawn at its right.
		screen = Image.createImage(64, 64);
		t.scrollBy(1, 1, 1);
		assertEquals(-16, t.getOffsetX(1));
		t.draw(screen.getGraphics(), 1);
		// Offset -16 puts the tile at 8+16 = 24 to 40, so 20 stays white and 30 is red.
		assertEquals(0xffffff, Phone.pixel(screen, 20, 20));
		assertEquals(0xff0000, Phone.pixel(screen, 30, 30));
	}

	@Test
	public void findTilesListsMatchesInRowOrder() throws Exception {
		TileEngine t = engine();
		assertNull(t.findTiles(0, 0, 255));
		int[][] cells = {{0, 0, 1}, {0, 0, 0}, {0, 0, 70}, {0, 0, 0}, {0, 0, 0}, {0, 0, 32}};
		t.loadMap(map("ground.ts", 3, 2, cells), 0, false);
		t.initTileSet(0, null);
		// y, x, value, 0 for each match.
		assertArrayEquals(new int[] {0, 0, 1, 0, 0, 32, 70, 0, 16, 32, 32, 0}, t.findTiles(0, 0, 255));
		assertArrayEquals(new int[] {16, 32, 32, 0}, t.findTiles(0, 32, 63));
	}
}
