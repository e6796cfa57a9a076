/*
 * Converts the service's score targets and sort options into the enums of the record and
 * score-history APIs, and finds the API base URL for an API key. fetchApiUrlAsync works on a new
 * thread: it reads a stored URL, falls back to resolveApiUrlViaDns, writes the result back and
 * then calls one of two callbacks. The DNS path makes up to four TXT lookups and rebuilds the
 * resolver list from getDnsServers each time. getDnsServers draws on fallbackDnsAddress and the
 * FALLBACK_DNS_SETTING system property.
 */
package com.galnezo.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.text.TextUtils;

import com.app.errors.CheckedAppException;
import com.symeria.DiagnosticLogger;
import com.sdk.settings.SdkPreferences;
import com.dalvetec.JourneySortField;
import com.dalvetec.TargetType;
import com.drarorio.api.v3.definition.services.ScoreHistoryTarget;
import com.drarorio.sdk.enums.FloSortBy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.thrift.TException;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

public class SdkUtils
{
	/**
	 * Returned as is by fallbackDnsAddress, and compared byte by byte with each resolver address.
	 */
	private static final byte[] FALLBACK_DNS_ADDRESS = { 1, 1, 1, 1 };
	/** Setting (system property) naming another fallback resolver than 1.1.1.1; empty: none. */
	public static final String FALLBACK_DNS_SETTING = "com.drarorio.dns.fallback";
    /**
     * The $ anchor limits the match to one '=' at the very end, so "abc==" keeps one '='.
     */
    final private static Pattern TRAILING_EQUALS_PATTERN = Pattern.compile("(=$)");
    /**
     * Same rule for a single trailing '/', applied to the resolved URL.
     */
    final private static Pattern TRAILING_SLASH_PATTERN = Pattern.compile("(/$)");

    /**
     * A null target throws NullPointerException at the switch. The default label shares the DRIVER
     * branch, so any constant not listed maps to DRIVER.
     */
    public static TargetType toRecordTarget(ScoreTarget target)
    {
        switch (target)
        {
            default:
            case DRIVER:
                return TargetType.DRIVER;
            case POLICY:
                return TargetType.POLICY;
            case VEHICLE:
                return TargetType.VEHICLE;
        }
    }

    /**
     * Same mapping as toRecordTarget, into ScoreHistoryTarget, with the same DRIVER default.
     */
    public static ScoreHistoryTarget toScoreHistoryTarget(ScoreTarget target)
    {
        switch (target)
        {
            default:
            case DRIVER:
                return ScoreHistoryTarget.DRIVER;
            case POLICY:
                return ScoreHistoryTarget.POLICY;
            case VEHICLE:
                return ScoreHistoryTarget.VEHICLE;
        }
    }

    /**
     * Sort options not listed fall back to DATE, the same result as the DATE case.
     */
    public static JourneySortField toSortOrder(FloSortBy sortBy)
    {
        switch (sortBy)
        {
            case DATE:
                return JourneySortField.DATE;
            case DURATION:
                return JourneySortField.DURATION;
            case DISTANCE:
                return JourneySortField.DISTANCE;
            default:
                return JourneySortField.DATE;
        }
    }

