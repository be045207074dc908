import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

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
		System.arraycopy(tileSet.getBytes(), 0, name, 0, tileSet.length());
		out.write(name, 0, 16);
		out.write(w);
		out.write(h);
		out.write(7);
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
		assertEquals(8, t.getTileWidth(0));
		assertEquals(2, t.getColumns(0));
		assertEquals(15, t.getTileTypeAt(0, 0, 0));
		// 129 (solid and up together) is read as a diagonal.
		assertEquals(64, t.getTileTypeAt(0, 1, 0));
		assertEquals(65, t.getTileValueAt(0, 1, 0));
		assertEquals(3, t.getTileValueAt(0, 1, 1));
		assertEquals(1, t.getTileTypeAtPixel(0, 15, 15));
		assertEquals(0, t.getTileTypeAt(0, 5, 0));
		assertEquals(-1, t.loadMap(new byte[20], 1, false));
	}

	@Test
	public void scrollingClampsOrWraps() throws Exception {
		TileEngine t = engine();
		t.loadMap(map("ground.ts", 4, 3, new int[][] {{0, 0, 9}}), 0, false);
		t.loadMap(map("ground.ts", 4, 3, new int[][] {{0, 0, 9}}), 1, true);
		t.initTileSet(0, null);
		t.initTileSet(1, null);
		// 64x48 pixels of map under a 32x32 view.
		assertFalse(t.scrollBy(0, 20, 10));
		assertTrue(t.scrollBy(0, 20, 10));
		assertEquals(32, t.getOffsetX(0));
		assertEquals(16, t.getOffsetY(0));
		assertTrue(t.scrollBy(0, -50, -50));
		assertEquals(0, t.getOffsetX(0));
		assertEquals(9, t.getTileValueAtPixel(0, 0, 0));
		assertEquals(0, t.getTileValueAtPixel(0, 20, 0));

		assertFalse(t.scrollBy(1, -10, 70));
		assertEquals(54, t.getOffsetX(1));
		assertEquals(22, t.getOffsetY(1));
		// A wrapping map repeats past its edge.
		assertEquals(9, t.getTileValueAt(1, 4, 3));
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
