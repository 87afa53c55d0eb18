/*
 * Holds the latest reading of a sign in one LiveData. requestData starts a ZodiacRequest and posts
 * either the response or null.
 */
package com.dradenix.zodiac.entity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dradenix.http.zodiac.ZodiacRequest;
import com.dradenix.http.zodiac.ZodiacResp;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

/** Loads a sign's reading for the zodiac page; a failed request gives null. */
public class ZodiacViewModel extends ViewModel {

    /**
     * One LiveData serves every request, so when requests overlap, the last one to finish sets the
     * value.
     */
    private final MutableLiveData<ZodiacResp> data = new MutableLiveData<>();

    public MutableLiveData<ZodiacResp> getData() {
        return data;
    }

    public void requestData(int zodiacId, int dataDate) {
        new ZodiacRequest(zodiacId, dataDate).execute(new MJBaseHttpCallback<ZodiacResp>() {
            @Override
            protected void onSuccess(ZodiacResp resp) {
                data.setValue(resp);
            }

            @Override
            protected void onFailed(MJException e) {
                // Observers must treat null as a failed load.
                data.setValue(null);
            }
        });
    }
}
