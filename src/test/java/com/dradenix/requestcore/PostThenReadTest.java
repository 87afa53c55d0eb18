package com.dradenix.requestcore;

import static org.junit.Assert.assertEquals;

import com.dradenix.http.pb.PersonalEditRequest;
import com.dradenix.http.pb.PersonalEditUpdateRequest;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import server.StubServer;

/** What the app posts is what a later read of the stand-in gives back. */
@RunWith(RobolectricTestRunner.class)
public class PostThenReadTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedServicesComeBackInTheirOrder() throws Exception {
        InputStream saved = new PersonalEditUpdateRequest(101, 116.4, 39.9, new int[]{5, 2}).executeSync();
        MojiConcern.ConcernInfo answer = MojiConcern.ConcernInfo.parseFrom(saved);
        assertEquals(0, answer.getStatus());
        assertEquals(2, answer.getDataCount());

        MojiConcern.ConcernInfo read = MojiConcern.ConcernInfo.parseFrom(new PersonalEditRequest(101, 116.4, 39.9, 1).executeSync());
        assertEquals(2, read.getMyConfCount());
        assertEquals(5, read.getMyConf(0).getCode());
        assertEquals("Star gazing", read.getMyConf(0).getTitle());
        assertEquals(2, read.getMyConf(1).getCode());
        assertEquals("service/2", read.getMyConf(1).getLink().getParam());

        // Another city keeps the services it had.
        MojiConcern.ConcernInfo other = MojiConcern.ConcernInfo.parseFrom(new PersonalEditRequest(102, 0, 0, 1).executeSync());
        assertEquals(1, other.getMyConf(0).getCode());
    }
}
