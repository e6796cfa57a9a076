-- xfileupload.db: the silent upload's queue (XFileSilentUploadService): a header per file, its
-- Base64 parts, the log and the per-file status; Parameters keeps FileSendCount.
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
  ('FileSendCount', 'Files sent since the last vacuum', '0', 'A', '[]', '[]');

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
CREATE TABLE XFileUploadLog (Date VARCHAR(20) NOT NULL, Type VARCHAR(20) NOT NULL, Message VARCHAR(1000) NOT NULL);
CREATE TABLE XFileUploadLogStatus (
  UserFileId VARCHAR(100) NOT NULL,
  ID VARCHAR(50) NOT NULL,
  LastUpdate DATETIME NOT NULL,
  Status VARCHAR(5) NOT NULL,
  FieldChanged VARCHAR(100) NOT NULL,
  PrimaryChanged VARCHAR(20) NOT NULL,
  RowState VARCHAR(1) NOT NULL,
  PRIMARY KEY (UserFileId)
);
