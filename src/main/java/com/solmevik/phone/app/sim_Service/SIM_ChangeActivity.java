/*
 * Collects a phone number beginning with "77" and a cropped document photo, then sends them with
 * serviceCode as an encrypted request and shows the reply. Camera, gallery and contact-picker
 * screens report back through onActivityResult. Camera and gallery images pass through the crop
 * screen before being scaled into selectedBitmap, and cameraOutputUri is kept across recreation so
 * the camera's photo can be cropped and then deleted. Typing a nine-character number starts a
 * background SimCheckTask when the balance allows it. The submit button runs validateInput and
 * then submitRequest, whose successful reply updates the shared balance string AppHelper.userToken
 * and the balance header. Static fields carry data between screens: titleText comes in,
 * SIM_ImagePriview.imageDrawable goes out, and GalleryActivity.callback is cleared by onDestroy.
 */
package com.solmevik.phone.app.sim_Service;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.web.Crypto;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.PermissionActivity;
import app.handlers.ImageResultCallback;
import app.handlers.ReqUtils;
import app.sim.SimCheckTask;
import app.sim.SimChangeCallback;
import app.util.AppHelper;
import aavax.xml.stream.ScreenText;
import formatting.AmountFormatter;
import imaging.BitmapUtils;
import picker.PickerHelper;
import androidx.core.content.ContextCompat;
import app.json.JsonSerializer;

import org.json.JSONObject;

