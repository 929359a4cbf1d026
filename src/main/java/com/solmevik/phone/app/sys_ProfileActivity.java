/*
 * Shows one user's profile and lets it be edited and saved. onCreate wires the views, fills the
 * lookup spinners from local tables, and sends an encrypted GetUserProf request; bindProfile
 * copies a loaded UserProfileModel into the fields, spinner tags and the three image slots. New
 * ID-card and selfie images come from the gallery or the camera, go through the cropper, and land
 * in the first free slot in front, back, selfie order. The slots share three kinds of state: a
 * bitmap, a Base64 string and a "missing" flag per slot. The delete buttons, onActivityResult and
 * the save handler all read and write these fields. Save resets a local mail flag and then sends a
 * SetUserProf request that holds the form values and only the images picked in this session.
 */
package com.solmevik.phone.app;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.ImageFileObj;
import com.solmevik.phone.app.VollyReq.ImageFileTypes;
import com.solmevik.phone.app.VollyReq.ImageRecordTypes;
import com.solmevik.phone.app.VollyReq.UserProfileModel;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.solmevik.phone.app.sim_Service.SIM_ImagePriview;
import com.solmevik.phone.app.web.Crypto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import formatting.DateTextFormatter;
import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.PermissionActivity;
import app.handlers.ProfileJsonCallback;
import app.handlers.ProfileGatewayTagSetter;
import handlers.ProfileLoadCallback;
import app.handlers.ProfilePricePlanTagSetter;
import app.handlers.ProfileSpinnerListener;
import app.handlers.ProfileAgentTagSetter;
import app.handlers.ProfileCommissionTagSetter;
import app.handlers.ReqUtils;
import app.handlers.StringPair;
import app.util.AppHelper;

import org.json.JSONObject;

import imaging.BitmapUtils;
import app.json.JsonSerializer;

public class sys_ProfileActivity extends BaseActivity {
    /**
     * Self-reference set in onCreate. The anonymous listeners and the static bindProfile use it as
     * the Context.
     */
    public sys_ProfileActivity activity;

    public EditText commercialNameField, mobileField, telephoneField, loginNameField, emailField, addressField,
            jobField, accountNumberField, postPaidCommisionField, balanceLimitField,
            cardTypeField, cardNumberField, cardExpiryField, issuePlaceField, usernameField;

    /**
     * Each spinner's tag holds the numeric id of its selected item. The save handler parses these
     * tags with Integer.parseInt, so a tag must be a number or, where the code checks for it, left
     * behind an empty text.
     */
    public EditSpinner provinceSpinner, governorateSpinner, agentSpinner,
            userTypeSpinner, commissionCategorySpinner, pricePlanSpinner, gatewaySpinner;

    public Button saveButton;
    public ImageView frontImageView, backImageView, selfieImageView;
    public ImageButton frontDeleteButton, backDeleteButton, selfieDeleteButton;
    public TextView frontHintText, backHintText, selfieHintText;
    public LinearLayout managementLayout;
    public CheckBox passwordExpiredCheckBox;
    /**
     * Non-null only for an image cropped in this session. Save includes an image only when its
     * bitmap is set. Images shown from the server go straight into the ImageView through Glide and
     * leave these null, so they are not sent again.
     */
    public Bitmap frontBitmap, backBitmap, selfieBitmap;
    /**
     * Server ids of the images that bindProfile displayed. Save copies them into ImageOID of the
     * matching new image. They stay 0 when the server sent no image of that type.
     */
    public long frontImageOid, backImageOid, selfieImageOid;

    /**
     * MediaStore entry created just before the camera is launched. It survives recreation through
     * onSaveInstanceState, and deleteCameraImage removes it once the camera flow ends.
     */
    public Uri capturedImageUri;
    public CropImageOptions cropOptions;
    public CardView imageCardButton;

    public KProgressHUD progressHud;

    /**
     * Always empty. The text watchers compare it with mobile+telephone+email, so save becomes
     * enabled as soon as that concatenation is non-empty.
     */
    public final String originalContactInfo = "";
    public String customerOid = "", userId = "";
    /**
     * Both names point at the same AppState.registry object after onCreate; it is used to fill the
     * spinners.
     */
    public DateTextFormatter dateTextFormatter, imageHelper;

    /**
     * Base64 of each new bitmap, encoded once when the crop result arrives so save can reuse it.
     */
    public String frontImageBase64 = "", backImageBase64 = "", selfieImageBase64 = "";
    /**
     * True means the slot is empty and may take the next cropped image. The flags start false, so
     * a crop result fills no slot until bindProfile or a delete button sets one. bindProfile sets
     * a flag when the server returns empty data for that image, or sets all three when the image
     * list is empty.
     */
    public boolean frontImageMissing = false, backImageMissing = false, selfieImageMissing = false;

