/*
 * Wraps a TextView so emoji support can be switched on or off through one delegate, which the
 * constructor always sets to a DisabledEmojiHelper around an EnabledEmojiHelper. The outer layer
 * checks EmojiCompat.isConfigured() on each call. When that check is false, it hands inputs back
 * unchanged and only records the enabled flag. The inner layer does the work on the TextView:
 * enabling wraps the transformation method and appends its own EmojiInputFilter, and disabling
 * unwraps one level and strips every EmojiInputFilter. Its enabled flag is read by both
 * transformMethod and applyFilters, so it must be set before either runs.
 */
package app.emojitext;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Helper for a TextView that adds or removes the emoji input filter ({@link EmojiInputFilter})
 * and the emoji transformation method ({@link EmojiTransformationMethod}).
 */
public final class EmojiTextHelper {
    /**
     * Entry point for callers, so every call passes the EmojiCompat check in DisabledEmojiHelper
     * first.
     */
    public final EmojiHelperBase delegate;

    public EmojiTextHelper(TextView textView) {
        // Fails at construction rather than on the first TextView call later.
        if (textView == null) throw new NullPointerException("textView cannot be null");
        delegate = new EmojiTextHelper.DisabledEmojiHelper(textView);
    }

    /**
     * Both subclasses override every method here, so these bodies are not reached through them.
     */
    public static class EmojiHelperBase {

        public boolean isEnabled() {
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }

        public void updateTransformation(boolean enableEmoji) {
            throw null;
        }

        public TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            throw null;
        }

        public InputFilter[] applyFilters(InputFilter[] filters) {
            throw null;
        }
    }

    /**
     * Forwards to the enabled helper only while EmojiCompat has an instance.
     */
    public static final class DisabledEmojiHelper extends EmojiTextHelper.EmojiHelperBase {
        /**
         * Keeps the flag even while EmojiCompat is unconfigured, so isEnabled reflects the last
         * setEnabled call either way.
         */
        public final EmojiTextHelper.EnabledEmojiHelper enabledHelper;

        @Override
        public final boolean isEnabled() {
            return enabledHelper.enabled;
        }

        @Override
        public final void setEnabled(boolean enabled) {
            if (EmojiCompat.isConfigured()) {
                // When EmojiCompat is unconfigured, only the flag changes and the TextView is left
                // as it is. For example, setEnabled(false) then leaves any emoji filter in place
                // until applyFilters runs after configuration.
                enabledHelper.setEnabled(enabled);
            } else enabledHelper.enabled = enabled;
        }

        @Override
        public final void updateTransformation(boolean enableEmoji) {
            if (!EmojiCompat.isConfigured()) return;
            enabledHelper.updateTransformation(enableEmoji);
        }

        @Override
        public final TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            return !EmojiCompat.isConfigured() ? transformationMethod : enabledHelper.transformMethod(transformationMethod);
        }

        @Override
        public final InputFilter[] applyFilters(InputFilter[] filters) {
            return !EmojiCompat.isConfigured() ? filters : enabledHelper.applyFilters(filters);
        }

        public DisabledEmojiHelper(TextView textView) {
            enabledHelper = new EmojiTextHelper.EnabledEmojiHelper(textView);
        }
    }

    public static final class EnabledEmojiHelper extends EmojiTextHelper.EmojiHelperBase {
        public final TextView textView;
        public final EmojiInputFilter filter;
        /**
         * Starts true in the constructor; transformMethod and applyFilters both branch on it.
         */
        public boolean enabled;

        @Override
        public final boolean isEnabled() {
            return enabled;
        }

        @Override
        public final void setEnabled(boolean enabled) {
            // Set before the two calls below because both read it to choose between adding and
            // removing.
            this.enabled = enabled;
            textView.setTransformationMethod(transformMethod(textView.getTransformationMethod()));
            textView.setFilters(applyFilters(textView.getFilters()));
        }

        @Override
        public final void updateTransformation(boolean enableEmoji) {
            if (enableEmoji) {
                textView.setTransformationMethod(transformMethod(textView.getTransformationMethod()));
            }
        }

        @Override
        public final TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            if (enabled) {
                // Password methods stay unwrapped, and an existing wrapper is not wrapped twice. A
                // null method fails both instanceof checks and is wrapped as new
                // EmojiTransformationMethod(null).
                if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                    return new EmojiTransformationMethod(transformationMethod);
                }
            } else if (transformationMethod instanceof EmojiTransformationMethod) {
                // Unwraps exactly one level and returns whatever it held.
                return ((EmojiTransformationMethod) transformationMethod).wrapped;
            }

            return transformationMethod;
        }

        @Override
        public final InputFilter[] applyFilters(InputFilter[] filters) {
            if (!enabled) {
                // Records the index of each EmojiInputFilter found, so the copy below can skip
                // those positions.
                SparseArray<InputFilter> sparseArray = new SparseArray<>(1);

                for(int i = 0; i < filters.length; ++i) {
                    InputFilter inputFilter = filters[i];
                    // Matches any EmojiInputFilter by type, not only this helper's own filter.
                    if (inputFilter instanceof EmojiInputFilter) {
                        sparseArray.put(i, filters[i]);
                    }
                }

                // Nothing to remove, so the caller gets the same array back.
                if (sparseArray.size() == 0) {
                    return filters;
                } else {
                    // Example: filters [A, E, B] with an EmojiInputFilter E at index 1 give a
                    // result of length 2 holding [A, B] in their original order.
                    InputFilter[] n = new InputFilter[filters.length - sparseArray.size()];
                    int length = filters.length;
                    int index = 0;

                    for(int i = 0; i < length; ++i) {
                        if (sparseArray.indexOfKey(i) < 0) {
                            n[index] = filters[i];
                            index++;
                        }
                    }

                    return n;
                }
            } else {
                int length = filters.length;

                for(int i = 0; i < length; ++i) {
                    // Identity check: another EmojiInputFilter instance does not count, so this
                    // one is still added next to it.
                    if (filters[i] == filter) {
                        return filters;
                    }
                }

                // Appends this helper's filter at the end, so [A, B] becomes [A, B, filter] and an
                // empty array becomes [filter].
                InputFilter[] filters2 = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, filters2, 0, length);
                filters2[length] = filter;
                return filters2;
            }
        }

        public EnabledEmojiHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            // Created once per helper, so the identity check in applyFilters keeps finding the
            // same instance and adds it at most once.
            this.filter = new EmojiInputFilter(textView);
        }
    }

}
