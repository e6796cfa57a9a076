package stubs.sdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.Salsa20Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import com.drarorio.api.v3.definition.data.AuthenticationCredentials;
import com.drarorio.api.v3.definition.data.AuthenticationResponse;
import com.drarorio.api.v3.definition.data.BasicResult;
import com.drarorio.api.v3.definition.data.CurrentTimeResponse;
import com.drarorio.api.v3.definition.data.Driver;
import com.drarorio.api.v3.definition.data.Drivers;
import com.drarorio.api.v3.definition.data.DriversResponse;
import com.drarorio.api.v3.definition.data.JourneyPartUploadResponse;
import com.drarorio.api.v3.definition.data.JourneyPartUploadStatus;
import com.drarorio.api.v3.definition.data.ScoreComponentResponse;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.ObjectNotFoundException;
import com.drarorio.api.v3.definition.services.ApiConfiguration;
import com.drarorio.api.v3.definition.services.AppCommandsResponse;
import com.drarorio.api.v3.definition.services.BelteTroResponse;
import com.drarorio.api.v3.definition.services.Core;
import com.drarorio.api.v3.definition.services.CreatePauseResponse;
import com.drarorio.api.v3.definition.services.DeregisterForMobilePushNotificationsResult;
import com.drarorio.api.v3.definition.services.Diagnostics;
import com.drarorio.api.v3.definition.services.Discounts;
import com.drarorio.api.v3.definition.services.DriversService;
import com.drarorio.api.v3.definition.services.EventTracking;
import com.drarorio.api.v3.definition.services.ExtendedGalneTor;
import com.drarorio.api.v3.definition.services.ExtendedJourneySummaries;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.api.v3.definition.services.GeofeatureApi;
import com.drarorio.api.v3.definition.services.GeofeaturesResponse;
import com.drarorio.api.v3.definition.services.GetPauseResponse;
import com.drarorio.api.v3.definition.services.HeartbeatResponse;
import com.drarorio.api.v3.definition.services.HistoricalScoresResponse;
import com.drarorio.api.v3.definition.services.JourneyWithScoresSearchType;
import com.drarorio.api.v3.definition.services.Journeys;
import com.drarorio.api.v3.definition.services.Notifications;
import com.drarorio.api.v3.definition.services.Pause;
import com.drarorio.api.v3.definition.services.Pauses;
import com.drarorio.api.v3.definition.services.Policies;
import com.drarorio.api.v3.definition.services.PolicyTargetsResponse;
import com.drarorio.api.v3.definition.services.RegisterForMobilePushNotificationsResult;
import com.drarorio.api.v3.definition.services.RegistrationStatusType;
import com.drarorio.api.v3.definition.services.ScoreBanding;
import com.drarorio.api.v3.definition.services.ScoreDetails;
import com.drarorio.api.v3.definition.services.ScoreDetailsResponse;
import com.drarorio.api.v3.definition.services.ScoreDateRange;
import com.drarorio.api.v3.definition.services.Scores;
import com.drarorio.api.v3.definition.services.ServiceApi;
import com.drarorio.api.v3.definition.services.TimeService;
import com.drarorio.api.v3.definition.services.UpdateEndPause;
import com.drarorio.api.v3.definition.services.UpdateJourneyTagResponse;
import com.drarorio.api.v3.definition.services.User;
import com.drarorio.api.v3.definition.services.Users;
import com.drarorio.api.v3.definition.services.VersionDetailsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.thrift.TException;

/**
 * Part of the SDK server stand-in: one handler per service, each answering from {@link SdkStore}.
 * Every call but authenticate and getSdkConfiguration first checks its token.
 */
class SdkHandlers {

    private SdkStore store;

    /** The private half of the log key that the SDK wraps each log file's stream key with. */
    private final PrivateKey logKey;

    SdkHandlers(SdkStore store, PrivateKey logKey) {
        this.logKey = logKey;
        this.store = store;
    }

