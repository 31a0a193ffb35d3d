/*
 * Starts the image only when it is an AnimationDrawable. Any other drawable, or none, is left
 * alone without error.
 */
package util.common;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Starts the frame animation an ImageView shows.
 */
public class LoadingAnimator {

    public static void start(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }
}
