/*
 * These tests paint a ProgressBar into an offscreen ARGB image and check single pixels to find
 * where the fill ends and how it looks. With range 0–100, value 50 and width 200, the fill ends
 * near x = 100. The 48-pixel height splits into four 12-pixel bands, sampled at rows 6, 18, 30 and
 * 42, each darker than the one above. Later steps change max and min to move the fill edge.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ProgressBarTest {

	/**
	 * TimerTest reuses this helper to inspect the timer's bar.
	 */
	static BufferedImage paint(ProgressBar pg) {
		BufferedImage img = new BufferedImage(pg.getWidth(), pg.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		pg.paint(g);
		g.dispose();
		return img;
	}

	@Test
	void fillsValueOfMaxMinusMinInFourBandsUnderSlantedLines() {
		ProgressBar pg = new ProgressBar(0, 100, 50);
		pg.setSize(200, 48);
		BufferedImage img = paint(pg);
		// 帯は上から順に濃くなる
		assertEquals(0xFFA0A0FF, img.getRGB(95, 6));
		assertEquals(0xFF7878FF, img.getRGB(95, 18));
		assertEquals(0xFF5050FF, img.getRGB(95, 30));
		assertEquals(0xFF1414FF, img.getRGB(95, 42));
		assertEquals(0xFFFFFFFF, img.getRGB(105, 42));
		// White slanted lines cross the fill, so the bottom row left of x = 95 holds exactly 9
		// white pixels.
		int lines = 0;
		for (int x = 0; x < 95; x++) {
			if (img.getRGB(x, 42) == 0xFFFFFFFF) lines++;
		}
		assertEquals(9, lines);
		pg.setMax(200);
		img = paint(pg);
		assertEquals(0xFF1414FF, img.getRGB(45, 42));
		assertEquals(0xFFFFFFFF, img.getRGB(55, 42));
		// (150 − 100) / (200 − 100) = 0.5, so the edge returns to about x = 100.
		pg.setMin(100);
		pg.setValue(150);
		img = paint(pg);
		assertEquals(0xFF1414FF, img.getRGB(95, 42));
		assertEquals(0xFFFFFFFF, img.getRGB(105, 42));
		// With min 200 the value 150 lies below the range, and nothing is filled at the left edge.
		pg.setMin(200);
		assertEquals(0xFFFFFFFF, paint(pg).getRGB(5, 42));
	}
}
