/*
 * Runs the screen where a user receives a remittance: it gathers the beneficiary's details,
 * remittance number, network, ID type and number, amount, and one or two ID document images. A
 * submit tap disables submitButton, runs validateForm, then confirmTransfer; submitCheck sends a
 * CHECKREMMIT request whose reply goes to CommissionCallback. Images come from the camera (request
 * 3) or a document picker (request 4), pass through the cropper (results 7 and 5), and each crop
 * fills the first empty image slot. CommissionCallback and TransferConfirmListener read the public
 * fields, and submitButton is turned back on at the failure points so the form can be sent again.
 */
package com.solmevik.phone.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.PersonData;
import com.solmevik.phone.app.VollyReq.RemmModel;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.solmevik.phone.app.web.Crypto;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.util.AppHelper;
import app.handlers.AppState;
import app.handlers.PermissionActivity;
import app.handlers.RemittanceDialogClickListener;
import app.handlers.DialogNoListener;
import app.handlers.RemittanceResultCallback;
import app.handlers.RemittanceTagCallback;
import app.handlers.StringPair;
import imaging.BitmapUtils;
import app.dialogs.DialogHelper;
import app.callbacks.ResultCallback;
import androidx.core.content.ContextCompat;
import aavax.xml.stream.ScreenText;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import app.json.JsonSerializer;

public class RemmittanceRecieverActivity extends BaseActivity {

    /**
     * Shown in the toolbar title by onCreate; because it is static, it must be set before the
     * activity is created to appear.
     */
    public static String titleText = "";
    /**
     * Turned into text and encrypted as the OperationToken of both the check request and the
     * transfer request.
     */
    public static int transType;

    /**
     * Set to this in onCreate; the static helpers and the callback classes reach resources and
     * dialogs through it.
     */
    public RemmittanceRecieverActivity context;
    public EditText benfNameField, benfPhoneField, benfAddressField, remmitNoField, persNoField, amountField;
    public EditSpinner networkSpinner, persTypeSpinner;
    public Button submitButton, resetButton;
    public ImageView face1View, face2View;
    /**
     * Scaled document images; null marks an empty slot, and the first null slot takes the next
     * cropped image.
     */
    public Bitmap bitmapFace1, bitmapFace2;
    public CardView imageCard;
    public TextView img1Label, img2Label;
    public ImageButton deleteButton1, deleteButton2;

    /**
     * MediaStore entry created as the camera's output target; it is kept across recreation through
     * onSaveInstanceState and removed by deleteCameraImage.
     */
    public Uri cameraImageUri;

    // 0 Empty
    // 1 Cleared to insert
    // 3 Data Submitted
    public int formState = 0;

