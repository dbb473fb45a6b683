/*
 * Builds Material Snackbars with custom colours, fonts, line limits and durations, either through
 * a chained Builder or through two preset helpers. A Builder creates its Snackbar in the
 * constructor with a short duration. It then caches the Snackbar's root view, message view and
 * action view, so each chained setter styles that same instance. make() only returns the Snackbar
 * and does not show it. The alert and info helpers turn a string resource into text, then run a
 * fixed Builder chain with a long duration.
 */
package tk.lanvavo.log4asfull.widget;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import tk.lanvavo.log4asfull.R;

public class SnackBarFactory {
    /**
     * Line limit used only by the alert preset; info snackbars keep the message view's own limit.
     */
    private static final int MAX_LINE = 5;

    public static class Builder {
        private Snackbar snackbar;

        private View snackBarView;
        private TextView textView;
        private TextView actionButton;
        private Resources resources;

        public Builder(@NonNull View view,
                       @StringRes int messageResId) {
            this.snackbar = Snackbar.make(view, messageResId, Snackbar.LENGTH_SHORT);
            init(view);
        }

        public Builder(@NonNull View view, @NonNull String message) {
            this.snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            init(view);
        }

        /**
         * Must run after snackbar is assigned, because every setter reads the views and resources
         * cached here; colour ids are later resolved through the anchor view's resources.
         */
        private void init(@NonNull final View view) {
            this.snackBarView = snackbar.getView();
            this.resources = view.getResources();

            // The text, font and line-limit setters write straight to these two views found inside
            // the Snackbar layout.
            this.textView = snackBarView.findViewById(R.id.snackbar_text);
            this.actionButton = snackBarView.findViewById(R.id.snackbar_action);
        }

        /**
         * Returns the Snackbar rather than the Builder; the colour-taking setAction overloads call
         * it and ignore the result.
         */
        @NonNull
        private Snackbar setActionTextColor(@ColorRes int color) {
            return snackbar.setActionTextColor(resources.getColor(color));
        }

        private Builder setDuration(int duration) {
            snackbar.setDuration(duration);
            return this;
        }

        /**
         * Returns the same Snackbar on every call; the caller must call show(), and setters called
         * after make() still change that instance.
         */
        public Snackbar make() {
            return this.snackbar;
        }

        public Builder setAction(@NonNull String text,
                                 @NonNull View.OnClickListener onClickListener) {
            this.snackbar.setAction(text, onClickListener);
            return this;
        }

        public Builder setActionFont(Typeface typeface) {
            this.actionButton.setTypeface(typeface);
            return this;
        }

        /**
         * The colour is applied to the Snackbar's root view, replacing its background with a flat
         * colour.
         */
        public Builder setBackgroundColour(@ColorRes int colorResId) {
            this.snackBarView.setBackgroundColor(resources.getColor(colorResId));
            return this;
        }

        public Builder setDurationLong() {
            return setDuration(Snackbar.LENGTH_LONG);
        }

        public Builder setDurationShort() {
            return setDuration(Snackbar.LENGTH_SHORT);
        }

        public Builder setMaxLines(int maxLines) {
            this.textView.setMaxLines(maxLines);
            return this;
        }

        public Builder setTextColour(@ColorRes int color) {
            this.textView.setTextColor(resources.getColor(color));
            return this;
        }

        public Builder setTextFont(Typeface typeface) {
            this.textView.setTypeface(typeface);
            return this;
        }

        /**
         * Sets the action first and then colours it; a null listener is passed straight to the
         * Snackbar.
         */
        public Builder setAction(@StringRes int text,
                                 @ColorRes int color,
                                 @Nullable View.OnClickListener onClickListener) {
            this.snackbar.setAction(text, onClickListener);
            this.setActionTextColor(color);
            return this;
        }

        public Builder setAction(@NonNull String text,
                                 @ColorRes int color,
                                 @Nullable View.OnClickListener onClickListener) {
            this.snackbar.setAction(text, onClickListener);
            this.setActionTextColor(color);
            return this;
        }

    }

    public static Snackbar makeAlertSnackBar(@NonNull View view,
                                             @StringRes int messageResId) {
        // Resolves the text here so both alert overloads share one Builder chain below.
        return makeAlertSnackBar(view, view.getResources().getString(messageResId));
    }

    public static Snackbar makeInfoSnackBar(@NonNull View view,
                                            @StringRes int messageResId) {
        // Resolves the text here so both info overloads share one Builder chain below.
        return makeInfoSnackBar(view, view.getResources().getString(messageResId));
    }

    public static Snackbar makeAlertSnackBar(@NonNull View view,
                                             String message) {
        // Alert preset: a long duration and a message of up to MAX_LINE lines, so for now at most
        // five.
        return new Builder(view, message)
                .setBackgroundColour(R.color.flat_alizarin)
                .setDurationLong()
                .setMaxLines(MAX_LINE)
                .make();
    }

    public static Snackbar makeInfoSnackBar(@NonNull View view,
                                            String message) {
        // Unlike the alert preset, leaves the message view's line limit unchanged.
        return new Builder(view, message)
                .setBackgroundColour(R.color.flat_emerald)
                .setDurationLong()
                .make();
    }
}
