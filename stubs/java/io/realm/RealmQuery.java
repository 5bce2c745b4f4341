// Stand-in for Realm's query (io.realm): finds every stored object of one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> type;
    private final List<RealmObject> store;

    RealmQuery(Class<E> type, List<RealmObject> store) {
        this.type = type;
        this.store = store;
    }

    /**
     * Copies matches once, so results stay fixed, unlike Realm's live, auto-updating results.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : store) {
            if (type.isInstance(object)) {
                found.add(type.cast(object));
            }
        }
        return new RealmResults<>(found);
    }
}
