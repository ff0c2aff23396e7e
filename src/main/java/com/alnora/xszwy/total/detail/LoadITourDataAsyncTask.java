/*
 * Loads one travel data object by numeric id on a background thread and hands it to a callback on
 * the UI thread. doInBackground picks a DataLoad loader from the type code and stores its result
 * in the iTourData field. onPostExecute then passes that field to the ServerConnectionReturn2
 * listener, unless the task was cancelled or no listener was given.
 */
package com.alnora.xszwy.total.detail;

import android.os.AsyncTask;

import com.alnora.xszwy.data.DataLoad;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.total.network.ServerConnectionReturn2;

public class LoadITourDataAsyncTask extends AsyncTask<Void, Integer, Integer> {

    private int id, type;
    private ITourData iTourData;
    private ServerConnectionReturn2 serverConnectionReturn2;

    public LoadITourDataAsyncTask(int id, int type, ServerConnectionReturn2 serverConnectionReturn2) {
        this.id = id;
        this.type = type;
        this.serverConnectionReturn2 = serverConnectionReturn2;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!isCancelled()) {
            // 0 = city, 1 = country, 2 = scene, 3 = spot
            if (type == 0) {
                iTourData = DataLoad.loadCityObject(id);
            } else if (type == 2) {
                iTourData = DataLoad.loadSceneObject(id);
            } else if (type == 3) {
                iTourData = DataLoad.loadSpotPlace(id);
            } else if (type == 1) {
                iTourData = DataLoad.loadCountryObject(id);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (!isCancelled() && serverConnectionReturn2 != null) {
            serverConnectionReturn2.ServerConnectionReturn2(iTourData);
        }
    }
}
