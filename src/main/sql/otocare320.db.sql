-- The app database (XConfig.DBName = otocare320.db): one table per model of
-- com.belvara.otocare.models.db (plus GOXC), columns in the order of the model's fields,
-- @PK fields as the primary key, primitive number fields (0 in Java when unset) DEFAULT 0.
-- Vehicle.IsActive DEFAULT 1: the editor writes a new vehicle without it and reads it back as active.
-- The build turns this file into assets/database/otocare320.db.
-- Not here on purpose: GardaMallCategory, GardaMallProduct, ClaimRate, WorkshopRate, UpgradePolicy
-- (SplashActivity.preparation creates them).
-- The columns SplashActivity adds when missing are here too, as Splash adds them (DEFAULT 0):
-- CustomerProfile.IsActivatedAstraPay, VehicleSeries.IsMotorcycle, ClaimProgress.subStatus_en/_id
-- and Insurance.PoliceNumber; the screens started without Splash read and write them. The Old* models describe the tables of older database
-- files that SplashActivity migrates from.

CREATE TABLE IF NOT EXISTS `Account` (
    `ID` INTEGER PRIMARY KEY AUTOINCREMENT,
    `AccountMobileID` INTEGER DEFAULT 0,
    `AccountMobileDeviceID` INTEGER,
    `CustomerID` TEXT,
    `QRCode` TEXT,
    `Email` TEXT,
    `HasPassword` INTEGER
);

CREATE TABLE IF NOT EXISTS `Banner` (
    `BannerID` INTEGER,
    `ApplicationID` INTEGER,
    `ImageURL` TEXT,
    `TargetURL` TEXT,
    `BannerType` TEXT,
    `StartPeriod` TEXT,
    `EndPeriod` TEXT,
    `IsActive` INTEGER DEFAULT 0,
    `OrderID` INTEGER,
    PRIMARY KEY (`BannerID`)
);

CREATE TABLE IF NOT EXISTS `Category` (
    `ID` INTEGER,
    `Title` TEXT,
    `TitleEn` TEXT,
    `Image` TEXT,
    `IsActive` INTEGER,
    `EntryUser` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `GooglePlacesType` TEXT,
    PRIMARY KEY (`ID`)
);

CREATE TABLE IF NOT EXISTS `CauseOfLoss` (
    `ColID` TEXT,
    `ColDescription` TEXT,
    `COLDescriptionEn` TEXT,
    `order` INTEGER DEFAULT 0,
    PRIMARY KEY (`ColID`)
);

CREATE TABLE IF NOT EXISTS `City` (
    `CityCode` TEXT,
    `CityDescription` TEXT,
    `LastUpdatedTime` DATETIME,
    `RowStatus` INTEGER,
    PRIMARY KEY (`CityCode`)
);

CREATE TABLE IF NOT EXISTS `CityNearMe` (
    `NearMeID` INTEGER,
    `CityCode` TEXT,
    `LastUpdatedTime` DATETIME,
    `RowStatus` INTEGER,
    PRIMARY KEY (`NearMeID`, `CityCode`)
);

CREATE TABLE IF NOT EXISTS `ClaimPanel` (
    `ClaimNumber` TEXT,
    `PanelID` TEXT,
    `WorkingType` TEXT,
    `PanelName` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `IsActive` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    PRIMARY KEY (`ClaimNumber`, `PanelID`)
);

CREATE TABLE IF NOT EXISTS `ClaimProgress` (
    `ProgressType` TEXT,
    `ProgressID` TEXT,
    `Status_id` TEXT,
    `Status_en` TEXT,
    `ProgressDate` DATETIME,
    `ClaimNumber` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `IsActive` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    `subStatus_en` TEXT DEFAULT 0,
    `subStatus_id` TEXT DEFAULT 0,
    PRIMARY KEY (`ProgressType`)
);

