-- The app database (XConfig.DBName = otocare320.db): one table per model of
-- com.belvara.otocare.models.db (plus GOXC), columns in the order of the model's fields,
-- @PK fields as the primary key. The build turns this file into assets/database/otocare320.db.
-- Not here on purpose: GardaMallCategory, GardaMallProduct, ClaimRate, WorkshopRate, UpgradePolicy
-- (SplashActivity.preparation creates them) and the columns SplashActivity adds when missing
-- (VehicleSeries.IsMotorcycle, ClaimProgress.subStatus_en/_id, Insurance.PoliceNumber,
-- CustomerProfile.IsActivatedAstraPay). The Old* models describe the tables of older database
-- files that SplashActivity migrates from.

CREATE TABLE IF NOT EXISTS `Account` (
    `ID` INTEGER PRIMARY KEY AUTOINCREMENT,
    `AccountMobileID` INTEGER,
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
    `IsActive` INTEGER,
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
    `order` INTEGER,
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
    `JobStatus` INTEGER,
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
    `PremiumRate` REAL,
    `PeriodFrom` DATETIME,
    `PeriodTo` DATETIME,
    `OrderDate` DATETIME,
    `IsActive` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    `LastModified` DATETIME,
    `Email` TEXT,
    `IsRenew` INTEGER,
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
    PRIMARY KEY (`CustomerID`)
);

CREATE TABLE IF NOT EXISTS `CustomerZipCode` (
    `ZipCode` TEXT,
    `ZipCodeDescription` TEXT,
    `LastUpdate` DATETIME,
    `RowStatus` INTEGER
);

CREATE TABLE IF NOT EXISTS `EmergencyRequestHistory` (
    `RequestID` TEXT,
    `RequestStatus` INTEGER,
    `IsCanceled` INTEGER,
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
    `TimeDiff` INTEGER,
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
    `RowStatus` INTEGER,
    `LastModified` TEXT,
    `Telephone` TEXT,
    `Distance` REAL,
    PRIMARY KEY (`EventID`)
);

CREATE TABLE IF NOT EXISTS `EventReminder` (
    `Id` TEXT,
    `IsSync` INTEGER DEFAULT 0,
    `IsRemind` INTEGER,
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
    `IsShowLocation` INTEGER,
    `AccountMobileID` TEXT,
    `LastModified` TEXT,
    `Status` INTEGER,
    `FriendStatusID` INTEGER,
    `IsRequester` INTEGER,
    `IsLogin` INTEGER,
    PRIMARY KEY (`AccountMobileFriendID`)
);

CREATE TABLE IF NOT EXISTS `FriendLocation` (
    `AccountMobileID` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `ModifiedDate` TEXT,
    `Location` TEXT,
    `IsShowLocation` INTEGER,
    `IsLogin` INTEGER,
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
    `Odometer` REAL,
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
    `RowStatus` INTEGER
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
    `IsCustomer` INTEGER,
    `IsActive` INTEGER,
    `IsAlarmSet` INTEGER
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
    `IsRead` INTEGER,
    PRIMARY KEY (`ID`)
);

CREATE TABLE IF NOT EXISTS `LocationSurveyGODigital` (
    `LocationCode` INTEGER,
    `LocationSurvey` TEXT,
    `CityCode` INTEGER,
    `SurveyCity` TEXT,
    `LastUpdatedTime` DATETIME,
    `RowStatus` INTEGER,
    `isCustomLocation` INTEGER
);

CREATE TABLE IF NOT EXISTS `MeetUp` (
    `MeetUpID` TEXT,
    `Name` TEXT,
    `Location` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `Radius` INTEGER,
    `TotalMember` TEXT,
    `RefID` TEXT,
    `RefName` TEXT,
    `NotifyTypeID` INTEGER,
    `TargetTypeID` INTEGER,
    `IsPushNotification` INTEGER,
    `CreatedDate` TEXT,
    `MeetUpImageURL` TEXT,
    `TargetImageURL` TEXT,
    `Status` INTEGER,
    `ModifiedDate` TEXT,
    PRIMARY KEY (`MeetUpID`)
);

CREATE TABLE IF NOT EXISTS `MeetUpMember` (
    `MeetUpID` TEXT,
    `AccountMobileID` TEXT,
    `IsAdmin` INTEGER,
    `ImageURL` TEXT,
    `PhoneNumber` TEXT,
    `Name` TEXT,
    `AccountMobileFriendID` TEXT,
    `FriendStatusID` INTEGER,
    `IsRequester` INTEGER,
    `IsNotify` INTEGER,
    `CreatedDate` TEXT,
    `ModifiedDate` TEXT,
    `Status` INTEGER,
    PRIMARY KEY (`MeetUpID`, `AccountMobileID`)
);