    final Core.Iface core = new Core.Iface() {
        @Override
        public AuthenticationResponse authenticate(AuthenticationCredentials credentials) throws TException {
            String token = credentials.isSetSdkCredentials()
                    ? store.authenticate(credentials.getSdkCredentials().getApiKey(),
                    credentials.getSdkCredentials().getUsername(), credentials.getSdkCredentials().getPassword())
                    : store.authenticate(null, credentials.getCredentials().getUsername(), credentials.getCredentials().getPassword());
            return new AuthenticationResponse(token);
        }

        @Override
        public BasicResult logout(String token) throws TException {
            store.session(token);
            store.logout(token);
            return new BasicResult(true);
        }

        @Override
        public String getScopeId(String token) throws TException {
            return store.session(token).userId;
        }
    };

    final ServiceApi.Iface serviceApi = new ServiceApi.Iface() {
        @Override
        public VersionDetailsResponse getVersionDetails(String token, com.drarorio.api.v3.definition.services.VersionDetailsRequestType request) throws TException {
            store.session(token);
            return getVersionDetailsWithNoAuth(null, request);
        }

        @Override
        public VersionDetailsResponse getVersionDetailsWithNoAuth(String scopeId, com.drarorio.api.v3.definition.services.VersionDetailsRequestType request) {
            String current = request.getByVersionIdentifier().getVersionIdentifier().getCombinedVersionIdentifier().getSemanticVersion();
            return new VersionDetailsResponse().setLatestSemanticVersion(current).setAppDeprecated(false).setForceUpdate(false);
        }

        @Override
        public AppCommandsResponse retrieveAppCommands(String token, com.drarorio.api.v3.definition.services.AppCommandsRequestType request) throws TException {
            store.session(token);
            return new AppCommandsResponse().setCommands(new ArrayList<>());
        }

        @Override
        public com.drarorio.api.v3.definition.services.ServiceConfiguration getSdkConfiguration(
                com.drarorio.api.v3.definition.services.SdkConfigurationRequestType request) throws TException {
            SdkStore.Account account = store.account(request.getByApiKey());
            if (account == null) {
                throw new AuthenticationException().setMessage("unknown_api_key");
            }
            return account.configuration;
        }

        @Override
        public com.drarorio.api.v3.definition.services.ServiceConfiguration getUserConfiguration(String token,
                com.drarorio.api.v3.definition.services.ServiceConfigurationRequest request) throws TException {
            return store.session(token).configuration;
        }
    };

    final TimeService.Iface time = token -> {
        store.session(token);
        return new CurrentTimeResponse(System.currentTimeMillis() + store.clockOffsetMillis);
    };

    /** No cloud credentials are handed out here: the required ones are empty. */
    final Users.Iface users = token -> {
        SdkStore.Account account = store.session(token);
        ApiConfiguration none = new ApiConfiguration();
        none.awsKey = "";
        none.awsSecret = "";
        none.snsArn = "";
        none.s3Bucket = "";
        none.awsToken = "";
        User user = new User();
        user.setUserId(account.userId);
        user.setUsername(account.username);
        user.setApiConfiguration(none);
        user.setConfigParameters(new HashMap<>());
        user.setExtras(new HashMap<>());
        return user;
    };

    final DriversService.Iface drivers = (token, request) -> {
        SdkStore.Account account = store.session(token);
        return new DriversResponse().setDrivers(new Drivers(Collections.singletonList(new Driver(account.driverId))));
    };

    final Policies.Iface policies = (token, request) -> {
        SdkStore.Account account = store.session(token);
        PolicyTargetsResponse targets = new PolicyTargetsResponse();
        targets.policyId = account.policyId;
        targets.driverId = account.driverId;
        targets.driverIds = Collections.singletonList(account.driverId);
        targets.vehicleIds = Collections.singletonList(account.vehicleId);
        return targets;
    };