    /**
     * Looks up the API URL for the given key on a new thread, first from storage and
     * then via DNS, stores it and runs onSuccess; runs onFailure if no URL was found
     * or it could not be stored.
     * @param apiKey the API key to resolve
     * @return the started thread
     */
    public static Thread fetchApiUrlAsync(final Context context, final String apiKey, final Runnable onSuccess, final Runnable onFailure)
    {
        // The body runs on the new thread, so both callbacks run there and not on the caller's
        // thread.
        Thread t = new Thread(() ->
        {
            String apiUrl = null;

            SdkPreferences sharedPreferences = new SdkPreferences(context);
            try
            {
                // Any CheckedAppException from storage, not only a missing entry, sends the lookup
                // on to DNS.
                apiUrl = sharedPreferences.getApiUrl(apiKey);
                DiagnosticLogger.info("SDKUtils", "API URL retrieved from cache: " + apiUrl);
            }
            catch (CheckedAppException notFoundEx)
            {
                // not in storage, resolve it via DNS
                DiagnosticLogger.info("SDKUtils", "Failed to retrieve API URL from storage, trying DNS");

                try
                {
                    // Every exception from DNS resolution is logged and leads to the failure path,
                    // including the TException thrown after four failed attempts.
                    apiUrl = resolveApiUrlViaDns(context, apiKey);
                }
                catch (Exception e)
                {
                    DiagnosticLogger.error("SDKUtils", "Fatal API error: Could not resolve URL for API key: " + apiKey, e);

                    apiUrl = null;
                }
            }

            // A null URL and an empty URL both lead to onFailure. A URL read from storage is
            // written back too.
            if (!TextUtils.isEmpty(apiUrl))
            {
                boolean stored = false;
                try
                {
                    sharedPreferences.setApiKey(apiKey, apiUrl);
                    stored = true;
                }
                catch (Exception e)
                {
                    DiagnosticLogger.info("SDKUtils", "Failed to write API info to storage for API key: " + apiKey, e);
                }
                if (stored)
                {
                    try
                    {
                        // An exception from onSuccess is logged and swallowed, and onFailure is
                        // not called afterwards.
                        onSuccess.run();
                    }
                    catch (Exception e)
                    {
                        DiagnosticLogger.error("SDKUtils", "Success callback failed for API key: " + apiKey, e);
                    }
                    return;
                }
            }

            // Reached when no URL was found or storing it failed. An exception thrown by onFailure
            // is not caught and ends the thread.
            onFailure.run();
        });

        t.start();

        // The thread is already started, so a caller can join it to wait until either callback has
        // run.
        return t;
    }

    @SuppressWarnings("deprecation")
    public static String resolveApiUrlViaDns(Context context, String apiKey) throws Exception
    {
        String resolvedUrl;

        // strip a single trailing '=' from the key
        String[] partialArn = TRAILING_EQUALS_PATTERN.split(apiKey);

        // The key without its trailing '=' becomes the lookup label, so "abc=" becomes "abc".
        resolvedUrl = partialArn[0];

        int attempts = 4;
        List<InetAddress> resolvers;
        for(int i = 0; i < attempts; i++)
        {
            // Servers are gathered again on every attempt, so a network that came up or went down
            // between attempts changes which servers are asked.
            resolvers = getDnsServers(context);
            DiagnosticLogger.warn("FloSDKUtils", "#" + (i+1) + " Entering API key resolution: " + resolvedUrl + " len: " + partialArn.length);

            // Appends the fixed suffix, so the key "abc=" queries "abc.sdk.service.example".
            Lookup lookup = new Lookup(resolvedUrl + ".sdk.service.example", Type.TXT);
            // turn caching off.
            lookup.setCache(null);

            // null means getDnsServers found no server at all, so the library's default
            // SimpleResolver is used alone.
            if (resolvers == null)
            {
                lookup.setResolver(new SimpleResolver());
            }
            else
            {
                ExtendedResolver extendedResolver = new ExtendedResolver();
                for (InetAddress addr : resolvers)
                {
                    SimpleResolver resolver = new SimpleResolver();
                    resolver.setAddress(addr);
                    // Each per-server resolver gets a five-second timeout.
                    resolver.setTimeout(5);
                    extendedResolver.addResolver(resolver);

                    DiagnosticLogger.info("FloSDKUtils", "Adding resolver " + addr);

                    // for 1.1.1.1 also add a TCP resolver
                    if (Arrays.equals(fallbackDnsAddress(), addr.getAddress())) {
                        // The fallback address is asked a second time over TCP. fallbackDnsAddress
                        // is read again for every address, and a setting naming an unresolvable
                        // host throws UnknownHostException out of this method.
                        resolver = new SimpleResolver();
                        resolver.setAddress(addr);
                        resolver.setTimeout(5);
                        resolver.setTCP(true);
                        extendedResolver.addResolver(resolver);
                        DiagnosticLogger.info("FloSDKUtils", "Adding fallback TCP resolver " + addr);
                    }
                }
                // finally add a default resolver
                extendedResolver.addResolver(new SimpleResolver());

                // The default SimpleResolver is appended last, so the extended resolver still has
                // a member of its own when every listed server fails.
                lookup.setResolver(extendedResolver);
            }

            // run does the query synchronously. A result of 0 is the library's success code, and
            // it comes with at least one record.
            Record[] records = lookup.run();
            if (lookup.getResult() == 0)
            {
                // Only the first string of the first TXT record is used; further records and
                // strings are ignored.
                resolvedUrl = ((TXTRecord) records[0]).getStrings().get(0);

                // strip a single trailing '/' from the URL
                String[] urlSegs = TRAILING_SLASH_PATTERN.split(resolvedUrl);
                if (urlSegs.length > 0)
                    resolvedUrl = urlSegs[0];

                return resolvedUrl;
            }

            DiagnosticLogger.error("FloSDKUtils", "Lookup failure cause: " + lookup.getResult() + " msg: " + lookup.getErrorString());
            // Waits 300 ms after every failed attempt, the fourth included, before the next try or
            // the exception.
            Thread.sleep(300);
        }

        // Raised once all four attempts have failed; fetchApiUrlAsync treats it like any other DNS
        // error.
        throw new TException("API Key resolution failed");
    }

