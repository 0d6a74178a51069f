/*
 * Realm model of a country with an id, a name and a type. Only the name has a public reader; the
 * realmGet$ and realmSet$ methods fulfil Realm's proxy interface over the three fields. The id is
 * the primary key, so each country id is stored only once.
 */
package com.talnerel.health.realm;

import io.realm.RealmCountryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a country of the country indicators.
 */
public class RealmCountry extends RealmObject implements RealmCountryRealmProxyInterface {

    @PrimaryKey
    private String id;

    private String name;

    private String type;

    public String getName() {
        return realmGet$name();
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
