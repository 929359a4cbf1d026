/*
 * Watches an EditText and runs EmojiCompat processing over each inserted range as it is typed.
 * When EmojiCompat reports load state 0 or 3 instead of 1, it registers one WeakEditTextCallback.
 * That callback's onInitialized reprocesses the whole text through refreshEmojis with state 1.
 * refreshEmojis saves the selection before processing and puts it back afterwards.
 */
package app.emojitext;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * TextWatcher implementation to register for EmojiCompat.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public final boolean useDefault;
    public boolean watching;
    public WeakEditTextCallback callback;

    public static void refreshEmojis(EditText editText, int loadState) {
        // Does nothing unless the state is 1 and the view still exists and is attached; the weak
        // reference may already be cleared when the callback fires.
        if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable text = editText.getEditableText();
            int selStart = Selection.getSelectionStart(text);
            int selEnd = Selection.getSelectionEnd(text);
            EmojiCompat.get().process(text, 0, text == null ? 0 : text.length());
            // If both ends are valid, the range is restored; if only one is valid, the cursor goes
            // to that end.
            if (selStart >= 0 && selEnd >= 0) {
                Selection.setSelection(text, selStart, selEnd);
            } else if (selStart >= 0) {
                Selection.setSelection(text, selStart);
            } else if (selEnd >= 0) {
                Selection.setSelection(text, selEnd);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        EditText editText = this.editText;
        // before <= count lets through only insertions and replacements of the same or greater
        // length. Deleting two characters gives before 2 and count 0, so it is skipped.
        if (!editText.isInEditMode() && watching && (useDefault || EmojiCompat.isConfigured()) && before <= count && charSequence instanceof Spannable) {
            switch (EmojiCompat.get().getLoadState()) {
                case 1:
                    EmojiCompat.get()
                            .process((Spannable) charSequence, start, start + count);
                    break;
                case 0:
                case 3:
                    // Created on first need and reused, so later edits register the same instance.
                    EmojiCompat.get().registerInitCallback(callback != null ? callback : (callback = new WeakEditTextCallback(editText)));
                    break;
            }

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        this.useDefault = false;
        this.watching = true;
    }

    public static final class WeakEditTextCallback extends EmojiCompat.InitCallback {
        /**
         * Weak, so the callback held by EmojiCompat does not keep the EditText alive.
         */
        public final WeakReference<EditText> editTextRef;

        public WeakEditTextCallback(EditText editText) {
            super();
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            refreshEmojis(editTextRef.get(), 1);
        }
    }
}
