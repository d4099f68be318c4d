package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The editor's choice of background source. The caller gives it its title, buttons and show
 * listener.
 */
public class OptionsDialog extends AlertDialog {

    public OptionsDialog(Context context) {
        super(context);
    }

    public static class OptionsDialogBuilder {
        public Context context;

        public OptionsDialogBuilder(Context context) {
            this.context = context;
        }

        public OptionsDialog create() {
            return new OptionsDialog(context);
        }
    }
}
