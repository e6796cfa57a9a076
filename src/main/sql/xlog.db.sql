-- xlog.db: uncaught exceptions kept by XOOMLog until XLogService has sent them.
CREATE TABLE XULog (logID VARCHAR(40) NOT NULL,
  logDate BIGINT NOT NULL,
  appPackage VARCHAR(100) NOT NULL,
  apppVersion VARCHAR(20) NOT NULL,
  osName VARCHAR(20) NOT NULL,
  osVersion VARCHAR(20) NOT NULL,
  phoneBrand VARCHAR(50) NOT NULL,
  phoneModel VARCHAR(50) NOT NULL,
  logClass VARCHAR(200) NOT NULL,
  logStackTrace VARCHAR NOT NULL,
  pushToken VARCHAR(500) NOT NULL,
  PRIMARY KEY (logID));