CREATE TABLE IF NOT EXISTS `ClaimReport` (
    `ClaimNumber` TEXT,
    `ClaimDate` TEXT,
    `CustomerID` TEXT,
    `VehicleID` TEXT,
    `InsuranceID` TEXT,
    `OwnRisk` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `IsActive` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    PRIMARY KEY (`ClaimNumber`)
);

CREATE TABLE IF NOT EXISTS `ClaimWorkshop` (
    `ClaimNumber` TEXT,
    `WorkshopID` TEXT,
    `SpkNo` TEXT,
    `WorkshopName` TEXT,
    `JobStatus` INTEGER DEFAULT 0,
    `RepairRating` INTEGER,
    `ServiceRating` INTEGER,
    `RatingComment` TEXT,
    `Latitude` TEXT,
    `Longitude` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `IsActive` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    PRIMARY KEY (`ClaimNumber`, `WorkshopID`, `SpkNo`)
);

CREATE TABLE IF NOT EXISTS `Contact` (
    `ID` TEXT,
    `DisplayName` TEXT,
    `PhotoURI` TEXT,
    PRIMARY KEY (`ID`)
);

CREATE TABLE IF NOT EXISTS `ContactEmail` (
    `Id` TEXT,
    `ContactID` TEXT,
    `Email` TEXT,
    PRIMARY KEY (`Id`)
);

CREATE TABLE IF NOT EXISTS `ContactPhone` (
    `Id` TEXT,
    `ContactID` TEXT,
    `PhoneNumber` TEXT,
    PRIMARY KEY (`Id`)
);

CREATE TABLE IF NOT EXISTS `CustomerGardaOtoDigital` (
    `OrderNo` TEXT,
    `CustomerID` TEXT,
    `ChassisNo` TEXT,
    `VehicleDescription` TEXT,
    `VehicleYear` TEXT,
    `PremiumRate` REAL DEFAULT 0,
    `PeriodFrom` DATETIME,
    `PeriodTo` DATETIME,
    `OrderDate` DATETIME,
    `IsActive` INTEGER DEFAULT 0,
    `IsSync` INTEGER DEFAULT 0,
    `LastModified` DATETIME,
    `Email` TEXT,
    `IsRenew` INTEGER DEFAULT 0,
    PRIMARY KEY (`OrderNo`)
);

CREATE TABLE IF NOT EXISTS `CustomerProfile` (
    `CustomerID` TEXT,
    `DeviceId` TEXT,
    `Name` TEXT,
    `Email` TEXT,
    `PhoneNumber` TEXT,
    `Address` TEXT,
    `DateOfBirth` DATETIME,
    `SimExpiredDate` DATETIME,
    `DateTimeCreated` DATETIME,
    `DateTimeUpdated` DATETIME,
    `IsSync` INTEGER DEFAULT 0,
    `ProfileImageFile` TEXT,
    `IsEmailVerified` INTEGER,
    `IsPhoneNumberVerified` INTEGER,
    `Gender` INTEGER,
    `IsActivatedAstraPay` INTEGER DEFAULT 0,
    PRIMARY KEY (`CustomerID`)
);

