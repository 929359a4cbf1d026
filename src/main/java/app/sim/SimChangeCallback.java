package app.sim;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_Service.SIM_ChangeActivity;

import app.util.AppHelper;

/**
 * Handles the SIM-type reply. This reply is split on a literal "#" rather than the delimiter
 * resource.
 */
public final class SimChangeCallback implements getReqResult
{
	public final SIM_ChangeActivity activity;

	public SimChangeCallback(SIM_ChangeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void getValue(String result)
	{
		String[] split1 = result.split("#");
		// For a non-OK or non-HOLD status, or a reply with fewer than three fields, the dialog shows
		// "(code): text" when there are at least three fields. Otherwise it shows the whole reply.
		if ((!(split1[0].toUpperCase().equals("OK")) && !(split1[0].toUpperCase().equals("HOLD"))) || split1.length < 3)
		{
			String err;
			if (split1.length >= 3)
				err = "(" + split1[1] + "): " + split1[2];
			else
				err = result;
			AppHelper.showAccessDeniedDialog(err, activity.thisActivity.getResources().getString(R.string.act_fail), activity);
		}
		else
		{
			activity.amountValue = split1[2];
			// A third field of "1" selects postpaid-to-prepaid with service code 48. Any other
			// value selects prepaid-to-postpaid with 49.
			if (activity.amountValue.equals("1"))
			{
				activity.prepaidToPostpaidRadio.setChecked(false);
				activity.postpaidToPrepaidRadio.setChecked(true);
				activity.serviceCode = "48";
			}
			else
			{
				activity.prepaidToPostpaidRadio.setChecked(true);
				activity.postpaidToPrepaidRadio.setChecked(false);
				activity.serviceCode = "49";
			}
			// The balance text is refreshed for the service code just chosen.
			final String balanceText = activity.balanceProvider.getServiceCostText(activity.serviceCode, false);
			activity.balanceTextView.setText(balanceText);
		}
	}

	@Override
	public void getErrorValue(String error)
	{

	}
}
