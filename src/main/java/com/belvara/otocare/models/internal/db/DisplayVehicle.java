/*
 * Holds one vehicle row from the local SQLite database with the display names of its brand, type,
 * series and year, and builds the SQL text that reads such rows. The methods return query strings
 * rather than running them, so a caller executes the text and maps the columns; the name aliases
 * VehicleBrand, VehicleType, VehicleSeries and VehicleYear match this class's fields. Names are
 * looked up through inner joins on the four id columns, mostly compared with COLLATE NOCASE, and
 * id arguments pass through DBUtil.parseString before being formatted into the %s slots.
 */
package com.belvara.otocare.models.internal.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;

public class DisplayVehicle
{
    public String CustomerID;

    @PK
    public String VehicleID;
    public String VehicleBrandID;
    public String VehicleTypeID;
    public String VehicleSeriesID;
    public String VehicleYearID;
    /**
     * The four name fields start as empty strings, not null, so they hold a value even when no
     * query has filled them.
     */
    public String VehicleBrand = "";
    public String VehicleType = "";
    public String VehicleSeries = "";
    public String VehicleYear = "";

    public Integer IsCustomer;
    public String GardaCardID;

    @PK
    public String InsuranceID;
    public String StnkExpiredDate;
    public String PoliceNumber;
    public String EngineNumber;
    public String ChassisNumber;
    public int IsDefault;
    public String DateTimeCreated;
    public String DateTimeUpdated;
    public Integer IsActive;
    public Integer IsSync;


    /**
     * Month and year are pasted between quotes unchanged and compared with SQLite strftime output,
     * which is zero-padded: a month of "03" matches a March timestamp in DateTimeCreated, while
     * "3" matches nothing. Only Vehicle columns come back, with no name joins.
     */
    public static String getVehicleByMonth(String month, String year) {

            String query = "SELECT DISTINCT v.* FROM Vehicle v "
                     +"WHERE strftime('%m', DateTimeCreated) = '"+month+"'" +
                    " AND strftime('%Y', DateTimeCreated) = '"+year+"'" ;

            return query;

    }

    /**
     * A vehicle whose brand, year, type or series id has no matching row in its lookup table drops
     * out of the inner joins, so the query returns no row for it rather than a row with empty
     * names.
     */
    public static String getDisplayVehicleById(String VehicleID)
    {
        return String.format("SELECT DISTINCT v.*, vb.[Name] AS VehicleBrand, vy.[Year] AS VehicleYear, vt.[Name] AS VehicleType, vs.[Name] AS VehicleSeries " +
                "FROM Vehicle v " +
                "INNER JOIN VehicleBrand vb ON v.[VehicleBrandID] = vb.[VehicleBrandID] COLLATE NOCASE " +
                "INNER JOIN VehicleYear vy ON v.[VehicleYearID] = vy.[VehicleYearID] COLLATE NOCASE " +
                "INNER JOIN VehicleType vt ON v.[VehicleTypeID] = vt.[VehicleTypeID] COLLATE NOCASE " +
                "INNER JOIN VehicleSeries vs ON v.[VehicleSeriesID] = vs.[VehicleSeriesID] COLLATE NOCASE " +
                "WHERE v.[VehicleID] = %s",
                DBUtil.parseString(VehicleID)
                );
    }

    /**
     * The motorcycle flag is formatted in as the literal 0, so a series whose IsMotorcycle is
     * anything other than 0 gives an empty result for that id.
     */
    public static String getDisplay4WVehicleById(String VehicleID)
    {
        // four-wheel vehicles only, so the series must not be a motorcycle
        return String.format("SELECT DISTINCT v.*, vb.[Name] AS VehicleBrand, vy.[Year] AS VehicleYear, vt.[Name] AS VehicleType, vs.[Name] AS VehicleSeries " +
                "FROM Vehicle v " +
                "INNER JOIN VehicleBrand vb ON v.[VehicleBrandID] = vb.[VehicleBrandID] COLLATE NOCASE " +
                "INNER JOIN VehicleYear vy ON v.[VehicleYearID] = vy.[VehicleYearID] COLLATE NOCASE " +
                "INNER JOIN VehicleType vt ON v.[VehicleTypeID] = vt.[VehicleTypeID] COLLATE NOCASE " +
                "INNER JOIN VehicleSeries vs ON v.[VehicleSeriesID] = vs.[VehicleSeriesID] COLLATE NOCASE " +
                "WHERE v.[VehicleID] = %s and vs.IsMotorcycle = %s",
                DBUtil.parseString(VehicleID), 0);
    }

    /**
     * Stricter than getDisplayVehicleById: the type and the series must both belong to the
     * vehicle's brand, and the VehicleYear row must point at the same series, so any mismatch
     * among the four lookups returns no row.
     */
    public static String getDisplayVehicleById2(String VehicleID) {
        return String.format("SELECT DISTINCT v.*, vb.[Name] AS VehicleBrand, vy.[Year] AS VehicleYear, vt.[Name] AS VehicleType, vs.[Name] AS VehicleSeries " +
                        "FROM Vehicle v " +
                        "INNER JOIN VehicleBrand vb ON v.[VehicleBrandID] = vb.[VehicleBrandID] COLLATE NOCASE " +
                        "INNER JOIN VehicleYear vy ON v.[VehicleYearID] = vy.[VehicleYearID] COLLATE NOCASE " +
                        "INNER JOIN VehicleType vt ON v.[VehicleTypeID] = vt.[VehicleTypeID] COLLATE NOCASE AND vt.[VehicleBrandID] = vb.[VehicleBrandID] COLLATE NOCASE " +
                        "INNER JOIN VehicleSeries vs ON v.[VehicleSeriesID] = vs.[VehicleSeriesID] COLLATE NOCASE AND vb.[VehicleBrandID] = vs.[VehicleBrandID] COLLATE NOCASE AND vy.[VehicleSeriesID] = vs.[VehicleSeriesID] COLLATE NOCASE " +
                        "WHERE v.[VehicleID] = %s",
                DBUtil.parseString(VehicleID)
        );
    }