    final Journeys.Iface journeys = new Journeys.Iface() {
        @Override
        public List<GalneTor> getJourneySummaries(String token, List<String> clientIds) throws TException {
            store.session(token);
            List<GalneTor> found = new ArrayList<>();
            for (String id : clientIds) {
                found.add(journey(id));
            }
            return found;
        }

        @Override
        public ExtendedJourneySummaries getJourneySummariesWithScores(String token, JourneyWithScoresSearchType searchType,
                com.drarorio.api.v3.definition.data.Pagination pagination) throws TException {
            SdkStore.Account account = store.session(token);
            List<ExtendedGalneTor> page = new ArrayList<>();
            List<GalneTor> matching = new ArrayList<>();
            for (GalneTor journey : store.journeys.values()) {
                if (matches(account, journey, searchType)) {
                    matching.add(journey);
                }
            }
            matching.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
            int from = Math.min(pagination.getOffset(), matching.size());
            int to = Math.min(from + pagination.getLimit(), matching.size());
            for (GalneTor journey : matching.subList(from, to)) {
                page.add(new ExtendedGalneTor().setGalneTor(journey).setScores(new ScoreComponentResponse().setScores(componentScores(journey.getClientId(), null))));
            }
            return new ExtendedJourneySummaries().setSummaries(page).setTotal(matching.size());
        }

        @Override
        public UpdateJourneyTagResponse updateJourneyTag(String token, com.drarorio.api.v3.definition.services.UpdateJourneyTagRequest request) throws TException {
            store.session(token);
            GalneTor journey = journey(request.getJourneyId());
            // A journey's tag is locked once it is set: a second tag is refused with the summary.
            if (journey.isSetTagLocked() && journey.isTagLocked()) {
                throw new com.drarorio.api.v3.definition.services.JourneyTagUpdateException()
                        .setFailureReason(com.drarorio.api.v3.definition.data.JourneyTagFailureReason.TAG_LOCKED)
                        .setMessage("The tag of " + journey.getClientId() + " is locked").setGalneTor(journey);
            }
            journey.setTagId(request.getTag().getValue());
            journey.setTagLocked(true);
            journey.setTagLockedDate(System.currentTimeMillis());
            journey.updatedAt = System.currentTimeMillis();
            journey.setUpdatedAtIsSet(true);
            return new UpdateJourneyTagResponse().setGalneTor(journey);
        }

        @Override
        public JourneyPartUploadResponse uploadJourneyPart(String token, com.drarorio.api.v3.definition.data.JourneyPartUploadRequest request) throws TException {
            SdkStore.Account account = store.session(token);
            if (!request.isSetData() || !request.isSetJourneyClientId()) {
                throw new InvalidParameterException("request", "A journey part needs its data and journey id");
            }
            return new JourneyPartUploadResponse(store.addJourneyPart(account, request)
                    ? JourneyPartUploadStatus.SUCCESS : JourneyPartUploadStatus.RETRY);
        }

        @Override
        public List<com.drarorio.api.v3.definition.services.LatLon> getJourneyMapPoints(String token, String clientId) throws TException {
            store.session(token);
            journey(clientId);
            JourneyScores scores = store.journeyScores.get(clientId);
            return scores != null ? scores.points : new ArrayList<>();
        }

        @Override
        public List<com.drarorio.api.v3.definition.services.LatLonEvent> getJourneyEvents(String token, String clientId, String language) throws TException {
            store.session(token);
            journey(clientId);
            JourneyScores scores = store.journeyScores.get(clientId);
            return scores != null ? scores.events : new ArrayList<>();
        }
    };

    /** The scores of a journey's uploaded parts (those named, or all), as summaries carry them. */
    private Map<String, com.drarorio.api.v3.definition.data.Score> componentScores(String clientId, List<String> names) {
        Map<String, com.drarorio.api.v3.definition.data.Score> scores = new HashMap<>();
        JourneyScores journeyScores = store.journeyScores.get(clientId);
        if (journeyScores != null) {
            journeyScores.scores.forEach((name, value) -> {
                if (names == null || names.contains(name)) {
                    scores.put(name, new com.drarorio.api.v3.definition.data.Score().setScore(value));
                }
            });
        }
        return scores;
    }

