/*
 * Wraps Permission.ShowMircophoneDialog so the microphone prompt can run wherever a Runnable is
 * accepted.
 */
package xd.system;

class MicrophoneDialogRunnable implements Runnable {
	final Permission permission;

	MicrophoneDialogRunnable(Permission permission) {
		this.permission = permission;
	}

	@Override
	public void run() {
		this.permission.ShowMircophoneDialog();
	}
}
