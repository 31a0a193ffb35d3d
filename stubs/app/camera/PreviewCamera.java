// Stand-in of the phone camera (a device that can't be had here): the screen that opens it gets the
// preview frames a run supplies with feed(), as grey-level bytes row by row (the Y plane of a preview frame).
package camera;

public class PreviewCamera {

	public interface PreviewCallback {
		void onPreviewFrame(byte[] data, int width, int height);
	}

	private static PreviewCamera opened;
	private final PreviewCallback callback;

	private PreviewCamera(PreviewCallback callback) {
		this.callback = callback;
	}

	public static synchronized PreviewCamera open(PreviewCallback callback) {
		opened = new PreviewCamera(callback);
		return opened;
	}

	public void release() {
		synchronized (PreviewCamera.class) {
			if (opened == this) opened = null;
		}
	}

	/** Hands one frame to the screen showing the preview; false when no screen has the camera open. */
	public static boolean feed(byte[] data, int width, int height) {
		PreviewCamera camera;
		synchronized (PreviewCamera.class) {
			camera = opened;
		}
		if (camera == null) return false;
		camera.callback.onPreviewFrame(data, width, height);
		return true;
	}
}