    private GalneTor journey(String clientId) throws ObjectNotFoundException {
        GalneTor journey = clientId != null ? store.journeys.get(clientId) : null;
        if (journey == null) {
            throw new ObjectNotFoundException().setMessage("No journey " + clientId);
        }
        return journey;
    }

    private static boolean matches(SdkStore.Account account, GalneTor journey, JourneyWithScoresSearchType type) {
        if (type.isSetByDriverId()) {
            return type.getByDriverId().getDriverId().equals(journey.getDriverId())
                    && journey.getUpdatedAt() >= type.getByDriverId().getLastModified();
        }
        if (type.isSetByVehicleId()) {
            return type.getByVehicleId().getVehicleId().equals(journey.getVehicleId())
                    && journey.getUpdatedAt() >= type.getByVehicleId().getLastModified();
        }
        if (type.isSetByPolicyId()) {
            return type.getByPolicyId().getPolicyId().equals(journey.getPolicyId())
                    && journey.getUpdatedAt() >= type.getByPolicyId().getLastModified();
        }
        return type.getByUserId().getUserId().equals(account.userId) && account.policyId.equals(journey.getPolicyId())
                && journey.getUpdatedAt() >= type.getByUserId().getLastModified();
    }

    final Scores.Iface scores = new Scores.Iface() {
        @Override
        public HistoricalScoresResponse getHistoricalScores(String token, com.drarorio.api.v3.definition.services.HistoricalScoresRequest request) throws TException {
            SdkStore.Account account = store.session(token);
            // Each score's mean over the target's journeys that started in each requested range, by range start.
            com.drarorio.api.v3.definition.services.ScoreHistorySearch search = request.getScoreHistorySearch();
            Map<String, Map<Long, Double>> history = new HashMap<>();
            for (ScoreDateRange range : search.getDateRanges()) {
                meanScores(range, account, search.getTarget(), search.getTargetId()).forEach((name, mean) -> {
                    if (search.getScoreName() == null || search.getScoreName().equals(name)) {
                        history.computeIfAbsent(name, key -> new HashMap<>()).put(range.getStartDate(), mean);
                    }
                });
            }
            return new HistoricalScoresResponse().setScores(history);
        }

        @Override
        public Map<String, Double> getJourneyScoreComponents(String token, String journeyId, List<String> scoreNames) throws TException {
            store.session(token);
            journey(journeyId);
            Map<String, Double> scores = new HashMap<>();
            componentScores(journeyId, scoreNames).forEach((name, score) -> scores.put(name, score.getScore()));
            return scores;
        }

        @Override
        public ScoreBanding getScoreBanding(String token) throws TException {
            store.session(token);
            Map<String, Map<String, List<com.drarorio.api.v3.definition.services.ScoreTuple>>> grid = new HashMap<>();
            for (String target : new String[] {"DRIVER", "JOURNEY", "POLICY"}) {
                grid.put(target, JourneyScores.bandingGrid());
            }
            return new ScoreBanding().setScoreBandingGrid(grid);
        }

        @Override
        public BelteTroResponse getBelteTro(String token, com.drarorio.api.v3.definition.services.BelteTroRequestType request) throws TException {
            store.session(token);
            Map<String, com.drarorio.api.v3.definition.services.ScoresFeedback> feedback = new HashMap<>();
            for (int i = 0; i < JourneyScores.SCORE_NAMES.size(); i++) {
                feedback.put(JourneyScores.SCORE_NAMES.get(i), JourneyScores.feedback(JourneyScores.SCORE_NAMES.get(i), i));
            }
            return new BelteTroResponse().setScoresFeedback(feedback);
        }

        /** Totals of the target's stored journeys that started in each requested range. */
        @Override
        public ScoreDetailsResponse getScoreDetails(String token, com.drarorio.api.v3.definition.services.ScoreDetailsRequest request) throws TException {
            SdkStore.Account account = store.session(token);
            com.drarorio.api.v3.definition.services.ScoreDetailsSearch search = request.getSearchRequest();
            List<ScoreDetails> details = new ArrayList<>();
            for (ScoreDateRange range : search.getDateRanges()) {
                int count = 0;
                double distance = 0.0;
                long duration = 0L;
                for (GalneTor journey : store.journeys.values()) {
                    if (journey.getDate() >= range.getStartDate() && journey.getDate() < range.getEndDate()
                            && ofTarget(journey, account, search.getTarget(), search.getTargetId())) {
                        count++;
                        distance += journey.getDistance();
                        duration += journey.getDuration();
                    }
                }
                Map<String, com.drarorio.api.v3.definition.services.ScoreResponse> scores = new HashMap<>();
                meanScores(range, account, search.getTarget(), search.getTargetId()).forEach((name, mean) -> scores.put(name, new com.drarorio.api.v3.definition.services.ScoreResponse().setValue(mean)));
                details.add(new ScoreDetails().setDateRange(range).setNumberOfJourneys(count).setTotalDistance(distance)
                        .setTotalDuration(duration).setScores(scores));
            }
            return new ScoreDetailsResponse().setDetails(details);
        }
    };

