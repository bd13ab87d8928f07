package unnamed;

public interface ValueProvider {
	public void handleResult(ImSdkResultCallback callback);
	
	/**
	 * Takes text and returns a transformed form of it.
	 */
	public String transformText(String text);

	/**
	 * Adds a condition that must hold before the provider is used.
	 */
	public void addReadyChecker(StringValidator checker);
}
