/*
 * Collects an identity document type, an ID number and two document images for a remittance
 * beneficiary, then sends them with the remittance details in one request. onCreate reads the
 * remittance fields from the launching intent's extras, binds the views and registers the click
 * handlers. The camera and gallery cards start activities whose results come back to
 * onActivityResult, which passes each picture through the cropper and fills the first free image
 * slot. Each slot keeps a scaled bitmap and its Base64 text, and the submit handler builds the
 * request from those strings once both bitmaps are present. cameraImageUri is shared by the camera
 * launch, onActivityResult and the saved instance state.
 */
package com.solmevik.phone.app.OtherServices;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.ImageFileObj;
import com.solmevik.phone.app.VollyReq.ImageFileTypes;
import com.solmevik.phone.app.VollyReq.ImageRecordTypes;
import com.solmevik.phone.app.VollyReq.PersonData;
import com.solmevik.phone.app.VollyReq.RemmModel;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.solmevik.phone.app.web.Crypto;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import app.handlers.AppState;
import app.handlers.PermissionActivity;
import app.handlers.ReqUtils;
import app.handlers.StringPair;
import imaging.BitmapUtils;
import app.json.JsonSerializer;
import listeners.ItemSelectedListener;
import app.handlers2.AddDocumentResponseHandler;
import app.util.AppHelper;

import org.json.JSONObject;

public class Add_DocumentActivity extends BaseActivity {

    public static final int NONE = 0;
    /**
     * Filled from the intent extras in onCreate. remmNetwork, amount and currencyType are parsed
     * only at submit, so a missing or non-numeric value surfaces there as an exception caught by
     * the submit handler's warning message.
     */
    public String transType = "", remmNumber= "",beneficiaryName= "",beneficiaryAddress= "",beneficiaryPhone= "",note= "",amount= "",remmNetwork;
    public String currencyType = "1";
    public TextView firstImageHint, secondImageHint;
    public ImageButton firstDeleteButton, secondDeleteButton;
    public CardView imageCard, cameraCard;
    public ImageView firstImageView, secondImageView;
    public EditText idNumberInput;
    public Button submitButton;
    public LinearLayout resetLayout;


    /**
     * Null means the slot is empty. onActivityResult fills the first null slot, a delete button
     * sets its slot back to null, and submit refuses to send unless both are set.
     */
    public Bitmap firstBitmap = null;
    public Bitmap secondBitmap = null;

    public Add_DocumentActivity thisActivity;

    public CropImageOptions cropOptions;
    /**
     * MediaStore row that the camera writes into. It survives recreation through
     * onSaveInstanceState and is removed by deleteCameraImage.
     */
    public Uri cameraImageUri;
    /**
     * Base64 of the scaled bitmaps. These strings, not the bitmaps, are what the request carries.
     */
    public String firstImageData = "", secondImageData = "";

