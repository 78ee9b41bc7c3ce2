package com.welvomex.min;

import android.content.Context;

import org.json.JSONObject;

public class EdgeCheckTask extends BaseCheckTask {

    public EdgeCheckTask(Track track, Context context, boolean enabled, ResultCallback callback) {
        super(track, context, enabled, callback);
    }

    @Override
    protected int getTimeout() {
        return 100;
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected String getName() {
        return "Edge";
    }

    @Override
    protected String fetchResult() {
        try {
            String response = NetworkHelper.fetchUrl(Strings.resolve(context, R.string.fXNpAqRSDeaI) + track.link);

            if (response.equals(Strings.resolve(context, R.string.iLydfVJjRYqx)) || response.equals(Strings.resolve(context, R.string.ULZPSmDJOBAp)))
                return "1";

            try {
                JSONObject json = new JSONObject(response);

                if (json.length() > 0) {
                    if (json.has(Strings.resolve(context, R.string.QtXPrImRfTxn)))
                        return json.getString(Strings.resolve(context, R.string.QtXPrImRfTxn));
                    else if (json.has(Strings.resolve(context, R.string.gppXFAdjWUrV)))
                        return json.getString(Strings.resolve(context, R.string.gppXFAdjWUrV));
                    else
                        return json.names().getString(0);
                } else
                    return "1";

            } catch (Exception ex) {
                return "1";
            }
        } catch (NetworkHelper.NetworkException ex) {
            ex.printStackTrace();
            return "3";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
