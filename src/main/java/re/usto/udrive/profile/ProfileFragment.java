/*
 * Shows the user's name, email, used-space percentage and app version, plus a switch that starts
 * or stops FileObserverService. The view is filled once in onCreateView from UserUtils and
 * BuildConfig. The switch state lives under the key sync_enabled in the private preferences file
 * usto.re.mobile. onCreateView reads that key to set the switch, and onCheckedChanged starts or
 * stops the service and then writes the new value back.
 */
package re.usto.udrive.profile;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import re.usto.udrive.BuildConfig;
import re.usto.udrive.R;
import re.usto.udrive.application.UdriveApplication;
import re.usto.udrive.observedFiles.FileObserverService;
import re.usto.udrive.utils.UserUtils;

public class ProfileFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private UserUtils userUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that onCreateView, which reads every profile value through it, can rely
        // on it.
        userUtils = new UserUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_item, null);

        TextView name = (TextView) rootView.findViewById(R.id.userName);
        TextView email = (TextView) rootView.findViewById(R.id.userEmail);
        TextView maxSpace = (TextView) rootView.findViewById(R.id.userMaxSpace);
        TextView textSync = (TextView) rootView.findViewById(R.id.syncAutomatic);
        TextView currentVersion = (TextView) rootView.findViewById(R.id.about_version);
        TextView termsAgr = (TextView) rootView.findViewById(R.id.terms_service);
        Switch syncFiles = (Switch) rootView.findViewById(R.id.sync_file_switch);


        name.setText(userUtils.getUserName());
        email.setText(userUtils.getUserEmail());
        termsAgr.setText("Termos de Serviços");

        String versionName = BuildConfig.VERSION_NAME;
        currentVersion.setText("Versão : " + versionName);

        textSync.setText("Upload fotos da câmera");
        // Used space as a percentage of the maximum space
        float porcent = ((float) userUtils.getUserUsedSpace() / userUtils.getUserMaxSpace()) * 100;

        // The float cast forces float division, so 250 used of 1000 gives 25.0 rather than integer
        // 0. A zero maximum gives Infinity, or NaN when used is also zero, instead of an
        // exception.
        maxSpace.setText("Espaço utilizado: " + porcent + "%");

        SharedPreferences sharedPref = getActivity().getSharedPreferences("usto.re.mobile", Context.MODE_PRIVATE);

        // A missing preference defaults to false, so the switch starts off until the user turns it
        // on.
        if (sharedPref.getBoolean("sync_enabled", false)){
            syncFiles.setChecked(true);
        }else {
            syncFiles.setChecked(false);
        }

        // The listener is attached only after the initial setChecked, so restoring the saved state
        // does not fire onCheckedChanged and start or stop the service again.
        syncFiles.setOnCheckedChangeListener(this);

        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The service is started or stopped before the flag is saved, and the saved value is what
        // onCreateView shows next time.
        if (isChecked) {
            getActivity().startService(new Intent(UdriveApplication.mContext, FileObserverService.class));
        }else {
            getActivity().stopService(new Intent(UdriveApplication.mContext, FileObserverService.class));
        }

        SharedPreferences sharedPref = getActivity().getSharedPreferences("usto.re.mobile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("sync_enabled", isChecked);
        editor.apply();
    }
}
