package listeners;

import com.solmevik.phone.app.MangmentOper.FinancialOper;

import app.handlers.ResultListener;
import app.handlers.StringPair;

/**
 * Remittance-network picker of FinancialOper: keeps the picked network's id (pair.first) as the
 * spinner's tag, which is sent as Remmit_Network.
 */
public final class NetworkSelectListener implements ResultListener {
    public final FinancialOper activity;

    public NetworkSelectListener(FinancialOper activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object item) {
        activity.spn_remmit_network1.setTag(((StringPair) item).first);
    }
}
