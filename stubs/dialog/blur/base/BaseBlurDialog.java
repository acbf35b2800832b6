package dialog.blur.base;

import android.app.Dialog;
import android.app.DialogFragment;

/**
 * Stand-in for the blur-dialog library's BaseBlurDialog (not served here): an android.app.DialogFragment
 * whose subclass says whether it can be dismissed and how much padding its window gets. Blurring the
 * screen behind is not done (GifLoadingDialog turns it off anyway).
 */
public abstract class BaseBlurDialog extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            setCancelable(isDismissible());
            int padding = getPadding();
            dialog.getWindow().getDecorView().setPadding(padding, padding, padding, padding);
        }
    }

    protected abstract boolean isDismissible();

    protected abstract boolean isAnimated();

    protected abstract boolean isBlurred();

    protected abstract float getBorderWidth();

    protected abstract int getPadding();
}
