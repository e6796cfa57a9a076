/*
 * Builds a push message from an incoming Intent. The constructor takes the title and content from
 * the extras and logs every extra for diagnostics. It then either marks the message as a heartbeat
 * ping or parses the action code, the tag list and the message id. parseIntent and
 * applyHeartbeatDefaults are exclusive paths, and getTagExtra reads the intent field, which the
 * constructor assigns before either path runs.
 */
package com.cytebex;

import android.content.Intent;
import android.text.TextUtils;

import com.symeria.DiagnosticLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMessage {

    /**
     * Each match is one comma-separated item whose first character is neither a comma nor
     * whitespace, so "3, 7" yields "3" and "7". A space before a comma stays inside the item, and
     * that item later fails to parse.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("([^,\\s][^\\,]*[^,\\s]*)");

    private String title;
    private String content;
    private String messageId;
    Set<PushTag> tags = new HashSet<>();
    PushAction action;
    Intent intent;

    public PushMessage(String title, Intent intent) {
        this.intent = intent;

        if (intent != null) {
            final String intentTitle = intent.getStringExtra("title");
            final String intentContentKey1_0 = intent.getStringExtra("content");
            final String intentContentKey1_1 = intent.getStringExtra("message");

            // An empty or missing title extra falls back to the title argument. Content prefers
            // the content extra, then the message extra, and may end up null.
            this.title = TextUtils.isEmpty(intentTitle) ? title : intentTitle;
            this.content = TextUtils.isEmpty(intentContentKey1_0) ? intentContentKey1_1 : intentContentKey1_0;

            // Any failure while logging is caught, so a bad extra cannot stop the message from
            // being built.
            try { // Log all extras for diagnostics
                if (intent.getExtras() != null && DiagnosticLogger.isLoggable(8)) {
                    for (String key : intent.getExtras().keySet()) {
                        Object obj = intent.getExtras().get(key);
                        if(obj != null) {
                            DiagnosticLogger.verbose("PushDiags",
                                    String.format("%s %s (%s)", key, obj.toString(), obj.getClass().getName()));
                        }
                    }
                }
                DiagnosticLogger.verbose("PushDiags", "Action " + intent.getStringExtra("a"));
                DiagnosticLogger.verbose("PushDiags", "ID  " + intent.getStringExtra("id"));
                DiagnosticLogger.verbose("PushDiags", "Tag " + intent.getStringExtra("t"));
                DiagnosticLogger.verbose("PushDiags", "Title " + title);
                DiagnosticLogger.verbose("PushDiags", "Content " + content);
            } catch (Throwable t) {
                DiagnosticLogger.warn("PushDiags", "Something bad happened parsing extras", t);
            }
        } else {
            this.title = title;
            this.content = content;
        }

        // A null intent makes hasMelvovikData return false through its catch. Parsing is then
        // skipped, leaving action null and tags empty.
        if (hasMelvovikData(intent))
            applyHeartbeatDefaults();
        else if (intent != null)
            parseIntent(intent);
    }

    private boolean hasMelvovikData(Intent intent ) {
        try {
            // Any message carrying a MelvovikData extra is treated as a heartbeat ping. Its "a", "t"
            // and "id" extras are never parsed.
            return (intent.getExtras() != null && intent.getExtras().keySet().contains("MelvovikData"));
        } catch (Exception e) {
            DiagnosticLogger.warn("PushDiags", "pspf", e);
        }
        return false;
    }

    private void parseIntent(Intent intent) {
        parseAction(intent.getStringExtra("a"));
        parseTags(getTagExtra());
        messageId = intent.getStringExtra("id");
    }

    private void applyHeartbeatDefaults() {
        action = PushAction.DEFAULT;
        tags.add(PushTag.HEARTBEAT_PING);
        messageId = "hb_flo";
    }

    private void parseTags(String tagString) {
        if (tagString == null) return;

        // A plain number such as "14" is tried first. Otherwise the brackets are stripped and each
        // item is matched, so "[3,7]" adds POLICY_EXPIRED and MESSAGE; unknown items are logged
        // and skipped.
        PushTag t = PushTag.fromString(tagString);
        if (t != null) {
            tags.add(t);
        } else {
            tagString = tagString.replace("[", "").replace("]", "");
            final Matcher tagMatcher = TAG_PATTERN.matcher(tagString);

            while (tagMatcher.find()) {
                if (tagMatcher.groupCount() == 1) {
                    final PushTag tag = PushTag.fromString(tagMatcher.group(1));
                    if (tag != null) {
                        tags.add(tag);
                    } else {
                        DiagnosticLogger.error("PushDiags", "Array item not recognised as push tag: " + tagMatcher.group(1));
                    }
                }
            }
        }
    }

    private void parseAction(String aString) {
        // A missing or empty code means DEFAULT. Any other code goes through
        // PushAction.fromString, which leaves action null when the code is unparsable or out of
        // range.
        if(aString == null || aString.isEmpty()) {
            action = PushAction.DEFAULT;
        } else {
            action = PushAction.fromString(aString);
        }
    }

    private String getTagExtra() {
        return intent.getStringExtra("t");
    }

    /**
     * Returns the live set, so changes made by callers are seen by this message.
     */
    public Set<PushTag> getTags() { return this.tags; }
}