    public EditSpinner docTypeSpinner;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used here: 3 is the camera capture, 4 the gallery pick, 5 the crop of a
        // picked image and 7 the crop of a camera image. The camera row is deleted once its crop
        // has returned (whatever the result), or when the capture itself did not return OK.
        if (requestCode == 7 || (requestCode == 3 && resultCode != Activity.RESULT_OK)) {
            deleteCameraImage();
        }
        if (resultCode == Activity.RESULT_OK) {
            // A picked image is not used directly: its Uri goes to CropImageActivity under the
            // same bundle keys as the camera path, and the crop comes back as request code 5. The
            // return keeps the slot-filling code from running on the raw pick.
            if (requestCode == 4) {
                if (data != null) {
                    Uri imageUri = data.getData();
                    // The options are validated before they are parcelled into the crop intent.
                    cropOptions.validate();
                    Intent cropIntent = new Intent(BaseActivity.currentActivity, CropImageActivity.class);
                    Bundle extras = new Bundle();
                    extras.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    extras.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", extras);
                    startActivityForResult(cropIntent, 5);
                }
                return;
            }
            try {

                if (requestCode == 5) {

                    if (data == null) {
                        return;
                    }
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    // Slot choice: the first null bitmap is filled. If only the first slot is set,
                    // the crop goes into the second; if both are set, a toast is shown and the
                    // crop is discarded.
                    if (firstBitmap == null) {
                        firstImageView.setVisibility(View.VISIBLE);
                        firstDeleteButton.setVisibility(View.VISIBLE);
                        Bitmap imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.j);
                        // The bitmap is scaled before encoding, so the shown image and the Base64
                        // sent later come from the same scaled bitmap.
                        firstBitmap = BitmapUtils.scaleBitmap(imgBitmap);
                        firstImageData = ReqUtils.encodeBitmapToBase64(firstBitmap);
                        firstImageView.setImageBitmap(firstBitmap);
                    } else if (secondBitmap == null) {
                        secondImageView.setVisibility(View.VISIBLE);
                        secondDeleteButton.setVisibility(View.VISIBLE);
                        Bitmap imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.j);
                        secondBitmap = BitmapUtils.scaleBitmap(imgBitmap);
                        secondImageData = ReqUtils.encodeBitmapToBase64(secondBitmap);
                        secondImageView.setImageBitmap(secondBitmap);
                    } else {
                        Toast.makeText(currentActivity, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else if (requestCode == 3) {
                    // The captured picture at cameraImageUri is sent to the cropper and returns as
                    // request code 7. The row is kept until then because the cropper reads from
                    // it.
                    cropOptions.validate();
                    Intent cropIntent = new Intent(BaseActivity.currentActivity, CropImageActivity.class);
                    Bundle extras = new Bundle();
                    extras.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cameraImageUri);
                    extras.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", extras);
                    startActivityForResult(cropIntent, 7);
                    return;
                } else if (requestCode == 7) {
                    if (data == null) {
                        return;
                    }
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    if (firstBitmap == null) {
                        firstImageView.setVisibility(View.VISIBLE);
                        firstDeleteButton.setVisibility(View.VISIBLE);
                        Bitmap imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.j);
                        firstBitmap = BitmapUtils.scaleBitmap(imgBitmap);
                        firstImageData = ReqUtils.encodeBitmapToBase64(firstBitmap);
                        firstImageView.setImageBitmap(firstBitmap);
                    } else if (secondBitmap == null) {
                        secondImageView.setVisibility(View.VISIBLE);
                        secondDeleteButton.setVisibility(View.VISIBLE);
                        Bitmap imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.j);
                        secondBitmap = BitmapUtils.scaleBitmap(imgBitmap);
                        secondImageData = ReqUtils.encodeBitmapToBase64(secondBitmap);
                        secondImageView.setImageBitmap(secondBitmap);
                    } else {
                        Toast.makeText(currentActivity, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // Only a slot that is still empty has its views hidden again. They were made
                // visible before getBitmap threw, and an already filled slot is left as it was.
                if (firstBitmap == null) {
                    firstImageView.setVisibility(View.GONE);
                    firstDeleteButton.setVisibility(View.GONE);
                }
                if (secondBitmap == null) {
                    secondImageView.setVisibility(View.GONE);
                    secondDeleteButton.setVisibility(View.GONE);
                }
                Toast.makeText(this, "Loading image failed: " + ex, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == 204) {
            // For result code 204, the crop result's k value is shown in a toast.
            Exception error = CropImage.getActivityResult(data).k;
            Toast.makeText(this, "Cropping failed: " + error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The field is cleared after the delete, so a second call does nothing.
     */
    private void deleteCameraImage() {
        if (cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
            cameraImageUri = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target so that, if the activity is recreated while the camera is open,
        // request code 3 can still crop from it and the row can still be deleted.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_doc);
        thisActivity = this;
        // Restores the Uri saved by onSaveInstanceState, before any result can arrive.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        cropOptions = new CropImageOptions();

        docTypeSpinner = (EditSpinner) findViewById(R.id.doc_type);
        firstImageHint = (TextView) findViewById(R.id.img1);
        secondImageHint = (TextView) findViewById(R.id.img2);
        firstDeleteButton = (ImageButton) findViewById(R.id.img_delet1);
        secondDeleteButton = (ImageButton) findViewById(R.id.img_delet2);
        imageCard = (CardView) findViewById(R.id.sim_btn_image);
        cameraCard = (CardView) findViewById(R.id.sim_btn_camera);
        firstImageView = (ImageView) findViewById(R.id.sim_btn_pers_face1);
        secondImageView = (ImageView) findViewById(R.id.sim_btn_pers_face2);
        idNumberInput = (EditText) findViewById(R.id.txt_pers_no);
        submitButton = (Button) findViewById(R.id.btn_submit);
        resetLayout = (LinearLayout) findViewById(R.id.btn_reset);

        // Clearing the bitmap frees the slot for the next crop and makes submit fail until it is
        // refilled. firstImageData is overwritten when the slot is filled again.
        firstDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstBitmap = null;
                firstImageView.setImageBitmap(null);
                firstImageView.setVisibility(View.GONE);
                firstDeleteButton.setVisibility(View.GONE);
                firstImageHint.setVisibility(View.VISIBLE);

            }
        });

        // Same reset as the first slot, for the second image.
        secondDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondBitmap = null;
                secondImageView.setImageBitmap(null);
                secondImageView.setVisibility(View.GONE);
                secondDeleteButton.setVisibility(View.GONE);
                secondImageHint.setVisibility(View.VISIBLE);
            }
        });

        // These extras are the remittance details that submit copies into the request alongside
        // the document data.
        Bundle intentBundle = getIntent().getExtras();
        transType = intentBundle.getString("TransType");
        remmNumber = intentBundle.getString("remmNum");
        remmNetwork = intentBundle.getString("remmNetwork");
        beneficiaryName = intentBundle.getString("BeniftName");
        beneficiaryPhone = intentBundle.getString("BenfitPhone");
        beneficiaryAddress = intentBundle.getString("BenfitAdress");
        amount = intentBundle.getString("amount");
        note = intentBundle.getString("Note");
        currencyType = intentBundle.getString("Currencytype");

        //Set document type combo
        docTypeSpinner.setEditable(false);
        // The tag starts as "" and is reset to "" after fillSpinner. Submit parses it with
        // Integer.parseInt, so it must hold one of the keys "1" to "3" by then; any other value
        // ends in the catch block's warning.
        docTypeSpinner.setTag("");
        List<StringPair> docTypeList = new ArrayList<>();
        // These keys are the values later sent as the beneficiary's ID_Type.
        docTypeList.add(new StringPair("1", thisActivity.getResources().getString(R.string.sim_pers_type_1)));
        docTypeList.add(new StringPair("2", thisActivity.getResources().getString(R.string.sim_pers_type_2)));
        docTypeList.add(new StringPair("3", thisActivity.getResources().getString(R.string.sim_pers_type_3)));
        AppState.registry.fillSpinner(docTypeSpinner, docTypeList, thisActivity);
        docTypeSpinner.selectionListener = new ItemSelectedListener(1, this);
        docTypeSpinner.setTag("");


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks form an else-if chain, so only the first failure is shown: a null
                // type tag, an empty type text, a blank trimmed ID number, then a missing image.
                boolean validated = true;

                if (docTypeSpinner.getTag() == null) {
                    ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_error, BaseActivity.currentActivity.getResources().getString(R.string.sim_pers_type) + " " + BaseActivity.currentActivity.getResources().getString(R.string.act_not_correct), BaseActivity.currentActivity);
                    validated = false;
                } else if (ScreenText.fieldTextEquals(docTypeSpinner, "")) {
                    ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_error, BaseActivity.currentActivity.getResources().getString(R.string.sim_pers_type) + " " + BaseActivity.currentActivity.getResources().getString(R.string.act_not_correct), BaseActivity.currentActivity);
                    validated = false;

                } else if (idNumberInput.getText().toString().trim().equals("")) {
                    ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_error, BaseActivity.currentActivity.getResources().getString(R.string.sim_pers_no) + " " + BaseActivity.currentActivity.getResources().getString(R.string.act_not_correct), BaseActivity.currentActivity);
                    validated = false;

                } else if (firstBitmap == null || secondBitmap == null) {
                    ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_error, BaseActivity.currentActivity.getResources().getString(R.string.act_sim_wrong_imgs), BaseActivity.currentActivity);
                    validated = false;
                }
                if (validated) {
                    try {
                        AppState.showProgress(BaseActivity.currentActivity);
                        String divChar = BaseActivity.currentActivity.getResources().getString(R.string.smstext_parser);
                        // Built as phone, timestamp, "Remmit" and device info joined by the
                        // resource separator, then encrypted with userCode. The timestamp makes
                        // each submit's token differ.
                        String UserToken = AppHelper.userPhone +
                                divChar + System.currentTimeMillis() +
                                divChar + "Remmit" +
                                divChar + Crypto.getDeviceInfo(BaseActivity.currentActivity);


                        String operation = String.valueOf(transType);
                        String userOID = AppHelper.userEmail;

                        AppRequestTyped doOpObj = new AppRequestTyped();

                        JsonSerializer jsonSerializer = new JsonSerializer();
                        doOpObj.AppId = AppHelper.agentVersion;
                        // userEmail must hold only digits. Otherwise Long.parseLong here, or
                        // Integer.parseInt for the image record IDs, throws, and the catch block
                        // shows the message.
                        doOpObj.UserOID = Long.parseLong(userOID);
                        doOpObj.UserToken = Crypto.encrypt(UserToken, AppHelper.userCode);
                        doOpObj.OperationToken = Crypto.encrypt(operation, AppHelper.userCode);
                        // The payload has an empty SenderData and a BenifitData filled from the
                        // extras and the form. The purpose is fixed at 1. Commas are stripped from
                        // amount before parsing, so "1,250.5" becomes 1250.5.
                        doOpObj.RequestData = new RemmModel();
                        ((RemmModel)doOpObj.RequestData).SenderData = new PersonData();
                        ((RemmModel)doOpObj.RequestData).BenifitData = new PersonData();
                        ((RemmModel)doOpObj.RequestData).Remmit_Number =remmNumber;
                        ((RemmModel)doOpObj.RequestData).Remmit_Network = Long.parseLong(remmNetwork);
                        ((RemmModel)doOpObj.RequestData).BenifitData.Person_Name = beneficiaryName;
                        ((RemmModel)doOpObj.RequestData).BenifitData.Person_Phone = beneficiaryPhone;
                        ((RemmModel)doOpObj.RequestData).BenifitData.Person_Address = beneficiaryAddress;
                        ((RemmModel)doOpObj.RequestData).Remmit_Amount = Double.parseDouble(amount.replace(",", ""));
                        ((RemmModel)doOpObj.RequestData).BenifitData.ID_Type =  Integer.parseInt(docTypeSpinner.getTag().toString());
                        ((RemmModel)doOpObj.RequestData).BenifitData.ID_Number = idNumberInput.getText().toString();
                        ((RemmModel)doOpObj.RequestData).Remmit_Currency = Integer.parseInt(currencyType);
                        ((RemmModel)doOpObj.RequestData).Notes =note;
                        ((RemmModel)doOpObj.RequestData).Remmit_Purpose = 1;

                        // Each image gets ImageOID 0, a record OID from userEmail, the Transaction
                        // record type, and a front or back card type given as an enum ordinal,
                        // with a fixed file name. Only images with a non-null bitmap are added;
                        // after validation both are.
                        ImageFileObj imgObj1 = new ImageFileObj();
                        ImageFileObj imgObj2 = new ImageFileObj();

                        ArrayList<ImageFileObj> allImages = new ArrayList<>();

                        if(firstBitmap!=null){
                            imgObj1.ImageOID = 0;
                            imgObj1.ImageRecOID = Integer.parseInt(AppHelper.userEmail);
                            imgObj1.setImageType(ImageFileTypes.CustomerIDCardFront.ordinal());
                            imgObj1.setImageFileName("netcoinImg6");
                            imgObj1.setImageRecType(ImageRecordTypes.Transaction.ordinal());
                            imgObj1.setImageData(firstImageData);
                            allImages.add(imgObj1);
                        }

                        if(secondBitmap!=null){
                            imgObj2.ImageOID = 0;
                            imgObj2.setImageRecOID(Integer.parseInt(AppHelper.userEmail));
                            imgObj2.setImageType(ImageFileTypes.CustomerIDCardBack.ordinal());
                            imgObj2.setImageFileName("netcoinImg7");
                            imgObj2.setImageData(secondImageData);
                            imgObj2.setImageRecType(ImageRecordTypes.Transaction.ordinal());
                            allImages.add(imgObj2);
                        }

                        ((RemmModel)doOpObj.RequestData).BenifitData.Images = allImages;

                        // The request object is serialized by JsonSerializer, reparsed into a
                        // JSONObject and sent as "DoRemmit". The reply goes to
                        // AddDocumentResponseHandler, which is given this activity.
                        JSONObject json = new JSONObject(jsonSerializer.toJson(doOpObj));
                        DoOperation doOperation = new DoOperation(BaseActivity.currentActivity, json,"DoRemmit");
                        AddDocumentResponseHandler addDocumentResponseHandler = new AddDocumentResponseHandler(thisActivity);
                        doOperation.SenReqDate(addDocumentResponseHandler);
                    } catch (Exception e) {
                        ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_warning, e.getMessage(), BaseActivity.currentActivity);
                    }
                }

            }
        });

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset just closes the screen, discarding the form and both images.
                thisActivity.finish();
            }
        });

        cameraCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is requested first, then the camera permission is explained
                if (ContextCompat.checkSelfPermission(thisActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    new PermissionActivity().requestPermission(thisActivity, "android.permission.WRITE_EXTERNAL_STORAGE");


                } else if (ContextCompat.checkSelfPermission(thisActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    // An empty ContentValues insert creates the MediaStore row that the camera
                    // writes into. Its Uri is kept in cameraImageUri for request code 3.
                    ContentValues values = new ContentValues();
                    cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(takePictureIntent, 3);

                } else {
                    // Without camera permission, PermLay is started with PermType 2 and the Arabic
                    // message. Its static appContext is set to this activity before the start.
                    Intent permIntent = new Intent(thisActivity, PermLay.class);

                    permIntent.putExtra("PermType", 2);
                    permIntent.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكامير");

                    PermLay.appContext = thisActivity;
                    thisActivity.startActivity(permIntent);
                }
            }
        });

        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Let the user pick an image document
                Intent getIntent = new Intent();
                getIntent.setType("image/*");
                getIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                Intent chooser = Intent.createChooser(getIntent, "اختر صورة");

                // The chooser wraps an ACTION_OPEN_DOCUMENT intent limited to images. The picked
                // Uri comes back in data under request code 4.
                startActivityForResult(chooser, 4);
            }
        });

    }
}
