package unnamed;

/**
 * The editor's options.
 */
public final class EditorSettings {

	// Whether TextEditor.paint draws the line-number gutter
	public static boolean	showLineNumbers	= true;
}
