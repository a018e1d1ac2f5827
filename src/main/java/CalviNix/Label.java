package CalviNix;

/**
 * A text drawn by JPanelDrawArea at (x, y) on the android Canvas.
 */
public class Label {

	public String text;
	public int x = 0;
	public int y = 0;

	public Label(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
