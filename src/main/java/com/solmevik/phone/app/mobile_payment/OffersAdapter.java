/*
 * Shows a list of OfferItem entries in a RecyclerView, one inflated offers_item card each. Binding
 * fills the title, price, description and icon, plus a details block parsed from each item's JSON
 * string with its icons tinted in the adapter's color, and decides which action buttons show. Taps
 * on the card, renew and remove buttons go through CardClickListener, RenewClickListener and
 * RemoveClickListener to the static listener, tagged with offerType. That listener must be set
 * before any tap, and every adapter instance shares it.
 */
package com.solmevik.phone.app.mobile_payment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.xml.stream.ViewHelper;

import com.solmevik.phone.app.R;

import java.util.ArrayList;

import app.payment.listeners.OfferItem;

import org.json.JSONObject;

public final class OffersAdapter extends RecyclerView.Adapter {
    /**
     * Passed unchanged as the type argument of every click callback from this adapter.
     */
    public final int offerType;

    public final int tintColor;
    /**
     * Because the field is static, assigning it through one adapter replaces it for all of them.
     * The click listeners read it at tap time, not at bind time.
     */
    public static OfferActionListener listener;

    /**
     * The constructor replaces this with the caller's list itself rather than a copy, so later
     * edits to that list change what getItemCount and binding see.
     */
    public ArrayList<OfferItem> items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Each card is inflated without attaching it to the parent, as RecyclerView requires, and its
     * child views are looked up once in OffersViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewHelper.inflate(parent, R.layout.offers_item, parent, false);

