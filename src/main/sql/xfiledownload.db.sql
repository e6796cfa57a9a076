-- xfiledownload.db: the silent download's queue (XFileSilentDownloadService): a header per file,
-- the parts received, the log; Parameters keeps FileDownloadCount.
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
  ('FileDownloadCount', 'Files downloaded since the last vacuum', '0', 'A', '[]', '[]');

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
CREATE TABLE XFileDownloadLog (Date VARCHAR(20) NOT NULL, Type VARCHAR(20) NOT NULL, Message VARCHAR(1000) NOT NULL);
