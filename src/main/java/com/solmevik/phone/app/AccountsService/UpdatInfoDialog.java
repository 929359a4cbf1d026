/*
 * Activity that shows one transaction's customer name, amount, date, currency and details, all
 * taken from string extras of the intent that launched it. A status extra picks a green or red
 * icon. Cancel closes the screen and opens UpdatCustomerInfoDialog with the same extras, so the
 * data passes on to the next screen. Confirm only closes the screen. The intent must carry extras
 * and a CusIcon value, because getExtras() and icon.equals are dereferenced without checks.
 */
package com.solmevik.phone.app.AccountsService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.phone.app.R;

public class UpdatInfoDialog extends Activity {
	public UpdatInfoDialog dialog;
	public TextView customerNameView;  
	public TextView amountView;  
	public TextView dateView; 
	public TextView currencyView;  
	public TextView detailsView; 
	public ImageView iconView;
	public Button confirmButton,cancelButton;
	 
 
	@Override
	public final void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_info_dialog);

		// Stored so that the anonymous click listeners below can finish this activity and use it
		// as the Context for the new intent.
		dialog=this;

		customerNameView = (TextView)findViewById(R.id.cus_name);  
		amountView = (TextView)findViewById(R.id.det_amount);  
		dateView = (TextView)findViewById(R.id.det_date);
		currencyView = (TextView)findViewById(R.id.det_curr);
		detailsView = (TextView)findViewById(R.id.det_dtials);
		iconView=(ImageView)findViewById(R.id.im);

		confirmButton = (Button)findViewById(R.id.btn_ok);
		cancelButton = (Button)findViewById(R.id.btn_cancle);
		 
		final Bundle extras = getIntent().getExtras();
		final String customerName = extras.getString("CusName");
		final String amount = extras.getString("CusAmount");
		final String date = extras.getString("CusDate");
		final String currency = extras.getString("CusCurrency");
		final String currencyOid = extras.getString("CusCurrencyOID");
		final String details = extras.getString("CusDetails");
		String icon = extras.getString("CusIcon");
		final String accountGuid = extras.getString("AccGUID");
		final String transType = extras.getString("AccTransType");
		final String transGuid= extras.getString("TransGUID");

		customerNameView.setText(customerName);
		 amountView.setText(amount);
		 detailsView.setText(details);
		 currencyView.setText(currency);
		 dateView.setText(date);
		
		// Only the exact string "1" selects ic_gr. Any other value, including an empty string,
		// falls through to ic_red.
		if(icon.equals("1")){
			iconView.setImageResource(R.drawable.ic_gr);
			
		}else{
			iconView.setImageResource(R.drawable.ic_red);
			
		}
		 cancelButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	// finish() only schedules this activity's destruction, so the intent below
			    	// still starts from this context even though finish is called first.
			    	dialog.finish();
			    	Intent intent = new Intent(dialog, UpdatCustomerInfoDialog.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	intent.putExtra("CusName", customerName);
			    	intent.putExtra("CusAmount", amount);
			    	intent.putExtra("CusDate",date );
			    	intent.putExtra("CusCurrency", currency);
			    	intent.putExtra("CusCurrencyOID", currencyOid);
			    	intent.putExtra("CusDetails", details);
			    	intent.putExtra("AccGUID", accountGuid);
			    	// Every shown value is forwarded, along with the currency OID and both GUIDs,
			    	// which this screen reads but never displays. The icon flag is not forwarded.
			    	intent.putExtra("AccTransType", transType);
			    	intent.putExtra("TransGUID", transGuid);
			   		dialog.startActivity(intent);
			    }
			});
		 // Closes the screen without setting a result or passing anything back.
		 confirmButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	dialog.finish();

			    }
			});
				
	}
 
		
}
