package com.dradenix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class APIManagerTest {

    interface IDemoApi extends IAPI {
    }

    @Test
    public void asyncLookupFailsUntilTheApiIsRegistered() {
        Object[] result = new Object[1];
        APIListener<IDemoApi> listener = new APIListener<IDemoApi>() {
            @Override
            public void onSuccess(IDemoApi api) {
                result[0] = api;
            }

            @Override
            public void onFailed(int code) {
                result[0] = code;
            }
        };
        APIManager.getLocalAsync(IDemoApi.class, listener);
        assertEquals(APIManager.CODE_NOT_REGISTERED, result[0]);

        IDemoApi impl = new IDemoApi() {
        };
        APIManager.register(IDemoApi.class, impl);
        APIManager.getAsync(IDemoApi.class, listener);
        assertSame(impl, result[0]);

        APIManager.unRegister(IDemoApi.class);
        assertNull(APIManager.getLocal(IDemoApi.class));
    }
}
