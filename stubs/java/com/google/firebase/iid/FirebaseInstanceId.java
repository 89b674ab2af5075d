// Stand-in for Firebase instance id (com.google.firebase.iid.FirebaseInstanceId), named by MainActivity: issues a random token per run.
package com.google.firebase.iid;

import I1.k_2;
import c1.p_2;
import java.util.UUID;
import v1.f_2;

public class FirebaseInstanceId {
    public static k_2 j;
    private static FirebaseInstanceId instance;
    public f_2 b;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance(f_2 app) {
        if (instance == null) {
            instance = new FirebaseInstanceId();
            instance.b = app;
        }
        return instance;
    }

    public static void c(f_2 app) {
    }

    // Issues this install's token as an already completed task.
    public p_2 e(String senderId) {
        // Ignores senderId and returns a random per-process id, unlike a registered Firebase
        // token.
        p_2 task = new p_2();
        task.result = token;
        task.complete = true;
        return task;
    }
}
