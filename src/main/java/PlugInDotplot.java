/**
 * Plug-in entry point that opens the dotplot tool in its own frame.
 */
public class PlugInDotplot implements PlugInI {
	public void execute() {
		DotplotApplet.getDotplotApplet();
		DotplotApplet.main(new String[]{"DotplotApplet"});
	}
}
