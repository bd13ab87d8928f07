/*
 * Closes the report dialog held by a ReportDialog when its cancel view is tapped, without filing a
 * report; before the dialog is first shown it does nothing.
 */
package unnamed;

import android.view.View;

class ReportDialogCancelListener implements View.OnClickListener{

    final ReportDialog share;

    ReportDialogCancelListener(ReportDialog share) {
        this.share = share;
    }

    @Override
    public void onClick(View v) {
        if(share.dialog != null) {
            share.dialog.dismiss();
        }
    }
}
