package com.solmevik.phone.app.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.NotificationActivityAction;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.SynchSettingModel;
import com.solmevik.phone.app.VollyReq.getJsonResult;
import com.solmevik.phone.app.web.Crypto;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.handlers.AppState;
import app.util.AppHelper;
import formatting.DateTextFormatter;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

import app.json.JsonSerializer;

/**
 * Handles incoming FCM messages. It shows a dialog activity and a tray notification, then stores a
 * summary row in NotificationActivityAction.notificationItems. Depending on the data keys it may
 * also update the balance or re-sync settings.
 */
public class NotificationService extends FirebaseMessagingService {

    // Variables
    public int notificationId = 0;

    // Methods

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object represents the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the dialog and the tray notification depend on this check. The bookkeeping block
        // below runs either way.
        if(remoteMessage.getNotification() !=null){
            String title = remoteMessage.getNotification().getTitle();
            String Message = remoteMessage.getNotification().getBody();
            // A Service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from here.
            Intent intent = new Intent(getApplicationContext(),dialog.class);
            intent.putExtra("NotiTitle", title) ;
            intent.putExtra("NotiMessage",Message );
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);



            RemoteMessage.Notification mNotification = remoteMessage.getNotification(); // Parse notification data from the message payload.
            Map<String,String> mData = remoteMessage.getData(); // Parse notification data from the message data (Including the picture link).
            Bundle bundle = new Bundle();
            // Map.getOrDefault needs Android API 24 or later.
            bundle.putString("picture" , mData.getOrDefault("picture",null)); // Save picture link to send to the next activity.
            // LogInActivity shows the message again from these two when the notification is tapped.
            bundle.putString("Title", title);
            bundle.putString("Msg", Message);

