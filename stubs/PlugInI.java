// Stand-in for the host program's plug-in interface: only the member this plug-in's code calls.
public interface PlugInI {
	public void execute();
}
