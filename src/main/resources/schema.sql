-- The tables that the reports read, in their plainest form. Period ids grow with time and hold
-- their year (202601 is January 2026). A scheme's transactiontype is '2' for cash flow.
CREATE TABLE bos_org (id BIGINT PRIMARY KEY, parent BIGINT);
CREATE TABLE bd_periodtype (id BIGINT PRIMARY KEY);
CREATE TABLE bd_period (id BIGINT PRIMARY KEY, periodyear INT, periodtype BIGINT REFERENCES bd_periodtype(id));
CREATE TABLE bd_accountbookstype (id BIGINT PRIMARY KEY, accounttype VARCHAR(10));
CREATE TABLE bd_accountbook (id BIGINT PRIMARY KEY, org BIGINT, booktype BIGINT, periodtype BIGINT);
CREATE TABLE bd_cashflowitem (id BIGINT PRIMARY KEY, direction VARCHAR(1));
CREATE TABLE ict_reconscheme (id BIGINT PRIMARY KEY, masterid BIGINT, transactiontype VARCHAR(10));
CREATE TABLE ict_acctpuchamt (reconscheme BIGINT, currency BIGINT, org BIGINT, oporg BIGINT, account BIGINT,
  period BIGINT, endperiod BIGINT, pdebitfor DECIMAL(23,10), pcreditfor DECIMAL(23,10), pyeardebitfor DECIMAL(23,10),
  pyearcreditfor DECIMAL(23,10), pendfor DECIMAL(23,10), assgrp BIGINT);
CREATE TABLE ict_cfpuchamt (reconscheme BIGINT, currency BIGINT, org BIGINT, oporg BIGINT,
  cfitem BIGINT REFERENCES bd_cashflowitem(id), period BIGINT, endperiod BIGINT, pamount DECIMAL(23,10),
  pyearamount DECIMAL(23,10), assgrp BIGINT);
CREATE TABLE ict_relacctrecord (org BIGINT, oporg BIGINT, currency BIGINT, reconscheme BIGINT, amtbal DECIMAL(23,10),
  dc VARCHAR(1), booktype BIGINT, status VARCHAR(1), billstatus VARCHAR(1), period BIGINT);
CREATE TABLE ict_relcfrecord (org BIGINT, oporg BIGINT, concurrency BIGINT, reconscheme BIGINT,
  convertamtbal DECIMAL(23,10), dc VARCHAR(1), booktype BIGINT, status VARCHAR(1), billstatus VARCHAR(1), period BIGINT);
CREATE VIEW t_ict_relacctrecord AS
  SELECT org forgid, oporg foporgid, reconscheme fschemeid, status fstatus FROM ict_relacctrecord;
CREATE VIEW t_ict_relcfrecord AS
  SELECT org forgid, oporg foporgid, reconscheme fschemeid, status fstatus FROM ict_relcfrecord;
