package CalviNix;

/**
 * A rectangle drawn by JPanelDrawArea: top left corner (x, y), width and height in pixels.
 */
public class Rectangle {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		update(x, y, width, height);
	}

	public void update(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
