/*
 * Talks to the account server over HTTP for three operations: checking the stored auth code,
 * logging in and logging out. Each reports back asynchronously to the activity passed in, which
 * must implement UserServiceProtocol. Login parses the returned profile and either saves a new
 * User or updates the stored one before reporting success. Some failure responses produce no
 * callback at all, so a caller can receive no answer.
 */
package re.usto.udrive.user;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import re.usto.udrive.utils.UdriveVar;
import re.usto.udrive.utils.UserUtils;

public class UserService {

    /**
     * One client is reused for all calls. false leaves the no-HTTP-response workaround off, and
     * ports 80 and 443 are used for http and https.
     */
    private AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    private UserServiceProtocol mListener;
    private Activity activity;
    private User result;
    private String userAuthCode;
    private UserUtils userUtils;

    public UserService(Activity activity){
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement UserServiceProtocol.
        mListener = (UserServiceProtocol) activity;
        userUtils = new UserUtils();
    }

    public void authCodeAvailability(){

        RequestParams params = new RequestParams();

        try {
            // The auth code is appended directly to the availability URL.
            client.get(UdriveVar.udriveAviability + UserUtils.getUserAuthCode(), params,
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject explrObject = new JSONObject(new String(responseBody));
                        String message = explrObject.getString("message");
                        int message_id = explrObject.getInt("message_id");
                        // message_id 0, -1 and -2 mean the code is invalid, and any other value,
                        // for example 1, means valid. A body that is not JSON or lacks message or
                        // message_id only prints the error and gives no callback.
                        switch (message_id){
                            case 0:
                                mListener.isAuthCodeValid(false);
                                break;
                            case -1:
                                mListener.isAuthCodeValid(false);
                                break;
                            case -2:
                                mListener.isAuthCodeValid(false);
                                break;
                            default:
                                mListener.isAuthCodeValid(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("RAFAEL", "" + statusCode);
                    // Only 404 and 503 are reported, both as valid, and any other status gives no
                    // callback.
                    switch (statusCode) {
                        case 404:
                            mListener.isAuthCodeValid(true);
                            break;
                        default:
                            break;
                    }

                    if (statusCode == 503) {
                        mListener.isAuthCodeValid(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
         }
    }

    public void login(String login, String password){
        final UserController userController = UserController.getInstance();
        RequestParams params = new RequestParams();

        try {
            params.put("user", login);
            params.put("pass", password);

            // The credentials are sent as the form parameters user and pass in the POST body.
            client.post(UdriveVar.udriveAutentication, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject explrObject = new JSONObject(new String(responseBody));

                        // All fields are read before anything is saved, so a missing key ends in
                        // JSONException with nothing stored and a failed-login callback.
                        Integer uid = explrObject.getInt("id");
                        String code = explrObject.getString("code");
                        String fullname = explrObject.getString("fullname");
                        String email = explrObject.getString("email");
                        long maxSpace = explrObject.getLong("maxSpace");
                        long usedSpace = explrObject.getLong("usedSpace");

                        // The orders differ: the constructor takes code before the space values,
                        // while updateUser takes it last.
                        if(userUtils.getUser() == null){
                            User user = new User(uid, fullname, email, code, maxSpace, usedSpace);
                            userController.addUser(user);
                        }else{
                            userUtils.updateUser(uid, fullname, email, maxSpace, usedSpace, code);
                        }

                        mListener.didLoginSuccess(true, uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mListener.didLoginSuccess(false, -1);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("RAFAEL", "" + statusCode);
                    // Every status, including 404 and 503, reports failure with user id -1.
                    switch (statusCode) {
                        case 404:
                            mListener.didLoginSuccess(false, -1);
                            break;
                        case 503:
                            mListener.didLoginSuccess(false, -1);
                            break;
                        default:
                            mListener.didLoginSuccess(false, -1);
                            break;
                    }
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void udriveLogout() {

        RequestParams params = new RequestParams();

        client.get(UdriveVar.logout + UserUtils.getUserAuthCode(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mListener.didLogoutSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers , byte[] responseBody , Throwable error) {
                // A 503 is treated as a completed logout, and any other failure gives no callback.
                if (statusCode == 503) {
                    mListener.didLogoutSuccess();
                }
            }
        });
    }
}
