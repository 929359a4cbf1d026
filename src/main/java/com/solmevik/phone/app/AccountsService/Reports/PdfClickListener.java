package com.solmevik.phone.app.AccountsService.Reports;

import android.view.View;

/**
 * Click handler set on the report screen's PDF button.
 */
public final class PdfClickListener implements View.OnClickListener {

    public PdfClickListener() {
        super();
    }

    @Override
    public final void onClick(View it) {
    }
}