    /**
     * Created in onCreate and validated each time a crop intent is built.
     */
    public com.theartofdev.edmodo.cropper.CropImageOptions cropOptions;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The request codes chain: 3 (camera) and 4 (picker) start the cropper, whose results come
        // back as 7 and 5.
        switch (requestCode) {
            case 7:
                // The MediaStore entry made for the camera shot is removed as soon as the crop
                // returns, whatever its result code; the slot is then filled from the crop
                // result's URI.
                deleteCameraImage();
                if (resultCode == Activity.RESULT_OK) {
                    if (result == null)
                        return;
                    // Enabled before a slot is chosen, so a camera crop turns submit back on even
                    // when the image then fails to load.
                    submitButton.setEnabled(true);
                    CropImageView.CropResult cropResult = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(result);
                    // Slot choice: with face1 filled and face2 empty, the crop goes to face2; with
                    // both filled, the image is dropped and only a toast is shown.
                    if (bitmapFace1 == null) {
                        face1View.setVisibility(View.VISIBLE);
                        deleteButton1.setVisibility(View.VISIBLE);
                        try {
                            // If reading throws IOException, the slot stays null while its view
                            // and delete button are already visible.
                            bitmapFace1 = BitmapUtils.scaleBitmap(
                                    MediaStore.Images.Media.getBitmap(getContentResolver(), cropResult.getUri()));
                            face1View.setImageBitmap(bitmapFace1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (bitmapFace2 == null) {
                        face2View.setVisibility(View.VISIBLE);
                        deleteButton2.setVisibility(View.VISIBLE);
                        try {
                            bitmapFace2 = BitmapUtils.scaleBitmap(
                                    MediaStore.Images.Media.getBitmap(getContentResolver(), cropResult.getUri()));
                            face2View.setImageBitmap(bitmapFace2);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        submitButton.setEnabled(true);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Capture succeeded: the cropper reads from cameraImageUri and replies under
                    // code 7.
                    cropOptions.validate();
                    final Intent crIntent = new Intent(context, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cameraImageUri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                    crIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    startActivityForResult(crIntent, 7);
                } else {
                    // Capture was cancelled or failed, so the empty MediaStore entry made for it
                    // is removed.
                    deleteCameraImage();
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked document's URI comes from result.getData(); a null result starts
                    // no crop.
                    if (result != null) {
                        cropOptions.validate();
                        final Intent crIntent = new Intent(context, CropImageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", result.getData());
                        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                        crIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                        startActivityForResult(crIntent, 5);
                    }
                }
                break;
            // Picker crops fill slots as case 7 does, but there is no camera entry to remove, and
            // only the both-full branch touches submitButton.
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (result == null)
                        return;
                    final CropImageView.CropResult cropResult = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(result);
                    if (bitmapFace1 == null) {
                        Uri uri = cropResult.getUri();
                        face1View.setVisibility(View.VISIBLE);
                        deleteButton1.setVisibility(View.VISIBLE);
                        try {
                            bitmapFace1 =
                                    BitmapUtils.scaleBitmap(
                                            MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                            face1View.setImageBitmap(bitmapFace1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (bitmapFace2 == null) {
                        Uri uri = cropResult.getUri();
                        face2View.setVisibility(View.VISIBLE);
                        deleteButton2.setVisibility(View.VISIBLE);
                        try {
                            bitmapFace2 =
                                    BitmapUtils.scaleBitmap(
                                            MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                            face2View.setImageBitmap(bitmapFace2);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(
                                context,
                                "تم اكتمال جميع الوثائق", Toast.LENGTH_SHORT).show();
                        submitButton.setEnabled(true);
                    }
                }
                break;
        }
        // check if there is an error that ocurred during crop
        if (resultCode == 204) {
            // This check sits after the switch, so a crop error is reported whatever request code
            // brought it back.
            final CropImageView.CropResult cropResult = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(result);
            Toast.makeText(this, "Cropping failed: " + cropResult.getError(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Asks for consent before money leaves the account. submitButton is still disabled when this
     * is reached, and this method re-enables it only when the dialog is cancelled.
     */
    public static void confirmTransfer(RemmittanceRecieverActivity activity) {
        // Built on activity.context; the yes and no buttons are handled by listener classes that
        // receive the activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity.context);
        alertDialogBuilder.setTitle(activity.context.getResources().getString(R.string.Warning));
        alertDialogBuilder.setMessage("سوف يتم سحب الحوالة من حسابك\nهل تريد المتابعة؟");
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setPositiveButton(activity.context.getResources().getString(R.string.act_yes),
                new RemittanceDialogClickListener(activity));
        alertDialogBuilder.setNegativeButton(activity.context.getResources().getString(R.string.act_no),
                new DialogNoListener(activity));
        // A back press or a touch outside cancels the dialog without firing either button
        // listener, so submitButton is re-enabled here for that case.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.submitButton.setEnabled(true);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, which gets an error
     * dialog naming that field; true is returned only when every check passes. A non-numeric
     * amount or balance makes parseDouble throw out of this method, and the submit click handler
     * catches it.
     */
    public static boolean validateForm(RemmittanceRecieverActivity activity) {
        // Spaces become # separators. For example, "Aaaa Bbb Cccc" gives "Aaaa#Bbb#Cccc": three
        // parts of at least two letters each, and a trimmed length of 13, which passes the
        // 12-character minimum.
        String benfName = activity.benfNameField.getText().toString().trim().replace("  ", "").replace(" ", "#");
        String[] nameParts = benfName.split("#");
        // every part of the name needs at least two letters
        boolean hasShortPart = false;
        // One short part is enough to reject the name, so the loop stops there.
        for (String part : nameParts) {
            if (part.length() < 2) {
                hasShortPart = true;
                break;
            }
        }
        // Order of the chain: name, remittance number of at least 2 characters, network chosen,
        // amount present, phone of exactly AppState.getMobileNumberLength() characters, ID type
        // chosen, ID number present, at least one image, then balance. For the balance test,
        // commas are dropped on both sides: an amount of "1,500" against a userToken of "1,200"
        // compares 1500 > 1200 and fails.
        if (hasShortPart || nameParts.length < 3
                || activity.benfNameField.getText().toString().trim().length() < 12)
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.remmittanc_benf_name) + " " + activity.context
                            .getResources()
                            .getString(R.string.act_not_correct),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (activity.remmitNoField.getText().toString().trim().length() < 2)
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.remmittanc_no) + " " + activity.context
                            .getResources()
                            .getString(R.string.act_not_correct),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (activity.networkSpinner.getTag() == null
                || ScreenText.fieldTextEquals(activity.networkSpinner, ""))
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.remmittanc_network) + " " + activity.context
                            .getResources()
                            .getString(R.string.act_not_correct),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (activity.amountField.getText().toString().trim().equals(""))
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.remmittanc_amount) + " " + activity.context
                            .getResources()
                            .getString(R.string.act_not_correct),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (activity.benfPhoneField.getText().toString().trim().length() != AppState.getMobileNumberLength())
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.remmittanc_benf_phone) + " " + activity.context
                            .getResources()
                            .getString(R.string.act_not_correct),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (activity.persTypeSpinner.getTag() == null
                || ScreenText.fieldTextEquals(activity.persTypeSpinner, ""))
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.sim_pers_type) + " " + activity.context
                            .getResources()
                            .getString(R.string.act_not_correct),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (activity.persNoField.getText().toString().trim().equals(""))
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.sim_pers_no) + " " + activity.context
                            .getResources()
                            .getString(R.string.act_not_correct),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (activity.bitmapFace2 == null && activity.bitmapFace1 == null)
            AppHelper.showAccessDeniedDialog(
                    "صورة وثيقة الهوية غير موجودة", activity.context.getResources().getString(R.string.act_error), activity.context);
        else if (Double.parseDouble(activity.amountField.getText().toString().replace(",", "")) > Double.parseDouble(
                AppHelper.userToken.replace(",", "")))
            AppHelper.showAccessDeniedDialog(activity.context.getResources().getString(R.string.act_wrong_balance),
                    activity.context.getResources().getString(R.string.act_error), activity.context);
        else return true;
        // Reached after whichever failing branch has shown its dialog.
        return false;
    }

    /**
     * Returns the form to an empty, ready state: fields and spinner tags are blanked, formState is
     * set to 1, submit is enabled, and both image slots are emptied with their labels shown again.
     */
    public final void clearForm() {
        amountField.setText("");
        benfNameField.setText("");
        benfAddressField.setText("");
        remmitNoField.setText("");
        persNoField.setText("");
        amountField.setText("");
        benfPhoneField.setText("");
        persTypeSpinner.setText("");
        // Blank spinner text makes validateForm reject the spinner until a new choice is made.
        persTypeSpinner.setTag("");
        networkSpinner.setText("");
        networkSpinner.setTag("");

        formState = 1;
        submitButton.setEnabled(true);

        // With both slots null, the next crop goes to face1.
        bitmapFace1 = bitmapFace2 = null;
        face1View.setImageBitmap(null);
        face2View.setImageBitmap(null);
        face1View.setVisibility(View.GONE);
        face2View.setVisibility(View.GONE);
        deleteButton1.setVisibility(View.GONE);
        deleteButton2.setVisibility(View.GONE);
        img1Label.setVisibility(View.VISIBLE);
        img2Label.setVisibility(View.VISIBLE);

        if (formState == 3) {
            submitButton.setText(context.getResources().getString(R.string.sim_submit_agine));
            resetButton.setText(context.getResources().getString(R.string.sim_delete));
            submitButton.setTag("3");
            resetButton.setTag("3");
        } else {
            submitButton.setTag("1");
            resetButton.setTag("1");
            submitButton.setText(context.getResources().getString(R.string.sim_submit));
            resetButton.setText(context.getResources().getString(R.string.new_account));
        }
    }

    /**
     * Sends the CHECKREMMIT request that asks for the commission on this remittance;
     * CommissionCallback receives the reply. Any exception while building the request, such as a
     * non-numeric network tag or userEmail, turns submit back on and shows the exception message.
     */
    public final void submitCheck() {
        try {
            String Operationmsg = context.getResources().getString(R.string.smstext_parser);
            // The token text joins the phone number, the current time in milliseconds, the
            // operation name and the device info with the smstext_parser string; it is then
            // encrypted with userCode.
            Operationmsg = AppHelper.userPhone + Operationmsg + System.currentTimeMillis()
                    + Operationmsg + "CHECKREMMIT"
                    + Operationmsg + Crypto.getDeviceInfo(context);
            String transTypeText = String.valueOf(transType);

            AppRequestTyped<RemmModel> inRequest = new AppRequestTyped<>();
            JsonSerializer serializer = new JsonSerializer();
            inRequest.AppId = (AppHelper.agentVersion);
            // userEmail must hold a number, because it is parsed as a long.
            inRequest.UserOID = Long.parseLong(AppHelper.userEmail);
            inRequest.UserToken = Crypto.encrypt(Operationmsg, AppHelper.userCode);
            inRequest.OperationToken = Crypto.encrypt(transTypeText, AppHelper.userCode);
            RemmModel model = new RemmModel();
            inRequest.RequestData = model;
            // BenifitData must exist before Person_Name and the other beneficiary fields are
            // written below.
            inRequest.RequestData.SenderData = new PersonData();
            inRequest.RequestData.BenifitData = new PersonData();
            // The chosen network id is read from the spinner tag; a blank tag makes parseLong
            // throw into the catch.
            inRequest.RequestData.Remmit_Network =
                    Long.parseLong(networkSpinner.getTag().toString());
            inRequest.RequestData.Remmit_Number = remmitNoField.getText().toString();
            inRequest.RequestData.BenifitData.Person_Name = benfNameField.getText().toString();
            inRequest.RequestData.BenifitData.Person_Phone = benfPhoneField.getText().toString();
            inRequest.RequestData.BenifitData.Person_Address = benfAddressField.getText().toString();
            // The amount is parsed with commas removed. Other input that Double cannot read is
            // reported through the catch.
            inRequest.RequestData.Remmit_Amount = Double.parseDouble(amountField.getText().toString().replace(",", ""));
            // Purpose and currency are fixed at 1 on this screen.
            inRequest.RequestData.Remmit_Purpose = 1;
            inRequest.RequestData.Remmit_Currency = Integer.parseInt("1");

            // The typed request is turned into JSON by the serializer, then wrapped in a
            // JSONObject for DoOperation.
            JSONObject jsonObject = new JSONObject(serializer.toJson(inRequest));

            // The same serializer is handed to CommissionCallback to parse the reply.
            new DoOperation(context, jsonObject, "CheckRimmit")
                    .SenReqDate(new CommissionCallback(this, serializer));
        } catch (Exception e) {
            submitButton.setEnabled(true);
            AppHelper.showAccessDeniedDialog(
                    e.getMessage(), context.getResources().getString(R.string.act_fail), context);
        }
    }

    /**
     * Removes the MediaStore entry made for a camera shot and forgets its URI, so repeated calls
     * do nothing.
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
        // The camera app can run while this activity is destroyed; saving the URI lets a recreated
        // instance crop from, and delete, the right entry.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera URI before any result for request 3 or 7 can arrive.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        setContentView(R.layout.activity_remmittance_reciever);
        // context must be set before the listeners and clearForm below use it.
        context = this;
        cropOptions = new com.theartofdev.edmodo.cropper.CropImageOptions();
        TextView titleTV;

        toolbar = findViewById(R.id.toolbar);
        titleTV = toolbar.findViewById(R.id.title_text);
        titleTV.setText(titleText);
        // The balance shown is AppHelper.userToken, the same value validateForm compares the
        // amount against.
        ScreenText.appendAndShow(new StringBuilder()
                        .append(context.getResources().getString(R.string.lyt_balance_title)).append(": ("),
                AppHelper.userToken, ")", balanceView);

        networkSpinner = findViewById(R.id.spn_remmit_network);
        persTypeSpinner = findViewById(R.id.spn_pers_type);

        // TextFields
        amountField = findViewById(R.id.txt_remmit_amount);
        benfNameField = findViewById(R.id.txt_benf_name);
        benfPhoneField = findViewById(R.id.txt_benf_phone);
        benfAddressField = findViewById(R.id.txt_benf_adrs);
        remmitNoField = findViewById(R.id.txt_remmit_no);
        persNoField = findViewById(R.id.txt_pers_no);

        // Back Button
        ImageButton backButton = toolbar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        // Reset Button
        resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After a submission (state 3), the user is asked to confirm first; in any
                        // other state the form is cleared at once.
                        if (formState == 3) {
                            String title = context.getResources().getString(R.string.sim_del_app_alert);

                            // The callback is set before show; a yes answer clears the form and
                            // moves focus to the name field.
                            DialogHelper.callback = (new ResultCallback() {
                                @Override
                                public void onResult(boolean isYes) {
                                    if (isYes) {
                                        clearForm();
                                        benfNameField.requestFocus();
                                    }
                                }
                            });
                            DialogHelper.show(
                                    context,
                                    ScreenText.builderOf(title).append(
                                            context.getResources().getString(R.string.act_qMark)).toString(),
                                    context.getResources().getString(R.string.act_warning),
                                    context.getResources().getString(R.string.act_yes),
                                    context.getResources().getString(R.string.act_no));
                        } else {
                            clearForm();
                        }
                    }
                });
        // Submit Button
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabled first so repeated taps cannot start a second submission; the
                        // paths that do not go on to the confirm dialog turn it back on.
                        submitButton.setEnabled(false);
                        try {
                            if (validateForm(RemmittanceRecieverActivity.this)) {
                                confirmTransfer(RemmittanceRecieverActivity.this);
                            } else {
                                submitButton.setEnabled(true);
                            }
                        } catch (Exception e) {
                            // Exceptions from validateForm, such as an unparsable amount or
                            // balance, land here.
                            submitButton.setEnabled(true);
                            AppHelper.showAccessDeniedDialog(
                                    context.getResources().getString(R.string.fail_proc),
                                    context.getResources().getString(R.string.act_fail),
                                    context);
                        }
                    }
                });

        img1Label = findViewById(R.id.img1);
        img2Label = findViewById(R.id.img2);
        deleteButton1 = findViewById(R.id.img_delet1);
        deleteButton2 = findViewById(R.id.img_delet2);
        imageCard = findViewById(R.id.sim_btn_image);
        CardView cameraCard = findViewById(R.id.sim_btn_camera);

        cameraCard
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Check Storage permissions

                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // Storage permission is asked for first; camera permission is
                                    // handled only once storage is granted, through the PermLay
                                    // screen.
                                    new PermissionActivity().requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(context, PermLay.class);
                                    intent.putExtra("PermType", 2);
                                    intent.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكاميرا");
                                    // PermLay gets this activity through a static field before it
                                    // is started.
                                    PermLay.appContext = context;
                                    context.startActivity(intent);
                                } else {
                                    // Open Camera
                                    ContentValues values = new ContentValues();
                                    // An empty MediaStore entry is created for the camera to write
                                    // into; the crop for request 3 then reads from it.
                                    cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                                    startActivityForResult(intent, 3);
                                }
                            }
                        });
        imageCard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        // Opens the document picker for images, wrapped in a chooser; the chosen
                        // URI returns under request 4.
                        photoPickerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        Intent chooser = Intent.createChooser(photoPickerIntent, "اختر صورة");
                        RemmittanceRecieverActivity.this.startActivityForResult(chooser, 4);
                    }
                });
        face1View = findViewById(R.id.sim_btn_pers_face1);
        face2View = findViewById(R.id.sim_btn_pers_face2);
        deleteButton1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Emptying slot 1 makes it the target of the next crop, even when slot 2
                        // holds an image.
                        bitmapFace1 = null;
                        face1View.setImageBitmap(null);
                        face1View.setVisibility(View.GONE);
                        deleteButton1.setVisibility(View.GONE);
                        img1Label.setVisibility(View.VISIBLE);
                    }
                });

        deleteButton2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empties only slot 2; slot 1 is still filled first if it is empty.
                        bitmapFace2 = null;
                        face2View.setImageBitmap(null);
                        face2View.setVisibility(View.GONE);
                        deleteButton2.setVisibility(View.GONE);
                        img2Label.setVisibility(View.VISIBLE);
                    }
                });

        try {
            // The network list comes from stored prefs items of type REMMITNETWORK; a failing
            // fillSpinner is ignored so the setup below still runs.
            ArrayList<StringPair> networkList = AppState.prefs.getListItemsByType("REMMITNETWORK");
            try {
                AppState.registry.fillSpinner(networkSpinner, networkList, context);
            } catch (Exception e) {
            }
            // The tag stays blank until a network is picked through the selection listener.
            networkSpinner.setTag("");
            networkSpinner.setEditable(false);
            networkSpinner.selectionListener = new RemittanceTagCallback(this);
            networkSpinner.setEditable(false);

            // ID types are three fixed pairs with ids 1 to 3.
            ArrayList<StringPair> persTypeList = new ArrayList<>();
            persTypeList.add(new StringPair(
                    "1", context.getResources().getString(R.string.sim_pers_type_1)));
            persTypeList.add(new StringPair(
                    "2", context.getResources().getString(R.string.sim_pers_type_2)));
            persTypeList.add(new StringPair(
                    "3", context.getResources().getString(R.string.sim_pers_type_3)));
            AppState.registry.fillSpinner(persTypeSpinner, persTypeList, context);
            persTypeSpinner.selectionListener = new RemittanceResultCallback(this);
        } catch (Exception e) {
            // Any other failure in the spinner setup shows a toast and falls through to clearForm.
            Toast.makeText(context, "يتم تحديث البيانات", Toast.LENGTH_SHORT).show();
        }
        // clearForm sets the starting state, formState 1 with submit enabled, before focus goes to
        // the remittance number.
        clearForm();
        remmitNoField.requestFocus();
    }
}
