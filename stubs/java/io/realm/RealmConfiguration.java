// Stand-in for Realm's configuration (io.realm): the in-memory stand-in has nothing to configure.
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
