// Stand-in for the push-messaging service's client, which is not served to this build. It has only
// the members the app calls and talks to no service: topics are only remembered, and there is no
// push token.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** Remembers the topic; nothing is sent anywhere. */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** With no push service there is no registration token, so this is always empty. */
    public String getToken() {
        return "";
    }
}
