/*
 * Runs a registration form that collects a person's identity details, a province and a
 * governorate, and up to two cropped photos, then sends them as one request. Tapping the camera or
 * gallery card starts a capture or a picker. onActivityResult passes that image to the cropper and
 * puts the cropped bitmap into the first empty photo slot. The submit button stays disabled until
 * the policy checkbox is ticked. Submitting runs validateForm and then submitRegistration, which
 * builds an AppRequestTyped<UserModel>, sends it through DoOperation and shows the server's reply.
 * A watcher on the mobile field copies every change into the user id field, and the temporary
 * camera image Uri is kept across activity recreation.
 */
package com.solmevik.phone.app;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import aavax.xml.stream.ScreenText;
import androidx.fragment.app.FieldText;
import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.Reports.PickerDateActivity;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.UserModel;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.solmevik.phone.app.web.Crypto;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.NewUserSpinnerListener;
import app.handlers.NewUserTagSetter;
import app.handlers.PermissionActivity;
import app.handlers.ReqUtils;
import app.handlers.StringPair;
import app.reports.OperationResultListener;
import app.util.AppHelper;
import formatting.DateTextFormatter;
import formatting.AmountFormatter;
import imaging.BitmapUtils;
import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;
import androidx.core.content.ContextCompat;
import app.json.JsonSerializer;

import org.json.JSONObject;

/**
 * Most fields are public because the static helpers validateForm and clearInvalidNumbers read them
 * through an instance, and the spinner listeners receive this activity as a constructor argument.
 */
public class EXT_NewUserActivity extends AppCompatActivity {
    /**
     * Request codes for the four activity results. Gallery crops and camera crops use separate
     * codes so that the temporary camera image is deleted only after a camera flow.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 3;
    private static final int REQUEST_PICK_IMAGE = 4;
    private static final int REQUEST_CROP_IMAGE = 5;
    private static final int REQUEST_CROP_CAMERA_IMAGE = 7;

    /**
     * Static, so every instance of the screen shows the same text, and a change made elsewhere
     * affects screens opened afterwards. onCreate copies it into the toolbar title.
     */
    public static String title = "طلب خدمة ";
    public Toolbar toolbar;
    public EditSpinner personTypeSpinner;
    public ImageView face1ImageView, face2ImageView;
    /**
     * Points to this activity once onCreate runs. The anonymous listeners and the static helpers
     * use it to reach views and resources.
     */
    public EXT_NewUserActivity context;
    public Button resetButton, submitButton;
    public CheckBox policyCheckBox;
    public CardView imageCard;
    public TextView img1Label, img2Label;
    public ImageButton deleteFace1Button, deleteFace2Button;
    /**
     * Assigned from AppState.registry in onCreate. Only its fillSpinner method is used here, to
     * load the option lists.
     */
    public DateTextFormatter spinnerAdapter;

    /**
     * Holds the most recent toast. onCreate shows a hint through it, and validateForm replaces it
     * with the address warning.
     */
    public Toast toast;

    // Input fields
    public EditText userIdInput, passwordInput, confirmPasswordInput;
    public EditText fullNameInput, commercialNameInput, mobileInput, landlineInput, emailInput;
    public EditText firstNameInput, secondNameInput, thirdNameInput, fourthNameInput;
    public EditText jobInput, addressInput, personalNumberInput, issuePlaceInput;
    public TextView issueDateText;
    /**
     * The tag of each spinner holds the id of the selected entry. resetForm sets it to "0", and
     * submitRegistration parses it as an int.
     */
    public EditSpinner provinceSpinner, governorateSpinner;

    /**
     * One options object is reused for every crop. It is validated and then parcelled into each
     * cropper intent.
     */
    public CropImageOptions cropOptions;
    /**
     * Uri of a MediaStore row inserted just before the camera starts; the camera writes the photo
     * into it. It is saved in onSaveInstanceState so that a result arriving after recreation can
     * still find and delete the file.
     */
    public Uri cameraImageUri;
    /**
     * Two photo slots, filled in order. Null means the slot is empty, and only non-null slots are
     * encoded when submitting.
     */
    public Bitmap face1Bitmap, face2Bitmap;