            Intent mIntent = new Intent(this , LogInActivity.class); // Create an Intent that will be executed when the user clicks on the notification.
            mIntent.putExtras(bundle); // Send picture link to the LogInActivity.
            // PendingIntent mutability must be stated explicitly on Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this ,0, mIntent ,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT); // To be able to launch an activity from the notification.

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));
            mBuilder.setContentTitle(mNotification.getTitle()); // Set the main text of the notification.
            mBuilder.setContentText(mNotification.getBody()); // Set the second text of the notification.
            mBuilder.setAutoCancel(true); // Dismiss notification when the user clicks on it..
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)); // Set sound of notification.
            mBuilder.setContentIntent(pendingIntent); // Send Intent that contains picture link to the next activity.
            mBuilder.setTicker("Hello");
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources() , R.drawable.ic_launcher)); // Set the Bitmap which is the large icon of the notification.
            mBuilder.setColor(Color.BLUE); // Set the color of the notification.
            // Color of the notification light, milliseconds on and off; also sets FLAG_SHOW_LIGHTS.
            mBuilder.setLights(Color.RED, 1000, 300);
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE); // Default vibration option is selected.

            // Pre-increment, so the first message in this instance gets 1.
            mBuilder.setNumber(++notificationId);

            mBuilder.setSmallIcon(R.drawable.ic_notification); // Sets icon of notification, this icon will be shown on status bar.

            try {
                String imageUrl = mData.getOrDefault("picture" , null); // Check if the message data payload contains a picture.
                // A missing or empty picture value skips the big-picture style completely.
                if (imageUrl != null && !"".equals(imageUrl)){ // Contains notification image.
                    URL url = new URL(imageUrl);
                    // Blocks until the download finishes. decodeStream returns null for bytes that
                    // are not an image, and a malformed URL raises an IOException that is caught
                    // below.
                    Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream()); // Load picture from the received url.
                    NotificationCompat.BigPictureStyle mBigPictureStyle = new NotificationCompat.BigPictureStyle(); // here we will make a notification with large picture.
                    mBigPictureStyle.bigPicture(image); // a null image leaves the style without a picture
                    mBigPictureStyle.setSummaryText(mNotification.getBody()); // What text will show up in expanded notification under the picture.
                    mBuilder.setStyle(mBigPictureStyle); // Add notification style.
                }
            } catch (IOException err){
                err.printStackTrace();
            }

            // Create channel
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating a channel again with the same id does
            // not change its importance, lights or vibration, so those take effect only the first
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_channel_id), "FCM", NotificationManager.IMPORTANCE_DEFAULT); // Create the notification channel with the id that has been defined in the resources file.
                notificationChannel.setDescription("Firebase Cloud Messaging"); // Set the description of the notification channel.
                notificationChannel.setShowBadge(true); // Set if it is show badge.
                notificationChannel.canShowBadge(); // Check if it is possible to show badge.
                notificationChannel.enableLights(true); // Enable the LED lights.
                notificationChannel.setLightColor(Color.RED); // Set LED lights color.
                notificationChannel.enableVibration(true); // Enable the vibration for the notification.
                notificationChannel.setVibrationPattern(new long[]{100 , 200 , 300 , 400 , 500}); // Set the vibration pattern for the notification.
                notificationManager.createNotificationChannel(notificationChannel); // Send the notification channel to the notification manager.
            }

            notificationManager.notify(0, mBuilder.build()); // send the notification to the user.
        }

        try {
            String sender="مدير النظام";
            try{
                // A missing key yields null rather than the default text, because getOrDefault
                // returns null here without throwing.
                sender= remoteMessage.getData().getOrDefault("NotificationSender",null);
            }
            catch (Exception sE){
            }
            // Row layout: 0 is the receive time, 1 the sender, 2 and 3 the two texts from
            // remoteMessage.getNotification(), and 4 the notification date.
            String [] noti = new String[5];
            if(remoteMessage.getData().size()>0)
            {
                // A message for this user that carries the BALANCE marker updates the balance. An
                // absent NotificationType counts as "0".
                if(remoteMessage.getData().containsKey("UserID")){
                    if((AppHelper.userName).trim().toUpperCase().equals((remoteMessage.getData().getOrDefault("UserID",null)).trim().toUpperCase())){
                        if((remoteMessage.getData().getOrDefault("BALANCE","")).toUpperCase().equals("BALANCE")){
                            AppHelper.userToken=remoteMessage.getData().getOrDefault("Balance",null);
                            if(App.dataHelper!=null)
                            {
                                App.dataHelper.onAction();
                            }
                        }
                    }
                }

                // Formatted to 14 digits, from year down to second, before normalizing.
                noti[0]= DateTextFormatter.format(new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
                noti[1]=sender;
                // A data-only message has no notification part; its row keeps no texts.
                noti[2]=remoteMessage.getNotification()==null?null:remoteMessage.getNotification().getTitle();
                noti[3]=remoteMessage.getNotification()==null?null:remoteMessage.getNotification().getBody();
                noti[4]=remoteMessage.getData().getOrDefault("NotificationDate",null);
                // Type "0" does nothing extra. Type "3" updates the balance for the matching user,
                // and type "10" restarts sending and re-fetches the settings.
                if(!(remoteMessage.getData().getOrDefault("NotificationType","0")).equals("0"))
                {
                    if((remoteMessage.getData().getOrDefault("NotificationType",null)).equals("3")){
                        if((AppHelper.userName).trim().toUpperCase().equals((remoteMessage.getData().getOrDefault("UserID","")).trim().toUpperCase())){
                            AppHelper.userToken=remoteMessage.getData().getOrDefault("Balance",null);
                            if(App.dataHelper!=null)
                            {
                                App.dataHelper.onAction();
                            }
                        }
                    }
                    else if((remoteMessage.getData().getOrDefault("NotificationType",null)).equals("10")){
                        AppState.startSending(null,false);
                        fetchSettings() ;
                    }
                }

                // Runs only while MainActivity holds balance views, on the main thread, since
                // messages arrive on a worker thread.
                if ((MainActivity.userBalanceView != null)&&(MainActivity.availableBalanceView != null)) {
                    MainActivity.availableBalanceView.post(new Runnable() {
                        @Override
                        public void run() {
                    MainActivity.userBalanceView.setText(AppState.appContext.getResources().getString(R.string.act_your_bal) + " " + AppHelper.userToken + " " + AppState.appContext.getResources().getString(R.string.act_rial));
                    MainActivity.updateBalances();
                    MainActivity.availableBalanceView.setText(AppState.appContext.getResources().getString(R.string.act_your_bal) + " " + AppHelper.userToken + " " + AppState.appContext.getResources().getString(R.string.act_rial));
                    MainActivity.drawerLentBalanceView.setText("الرصيد الاَجل: " + AppHelper.apiKey + " " + AppState.appContext.getResources().getString(R.string.act_rial));
                    new MainActivity();
                    MainActivity.postBalanceUpdate();
                        }
                    });
                }
            }
            else
            {
                noti[0]=DateTextFormatter.format(new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
                noti[1]=sender;
                noti[2]=remoteMessage.getNotification().getTitle();
                noti[3]=remoteMessage.getNotification().getBody();
                noti[4]= DateTextFormatter.format(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
            }
            if(NotificationActivityAction.notificationItems==null)
            {
                // Created lazily here, so rows can be recorded before the notifications screen has
                // ever opened.
                NotificationActivityAction.notificationItems= new ArrayList<>();
            }

            NotificationActivityAction.notificationItems.add(noti);
        }
        catch (Exception e){
            Log.v("NotificationExp", e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Rows are separated by "::" and fields by "!!". For example, "a!!b::c!!d" gives
     * {{a,b},{c,d}}. An empty string gives null, and a null input is caught and also gives null.
     */
    public static String[][] splitRows(String noti) {
        String[][] rows = null;
        try {
            if (noti.equals(""))
                return null;
            // String.split drops trailing empty parts, so "a!!b::" yields a single row.
            String[] items = noti.split("::");
            if (items.length <= 0)
                return null;
            int j = 0;
            // The width comes from the first row, but each slot is then replaced by that row's own
            // array, so rows may differ in length.
            rows = new String[items.length][items[0]
                    .split("!!").length];
            for (int i = 0; i < rows.length; i++) {
                String[] voucher = items[i].split("!!");
                rows[j] = voucher;
                j++;
            }

        } catch (Exception ex) {
            return rows;
        }

        return rows;
    }
    @Override
    public void onDeletedMessages() {

    }

    /**
     * Requests app settings from the server and saves app info, states and governorates locally.
     */
    public void fetchSettings(){
        try {
            // Request about

            JsonSerializer g = new JsonSerializer();
            AppRequestTyped<SynchSettingModel> req = new AppRequestTyped<>();
            req.AppId =  AppHelper.agentVersion;

            SynchSettingModel data = new SynchSettingModel();

            req.RequestData=data;
            ((SynchSettingModel)req.RequestData).setToken1(Crypto.encrypt("com.example.phone.app",""));
            ((SynchSettingModel)req.RequestData).setToken2(Crypto.encrypt("3.4.110",""));
            ((SynchSettingModel)req.RequestData).setToken3(Crypto.encrypt("APPPROPERTIES",""));
            ((SynchSettingModel)req.RequestData).setToken4(Crypto.encrypt(Build.SERIAL.toUpperCase(),""));
            final JSONObject finalObj = new JSONObject(g.toJson(req));
            DoOperation mTask = new DoOperation(AppState.appContext, finalObj,"SynchSett");
            mTask.SenDataWithJsonRes(new getJsonResult(){
                @Override
                public void getObjValue(JSONObject response) {
                    // Dismissed on every response, before the result code is checked.
                    AppState.dismissProgress();
                    try{
                        String resMessage = response.getString("ResMsg");
                        int reqCode = response.getInt("ResCode");
                        // Codes 1 and 9 count as success. Any other code shows the server message
                        // in a dialog.
                        if ((reqCode == 1)||(reqCode == 9)) {
                            Boolean fst = false;
                            JSONObject jsonResult = response.getJSONObject("ResObject");

                            String[] fields = {"About",
                                    "Conditions",
                                    "ContactInfo",
                                    "CustomerServiceNumbers",
                                    "ProviderNumber",
                                    "whatsapp",
                                    "Telegram",
                                    "facebook",
                                    "snapchat",
                                    "instegram",
                                    "youTube"};
                            String[] vals = new String[fields.length];
                            // A missing key throws and nothing is saved.
                            for (int i = 0; i < 11; i++) {
                                vals[i]=jsonResult.getString(fields[i]);
                            }

                            // The saves are chained. States are saved only after app info
                            // succeeds, and governorates only after states, so fst is true only
                            // when all three succeed.
                            if(AppState.prefs.saveCustomerInfo(vals))
                            {
                                if(AppState.prefs.saveStates(splitRows(jsonResult.getString("States"))))
                                {
                                    fst = AppState.prefs.saveGovernories(splitRows(jsonResult.getString("Governories")));
                                }
                            }

                            if(fst)
                            {
                                Toast.makeText(AppState.appContext, "InsertAboutSuccessfully",Toast.LENGTH_LONG).show();
                            }

                        }
                        else {
                            Context ctx = AppState.appContext;
                            AppHelper.showAccessDeniedDialog(resMessage, ctx.getResources().getString(R.string.act_fail), ctx);
                        }
                    }
                    catch (Exception ign){}

                }
            });

        }
        catch(Exception e){
            Log.v("SplashExp",e.getMessage());
        }
    }
}
