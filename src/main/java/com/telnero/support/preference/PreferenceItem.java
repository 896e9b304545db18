/*
 * Preference row data built with a fluent Builder; unset fields default to null titles, type 0,
 * text resource 0 and unchecked. The adapter uses type as the layout resource for the row, so it
 * must be set to a real layout.
 */
package com.telnero.support.preference;

public class PreferenceItem {
    /**
     * The item keeps the builder itself, not a copy, so setters called on that builder after build
     * also change every item already built from it.
     */
    private Builder data;

    private PreferenceItem(Builder data) {
        this.data = data;
    }

    public boolean isChecked() {
        return data.checked;
    }

    public int getType() {
        return data.type;
    }

    public int getTextResId() {
        return data.textResId;
    }

    public String getTitle() {
        return data.title;
    }

    public String getSubtitle() {
        return data.subtitle;
    }

    public static class Builder {
        private String title;
        private String subtitle;
        private int type;
        private int textResId;
        private boolean checked;

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTextResId(int textResId) {
            this.textResId = textResId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Each call returns a new item that still reads through this same builder.
         */
        public PreferenceItem build() {
            return new PreferenceItem(this);
        }
    }
}
