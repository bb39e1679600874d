// Stand-in for the host program: loads the plug-in named by the first argument and starts it.
public class PlugInHost {
	public static void main(String[] argv) throws Exception {
		PlugInI p = (PlugInI)Class.forName(argv[0]).getDeclaredConstructor().newInstance();
		p.execute();
	}
}
