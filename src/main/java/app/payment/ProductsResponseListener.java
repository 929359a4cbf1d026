/*
 * Handles the products reply, which it splits on "#". The name and card layouts are always made
 * visible. When the first field is neither OK nor HOLD, the name input becomes an editable text
 * field. Otherwise, a second field that is neither empty nor "0" is parsed by a
 * ProductsParseHandler, which a HandlerPingThread then signals.
 */
package app.payment;

import android.text.InputType;
import android.view.View;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class ProductsResponseListener implements getReqResult {

    public final ChannelsCategoryActivity activity;

    @Override
    public final void getErrorValue(String error) {
    }

    @Override
    public final void getValue(String response) {
        String[] parts = response.split("#");
        this.activity.nameLayout.setVisibility(View.VISIBLE);
        this.activity.cardLayout.setVisibility(View.VISIBLE);
        // The check ignores case, so "ok" and "Hold" also count as success.
        if(!parts[0].toUpperCase().equals("OK") && !parts[0].toUpperCase().equals("HOLD")) {
            this.activity.nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            this.activity.nameInput.setFocusable(true);
        }
        else if(parts.length > 1 && !parts[1].equals("") && !parts[1].equals("0")) {
            String idValue = parts[1];

            ProductsParseHandler handler = new ProductsParseHandler(this.activity, idValue);
            new HandlerPingThread(handler).start();
        }
    }

    public ProductsResponseListener(ChannelsCategoryActivity activity) {
        super();
        this.activity = activity;
    }
}