    /**
     * The filter is IsDefault = 1, with no IsActive check and no DISTINCT, so every default
     * vehicle is returned; String.format gets no arguments here and leaves the text as it is,
     * since it holds no % sign.
     */
    public static String getDisplayActiveVehicle()
    {
        return String.format("SELECT v.*, vb.[Name] AS VehicleBrand, vy.[Year] AS VehicleYear, vt.[Name] AS VehicleType, vs.[Name] AS VehicleSeries " +
                "FROM Vehicle v " +
                "INNER JOIN VehicleBrand vb ON v.[VehicleBrandID] = vb.[VehicleBrandID] COLLATE NOCASE " +
                "INNER JOIN VehicleYear vy ON v.[VehicleYearID] = vy.[VehicleYearID] COLLATE NOCASE " +
                "INNER JOIN VehicleType vt ON v.[VehicleTypeID] = vt.[VehicleTypeID] COLLATE NOCASE " +
                "INNER JOIN VehicleSeries vs ON v.[VehicleSeriesID] = vs.[VehicleSeriesID] COLLATE NOCASE " +
                "WHERE v.[IsDefault] = 1");
    }

    /**
     * Reads this object's four id fields and looks each up in its own table, a cross join narrowed
     * to one row per table and capped with LIMIT 1; if any id is missing from its table the result
     * is empty. The year id is compared without COLLATE NOCASE.
     */
    public String generateVehicleDetailQuery()
    {
        return String.format("SELECT vb.[Name] AS VehicleBrand, vy.[Year] AS VehicleYear, vt.[Name] AS VehicleType, vs.[Name] AS VehicleSeries " +
                "FROM VehicleBrand vb, VehicleType vt, VehicleSeries vs, VehicleYear vy " +
                "WHERE vb.[VehicleBrandID] = %s COLLATE NOCASE AND vt.[VehicleTypeID] = %s COLLATE NOCASE AND vs.[VehicleSeriesID] = %s COLLATE NOCASE AND vy.[VehicleYearID] = %s " +
                "LIMIT 1",
                DBUtil.parseString(this.VehicleBrandID),
                DBUtil.parseString(this.VehicleTypeID),
                DBUtil.parseString(this.VehicleSeriesID),
                DBUtil.parseString(this.VehicleYearID)
                );
    }

    /**
     * Only rows with IsActive = 1 are kept, the series must share the vehicle's brand, and rows
     * are sorted by the brand name alias.
     */
    public static String getDisplayAllFromVehicleQuery()
    {
        return "SELECT DISTINCT v.*, vb.[Name] AS VehicleBrand, v.VehicleYearId AS VehicleYear, vt.[Name] AS VehicleType, vs.[Name] AS VehicleSeries " +
                "FROM Vehicle v " +
                "INNER JOIN VehicleBrand vb ON v.[VehicleBrandID] = vb.[VehicleBrandID] COLLATE NOCASE " +
                "INNER JOIN VehicleYear vy ON v.[VehicleYearID] = vy.[VehicleYearID] COLLATE NOCASE " +
                "INNER JOIN VehicleType vt ON v.[VehicleTypeID] = vt.[VehicleTypeID] COLLATE NOCASE " +
                "INNER JOIN VehicleSeries vs ON v.[VehicleSeriesID] = vs.[VehicleSeriesID] COLLATE NOCASE AND v.[VehicleBrandID] = vs.[VehicleBrandID] " +
                "WHERE v.[IsActive] = 1 " +
                "ORDER BY VehicleBrand";
    }

    /**
     * As in getDisplayAllFromVehicleQuery, the series join also requires the series to belong to
     * the vehicle's brand.
     */
    public static String getLatestDisplayVehicleQuery() {
        // ORDER BY is descending, so LIMIT 1 returns the latest DateTimeCreated. There is no
        // IsActive filter.
        return "SELECT DISTINCT v.*, vb.[Name] AS VehicleBrand, vy.[Year] AS VehicleYear, vt.[Name] AS VehicleType, vs.[Name] AS VehicleSeries " +
                "FROM Vehicle v " +
                "INNER JOIN VehicleBrand vb ON v.[VehicleBrandID] = vb.[VehicleBrandID] COLLATE NOCASE " +
                "INNER JOIN VehicleYear vy ON v.[VehicleYearID] = vy.[VehicleYearID] COLLATE NOCASE " +
                "INNER JOIN VehicleType vt ON v.[VehicleTypeID] = vt.[VehicleTypeID] COLLATE NOCASE " +
                "INNER JOIN VehicleSeries vs ON v.[VehicleSeriesID] = vs.[VehicleSeriesID] COLLATE NOCASE AND v.[VehicleBrandID] = vs.[VehicleBrandID] " +
                "ORDER BY DateTimeCreated DESC LIMIT 1";
    }
}
