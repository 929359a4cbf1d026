/*
 * Shows biometric status in a full-screen dialog with use-password and cancel buttons. When host
 * is set it must be a PromptHolder, whose PromptState supplies the callback and
 * CancellationSignal. Dismissing the dialog cancels that signal if it is still active, and the
 * use-password button first moves focus to the password field of the LogInCallback's activity.
 * updateState sets the text, color and cancel-button visibility for states 1 to 4, and state 4
 * also dismisses the dialog after half a second.
 */
package biometric;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmevik.phone.app.R;

import androidx.core.content.ContextCompat;

import auth.AuthPrompt;
import app.handlers.LogInCallback;

public final class BiometricPromptDialog extends DialogFragment {

    public TextView stateText;
    public TextView usePasswordButton;
    public TextView cancelButton;

    public Activity activity;
    public BiometricPromptDialog.PromptHost host;

    /**
     * Both overloads store the activity, so it is set whichever one the platform calls;
     * updateState reads it for colors and strings.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be dropped before the dialog's content is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
        }
        return dialog;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_biometric_prompt_dialog, container);

        RelativeLayout viewById = view.findViewById(R.id.root_view);
        viewById.setClickable(false);

        stateText = view.findViewById(R.id.state_tv);
        usePasswordButton = view.findViewById(R.id.use_password_btn);
        cancelButton = view.findViewById(R.id.cancel_btn);
        // The use-password button starts hidden.
        usePasswordButton.setVisibility(View.GONE);

        usePasswordButton.setOnClickListener(v -> {
            if(host != null) {
                // host must be a PromptHolder for this cast; focus moves only when its state
                // carries a callback.
                PromptState promptState = ((PromptHolder) host).prompt;
                AuthPrompt.Callback listener = promptState.callback;
                if (listener != null) {
                    ((LogInCallback) listener).activity.passwordEditText.requestFocus();
                }
            }
            dismiss();
        });

        cancelButton.setOnClickListener(v -> {
            if(host != null) {
                PromptState promptState = ((PromptHolder) host).prompt;
                AuthPrompt.Callback listener = promptState.callback;
            }
            dismiss();
        });

        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // FLAG_DIM_BEHIND is set but with a dim amount of 0, so nothing behind the dialog is
            // darkened.
            lp.dimAmount = 0.0f;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
            // Matching the parent in both directions makes the dialog fill the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (host != null) {
            PromptState promptState = ((PromptHolder) host).prompt;
            // Only a signal that exists and is not yet canceled gets canceled, so dismissing twice
            // does not cancel it again.
            if (promptState.cancelSignal != null && !promptState.cancelSignal.isCanceled()) {
                promptState.cancelSignal.cancel();
            }
        }
    }
    /**
     * Has no methods; the code in this class casts any host to PromptHolder to reach its
     * PromptState.
     */
    public interface PromptHost {
    }

    // 1 = normal, 2 = failed, 3 = error, 4 = succeeded
    public final void updateState(int state) {

        // Any other value changes nothing; stateText and activity must already be set, so this
        // runs only after onAttach and onCreateView.
        switch (state) {
            case 1: {
                stateText.setTextColor(ContextCompat.getColor(activity, R.color.text_quaternary));
                stateText.setText(activity.getString(R.string.biometric_dialog_state_normal));
                cancelButton.setVisibility(View.VISIBLE);

                break;
            }
            case 2: {
                stateText.setTextColor(ContextCompat.getColor(activity, R.color.text_red));
                stateText.setText(activity.getString(R.string.biometric_dialog_state_failed));
                cancelButton.setVisibility(View.VISIBLE);

                break;
            }
            case 3: {
                stateText.setTextColor(ContextCompat.getColor(activity, R.color.text_red));
                stateText.setText(activity.getString(R.string.biometric_dialog_state_error));
                cancelButton.setVisibility(View.GONE);
                break;
            }

            case 4: {
                stateText.setTextColor(ContextCompat.getColor(activity, R.color.text_green));
                stateText.setText(activity.getString(R.string.biometric_dialog_state_succeeded));
                cancelButton.setVisibility(View.VISIBLE);
                // The dismissal is posted on stateText, so it runs 500 ms later on that view's
                // thread.
                stateText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);

                break;
            }

            default:
        }
    }
}
