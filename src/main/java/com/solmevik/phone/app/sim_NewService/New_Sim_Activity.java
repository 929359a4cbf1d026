/*
 * Runs a form for ordering a new SIM. The user fills in the SIM number, document, person, name,
 * date and place fields, attaches three images, and the screen posts one request with encrypted
 * tokens and the images to the server. onCreate finds every view and wires the listeners, then
 * calls initSpinners and resetForm, which depend on those view fields already being set. The radio
 * buttons and simType choose operationCode, and updateAmount turns that code and the number type's
 * tag into the displayed cost. Camera or document images pass through cropping in onActivityResult
 * and fill image1Bitmap, image2Bitmap and image3Bitmap in that order, and the submit button runs
 * validateForm and then submitOrder.
 */
package com.solmevik.phone.app.sim_NewService;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import aavax.xml.stream.ScreenText;
import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.solmevik.phone.app.sim_Service.SIM_ImagePriview;
import com.solmevik.phone.app.sim_store.Sim_Client_Info;
import com.solmevik.phone.app.web.Crypto;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import formatting.AmountFormatter;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.PermissionActivity;
import app.handlers.ReqUtils;
import app.handlers.ResultListener;
import app.handlers.StringPair;
import imaging.BitmapUtils;
import app.json.JsonSerializer;
import app.sim.handlers.NewSimResultHandler;
import app.sim.handlers.NewSimSpinnerListener;
import app.util.AppHelper;
import aavax.xml.stream.ScreenText;

import org.json.JSONObject;

/**
 * Most fields are public. The static helpers openScanner, validateForm, openGallery and
 * getImageBitmap receive the activity as a parameter and read its fields directly, and
 * NewSimResultHandler and NewSimSpinnerListener are also built with the activity itself.
 */
public class New_Sim_Activity extends BaseActivity {
    /**
     * Birth and issue dates are kept as separate day, month and year fields. submitOrder joins
     * each triple with "/". validateForm requires each part to be non-empty only when the number
     * radio is not checked.
     */
    public EditText docNoEdit, persNumEdit, simNumEdit, issueDayEdit, issueMonthEdit, issueYearEdit, firstNameEdit, secondNameEdit, thirdNameEdit,
            fourthNameEdit, birthDayEdit, birthMonthEdit, birthYearEdit
            ;

    /**
     * Each EditSpinner keeps the selected code in its tag and the shown label in its text.
     * submitOrder sends the tags, not the texts, of the person type, number type, birth city and
     * birth town spinners.
     */
    public EditSpinner birthTownSpinner,birthCitySpinner,numTypeSpinner,persTypeSpinner ;
    public Button submitButton;
    /**
     * amountText holds the cost of the chosen number type, written by the number-type listener,
     * and submitOrder sends it as is. operAmountText shows the full operation cost computed by
     * updateAmount.
     */
    public TextView img1Label, img2Label, operAmountText, img3Label, amountText;
    /**
     * Each delete button clears the image slot it sits beside: 1 for persFace1View, 2 for
     * persFace2View, 3 for contImageView.
     */
    public ImageButton deleteButton1, deleteButton2, deleteButton3;
    public RadioGroup simTypeGroup;
    public RadioButton postRadio, preRadio;
    /**
     * persFace1View, persFace2View and contImageView show image1Bitmap, image2Bitmap and
     * image3Bitmap respectively. A click on one of them previews the image if it holds a bitmap,
     * or opens the gallery otherwise.
     */
    public ImageView contImageView, persFace1View, persFace2View, birthCalendarButton, issueCalendarButton;

    public ImageView scanButton, addSimButton;

    public RadioGroup ymGroup;

    /**
     * These two radios decide the required SIM number length in validateForm (20 with numberRadio,
     * 15 otherwise). When simType is "1" they also decide the operation code.
     */
    public RadioButton progRadio, numberRadio;
    /**
     * Sent as the last field of the operation token, "1" when checked and "0" otherwise.
     */
    public CheckBox voltyCheck;
    /**
     * Kept so that onDestroy can tell whether the static Sim_Client_Info.callback still points at
     * this instance's callback.
     */
    private Sim_Client_Info.SelectionCallback clientCallback;

    public CardView imageCard;
    /**
     * Created in onCreate and passed to CropImageActivity for both the picked-document and the
     * camera paths. validate() is called before each use.
     */
    public CropImageOptions cropOptions;

    /**
     * Its tag is set to "" in onCreate, and its selection changes go to NewSimSpinnerListener.
     */
    public Spinner companySpinner;

    //date handle
    public final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Sent as the first field of the operation token and used as the key for every cost lookup.
     * resetForm sets it to "42", and the sim type radios change it following the table in
     * updateOperationCode.
     */
    public String operationCode = "40";
    /**
     * Set by whichever calendar button opened the shared date dialog. The date listener writes to
     * the birth fields when it is true and to the issue fields when it is false.
     */
    public boolean isBirthDate = false;
    /**
     * Value matched against ListItemType in the ListCode table when initSpinners loads the number
     * types. The uppercase call in the query leaves it unchanged.
     */
    public static String NEW_NUM_TYPE = "NEWNUMTYPE";
    /**
     * Key passed to dbHelper.getValueLabel, together with a number-type code, to look up that
     * type's cost.
     */
    public static String NEW_NUM_TYPE_COST = "NEWNUMTYPECOST";
    /**
     * Taken from AppState.prefs in onCreate, so it is null until onCreate runs.
     */
    public NcDatabaseHelper dbHelper;
    /**
     * Set to this in onCreate. The static helpers reach the activity's Context through
     * context.context.
     */
    public New_Sim_Activity context;
    /**
     * Compared against "1" to "4" in the operation code switches. Any other value leaves
     * operationCode unchanged, and resetForm restores it to "1".
     */
    public String simType = "1";

    /**
     * Filled by crop results, always into the lowest-numbered null slot. validateForm requires all
     * three, and submitOrder encodes them to Base64 in the order 1, 2, 3.
     */
    public Bitmap image1Bitmap, image2Bitmap, image3Bitmap;

