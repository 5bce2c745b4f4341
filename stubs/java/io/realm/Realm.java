// Stand-in for Realm (io.realm), whose native core can't load on the JVM: an in-memory database shared by
// every instance of the process. Writes happen inside a transaction and become visible when it commits.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static final List<RealmObject> STORE = new ArrayList<>();
    private static RealmConfiguration defaultConfiguration;
    private List<RealmObject> pending;

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        }
        return new Realm();
    }

    public void beginTransaction() {
        synchronized (STORE) {
            pending = new ArrayList<>(STORE);
        }
    }

    public void commitTransaction() {
        synchronized (STORE) {
            STORE.clear();
            STORE.addAll(inTransaction());
            pending = null;
        }
    }

    public void deleteAll() {
        inTransaction().clear();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        inTransaction().add(object);
        // Stores and returns the very object passed, so later edits to it show in the store; Realm
        // returns a managed copy.
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        synchronized (STORE) {
            // Queries see a copy taken now, not live results as in Realm.
            return new RealmQuery<>(type, new ArrayList<>(pending != null ? pending : STORE));
        }
    }

    public void close() {
    }

    private List<RealmObject> inTransaction() {
        if (pending == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
        return pending;
    }
}
