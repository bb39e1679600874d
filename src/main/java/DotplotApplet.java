/*
 * Draws a dotplot comparing two pasted sequences. Pressing Go reads both text areas, strips the
 * prompt and every character that is not a Java identifier start, and uppercases the rest. It then
 * sets the word size, scale and tick spacing, which GraphCanvas reads when it repaints. The canvas
 * paints into an offscreen image: axes, numbered ticks, and a short diagonal stroke wherever a
 * word of one sequence equals a word of the other. Printing reuses the same paint routine, and
 * until go() has run both strings are empty. main wraps the applet in a closable frame centred on
 * screen.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DotplotApplet extends Applet implements Printable {
	private TextArea ta, ta0; private JButton go = new JButton("Go"), clear = new JButton("Clear"), print = new JButton("Print");
	private static int appletW = 850, appletH = 650; private int canvW = 650, canvH = 650, ecanvW = 580, ecanvH = 580; // width,height of canvas
	private final String start = "Paste (Ctrl-v/Apple-v) sequence:";
	/**
	 * The selected index plus 2 gives the word size used in go(), so index 0 means 2 and index 3
	 * means 5.
	 */
	private String[] ws = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"}; // possible window size
	private Choice jcw; // choice for window size
	private int wL; // value of selected window size int ws
	private String s1="", s2="";
	private int maxTicks=9; private double scale = 0.0; private int tick = 10;
	private static DotplotApplet _instance = null;
	private GraphCanvas canv;
	public static DotplotApplet getDotplotApplet() {
		if(_instance == null) {
			_instance = new DotplotApplet();
		}
		return _instance;
	}
	
	public void init() {
		setSize(appletW, appletH);
		// assign functions for action
		setLayout(new BorderLayout());
		go.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {go();}});
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {ta.setText(start);ta0.setText(start);}});
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {printCanvas();}});
		// set up top text area
		ta0 = new TextArea(15,20); ta0.setSize(100,250);
		JScrollPane jsp0 = new JScrollPane(ta0);
		ta0.setText(start);
		ta = new TextArea(15,20); ta.setText(start); ta.setSize(100,250);
		JScrollPane jsp = new JScrollPane(ta);
		// organize controls
		JPanel ccan = new JPanel(); ccan.setLayout(new BorderLayout());
		JPanel ccont = new JPanel(); ccont.add(new Label("Word size")); jcw = new Choice(); for(int i = 0; i < ws.length; i++) { jcw.add(ws[i]); } // initialize choice
		jcw.select(3); ccont.add(jcw);// select Word size 5
		JPanel cbut = new JPanel(); cbut.add(go); cbut.add(clear); cbut.add(print);
		ccan.add(ccont, BorderLayout.NORTH); ccan.add(cbut, BorderLayout.SOUTH);
		JPanel r = new JPanel(); r.setLayout(new BorderLayout());
		r.add(jsp0, BorderLayout.NORTH); r.add(jsp, BorderLayout.CENTER);
		r.add(ccan, BorderLayout.SOUTH);
		JPanel usp = new JPanel();
		canv = new GraphCanvas(this); canv.setBackground(Color.gray); canv.setSize(canvW,canvH);// set canvas
		usp.add(canv);
		add(usp, BorderLayout.WEST);
		add(r, BorderLayout.EAST);
		r.setBackground(new Color(180,190,180)); usp.setBackground(new Color(180,190,180));
		ccan.setBackground(new Color(180,190,180)); ccont.setBackground(new Color(180,190,180));
		cbut.setBackground(new Color(180,190,180));
		go.setBackground(Color.white); clear.setBackground(Color.white); print.setBackground(Color.white);
	}
	
	/**
	 * Pipeline order matters: the prompt is cut off before filtering, because filtering would
	 * otherwise keep the prompt's own letters.
	 */
	public String getInput(String s) { return removeAllNonLetters(removeFirstLine(s)).toUpperCase();}
	/**
	 * Keeps only the text after the first occurrence of the prompt; text without the prompt is
	 * just trimmed.
	 */
	public String removeFirstLine(String s) {
		if(s.indexOf(start) > -1)
			s = s.substring(s.indexOf(start)+start.length(), s.length());
		return s.trim();	
	}
	/**
	 * Compacts the buffer in place. a first skips the leading run of kept characters, then each
	 * later kept character is written at a and a advances. Example: "AC GT" stops at a=2 (the
	 * space), copies G to 2 and T to 3, and truncates to "ACGT". Digits and spaces are dropped,
	 * while letters, '_' and '$' are kept.
	 */
	public String removeAllNonLetters(String str) {
		StringBuffer sb = new StringBuffer(str);
		int a = 0;
		while(a < sb.length() && Character.isJavaIdentifierStart(str.charAt(a)))
			a++;
		if(a < sb.length()) {
			for(int i = a+1; i < sb.length(); i++)
				if(Character.isJavaIdentifierStart(str.charAt(i)))
					sb.setCharAt(a++, str.charAt(i));
		}
		sb.setLength(a);
		return sb.toString();
	}
	/**
	 * Splices out each occurrence of a one-character letter at its index, searching again until
	 * indexOf finds none.
	 */
	public String removeALetter(String s, String letter) {
		int a = s.indexOf(letter);
		while(a > -1) {
			if(a == 0) s = s.substring(1, s.length());
			else if(a == s.length()-1) s= s.substring(0, s.length()-1);
			else s = s.substring(0, a) + s.substring(a+1, s.length());
			a = s.indexOf(letter);
		}
		return s;
	}
	
	/**
	 * scale is the pixel length of one word window. Example: 500 usable pixels, longest sequence
	 * 100 and wL 5 give scale 25, so each position takes scale/wL = 5 pixels.
	 */
	public void getScale() {
		int max = 1;
		if(s1 != null && s2 != null)
			max = Math.max(s1.length(), s2.length());
		scale = 1.0 * (ecanvW-80)/max*wL;
	}
	
	/**
	 * Example: longest length 250 starts at 10 (25 ticks), grows by 2 to 20 (12 ticks), then by 5
	 * to 100 (2 ticks), and stops.
	 */
	public void getTicks() {
		tick = 10;
		int scalef = 2; int scale5 = 5; int max0 = Math.max(s1.length(), s2.length()); int t = -1;
		// tick grows alternately by 2 and 5 until at most maxTicks ticks fit
		while(max0 / tick > maxTicks) {
			if(t == -1) {
				tick *= scalef;
				t *= -1;
			} else {
				tick *= scale5;
				t *= -1;
			}
		}
			
	}
	
	public void go() {
		s1 = getInput(ta0.getText()); s2 = getInput(ta.getText());
		// If only one box has a sequence, it is compared with itself.
		if(s1.trim().length() == 0 && s2.trim().length() > 0) s1 = s2;
		if(s2.trim().length() == 0 && s1.trim().length() > 0) s2 = s1;
		// wL must be set before getScale, which multiplies by it.
		wL = jcw.getSelectedIndex() + 2;
		getScale();
		getTicks();
		 
		canv.repaint();
	}
	
	public void clear() {
		// reset sequences and text areas
		s1 = s2 = "";
		ta.setText(start); ta0.setText(start);
	}
	
	public static class GraphCanvas extends Canvas {
		int fontSize; BufferedImage bimage; private final DotplotApplet applet;
		
		public GraphCanvas(DotplotApplet applet) {
			this.applet = applet;
			fontSize = 9;
		}
		/**
		 * Skips the default clear before paint; the buffered image covers the whole canvas anyway.
		 */
		public void update(Graphics g) {paint(g); }
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;		
			int w = applet.ecanvW, h = applet.ecanvH;
			bimage = (BufferedImage)createImage(applet.canvW, applet.canvH); //buffer is same as canvas size
			Graphics2D big = bimage.createGraphics(); 
			int m = 20, x, y;
			big.setColor(Color.white); big.fillRect(0,0,applet.canvW,applet.canvH);
			big.setColor(Color.gray);
			// The origin sits at (2m, h-2m), so y values are drawn upward by subtracting from
			// h-2m.
			big.drawLine(2*m, 2*m, 2*m, h-2*m); big.drawLine(2*m, h-2*m, w-m, h-2*m);
			Font curfont = big.getFont(); String fname = curfont.getName();
			big.setFont(new Font(fname, Font.PLAIN, fontSize));
			// draw title
			big.setColor(Color.gray);
			big.drawString("Res Dotplot", w/2-10, 10);
			big.drawString("dotplot.example", w-120, 10);
			// draw number series
			int tickc = 1;
			// Pixel spacing between ticks: tick positions times scale/wL. Example: tick 10, scale
			// 25, wL 5 gives 50 pixels.
			x = (int)(applet.tick * applet.scale / applet.wL);
			// Ticks stop at the longest sequence's length, the end of the plotted axes.
			while(tickc*applet.tick <= Math.max(applet.s1.length(), applet.s2.length()) && applet.tick > 0 && applet.scale > 0) {
				// Shifts the y-axis label left by about 8 pixels per digit so it ends near the
				// axis.
				big.drawLine(2*m, h-2*m-x, 2*m+5, h-2*m-x); big.drawString(""+(tickc*applet.tick), 2*m-2-(""+(tickc*applet.tick)).length()*8, h-2*m-x);
				big.drawLine(2*m+x, h-2*m, 2*m+x, h-2*m-5); big.drawString(""+(tickc*applet.tick), 2*m+x, h-2*m+11);
				x += (int)(applet.tick * applet.scale / applet.wL);
				tickc++;
			}
			// fill grid
			int xl = (int)(applet.scale/applet.wL), yl=xl; String ss = "", ss2 = "";
			// Every window start i in s1 is paired with every window start j in s2, giving
			// length-wL+1 starts each. A match draws a stroke one position wide and high, up and
			// to the right.
			for(int i=0; i<=applet.s1.length()-applet.wL; i++) {
				x = 2*m + (int)(applet.scale*i/applet.wL);
				ss = applet.s1.substring(i, i+applet.wL);
				for(int j=0; j<= applet.s2.length()-applet.wL; j++) {
					y = h-2*m-(int)(applet.scale*j/applet.wL);
					ss2 = applet.s2.substring(j, j+applet.wL);
					if(ss.equals(ss2)) {
						big.drawLine(x, y, x+xl, y-yl);
					}
				}
			}
			big.drawString("Sequence 2", 2*m-10, 2*m-10); big.drawString("Sequence 1", w-2*m, h-m);
			g2.drawImage(bimage, null, 0, 0);
		}
	}

