/*
 * Binds a live Realm list of File rows to a RecyclerView and turns taps into navigation or
 * actions. Each row shows a name, a size and an icon. Tapping a folder row hands the folder's
 * content string to the hosting activity to move into, while tapping a file row opens the viewer
 * activity with action "download". On file rows, a menu button opens a popup to start a sync, open
 * the share screen, or ask the activity to delete the entry. The activity is both the context and,
 * through a cast, the FileRealmAdapterListener that receives these callbacks.
 */
package re.usto.udrive.files.model;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import re.usto.udrive.R;
import re.usto.udrive.files.controller.FilePopupMenu;
import re.usto.udrive.files.controller.FileViewController;
import re.usto.udrive.utils.FileShare;
import re.usto.udrive.utils.FileUtils;

/**
 * Adapter pour le RecyclerView des fichiers dans Realm DB
 */

public class FileRealmAdapter extends RealmRecyclerViewAdapter<File, FileRealmAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * The hosting activity seen as a listener; set once in the constructor and used by folder taps
     * and the delete menu item.
     */
    private FileRealmAdapterListener mListener;
    private Activity activity;

    /**
     * The true argument lets the base adapter refresh rows as the Realm results change; the
     * activity must implement FileRealmAdapterListener, or the cast below throws
     * ClassCastException.
     */
    public FileRealmAdapter(Activity activity, OrderedRealmCollection<File> data) {
        super(activity, data, true);
        mListener = (FileRealmAdapterListener) activity;
        this.activity = activity;
    }

    @Override
    public FileRealmAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = inflater.inflate(R.layout.file_list_item, parent, false);
        return new FileRealmAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FileRealmAdapter.ViewHolder holder, int position) {
        // Reads from the live collection at bind time, so the row reflects the current contents
        // and order of the results.
        final File file = getData().get(position);

        holder.filename.setText(file.realmGet$displayName());

        holder.fileSize.setText(file.realmGet$formattedSize());

        // Remembers the bound entry for the popup menu, which reads it only when an item is
        // tapped, so the menu acts on whatever entry this recycled holder shows at that moment.
        holder.data = file;

        if (file.realmGet$folder()) {
            // A folder whose stored name is "_CAMERA_UPLOAD_" gets a readable label and its own
            // icon; the label replaces the name text set above.
            if (file.getDisplayName().equals("_CAMERA_UPLOAD_")) {
                holder.filename.setText("Camera Upload");
                holder.fileIcon.setImageResource(R.drawable.ic_camerafolder);
            }
            else {
                holder.fileIcon.setImageResource(R.drawable.ic_folder);
            }
            // Rows are recycled, so each branch sets the menu button's visibility again; INVISIBLE
            // keeps the button's space in the layout and stops it from taking taps on folder rows.
            holder.sync.setVisibility(View.INVISIBLE);
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the folder's content field as the path to navigate to, not its path
                    // field.
                    mListener.didMoveToPath(file.realmGet$content());
                }
            });
        }
        else {
            // Splits only at the last dot that is followed by non-dot characters:
            // "report.final.pdf" gives ["report.final", "pdf"], "archive." gives one element, and
            // ".bashrc" gives ["", "bashrc"].
            String[] arrayFileName = file.realmGet$displayName().split("\\.(?=[^\\.]+$)");
            // Names without an extension yield a single element
            String extension = arrayFileName.length > 1 ? arrayFileName[1] : "";

            holder.fileIcon.setImageResource(FileUtils.getFileExtensionImage(extension));
            holder.itemView.setClickable(false);
            holder.sync.setVisibility(View.VISIBLE);
            holder.sync.setImageResource(R.drawable.ic_arrow_slim);
            // Each bind installs a fresh listener capturing this file, replacing the one left from
            // the row's previous entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, FileViewController.class);
                    it.putExtra("action", "download");
                    it.putExtra("id", file.realmGet$id());
                    context.startActivity(it);
                }
            });

        }

    }


    @Override
    public void onClick(final View view) {

    }


    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        TextView filename;
        TextView fileSize;
        ImageView fileIcon;
        ImageView sync;
        LinearLayout syncLayout;
        File data;

        public ViewHolder(final View itemView) {
            super(itemView);
            // The layout's user_name, message_text and image_profile views hold the file name, the
            // size and the icon.
            filename = (TextView) itemView.findViewById(R.id.user_name);
            fileSize = (TextView) itemView.findViewById(R.id.message_text);
            fileIcon = (ImageView) itemView.findViewById(R.id.image_profile);
            sync = (ImageView) itemView.findViewById(R.id.sync_file);
            syncLayout = (LinearLayout) itemView.findViewById(R.id.action_share_file);

            // Set once per holder; the handlers below read data and filename at tap time rather
            // than capturing one File.
            sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilePopupMenu popup = new FilePopupMenu(sync.getContext(), itemView);
                    popup.setOnMenuItemClickListener(new FilePopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.sync_menu: {
                                    // Starts the viewer activity with action "sync" for the entry
                                    // currently bound to this holder.
                                    Intent it = new Intent(context, FileViewController.class);
                                    it.putExtra("action", "sync");
                                    it.putExtra("id", data.realmGet$id());
                                    context.startActivity(it);
                                } break;

                                case R.id.share_menu: {
                                    String fileName = filename.getText().toString();
                                    // Takes the text after the last dot of the shown name:
                                    // "photo.jpg" gives "jpg". A name with no dot gives
                                    // lastIndexOf -1, so the whole name, for example "notes", is
                                    // sent as the extension.
                                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

                                    Intent it = new Intent(context, FileShare.class);
                                    it.putExtra("id", data.realmGet$id());
                                    it.putExtra("fileName", filename.getText());
                                    it.putExtra("fileExtension", extension);
                                    context.startActivity(it);
                                }


                                break;
                                case R.id.delete_menu: {
                                    // Deletion itself is left to the hosting activity.
                                    mListener.didPressDelete(data);
                                }
                                break;
                            }
                            // Every branch returns false, so the item click is reported as not
                            // consumed.
                            return false;
                        }
                    });

                    // The listener is attached before the menu is inflated and shown; the popup is
                    // anchored on the whole row and aligned to the right.
                    popup.inflate(R.menu.file_action);
                    popup.setGravity(Gravity.RIGHT);
                    popup.show();
                }
            });

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
