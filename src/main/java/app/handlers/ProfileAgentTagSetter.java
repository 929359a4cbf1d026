/*
 * Selection listener that stores the chosen pair's first value as the agent spinner's tag in
 * sys_ProfileActivity; it casts its argument to StringPair.
 */
package app.handlers;

import com.solmevik.phone.app.sys_ProfileActivity;

public final class ProfileAgentTagSetter implements ResultListener {
    public final sys_ProfileActivity activity;

    public ProfileAgentTagSetter(sys_ProfileActivity sys_ProfileActivity) {
        this.activity = sys_ProfileActivity;
    }

    @Override
    public void onResult(Object obj) {
        StringPair stringPair = (StringPair) obj;
        activity.agentSpinner.setTag(stringPair.first);
    }
}