    /**
     * resetForm sets this to 1. The reset button shows a confirmation dialog instead of clearing
     * the form only when the value is 3.
     */
    public int formState = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The temporary camera image is deleted once the camera crop returns, whatever its result,
        // or when the capture itself is cancelled or fails. By then the cropper has already read
        // it, or it is no longer needed.
        if (requestCode == REQUEST_CROP_CAMERA_IMAGE || (requestCode == REQUEST_CAPTURE_IMAGE && resultCode != RESULT_OK)) {
            deleteCameraImage();
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null) {
                    // The options are checked before being parcelled, so an invalid setting
                    // surfaces here rather than inside the cropper activity.
                    cropOptions.validate();
                    Intent bundleIntent = new Intent(context, CropImageActivity.class);
                    Bundle bundleExtra = new Bundle();
                    // The cropper gets its source and options inside a nested bundle. For a
                    // gallery pick, the source is the document Uri returned by the picker.
                    bundleExtra.putParcelable("CROP_IMAGE_EXTRA_SOURCE", data.getData());
                    bundleExtra.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                    bundleIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundleExtra);
                    startActivityForResult(bundleIntent, REQUEST_CROP_IMAGE);
                }
            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                // No null check on data here, because the camera writes to the EXTRA_OUTPUT Uri,
                // and the image is read from cameraImageUri rather than from the returned intent.
                cropOptions.validate();
                Intent bundleIntent = new Intent(context, CropImageActivity.class);
                Bundle bundleExtra = new Bundle();
                bundleExtra.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cameraImageUri);
                bundleExtra.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                bundleIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundleExtra);
                startActivityForResult(bundleIntent, REQUEST_CROP_CAMERA_IMAGE);
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                if (data != null) {
                    // The crop result carries the Uri of the cropped file, which is then loaded as
                    // a full bitmap.
                    CropImageView.CropResult result = CropImage.getActivityResult(data);

                    // Slot 1 is always filled before slot 2. If slot 1 was deleted while slot 2
                    // was kept, the next crop goes back into slot 1.
                    if (face1Bitmap == null) {
                        face1ImageView.setVisibility(View.VISIBLE);
                        deleteFace1Button.setVisibility(View.VISIBLE);
                        try {
                            // The full-size bitmap is read from the content resolver and scaled by
                            // BitmapUtils before it is kept and shown. The unscaled bitmap is not
                            // stored.
                            Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                            face1Bitmap = BitmapUtils.scaleBitmap(bitmap1);
                            face1ImageView.setImageBitmap(face1Bitmap);
                        } catch (IOException e) {
                            // On a read failure, the view and its delete button are hidden again.
                            // The slot stays null, so the next crop retries the same slot.
                            e.printStackTrace();
                            face1ImageView.setVisibility(View.GONE);
                            deleteFace1Button.setVisibility(View.GONE);
                            Toast.makeText(context, "Cropping failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else if (face2Bitmap == null) {
                        face2ImageView.setVisibility(View.VISIBLE);
                        deleteFace2Button.setVisibility(View.VISIBLE);
                        try {
                            Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                            face2Bitmap = BitmapUtils.scaleBitmap(bitmap1);
                            face2ImageView.setImageBitmap(face2Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            face2ImageView.setVisibility(View.GONE);
                            deleteFace2Button.setVisibility(View.GONE);
                            Toast.makeText(context, "Cropping failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        // With both slots full, submit follows the policy checkbox again, and the
                        // method returns without touching either bitmap.
                        submitButton.setEnabled(policyCheckBox.isChecked());
                        return;
                    }
                }
            } else if (requestCode == REQUEST_CROP_CAMERA_IMAGE) {
                if (data != null) {
                    // Any camera crop that returns data enables submit when the policy box is
                    // checked, whichever slot it fills, and even when both slots are already full.
                    submitButton.setEnabled(policyCheckBox.isChecked());
                    CropImageView.CropResult result = CropImage.getActivityResult(data);

                    // Same slot logic as the gallery crop above. The only difference is that
                    // submit was already updated before a slot is chosen.
                    if (face1Bitmap == null) {
                        face1ImageView.setVisibility(View.VISIBLE);
                        deleteFace1Button.setVisibility(View.VISIBLE);
                        try {
                            Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                            face1Bitmap = BitmapUtils.scaleBitmap(bitmap1);
                            face1ImageView.setImageBitmap(face1Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            face1ImageView.setVisibility(View.GONE);
                            deleteFace1Button.setVisibility(View.GONE);
                            Toast.makeText(context, "Cropping failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else if (face2Bitmap == null) {
                        face2ImageView.setVisibility(View.VISIBLE);
                        deleteFace2Button.setVisibility(View.VISIBLE);
                        try {
                            Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                            face2Bitmap = BitmapUtils.scaleBitmap(bitmap1);
                            face2ImageView.setImageBitmap(face2Bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            face2ImageView.setVisibility(View.GONE);
                            deleteFace2Button.setVisibility(View.GONE);
                            Toast.makeText(context, "Cropping failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        submitButton.setEnabled(policyCheckBox.isChecked());
                    }
                }
            }
        } else if (resultCode == 204) {
            // The cropper reported an error
            Toast.makeText(this, "Cropping failed: " + CropImage.getActivityResult(data).getError(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Removes the MediaStore row that was created for the capture and clears the field, so a
     * second call does nothing.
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
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        setContentView(R.layout.activity_new_user);

        context = this;
        spinnerAdapter = AppState.registry;
        cropOptions = new CropImageOptions();

        toolbar = findViewById(R.id.toolbar);
        TextView text = toolbar.findViewById(R.id.title_text);
        text.setText(title);

        // A hint toast pinned to the top of the screen is shown each time the screen is created.
        toast = Toast.makeText(context, "رمز المستخدم هو رقم المحمول", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();

        ImageButton button = toolbar.findViewById(R.id.action_bar_home);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AmountFormatter.setup(this);

        personTypeSpinner = findViewById(R.id.spn_pers_type);
        // Spinners are set to non-editable so that only listed entries can be chosen. Their tags
        // carry the ids sent on submit.
        personTypeSpinner.setEditable(false);

        firstNameInput = findViewById(R.id.fst_name);
        secondNameInput = findViewById(R.id.scnd_name);
        thirdNameInput = findViewById(R.id.thrd_name);
        fourthNameInput = findViewById(R.id.frth_name);

        img1Label = findViewById(R.id.img1);
        img2Label = findViewById(R.id.img2);

        deleteFace1Button = findViewById(R.id.img_delet1);
        deleteFace2Button = findViewById(R.id.img_delet2);

        imageCard = findViewById(R.id.sim_btn_image);
        CardView cameraCard = findViewById(R.id.sim_btn_camera);

        // On API 30 and below, the camera needs write-storage permission and then camera
        // permission. Above that, only camera permission is checked. An empty ContentValues insert
        // creates the MediaStore row whose Uri receives the photo.
        cameraCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            ContentValues values = new ContentValues();
                            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                        } else {
                            // Without camera permission, the explanation screen opens with type 2
                            // and a message. Its static appContext is set before it starts, so it
                            // can refer back to this activity.
                            Intent permissionIntent = new Intent(context, PermLay.class);
                            permissionIntent.putExtra("PermType", 2);
                            String permissionDetail = "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير";
                            permissionIntent.putExtra("PermDetail", permissionDetail);
                            PermLay.appContext = context;
                            startActivity(permissionIntent);
                        }
                    } else {
                        // When storage permission is missing, it is requested directly and no
                        // camera starts. The user has to tap the card again after granting it.
                        new PermissionActivity().requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                } else {
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        ContentValues values = new ContentValues();
                        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                    } else {
                        Intent permissionIntent = new Intent(context, PermLay.class);
                        permissionIntent.putExtra("PermType", 2);
                        String permissionDetail = "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير";
                        permissionIntent.putExtra("PermDetail", permissionDetail);
                        PermLay.appContext = context;
                        startActivity(permissionIntent);

                    }
                }
            }
        });

        // On API 30 and below, the gallery needs read-storage permission, and without it the
        // explanation screen opens with type 4. Above that, the document picker opens directly.
        // Either way the result comes back with code 4.
        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        startActivityForResult(Intent.createChooser(intent, "اختر صورة"), REQUEST_PICK_IMAGE);
                    } else {
                        Intent permissionIntent = new Intent(context, PermLay.class);
                        permissionIntent.putExtra("PermType", 4);
                        String permissionDetail = "لغرض  اختيار صورة الرجاء السماح للتطبيق الوصول الى معرض الصور";
                        permissionIntent.putExtra("PermDetail", permissionDetail);
                        PermLay.appContext = context;
                        startActivity(permissionIntent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    startActivityForResult(Intent.createChooser(intent, "اختر صورة"), REQUEST_PICK_IMAGE);
                }

            }
        });

        addressInput = findViewById(R.id.txt_user_adrs);
        userIdInput = findViewById(R.id.txt_user_id);
        passwordInput = findViewById(R.id.txt_user_pwd);
        confirmPasswordInput = findViewById(R.id.txt_conf_pwd);
        fullNameInput = findViewById(R.id.txt_full_name);
        commercialNameInput = findViewById(R.id.txt_comm_name);
        mobileInput = findViewById(R.id.txt_user_mobile);
        landlineInput = findViewById(R.id.txt_user_tel);
        emailInput = findViewById(R.id.txt_user_email);
        jobInput = findViewById(R.id.txt_user_job);
        provinceSpinner = findViewById(R.id.txt_user_prov);
        governorateSpinner = findViewById(R.id.txt_user_gove);

        provinceSpinner.setEditable(false);
        governorateSpinner.setEditable(false);

        issuePlaceInput = findViewById(R.id.txt_issue_place);
        issueDateText = findViewById(R.id.txt_issue_date);

        face1ImageView = findViewById(R.id.sim_btn_pers_face1);
        face2ImageView = findViewById(R.id.sim_btn_pers_face2);

        // Clears slot 1 and shows its label again, so the next crop fills this slot. Slot 2 is
        // left untouched.
        deleteFace1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                face1Bitmap = null;
                face1ImageView.setImageBitmap(null);
                face1ImageView.setVisibility(View.GONE);
                deleteFace1Button.setVisibility(View.GONE);
                img1Label.setVisibility(View.VISIBLE);
            }
        });

        deleteFace2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                face2Bitmap = null;
                face2ImageView.setImageBitmap(null);
                face2ImageView.setVisibility(View.GONE);
                deleteFace2Button.setVisibility(View.GONE);
                img2Label.setVisibility(View.VISIBLE);
            }
        });


        String fname = firstNameInput.getText().toString();
        personalNumberInput = findViewById(R.id.txt_pers_no);

        resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside state 3 the form is simply cleared. In state 3 a yes/no warning dialog
                // is shown instead.
                if (formState != 3) {
                    resetForm();
                } else {
                    String message = context.getResources().getString(R.string.sim_del_app_alert) + context.getResources().getString(R.string.act_qMark);
                    // The dialog reports through this static callback, so it has to be assigned
                    // before show is called.
                    DialogHelper.callback = new ResultCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                // Nothing further is done on confirmation
                                EXT_NewUserActivity activity = context;
                            }
                        }
                    };

                    DialogHelper.show(context, message, context.getResources().getString(R.string.act_warning), context.getResources().getString(R.string.act_yes), context.getResources().getString(R.string.act_no));
                }
            }
        });

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is disabled before validation to block double taps. It is re-enabled when
                // validation fails or throws. After a request is sent, only a failed or error
                // reply enables it again.
                submitButton.setEnabled(false);
                try {
                    if (validateForm(EXT_NewUserActivity.this)) {
                        submitRegistration();
                    } else {
                        submitButton.setEnabled(true);
                    }
                } catch (Exception ex) {
                    submitButton.setEnabled(true);
                    AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc), context.getResources().getString(R.string.act_fail), EXT_NewUserActivity.this);
                }
            }
        });

        // Starts disabled. Only a policy checkbox click or a crop result changes it, and resetForm
        // does not.
        submitButton.setEnabled(false);

        ((TextView)findViewById(R.id.txtpolicy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent policyIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://vendor.example/Privacy.html?name=Sample%20App&aname=تطبيق%20تجريبي&link=https://vendor-home.example/"));
                startActivity(policyIntent);
            }
        });

        policyCheckBox = findViewById(R.id.chk_policy);
        // Enabling follows the checkbox on every click. A change made with setChecked in code
        // would not fire this click listener.
        policyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = policyCheckBox.isChecked();
                submitButton.setEnabled(isChecked);
            }
        });

        Button issueDateButton = findViewById(R.id.btn_issue_date);
        issueDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker mode is a static value that must be set before the picker starts. The
                // same number comes back as the index in the listener below.
                PickerDateActivity.pickMode = 1;
                Intent intent = new Intent(context, PickerDateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The picker reports the chosen date through onFailure with an index. Index 1 matches
        // pickMode 1 set above, so only that index writes the issue date. onSuccess is left empty.
        PickerDateActivity.pickerListener = new OperationResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String selectedDate, int Index) {
                if (Index == 1) {
                    issueDateText.setText(selectedDate);
                }
            }
        };

        // Populate personal type spinner data
        ArrayList<StringPair> stringPairs = new ArrayList<StringPair>();
        // The ids "1" to "3" become the spinner tag when selected, and submitRegistration parses
        // that tag as IdCardType.
        stringPairs.add(new StringPair("1", context.getResources().getString(R.string.sim_pers_type_1)));
        stringPairs.add(new StringPair("2", context.getResources().getString(R.string.sim_pers_type_2)));
        stringPairs.add(new StringPair("3", context.getResources().getString(R.string.sim_pers_type_3)));
        spinnerAdapter.fillSpinner(personTypeSpinner, stringPairs, context);
        personTypeSpinner.selectionListener = new NewUserTagSetter(this);

        // Populate province spinner
        stringPairs = AppState.prefs.getAdministrationList("PROV", "0");
        if (stringPairs != null) {
            spinnerAdapter.fillSpinner(provinceSpinner, stringPairs, context);
        }
        provinceSpinner.selectionListener = new NewUserSpinnerListener(this);

        // Runs only after every view has been found and the spinners filled, because it writes to
        // all of them. It also sets each spinner tag to "0".
        resetForm();
        mobileInput.requestFocus();
        // The watcher is attached after resetForm, so the clearing above does not trigger it.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    clearInvalidNumbers(context);
                } else {
                    // An 8-digit number starting with 0 is copied to the landline field
                    if (s.equals("") || s.length() == 0) {
                        clearInvalidNumbers(context);
                    } else {
                        String user = s.toString();
                        // For example, "01234567" has 8 characters and starts with 0, so it is
                        // copied into the landline field. A 9-character number is not copied.
                        if (user.length() == 8 && user.startsWith("0")) {
                            landlineInput.setText(s.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the mobile number, including clearing it, is mirrored into the
                // user id. Typing "771234567" therefore gives the same user id.
                userIdInput.setText(s.toString());
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing an error dialog
     * and usually focusing the field concerned. It returns true only when every check passes, so
     * the order decides which error the user sees first.
     */
    public static boolean validateForm(EXT_NewUserActivity activity) {

        String userId = activity.userIdInput.getText().toString();
        String mobile = activity.mobileInput.getText().toString();
        String job = activity.jobInput.getText().toString();
        String landline = activity.landlineInput.getText().toString();
        String address = activity.addressInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        String confirmPassword = activity.confirmPasswordInput.getText().toString();

        // Focus moves to the mobile field rather than the user id field, because the user id is
        // copied from the mobile number.
        if (userId.length() == 0 || userId.contains(" ")) {
            String dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_userid);
            String dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.mobileInput.requestFocus();
            return false;
        }

        String dlgMsg, dlgTitle;

        // Each of the four name parts, and the commercial name after them, must have a length of
        // at least 2 as reported by FieldText.length.
        if (FieldText.length(activity.firstNameInput) < 2) {
            dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_name);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.firstNameInput.requestFocus();
            return false;
        }

        if (FieldText.length(activity.secondNameInput) < 2) {
            dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_name);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.secondNameInput.requestFocus();
            return false;
        }

        if (FieldText.length(activity.thirdNameInput) < 2) {
            dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_name);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.thirdNameInput.requestFocus();
            return false;
        }

        if (FieldText.length(activity.fourthNameInput) < 2) {
            dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_name);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.fourthNameInput.requestFocus();
            return false;
        }

        if (FieldText.length(activity.commercialNameInput) < 2) {
            dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_comm_name);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.commercialNameInput.requestFocus();
            return false;
        }

        // The province and governorate are checked only for empty text. No field is focused
        // because these spinners cannot be typed into.
        if (ScreenText.fieldTextEquals(activity.provinceSpinner, "")) {
            dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_user_province);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            return false;
        }

        if (ScreenText.fieldTextEquals(activity.governorateSpinner, "")) {
            dlgMsg = activity.context.getResources().getString(R.string.act_incorrect_user_gove);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            return false;
        }

        // Only equality is checked, so two empty passwords pass this step.
        if (!password.equals(confirmPassword)) {
            dlgMsg = activity.context.getResources().getString(R.string.act_passworderror);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.passwordInput.requestFocus();
            return false;
        }

        // Only the length is checked here. For example, "77123456" has 8 characters and fails. The
        // prefix rule in isValidMobile is not applied at this step.
        if (mobile.length() < 9) {
            dlgMsg = activity.context.getResources().getString(R.string.act_wrong_phone);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.mobileInput.requestFocus();
            return false;
        }

        if (job.equals("") || job.length() < 2) {
            dlgMsg = activity.context.getResources().getString(R.string.act_user_job_wrong);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity);
            activity.jobInput.requestFocus();
            return false;
        }


        // An address failure shows both the error dialog and a toast at the end edge of the
        // screen, which replaces the activity's stored toast.
        if (address.equals("") || address.length() < 2) {
            dlgMsg = activity.context.getResources().getString(R.string.act_user_adrs_wrong);
            dlgTitle = activity.context.getResources().getString(R.string.act_error);
            AppHelper.showAccessDeniedDialog(dlgMsg, dlgTitle, activity.context);
            activity.toast = Toast.makeText(activity.context, "الرجاء كتابة العنوان كامل", Toast.LENGTH_LONG);
            activity.toast.setGravity(Gravity.END, 0, 0);
            activity.toast.show();
            activity.addressInput.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Empties every text field, sets the three spinner tags to "0", clears both photo slots and
     * shows their labels, sets formState to 1, and restores the button captions and tags. It does
     * not change the submit button's enabled state, the policy checkbox or the camera Uri.
     */
    public void resetForm() {

        passwordInput.setText("");
        userIdInput.setText("");
        personalNumberInput.setText("");
        confirmPasswordInput.setText("");
        personTypeSpinner.setText("");
        personTypeSpinner.setTag("0");
        mobileInput.setText("");
        fullNameInput.setText("");
        firstNameInput.setText("");
        secondNameInput.setText("");
        thirdNameInput.setText("");
        fourthNameInput.setText("");
        commercialNameInput.setText("");
        landlineInput.setText("");
        emailInput.setText("");
        jobInput.setText("");
        issueDateText.setText("");
        issuePlaceInput.setText("");
        governorateSpinner.setText("");
        governorateSpinner.setTag("0");
        provinceSpinner.setText("");
        provinceSpinner.setTag("0");
        addressInput.setText("");

        face1Bitmap = null;
        face2Bitmap = null;
        face1ImageView.setImageBitmap(null);
        face2ImageView.setImageBitmap(null);
        face1ImageView.setVisibility(View.GONE);
        face2ImageView.setVisibility(View.GONE);
        deleteFace1Button.setVisibility(View.GONE);
        deleteFace2Button.setVisibility(View.GONE);
        img1Label.setVisibility(View.VISIBLE);
        img2Label.setVisibility(View.VISIBLE);

        formState = 1;
        submitButton.setTag("1");
        resetButton.setTag("1");

        submitButton.setText(context.getResources().getString(R.string.sim_submit));
        resetButton.setText(context.getResources().getString(R.string.new_account));

    }

    /**
     * Called when the mobile field becomes empty. The user id is blanked when the mobile text
     * fails isValidMobile, and the landline is blanked when its own text fails the same
     * 9-character prefix test.
     */
    public static void clearInvalidNumbers(EXT_NewUserActivity context) {
        if (!context.isValidMobile(context.mobileInput.getText().toString())) {
            context.userIdInput.setText("");
        }
        if (!context.isValidMobile(context.landlineInput.getText().toString())) {
            context.landlineInput.setText("");
        }
    }

    /**
     * True only for exactly 9 characters starting with 70, 71, 73 or 77. For example, "771234567"
     * passes and "721234567" fails. The remaining characters are not checked to be digits.
     */
    public boolean isValidMobile(String mobile) {
        return mobile.length() == 9 && (mobile.startsWith("70") || mobile.startsWith("71") || mobile.startsWith("73") || mobile.startsWith("77"));
    }

    /**
     * Shows progress, builds the request and sends it. The progress is dismissed in every path
     * that follows: a reply, a network error, or an exception while building the request.
     */
    public void submitRegistration() {

        AppState.showProgress(context);
        // The separator comes from a string resource. It joins the token parts here and splits the
        // server reply below, so both uses must agree.
        String MOBILE_INCORRECT = context.getResources().getString(R.string.smstext_parser);
        String URL = mobileInput.getText().toString() + MOBILE_INCORRECT;
        // The token text is mobile, password, device info and player id, joined by the separator:
        // mobile<sep>password<sep>device<sep>player.
        URL = URL + passwordInput.getText().toString() + MOBILE_INCORRECT + Crypto.getDeviceInfo(context);
        URL = URL + MOBILE_INCORRECT + Crypto.playerId;

        // Images are sent only in slot order. Both slots give two entries, and either slot alone
        // gives one.
        String[] strings = null;
        // When neither slot is filled, strings stays null and the request carries no Images value.
        if (face1Bitmap != null && face2Bitmap != null) {
            String base64 = ReqUtils.encodeBitmapToBase64(face1Bitmap);
            String base64_2 = ReqUtils.encodeBitmapToBase64(face2Bitmap);
            strings = new String[2];
            strings[0] = base64;
            strings[1] = base64_2;
        } else if (face1Bitmap != null && face2Bitmap == null) {
            String base64 = ReqUtils.encodeBitmapToBase64(face1Bitmap);
            strings = new String[1];
            strings[0] = base64;
        } else if (face2Bitmap != null) {
            String base64 = ReqUtils.encodeBitmapToBase64(face2Bitmap);
            strings = new String[1];
            strings[0] = base64;
        }

        String fullName;

        try {

            // The full name is made from the four name parts joined by single spaces. The
            // full-name field on the form is not used.
            fullName = firstNameInput.getText().toString() + " " + secondNameInput.getText().toString() + " " + thirdNameInput.getText().toString()
                    + " " + fourthNameInput.getText().toString();

            JsonSerializer Json = new JsonSerializer();
            AppRequestTyped<UserModel> appRequestTyped = new AppRequestTyped<>();
            appRequestTyped.AppId = AppHelper.agentVersion;
            // The same encrypted token text is set both on the outer request and on the user
            // model.
            appRequestTyped.UserToken = Crypto.encrypt(URL, "");
            appRequestTyped.RequestData = new UserModel();
            appRequestTyped.RequestData.UserToken = Crypto.encrypt(URL, "");

            appRequestTyped.RequestData.USERNAME = fullName;
            appRequestTyped.RequestData.MobileNo = mobileInput.getText().toString();
            appRequestTyped.RequestData.EmailAddress = emailInput.getText().toString();

            appRequestTyped.RequestData.LanLinePhone = landlineInput.getText().toString();
            appRequestTyped.RequestData.Job = jobInput.getText().toString();
            appRequestTyped.RequestData.Address = addressInput.getText().toString();
            appRequestTyped.RequestData.CommercialName = commercialNameInput.getText().toString();
            // The spinner tags are parsed as ints. A non-numeric tag throws NumberFormatException,
            // which is caught by the outer catch and shown as a warning dialog.
            appRequestTyped.RequestData.GovernoryOID = Integer.parseInt(provinceSpinner.getTag().toString());
            appRequestTyped.RequestData.Administration = Integer.parseInt(governorateSpinner.getTag().toString());
            appRequestTyped.RequestData.IdCardType = Integer.parseInt(personTypeSpinner.getTag().toString());
            appRequestTyped.RequestData.IdCardNumber = personalNumberInput.getText().toString();
            appRequestTyped.RequestData.IdCardIssuePlace = issuePlaceInput.getText().toString();
            appRequestTyped.RequestData.IdCardIssueDate = issueDateText.getText().toString();
            appRequestTyped.RequestData.Images = strings;

            // The request is serialized to a JSON string and parsed back into a JSONObject. A
            // parse failure also lands in the outer catch.
            JSONObject jsonData = new JSONObject(Json.toJson(appRequestTyped));
            DoOperation doOperation = new DoOperation(context, jsonData, "NewUserReq");
            doOperation.SenReqDate(new getReqResult() {
                @Override
                public void getValue(String result) {
                    AppState.dismissProgress();
                    // String.split treats the separator as a regular expression. The first part
                    // decides the outcome: "OK" or "HOLD", in any letter case, means success. On
                    // success the submit button stays disabled.
                    String[] RES = result.split(MOBILE_INCORRECT);
                    String message;
                    if (RES[0].toUpperCase().equals("OK") || RES[0].toUpperCase().equals("HOLD")) {
                        try {
                            message = context.getResources().getString(R.string.success_proc);
                            String title = context.getResources().getString(R.string.act_succes);
                            AppHelper.showAccessDeniedDialog(message, title, context);

                        } catch (Exception ex) {
                            AppState.dismissProgress();
                            ex.printStackTrace();
                        }
                    } else {
                        submitButton.setEnabled(true);
                        if (RES.length >= 3) {
                            // A failure reply with at least three parts shows its second and third
                            // parts. For example, ERR<sep>12<sep>text gives "(12): text". Shorter
                            // replies show the generic failure message.
                            message = "(" + RES[1] + "): " + RES[2];
                            AppHelper.showAccessDeniedDialog(message, context.getResources().getString(R.string.act_warning), context);
                        } else {
                            message = context.getResources().getString(R.string.fail_proc);
                            AppHelper.showAccessDeniedDialog(message, context.getResources().getString(R.string.act_fail), context);
                        }
                    }
                }

                @Override
                public void getErrorValue(String mError) {
                    AppState.dismissProgress();
                    submitButton.setEnabled(true);
                    AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.fail_proc), context.getResources().getString(R.string.act_fail), context);
                }
            });
        } catch (Exception ex) {
            // Covers errors thrown while building or sending the request, showing the exception's
            // message under a warning title.
            AppState.dismissProgress();
            submitButton.setEnabled(true);
            ex.printStackTrace();
            AppHelper.showAccessDeniedDialog(ex.getMessage(), context.getResources().getString(R.string.act_warning), this);
        }
    }
}