    /**
     * Starts the barcode CaptureActivity for a result under requestCode when the camera permission
     * is granted. onActivityResult sends code 111 into the SIM number field, and any other code
     * that returns a result_type of 1 goes into the personal number field; this screen uses 211
     * for the card scan.
     */
    public static  void openScanner(New_Sim_Activity context, int requestCode) {

        boolean hasPermission= ((ContextCompat.checkSelfPermission(context.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) ? true : false);

        if (hasPermission) {
            Intent intent = new Intent(context.getApplication(), CaptureActivity.class);
            context.startActivityForResult(intent, requestCode);
        } else {
            // Without the camera permission it only asks for it and does not start the scanner, so
            // the user has to tap again once the permission is granted.
            PermissionActivity permissionActivity= new PermissionActivity();
            permissionActivity.requestPermission(context.context,Manifest.permission.CAMERA);
        }
    }

    /**
     * Fills the number-type spinner from the local ListCode table and the person-type spinner from
     * three fixed entries. It also attaches selection listeners that keep each spinner's tag equal
     * to the chosen code. It must run after onCreate has found numTypeSpinner, persTypeSpinner and
     * amountText.
     */
    public final void initSpinners() {
        // load the number types from the local list codes

        dbHelper.readableDb = dbHelper.getReadableDatabase();
        String menuType = NEW_NUM_TYPE;
        // Each matching row supplies ListItemNo as the code and ItemLabel_Ar, selected under the
        // alias ItemLabel, as the label; each becomes one StringPair(code, label).
        String query = "SELECT  ItemLabel_Ar as ItemLabel,ListItemNo FROM ListCode WHERE ListItemType ='" + menuType.toUpperCase() + "'";

        Cursor cursor = null;

        ArrayList<StringPair> admList = null;
        try {
            // An SQLException is swallowed, so a database failure leaves admList null, and the
            // check below turns it into an empty list.
            cursor = dbHelper.readableDb.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    admList = new ArrayList<StringPair>();
                    while (cursor.moveToNext()) {
                        admList.add(new StringPair(
                                cursor.getString(cursor.getColumnIndex("ListItemNo")),
                                cursor.getString(cursor.getColumnIndex("ItemLabel"))));
                    }

                }
            }
            cursor.close();

        } catch (SQLException se) {
        }

        // fillSpinner always receives a list. When there is no data the spinner simply has no
        // entries, but the defaults below are still applied.
        if (admList == null || admList.size() == 0) {
            admList = new ArrayList<StringPair>();
        }
        AppState.registry.fillSpinner(numTypeSpinner, admList,context);

        // Default selection code "1" with its label, and amount "0". resetForm applies the same
        // defaults.
        numTypeSpinner.setTag("1");
        numTypeSpinner.setText(context.getResources().getString(R.string.sim_num_type_1));
        amountText.setText("0");

        // Person types are the fixed codes "1", "2" and "3" with resource labels. validateForm
        // treats code "1" specially.
        ArrayList<StringPair> persTypes = new ArrayList<>();
        persTypes.add(new StringPair("1", context.getResources().getString(R.string.sim_pers_type_1)));
        persTypes.add(new StringPair("2", context.getResources().getString(R.string.sim_pers_type_2)));
        persTypes.add(new StringPair("3", context.getResources().getString(R.string.sim_pers_type_3)));
        AppState.registry.fillSpinner(persTypeSpinner, persTypes,context);


        // Runs on each number-type choice. It stores the chosen code in the tag, looks up that
        // code's cost under NEW_NUM_TYPE_COST into amountText, and then refreshes the operation
        // cost.
        numTypeSpinner.selectionListener = new ResultListener() {
            @Override
            public void onResult(Object t) {
                StringPair pair = (StringPair) t;
                numTypeSpinner.setTag(pair.first);
                String cost = dbHelper.getValueLabel(pair.first, NEW_NUM_TYPE_COST);
                amountText.setText(cost);

                // updateAmount reads amountText, so this call has to come after the cost has been
                // written just above.
                updateAmount(numTypeSpinner.getTag().toString());
            }
        };

