/*
 * Runs an SBF offer purchase for the screen held in sbf. onResult reacts to the grant, and
 * getValue reacts to a reply. On a grant, the dialog's real amount becomes selectedOption, or
 * "0.0" when empty. SMS option "2" then sends a request through DoOperation, with a progress
 * indicator and PaymentResponseCallback as its handler; option "1" builds a separator-delimited
 * SMS receipt instead. getValue hides the progress and splits the reply. On OK or HOLD it updates
 * the balance, checks a radio for the returned type and starts SbfOfferLoadThread; without a
 * grant, or on any other reply, the offers are just shown again.
 */
package app.payment.listeners;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.mobile_payment.BaseOfferSBF;
import com.solmevik.phone.app.mobile_payment.MainPaymentActivity;
import com.solmevik.phone.app.mobile_payment.YMDialog;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.ReqUtils;
import groups.GroupFactory;
import app.util.AppHelper;

public final class SbfOfferCallback implements getReqResult, ResultCallback {
    public final BaseOfferSBF sbf;

    public SbfOfferCallback(BaseOfferSBF sbf) {
        this.sbf = sbf;
    }

    @Override
    public void getErrorValue(String resp) {
    }

    @Override
    public void onResult(boolean granted) {
        BaseOfferSBF offer = this.sbf;
        // Without a grant, the offers are made visible again and nothing is sent.
        if (!granted) {
            MainPaymentActivity.Host listener = BaseOfferSBF.helper;
            offer.setOffersVisible(true);
            return;
        }
        offer.selectedOption = YMDialog.realAmount;
        if (this.sbf.selectedOption.equals("") || this.sbf.selectedOption == null) {
            this.sbf.selectedOption = "0.0";
        }
        if (YMDialog.smsOption.equals("2")) {
            // If the request cannot be started, the catch below dismisses this progress indicator.
            AppState.showProgress(this.sbf.context);
            String smsParser = this.sbf.context.getResources().getString(R.string.smstext_parser);
            // The checkbox chooses between the default and the plain operation name sent in the
            // header.
            String operation = this.sbf.defaultPayCheck.isChecked() ? "AddSFOfferDefault" : "AddSFOffer";
            StringBuilder data = new StringBuilder();
            androidx.fragment.app.FieldText.appendAll(data, AppHelper.userPhone, smsParser, smsParser, operation);
            data.append(smsParser);
            data.append(Crypto.getDeviceInfo(this.sbf.context));
            // token holds the user phone, operation name and device info. request holds phone
            // number, amount, offer code, account id and selected option, each separated by
            // smsParser.
            String token = data.toString();
            StringBuilder paymentData = new StringBuilder();
            paymentData.append(this.sbf.phoneNumber);
            paymentData.append(smsParser);
            paymentData.append(this.sbf.amount);
            paymentData.append(smsParser);
            paymentData.append(this.sbf.offerCode);
            paymentData.append(smsParser);
            paymentData.append(this.sbf.accountId);
            paymentData.append(smsParser);
            paymentData.append(this.sbf.selectedOption);
            String request = paymentData.toString();
            try {
                new DoOperation(token, request, this.sbf.context).DoOper(new PaymentResponseCallback(this.sbf));
            } catch (Exception ex) {
                AppState.dismissProgress();
                ex.printStackTrace();
                // An error while starting the request closes the progress and shows the error's
                // message as a warning.
                aavax.xml.stream.ScreenText.showMessage(this.sbf.context, R.string.act_warning, ex.getMessage(), this.sbf.context);
            }
        } else if (YMDialog.smsOption.equals("1")) {
            String smsParser = this.sbf.context.getResources().getString(R.string.smstext_parser);
            StringBuilder data = new StringBuilder();
            // The SMS fields are, in order: user phone, default flag as "1" or "0", service type,
            // phone number, amount, account id, offer code, selected option, and the timestamp.
            aavax.xml.stream.ScreenText.appendAll(data, AppHelper.userPhone, smsParser, smsParser);
            data.append(this.sbf.defaultPayCheck.isChecked() ? "1" : "0");
            data.append(smsParser);
            data.append(this.sbf.serviceType);
            data.append(smsParser);
            data.append(this.sbf.phoneNumber);
            data.append(smsParser);
            data.append(this.sbf.amount);
            data.append(smsParser);
            data.append(this.sbf.accountId);
            data.append(smsParser);
            data.append(this.sbf.offerCode);
            data.append(smsParser);
            data.append(this.sbf.selectedOption);
            data.append(smsParser);
            data.append(ReqUtils.buildTimestamp());
            RechargePricing.sendSmsReceipt(this.sbf.context, data.toString());
        }
    }

