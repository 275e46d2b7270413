// Stand-in for the Firebase instance-id client (Google's push service can't be had here).
// It issues one token per sender and scope for the life of the process, made on the device.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private final Map<String, String> tokens = new HashMap<>();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public synchronized String getToken(String senderId, String scope) throws IOException {
		String key = senderId + "|" + scope;
		// Made locally and kept in memory; Firebase fetches its tokens from its servers.
		if (!tokens.containsKey(key)) tokens.put(key, UUID.randomUUID().toString().replace("-", ""));
		return tokens.get(key);
	}
}
