// Small stand-in for the MaterialStyledDialogs library (not served): its Builder hands the title,
// description, icon, header colour and buttons on to material-dialogs' MaterialDialog.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A dialog with a coloured header and an icon, shown through MaterialDialog.
 */
public class MaterialStyledDialog {

    public static class Builder {
        private final MaterialDialog.Builder builder;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            builder.content(descriptionRes);
            return this;
        }

        /** The header is the title here, so the colour goes to the title text. */
        public Builder setHeaderColor(int colorRes) {
            builder.titleColorRes(colorRes);
            return this;
        }

        public Builder withDarkerOverlay(boolean darker) {
            return this;
        }

        public Builder withIconAnimation(boolean animate) {
            return this;
        }

        public Builder setIcon(Integer iconRes) {
            builder.iconRes(iconRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            builder.positiveText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            builder.negativeText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        public MaterialDialog show() {
            return builder.show();
        }
    }
}
