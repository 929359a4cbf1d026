package imaging;

import android.content.Context;

import picker.PickerHelper;

/**
 * The image reader of PickerHelper under the name that SIM_ChangeActivity uses.
 */
public final class ImageLoader extends PickerHelper {

    public ImageLoader(Context context) {
        super(context);
    }
}
