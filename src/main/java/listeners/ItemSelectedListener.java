package listeners;

import com.solmevik.phone.app.OtherServices.Add_DocumentActivity;

import app.handlers.ResultListener;
import app.handlers.StringPair;

/**
 * Document-type picker of Add_DocumentActivity: keeps the picked type's id (pair.first) as the
 * spinner's tag, which the submit reads as ID_Type.
 */
public final class ItemSelectedListener implements ResultListener {
    public final Add_DocumentActivity activity;

    /** kind 1 is the only case the app builds. */
    public ItemSelectedListener(int kind, Add_DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object item) {
        activity.docTypeSpinner.setTag(((StringPair) item).first);
    }
}