    /** Whether a journey is the asked target's: its driver, vehicle or policy, or the account's user (its policy). */
    private static boolean ofTarget(GalneTor journey, SdkStore.Account account,
                                    com.drarorio.api.v3.definition.services.ScoreHistoryTarget target, String targetId) {
        if (target == null || targetId == null) {
            return true;
        }
        switch (target) {
            case DRIVER: return targetId.equals(journey.getDriverId());
            case VEHICLE: return targetId.equals(journey.getVehicleId());
            case POLICY: return targetId.equals(journey.getPolicyId());
            default: return targetId.equals(account.userId) && account.policyId.equals(journey.getPolicyId());
        }
    }

    /** Each score's mean over the target's scored journeys that started in the range. */
    private Map<String, Double> meanScores(ScoreDateRange range, SdkStore.Account account,
                                           com.drarorio.api.v3.definition.services.ScoreHistoryTarget target, String targetId) {
        Map<String, double[]> sums = new HashMap<>();
        for (GalneTor journey : store.journeys.values()) {
            JourneyScores scores = store.journeyScores.get(journey.getClientId());
            if (scores != null && journey.getDate() >= range.getStartDate() && journey.getDate() < range.getEndDate()
                    && ofTarget(journey, account, target, targetId)) {
                scores.scores.forEach((name, value) -> {
                    double[] sum = sums.computeIfAbsent(name, key -> new double[2]);
                    sum[0] += value;
                    sum[1]++;
                });
            }
        }
        Map<String, Double> means = new HashMap<>();
        sums.forEach((name, sum) -> means.put(name, sum[0] / sum[1]));
        return means;
    }

    final Pauses.Iface pauses = new Pauses.Iface() {
        @Override
        public GetPauseResponse getPause(String token, com.drarorio.api.v3.definition.services.GetPauseRequest request) throws TException {
            store.session(token);
            List<Pause> found = new ArrayList<>();
            for (Pause pause : store.pauses.values()) {
                if (request.getByDate().getDeviceIds().contains(pause.getDeviceId())
                        && pause.getStartTime() >= request.getByDate().getFromDate()
                        && pause.getStartTime() <= request.getByDate().getToDate()) {
                    found.add(pause);
                }
            }
            return new GetPauseResponse().setPauses(found);
        }

        @Override
        public CreatePauseResponse createPause(String token, com.drarorio.api.v3.definition.services.CreatePauseRequest request) throws TException {
            store.session(token);
            com.drarorio.api.v3.definition.services.StartPauseRequestType start = request.getStart();
            String id = UUID.randomUUID().toString();
            store.pauses.put(id, new Pause().setPauseId(id).setDeviceId(start.getDeviceId()).setType(start.getType())
                    .setStartTime(start.getStartTime()).setStartBattery(start.getStartBattery())
                    .setNormalisedStartBattery(start.getNormalisedStartBattery()));
            return new CreatePauseResponse().setPauseId(id);
        }

        @Override
        public void update(String token, com.drarorio.api.v3.definition.services.UpdatePauseRequest request) throws TException {
            store.session(token);
            UpdateEndPause end = request.getUpdateEnd();
            for (Pause pause : store.pauses.values()) {
                if (pause.getDeviceId().equals(end.getDeviceId()) && pause.getStartTime() == end.getStartTime()) {
                    pause.setEndTime(System.currentTimeMillis()).setEndBattery(end.getEndBattery())
                            .setNormalisedEndBattery(end.getNormalisedEndBattery()).setManualDuration(end.getManualDuration());
                    return;
                }
            }
            throw new InvalidParameterException("request", "No pause started at " + end.getStartTime());
        }
    };