CREATE TABLE IF NOT EXISTS `CustomerZipCode` (
    `ZipCode` TEXT,
    `ZipCodeDescription` TEXT,
    `LastUpdate` DATETIME,
    `RowStatus` INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `EmergencyRequestHistory` (
    `RequestID` TEXT,
    `RequestStatus` INTEGER DEFAULT 0,
    `IsCanceled` INTEGER DEFAULT 0,
    `OfficerName` TEXT,
    `OfficerPictureUrl` TEXT,
    `LastOfficerLat` REAL,
    `LastOfficerLong` REAL,
    `PickupLat` REAL,
    `PickupLong` REAL,
    `ServiceRating` INTEGER,
    `ServiceRatingComment` TEXT,
    `IsSync` INTEGER DEFAULT 0,
    `OfficerAssigned` TEXT,
    `ChassisOrGoxcNumber` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    PRIMARY KEY (`RequestID`)
);

CREATE TABLE IF NOT EXISTS `Event` (
    `TimeDiff` INTEGER DEFAULT 0,
    `EventID` TEXT,
    `ApplicationID` TEXT,
    `TitleId` TEXT,
    `TitleEn` TEXT,
    `ContentID` TEXT,
    `ContentEn` TEXT,
    `Location` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `ImageURL` TEXT,
    `WebURL` TEXT,
    `StartDate` TEXT,
    `EndDate` TEXT,
    `CreatedBy` TEXT,
    `CreatedDate` TEXT,
    `ModifiedBy` TEXT,
    `RowStatus` INTEGER DEFAULT 0,
    `LastModified` TEXT,
    `Telephone` TEXT,
    `Distance` REAL DEFAULT 0,
    PRIMARY KEY (`EventID`)
);

CREATE TABLE IF NOT EXISTS `EventReminder` (
    `Id` TEXT,
    `IsSync` INTEGER DEFAULT 0,
    `IsRemind` INTEGER DEFAULT 0,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    PRIMARY KEY (`Id`)
);

CREATE TABLE IF NOT EXISTS `FacebookFriendInfo` (
    `UserID` TEXT,
    `Name` TEXT,
    `ProfilPictureURLLarge` TEXT,
    `ProfilPictureURLMedium` TEXT,
    `ProfilPictureURLSmall` TEXT,
    PRIMARY KEY (`UserID`)
);

CREATE TABLE IF NOT EXISTS `Friend` (
    `AccountMobileFriendID` TEXT,
    `ImageOfAccountMobileID` TEXT,
    `FriendAccountMobileID` TEXT,
    `Location` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `ImageURL` TEXT,
    `PhoneNumber` TEXT,
    `Name` TEXT,
    `IsShowLocation` INTEGER DEFAULT 0,
    `AccountMobileID` TEXT,
    `LastModified` TEXT,
    `Status` INTEGER DEFAULT 0,
    `FriendStatusID` INTEGER DEFAULT 0,
    `IsRequester` INTEGER DEFAULT 0,
    `IsLogin` INTEGER DEFAULT 0,
    PRIMARY KEY (`AccountMobileFriendID`)
);

CREATE TABLE IF NOT EXISTS `FriendLocation` (
    `AccountMobileID` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `ModifiedDate` TEXT,
    `Location` TEXT,
    `IsShowLocation` INTEGER DEFAULT 0,
    `IsLogin` INTEGER DEFAULT 0,
    PRIMARY KEY (`AccountMobileID`)
);

CREATE TABLE IF NOT EXISTS `FriendsActivity` (
    `FriendActivityTypeID` INTEGER,
    `ActivityType` TEXT,
    `Value` TEXT,
    `ActivityDate` DATETIME,
    `LastModified` TEXT,
    `CustomerID` TEXT,
    `ModifiedDate` TEXT,
    PRIMARY KEY (`FriendActivityTypeID`, `ActivityDate`, `CustomerID`)
);

CREATE TABLE IF NOT EXISTS `Fuel` (
    `FuelID` TEXT,
    `VehicleID` TEXT,
    `Odometer` REAL DEFAULT 0,
    `FuelingDate` DATETIME,
    `CostPerLitre` REAL,
    `Litre` REAL,
    `Cost` REAL,
    `DateTimeCreated` DATETIME,
    `DateTimeUpdated` DATETIME,
    `IsSync` INTEGER DEFAULT 0,
    `IsActive` INTEGER,
    PRIMARY KEY (`FuelID`)
);

CREATE TABLE IF NOT EXISTS `GOXC` (
    `GOXCNumber` TEXT,
    `VehicleID` TEXT,
    `ProgramID` INTEGER,
    `IsActive` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    `ExpiredDate` TEXT,
    `RowStatus` INTEGER,
    PRIMARY KEY (`GOXCNumber`)
);

CREATE TABLE IF NOT EXISTS `Insurance` (
    `InsuranceID` TEXT,
    `CustomerID` TEXT,
    `InsuranceName` TEXT,
    `InsuredPhoneNumber` TEXT,
    `PolicyNumber` TEXT,
    `PolicyPeriodFrom` DATETIME,
    `PolicyPeriodTo` DATETIME,
    `DateTimeCreated` DATETIME,
    `DateTimeUpdated` DATETIME,
    `IsSync` INTEGER DEFAULT 0,
    `InsuredName` TEXT,
    `PoliceNumber` TEXT DEFAULT 0,
    PRIMARY KEY (`InsuranceID`, `CustomerID`)
);

CREATE TABLE IF NOT EXISTS `InsuranceCoverage` (
    `InsuranceID` TEXT,
    `InsuranceCoverageTypeId` TEXT,
    `CustomerID` TEXT,
    `BeginDate` DATETIME,
    `EndDate` DATETIME,
    `IsSync` INTEGER DEFAULT 0,
    `InterestId` TEXT,
    PRIMARY KEY (`InsuranceID`, `InsuranceCoverageTypeId`, `CustomerID`, `BeginDate`, `EndDate`, `InterestId`)
);

CREATE TABLE IF NOT EXISTS `InsuranceCoverageType` (
    `InsuranceCoverageTypeID` TEXT,
    `Name` TEXT,
    `Description` TEXT,
    PRIMARY KEY (`InsuranceCoverageTypeID`)
);

CREATE TABLE IF NOT EXISTS `InsuranceReminder` (
    `InsuranceReminderID` INTEGER PRIMARY KEY AUTOINCREMENT,
    `InsuranceID` TEXT,
    `VehicleID` TEXT,
    `ExpiredDate` INTEGER,
    `LastReminder` INTEGER,
    `NextReminder` INTEGER,
    `IsCustomer` INTEGER DEFAULT 0,
    `IsActive` INTEGER DEFAULT 0,
    `IsAlarmSet` INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `Knowledge` (
    `ID` INTEGER,
    `Title` TEXT,
    `TitleEn` TEXT,
    `Detail` TEXT,
    `DetailEn` TEXT,
    `Image` TEXT,
    `ShareLink` TEXT,
    `IsActive` INTEGER,
    `StartPeriodInt` DATETIME,
    `EndPeriodInt` DATETIME,
    `IsActiveServer` INTEGER,
    `IsRead` INTEGER DEFAULT 0,
    PRIMARY KEY (`ID`)
);

CREATE TABLE IF NOT EXISTS `LocationSurveyGODigital` (
    `LocationCode` INTEGER,
    `LocationSurvey` TEXT,
    `CityCode` INTEGER,
    `SurveyCity` TEXT,
    `LastUpdatedTime` DATETIME,
    `RowStatus` INTEGER DEFAULT 0,
    `isCustomLocation` INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `MeetUp` (
    `MeetUpID` TEXT,
    `Name` TEXT,
    `Location` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `Radius` INTEGER DEFAULT 0,
    `TotalMember` TEXT,
    `RefID` TEXT,
    `RefName` TEXT,
    `NotifyTypeID` INTEGER DEFAULT 0,
    `TargetTypeID` INTEGER DEFAULT 0,
    `IsPushNotification` INTEGER DEFAULT 0,
    `CreatedDate` TEXT,
    `MeetUpImageURL` TEXT,
    `TargetImageURL` TEXT,
    `Status` INTEGER DEFAULT 0,
    `ModifiedDate` TEXT,
    PRIMARY KEY (`MeetUpID`)
);

CREATE TABLE IF NOT EXISTS `MeetUpMember` (
    `MeetUpID` TEXT,
    `AccountMobileID` TEXT,
    `IsAdmin` INTEGER DEFAULT 0,
    `ImageURL` TEXT,
    `PhoneNumber` TEXT,
    `Name` TEXT,
    `AccountMobileFriendID` TEXT,
    `FriendStatusID` INTEGER DEFAULT 0,
    `IsRequester` INTEGER DEFAULT 0,
    `IsNotify` INTEGER DEFAULT 0,
    `CreatedDate` TEXT,
    `ModifiedDate` TEXT,
    `Status` INTEGER DEFAULT 0,
    PRIMARY KEY (`MeetUpID`, `AccountMobileID`)
);

CREATE TABLE IF NOT EXISTS `MeetUpMemberLocation` (
    `MeetUpID` TEXT,
    `AccountMobileID` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `Location` TEXT,
    `ModifiedDate` TEXT,
    `Status` INTEGER DEFAULT 0,
    `IsShowLocation` INTEGER DEFAULT 0,
    `IsLogin` INTEGER DEFAULT 0,
    `CreatedDate` TEXT,
    `LoginDate` TEXT,
    `Distance` REAL DEFAULT 0,
    PRIMARY KEY (`MeetUpID`, `AccountMobileID`)
);

CREATE TABLE IF NOT EXISTS `Member` (
    `Mode` INTEGER DEFAULT 0,
    `ID` TEXT,
    `AccountMobileID` TEXT,
    `ImageURL` TEXT,
    `Name` TEXT,
    `Status` INTEGER DEFAULT 0,
    `IsPrivacy` INTEGER DEFAULT 0,
    `LastModified` TEXT,
    PRIMARY KEY (`Mode`, `ID`, `AccountMobileID`)
);

CREATE TABLE IF NOT EXISTS `MemberNotified` (
    `AccountMobileID` TEXT,
    `MeetUpID` TEXT,
    `NotifyTypeID` INTEGER DEFAULT 0,
    `IsNotified` INTEGER DEFAULT 0,
    PRIMARY KEY (`AccountMobileID`, `MeetUpID`)
);

CREATE TABLE IF NOT EXISTS `Message` (
    `MessageID` TEXT,
    `MessageHeader` TEXT,
    `MessageBody` TEXT,
    `ScheduleDate` TEXT,
    `IsActive` INTEGER DEFAULT 0,
    `MediaURL` TEXT,
    `ApplicationID` INTEGER DEFAULT 0,
    `SpecificDeviceID` TEXT,
    `MediaType` INTEGER DEFAULT 0,
    `IsSent` INTEGER DEFAULT 0,
    `RAssistanceUser` TEXT,
    `ProgramID` INTEGER DEFAULT 0,
    `DeviceId` TEXT,
    `IsUsed` INTEGER DEFAULT 0,
    `IsRedeemable` INTEGER DEFAULT 0,
    `IsRead` INTEGER DEFAULT 0,
    `IsSync` INTEGER DEFAULT 0,
    `ProgramTypeID` INTEGER,
    `IsSwipe` INTEGER DEFAULT 0,
    `StartPeriod` TEXT,
    `EndPeriod` TEXT,
    `ShareLink` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `LastModified` TEXT,
    PRIMARY KEY (`MessageID`)
);

CREATE TABLE IF NOT EXISTS `Nearme` (
    `ID` INTEGER,
    `Title` TEXT,
    `Detail` TEXT,
    `Image` TEXT,
    `Lat` REAL DEFAULT 0,
    `lon` REAL DEFAULT 0,
    `IsActive` INTEGER,
    `category` INTEGER,
    `TimeStamp` DATETIME,
    `Telephone` TEXT,
    PRIMARY KEY (`ID`)
);

CREATE TABLE IF NOT EXISTS `Parameter` (
    `ParameterType` TEXT,
    `Value` TEXT,
    PRIMARY KEY (`ParameterType`)
);

CREATE TABLE IF NOT EXISTS `ParkingReminder` (
    `Alert` INTEGER,
    `CustomerID` TEXT,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `EndTime` TEXT,
    `ImagePath` TEXT,
    `IsActive` INTEGER,
    `IsDone` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    `ParkingReminderID` TEXT,
    `PreferredIntInMinutes` INTEGER,
    `Remarks` TEXT,
    `StartTime` TEXT,
    PRIMARY KEY (`CustomerID`, `ParkingReminderID`)
);

CREATE TABLE IF NOT EXISTS `PaymentMethodGardaOtoDigital` (
    `PaymentMethodCode` TEXT,
    `BankCode` TEXT,
    `BankPaymentMethodCode` TEXT,
    `InstallmentIntervalTimes` INTEGER,
    `PaymentMethodDescription` TEXT,
    `PaymentRequestParameterCode` TEXT,
    `LastModified` DATETIME,
    `CurrencyCode` TEXT,
    `RowStatus` INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `PersonalInfoModel` (
    `PlateNo` TEXT,
    `ChassisNo` TEXT,
    `EngineNo` TEXT,
    `VehicleColorIdx` INTEGER,
    `VehicleColorSTNK` TEXT,
    `CityIdx` INTEGER,
    `LocationIdx` INTEGER,
    `SurveyAddress` TEXT,
    `SurveyZipCodeIdx` INTEGER,
    `SurveyDate` TEXT,
    `SurveyTimeIdx` INTEGER,
    `InsuredName` TEXT,
    `DOB` TEXT,
    `GenderIdx` INTEGER,
    `Address` TEXT,
    `AddressZipCodeIdx` INTEGER,
    `Email` TEXT,
    `IDNo` TEXT,
    `PhoneNo` TEXT,
    `KTPImageFile` TEXT,
    `STNKImageFile` TEXT,
    `DeliveryAddress` TEXT,
    `DeliveryPostalCodeIdx` INTEGER,
    `IsSameAddressChecked` INTEGER
);
CREATE TABLE IF NOT EXISTS `Photo` (
    `Id` TEXT,
    `Path` TEXT,
    `SendDate` TEXT,
    `IsQueued` INTEGER DEFAULT 0,
    `AdditionalInfo` TEXT,
    PRIMARY KEY (`Id`)
);

CREATE TABLE IF NOT EXISTS `Policy` (
    `ChassisNumber` TEXT,
    `CustomerID` TEXT,
    `PolicyNumber` TEXT,
    `PolicyPeriodTo` TEXT,
    `VehicleID` TEXT
);

CREATE TABLE IF NOT EXISTS `PostalCode` (
    `PostalCodeID` TEXT,
    `PostalCodeDescription` TEXT,
    `CityCode` TEXT,
    `RowStatus` INTEGER,
    `LastUpdatedTime` DATETIME,
    PRIMARY KEY (`PostalCodeID`)
);

CREATE TABLE IF NOT EXISTS `Region` (
    `RegionID` TEXT,
    `Title` TEXT,
    `TitleEn` TEXT,
    `Flag` INTEGER,
    PRIMARY KEY (`RegionID`)
);

CREATE TABLE IF NOT EXISTS `RegionGardaOtoDigital` (
    `Id` TEXT,
    `NameId` TEXT,
    `NameEn` TEXT,
    `Flag` INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `RenewalReminder` (
    `VehicleID` TEXT,
    `PolicyNo` TEXT,
    `CustomerID` TEXT,
    `PolicyPeriod` TEXT,
    `PremiumRate` TEXT,
    `Message` TEXT,
    `IsActive` INTEGER,
    `IsRenew` INTEGER DEFAULT 0,
    PRIMARY KEY (`VehicleID`, `PolicyNo`, `CustomerID`)
);

CREATE TABLE IF NOT EXISTS `Service` (
    `ServiceID` TEXT,
    `ServiceTypeID` INTEGER,
    `VehicleID` TEXT,
    `ServiceName` TEXT,
    `Odometer` REAL DEFAULT 0,
    `ServiceDate` DATETIME,
    `Cost` REAL,
    `DateTimeCreated` DATETIME,
    `DateTimeUpdated` DATETIME,
    `IsSync` INTEGER DEFAULT 0,
    `IsActive` INTEGER,
    PRIMARY KEY (`ServiceID`)
);

CREATE TABLE IF NOT EXISTS `ServiceReminder` (
    `ServiceReminderID` INTEGER PRIMARY KEY AUTOINCREMENT,
    `ServiceID` TEXT,
    `VehicleID` TEXT,
    `NextServiceDate` DATETIME,
    `OdometerLimit` REAL DEFAULT 0,
    `NextReminder` INTEGER,
    `LastReminder` INTEGER,
    `IsRemindLater` INTEGER DEFAULT 0,
    `IsActive` INTEGER DEFAULT 0,
    `IsAlarmSet` INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `ServiceType` (
    `ServiceTypeID` INTEGER PRIMARY KEY AUTOINCREMENT,
    `Name` TEXT,
    `DateTimeCreated` DATETIME,
    `DateTimeUpdated` DATETIME,
    `IsSync` INTEGER DEFAULT 0,
    `IsActive` INTEGER
);

CREATE TABLE IF NOT EXISTS `Setting` (
    `Key` TEXT,
    `Value` TEXT,
    PRIMARY KEY (`Key`)
);

CREATE TABLE IF NOT EXISTS `SimInformation` (
    `CustomerID` TEXT,
    `SimInfoID` TEXT,
    `SimTypeID` TEXT,
    `ExpiredDate` TEXT,
    `IsActive` INTEGER,
    `DateTimeCreated` DATETIME,
    `DateTimeUpdated` DATETIME,
    `IsSync` INTEGER DEFAULT 0,
    `PictureFront` TEXT,
    `PictureBack` TEXT,
    PRIMARY KEY (`CustomerID`, `SimInfoID`, `SimTypeID`)
);

CREATE TABLE IF NOT EXISTS `SimReminder` (
    `ReminderID` INTEGER PRIMARY KEY AUTOINCREMENT,
    `SimInfoID` TEXT,
    `ExpiredDate` TEXT,
    `IsActive` INTEGER DEFAULT 0,
    `IsDone` INTEGER DEFAULT 0,
    `PreferredDate` TEXT,
    `LastReminder` TEXT
);

CREATE TABLE IF NOT EXISTS `SimType` (
    `SimTypeID` TEXT,
    `Description` TEXT,
    `Flag` INTEGER,
    `RenewalPeriod` INTEGER,
    `OrderNo` INTEGER,
    PRIMARY KEY (`SimTypeID`)
);

CREATE TABLE IF NOT EXISTS `StnkReminder` (
    `ReminderID` INTEGER PRIMARY KEY AUTOINCREMENT,
    `VehicleID` TEXT,
    `ExpiredDate` TEXT,
    `IsActive` INTEGER DEFAULT 0,
    `IsDone` INTEGER DEFAULT 0,
    `PreferredDate` TEXT,
    `LastReminder` TEXT
);

CREATE TABLE IF NOT EXISTS `SurveyZipCode` (
    `GeoAreaCode` TEXT,
    `RowStatus` INTEGER DEFAULT 0,
    `ZipCode` INTEGER DEFAULT 0,
    `CityCode` INTEGER DEFAULT 0,
    `ZipCodeDescription` TEXT,
    `LastUpdate` DATETIME
);

CREATE TABLE IF NOT EXISTS `TPLValueGardaOtoDigital` (
    `InterestID` TEXT,
    `CoverageID` TEXT,
    `ProductCode` TEXT,
    `CoverageDescription` TEXT,
    `TPLSumInsured` REAL DEFAULT 0,
    `RowStatus` INTEGER DEFAULT 0,
    `LastUpdatedTime` DATETIME
);

CREATE TABLE IF NOT EXISTS `TwitterFriendInfo` (
    `UserID` TEXT,
    `Name` TEXT,
    `ScreenName` TEXT,
    `ProfilPictureURLSmall` TEXT,
    `ProfilPictureURLMedium` TEXT,
    `ProfilPictureURLLarge` TEXT,
    PRIMARY KEY (`UserID`)
);

CREATE TABLE IF NOT EXISTS `Usage` (
    `UsageID` TEXT,
    `Title` TEXT,
    `TitleEn` TEXT,
    `Flag` INTEGER,
    PRIMARY KEY (`UsageID`)
);

CREATE TABLE IF NOT EXISTS `Vehicle` (
    `CustomerID` TEXT,
    `InsuranceID` TEXT,
    `VehicleID` TEXT,
    `VehicleBrandID` TEXT,
    `VehicleSeriesID` TEXT,
    `VehicleTypeID` TEXT,
    `VehicleYearID` TEXT,
    `PoliceNumber` TEXT,
    `EngineNumber` TEXT,
    `ChassisNumber` TEXT,
    `StnkExpiredDate` TEXT,
    `StnkImgFile1` TEXT,
    `StnkImgFile2` TEXT,
    `GardaCardID` TEXT,
    `IsActive` INTEGER DEFAULT 1,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `IsSync` INTEGER DEFAULT 0,
    `IsDefault` INTEGER DEFAULT 0,
    `IsCustomer` INTEGER,
    PRIMARY KEY (`CustomerID`, `VehicleID`)
);

CREATE TABLE IF NOT EXISTS `VehicleBrand` (
    `VehicleBrandID` TEXT,
    `Name` TEXT,
    `Flag` INTEGER,
    PRIMARY KEY (`VehicleBrandID`)
);

CREATE TABLE IF NOT EXISTS `VehicleColorGardaOtoDigital` (
    `Code` TEXT,
    `Description` TEXT,
    `RowStatus` INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS `VehicleExcluded` (
    `VehicleSeriesID` TEXT,
    `IsExcluded` INTEGER
);

CREATE TABLE IF NOT EXISTS `VehicleGardaOtoDigital` (
    `VehicleTypeID` TEXT,
    `VehicleBrandID` TEXT,
    `VehicleSeriesID` TEXT,
    `VehicleYear` TEXT,
    `RowStatus` INTEGER DEFAULT 0,
    `LastModified` DATETIME
);

CREATE TABLE IF NOT EXISTS `VehicleSeries` (
    `VehicleSeriesID` TEXT,
    `VehicleBrandID` TEXT,
    `VehicleTypeID` TEXT,
    `Name` TEXT,
    `IsExcluded` INTEGER DEFAULT 0,
    `Flag` INTEGER,
    `Seat` INTEGER DEFAULT 0,
    `IsMotorcycle` INTEGER DEFAULT 0,
    PRIMARY KEY (`VehicleSeriesID`)
);

CREATE TABLE IF NOT EXISTS `VehicleType` (
    `VehicleTypeID` TEXT,
    `VehicleBrandID` TEXT,
    `Name` TEXT,
    `Flag` INTEGER,
    PRIMARY KEY (`VehicleTypeID`)
);

CREATE TABLE IF NOT EXISTS `VehicleYear` (
    `VehicleYearID` TEXT,
    `Year` TEXT,
    `VehicleSeriesID` TEXT,
    `Flag` INTEGER
);

CREATE TABLE IF NOT EXISTS `WorkshopRating` (
    `WorkshopID` TEXT,
    `SpkNo` TEXT,
    `ServiceRate` INTEGER DEFAULT 0,
    `RepairRate` INTEGER DEFAULT 0,
    `Comment` TEXT,
    `ProgressDate` TEXT,
    `RatingDate` TEXT,
    PRIMARY KEY (`WorkshopID`, `SpkNo`)
);