    /** The fallback resolver's address: 1.1.1.1 unless the setting names another, null for none. */
    private static byte[] fallbackDnsAddress() throws UnknownHostException
    {
        // The property is read on every call, so a change takes effect on the next resolver list.
        String setting = System.getProperty(FALLBACK_DNS_SETTING);
        if (setting == null)
            return FALLBACK_DNS_ADDRESS;
        // An empty value turns the fallback off. Any other value goes through
        // InetAddress.getByName, so it may be a literal address or a host name that needs its own
        // lookup.
        return setting.isEmpty() ? null : InetAddress.getByName(setting).getAddress();
    }

    /**
     * Collects the DNS servers to query: 1.1.1.1 first, then the servers of every network,
     * those of networks with a default route put at the front and the others at the end.
     * @return The DNS servers, or null if there are none
     */
    private static List<InetAddress> getDnsServers(Context context)
    {
        // If cm is null, only the fallback server is collected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<InetAddress> servers = new ArrayList<>();

        try
        {
            // Here a setting that cannot be resolved only leaves the fallback out, instead of
            // failing.
            byte[] fallback = fallbackDnsAddress();
            if (fallback != null)
                servers.add(InetAddress.getByAddress(fallback));
        }
        catch (UnknownHostException ignored)
        {

        }

        if (cm != null)
        {
            // Example ordering: start with fallback F, then default-route network A [a1], plain
            // network B [b1] and default-route network C [c1]. The list grows F, a1 F, a1 F b1,
            // then c1 a1 F b1. So a later default-route network ends up ahead of earlier ones and
            // ahead of the fallback.
            for (Network network : cm.getAllNetworks())
            {
                LinkProperties linkProperties = cm.getLinkProperties(network);
                // A network without link properties adds no servers.
                if (linkProperties == null)
                {
                    continue;
                }

                // check whether this network has a default route
                boolean defaultRoute = false;

                // One default route is enough to mark the network; the loop keeps going after the
                // first match.
                for (RouteInfo route : linkProperties.getRoutes())
                {
                    if (route.isDefaultRoute())
                    {
                        defaultRoute = true;
                    }
                }

                // servers of a network with a default route go first
                if (defaultRoute)
                    servers.addAll(0, linkProperties.getDnsServers());
                else
                    servers.addAll(linkProperties.getDnsServers());
            }
        }

        // An empty list becomes null, which tells resolveApiUrlViaDns to use the default resolver
        // alone.
        if (servers.isEmpty())
        {
            return null;
        }
        else
        {
            return servers;
        }
    }

}
