/*
 * A fluent builder collects a view plus margin, padding, text, icon and line-spacing values, and
 * build passes the builder to the ViewHolder constructor. The constructor calls each builder
 * getter but keeps only the view in the holder. Every int setting starts at 0 unless a setter or a
 * direct field write changes it, and defaultValue is fixed at 0.
 */
package app.view;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

public class ViewHolder {
    public View view;

    /**
     * The holder takes the builder's view as it is at build time; a later change to the builder's
     * public view field does not reach an existing holder.
     */
    public ViewHolder(@NonNull  final ViewHolderBuilder builder) {
        builder.getDefaultValue();
        builder.getMarginEnd();
        builder.getMarginStart();
        builder.getPaddingEnd();
        builder.getPaddingStart();
        builder.getLineSpacing();
        builder.getTextSize();
        builder.getIconSize();
        view = builder.getView();
    }

    public static final class ViewHolderBuilder {
        public View getView() {
            return view;
        }

        public View view;

        public int getTextSize() {
            return textSize;
        }
        public  int getIconSize() {
            return iconSize;
        }

        public int getLineSpacing() {
            return lineSpacing;
        }

        public int lineSpacing;

        public int textSize;

        public int iconSize;

        public int getMarginStart() {
            return marginStart;
        }

        public int getMarginEnd() {
            return marginEnd;
        }

        public int getPaddingStart() {
            return paddingStart;
        }

        public int getPaddingEnd() {
            return paddingEnd;
        }

        public int marginStart;
        public int marginEnd;
        public int paddingStart;
        public int paddingEnd;

        public int getDefaultValue() {
            return defaultValue;
        }

        public final int defaultValue;

        public ViewHolderBuilder(View view) {
            Collections.emptyMap();

            defaultValue = 0;
            this.view = view;
        }
        /**
         * Each setter returns the same builder so calls chain, e.g. new
         * ViewHolderBuilder(v).setTextSize(14).setMarginStart(8).build() yields a holder over v,
         * with settings left unset staying 0.
         */
        @NonNull
        public final ViewHolderBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        @NonNull
        public final ViewHolderBuilder setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        @NonNull
        public final ViewHolder build() {
            return new ViewHolder(this);
        }

        @NonNull
        public final ViewHolderBuilder setMarginStart(int marginStart) {
            this.marginStart = marginStart;
            return this;
        }

        @NonNull
        public final ViewHolderBuilder setMarginEnd(int marginEnd) {
            this.marginEnd = marginEnd;
            return this;
        }

        @NonNull
        public final ViewHolderBuilder setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        @NonNull
        public final ViewHolderBuilder setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }
    }
    /**
     * Returns the public field, which callers can also replace directly.
     */
    public View getView() {
        return view;
    }
}
