/*
 * Mutable holder for one station's data: identity, display text, picture, position, several yes/no
 * flags and a prices object, exposed through plain getters and setters that do no checking. The
 * prices object is kept as the response type itself, and the outdated flag is stored beside it
 * rather than inside it, so the two are set independently.
 */
package com.fennonor.app.model;

import com.fennonor.app.rest.response.CurrentGasPricesResponse;

public class GasStation {

    private String id;

    private String name;

    private String address;

    private String picture;

    private boolean fake;

    /**
     * Boxed array held and returned by reference, so a caller changing elements through the getter
     * changes this station; elements may be null.
     */
    private Double[] coordinates;

    private boolean promoted;

    private boolean featuredReward;

    /**
     * Null until setCurrentGasPrices is called; nothing here ties it to currentGasPricesOutdated.
     */
    private CurrentGasPricesResponse currentGasPrices;

    private boolean currentGasPricesOutdated;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public CurrentGasPricesResponse getCurrentGasPrices() {
        return currentGasPrices;
    }

    public void setCurrentGasPrices(CurrentGasPricesResponse currentGasPrices) {
        this.currentGasPrices = currentGasPrices;
    }

    public boolean isCurrentGasPricesOutdated() {
        return currentGasPricesOutdated;
    }

    public void setCurrentGasPricesOutdated(boolean currentGasPricesOutdated) {
        this.currentGasPricesOutdated = currentGasPricesOutdated;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Double[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Double[] coordinates) {
        this.coordinates = coordinates;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    /**
     * Uses a has prefix rather than is, so tools that pair accessors by the is or get prefix will
     * not match it with setFeaturedReward.
     */
    public boolean hasFeaturedReward() { return this.featuredReward; }

    public void setFeaturedReward(boolean hasFeaturedReward) {
        this.featuredReward = hasFeaturedReward;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }
}