public class SIM_ChangeActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell results apart: ISPR is the contact pick,
     * ICU the gallery pick and CICC its crop, and ICC the camera capture and CICIC its crop.
     */
    private static final int ISPR = 2;
    private static final int ICC = 3;
    private static final int ICU = 4;
    private static final int CICC = 5;
    private static final int CICIC = 7;

    /**
     * Set by the launching screen before start; onCreate copies it into the toolbar title once, so
     * later changes don't show until the next launch.
     */
    public static String titleText = "";

    /**
     * Scaled, cropped document image sent with the request; null means no image, which
     * validateInput rejects and which resetForm and the delete button restore.
     */
    public Bitmap selectedBitmap = null;
    /**
     * selectedImageUri is set only by the gallery callback. cameraOutputUri is the MediaStore row
     * the camera writes into; it survives recreation through onSaveInstanceState and is removed by
     * deleteCameraImage.
     */
    public Uri selectedImageUri, cameraOutputUri;
    /**
     * Self reference used by the listeners and by the static helpers validateInput and
     * filterPhoneInput.
     */
    public SIM_ChangeActivity thisActivity;
    public EditText phoneInput;
    public RadioButton prepaidToPostpaidRadio, postpaidToPrepaidRadio;
    /**
     * Passed to the cost lookup in validateInput and placed before the phone number in the
     * operation token.
     */
    public String serviceCode;
    public TextView amountView, subscriberNameView;
    /**
     * The amount field under the name the line-type check callback uses.
     */
    public TextView balanceTextView;
    public ImageButton deleteImageButton;
    public ImageView documentImageView;
    public PickerHelper imageLoader;
    public CropImageOptions cropOptions;
    public Button submitButton;
    /**
     * Taken from AppState.prefs in onCreate; validateInput asks it for the service cost text.
     */
    public NcDatabaseHelper balanceProvider;
    public String amountValue;
    public CardView imageCard;
    /**
     * Held so onDestroy can tell whether GalleryActivity.callback still points to this instance.
     */
    private ImageResultCallback galleryCallback;

    /**
     * Routes results by request code: gallery and camera images go to the cropper, crop results
     * become selectedBitmap, and a picked contact fills the number and name. A crop error shows a
     * toast for either crop request.
     */
    @Override
    public final void onActivityResult(final int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Runs before the result branches. Once the camera crop (CICIC) returns, or if the capture
        // did not succeed, the camera's MediaStore row is no longer needed; a successful ICC
        // capture keeps it because the cropper still reads from it.
        if (requestCode == CICIC || (requestCode == ICC && resultCode != Activity.RESULT_OK)) {
            deleteCameraImage();
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ICU) {
                if (result != null) {
                    // The gallery Uri from result.getData() becomes the crop source, and the crop
                    // result comes back under CICC.
                    cropOptions.validate();
                    Intent intent = new Intent(thisActivity, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, result.getData());
                    bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, cropOptions);
                    intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
                    startActivityForResult(intent, CICC);
                }
            } else if (requestCode == CICC) {
                // No data means nothing was cropped, so the current image stays.
                if (result == null) {
                    return;
                }

                CropImageView.CropResult cropResult = CropImage.getActivityResult(result);
                // Re-enabled before the image is read, so the button is usable again even if
                // loading the bitmap fails below.
                submitButton.setEnabled(true);
                if (resultCode == RESULT_OK) {
                    documentImageView.setVisibility(View.VISIBLE);
                    deleteImageButton.setVisibility(View.VISIBLE);
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cropResult.getUri());
                        // The scaled copy, not the full-size bitmap, is shown and later
                        // Base64-encoded in submitRequest.
                        selectedBitmap = BitmapUtils.scaleBitmap(bitmap);
                        documentImageView.setImageBitmap(selectedBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == ICC) {
                // The photo is read from cameraOutputUri rather than from result, which is why
                // that field must survive recreation; cropping continues under CICIC.
                cropOptions.validate();
                Intent intent = new Intent(thisActivity, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, cameraOutputUri);
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, cropOptions);
                intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
                startActivityForResult(intent, CICIC);
            } else if (requestCode == CICIC) {
                if (result == null) {
                    return;
                }

                // Same handling as CICC, except resultCode is not checked again, since it is
                // already known to be OK here.
                submitButton.setEnabled(true);
                CropImageView.CropResult cropResult = CropImage.getActivityResult(result);

                documentImageView.setVisibility(View.VISIBLE);
                deleteImageButton.setVisibility(View.VISIBLE);

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cropResult.getUri());
                    selectedBitmap = BitmapUtils.scaleBitmap(bitmap);
                    documentImageView.setImageBitmap(selectedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == ISPR && resultCode == Activity.RESULT_OK) {
                try {
                    // The picked contact row is queried for its number and display name, which are
                    // read below as columns 0 and 1.
                    Uri uri = result.getData();
                    Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                    if (cursor != null) {
                        try {
                        while (cursor.moveToNext()) {
                            String phoneNumber = cursor.getString(0);
                            // Spaces, dashes and parentheses are stripped first, e.g. "+967
                            // 77-123-4567" becomes "+967771234567".
                            phoneNumber = phoneNumber.replace(" ", "");
                            phoneNumber = phoneNumber.replace("-", "");
                            phoneNumber = phoneNumber.replace("(", "");
                            phoneNumber = phoneNumber.replace(")", "");
                            // Drop the country code and keep the local 9-digit number
                            if (phoneNumber.startsWith("00967") || phoneNumber.startsWith("967") || phoneNumber.startsWith("+967")) {
                                // Keeps the last nine characters, so "+967771234567" becomes
                                // "771234567".
                                phoneNumber = phoneNumber.substring(phoneNumber.length() - 9, phoneNumber.length());

                            }

                            // Only a number beginning with "77" is accepted; any other number
                            // clears both the number and the name.
                            if (phoneNumber.substring(0, 2).equals("77")) {
                                phoneInput.setText(phoneNumber);
                                subscriberNameView.setText(cursor.getString(1));
                            } else {
                                phoneInput.setText("");
                                subscriberNameView.setText("");
                            }
                            // Only the first row is used.
                            break;
                        }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImageView.CropResult cropResult = CropImage.getActivityResult(result);
            Toast.makeText(this, "Cropping failed: " + cropResult.getError(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back closes the screen directly, the same as the toolbar back button.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the static gallery callback only if it is still this instance's, so a callback
        // registered by a newer screen is left in place.
        if (GalleryActivity.callback == galleryCallback) {
            GalleryActivity.callback = null;
        }
        super.onDestroy();
    }

    /**
     * Removes the row the camera wrote into and forgets its Uri; does nothing when no capture is
     * pending.
     */
    private void deleteCameraImage() {
        if (cameraOutputUri != null) {
            getContentResolver().delete(cameraOutputUri, null, null);
            cameraOutputUri = null;
        }
    }

    /**
     * Saves the pending camera Uri, which onCreate restores, so a screen recreated while the
     * camera app was open can still crop the photo and then delete it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraOutputUri", cameraOutputUri);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraOutputUri = savedInstanceState.getParcelable("cameraOutputUri");
        }
        setContentView(R.layout.activity_change_sim);

        thisActivity = this;
        balanceProvider = AppState.prefs;
        imageLoader = new PickerHelper(this);
        cropOptions = new CropImageOptions();

        // toolbar and balanceView are inherited fields.
        TextView titleTextV = toolbar.findViewById(R.id.title_text);
        titleTextV.setText(titleText);

        // The header is built from the balance title, ": (", AppHelper.userToken and ")".
        TextView text = balanceView;
        ScreenText.appendAndShow(new StringBuilder().append(thisActivity.getResources().getString(R.string.lyt_balance_title)).append(": ("),
                AppHelper.userToken, ")", text);

        ImageButton backButton = toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AmountFormatter.setup(this);

        phoneInput = findViewById(R.id.txt_phoneno);
        imageCard = findViewById(R.id.osr_btn_image);
        CardView cameraButton = findViewById(R.id.osr_btn_camera);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 11 (API 30) and below, the camera flow first needs
                // WRITE_EXTERNAL_STORAGE; without it the permission is requested and the tap ends,
                // so the user taps again after granting it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        new PermissionActivity().requestPermission(thisActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return;
                    }

                    if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        ContentValues values = new ContentValues();
                        // An empty MediaStore image row gives the camera a Uri to write the photo
                        // into through EXTRA_OUTPUT; the result is then handled under ICC.
                        cameraOutputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        startActivityForResult(intent, ICC);
                    } else {
                        // Without camera permission, PermLay is opened with type 2 and an
                        // explanatory message, and it receives this activity through its static
                        // appContext field.
                        Intent intent = new Intent(thisActivity, PermLay.class);
                        intent.putExtra("PermType", 2);
                        intent.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير");
                        PermLay.appContext = thisActivity;
                        startActivity(intent);
                    }
                } else if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    ContentValues values = new ContentValues();
                    cameraOutputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                    startActivityForResult(intent, ICC);
                } else {
                    Intent intent = new Intent(thisActivity, PermLay.class);
                    intent.putExtra("PermType", 2);
                    intent.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير");
                    PermLay.appContext = thisActivity;
                    startActivity(intent);
                }
            }
        });

        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above Android 11 the picker opens without a storage-permission check; at or
                // below it, READ_EXTERNAL_STORAGE is required, otherwise PermLay opens with type
                // 4. Picked images return under ICU.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    startActivityForResult(Intent.createChooser(intent, "اختر صورة"), ICU);
                } else if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    startActivityForResult(Intent.createChooser(intent, "اختر صورة"), ICU);
                } else {
                    Intent intent = new Intent(thisActivity, PermLay.class);
                    intent.putExtra("PermType", 4);
                    intent.putExtra("PermDetail", "لغرض  اختيار صورة الرجاء السماح للتطبيق الوصول الى معرض الصور");
                    PermLay.appContext = thisActivity;
                    startActivity(intent);
                }
            }
        });

        deleteImageButton = findViewById(R.id.img_delet);
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing selectedBitmap makes validateInput reject the form until a new image is
                // chosen.
                selectedBitmap = null;
                documentImageView.setImageBitmap(null);
                documentImageView.setVisibility(View.GONE);
                deleteImageButton.setVisibility(View.GONE);
            }
        });

        amountView = findViewById(R.id.txt_oper_amount);
        // The same view as amountView, exposed under a second name.
        balanceTextView = amountView;
        documentImageView = findViewById(R.id.img_document);
        prepaidToPostpaidRadio = findViewById(R.id.sim_rdo_prepaid_to_postpaid);
        postpaidToPrepaidRadio = findViewById(R.id.sim_rdo_postpaid_to_prepaid);

        Button resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
                phoneInput.requestFocus();
            }
        });

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validating so repeated taps don't send twice; submitRequest
                // re-enables it on its failure paths, and the crop handlers also re-enable it.
                submitButton.setEnabled(false);
                try {
                    if (validateInput(SIM_ChangeActivity.this)){
                        submitRequest();
                    }
                } catch (Exception e) {
                    // Any exception from validation or from building the request, such as a cost
                    // or balance string that does not parse as a number, shows the generic failure
                    // dialog.
                    AppHelper.showAccessDeniedDialog(thisActivity.getResources().getString(R.string.fail_proc), thisActivity.getResources().getString(R.string.act_fail), SIM_ChangeActivity.this);
                }
            }
        });

        // Registered in a static slot so GalleryActivity can hand its picked image back, and
        // cleared by onDestroy. Each successful result loads selectedBitmap from the Uri, and only
        // request code 1 also reads the preview image from that Uri.
        GalleryActivity.callback = galleryCallback = new ImageResultCallback() {
            @Override
            public void onResult(boolean isSucceeded, Bitmap image, int requestCode, Uri imageUri) {
                if (isSucceeded) {
                    selectedBitmap = imageLoader.loadBitmap(imageUri);
                    selectedImageUri = imageUri;
                    try {
                        Bitmap bitmap = null;
                        if (requestCode == 1) {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            documentImageView.setImageBitmap(bitmap);
                        } else {
                            documentImageView.setImageBitmap(bitmap);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        };

        subscriberNameView = findViewById(R.id.txt_subscriber_name);

        ImageButton contactsButton = findViewById(R.id.btn_load_contacts);
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to phone-number entries, so the returned Uri points at a
                // row with the NUMBER and DISPLAY_NAME columns read under ISPR.
                Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, ISPR);
            }
        });

        // resetForm must run after every view it touches has been found above; calling it earlier
        // would throw a NullPointerException.
        resetForm();
        documentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview screen reads its image from this static field, so the field is set
                // before the activity starts.
                SIM_ImagePriview.imageDrawable = documentImageView.getDrawable();
                String title = getResources().getString(R.string.sim_image_priview_title);
                Intent intent = new Intent(thisActivity, SIM_ImagePriview.class);
                thisActivity.startActivity(intent);
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit goes to filterPhoneInput, which may call setText and so re-enter this
                // method; the cases where it returns end that recursion.
                if (s == null || s.equals("") || s.length() == 0) {
                    filterPhoneInput(SIM_ChangeActivity.this, "");
                } else {
                    filterPhoneInput(SIM_ChangeActivity.this, s.toString());

                    // At exactly nine characters, if the balance with commas removed is at least
                    // 10 ("1,250" gives 1250), SimCheckTask runs on a new thread and gets a
                    // Handler created here on the UI thread; otherwise an insufficient-balance
                    // dialog is shown.
                    if (s.length() == 9) {
                        if (Double.parseDouble(AppHelper.userToken.replace(",", "")) >= 10) {
                            Handler handler = new Handler();
                            Thread t = new Thread(new SimCheckTask(SIM_ChangeActivity.this, handler));
                            t.start();
                        } else {
                            AppHelper.showAccessDeniedDialog(thisActivity.getResources().getString(R.string.act_wrong_balance), thisActivity.getResources().getString(R.string.act_fail), SIM_ChangeActivity.this);
                        }
                    }
                }
            }
        });
        phoneInput.requestFocus();
    }

    /**
     * Restores the defaults: empty number and amount, the prepaid-to-postpaid option selected with
     * the other option disabled, no image, submit enabled and amountValue "0".
     */
    public final void resetForm() {
        phoneInput.setText("");
        amountView.setText("");
        prepaidToPostpaidRadio.setChecked(true);
        postpaidToPrepaidRadio.setChecked(false);
        documentImageView.setImageBitmap(null);
        submitButton.setEnabled(true);
        amountValue = "0";
        postpaidToPrepaidRadio.setEnabled(false);
        selectedBitmap = null;
        documentImageView.setImageBitmap(null);
        documentImageView.setVisibility(View.GONE);
        deleteImageButton.setVisibility(View.GONE);
    }

    /**
     * Checks in a fixed order and reports only the first failure: missing image, then empty
     * number, then service cost above balance. For example, a cost of "15" against a balance of
     * "1,200" compares 15 > 1200, which is false, so the form passes. A parse failure throws to
     * the caller's catch.
     */
    public static boolean validateInput(SIM_ChangeActivity activity) {
        String errorMessage = "";
        if (activity.selectedBitmap == null) {
            errorMessage = activity.thisActivity.getResources().getString(R.string.act_sim_wrong_imgs);
        } else if (ScreenText.fieldTextEquals(activity.phoneInput, "")) {
            errorMessage = activity.thisActivity.getResources().getString(R.string.act_sim_wrong_mobile_no);
        } else if (Double.parseDouble(activity.balanceProvider.getServiceCostText(activity.serviceCode, true))
                > Double.parseDouble(AppHelper.userToken.replace(",", ""))) {
            errorMessage = activity.thisActivity.getResources().getString(R.string.act_wrong_balance);
        }
        if (errorMessage == null || errorMessage.equals("")) {
            return true;
        }
        AppHelper.showAccessDeniedDialog(errorMessage, activity.thisActivity.getResources().getString(R.string.act_error), activity);
        return false;
    }

    /**
     * Sends a "QueryBal" request carrying the encrypted operationToken as UserToken, with
     * AppHelper.userEmail parsed as the numeric user id, and passes the reply to
     * SimChangeCallback. A failure while building the request shows its message in a warning
     * dialog.
     */
    public final void queryBalance(final String operationToken) {
        try {
            JsonSerializer serializer = new JsonSerializer();
            AppRequestTyped<RequestModel> appReq = new AppRequestTyped<>();
            appReq.AppId = AppHelper.agentVersion;
            appReq.UserOID = Long.parseLong(AppHelper.userEmail);
            appReq.UserToken = Crypto.encrypt(operationToken, AppHelper.userCode);

            String jsonString = serializer.toJson(appReq);

            JSONObject json = new JSONObject(jsonString);
            DoOperation pDoOper = new DoOperation(thisActivity, json, "QueryBal");
            pDoOper.SenReqDate(new SimChangeCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showAccessDeniedDialog(e.getMessage(), thisActivity.getResources().getString(R.string.act_warning), this);
        }
    }

    /**
     * Sends the number and image as a "DoReqOp" request while a progress indicator shows. S is the
     * separator resource used both to build the tokens and to split the reply.
     */
    public final void submitRequest() {
        AppState.showProgress(thisActivity);
        String S = thisActivity.getResources().getString(R.string.smstext_parser);
        // The fields, in order, are the user phone, an empty field, "DoSales" and the device info,
        // joined by S. The operation token is serviceCode, S and the trimmed number. Both tokens
        // are encrypted with AppHelper.userCode.
        String balanceToken = new StringBuilder().append(AppHelper.userPhone).append(S).append(S).append("DoSales").toString()
                + S + Crypto.getDeviceInfo(thisActivity);
        String operationToken = serviceCode + S + phoneInput.getText().toString().trim();
        final String[] images = new String[1];
        // The scaled image is sent Base64-encoded as a one-element array; validateInput has
        // already checked that it is not null.
        images[0] = ReqUtils.encodeBitmapToBase64(selectedBitmap);

        try {
            AppRequestTyped<RequestModel> appReq = new AppRequestTyped<>();
            JsonSerializer serializer = new JsonSerializer();

            appReq.AppId = AppHelper.agentVersion;
            appReq.UserOID = Long.parseLong(AppHelper.userEmail);
            appReq.UserToken = Crypto.encrypt(balanceToken, AppHelper.userCode);
            appReq.OperationToken = Crypto.encrypt(operationToken, AppHelper.userCode);

            RequestModel requestData = new RequestModel();
            requestData.setImages(images);
            appReq.RequestData = requestData;

            String jsonString = serializer.toJson(appReq);
            JSONObject json = new JSONObject(jsonString);

            DoOperation pDoOper = new DoOperation(thisActivity, json, "DoReqOp");
            pDoOper.SenReqDate(new getReqResult() {
                @Override
                public void getValue(String result) {
                    AppState.dismissProgress();
                    String[] parserText = result.split(thisActivity.getResources().getString(R.string.smstext_parser));
                    // The reply is split on S. "OK" or "HOLD", in any letter case, counts as
                    // success, and field 2 holds the new balance: the fields "ok", "123", "1,250"
                    // set AppHelper.userToken to "1250".
                    if (parserText[0].toUpperCase().equals("OK") || parserText[0].toUpperCase().equals("HOLD")) {
                        AppHelper.userToken = parserText[2].replace(",", "");
                        MainActivity.updateBalances();
                        // These run after userToken is updated, as does the header rebuild below,
                        // which reads it.
                        updateBalanceViews();

                        ScreenText.appendAndShow(new StringBuilder().
                                        append(thisActivity.getResources().getString(R.string.lyt_balance_title)).
                                        append(": (")
                                , AppHelper.userToken, ")",
                                balanceView);

                        try {
                            String OK = parserText[1];
                            AppHelper.showAccessDeniedDialog(thisActivity.getResources().getString(R.string.act_do_app_success), thisActivity.getResources().getString(R.string.act_succes), SIM_ChangeActivity.this);

                        } catch (Exception ex) {

                            AppState.dismissProgress();
                            ex.printStackTrace();
                        }
                    } else {
                        submitButton.setEnabled(true);
                        String error = "";
                        String title = "";
                        // Three or more fields show "(code): message" from fields 1 and 2 as a
                        // warning, e.g. "ERR", "12", "No balance" gives "(12): No balance";
                        // shorter replies show the generic failure text.
                        if (parserText.length >= 3) {
                            error = "(" + parserText[1] + "): " + parserText[2];
                            title = thisActivity.getResources().getString(R.string.act_warning);
                        } else {
                            error = thisActivity.getResources().getString(R.string.fail_proc);
                            title = thisActivity.getResources().getString(R.string.act_fail);
                        }
                        AppHelper.showAccessDeniedDialog(error, title, SIM_ChangeActivity.this);
                    }
                }

                @Override
                public void getErrorValue(String error) {
                    // On a request error the button is re-enabled so the user can try again.
                    submitButton.setEnabled(true);
                }
            });
        } catch (Exception e) {
            // Covers failures while building or encrypting the request, such as
            // AppHelper.userEmail not parsing as a long; the progress indicator and the button are
            // restored.
            e.printStackTrace();
            AppState.dismissProgress();
            submitButton.setEnabled(true);
            AppHelper.showAccessDeniedDialog(e.getMessage(), thisActivity.getResources().getString(R.string.act_warning), this);
        }
    }

    // Only numbers starting with "77" are kept in the phone field
    public static void filterPhoneInput(SIM_ChangeActivity activity, String data) {
        // Traces: "5" clears the field; "7" and any text starting "77" are kept; "78" typed into a
        // field starting with 7 is cut back to "7" with the cursor after it; "58" clears. Each
        // setText call re-triggers the text watcher, which then reaches a case that returns ("7"
        // or empty).
        if (data.length() >= 2) {
            if (!data.substring(0, 2).equals("77")) {
                if (activity.phoneInput.getText().toString().startsWith("7")) {
                    activity.phoneInput.setText(data.substring(0, 1));
                    activity.phoneInput.setSelection(1);
                    return;
                }
            } else {
                return;
            }
        } else if (data.length() >= 1) {
            if (data.substring(0, 1).equals("7")) {
                return;
            }
        } else {
            return;
        }
        activity.phoneInput.setText("");
    }
}