        return new OffersViewHolder(itemView);
    }

    /**
     * Rebinds a possibly recycled holder, so each view whose visibility can change is set on both
     * branches; a missing branch would show state left over from an earlier row.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder hld, int position) {
        OfferItem offerItem = items.get(position);
        final OffersViewHolder holder = (OffersViewHolder) hld;

        // the details JSON fills the Net/3G/4G/SMS/Calls/Period rows; empty values hide their row
        try {
            // getString throws when a key is absent, and a null details string throws here too.
            // The catch then logs and skips the remaining detail rows, which keep the visibility
            // the recycled holder last had, while title, price and buttons below are still bound.
            if (offerItem.details.equals("")) {
                holder.detailsLayout.setVisibility(View.GONE);
            } else {
                holder.detailsLayout.setVisibility(View.VISIBLE);
                JSONObject details = new JSONObject(offerItem.details);
                int color = tintColor;

                // A row shows only when its value is non-empty. For example,
                // {"Net":"2GB","SMS":""} shows the Net row with 2GB and hides the SMS row, but the
                // other keys must still be present.
                if (!details.getString("Net").equals("")) {

                    holder.netLayout.setVisibility(View.VISIBLE);
                    holder.netText.setText(details.getString("Net"));
                    holder.netImage.setColorFilter(color);

                } else {

                    holder.netLayout.setVisibility(View.GONE);
                }
                if (!details.getString("3G").equals("")) {

                    holder.threeGLayout.setVisibility(View.VISIBLE);
                    holder.threeGText.setText(details.getString("3G"));
                    holder.threeGImage.setColorFilter(color);

                } else {

                    holder.threeGLayout.setVisibility(View.GONE);
                }
                if (!details.getString("4G").equals("")) {

                    holder.fourGLayout.setVisibility(View.VISIBLE);
                    holder.fourGText.setText(details.getString("4G"));
                    holder.fourGImage.setColorFilter(color);

                } else {

                    holder.fourGLayout.setVisibility(View.GONE);
                }
                if (!details.getString("SMS").equals("")) {

                    holder.smsLayout.setVisibility(View.VISIBLE);
                    holder.smsText.setText(details.getString("SMS"));
                    holder.smsImage.setColorFilter(color);

                } else {

                    holder.smsLayout.setVisibility(View.GONE);
                }
                if (!details.getString("Calls").equals("")) {

                    holder.callLayout.setVisibility(View.VISIBLE);
                    holder.callText.setText(details.getString("Calls"));
                    holder.callImage.setColorFilter(color);

                } else {

                    holder.callLayout.setVisibility(View.GONE);
                }
                if (!details.getString("Period").equals("")) {

                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.timeText.setText(details.getString("Period"));
                    holder.timeImage.setColorFilter(color);

                } else {

                    holder.timeLayout.setVisibility(View.GONE);
                }

            }

        } catch (Exception ex) {
            Log.v("exppp33", ex.getMessage());
        }

        final String title = offerItem.label;
        holder.titleText.setText(title);

        final String price = offerItem.price;
        // The special price literal gets its own label prefix and no currency suffix. Any other
        // price, such as "500", gets the regular prefix, then 500, then the currency suffix.
        String offer_price_txt = price.equals("مجانا") ? "قيمة الفئة: " + price : "السعر: " + price + " ريال";
        holder.priceText.setText(offer_price_txt);


        final TextView description = holder.descriptionText;
        description.setText(offerItem.description);

        final TextView more = holder.moreText;
        more.setText(offerItem.more);

        // Visibility is judged from the text after setText, so text that is empty or only
        // whitespace, such as "  ", hides the view.
        if (description.getText().toString().trim().length() == 0) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
        }
        if (more.getText().toString().trim().length() == 0) {
            more.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
        }

        final ImageView image = holder.iconImage;
        final int resource = offerItem.iconRes;
        // A resource id of 0 means no icon and hides the image.
        if (resource == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(resource);
        }

        final LinearLayout ymBtns = holder.buttonsLayout;

        final ImageButton renewBtn = holder.renewButton;
        final ImageButton removeBtn = holder.removeButton;

        // There are three cases. If actions are allowed and the price is normal, both buttons
        // show. If actions are allowed and the price is the special literal, only remove shows. If
        // hideActions is set, the whole button row hides and the two buttons keep their own
        // earlier visibility.
        final boolean hideActions = offerItem.hideActions;

        if (!hideActions && !price.equals("مجانا")) {
            ymBtns.setVisibility(View.VISIBLE);
            renewBtn.setVisibility(View.VISIBLE);
            removeBtn.setVisibility(View.VISIBLE);
        } else if (!hideActions && price.equals("مجانا")) {
            ymBtns.setVisibility(View.VISIBLE);
            renewBtn.setVisibility(View.GONE);
            removeBtn.setVisibility(View.VISIBLE);
        } else {
            ymBtns.setVisibility(View.GONE);
        }

        // New click listeners are made on every bind. Each keeps the holder and reads
        // getAdapterPosition at tap time, so a moved row reports its current index, or -1 if it is
        // gone; BasePaymentActionListener and Yemen4GActionListener catch that as a bad index.
        holder.cardLayout.setOnClickListener(new CardClickListener(this, holder));

        renewBtn.setOnClickListener(new RenewClickListener(this, holder));

        removeBtn.setOnClickListener(new RemoveClickListener(this, holder));
    }

    /**
     * Stores the given list reference as is; a null list would fail in getItemCount.
     */
    public OffersAdapter(ArrayList<OfferItem> data, int offerType, int tintColor) {
        items = data;
        this.offerType = offerType;
        this.tintColor = tintColor;
    }

    /**
     * Callbacks receive the tapped row's adapter position and the adapter's offerType; the action
     * listeners index their own items list with that position.
     */
    public interface OfferActionListener {
        public abstract void onItemClick(int position, int type);

        public abstract void onRenew(int position, int type);

        public abstract void onRemove(int position, int type);
    }

    /**
     * Holds every view a bind touches, found once per inflated card. An id missing from
     * offers_item leaves its field null.
     */
    public static final class OffersViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView priceText;
        public final TextView descriptionText;
        public final TextView moreText;
        public final ImageView iconImage;
        public final ImageButton removeButton;
        public final ImageButton renewButton;
        public final LinearLayout buttonsLayout;
        public final LinearLayout cardLayout;
        public final LinearLayout netLayout;
        public final LinearLayout threeGLayout;
        public final LinearLayout fourGLayout;
        public final LinearLayout callLayout;
        public final LinearLayout smsLayout;
        public final LinearLayout timeLayout;
        public final LinearLayout detailsLayout;
        public final TextView netText;
        public final TextView threeGText;
        public final TextView fourGText;
        public final TextView callText;
        public final TextView smsText;
        public final TextView timeText;
        public final ImageView netImage;
        public final ImageView threeGImage;
        public final ImageView fourGImage;
        public final ImageView callImage;
        public final ImageView smsImage;
        public final ImageView timeImage;

        public OffersViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.offer_title);
            priceText = itemView.findViewById(R.id.offer_price_txt);
            descriptionText = itemView.findViewById(R.id.offer_descrbtion);
            moreText = itemView.findViewById(R.id.more);
            iconImage = itemView.findViewById(R.id.offer_icon);

            removeButton = itemView.findViewById(R.id.remove_btn);
            renewButton = itemView.findViewById(R.id.renew_btn);
            buttonsLayout = itemView.findViewById(R.id.ym_btns);
            cardLayout = itemView.findViewById(R.id.card_layout);

            netLayout = itemView.findViewById(R.id.net_lay);
            threeGLayout = itemView.findViewById(R.id.thg_lay);
            fourGLayout = itemView.findViewById(R.id.fg_lay);
            callLayout = itemView.findViewById(R.id.call_lay);
            smsLayout = itemView.findViewById(R.id.sms_lay);
            timeLayout = itemView.findViewById(R.id.time_lay);
            detailsLayout = itemView.findViewById(R.id.details_lay);

            netText = itemView.findViewById(R.id.txt_net);
            threeGText = itemView.findViewById(R.id.txt_3g);
            fourGText = itemView.findViewById(R.id.txt_4g);
            callText = itemView.findViewById(R.id.txt_call);
            smsText = itemView.findViewById(R.id.txt_sms);
            timeText = itemView.findViewById(R.id.txt_time);

            netImage = itemView.findViewById(R.id.netImg);
            threeGImage = itemView.findViewById(R.id.thImg);
            fourGImage = itemView.findViewById(R.id.fImg);
            callImage = itemView.findViewById(R.id.callImg);
            smsImage = itemView.findViewById(R.id.smsImg);
            timeImage = itemView.findViewById(R.id.timeImg);
        }
    }
}
