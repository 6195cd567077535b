/*
 * Shows and hides one app-wide loading spinner in a dialog that the user cannot cancel, kept in a
 * static field shared by both methods.
 */
package com.galdera.photomaker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.galdera.example.R;

public class CDialog {
    /**
     * Null whenever no dialog is held; hideLoading always clears it, so the next showLoading
     * builds a new dialog for the activity it is given.
     */
    private static  Dialog m_loadingDialog = null;

    public static void hideLoading() {
        try {
            // Exceptions from dismiss are swallowed and the finally block still clears the field,
            // so a failed dismiss never leaves an old dialog held.
            if (m_loadingDialog != null && m_loadingDialog.isShowing()) {
                m_loadingDialog.dismiss();
            }
        } catch (Exception ex) {

        } finally {
            m_loadingDialog = null;
        }
    }

    public static void showLoading(Activity activity) {
        // A dialog already held is shown again as is, even when a different activity is passed.
        if (m_loadingDialog == null) {
            m_loadingDialog = new Dialog(activity, R.style.TransDialog);

            ProgressBar progressBar = new ProgressBar(activity);
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            // Tints the spinner by multiplying colorAccent into the drawable's colors.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

            m_loadingDialog.addContentView(progressBar, layoutParams);
            // Back presses cannot close it; only hideLoading does.
            m_loadingDialog.setCancelable(false);
        }

        m_loadingDialog.show();
    }
}
