/*
 * Dialog click handler that copies the chosen entry into the activity's subscriber-number field
 * and the matching entry of the activity's cat_arrayList into the name field.
 */
package app.payment;

import android.content.DialogInterface;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public final class ChannelChoiceListener implements DialogInterface.OnClickListener {

    public final List labels;
    public final ChannelsCategoryActivity activity;

    /**
     * The list reference is kept as passed rather than copied, so changes made to it later show up
     * in later clicks.
     */
    public ChannelChoiceListener(ChannelsCategoryActivity activity, ArrayList list) {
        super();
        this.activity = activity;
        this.labels = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChannelsCategoryActivity self = this.activity;
        // which indexes both labels and cat_arrayList, so both lists must share order and length.
        self.subNumInput.setText(((CharSequence) this.labels.get(which)));
        self.nameInput.setText(((CharSequence) self.cat_arrayList.get(which)));
    }
}
