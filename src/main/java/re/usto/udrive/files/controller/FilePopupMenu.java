package re.usto.udrive.files.controller;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The file row's action menu (R.menu.file_action), anchored to the row.
 */
public class FilePopupMenu extends PopupMenu {

    public FilePopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