        // Only stores the chosen code in the tag, which is what submitOrder sends and what
        // validateForm checks against "1".
        persTypeSpinner.selectionListener = new ResultListener() {
            @Override
            public void onResult(Object t) {
                StringPair pair = (StringPair) t;
                persTypeSpinner.setTag(pair.first);
            }
        };
    }

    /**
     * Builds the user token and the operation token and encrypts both with AppHelper.userCode. It
     * attaches the three images as Base64, posts the request through DoOperation under "DoReqOp",
     * and interprets the separator-delimited reply. The caller has already disabled the submit
     * button, and this method re-enables it on every failure path it handles.
     */
    public final void submitOrder() {

        try {
            //make date
            String birthDateStr = birthDayEdit.getText().toString().trim() + "/" + birthMonthEdit.getText().toString().trim() + "/" + birthYearEdit.getText().toString().trim();

            // Each date is day/month/year exactly as typed, with no padding or checking here. For
            // example, day "5", month "3" and year "1990" give "5/3/1990", while the date picker
            // would have written "05" and "03".
            String issueDateStr = issueDayEdit.getText().toString().trim() + "/" + issueMonthEdit.getText().toString().trim() + "/" + issueYearEdit.getText().toString().trim();

            // The progress indicator shown here is dismissed in getValue and in the catch block
            // below.
            AppState.showProgress(context);
            // The same resource separator joins the token fields and later splits the server
            // reply.
            String sp = context.getResources().getString(R.string.smstext_parser);
            //get user token string
            long curTime = System.currentTimeMillis();
            // The user token is the user's phone, the current time in milliseconds, the literal
            // "DoSales" and the device info, joined by the separator.
            String userTokenStr = AppHelper.userPhone + sp + curTime + sp + "DoSales" + sp +Crypto.getDeviceInfo(context);
            // Field order of the operation token: operation code, document number, personal
            // number, person-type tag, SIM number, number-type tag, amount text, four names, an
            // empty field, birth date, birth city tag, birth town tag, issue date and the VoLTE
            // flag.
            String oparationTokenStr = operationCode + sp + docNoEdit.getText().toString().trim() + sp + persNumEdit.getText().toString().trim() + sp + persTypeSpinner.getTag().toString() + sp
                    + simNumEdit.getText().toString().trim() + sp +numTypeSpinner.getTag().toString() + sp + amountText.getText().toString().trim() + sp +firstNameEdit.getText().toString().trim() + sp
                    + secondNameEdit.getText().toString().trim() + sp + thirdNameEdit.getText().toString().trim() + sp + fourthNameEdit.getText().toString().trim() + sp + ""+ sp
                    +  birthDateStr + sp +birthCitySpinner.getTag().toString() + sp + birthTownSpinner.getTag().toString() + sp + issueDateStr + sp + (voltyCheck.isChecked() ? "1" : "0");

            // The images are kept in slot order 1, 2, 3.
            String[] imageBase64s = {
                    ReqUtils.encodeBitmapToBase64(image1Bitmap), ReqUtils.encodeBitmapToBase64(image2Bitmap), ReqUtils.encodeBitmapToBase64(image3Bitmap)};

            AppRequestTyped<RequestModel> appRequestTyped = new AppRequestTyped<RequestModel>();
            JsonSerializer jsonSerializer = new JsonSerializer();
            appRequestTyped.AppId = AppHelper.agentVersion;
            // Long.parseLong throws NumberFormatException when AppHelper.userEmail is not all
            // digits. The catch below then shows the exception message in a warning dialog.
            appRequestTyped.UserOID = Long.parseLong(AppHelper.userEmail);
            // Both tokens are encrypted with the same key, AppHelper.userCode.
            appRequestTyped.UserToken = Crypto.encrypt(userTokenStr, AppHelper.userCode);
            appRequestTyped.OperationToken = Crypto.encrypt(oparationTokenStr, AppHelper.userCode);
            appRequestTyped.RequestData = new RequestModel();
            appRequestTyped.RequestData.setImages(imageBase64s);

            // The request is serialized to a JSON string and parsed back into a JSONObject for
            // DoOperation. A JSONException lands in the catch block.
            JSONObject object = new JSONObject(jsonSerializer.toJson(appRequestTyped));

             new DoOperation(context,object,"DoReqOp").SenReqDate(new getReqResult() {
                 @Override
                 public void getValue(String value) {
                     // A null or empty reply counts as a silent failure: progress is closed and
                     // the button is enabled again, with no dialog.
                     if(value == null || value.length() == 0){
                         AppState.dismissProgress();
                         submitButton.setEnabled(true);
                         return;
                     }

                     AppState.dismissProgress();

                     // The reply is split on the same separator used to build the tokens, and its
                     // first field is the status.
                     String[] allStr = value.split(context.getResources().getString(R.string.smstext_parser));
                     // OK or HOLD in any letter case counts as success. The third field, with
                     // commas removed, becomes AppHelper.userToken; for example "1,250" becomes
                     // "1250", which validateForm later parses as the balance. On success the
                     // submit button stays disabled.
                     if (allStr[0].toUpperCase().equals("OK") || allStr[0].toUpperCase().equals("HOLD")) {

                         AppHelper.userToken = allStr[2].replace(",", "");
                         MainActivity.updateBalances();
                         updateBalanceViews();
                         AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_do_app_success), context.getResources().getString(R.string.act_succes),context);

                     } else {

                         // On any other status the button is enabled again so the user can retry.
                         submitButton.setEnabled(true);
                         //handel error msg
                         if(allStr.length >= 3){
                             // With at least three fields, the code and message are shown
                             // together. For example, fields "ERR", "12" and "msg" display "(12):
                             // msg". A shorter reply is shown raw.
                             AppHelper.showAccessDeniedDialog("(" + allStr[1] + "): " + allStr[2], context.getResources().getString(R.string.act_warning),context);
                         }else{
                             AppHelper.showAccessDeniedDialog(value, context.getResources().getString(R.string.act_warning),context);
                         }

                     }

                 }

                 @Override
                 public void getErrorValue(String errValue) {
                    // On a transport error this callback only enables the submit button again.
                    submitButton.setEnabled(true);
                 }
             });

        } catch (Exception ce) {
            // Any exception while building or sending the request, such as a parse or JSON
            // failure, closes progress, enables the button again and shows the exception message.
            ce.printStackTrace();
            AppState.dismissProgress();
            submitButton.setEnabled(true);
            AppHelper.showAccessDeniedDialog(ce.getMessage(), context.getResources().getString(R.string.act_warning),context);
        }
    }

    /**
     * Request codes: 3 is the camera capture, 4 a picked document, 5 the crop of a picked
     * document, 7 the crop of a camera capture, 111 the SIM scan, and any other code goes to the
     * personal-number branch at the end.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reserved camera file is deleted once its crop returns, whatever the crop result, or
        // when the capture itself did not succeed.
        if (requestCode == 7 || (requestCode == 3 && resultCode != Activity.RESULT_OK)) {
            deleteCameraImage();
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                if (data == null) {

                } else {
                    // The picked document's URI is handed to the cropper, and its result comes
                    // back under request code 5.
                    cropOptions.validate();
                    Intent intent = new Intent(context, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, data.getData());
                    bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, cropOptions);
                    intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
                    startActivityForResult(intent, 5);

                }

            } else if (requestCode == 5) {
                if (data == null) {

                } else {
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    // The crop goes into the lowest-numbered empty slot. For example, with slot 1
                    // filled and slot 2 just deleted, the next crop fills slot 2 even if slot 3 is
                    // empty.
                    if (image1Bitmap == null) {
                        persFace1View.setVisibility(View.VISIBLE);
                        deleteButton1.setVisibility(View.VISIBLE);
                        try {
                            // The bitmap is read from the crop output URI and scaled by
                            // BitmapUtils. If reading fails with an IOException, the view and its
                            // delete button are hidden again and the slot stays null.
                            image1Bitmap = BitmapUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                            persFace1View.setImageBitmap(image1Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            persFace1View.setVisibility(View.GONE);
                            deleteButton1.setVisibility(View.GONE);
                        }

                    } else if (image2Bitmap == null) {
                        persFace2View.setVisibility(View.VISIBLE);
                        deleteButton2.setVisibility(View.VISIBLE);

                        try {
                            image2Bitmap = BitmapUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                            persFace2View.setImageBitmap(image2Bitmap);
                        } catch (IOException e) {

                            e.printStackTrace();
                            persFace2View.setVisibility(View.GONE);
                            deleteButton2.setVisibility(View.GONE);
                        }
                    } else if (image3Bitmap == null) {

                        contImageView.setVisibility(View.VISIBLE);
                        deleteButton3.setVisibility(View.VISIBLE);

                        try {
                            image3Bitmap = BitmapUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                            contImageView.setImageBitmap(image3Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            contImageView.setVisibility(View.GONE);
                            deleteButton3.setVisibility(View.GONE);
                        }
                    } else {

                        // All three slots are already filled, so the crop is dropped and the
                        // submit button is enabled.
                        Toast.makeText(context, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        submitButton.setEnabled(true);

                    }

                }

            } else if (requestCode == 3) {
                // A successful capture is cropped from captureUri, and that crop returns under
                // request code 7. This is also why code 7 triggers deleteCameraImage above.
                cropOptions.validate();
                Intent intent = new Intent(context, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, captureUri);
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, cropOptions);
                intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
                startActivityForResult(intent, 7);

            } else if (requestCode == 7) {
                if (data == null) {

                } else {
                    // In the camera path the submit button is enabled again before the slot is
                    // filled.
                    submitButton.setEnabled(true);
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    if (image1Bitmap == null) {
                        persFace1View.setVisibility(View.VISIBLE);
                        deleteButton1.setVisibility(View.VISIBLE);

                        try {
                            image1Bitmap = BitmapUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                            persFace1View.setImageBitmap(image1Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            persFace1View.setVisibility(View.GONE);
                            deleteButton1.setVisibility(View.GONE);
                        }

                    } else if (image2Bitmap == null) {

                        persFace2View.setVisibility(View.VISIBLE);
                        deleteButton2.setVisibility(View.VISIBLE);
                        try {
                            image2Bitmap = BitmapUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                            persFace2View.setImageBitmap(image2Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            persFace2View.setVisibility(View.GONE);
                            deleteButton2.setVisibility(View.GONE);
                        }
                    } else if (image3Bitmap == null) {

                        contImageView.setVisibility(View.VISIBLE);
                        deleteButton3.setVisibility(View.VISIBLE);
                        try {
                            image3Bitmap = BitmapUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                            contImageView.setImageBitmap(image3Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            contImageView.setVisibility(View.GONE);
                            deleteButton3.setVisibility(View.GONE);
                        }
                    } else {

                        Toast.makeText(context, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        submitButton.setEnabled(true);

                    }

                }

            }

            // Only a result with result_type 1 is accepted, and its result_string replaces the SIM
            // number.
            if (requestCode == 111) { // scaning SIM no
                if (data == null) {
                    return;
                }

                //Getting the passed result
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    simNumEdit.setText(result);
                }
            } else {
                // Every other successful request code arrives here, including 3, 4, 5 and 7. Only
                // extras carrying a result_type of 1 write into the personal number field, which
                // is how the card scan started with 211 fills it.
                if (data == null) {
                    return;
                }

                //Getting the passed result
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    persNumEdit.setText(result);
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // This branch runs only for the cropper's error result code, and it shows the error in
            // a long toast.
            Exception error= CropImage.getActivityResult(data).getError();
            Toast.makeText(this, "Cropping failed: " + error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the MediaStore entry that was reserved for the camera output and clears captureUri,
     * so a second call does nothing.
     */
    private void deleteCameraImage() {
        if (captureUri != null) {
            getContentResolver().delete(captureUri, null, null);
            captureUri = null;
        }
    }

    /**
     * Saves the reserved camera URI so that onCreate can restore it if the activity is recreated
     * while the camera app is in front. Without it, code 3 would crop and code 7 would delete a
     * null URI.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("captureUri", captureUri);
    }

    /**
     * Order matters here: every view must be found before initSpinners and resetForm run at the
     * end, because both dereference those fields.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            captureUri = bundle.getParcelable("captureUri");
        }
        setContentView(R.layout.new_sim_activity);

        context = this;
        // The database helper is the shared AppState.prefs instance. initSpinners, updateAmount
        // and validateForm all depend on it.
        dbHelper = AppState.prefs;
        cropOptions = new CropImageOptions();

        operAmountText = (TextView) findViewById(R.id.txt_oper_amount);
        firstNameEdit = (EditText) findViewById(R.id.fst_name);
        secondNameEdit = (EditText) findViewById(R.id.scnd_name);
        thirdNameEdit = (EditText) findViewById(R.id.thrd_name);
        fourthNameEdit = (EditText) findViewById(R.id.frth_name);
        img1Label = (TextView) findViewById(R.id.img1);
        img2Label = (TextView) findViewById(R.id.img2);
        img3Label = (TextView) findViewById(R.id.img3);
        deleteButton1 = (ImageButton) findViewById(R.id.img_delet1);
        deleteButton2 = (ImageButton) findViewById(R.id.img_delet2);
        deleteButton3 = (ImageButton) findViewById(R.id.img_delet3);

        //get all view refs
        persFace1View = (ImageView) findViewById(R.id.sim_btn_pers_face1_new);
        persFace2View = (ImageView) findViewById(R.id.sim_btn_pers_face2_new);
        contImageView = (ImageView) findViewById(R.id.sim_btn_cont_image_new);

        companySpinner = (Spinner) findViewById(R.id.spn_comp);

        postRadio = (RadioButton) findViewById(R.id.rdoPost);
        preRadio = (RadioButton) findViewById(R.id.rdoPre);

        ymGroup = (RadioGroup) findViewById(R.id.ym_group);

        simTypeGroup = (RadioGroup) findViewById(R.id.rdo_sim_type);

        TextView title_text = (TextView) toolbar.findViewById(R.id.title_text);
        title_text.setText("شريحة جديد");
        addSimButton = (ImageView) findViewById(R.id.btn_add_simno);


        voltyCheck = (CheckBox) findViewById(R.id.ym_volty);


        // Each click that leaves the box checked shows a fixed warning dialog. Unchecking shows
        // nothing.
        voltyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voltyCheck.isChecked()){
                    AppHelper.showAccessDeniedDialog("يجب التأكد من ان الموبايل يدعم خدمة VOLTE . \nيجب التأكد من ان منطقتكم ضمن مناطق خدمة 4G .\nعند اختيار VOLTE كنوع شريحة لا يمكن العودة لنظام3G او 1X",
                            context.getResources().getString(R.string.act_warning),context);
                }
            }
        });


        // Requests the client's SIM list from the server through DoOperation's token constructor
        // and hands the reply to NewSimResultHandler.
        addSimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    long curTime = System.currentTimeMillis();

                    // These tokens use a literal "#" rather than the resource separator. With
                    // userName "ali" and simType "1", the operation token is "ali##1#".
                    String userTokenStr = AppHelper.userPhone + "#" + curTime + "#" + "GETCLIENTUIMS" + "#" + Crypto.getDeviceInfo(context);
                    String oparationTokenStr =AppHelper.userName +  "##" + simType + "#";

                     new DoOperation(userTokenStr,oparationTokenStr,context).DoOper(new NewSimResultHandler(New_Sim_Activity.this));

                } catch (Exception ce) {
                    ce.printStackTrace();
                    AppHelper.showAccessDeniedDialog(ce.getMessage(), context.getResources().getString(R.string.act_warning),context);
                }
            }
        });
        ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each delete handler empties one slot, hides its view and button, and shows its label
        // again. The next crop refills the lowest-numbered empty slot.
        deleteButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1Bitmap = null;
                persFace1View.setImageBitmap(null);
                persFace1View.setVisibility(View.GONE);
                deleteButton1.setVisibility(View.GONE);
                img1Label.setVisibility(View.VISIBLE);
            }
        });
        deleteButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image2Bitmap = null;
                persFace2View.setImageBitmap(null);
                persFace2View.setVisibility(View.GONE);
                deleteButton2.setVisibility(View.GONE);
                img2Label.setVisibility(View.VISIBLE);
            }
        });

        deleteButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image3Bitmap = null;
                contImageView.setImageBitmap(null);
                contImageView.setVisibility(View.GONE);
                deleteButton3.setVisibility(View.GONE);
                img3Label.setVisibility(View.VISIBLE);
            }
        });

        imageCard = (CardView) findViewById(R.id.sim_btn_image);
        CardView imageCamera = (CardView) findViewById(R.id.sim_btn_camera);

        // Camera button. On SDK versions up to R it needs write storage first, then camera; on
        // later versions it needs only the camera permission. With permission, it reserves a
        // MediaStore entry and starts the capture under request code 3.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {

                    boolean hasPermission= ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
                    if (!hasPermission) {
                        PermissionActivity permissionActivity= new PermissionActivity();
                        permissionActivity.requestPermission(context.context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {

                        hasPermission= ((ContextCompat.checkSelfPermission(context.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED));
                        if (hasPermission) {
                            ContentValues values = new ContentValues();
                            // An empty ContentValues insert reserves an image URI, and the camera
                            // writes its picture there through EXTRA_OUTPUT. deleteCameraImage
                            // removes the entry once the crop finishes.
                            captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                            startActivityForResult(intent, 3);
                        } else {

                            // Without the camera permission, PermLay is opened with PermType 2 and
                            // a fixed explanation. It receives this activity through its static
                            // appContext field.
                            intent = new Intent(context,PermLay.class);
                            intent.putExtra("PermType",2);
                            intent.putExtra( "PermDetail" , "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير");
                            PermLay.appContext=context;
                            context.startActivity(intent);

                        }


                    }

                } else {

                    boolean hasPermission= ((ContextCompat.checkSelfPermission(context.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED));
                    if (hasPermission) {
                        ContentValues values = new ContentValues();
                        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        startActivityForResult(intent, 3);
                    } else {
                        intent = new Intent(context,PermLay.class);
                        intent.putExtra("PermType",2);
                        intent.putExtra( "PermDetail" , "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير");
                        PermLay.appContext=context;
                        context.startActivity(intent);
                    }


                }
            }
        });

        // Gallery card. On SDK versions up to R, read storage permission is required, otherwise
        // PermLay opens with PermType 4 and the method returns. On later versions the chooser
        // opens directly.
        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {

                    boolean hasPermission= ((ContextCompat.checkSelfPermission(context.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ? true : false);
                    if (hasPermission) {
                        intent = new Intent();
                    } else {
                        intent = new Intent(context,PermLay.class);
                        intent.putExtra("PermType",4);
                        intent.putExtra( "PermDetail" , "لغرض  اختيار صورة الرجاء السماح للتطبيق الوصول الى معرض الصور");
                        PermLay.appContext=context;
                        context.startActivity(intent);
                        return;
                    }

                } else {

                    intent = new Intent();

                }

                intent.setType("image/*");
                intent.setAction("android.intent.action.OPEN_DOCUMENT");
                startActivityForResult(Intent.createChooser(intent, "اختر صورة"), 4);
            }
        });

        issueDayEdit = (EditText) findViewById(R.id.get_day);
        issueMonthEdit = (EditText) findViewById(R.id.get_month);
        issueYearEdit = (EditText) findViewById(R.id.get_year);

        birthDayEdit = (EditText) findViewById(R.id.brth_day);
        birthMonthEdit = (EditText) findViewById(R.id.brth_month);
        birthYearEdit = (EditText) findViewById(R.id.brth_year);

        birthCitySpinner = (EditSpinner) findViewById(R.id.brth_city);
        birthTownSpinner = (EditSpinner) findViewById(R.id.brth_town);

        birthCalendarButton = (ImageView) findViewById(R.id.btn_calener);
        issueCalendarButton = (ImageView) findViewById(R.id.btn_calener1);

        operAmountText = (TextView) findViewById(R.id.txt_oper_amount);

        AmountFormatter.setup(this);

        scanButton = (ImageView) findViewById(R.id.btn_sim_num_scn);
        // The SIM scan uses code 111, which onActivityResult sends into simNumEdit.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner(context, 111);
            }
        });

        ImageView cardScanButton = (ImageView) findViewById(R.id.btn_card_num_scn);
        // The card scan uses code 211, which onActivityResult sends into persNumEdit.
        cardScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner(context, 211);
            }
        });

        numTypeSpinner = (EditSpinner) findViewById(R.id.sim_txt_num_type);
        persTypeSpinner = (EditSpinner) findViewById(R.id.sim_txt_pers_type);
        amountText = (TextView) findViewById(R.id.sim_txt_amount);

        progRadio = (RadioButton) findViewById(R.id.sim_rdo_prog);
        // Choosing this mode prefills "42103", puts the cursor after its five characters and
        // disables scanning. The text watcher below then caps the field at 15 characters.
        progRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simNumEdit.setText("42103");
                simNumEdit.setSelection(5);
                scanButton.setEnabled(false);
            }
        });

        numberRadio = (RadioButton) findViewById(R.id.sim_rdo_number);
        // Number mode clears the SIM field and enables scanning again.
        numberRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simNumEdit.setText("");
                scanButton.setEnabled(true);
            }
        });

        // Maps the checked post or pre radio and simType to operationCode, using the same table as
        // updateOperationCode, then refreshes the displayed cost.
        simTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rdoPost) {

                    switch (simType) {
                        case "1":
                            boolean isNum = numberRadio.isChecked();
                            operationCode = isNum ? "40" : "41";
                            break;
                        case "2":
                            operationCode = "111";
                            break;
                        case "3":
                            operationCode = "115";
                            break;
                        case "4":
                            operationCode = "119";
                            break;
                    }

                } else if (i == R.id.rdoPre) {

                    switch (simType) {
                        case "1":
                            boolean isNum = numberRadio.isChecked();
                            operationCode = isNum ? "42" : "43";
                            break;
                        case "2":
                            operationCode = "112";
                            break;
                        case "3":
                            operationCode = "116";
                            break;
                        case "4":
                            operationCode = "120";
                            break;
                    }

                }

                updateAmount(numTypeSpinner.getTag().toString());
            }
        });


        docNoEdit = (EditText) findViewById(R.id.txt_sim_doc_no);
        persNumEdit = (EditText) findViewById(R.id.sim_txt_pers_num);
        simNumEdit = (EditText) findViewById(R.id.txt_sim_no);





        Button resetBtn = (Button) findViewById(R.id.btn_reset);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                resetForm();
                docNoEdit.requestFocus();
            }
        });

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //disable button for aviod multi click
                submitButton.setEnabled(false);

                //check inputs
                try {
                    // validateForm shows its own error dialog when it fails, so this branch only
                    // enables the button again.
                    if (validateForm(New_Sim_Activity.this)) {
                        //post data to server
                        submitOrder();

                    }else{
                        submitButton.setEnabled(true);
                    }

                } catch (Exception e) {
                    // An exception here, such as a NumberFormatException from a cost or balance
                    // parse, enables the button again and shows a generic failure dialog.
                    submitButton.setEnabled(true);
                    Log.v("checkfail", e.getMessage());
                    AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc),
                            context.getResources().getString(R.string.act_fail),context);
                }

            }
        });

        // A filled view opens the preview, which gets the drawable through the static
        // SIM_ImagePriview.imageDrawable field. An empty view opens the gallery with picker id 1;
        // the other two views use 7 and 3.
        persFace1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getImageBitmap(New_Sim_Activity.this, persFace1View) != null) {
                    SIM_ImagePriview.imageDrawable = persFace1View.getDrawable();
                    String title = context.getResources().getString(R.string.sim_image_priview_title);
                     Intent intent = new Intent(context, SIM_ImagePriview.class);
                    context.startActivity(intent);
                } else {
                    openGallery(New_Sim_Activity.this, 1);
                }
            }
        });

        persFace2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getImageBitmap(New_Sim_Activity.this, persFace2View) != null) {
                    SIM_ImagePriview.imageDrawable = persFace2View.getDrawable();
                    String title = context.getResources().getString(R.string.sim_image_priview_title);
                    Intent intent = new Intent(context, SIM_ImagePriview.class);
                    context.startActivity(intent);
                } else {
                    openGallery(New_Sim_Activity.this, 7);
                }
            }
        });

        contImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getImageBitmap(New_Sim_Activity.this, contImageView) != null) {
                    SIM_ImagePriview.imageDrawable = contImageView.getDrawable();
                    String title = context.getResources().getString(R.string.sim_image_priview_title);
                    Intent intent = new Intent(context, SIM_ImagePriview.class);
                    context.startActivity(intent);
                } else {
                    openGallery(New_Sim_Activity.this, 3);
                }
            }
        });



        simNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text == null || text.equals("") || text.length() == 0)
                    return;

                // Only in prog mode is the field cut to its first 15 characters. The setText call
                // triggers this listener again, but the length is then 15, so there is no further
                // cut.
                if (progRadio.isChecked()) {
                    if (text.toString().length() > 15) {
                        String newstr = text.toString().substring(0, 15);
                        simNumEdit.setText(newstr);
                        simNumEdit.setSelection(newstr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        docNoEdit.requestFocus();
        // Shared by both calendar buttons. The dialog's month is zero-based, as Calendar.set
        // expects, and the "MM" format prints it one-based: picking 5 March gives month 2 and the
        // text "05", "03", "yyyy".
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                String myFormat = "dd";
                // Locale.ENGLISH keeps the written digits ASCII whatever the device locale.
                SimpleDateFormat sdfday = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                myFormat = "MM";
                SimpleDateFormat sdfmonth = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                myFormat = "yyyy";
                SimpleDateFormat sdfyear = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                if (isBirthDate) {
                    birthDayEdit.setText(sdfday.format(calendar.getTime()));
                    birthMonthEdit.setText(sdfmonth.format(calendar.getTime()));
                    birthYearEdit.setText(sdfyear.format(calendar.getTime()));
                } else {
                    issueDayEdit.setText(sdfday.format(calendar.getTime()));
                    issueMonthEdit.setText(sdfmonth.format(calendar.getTime()));
                    issueYearEdit.setText(sdfyear.format(calendar.getTime()));
                }
            }

        };
        birthCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBirthDate = true;
                // Each dialog opens at the last picked date, because the shared calendar keeps it.
                new DatePickerDialog(context, R.style.themepicker, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        issueCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBirthDate = false;
                new DatePickerDialog(context, R.style.themepicker, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //bind adm list in spinner p_city

        ArrayList<StringPair> admList = dbHelper.getAdministrationList("PROV", "0");
        // If the province list is null, the birth city spinner is left unfilled.
        if (admList != null) {
            AppState.registry.fillSpinner(birthCitySpinner, admList,context);
        }

        // Birth city choices go to NewSimResultHandler, built with this activity.
        birthCitySpinner.selectionListener = new NewSimResultHandler(New_Sim_Activity.this);
        companySpinner.setTag("");
        companySpinner.setOnItemSelectedListener(new NewSimSpinnerListener(New_Sim_Activity.this));

        // initSpinners has to run before resetForm because resetForm overwrites the spinner tags
        // and texts. The final form state is resetForm's defaults.
        initSpinners();
        resetForm();


        // A static callback lets Sim_Client_Info write a chosen SIM number into this form.
        Sim_Client_Info.callback = clientCallback = new Sim_Client_Info.SelectionCallback() {
            @Override
            public void onClientSelected(String simNo) {
                simNumEdit.setText(simNo);
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static callback is cleared only if it still belongs to this instance, so a newer
        // instance's callback is kept.
        if (Sim_Client_Info.callback == clientCallback) {
            Sim_Client_Info.callback = null;
        }
    }

    /**
     * Checks the form in order, shows one error dialog for the first failure it finds and returns
     * false. In number mode it checks only the 20-character SIM number, the personal number, the
     * person type, the images and the balance. Other modes also check a 15-character SIM number,
     * the document number, names, dates and birth places.
     */
    public static boolean validateForm(New_Sim_Activity context) {
        String tmpStr;
        int len;



        if (context.numberRadio.isChecked()) {
            len = FieldText.length(context.simNumEdit);
            if (len != 20) {
                tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_simno);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }
        } else {
            len = FieldText.length(context.simNumEdit);
            if (len != 15) {
                tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_simno);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }

            //validate sim doc no
            if (ScreenText.fieldTextEquals(context.docNoEdit, "")) {
                // The document number must be non-empty; this is checked only outside number mode.
                tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_sim_docno);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }


            //validate name
            if (FieldText.length(context.firstNameEdit) < 2 || FieldText.length(context.secondNameEdit) < 2 || FieldText.length(context.thirdNameEdit) < 2 || FieldText.length(context.fourthNameEdit) < 2) {
                // Each of the four names must have a FieldText.length of at least 2.
                tmpStr = context.context.getResources().getString(R.string.act_incorrect_name);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }

            //validate brith date
            if (FieldText.length(context.birthDayEdit) < 1 || FieldText.length(context.birthMonthEdit) < 1 || FieldText.length(context.birthYearEdit) < 1) {

                AppHelper.showAccessDeniedDialog("تاريخ الميلاد غير صحيح", context.context.getResources().getString(R.string.act_error),context);
                return false;
            }


            //validate issued date
            if (FieldText.length(context.issueDayEdit) < 1 || FieldText.length(context.issueMonthEdit) < 1 || FieldText.length(context.issueYearEdit) < 1) {
                // Every issue-date part must be non-empty. The message shown comes from the
                // act_issue_place_wrong resource.
                tmpStr = context.context.getResources().getString(R.string.act_issue_place_wrong);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }

            //validate provice
            if (ScreenText.fieldTextEquals(context.birthCitySpinner, "")) {
                // The birth city spinner is tested through ScreenText.fieldTextEquals with "" and
                // must not match it.
                tmpStr = context.context.getResources().getString(R.string.act_incorrect_user_province);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }

            //validate gov
            if (ScreenText.fieldTextEquals(context.birthTownSpinner, "")) {
                tmpStr = context.context.getResources().getString(R.string.act_incorrect_user_gove);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }


        }

        //validate personal number
        if (ScreenText.fieldTextEquals(context.persNumEdit, "")) {
            // The personal number must be non-empty whatever the mode.
            tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_persno);
            AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
            return false;
        }

        //validate NationalNo
        if (context.persTypeSpinner.getTag() != null && !ScreenText.fieldTextEquals(context.persTypeSpinner, "")) {
            boolean valid;
            // Person type "1" needs FieldText.length on the personal number to give 11. Other types only
            // need it to be non-zero.
            if (ScreenText.fieldTextEquals(context.persTypeSpinner, "1")) {
                len = FieldText.length(context.persNumEdit);
                valid = len == 11;
            } else {
                len = FieldText.length(context.persNumEdit);
                valid = len != 0;
            }
            if (!valid) {
                tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_persno);
                AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
                return false;
            }
        } else {
            // When the person-type tag is null or the spinner matches "", this branch shows a
            // dialog without returning, and the type check just below decides the result.
            tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_persno);
            AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
        }

        if (ScreenText.fieldTextEquals(context.persTypeSpinner, "")) {
            tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_pers_type);
            AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
            return false;
        }

        //validate if all image is exists
        if (context.image3Bitmap == null || context.image1Bitmap == null || context.image2Bitmap == null) {
            // All three image slots must be filled.
            tmpStr = context.context.getResources().getString(R.string.act_sim_wrong_imgs);
            AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
            return false;
        }

        // The required amount for simType "1" comes from getServiceCostText(code, true). Other sim
        // types use getServiceMinimum, with null or "" counted as "0".
        double totalAmountD;
        String totalAmount = "0";

        // For simType "1" the cost comes from getServiceCostText. Other types use getServiceMinimum,
        // and an empty or null cost counts as 0.
        if( context.simType.equals("1"))
        {
            totalAmount =context.dbHelper.getServiceCostText(context.operationCode,true);
            totalAmountD = Double.parseDouble(totalAmount);
        }else if( context.simType.equals("1"))
        {
            totalAmountD=0d;
        }else
        {
            totalAmount =context.dbHelper.getServiceMinimum(context.operationCode);
            if(totalAmount == null || totalAmount.equals("") )
            {
                totalAmount ="0";
            }else
            {
                totalAmount =context. dbHelper.getServiceMinimum(context.operationCode);
            }

            totalAmountD = Double.parseDouble(totalAmount);
        }



        // The balance is AppHelper.userToken with its commas removed. For example, "12,500" gives
        // 12500.0, and a required 15000.0 then fails the check below. A non-numeric token throws,
        // which the submit handler catches.
        double userBalnace = Double.parseDouble( AppHelper.userToken.replace(",",""));



        //validate user balance
        if (totalAmountD > userBalnace) {
            tmpStr = context.context.getResources().getString(R.string.act_wrong_balance);
            AppHelper.showAccessDeniedDialog(tmpStr, context.context.getResources().getString(R.string.act_error),context);
            return false;
        }


        return true;
    }


    /**
     * Writes the operation cost into operAmountText. For simType "1" with an empty tag or a zero
     * or empty amountText, it shows getServiceCostText(code, false). Otherwise it adds the number
     * type's cost to the SALESSERVICECOST value. Other sim types show getServiceMinimum, or 0 when
     * that is missing.
     */
    public final void updateAmount(String tag) {
        if (tag.equals("") && simType.equals("1")) {
            operAmountText.setText(dbHelper.getServiceCostText(operationCode, false));
        } else {
            if (simType.equals("1")) {
                if (amountText.getText().toString().trim().equals("0") || amountText.getText().toString().trim().equals("")) {
                    operAmountText.setText(dbHelper.getServiceCostText(operationCode, false));
                    return;
                }

                String amount = "";
                try {


                    // The cost comes from the tag's own entry rather than from amountText, and an
                    // empty result counts as "0".
                    amount = dbHelper.getValueLabel( tag, NEW_NUM_TYPE_COST);

                    if (amount.isEmpty() || amount.equals(""))
                        amount = "0";


                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }



                String serviceAmount = "0";
                if( simType.equals("1"))
                {
                    serviceAmount =dbHelper.getValueLabel(operationCode,"SALESSERVICECOST");
                }else
                {
                    String serviceCost =dbHelper.getServiceMinimum(operationCode);
                    if(!serviceCost.isEmpty() && !serviceCost.equals("") )
                    {
                        serviceAmount = serviceCost;
                    }
                }

                Double OperCost = 0d;
                // The sum is a Double, so its text ends in ".0". For example, an amount of "500"
                // and a service cost of "1000" display the act_oper_cost label, then "1500.0",
                // then the rial label.
                if (!amount.equals("") && !serviceAmount.equals("")) {
                    OperCost = Double.parseDouble(serviceAmount) + Double.parseDouble(amount);
                    operAmountText.setText(context.getResources().getString(R.string.act_oper_cost) + OperCost + " " + context.getResources().getString(R.string.act_rial));
                } else if (!amount.equals("")) {
                    OperCost = Double.parseDouble(amount);
                    operAmountText.setText(context.getResources().getString(R.string.act_oper_cost) + OperCost + " " + context.getResources().getString(R.string.act_rial));
                } else if (!serviceAmount.equals("")) {
                    OperCost = Double.parseDouble(serviceAmount);
                    operAmountText.setText(context.getResources().getString(R.string.act_oper_cost) + OperCost + " " + context.getResources().getString(R.string.act_rial));

                }else
                {
                    operAmountText.setText(dbHelper.getServiceCostText(operationCode, false));
                }


            } else {
                // getServiceMinimum is read again for display after this check succeeds.
                String negCost = dbHelper.getServiceMinimum(operationCode);
                if (!(negCost == null) && !negCost.equals("")) {
                    operAmountText.setText(context.getResources().getString(R.string.act_oper_cost) + dbHelper.getServiceMinimum(operationCode) + " " + context.getResources().getString(R.string.act_rial));
                } else {
                    operAmountText.setText(context.getResources().getString(R.string.act_oper_cost) + "0" + " " + context.getResources().getString(R.string.act_rial));

                }
            }

        }

    }

    /**
     * Clears every input and image slot and restores the defaults: number mode, pre-paid, simType
     * "1", operationCode "42" (which matches the pre and number entry in the table), number-type
     * tag "1" with amount "0", and an enabled submit button. Birth city and town tags are set to
     * "0".
     */
    public final void resetForm() {
        docNoEdit.setText("");
        amountText.setText("");
        persNumEdit.setText("");
        simNumEdit.setText("");
        persTypeSpinner.setText("");
        numTypeSpinner.setText("");
        persTypeSpinner.setTag("");
        numTypeSpinner.setTag("");
        firstNameEdit.setText("");
        secondNameEdit.setText("");

        thirdNameEdit.setText("");
        fourthNameEdit.setText("");
        birthDayEdit.setText("");
        birthMonthEdit.setText("");
        birthYearEdit.setText("");

        issueDayEdit.setText("");
        issueMonthEdit.setText("");
        issueYearEdit.setText("");

        birthCitySpinner.setText("");
        birthCitySpinner.setTag("0");
        birthTownSpinner.setText("");
        birthTownSpinner.setTag("0");

        isBirthDate = false;

        image1Bitmap = image2Bitmap = image3Bitmap = null;

        //should hide img fields
        persFace1View.setVisibility(View.GONE);
        deleteButton1.setVisibility(View.GONE);
        img1Label.setVisibility(View.VISIBLE);

        persFace2View.setVisibility(View.GONE);
        deleteButton2.setVisibility(View.GONE);
        img2Label.setVisibility(View.VISIBLE);

        contImageView.setVisibility(View.GONE);
        deleteButton3.setVisibility(View.GONE);
        img3Label.setVisibility(View.VISIBLE);

        // Number mode together with preRadio makes "42" the code that updateOperationCode would
        // also pick.
        numberRadio.setChecked(true);
        operationCode = "42";
        progRadio.setChecked(false);

        persFace1View.setImageBitmap(null);
        persFace2View.setImageBitmap(null);
        contImageView.setImageBitmap(null);
        submitButton.setEnabled(true);


        // This overrides the "" tag set above, so submitOrder and updateAmount always find a tag
        // here.
        numTypeSpinner.setTag("1");
        numTypeSpinner.setText(context.getResources().getString(R.string.sim_num_type_1));
        amountText.setText("0");

        postRadio.setChecked(false);
        preRadio.setChecked(true);
        simType = "1";
        voltyCheck.setVisibility(View.VISIBLE);
    }

    /**
     * Picks operationCode from the paid radio, simType and the number radio, then refreshes the
     * cost. Post: "1" gives 40 in number mode or 41 otherwise, "2" gives 111, "3" gives 115, "4"
     * gives 119. Pre: "1" gives 42 or 43, "2" gives 112, "3" gives 116, "4" gives 120.
     */
    public final void updateOperationCode() {
        if (postRadio.isChecked()) {

            switch (simType) {
                case "1":
                    boolean isNum = numberRadio.isChecked();
                    operationCode = isNum ? "40" : "41";
                    break;
                case "2":
                    operationCode = "111";
                    break;
                case "3":
                    operationCode = "115";
                    break;
                case "4":
                    operationCode = "119";
                    break;
            }

        }
        if (preRadio.isChecked()) {

            switch (simType) {
                case "1":
                    boolean isNum = numberRadio.isChecked();
                    operationCode = isNum ? "42" : "43";
                    break;
                case "2":
                    operationCode = "112";
                    break;
                case "3":
                    operationCode = "116";
                    break;
                case "4":
                    operationCode = "120";
                    break;
            }

        }

        updateAmount(numTypeSpinner.getTag().toString());
    }

    /**
     * Image URI reserved for the camera output. It is saved across recreation in
     * onSaveInstanceState and cleared by deleteCameraImage.
     */
    public Uri captureUri;


    /**
     * Passes pickerId to GalleryActivity through a static field, then starts it as a new task
     * without asking for a result, so the pick never reaches onActivityResult here.
     */
    public static void openGallery(New_Sim_Activity context, int pickerId) {
        GalleryActivity.pickerId = pickerId;
        Intent intent = new Intent(context.context, GalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.context.startActivity(intent);
    }

    /**
     * Returns the bitmap only when the view holds a BitmapDrawable. A null drawable returns null,
     * and any other drawable type raises a cast exception that is caught, so it also returns null.
     */
    public static Bitmap getImageBitmap(New_Sim_Activity context, ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            try {
                return ((BitmapDrawable) drawable).getBitmap();
            } catch (Exception ce) {

            }

        }
        return null;
    }
}
