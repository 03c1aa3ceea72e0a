/*
 * Binds Realm File records to rows that show the name, the size and an icon chosen by extension,
 * and forwards a row tap to the host activity through SyncRealmAdapterListener. Each holder keeps
 * the File last bound to it, so its click handler reports the right record after the row is
 * recycled.
 */
package re.usto.udrive.syncFiles;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import re.usto.udrive.R;
import re.usto.udrive.files.model.File;
import re.usto.udrive.utils.FileUtils;

public class SynchronizedRealmAdapter extends RealmRecyclerViewAdapter<File, SynchronizedRealmAdapter.ViewHolder> {


    private SyncRealmAdapterListener mListener;

    public SynchronizedRealmAdapter(Activity context, OrderedRealmCollection<File> data) {
        // The true flag makes the adapter refresh itself when the underlying Realm results change.
        super(context, data, true);
        // Throws ClassCastException if the activity does not implement SyncRealmAdapterListener.
        mListener = (SyncRealmAdapterListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.synchronized_list_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final File file = getData().get(position);
        holder.filename.setText(file.realmGet$displayName());
        holder.fileSize.setText(file.realmGet$formattedSize());

        holder.data = file;

        // The regex splits only at the last dot that is followed by non-dot characters.
        // report.final.pdf gives pdf, while README or archive. give a single element and so an
        // empty extension.
        String[] arrayFileName = file.realmGet$displayName().split("\\.(?=[^\\.]+$)");
        String extension = arrayFileName.length > 1 ? arrayFileName[1] : "";
        holder.fileIcon.setImageResource(FileUtils.getFileExtensionImage(extension));

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView filename;
        TextView fileSize;
        ImageView fileIcon;
        File data;

        public ViewHolder(View itemView) {
            super(itemView);
            this.filename = (TextView) itemView.findViewById(R.id.user_name);
            this.fileSize = (TextView) itemView.findViewById(R.id.message_text);
            this.fileIcon = (ImageView) itemView.findViewById(R.id.image_profile);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.didOpenSyncFile(data);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

    }


}
