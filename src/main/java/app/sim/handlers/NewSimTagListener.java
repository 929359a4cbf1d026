/*
 * Stores the first value of the selected StringPair as the town spinner's tag. NewSimResultHandler
 * installs it each time the parent list changes.
 */
package app.sim.handlers;

import com.solmevik.phone.app.sim_NewService.New_Sim_Activity;

import app.handlers.ResultListener;
import app.handlers.StringPair;

public final class NewSimTagListener implements ResultListener {
    public final New_Sim_Activity activity;

    public NewSimTagListener(New_Sim_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        activity.birthTownSpinner.setTag(((StringPair) result).first);
    }
}
