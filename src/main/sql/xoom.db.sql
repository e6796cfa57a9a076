-- xoom.db: the framework's own database (copied from assets/database on a screen's first start).
-- Parameters holds the framework settings (EMS switch rows are added by XOOMDBUpdater; the force-
-- update floor FUVC*; the push DeviceID); the queue tables are the older XOOMService robot's.
CREATE TABLE Parameters (
  ID VARCHAR(50) NOT NULL,
  Description VARCHAR(200),
  Value VARCHAR(1000),
  RowState VARCHAR(1),
  FieldChanged VARCHAR(1000),
  PrimaryChanged VARCHAR(1000),
  PRIMARY KEY (ID)
);
INSERT INTO Parameters (ID, Description, Value, RowState, FieldChanged, PrimaryChanged) VALUES
  ('DeviceID', 'Push registration id', '', 'A', '[]', '[]'),
  ('FUVCStart', 'Lowest app version that needs no forced update', '0', 'A', '[]', '[]'),
  ('FUVCTitle', 'Forced update title', '', 'A', '[]', '[]'),
  ('FUVCMessage', 'Forced update message', '', 'A', '[]', '[]'),
  ('FUVCAppID', 'Store id of the app to update', '', 'A', '[]', '[]');

CREATE TABLE FileUploadQueueHeader (
  UserFileID VARCHAR(100) NOT NULL,
  ID VARCHAR(50),
  FilePath VARCHAR(300),
  Name VARCHAR(200),
  Extension VARCHAR(20),
  AdditionalInfo VARCHAR(4000),
  PartCount INTEGER,
  CreateDate DATETIME,
  RowState VARCHAR(1),
  PrimaryChanged VARCHAR(1000),
  FieldChanged VARCHAR(1000),
  PRIMARY KEY (UserFileID)
);
CREATE TABLE FileUploadQueueDetail (
  UserFileID VARCHAR(100) NOT NULL,
  ID VARCHAR(50),
  PartNumber INTEGER,
  Data TEXT,
  RowState VARCHAR(1),
  PrimaryChanged VARCHAR(1000),
  FieldChanged VARCHAR(1000)
);
CREATE TABLE FileDownloadQueueHeader (
  FilePath VARCHAR(300) NOT NULL,
  UserFileID VARCHAR(100),
  CreateDate DATETIME,
  RowState VARCHAR(1),
  PrimaryChanged VARCHAR(1000),
  FieldChanged VARCHAR(1000),
  PRIMARY KEY (FilePath)
);
CREATE TABLE FileDownloadQueueDetail (
  UserFileID VARCHAR(100),
  FilePath VARCHAR(300),
  PartNumber INTEGER,
  Data TEXT,
  RowState VARCHAR(1),
  PrimaryChanged VARCHAR(1000),
  FieldChanged VARCHAR(1000)
);
