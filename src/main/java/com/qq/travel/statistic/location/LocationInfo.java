/*
 * Holds one immutable location fix. Its city and province are never null: null names are stored as
 * "".
 */
package com.qq.travel.statistic.location;

/**
 * One location fix: coordinates, and the city and province when they are known ("" otherwise).
 */
public class LocationInfo {
    private final double longitude;
    private final double latitude;
    private final String city;
    private final String province;

    public LocationInfo(double longitude, double latitude, String city, String province) {
        this.longitude = longitude;
        this.latitude = latitude;
        // Storing "" for null means getCity and getProvince never return null and endsWith below
        // cannot fail.
        this.city = city == null ? "" : city;
        this.province = province == null ? "" : province;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * @param withSuffix true keeps the name as given ("深圳市"), false drops a trailing "市" ("深圳")
     */
    public String getCity(boolean withSuffix) {
        // For "深圳市" with withSuffix false, the length is 3 and the result is substring(0, 2),
        // "深圳"; "" and names without the suffix come back unchanged.
        if (!withSuffix && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }

    public String getProvince() {
        return province;
    }
}
