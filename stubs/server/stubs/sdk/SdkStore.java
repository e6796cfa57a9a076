package stubs.sdk;

import com.drarorio.api.v3.definition.data.JourneyPartUploadRequest;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.DistanceUnits;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.api.v3.definition.services.Pause;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the SDK server stand-in: what it knows (accounts, each with its configuration, user,
 * driver, vehicle and policy) and what it has received (sessions, journey parts, the journeys
 * made from them, pauses, heartbeats, push tokens, log files), kept in memory.
 */
public class SdkStore {

    /** One account: SDK credentials and the targets and configuration that go with them. */
    public static class Account {
        public final String apiKey;
        public final String username;
        public final String password;
        public final String userId = UUID.randomUUID().toString();
        public final String driverId = "driver-" + userId;
        public final String vehicleId = "vehicle-" + userId;
        public final String policyId = "policy-" + userId;
        public final ServiceConfiguration configuration;

        Account(String apiKey, String username, String password, ServiceConfiguration configuration) {
            this.apiKey = apiKey;
            this.username = username;
            this.password = password;
            this.configuration = configuration;
        }
    }

    private static class Session {
        final Account account;
        final long expiresAt;

        Session(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private long tokenLifetimeMillis = 3_600_000L;
    private int signIns;

    public final Map<String, List<JourneyPartUploadRequest>> journeyParts = new ConcurrentHashMap<>();
    public final Map<String, GalneTor> journeys = new ConcurrentHashMap<>();
    /** What each journey's uploaded parts gave (map points, events, scores), by journey id. */
    final Map<String, JourneyScores> journeyScores = new ConcurrentHashMap<>();
    public final Map<String, Pause> pauses = new ConcurrentHashMap<>();
    public final List<Object> heartbeats = new ArrayList<>();
    public final Map<String, Boolean> pushTokens = new ConcurrentHashMap<>();
    /** How far the server's clock is ahead of this machine's (what TimeService answers). */
    public volatile long clockOffsetMillis;
    /** The uploaded log files, decrypted. */
    public final Map<String, String> logs = new ConcurrentHashMap<>();

    /** Adds an account; a null configuration gets the plainest one (metric, auto start and stop). */
    public synchronized Account addAccount(String apiKey, String username, String password,
                                           ServiceConfiguration configuration) {
        Account account = new Account(apiKey, username, password,
                configuration != null ? configuration : plainConfiguration("scope-" + apiKey));
        accounts.add(account);
        return account;
    }

    private static ServiceConfiguration plainConfiguration(String scope) {
        ServiceConfiguration configuration = new ServiceConfiguration();
        configuration.autoStartDefault = true;
        configuration.setAutoStartDefaultIsSet(true);
        configuration.autoStopDefault = true;
        configuration.setAutoStopDefaultIsSet(true);
        configuration.setWifiOnlyDefaultIsSet(true);
        configuration.unitsDefault = DistanceUnits.KM;
        configuration.dateTimeFormat = "yyyy-MM-dd HH:mm";
        configuration.scope = scope;
        return configuration;
    }

    public synchronized Account account(String apiKey) {
        for (Account account : accounts) {
            if (account.apiKey.equals(apiKey)) {
                return account;
            }
        }
        return null;
    }

    /** A token for matching credentials, else AuthenticationException("invalid_credentials"). */
    public synchronized String authenticate(String apiKey, String username, String password) throws AuthenticationException {
        for (Account account : accounts) {
            if ((apiKey == null || account.apiKey.equals(apiKey)) && account.username.equals(username)
                    && account.password.equals(password)) {
                String token = UUID.randomUUID().toString();
                signIns++;
                sessions.put(token, new Session(account, System.currentTimeMillis() + tokenLifetimeMillis));
                return token;
            }
        }
        throw new AuthenticationException().setMessage("invalid_credentials");
    }

    /** The account of a live token, else AuthenticationException (unknown or expired token). */
    public Account session(String token) throws AuthenticationException {
        Session session = token != null ? sessions.get(token) : null;
        if (session == null) {
            throw new AuthenticationException().setMessage("unknown_token");
        }
        if (session.expiresAt <= System.currentTimeMillis()) {
            throw new AuthenticationException().setMessage("token_expired");
        }
        return session.account;
    }

    /** How many sign-ins succeeded so far. */
    public synchronized int signIns() {
        return signIns;
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    /** Makes every token given so far expire now (as a server does after its token lifetime). */
    public void expireTokens() {
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            entry.setValue(new Session(entry.getValue().account, 0L));
        }
    }

    /**
     * Keeps a journey part if its checksum (the MD5 of its data in hex, as the SDK's Uploader writes
     * it) matches (false: the SDK is to send it again). The last part turns the journey's parts into
     * its summary.
     */
    public synchronized boolean addJourneyPart(Account account, JourneyPartUploadRequest part) {
        String md5;
        try {
            md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(part.getData())).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!md5.equals(part.getCrc())) {
            return false;
        }
        List<JourneyPartUploadRequest> parts = journeyParts.computeIfAbsent(part.getJourneyClientId(), id -> new ArrayList<>());
        parts.removeIf(stored -> stored.getPartNumber() == part.getPartNumber());
        parts.add(part);
        if (part.isLastPart()) {
            long start = Long.MAX_VALUE;
            long end = 0L;
            for (JourneyPartUploadRequest stored : parts) {
                start = Math.min(start, stored.getStartTime());
                end = Math.max(end, stored.getEndTime());
            }
            GalneTor journey = new GalneTor().setServerId("server-" + part.getJourneyClientId())
                    .setClientId(part.getJourneyClientId()).setDate(start).setDuration(Math.max(0L, end - start))
                    .setDistance(0.0).setSyncReady(true).setValid(true)
                    .setDriverId(part.getDriverId() != null ? part.getDriverId() : account.driverId)
                    .setVehicleId(part.getVehicleId() != null ? part.getVehicleId() : account.vehicleId);
            journey.policyId = account.policyId;
            journey.updatedAt = System.currentTimeMillis();
            journey.setUpdatedAtIsSet(true);
            journey.setLocalDate(start).setLocalDuration(Math.max(0L, end - start));
            JourneyScores scores = new JourneyScores(parts);
            scores.applyTo(journey);
            journeyScores.put(journey.getClientId(), scores);
            journeys.put(journey.getClientId(), journey);
        }
        return true;
    }
}
