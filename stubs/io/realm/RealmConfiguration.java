// Stand-in replacing Realm's RealmConfiguration for this app.
package io.realm;

/**
 * Names the file of a store. The file lies in the files directory given to Realm.init.
 */
public class RealmConfiguration {

    /** File name, relative to the files directory. */
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    /**
     * Builds a configuration. Without a name the file is "default.realm".
     */
    public static class Builder {

        private String name = "default.realm";

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** Has no effect: the JSON file has no schema to migrate. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /** Has no effect: the JSON file has no schema to migrate. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
