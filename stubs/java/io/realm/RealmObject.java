// Stand-in for Realm's RealmObject (io.realm): Realm's native core loads only on Android devices, not on the JVM.
package io.realm;

public abstract class RealmObject {
}
