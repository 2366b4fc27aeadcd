package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for material-dialogs (served, but what it needs is not, so it can't load): a progress
 * dialog with its content text.
 */
public class MaterialDialog extends ProgressDialog {

    private MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int contentRes;
        private boolean indeterminate;
        private int max;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int contentRes) {
            this.contentRes = contentRes;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            dialog.setMessage(context.getString(contentRes));
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            dialog.show();
            return dialog;
        }
    }
}
