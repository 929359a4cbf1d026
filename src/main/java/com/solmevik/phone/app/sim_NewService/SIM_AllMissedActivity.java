/*
 * Collects a SIM sale request: the subscriber's phone number, a SIM serial, a personal ID number
 * and two cropped document photos, then sends them as an encrypted "DoSales" operation. onCreate
 * wires every view and listener and ends with resetForm(true), which puts the form into its start
 * state. Input arrives through text watchers, radio buttons and the scanner, contact picker,
 * camera, gallery and crop activities, whose results all come back through onActivityResult by
 * request code. The submit button runs validateForm, which may fill in productCode, and then
 * submitRequest, whose server reply updates the shared AppHelper.userToken balance. The photo
 * slots firstImage and secondImage are filled in that order and emptied by their delete buttons or
 * by resetForm.
 */
package com.solmevik.phone.app.sim_NewService;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FieldText;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.sim_Service.SIM_ImagePriview;
import com.solmevik.phone.app.sim_store.Sim_Client_Info;
import com.solmevik.phone.app.web.Crypto;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.IOException;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.PermissionActivity;
import app.handlers.ReqUtils;

import org.json.JSONObject;

import app.sim.handlers.SimAllMissedSpinnerListener;
import app.sim.handlers.SimAllMissedCallback;
import app.sim.handlers.SimAllMissedResultHandler;
import app.sim.handlers.SimSendRunnable;
import app.util.AppHelper;

import androidx.core.content.ContextCompat;
import app.json.JsonSerializer;
import imaging.BitmapUtils;
import formatting.AmountFormatter;
import aavax.xml.stream.ScreenText;

public class SIM_AllMissedActivity extends BaseActivity {

    public static final int zero = 0;
    /**
     * Starts at "1" and resetForm(true) sets it back to "1". The phone watcher starts the
     * background lookup only for "1", and the type radio group maps only "2", "3" and "4" to
     * product codes.
     */
    public String subscriberType = "1";
    /**
     * Null until resetForm sets it to "0" at the end of onCreate. The radio handlers and
     * validateForm call equals on it, so it must be set before they run. "1" selects one pair of
     * product codes and any other value selects the other pair.
     */
    public String accountType;
    /**
     * Set to this in onCreate. The static helpers and the anonymous listeners reach the activity
     * and its Resources through it.
     */
    public SIM_AllMissedActivity hostActivity;

    /**
     * Shows the cost or the service minimum for the current product code. resetForm empties it.
     */
    public TextView amountView;

    public TextView subscriberNameView;

    /**
     * Hint shown while the first photo slot is empty. The first delete button and resetForm show
     * it again.
     */
    public TextView firstImageHint;
    public TextView secondImageHint;

    public ImageButton deleteFirstButton;
    public ImageButton deleteSecondButton;
    public RadioGroup typeRadioGroup;

    // مكون خدمة الرصيد
    public NcDatabaseHelper balanceService;

    // عناصر واجهة المستخدم
    public EditText phoneNumberInput;
    /**
     * SIM serial. validateForm requires 20 characters when ruimRadio is checked and 15 otherwise,
     * and in progRadio mode its watcher trims it to 15.
     */
    public EditText simNumberInput;
    /**
     * Personal ID number, typed by hand or filled by the scanner launched with request code 211.
     */
    public EditText persNumberInput;

    public RadioButton progRadio;
    public RadioButton ruimRadio;

    public ImageView persFaceView1;
    public ImageView persFaceView2;

    /**
     * One options object is shared by every crop request, and validate() is called on it before
     * each launch of CropImageActivity.
     */
    public CropImageOptions cropOptions;
    public CardView imageCard;

    public Button submitButton;
    public CheckBox volteCheckBox;
    /**
     * First photo slot. Crop results fill firstImage first and then secondImage, and validateForm
     * rejects the form until both are set.
     */
    public Bitmap firstImage;
    public Bitmap secondImage;

    public Spinner companySpinner;

    /**
     * MediaStore entry created as the camera's output target. It is saved in onSaveInstanceState
     * so a recreated activity can still crop it, and deleteCameraImage removes it once the crop
     * returns or the capture fails.
     */
    public Uri cameraImageUri;

    public RadioGroup missedRadioGroup;

    /**
     * Null until a radio handler or validateForm assigns it. resetForm does not clear it, so a
     * code chosen before a reset survives the reset.
     */
    public String productCode;

    /**
     * Kept so onDestroy can tell whether the static Sim_Client_Info.callback still points at this
     * instance's callback.
     */
    private Sim_Client_Info.SelectionCallback clientCallback;