    /**
     * Removes the camera's MediaStore row and clears the uri so it is not deleted twice. Does
     * nothing when no capture is pending.
     */
    private void deleteCameraImage() {
        if (capturedImageUri != null) {
            getContentResolver().delete(capturedImageUri, null, null);
            capturedImageUri = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a camera or crop result that arrives after the activity is recreated can
        // still find and delete the captured image.
        outState.putParcelable("capturedImageUri", capturedImageUri);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any listener or onActivityResult can read it.
            capturedImageUri = savedInstanceState.getParcelable("capturedImageUri");
        }
        setContentView(R.layout.profile_tab);

        activity = this;
        cropOptions = new CropImageOptions();

        imageHelper = dateTextFormatter = AppState.registry;

        commercialNameField = findViewById(R.id.txt_Comm_name);
        mobileField = findViewById(R.id.txt_mobile);
        telephoneField = findViewById(R.id.txt_telephone_no);
        loginNameField = findViewById(R.id.txt_login_name);
        emailField = findViewById(R.id.txt_email);
        // Defaults to the logged-in user. The intent extras below replace it when another
        // customer's profile is opened.
        userId = AppHelper.userName;
        loginNameField.setText(userId);
        loginNameField.setEnabled(false);

        saveButton = findViewById(R.id.btn_save);
        Button backButton = findViewById(R.id.btn_backk);

        provinceSpinner = findViewById(R.id.prov_name);
        governorateSpinner = findViewById(R.id.gov_name);
        addressField = findViewById(R.id.adrss_name);

        jobField = findViewById(R.id.txtjob);
        agentSpinner = findViewById(R.id.agent_name);
        accountNumberField = findViewById(R.id.acc_num);
        postPaidCommisionField = findViewById(R.id.comm_per);
        commissionCategorySpinner = findViewById(R.id.comm_cate);
        pricePlanSpinner = findViewById(R.id.price_plan);

        gatewaySpinner = findViewById(R.id.gateway);
        balanceLimitField = findViewById(R.id.bal_notif);

        cardTypeField = findViewById(R.id.card_type);
        cardNumberField = findViewById(R.id.card_num);
        cardExpiryField = findViewById(R.id.card_exp);
        issuePlaceField = findViewById(R.id.issu_place);

        passwordExpiredCheckBox = findViewById(R.id.chck_pass_expir);

        usernameField = findViewById(R.id.txt_user_name);
        userTypeSpinner = findViewById(R.id.user_type);

        LinearLayout imageContainer = findViewById(R.id.imgs_lay);
        frontImageView = findViewById(R.id.img_one);
        backImageView = findViewById(R.id.img_two);
        selfieImageView = findViewById(R.id.img_three);
        frontDeleteButton = findViewById(R.id.img_del1);
        backDeleteButton = findViewById(R.id.img_del2);
        selfieDeleteButton = findViewById(R.id.img_del3);
        frontHintText = findViewById(R.id.txtim1);
        backHintText = findViewById(R.id.txtim2);
        selfieHintText = findViewById(R.id.txtim3);

        ImageButton backBtn = (ImageButton) toolbar.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        managementLayout = findViewById(R.id.mng_lay);

        try {
            // Extras are present when opening another customer. customerOid then selects whose
            // profile is loaded and saved, and userId shows that customer's login name.
            Bundle tmpBundle = getIntent().getExtras();
            if (tmpBundle != null) {
                customerOid = tmpBundle.getString("CustOID");
                userId = tmpBundle.getString("CustUserID");
                loginNameField.setText(userId);
            }
        } catch (Exception ex) {

        }

        // The management section shows in two cases: admin services are enabled and the stored
        // USERTYPE is "0", or the profile being viewed is not the logged-in user's own.
        String adminServiceEnabledStr = AppState.prefs.getServiceMinimumParam("AdminServicesEnabled", "0");
        if ((adminServiceEnabledStr.equals("1") && (App
                .keyValueStore.get("USERTYPE")).equals("0")) || (!userId.equals(AppHelper.userName)))
            managementLayout.setVisibility(View.VISIBLE);
        else
            managementLayout.setVisibility(View.GONE);

        frontImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview screen reads the drawable from this static field rather than from
                // the intent, so the field must be set before startActivity. The same applies to
                // the two listeners below.
                SIM_ImagePriview.imageDrawable = frontImageView.getDrawable();
                String title = activity.getResources().getString(R.string.sim_image_priview_title);
                Intent intent = new Intent(activity, SIM_ImagePriview.class);
                activity.startActivity(intent);
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SIM_ImagePriview.imageDrawable = backImageView.getDrawable();
                String title = activity.getResources().getString(R.string.sim_image_priview_title);
                Intent intent = new Intent(activity, SIM_ImagePriview.class);
                activity.startActivity(intent);
            }
        });
        selfieImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SIM_ImagePriview.imageDrawable = selfieImageView.getDrawable();
                String title = activity.getResources().getString(R.string.sim_image_priview_title);
                Intent intent = new Intent(activity, SIM_ImagePriview.class);
                activity.startActivity(intent);
            }
        });

        // Start with no new images, so save sends none until a crop result fills a slot.
        frontBitmap = null;
        backBitmap = null;
        selfieBitmap = null;

        frontDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the front slot free so the next crop result goes here. Clearing the bitmap
                // leaves this image out of the next save.
                frontImageMissing = true;
                frontBitmap = null;
                frontImageView.setImageBitmap(null);
                frontImageView.setVisibility(View.GONE);
                frontHintText.setVisibility(View.VISIBLE);
            }
        });
        backDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the front delete, for the back slot.
                backImageMissing = true;
                backBitmap = null;
                backImageView.setImageBitmap(null);
                backImageView.setVisibility(View.GONE);
                backHintText.setVisibility(View.VISIBLE);
            }
        });
        selfieDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the front delete, for the selfie slot.
                selfieImageMissing = true;
                selfieBitmap = null;
                selfieImageView.setImageBitmap(null);
                selfieImageView.setVisibility(View.GONE);
                selfieHintText.setVisibility(View.VISIBLE);
            }
        });

        imageCardButton = findViewById(R.id.btn_image);
        CardView cameraCardButton = findViewById(R.id.btn_camera);
        cameraCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path checks in three steps. Without storage permission it asks for
                // it. Without camera permission it opens PermLay with an explanation text. Only
                // with both does it create an empty MediaStore image and launch the capture into
                // it with request code 3.
                int wrtExtPer = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (!(wrtExtPer == PackageManager.PERMISSION_GRANTED)) {
                    new PermissionActivity().requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                } else if (!(ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA")
                        == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(activity, PermLay.class);
                    intent.putExtra("PermType", 2);
                    intent.putExtra("PermDetail",
                            "\u0644\u063a\u0631\u0636  \u0627\u0644\u062a\u0642\u0627\u0637 \u0627\u0644\u0635\u0648\u0631 \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0633\u0645\u0627\u062d \u0644\u0644\u062a\u0637\u0628\u064a\u0642 \u0627\u0644\u0648\u0635\u0648\u0644 \u0627\u0644\u0649 \u0627\u0644\u0643\u0627\u0645\u064a\u0631");
                    PermLay.appContext = activity;
                    activity.startActivity(intent);
                } else {
                    ContentValues cv = new ContentValues();
                    // The camera writes its full-size picture into this uri. onActivityResult then
                    // hands the same uri to the cropper.
                    capturedImageUri = getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                    startActivityForResult(i, 3);
                }
            }
        });

        imageCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

                Intent chooser = Intent.createChooser(intent, "\u0627\u062e\u062a\u0631 \u0635\u0648\u0631\u0629");
                startActivityForResult(chooser, 4);
            }
        });

        progressHud = new KProgressHUD(activity);
        progressHud.c();
        progressHud.b = getResources().getColor(R.color.appColor);
        progressHud.e=2;
        // Save stays disabled until one of the contact-field watchers enables it.
        saveButton.setEnabled(false);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(activity);
                // A blank commercial name (only whitespace) stops the save with a toast. Nothing
                // is sent in that case.
                boolean nameEmpty = (commercialNameField.getText().toString().trim().equals(""));
                if (nameEmpty) {
                    Toast
                            .makeText(activity, getResources().getString(R.string.act_incorrect_name), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Reset the stored mail flag of the logged-in user
                    NcDatabaseHelper dbHelper = AppState.prefs;
                    String loggedUserName = AppHelper.userName;
                    String mailValue = String.valueOf(0);
                    // Sets UserMail to "0" in the local UserData row of the logged-in user. UserId
                    // is matched case-insensitively, since both sides are lower-cased. The request
                    // below is built only when the update result is not -1.
                    dbHelper.writableDb = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("UserMail", mailValue);
                    SQLiteDatabase database = dbHelper.writableDb;
                    boolean updateUserMail = database.update("UserData", values, " lower(UserId)=?",
                            new String[]{loggedUserName.toLowerCase()}) != -1;
                    if (updateUserMail) {
                        // onCreate leaves this tag "" until a selection or bindProfile sets it.
                        // Replacing "" with "0" keeps the parseInt for PricePlanID from throwing.
                        if (pricePlanSpinner.getTag().equals(""))
                            pricePlanSpinner.setTag("0");

                        // The target user's oid: the opened customer, or the logged-in user's own
                        // oid when none was passed. AppHelper.userEmail is parsed as a Long below,
                        // so it holds a numeric oid.
                        String userOid = customerOid, pMethodName;
                        if (customerOid.equals(""))
                            userOid = AppHelper.userEmail;

                        pMethodName = "SetUserProfile";


                        JsonSerializer jsonSerilizer = new JsonSerializer();
                        // Plain token text: phone, a literal 0, the method name and the device
                        // info, joined by '#'. It is encrypted with userCode, as is the target oid
                        // used for OperationToken.
                        String tokenData = (AppHelper.userPhone + "#" + "0"
                                + "#" + pMethodName + "#" + Crypto.getDeviceInfo(activity));
                        AppRequestTyped<UserProfileModel> dataObj = new AppRequestTyped<>();

                        dataObj.AppId = AppHelper.agentVersion;
                        dataObj.UserOID = Long.parseLong(AppHelper.userEmail);
                        // If encryption throws, the tokens stay unset and the request is still
                        // sent.
                        try {

                            dataObj.UserToken = Crypto.encrypt(tokenData, AppHelper.userCode);
                            dataObj.OperationToken = Crypto.encrypt(userOid, AppHelper.userCode);
                        } catch (Exception ex) {

                        }
                        UserProfileModel uprofModel = new UserProfileModel();
                        dataObj.RequestData = uprofModel;
                        dataObj.RequestData.USERNAME=usernameField.getText().toString();
                        dataObj.RequestData.MobileNo=mobileField.getText().toString();
                        dataObj.RequestData.EmailAddress=emailField.getText().toString();
                        dataObj.RequestData.LanLinePhone=telephoneField.getText().toString();
                        dataObj.RequestData.Job= jobField.getText().toString();
                        dataObj.RequestData.Address=addressField.getText().toString();
                        dataObj.RequestData.CommercialName=commercialNameField.getText().toString();
                        // The province tag has no empty fallback, so it must already hold a
                        // numeric id. bindProfile sets it from the loaded profile.
                        dataObj.RequestData.GovernoryOID=Integer.parseInt(provinceSpinner.getTag().toString());
                        // When the governorate text is empty, 0 is sent even if a tag remains.
                        // Otherwise the tag is parsed, so it must be numeric.
                        String govTag=governorateSpinner.getText().toString().equals("")?"0":governorateSpinner.getTag().toString();
                        dataObj.RequestData.Administration=Integer.parseInt(govTag);
                        // Card type and the balance limit send 0 when empty. Other non-numeric
                        // text throws NumberFormatException, which this handler does not catch.
                        dataObj.RequestData.IdCardType=Integer.parseInt(cardTypeField.getText().toString().equals("")?"0":cardTypeField.getText().toString());
                        dataObj.RequestData.IdCardNumber=cardNumberField.getText().toString();
                        dataObj.RequestData.IdCardIssuePlace= issuePlaceField.getText().toString();
                        dataObj.RequestData.IdCardIssueDate=cardExpiryField.getText().toString();
                        dataObj.RequestData.password_expired=passwordExpiredCheckBox.isChecked();
                        // Always sends 100, whatever the commission field shows.
                        dataObj.RequestData.PostPaidCommision=Integer.parseInt("100");
                        // Same empty-text-to-0 rule as the governorate, applied to the agent.
                        dataObj.RequestData.AgentOID=Integer.parseInt(agentSpinner.getText().toString().equals("")?"0":agentSpinner.getTag().toString());
                        dataObj.RequestData.NotificationBalLimit= Integer.parseInt(balanceLimitField.getText().toString().equals("")?"0":balanceLimitField.getText().toString());
                        // Parsed with no fallback. The tag is "" from onCreate until bindProfile
                        // or a selection sets it, and parseInt("") throws NumberFormatException.
                        dataObj.RequestData.UserType=Integer.parseInt(userTypeSpinner.getTag().toString());
                        dataObj.RequestData.FS_AccountNumber=accountNumberField.getText().toString();
                        dataObj.RequestData.PricePlanID=Integer.parseInt(pricePlanSpinner.getTag().toString());
                        String getGatewayPlanTag=gatewaySpinner.getText().toString().equals("")?"0":gatewaySpinner.getTag().toString();
                        dataObj.RequestData.GatewayPlanOID=Integer.parseInt(getGatewayPlanTag);
                        String getCommPlanTag=commissionCategorySpinner.getText().toString().equals("")?"0":commissionCategorySpinner.getTag().toString();
                        dataObj.RequestData.CommissionPlanOID=Integer.parseInt(getCommPlanTag);

                        ImageFileObj imageFront = new ImageFileObj();
                        ImageFileObj imageBack = new ImageFileObj();
                        ImageFileObj imageCenter = new ImageFileObj();
                        ArrayList<ImageFileObj> images = new ArrayList<ImageFileObj>();

                        ImageRecordTypes imageRecType = ImageRecordTypes.User;

                        // Only slots with a bitmap from this session are added, so the list may
                        // hold zero to three images. ImageRecOID comes from
                        // Integer.parseInt(userOid), so an oid outside int range throws here.
                        if (frontBitmap != null) {
                            imageFront.ImageOID = frontImageOid;
                            imageFront.ImageRecOID = Integer.parseInt(userOid);
                            imageFront.setImageType(ImageFileTypes.UserIDCardFront.ordinal());
                            imageFront.setImageFileName("netcoinImg6");
                            imageFront.setImageRecType(imageRecType.ordinal());
                            imageFront.setImageData(frontImageBase64);
                            images.add(imageFront);
                        }
                        // Same as the front image, but filled through setters.
                        if (backBitmap != null) {
                            imageBack.setImageOID(backImageOid);
                            imageBack.setImageRecOID(Integer.parseInt(userOid));
                            imageBack.setImageType(ImageFileTypes.UserIDCardBack.ordinal());
                            imageBack.setImageFileName("netcoinImg7");
                            imageBack.setImageData(backImageBase64);
                            imageBack.setImageRecType(imageRecType.ordinal());
                            images.add(imageBack);
                        }
                        if (selfieBitmap != null) {
                            imageCenter.setImageOID(selfieImageOid);
                            imageCenter.setImageRecOID(Integer.parseInt(userOid));
                            imageCenter.setImageType(ImageFileTypes.UserPersonalSelfi.ordinal());
                            imageCenter.setImageFileName("netcoinImg5");
                            imageCenter.setImageData(selfieImageBase64);
                            imageCenter.setImageRecType(imageRecType.ordinal());
                            images.add(imageCenter);
                        }


                        // An empty list is still attached when no new image was picked.
                        dataObj.RequestData.Images=images;
                        JSONObject jsonObj = null;
                        // If serialization fails, jsonObj stays null and is passed to DoOperation
                        // as is.
                        try {
                            jsonObj = new JSONObject(jsonSerilizer.toJson(dataObj));
                        } catch (Exception ex) {
                        }
                        // ProfileJsonCallback handles the SetUserProf response with this activity
                        // as its target.
                        new DoOperation(activity, jsonObj, "SetUserProf")
                                .SenDataWithJsonRes(new ProfileJsonCallback(activity));
                    }
                }
            }
        });

        try {
            // This local name hides the userId field. It picks the target oid in the same way as
            // the save handler.
            String userId = customerOid.equals("") ? AppHelper.userEmail : customerOid;
            // The HUD is shown before the load request is sent.
            progressHud.show();

            JsonSerializer jsonSerilizer = new JsonSerializer();
            // Same token layout as on save, with the method name GetUserProfile.
            String decriptedText = AppHelper.userPhone
                    + "#0#GetUserProfile#"
                    + Crypto.getDeviceInfo(this.activity);

            AppRequestTyped<String> tmpObj = new AppRequestTyped<>();
            tmpObj.AppId = AppHelper.agentVersion;
            tmpObj.UserOID = Long.parseLong(AppHelper.userEmail);
            tmpObj.UserToken = Crypto.encrypt(decriptedText, AppHelper.userCode);
            tmpObj.OperationToken = Crypto.encrypt(userId, AppHelper.userCode);
            JSONObject jsonObj = new JSONObject(jsonSerilizer.toJson(tmpObj));
            // ProfileLoadCallback gets this activity and the same serializer to read the
            // GetUserProf response.
            new DoOperation(activity, jsonObj, "GetUserProf")
                    .SenDataWithJsonRes(new ProfileLoadCallback(this,jsonSerilizer));
        } catch (Exception ex) {
            // Any failure in building or sending the load request is only logged, and the form
            // stays as onCreate left it.
            Log.v("exp111", ex.getMessage());
        }

        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables save when mobile+telephone+email differs from originalContactInfo. Since
                // that value is empty, typing "5" into mobile with the other two blank gives "5",
                // which differs, so save is enabled.
                if (charSequence != null) {
                    saveButton.setEnabled(true & !originalContactInfo.equals(charSequence.toString()
                            + telephoneField.getText().toString() + emailField.getText().toString()));
                } else
                    saveButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        telephoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // Same check from the telephone field, using the new text in the middle
                    // position.
                    saveButton.setEnabled(true & !originalContactInfo.equals(mobileField.getText().toString()
                            + charSequence.toString() + emailField.getText().toString()));
                } else
                    saveButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // Same check from the email field, using the new text in the last position.
                    saveButton.setEnabled(true & !originalContactInfo.equals(mobileField.getText().toString()
                            + telephoneField.getText().toString() + charSequence.toString()));
                } else
                    saveButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Province and governorate can only be chosen from their lists, not typed.
        provinceSpinner.setEditable(false);
        governorateSpinner.setEditable(false);

        // Fills the province list from the local administration table only when the lookup returns
        // a list.
        ArrayList provAdminLst = AppState.prefs.getAdministrationList("PROV", "0");
        if (provAdminLst != null)
            dateTextFormatter.fillSpinner(provinceSpinner, provAdminLst, activity);


        // Reacts to province selections; it receives this activity so it can reach the other
        // views.
        provinceSpinner.selectionListener = new ProfileSpinnerListener(this);
        try {
            DateTextFormatter registry = AppState.registry;
            // Each lookup spinner gets the same setup: fill it from a local list, clear its tag to
            // "", block typing and attach a listener that sets the tag on selection. Any exception
            // is swallowed, so a failure stops the setup of the spinners after it.
            ArrayList userTypes = (AppState.prefs.getListItems("USERTYPE"));
            registry.fillSpinner(userTypeSpinner, userTypes, activity);
            userTypeSpinner.setTag("");
            userTypeSpinner.setEditable(false);
            userTypeSpinner.selectionListener = new ProfileJsonCallback(this);

            ArrayList agents = (AppState.prefs.getListItems("AGENTS"));
            registry.fillSpinner(agentSpinner, agents, activity);
            agentSpinner.setTag("");
            agentSpinner.setEditable(false);
            agentSpinner.selectionListener = new ProfileAgentTagSetter(this);

            ArrayList commissionPlans = AppState.prefs.getPlansList("comp", "2");
            registry.fillSpinner(commissionCategorySpinner, commissionPlans, activity);
            commissionCategorySpinner.setTag("");
            commissionCategorySpinner.setEditable(false);
            commissionCategorySpinner.selectionListener = new ProfileCommissionTagSetter(this);

            ArrayList pricePlans = AppState.prefs.getPlansList("prp", "2");
            registry.fillSpinner(pricePlanSpinner, pricePlans, activity);
            pricePlanSpinner.setTag("");
            pricePlanSpinner.setEditable(false);
            pricePlanSpinner.selectionListener = new ProfilePricePlanTagSetter(this);

            ArrayList gatewayPlans = AppState.prefs.getPlansList("gwp", "1");
            registry.fillSpinner(gatewaySpinner, gatewayPlans, activity);
            gatewaySpinner.setTag("");
            gatewaySpinner.setEditable(false);
            gatewaySpinner.selectionListener = new ProfileGatewayTagSetter(this);
        } catch (Exception ex) {
        }
    }  // onCreate

    /**
     * Copies a loaded profile into the form. Text fields get the plain values. Each spinner gets a
     * label looked up locally by id, and its tag gets the numeric id that the save handler parses
     * back. Image slots are filled from the Base64 image list.
     */
    public static void bindProfile(sys_ProfileActivity activity, UserProfileModel profile){
        activity.usernameField.setText(profile.getUSERNAME());
        activity.mobileField.setText(profile.getMobileNo());
        activity.emailField.setText(profile.getEmailAddress());
        activity.telephoneField.setText(profile.getLanLinePhone());
        activity.jobField.setText(profile.getJob());
        activity.addressField.setText(profile.getAddress());
        activity.commercialNameField.setText(profile.getCommercialName());

        // The label comes from the PROV table, keyed by the profile's governorate id. An empty
        // third argument is passed for provinces.
        activity.provinceSpinner.setText(AppState.prefs.getAdministrationLabel("PROV",
                String.valueOf(profile.getGovernoryOID()), ""));
        activity.provinceSpinner.setTag(profile.getGovernoryOID());
        if (activity.provinceSpinner.getTag() == null)
            activity.provinceSpinner.setTag("0");

        // The governorate label is looked up under the province id plus its own id.
        activity.governorateSpinner.setText(AppState.prefs.getAdministrationLabel("GOV",
                String.valueOf(profile.getGovernoryOID()), String.valueOf(profile.getAdministration())));
        activity.governorateSpinner.setTag(profile.getAdministration());
        if (activity.governorateSpinner.getTag() == null)
            activity.governorateSpinner.setTag("0");

        // Numbers are shown with String.valueOf, so a zero id shows as "0" rather than an empty
        // field.
        activity.cardTypeField.setText(String.valueOf(profile.getIdCardType()));
        activity.cardNumberField.setText(profile.getIdCardNumber());
        activity.issuePlaceField.setText(profile.getIdCardIssuePlace());
        activity.cardExpiryField.setText(profile.getIdCardIssueDate());
        activity.postPaidCommisionField.setText(String.valueOf(profile.getPostPaidCommision()));
        activity.balanceLimitField.setText(String.valueOf(profile.getNotificationBalLimit()));

        ArrayList<StringPair> listUtp = new ArrayList<StringPair>();
        listUtp.add(new StringPair("" + 1, activity.activity.getResources().getString(R.string.sim_pers_type_1)));
        listUtp.add(new StringPair("" + 2, activity.activity.getResources().getString(R.string.sim_pers_type_2)));
        listUtp.add(new StringPair("" + 3, activity.activity.getResources().getString(R.string.sim_pers_type_3)));
        // The label comes from the local AGENTS list. The tag keeps the raw agent id for the save
        // handler.
        activity.agentSpinner.setText(AppState.prefs.getListItemLabel("AGENTS", String.valueOf(profile.getAgentOID())));
        activity.agentSpinner.setTag(profile.getAgentOID());

        activity.userTypeSpinner.setText(AppState.prefs.getListItemLabel("USERTYPE", String.valueOf(profile.getUserType())));
        activity.userTypeSpinner.setTag(profile.getUserType());

        activity.accountNumberField.setText(profile.getFS_AccountNumber());

        // Plan labels come from the local plan tables keyed by prp, gwp and comp. The same keys
        // were used to fill these spinners in onCreate.
        activity.pricePlanSpinner.setText(AppState.prefs.getPlanName("prp", String.valueOf(profile.getPricePlanID())));
        activity.pricePlanSpinner.setTag(profile.getPricePlanID());
        activity.gatewaySpinner.setText(AppState.prefs.getPlanName("gwp", String.valueOf(profile.getGatewayPlanOID())));
        activity.gatewaySpinner.setTag(profile.getGatewayPlanOID());
        activity.commissionCategorySpinner.setText(AppState.prefs.getPlanName("comp", String.valueOf(profile.CommissionPlanOID)));
        activity.commissionCategorySpinner.setTag(profile.CommissionPlanOID);
        if (activity.userTypeSpinner.getTag() == null)
            activity.governorateSpinner.setTag("0");

        activity.passwordExpiredCheckBox.setChecked(profile.isPassword_expired());


        // A null list leaves the missing flags as they are, while an empty list marks all three
        // slots missing. Each entry is Base64-decoded first. For empty data that gives zero bytes,
        // and decodeByteArray returns null, which is why the empty-data checks below skip the
        // Glide load.
        List<ImageFileObj> images = profile.getImages();
        try {
            if (images != null)
                if (images.size() > 0) {

                    for (int i = 0; i < images.size(); i++) {
                        byte[] decodedString = Base64.decode(images.get(i).getImageData(), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        // Type 6 goes to the front slot, 7 to the back and 5 to the selfie.
                        // Non-empty data shows the image, reveals the delete button and records
                        // the server oid. Empty data only marks the slot missing, so the next crop
                        // result fills it. The bitmap fields stay null, so these images are not
                        // resent on save.
                        if (images.get(i).getImageType() == 6 && !images.get(i).getImageData().equals("")) {
                            activity.frontDeleteButton.setVisibility( View.VISIBLE);
                            activity.frontImageOid = (images.get(i).getImageOID());
                            Glide.with(activity.activity).asBitmap().load(decodedByte).centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(activity.frontImageView);
                        } else if (images.get(i).getImageType() == 6 && (images.get(i).getImageData().equals("")))
                            activity.frontImageMissing = true;

                        if (images.get(i).getImageType() == 7 && !images.get(i).getImageData().equals("")) {
                            activity.backDeleteButton.setVisibility( View.VISIBLE);
                            activity.backImageOid = (images.get(i).getImageOID());

                            Glide.with(activity.activity).asBitmap().load(decodedByte).centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(activity.backImageView);
                        } else if (images.get(i).getImageType() == 7 && (images.get(i).getImageData().equals("")))
                            activity.backImageMissing = true;

                        if (images.get(i).getImageType() == 5 && !images.get(i).getImageData().equals("")) {
                            activity.selfieDeleteButton.setVisibility( View.VISIBLE);
                            activity.selfieImageOid = (images.get(i).getImageOID());

                            Glide.with(activity.activity).asBitmap().load(decodedByte).centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(activity.selfieImageView);
                        } else if (images.get(i).getImageType() == 5 && (images.get(i).getImageData().equals("")))
                            activity.selfieImageMissing = true;
                    }
                } else {
                    activity.frontImageMissing = true;
                    activity.backImageMissing = true;
                    activity.selfieImageMissing = true;
                }
        } catch (Exception ex) {
            // Any failure while showing images is rethrown unchecked rather than ignored.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Request codes form two chains. 4 is the gallery pick, which opens the cropper with 5. 3 is
     * the camera capture, which opens the cropper with 7. Results for 5 and 7 fill a slot.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The captured MediaStore image is deleted once the camera flow ends: when the camera-crop
        // result (7) arrives, whatever its result code, or when the capture itself (3) is not OK.
        // Gallery sources are never deleted.
        if (requestCode == 7 || (requestCode == 3 && resultCode != RESULT_OK)) {
            deleteCameraImage();
        }


        if (resultCode == RESULT_OK) {
                 if (requestCode == 4) {
                     // Get the Uri of the selected file
                     if (data != null) {

                         // The cropper receives the picked document uri and these options inside
                         // one bundle under the extra keys it reads.
                         cropOptions.validate();

                         // Build the crop request and show the crop activity
                         Intent intent = new Intent(activity, CropImageActivity.class);

                         Bundle bundle = new Bundle();
                         bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", data.getData());
                         bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);

                         intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                         startActivityForResult(intent, 5);
                     }
                 } else if (requestCode == 5) {
                     // A missing intent means no crop result, and nothing changes.
                     if (data == null) return;

                     CropImage.ActivityResult result = CropImage.getActivityResult(data);
                     // Slots are tried in order front, back, selfie. A slot takes the image only
                     // if its bitmap is null and its missing flag is set. Example: the server
                     // showed a front image (flag false) and sent an empty back image (flag true),
                     // so the crop goes to back.
                     if (frontBitmap == null && frontImageMissing) { // اضافة
                         frontImageView.setVisibility(View.VISIBLE);

                         try {
                             // The image is loaded from the cropped uri, scaled, then encoded to
                             // Base64 once. Clearing the flag stops the next crop from landing in
                             // the same slot. An IOException leaves the flag set, so the slot
                             // stays open.
                             frontBitmap = BitmapUtils.scaleBitmap(
                                     MediaStore.Images.Media.getBitmap(activity.getContentResolver(), result.getUri()));
                             frontImageBase64 = ReqUtils.encodeBitmapToBase64(frontBitmap);
                             frontImageMissing = false;
                             frontImageView.setImageBitmap(frontBitmap);
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     } else if (backBitmap == null && backImageMissing) { //اضافة
                         backImageView.setVisibility(View.VISIBLE);
                         try {
                             backBitmap = BitmapUtils.scaleBitmap(
                                     MediaStore.Images.Media.getBitmap(activity.getContentResolver(), result.getUri()));
                             backImageBase64 = ReqUtils.encodeBitmapToBase64(backBitmap);
                             backImageMissing = false;
                             backImageView.setImageBitmap(backBitmap);
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     } else if (selfieBitmap == null && selfieImageMissing) {

                         selfieImageView.setVisibility(View.VISIBLE);
                         try {
                             selfieBitmap = BitmapUtils.scaleBitmap(
                                     MediaStore.Images.Media.getBitmap(activity.getContentResolver(), result.getUri()));
                             selfieImageBase64 = ReqUtils.encodeBitmapToBase64(selfieBitmap);
                             selfieImageMissing = false;
                             selfieImageView.setImageBitmap(selfieBitmap);
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     } else
                         Toast.makeText(activity,
                                 "\u062a\u0645 \u0627\u0643\u062a\u0645\u0627\u0644 \u062c\u0645\u064a\u0639 \u0627\u0644\u0648\u062b\u0627\u0626\u0642",
                                 Toast.LENGTH_SHORT).show();
                 } else if (requestCode == 3) {
                     cropOptions.validate();

                     // Build the crop request and show the crop activity
                     Intent intent = new Intent(activity, CropImageActivity.class);

                     Bundle bundle = new Bundle();
                     // The camera chain crops the MediaStore uri created before the capture, not
                     // data.getData().
                     bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", capturedImageUri);
                     bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);

                     intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                     startActivityForResult(intent, 7);
                } else if (requestCode == 7) {
                     if (data == null) return;

                     CropImage.ActivityResult result = CropImage.getActivityResult(data);
                     // Same slot order and loading as the gallery chain above.
                     if (frontBitmap == null && frontImageMissing) { // اضافة
                         frontImageView.setVisibility(View.VISIBLE);
                         try {
                             frontBitmap = BitmapUtils.scaleBitmap(
                                     MediaStore.Images.Media.getBitmap(activity.getContentResolver(), result.getUri()));
                             frontImageBase64 = ReqUtils.encodeBitmapToBase64(frontBitmap);
                             frontImageMissing = false;
                             frontImageView.setImageBitmap(frontBitmap);
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     } else if (backBitmap == null && backImageMissing) {   //اضافة
                         backImageView.setVisibility(View.VISIBLE);
                         try {
                             backBitmap = BitmapUtils.scaleBitmap(
                                     MediaStore.Images.Media.getBitmap(activity.getContentResolver(), result.getUri()));
                             backImageBase64 = ReqUtils.encodeBitmapToBase64(backBitmap);
                             backImageMissing = false;
                             backImageView.setImageBitmap(backBitmap);
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     } else if (selfieBitmap == null && selfieImageMissing) {  //اضافة
                         selfieImageView.setVisibility(View.VISIBLE);
                         try {
                             selfieBitmap = BitmapUtils.scaleBitmap(
                                     MediaStore.Images.Media.getBitmap(activity.getContentResolver(), result.getUri()));
                             selfieImageBase64 = ReqUtils.encodeBitmapToBase64(selfieBitmap);
                             selfieImageView.setImageBitmap(selfieBitmap);
                             selfieImageMissing = false;
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     } else if (frontBitmap != null || backBitmap != null || selfieBitmap != null)
                         Toast.makeText(activity,
                                 "\u062a\u0645 \u0627\u0643\u062a\u0645\u0627\u0644 \u062c\u0645\u064a\u0639 \u0627\u0644\u0648\u062b\u0627\u0626\u0642",
                                 Toast.LENGTH_SHORT).show();
                 }
        } else if (resultCode == 204) {
            Toast.makeText(this, "Cropping failed: " + CropImage.getActivityResult(data).getError(),
                    Toast.LENGTH_LONG).show();
        }

    }
}