    @Override
    public void getValue(String resp) {
        AppState.dismissProgress();
        // The reply is split on the same separator used for outgoing messages. parts[0] is the
        // status, parts[8] selects the radio and query, and parts[9] becomes userToken.
        String[] parts = StringResUtils.splitByResource(this.sbf.context, R.string.smstext_parser, resp);
        if (parts[0].toUpperCase().equals("OK") || parts[0].toUpperCase().equals("HOLD")) {
            // When a tenth field is present, it is stored as userToken and the main screen's
            // balance is refreshed.
            if (parts.length > 9) {
                AppHelper.userToken = parts[9];
                MainPaymentActivity.refreshBalance(BaseOfferSBF.helper.activity);
            }
            this.sbf.setOffersVisible(true);
            // amount is reset to "0" before checking the length. A reply with fewer than nine
            // fields therefore only updates the radios and stops.
            this.sbf.amount = "0";
            if (parts.length < 9) {
                BaseOfferSBF.updateRadios(this.sbf, true);
                return;
            }
            this.sbf.amount = parts[8];
            String str = this.sbf.amount;
            int radio_Selected = -1;
            // The switch on hashCode followed by equals maps "1" to postpaid, "2" to prepaid and
            // "3" to sabanet; 49, 50 and 51 are the hash codes of those one-character strings. Any
            // other value leaves every radio unchanged.
            switch (str.hashCode()) {
                case 49:
                    if (str.equals("1")) {
                        radio_Selected = 0;
                        break;
                    }
                    break;
                case 50:
                    if (str.equals("2")) {
                        radio_Selected = 1;
                        break;
                    }
                    break;
                case 51:
                    if (str.equals("3")) {
                        radio_Selected = 2;
                        break;
                    }
                    break;
            }
            if (radio_Selected == 0) {
                this.sbf.postpaidRadio.setChecked(true);
                this.sbf.sabanetRadio.setChecked(false);
                this.sbf.prepaidRadio.setChecked(false);
            } else if (radio_Selected == 1) {
                this.sbf.postpaidRadio.setChecked(false);
                this.sbf.sabanetRadio.setChecked(false);
                this.sbf.prepaidRadio.setChecked(true);
            } else if (radio_Selected == 2) {
                this.sbf.postpaidRadio.setChecked(false);
                this.sbf.sabanetRadio.setChecked(true);
                this.sbf.prepaidRadio.setChecked(false);
            }
            // An amount of "0" ends here without loading offers. Any other value updates the
            // radios with false and starts the offer load.
            if (this.sbf.amount.equals("0")) {
                BaseOfferSBF.updateRadios(this.sbf, true);
                return;
            } else {
                BaseOfferSBF.updateRadios(this.sbf, false);
                // The query template gets amount in place of XXX, the quoted '0' for YYYY, and the
                // service type for ****. For example, amount "2" and service "5" fill XXX with 2
                // and **** with 5.
                String offerQuery = this.sbf.context.getResources().getString(R.string.sql_offer_sbf).replace("XXX", this.sbf.amount).replace("YYYY", "'0'");
                String serviceType = this.sbf.serviceType;
                String offerList = offerQuery.replace("****", serviceType);
                NcDatabaseHelper database = AppState.prefs;
                // A new group list for the service type is assigned before SbfOfferLoadThread
                // starts with the query.
                this.sbf.offerList = new GroupFactory(1).build("\u0628\u0627\u0642\u0627\u062a \u0633\u0628\u0623\u0641\u0648\u0646 \u0634\u0645\u0627\u0644", serviceType);
                new SbfOfferLoadThread(this.sbf, database, offerList).start();
                return;
            }
        } else {
            this.sbf.setOffersVisible(true);
        }
    }
}