    /**
     * A granted camera permission launches the scanner with queryCode; otherwise it only requests
     * permission, and the user has to tap again.
     */
    public static void openCameraScanner(SIM_AllMissedActivity hostActivity, int queryCode) {
        // Both the permission check and the request use hostActivity.hostActivity, the self
        // reference set in onCreate, so this only works once onCreate has run.
        if (ContextCompat
                .checkSelfPermission(hostActivity.hostActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            hostActivity.startActivityForResult(
                    new Intent(hostActivity.getApplication(), CaptureActivity.class),
                    queryCode
            );
        } else {
            PermissionActivity permissionActivity = new PermissionActivity();
            permissionActivity.requestPermission(hostActivity.hostActivity, "android.permission.CAMERA");
        }
    }

    /**
     * Keeps the phone field limited to numbers starting with 77, 78, 71, 73 or 70, and is called
     * by the phone watcher with the field's current text. Traces: "771" passes unchanged, "75" is
     * cut back to "7" with the cursor after it, "5" and "25" clear the field, and "" and "7" are
     * left alone.
     */
    public static void validatePhonePrefix(SIM_AllMissedActivity hostActivity, String prefix) {

        if (prefix.length() >= 2) {
            if (prefix.substring(0, 2).equals("77") || prefix.substring(0, 2).equals("78") || prefix.substring(0, 2).equals("71") || prefix.substring(0, 2).equals("73") || prefix.substring(0, 2).equals("70")) {
                // The phone number prefix is valid, no changes needed
                return;
            }
            // This tests the field's text rather than prefix; the two agree because the watcher
            // passes the field's current text. Each setText here fires the watcher again, which
            // then sees "7" or "" and stops.
            if (hostActivity.phoneNumberInput.getText().toString().startsWith("7")) {
                // Invalid prefix after a leading "7": keep only the first digit
                hostActivity.phoneNumberInput.setText(prefix.substring(0, 1));
                hostActivity.phoneNumberInput.setSelection(1);
                return;
            }
        } else {
            if (prefix.length() >= 1 && !prefix.substring(0, 1).equals("7")) {
                // The phone number prefix is invalid and does not begin with "7", so clear the input
            } else {
                // Empty input or a lone "7", no further processing is needed
                return;
            }
        }
        // Reached only for an invalid prefix that does not start with "7".
        hostActivity.phoneNumberInput.setText("");
    }

    /**
     * Checks run in a fixed order and stop at the first failure: both photos, a phone number of
     * exactly 9 characters, a SIM number of the length the SIM type needs, a non-empty personal
     * number, then the balance. On failure it shows that step's message in an error dialog and
     * returns false. Parse errors from the balance step are not caught here and reach the submit
     * handler's catch.
     */
    public static boolean validateForm(SIM_AllMissedActivity hostActivity) {
        String error = null;

        if (hostActivity.secondImage == null || hostActivity.firstImage == null) {
            error = hostActivity.hostActivity.getResources().getString(R.string.act_sim_wrong_imgs);
        } else if (ScreenText.fieldTextEquals(hostActivity.phoneNumberInput, "") ||
                FieldText.length(hostActivity.phoneNumberInput) > 9 ||
                FieldText.length(hostActivity.phoneNumberInput) < 9) {
            error = hostActivity.hostActivity.getResources().getString(R.string.act_sim_wrong_mobile_no);
        } else if (
                (hostActivity.ruimRadio.isChecked() &&
                        FieldText.length(hostActivity.simNumberInput) != 20)
                        || (!hostActivity.ruimRadio.isChecked() &&
                        FieldText.length(hostActivity.simNumberInput) != 15)
        ) {
            error = hostActivity.hostActivity.getResources().getString(R.string.act_sim_wrong_simno);
        } else if (ScreenText.fieldTextEquals(hostActivity.persNumberInput, "")) {
            error = hostActivity.hostActivity.getResources().getString(R.string.act_sim_wrong_persno);
        } else {
            // Fills productCode only if no radio handler has set it yet. accountType "1" gives 44
            // with RUIM or 45 without, and any other value gives 46 or 47 the same way.
            if (hostActivity.productCode == null) {
                if (hostActivity.accountType.equals("1")) {
                    hostActivity.productCode = hostActivity.ruimRadio.isChecked() ? "44" : "45";
                } else {
                    hostActivity.productCode = hostActivity.ruimRadio.isChecked() ? "46" : "47";
                }
            }

            // Compares the cost of productCode with AppHelper.userToken after its commas are
            // removed. For example, a cost of "1200" against a balance of "1,500" compares 1200 >
            // 1500, which is false, so the form passes.
            if (Double.parseDouble(hostActivity.balanceService.getServiceCostText(hostActivity.productCode, true)) >
                    Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
                error = hostActivity.hostActivity.getResources().getString(R.string.act_wrong_balance);
            } else {
                return true;
            }
        }

        AppHelper.showAccessDeniedDialog(
                error,
                hostActivity.hostActivity.getResources().getString(R.string.act_error),
                hostActivity.hostActivity
        );

        return false;
    }

    /**
     * Sends the validated form as a DoReqOp operation. Two strings are joined with the
     * smstext_parser delimiter: a header built from the user's phone, two delimiters, the DoSales
     * name and the device info, and a body with productCode, the phone, SIM and personal numbers
     * and a VoLTE flag. Both strings are encrypted with AppHelper.userCode into UserToken and
     * OperationToken, and the two photos go in RequestData after ReqUtils.encodeBitmapToBase64. It
     * must run after validateForm, which makes sure both bitmaps and productCode are set.
     */
    public final void submitRequest() {
        String delimiter = hostActivity.getResources().getString(R.string.smstext_parser);
        StringBuilder requestBuilder = new StringBuilder();
        FieldText.appendAll(
                requestBuilder,
                AppHelper.userPhone,
                delimiter,
                delimiter,
                "DoSales"
        );

        requestBuilder.append(delimiter);
        requestBuilder.append(Crypto.getDeviceInfo(hostActivity));

        StringBuilder additionalInfoBuilder = new StringBuilder();
        additionalInfoBuilder.append(productCode);
        additionalInfoBuilder.append(delimiter);
        ScreenText.appendFieldText(phoneNumberInput, additionalInfoBuilder, delimiter);
        ScreenText.appendFieldText(simNumberInput, additionalInfoBuilder, delimiter);
        ScreenText.appendFieldText(persNumberInput, additionalInfoBuilder, delimiter);
        additionalInfoBuilder.append(volteCheckBox.isChecked() ? "1" : "0");


        final String[] encodedImages = {
                ReqUtils.encodeBitmapToBase64(SIM_AllMissedActivity.this.firstImage),
                ReqUtils.encodeBitmapToBase64(SIM_AllMissedActivity.this.secondImage)
        };

        try {
            AppRequestTyped<RequestModel> request = new AppRequestTyped<>();
            JsonSerializer serializer = new JsonSerializer();

            request.AppId = AppHelper.agentVersion;
            // Long.parseLong throws if AppHelper.userEmail is not numeric. The outer catch then
            // re-enables submit and shows the exception message.
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(requestBuilder.toString(), AppHelper.userCode);
            request.OperationToken = Crypto.encrypt(additionalInfoBuilder.toString(), AppHelper.userCode);

            RequestModel requestData = new RequestModel();
            requestData.setImages(encodedImages);
            request.RequestData = requestData;

            JSONObject jsonObject = new JSONObject(serializer.toJson(request));

            DoOperation doOperation = new DoOperation(hostActivity, jsonObject, "DoReqOp");
            // A transport error only re-enables submit, while getValue parses the server's text
            // reply.
            doOperation.SenReqDate(new getReqResult() {
                @Override
                public void getErrorValue(String value) {
                    submitButton.setEnabled(true);
                }

                @Override
                public void getValue(String responseValue) {
                    // The reply is split on the same smstext_parser delimiter. Part [0] is the
                    // status. On success part [2] is the new balance; otherwise parts [1] and [2]
                    // are shown as "(part1): part2".
                    String[] resultParts = responseValue.split(hostActivity.getResources().getString(R.string.smstext_parser));

                    String status = resultParts[0].toUpperCase();
                    // OK and HOLD both count as success. Part [2], with commas removed, replaces
                    // AppHelper.userToken, and the main and base balance views are refreshed.
                    // Submit stays disabled until resetForm or a camera crop result re-enables it.
                    if (status.equals("OK") || status.equals("HOLD")) {
                        AppHelper.userToken = resultParts[2].replace(",", "");
                        MainActivity.updateBalances();
                        BaseActivity.updateBalanceViews();

                        try {
                            String msg = resultParts[1];
                            AppHelper.showAccessDeniedDialog(
                                    hostActivity.getResources().getString(R.string.act_do_app_success),
                                    hostActivity.getResources().getString(R.string.act_succes),
                                    hostActivity.hostActivity
                            );
                        } catch (Exception e) {
                            AppState.dismissProgress();
                            e.printStackTrace();
                        }
                    } else {
                        submitButton.setEnabled(true);
                        // With fewer than three parts there is no detail to show, so the generic
                        // fail_proc text is used.
                        if (resultParts.length >= 3) {
                            AppHelper.showAccessDeniedDialog(
                                    "(" + resultParts[1] + "): " + resultParts[2],
                                    hostActivity.getResources().getString(R.string.act_warning),
                                    hostActivity.hostActivity);
                        } else {
                            AppHelper.showAccessDeniedDialog(
                                    hostActivity.getResources().getString(R.string.fail_proc),
                                    hostActivity.getResources().getString(R.string.act_fail),
                                    hostActivity.hostActivity
                            );
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            submitButton.setEnabled(true);
            AppHelper.showAccessDeniedDialog(e.getMessage(), hostActivity.getResources().getString(R.string.act_warning), hostActivity);
        }

    }

    /**
     * Routes each result by request code: 111 is the SIM scan, 2 the contact pick, 3 the camera
     * capture, 4 the gallery pick, 5 and 7 the crop results, and anything else (the 211 ID scan)
     * the personal number. Result code 204 is reported as a crop error in a toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the result checks. The MediaStore entry made for a capture is removed once
        // its crop (7) has returned with any result, or when the capture (3) did not succeed, so
        // neither a cancelled nor a finished shot leaves its entry behind.
        if (requestCode == 7 || (requestCode == 3 && resultCode != RESULT_OK)) {
            deleteCameraImage();
        }
        if (resultCode == RESULT_OK) {
            String phoneNumber;
            if (requestCode == 111) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Only result_type 1 is taken from the scanner; any other type leaves the
                        // field unchanged.
                        if (bundle.getInt("result_type") == 1) {
                            simNumberInput.setText(bundle.getString("result_string"));
                        }
                    }
                }
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                Cursor cursor = null;
                try {
                    Uri contactUri = data.getData();
                    cursor = getContentResolver().query(contactUri,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME},
                            null,
                            null,
                            null);

                    if (cursor != null && cursor.moveToNext()) {
                        // Normalises the picked number. For example, "+967 77-123-4567" becomes
                        // "+967771234567", and with one of the three listed prefixes only the last
                        // nine characters are kept, giving "771234567".
                        phoneNumber = cursor.getString(0)
                                .replace(" ", "")
                                .replace("-", "")
                                .replace("(", "")
                                .replace(")", "");

                        if (phoneNumber.startsWith("00967") || phoneNumber.startsWith("967") || phoneNumber.startsWith("+967")) {
                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 9, phoneNumber.length());
                        }
                        // Accepts the same five two-digit starts as validatePhonePrefix. Setting
                        // the field fires the phone watcher, which at nine characters may start
                        // the background lookup. A number shorter than two characters makes
                        // substring throw; the catch logs it and finally still closes the cursor.
                        if (phoneNumber.substring(0, 2).equals("77") || phoneNumber.substring(0, 2).equals("78") || phoneNumber.substring(0, 2).equals("73") || phoneNumber.substring(0, 2).equals("71") || phoneNumber.substring(0, 2).equals("70")) {
                            phoneNumberInput.setText(phoneNumber);
                            subscriberNameView.setText(cursor.getString(1));
                        } else {
                            phoneNumberInput.setText("");
                            subscriberNameView.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (requestCode == 3) {
                // Crop the photo taken by the camera
                cropOptions.validate();
                Intent intent = new Intent(this.hostActivity, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cameraImageUri);
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                // Cropped camera photos come back as 7, which also triggers deleteCameraImage at
                // the top of this method.
                startActivityForResult(intent, 7);
            } else if (requestCode == 4) {
                // Crop the image picked from the gallery
                if (data != null) {
                    cropOptions.validate();
                    Intent intent = new Intent(this.hostActivity, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", data.getData());
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    // Gallery crops come back as 5, so no MediaStore entry is deleted for them.
                    startActivityForResult(intent, 5);
                }
            } else if (requestCode == 5 || requestCode == 7) {
                if (data == null)
                    return;
                // Only the camera path re-enables submit here.
                if (requestCode == 7)
                    submitButton.setEnabled(true);
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                // Picks the first empty slot before decoding, and the try below repeats the same
                // firstImage == null test, so both choices land on the same slot. With both slots
                // full, a toast reports that all documents are complete and the crop is dropped.
                if (firstImage == null) {
                    persFaceView1.setVisibility(View.VISIBLE);
                    deleteFirstButton.setVisibility(View.VISIBLE);
                } else if (secondImage == null) {
                    persFaceView2.setVisibility(View.VISIBLE);
                    deleteSecondButton.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(hostActivity, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                    submitButton.setEnabled(true);
                    return;
                }

                Bitmap bitmap = null;
                try {
                    // The bitmap is loaded from the crop result URI and passed through
                    // BitmapUtils.scaleBitmap before it is stored and displayed.
                    bitmap = BitmapUtils.scaleBitmap(android.provider.MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri()));
                    if (firstImage == null) {
                        firstImage = bitmap;
                        persFaceView1.setImageBitmap(bitmap);

                    } else {
                        secondImage = bitmap;
                        persFaceView2.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure the view and delete button made visible above are hidden
                    // again, and the slot stays null.
                    if (firstImage == null) {
                        persFaceView1.setVisibility(View.GONE);
                        deleteFirstButton.setVisibility(View.GONE);
                    } else {
                        persFaceView2.setVisibility(View.GONE);
                        deleteSecondButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // Remaining request: the ID card scan
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getInt("result_type") == 1) {
                            persNumberInput.setText(bundle.getString("result_string"));
                        }
                    }
                }
            }
        } else if (resultCode == 204) {
            Exception error = CropImage.getActivityResult(data).getError();
            Toast.makeText(this, "Cropping failed: " + error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the pending camera entry and clears the URI, so a second call does nothing.
     */
    private void deleteCameraImage() {
        if (cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
            cameraImageUri = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored at the start of onCreate, so a capture that outlives this activity instance can
        // still be cropped when its result arrives.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_missed_sim);

        hostActivity = this;
        balanceService = AppState.prefs;
        cropOptions = new CropImageOptions();

        firstImageHint = findViewById(R.id.img1);
        secondImageHint = findViewById(R.id.img2);

        deleteFirstButton = findViewById(R.id.img_delet1);
        deleteSecondButton = findViewById(R.id.img_delet2);

        missedRadioGroup = findViewById(R.id.misd_radio);
        companySpinner = findViewById(R.id.missed_spn_comp);
        volteCheckBox = findViewById(R.id.ym_volte_missed);
        // Shows a warning dialog each time the box becomes checked; unchecking it shows nothing.
        volteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (volteCheckBox.isChecked())
                    AppHelper.showAccessDeniedDialog(
                            "يجب التأكد من ان الموبايل يدعم خدمة VOLTE . \n" +
                                    "يجب التأكد من ان منطقتكم ضمن مناطق خدمة 4G .\n" +
                                    "عند اختيار VOLTE كنوع شريحة لا يمكن العودة لنظام3G او 1X",
                            hostActivity.getResources().getString(R.string.act_warning),
                    hostActivity);
            }
        });

        AmountFormatter.setup(this);

        ((TextView) toolbar.findViewById(R.id.title_text)).setText("شريحة بدل فاقد");

        ImageButton backBtn = toolbar.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView simScanBtn = findViewById(R.id.sim_btn_sim_scan);
        simScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request 111 comes back to onActivityResult and fills the SIM number.
                openCameraScanner(SIM_AllMissedActivity.this, 111);
            }
        });
        ImageView cardScanBtn = findViewById(R.id.sim_btn_card_scan);
        cardScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request 211 has no branch of its own and lands in the final else of
                // onActivityResult, which fills the personal number.
                openCameraScanner(SIM_AllMissedActivity.this, 211);
            }
        });

        amountView = findViewById(R.id.txt_oper_amount);

        phoneNumberInput = findViewById(R.id.txt_phonenumb);

        persNumberInput = findViewById(R.id.sim_txt_pers_no);
        ImageView addBtn = findViewById(R.id.btn_add_simno);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // '#'-joined: PIN, current time in milliseconds, the GETCLIENTUIMS
                    // operation and device info. The params look like "A1##1#" for agent code "A1"
                    // and subscriber type "1".
                    String operCode = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#" + "GETCLIENTUIMS" + "#" + Crypto.getDeviceInfo(hostActivity);
                    String operParams = AppHelper.agentCode + "##" + subscriberType + "#";
                    DoOperation doOperation = new DoOperation(operCode, operParams, hostActivity);
                    // The reply is handled by SimAllMissedCallback, which is given this activity.
                    // Errors while building the request show a warning dialog.
                    doOperation.DoOper(new SimAllMissedCallback(SIM_AllMissedActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppHelper.showAccessDeniedDialog(e.getMessage(), hostActivity.getResources().getString(R.string.act_warning), hostActivity);
                }
            }
        });

        persFaceView1 = findViewById(R.id.sim_btn_pers_face1);
        persFaceView2 = findViewById(R.id.sim_btn_pers_face2);


        typeRadioGroup = findViewById(R.id.rdo_type);
        // Maps the post or pre choice, together with subscriberType "2", "3" or "4", to a product
        // code. For any other subscriberType, productCode keeps its value. The amount field then
        // shows the service minimum for that code, or "0" when none is stored.
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rdoPost) {
                    switch (subscriberType) {
                        case "2":
                            productCode = "113";
                            break;
                        case "3":
                            productCode = "117";
                            break;
                        case "4":
                            productCode = "121";
                            break;
                    }
                } else if (i == R.id.rdoPre) {
                    switch (subscriberType) {
                        case "2":
                            productCode = "114";
                            break;
                        case "3":
                            productCode = "118";
                            break;
                        case "4":
                            productCode = "122";
                            break;
                    }
                }
                String minimum = balanceService.getServiceMinimum(productCode);
                if (minimum != null && !minimum.equals("")) {
                    amountView.setText(balanceService.getServiceMinimum(productCode));
                } else {
                    amountView.setText("0");
                }
            }
        });

        progRadio = findViewById(R.id.sim_rdo_prog_number);
        progRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // accountType "1" uses 45 and anything else uses 47, matching validateForm's
                // defaults for a non-RUIM SIM.
                if (accountType.equals("1")) {
                    productCode = "45";
                } else {
                    productCode = "47";
                }
                // The SIM field is prefilled with a fixed five-character start, the cursor is
                // placed after it, and scanning is disabled for this SIM type.
                simNumberInput.setText("42103");
                simNumberInput.setSelection(5);
                simScanBtn.setEnabled(false);

                // The cost is shown only when accountType is neither "" nor "0". After resetForm
                // it is "0", so the amount stays empty until accountType changes.
                if (!accountType.equals("") && !accountType.equals("0"))
                    amountView.setText(balanceService.getServiceCostText(productCode, false));
            }
        });
        ruimRadio = findViewById(R.id.sim_rdo_ruim_number);
        ruimRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountType.equals("1")) {
                    productCode = "44";
                } else {
                    productCode = "46";
                }
                // Switching back to RUIM clears the prefilled SIM number and enables scanning
                // again.
                simNumberInput.setText("");
                simScanBtn.setEnabled(true);
                if (!accountType.equals("") && !accountType.equals("0"))
                    amountView.setText(balanceService.getServiceCostText(productCode, false));
            }
        });
        // Assigned after the radio listeners are built; they read it only when clicked, by which
        // time it is set.
        simNumberInput = findViewById(R.id.sim_txt_sim_no);
        Button reset = (Button) findViewById(R.id.btn_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resetForm(true) also sets subscriberType back to "1" and hides the type radio
                // group.
                resetForm(true);
                phoneNumberInput.requestFocus();
            }
        });
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a double tap cannot send twice. Every failure path re-enables
                // it, while success leaves it disabled.
                submitButton.setEnabled(false);
                try {
                    if (validateForm(SIM_AllMissedActivity.this)) {
                        submitRequest();
                    } else {
                        submitButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    submitButton.setEnabled(true);
                    AppHelper.showAccessDeniedDialog(
                            hostActivity.getResources().getString(R.string.fail_proc),
                            hostActivity.getResources().getString(R.string.act_fail),
                            hostActivity.hostActivity
                    );
                }
            }
        });
        subscriberNameView = (TextView) findViewById(R.id.txt_subscriber_name);
        ImageView cantacts = (ImageView) findViewById(R.id.btn_load_contacts);
        cantacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick a phone entry; onActivityResult reads its number and display
                // name under request 2.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 2);
            }
        });

        // Puts the form into its start state. accountType becomes "0" here, before any listener
        // that calls equals on it can fire.
        resetForm(true);

        persFaceView1.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // A drawable that is not a BitmapDrawable makes the cast throw and is treated as
                // no image.
                Drawable drawable = persFaceView1.getDrawable();
                Bitmap bitmap = null;
                if (drawable != null) {
                    try {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } catch (Exception ignored) {

                    }
                }
                if (bitmap != null) {
                    // show the captured image
                    SIM_ImagePriview.imageDrawable = persFaceView1.getDrawable();
                    hostActivity.getResources().getString(R.string.sim_image_priview_title);

                    Intent intent_capture = new Intent(hostActivity, SIM_ImagePriview.class);
                    hostActivity.startActivity(intent_capture);

                } else {
                    // show gallery
                    GalleryActivity.pickerId = 7;
                    // The picker learns which caller it serves from the static pickerId. It is
                    // started with startActivity rather than for a result, so its outcome does not
                    // come through onActivityResult.
                    Intent i = new Intent(hostActivity, GalleryActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    hostActivity.startActivity(i);


                }
            }
        });
        persFaceView2.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Same flow as the first photo view, for the second slot.
                Drawable drawable = persFaceView2.getDrawable();
                Bitmap bitmap = null;
                if (drawable != null) {
                    try {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } catch (Exception ignored) {

                    }
                }
                if (bitmap != null) {
                    // show the captured image
                    SIM_ImagePriview.imageDrawable = persFaceView2.getDrawable();
                    hostActivity.getResources().getString(R.string.sim_image_priview_title);

                    Intent intent_capture = new Intent(hostActivity, SIM_ImagePriview.class);
                    hostActivity.startActivity(intent_capture);

                } else {
                    // show gallery
                    GalleryActivity.pickerId = 7;
                    Intent i = new Intent(hostActivity, GalleryActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    hostActivity.startActivity(i);
                }
            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable strng) {

            }

            @Override
            public void beforeTextChanged(CharSequence strinbg, int x, int y, int zero) {
            }

            @Override
            public void onTextChanged(CharSequence strng, int start, int x, int zero) {
                if (strng == null || strng.equals("") || strng.length() == 0) {
                    validatePhonePrefix(SIM_AllMissedActivity.this, "");
                } else {
                    validatePhonePrefix(SIM_AllMissedActivity.this, strng.toString());
                    if (strng.length() == 9) {
                        if (Double.parseDouble(AppHelper.userToken.replace(",", "")) >= 10) {
                            if (subscriberType.equals("1")) {
                                // The Handler is created here on the main thread, so work posted
                                // to it runs on the UI thread.
                                final Handler handler = new Handler();
                                Thread thr = new Thread(new SimSendRunnable(SIM_AllMissedActivity.this, handler));
                                thr.start();
                            } else {

                                AppHelper.showAccessDeniedDialog(
                                        hostActivity.getResources().getString(R.string.act_wrong_balance),
                                        hostActivity.getResources().getString(R.string.act_fail),
                                        hostActivity.hostActivity);
                            }
                        }
                    }
                }
            }
        });

        simNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable strng) {

            }

            @Override
            public void beforeTextChanged(CharSequence strinbg, int x, int y, int zero) {
            }

            @Override
            public void onTextChanged(CharSequence strng, int start, int y, int zero) {
                if (strng != null && !strng.equals("")) {
                    if (strng.length() != 0) {
                        if (progRadio.isChecked()) {
                            // limit the SIM number to 15 digits
                            if (strng.toString().length() > 15) {
                                String text = strng.toString().substring(0, 15);
                                simNumberInput.setText(text);
                                simNumberInput.setSelection(text.length());
                            }
                        }
                    }
                }
            }
        });

        phoneNumberInput.requestFocus();
        // Clearing a slot lets the next crop result fill it, because onActivityResult tests
        // firstImage before secondImage. For example, deleting the first photo while the second is
        // set makes the next crop become the first photo.
        deleteFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstImage = null;
                persFaceView1.setImageBitmap(null);
                persFaceView1.setVisibility(View.GONE);
                deleteFirstButton.setVisibility(View.GONE);
                firstImageHint.setVisibility(View.VISIBLE);
            }
        });
        deleteSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondImage = null;
                persFaceView2.setImageBitmap(null);
                persFaceView2.setVisibility(View.GONE);
                deleteSecondButton.setVisibility(View.GONE);
                secondImageHint.setVisibility(View.VISIBLE);
            }
        });
        imageCard = findViewById(R.id.sim_btn_image);
        CardView cameraCard = findViewById(R.id.sim_btn_camera);
        cameraCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent captureImageIntent;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    if (ContextCompat
                            .checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionActivity permissionActivity = new PermissionActivity();
                        permissionActivity.requestPermission(hostActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
                    } else if (ContextCompat
                            .checkSelfPermission(hostActivity, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        ContentValues values = new ContentValues();
                        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(captureImageIntent, 3);
                    } else {
                        Intent helpIntent = new Intent(hostActivity, PermLay.class);
                        helpIntent.putExtra("PermType", 2);
                        helpIntent.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير");
                        PermLay.appContext = hostActivity;
                        startActivity(helpIntent);
                    }
                } else {
                    if (ContextCompat
                            .checkSelfPermission(hostActivity, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        ContentValues values = new ContentValues();
                        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                        captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(captureImageIntent, 3);
                    } else {
                        Intent helpIntent = new Intent(hostActivity, PermLay.class);
                        helpIntent.putExtra("PermType", 2);
                        helpIntent.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير");
                        PermLay.appContext = hostActivity;
                        startActivity(helpIntent);
                    }
                }
            }
        });
        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent imageIntent;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    if (ContextCompat
                            .checkSelfPermission(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        Intent helpIntent = new Intent(hostActivity, PermLay.class);
                        helpIntent.putExtra("PermType", 4);
                        helpIntent.putExtra("PermDetail", "لغرض  اختيار صورة الرجاء السماح للتطبيق الوصول الى معرض الصور");
                        PermLay.appContext = hostActivity;
                        startActivity(helpIntent);
                    } else {
                        imageIntent = new Intent();
                        imageIntent.setType("image/*");
                        imageIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        Intent chooser = Intent.createChooser(imageIntent, "اختر صورة");
                        startActivityForResult(chooser, 4);
                    }
                } else {
                    imageIntent = new Intent();
                    imageIntent.setType("image/*");
                    imageIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    Intent chooser = Intent.createChooser(imageIntent, "اختر صورة");
                    startActivityForResult(chooser, 4);
                }
            }
        });
        // The spinner starts with an empty tag, and its selections are handled by
        // SimAllMissedSpinnerListener.
        companySpinner.setTag("");
        companySpinner.setOnItemSelectedListener(new SimAllMissedSpinnerListener(this));

        // Registers a static callback that writes the chosen value into the SIM field, and also
        // keeps it in clientCallback so onDestroy can compare it.
        Sim_Client_Info.callback = clientCallback = new Sim_Client_Info.SelectionCallback() {
            @Override
            public void onClientSelected(String callData) {
                simNumberInput.setText(callData);
            }
        };
    }

    /**
     * Clears all inputs, both photo slots and their views, checks RUIM, sets accountType to "0"
     * and re-enables submit. With b true it also sets subscriberType back to "1" and hides the
     * type radio group. setChecked does not trigger the RUIM click listener, so productCode and
     * the amount are not recomputed, and productCode and cameraImageUri keep their values.
     */
    public final void resetForm(boolean b) {
        simNumberInput.setText("");
        phoneNumberInput.setText("");
        persNumberInput.setText("");
        amountView.setText("");
        ruimRadio.setChecked(true);
        progRadio.setChecked(false);
        persFaceView1.setImageBitmap(null);
        persFaceView2.setImageBitmap(null);

        persFaceView1.setVisibility(View.GONE);
        persFaceView2.setVisibility(View.GONE);
        deleteFirstButton.setVisibility(View.GONE);
        deleteSecondButton.setVisibility(View.GONE);
        firstImageHint.setVisibility(View.VISIBLE);
        secondImageHint.setVisibility(View.VISIBLE);

        submitButton.setEnabled(true);

        accountType = "0";
        firstImage = null;
        secondImage = null;
        if (b) {
            subscriberType = "1";
            typeRadioGroup.setVisibility(View.GONE);
        }
    }


    /**
     * استعلام عن الرصيد المطلوب من مكون خدمة الرصيد.
     *
     * @param operCode رمز العملية المراد الاستعلام عن الرصيد المطلوب لها.
     */

    public final void queryBalance(String operCode) {
        // Only UserToken is set, holding operCode encrypted with AppHelper.userCode. The QueryBal
        // reply goes to SimAllMissedResultHandler, and errors while building the request show a
        // warning dialog.
        try {
            JsonSerializer serializer = new JsonSerializer();
            AppRequestTyped<String> request = new AppRequestTyped<>();

            request.AppId = AppHelper.agentVersion;
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(operCode, AppHelper.userCode);
            JSONObject jsonObject = new JSONObject(serializer.toJson(request));
            DoOperation doOperation = new DoOperation(hostActivity, jsonObject, "QueryBal");
            doOperation.SenReqDate(new SimAllMissedResultHandler(SIM_AllMissedActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showAccessDeniedDialog(
                    e.getMessage(),
                    hostActivity.getResources().getString(R.string.act_warning),
                    hostActivity);
        }
    }


    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the static callback only if it is still this instance's, so a newer instance that
        // registered its own is not unhooked.
        if (Sim_Client_Info.callback == clientCallback) {
            Sim_Client_Info.callback = null;
        }
        super.onDestroy();
    }


}
