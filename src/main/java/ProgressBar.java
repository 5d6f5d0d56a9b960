/*
 * Draws a horizontal bar whose filled width is proportional to value within min..max, in blue
 * bands over white, crossed by slanted white lines. setValue repaints at once, while setMax and
 * setMin take effect only at the next paint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class ProgressBar extends Canvas {
	private int min = 0;
	private int max = 100;
	private int value = 0;
	private int w,h;
	private BufferedImage bimg;
	private Graphics big;

	public ProgressBar(int min, int max, int value) {
		this.min = min;
		this.max = max;
		this.value = value;
		setBounds(0,0,200,16);
	}
	
	public void paint(Graphics g) {
		// Canvasサイズ取得
		Dimension d = getSize();
		w = d.width;
		h = d.height;
	
		// Filled width in pixels. For example, w 200, value 50, max 100 and min 0 give 100. Equal
		// max and min leave the bar empty.
		int disp_scale = (max == min) ? 0 : w * (value - min) / (max - min);
		
		// 背景
		g.setColor(new Color(255,255,255));
		g.fillRect(0, 2, w, h-2);

		// 色つき部分
		g.setColor(new Color(160,160,255));
		// Each band starts lower and paints over the lower part of the one before; with h 48 they
		// start at y 2, 12, 24 and 36.
		g.fillRect(0, 2, disp_scale, h/4);
		g.setColor(new Color(120,120,255));
		g.fillRect(0, h/4, disp_scale, h/2);
		g.setColor(new Color(80,80,255));
		g.fillRect(0, h/2, disp_scale, h*3/4);
		g.setColor(new Color(20,20,255));
		g.fillRect(0, h*3/4, disp_scale, h-2);

		// 水平方向
		g.setColor(new Color(255,255,255));
		for (int i = 1; i < 20; i++  ) {
			// With w 200, the first line runs from x 6 at the top to x 10 at the bottom.
			g.drawLine( w*i/20 - 4, 0, w*i/20, h);
		}
	}

	// Progress値設定
	public void setValue(int val) {
		value = val;
		repaint();
	}
	
	// Progress最大値設定
	public void setMax(int val) {
		max = val;
	}
	
	// Progress最小値設定
	public void setMin(int val) {
		min = val;
	}
}