    final EventTracking.Iface eventTracking = (token, request) -> {
        store.session(token);
        synchronized (store.heartbeats) {
            store.heartbeats.add(request);
        }
        return new HeartbeatResponse().setCheckFrequency(3_600_000L);
    };

    final Notifications.Iface notifications = new Notifications.Iface() {
        @Override
        public RegisterForMobilePushNotificationsResult registerForPushNotifications(String token,
                com.drarorio.api.v3.definition.services.RegistrationSpecification specification) throws TException {
            store.session(token);
            store.pushTokens.put(specification.getAndroid().getDeviceToken(), true);
            return new RegisterForMobilePushNotificationsResult().setStatus(RegistrationStatusType.SUCCESS);
        }

        @Override
        public DeregisterForMobilePushNotificationsResult deregisterForPushNotifications(String token,
                com.drarorio.api.v3.definition.services.DeregistrationSpecification specification) throws TException {
            store.session(token);
            store.pushTokens.remove(specification.getDeviceID());
            return new DeregisterForMobilePushNotificationsResult().setStatus(RegistrationStatusType.SUCCESS);
        }
    };

    final Diagnostics.Iface diagnostics = (token, fileName, data, metaData) -> {
        store.session(token);
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
            readArchive(bytes);
        } else {
            store.logs.put(fileName, readLog(bytes));
        }
        return new BasicResult(true);
    };

    /**
     * The archive that the SDK's log manager uploads: each entry kept under its own name, an
     * encrypted log file (its two header bytes are 2, 2) read as above, any other file as text.
     */
    private void readArchive(byte[] archive) throws InvalidParameterException {
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(archive))) {
            for (java.util.zip.ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                byte[] file = zip.readAllBytes();
                boolean encrypted = file.length > 1 && file[0] == 2 && file[1] == 2;
                store.logs.put(entry.getName(), encrypted ? readLog(file) : new String(file, StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new InvalidParameterException("logData", "Unreadable log archive");
        }
    }

    /**
     * An encrypted log file as the SDK writes it (CipherStreamWriter): two header bytes, the stream key
     * and IV wrapped with the log key (RSA), then the Salsa20 stream; given back as text.
     */
    private String readLog(byte[] file) throws InvalidParameterException {
        try {
            int wrapped = ((RSAKey) logKey).getModulus().bitLength() / 8;
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, logKey);
            byte[] params = rsa.doFinal(file, 2, wrapped);
            StreamCipher stream = new Salsa20Engine();
            stream.init(false, new ParametersWithIV(new KeyParameter(params, 0, 32), params, 32, 8));
            byte[] text = new byte[file.length - 2 - wrapped];
            stream.processBytes(file, 2 + wrapped, text.length, text, 0);
            return new String(text, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new InvalidParameterException("logData", "Unreadable log file");
        }
    }

    /** No discount is on offer for anyone here. */
    final Discounts.Iface discounts = (token, request) -> {
        store.session(token);
        return new com.drarorio.api.v3.definition.services.Discount();
    };

    /** No geofeature is defined here; the answer says when that was last checked. */
    final GeofeatureApi.Iface geofeatures = (token, request) -> {
        store.session(token);
        return new GeofeaturesResponse().setGeofeatures(new ArrayList<>()).setUpdatedAt(System.currentTimeMillis());
    };
}
