package app.resources;

/**
 * Callback for dialogs.
 *
 */
public interface DialogCallback {
	/**
	 * One of the two outcomes a dialog reports; onCancel is the other.
	 */
	public void onConfirm();

	public void onCancel();
}
