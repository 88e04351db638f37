/*
 * Prepares the API at start and loads its channel and group data. It calls init up to twice. It
 * then tries to log in, first with stored credentials and otherwise with the current Facebook
 * token. It returns a map under the keys "channels" and "groups", or null when the API is
 * unavailable.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import android.content.Context;

import com.facebook.AccessToken;
import com.calvezo.app.activity.helper.AccountHelper;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.model.AuthSetting;
import com.calvezo.app.social.facebook.FacebookManager;
import com.calvezo.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InitCommand implements ICommand {
    private Context mContext;
    
    public InitCommand() {
        super();
    }
    
    public InitCommand(Context context) {
        super();
        mContext = context;
    }

    @Override
    public Object run() {
        Map result;
        API api = API.getInstance();
        // Two init attempts are made in turn, each only if the API is still unavailable.
        if (!API.isAvailable()) {
            api.init();
        }
        if (!API.isAvailable()) {
            Log.d("Reconnect to init API!");
            api.init();
        }
        if (!API.isAvailable()) {
            Log.d("API is not available!");
            result = null;
        }
        else {
            // Without a context, no login is tried, since the stored auth settings cannot be read.
            // Stored credentials win over Facebook. A null user leaves the API's current user
            // unchanged.
            if(mContext != null) {
                AuthSetting auth = AccountHelper.getAuthSetting(mContext);
                if(auth != null) {                
                    User user = api.login(auth.getLogin(), auth.getPassword());
                    if(user != null) {
                        api.setUser(user);
                    }
                } else {
                    FacebookManager facebookManager = FacebookManager.getInstance();
                    if (facebookManager.isFacebookEnabled()) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken != null) {
                            Log.d("Facebook", "Login on start. Access token is present");
                            User user = api.loginFacebook(accessToken.getToken());
                            Log.d("Facebook", "Login on start. User: " + user);
                            if(user != null) {
                                api.setUser(user);
                            }
                        } else {
                            Log.d("Facebook", "Login on start. Access token is null");
                        }
                    }
                }
            }
            // The map is created before the fetches. If getChannels throws, the map comes back
            // empty, and if getGroups throws it holds only "channels".
            result = new HashMap();
            try {
                result.put("channels", api.getChannels());
                result.put("groups", api.getGroups());
            } catch(Exception e) {
                Log.d(e.getMessage());
            }
        }
        return result;
    }
}
