/*
 * Drives the dotplot plug-in through its window as a user would: open() starts the plug-in, finds
 * its frame and collects the applet, text boxes and buttons. The other helpers use these to fill
 * the boxes, press buttons and paint the canvas or a print page into a 650 by 650 image, whose
 * pixels the tests then check. open() must run before any helper, and close() disposes the frame
 * after each test.
 */
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

public class DotplotAppletTest {
	private static final String PROMPT = "Paste (Ctrl-v/Apple-v) sequence:";
	// Longest 50 and word size 5: 10 pixels a residue; only word 10 of SEQ1 equals word 5 of SEQ2.
	private static final String SEQ1 = "A".repeat(10) + "CCCCC" + "A".repeat(35), SEQ2 = "GGGGGCCCCC" + "G".repeat(10);
	private Frame frame; private DotplotApplet applet; private List<TextArea> boxes; private List<JButton> buttons;

	private void open() {
		PlugInI p = new PlugInDotplot(); p.execute();
		// Frames disposed by earlier tests are not displayable, so they are skipped here.
		for(Frame f : Frame.getFrames()) if(f.isDisplayable()) frame = f;
		applet = find(frame, DotplotApplet.class).get(0);
		boxes = find(frame, TextArea.class); buttons = find(frame, JButton.class);
	}
	/**
	 * Searches depth-first, so nested panels are included and results keep component order.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(Component k : c.getComponents()) {
			if(type.isInstance(k)) found.add(type.cast(k));
			if(k instanceof Container) found.addAll(find((Container)k, type));
		}
		return found;
	}
	private void press(String label) { for(JButton b : buttons) if(b.getText().equals(label)) b.doClick(); }
	// Paints on the event thread, as AWT does, so no repaint of the canvas runs alongside.
	private int paintPage(BufferedImage img, int page) throws Exception {
		int[] result = new int[1];
		// The one-element array carries the result out of the lambda, which may only capture
		// effectively final variables.
		EventQueue.invokeAndWait(() -> result[0] = applet.print(img.getGraphics(), new PageFormat(), page));
		return result[0];
	}
	private BufferedImage plot(String seq1, String seq2) throws Exception {
		boxes.get(0).setText(PROMPT + "\n" + seq1); boxes.get(1).setText(PROMPT + "\n" + seq2);
		press("Go");
		BufferedImage img = new BufferedImage(650, 650, BufferedImage.TYPE_INT_RGB);
		// Paints the canvas directly rather than waiting for a repaint, so the image holds exactly
		// one paint.
		EventQueue.invokeAndWait(() -> find(frame, DotplotApplet.GraphCanvas.class).get(0).paint(img.getGraphics()));
		return img;
	}
	/**
	 * Masks off alpha, so any pixel that is not pure white counts as a dot.
	 */
	private static boolean dot(BufferedImage img, int x, int y) { return (img.getRGB(x, y) & 0xffffff) != 0xffffff; }
	private static boolean blank(BufferedImage img) {
		// Scans only the area strictly inside the axes at x 40 and y 540, which excludes the axes
		// themselves.
		for(int x = 41; x < 580; x++) for(int y = 41; y < 535; y++) if(dot(img, x, y)) return false;
		return true;
	}
	@After public void close() { if(frame != null) frame.dispose(); }

	@Test public void startsAsPlugInAndClosing() {
		open();
		assertEquals("Res Dotplot 1.0", frame.getTitle());
		// Buttons with empty labels are left out of the list.
		assertEquals("[Go, Clear, Print]", buttons.stream().map(JButton::getText).filter(t -> !t.isEmpty()).toList().toString());
		assertEquals("5", find(frame, Choice.class).get(0).getSelectedItem());
		assertTrue(boxes.get(0).getText().equals(PROMPT) && boxes.get(1).getText().equals(PROMPT));
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isDisplayable());
	}

	@Test public void goPlotsMatchingWords() throws Exception {
		open();
		BufferedImage img = plot(SEQ1, SEQ2);
		// Samples the cell for word 10 of SEQ1 and word 5 of SEQ2, then the cells one residue (10
		// pixels) to the right and one residue above it.
		assertTrue(dot(img, 145, 485));
		assertFalse(dot(img, 155, 485)); assertFalse(dot(img, 145, 475));
	}

	@Test public void clearShowsPrompts() {
		open();
		boxes.get(0).setText("ACGT"); boxes.get(1).setText("ACGT");
		press("Clear");
		assertEquals(PROMPT, boxes.get(0).getText()); assertEquals(PROMPT, boxes.get(1).getText());
	}

	@Test public void printsOnePage() throws Exception {
		open();
		plot(SEQ1, SEQ2);
		BufferedImage img = new BufferedImage(650, 650, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, paintPage(img, 0));
		assertTrue(dot(img, 145, 485));
		assertEquals(Printable.NO_SUCH_PAGE, paintPage(img, 1));
	}

	@Test public void inputKeepsLettersAfterPrompt() {
		open();
		// Text up to the prompt is dropped, letters are uppercased and anything else is removed;
		// with no prompt, letters from the whole text are kept.
		assertEquals("ACGT", applet.getInput("junk " + PROMPT + "acg t1\n"));
		assertEquals("AC", applet.getInput("1a2c"));
	}

	@Test public void emptyBoxPlotsOtherAgainstItselfWithTicks() throws Exception {
		open();
		// Longest 250: 2 pixels a residue, ticks every 100 residues (not 20).
		BufferedImage img = plot("", "ACGT".repeat(62) + "AC");
		// The sequence is plotted against itself, so this point lies on the diagonal.
		assertTrue(dot(img, 241, 339));
		// Residue 100 at 2 pixels each gives 40 + 200 = 240; a tick every 20 would also mark x 80.
		assertTrue(dot(img, 240, 537)); assertFalse(dot(img, 80, 537));
	}

	@Test public void nothingToPlotDrawsAxesOnly() throws Exception {
		open();
		BufferedImage img = plot("", "");
		assertTrue(dot(img, 40, 300) && dot(img, 300, 540));
		assertTrue(blank(img));
		// "ACG" is shorter than word size 5, so no word exists and nothing is plotted.
		assertTrue(blank(plot("ACG", "ACG")));
	}
}
