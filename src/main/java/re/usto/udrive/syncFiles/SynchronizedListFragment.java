/*
 * Lists the locally synced files stored in Realm. onCreate opens a Realm, registers the activity
 * with the FileService singleton and makes sure the local sync directory exists. onCreateView then
 * builds a RecyclerView whose adapter reads File records whose localPath contains that directory,
 * and onDestroy closes the Realm. The host activity must implement SyncRealmAdapterListener,
 * because the adapter casts it.
 */
package re.usto.udrive.syncFiles;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.Case;
import io.realm.Realm;

import re.usto.udrive.R;
import re.usto.udrive.files.model.File;
import re.usto.udrive.files.service.FileService;
import re.usto.udrive.utils.SyncUtils;
import re.usto.udrive.utils.UserUtils;

public class SynchronizedListFragment extends Fragment {

    private static final String TAG = "SynchronizedListFragment";
    private FileService service;
    private RecyclerView mRecyclerView;

    private UserUtils userUtils;

    private SyncUtils syncUtils;
    private Realm realm;
    private boolean success;
    private String udrive;

    protected LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();
        service = FileService.getInstance();
        service.setListener(getActivity());
        userUtils = new UserUtils();
        syncUtils = new SyncUtils();
        udrive = getString(R.string.app_name);

        try {
            // Failures while creating the directory are only printed, so the fragment is still
            // created and the list may simply be empty.
            success = SyncUtils.createDirIfNotExists();
            Log.d("Bruno", syncUtils.getLocalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.synchronized_list, container, false);
        rootView.setTag(TAG);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.sync_recycleview);

        setUpRecyclerView();

        return rootView;
    }

    private void setUpRecyclerView() {

        mLayoutManager = new LinearLayoutManager(getActivity());
        // The query matches localPath case-insensitively and sorts by displayName. Because it is
        // async, the results start empty, and the auto-updating adapter refreshes once they load
        // and again on later Realm changes.
        mRecyclerView.setAdapter(new SynchronizedRealmAdapter(
                getActivity(),
                realm
                        .where(File.class)
                        .contains("localPath", syncUtils.getLocalPath(), Case.INSENSITIVE)
                        .findAllSortedAsync("displayName")
        ));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // android.app.Fragment.getContext() exists only from API 23, so dividers are added only on
        // M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Opened in onCreate.
        realm.close();
    }




}
