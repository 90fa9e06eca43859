package quasanex.com.quasanex.fragments;

/**
 * Callback invoked when a dialog is closed.
 */

public interface CallBackDialog {
	/**
	 * Takes no arguments, so any dialog result must be passed another way.
	 */
	void closeDialog();
}
