/* Stand-in for dmax's SpotsDialog (a loading dialog with animated spots): the served 0.7 has no
 * Builder. This is a plain AlertDialog, without the spots, whose message can be set. */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {
    SpotsDialog(Context context) {
        super(context);
    }

    /**
     * Only setContext exists; the real Builder also has setMessage, setTheme and setCancelable.
     */
    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context);
        }
    }
}
