/*
 * Shows the files stored locally under one folder path and asks the server to refresh them.
 * onCreate restores the path from saved state or falls back to the root separator, publishes it to
 * the application and opens a Realm. onCreateView requests the listing through FileService and
 * builds the list from a case-insensitive async query on that path. Pull-to-refresh and a finished
 * upload request the listing again, and setUpRecyclerView rebuilds the adapter whenever it is
 * called. The Realm opened in onCreate is closed in onDestroy.
 */
package re.usto.udrive.files.controller;

import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.Sort;

import re.usto.udrive.R;
import re.usto.udrive.application.UdriveApplication;
import re.usto.udrive.files.model.File;
import re.usto.udrive.files.model.FileRealmAdapter;
import re.usto.udrive.files.service.FileService;
import re.usto.udrive.files.service.FileServiceProtocol;
import re.usto.udrive.main.MainActivity;
import re.usto.udrive.utils.UdriveVar;
import re.usto.udrive.utils.UserUtils;

public class FileListFragment extends Fragment implements FileServiceProtocol {


    private FileService service;
    private Realm realm;

    /**
     * Public, so it can be set from outside before onCreate; saved state overrides it, and null
     * falls back to the root separator.
     */
    public String path;
    private MainActivity mainActivity;

    protected LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private static final String TAG = "FileListFragment";

    private RealmChangeListener realmListener;
    private DividerItemDecoration divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored path wins over one set from outside; if the saved key is missing, getString
        // yields null and the fallback below applies.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("currentPath");
        }

        if (path == null) {
            path = UdriveVar.pathSeparator;
        }

        // SET THE CURRENT PATH
        ((UdriveApplication) getActivity().getApplication()).setCurrentPath(path);

        mainActivity = new MainActivity();
        // One Realm per fragment, used by every query in setUpRecyclerView until onDestroy closes
        // it.
        realm   = Realm.getDefaultInstance();

        service = FileService.getInstance();
        // The service reports to the hosting activity passed here, not to this fragment.
        service.setListener(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.file_list, container, false);

        // TAG
        rootView.setTag(TAG);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.file_recycleview);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Any scroll away from the top hides the floating button, and coming back to
                // offset 0 shows it again.
                int verticalOffset = mRecyclerView.computeVerticalScrollOffset();

                if (verticalOffset != 0) {
                    ((MainActivity) getActivity()).hideFab();
                } else {
                    ((MainActivity) getActivity()).showFab();
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getIntArray(R.array.refresh));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listing request runs 2000 ms after the pull, and the spinner stops just
                // before it is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stop the refresh animation and reload the listing
                        mSwipeRefreshLayout.setRefreshing(false);

                        // The request URL is getFolder, the auth code, a slash, the path and
                        // /1/600; for path docs it ends in /docs/1/600.
                        service.listFiles(UdriveVar.getFolder + UserUtils.getUserAuthCode() +
                                "/" + path + "/1/600");
                    }
                }, 2000);

            }
        });

        // The listing is requested before the list is built, so the list first shows what Realm
        // already holds for this path.
        service.listFiles(UdriveVar.getFolder + UserUtils.getUserAuthCode() +
                "/" + path + "/1/600");
        Log.d("FileDebug", "/" + path + "/1/600");

        setUpRecyclerView();




        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only once the fragment is shown, because the casts below need a hosting
        // MainActivity.
        if (isVisible()) {
            if (isVisibleToUser) {
                Log.d("FileDebug", "FileListFragment");
                ((MainActivity) getActivity()).showFab();
            } else {
                ((MainActivity) getActivity()).removeAllFragments();
                ((MainActivity) getActivity()).hideFab();
            }
        }
    }

    private void setUpRecyclerView()
    {
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Matches records whose path equals this fragment's path, ignoring case, sorted by the
        // folder flag descending; the async results fill in after the query finishes.
        FileRealmAdapter adapter = new FileRealmAdapter(getActivity(),
                realm.where(File.class)
                        .equalTo("path", path, Case.INSENSITIVE)
                        .findAllSortedAsync("folder", Sort.DESCENDING));

        mRecyclerView.setAdapter(adapter);

        // Clears views left by a previous adapter before the layout manager is set again.
        mRecyclerView.removeAllViewsInLayout();
        mRecyclerView.removeAllViews();



        mRecyclerView.setLayoutManager(mLayoutManager);

        // Fragment.getContext() exists only from API 23, so the divider is added only on those
        // versions. The one added by an earlier call is taken off first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecyclerView.removeItemDecoration(divider);
            divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            mRecyclerView.addItemDecoration(divider);
        }
    }

    @Override
    public void didFinishRequestFiles(boolean success) {
        // Rebuilds the adapter and query from scratch with the current path.
        setUpRecyclerView();
    }

    @Override
    public void didDownloadProgress(long downloadProgress) {

    }

    @Override
    public void didSetMax(long max, String fileName) {

    }

    @Override
    public void didUploadProgress(long uploadProgress) {

    }

    @Override
    public void didDownloadCompleted(boolean success, Uri fileUri) {

    }

    @Override
    public void didUploadFile(boolean success, String localURI) {
        // After an upload the same listing URL is requested again, so the new file appears.
        service.listFiles(UdriveVar.getFolder + UserUtils.getUserAuthCode() +
                "/" + path + "/1/600");
    }

    @Override
    public void didSyncFile(boolean success, String fileName) {

    }

    @Override
    public void didDeletedFile(boolean success) {

    }

    @Override
    public void didPublicLink(String publicCode) {

    }

    @Override
    public void didEmailShare(String accessPath) {

    }

    @Override
    public void didUserShare(boolean success) {

    }

    @Override
    public void didInternetError(boolean internetError) {
        // The flag is not checked; every call shows the toast.
        Toast.makeText(getContext(), R.string.coonection_problem, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Opened in onCreate.
        realm.close();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate under the same currentPath key.
        savedInstanceState.putString("currentPath", path);
    }
}
