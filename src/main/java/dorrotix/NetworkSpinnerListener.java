/*
 * Casts each result to StringPair and sets the held spinner's tag to the pair's first string, so
 * code reading the tag sees the latest selection; a non-StringPair result throws
 * ClassCastException.
 */
package dorrotix;

import com.solmevik.phone.app.EditSpinner;

import app.handlers.ResultListener;
import app.handlers.StringPair;

public final class NetworkSpinnerListener implements ResultListener {
    public final EditSpinner spinner;
    public NetworkSpinnerListener(EditSpinner spinner) {
        this.spinner = spinner;
    }
    @Override
    public final void onResult(Object result) {
        StringPair pair;
        pair = (StringPair) result;
        spinner.setTag(pair.first);
    }
}