CREATE TABLE IF NOT EXISTS `MeetUpMemberLocation` (
    `MeetUpID` TEXT,
    `AccountMobileID` TEXT,
    `Lat` TEXT,
    `Long` TEXT,
    `Location` TEXT,
    `ModifiedDate` TEXT,
    `Status` INTEGER,
    `IsShowLocation` INTEGER,
    `IsLogin` INTEGER,
    `CreatedDate` TEXT,
    `LoginDate` TEXT,
    `Distance` REAL,
    PRIMARY KEY (`MeetUpID`, `AccountMobileID`)
);

CREATE TABLE IF NOT EXISTS `Member` (
    `Mode` INTEGER,
    `ID` TEXT,
    `AccountMobileID` TEXT,
    `ImageURL` TEXT,
    `Name` TEXT,
    `Status` INTEGER,
    `IsPrivacy` INTEGER,
    `LastModified` TEXT,
    PRIMARY KEY (`Mode`, `ID`, `AccountMobileID`)
);

CREATE TABLE IF NOT EXISTS `MemberNotified` (
    `AccountMobileID` TEXT,
    `MeetUpID` TEXT,
    `NotifyTypeID` INTEGER,
    `IsNotified` INTEGER,
    PRIMARY KEY (`AccountMobileID`, `MeetUpID`)
);

CREATE TABLE IF NOT EXISTS `Message` (
    `MessageID` TEXT,
    `MessageHeader` TEXT,
    `MessageBody` TEXT,
    `ScheduleDate` TEXT,
    `IsActive` INTEGER,
    `MediaURL` TEXT,
    `ApplicationID` INTEGER,
    `SpecificDeviceID` TEXT,
    `MediaType` INTEGER,
    `IsSent` INTEGER,
    `RAssistanceUser` TEXT,
    `ProgramID` INTEGER,
    `DeviceId` TEXT,
    `IsUsed` INTEGER,
    `IsRedeemable` INTEGER,
    `IsRead` INTEGER,
    `IsSync` INTEGER DEFAULT 0,
    `ProgramTypeID` INTEGER,
    `IsSwipe` INTEGER,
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
    `Lat` REAL,
    `lon` REAL,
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
    `RowStatus` INTEGER
);

CREATE TABLE IF NOT EXISTS `Photo` (
    `Id` TEXT,
    `Path` TEXT,
    `SendDate` TEXT,
    `IsQueued` INTEGER,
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
    `Flag` INTEGER
);

CREATE TABLE IF NOT EXISTS `RenewalReminder` (
    `VehicleID` TEXT,
    `PolicyNo` TEXT,
    `CustomerID` TEXT,
    `PolicyPeriod` TEXT,
    `PremiumRate` TEXT,
    `Message` TEXT,
    `IsActive` INTEGER,
    `IsRenew` INTEGER,
    PRIMARY KEY (`VehicleID`, `PolicyNo`, `CustomerID`)
);

CREATE TABLE IF NOT EXISTS `Service` (
    `ServiceID` TEXT,
    `ServiceTypeID` INTEGER,
    `VehicleID` TEXT,
    `ServiceName` TEXT,
    `Odometer` REAL,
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
    `OdometerLimit` REAL,
    `NextReminder` INTEGER,
    `LastReminder` INTEGER,
    `IsRemindLater` INTEGER,
    `IsActive` INTEGER,
    `IsAlarmSet` INTEGER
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
    `IsActive` INTEGER,
    `IsDone` INTEGER,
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
    `IsActive` INTEGER,
    `IsDone` INTEGER,
    `PreferredDate` TEXT,
    `LastReminder` TEXT
);

CREATE TABLE IF NOT EXISTS `SurveyZipCode` (
    `GeoAreaCode` TEXT,
    `RowStatus` INTEGER,
    `ZipCode` INTEGER,
    `CityCode` INTEGER,
    `ZipCodeDescription` TEXT,
    `LastUpdate` DATETIME
);

CREATE TABLE IF NOT EXISTS `TPLValueGardaOtoDigital` (
    `InterestID` TEXT,
    `CoverageID` TEXT,
    `ProductCode` TEXT,
    `CoverageDescription` TEXT,
    `TPLSumInsured` REAL,
    `RowStatus` INTEGER,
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
    `IsActive` INTEGER,
    `DateTimeCreated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `DateTimeUpdated` TEXT DEFAULT (strftime('%Y-%m-%d %H:%M:%f','now','localtime')),
    `IsSync` INTEGER DEFAULT 0,
    `IsDefault` INTEGER,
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
    `RowStatus` INTEGER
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
    `RowStatus` INTEGER,
    `LastModified` DATETIME
);

CREATE TABLE IF NOT EXISTS `VehicleSeries` (
    `VehicleSeriesID` TEXT,
    `VehicleBrandID` TEXT,
    `VehicleTypeID` TEXT,
    `Name` TEXT,
    `IsExcluded` INTEGER,
    `Flag` INTEGER,
    `Seat` INTEGER,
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
    `ServiceRate` INTEGER,
    `RepairRate` INTEGER,
    `Comment` TEXT,
    `ProgressDate` TEXT,
    `RatingDate` TEXT,
    PRIMARY KEY (`WorkshopID`, `SpkNo`)
);