/**
 * The whole plot fits on one page, so any page index above 0 ends the job.
 */
public int print(Graphics g, PageFormat pF, int page) {
	if(page > 0)
		return (NO_SUCH_PAGE);
	canv.paint(g);
	return(PAGE_EXISTS);
	}  
  public void printCanvas() {
    PrinterJob pj = PrinterJob.getPrinterJob();  
    // paper size
    Paper p = new Paper();
    PageFormat pF = pj.defaultPage();
	p.setSize(pF.getWidth(), pF.getHeight());
	// Printable region is 600 by 600 points starting 20 points from the page corner.
	p.setImageableArea(20,20,600,600);
    pF.setPaper(p);
    // pageDialog returns the user's format, or the given one unchanged if the dialog is cancelled.
    pj.setPrintable(this,pj.pageDialog(pF));
    try	{
    	pj.print();
  	} catch (PrinterException e) { System.err.println(e);}
  }

  /**
   * Runs the applet outside a browser. init() is called by hand because no applet container does
   * it here.
   */
  public static void main(String[] argv) {
    DotplotApplet applet = new DotplotApplet();
    final Frame f = new Frame();
    f.addWindowListener(
    new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        f.dispose();
      }
    }
    );
    f.setTitle("Res Dotplot 1.0");
    f.add(applet, BorderLayout.CENTER);
    applet.init();
    f.setSize(appletW, appletH);
	Toolkit kit = Toolkit.getDefaultToolkit();
	Dimension screenSize = kit.getScreenSize();
	int screenHeight = screenSize.height; int screenWidth = screenSize.width;
	// Centres the frame and lifts it 30 pixels above true centre.
	int xStart = (screenWidth - f.getSize().width)/2; int yStart = (screenHeight - f.getSize().height)/2 - 30;
	f.setLocation(xStart,yStart);
    f.setVisible(true);
  }
}
