package com.galnetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altano.JourneySummariesRequest;
import com.api.ApiEndpoint;
import com.drarorio.api.v3.definition.data.DeviceIdentifier;
import com.drarorio.api.v3.definition.data.JourneyPartUploadRequest;
import com.drarorio.api.v3.definition.data.JourneyPartUploadStatus;
import com.drarorio.api.v3.definition.data.SearchFieldKey;
import com.drarorio.api.v3.definition.services.ExtendedJourneySummaries;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.testing.SdkServerTestBase;
import com.quanerio.ApiClientFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;

/** Job 3: a journey uploaded in parts (a part whose CRC does not match is to be sent again), then listed. */
public class JourneyUploadTest extends SdkServerTestBase {

    private static final long START = 1_700_000_000_000L;

    /** The request as JourneyPartRepositoryImpl builds it for one part file. */
    private JourneyPartUploadRequest part(String journeyId, int number, boolean last, byte[] data, String crc) {
        return new JourneyPartUploadRequest().setDeviceIndentifier(DeviceIdentifier.deviceId("device-1"))
                .setAppVersion("1.0").setCrc(crc).setFileSize(data.length).setJourneyClientId(journeyId)
                .setPartNumber(number).setLastPart(last).setReleaseBuild(false).setVersion(2)
                .setStartTime(START).setEndTime(last ? START + 600_000L : 0).setJourneyPartClientId(journeyId)
                .setVehicleId(account.vehicleId).setDriverId(account.driverId).setData(data);
    }

    /** The part's checksum as the SDK's Uploader makes it: the MD5 of the data in hex. */
    private static String crc(byte[] data) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
    }

    private <T> T send(com.alvanex.callback.ResultCallback<T> call, String token) throws Exception {
        Map<ApiEndpoint, ThriftServiceClient> clients = ApiClientFactory.createClients(call.getScopes(), storedUrl());
        return call.execute(token, clients);
    }

    @Test
    public void aJourneyUploadedInPartsIsListedWithItsSummary() throws Exception {
        String token = server.store().authenticate(API_KEY, USER, PASSWORD);
        byte[] first = "first part".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second part".getBytes(StandardCharsets.UTF_8);

        assertEquals(JourneyPartUploadStatus.SUCCESS,
                send(new UploadJourneyPartCall(part("journey-1", 1, false, first, crc(first))), token).getUploadStatus());
        assertEquals(JourneyPartUploadStatus.RETRY,
                send(new UploadJourneyPartCall(part("journey-1", 2, true, second, crc(first))), token).getUploadStatus());
        assertTrue(server.store().journeys.isEmpty());
        assertEquals(JourneyPartUploadStatus.SUCCESS,
                send(new UploadJourneyPartCall(part("journey-1", 2, true, second, crc(second))), token).getUploadStatus());

        ExtendedJourneySummaries list = send(new JourneySummariesRequest(0L, SearchFieldKey.DRIVER_ID, account.driverId, 50, 0), token);

        assertEquals(1, list.getSummaries().size());
        GalneTor summary = list.getSummaries().get(0).getGalneTor();
        assertEquals("journey-1", summary.clientId);
        assertEquals(START, summary.date);
        assertEquals(600_000L, summary.duration);
        assertTrue(summary.syncReady);
        assertEquals(2, server.store().journeyParts.get("journey-1").size());
    }
}
